/*
 * Logs the user in with a user id and password, adds a second pass with an OTP when the server
 * replies "LOGINOTP", and can ask for a password reset. The login and verify buttons both call
 * userLogin, differing only in the URL and in whether an OTP is attached. LoginRequest reports
 * back to onStatus, which routes to the next screen, reveals the OTP section, or shows the error.
 * Forgot password uses its own anonymous listener, so its reply never goes through the routing in
 * onStatus. Empty fields are caught by validate, which shows the error and focuses the field.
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
import android.widget.CheckBox;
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
import com.alsarix.requestmanager.ForgotRequest;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Login with user id and password, the OTP step the server may ask for, "keep me logged in" and
 * forgot password. A successful login routes as the splash does.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "LoginActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public RequestListener requestListener;
    public EditText inputUserid, inputPassword, inputOTP;
    public TextView errorinputUserid, errorinputPassword, errorinputotp, otpMessage;
    public CheckBox keepLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);
        SessionManager sessionManager = new SessionManager(LoginActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        CONTEXT = LoginActivity.this;
        requestListener = LoginActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = ScreenUtil.progress(CONTEXT, false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.acc_login));

        inputUserid = findViewById(R.id.input_userid);
        inputPassword = findViewById(R.id.input_password);
        inputOTP = findViewById(R.id.input_otp);
        errorinputUserid = findViewById(R.id.errorinputUserid);
        errorinputPassword = findViewById(R.id.errorinputPassword);
        errorinputotp = findViewById(R.id.errorinputotp);
        otpMessage = findViewById(R.id.otp_message);
        keepLogin = findViewById(R.id.keep_login);
        // Pre-fills the user id with the stored user name.
        inputUserid.setText(session.getUSER_NAME());

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
        findViewById(R.id.forgot_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_login) {
                // && stops at the first empty field, so with both fields empty only the user id
                // error is shown and focused.
                if (validateUserid() && validatePassword()) {
                    userLogin(AppConfig.USER_LOGIN_URL, null);
                }
            } else if (v.getId() == R.id.btn_verify) {
                // Verify checks the id and password again because userLogin resends them together
                // with the OTP.
                if (validateUserid() && validatePassword() && validateOtp()) {
                    userLogin(AppConfig.USER_LOGIN_OTP_URL, inputOTP.getText().toString().trim());
                }
            } else if (v.getId() == R.id.forgot_password) {
                // A reset needs only the user id.
                if (validateUserid()) {
                    forgotPassword();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public boolean validateUserid() {
        return validate(inputUserid, errorinputUserid, R.string.acc_err_user_id);
    }

    public boolean validatePassword() {
        return validate(inputPassword, errorinputPassword, R.string.acc_err_password);
    }

    public boolean validateOtp() {
        return validate(inputOTP, errorinputotp, R.string.err_msg_otp);
    }

    /**
     * Any text that is non-empty after trimming passes, with no format rule. On failure the
     * message is set, the error is shown and the field is focused.
     */
    private boolean validate(EditText input, TextView error, int message) {
        if (input.getText().toString().trim().isEmpty()) {
            error.setText(getString(message));
            error.setVisibility(View.VISIBLE);
            requestFocus(input);
            return false;
        }
        error.setVisibility(View.GONE);
        return true;
    }

    private void requestFocus(View view) {
        // Only when the view actually takes focus is the window switched to always-visible soft
        // input. That mode then stays set for the window afterwards.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the credentials (and the OTP on the OTP step) through LoginRequest. The device id is
     * stored first, as the splash builds it, so a kept login signs in by itself on the next start.
     */
    public void userLogin(String url, String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                String userid = inputUserid.getText().toString().trim();
                // The device id is the user id followed by session.getID(): for user "ab12" and id
                // "X7" it is "ab12X7".
                session.setDeviceID(userid + session.getID());
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.UID, userid);
                params.put(AppConfig.PWD, inputPassword.getText().toString().trim());
                // The IP parameter carries the device id that was just stored.
                params.put(AppConfig.IP, session.getDeviceID());
                params.put(AppConfig.REG, session.getRegID());
                if (otp != null) {
                    params.put(AppConfig.OTP, otp);
                }
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                // The keep-login checkbox is read at the moment of sending, so ticking it after
                // the first step still counts on the OTP step.
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, userid, "0", keepLogin.isChecked(), url, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            ScreenUtil.hide(pDialog);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void forgotPassword() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.UID, inputUserid.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                ForgotRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                    @Override
                    public void onStatus(String status, String message) {
                        ScreenUtil.hide(pDialog);
                        // Both the dialog type and the title follow the status: "SUCCESS" gives a
                        // success dialog, and anything else gives a warning with the oops title.
                        // The server's message is the body in both cases.
                        new SweetAlertDialog(CONTEXT, status.equals("SUCCESS") ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(status.equals("SUCCESS") ? getString(R.string.success) : getString(R.string.oops))
                                .setContentText(message)
                                .show();
                    }
                }, AppConfig.USER_PASSWORD_FORGOT_URL, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            ScreenUtil.hide(pDialog);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            if (status.equals("SUCCESS")) {
                Intent intent;
                // The profile screen opens, with PANCARD_NO set to true, only when the GST check
                // setting is "true" and both the stored Aadhaar and PAN are empty. For example,
                // "true" with an empty Aadhaar but a stored PAN goes to CustomViewActivity
                // instead.
                if (session.getPrefSettingsCheckgst().equals("true")
                        && session.getPrefAadhaarNumber().length() < 1 && session.getPrefPanCard().length() < 1) {
                    intent = new Intent(CONTEXT, ProfileActivity.class);
                    intent.putExtra(AppConfig.PANCARD_NO, true);
                } else {
                    intent = new Intent(CONTEXT, CustomViewActivity.class);
                }
                startActivity(intent);
                // Finishing removes login from the back stack. The transition call after it sets
                // the animation for this switch, and the cast holds because CONTEXT is this
                // activity.
                finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("LOGINOTP")) {
                // The OTP section appears with the server's text, cleared of any earlier OTP and
                // focused, so the user can then tap verify.
                findViewById(R.id.otp_screen).setVisibility(View.VISIBLE);
                otpMessage.setText(message);
                inputOTP.setText("");
                requestFocus(inputOTP);
            } else {
                // Any other status leaves the fields as they are and shows the message.
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
