package com.alsarix.adapter;

import android.content.Context;

import com.alsarix.model.ItemData;

import java.util.ArrayList;

/**
 * Operator spinner of the data-card screen: each row shows the operator's logo and name, as in
 * SpinnerOpAdapter.
 */
public class SpinnerAdapter extends SpinnerOpAdapter {

    public static final String TAG = "SpinnerAdapter";

    public SpinnerAdapter(Context context, int textViewId, ArrayList<ItemData> list) {
        super(context, textViewId, list);
        tag = TAG;
    }
}
