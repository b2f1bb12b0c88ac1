/*
 * Runs the payment step after a recharge form. onCreate copies the caller's extras into the
 * display strings and into RECHARGE. Pay checks that a PIN was entered, and verifyPin shows the
 * progress dialog and posts the PIN for checking. A "PINV" reply in onStatus sends the recharge
 * with the same PIN, and the dialog stays up throughout. onRecharge then hides the dialog, chooses
 * the result dialog's look from the recharge status, reports the outcome to AppConfig.MPIN when
 * that is set, and closes the screen once the user confirms.
 */
package com.alsarix.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RechargeListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.RechargeBean;
import com.alsarix.requestmanager.RechargeRequest;
import com.alsarix.utils.ImageUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Asks for the transaction PIN of a recharge the caller hands over in its extras (type, mn, op,
 * amt, custmn, field1..field10, OPICON, text, viewbilldata), checks it at VERIFYPIN_URL, sends the
 * recharge, shows its result and tells the caller through AppConfig.MPIN.
 */
public class TransactionPinActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, RechargeListener {
    public static final String TAG = "TransactionPinActivity";
    /**
     * Only these keys are copied from the extras into RECHARGE and so sent with the recharge;
     * type, text and the icon serve only the display.
     */
    public static final String[] FIELDS = {AppConfig.MN, AppConfig.OP, AppConfig.AMT, AppConfig.CUSTMN,
            AppConfig.FIELD1, AppConfig.FIELD2, AppConfig.FIELD3, AppConfig.FIELD4, AppConfig.FIELD5,
            AppConfig.FIELD6, AppConfig.FIELD7, AppConfig.FIELD8, AppConfig.FIELD9, AppConfig.FIELD10,
            AppConfig.VIEWBILLDATA};
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    /**
     * Empty defaults let the length checks in onCreate run even when no extras arrive.
     */
    public String TYPE = "", TEXT = "", OPICON = "";
    /**
     * Holds only the FIELDS keys that the caller supplied, and is also the map passed to the MPIN
     * listener.
     */
    public Map<String, String> RECHARGE = new HashMap<>();
    public EditText inputPin;
    public TextView errorinputPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard opens at once because the PIN is the only input on this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_transactionpin);
        SessionManager sessionManager = new SessionManager(TransactionPinActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        CONTEXT = TransactionPinActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable: it is dismissed only through hideDialog, once a reply, a failure or an
        // exception arrives.
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.acc_transaction_pin));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The two-argument getString returns "" when the key is missing or null, so TYPE,
                // TEXT and OPICON are never null after this.
                TYPE = bundle.getString(AppConfig.TYPE, "");
                TEXT = bundle.getString(AppConfig.TEXT, "");
                OPICON = bundle.getString(AppConfig.OPICON, "");
                for (String key : FIELDS) {
                    // Missing keys are skipped, so RECHARGE never holds null values and never
                    // sends absent fields.
                    if (bundle.getString(key) != null) {
                        RECHARGE.put(key, bundle.getString(key));
                    }
                }
            }
            if (TYPE.length() > 0) {
                // For example, a TYPE of "Mobile" gives the title "Mobile - " followed by the
                // transaction-PIN title.
                toolbar.setTitle(TYPE + " - " + getString(R.string.acc_transaction_pin));
            }
            ((TextView) findViewById(R.id.pin_summary)).setText(TEXT);
            // The operator icon is loaded only when one was passed.
            if (OPICON != null && OPICON.length() > 0) {
                ImageUtil.displayImage((ImageView) findViewById(R.id.op_icon), OPICON, null);
            }
        } catch (Exception e) {
            // A failure while reading the extras is logged only; the PIN input and the pay button
            // below are still wired.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        inputPin = findViewById(R.id.input_pin);
        errorinputPin = findViewById(R.id.errorinputPin);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_pay) {
                // Only emptiness is checked here; whether the PIN is correct is decided by the
                // server in verifyPin.
                if (inputPin.getText().toString().trim().isEmpty()) {
                    errorinputPin.setText(getString(R.string.acc_err_pin));
                    errorinputPin.setVisibility(View.VISIBLE);
                    inputPin.requestFocus();
                } else {
                    errorinputPin.setVisibility(View.GONE);
                    verifyPin(inputPin.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Checks the PIN with the server; "PINV" in onStatus means it was accepted. */
    public void verifyPin(String pin) {
        try {
            // When offline, a warning is shown and neither the dialog nor the request is started.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.PIN, pin);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // The dialog shown here stays up across both the verify call and the recharge
                // call, and is hidden in onStatus's failure branch or in onRecharge.
                showDialog();
                CallPinVerifyRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.VERIFYPIN_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            hideDialog();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            if (status.equals("PINV")) {
                // A copy is used so that the token, PIN and format are not added to RECHARGE,
                // which is handed to the MPIN listener later.
                Map<String, String> params = new HashMap<>(RECHARGE);
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The PIN is read again from the field, trimmed as it was for verifyPin.
                params.put(AppConfig.PIN, inputPin.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The progress dialog is left showing while the recharge runs.
                RechargeRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.RECHARGE_URL, params);
            } else {
                // On any other status the PIN is cleared and the message shown, so the user can
                // enter the PIN again and retry.
                hideDialog();
                inputPin.setText("");
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            hideDialog();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRecharge(String status, String message, RechargeBean bean) {
        try {
            hideDialog();
            int type;
            String title;
            String text;
            // The recharge status chooses the icon. SUCCESS and PENDING show success, FAILED and
            // REFUND show an error, and anything else shows a warning. For example, a bean with
            // status "PENDING" gives a success dialog titled "PENDING" with the bean's remark as
            // the text.
            if (status.equals("RECHARGE") && bean != null) {
                title = bean.getStatus();
                text = bean.getRemark();
                if (title.equals("SUCCESS") || title.equals("PENDING")) {
                    type = SweetAlertDialog.SUCCESS_TYPE;
                } else if (title.equals("FAILED") || title.equals("REFUND")) {
                    type = SweetAlertDialog.ERROR_TYPE;
                } else {
                    type = SweetAlertDialog.WARNING_TYPE;
                }
            } else if (status.equals("ERROR")) {
                // A failed request that reports "ERROR" gets the generic oops title with the
                // helper's message.
                type = SweetAlertDialog.WARNING_TYPE;
                title = getString(R.string.oops);
                text = message;
            } else {
                type = SweetAlertDialog.WARNING_TYPE;
                // Any other status is shown as the title itself, with the message beneath it.
                title = status;
                text = message;
            }
            // The listener is told of every outcome, errors included, with the raw status, the MN
            // value and the recharge fields, before the result dialog appears.
            PinListener listener = AppConfig.MPIN;
            if (listener != null) {
                listener.PinAuth(session, RECHARGE.get(AppConfig.MN), status, RECHARGE);
            }
            // Confirming the result dialog closes the screen whatever the outcome.
            new SweetAlertDialog(CONTEXT, type)
                    .setTitleText(title)
                    .setContentText(text)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    })
                    .show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Guarded so that a second show call does nothing while the dialog is already visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so that it is harmless when the dialog was never shown, as in the offline path.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
