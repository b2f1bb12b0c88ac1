/*
 * Binds money-transfer history records to the rows of a sticky-header list and opens ResendRf from
 * each row's refund button. Each row shows status, operator transaction, bank, account, IFSC,
 * amount and time. DMR_HISTORY_LIST drives the row count and row content. A refund click, however,
 * reads its ids from Constant.TRANSACTION at the tapped position, so the two lists need the same
 * records in the same order for the ids to match the tapped row. Exceptions in binding and in
 * clicks are recorded to Crashlytics and not rethrown.
 */
package com.alsarix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.config.AppConfig;
import com.alsarix.eko.ResendRf;
import com.alsarix.ekomodel.GetTransactionsBean;
import com.alsarix.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TransactionsAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {

    public static final String TAG = "TransactionsAdapter";
    public final Context CONTEXT;
    public Toolbar toolbar;
    public int Size = 0;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * The caller's list object, held by reference, so each getView shows it as it stands at that
     * moment.
     */
    public List<GetTransactionsBean> DMR_HISTORY_LIST;
    public List<GetTransactionsBean> arraylist;


    @Override
    public int getCount() {
        return DMR_HISTORY_LIST.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public TransactionsAdapter(Context context, List<GetTransactionsBean> dmr_history_list) {
        super();
        this.CONTEXT = context;
        this.DMR_HISTORY_LIST = dmr_history_list;
        LAYOUT_INFLATER = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps a row's views in its tag, so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public TextView status, optxn, bank, acno, ifsc, amount, refund,timestamp;

    }

    public static class HeaderViewHolder {

    }

    /**
     * Views are looked up, and the refund listener attached, only when a row is inflated. Text,
     * color and the refund tag are rebound on every call, because recycled rows carry old values.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.list_transactions, parent,
                    false);
            holder = new ViewHolder();
            holder.status = view.findViewById(R.id.status);
            holder.optxn = view.findViewById(R.id.optxn);
            holder.bank = view.findViewById(R.id.bank);
            holder.acno = view.findViewById(R.id.acno);
            holder.ifsc = view.findViewById(R.id.ifsc);
            holder.amount = view.findViewById(R.id.amount);
            holder.timestamp = view.findViewById(R.id.timestamp);
            holder.refund = view.findViewById(R.id.refund);
            holder.refund.setOnClickListener(this);
           view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            if (DMR_HISTORY_LIST.size() > 0 &&  DMR_HISTORY_LIST != null) {
                // SUCCESS is shown green and FAILED red; any other status is also green. Every
                // branch sets a color, so a recycled row never keeps the previous row's color.
                if (DMR_HISTORY_LIST.get(position).getStatus().equals("SUCCESS")) {
                    holder.status.setText("Status : " + DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));
                }else if (DMR_HISTORY_LIST.get(position).getStatus().equals("FAILED")) {
                    holder.status.setText("Status : " + DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ffff0000"));
                }else  {
                    holder.status.setText("Status : " + DMR_HISTORY_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));
                }
                holder.optxn.setText("OP Txn. : " + DMR_HISTORY_LIST.get(position).getOptxn());
                holder.bank.setText("Bank : " + DMR_HISTORY_LIST.get(position).getBank());
                holder.ifsc.setText("IFSC : " + DMR_HISTORY_LIST.get(position).getIfsc());
                holder.acno.setText("Account No. : " + DMR_HISTORY_LIST.get(position).getAcno());
                holder.amount.setText("Amount : " + AppConfig.RUPEE_SIGN + DMR_HISTORY_LIST.get(position).getAmount());
                holder.refund.setTag(Integer.valueOf(position));

                try {
                    // A timestamp equal to the string "null" is shown as it is. Any other value is
                    // parsed from yyyy-MM-dd'T'HH:mm:ss and shown without the T. A parse failure
                    // or a null timestamp falls to the catch, which shows the raw value.
                    if (!DMR_HISTORY_LIST.get(position).getTimestamp().equals("null")){
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = input.parse(DMR_HISTORY_LIST.get(position).getTimestamp());
                        // HH is the hour on a 24-hour clock, 00–23.
                        DateFormat outputformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String reqdate = outputformat.format(date);
                        holder.timestamp.setText("Time : " + reqdate);
                    } else {
                        holder.timestamp.setText("Time : " + DMR_HISTORY_LIST.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timestamp.setText("Time : " + DMR_HISTORY_LIST.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView,
                              ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent, false);

            // set the Tag for later use.
            convertView.setTag(holder);

        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        return convertView;
    }

    /**
     * Integer division puts 100 rows under each header; position 150, for example, gets header 1.
     */
    @Override
    public long getHeaderId(int position) {
        return position / 100;
    }

    /**
     * The position comes from the refund button's tag set in getView. The t_id and optxn extras
     * come from Constant.TRANSACTION, not DMR_HISTORY_LIST. CONTEXT is cast to Activity to start
     * ResendRf with a slide animation; a non-activity context throws ClassCastException, which is
     * only recorded.
     */
    @Override
    public void onClick(View v) {

        try {
            int pos = (int) v.getTag();

            switch (v.getId()) {
                case R.id.refund:
                    Intent mIntent = new Intent(CONTEXT, ResendRf.class);
                    mIntent.putExtra(AppConfig.INTENT_T_ID,Constant.TRANSACTION.get(pos).getT_id());
                    mIntent.putExtra(AppConfig.INTENT_TXN,Constant.TRANSACTION.get(pos).getOptxn());
                    ((Activity) CONTEXT).startActivity(mIntent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
