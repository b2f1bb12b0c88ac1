/*
 * Lists DMR wallet transfers for a date range. loadHistory checks the two date fields and the
 * network, then sends the dates with the API token to DMRHistoryListRequest. onStatus receives the
 * answer and reads the rows from the shared Constant.DMRHISTORY list. Every answer, successful or
 * not, replaces the list's adapter, so an error leaves an empty list rather than the rows of an
 * earlier range. The load runs once on create and again from the go button wired through
 * ScreenUtil.dateRange.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.DMRHistoryBean;
import com.alsarix.requestmanager.DMRHistoryListRequest;
import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The DMR wallet's transfers between two dates (DMRHISTORY_URL), through DMRHistoryListRequest.
 */
public class DMRHistoryActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "DMRHistoryActivity";
    /**
     * The activity itself, used as the context for the network check, the dialog, the request and
     * the adapter.
     */
    public Context CONTEXT;
    public SessionManager session;
    /**
     * Shared by every load: shown before a request is sent and hidden as the first step of
     * onStatus.
     */
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputDate1, inputDate2;
    public StickyListHeadersListView stickyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmrhistory);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.dmr_history));
        pDialog = ScreenUtil.progress(CONTEXT, false);

        inputDate1 = findViewById(R.id.dmrh_date1);
        inputDate2 = findViewById(R.id.dmrh_date2);
        stickyList = findViewById(R.id.dmrh_list);
        // Wires the two date fields and the go button, so a tap on the button reruns loadHistory
        // with the dates then entered.
        ScreenUtil.dateRange(this, inputDate1, inputDate2, 0, R.id.dmrh_go, this::loadHistory);
        // Loads once at start with whatever dates the fields hold after dateRange has set them up.
        loadHistory();
    }

    public void loadHistory() {
        try {
            // Returns before the dialog is shown or any request is built when datesGiven reports
            // the dates as not given.
            if (!ScreenUtil.datesGiven(CONTEXT, inputDate1, inputDate2)) {
                return;
            }
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.DATE1, inputDate1.getText().toString().trim());
                params.put(AppConfig.DATE2, inputDate2.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DMRHistoryListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.DMRHISTORY_URL, params);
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
            // Hidden first so the dialog closes on every outcome, including an error status.
            ScreenUtil.hide(pDialog);
            if (status.equals("HISTORY")) {
                // A copy of the shared Constant.DMRHISTORY list, so a later request that refills
                // that list does not change the rows already held by this adapter.
                setAdapter(new ArrayList<>(Constant.DMRHISTORY));
            } else {
                // Any status other than "HISTORY" clears the rows before the message is shown, so
                // rows from an earlier range are not left on screen.
                setAdapter(new ArrayList<DMRHistoryBean>());
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<DMRHistoryBean> list) {
        try {
            // A new adapter is built on every answer rather than updating the old one in place.
            ScreenUtil.showList(stickyList, new DMRHistoryAdapter(CONTEXT, list));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Rows of the DMR transfers. */
    public static class DMRHistoryAdapter extends ScreenUtil.StickyAdapter<DMRHistoryBean> {

        public DMRHistoryAdapter(Context context, List<DMRHistoryBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in. Every field is set below,
            // so no text from an earlier item stays on a reused row.
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_dmrhistory, parent, false);
            }
            // The bean's fields are joined into labels with the rupee sign. Its timestamp goes
            // through ScreenUtil.time before it is shown.
            DMRHistoryBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.dh_summary)).setText(bean.getSummary());
            ((TextView) convertView.findViewById(R.id.dh_mn)).setText(bean.getOpname() + " : " + bean.getMn());
            ((TextView) convertView.findViewById(R.id.dh_amt)).setText("Amount : ₹ " + bean.getAmt() + "   Deducted : ₹ " + bean.getDeduction());
            ((TextView) convertView.findViewById(R.id.dh_balance)).setText("Balance : ₹ " + bean.getBalance());
            ((TextView) convertView.findViewById(R.id.dh_status)).setText("Status : " + bean.getStatus());
            ((TextView) convertView.findViewById(R.id.dh_ids)).setText("Txn ID : " + bean.getTranid() + "   Op Txn ID : " + bean.getOptranid());
            ((TextView) convertView.findViewById(R.id.dh_time)).setText(ScreenUtil.time(bean.getTimestamp()));
            return convertView;
        }
    }
}
