/*
 * Changes the account password from three fields: old, new and confirm. The change button runs
 * validate, which checks the fields in a fixed order and shows one error at a time. Only when it
 * passes does changePassword post the token and the old and new passwords to CHANGEPASSWORD_URL
 * through ChangePasswordRequest. The answer arrives in onStatus, which hides the progress dialog
 * and then either clears the form with a success alert or shows the server's message.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.ChangePasswordRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Old, new and confirm password; the two new ones must match before CHANGEPASSWORD_URL is called.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "ChangePasswordActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public RequestListener requestListener;
    public EditText inputOld, inputNew, inputConfirm;
    public TextView errorinputOld, errorinputNew, errorinputConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_changepassword);
        // The display cutouts use a SessionManager built on the activity, while the token below is
        // read from a second one built on the application context.
        SessionManager sessionManager = new SessionManager(ChangePasswordActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        CONTEXT = ChangePasswordActivity.this;
        // The request reports back through this listener, so the server's answer lands in
        // onStatus.
        requestListener = ChangePasswordActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = ScreenUtil.progress(CONTEXT, false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.Change_pass));

        inputOld = findViewById(R.id.input_old_password);
        inputNew = findViewById(R.id.input_new_password);
        inputConfirm = findViewById(R.id.input_confirm_password);
        errorinputOld = findViewById(R.id.errorinputOld);
        errorinputNew = findViewById(R.id.errorinputNew);
        errorinputConfirm = findViewById(R.id.errorinputConfirm);
        // Only the change button is wired to onClick; the text fields have no listeners of their
        // own.
        findViewById(R.id.btn_change).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Because of the && short-circuit, validate always runs first, and changePassword runs
            // only when validate returns true.
            if (v.getId() == R.id.btn_change && validate()) {
                changePassword();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public boolean validate() {
        String newPassword = inputNew.getText().toString().trim();
        String confirm = inputConfirm.getText().toString().trim();
        // All three error labels are hidden first, so an error left from an earlier tap disappears
        // once its field is fixed.
        errorinputOld.setVisibility(View.GONE);
        errorinputNew.setVisibility(View.GONE);
        errorinputConfirm.setVisibility(View.GONE);
        // The first failing check wins and returns the result of ScreenUtil.fieldError. For
        // example, old "a", new "x1" and confirm "x2" pass the three empty checks and stop at the
        // mismatch, under the confirm field.
        if (inputOld.getText().toString().trim().isEmpty()) {
            return ScreenUtil.fieldError(this, inputOld, errorinputOld, R.string.acc_err_old_password);
        } else if (newPassword.isEmpty()) {
            return ScreenUtil.fieldError(this, inputNew, errorinputNew, R.string.acc_err_new_password);
        } else if (confirm.isEmpty()) {
            return ScreenUtil.fieldError(this, inputConfirm, errorinputConfirm, R.string.acc_err_confirm_password);
        } else if (!newPassword.equals(confirm)) {
            return ScreenUtil.fieldError(this, inputConfirm, errorinputConfirm, R.string.acc_err_password_match);
        }
        return true;
    }

    public void changePassword() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // The confirm field is not sent; it only has to match the new password locally.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OLDPASSWORD, inputOld.getText().toString().trim());
                params.put(AppConfig.NEWPASSWORD, inputNew.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                ChangePasswordRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.CHANGEPASSWORD_URL, params);
            } else {
                // Offline, the dialog has not been shown yet, so only the message appears.
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            // If the request call throws after the dialog was shown, the dialog is hidden here.
            ScreenUtil.hide(pDialog);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            // Only "SUCCESS" clears the three fields; any other status keeps the typed text so the
            // user can correct it and try again.
            if (status.equals("SUCCESS")) {
                inputOld.setText("");
                inputNew.setText("");
                inputConfirm.setText("");
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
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
