/*
 * Shows the support number, WhatsApp number and email from the saved settings, each with a button
 * that hands it to another app, plus a feedback form. contact() hides a line and its button when
 * the setting is blank, so only the buttons for values that are present get a click listener. The
 * feedback button runs validate and then sendFeedback, which posts the token, title and message to
 * FEEDBACK_URL through FeedbackRequest. onStatus hides the progress dialog and then either clears
 * the form with a thank-you alert or shows the server's message.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.FeedbackRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Support number, WhatsApp and email from the stored settings, and the feedback form sent through
 * FeedbackRequest.
 */
public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "ContactUsActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public RequestListener requestListener;
    public String SUPPORT_NUMBER, WHATSAPP_NUMBER, SUPPORT_EMAIL;
    public EditText inputTitle, inputMessage;
    public TextView errorinputTitle, errorinputMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_contactus);
        // The display cutouts use a SessionManager built on the activity, while the settings and
        // token below come from a second one built on the application context.
        SessionManager sessionManager = new SessionManager(ContactUsActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        CONTEXT = ContactUsActivity.this;
        requestListener = ContactUsActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = ScreenUtil.progress(CONTEXT, false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.contact_us));

        // These three values stay in fields because onClick builds its intents from them after the
        // lines are drawn.
        SUPPORT_NUMBER = session.getPrefSettingsSupportcontact();
        WHATSAPP_NUMBER = session.getPrefSettingsWhatsappNo();
        // The "" default makes an unset email blank, and contact() treats a blank value like a
        // missing one.
        SUPPORT_EMAIL = session.setting("supportemail", "");
        contact(R.id.support_number, R.id.btn_call, getString(R.string.acc_support_number), SUPPORT_NUMBER);
        contact(R.id.support_whatsapp, R.id.btn_whatsapp, getString(R.string.whatsapp), WHATSAPP_NUMBER);
        contact(R.id.support_email, R.id.btn_email, getString(R.string.acc_email), SUPPORT_EMAIL);

        inputTitle = findViewById(R.id.input_title);
        inputMessage = findViewById(R.id.input_message);
        errorinputTitle = findViewById(R.id.errorinputTitle);
        errorinputMessage = findViewById(R.id.errorinputMessage);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
    }

    /** Shows one contact line with its button, or hides both when the setting is empty. */
    private void contact(int textId, int buttonId, String label, String value) {
        // null, empty or whitespace-only values all count as missing; for example "  " trims to
        // length 0, and both the line and its button are hidden.
        if (value == null || value.trim().length() < 1) {
            findViewById(textId).setVisibility(View.GONE);
            findViewById(buttonId).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(textId)).setText(label + " : " + value);
            // The listener is set only on visible buttons, so a hidden button never reaches
            // onClick.
            findViewById(buttonId).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_call) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The stored number follows the fixed "+91" prefix in a tel: URI, and ACTION_VIEW
                // on it opens a dialler with the number filled in rather than placing the call.
                intent.setData(Uri.parse("tel:+91" + SUPPORT_NUMBER));
                startActivity(intent);
            } else if (v.getId() == R.id.btn_whatsapp) {
                // The word TEXT in the AppConfig.WHSAPP template is replaced by the WhatsApp
                // number, and the resulting link is opened with ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.WHSAPP.replace("TEXT", WHATSAPP_NUMBER))));
            } else if (v.getId() == R.id.btn_email) {
                // ACTION_SENDTO with a mailto: URI is offered to email apps. If no app handles it,
                // startActivity throws and the catch below records the exception.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL)));
            } else if (v.getId() == R.id.btn_feedback) {
                if (validate()) {
                    sendFeedback();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public boolean validate() {
        // The error labels are hidden first, so an error from an earlier tap disappears once its
        // field is filled.
        errorinputTitle.setVisibility(View.GONE);
        errorinputMessage.setVisibility(View.GONE);
        // The title is checked before the message, and only the first missing field shows its
        // error.
        if (inputTitle.getText().toString().trim().isEmpty()) {
            return ScreenUtil.fieldError(this, inputTitle, errorinputTitle, R.string.acc_err_feedback_title);
        } else if (inputMessage.getText().toString().trim().isEmpty()) {
            return ScreenUtil.fieldError(this, inputMessage, errorinputMessage, R.string.acc_err_feedback_message);
        }
        return true;
    }

    public void sendFeedback() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // Title and message are sent trimmed, the same way validate checked them.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.TITLE, inputTitle.getText().toString().trim());
                params.put(AppConfig.MESSAGE, inputMessage.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                FeedbackRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.FEEDBACK_URL, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            ScreenUtil.hide(pDialog);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            // Only "SUCCESS" clears the form; on any other status the typed feedback stays so it
            // can be sent again.
            if (status.equals("SUCCESS")) {
                inputTitle.setText("");
                inputMessage.setText("");
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.thank_you))
                        .setContentText(message)
                        .show();
            } else {
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
