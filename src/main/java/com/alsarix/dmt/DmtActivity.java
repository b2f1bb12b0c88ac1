/*
 * Gives subclasses one setup call, open, which sets the layout and builds the session, the
 * progress dialog and the toolbar. open must run before send, progress or any dialog method, since
 * they use CONTEXT and pDialog. send checks the network and raises the progress dialog, then hides
 * it and passes DmtRequest's answer to the caller's listener. warning and success show a reply's
 * message through DmtProvider.message.
 */
package com.alsarix.dmt;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * What the money-transfer and KYC screens share: the layout with its toolbar and back arrow, the
 * progress dialog while a call is out, and the warning that shows a reply's message.
 */
public abstract class DmtActivity extends AppCompatActivity {
    public static final String TAG = "DmtActivity";

    /**
     * Set to this activity by open and null until then.
     */
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;

    public void open(int layout, String title) {
        setContentView(layout);
        CONTEXT = this;
        session = new SessionManager(getApplicationContext());
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // A null or empty title falls back to the generic transfer title.
        toolbar.setTitle(title == null || title.isEmpty() ? getString(R.string.dmt_transfer) : title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** Sends one call through DmtRequest with the progress dialog up; the answer goes to listener. */
    public void send(String url, Map<String, String> params, final RequestListener listener) {
        // With no connection a warning shows and the listener is never called, so the caller gets
        // no answer for that attempt.
        if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
            return;
        }
        progress();
        DmtRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                try {
                    // Progress is hidden before the listener runs, so a listener that sends again
                    // raises it anew. An exception thrown in the listener is logged and not
                    // rethrown.
                    hideProgress();
                    listener.onStatus(status, body);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }, url, params);
    }

    public void progress() {
        pDialog.setMessage(AppConfig.PLEASEWAIT);
        // One dialog serves overlapping calls. The first answer back hides it, even if another
        // call is still out.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public void hideProgress() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public void warning(String body) {
        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(DmtProvider.message(body))
                .show();
    }

    public void success(String title, String body) {
        new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title)
                .setContentText(DmtProvider.message(body))
                .show();
    }
}
