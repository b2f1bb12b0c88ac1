/*
 * Runs a two-step server exchange that turns the user's PIN setting on or off: a first request to
 * an enable or disable endpoint, then a second one that submits an OTP. Both steps pick their
 * endpoint from SETTING_RESPONSE.isEnablepin(), which is read from the session once in onCreate.
 * Every reply comes back through onStatus and is routed by its id: "PIN" opens the OTP panel,
 * "PINV" reports success and asks for settings again, "SET" redraws the switch and notifies a
 * registered PinListener, and any other id reverts the switch. A shared non-cancelable progress
 * dialog covers both PIN requests until onStatus closes it.
 */
package com.alsarix.secure;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.Setting;
import com.alsarix.requestmanager.SettingsRequest;
import com.github.angads25.toggle.widget.LabeledSwitch;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity is both the click listener for the two buttons and the RequestListener passed to
 * every request, so all server replies land in onStatus on this instance.
 */
public class PinEnableDisActivity
        extends AppCompatActivity
        implements View.OnClickListener, RequestListener {
    public static final String TAG = "PinEnableDisActivity";
    public static long BACK_PRESS;
    /**
     * One dialog is reused by both PIN requests, so showDialog and hideDialog check isShowing
     * instead of creating new ones.
     */
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public RequestListener requestListener;
    public SessionManager session;
    /**
     * Snapshot taken in onCreate; the switch itself is never read back, so endpoint choice and
     * every revert of the switch rely on this object alone.
     */
    public Setting SETTING_RESPONSE;
    public EditText inputOTP;
    public TextView errorinputotp;
    public Button btn_verify;
    public LabeledSwitch labeledSwitch;

    @Override
    @SuppressLint({"SetTextI18n", "WrongConstant"})
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocus switches the window to always-visible only
        // after a failed OTP check.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_pinenabledis);
        CONTEXT = PinEnableDisActivity.this;
        requestListener = PinEnableDisActivity.this;
        session = new SessionManager(getApplicationContext());
        SETTING_RESPONSE = session.SETTINGS_RESPONSE();
        // Not cancelable, so only hideDialog, called at the start of onStatus, can close it once a
        // request starts.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.enable_disable));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((Activity) CONTEXT).finish();
            }
        });
        labeledSwitch = findViewById(R.id.switch_btn);
        // Only the label for the current state is set, so the other label keeps whatever the
        // layout gave it.
        if (SETTING_RESPONSE.isEnablepin()) {
            labeledSwitch.setLabelOn("ON");
            labeledSwitch.setOn(true);
        } else {
            labeledSwitch.setLabelOff("OFF");
            labeledSwitch.setOn(false);
        }
        labeledSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The switch is flipped before the user confirms. Cancel flips it back from
                // SETTING_RESPONSE, and confirm leaves it flipped while the request runs; a failed
                // reply flips it back in onStatus.
                if (SETTING_RESPONSE.isEnablepin()) {
                    labeledSwitch.setLabelOff("OFF");
                    labeledSwitch.setOn(false);
                    // Only disabling asks for confirmation; the else branch enables at once with
                    // no dialog.
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.are))
                            .setContentText(CONTEXT.getResources().getString(R.string.pin_disable))
                            .setCancelText(CONTEXT.getResources().getString(R.string.cancel))
                            .setConfirmText(CONTEXT.getResources().getString(R.string.Continue))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // This branch runs only when isEnablepin() was true and
                                    // nothing in this class reassigns SETTING_RESPONSE, so cancel
                                    // takes the ON path and restores the switch.
                                    if (SETTING_RESPONSE.isEnablepin()) {
                                        labeledSwitch.setLabelOn("ON");
                                        labeledSwitch.setOn(true);
                                    } else {
                                        labeledSwitch.setLabelOff("OFF");
                                        labeledSwitch.setOn(false);
                                    }

                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // Sends the disable request because isEnablepin() is still
                                    // true when enable_disable_pin reads it.
                                    enable_disable_pin();
                                }
                            })
                            .show();
                } else {
                    // Enabling goes straight to the first-step request; a failed reply reverts the
                    // switch in onStatus.
                    labeledSwitch.setLabelOn("ON");
                    labeledSwitch.setOn(true);
                    enable_disable_pin();
                }
            }
        });
        btn_verify = findViewById(R.id.btn_verify);
        // The button text is set once here from the loaded setting and is not changed by later
        // replies in this class.
        if (SETTING_RESPONSE.isEnablepin()) {
            btn_verify.setText(getString(R.string.disable_pin));
        } else {
            btn_verify.setText(getString(R.string.enable_pin));
        }
        inputOTP = findViewById(R.id.input_otp);
        errorinputotp = findViewById(R.id.errorinputotp);
        // btn_en_dis runs the same first-step request as the switch, while btn_verify submits the
        // typed OTP.
        findViewById(R.id.btn_en_dis).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception from either path is logged to Crashlytics and logcat and then swallowed,
        // so the click simply does nothing further.
        try {
            if (v.getId() == R.id.btn_en_dis) {
                enable_disable_pin();
            } else if (v.getId() == R.id.btn_verify) {
                // The OTP is trimmed both for the check and for sending, so " 1234 " is sent as
                // "1234" and "   " is rejected.
                if (validateOtp()) {
                    verifypin(inputOTP.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Returns true only for non-blank input; on blank input it shows the error text, focuses the
     * field and returns false, and an exception also yields false.
     */
    private boolean validateOtp() {
        try {
            if (inputOTP.getText().toString().trim().isEmpty()) {
                errorinputotp.setText(getString(R.string.err_msg_otp));
                errorinputotp.setVisibility(View.VISIBLE);
                requestFocus(inputOTP);
                return false;
            } else {
                errorinputotp.setVisibility(View.GONE);

            }

            return true;
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The keyboard is forced visible only if the field actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Endpoint follows the stored setting: isEnablepin() true sends to DISABLEPIN_URL, false to
     * ENABLEPIN_URL, with only the API token and format as parameters. Without a network it shows
     * a warning and never opens the progress dialog.
     */
    public final void enable_disable_pin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> hashMapForURL = new HashMap<>();
                hashMapForURL.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                hashMapForURL.put(AppConfig.FORMAT, AppConfig.JSON);
                if (SETTING_RESPONSE.isEnablepin()) {
                    CallPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DISABLEPIN_URL, hashMapForURL);
                } else {
                    CallPinRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.ENABLEPIN_URL, hashMapForURL);
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Same endpoint rule as enable_disable_pin but for the verify step: true goes to
     * DISABLEPINVERIFY_URL and false to ENABLEPINVERIFY_URL, with the OTP added under the key
     * "otp".
     */
    private void verifypin(String otp) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> hashMapForURL = new HashMap<>();
                hashMapForURL.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                hashMapForURL.put("otp", otp);
                hashMapForURL.put(AppConfig.FORMAT, AppConfig.JSON);
                if (SETTING_RESPONSE.isEnablepin()) {
                    CallPinVerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.DISABLEPINVERIFY_URL, hashMapForURL);
                } else {
                    CallPinVerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.ENABLEPINVERIFY_URL, hashMapForURL);
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Unlike the PIN requests this one opens no progress dialog; the hideDialog call in onStatus
     * is still harmless because it checks isShowing first.
     */
    private void userSettings() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> hashMapForURL = new HashMap<>();
                hashMapForURL.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                hashMapForURL.put(AppConfig.FORMAT, AppConfig.JSON);
                SettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, hashMapForURL);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }
    }

    @Override
    public void onStatus(String id, String message) {
        try {
            // Closing the dialog first means it goes away for every id, success or failure.
            hideDialog();
            if (id.equals("PIN")) {
                // The OTP panel appears only after the first step succeeds, and the server message
                // is shown as a toast.
                findViewById(R.id.otp_screen).setVisibility(View.VISIBLE);

                Toast.makeText(CONTEXT, "" + message, Toast.LENGTH_LONG).show();
            } else if (id.equals("PINV")) {

                // After a verified OTP the panel is hidden and cleared, then userSettings sends
                // another request whose reply also arrives in this method.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success)).setContentText(message).show();
                findViewById(R.id.otp_screen).setVisibility(View.GONE);
                inputOTP.setText("");
                userSettings();

            } else if (id.equals("SET")) {
                // Redraws the switch from SETTING_RESPONSE; no line in this class assigns a new
                // value to that field.
                findViewById(R.id.otp_screen).setVisibility(View.GONE);
                if (SETTING_RESPONSE.isEnablepin()) {
                    labeledSwitch.setLabelOn("ON");
                    labeledSwitch.setOn(true);
                } else {
                    labeledSwitch.setLabelOff("OFF");
                    labeledSwitch.setOn(false);
                }
                findViewById(R.id.otp_screen).setVisibility(View.GONE);
                // REFRESH_ENABLE_DISABLE is a static hook in AppConfig that may be unset, hence
                // the null check; it gets empty strings and a null map.
                PinListener listener = AppConfig.REFRESH_ENABLE_DISABLE;
                if (listener != null) {
                    listener.PinAuth(session, "", "", null);
                }

            } else {
                // Any unknown id is treated as a failure. The OTP field is cleared so a stale code
                // is not resent, and the switch goes back to the stored setting.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
                inputOTP.setText("");
                if (SETTING_RESPONSE.isEnablepin()) {
                    labeledSwitch.setLabelOn("ON");
                    labeledSwitch.setOn(true);
                } else {
                    labeledSwitch.setLabelOff("OFF");
                    labeledSwitch.setOn(false);
                }

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("Exception", " == " + e);
        }

    }

    /**
     * Called before each PIN request; the guard keeps a second show from stacking on an open
     * dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call when nothing is showing, which happens after the settings request.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // finish is called on the same activity after the default back handling.
        super.onBackPressed();
        ((Activity) CONTEXT).finish();
    }

}
