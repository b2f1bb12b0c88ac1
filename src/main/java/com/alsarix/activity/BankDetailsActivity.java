/*
 * Loads the list of bank accounts once, when the screen opens, and shows it with a text filter.
 * loadBanks posts the token to BANK_URL through BankListRequest, with this activity as listener.
 * onStatus builds BankAdapter from the request's listview, and the search box filters that
 * adapter. Nothing reloads the list afterwards, so a failed or offline first load leaves it empty
 * until the screen is opened again.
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
import com.alsarix.adapter.BankAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.BankListRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The bank accounts to pay into (BANK_URL), shown in BankAdapter with its filter.
 */
public class BankDetailsActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "BankDetailsActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText SEARCH_FIELD;
    public StickyListHeadersListView stickyList;
    public BankAdapter adapter;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed on open, so it does not hide the list before the search
        // box is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bankdetails);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, AppConfig.MORE_BANK);
        pDialog = ScreenUtil.progress(CONTEXT, false);
        stickyList = findViewById(R.id.bank_list);
        SEARCH_FIELD = findViewById(R.id.bank_search);
        ScreenUtil.onSearch(SEARCH_FIELD, new ScreenUtil.Search() {
            @Override
            public void filter(String text) {
                // adapter is null until a "BANK" status arrives, so text typed before the list
                // exists is ignored.
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });
        loadBanks();
    }

    public void loadBanks() {
        try {
            // Offline, only the message is shown; no dialog is opened and onStatus never runs.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                BankListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.BANK_URL, params);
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
            // The dialog is hidden before the status is checked, so it comes down on success and
            // on failure alike.
            ScreenUtil.hide(pDialog);
            // Only "BANK" builds the list. Any other status keeps the current adapter, which is
            // still null after a failed first load, and shows the server's message.
            if (status.equals("BANK")) {
                // A copy, because the adapter's filter empties and refills the list it is given.
                adapter = new BankAdapter(CONTEXT, new ArrayList<>(BankListRequest.getInstance(CONTEXT).listview));
                // showList returns the animation wrapper that now sits in front of the adapter,
                // and it is kept in ANIMATION_ADAPTER.
                ANIMATION_ADAPTER = ScreenUtil.showList(stickyList, adapter);
            } else {
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
