/*
 * Runs a card-reader cash withdrawal or balance enquiry from one screen. The user picks a type
 * with the two toggle buttons, and for withdrawal enters an amount. The add button sends a request
 * to the server through CheckTransID, and the reply arrives in onStatus because the activity is
 * its own RequestListener. A "TXN" reply is turned into an intent for Hostnew, carrying the
 * returned fields plus the session location, and its result fills the result panel. selectedType,
 * input_amount, PDF_URL and PRINT_URL are shared between these steps. Location permission and the
 * location settings are checked at creation, and a location service is bound for the life of the
 * screen.
 */
package com.alsarix.paysprint;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.config.CommonsObjects;
import com.alsarix.fancydialog.Animation;
import com.alsarix.fancydialog.FancyAlertDialogListener;
import com.alsarix.fancydialog.FancyAlertDialogs;
import com.alsarix.fancydialog.Icon;
import com.alsarix.listener.RequestListener;
import com.alsarix.service.LocationUpdatesService;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.service.finopayment.Hostnew;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements View.OnClickListener so one onClick handles every button, and RequestListener so
 * server replies come back to onStatus on this same instance.
 */
public class PaySprintMatmActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = PaySprintMatmActivity.class.getSimpleName();
    /**
     * Request code passed to startResolutionForResult when the location settings need a system
     * dialog to be resolved.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    /**
     * Request code for the fine location permission request; onRequestPermissionsResult acts only
     * on results carrying this code.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    public String ORDER_ID = "0";
    public String DEEPLINK = "0";
    public String CALLBACK_URL = "0";
    /**
     * PDF_URL and PRINT_URL are relative paths filled from a "TXN" reply in onStatus; the pdf and
     * print buttons append them to AppConfig.IMG_URL. Until such a reply arrives both are "", so
     * those buttons open the base URL alone.
     */
    public String PDF_URL = "";
    public String PRINT_URL = "";

    public Context CONTEXT;
    /**
     * Result panel views, written by the activity result callback and cleared together by refersh.
     */
    public TextView MESSAGE,TRANS_AMOUNT,BALANCE_AMOUNT, RRN, TRANS_TYPE,TYPE,CARD_NAME,BANK_NAME, CARD_TYPE, TERMINAL_ID,TRANS_ID;

    public ProgressDialog pDialog;
    public SessionManager session;
    public Common common;
    public RequestListener requestListener;
    public Button balcheck, cashwith;
    public TextView errorinputAmt;
    public LinearLayout cash_view;
    public EditText input_amount;
    public Toolbar toolbar;

    /**
     * Set by mServiceConnection when the bound service connects; mBound is what onStop checks
     * before unbinding.
     */
    public LocationUpdatesService mService = null;
    public boolean mBound = false;

    public static long BACK_PRESS;
    /**
     * Starts as cash withdrawal to match the initial button styling set in onCreate. The two
     * toggle buttons change it, and both btn_add and onStatus read it to choose the amount and the
     * transaction code.
     */
    public String selectedType = AppConfig.CASH_WITHDRAWAL;

    /**
     * Both fields are (re)built on every call to showSettingDialog.
     */
    public LocationSettingsRequest mLocationSettingsRequest;
    public SettingsClient mSettingsClient;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables loaded
        // from resources work through the compat layer.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry; requestFocus switches it to always visible when
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_paysprintmatm);
        // This first SessionManager, built on the activity, is only used for the display cutout
        // call; the field is reassigned a few lines down with an application-context instance, and
        // that instance is the one all later calls use.
        session = new SessionManager(PaySprintMatmActivity.this);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = PaySprintMatmActivity.this;
        // Stored so CheckTransID can hand this activity to the request class as the receiver of
        // onStatus.
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());

        pDialog = new ProgressDialog(CONTEXT);
        // Non-cancellable so the wait dialog cannot be dismissed while a request is in flight;
        // onStatus hides it when the reply arrives.
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.micro_atm));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        input_amount = findViewById(R.id.input_amount);
        errorinputAmt = findViewById(R.id.errorinputAmount);
        cash_view = findViewById(R.id.cash_view);
        cashwith = findViewById(R.id.cashwith);
        balcheck = findViewById(R.id.balcheck);
        // Initial colours mark cash withdrawal as selected, matching the default value of
        // selectedType.
        cashwith.setTextColor(Color.WHITE);
        cashwith.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
        balcheck.setTextColor(Color.BLACK);
        balcheck.setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
        findViewById(R.id.cashwith).setOnClickListener(this);
        findViewById(R.id.balcheck).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.pdf).setOnClickListener(this);
        findViewById(R.id.print).setOnClickListener(this);
        // The result panel stays hidden until the activity result callback reports a successful
        // transaction.
        findViewById(R.id.data_response).setVisibility(View.GONE);

        MESSAGE = findViewById(R.id.MESSAGE);
        TRANS_AMOUNT  = findViewById(R.id.TRANS_AMOUNT );
        BALANCE_AMOUNT= findViewById(R.id.BALANCE_AMOUNT);
        RRN           = findViewById(R.id.RRN);
        TRANS_TYPE    = findViewById(R.id.TRANS_TYPE);
        TYPE          = findViewById(R.id.TYPE);
        CARD_NAME     = findViewById(R.id.CARD_NAME);
        BANK_NAME     = findViewById(R.id.BANK_NAME);
        CARD_TYPE     = findViewById(R.id.CARD_TYPE);
        TERMINAL_ID   = findViewById(R.id.TERMINAL_ID);
        TRANS_ID   = findViewById(R.id.TRANS_ID);

       // BIND_AUTO_CREATE creates the location service if it is not already running;
       // mServiceConnection fills mService once the connection is made.
       bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        // The location settings check runs only once the permission is already granted. Otherwise
        // the request goes out and onRequestPermissionsResult repeats the settings check after a
        // grant.
        if (!checkPermissions()) {
            requestPermissions();
        } else {
            if (!Common.isLocationEnabled(CONTEXT)) {
                showSettingDialog();
            }
        }
    }

    /**
     * Clears every result field and hides the panel. Both type toggles call it so that a previous
     * result is not left showing under a different transaction type.
     */
    public final void refersh() {
        findViewById(R.id.data_response).setVisibility(View.GONE);
        MESSAGE.setText("");
        TRANS_AMOUNT.setText("");
        BALANCE_AMOUNT.setText("");
        RRN.setText("");
        TRANS_TYPE.setText("");
        TYPE.setText("");
        CARD_NAME.setText("");
        BANK_NAME.setText("");
        CARD_TYPE.setText("");
        TERMINAL_ID.setText("");
        TRANS_ID.setText("");
    }

    /**
     * Checks only that the trimmed amount text is non-empty; it never parses the value. For
     * example, "  " trims to "", length 0, so the error is shown, focus moves to the field and the
     * method returns false. Any exception is logged to Crashlytics and also yields false.
     */
    private boolean validateAmount() {
        try {
            if (input_amount.getText().toString().trim().length() < 1) {
                errorinputAmt.setText(getString(R.string.err_msg_rbl_amt));
                errorinputAmt.setVisibility(View.VISIBLE);
                requestFocus(input_amount);
                return false;
            } else {
                errorinputAmt.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The lint suppression covers switching on R.id values, which lint does not treat as
     * compile-time constants. The outer try logs anything the inner handlers do not catch.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.cashwith:
                    try {
                        refersh();
                        selectedType = AppConfig.CASH_WITHDRAWAL;
                        // The amount field is shown only for withdrawal; the balance case below
                        // hides it again.
                        findViewById(R.id.edit_amount).setVisibility(View.VISIBLE);
                        cashwith.setTextColor(Color.WHITE);
                        findViewById(R.id.cashwith).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));

                        balcheck.setTextColor(Color.BLACK);
                        findViewById(R.id.balcheck).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.balcheck:
                    try {
                        refersh();
                        selectedType = AppConfig.BALANCE_ENQUIRY;
                        findViewById(R.id.edit_amount).setVisibility(View.GONE);
                        cashwith.setTextColor(Color.BLACK);
                        findViewById(R.id.cashwith).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_edittext_icon));
                        balcheck.setTextColor(Color.WHITE);
                        findViewById(R.id.balcheck).setBackground(ContextCompat.getDrawable(CONTEXT, R.drawable.abc_android_selector_iconcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.btn_add:
                    // Withdrawal sends the trimmed amount only after validation passes. Balance
                    // enquiry sends a fixed "00", the same amount onStatus later puts into the
                    // intent for that type. If selectedType matches neither constant, nothing is
                    // sent.
                    if (selectedType == AppConfig.CASH_WITHDRAWAL) {
                        if(validateAmount()) {
                            CheckTransID(input_amount.getText().toString().trim(), selectedType);
                        }
                    } else if (selectedType == AppConfig.BALANCE_ENQUIRY) {
                        CheckTransID("00", selectedType);

                    }
                    break;
                case R.id.pdf:
                    try {
                        // The receipt link is AppConfig.IMG_URL followed by PDF_URL, opened with
                        // ACTION_VIEW by whatever app handles it. A failure to start, for example
                        // when no app can handle the link, is caught and only printed.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.IMG_URL + PDF_URL));
                        CONTEXT.startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.print:
                    try {
                        // Same pattern as the pdf case, using PRINT_URL.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.IMG_URL + PRINT_URL));
                        CONTEXT.startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Starts a transaction on the server. If the network check fails, it shows a warning and sends
     * nothing, and the wait dialog is never shown. If it passes, it shows the wait dialog, builds
     * the form params (user API token, amount, opcode set to the selected type, and JSON format),
     * and posts them to the initiate URL. The reply reaches onStatus through requestListener.
     */
    public final void CheckTransID(String amount, String type) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(getString(R.string.please_wait));
                // Shown before the request goes out; onStatus hides it as its first step.
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.AMT, amount);
                params.put(AppConfig.PARAM_OPCODE, type);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                PaySprintATMRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.INITIATE_PAY_SPRINT_MATM_URL, params);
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
     * Handles the server reply. Only status "0000" with Data that is neither "null", "" nor "[]"
     * is parsed. A "TXN" response code then launches Hostnew; any other code toasts response_msg.
     * Any other status shows a warning dialog with the status as title and Data as message. The
     * amount field is cleared after every reply that is handled without an exception.
     */
    @Override
    public void onStatus(String status, String Data) {
        JSONObject jsonObject;
        try {
            hideDialog();
            if (status.equals("0000")) {
                if (!Data.equals("null") && !Data.equals("") && !Data.equals("[]")) {
                    jsonObject = new JSONObject(Data);

                    // Missing keys become "", so a reply without response_code takes the toast
                    // branch, which shows response_msg or an empty text.
                    String RESPONSE_CODE = jsonObject.has("response_code") ? jsonObject.getString("response_code") : "";
                    String RESPONSE_BY = jsonObject.has("response_msg") ? jsonObject.getString("response_msg") : "";
                    if (RESPONSE_CODE.equals("TXN")) {
                        Intent intent = new Intent(CONTEXT, Hostnew.class);
                        intent.putExtra(AppConfig.PARAM_PARTNERID, jsonObject.has("partnerId") ? jsonObject.getString("partnerId") :"");
                        intent.putExtra(AppConfig.PARAM_APIKEY,  jsonObject.has("apiKey") ? jsonObject.getString("apiKey") :"");
                        // The amount extra is read again from input_amount, not from the value
                        // that was sent. The field is cleared only after the launch below, so the
                        // two match unless the text was edited while waiting. The codes "ATMCW"
                        // and "ATMBE" come back in the result JSON as transType.
                        if (selectedType.equals(AppConfig.CASH_WITHDRAWAL)) {
                            intent.putExtra(AppConfig.PARAM_TRANSACTIONTYPE, "ATMCW");
                            intent.putExtra(AppConfig.PARAM_AMOUNT, input_amount.getText().toString().trim());
                        } else if (selectedType.equals(AppConfig.BALANCE_ENQUIRY)) {
                            intent.putExtra(AppConfig.PARAM_TRANSACTIONTYPE, "ATMBE");
                            intent.putExtra(AppConfig.PARAM_AMOUNT, "00");
                        }
                        intent.putExtra(AppConfig.PARAM_MERCHANTCODE,  jsonObject.has("merchantCode") ? jsonObject.getString("merchantCode") :"");
                        intent.putExtra(AppConfig.PARAM_REMARKS,  jsonObject.has("remarks") ? jsonObject.getString("remarks") :"");
                        // Both the mobile number extra and the sub-merchant extra take the reply's
                        // subMerchantId value.
                        intent.putExtra(AppConfig.PARAM_MOBILENUMBER,  jsonObject.has("subMerchantId") ? jsonObject.getString("subMerchantId") :"");
                        intent.putExtra(AppConfig.PARAM_REFERENCENUMBER,  jsonObject.has("referenceNumber") ? jsonObject.getString("referenceNumber") :"");
                        // Latitude and longitude come from the session, not from the server reply.
                        intent.putExtra(AppConfig.PARAM_LATITUDE,  session.getLatitude());
                        intent.putExtra(AppConfig.PARAM_LONGITUDE,  session.getLongitude());
                        intent.putExtra(AppConfig.PARAM_SUBMERCHANTID,  jsonObject.has("subMerchantId") ? jsonObject.getString("subMerchantId") :"");
                        // Unlike the other fields, a missing deviceManufacturerId defaults to "3"
                        // rather than "".
                        intent.putExtra(AppConfig.PARAM_DEVICEMANUFACTURERID,  jsonObject.has("deviceManufacturerId") ? jsonObject.getString("deviceManufacturerId") :"3");
                        // A missing pdfurl or printurl falls back to "". The stored value is
                        // later appended to AppConfig.IMG_URL when opened.
                        PDF_URL  = jsonObject.has("pdfurl") ? jsonObject.getString("pdfurl") :"";
                        PRINT_URL  = jsonObject.has("printurl") ? jsonObject.getString("printurl") :"";

                        if (AppConfig.LOG) {
                            // Only the extra keys are logged; the values include the API key
                            Log.e("INTENT", intent.getExtras().keySet().toString());
                        }
                        // Hostnew's reply is handled by the callback registered in
                        // someActivityResultLauncher.
                        someActivityResultLauncher.launch(intent);

                    } else {
                        Toast.makeText(CONTEXT, "" + RESPONSE_BY, Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Reached when status is "0000" but Data is "null", "" or "[]".
                    Toast.makeText(CONTEXT, R.string.something_try, Toast.LENGTH_LONG).show();
                }

            } else {
                // The two button listeners below have empty bodies, so neither button triggers any
                // further action.
                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
                        .setTitle(status)
                        .setMessage(Data)
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))  //Don't pass R.color.colorvalue
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.WARNING))  //Don't pass R.color.colorvalue
                        .setPositiveBtnText(getResources().getString(R.string.ok))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.ic_warning_black_24dp), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {
                            }
                        })
                        .build();
            }
            // Runs after any of the branches above, so each new transaction needs the amount to be
            // entered again.
            input_amount.setText("");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so a repeated call does not show the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Guarded so dismissing is skipped when the dialog is not showing.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Only ACCESS_FINE_LOCATION is checked; coarse location alone counts as not granted.
     */
    private boolean checkPermissions() {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * When the system says a rationale is due, an indefinite Snackbar explains the need and asks
     * for the permission only when its action is tapped. Otherwise the permission is requested at
     * once. Either way the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermissions() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        if (shouldProvideRationale) {
            Snackbar.make(
                            findViewById(R.id.coordinator2),
                            R.string.permission_rationale,
                            Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(PaySprintMatmActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * An empty grantResults means the request was interrupted, and it is only logged. A grant
     * leads to the location settings check. A denial shows an indefinite Snackbar whose action
     * opens the app details settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (AppConfig.LOG) {
            Log.e(TAG, "onRequestPermissionResult");
        }
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                if (AppConfig.LOG) {
                    Log.e(TAG, "User interaction was cancelled.");
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                }
            } else {
                Snackbar.make(
                                findViewById(R.id.coordinator2),
                                R.string.permission_denied_explanation,
                                Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The settings page is opened for the literal package
                                // "com.alsarix", not for a name read at run time.
                                Uri uri = Uri.fromParts("package", "com.alsarix", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Builds a high-accuracy LocationRequest with a 10000 ms (10 s) interval and a 5000 ms (5 s)
     * fastest interval, and asks the settings client whether the device settings satisfy it. The
     * request is used only for this check; no updates are requested here. Success does nothing.
     * Failure with RESOLUTION_REQUIRED opens the system resolution dialog, and other status codes
     * are ignored.
     */
    private void showSettingDialog() {
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        mLocationSettingsRequest = builder.build();

        try {
            mSettingsClient
                    .checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The failure is treated as an ApiException to read its status code;
                            // only RESOLUTION_REQUIRED is acted on.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Starts the system dialog with REQUEST_CHECK_SETTINGS as
                                        // its request code; a SendIntentException is swallowed
                                        // silently.
                                        rae.startResolutionForResult(PaySprintMatmActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to LocationUpdatesService.LocalBinder, which is what gives direct
            // access to the service instance.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the connection is lost unexpectedly, for example if the service's
            // process dies; the stale reference is dropped and mBound cleared.
            mService = null;
            mBound = false;
        }
    };
    /**
     * Registered in a field initializer so the registration happens before the activity starts,
     * which the Activity Result API requires. Only RESULT_OK with non-null data is processed; any
     * other result is ignored with no message.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                // The boolean extra defaults to false, so a reply without "status"
                                // takes the failure branch and shows message, which may be null.
                                boolean success = data.getBooleanExtra("status", false);
                                int responseCode = data.getIntExtra("response", 0);
                                String message = data.getStringExtra("message");
                                if (AppConfig.LOG)
                                    Log.e("onActivityResult", "S = " + success + " R = " + responseCode + " M = " + message);
                                if (success) {
                                    findViewById(R.id.data_response).setVisibility(View.VISIBLE);
                                    try {
                                        // A missing "JSONDATA" extra becomes the text "null"
                                        // through String.valueOf, which JSONObject rejects with a
                                        // JSONException. All twelve getString calls run before any
                                        // view is written, so one missing key skips every update
                                        // and leaves the panel visible with its previous or
                                        // cleared values.
                                        JSONObject jsonObject = new JSONObject(String.valueOf(data.getStringExtra("JSONDATA")));
                                        String status          = jsonObject.getString("status");
                                        String response        = jsonObject.getString("response");
                                        String transAmount     = jsonObject.getString("transAmount");
                                        String balAmount       = jsonObject.getString("balAmount");
                                        String bankRrn         = jsonObject.getString("bankRrn");
                                        String txnid           = jsonObject.getString("txnid");
                                        String transType       = jsonObject.getString("transType");
                                        String type            = jsonObject.getString("type");
                                        String cardNumber      = jsonObject.getString("cardNumber");
                                        String cardType        = jsonObject.getString("cardType");
                                        String terminalId      = jsonObject.getString("terminalId");
                                        String bankName        = jsonObject.getString("bankName");
                                        if (AppConfig.LOG) {
                                            Log.e("Log", "== " + jsonObject.toString());
                                        }

                                        // Two separate flags are in play. The boolean extra success
                                        // decides whether the panel is shown at all. This string
                                        // "status" inside JSONDATA only picks the tick or the sad
                                        // face and the colour.
                                        if (status.equals("true")) {
                                            MESSAGE.setText("\u2714 " + response);
                                            MESSAGE.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                                        } else {
                                            MESSAGE.setText("\uD83D\uDE14" + response);
                                            MESSAGE.setTextColor(Color.parseColor(AppConfig.FAILED));
                                        }
                                        // Amounts are shown as given with the rupee sign prefixed;
                                        // for example, transAmount "500" is shown as
                                        // AppConfig.RUPEE_SIGN followed by "500".
                                        TRANS_AMOUNT.setText(AppConfig.RUPEE_SIGN + transAmount);
                                        BALANCE_AMOUNT.setText(AppConfig.RUPEE_SIGN + balAmount);
                                        RRN.setText(bankRrn);
                                        // Maps the two codes sent in onStatus back to readable
                                        // labels; any other transType is shown raw.
                                        if (transType.equals("ATMBE"))
                                            TRANS_TYPE.setText(getString(R.string.hint_bal_check));
                                        else if (transType.equals("ATMCW"))
                                            TRANS_TYPE.setText(getString(R.string.hint_cash_with));
                                        else
                                            TRANS_TYPE.setText(transType);
                                        TYPE.setText(type);
                                        CARD_NAME.setText(cardNumber);
                                        BANK_NAME.setText(bankName);
                                        CARD_TYPE.setText(cardType);
                                        TERMINAL_ID.setText(terminalId);
                                        TRANS_ID.setText(txnid);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The panel is hidden on failure, and the dialog text is the
                                    // "message" extra.
                                    findViewById(R.id.data_response).setVisibility(View.GONE);
                                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(getString(R.string.oops))
                                            .setContentText(message)
                                            .show();
                                }
                            }
                    }
                }
            });
    /**
     * onStart, onResume and onPause only call the superclass; the only lifecycle work is the
     * unbind in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unbinds only while bound, and clears mBound so a later onStop does not unbind a second time.
     */
    @Override
    public void onStop() {
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

    /**
     * Builds a string of the given length by picking each character uniformly from characterSet,
     * using a new Random for every pick. For example, length 3 with the set {'a','b'} might give
     * "aba". Length 0 returns "". An empty characterSet with a positive length throws
     * IllegalArgumentException from nextInt(0).
     */
    public String getRandomString(int length, final char[] characterSet) {
        final StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            result.append(characterSet[new Random().nextInt(characterSet.length)]);
        }
        return result.toString();
    }


}
