/*
 * Runs the PaySprint e-KYC screen on the shared DMT form layout: it keeps the message text, hides
 * the first field and uses the two action buttons as start and check. Each server call goes
 * through a process-wide request handler with this activity as listener. Every reply arrives in
 * onStatus and is told apart by its status word: "SPRINT" for onboarding data, "ONBOARD" for the
 * status, and anything else for a failure text. SHOW_DIALOG is the state checkOnBoarding and
 * onStatus share, so it is set before the request goes out.
 */
package com.alsarix.paysprint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alsarix.R;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.dmt.DmtActivity;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.paysprint.onboardinglib.activities.HostActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The PaySprint e-KYC step of the AEPS dialog: the onboarding status (PAY_SPRINT_CHECk_ON_BOARDING,
 * through RequestOnBoarding) is shown on opening; "Start e-KYC" asks PAY_SPRINT_DATA
 * (RequestKycData) for the onboarding data, runs the PaySprint onboarding (HostActivity) with it
 * and checks the status again when it returns.
 */
public class DoEkycPaySprintActivity extends DmtActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "DoEkycPaySprintActivity";
    public TextView message;
    public Button start, check;
    /**
     * Set by each checkOnBoarding call and read when its reply arrives; with two checks pending,
     * the later call's value applies to both replies.
     */
    public boolean SHOW_DIALOG = false;

    /**
     * Registered while the activity is constructed, which the result API requires to happen before
     * the activity starts. The callback ignores the result code, so a finished, cancelled or
     * failed onboarding all lead to a fresh status check with a dialog.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    checkOnBoarding(true);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open(R.layout.activity_dmt_form, getString(R.string.dmt_ekyc_title));
        message = findViewById(R.id.dmt_message);
        findViewById(R.id.dmt_field1).setVisibility(View.GONE);
        start = findViewById(R.id.dmt_action);
        start.setText(getString(R.string.dmt_ekyc_start));
        start.setOnClickListener(this);
        check = findViewById(R.id.dmt_action2);
        check.setText(getString(R.string.dmt_ekyc_check));
        check.setVisibility(View.VISIBLE);
        check.setOnClickListener(this);
        // The check made on opening only fills the message text; the dialog is kept for checks the
        // user starts and for the return from onboarding.
        checkOnBoarding(false);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == start) {
                // online() shows its own warning, and the return comes before progress(), so no
                // progress indicator is opened without a request.
                if (!online()) {
                    return;
                }
                progress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply reaches onStatus as "SPRINT" with the raw JSON, or as "ELSE" or
                // "ERROR" with a plain text.
                RequestKycData.getInstance(CONTEXT).serverRequest(this, AppConfig.PAY_SPRINT_DATA, params);
            } else if (v == check) {
                checkOnBoarding(true);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public boolean online() {
        if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            return true;
        }
        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(getString(R.string.network_conn))
                .show();
        return false;
    }

    /** Asks for the onboarding status; showDialog also shows the answer in a dialog. */
    public void checkOnBoarding(boolean showDialog) {
        if (!online()) {
            return;
        }
        SHOW_DIALOG = showDialog;
        progress();
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.PARAM_PIPE, "bank2");
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        RequestOnBoarding.getInstance(CONTEXT).serverRequest(this, AppConfig.PAY_SPRINT_CHECk_ON_BOARDING, params);
    }

    @Override
    public void onStatus(String status, String body) {
        try {
            // Called first so every branch, failures included, closes the indicator opened before
            // the request.
            hideProgress();
            if (status.equals("SPRINT")) {
                JSONObject jsonObject = new JSONObject(body);
                // Only a "TXN" statuscode leads to the onboarding. optString gives "" for missing
                // keys, so an absent partnerId or apiKey is passed on as an empty extra rather
                // than failing here.
                if (jsonObject.optString("statuscode").equals("TXN")) {
                    Intent intent = new Intent(CONTEXT, HostActivity.class);
                    // The reply's keys are renamed to the extra names: partnerId to pId, apiKey to
                    // pApiKey, merchantCode to mCode and subMerchantId to mobile.
                    intent.putExtra("pId", jsonObject.optString("partnerId"));
                    intent.putExtra("pApiKey", jsonObject.optString("apiKey"));
                    intent.putExtra("mCode", jsonObject.optString("merchantCode"));
                    intent.putExtra("mobile", jsonObject.optString("subMerchantId"));
                    intent.putExtra("lat", session.getLatitude());
                    intent.putExtra("lng", session.getLongitude());
                    intent.putExtra("firm", session.getUSER_OUTLETNAME());
                    intent.putExtra("email", session.getUSER_EMAIL());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    someActivityResultLauncher.launch(intent);
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(jsonObject.optString("statuscode"))
                            .setContentText(jsonObject.optString("status"))
                            .show();
                }
            } else if (status.equals("ONBOARD")) {
                JSONObject jsonObject = new JSONObject(body);
                String statuscode = jsonObject.optString("statuscode");
                // optString also turns a JSON boolean true into "true", so either a boolean or a
                // string value counts; any statuscode other than "SUCCESS" means not approved.
                boolean approved = statuscode.equals("SUCCESS")
                        && jsonObject.optString("ispaysprintkycapproved").equals("true");
                if (approved) {
                    // The flag is only ever raised here and never cleared, so a later unapproved
                    // reply leaves an earlier approval in the session.
                    session.LOGIN_RESPONSE().setIspaysprintkycapproved(true);
                }
                // For example, statuscode "SUCCESS" and status "Onboarded" give "SUCCESS :
                // Onboarded".
                message.setText(statuscode + " : " + jsonObject.optString("status"));
                if (SHOW_DIALOG) {
                    new SweetAlertDialog(CONTEXT, approved ? SweetAlertDialog.SUCCESS_TYPE : SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(statuscode)
                            .setContentText(jsonObject.optString("status"))
                            .show();
                }
            } else {
                // Covers "ELSE", "ERROR" and any other status word, whose body is plain text
                // rather than JSON.
                message.setText(body);
                warning(body);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
