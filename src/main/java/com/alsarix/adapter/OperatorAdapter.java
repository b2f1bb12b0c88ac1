/*
 * Feeds a grid of operators, one cell per entry, with an icon loaded through ImageUtil and the
 * provider name below it. The adapter holds the caller's list and displays it directly. filter
 * rebuilds that same list in place from a full copy made at construction, then tells the grid to
 * redraw.
 */
package com.alsarix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.model.ClickOperatorBean;
import com.alsarix.utils.ImageUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OperatorAdapter extends ArrayAdapter<String> {

    private static final String TAG = OperatorAdapter.class.getSimpleName();

    // Declare Variables
    private final Context CONTEXT;
    private List<ClickOperatorBean> OP_LIST;
    /**
     * The unfiltered source for filter. It must be a separate copy because filter clears the
     * displayed list before refilling it.
     */
    List<ClickOperatorBean> arraylist;
    List<ClickOperatorBean> loadlist;
    ProgressDialog pDialog;
    LayoutInflater LAYOUT_INFLATER;
    String op;


    public OperatorAdapter(Context context, List<ClickOperatorBean> OP_LIST,String op) {
        CONTEXT = context;
        this.OP_LIST = OP_LIST;
        this.op = op;
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<ClickOperatorBean>();
        this.arraylist.addAll(OP_LIST);
        this.loadlist = new ArrayList<ClickOperatorBean>();
        this.loadlist.addAll(OP_LIST);
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }

    public int getCount() {
        return OP_LIST.size();
    }


    /**
     * Inflates the cell layout only when no recycled view is passed in; a bind failure is recorded
     * and leaves the cell as it was.
     */
    public View getView(final int position, View view, ViewGroup parent) {


        OperatorAdapter.ViewHolder holder;
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.gridview_layout_op, parent, false);
            holder = new OperatorAdapter.ViewHolder();
            holder.image = view.findViewById(R.id.android_gridview_image);
            holder.text = view.findViewById(R.id.android_gridview_text);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Set the results into TextViews
        try {
            if (OP_LIST!=null && OP_LIST.size() > 0) {
                ImageUtil.displayImage(holder.image, OP_LIST.get(position).getProvidericon(), null);
                holder.text.setText(OP_LIST.get(position).getProvidername());
                 }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return view;
    }

    /**
     * Lowercases the query with the default locale and keeps the entries whose lowercased name
     * contains it. An empty query restores every entry. For example, "NET" becomes "net" and keeps
     * "Alpha Net". A null query throws before the clear, so the list stays as it was.
     */
    public void filter(String charText) {
        try {

            charText = charText.toLowerCase(Locale.getDefault());
            // Clears the list object the caller passed in, so the caller sees the filtered
            // contents too.
            OP_LIST.clear();

            if (charText.length() == 0) {
                OP_LIST.addAll(arraylist);

            } else {
                for (ClickOperatorBean wp : arraylist) {
                    if (wp.getProvidername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        OP_LIST.add(wp);
                    }
        else if (wp.getProvidername().toUpperCase(Locale.getDefault()).contains(charText)) {
            OP_LIST.add(wp);
        }
                }

            }
            notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    public static class ViewHolder {
        ImageView image;
        TextView text;

    }
}
