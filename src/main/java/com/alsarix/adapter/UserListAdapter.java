/*
 * Backs a sticky-header list of users: it draws each UserListBean row, filters rows by typed text,
 * appends more rows fetched from a server, and handles two row actions, a password-reset request
 * and opening the credit/debit screen. USER_LIST is the list on screen, and arraylist is the full
 * set that filter rebuilds it from. loadUser and onForgot both send requests with the adapter
 * itself as listener, so every reply comes back through onStatus. onStatus either appends rows
 * from Constant.USELIST or shows a result dialog. The shared progress dialog is shown by onForgot
 * and closed at the start of every onStatus call.
 */
package com.alsarix.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.activity.CreditAndDebitActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.HistoryListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.UserListBean;
import com.alsarix.requestmanager.ForgotRequest;
import com.alsarix.requestmanager.UserListRequest;
import com.alsarix.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UserListAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, RequestListener {

    public static final String TAG = "UserListAdapter";

    /**
     * onClick casts this to Activity to start the credit screen and set its transition, so that
     * row action needs an Activity context.
     */
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    /**
     * Holds the caller's own list object, not a copy, so filter and onStatus change the caller's
     * list in place.
     */
    public List<UserListBean> USER_LIST;
    public ProgressDialog pDialog;
    /**
     * arraylist keeps every known row so a filter can be undone; loadlist is a snapshot of the
     * rows passed in at construction.
     */
    public List<UserListBean> arraylist, loadlist;
    public Snackbar snackbar;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public RequestListener _requestListener;
    public int Size = 0;
    // Session Manager Class
    public SessionManager session;

    public UserListAdapter(Context CONTEXT, List<UserListBean> userList, HistoryListener listener) {

        this.CONTEXT = CONTEXT;
        this.USER_LIST = userList;
        // Both UserListRequest and ForgotRequest are given this listener, which routes their
        // results to onStatus below.
        this._requestListener = this;
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        // Back presses cannot close the dialog, so it stays up until hideDialog runs from
        // onStatus.
        pDialog.setCancelable(false);
        this.LAYOUT_INFLATER = (LayoutInflater) CONTEXT.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<>();
        // arraylist is the copy filter rebuilds from; onStatus adds the rows it appends to it too,
        // so loaded rows are searched as well.
        this.arraylist.addAll(USER_LIST);
        this.loadlist = new ArrayList<>();
        this.loadlist.addAll(USER_LIST);
    }

    @Override
    public int getCount() {
        // The count comes from USER_LIST rather than the ArrayAdapter's own items, so filtering or
        // appending changes what the list shows.
        return USER_LIST.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserListAdapter.ViewHolder holder;
        // A new row view is inflated only when there is none to recycle, and its holder caches the
        // child lookups in the view's tag.
        if (convertView == null) {

            convertView = this.LAYOUT_INFLATER.inflate(R.layout.list_user, parent, false);
            holder = new UserListAdapter.ViewHolder();
            holder.user_name = convertView.findViewById(R.id.list_username);
            holder.name = convertView.findViewById(R.id.list_name);
            holder.balance = convertView.findViewById(R.id.list_balance);
            holder.dmrbalance = convertView.findViewById(R.id.list_dmrbalance);
            holder.list_add_reverse = convertView.findViewById(R.id.list_add_reverse);
            // The preference is compared as a string, so only the exact text "false" hides the
            // add/reverse button; this runs only at inflate time.
            if (session.getAllowAdd().equals("false")) {
                holder.list_add_reverse.setVisibility(View.GONE);
            }
            holder.liner_forgot = convertView.findViewById(R.id.liner_forgot);
            // The adapter handles clicks for both controls, and onClick finds the row from the
            // position stored in the view's tag.
            holder.list_add_reverse.setOnClickListener(this);
            holder.liner_forgot.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (UserListAdapter.ViewHolder) convertView.getTag();
        }
        // Any exception while binding is logged to Crashlytics, and the view is returned with
        // whatever text it already had.
        try {

            if (USER_LIST.size() > 0 && USER_LIST != null) {

                holder.user_name.setText(USER_LIST.get(position).getUsername());
                holder.name.setText(USER_LIST.get(position).getName());
                holder.balance.setText(USER_LIST.get(position).getBalance());

                // The second balance is shown only when the preference is exactly "true";
                // otherwise the view's visibility is left unchanged.
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    holder.dmrbalance.setVisibility(View.VISIBLE);
                    holder.dmrbalance.setText(USER_LIST.get(position).getDmrbalance());
                }
                // Tags are reset on every bind so a recycled view points at its new position, not
                // the one it was first inflated for.
                holder.list_add_reverse.setTag(position);
                holder.liner_forgot.setTag(position);
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return convertView;

    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {

        // The header layout is inflated as-is and nothing is bound into it, so every header shows
        // the same content.
        HeaderViewHolder holder;
        if (view == null) {
            holder = new HeaderViewHolder();
            view = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, viewGroup, false);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        return view;
    }

    @Override
    public long getHeaderId(int i) {
        // Integer division groups rows in blocks of 100 under one header: positions 0 to 99 give
        // id 0, and position 250 gives id 2.
        return i / 100;
    }

    @Override
    public void onClick(View v) {
        try {
            // Reads back the position that getView stored, then picks the action from which view
            // was tapped.
            int id = (Integer) v.getTag();
            switch (v.getId()) {

                case R.id.liner_forgot:

                    final String user = USER_LIST.get(id).getUsername();
                    // Usernames shorter than 10 characters get an error dialog and no request; for
                    // example "98765" has length 5 and is rejected.
                    if (user.length() >= 10) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.are))
                                .setContentText(CONTEXT.getResources().getString(R.string.forgot_send))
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
                                        // The reset request goes out only after the user confirms
                                        // in the dialog.
                                        onForgot(user);
                                    }
                                })
                                .show();
                    } else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                                .setContentText("User Name Not Valid!")
                                .show();
                    }
                    break;

                case R.id.list_add_reverse:

                    Intent intent_credit = new Intent(CONTEXT, CreditAndDebitActivity.class);
                    // CreditAndDebitActivity receives the tapped row's username under the
                    // AppConfig.USERNAME extra.
                    intent_credit.putExtra(AppConfig.USERNAME, USER_LIST.get(id).getUsername());
                    ((Activity) CONTEXT).startActivity(intent_credit);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Filter the list by user name, balance or name
    public void filter(String charText) {
        try {
            // Both the query and each field are lowered with the default locale, so matching
            // ignores case; for example "ab" matches the username "Abhi".
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing and refilling USER_LIST in place keeps the adapter and the caller's list
            // pointing at the same object.
            USER_LIST.clear();
            // An empty query brings back every row from arraylist, including pages appended by
            // onStatus.
            if (charText.length() == 0) {
                USER_LIST.addAll(arraylist);
            } else {
                for (UserListBean u : arraylist) {

                    // Fields are tried in order username, balance, name, and the else-if chain
                    // adds a row only once even when several fields match.
                    if (u.getUsername().toLowerCase(Locale.getDefault()).contains(charText)) {
                        USER_LIST.add(u);
                    } else if (u.getBalance().toLowerCase(Locale.getDefault()).contains(charText)) {
                        USER_LIST.add(u);
                    } else if (u.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        USER_LIST.add(u);
                    }

                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Sends the API token, the given offset and the JSON format to baseurl; new rows arrive later
     * through onStatus with status "USER". No progress dialog is shown for this request.
     */
    public final void loadUser(final String baseurl, final String offsetis) {
        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                // initialize request parameter
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OFFSET, offsetis);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // get instance and send server request
                UserListRequest.getInstance(CONTEXT).serverRequest(_requestListener, baseurl, params);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids are declared stable, but getItemId is not overridden in this class.
        return true;
    }

    /**
     * Caches the row's child views so getView does not look them up again on recycled rows.
     */
    public static class ViewHolder {
        public TextView user_name, name, balance, dmrbalance, list_add_reverse;
        public LinearLayout liner_forgot;
    }

    public static class HeaderViewHolder {
    }

    /**
     * Shows the progress dialog, then posts the username as AppConfig.UID to the password-forgot
     * URL; onStatus closes the dialog and shows the server's message.
     */
    public final void onForgot(String user) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                // set progressbar message
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                // initialize request parameter
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.UID, user);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // get instance and send server request
                ForgotRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.USER_PASSWORD_FORGOT_URL, params);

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

    @Override
    public void onStatus(String status, String msg) {
        try {
            // Runs before the status check so the dialog opened by onForgot closes whatever the
            // outcome.
            hideDialog();
            switch (status) {
                case "USER":
                    // Rows are appended only when Constant.USELIST holds at least
                    // AppConfig.USER_SIZE_COMPARE entries; smaller batches leave the list and
                    // SHOW_DIALOG unchanged.
                    if (Constant.USELIST.size() >= AppConfig.USER_SIZE_COMPARE) {
                        USER_LIST.addAll(Constant.USELIST);
                        // Adding the batch to arraylist too keeps appended rows available to later
                        // filters.
                        arraylist.addAll(Constant.USELIST);
                        // SHOW_DIALOG becomes true only when the batch size equals
                        // AppConfig.OFFSET_COMPARE; any other accepted size sets it false.
                        if (Constant.USELIST.size() == AppConfig.OFFSET_COMPARE) {
                            AppConfig.SHOW_DIALOG = true;
                        } else {
                            AppConfig.SHOW_DIALOG = false;
                        }
                        notifyDataSetChanged();
                    }
                    break;
                case "NOUSER":
                    // No more users were returned, so the flag is cleared and the list is left as
                    // it is.
                    AppConfig.SHOW_DIALOG = false;
                    break;
                case "SUCCESS":
                    // SUCCESS, FAILED and ERROR show the server's message text, each with its own
                    // dialog type.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(CONTEXT.getString(R.string.success))
                            .setContentText(msg)
                            .show();
                    break;
                case "FAILED":
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(CONTEXT.getString(R.string.oops))
                            .setContentText(msg)
                            .show();
                    break;
                case "ERROR":
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getString(R.string.oops))
                            .setContentText(msg)
                            .show();
                    break;
                default:
                    // Any status not listed above gets a generic server-error dialog instead of
                    // the message text.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getString(R.string.oops))
                            .setContentText(CONTEXT.getString(R.string.server))
                            .show();
                    break;
            }

        } catch (Exception e) {
            // A failure while handling the result also shows the generic server-error dialog
            // before it is logged.
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(CONTEXT.getString(R.string.oops))
                    .setContentText(CONTEXT.getString(R.string.server))
                    .show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showDialog() {
        // The isShowing check keeps a repeated call from showing the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // Dismisses only if showing, so reply paths that never opened the dialog, such as loadUser
        // results, can call this without effect.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
