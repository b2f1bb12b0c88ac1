/*
 * Fetches the main wallet statement between two dates and lists it with a text filter. onCreate
 * wires up the date fields, the search box and the list, then calls loadAccount once for the dates
 * the fields already hold. loadAccount posts the token, both dates, the first offset and the row
 * count to url() through MyPaymentHistoryListRequest, with this activity as listener. The answer
 * comes back in onStatus, and both of its branches replace the adapter through setAdapter, with
 * the fetched rows or with an empty list.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.adapter.AccountAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.PaymentBean;
import com.alsarix.requestmanager.MyPaymentHistoryListRequest;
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
 * The statement of the main wallet between two picked dates (MYSTATEMENTNEW_LIST_URL), shown in
 * AccountAdapter, which loads the further pages itself.
 */
public class AccountFillsActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "AccountFillsActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputDate1, inputDate2, SEARCH_FIELD;
    public StickyListHeadersListView stickyList;
    public AccountAdapter adapter;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;

    /**
     * Gives loadAccount its endpoint, and title() below gives onCreate the toolbar text, so both
     * come from one place.
     */
    public String url() {
        return AppConfig.MYSTATEMENTNEW_LIST_URL;
    }

    public String title() {
        return AppConfig.MORE_ACCOUNT_FILLS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so it does not cover the list
        // before a field is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_accountfills);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, title());
        pDialog = ScreenUtil.progress(CONTEXT, false);

        inputDate1 = findViewById(R.id.af_date1);
        inputDate2 = findViewById(R.id.af_date2);
        SEARCH_FIELD = findViewById(R.id.af_search);
        stickyList = findViewById(R.id.af_list);
        // loadAccount is handed to ScreenUtil.dateRange together with both date fields and the
        // af_go id, so later loads start there and not in onCreate.
        ScreenUtil.dateRange(this, inputDate1, inputDate2, 0, R.id.af_go, this::loadAccount);
        ScreenUtil.onSearch(SEARCH_FIELD, new ScreenUtil.Search() {
            @Override
            public void filter(String text) {
                // adapter stays null until the first answer reaches onStatus, so typing before
                // then changes nothing.
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });

        loadAccount();
    }

    /** The first page between the two dates; AccountAdapter asks for the following ones. */
    public void loadAccount() {
        try {
            // When datesGiven returns false, no request is made and the progress dialog is never
            // shown, so there is nothing to hide.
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
                // OFFSET_NO and ROWS_NO ask only for the opening page of the range.
                params.put(AppConfig.OFFSET, AppConfig.OFFSET_NO);
                params.put(AppConfig.ROWS, AppConfig.ROWS_NO);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MyPaymentHistoryListRequest.getInstance(CONTEXT).serverRequest(this, url(), params);
            } else {
                // Offline, nothing is sent and onStatus never runs, so the list keeps whatever it
                // showed before.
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
            // Only the "PAYMENT" status brings rows; every other status is treated as a failure.
            if (status.equals("PAYMENT")) {
                AppConfig.SHOW_DIALOG = true;
                // A copy, because the adapter appends the later pages to the list it is given.
                setAdapter(new ArrayList<>(Constant.PAYMENT));
            } else {
                // An empty list replaces the rows of the earlier range, so old results do not stay
                // on screen next to the error.
                setAdapter(new ArrayList<PaymentBean>());
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<PaymentBean> list) {
        try {
            // The adapter gets the dates as the fields read now, so the pages it loads later
            // belong to the same range.
            adapter = new AccountAdapter(CONTEXT, list, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
            ANIMATION_ADAPTER = ScreenUtil.showList(stickyList, adapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
