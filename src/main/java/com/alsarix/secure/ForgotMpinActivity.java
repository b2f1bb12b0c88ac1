/*
 * Runs a two-step PIN reset against the server. The send-OTP button posts only the session token.
 * A "PIN" reply reveals the OTP section and shows the server message. The reset button first runs
 * validate(), then posts the token, the OTP and the new PIN. A "PINV" reply clears the form, hides
 * the section again and shows a success dialog whose confirm button closes the screen. online()
 * shows the shared progress dialog before either request is queued, and onStatus hides it for
 * every reply.
 */
package com.alsarix.secure;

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
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Sets a new transaction PIN: RESETPIN_URL sends an OTP ("PIN"), RESETPINVERIFY_URL takes the OTP
 * with the new PIN ("PINV").
 */
public class ForgotMpinActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Written to the Crashlytics log before each recorded exception, so a report shows which
     * screen threw.
     */
    public static final String TAG = "ForgotMpinActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public RequestListener requestListener;
    public EditText inputOTP, inputNewPin, inputConfirmPin;
    public TextView errorinputotp, errorinputNewPin, errorinputConfirmPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on entry because no field needs input until the OTP has been
        // requested.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgotmpin);
        SessionManager sessionManager = new SessionManager(ForgotMpinActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        CONTEXT = ForgotMpinActivity.this;
        // Handed to both request helpers so that their replies come back through onStatus below.
        requestListener = ForgotMpinActivity.this;
        session = new SessionManager(getApplicationContext());
        // The flag is false here, while SettlementActivity passes true for a cancelable dialog, so
        // the user cannot dismiss this one while a request runs.
        pDialog = ScreenUtil.progress(CONTEXT, false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.forgot_pin));

        inputOTP = findViewById(R.id.input_otp);
        inputNewPin = findViewById(R.id.input_new_pin);
        inputConfirmPin = findViewById(R.id.input_confirm_pin);
        errorinputotp = findViewById(R.id.errorinputotp);
        errorinputNewPin = findViewById(R.id.errorinputNewPin);
        errorinputConfirmPin = findViewById(R.id.errorinputConfirmPin);
        findViewById(R.id.btn_send_otp).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Sending the OTP needs no field input, only the session token and the response
            // format.
            if (v.getId() == R.id.btn_send_otp) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // online() has already shown the progress dialog when it returns true; when it
                // returns false it has warned the user and nothing is sent.
                if (online()) {
                    CallPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RESETPIN_URL, params);
                }
            } else if (v.getId() == R.id.btn_reset) {
                // Nothing is sent and no dialog is shown unless all three fields pass.
                if (validate()) {
                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    // The values are trimmed the same way validate() trimmed them, so the server
                    // gets exactly what was checked.
                    params.put(AppConfig.OTP, inputOTP.getText().toString().trim());
                    params.put(AppConfig.PIN, inputNewPin.getText().toString().trim());
                    params.put(AppConfig.FORMAT, AppConfig.JSON);
                    if (online()) {
                        CallPinVerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.RESETPINVERIFY_URL, params);
                    }
                }
            }
        } catch (Exception e) {
            // Hiding the dialog here matters because online() may already have shown it before the
            // request call threw.
            ScreenUtil.hide(pDialog);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Shows the progress dialog when online; offline it warns and nothing is sent. */
    private boolean online() {
        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            ScreenUtil.show(pDialog);
            return true;
        }
        ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
        return false;
    }

    /**
     * Clears all three error labels, then checks the fields in order and stops at the first
     * failure, returning whatever fieldError returns for that field. For example, an empty OTP
     * together with the new PIN "12" shows only the OTP error.
     */
    public boolean validate() {
        String otp = inputOTP.getText().toString().trim();
        String pin = inputNewPin.getText().toString().trim();
        errorinputotp.setVisibility(View.GONE);
        errorinputNewPin.setVisibility(View.GONE);
        errorinputConfirmPin.setVisibility(View.GONE);
        if (otp.isEmpty()) {
            return ScreenUtil.fieldError(this, inputOTP, errorinputotp, R.string.err_msg_otp);
        } else if (!pin.matches("[0-9]{4}")) {
            return ScreenUtil.fieldError(this, inputNewPin, errorinputNewPin, R.string.acc_err_new_pin);
        } else if (!pin.equals(inputConfirmPin.getText().toString().trim())) {
            return ScreenUtil.fieldError(this, inputConfirmPin, errorinputConfirmPin, R.string.acc_err_pin_match);
        }
        return true;
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // The dialog is hidden first so that it goes away for every status, including errors.
            ScreenUtil.hide(pDialog);
            // "PIN" is the reply to the send-OTP call and makes the OTP and new-PIN inputs
            // visible.
            if (status.equals("PIN")) {
                findViewById(R.id.otp_screen).setVisibility(View.VISIBLE);
                // Concatenating with "" means a null message shows as the text "null" instead of
                // throwing.
                Toast.makeText(CONTEXT, "" + message, Toast.LENGTH_LONG).show();
            } else if (status.equals("PINV")) {
                // The fields are cleared so that a later reset on the same screen starts from an
                // empty form.
                inputOTP.setText("");
                inputNewPin.setText("");
                inputConfirmPin.setText("");
                findViewById(R.id.otp_screen).setVisibility(View.GONE);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The screen closes only after the user confirms the success
                                // dialog.
                                finish();
                            }
                        })
                        .show();
            } else {
                // Any other status, including the "ERROR" a request helper may send, is shown as a
                // warning with the server or helper text.
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
