/*
 * Runs a UPI payment as an activity. onCreate reads a gateway key, a type and an amount from the
 * launch intent and picks one of three request paths. Each path asks a server for an order, then
 * sends the payer to a chooser, a custom tab or a helper activity. Every such launch goes through
 * the single startActivityIntent launcher, whose handler posts the saved ORDER_ID to CALLBACK_URL
 * and shows SUCCESS, PENDING or failure from the reply. The request methods and that handler share
 * ORDER_ID, DEEPLINK, CALLBACK_URL, CONTEXT, the progress dialog and the three status views, so an
 * order must be created before any launch. BACKON starts false and blocks the back button until a
 * path reaches an outcome.
 */
package com.alsarix.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.RequestListener;
import com.alsarix.network.NetWorkCheck;
import com.alsarix.popupdialoglib.PopupDialog;
import com.alsarix.popupdialoglib.Styles;
import com.alsarix.popupdialoglib.listener.OnDialogButtonClickListener;
import com.alsarix.usingupi.UPIOrderIDRequest;
import com.alsarix.utils.OkhttpUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All payment state sits in instance fields so the anonymous callbacks below can read and change
 * it across the request, launch and status-check steps.
 */
public class PaymentManager extends AppCompatActivity {
    /**
     * Set from PaymentSession in onCreate and again by each request method from its argument; the
     * status handler calls it only for SUCCESS, and finishes the activity only when it is set.
     */
    public CallBackListener CALLBACKLISTENER;
    public SessionManager session;
    public static String TAG = "PaymentManager";
    public TextView title;
    public TextView msg;
    public ProgressBar progressBar;
    /**
     * These three default to "0" when the launch intent has no extras; a gateway key of "0"
     * matches no branch in onCreate, so no request starts.
     */
    public String INTENT_UPI_PG = "0";
    public String INTENT_TYPE = "0";
    public String INTENT_AMT = "0";
    /**
     * False while a payment is in progress; the back handler registered in onCreate finishes the
     * activity only after some path sets this to true on an outcome or error.
     */
    public boolean BACKON = false;
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    public static NetWorkCheck networkCheck = new NetWorkCheck();
    public Context CONTEXT;
    /**
     * Order id taken from the server's order reply; the status check posts it as orderId after the
     * payer returns, so it must be set before any launch.
     */
    public String ORDER_ID = "0";

    /**
     * Default status endpoint; MroboQRCode, MroboUPIIntent and AllUPI overwrite it with the
     * reply's callback value, or with an empty string when that key is absent.
     */
    public String CALLBACK_URL = AppConfig.IMG_URL + "/integrations/UPINative/callback_v3.ashx";

    /**
     * Progress dialog created by the request methods and dismissed by hideDialog when a reply
     * arrives.
     */
    public PopupDialog dialog;
    public String apiendpoint = "", checksum = "", base64body = "", appid = "",
            mid = "", environment = "";

    public String DEEPLINK = "0";

    /**
     * Registered as a field initializer, so the launcher exists before the activity is started, as
     * the Activity Result API requires. Whatever result code comes back, the handler asks the
     * server for the order's status; the ActivityResult itself is not read.
     */
    public ActivityResultLauncher<Intent> startActivityIntent = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Activity results are delivered on the main thread, so the views can be
                    // updated here before the work moves off it.
                    title.setText(R.string.please_wait);
                    Toast toast = Toast.makeText(CONTEXT, AppConfig.PLEASEWAIT, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The request is queued from a plain thread, and the okhttp3 callbacks below
                    // also run off the main thread, which is why each UI change is posted with
                    // runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // Body is {"orderId": ORDER_ID}; with ORDER_ID "A1" it is
                                // {"orderId":"A1"}. If no order reply was parsed, the field
                                // default "0" is sent.
                                jsonObject.put("orderId", ORDER_ID);
                            } catch (JSONException e) {
                                e.fillInStackTrace();
                            }
                            if (AppConfig.LOG) Log.e("map : ", jsonObject.toString());
                            // Posts the raw JSON to CALLBACK_URL, which the order reply may have
                            // replaced, so the status endpoint can differ per order.
                            OkhttpUtil.getInstance().RawRequest(CALLBACK_URL, jsonObject.toString()).enqueue(new Callback() {
                                @Override
                                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                                    // The toast and BACKON go to the UI thread; the callback
                                    // thread is handed back to the client.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(CONTEXT, "failed......", Toast.LENGTH_SHORT).show();
                                            BACKON = true;
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                    // Reads the whole body as one string, which also consumes it.
                                    String resp = response.body().string();
                                    if (AppConfig.LOG) Log.e("success........", "success" + resp);
                                    // A body of "null", an empty string or "[]" takes no branch,
                                    // so the screen and BACKON keep their values.
                                    if (!resp.equals("null") && !resp.equals("") && !resp.equals("[]")) {
                                        try {
                                            JSONObject res = new JSONObject(resp);
                                            String statuscode = "";
                                            String status = "";
                                            // Missing keys leave statuscode and status empty,
                                            // which falls to the failure branch below with a blank
                                            // heading.
                                            if (res.has("statuscode")) {
                                                statuscode = res.getString("statuscode");
                                            }

                                            if (res.has("status")) {
                                                status = res.getString("status");
                                            }

                                            // Copies into effectively final locals so the Runnable
                                            // below may capture them.
                                            String finalStatus = status;
                                            String finalStatuscode = statuscode;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Only the exact text "SUCCESS" reports to the
                                                    // listener; "success" in lower case, for example,
                                                    // goes to the failure branch.
                                                    if (finalStatuscode.equals("SUCCESS")) {
                                                        title.setText(finalStatuscode);
                                                        title.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        msg.setText(finalStatus);
                                                        if (CALLBACKLISTENER != null) {
                                                            // Passes null as the fourth argument. The activity
                                                            // finishes right after only when a listener is set;
                                                            // otherwise the result stays on screen until back is
                                                            // pressed.
                                                            CALLBACKLISTENER.callback(finalStatuscode, finalStatus, ORDER_ID, null);
                                                            finish();
                                                        }
                                                    } else if (finalStatuscode.equals("PENDING")) {
                                                        title.setText(finalStatuscode);
                                                        title.setTextColor(Color.parseColor(AppConfig.PENDING));
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        msg.setText(finalStatus);
                                                        // PENDING keeps the activity open behind a
                                                        // non-cancelable dialog whose dismissal finishes it;
                                                        // the listener is not called.
                                                        PopupDialog.getInstance(CONTEXT)
                                                                .setStyle(Styles.SUCCESS)
                                                                .setHeading(finalStatuscode)
                                                                .setDescription(finalStatus)
                                                                .setCancelable(false)
                                                                .showDialog(new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public void onDismissClicked(Dialog dialog) {
                                                                        super.onDismissClicked(dialog);
                                                                        finish();
                                                                    }
                                                                });
                                                    } else {
                                                        // Any other code, an empty one included, is shown as
                                                        // a failure with the same dismiss-to-finish dialog.
                                                        title.setText(finalStatuscode);
                                                        title.setTextColor(Color.parseColor(AppConfig.FAILED));
                                                        progressBar.setVisibility(View.INVISIBLE);
                                                        msg.setText(finalStatus);
                                                        PopupDialog.getInstance(CONTEXT)
                                                                .setStyle(Styles.ALERT)
                                                                .setHeading(finalStatuscode)
                                                                .setDescription(finalStatus)
                                                                .setCancelable(false)
                                                                .showDialog(new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public void onDismissClicked(Dialog dialog) {
                                                                        super.onDismissClicked(dialog);
                                                                        finish();
                                                                    }
                                                                });
                                                    }
                                                    // Set after every branch, so back is allowed once
                                                    // any parsed reply has been shown.
                                                    BACKON = true;
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.fillInStackTrace();
                                            // A reply that is not valid JSON is routed through
                                            // onFailure, so it shows the same short failure toast
                                            // and enables back.
                                            onFailure(call, new IOException(e));
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentmanager);
        // A separate SessionManager used only to apply cutout handling to the window; session
        // below is the instance the rest of the class uses.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = PaymentManager.this;
        session = new SessionManager(CONTEXT);
        // The listener is read from a static field on PaymentSession, so the caller must set it
        // before starting this activity.
        CALLBACKLISTENER = PaymentSession.CALLBACKLISTENER;
        try {
            // Clears any stored gateway order id before a new payment starts.
            session.setpgorderid("");
            CALLBACK_URL = AppConfig.IMG_URL + "/integrations/UPINative/callback_v3.ashx";
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Values are cast to String; a key missing from the extras yields null, and a null
                // gateway key skips all branches below.
                INTENT_UPI_PG = (String) extras.get(PaymentSession.UPI_PG_TYPE);
                INTENT_TYPE = (String) extras.get(PaymentSession.TYPE);
                INTENT_AMT = (String) extras.get(PaymentSession.AMT);
            }
            if (INTENT_UPI_PG != null) {

                // Four key values are recognised: one goes through MroboQRCode and its bottom
                // sheet, two share AllUPI with different order URLs, and one uses CallCheckSum;
                // any other value starts nothing and leaves BACKON false.
                if (INTENT_UPI_PG.equals("mrobo")) {

                    MroboQRCode(CONTEXT, INTENT_TYPE, INTENT_AMT, AppConfig.GENERATE_ORORDER_M_ROB_UPI_URL, CALLBACKLISTENER);

                } else if (INTENT_UPI_PG.equals("icici")) {

                    AllUPI(CONTEXT, INTENT_TYPE, INTENT_AMT, AppConfig.GENERATE_ORORDER_UPI_URL, CALLBACKLISTENER);

                } else if (INTENT_UPI_PG.equals("paytm")) {

                    // "upi" becomes the mode query value of the order request.
                    CallCheckSum(INTENT_TYPE, "upi", INTENT_AMT, CALLBACKLISTENER);

                } else if (INTENT_UPI_PG.equals("yesbank")) {
                    AllUPI(CONTEXT, INTENT_TYPE, INTENT_AMT, AppConfig.GENERATE_ORORDER_UPI_YES_BANK_URL, CALLBACKLISTENER);
                }
            }
            // Back presses are swallowed with a processing note until BACKON becomes true.
            onBackPressed(new Runnable() {
                @Override
                public void run() {
                    if (BACKON) {
                        finish();
                    } else {
                        Toast.makeText(CONTEXT, R.string.processing_note, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The reply handlers write to title, progressBar and msg, so these lookups must be
            // done before any handler runs.
            title = findViewById(R.id.title);
            progressBar = findViewById(R.id.progressBar);
            msg = findViewById(R.id.msg);
        } catch (Exception e) {
            // Any exception during setup is logged and sent to Crashlytics; the activity stays
            // open.
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Adds an always-enabled callback tied to this activity's lifecycle, so it receives every back
     * press and is removed when the activity is destroyed.
     */
    public void onBackPressed(Runnable callback) {
        try {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    callback.run();
                }
            });
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }

    }

    /**
     * The null check covers replies that arrive when no progress dialog was created.
     */
    private void hideDialog() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    /**
     * Creates an order on the given URL, then offers the payer the bottom sheet choice. Ct
     * replaces CONTEXT only when non-null, while the network check always uses Ct.
     */
    public void MroboQRCode(Context Ct, String type, String amount, String url, CallBackListener callBackListener) {
        if (Ct != null) {
            CONTEXT = Ct;
        }
        CALLBACKLISTENER = callBackListener;

        if (networkCheck.checkNow(Ct)) {
            // Shown before the request; each reply path dismisses it through hideDialog first.
            dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
            // Form fields are the user's API token, the type, the amount, a fixed payment-mode
            // text and the reply format, all under keys from AppConfig.
            Map<String, String> map = new HashMap<>();
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put(AppConfig.TYPE, type);
            map.put(AppConfig.AMT, amount);
            map.put(AppConfig.PAYMENTMODE, "gateaway");
            map.put(AppConfig.FORMAT, AppConfig.JSON);

            UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                        @Override
                        public void onStatus(String status, String message) {
                            try {
                                hideDialog();
                                

                                // "ORDERID" in the first argument marks a created order. Any other
                                // value is treated as an error heading, with message shown as its
                                // text.
                                if (status.equals("ORDERID")) {
                                    // The literal text "null", an empty string or "[]" counts as
                                    // no order and ends the flow with an alert that finishes on
                                    // dismiss.
                                    if (message.equals("null") || message.isEmpty() || message.equals("[]")) {

                                        PopupDialog.getInstance(CONTEXT)
                                                .setStyle(Styles.ALERT)
                                                .setHeading(CONTEXT.getString(R.string.oops))
                                                .setDescription(CONTEXT.getString(R.string.something_try))
                                                .setCancelable(false)
                                                .showDialog(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public void onDismissClicked(Dialog dialog) {
                                                        super.onDismissClicked(dialog);
                                                        finish();
                                                    }
                                                });
                                        BACKON = true;
                                    } else {
                                        JSONObject ord = new JSONObject(message);
                                        ORDER_ID = ord.has("orderid") ? ord.getString("orderid") : "";
                                        DEEPLINK = ord.has("deeplink") ? ord.getString("deeplink") : "upi://pay";
                                        CALLBACK_URL = ord.has("callback") ? ord.getString("callback") : "";
                                        if (!DEEPLINK.isEmpty()) {
                                            BottomSheetDialog();
                                        } else {
                                            Toast.makeText(CONTEXT, CONTEXT.getString(R.string.something_try), Toast.LENGTH_LONG).show();
                                            BACKON = true;
                                        }
                                    } // Success End

                                } else {

                                    // A status other than "ORDERID" is shown as the error: status
                                    // as the heading in the failure colour, message as the text,
                                    // plus a dialog that finishes on dismiss.
                                    title.setText(status);
                                    title.setTextColor(Color.parseColor(AppConfig.FAILED));
                                    progressBar.setVisibility(View.INVISIBLE);
                                    msg.setText(message);
                                    PopupDialog.getInstance(CONTEXT)
                                            .setStyle(Styles.ALERT)
                                            .setHeading(status)
                                            .setDescription(message)
                                            .setCancelable(false)
                                            .showDialog(new OnDialogButtonClickListener() {

                                                @Override
                                                public void onDismissClicked(Dialog dialog) {
                                                    super.onDismissClicked(dialog);
                                                    finish();
                                                }
                                            });
                                    BACKON = true;
                                }
                            } catch (Exception e) {
                                // Errors such as a malformed order message are only logged; BACKON
                                // stays false.
                                Log.e(TAG, e.toString());
                            }
                        }
                    },
                    url,
                    map);
        } else {
            // Without a network only an alert is shown and no request is made; BACKON stays false,
            // so back keeps showing the processing note.
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.no_network));

        }
    }

    /**
     * Offers two ways to pay the order in DEEPLINK; the sheet cannot be cancelled by back or an
     * outside touch, so the payer must pick one.
     */
    public final void BottomSheetDialog() {
        try {
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
            bottomSheetDialog.setCancelable(false);

            bottomSheetDialog.setCanceledOnTouchOutside(false);
            //This is the bottomsheet layout for showing options
            View bottomSheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout, null);
            bottomSheetDialog.setContentView(bottomSheetView);
            bottomSheetView.findViewById(R.id.gpay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The gpay option needs that package installed; otherwise an alert is shown
                    // and the sheet stays open for the other option.
                    final boolean installed = isAppInstalled(CONTEXT, "com.google.android.apps.nbu.paisa.user");
                    if (installed) {
                        bottomSheetDialog.dismiss();
                        // Passes DEEPLINK under the PaymentSession.TYPE key to MobRobQRActivity;
                        // its return triggers the status check.
                        Intent intent =new Intent(CONTEXT,MobRobQRActivity.class);
                        intent.putExtra(PaymentSession.TYPE, DEEPLINK);
                        startActivityIntent.launch(intent);

                    } else {
                        PopupDialog.getInstance(CONTEXT)
                                .setStyle(Styles.ALERT)
                                .setHeading(CONTEXT.getString(R.string.oops))
                                .setDescription("Application not installed. Please Install Application.")
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
         
                                    }
                                });
                    }
                }
            });

            bottomSheetView.findViewById(R.id.qrcode).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Custom tab deeplink Events handler
                    if (!DEEPLINK.isEmpty()) {
                        bottomSheetDialog.dismiss();
                        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(ContextCompat.getColor(CONTEXT, R.color.colorPrimary));
                        builder.setShowTitle(false);
                        builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);
                        builder.setInstantAppsEnabled(false);
                        builder.build().intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        builder.build().intent.setPackage("com.android.chrome");

                        final CustomTabsIntent customTabsIntent = builder.build();
                        // The tab is opened once, through the launcher, so the status check
                        // follows its return.
                        customTabsIntent.intent.setData(Uri.parse(DEEPLINK));
                        startActivityIntent.launch(customTabsIntent.intent);
                       
                    } else {
                        // With an empty link an alert is shown; its dismiss handler leaves both
                        // the sheet and the activity open.
                        PopupDialog.getInstance(CONTEXT)
                                .setStyle(Styles.ALERT)
                                .setHeading(CONTEXT.getString(R.string.oops))
                                .setDescription(CONTEXT.getString(R.string.something_try))
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onDismissClicked(Dialog dialog) {
                                        super.onDismissClicked(dialog);
                                       
                                    }
                                });

                    }

                }
            });
            // Shown only after both handlers are attached; any failure building the sheet is
            // reported to Crashlytics and leaves BACKON false.
            bottomSheetDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same order request as MroboQRCode, but the payer goes straight to a chooser for a link
     * nested in the reply's upi_intent value.
     */
    public void MroboUPIIntent(Context Ct, String type, String amount, String url, CallBackListener callBackListener) {
        if (Ct != null) {
            CONTEXT = Ct;
        }
        CALLBACKLISTENER = callBackListener;

        if (networkCheck.checkNow(Ct)) {
            dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
            Map<String, String> map = new HashMap<>();
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put(AppConfig.TYPE, type);
            map.put(AppConfig.AMT, amount);
            map.put(AppConfig.PAYMENTMODE, "gateaway");
            map.put(AppConfig.FORMAT, AppConfig.JSON);

            UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                        @Override
                        public void onStatus(String status, String message) {
                            try {
                                hideDialog();

                                
                                if (status.equals("ORDERID")) {
                                    if (message.equals("null") || message.isEmpty() || message.equals("[]")) {

                                        PopupDialog.getInstance(CONTEXT)
                                                .setStyle(Styles.ALERT)
                                                .setHeading(CONTEXT.getString(R.string.oops))
                                                .setDescription(CONTEXT.getString(R.string.something_try))
                                                .setCancelable(false)
                                                .showDialog(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public void onDismissClicked(Dialog dialog) {
                                                        super.onDismissClicked(dialog);
                                                        finish();
                                                    }
                                                });
                                        BACKON = true;
                                    } else {

                                        JSONObject ord = new JSONObject(message);
                                        ORDER_ID = ord.has("orderid") ? ord.getString("orderid") : "";
                                        DEEPLINK = ord.has("deeplink") ? ord.getString("deeplink") : "upi://pay";
                                        CALLBACK_URL = ord.has("callback") ? ord.getString("callback") : "";
                                        String upi_intent =ord.has("upi_intent") ? ord.getString("upi_intent") : "";
                                        // With no upi_intent key, or an empty one, neither a
                                        // chooser nor a toast appears and BACKON keeps its value.
                                        if (ord.has("upi_intent")) {
                                            if( !upi_intent.isEmpty()) {
                                                JSONObject upi_intentobj = new JSONObject(upi_intent);
                                                String bhim_link =upi_intentobj.has("bhim_link") ? upi_intentobj.getString("bhim_link") : "";
                                                if(!bhim_link.isEmpty()){
                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(bhim_link));
                                                        // A chooser lets the payer pick any app that handles
                                                        // the link rather than a default one.
                                                        Intent chooser = Intent.createChooser(intent, "Pay with...");
                                                        startActivityIntent.launch(chooser);
                                                } else {
                                                    // An empty bhim_link ends the flow with a toast and
                                                    // enables back.
                                                    Toast.makeText(CONTEXT, getResources().getString(R.string.something_try), Toast.LENGTH_LONG).show();
                                                    BACKON = true;
                                                }

                                            }
                                        }
                                    }

                                } else {
                                    title.setText(status);
                                    title.setTextColor(Color.parseColor(AppConfig.FAILED));
                                    progressBar.setVisibility(View.INVISIBLE);
                                    msg.setText(message);
                                    PopupDialog.getInstance(CONTEXT)
                                            .setStyle(Styles.ALERT)
                                            .setHeading(status)
                                            .setDescription(message)
                                            .setCancelable(false)
                                            .showDialog(new OnDialogButtonClickListener() {
                                                @Override
                                                public void onDismissClicked(Dialog dialog) {
                                                    super.onDismissClicked(dialog);
                                                    finish();
                                                }
                                            });
                                    BACKON = true;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }
                        }
                    },
                    url,
                    map);
        } else {
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.no_network));
        }
    }

    /**
     * Creates an order on the given URL and opens a chooser for its link; onCreate uses it for two
     * gateway keys with different order URLs.
     */
    public void AllUPI(Context Ct, String type, String amount, String url, CallBackListener callBackListener) {
        if (Ct != null) {
            CONTEXT = Ct;
        }
        CALLBACKLISTENER = callBackListener;

        if (networkCheck.checkNow(Ct)) {
            dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
            Map<String, String> map = new HashMap<>();
            map.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            map.put(AppConfig.TYPE, type);
            map.put(AppConfig.AMT, amount);
            map.put(AppConfig.PAYMENTMODE, "gateaway");
            map.put(AppConfig.FORMAT, AppConfig.JSON);

            UPIOrderIDRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
                        @Override
                        public void onStatus(String status, String message) {
                            try {
                                hideDialog();
                                

                                if (status.equals("ORDERID")) {
                                    if (message.equals("null") || message.isEmpty() || message.equals("[]")) {

                                        PopupDialog.getInstance(CONTEXT)
                                                .setStyle(Styles.ALERT)
                                                .setHeading(CONTEXT.getString(R.string.oops))
                                                .setDescription(CONTEXT.getString(R.string.something_try))
                                                .setCancelable(false)
                                                .showDialog(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public void onDismissClicked(Dialog dialog) {
                                                        super.onDismissClicked(dialog);
                                                        finish();
                                                    }
                                                });
                                        BACKON = true;
                                    } else {

                                        JSONObject ord = new JSONObject(message);
                                        ORDER_ID = ord.has("orderid") ? ord.getString("orderid") : "";
                                        DEEPLINK = ord.has("deeplink") ? ord.getString("deeplink") : "upi://pay";
                                        CALLBACK_URL = ord.has("callback") ? ord.getString("callback") : "";
                                        if (!DEEPLINK.isEmpty()) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(DEEPLINK));
                                            Intent chooser = Intent.createChooser(intent, "Pay with...");
                                            // The chooser's return goes to startActivityIntent,
                                            // which then asks CALLBACK_URL for the status of
                                            // ORDER_ID.
                                            startActivityIntent.launch(chooser);
                                        } else {
                                            Toast.makeText(CONTEXT, CONTEXT.getString(R.string.something_try), Toast.LENGTH_LONG).show();
                                            BACKON = true;
                                        }
                                    } // Success End

                                } else {

                                    title.setText(status);
                                    title.setTextColor(Color.parseColor(AppConfig.FAILED));
                                    progressBar.setVisibility(View.INVISIBLE);
                                    msg.setText(message);
                                    PopupDialog.getInstance(CONTEXT)
                                            .setStyle(Styles.ALERT)
                                            .setHeading(status)
                                            .setDescription(message)
                                            .setCancelable(false)
                                            .showDialog(new OnDialogButtonClickListener() {

                                                @Override
                                                public void onDismissClicked(Dialog dialog) {
                                                    super.onDismissClicked(dialog);
                                                    finish();
                                                }
                                            });
                                    BACKON = true;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                            }
                        }
                    },
                    url,
                    map);
        } else {
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.no_network));

        }
    }

    /**
     * Requests an order with the amount as multipart form data and the other values in the query
     * string, then hands the reply to upiOrder. Unlike the other request methods it uses CONTEXT
     * as it stands and makes no network check first.
     */
    public void CallCheckSum(String type, String mode, String amt, CallBackListener callBackListener) {
        try {
            CALLBACKLISTENER = callBackListener;
            dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
            // A new client is built for each call.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .build();
            MediaType mediaType = MediaType.parse("text/plain");
            // Only TXN_AMOUNT travels in the form body, with amt sent as given, for example "100".
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("TXN_AMOUNT", amt)
                    .build();
            // The base URL is used as given, so the query text is appended straight to it; with
            // type "x" and mode "upi" the text after the token pair reads
            // "&format=json&type=x&mode=upi&paymentmode=gateway".
            String url = AppConfig.GENERATE_PAYTM_UPI_URL + AppConfig.API_TOKEN + "=" + session.getUSER_API_TOKEN() + "&format=json&type=" + type + "&mode=" + mode + "&paymentmode=gateway";
            // the user's API token is kept out of the log
            if (AppConfig.LOG) Log.e("U", AppConfig.GENERATE_PAYTM_UPI_URL + AppConfig.API_TOKEN + "=***&format=json&type=" + type + "&mode=" + mode + "&paymentmode=gateway");

            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", body)
                    .build();

            // enqueue returns at once; both callbacks run on an OkHttp thread, so views and alerts
            // go through runOnUiThread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    hideDialog();
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A transport failure, or a non-2xx reply rethrown below, ends here:
                            // back is enabled and a try-again alert is shown.
                            BACKON = true;
                            session.SHOW_ALERT(CONTEXT, Styles.ALERT, CONTEXT.getString(R.string.oops), CONTEXT.getString(R.string.something_try));
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull final Response response) {
                    // upiOrder launches activities and updates views, so the whole reply is
                    // processed on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                hideDialog();
                                if (AppConfig.LOG) Log.e("R", response.code() + " " + response.message());
                                ResponseBody result = response.body();
                                if (response.isSuccessful()) {
                                    // Reading the body can throw IOException, which is routed to
                                    // onFailure like a transport error.
                                    upiOrder(result.string());
                                } else {
                                    // A non-2xx code enables back, closes the response and is
                                    // rethrown so the catch below shows the failure alert.
                                    BACKON = true;
                                    response.close();
                                    throw new IOException("Unexpected code " + response);
                                }
                            } catch (IOException e) {
                                onFailure(call, e);
                            }
                        }

                    });

                }
            });

        } catch (Exception e) {
            // Errors while building the request hide the progress dialog and are only reported; no
            // alert is shown and BACKON stays false.
            hideDialog();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Parses the order reply for CallCheckSum. The defaults are an empty statuscode, "0" as status
     * and "0" as the intent payload, so a reply without statuscode goes to the failure branch.
     */
    public void upiOrder(String resp) {
        try {
            String statuscode = "";
            String status = "0";
            String paytmintent_response = "0";

            hideDialog();
            JSONObject ord = new JSONObject(resp);

            if (ord.has("statuscode")) {
                statuscode = ord.getString("statuscode");
            }

            if (ord.has("status")) {
                status = ord.getString("status");
            }

            if (ord.has("paytmintent_response")) {
                paytmintent_response = ord.getString("paytmintent_response");
            }

            // Only "SUCCESS" proceeds; a reply {"statuscode":"FAILED"} shows FAILED as the heading
            // and "0" as the text.
            if (statuscode.equals("SUCCESS")) {
                if (ord.has("paytmintent_response")) {
                    // The payload is walked three levels deep, each read as a string and parsed
                    // again: the intent payload, then body, then deepLinkInfo. A missing body or
                    // deepLinkInfo throws JSONException, which the outer catch only reports.
                    JSONObject j = new JSONObject(paytmintent_response);
                    JSONObject body = new JSONObject(j.getString("body"));
                    JSONObject deepLinkInfo = new JSONObject(body.getString("deepLinkInfo"));
                    DEEPLINK = deepLinkInfo.has("deepLink") ? deepLinkInfo.getString("deepLink") : "upi://pay";
                    ORDER_ID = deepLinkInfo.has("orderId") ? deepLinkInfo.getString("orderId") : "0";
                    if (!DEEPLINK.isEmpty()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(DEEPLINK));
                        Intent chooser = Intent.createChooser(intent, "Pay with...");
                        startActivityIntent.launch(chooser);
                    } else {
                        Toast.makeText(CONTEXT, CONTEXT.getString(R.string.something_try), Toast.LENGTH_LONG).show();
                        BACKON = true;
                    }
                } else {
                    // SUCCESS without the payload key counts as no order and ends with an alert
                    // that finishes on dismiss.
                    PopupDialog.getInstance(CONTEXT)
                            .setStyle(Styles.ALERT)
                            .setHeading(CONTEXT.getString(R.string.oops))
                            .setDescription(CONTEXT.getString(R.string.something_try))
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                    finish();
                                }
                            });
                    BACKON = true;
                }
            } else {
                title.setText(statuscode);
                title.setTextColor(Color.parseColor(AppConfig.FAILED));
                progressBar.setVisibility(View.INVISIBLE);
                msg.setText(status);
                PopupDialog.getInstance(CONTEXT)
                        .setStyle(Styles.ALERT)
                        .setHeading(statuscode)
                        .setDescription(status)
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                                finish();
                            }
                        });
                BACKON = true;
            }

        } catch (Exception e) {
            // Any parsing error is sent to Crashlytics only; no message is shown and BACKON keeps
            // its value.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Asks PackageManager for the package and treats NameNotFoundException as not installed. On
     * API 30 and above the answer also depends on the package visibility the app declares.
     */
    public static boolean isAppInstalled(Context ct, String packageName) {
        PackageManager pm = ct.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException app_not_found_exception) {
            return false;
        }
    }

    /**
     * Writes a base64 PNG to the cache directory and shares it with a fixed app package through
     * the result launcher, so the status check runs when that app returns.
     */
    public void base64Image(String base64Image) {

        try {
            // Remove the data URI if present
            if (base64Image.contains(",")) {
                // Keeps the text after the first comma; for "data:image/png;base64,AAAA" that is
                // "AAAA". With more commas only the part between the first and second is kept.
                base64Image = base64Image.split(",")[1];
            }

            // Decode the base64 string into bytes
            byte[] decodedBytes;
            // API 26 and above use java.util.Base64's basic decoder; older versions use
            // android.util.Base64 with DEFAULT flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                decodedBytes = Base64.getDecoder().decode(base64Image);
            } else {

                decodedBytes = android.util.Base64.decode(base64Image, android.util.Base64.DEFAULT);
            }
            // Create a temporary file
            File tempFile = new File(getCacheDir(), ORDER_ID + "shared_image.png");

            // Write the decoded bytes to the file
            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                // The file name starts with ORDER_ID, so order "A1" writes A1shared_image.png and
                // a second share for the same order overwrites it.
                fos.write(decodedBytes);
            }

            // Get URI for the file
            final Uri fileUri = FileProvider.getUriForFile(CONTEXT, CONTEXT.getPackageName() + ".provider", tempFile);

            // Create intent to share the image
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The receiving app sees a single PNG stream.
            intent.setType("image/png");
            // Specify Google Pay as the target app
            intent.setPackage("com.google.android.apps.nbu.paisa.user");
            // Sends the FileProvider content URI; its authority, the package name plus
            // ".provider", must name a declared provider whose paths cover the cache directory, or
            // getUriForFile throws.
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            // Lets the receiving app read the content URI without holding a storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityIntent.launch(intent);
        } catch (IOException e) {
            // Only IOException from writing the file is caught here.
            e.fillInStackTrace();
        }
    }
}
