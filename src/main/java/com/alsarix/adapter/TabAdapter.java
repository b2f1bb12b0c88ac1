/*
 * Feeds a grid of tiles from a HomeTabBean list while presenting each item to the ArrayAdapter API
 * as its name. Count, item and id all read TAB_LIST directly, so the list passed in is the
 * adapter's data. getView inflates a tile only when none is recycled. It caches the tile's image
 * and text views in a ViewHolder on the view's tag and fills them for each position.
 */
package com.alsarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.model.HomeTabBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

/**
 * Home panel grid: each tile shows its icon and name.
 */
public class TabAdapter extends ArrayAdapter<String> {

    public static final String TAG = "TabAdapter";
    /**
     * HomeTabAdapter replaces this so Crashlytics logs name the subclass.
     */
    public String tag = TAG;
    public final Context CONTEXT;
    public List<HomeTabBean> TAB_LIST;
    public LayoutInflater LAYOUT_INFLATER;
    public String type;

    public TabAdapter(Context context, List<HomeTabBean> list, String type) {
        this.CONTEXT = context;
        this.TAB_LIST = list;
        this.type = type;
        LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return TAB_LIST.size();
    }

    @Override
    public String getItem(int position) {
        // The item is the tile's name, while getItemId returns the bean's own id rather than its
        // position.
        return TAB_LIST.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return TAB_LIST.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.gridview_layout_op, parent, false);
            holder = new ViewHolder();
            holder.image = view.findViewById(R.id.android_gridview_image);
            holder.text = view.findViewById(R.id.android_gridview_text);
            view.setTag(holder);
        } else {
            // Recycled tiles always carry a ViewHolder, because only this method inflates tiles
            // and it sets the tag on each one.
            holder = (ViewHolder) view.getTag();
        }
        try {
            // The icon is a drawable resource id taken from the bean.
            holder.image.setImageResource(TAB_LIST.get(position).getIcon());
            holder.text.setText(TAB_LIST.get(position).getName());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView text;
    }
}
