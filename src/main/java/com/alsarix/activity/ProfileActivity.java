/*
 * Shows the user's details stored in the session as "label : value" lines. When the PANCARD_NO
 * boolean extra is true, it also shows a form prefilled with the stored Aadhaar and PAN numbers.
 * The update button runs validateAadhaar and then validatePan, and only if both pass does
 * updateProfile post the values with the API token through ProfileUpdateRequest, with this
 * activity as its RequestListener. onStatus hides the progress dialog; "SUCCESS" shows an alert
 * whose confirm button opens CustomViewActivity and closes this screen, and any other status shows
 * the message as an error.
 */
package com.alsarix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.ProfileUpdateRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The user's details from the session. Opened with the boolean extra "pancard" it also asks for
 * the PAN and Aadhaar numbers, saves them and goes on to the home screen.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "ProfileActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public RequestListener requestListener;
    /**
     * False unless the intent sets it, and only then is the PAN and Aadhaar form made visible.
     */
    public boolean PANCARD = false;
    public EditText inputAadhaar, inputPan;
    public TextView errorinputAadhaar, errorinputPan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_profile);
        SessionManager sessionManager = new SessionManager(ProfileActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        CONTEXT = ProfileActivity.this;
        requestListener = ProfileActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = ScreenUtil.progress(CONTEXT, false);
        // The same key names the intent extra here and the PAN request parameter in updateProfile.
        PANCARD = getIntent().getBooleanExtra(AppConfig.PANCARD_NO, false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.user_profile));

        // All rows share one try, so an exception on one row leaves every later row without its
        // value.
        try {
            show(R.id.profile_name, R.string.acc_name, session.getUSER_FIRST() + " " + session.getUSER_LAST());
            show(R.id.profile_outlet, R.string.acc_outlet, session.getUSER_OUTLETNAME());
            show(R.id.profile_mobile, R.string.acc_mobile, session.getUSER_NAME());
            show(R.id.profile_email, R.string.acc_email, session.getUSER_EMAIL());
            show(R.id.profile_dob, R.string.acc_dob, session.getUSER_DBO());
            show(R.id.profile_role, R.string.acc_role, session.getUSER_ROLE());
            show(R.id.profile_aadhaar, R.string.acc_aadhaar, session.getPrefAadhaarNumber());
            show(R.id.profile_pan, R.string.acc_pancard, session.getPrefPanCard());
            show(R.id.profile_kyc, R.string.acc_kyc_status, session.getKycStatus());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        inputAadhaar = findViewById(R.id.input_aadhaar);
        inputPan = findViewById(R.id.input_pan);
        errorinputAadhaar = findViewById(R.id.errorinputAadhaar);
        errorinputPan = findViewById(R.id.errorinputPan);
        if (PANCARD) {
            findViewById(R.id.pan_screen).setVisibility(View.VISIBLE);
            inputAadhaar.setText(session.getPrefAadhaarNumber());
            inputPan.setText(session.getPrefPanCard());
        }
        // The listener is attached whether or not the form was made visible.
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    /**
     * Joins the label and the value with " : "; a null value from the session shows as the text
     * "null".
     */
    private void show(int id, int label, String value) {
        ((TextView) findViewById(id)).setText(getString(label) + " : " + value);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_update) {
                // Short-circuiting means the PAN error only appears once the Aadhaar number
                // passes.
                if (validateAadhaar() && validatePan()) {
                    updateProfile();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public boolean validateAadhaar() {
        String aadhaar = inputAadhaar.getText().toString().trim();
        // Only the ends are trimmed, so the match needs exactly 12 digits with no inner spaces:
        // "123456789012" passes, "1234 5678 9012" fails.
        if (aadhaar.isEmpty()) {
            return ScreenUtil.fieldError(this, inputAadhaar, errorinputAadhaar, R.string.err_msg_kyc_aadhaar);
        } else if (!aadhaar.matches("[0-9]{12}")) {
            return ScreenUtil.fieldError(this, inputAadhaar, errorinputAadhaar, R.string.err_msg_kyc_valid_aadhaar);
        }
        errorinputAadhaar.setVisibility(View.GONE);
        return true;
    }

    public boolean validatePan() {
        // The text is upper-cased before matching, so "abcde1234f" passes the five-letters,
        // four-digits, one-letter pattern.
        String pan = inputPan.getText().toString().trim().toUpperCase();
        if (pan.isEmpty()) {
            return ScreenUtil.fieldError(this, inputPan, errorinputPan, R.string.err_msg_kyc_pan);
        } else if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            return ScreenUtil.fieldError(this, inputPan, errorinputPan, R.string.err_msg_kyc_valid_pan);
        }
        errorinputPan.setVisibility(View.GONE);
        return true;
    }

    public void updateProfile() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The values are trimmed, and the PAN upper-cased, the same way the validators
                // read them, so the server gets the text that was checked.
                params.put(AppConfig.AADHAAR_NUMBER, inputAadhaar.getText().toString().trim());
                params.put(AppConfig.PANCARD_NO, inputPan.getText().toString().trim().toUpperCase());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                ProfileUpdateRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_UPDATE_URL, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            // Hides the dialog in case the exception came after it was shown, so it is not left on
            // screen.
            ScreenUtil.hide(pDialog);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            // Only the exact status "SUCCESS" counts; any other value shows the server message in
            // the oops dialog.
            if (status.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                startActivity(new Intent(CONTEXT, CustomViewActivity.class));
                                // Finishing after starting the next screen takes this one off the
                                // back stack, so back does not return to the form.
                                finish();
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        })
                        .show();
            } else {
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
