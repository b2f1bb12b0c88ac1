/*
 * Refund screen for one transaction, built in code rather than from a layout. onCreate reads the
 * tid and txn extras and lays out a toolbar, the transaction line, an OTP field and two buttons.
 * onClick builds the request for the button pressed, and send records which call it is in CALL
 * before queuing it. The activity is both its own Volley listener and its own RequestListener.
 * onResponse and onErrorResponse reduce the outcome to a status and a message, and onStatus reads
 * CALL to decide whether a success closes the screen.
 */
package com.alsarix.eko;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Refund of a failed EKO transfer, opened from a transfer row with extras tid and txn. The refund
 * needs the OTP the customer received: "Resend OTP" asks for it again (RESEND_REFUND_OTP_URL),
 * "Refund" sends it with the transaction id (REFUND_URL). A refund that succeeds closes the screen.
 */
public class ResendRf extends AppCompatActivity implements View.OnClickListener, RequestListener,
        Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "ResendRf";

    public Context CONTEXT;
    public SessionManager session;
    /**
     * Set to this activity in onCreate, so every outcome ends in onStatus below.
     */
    public RequestListener requestListener;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public EditText inputOtp;
    public Button btn_resend, btn_refund;
    /**
     * These stay empty when the intent has no extras. When extras are present but one of these is
     * missing, it becomes null.
     */
    public String TID = "", TXN = "";
    /**
     * Holds RESEND or REFUND for the latest request that was queued. onStatus uses it to tell a
     * refund success from a resend success.
     */
    public String CALL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CONTEXT = ResendRf.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        // Not cancelable, so the user can't dismiss the wait while a request is out. onStatus
        // dismisses it on every outcome.
        pDialog.setCancelable(false);
        try {
            if (getIntent().getExtras() != null) {
                TID = getIntent().getStringExtra(AppConfig.INTENT_T_ID);
                TXN = getIntent().getStringExtra(AppConfig.INTENT_TXN);
            }
            // Converts 16 dp to pixels for the form padding, for example 32 px on a screen of
            // density 2.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            LinearLayout root = new LinearLayout(CONTEXT);
            root.setOrientation(LinearLayout.VERTICAL);

            toolbar = new Toolbar(CONTEXT);
            toolbar.setTitle(AppConfig.REFUND_TEXT);
            // This makes the toolbar the action bar, which requires a theme that does not supply
            // its own action bar.
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            root.addView(toolbar);

            LinearLayout form = new LinearLayout(CONTEXT);
            form.setOrientation(LinearLayout.VERTICAL);
            form.setPadding(pad, pad, pad, pad);
            TextView txn = new TextView(CONTEXT);
            txn.setText("OP Txn. : " + TXN);
            form.addView(txn);
            inputOtp = new EditText(CONTEXT);
            inputOtp.setHint("Refund OTP");
            // Number input, so the keyboard offers digits.
            inputOtp.setInputType(InputType.TYPE_CLASS_NUMBER);
            form.addView(inputOtp);
            btn_refund = new Button(CONTEXT);
            btn_refund.setText(AppConfig.REFUND_TEXT);
            btn_refund.setOnClickListener(this);
            form.addView(btn_refund);
            btn_resend = new Button(CONTEXT);
            btn_resend.setText("Resend OTP");
            btn_resend.setOnClickListener(this);
            form.addView(btn_resend);
            root.addView(form);
            setContentView(root);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btn_resend) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.T_ID, TID);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // A resend needs only the transaction id and sends no OTP.
                send("RESEND", AppConfig.RESEND_REFUND_OTP_URL, params);
            } else if (v == btn_refund) {
                String otp = inputOtp.getText().toString().trim();
                // An empty OTP is stopped here and never sent.
                if (otp.isEmpty()) {
                    inputOtp.setError("Enter the refund OTP");
                    inputOtp.requestFocus();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.T_ID, TID);
                params.put(AppConfig.OTP, otp);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                send("REFUND", AppConfig.REFUND_URL, params);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void send(String call, String url, Map<String, String> params) {
        // When offline nothing is queued, and CALL keeps its earlier value.
        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            // Set before queuing, so the reply, whenever it arrives, is judged against this call.
            CALL = call;
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            // A second tap while waiting reuses the dialog that is already showing.
            if (!pDialog.isShowing()) {
                pDialog.show();
            }
            CustomStringVolleyRequest request = new CustomStringVolleyRequest(url, params, this, this);
            if (AppConfig.LOG) {
                Log.e(TAG, url);
            }
            // Sets a 45-second timeout with no retry, so Volley never submits a refund twice on
            // its own.
            request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
            CustomVolleyRequestQueue.getInstance(CONTEXT).getRequestQueue().add(request);
        } else {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.network_conn))
                    .show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        // Network failures and timeouts reach onStatus as ERROR with a fixed message.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only the status text goes on, not the whole reply. A reply missing statuscode or
            // status throws and becomes ERROR.
            requestListener.onStatus(jsonObject.getString("statuscode"), jsonObject.getString("status"));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // The wait dialog is dismissed first on every outcome, since the user cannot cancel
            // it.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Only a successful refund closes the screen, and only after the user taps OK. The
            // match is exact, so any other statuscode, such as TXN, shows the warning.
            if (status.equals("SUCCESS") && CALL.equals("REFUND")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .show();
            } else if (status.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
