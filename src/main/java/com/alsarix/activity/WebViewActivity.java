/*
 * Shows one web page full screen: the address comes from the launch intent's extras under
 * AppConfig.INTENT_BID, or stays the default when there are no extras. JavaScript is on, load
 * errors appear as a short toast, and back closes the screen.
 */
package com.alsarix.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alsarix.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class WebViewActivity extends AppCompatActivity {
    public static final String TAG = "WebViewActivity";
    public String url = "https://www.google.com/";
    public static long BACK_PRESS;
    public WebView mWebview;
    public Context CONTEXT;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Bundle bundles = getIntent().getExtras();
            if (bundles != null) {
                // Bundle.get returns null for a missing key, so url becomes null here and not the
                // default. A value that is not a String fails the cast, and the catch keeps the
                // previous url.
                url = (String) bundles.get(AppConfig.INTENT_BID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        mWebview = new WebView(WebViewActivity.this);

        mWebview.getSettings().setJavaScriptEnabled(true); // enable javascript

        final Activity activity = WebViewActivity.this;

        mWebview.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description + " " + failingUrl + " " + errorCode, Toast.LENGTH_SHORT).show();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });
        mWebview.loadUrl(url);

        // The WebView itself is the whole content view, and no layout file is inflated.
        setContentView(mWebview);

    }

    @Override
    public void onBackPressed() {
        // Calling finish skips the WebView's history, so back leaves the screen even after links
        // were followed inside the page.
        finish();
    }
}
