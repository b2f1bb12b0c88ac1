/*
 * Fills a sticky-header list with one row per transaction, showing account name, number and IFSC
 * code, amount and cost with the rupee sign, the RRN, a colored status and a reformatted
 * timestamp. Rows only display data: the click handler is empty, and the listener and dialog
 * fields are never used in a request. The row count follows the list passed in, and headers group
 * rows in blocks of 100.
 */
package com.alsarix.clareadapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.claremodel.TransaListBean;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ListTransAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener {
    public static final String TAG = "ListTransAdapter";
    public int Size = 0;
    public final Context CONTEXT;
    public CoordinatorLayout coordinatorLayout;
    public List<TransaListBean> TRANS_LIST;
    public List<TransaListBean> arraylist;
    public List<TransaListBean> loadlist;
    public LayoutInflater LAYOUT_INFLATER;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public SessionManager session;
    public RequestListener _requestListener;
    public DeleteListener _deleteListener;

    public ListTransAdapter(final Context context, List<TransaListBean> listBeen) {
        this.CONTEXT = context;
        // Keeps the caller's list by reference; the count and the rows are read from it.
        this.TRANS_LIST = listBeen;
        session = new SessionManager(context);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        this.LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // These copies are taken at construction, so later changes to TRANS_LIST do not reach
        // them.
        this.arraylist = new ArrayList<TransaListBean>();
        this.arraylist.addAll(TRANS_LIST);
        this.loadlist = new ArrayList<TransaListBean>();
        this.loadlist.addAll(TRANS_LIST);
    }

    @Override
    public int getCount() {
        return TRANS_LIST.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views looked up just once, and the holder is stored in the
        // row's tag; a recycled row reuses that holder.
        if (view == null) {
            view = this.LAYOUT_INFLATER.inflate(R.layout.list_trans, parent, false);
            holder = new ViewHolder();
            holder.acname = view.findViewById(R.id.acname);
            holder.acno = view.findViewById(R.id.acno);
            holder.ifsc = view.findViewById(R.id.ifsc);
            holder.amt = view.findViewById(R.id.amt);
            holder.yourcost = view.findViewById(R.id.yourcost);
            holder.status = view.findViewById(R.id.status);
            holder.rrn = view.findViewById(R.id.rrn);
            holder.timestamp = view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            if (TRANS_LIST.size() > 0 && TRANS_LIST != null) {
                holder.acname.setText(TRANS_LIST.get(position).getAcname());
                holder.acno.setText(TRANS_LIST.get(position).getAcno());
                holder.ifsc.setText(TRANS_LIST.get(position).getIfsc());
                holder.amt.setText(AppConfig.RUPEE_SIGN + TRANS_LIST.get(position).getAmt());
                holder.yourcost.setText(AppConfig.RUPEE_SIGN + TRANS_LIST.get(position).getYourcost());
                holder.rrn.setText("RRN " + TRANS_LIST.get(position).getRrn());
                // The status word picks the text color: SUCCESS, PENDING and FAILED each get their
                // own color, and any other value is shown in black. A null status throws here, and
                // the outer catch then skips the timestamp for this row.
                if (TRANS_LIST.get(position).getStatus().equals("SUCCESS")) {
                    holder.status.setText(TRANS_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ff007700"));
                } else if (TRANS_LIST.get(position).getStatus().equals("PENDING")) {
                    holder.status.setText(TRANS_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#0093C4"));
                } else if (TRANS_LIST.get(position).getStatus().equals("FAILED")) {
                    holder.status.setText(TRANS_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.parseColor("#ffff0000"));
                } else {
                    holder.status.setText(TRANS_LIST.get(position).getStatus());
                    holder.status.setTextColor(Color.BLACK);
                }
                try {
                    // The literal text "null" is shown as it came. Other values are parsed with
                    // the input pattern, and if one doesn't match, the catch below shows the raw
                    // string and logs the error.
                    if (!TRANS_LIST.get(position).getTimestamp().equals("null")) {
                        // Turns the ISO-style "T" into a space, keeping the 24-hour clock.
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(TRANS_LIST.get(position).getTimestamp());
                        DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        holder.timestamp.setText(outputFormat.format(date));
                    } else {
                        holder.timestamp.setText(TRANS_LIST.get(position).getTimestamp());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    holder.timestamp.setText(TRANS_LIST.get(position).getTimestamp());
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
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(CONTEXT)
                    .inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // Positions 0 to 99 share header id 0, 100 to 199 share id 1, and so on.
        return i / 100;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    public static class HeaderViewHolder {
    }

    /**
     * timestamp is bound to the view with id time.
     */
    public static class ViewHolder {
        public TextView acname, acno, ifsc, amt, yourcost, status, rrn, timestamp, time;
    }
}
