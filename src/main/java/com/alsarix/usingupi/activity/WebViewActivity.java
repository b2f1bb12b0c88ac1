/*
 * Opens a payment page in a WebView with JavaScript on, taking its address from the
 * AppConfig.INTENT_BID extra when the launching intent has extras and a built-in default
 * otherwise. onCreate sets up the toolbar and calls setupWebView before loadUrl, so the
 * "Interface" bridge exists when the page first runs. The page ends the screen by calling
 * paymentResponse or errorResponse on that bridge.
 */
package com.alsarix.usingupi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WebViewActivity extends AppCompatActivity {
    Toolbar toolbar;
    private String url = "https://merchant.upigateway.com";
    private Context context;
    private SessionManager session;
    private Common rechargeHelper;
    private WebView webView;

    static {
        // Lets vector drawables from resources be used through AppCompat; being static, it runs
        // once when the class is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_webview);
        context = this;

        session = new SessionManager(getApplicationContext());
        rechargeHelper = new Common(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Add Wallet");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow behaves like the system back button.
                onBackPressed();
            }
        });
        webView = findViewById(R.id.payment_webview);
        setupWebView();

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Any extras bundle replaces the default address with the INTENT_BID value, even
                // when that key is absent.
                url = (String) bundle.get(AppConfig.INTENT_BID);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes PaymentInterface to page scripts under the name "Interface"; only methods marked
        // with @JavascriptInterface can be called from them.
        webView.addJavascriptInterface(new PaymentInterface(), "Interface");
    }

    private class PaymentInterface {

        @JavascriptInterface
        public void paymentResponse(String transactionId, String status) {
            // Either callback closes the activity; the transaction id and status are not read
            // here.
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void errorResponse() {
            WebViewActivity.this.finish();
        }


    }
}
