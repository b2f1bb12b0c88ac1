/*
 * Lists the payment requests raised by the downline and reloads them whenever RequestsAdapter
 * reports an accept or a reject. loadRequests posts the API token to PAYMENTREQUEST_LIST_URL
 * through the shared PaymentRequestListRequest, and onStatus builds a fresh adapter from that
 * request's list. The reloading flag carries state across one round trip. onDelete sets it and the
 * next onStatus reads and clears it, which hides the "no requests" popup after an action. The
 * search text survives reloads because each new adapter is filtered with the field's current
 * contents.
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
import com.alsarix.adapter.RequestsAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.RequestsListBean;
import com.alsarix.requestmanager.PaymentRequestListRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The downline's payment requests (PAYMENTREQUEST_LIST_URL) in RequestsAdapter, which accepts
 * (adds the balance, then marks the request accepted) or rejects them; the list is loaded again
 * after each.
 */
public class UserPaymentRequestActivity extends AppCompatActivity implements RequestListener, DeleteListener {
    public static final String TAG = "UserPaymentRequestActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText SEARCH_FIELD;
    public StickyListHeadersListView stickyList;
    public RequestsAdapter adapter;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;
    /** Set while the list is loaded again after an accept or a reject, whose dialog is showing. */
    public boolean reloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the screen holds a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_userpaymentrequest);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, AppConfig.MORE_USER_PAYMENT_REQUEST);
        pDialog = ScreenUtil.progress(CONTEXT, false);
        stickyList = findViewById(R.id.upr_list);
        SEARCH_FIELD = findViewById(R.id.upr_search);
        // Typing filters whichever adapter is current; until the first answer arrives there is
        // none, so input is ignored.
        ScreenUtil.onSearch(SEARCH_FIELD, new ScreenUtil.Search() {
            @Override
            public void filter(String text) {
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });
        loadRequests();
    }

    public void loadRequests() {
        try {
            // Offline, nothing is sent and only the connection message shows.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                PaymentRequestListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.PAYMENTREQUEST_LIST_URL, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Told by RequestsAdapter after an accept or a reject. */
    @Override
    public void onDelete(String id, String status, String message) {
        // Set before the request so the answer can tell a reload after an action from an ordinary
        // load.
        reloading = true;
        loadRequests();
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            // Read and cleared together, so only the first answer after an action is quiet.
            boolean quiet = reloading;
            reloading = false;
            if (status.equals("REQ")) {
                // The adapter gets its own copy of the request's list, not the singleton's list
                // object.
                setAdapter(new ArrayList<>(PaymentRequestListRequest.getInstance(CONTEXT).listview));
            } else if (status.equals("ELSE")) {
                // "ELSE" means no requests. The list is emptied so an accepted or rejected row
                // does not linger, and on a reload the popup is skipped.
                setAdapter(new ArrayList<RequestsListBean>());
                if (!quiet) {
                    ScreenUtil.oops(CONTEXT, message);
                }
            } else {
                // Any other status is an error and always shows its message, even on a reload; the
                // current list stays as it is.
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<RequestsListBean> list) {
        try {
            adapter = new RequestsAdapter(CONTEXT, list, this);
            // Applies the current search text at once, so a reload keeps the user's filter.
            adapter.filter(SEARCH_FIELD.getText().toString());
            // The alpha animation wrapper that ScreenUtil.showList returns for the sticky list is
            // kept here.
            ANIMATION_ADAPTER = ScreenUtil.showList(stickyList, adapter);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
