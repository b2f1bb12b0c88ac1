/*
 * Takes the OTP for the iPay remitter whose mobile is kept in the session and sends it to
 * IPAY_REMITTER_VALIDATE_URL; a TXN reply marks the remitter verified and moves on. Resending the
 * OTP reuses the registration handler with the name, surname and pincode already stored in the
 * session, so this screen depends on an earlier remitter query or registration having filled them.
 * Both requests read the mobile from the session rather than from a field, so it must be the one
 * that query stored.
 */
package com.alsarix.ipaydmr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.dmt.BeneForm;
import com.alsarix.dmt.DmtActivity;
import com.alsarix.ipaydmr.ipayrequestmanager.IPayRemitterRegistrationRequest;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The OTP check of a registered but not verified iPay remitter: the OTP goes to
 * IPAY_REMITTER_VALIDATE_URL; a verified remitter goes on to IPayTabsActivity. The OTP can be sent
 * again through the registration path (IPAY_REMITTER_RESENDOTP_URL).
 */
public class IPayCreateSenderIsVerifiedActivity extends DmtActivity implements View.OnClickListener {
    public static final String TAG = "IPayCreateSenderIsVerifiedActivity";
    public EditText inputOtp;
    public Button verify, resend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message shows the session's iPay customer after AppConfig.PLUS_NINEONE, which is the
        // same mobile sent in both requests below.
        open(R.layout.activity_dmt_form, getString(R.string.dmt_verify_sender));
        ((TextView) findViewById(R.id.dmt_message)).setText(getString(R.string.dmt_otp_sent)
                + "\n" + AppConfig.PLUS_NINEONE + session.getPrefIPayCustomer());
        inputOtp = findViewById(R.id.dmt_field1);
        inputOtp.setHint(getString(R.string.dmt_otp));
        verify = findViewById(R.id.dmt_action);
        verify.setText(getString(R.string.dmt_verify));
        verify.setOnClickListener(this);
        // The shared form's second button becomes the resend action and is made visible for this
        // screen.
        resend = findViewById(R.id.dmt_action2);
        resend.setText(getString(R.string.dmt_resend));
        resend.setVisibility(View.VISIBLE);
        resend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An exception in either branch is only logged to Crashlytics, so a failed tap leaves the
        // screen as it was.
        try {
            if (v == verify) {
                String otp = BeneForm.text(inputOtp);
                // Only an empty OTP is stopped here; its length and format are left for the server
                // to judge.
                if (otp.isEmpty()) {
                    inputOtp.setError(getString(R.string.err_msg_otp));
                    inputOtp.requestFocus();
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.IPAY_MOBILE, session.getPrefIPayCustomer());
                params.put(AppConfig.IPAY_OTP, otp);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                send(AppConfig.IPAY_REMITTER_VALIDATE_URL, params, new RequestListener() {
                    @Override
                    public void onStatus(String status, String body) {
                        // The verified flag is set to "1" before leaving, so MoneyIPayActivity's
                        // next check of is_verified goes straight to IPayTabsActivity, and
                        // finish() keeps the OTP screen off the back stack. Any other status shows
                        // the reply body and leaves the screen open for another try.
                        if (status.equals("TXN")) {
                            session.setPref_IPAY_IS_VERIFIED("1");
                            startActivity(new Intent(CONTEXT, IPayTabsActivity.class));
                            finish();
                            overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else {
                            warning(body);
                        }
                    }
                });
            } else if (v == resend) {
                resendOtp();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The network is checked before the progress indicator is shown, so the early return needs no
     * hideProgress; whatever registration fields the session holds, empty ones included, are sent
     * as they are.
     */
    public void resendOtp() {
        if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
            return;
        }
        progress();
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.IPAY_MOBILE, session.getPrefIPayCustomer());
        params.put(AppConfig.IPAY_NAME, session.getPref_IPAY_FIRSTNAME());
        params.put(AppConfig.IPAY_PINCODE, session.getPref_IPAY_PINCODE());
        params.put(AppConfig.IPAY_SURNAME, session.getPref_IPAY_LASTNAME());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // The process-wide handler keeps only its latest listener. hideProgress runs for every
        // status, and only TXN11 counts as the OTP being sent again; ERROR, ELSE and any other
        // code from the handler end up as a warning.
        IPayRemitterRegistrationRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
            @Override
            public void onStatus(String status, String message) {
                hideProgress();
                if (status.equals("TXN11")) {
                    success(getString(R.string.success), message);
                } else {
                    warning(message);
                }
            }
        }, AppConfig.IPAY_REMITTER_RESENDOTP_URL, params);
    }
}
