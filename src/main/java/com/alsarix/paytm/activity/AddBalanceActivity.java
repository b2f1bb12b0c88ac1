/*
 * Tops up a wallet balance through a payment gateway. The user enters or picks an amount and a
 * target balance, and the amount is posted to a checksum endpoint. Depending on the _type extra,
 * the reply either starts a Paytm SDK transaction in placeOrder or opens a UPI deep-link chooser
 * in upiOrder. Each SDK callback and each returned activity result ends in PaytmCheckStatus, which
 * sends the order id and a raw outcome text to a callback URL, and onStatus, the RequestListener
 * method, turns a status and message into a dialog. ORDER_ID is the state shared between order
 * creation and the status check, and pDialog is shown across each network step.
 */
package com.alsarix.paytm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.config.CommonsObjects;
import com.alsarix.fancygifdialoglib.FancyGifDialog;
import com.alsarix.fancygifdialoglib.FancyGifDialogListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.requestmanager.PaytmOrderIDRequest;
import com.alsarix.usingupi.activity.UsingUPIBaseActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class AddBalanceActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = AddBalanceActivity.class.getSimpleName();
    public static long BACK_PRESS;
    public Toolbar toolbar;
    public Context CONTEXT;
    public TextView errorinputAmt, bal;
    public RadioGroup radiogroupdmr;
    public RadioButton main, dmr;

    /**
     * type is sent as the type query parameter and holds only "main" or "dmr". mode and _type come
     * from the launching intent's extras. _type "1" selects the UPI-intent endpoint and flow; any
     * other value selects the SDK redirect flow.
     */
    public String type = "main", mode, _type = "0";
    public EditText input_amount;
    public SessionManager session;
    public Common common;
    public ProgressDialog pDialog;
    public RequestListener requestListener;
    /**
     * Written by placeOrder or upiOrder once the server reply is parsed, and read later by the SDK
     * callbacks and onActivityResult to name the order in the status check; "0" means no order id
     * is known.
     */
    public String ORDER_ID = "0";

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources can be used on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. requestFocus switches this to ALWAYS_VISIBLE only when
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_paddbal);
        // This SessionManager is built with the activity context and used only for the cutout
        // call. The session field below is built from the application context.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = this;
        requestListener = this;

        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        // A single non-cancelable dialog is reused for both the checksum request and the status
        // check; showDialog and hideDialog guard against double show or dismiss.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.ADD_WALLET);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without extras, mode stays null and _type keeps "0", so the redirect flow is used. A
        // wrong extra type throws ClassCastException, which is recorded and otherwise ignored.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mode = (String) bundle.get(AppConfig.PAYMENTMODEID);
                _type = (String) bundle.get(AppConfig.TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().recordException(e);
        }

        input_amount = findViewById(R.id.input_amount);
        errorinputAmt = findViewById(R.id.errorinputAmount);

        // Calling equals on the constant keeps this null-safe when no mode extra was passed.
        if (AppConfig.UPI.equals(mode)) {
            findViewById(R.id.upiamount).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.upiamount).setVisibility(View.GONE);
        }

        radiogroupdmr = findViewById(R.id.radiogroupdmr);
        // Main is the default selection; the flags below may override it.
        radiogroupdmr.check(R.id.main);

        main = findViewById(R.id.main);
        main.setText(AppConfig.MAIN);

        dmr = findViewById(R.id.dmr);
        dmr.setText(AppConfig.DMR);

        // The flags are compared as the text "true". The dmr check runs last, so it wins. For
        // example, with pgmain "false" and pgdmr "false", type first becomes "dmr" and then
        // "main", and both buttons are hidden.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            if (session.getPrefenablepgmain().equals("true")) {
                main.setVisibility(View.VISIBLE);
            } else {
                main.setVisibility(View.INVISIBLE);
                radiogroupdmr.check(R.id.dmr);
                type = "dmr";
            }

            if (session.getPrefenablepgdmr().equals("true")) {
                dmr.setVisibility(View.VISIBLE);
            } else {
                dmr.setVisibility(View.INVISIBLE);
                radiogroupdmr.check(R.id.main);
                type = "main";
            }

            // The listener is attached only when separate balances are enabled; otherwise type
            // stays "main" for the whole session.
            radiogroupdmr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main) {
                        type = "main";
                    } else if (checkedId == R.id.dmr) {
                        type = "dmr";
                    }
                }
            });
        } else {
            // With a single balance the whole selector view is removed and type keeps its initial
            // "main".
            findViewById(R.id.dmr_view).setVisibility(View.GONE);
        }

        // Each preset button and the add button route into onClick, which switches on the view id.
        findViewById(R.id.five_hundred).setOnClickListener(this);
        findViewById(R.id.one_thousand).setOnClickListener(this);
        findViewById(R.id.two_thousand).setOnClickListener(this);
        findViewById(R.id.five_thousand).setOnClickListener(this);
        findViewById(R.id.ten_thousand).setOnClickListener(this);
        findViewById(R.id.twenty_thousand).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Only emptiness after trimming is checked; any non-empty text is accepted and later sent
     * unchanged as TXN_AMOUNT. An exception is recorded and reported as invalid.
     */
    @SuppressLint("SetTextI18n")
    private boolean validateAmount() {
        try {
            String str = input_amount.getText().toString().trim();
            if (str.length() < 1) {
                errorinputAmt.setText(getString(R.string.err_msg_rbl_amt));
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else {
                errorinputAmt.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int i = v.getId();
            // Presets replace the whole field rather than adding to it; pressing 500 and then 1000
            // leaves "1000".
            if (i == R.id.five_hundred) {
                input_amount.setText("500");
                // Moves the cursor to the end so further typing appends to the preset value.
                input_amount.setSelection(input_amount.length());

            } else if (i == R.id.one_thousand) {
                input_amount.setText("1000");
                input_amount.setSelection(input_amount.length());

            } else if (i == R.id.two_thousand) {
                input_amount.setText("2000");
                input_amount.setSelection(input_amount.length());

            } else if (i == R.id.five_thousand) {
                input_amount.setText("5000");
                input_amount.setSelection(input_amount.length());

            } else if (i == R.id.ten_thousand) {
                input_amount.setText("10000");
                input_amount.setSelection(input_amount.length());

            } else if (i == R.id.twenty_thousand) {
                input_amount.setText("20000");
                input_amount.setSelection(input_amount.length());

            } else if (i == R.id.btn_add) {
                // Steps run in order: validate, check connectivity, show the progress dialog, then
                // start the request. The dialog stays up until CallCheckSum's callback or its
                // catch hides it.
                if (validateAmount()) {
                    if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                        // The message only reflects the flow: the UPI flow shows a generic wait,
                        // while the redirect flow announces the gateway.
                        if (_type.equals("1")) {
                            pDialog.setMessage(getString(R.string.please_wait));
                        } else {
                            pDialog.setMessage(getString(R.string.msg_redirecting_to_paytm));
                        }
                        showDialog();

                        // Passes the trimmed text, matching what validateAmount checked.
                        CallCheckSum(session, type, mode, input_amount.getText().toString().trim());
                    } else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.network_conn))
                                .show();
                    }
                }
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Posts the amount to the checksum endpoint asynchronously and hands the reply to upiOrder or
     * placeOrder according to _type. Network and HTTP failures end in an error dialog, and
     * exceptions while building the request are recorded.
     */
    public void CallCheckSum(final SessionManager session, String type, String mode, String amount) {
        try {
            // A new client is built for every call.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("text/plain");
            // The amount travels as a multipart form field, while type, mode and the user token
            // travel in the query string.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("TXN_AMOUNT", amount)
                    .build();

            String url = "";
            // For example, with _type "1", type "dmr" and mode "7", the URL is BASE_URL +
            // "/paytmchecksumupiintent?" + token name + "=" + token +
            // "&format=json&type=dmr&mode=7"; otherwise the path is "/paytmchecksum" with the same
            // query.
            if (_type.equals("1")) {
                url = AppConfig.BASE_URL + "/paytmchecksumupiintent?" + AppConfig.API_TOKEN + "=" + session.getUSER_API_TOKEN() + "&format=json&type=" + type + "&mode=" + mode;
            } else {
                url = AppConfig.BASE_URL + "/paytmchecksum?" + AppConfig.API_TOKEN + "=" + session.getUSER_API_TOKEN() + "&format=json&type=" + type + "&mode=" + mode;
            }
            // The masking pattern matches because the token is always followed by "&format" in
            // both URL shapes.
            if (AppConfig.LOG) {
                // the API token is masked in the log
                Log.e("U", url.replace("=" + session.getUSER_API_TOKEN() + "&", "=***&"));
            }

            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", body)
                    .build();
            // enqueue returns at once; both callbacks run on an OkHttp background thread, so UI
            // work inside them is posted with runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    hideDialog();
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // SweetAlertDialog is a view-based dialog and must be created on the
                            // main thread.
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getString(R.string.oops))
                                    .setContentText(getString(R.string.something_try))
                                    .show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, @NonNull Response response) {
                    try {
                        // Hidden before inspecting the reply, so every path below leaves the
                        // dialog closed.
                        hideDialog();
                        if (AppConfig.LOG) {
                            Log.e("R", response.toString());
                        }

                        final ResponseBody responseBody = response.body();
                        // A non-2xx reply throws into the catch below, which reports it as a
                        // failure. A 2xx reply without a body does nothing further. The progress
                        // dialog is already hidden in both cases.
                        if (!response.isSuccessful()) {
                            response.close();
                            throw new IOException("Unexpected code " + response);
                        } else if (responseBody != null) {
                            if (_type.equals("1")) {
                                // The body is read here on the background thread, and only the
                                // resulting string is handed to the main thread. A response body
                                // can be read only once.
                                final String result = responseBody.string();
                                // dialogs need the main thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        upiOrder(result);
                                    }
                                });
                            } else {
                                // No runOnUiThread here because placeOrder posts its own work to
                                // the main thread.
                                placeOrder(responseBody.string());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Routing through onFailure makes HTTP errors, body-read errors and other
                        // exceptions show the same error dialog.
                        onFailure(call, new IOException(e));
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if building or enqueueing the request throws, for example an invalid
            // URL; no callback will run, so the dialog is hidden here.
            hideDialog();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Parses the checksum reply on the main thread and starts the gateway transaction. A missing
     * key makes getString throw JSONException, which is recorded, and no transaction starts.
     */
    public void placeOrder(String response) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Uses the SDK's production service.
                    PaytmPGService Service = PaytmPGService.getProductionService();
                    Toast.makeText(CONTEXT, R.string.msg_redirecting_to_paytm, Toast.LENGTH_LONG).show();

                    // paramMap collects the reply's fields for the debug log below.
                    HashMap<String, String> paramMap = new HashMap<String, String>();

                    paramMap.put("MID", jsonObject.getString("MID"));
                    paramMap.put("ORDER_ID", jsonObject.getString("ORDER_ID"));
                    paramMap.put("CUST_ID", jsonObject.getString("CUST_ID"));
                    paramMap.put("MOBILE_NO", jsonObject.getString("MOBILE_NO"));
                    paramMap.put("EMAIL", jsonObject.getString("EMAIL"));
                    paramMap.put("CHANNEL_ID", jsonObject.getString("CHANNEL_ID"));
                    paramMap.put("TXN_AMOUNT", jsonObject.getString("TXN_AMOUNT"));
                    paramMap.put("WEBSITE", jsonObject.getString("WEBSITE"));
                    paramMap.put("INDUSTRY_TYPE_ID", jsonObject.getString("INDUSTRY_TYPE_ID"));
                    paramMap.put("CALLBACK_URL", jsonObject.getString("CALLBACK_URL"));
                    paramMap.put("CHECKSUMHASH", jsonObject.getString("CHECKSUMHASH"));
                    // Stored before the transaction starts because most callbacks below receive no
                    // order id and fall back on this field.
                    ORDER_ID = jsonObject.getString("ORDER_ID");
                    if (AppConfig.LOG) {
                        Log.e("paramMap", paramMap.toString());
                    }
                    PaytmOrder Order = new PaytmOrder(jsonObject.getString("ORDER_ID"), jsonObject.getString("MID"), ORDER_ID, jsonObject.getString("TXN_AMOUNT"), jsonObject.getString("CALLBACK_URL"));

                    Service.initialize(Order, null);
                    // Every outcome the SDK reports, including cancellations and errors, is
                    // forwarded to PaytmCheckStatus with an order id and a text describing what
                    // happened.
                    Service.startPaymentTransaction(CONTEXT, true, true,
                            new PaytmPaymentTransactionCallback() {
                                @Override
                                public void someUIErrorOccurred(String inErrorMessage) {
                                    PaytmCheckStatus(ORDER_ID, inErrorMessage);
                                }

                                @Override
                                public void onTransactionResponse(Bundle bundle) {
                                    // The bundle's ORDERID is preferred here; a bundle without
                                    // that key yields a null order id.
                                    PaytmCheckStatus(bundle.getString("ORDERID"), bundle.toString());
                                }

                                @Override
                                public void networkNotAvailable() {
                                    PaytmCheckStatus(ORDER_ID, "networkNotAvailable");
                                }

                                @Override
                                public void clientAuthenticationFailed(String inErrorMessage) {
                                    PaytmCheckStatus(ORDER_ID, inErrorMessage);
                                }

                                @Override
                                public void onErrorProceed(String inErrorMessage) {
                                    PaytmCheckStatus(ORDER_ID, inErrorMessage);
                                }

                                @Override
                                public void onErrorLoadingWebPage(int iniErrorCode,
                                                                  String inErrorMessage, String inFailingUrl) {
                                    // Pieces are joined without separators; code 404, message "x"
                                    // and URL "u" give "error_code 404msg xF_URL u".
                                    PaytmCheckStatus(ORDER_ID, "error_code " + iniErrorCode + "msg " + inErrorMessage + "F_URL " + inFailingUrl);
                                }

                                @Override
                                public void onBackPressedCancelTransaction() {
                                    PaytmCheckStatus(ORDER_ID, "onBackPressedCancelTransaction");
                                }

                                @Override
                                public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                                    // Like onTransactionResponse, this uses the order id from the
                                    // SDK's bundle rather than the stored field.
                                    PaytmCheckStatus(inResponse.getString("ORDERID"), inResponse.toString());
                                }
                            });
                } catch (Exception e) {
                    // Covers JSON errors and SDK start-up errors; the user sees only the redirect
                    // toast in that case.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Parses the UPI-intent reply, which nests JSON inside strings: paytmintent_response holds a
     * body, which holds deepLinkInfo. Each level is parsed separately. This is called on the UI
     * thread.
     */
    public void upiOrder(String response) {
        // These defaults apply when a key is absent. A reply without statuscode fails the SUCCESS
        // check and shows an empty title with the text "0".
        String paytmintent_response = ""
                , statuscode = ""
                , status = "0"
                , deepLink = "upi://pay";

        try {
            JSONObject object = new JSONObject(response);

            if (object.has("statuscode")) statuscode = object.getString("statuscode");
            if (object.has("status")) status = object.getString("status");
            if (object.has("paytmintent_response"))
                paytmintent_response = object.getString("paytmintent_response");

            // Any statuscode other than exactly "SUCCESS" stops here with an error dialog using
            // the server's statuscode as title and status as message.
            if (!statuscode.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(statuscode)
                        .setContentText(status)
                        .show();
                return;
            }

            if (object.has("paytmintent_response")) {
                // Each nested level is a JSON string, so each is parsed again. A missing body or
                // deepLinkInfo throws and ends in the catch below.
                JSONObject response_object = new JSONObject(object.getString("paytmintent_response"));
                JSONObject jsonObject = new JSONObject(response_object.getString("body"));
                JSONObject deep_object = new JSONObject(jsonObject.getString("deepLinkInfo"));
                if (deep_object.has("deepLink")) {
                    deepLink = deep_object.getString("deepLink");
                }

                if (deep_object.has("orderId")) {
                    ORDER_ID = deep_object.getString("orderId");
                } else {
                    // Resets any id left from an earlier attempt so the status check cannot report
                    // a stale order.
                    ORDER_ID = "0";
                }

                // A deepLink key holding an empty string skips the chooser, and then no status
                // check follows.
                if (deepLink.length() > 0) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(deepLink));
                    // The chooser lets any installed UPI app handle the link; its result comes
                    // back through onActivityResult under UPI_REQUEST.
                    startActivityForResult(Intent.createChooser(intent, "Pay with..."), UsingUPIBaseActivity.UPI_REQUEST, null);
                }
            }
        } catch (Exception e) {
            // JSON errors are recorded only; the user sees no dialog.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Called after a confirmed order to re-run the login request with the stored user name,
     * passing this activity as the listener. When offline it shows the network error instead.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> keys = new HashMap<String, String>();
                // The keys map is empty; all inputs go through the fixed arguments and the URL
                // constant.
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, keys);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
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
     * Reports an order outcome to the server and shows the verifying dialog until onStatus hides
     * it. Offline it shows a network error instead, and the outcome is not sent.
     */
    public final void PaytmCheckStatus(String orderid, String paytmres) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(getString(R.string.msg_verifying_status));
                showDialog();
                // Replaced so the URL always carries a response value instead of failing in the
                // encoder.
                if (paytmres == null) {
                    paytmres = "null";
                }
                HashMap<String, String> keys = new HashMap<String, String>();
                // Only the response text is URL-encoded; for example "a b&c" becomes "a+b%26c".
                // The order id is appended as-is.
                String geturl = AppConfig.GET_CALLBACKPG_PAYTM_APP + orderid + AppConfig.RESPONSE + URLEncoder.encode(paytmres, "UTF-8");
                PaytmOrderIDRequest.getInstance(CONTEXT).serverRequest(requestListener, geturl, keys);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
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
     * Hides the progress dialog first, then chooses the dialog by the exact status text. A null
     * status throws and is recorded by the catch below.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // "ORDERID" triggers a login request before the thank-you dialog, then clears the
            // amount for a new top-up.
            if (status.equals("ORDERID")) {
                userLogin();
                new FancyGifDialog.Builder(this)
                        .setTitle(getString(R.string.thank_you))
                        .setMessage(message)
                        .setPositiveBtnBackground("#00c683")
                        .setPositiveBtnText(getString(R.string.ok))
                        .setGifResource(R.drawable.img_s)   //pass your gif, png or jpg
                        .isCancellable(false)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();

                input_amount.setText("");
            } else if (status.equals("SUCCESS")) {
                // "SUCCESS" only notifies the static balance listener when one is registered and
                // shows no dialog here.
                if (AppConfig.BALUPDATELISTENER_PAYTM != null) {
                    AppConfig.BALUPDATELISTENER_PAYTM.onUpdate(session, null, "", "");
                }
            } else if (status.equals("FAILED")) {
                // "FAILED" uses the failure image, while any other status uses the warning image
                // below with the status text as title.
                new FancyGifDialog.Builder(this)
                        .setTitle(status)
                        .setMessage(message)
                        .setPositiveBtnBackground(AppConfig.FAILED)
                        .setPositiveBtnText("Ok")
                        .setGifResource(R.drawable.img_f)   //pass your gif, png or jpg
                        .isCancellable(false)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            } else {
                new FancyGifDialog.Builder(this)
                        .setTitle(status)
                        .setMessage(message)
                        .setPositiveBtnBackground(AppConfig.FAILED)
                        .setPositiveBtnText("Ok")
                        .setGifResource(R.drawable.img_w)   //pass your gif, png or jpg
                        .isCancellable(false)
                        .OnPositiveClicked(new FancyGifDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check keeps a second show from stacking, because both the add flow and
     * PaytmCheckStatus call this.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Safe to call when nothing is showing, which happens when several paths hide the dialog in
     * turn.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * finish runs after super, closing this screen even when the superclass handled the back
     * press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Every result, whether from the UPI chooser or another request code, triggers a status check
     * for the stored ORDER_ID. The returned data string is sent as the response, or the text
     * "null" when no intent came back.
     */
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
}
