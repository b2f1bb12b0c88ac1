/*
 * Asks for the sender's 10-character mobile, stores it in the session and queries
 * IPAY_REMITTER_DETAILS_URL through the process-wide details handler, with this activity as the
 * listener. The handler has already written a found remitter's fields to the session before
 * onStatus runs, and onStatus uses the is_verified it stored to choose the next screen. For an
 * unknown remitter, onStatus first clears those fields so registration starts blank. Every route
 * goes through next(), which closes this screen.
 */
package com.alsarix.ipaydmr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.dmt.BeneForm;
import com.alsarix.dmt.DmtActivity;
import com.alsarix.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The iPay money transfer's start: the sender's mobile is asked for at IPAY_REMITTER_DETAILS_URL
 * and the reply routes as IPayCreateSenderActCodeActivity's does: a found remitter to the OTP
 * check (not verified) or to IPayTabsActivity, an unknown one to IPayCreateSenderActivity, one not
 * registered correctly (IRN) to IPayCreateSenderActCodeActivity.
 */
public class MoneyIPayActivity extends DmtActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "MoneyIPayActivity";
    public EditText inputMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is assigned here, before any of the session reads below.
        session = new SessionManager(getApplicationContext());
        open(R.layout.activity_dmt_form, session.getPrefSettingsIPayName());
        ((TextView) findViewById(R.id.dmt_message)).setText(getString(R.string.dmt_sender_mobile));
        inputMobile = findViewById(R.id.dmt_field1);
        inputMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        inputMobile.setHint(getString(R.string.dmt_sender_mobile));
        // The field is prefilled with the last mobile used, so a repeat check needs just one tap.
        inputMobile.setText(session.getPrefIPayCustomer());
        Button action = findViewById(R.id.dmt_action);
        action.setText(getString(R.string.dmt_check_sender));
        action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            String mobile = BeneForm.text(inputMobile);
            // Any length other than 10, empty included, stops with an error; the phone input type
            // is the only other limit on what can be typed.
            if (mobile.length() != 10) {
                inputMobile.setError(getString(R.string.err_v_msg_numberp));
                inputMobile.requestFocus();
                return;
            }
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // The mobile is stored before the request goes out, so every later iPay screen
                // reads this number even if the reply fails.
                session.setPrefIPayCustomer(mobile);
                progress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.IPAY_MOBILE, mobile);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The handler keeps only the latest listener, so a second tap before a reply
                // replaces this one; progress is hidden in onStatus for every outcome.
                IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.IPAY_REMITTER_DETAILS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String messageCode, String message) {
        try {
            hideProgress();
            // Only an is_verified of exactly "0" leads to the OTP check. Any other value goes to
            // the tabs, including "1" and a value left over from an earlier remitter when the
            // reply carried no is_verified.
            if (messageCode.equals("TXN")) {
                if (session.getPref_IPAY_IS_VERIFIED().equals("0")) {
                    next(IPayCreateSenderIsVerifiedActivity.class);
                } else {
                    next(IPayTabsActivity.class);
                }
            } else if (messageCode.equals("RNF")) {
                // A new remitter: the registration form starts empty, not with the last one's data.
                session.setPref_IPAY_FIRSTNAME("");
                session.setPref_IPAY_LASTNAME("");
                session.setPref_IPAY_PINCODE("");
                session.setPref_IPAY_IS_VERIFIED("0");
                next(IPayCreateSenderActivity.class);
            } else if (messageCode.equals("IRN")) {
                // IRN goes to the act-code screen without clearing the session's remitter fields.
                next(IPayCreateSenderActCodeActivity.class);
            } else {
                // ERROR, ELSE and any unlisted code show the handler's message and keep this
                // screen.
                warning(message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * finish() follows startActivity, so back from the next screen does not return to the mobile
     * form.
     */
    public void next(Class<?> screen) {
        startActivity(new Intent(CONTEXT, screen));
        finish();
        overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
    }
}
