/*
 * Runs a two-step form for a customer's mobile number: first request an OTP, then send the OTP
 * back. Both buttons pass through validateMobile and then send. send records the target URL in
 * STEP before posting through the JioBookingRequest singleton. onStatus compares STEP to tell a
 * successful OTP request, which reveals the OTP section, from a successful validation, which
 * clears the form and shows a success dialog. STEP is overwritten on every send, so a reply is
 * always read against the most recent step sent.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.JioBookingRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * JioPhone booking for a customer's mobile number: an OTP requested at USER_JIOPHONE_REQ_OTP_URL,
 * then validated at USER_JIOPHONEVALIDATE_OTP_URL.
 */
public class JioBookingActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "JioBookingActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public RequestListener requestListener;
    /** Which call the next onStatus answers: USER_JIOPHONE_REQ_OTP_URL or USER_JIOPHONEVALIDATE_OTP_URL. */
    public String STEP = "";
    public EditText inputMobile, inputOTP;
    public TextView errorinputMobile, errorinputotp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_jiobooking);
        // The activity context is used for the cutout handling, while the session field below is
        // built on the application context and supplies the API token.
        SessionManager sessionManager = new SessionManager(JioBookingActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        CONTEXT = JioBookingActivity.this;
        // This is the listener handed to every JioBookingRequest call, so all replies reach
        // onStatus.
        requestListener = JioBookingActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = ScreenUtil.progress(CONTEXT, false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.acc_jio_title));

        inputMobile = findViewById(R.id.input_mobile);
        inputOTP = findViewById(R.id.input_otp);
        errorinputMobile = findViewById(R.id.errorinputMobile);
        errorinputotp = findViewById(R.id.errorinputotp);
        // Both buttons share onClick, which tells them apart by view id.
        findViewById(R.id.btn_request_otp).setOnClickListener(this);
        findViewById(R.id.btn_validate_otp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_request_otp) {
                if (validateMobile()) {
                    // A null OTP tells send to leave the OTP parameter out on the request step.
                    send(AppConfig.USER_JIOPHONE_REQ_OTP_URL, null);
                }
            } else if (v.getId() == R.id.btn_validate_otp) {
                // Validation re-checks the mobile number, because send reads it again from the
                // field.
                if (validateMobile()) {
                    // The OTP is only checked for being non-empty; no length or digit rule is
                    // applied here.
                    if (inputOTP.getText().toString().trim().isEmpty()) {
                        ScreenUtil.fieldError(this, inputOTP, errorinputotp, getString(R.string.err_msg_otp));
                    } else {
                        errorinputotp.setVisibility(View.GONE);
                        send(AppConfig.USER_JIOPHONEVALIDATE_OTP_URL, inputOTP.getText().toString().trim());
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Passes only exactly ten ASCII digits after trimming. For example, " 0123456789 " passes,
     * while "+910123456789" and "01234 56789" fail. On a failure it returns whatever fieldError
     * returns, and onClick takes that value as the result.
     */
    public boolean validateMobile() {
        String mobile = inputMobile.getText().toString().trim();
        if (mobile.isEmpty()) {
            return ScreenUtil.fieldError(this, inputMobile, errorinputMobile, getString(R.string.err_msg_numberp));
        } else if (!mobile.matches("[0-9]{10}")) {
            return ScreenUtil.fieldError(this, inputMobile, errorinputMobile, getString(R.string.err_v_msg_usernamep));
        }
        errorinputMobile.setVisibility(View.GONE);
        return true;
    }

    public void send(String url, String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The number is read from the field at send time, so editing it between the two
                // steps sends the new number with the OTP.
                params.put(AppConfig.MOBILE, inputMobile.getText().toString().trim());
                if (otp != null) {
                    params.put(AppConfig.OTP, otp);
                }
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // STEP is set before the request goes out, so onStatus sees the right step even if
                // the listener is called before serverRequest returns.
                STEP = url;
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                JioBookingRequest.getInstance(CONTEXT).serverRequest(requestListener, url, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            // Hides the dialog in case the exception came after it was shown.
            ScreenUtil.hide(pDialog);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            // Success on the request step reveals the OTP section and clears any earlier OTP.
            // Concatenating with "" turns a null message into the text "null" rather than passing
            // null to the Toast.
            if (status.equals("SUCCESS") && STEP.equals(AppConfig.USER_JIOPHONE_REQ_OTP_URL)) {
                findViewById(R.id.otp_screen).setVisibility(View.VISIBLE);
                inputOTP.setText("");
                Toast.makeText(CONTEXT, "" + message, Toast.LENGTH_LONG).show();
            } else if (status.equals("SUCCESS")) {
                findViewById(R.id.otp_screen).setVisibility(View.GONE);
                inputOTP.setText("");
                inputMobile.setText("");
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else {
                // A failure on either step leaves both fields and the OTP section as they were.
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
