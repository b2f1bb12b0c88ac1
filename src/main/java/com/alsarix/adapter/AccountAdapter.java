/*
 * Binds account statement rows (credit, debit, balance, summary, time) into a sticky-header list
 * and fetches further pages as the user scrolls. Binding the last row calls loadAccount, which
 * sends the token, date range, offset and row count through MyPaymentHistoryListRequest with this
 * adapter as listener. The reply comes back in onStatus, which appends Constant.PAYMENT to both
 * the shown list and the filter copy. The static AppConfig.SHOW_DIALOG, shared across the app,
 * gates further paging: a "PAYMENT" reply with enough rows sets it and an "ELSE" reply clears it.
 * The caller's list is the one shown, and both filter and paging change it in place.
 */
package com.alsarix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.PaymentBean;
import com.alsarix.requestmanager.MyPaymentHistoryListRequest;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AccountAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, RequestListener {
    public static final String TAG = "AccountAdapter";
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * ACCOUNT_LIST is the caller's own list and is what the list shows. arraylist is the full set
     * that filter works from.
     */
    public List<PaymentBean> ACCOUNT_LIST, arraylist, loadlist;

    public ProgressDialog pDialog;
    public SessionManager session;
    public RequestListener _requestListener;
    /**
     * The date range is fixed when the adapter is built and is sent again with every page request.
     */
    public String _dt1, _dt2;
    // True from a page request until its reply, so rebinding the last row asks only once.
    public boolean loading;

    public AccountAdapter(Context _context, List<PaymentBean> _list, String _date1, String _date2) {
        this.CONTEXT = _context;
        this.ACCOUNT_LIST = _list;
        // The adapter is its own listener, so server replies for loadAccount arrive in onStatus.
        this._requestListener = this;
        this._dt1 = _date1;
        this._dt2 = _date2;

        session = new SessionManager(_context);
        // One non-cancelable dialog is built here and reused for every page load.
        pDialog = new ProgressDialog(_context);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Copy used by filter; onStatus adds the paged rows to it too, so an empty filter brings
        // back every row loaded.
        this.arraylist = new ArrayList<PaymentBean>();
        this.arraylist.addAll(ACCOUNT_LIST);

        this.loadlist = new ArrayList<PaymentBean>();
        this.loadlist.addAll(ACCOUNT_LIST);
    }

    /**
     * Holds the five text views of a row so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        public TextView cr, dr, bal, info, time;
    }

    @Override
    public int getCount() {
        return ACCOUNT_LIST.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            convertView = LAYOUT_INFLATER.inflate(R.layout.list_account, parent, false);

            holder = new ViewHolder();

            holder.cr = convertView.findViewById(R.id.cr);
            holder.dr = convertView.findViewById(R.id.dr);
            holder.bal = convertView.findViewById(R.id.bal);
            holder.info = convertView.findViewById(R.id.info);
            holder.time = convertView.findViewById(R.id.time);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            if (ACCOUNT_LIST.size() > 0 && ACCOUNT_LIST != null) {
                // Double.valueOf parses the credit text and prints it back, so "100" shows as
                // "100.0". Text that is not a number throws into the outer catch, which leaves the
                // recycled row's old text and also skips the paging check below.
                holder.cr.setText(Double.valueOf(ACCOUNT_LIST.get(position).getCredit()).toString());
                holder.dr.setText(Double.valueOf(ACCOUNT_LIST.get(position).getDebit()).toString());
                holder.bal.setText(Double.valueOf(ACCOUNT_LIST.get(position).getBalance()).toString());
                holder.info.setText(ACCOUNT_LIST.get(position).getSummary());
                try {
                    // Only the literal text "null" is shown unparsed. Other values are read with
                    // the T-separated pattern and shown with a space in place of the T, and a
                    // parse failure falls back to the raw text in the catch.
                    if (!ACCOUNT_LIST.get(position).getTimestamp().equals("null")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = sdf.parse(ACCOUNT_LIST.get(position).getTimestamp());
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        holder.time.setText(df.format(date));
                    } else {
                        holder.time.setText(ACCOUNT_LIST.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.time.setText(ACCOUNT_LIST.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            // Reaching the last row loads the next page
            if (position == getCount() - 1) {
                // The offset is the number of rows now shown, so 50 bound rows ask for the next
                // page from "50". getCount counts the filtered list, so the offset follows what is
                // shown.
                String offset = Integer.toString(getCount());
                if (AppConfig.SHOW_DIALOG) {
                    // Paging needs the shared flag set by onStatus, at least 50 rows and no page
                    // already on its way. A shorter list means the first page was the whole result.
                    if (getCount() >= 50 && !loading) {
                        loadAccount(offset, AppConfig.ROWS_NO, _dt1, _dt2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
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
        // Integer division gives one header per 100 rows: rows 0 to 99 get id 0, and rows 100 to
        // 199 get id 1.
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
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Filters the list by credit, debit or balance
    public void filter(String charText) {
        try {
            // Matching is a case-insensitive substring test in the default locale. The else-if
            // chain adds a row once even when several fields match, and empty text restores all of
            // arraylist.
            charText = charText.toLowerCase(Locale.getDefault());
            ACCOUNT_LIST.clear();
            if (charText.length() == 0) {
                ACCOUNT_LIST.addAll(arraylist);
            } else {
                for (PaymentBean wp : arraylist) {
                    if (wp.getCredit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        ACCOUNT_LIST.add(wp);
                    } else if (wp.getDebit().toLowerCase(Locale.getDefault()).contains(charText)) {
                        ACCOUNT_LIST.add(wp);
                    } else if (wp.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        ACCOUNT_LIST.add(wp);
                    }
                }
            }
            // This redraws the list with the new count, which also moves the last-row paging
            // trigger.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadAccount(String _offset, String _rows, String _date1, String _date2) {
        try {
            // When offline, only a warning shows and loading stays false, so the next bind of the
            // last row tries again.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait loading...");
                pDialog.getWindow().setGravity(Gravity.BOTTOM);
                showDialog();
                Map<String, String> map = new HashMap<>();

                map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                map.put(AppConfig.DATE1, _date1);
                map.put(AppConfig.DATE2, _date2);
                map.put(AppConfig.OFFSET, _offset);
                map.put(AppConfig.ROWS, _rows);
                map.put(AppConfig.FORMAT, AppConfig.JSON);
                // The flag is set just before the request goes out, and onStatus clears it for
                // every reply.
                loading = true;
                MyPaymentHistoryListRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.MYSTATEMENTNEW_LIST_URL, map);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops)).setContentText(CONTEXT.getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String _status, String _msg) {
        try {
            // The dialog is hidden and loading cleared before the status is checked, so each reply
            // ends the pending request, errors included.
            hideDialog();
            loading = false;
            if (_status.equals("PAYMENT")) {
                // A page is kept only if it has at least HISTORY_SIZE_COMPARE rows. A smaller page
                // is dropped and SHOW_DIALOG is left unchanged.
                if (Constant.PAYMENT.size() >= AppConfig.HISTORY_SIZE_COMPARE) {
                    ACCOUNT_LIST.addAll(Constant.PAYMENT);
                    arraylist.addAll(Constant.PAYMENT);
                    AppConfig.SHOW_DIALOG = true;
                    notifyDataSetChanged();
                }
            } else if (_status.equals("ELSE")) {
                // Clearing the shared flag stops getView from asking for more pages.
                AppConfig.SHOW_DIALOG = false;
            } else if (_status.equals("ERROR")) {
                // "ERROR" shows the server's own message, and any unknown status falls through to
                // the generic server string.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops)).setContentText(_msg).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(CONTEXT.getString(R.string.oops)).setContentText(CONTEXT.getString(R.string.server)).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing checks make repeated show or hide calls do nothing extra.
     */
    public final void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public final void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
