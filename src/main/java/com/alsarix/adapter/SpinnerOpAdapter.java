/*
 * Binds operator rows for a spinner from an ItemData list. The closed spinner and its drop-down
 * share one row layout because getView and getDropDownView both go through getRow. The label view
 * is found by the id passed to the constructor. The logo either loads from the item's URL through
 * Picasso or falls back to the bundled tower icon.
 */
package com.alsarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alsarix.R;
import com.alsarix.model.ItemData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Operator spinner of the recharge screens: each row shows the operator's logo and name.
 * Rows without a logo URL (the placeholder) show the tower icon.
 */
public class SpinnerOpAdapter extends ArrayAdapter<ItemData> {

    public static final String TAG = "SpinnerOpAdapter";
    /**
     * Subclasses overwrite this in their constructor so Crashlytics logs carry their own name.
     */
    public String tag = TAG;
    public int textViewId;
    public ArrayList<ItemData> list;
    public LayoutInflater LAYOUT_INFLATER;

    public SpinnerOpAdapter(Context context, int textViewId, ArrayList<ItemData> list) {
        super(context, R.layout.item_leaf_spinner_op, textViewId, list);
        this.textViewId = textViewId;
        this.list = list;
        LAYOUT_INFLATER = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getRow(position, convertView, parent);
    }

    public View getRow(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing one is inflated.
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.item_leaf_spinner_op, parent, false);
        }
        try {
            ImageView image = view.findViewById(R.id.leaf_icon);
            TextView text = view.findViewById(textViewId);
            ItemData item = list.get(position);
            text.setText(item.getText());
            String url = item.getImageurl();
            // Blank, whitespace-only and "0" URLs count as no logo, and the icon is set directly
            // without a network load.
            if (url == null || url.trim().isEmpty() || url.equals("0")) {
                image.setImageResource(R.drawable.tower_new);
            } else {
                // The same icon stands in while loading and after a failed load, so a recycled row
                // does not keep showing the previous operator's logo.
                Picasso.get().load(url).placeholder(R.drawable.tower_new).error(R.drawable.tower_new).into(image);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }
}
