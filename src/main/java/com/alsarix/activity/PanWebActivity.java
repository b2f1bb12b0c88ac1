/*
 * Loads the agent portal login page into a WebView with JavaScript enabled and keeps every
 * navigation inside that WebView through MyBrowser. MyBrowser's page-start and page-finish
 * callbacks drive one non-cancelable ProgressDialog through showDialog and hideDialog, which check
 * isShowing so repeated starts or finishes do not stack or fail. Back, and the toolbar arrow that
 * calls it, closes the screen instead of stepping back through the web history.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;

/**
 * The PAN service agent portal's login page in a WebView, opened from PancardActivity's
 * "login to UTI" button.
 */
public class PanWebActivity extends AppCompatActivity {
    public static final String TAG = "PanWebActivity";
    /** Login page of the UTI PAN service agent portal. */
    public static final String PSA_URL = "https://www.psaonline.utiitsl.com/psaonline/";
    /**
     * Non-cancelable, so the user cannot dismiss it while a page loads; only onPageFinished hides
     * it.
     */
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public WebView mWebview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_panweb);
        SessionManager sessionManager = new SessionManager(PanWebActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());

        CONTEXT = PanWebActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.PAN_SERVICES);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWebview = findViewById(R.id.content);
        // The client is set before loadUrl so the very first page already goes through MyBrowser
        // and shows the progress dialog.
        mWebview.setWebViewClient(new PanWebActivity.MyBrowser());
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setLoadsImagesAutomatically(true);
        mWebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.loadUrl(PSA_URL);
    }

    /**
     * Keeps navigation inside this WebView and ties the progress dialog to page loading.
     */
    public class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps the user inside the WebView instead
            // of handing the link to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The message is set on each page start, before the dialog is shown.
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            showDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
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
    public void onBackPressed() {
        // Calls finish directly, so the WebView's own back history is never used.
        finish();
    }
}
