/*
 * Turns a list of TabBean into grid tiles. The count, the item and the id are read by position
 * straight from the list. getView inflates item_leaf_pay_api only when no recycled view is passed
 * in, and keeps its three child views in a ViewHolder stored as the view's tag. Each bind sets the
 * icon, name, description and a background colour parsed from the bean. A failure while binding is
 * logged to Crashlytics, and the view is returned with whatever was set before the failure.
 */
package com.alsarix.usingupi.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.model.TabBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

/**
 * Grid of the ways to add money: each tile shows its icon, name and description on its colour.
 */
public class ClareApisAdapter extends ArrayAdapter<String> {

    public static final String TAG = "ClareApisAdapter";
    public final Context CONTEXT;
    /**
     * The list is kept as passed in, and every count and lookup reads it live, so changes to it
     * show on the next redraw.
     */
    public List<TabBean> API_LIST;
    public LayoutInflater LAYOUT_INFLATER;
    public String type;

    public ClareApisAdapter(Context context, List<TabBean> list, String type) {
        this.CONTEXT = context;
        this.API_LIST = list;
        this.type = type;
        LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return API_LIST.size();
    }

    @Override
    public String getItem(int position) {
        // The adapter's String items are the tiles' names, not the beans themselves.
        return API_LIST.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return API_LIST.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means nothing can be recycled, so the row is inflated and its child lookups
        // are done once here.
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.item_leaf_pay_api, parent, false);
            holder = new ViewHolder();
            holder.image = view.findViewById(R.id.leaf_icon);
            holder.name = view.findViewById(R.id.leaf_name);
            holder.desc = view.findViewById(R.id.leaf_desc);
            view.setTag(holder);
        } else {
            // A recycled view always carries the holder set when it was inflated, so no
            // findViewById call is repeated.
            holder = (ViewHolder) view.getTag();
        }
        try {
            TabBean bean = API_LIST.get(position);
            holder.image.setImageResource(bean.getIcon());
            holder.name.setText(bean.getName());
            holder.desc.setText(bean.getDesc());
            // Color.parseColor throws on text it cannot read, for example a colour with no leading
            // '#' that is not a known name. The catch below then keeps the icon and texts already
            // set, and the tile keeps its previous background.
            view.setBackgroundColor(Color.parseColor(bean.getColor()));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView name, desc;
    }
}
