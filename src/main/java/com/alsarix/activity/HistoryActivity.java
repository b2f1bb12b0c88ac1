/*
 * Shows the transactions between the dates in the two date fields. onCreate reads the field1 extra
 * to choose the toolbar title and the offset passed to ScreenUtil.dateRange, which wires the
 * fields and the go button to loadHistory, and then loads once straight away. loadHistory posts
 * the trimmed dates and the API token to HISTORY_URL through the TransactionListRequest singleton.
 * onStatus then hands either Constant.TRANS or an empty list to setAdapter, which builds a fresh
 * adapter each time.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.adapter.TransactionAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.TransactionBean;
import com.alsarix.requestmanager.TransactionListRequest;
import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The transaction history between two dates (HISTORY_URL) in TransactionAdapter, with the
 * transaction search of TransactionFragment, which shows its results in the same list. The
 * field1 extra is "true" from the home screen's history button (the last seven days) and "false"
 * from the ledger tile (today). The home screen finishes itself when it opens this one, so going
 * back opens it again.
 */
public class HistoryActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "HistoryActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputDate1, inputDate2;
    public TransactionAdapter listAdapter;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the window gets focus, so the date fields do not open it
        // on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_history);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        // Comparing from the literal side makes a missing extra (null) count as false, which
        // selects the ledger title and offset 0.
        boolean lastSevenDays = "true".equals(getIntent().getStringExtra(AppConfig.FIELD1));
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, lastSevenDays ? AppConfig.MORE_RECHARGE_HISTORY : getString(R.string.ledger_report));
        pDialog = ScreenUtil.progress(CONTEXT, false);

        inputDate1 = findViewById(R.id.history_date1);
        inputDate2 = findViewById(R.id.history_date2);
        // The go button reruns loadHistory through the method reference. The fields must be bound
        // first, because loadHistory reads them.
        ScreenUtil.dateRange(this, inputDate1, inputDate2, lastSevenDays ? 6 : 0, R.id.history_go, this::loadHistory);
        // The first load uses whatever dates dateRange has put into the fields.
        loadHistory();
    }

    @Override
    public void onBackPressed() {
        // Back always starts CustomViewActivity and finishes this screen instead of returning to
        // the previous entry in the back stack.
        startActivity(new Intent(CONTEXT, CustomViewActivity.class));
        finish();
    }

    public void loadHistory() {
        try {
            // When datesGiven rejects the fields, nothing is sent and the progress dialog is never
            // shown.
            if (!ScreenUtil.datesGiven(CONTEXT, inputDate1, inputDate2)) {
                return;
            }
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The dates are sent exactly as typed, only trimmed, in whatever format the fields
                // hold.
                params.put(AppConfig.DATE1, inputDate1.getText().toString().trim());
                params.put(AppConfig.DATE2, inputDate2.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                TransactionListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.HISTORY_URL, params);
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
            if (status.equals("TRANS")) {
                // On "TRANS" the shared static Constant.TRANS list is shown.
                setAdapter(Constant.TRANS);
            } else {
                // Any other status replaces the list with an empty one before the message, so rows
                // from an earlier date range do not linger under the error.
                setAdapter(new ArrayList<TransactionBean>());
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** The list lives in TransactionFragment's view, where its search shows its results too. */
    public void setAdapter(List<TransactionBean> list) {
        try {
            // The list view is looked up on every call, and a new TransactionAdapter replaces the
            // previous one each time.
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            listAdapter = new TransactionAdapter(CONTEXT, list);
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            // ScreenUtil.showList attaches the adapter to the list, and the animation adapter it
            // returns is kept in ANIMATION_ADAPTER.
            ANIMATION_ADAPTER = ScreenUtil.showList(stickyList, listAdapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
