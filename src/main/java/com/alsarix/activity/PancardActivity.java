/*
 * Shows a PAN-service screen with a scrolling notice, a fee note and four buttons. onCreate fills
 * the notice from the session's app notice, and builds the fee bullet list from the session's
 * configured amount. It also registers this activity as the click listener for the four buttons.
 * onClick dispatches on the view id: it can open PanWebActivity, show a token-purchase notice,
 * show the terms dialog from TermsDialog, or show the session's stored login values in a dialog.
 * Each branch catches its own exceptions and reports them to Crashlytics, and an outer catch
 * covers the dispatch itself.
 */
package com.alsarix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.listener.RechargeListener;
import com.alsarix.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class PancardActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "PancardActivity";
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar;
    public RechargeListener rechargeListener;
    public RequestListener requestListener;
    public ImageView icon_img;
    public Button recharge;
    public TextView balance;
    public TextView marqueetext;
    public WebView mWebview;
    public Common common;
    public TextView imp_text;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pancard);
        // A separate SessionManager is used here only to apply display-cutout handling to the
        // window and its decor view. The session field is built on its own below.
        SessionManager sessionManager=new SessionManager(PancardActivity.this);
        Window window=this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(),window.getDecorView());
        CONTEXT = PancardActivity.this;
        // Unlike the other screens, this session is built on the activity context rather than the
        // application context.
        session = new SessionManager(CONTEXT);
        common=new Common(CONTEXT);
        pDialog = new ProgressDialog(this);
        // Not cancelable, so a back press cannot dismiss it while it is showing.
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorjiobooking);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.PAN_SERVICES);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was called on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        marqueetext = findViewById(R.id.marqueetext);
        // A single line plus setSelected(true) is what lets the TextView marquee scroll, because
        // marquee only runs on a selected view. The notice is parsed as HTML.
        marqueetext.setSingleLine(true);
        marqueetext.setText(Html.fromHtml( session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        String content;
        // The fee comes from the session. For example, an amount of "107" renders the first bullet
        // as "The fee for processing PAN application is ₹ 107 inclusive of GST."; &nbsp; adds the
        // leading space inside each bullet.
        content = "<ul><li>&nbsp;The fee for processing PAN application is ₹ "+session.getEnablePanCardAmt()+" inclusive of GST.</li>" +
                "<li>&nbsp;PAN card application can be processed using eKYC or physical documents.</li></ul>";

        imp_text = findViewById(R.id.imp_text);
        imp_text.setText(Html.fromHtml(content));

        // All four buttons route to this activity's onClick, which tells them apart by id.
        findViewById(R.id.terms).setOnClickListener(this);
        findViewById(R.id.login_to_uti).setOnClickListener(this);
        findViewById(R.id.purchase_token).setOnClickListener(this);
        findViewById(R.id.view_credentials).setOnClickListener(this);
    }

    /**
     * The lint warning is suppressed because switching on R.id values assumes they are
     * compile-time constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // Only the four registered ids are handled; any other id matches no case and does
            // nothing.
            switch (v.getId()) {
                case R.id.login_to_uti:
                    try {
                        Intent psaRegister = new Intent(CONTEXT, PanWebActivity.class);
                        startActivity(psaRegister);
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.purchase_token:
                    try {
                        // This local SweetAlertDialog shadows the ProgressDialog field of the same
                        // name.
                        SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE);
                        // The token price in this text is fixed in the string and is not read from
                        // the session.
                        pDialog.setTitleText("Please Note")
                                .setContentText("<ul><li>&nbsp; 1 Token = 1 PAN Application</li>" +
                                        "<li>&nbsp; 1 Token = ₹107 (inclusive of GST)</li>" +
                                        "<li>&nbsp; Token will be credited to your UTI PSA account in 4 working hours after purchase</li></ul>")
                                .setCancelText("CANCEL")
                                .setConfirmText("PURCHASE")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Cancel only closes the dialog, with its animation.
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.terms:
                    try {
                        // TermsDialog catches its own exceptions, so this catch only sees what
                        // escapes from it.
                        TermsDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.view_credentials:
                    try {
                        SweetAlertDialog pDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE);
                        // Builds two HTML paragraphs from the login and password values kept in
                        // the session.
                        pDialog.setTitleText("Login Credentials")
                                .setContentText("<p>Login : " + session.getEnablePanCard_UTIU() + "</p><p>Password : " + session.getEnablePanCard_UTIP() + "</p>").show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The " onClk" suffix separates this outer log entry from the inner per-button
            // entries, which log only TAG.
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Opens a title-less dialog using the terms_pan layout and fills its content view with fixed
     * HTML instructions. Exceptions are logged and reported, and nothing is rethrown to the
     * caller.
     */
    public final void TermsDialog() {
        try {
            Dialog dialog = new Dialog(CONTEXT);
            // Must come before setContentView, because a window feature cannot be requested once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.terms_pan);
            TextView content = dialog.findViewById(R.id.content);

            // The content is HTML rendered through Html.fromHtml, so &amp; shows as "&" and <br />
            // as a line break.
            content.setText(Html.fromHtml( "<p>You may download any one of the following app (from google store) in your Smart Phone at your own discretion. Apps are suggested but not endorsed by InstantPay.<br />Cam Scanner<br />Smart Docs Scanner<br />Convert JPG to PDF &amp; Scanner</p>\n" +
                    "<p>To merge Two or More .PDF pages use following links<br />https://www.pdfmerge.com<br />http://pdfjoiner.com</p>\n" +
                    "<p>Click the photo of following customer documents, using above app and send it to your own email in .PDF format<br />PAN Application form, signed by customer with his photograph<br />ID proof<br />Address Proof<br />Date of Birth document</p>\n" +
                    "<p>Click photo of following documents in .JPEG/.JPG format with defined specification and send it to your email address<br />Photo Scanning 300 dpi,Colour,213 X 213 px (Size:less than 30 kb)<br />Signature scanning 600 dpi black and white (Size:less than 60 kb)</p>\n" +
                    "<p>To convert the scanned image as per above specification you may use following links or any software like photoshop etc or link as per your wish<br />https://online-converting.com/image<br />https://www.imgonline.com.ua/eng/resize-image.php</p>\n" +
                    "<p>Save all of the above documents in your computer and Upload on UTIISL website';</p>"));

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);

            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

}
