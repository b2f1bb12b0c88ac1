/*
 * Shows the AEPS or micro-ATM transactions of a date range. onCreate chooses the report URL, wires
 * the date fields and the go button to loadHistory, and runs a first load at once. loadHistory
 * posts the token, both dates and the JSON format through AepsMatmReportRequest. The reply returns
 * to onStatus, which either fills the sticky list from that request's listview or empties it and
 * shows the message. Each step catches its own exceptions and only records them in Crashlytics.
 */
package com.alsarix.micro;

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
import com.alsarix.requestmanager.AepsMatmReportRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The AEPS or micro-ATM transactions between two dates, from the report URL the caller passes in
 * the type extra (AEPS_REPORT or MATM_REPORT).
 */
public class AepsMatmReportActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "AepsMatmReportActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputDate1, inputDate2;
    public StickyListHeadersListView stickyList;
    public String reportUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens, even though the screen has date fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_aepsmatmreport);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        reportUrl = getIntent().getStringExtra(AppConfig.TYPE);
        // A missing extra falls back to the AEPS report, so reportUrl is never null where it is
        // compared below or sent. Only exactly AppConfig.MATM_REPORT gives the micro-ATM title.
        if (reportUrl == null) {
            reportUrl = AppConfig.AEPS_REPORT;
        }
        toolbar = ScreenUtil.backToolbar(this, getString(reportUrl.equals(AppConfig.MATM_REPORT) ? R.string.m_atm_report : R.string.aeps_report));
        pDialog = ScreenUtil.progress(CONTEXT, false);

        inputDate1 = findViewById(R.id.am_date1);
        inputDate2 = findViewById(R.id.am_date2);
        stickyList = findViewById(R.id.am_list);
        // The go button re-runs loadHistory with the range currently in the two fields.
        ScreenUtil.dateRange(this, inputDate1, inputDate2, 0, R.id.am_go, this::loadHistory);
        loadHistory();
    }

    public void loadHistory() {
        try {
            // Nothing is sent if ScreenUtil.datesGiven rejects the fields, including on the first
            // load, and the list keeps whatever it showed.
            if (!ScreenUtil.datesGiven(CONTEXT, inputDate1, inputDate2)) {
                return;
            }
            // Without a network, no request is made and the progress dialog is not shown; only the
            // message appears.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.DATE1, inputDate1.getText().toString().trim());
                params.put(AppConfig.DATE2, inputDate2.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // This returns at once; the reply comes back to onStatus, which hides the dialog
                // shown above.
                AepsMatmReportRequest.getInstance(CONTEXT).serverRequest(this, reportUrl, params);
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
            // "AEPS" means the request object parsed a list into its listview. Any other status
            // clears the rows, so a failed search never leaves an earlier range's results on
            // screen.
            if (status.equals("AEPS")) {
                setAdapter(AepsMatmReportRequest.getInstance(CONTEXT).listview);
            } else {
                setAdapter(new ArrayList<Map<String, String>>());
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A new adapter is built for every result rather than updating the old one.
     */
    public void setAdapter(List<Map<String, String>> list) {
        try {
            ScreenUtil.showList(stickyList, new ReportAdapter(CONTEXT, list));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Rows of the AEPS / micro-ATM transactions. */
    public static class ReportAdapter extends ScreenUtil.StickyAdapter<Map<String, String>> {

        public ReportAdapter(Context context, List<Map<String, String>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled row is given. Every text is set on each
            // call, so reused rows never keep an older row's values.
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_aepsmatm, parent, false);
            }
            // A missing key gives null, which string concatenation prints as text, e.g. "Amount :
            // ₹ null".
            Map<String, String> item = getItem(position);
            ((TextView) convertView.findViewById(R.id.am_type)).setText(item.get("txntype"));
            ((TextView) convertView.findViewById(R.id.am_amt)).setText("Amount : ₹ " + item.get("amt"));
            ((TextView) convertView.findViewById(R.id.am_bank)).setText(item.get("bankname") + " : " + item.get("mn"));
            ((TextView) convertView.findViewById(R.id.am_status)).setText("Status : " + item.get("status"));
            ((TextView) convertView.findViewById(R.id.am_ids)).setText("Txn ID : " + item.get("tranid"));
            ((TextView) convertView.findViewById(R.id.am_time)).setText(ScreenUtil.time(item.get("timestamp")));
            return convertView;
        }
    }
}
