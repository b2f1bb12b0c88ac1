/*
 * Shows bank accounts (bank, branch, IFSC, account name and number) in a sticky-header list and
 * narrows them by typed text. The caller's list is the one displayed, and filter rebuilds it in
 * place from a copy taken when the adapter is built. Rows added to the caller's list later are
 * therefore lost at the next filter call. Headers use one plain layout for each block of 100 rows.
 */
package com.alsarix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.model.BankBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class BankAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {
    public static final String TAG = "BankAdapter";
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * BANK_LIST is the caller's list and is what the list shows. arraylist is the snapshot that
     * filter restores from.
     */
    public List<BankBean> BANK_LIST, arraylist, loadlist;
    public ProgressDialog pDialog;

    public BankAdapter(Context _context, List<BankBean> _list) {
        this.CONTEXT = _context;
        this.BANK_LIST = _list;

        pDialog = new ProgressDialog(_context);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        arraylist = new ArrayList<>();
        this.arraylist.addAll(BANK_LIST);
        loadlist = new ArrayList<>();
        this.loadlist.addAll(BANK_LIST);
    }

    public static class ViewHolder {
        public TextView bank_name, branch_name, ifsc, ac_no, ac_name;
    }

    @Override
    public int getCount() {
        return BANK_LIST.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view, and its five text views
            // are cached in the tag.
            convertView = LAYOUT_INFLATER.inflate(R.layout.list_bank, parent, false);
            holder = new ViewHolder();
            holder.bank_name = convertView.findViewById(R.id.bank_name);
            holder.branch_name = convertView.findViewById(R.id.branch_name);
            holder.ifsc = convertView.findViewById(R.id.ifsc);
            holder.ac_name = convertView.findViewById(R.id.ac_name);
            holder.ac_no = convertView.findViewById(R.id.ac_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is logged to Crashlytics, and the recycled row is returned
        // with whatever text it already had.
        try {
            if (BANK_LIST.size() > 0 && BANK_LIST != null) {
                holder.bank_name.setText(BANK_LIST.get(position).getBankname());
                holder.branch_name.setText(BANK_LIST.get(position).getBranchname());
                holder.ifsc.setText(BANK_LIST.get(position).getIfsc());
                holder.ac_name.setText(BANK_LIST.get(position).getAccountname());
                holder.ac_no.setText(BANK_LIST.get(position).getAccountnumber());
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    // HEADER VIEW -------
    public static class HeaderViewHolder {
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division groups rows under one header per 100: rows 0 to 99 get id 0, and rows
        // 100 to 199 get id 1.
        return position / 100;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag must be an Integer, or the cast throws and the exception is logged. The
            // switch has no cases.
            int count = (int) v.getTag();
            switch (v.getId()) {

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Filters the list by bank, IFSC, account number, account name or branch
    public void filter(String charText) {
        try {
            // Matching is a case-insensitive substring test in the default locale, checked in the
            // order bank, IFSC, account number, account name, branch. The else-if chain adds each
            // bank once, and empty text restores the whole snapshot.
            charText = charText.toLowerCase(Locale.getDefault());
            // The list is cleared before the rebuild, so BANK_LIST must be a mutable list separate
            // from arraylist, which is true because the constructor copies it.
            BANK_LIST.clear();
            if (charText.length() == 0) {
                BANK_LIST.addAll(arraylist);
            } else {
                for (BankBean wp : arraylist) {
                    if (wp.getBankname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(wp);
                    } else if (wp.getIfsc().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(wp);
                    } else if (wp.getAccountnumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(wp);
                    } else if (wp.getAccountname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(wp);
                    } else if (wp.getBranchname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        BANK_LIST.add(wp);
                    }
                }
            }
            // This redraws the list so getCount and the rows follow the filtered list.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


}
