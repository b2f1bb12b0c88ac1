/*
 * Adds money through a three-step chain, each step started by the callback of the one before.
 * First, btn_add validates the amount and posts the token, wallet type and amount to the
 * subclass's orderUrl through UPIOrderIDRequest. Its reply reaches onStatus, which stores orderid,
 * deeplink and callback and opens a chooser for the deeplink. Second, the chooser's return calls
 * checkStatus, which posts the order id to the callback URL. Third, onPaymentStatus shows the
 * result. ORDER_ID, DEEPLINK and CALLBACK_URL are the state shared between these steps. Subclasses
 * supply only the order URL and the toolbar title.
 */
package com.alsarix.usingupi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.BalUpdateListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.usingupi.UPIOrderIDRequest;
import com.alsarix.utils.OkhttpUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Add money to the main or DMR wallet through a UPI order of one gateway: the order (orderid,
 * deeplink, callback) from the gateway's order URL through UPIOrderIDRequest, the UPI link
 * handed to a payment app, then the order's status from the callback URL shown in a dialog.
 * Each gateway's screen names its order URL and title.
 */
public abstract class UsingUPIBaseActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = UsingUPIBaseActivity.class.getSimpleName();
    /**
     * onActivityResult matches this code to the chooser's return and ignores any other request
     * code.
     */
    public static final int UPI_REQUEST = 4400;
    public SessionManager session;
    public Context CONTEXT;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public LinearLayout dmr_view;
    public Button main, dmr;
    public EditText input_amount;
    public TextView errorinputAmt;
    /**
     * The wallet starts as "main". ORDER_ID stays "0" and both links stay empty until an order
     * reply fills them.
     */
    public String type = "main", ORDER_ID = "0", DEEPLINK = "", CALLBACK_URL = "";

    /** The gateway's order URL (AppConfig). */
    public abstract String orderUrl();

    /** The gateway's name from the settings, shown as the title. */
    public abstract String gatewayName();

    /** The screen's layout: amount, main/DMR buttons and btn_add. */
    public int layout() {
        // A subclass may return another layout here, but that layout must still hold every id
        // looked up in onCreate.
        return R.layout.activity_paytmupi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(layout());
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        // gatewayName reads the session, so it must run after the session is created above. An
        // empty name falls back to AppConfig.ADD_WALLET as the title.
        toolbar.setTitle(gatewayName().isEmpty() ? AppConfig.ADD_WALLET : gatewayName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        input_amount = findViewById(R.id.input_amount);
        errorinputAmt = findViewById(R.id.errorinputAmount);
        dmr_view = findViewById(R.id.dmr_view);
        main = findViewById(R.id.main);
        dmr = findViewById(R.id.dmr);
        // selectType styles both buttons, so it must run after main and dmr are found.
        selectType("main");
        // The DMR choice is shown only when the setting is exactly "true". Otherwise the user
        // cannot tap dmr, and the type stays "main".
        dmr_view.setVisibility(session.getPrefEnableSeparatedmrbalance().equals("true") ? View.VISIBLE : View.GONE);
        main.setOnClickListener(this);
        dmr.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /** Marks the chosen wallet, sent as "type". */
    public void selectType(String wallet) {
        type = wallet;
        // Any value other than "main" highlights dmr and dims main.
        Button on = wallet.equals("main") ? main : dmr, off = wallet.equals("main") ? dmr : main;
        on.setTextColor(Color.WHITE);
        on.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
        off.setTextColor(Color.BLACK);
        off.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
    }

    @Override
    public void onClick(View v) {
        try {
            // Only these three ids act. A tap on any other view does nothing.
            if (v.getId() == R.id.main) {
                selectType("main");
            } else if (v.getId() == R.id.dmr) {
                selectType("dmr");
            } else if (v.getId() == R.id.btn_add) {
                if (validateAmount()) {
                    order(input_amount.getText().toString().trim());
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** An amount above zero and within the session's gateway limits (a limit of 0 is no limit). */
    public boolean validateAmount() {
        // min and max stay 0 when the settings cannot be parsed, and 0 switches that bound off.
        double amount, min = 0, max = 0;
        try {
            amount = Double.parseDouble(input_amount.getText().toString().trim());
        } catch (Exception e) {
            // An empty or non-numeric amount becomes 0, so the user sees the "required" message
            // rather than a crash.
            amount = 0;
        }
        try {
            min = Double.parseDouble(session.getPrefPgminamt());
            max = Double.parseDouble(session.getPrefPgmaxamt());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        String error = null;
        if (amount <= 0) {
            error = getString(R.string.pay_amount_required);
        } else if ((min > 0 && amount < min) || (max > 0 && amount > max)) {
            error = getString(R.string.pay_amount_range, session.getPrefPgminamt(), session.getPrefPgmaxamt());
        }
        // On valid input the label is hidden and emptied, so an earlier error does not linger.
        errorinputAmt.setVisibility(error == null ? View.GONE : View.VISIBLE);
        errorinputAmt.setText(error == null ? "" : error);
        return error == null;
    }

    public void order(String amount) {
        try {
            // Without a network, no request is sent and the progress dialog is never shown.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getString(R.string.please_wait));
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TYPE, type);
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Passing this activity as the listener routes the reply to onStatus, which hides
                // the progress dialog first.
                UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(this, orderUrl(), params);
            } else {
                alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // Only the "ORDERID" status carries order JSON. Every other status is shown as an
            // alert.
            if (status.equals("ORDERID")) {
                // A body of "null", an empty string or "[]" means no order was made, so no payment
                // app is opened.
                if (message.equals("null") || message.isEmpty() || message.equals("[]")) {
                    alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.something_try));
                    return;
                }
                JSONObject order = new JSONObject(message);
                ORDER_ID = order.optString("orderid", "0");
                DEEPLINK = order.optString("deeplink", "upi://pay");
                CALLBACK_URL = order.optString("callback", "");
                if (CALLBACK_URL.isEmpty()) {
                    CALLBACK_URL = AppConfig.IMG_URL + "/integrations/UPINative/callback_v3.ashx";
                }
                openPayment();
            } else {
                // FAILED gets the error icon and every other status the warning icon. ERROR is
                // titled with the oops text, while any other status is its own title. For example,
                // "FAILED" shows an error dialog titled "FAILED".
                alert(status.equals("FAILED") ? SweetAlertDialog.ERROR_TYPE : SweetAlertDialog.WARNING_TYPE,
                        status.equals("ERROR") ? getString(R.string.oops) : status, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Hands the order's UPI link to a payment app; its return starts the status check. */
    public void openPayment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEEPLINK));
        // The return from the chooser, whatever the app answered, is what starts the status check.
        startActivityForResult(Intent.createChooser(intent, "Pay with..."), UPI_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every result code, including a cancel, leads to checkStatus, so the callback URL, not
        // the payment app, decides the outcome.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPI_REQUEST) {
            checkStatus();
        }
    }

    /** Asks the order's callback URL for its status, whatever the payment app answered. */
    public void checkStatus() {
        try {
            pDialog.setMessage(getString(R.string.msg_verifying_status));
            showDialog();
            JSONObject body = new JSONObject();
            // The body is {"orderId": ORDER_ID}. It sends "0" when the order reply had no orderid.
            body.put("orderId", ORDER_ID);
            // enqueue runs both callbacks on an OkHttp background thread, so each one posts its
            // dialog work through runOnUiThread.
            OkhttpUtil.getInstance().RawRequest(CALLBACK_URL, body.toString()).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.oops), getString(R.string.network_conn));
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // The body is read on the background thread before the switch, because
                    // string() blocks and consumes the response.
                    final String resp = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPaymentStatus(resp);
                        }
                    });
                }
            });
        } catch (Exception e) {
            // The dialog is hidden here only when the request could not be built or enqueued.
            // Otherwise the callbacks hide it.
            hideDialog();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onPaymentStatus(String resp) {
        try {
            hideDialog();
            // A reply that is not JSON throws and is only logged. The progress dialog is already
            // hidden, no alert is shown and the amount stays.
            JSONObject res = new JSONObject(resp);
            String statuscode = res.optString("statuscode");
            String status = res.optString("status");
            // SUCCESS also refreshes the balances, and PENDING gets a neutral dialog. Any other
            // code, including a missing one, shows the unpaid text for whichever of title and text
            // is empty.
            if (statuscode.equals("SUCCESS")) {
                userLogin();
                alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.thank_you), status);
            } else if (statuscode.equals("PENDING")) {
                alert(SweetAlertDialog.NORMAL_TYPE, statuscode, status);
            } else {
                alert(SweetAlertDialog.ERROR_TYPE, statuscode.isEmpty() ? getString(R.string.pay_unpaid) : statuscode,
                        status.isEmpty() ? getString(R.string.pay_unpaid) : status);
            }
            // The amount is cleared after every reply that parsed, so a new payment needs a new
            // entry.
            input_amount.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Refreshes the balances after a credit; the listener of the home screen shows them. */
    public void userLogin() {
        try {
            Map<String, String> params = new HashMap<>();
            // The login reply goes only to this inner listener, not to the activity's onStatus, so
            // it cannot restart the order chain.
            LoginRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                @Override
                public void onStatus(String status, String message) {
                    // The listener is read when the reply arrives. A null listener means nothing
                    // is told about the new balances.
                    BalUpdateListener listener = AppConfig.BALUPDATELISTENER_PAYTM;
                    if (status.equals("SUCCESS") && listener != null) {
                        listener.onUpdate(session, null, "", "");
                    }
                }
            }, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void alert(int kind, String title, String text) {
        // Each call builds a new dialog, so repeated alerts stack on top of one another.
        new SweetAlertDialog(CONTEXT, kind).setTitleText(title).setContentText(text).show();
    }

    public void showDialog() {
        // The isShowing guards let several paths call show and hide in any order without a double
        // show or a double dismiss.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    public void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
