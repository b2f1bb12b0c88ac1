/*
 * Shows a web page named by intent extras: TITLE labels the toolbar, and TYPE is the URL loaded
 * into the WebView. MyBrowser keeps link navigation inside the WebView, and shows the progress
 * dialog from each page start until that page finishes. showDialog and hideDialog check isShowing,
 * so repeated callbacks neither stack nor re-dismiss the dialog. onDestroy stops loading and
 * closes the dialog, and back simply finishes the activity.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PolicyActivity extends AppCompatActivity {
    public static final String TAG = "PolicyActivity";
    static {
        // Runs once when the class loads and turns on AppCompat's support for vector drawables
        // taken from resources, process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public String title;
    public String type;
    public SessionManager session;
    public Toolbar toolbar;
    public WebView mWebview;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_policy);
        SessionManager sessionManager=new SessionManager(PolicyActivity.this);
        Window window=this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(),window.getDecorView());

        CONTEXT = PolicyActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        try {
            // With no extras, title and type stay null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The casts throw ClassCastException for a non-String extra. The catch reports it
                // and leaves the field unset.
                title = (String) bundle.get(AppConfig.TITLE);
                type = (String) bundle.get(AppConfig.TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWebview = findViewById(R.id.content);
        // Installing this client routes every link click through shouldOverrideUrlLoading below.
        mWebview.setWebViewClient(new PolicyActivity.MyBrowser());

        mWebview.getSettings().setLoadsImagesAutomatically(true);
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
         mWebview.loadUrl(type);

    }
    public class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // handing the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The message is set on every page start; showDialog shows the dialog only if it is
            // not already visible.
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page closes the dialog, including pages reached through redirects.
            hideDialog();

        }
    }
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    @Override
    public void onDestroy() {
        // Stops the page so no later callback shows the dialog, and closes a dialog still showing.
        mWebview.stopLoading();
        hideDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so a back press closes the screen rather than stepping back through
        // the WebView's history.
        finish();
    }
}
