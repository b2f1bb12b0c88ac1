/*
 * Shows the device's current date and asks the portal for the day's report as soon as the screen
 * opens. loadReport sends the user's API token to TODAYSREPORT_URL through the shared
 * TodayReportRequest, which answers through onStatus. A "REPORT" status turns that request's
 * listview entries into two-line rows; any other status shows its message as an error. The
 * progress dialog opened before sending is hidden at the start of every answer.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.TodayReportRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The day's report (TODAYSREPORT_URL): each line's count and amount.
 */
public class ReportActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "ReportActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextView reportDate;
    public ListView reportList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.lists_today_report));
        pDialog = ScreenUtil.progress(CONTEXT, false);
        reportDate = findViewById(R.id.report_date);
        reportList = findViewById(R.id.report_list);
        // The header uses the device clock with US names: abbreviated weekday, two-digit day, full
        // month name and four-digit year.
        reportDate.setText(new SimpleDateFormat("EE dd MMMM yyyy", Locale.US).format(Calendar.getInstance().getTime()));
        loadReport();
    }

    public void loadReport() {
        try {
            // Offline, nothing is sent and the dialog never opens; only the connection message
            // appears.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The answer comes back to this activity through RequestListener.onStatus.
                TodayReportRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.TODAYSREPORT_URL, params);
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
            // Hidden first so every status, failures included, clears the dialog.
            ScreenUtil.hide(pDialog);
            if (status.equals("REPORT")) {
                List<Map<String, String>> rows = new ArrayList<>();
                // Rows are rebuilt from the singleton request's latest list on each answer, and a
                // new adapter replaces the previous one.
                for (Map<String, String> item : TodayReportRequest.getInstance(CONTEXT).listview) {
                    Map<String, String> row = new HashMap<>();
                    row.put("title", item.get("title"));
                    String count = item.get("count");
                    // A missing or empty count leaves only the amount: count "3" and amount "250"
                    // give "3  |  ₹ 250", while no count gives "₹ 250".
                    row.put("value", (count == null || count.isEmpty() ? "" : count + "  |  ") + "₹ " + item.get("amount"));
                    rows.add(row);
                }
                // The title goes on the first line of Android's two-line list item and the
                // combined value on the second.
                reportList.setAdapter(new SimpleAdapter(CONTEXT, rows, android.R.layout.simple_list_item_2,
                        new String[]{"title", "value"}, new int[]{android.R.id.text1, android.R.id.text2}));
            } else {
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
