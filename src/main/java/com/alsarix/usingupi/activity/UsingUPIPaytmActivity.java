/*
 * Lets the user top up a wallet through a UPI app. The user enters an amount and picks the "main"
 * or "dmr" balance; the "dmr" choice is shown only when the separate-balance preference is "true".
 * The amount is checked against the session's minimum and maximum, then posted with OkHttp. The
 * nested reply yields a deep link and an order id, and the deep link opens an app chooser for a
 * result. When the chooser returns, the saved order id and the returned data are sent for a status
 * check, and the request manager reports back through onStatus, which shows the outcome and may
 * refresh the session or balance. The type and ORDER_ID fields carry state between these steps,
 * and the progress dialog is shared by every network call.
 */
package com.alsarix.usingupi.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.config.CommonsObjects;
import com.alsarix.fancygifdialoglib.FancyGifDialog;
import com.alsarix.fancygifdialoglib.FancyGifDialogListener;
import com.alsarix.listener.BalUpdateListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.requestmanager.PaytmOrderIDRequest;
import com.alsarix.usingupi.UPIOrderIDRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UsingUPIPaytmActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = UsingUPIPaytmActivity.class.getSimpleName();
    public SessionManager session;
    public Common common;
    public Context CONTEXT;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public RequestListener requestListener;
    public LinearLayout dmr_view;
    public Button main, dmr;
    public EditText input_amount;
    public TextView errorinputAmt;
    /**
     * type starts as "main" to match the highlighted button set in onCreate and is overwritten by
     * the toggle buttons. ORDER_ID stays "0" until a successful order reply sets it, and
     * onActivityResult reads it later.
     */
    public String type = "main", ORDER_ID = "0", DEEPLINK = "0", CALLBACK_URL = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, so the amount field does not grab it at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paytmupi);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = UsingUPIPaytmActivity.this;
        // Every request manager call passes this field, so all server replies land in onStatus on
        // this activity.
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        // The progress dialog cannot be dismissed by the user; only hideDialog closes it, once a
        // reply or an error arrives.
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(session.SETTINGS_RESPONSE().getPaytm());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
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
        // The starting styles highlight "main" to agree with the default value of type.
        main.setTextColor(Color.WHITE);
        main.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
        dmr.setTextColor(Color.BLACK);
        dmr.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
        // The comparison is an exact, case-sensitive string match, so any value other than "true"
        // hides the dmr toggle.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr_view.setVisibility(View.VISIBLE);
        } else {
            dmr_view.setVisibility(View.GONE);
        }
        findViewById(R.id.main).setOnClickListener(this);
        findViewById(R.id.dmr).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Returns true only when the amount may be sent. Input that is empty or only spaces shows the
     * default-amount notice but still returns true, so CallCheckSum receives an empty amount. For
     * example, with a minimum of "10" and a maximum of "5000", input "5" gives 5.0 < 10.0, shows
     * "Minimum Amount ₹ 10" and returns false. Input "abc" throws NumberFormatException, which is
     * caught, so the method returns false without changing the error label.
     */
    private boolean validateAmount() {
        try {
            // Both the input and the limits are read as strings from the view and the session on
            // each call, so new settings take effect without a restart.
            if (input_amount.getText().toString().trim().length() < 1) {
                errorinputAmt.setVisibility(View.VISIBLE);
                errorinputAmt.setText("Paying Default Amount ₹ " + session.getPrefPgminamt());
            } else if (Double.parseDouble(input_amount.getText().toString().trim()) < Double.parseDouble(session.getPrefPgminamt())) {
                errorinputAmt.setVisibility(View.VISIBLE);
                errorinputAmt.setText("Minimum Amount ₹ " + session.getPrefPgminamt());
                return false;
            } else if (Double.parseDouble(input_amount.getText().toString().trim()) > Double.parseDouble(session.getPrefPgmaxamt())) {
                errorinputAmt.setVisibility(View.VISIBLE);
                errorinputAmt.setText("Maximum Amount ₹ " + session.getPrefPgmaxamt());
                return false;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // The two toggle cases only switch the type field and swap the highlight. Only btn_add
            // starts a network call.
            switch (v.getId()) {
                case R.id.main:
                    try {
                        type = "main";
                        main.setTextColor(Color.WHITE);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                        dmr.setTextColor(Color.BLACK);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.dmr:
                    try {
                        type = "dmr";
                        main.setTextColor(Color.BLACK);
                        findViewById(R.id.main).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                        dmr.setTextColor(Color.WHITE);
                        findViewById(R.id.dmr).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.btn_add:
                    if (validateAmount()) {
                        // Mode is always "upi" from this screen, and the amount is sent as the
                        // trimmed text rather than the parsed number.
                        CallCheckSum(session, type, "upi", input_amount.getText().toString().trim());
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the token check through LoginRequest with empty params, and its reply also comes
     * back through this activity as the listener. It is called after an order or pending result,
     * so session data can refresh after a top-up.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Posts the amount as the multipart form field TXN_AMOUNT. The token, format, type and mode go
     * in the query string. With type "dmr" and mode "upi", the URL ends in
     * "=<token>&format=json&type=dmr&mode=upi". type and mode are appended without URL encoding.
     * The reply is handed to upiOrder on the main thread.
     */
    public void CallCheckSum(SessionManager sessionManager, String type, String mode, String amount) {
        try {
            pDialog.setMessage(getResources().getString(R.string.please_wait));
            // The dialog stays up until one of the OkHttp callbacks runs or building the request
            // throws.
            showDialog();
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("text/plain");
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("TXN_AMOUNT", amount)
                    .build();
            String url = AppConfig.GENERATE_PAYTM_UPI_URL + AppConfig.API_TOKEN + "=" + sessionManager.getUSER_API_TOKEN() + "&format=json" + "&type=" + type + "&mode=" + mode;
            if (AppConfig.LOG) {
                // the API token is masked in the log
                Log.e("U", AppConfig.GENERATE_PAYTM_UPI_URL + AppConfig.API_TOKEN + "=***" + "&format=json" + "&type=" + type + "&mode=" + mode);
            }
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", body)
                    .build();
            // enqueue runs the call off the main thread, and both callbacks also run on an OkHttp
            // worker thread, not the UI thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, IOException e) {
                    hideDialog();
                    e.printStackTrace();
                    // Showing a dialog needs the main thread, hence runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.oops))
                                    .setContentText(getString(R.string.something_try))
                                    .show();
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    try {
                        hideDialog();
                        if (AppConfig.LOG) {
                            Log.e("R", String.valueOf(response.code()));
                        }
                        ResponseBody body = response.body();
                        // A non-2xx status becomes an IOException that the local catch only
                        // prints, so the user sees no message in that case.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        } else {
                            // The body is read to a string here, on the worker thread, before
                            // switching threads; the body can be read only once.
                            final String result = body.string();
                            // dialogs and the payment chooser need the main thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    upiOrder(result);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            hideDialog();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Expects a JSON object in which the exact, case-sensitive statuscode "SUCCESS" means an order
     * was created. paytmintent_response, its "body", and that body's "deepLinkInfo" are each read
     * as strings and parsed again, so the nesting works whether the server sends them as objects
     * or as JSON text. A missing "body" or "deepLinkInfo" throws JSONException, which is recorded,
     * and nothing is shown to the user.
     */
    public void upiOrder(String response) {
        try {
            hideDialog();
            JSONObject jsonObject = new JSONObject(response);
            String statusCode = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
            String status = jsonObject.has("status") ? jsonObject.getString("status") : "0";
            String paytmintent_response = jsonObject.has("paytmintent_response") ? jsonObject.getString("paytmintent_response") : "0";
            if (statusCode.equals("SUCCESS")) {
                if (jsonObject.has("paytmintent_response")) {
                    JSONObject paytmIntent = new JSONObject(jsonObject.getString("paytmintent_response"));
                    JSONObject bodyObject = new JSONObject(paytmIntent.getString("body"));
                    JSONObject deepLinkInfo = new JSONObject(bodyObject.getString("deepLinkInfo"));
                    String deepLink = deepLinkInfo.has("deepLink") ? deepLinkInfo.getString("deepLink") : "upi://pay";
                    // The order id is stored in the field because onActivityResult needs it after
                    // the external payment app returns.
                    ORDER_ID = deepLinkInfo.has("orderId") ? deepLinkInfo.getString("orderId") : "0";
                    // Only a deep link the server sends as an empty string skips the chooser.
                    if (!deepLink.isEmpty()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(deepLink));
                        // A chooser is used so the user picks which UPI app handles the link. Its
                        // result comes back to onActivityResult under UPI_REQUEST.
                        startActivityForResult(Intent.createChooser(intent, "Pay with..."), UsingUPIBaseActivity.UPI_REQUEST, null);
                    }
                }

            } else {
                // For any other status code, the raw statuscode becomes the title (empty if
                // absent) and status becomes the body ("0" if absent).
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(statusCode)
                        .setContentText(status)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void CheckOrderID(String type, String amount) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TYPE, type);
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(
                        requestListener, AppConfig.GENERATE_PAYTM_UPI_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the final state of an order. The request URL carries the order id and
     * the UPI app's returned data string. The reply arrives through onStatus.
     */
    private void PaytmCheckStatus(String orderid, String intent_response) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getString(R.string.msg_verifying_status));
                showDialog();
                // A null result is sent as the literal text "null", the same value
                // onActivityResult passes when no data comes back.
                if (intent_response == null) {
                    intent_response = "null";
                }
                Map<String, String> params = new HashMap<String, String>();
                // The returned data is URL-encoded because UPI responses contain characters such
                // as "&", "=" and "?". For example, "a=1&b=2" becomes "a%3D1%26b%3D2". The order
                // id is appended without encoding.
                String url = AppConfig.GET_CALLBACKPG_PAYTM_APP + orderid + AppConfig.RESPONSE + URLEncoder.encode(intent_response, "UTF-8");
                PaytmOrderIDRequest.getInstance(CONTEXT).serverRequest(requestListener, url, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onStatus(String status, String message) {
        try {
            // The progress dialog is closed first, whatever the outcome, so it never stays on
            // screen behind the result dialog.
            hideDialog();
            if (status.equals("ORDERID")) {
                userLogin();
                new FancyGifDialog.Builder(this).setTitle(getString(R.string.thank_you)).setMessage(message).setPositiveBtnBackground("#00c683").setPositiveBtnText(getString(R.string.ok)).setGifResource(R.drawable.img_s).isCancellable(false).OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                }).build();
                input_amount.setText("");
            } else {
                if (status.equals("PENDING")) {
                    userLogin();
                    new FancyGifDialog.Builder(this).setTitle(status).setMessage(message).setPositiveBtnBackground("#00c683").setPositiveBtnText(getString(R.string.ok)).setGifResource(R.drawable.img_s).isCancellable(false).OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                        }
                    }).build();
                    input_amount.setText("");
                } else {
                    if (status.equals("SUCCESS")) {
                        BalUpdateListener listener = AppConfig.BALUPDATELISTENER_PAYTM;
                        if (listener != null) {
                            listener.onUpdate(session, null, "", "");
                        }
                    } else {
                        if (status.equals("FAILED")) {
                            new FancyGifDialog.Builder(this).setTitle(status).setMessage(message).setPositiveBtnBackground(AppConfig.FAILED).setPositiveBtnText("Ok").setGifResource(R.drawable.img_f).isCancellable(false).OnPositiveClicked(new FancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                }
                            }).build();
                        } else {
                            new FancyGifDialog.Builder(this).setTitle(status).setMessage(message).setPositiveBtnBackground(AppConfig.FAILED).setPositiveBtnText("Ok").setGifResource(R.drawable.img_w).isCancellable(false).OnPositiveClicked(new FancyGifDialogListener() {
                                @Override
                                public void OnClick() {
                                    Toast.makeText(CONTEXT, "Ok", Toast.LENGTH_SHORT).show();
                                }
                            }).build();
                        }
                    }
                }
            }
            // The amount field is cleared after every handled status, including the branches that
            // already cleared it.
            input_amount.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Both dialog helpers check isShowing first, so repeated calls from overlapping requests do
     * not show the dialog twice or dismiss one that is closed.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public static long BACK_PRESS;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (AppConfig.LOG) {
                Log.e("Payment", requestCode + " resultCode = " + resultCode + " data = " + data);
            }
            if (requestCode == UsingUPIBaseActivity.UPI_REQUEST) {
                if (data != null) {
                    PaytmCheckStatus(ORDER_ID, data.getDataString());
                } else {
                    PaytmCheckStatus(ORDER_ID, "null");
                }
            } else {
                if (data != null) {
                    PaytmCheckStatus(ORDER_ID, data.getDataString());
                } else {
                    PaytmCheckStatus(ORDER_ID, "null");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables
        // referenced from resources can be inflated by AppCompat on this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
