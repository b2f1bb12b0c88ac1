/*
 * Shows payment requests as rows with accept and reject buttons, each behind a confirmation
 * dialog, and sends the server calls that settle them. Accepting first credits the user's balance
 * through add, which asks for a PIN when the session settings turn it on for fund transfers. When
 * onStatus then receives CRDR, it refreshes the session through userLogin and marks the request
 * accepted through accept, using the stored prid. Rejecting calls reject directly with status "2".
 * Every response returns to onStatus because the adapter registers itself as the RequestListener,
 * and filter narrows the shown rows in place from a full copy taken at construction.
 */
package com.alsarix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.BalUpdateListener;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.RequestsListBean;
import com.alsarix.requestmanager.Add_ReverseBalanceRequest;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.requestmanager.UpdateAcceptStatusPaymentRequest;
import com.alsarix.requestmanager.UpdateRejectStatusPaymentRequest;
import com.alsarix.secure.EnterPinAPI;
import com.alsarix.secure.EnterPinListener;
import com.google.android.material.snackbar.Snackbar;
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

public class RequestsAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, RequestListener {

    public static final String TAG = "RequestsAdapter";
    /**
     * Used to inflate rows, read string resources, build every dialog and get each request
     * singleton.
     */
    public final Context CONTEXT;
    /**
     * REQUEST_LIST is the caller's own list object, not a copy, so filter changes the list the
     * caller holds. arraylist is the full set captured in the constructor and is what filter
     * rebuilds from.
     */
    public List<RequestsListBean> REQUEST_LIST , arraylist , loadlist;
    public LayoutInflater LAYOUT_INFLATER;
    public int Size = 0;
    public Toolbar toolbar;
    public ProgressDialog pDialog;
    /**
     * Set to this adapter in the constructor, so every request made here reports its result to
     * onStatus.
     */
    public RequestListener _requestListener;
    public DeleteListener _deleteListener;

    /**
     * Notified from onStatus when a response has status SUCCESS.
     */
    public BalUpdateListener custom_balUpdateListener;

    /**
     * Holds the request id from the last accept confirmation and is read by the CRDR branch of
     * onStatus. It is null only until the first accept is confirmed, and nothing here clears it.
     */
    public String prid = null;
    public SessionManager session;

    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;

    public RequestsAdapter(Context _context, List<RequestsListBean> _requestlist, DeleteListener deleteListener) {
        this.CONTEXT = _context;
        REQUEST_LIST = _requestlist;
        _requestListener = this;

        _deleteListener = deleteListener;

        // Read once here, so a later change to AppConfig.BALUPDATELISTENER_CUSTOMTAB does not
        // reach this adapter.
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;

        session = new SessionManager(CONTEXT);

        pDialog = new ProgressDialog(_context);
        // The user cannot dismiss the progress dialog by tapping away; only hideDialog, called at
        // the start of onStatus, closes it.
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This snapshot is taken once. Rows added to the caller's list after construction are not
        // in arraylist, so filter will not bring them back.
        arraylist = new ArrayList<>();
        this.arraylist.addAll(REQUEST_LIST);

        loadlist = new ArrayList<>();
        this.loadlist.addAll(REQUEST_LIST);
    }

    @Override
    public int getCount() {
        // Counts the current, possibly filtered, REQUEST_LIST rather than the full snapshot.
        return REQUEST_LIST.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        View v = convertView;
        // The layout is inflated, the views are looked up and the click listeners are attached
        // only for a new row; recycled rows reuse the holder stored in the view's tag.
        if (convertView == null) {

            v = LAYOUT_INFLATER.inflate(R.layout.list_request, parent, false);
            holder = new ViewHolder();

            holder.username = v.findViewById(R.id.username);
            holder.name = v.findViewById(R.id.name);
            holder.amt = v.findViewById(R.id.amt);
            holder.mode = v.findViewById(R.id.mode);
            holder.type = v.findViewById(R.id.type);
            holder.time = v.findViewById(R.id.time);
            holder.bank = v.findViewById(R.id.bank);
            holder.accountnumber = v.findViewById(R.id.accountnumber);

            holder.accept = v.findViewById(R.id.accept);
            holder.reject = v.findViewById(R.id.reject);

            // The adapter handles both buttons itself, and onClick tells them apart by view id.
            holder.accept.setOnClickListener(this);
            holder.reject.setOnClickListener(this);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Any failure while binding is logged to Crashlytics, and the row is returned with
        // whatever text its views already held.
        try {
            if (REQUEST_LIST.size() > 0 && REQUEST_LIST != null) {

                holder.username.setText("User Name : " + REQUEST_LIST.get(position).getUsername());
                holder.name.setText("Name : " + REQUEST_LIST.get(position).getName());
                holder.mode.setText("Payment Mode : " + REQUEST_LIST.get(position).getPaymentmode());
                holder.amt.setText("Amount : " + REQUEST_LIST.get(position).getAmt());
                holder.type.setText("Type : " + REQUEST_LIST.get(position).getType());
                holder.bank.setText("Bank : " + REQUEST_LIST.get(position).getBank());
                holder.accountnumber.setText("Account No. : " + REQUEST_LIST.get(position).getAccountnumber());

                try {
                    // A timestamp holding the literal text "null" skips parsing and is shown as it
                    // is.
                    if (!REQUEST_LIST.get(position).getTimestamp().equals("null")) {
                        String date = REQUEST_LIST.get(position).getTimestamp();
                        // Parses the server's ISO-like form without a zone and reformats it with
                        // weekday and full month names in the default locale.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date formatedate = format.parse(date);

                        DateFormat dateFormat = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        holder.time.setText("Time : " + dateFormat.format(formatedate));
                    } else {
                        holder.time.setText("Time : " + REQUEST_LIST.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    // Used when parsing fails or the timestamp is missing: the raw value is shown
                    // instead of a formatted date.
                    holder.time.setText("Time : " + REQUEST_LIST.get(position).getTimestamp());

                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }

                // The position tags are reset on every bind because a recycled row keeps its
                // listener but now stands for a different position; onClick reads these tags.
                holder.accept.setTag(position);
                holder.reject.setTag(position);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Headers carry no data: list_header is inflated once per view and the empty holder is
        // only kept as its tag.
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
        // Groups rows into blocks of 100 under one sticky header: positions 0 to 99 get id 0,
        // positions 100 to 199 get id 1, and so on.
        return position / 100;
    }

    /**
     * Caches the row's TextViews so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        public TextView username, name, amt, type, accountnumber, mode, bank, accept, reject, time, status;
    }

    public static class HeaderViewHolder {
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag is the Integer position set in getView, so it points at the row as last
            // bound.
            final int position = (int) v.getTag();
            switch (v.getId()) {

                case R.id.accept:

                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.are))
                            .setContentText(CONTEXT.getResources().getString(R.string.accept_my))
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
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // add does not send the request id, so it is kept here for the
                                    // CRDR branch of onStatus to pass to accept once the balance
                                    // has been credited.
                                    prid = REQUEST_LIST.get(position).getPrid();
                                    // The literal "Accept" is sent as the payment info, along with
                                    // the payment mode id rather than the mode name.
                                    add(REQUEST_LIST.get(position).getUsername(), REQUEST_LIST.get(position).getAmt(), "Accept", REQUEST_LIST.get(position).getPaymentmodeid(), REQUEST_LIST.get(position).getType());
                                }
                            })
                            .show();
                    break;

                case R.id.reject:

                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.are))
                            .setContentText(CONTEXT.getResources().getString(R.string.reject_my))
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
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // Rejection goes straight to the status update with "2";
                                    // acceptance sends "1" from onStatus, after the balance step.
                                    reject(REQUEST_LIST.get(position).getPrid(), "2");
                                }
                            })
                            .show();
                    break;

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring search over amount, account number, type, bank, username and
     * name. An empty query restores every row from arraylist. Example: query "12" keeps a row
     * whose amount is "1200", and adds it only once even if its account number also contains "12".
     */
    public void filter(String charText) {
        try {
            charText = charText.toLowerCase(Locale.getDefault());
            // The caller's list is emptied and refilled, then notifyDataSetChanged redraws from
            // it.
            REQUEST_LIST.clear();
            if (charText.length() == 0) {
                REQUEST_LIST.addAll(arraylist);
            } else {
                for (RequestsListBean cn : arraylist) {
                    // The else-if chain stops at the first field that matches, which keeps each
                    // bean from being added twice.
                    if (cn.getAmt().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(cn);
                    } else if (cn.getAccountnumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(cn);
                    } else if (cn.getType().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(cn);
                    } else if (cn.getBank().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(cn);
                    } else if (cn.getUsername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(cn);
                    } else if (cn.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        REQUEST_LIST.add(cn);
                    }

                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-checks the session token against VERIFYTOKE_URL with the stored user name. The result
     * returns to onStatus like every other request, and no progress dialog is shown for it.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                HashMap<String, String> params = new HashMap<>();

                LoginRequest.getInstance(CONTEXT).serverRequest(_requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to credit _amt to _username. The parameters are the same on both paths,
     * except that the PIN is added when PIN entry is needed.
     */
    public final void add(final String _username, final String _amt, final String _info, final String _id, final String _type) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                // A PIN is requested only when the session settings enable PINs in general and for
                // fund transfers; if either flag is off, the request goes out at once without a
                // PIN.
                if (session.SETTINGS_RESPONSE().isEnablepin() && session.SETTINGS_RESPONSE().isEnablepinforfundtransfer()) {

                    // The request is built only inside currentPin, so the progress dialog appears
                    // and the call is sent only after a PIN is supplied.
                    EnterPinAPI.GetGlobalPin(CONTEXT, new EnterPinListener() {
                        @Override
                        public void currentPin(String pin, String settingsPin, String verificationPin) {

                            pDialog.setMessage(AppConfig.PLEASEWAIT);
                            showDialog();

                            Map<String, String> params = new HashMap<>();
                            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                            params.put(AppConfig.UID, _username);
                            params.put(AppConfig.AMT, _amt);
                            params.put(AppConfig.PAYMENTMODEID, _id);
                            params.put(AppConfig.PAYMENTINFO, _info);
                            params.put(AppConfig.TYPE, _type);
                            // Only the first value given to currentPin is sent; settingsPin and
                            // verificationPin are not used here.
                            params.put(AppConfig.PIN, pin);
                            params.put(AppConfig.FORMAT, AppConfig.JSON);

                            Add_ReverseBalanceRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.ADDBALANCE_URL, params);
                        }
                    });
                } else {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();

                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.UID, _username);
                    params.put(AppConfig.AMT, _amt);
                    params.put(AppConfig.PAYMENTMODEID, _id);
                    params.put(AppConfig.PAYMENTINFO, _info);
                    params.put(AppConfig.TYPE, _type);
                    params.put(AppConfig.FORMAT, AppConfig.JSON);

                    Add_ReverseBalanceRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.ADDBALANCE_URL, params);
                }


            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Marks payment request prid with the given status. It differs from reject only in the request
     * class it uses; both send to UPDATEPAYMENTREQUESTSTATUS_URL.
     */
    public final void accept(final String prid, final String status) {
        try {
            // With no network, a warning is shown and nothing is sent, so the progress dialog
            // stays hidden.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PRID, prid);
                params.put(AppConfig.STATUS, status);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                UpdateAcceptStatusPaymentRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.UPDATEPAYMENTREQUESTSTATUS_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same parameters and URL as accept, sent through UpdateRejectStatusPaymentRequest. onClick
     * calls it with status "2".
     */
    public final void reject(final String prid, final String status) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PRID, prid);
                params.put(AppConfig.STATUS, status);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                UpdateRejectStatusPaymentRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.UPDATEPAYMENTREQUESTSTATUS_URL, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the status string each request reports. The progress dialog is hidden first,
     * whichever branch runs.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // CRDR follows a successful credit from add. It triggers the session refresh and the
            // acceptance update, which both run asynchronously and report back here under their
            // own statuses.
            if (status.equals("CRDR")) {
                // Balance was added: refresh the session, then mark the payment request as accepted
                userLogin();

                if (prid != null) {
                    accept(prid, "1");
                } else {
                    // If no request id was stored, "0" is sent as the request id.
                    accept("0", "1");
                }
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ACCEPT")) {

                // Nulls are passed, so the listener learns only that the list changed and not
                // which request. The ACCEPT branch shows no success dialog, because CRDR already
                // showed one.
                if (_deleteListener != null) {
                    _deleteListener.onDelete(null, null, null);
                }

            } else if (status.equals("REJECT")) {

                if (_deleteListener != null) {
                    _deleteListener.onDelete(null, null, null);
                }

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("SUCCESS")) {

                if (custom_balUpdateListener != null) {
                    // Passes the session and the fixed values "1" and "2" to the balance listener
                    // taken from AppConfig.
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            } else if (status.equals("FAILED")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {

                // Any status not listed above is shown as a warning with the server's message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check keeps a second show from stacking on an open dialog when a new call
     * starts before the last response arrives.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // The dismiss runs only when the dialog is open, so responses that arrive with no dialog
        // showing, such as from userLogin, are handled the same way.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
