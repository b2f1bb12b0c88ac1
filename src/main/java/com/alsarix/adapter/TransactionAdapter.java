/*
 * Binds recharge transaction records to the rows of a sticky-header list and handles the call,
 * share and refund-request buttons on each row. The constructor keeps the caller's list as
 * TRANS_LIST, which drives getCount and getView. It also copies that list into arraylist, which
 * filter later uses as the full set to rebuild TRANS_LIST from. A refund click asks the user to
 * confirm; then onComplaint shows pDialog and sends the request with this adapter as the listener.
 * The server reply arrives in onStatus, which hides pDialog and reports the result. Each handler
 * catches its own exceptions and records them to Crashlytics instead of rethrowing.
 */
package com.alsarix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.TransactionBean;
import com.alsarix.requestmanager.ComplaintRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, RequestListener {
    public static final String TAG = "TransactionAdapter";
    /**
     * Used to inflate headers, build every alert dialog and start the call and share activities.
     */
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * Rows currently shown. This is the same list object the caller passed in, so the clear and
     * add calls in filter change the caller's list too.
     */
    public List<TransactionBean> TRANS_LIST;

    /**
     * Snapshot of all records taken in the constructor. filter reads from it so that rows removed
     * by an earlier query can come back. Records added to the caller's list later are not copied
     * here.
     */
    public List<TransactionBean> arraylist;
    public SessionManager session;

    /**
     * Points at this adapter and is handed to ComplaintRequest so the reply comes back to
     * onStatus.
     */
    public RequestListener requestListener;
    /**
     * One wait dialog shared by all refund requests; it is shown in onComplaint and dismissed in
     * onStatus.
     */
    public ProgressDialog pDialog;

    /**
     * The row count follows TRANS_LIST, not the base adapter's own items, because the base adapter
     * is built with no items.
     */
    @Override
    public int getCount() {
        return TRANS_LIST.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Order matters here: TRANS_LIST must be set before arraylist copies it, so that the copy
     * holds every record passed in.
     */
    public TransactionAdapter(Context context, List<TransactionBean> trans_list) {
        super();
        this.CONTEXT = context;
        this.TRANS_LIST = trans_list;
        session = new SessionManager(context);
        requestListener=this;
        LAYOUT_INFLATER = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        arraylist = new ArrayList<TransactionBean>();
        arraylist.addAll(TRANS_LIST);

        // Created once and reused for every refund request. setCancelable(false) stops the Back
        // key from closing it while a request is pending.
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);

    }

    /**
     * Caches a row's views in the row's tag, so a recycled row skips findViewById. Each inflated
     * row has one holder.
     */
    public static class ViewHolder {
        public TextView provider_name, mobile_no, amount, op_transid, trans_status, reqid, tranid, time,call,share,request_refund;
    }

    /**
     * Holds nothing, because headers show the fixed list_header layout with no per-position data.
     */
    public static class HeaderViewHolder {

    }

    /**
     * Only a newly inflated row has its views looked up and its three button listeners attached; a
     * recycled row reuses the holder from its tag. Texts and button tags are rebound on every
     * call, because a recycled row still carries the previous position's values.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.list_transaction, parent,
                    false);
            holder = new ViewHolder();
            holder.provider_name = view.findViewById(R.id.provider_name);
            holder.mobile_no = view.findViewById(R.id.mobile_no);
            holder.amount = view.findViewById(R.id.amount);
            holder.op_transid = view.findViewById(R.id.op_transid);
            holder.trans_status = view.findViewById(R.id.trans_status);
            holder.reqid = view.findViewById(R.id.reqid);
            holder.tranid = view.findViewById(R.id.tranid);
            holder.time = view.findViewById(R.id.time);
            holder.call = view.findViewById(R.id.call_to_user);
            holder.share = view.findViewById(R.id.share);
            holder.request_refund = view.findViewById(R.id.request_refund);

            // One listener, this adapter, serves every row. onClick reads the clicked position
            // back from each button's tag.
            holder.call.setOnClickListener(this);
            holder.share.setOnClickListener(this);
            holder.request_refund.setOnClickListener(this);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            if (TRANS_LIST.size() > 0 && TRANS_LIST != null) {

                holder.provider_name.setText("Provider Name : " + TRANS_LIST.get(position).getProvidername());

                holder.mobile_no.setText("Mobile Number : " + TRANS_LIST.get(position).getMn());

                holder.amount.setText("Recharge Amount : " + TRANS_LIST.get(position).getAmt());

                holder.op_transid.setText("OP Trans. ID : " + TRANS_LIST.get(position).getOptranid());

                holder.trans_status.setText("Transaction Status : " + TRANS_LIST.get(position).getStatus());

                holder.reqid.setText("Req. ID : " + TRANS_LIST.get(position).getReqid());

                holder.tranid.setText("Trans. ID : " + TRANS_LIST.get(position).getTranid());

                // The time is reformatted only when the session's user time setting is not the
                // string "null"; this check reads the session, not the record. The record's
                // timestamp must match yyyy-MM-dd'T'HH:mm:ss. If parsing fails, or the session
                // value is null, the catch shows the raw timestamp instead.
                try {
                    if (!session.getUSER_Time().equals("null")) {
                        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date date = input.parse(TRANS_LIST.get(position).getTimestamp());
                        // The output uses the default locale's names: a short weekday, the day,
                        // the full month name and the year, then a 24-hour time.
                        DateFormat outputformat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        String reqdate = outputformat.format(date);
                        holder.time.setText("Time : " + reqdate);
                    } else {
                        holder.time.setText("Time : " + TRANS_LIST.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.time.setText("Time : " + TRANS_LIST.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                // The refund button's label is the record's refund-state text. onClick compares
                // this same value with "Request Refund" to decide whether a refund may be
                // requested.
                holder.request_refund.setText(TRANS_LIST.get(position).getIsrefundprocessed());

                // Position tags are set only when the list is non-empty; onClick casts them back
                // to int.
                holder.call.setTag(Integer.valueOf(position));
                holder.share.setTag(Integer.valueOf(position));
                holder.request_refund.setTag(Integer.valueOf(position));


            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return view;
    }

    /**
     * Every header is the same inflated list_header view, and nothing in it depends on position.
     */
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
     * Integer division groups rows in blocks of 100: positions 0 to 99 share header 0, 100 to 199
     * share header 1, and position 250 falls under header 2.
     */
    @Override
    public long getHeaderId(int position) {
        return position / 100;
    }

    /**
     * Reads the row position from the clicked view's tag and branches on the view id. A view
     * without a tag makes the cast fail, and the exception is only recorded to Crashlytics.
     */
    @Override
    public void onClick(View v) {
        try {
            int pos = (Integer) v.getTag();


            switch (v.getId()) {


                case R.id.call_to_user:
                    // Numbers of at least ten characters are dialled with a +91 prefix; shorter
                    // ones get a warning instead. ACTION_CALL places the call directly, which
                    // needs the call-phone permission; without it, startActivity throws and the
                    // catch records the exception. FLAG_ACTIVITY_NEW_TASK lets the call start from
                    // a non-activity context.
                    if (TRANS_LIST.get(pos).getMn().length() >= 10){
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:+91" + TRANS_LIST.get(pos).getMn()));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CONTEXT.startActivity(callIntent);
                    } else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText("Mobile Number Not Valid!")
                                .show();
                    }
                    break;

                case R.id.request_refund:
                    // There are three outcomes. If the label is "Request Refund" and the request
                    // id is non-empty, a yes/no confirmation appears. If the id is null or empty,
                    // the req_not warning appears. Any other label shows the sorry warning.
                    String reqid = TRANS_LIST.get(pos).getReqid();

                    if (TRANS_LIST.get(pos).getIsrefundprocessed().equals("Request Refund")){
                        if (reqid != null && reqid.length() > 0) {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                    .setContentText(CONTEXT.getResources().getString(R.string.refund))
                                    .setCancelText(CONTEXT.getResources().getString(R.string.no))
                                    .setConfirmText(CONTEXT.getResources().getString(R.string.yes))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // The request is sent only after the user confirms.
                                            // reqid is effectively final, so the anonymous
                                            // listener can capture it.
                                            onComplaint(reqid);
                                        }
                                    })
                                    .show();
                        }else {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                    .setContentText(CONTEXT.getResources().getString(R.string.req_not))
                                    .show();
                        }
                    }else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText(CONTEXT.getResources().getString(R.string.sorry))
                                .show();
                    }
                    break;

                case R.id.share:

                    // The shared text has one line per field, each ending in a newline, and it
                    // uses the raw timestamp, not the reformatted time shown in the row.
                    String msg = "Provider Name : " + TRANS_LIST.get(pos).getProvidername() + "\n" +
                            "Mobile Number : " + TRANS_LIST.get(pos).getMn() + "\n" +
                            "Recharge Amount : " + TRANS_LIST.get(pos).getAmt() + "\n" +
                            "OP Transaction ID : " + TRANS_LIST.get(pos).getOptranid() + "\n" +
                            "Transaction Status : " + TRANS_LIST.get(pos).getStatus() + "\n" +
                            "Request ID : " + TRANS_LIST.get(pos).getReqid() + "\n" +
                            "Transaction ID : " + TRANS_LIST.get(pos).getTranid() + "\n" +
                            "Time : " + TRANS_LIST.get(pos).getTimestamp() + "\n";

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, msg);

                    // The chooser makes the user pick the target app on each share.
                    CONTEXT.startActivity(Intent.createChooser(sendIntent, "Share via"));
                    break;

            }

        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Filters the list by amount, mobile number, provider, status, request id or transaction id
    public void filter(String charText) {

        // The query is lowercased with the default locale and matched as a substring. An empty
        // query restores every record from arraylist. Each record is added at most once, because
        // the else-if chain stops at the first matching field; for example, "98" adds a record
        // whose mobile number contains 98 even when its amount does not. TRANS_LIST is cleared
        // first, so a null query or null field throws before notifyDataSetChanged, leaving only
        // the records added so far.
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            TRANS_LIST.clear();
            if (charText.length() == 0) {
                TRANS_LIST.addAll(arraylist);
            } else {
                for (TransactionBean wp : arraylist) {
                    if (wp.getAmt().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        TRANS_LIST.add(wp);
                    } else if (wp.getMn().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        TRANS_LIST.add(wp);
                    } else if (wp.getProvidername().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        TRANS_LIST.add(wp);
                    } else if (wp.getStatus().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        TRANS_LIST.add(wp);
                    } else if (wp.getReqid().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        TRANS_LIST.add(wp);
                    } else if (wp.getTranid().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        TRANS_LIST.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the refund request for reqid only when the network check passes; otherwise it shows
     * the network_conn warning and sends nothing. The wait dialog is shown before the request
     * starts, and onStatus hides it when ComplaintRequest reports back. The parameters are the
     * session's API token, the request id and the response format set to AppConfig.JSON.
     */
    public final void onComplaint(String reqid) {

        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.REQID, reqid);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                ComplaintRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.COMPLAINT_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Callback from ComplaintRequest. hideDialog runs first, so the wait dialog closes whatever
     * the outcome. Status "COMP" shows the server message as a success and "ERROR" shows it as a
     * warning. Any other status, including a null that throws into the catch, shows the generic
     * server warning.
     */
    @Override
    public void onStatus(String Status, String Message) {

        try {
            hideDialog();

            if (Status.equals("COMP")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(Message)
                        .show();
            } else if (Status.equals("ERROR")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(Message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.server))
                        .show();
            }
        }catch (Exception e){
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(CONTEXT.getString(R.string.oops))
                    .setContentText(CONTEXT.getString(R.string.server))
                    .show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Checks isShowing so that repeated calls neither stack dialogs nor fail; hideDialog below
     * makes the same check before dismissing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
