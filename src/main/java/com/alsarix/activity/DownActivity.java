/*
 * Shows downline transactions for a date range, either for all users or for one picked user. On
 * create, the user spinner holds only "All users" while the user list is requested. onStatus uses
 * the loadingUsers flag to tell that answer apart from a transaction answer; on success it
 * rebuilds the spinner and then loads the transactions. loadDown sends the picked user's username
 * only when a real user is chosen. Every transaction answer replaces the list's adapter, with an
 * empty list on failure.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.DownLineBean;
import com.alsarix.model.DownLineUserBean;
import com.alsarix.requestmanager.DownLineRequest;
import com.alsarix.requestmanager.DownLineUserRequest;
import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The downline's transactions between two dates (DOWNLINE_URL), for all downline users or the one
 * picked from the downline user list (DOWNLINE_USERS_URL).
 */
public class DownActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "DownActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Spinner userSpinner;
    public EditText inputDate1, inputDate2;
    public StickyListHeadersListView stickyList;
    /**
     * The user at index i is shown at spinner position i + 1, because position 0 is "All users".
     */
    public List<DownLineUserBean> USERS = new ArrayList<>();
    /**
     * True from the sending of the user request until its answer arrives. It routes that one
     * answer in onStatus.
     */
    public boolean loadingUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_down);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, AppConfig.MORE_DOWNLINE_HISTORY);
        pDialog = ScreenUtil.progress(CONTEXT, false);

        userSpinner = findViewById(R.id.down_user);
        inputDate1 = findViewById(R.id.down_date1);
        inputDate2 = findViewById(R.id.down_date2);
        stickyList = findViewById(R.id.down_list);
        // The go button reruns loadDown with the current dates and the picked user.
        ScreenUtil.dateRange(this, inputDate1, inputDate2, 0, R.id.down_go, this::loadDown);
        // The spinner holds "All users" before the user list arrives, so loadDown works even if
        // that request fails.
        setUsers();
        // Transactions are first loaded only after the users answer. If the users request fails or
        // there is no network, nothing loads until the go button is tapped.
        loadUsers();
    }

    /** "All users" first, then the downline users. */
    public void setUsers() {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.lists_all_users));
        for (DownLineUserBean user : USERS) {
            // Labels are the name with the username in brackets, in the same order as USERS.
            names.add(user.getName() + " (" + user.getUsername() + ")");
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(spinnerAdapter);
    }

    public void loadUsers() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // Set before the request so the next answer is read as the user list.
                loadingUsers = true;
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DownLineUserRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.DOWNLINE_USERS_URL, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void loadDown() {
        try {
            if (!ScreenUtil.datesGiven(CONTEXT, inputDate1, inputDate2)) {
                return;
            }
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                int picked = userSpinner.getSelectedItemPosition();
                // Position 2 picks the user at index 1. Position 0 sends no UID, which is the all
                // users case.
                if (picked > 0 && picked <= USERS.size()) {
                    params.put(AppConfig.UID, USERS.get(picked - 1).getUsername());
                }
                params.put(AppConfig.DATE1, inputDate1.getText().toString().trim());
                params.put(AppConfig.DATE2, inputDate2.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DownLineRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.DOWNLINE_URL, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            // The flag, not the status text, decides which request this answer belongs to.
            if (loadingUsers) {
                // The users first; then the transactions of the dates shown.
                loadingUsers = false;
                if (status.equals("DOWNUSER")) {
                    // A copy of the shared Constant.DOWNLINE_USER list, so a later refill of that
                    // list does not shift the spinner positions.
                    USERS = new ArrayList<>(Constant.DOWNLINE_USER);
                    setUsers();
                    loadDown();
                } else {
                    // No transactions are loaded after a failed user request, so the list stays as
                    // it was.
                    ScreenUtil.oops(CONTEXT, message);
                }
            } else if (status.equals("DOWN")) {
                // A copy of the shared Constant.DOWNLINE list becomes the new rows.
                setAdapter(new ArrayList<>(Constant.DOWNLINE));
            } else {
                // Any other status clears the rows before showing the message, so rows from an
                // earlier range are not left on screen.
                setAdapter(new ArrayList<DownLineBean>());
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<DownLineBean> list) {
        try {
            ScreenUtil.showList(stickyList, new DownLineAdapter(CONTEXT, list));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Rows of the downline's transactions. */
    public static class DownLineAdapter extends ScreenUtil.StickyAdapter<DownLineBean> {

        public DownLineAdapter(Context context, List<DownLineBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is given. Every field is set below,
                // so a reused row shows only the current item.
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_downline, parent, false);
            }
            DownLineBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.dl_user)).setText(bean.getUname() + " (" + bean.getUsername() + ")");
            ((TextView) convertView.findViewById(R.id.dl_provider)).setText(bean.getProvidername());
            ((TextView) convertView.findViewById(R.id.dl_mn)).setText("Number : " + bean.getMn());
            ((TextView) convertView.findViewById(R.id.dl_amt)).setText("Amount : ₹ " + bean.getAmt());
            ((TextView) convertView.findViewById(R.id.dl_status)).setText("Status : " + bean.getStatus());
            ((TextView) convertView.findViewById(R.id.dl_ids)).setText("Req ID : " + bean.getReqid() + "   Txn ID : " + bean.getTranid());
            ((TextView) convertView.findViewById(R.id.dl_time)).setText(ScreenUtil.time(bean.getTimestamp()));
            return convertView;
        }
    }
}
