/*
 * Shows a dialog asking for the transaction PIN in a numeric, masked field. The PIN is then posted
 * with the session's API token to AppConfig.VERIFYPIN_URL, and EnterPinListener.currentPin is
 * called only when the reply's statuscode is SUCCESS. GetGlobalPin builds the dialog, and its OK
 * button rejects an empty entry or calls verifyPin. verifyPin checks the network, shows a blocking
 * progress dialog and queues the request; the progress dialog is dismissed in both the success and
 * the error callbacks. Every other outcome ends in a warning dialog, Cancel simply closes the
 * prompt, and no state is kept between calls.
 */
package com.alsarix.secure;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Asks the user for the transaction PIN, checks it at VERIFYPIN_URL and, when the server accepts
 * it, hands it to the EnterPinListener. A refused PIN or a failed call shows a warning and the
 * listener is not called.
 */
public class EnterPinAPI {

    public static final String TAG = "EnterPinAPI";

    /**
     * Needs a Context able to host dialogs. Anything thrown while building the prompt is sent to
     * Crashlytics, and no prompt appears.
     */
    public static void GetGlobalPin(final Context context, final EnterPinListener listener) {
        try {
            final EditText inputPin = new EditText(context);
            // Numeric keyboard with the digits masked as they are typed.
            inputPin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            inputPin.setHint("Enter Transaction PIN");
            new AlertDialog.Builder(context)
                    .setTitle("Transaction PIN")
                    .setView(inputPin)
                    .setCancelable(false)
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Trimmed, so a blank entry counts as empty.
                            String pin = inputPin.getText().toString().trim();
                            // The PIN prompt has already closed when OK was pressed, so after this
                            // warning the caller must invoke GetGlobalPin again to retry.
                            if (pin.isEmpty()) {
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getString(R.string.oops))
                                        .setContentText("Please enter your transaction PIN")
                                        .show();
                            } else {
                                verifyPin(context, pin, listener);
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private static void verifyPin(final Context context, final String pin, final EnterPinListener listener) {
        try {
            // With no network, the method warns and returns before the progress dialog is shown,
            // so nothing is left to dismiss.
            if (!CommonsObjects.networkCheck.checkNow(context)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getString(R.string.oops))
                        .setContentText(context.getString(R.string.network_conn))
                        .show();
                return;
            }
            final SessionManager session = new SessionManager(context);
            // Not cancellable; each Volley callback below dismisses it before reacting.
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setCancelable(false);
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            pDialog.show();

            // Form fields sent: the stored API token, the entered PIN and the reply format.
            Map<String, String> params = new HashMap<>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.PIN, pin);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            if (AppConfig.LOG) {
                Log.e(TAG, AppConfig.VERIFYPIN_URL);
            }
            CustomStringVolleyRequest request = new CustomStringVolleyRequest(AppConfig.VERIFYPIN_URL, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String statuscode = jsonObject.getString("statuscode");
                                String statusMsg = jsonObject.getString("status");
                                // The second argument is the saved settings' enablepin flag
                                // converted to text. The third is statuscode, which in this branch
                                // is always "SUCCESS".
                                if (statuscode.equals("SUCCESS")) {
                                    listener.currentPin(pin, String.valueOf(session.SETTINGS_RESPONSE().isEnablepin()), statuscode);
                                } else {
                                    // A refused PIN shows the server's own status text; the
                                    // listener is not called.
                                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(context.getString(R.string.oops))
                                            .setContentText(statusMsg)
                                            .show();
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().log(response);
                                FirebaseCrashlytics.getInstance().recordException(e);
                                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(context.getString(R.string.oops))
                                        .setContentText(context.getString(R.string.server))
                                        .show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            // Timeouts and connection failures show this warning, and the listener
                            // is not called.
                            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(context.getString(R.string.oops))
                                    .setContentText("Please Check The Internet Connection" + ".. Internet Connection is slow.")
                                    .show();
                        }
                    });
            // A 45 000 ms timeout with no retries, the same as the request handlers.
            request.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
            // Uses the same shared Volley queue as the other request classes.
            CustomVolleyRequestQueue.getInstance(context).getRequestQueue().add(request);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
