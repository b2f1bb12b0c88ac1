package com.alsarix.adapter;

import android.content.Context;

import com.alsarix.model.HomeTabBean;

import java.util.List;

/**
 * Bill-payment grid of the BBPS dialog: each tile shows its icon and name, as in TabAdapter.
 */
public class HomeTabAdapter extends TabAdapter {

    public static final String TAG = "HomeTabAdapter";

    public HomeTabAdapter(Context context, List<HomeTabBean> list, String type) {
        super(context, list, type);
        tag = TAG;
    }
}
