/*
 * Shows a sticky-header list of support-contact entries and narrows it in place as the user types
 * a query. The constructor keeps the caller's list as CARE_LIST, which drives both row count and
 * row binding. It also takes a separate snapshot in arraylist, which filter uses as the full set
 * to match against. Each call to filter empties CARE_LIST, refills it from the snapshot and then
 * asks the list to redraw.
 */
package com.alsarix.plan.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.plan.model.CareNumberListBean;
import com.alsarix.utils.ImageUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CareAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    public ProgressDialog pDialog;
    /**
     * CARE_LIST is the caller's own list object, so the clear and add calls in filter change that
     * list as well; arraylist stays the fixed source for matching.
     */
    public List<CareNumberListBean> CARE_LIST, arraylist,loadlist;
    public static final String TAG = "CareAdapter";

    public CareAdapter(Context context,List<CareNumberListBean> views) {
        this.CONTEXT = context;

        this.CARE_LIST = views;
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             arraylist = new ArrayList<>();
             // Copying here fixes the full set at construction time; entries added to the caller's
             // list later never reach arraylist, so an empty query will not bring them back.
             arraylist.addAll(CARE_LIST);
            loadlist = new ArrayList<>();
            loadlist.addAll(CARE_LIST);
    }

    @Override
    public int getCount() {
        // Row count follows CARE_LIST rather than the String items of the base class, so it drops
        // as soon as filter removes entries.
        return CARE_LIST.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView == null) {

            convertView = LAYOUT_INFLATER.inflate(R.layout.list_careplan, parent, false);
            holder = new ViewHolder();
            holder.bank_name =  convertView.findViewById(R.id.bank_name);
            holder.branch_name =  convertView.findViewById(R.id.branch_name);
            holder.ifsc =  convertView.findViewById(R.id.ifsc);
            holder.img =  convertView.findViewById(R.id.care_img);
            holder.ac_name =  convertView.findViewById(R.id.ac_name);
            holder.ac_no = convertView.findViewById(R.id.ac_number);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding, such as a null field, is recorded, and the row is returned
        // with whatever text a recycled view held before.
        try {

          if (CARE_LIST.size() > 0 && CARE_LIST != null) {
                holder.bank_name.setText(CARE_LIST.get(position).getCategory());
                holder. branch_name.setText(CARE_LIST.get(position).getOpName());
                ImageUtil.displayImage(holder.img, CARE_LIST.get(position).getLogo(), null);
                holder.ac_no.setText("Support Number : "+CARE_LIST.get(position).getSupport_Number());
           }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent,false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division groups rows into blocks of 100 under one header: positions 0 to 99 give
        // id 0, position 100 gives id 1 and position 250 gives id 2.
        return position / 100;
    }

    @Override
    public void onClick(View v) {
          try {
            int position = (Integer) v.getTag();

            int id = v.getId();

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }



    public void filter(String charText) {
        try {
            // Lowercasing both the query and each field with the default locale makes the match
            // case-insensitive; a null query throws here and is only recorded.
            charText = charText.toLowerCase(Locale.getDefault());

            CARE_LIST.clear();
            if (charText.length() == 0) {
                CARE_LIST.addAll(arraylist);
            } else {
                // Fields are tried in the order opCode, category, opName, support number, and the
                // else-if chain adds an entry once even when several fields match; for example,
                // the query CARE matches both the category Care and Customer Care as a substring.
                for (CareNumberListBean wp : arraylist) {
                    if (wp.getOpCode().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        CARE_LIST.add(wp);
                    }else  if (wp.getCategory().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        CARE_LIST.add(wp);
                    }else  if (wp.getOpName().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        CARE_LIST.add(wp);
                    }else  if (wp.getSupport_Number().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        CARE_LIST.add(wp);
                    }
                }
            }
            // Reached only when the loop finishes; if a field is null, the catch runs and the list
            // keeps the matches found so far without a redraw.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    public static class HeaderViewHolder {

    }

   public static class ViewHolder {
        public TextView bank_name, branch_name, ifsc,ac_name,ac_no;
        public ImageView img;
    }
}
