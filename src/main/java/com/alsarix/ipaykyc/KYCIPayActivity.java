/*
 * Runs the iPay KYC in two phases on one form, choosing the phase by whether OTPREFERENCEID has
 * been filled. The first tap checks the mobile and Aadhaar number and sends them to IPAYKYC_V2; a
 * TXN reply supplies the otpReferenceID and hash and turns the form into an OTP entry. The next
 * tap sends the OTP with that reference and hash to VALIDATE. On success the stored login reply is
 * marked KYC-approved, and confirming the dialog opens MoneyIPayActivity.
 */
package com.alsarix.ipaykyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.dmt.BeneForm;
import com.alsarix.dmt.DmtActivity;
import com.alsarix.dmt.DmtProvider;
import com.alsarix.ipaydmr.activity.MoneyIPayActivity;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The iPay KYC the login reply can make mandatory before the iPay money transfer: mobile and
 * Aadhaar number go to IPAYKYC_V2, which sends an OTP; the OTP goes with the reply's
 * otpReferenceID and hash to VALIDATE. Once done the iPay money transfer opens.
 */
public class KYCIPayActivity extends DmtActivity implements View.OnClickListener {
    public static final String TAG = "KYCIPayActivity";
    public TextView message;
    public EditText field1, field2;
    public Button action;
    /**
     * Both start empty; OTPREFERENCEID stays empty until an initiate reply fills it, and HASH is
     * sent back with it unchanged.
     */
    public String OTPREFERENCEID = "", HASH = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open(R.layout.activity_dmt_form, getString(R.string.dmt_kyc_title));
        message = findViewById(R.id.dmt_message);
        message.setText(getString(R.string.dmt_kyc_note));
        field1 = findViewById(R.id.dmt_field1);
        field1.setHint(getString(R.string.dmt_mobile));
        // The mobile field is prefilled with the session's user name and can still be edited.
        field1.setText(session.getUSER_NAME());
        field2 = findViewById(R.id.dmt_field2);
        field2.setHint(getString(R.string.dmt_aadhaar));
        field2.setVisibility(View.VISIBLE);
        action = findViewById(R.id.dmt_action);
        action.setText(getString(R.string.dmt_send_otp));
        action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Example: on the first tap OTPREFERENCEID is "", so initiate() runs; once a TXN reply
            // has set it, every later tap runs validate().
            if (OTPREFERENCEID.isEmpty()) {
                initiate();
            } else {
                validate();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void initiate() {
        String mobile = BeneForm.text(field1), aadhaar = BeneForm.text(field2);
        // Exactly 10 characters for the mobile and 12 for the Aadhaar number; any other length,
        // empty included, stops at the offending field.
        if (mobile.length() != 10) {
            field1.setError(getString(R.string.err_v_msg_numberp));
            field1.requestFocus();
            return;
        }
        if (aadhaar.length() != 12) {
            field2.setError(getString(R.string.dmt_err_aadhaar));
            field2.requestFocus();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.IPAY_MOBILE_NUMBER, mobile);
        params.put(AppConfig.IPAY_AADHAAR_NUMBER, aadhaar);
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        send(AppConfig.IPAYKYC_V2, params, new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                try {
                    if (status.equals("TXN")) {
                        // On TXN the body must be a JSON object; if it cannot be parsed, the catch
                        // shows the body as a warning and OTPREFERENCEID stays empty, so the next
                        // tap starts the KYC again.
                        JSONObject jsonObject = new JSONObject(body);
                        OTPREFERENCEID = jsonObject.getString(AppConfig.OTPREFERENCEID);
                        HASH = jsonObject.getString(AppConfig.HASH);
                        message.setText(jsonObject.getString("status"));
                        // field1 is reused for the OTP: it is cleared and given the OTP hint, and
                        // the Aadhaar field is hidden. The entered mobile and Aadhaar number are
                        // not kept.
                        field1.setText("");
                        field1.setHint(getString(R.string.dmt_otp));
                        field2.setVisibility(View.GONE);
                        action.setText(getString(R.string.dmt_verify));
                    } else {
                        warning(body);
                    }
                } catch (Exception e) {
                    warning(body);
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    public void validate() {
        // Only an empty OTP is stopped; its format is for the server to check.
        String otp = BeneForm.text(field1);
        if (otp.isEmpty()) {
            field1.setError(getString(R.string.err_msg_otp));
            field1.requestFocus();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        // The reference and hash from the initiate reply go back with the OTP.
        params.put(AppConfig.OTPREFERENCEID, OTPREFERENCEID);
        params.put(AppConfig.HASH, HASH);
        params.put(AppConfig.OTP, otp);
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        send(AppConfig.VALIDATE, params, new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                if (status.equals("TXN")) {
                    try {
                        // Kept in the stored login reply, so the home's iPay tile no longer asks for the KYC.
                        session.setLogin(session.stored(SessionManager.KEY_LOGIN_RESPONSE).put("isipaykycapproved", true).toString());
                    } catch (Exception e) {
                        // A failure to update the stored login reply is only logged; the success
                        // dialog still shows, though the stored flag may stay unset.
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(getString(R.string.success))
                            .setContentText(DmtProvider.message(body))
                            .setConfirmText(getString(R.string.ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // MoneyIPayActivity opens only after the dialog is confirmed,
                                    // and finish() removes the KYC screen.
                                    startActivity(new Intent(CONTEXT, MoneyIPayActivity.class));
                                    finish();
                                    overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }
                            })
                            .show();
                } else {
                    // Any other status shows the body while OTPREFERENCEID is kept, so the user
                    // can enter the OTP again without a new initiate.
                    warning(body);
                }
            }
        });
    }
}
