/*
 * Registers a remitter. It prefills mobile, first name, surname and pincode from the session and
 * checks each field as the user types. When the send button is tapped it checks all four again and
 * posts the registration to the resend-OTP URL. The mobile number sent is the one stored in the
 * session, not the text in the username field. Every reply comes back through onStatus. "TXN11"
 * starts a remitter-details query, whose reply returns to onStatus. "TXN" picks the next screen
 * from the session's verified flag, "IRN" restarts this screen, and "RNF" opens sender creation.
 * Any other code shows the server's message. A single progress dialog is shown before each request
 * and hidden at the start of onStatus.
 */
package com.alsarix.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.ipaydmr.ipayrequestmanager.IPayRemitterDetailsRequest;
import com.alsarix.ipaydmr.ipayrequestmanager.IPayRemitterRegistrationRequest;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class IPayCreateSenderActCodeActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {


    static {
        // This runs once when the class loads, before any instance exists, so vector drawables can
        // be loaded from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // LogCat tag
    public static final String TAG = "IPayCreateSenderActCodeActivity";

    public Toolbar toolbar;
    public EditText inputUserName, inputFirst, inputSurname, inputAddress, inputOtp;
    public RequestListener requestListener;
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public TextView errorinputUserName, errorinputFirst, errorinputSurname, errorinputAddress, errorinputOtp;

    public RadioGroup radioGroup;
    public RadioButton male, female;
    public CoordinatorLayout coordinatorLayout;
    public Button btn_add;
    public String selectGender = "MALE";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. requestFocus switches it to always visible once a validation
        // failure moves focus to a field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_remitter);

        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        //App Context
        CONTEXT = IPayCreateSenderActCodeActivity.this;
        requestListener = this;
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);

        // A second session is built here on the application context. This one serves every prefill
        // and request parameter below.
        session = new SessionManager(getApplicationContext());

        toolbar.setTitle(getResources().getString(R.string.add_remitter));
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = findViewById(R.id.coordinatorabout);


        inputUserName = findViewById(R.id.input_username);
        inputUserName.setText(session.getPrefIPayCustomer());
        errorinputUserName = findViewById(R.id.errorinputUserName);


        inputFirst = findViewById(R.id.input_first);
        inputFirst.setText(session.getPref_IPAY_FIRSTNAME());
        errorinputFirst = findViewById(R.id.errorinputFirst);

        inputSurname = findViewById(R.id.input_surname);
        inputSurname.setText(session.getPref_IPAY_LASTNAME());
        errorinputSurname = findViewById(R.id.errorinputSurname);

        inputAddress = findViewById(R.id.input_address);
        // The field named address holds the pincode. It is validated with the pincode message and
        // sent as "pincode".
        inputAddress.setText(session.getPref_IPAY_PINCODE());

        errorinputAddress = findViewById(R.id.errorinputAddress);

        // The OTP row starts hidden.
        findViewById(R.id.otp).setVisibility(View.GONE);
        inputOtp = findViewById(R.id.input_otp);
        errorinputOtp = findViewById(R.id.errorinputotp);

        if (session.getPref_IPAY_IS_VERIFIED().equals("0")) {

            inputUserName.setText(session.getPrefIPayCustomer());
            inputFirst.setText(session.getPref_IPAY_FIRSTNAME());
            inputSurname.setText(session.getPref_IPAY_LASTNAME());
            inputAddress.setText(session.getPref_IPAY_PINCODE());


        }




        // The send button is shown and handled. The add button is hidden, and onClick has no case
        // for it, so tapping it would do nothing.
        findViewById(R.id.btn_sendotp).setOnClickListener(this);
        findViewById(R.id.btn_sendotp).setVisibility(View.VISIBLE);

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_add).setVisibility(View.GONE);

        // Only these four fields get live checks. The OTP field has no watcher.
        inputUserName.addTextChangedListener(new MyTextWatcher(inputUserName));
        inputFirst.addTextChangedListener(new MyTextWatcher(inputFirst));
        inputSurname.addTextChangedListener(new MyTextWatcher(inputSurname));
        inputAddress.addTextChangedListener(new MyTextWatcher(inputAddress));

    }

    /**
     * There are two checks in order. An empty trimmed value shows the required message. A value of
     * 9 or fewer characters shows the length message. For example, "987654321" (9 characters)
     * fails and "9876543210" (10 characters) passes. An exception counts as a failure.
     */
    private boolean validateUserName() {
        try {
            if (inputUserName.getText().toString().trim().length() < 1) {
                errorinputUserName.setText(getString(R.string.err_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);

                // Focus goes to the failing field, and requestFocus may also bring up the
                // keyboard.
                requestFocus(inputUserName);
                return false;
            } else if (inputUserName.getText().toString().trim().length() <= 9) {
                errorinputUserName.setText(getString(R.string.err_v_msg_usernamep));
                errorinputUserName.setVisibility(View.VISIBLE);

                requestFocus(inputUserName);
                return false;
            } else {
                errorinputUserName.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The field only has to be non-empty after trimming, and there is no length or character
     * check.
     */
    private boolean validateFirstName() {
        try {
            if (inputFirst.getText().toString().trim().length() < 1) {
                errorinputFirst.setText(getString(R.string.err_msg_remitter_name));
                errorinputFirst.setVisibility(View.VISIBLE);

                requestFocus(inputFirst);
                return false;
            } else {
                errorinputFirst.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    public final boolean validateSurName() {
        try {
            if (inputSurname.getText().toString().trim().length() < 1) {
                errorinputSurname.setText(getString(R.string.err_msg_remitter_surname));
                errorinputSurname.setVisibility(View.VISIBLE);

                requestFocus(inputSurname);
                return false;
            } else {
                errorinputSurname.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * The pincode only has to be non-empty after trimming. Its length and digits are not checked
     * here.
     */
    private boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                errorinputAddress.setText(getString(R.string.err_msg_pincode));
                errorinputAddress.setVisibility(View.VISIBLE);

                requestFocus(inputAddress);
                return false;
            } else {
                errorinputAddress.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    private boolean validateOtp() {
        try {
            if (inputOtp.getText().toString().trim().length() < 1) {
                errorinputOtp.setText(getString(R.string.err_msg_otp));
                errorinputOtp.setVisibility(View.VISIBLE);

                requestFocus(inputOtp);
                return false;
            } else {
                errorinputOtp.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {


            switch (v.getId()) {
                case R.id.btn_sendotp:


                    try {

                        // && stops at the first failing check, so only that field shows its error
                        // and gets focus. Fields after it are not checked on this tap.
                        if (validateUserName() && validateFirstName() && validateSurName() && validateAddress()) {

                            // The username field is validated but not passed on.
                            // RemitterRegistration takes the mobile from the session instead.
                            RemitterRegistration(inputFirst.getText().toString().trim(), inputSurname.getText().toString().trim(),
                                    inputAddress.getText().toString().trim());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void RemitterRegistration(final String first, final String last, final String pincode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The mobile comes from the session, so changes typed into the username field are
                // not sent.
                params.put("mobile", session.getPrefIPayCustomer());
                params.put("name", first);
                params.put("pincode", pincode);
                params.put("surname", last);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // The registration is posted to the resend-OTP URL, and the reply goes to this
                // activity's onStatus.
                IPayRemitterRegistrationRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_RESENDOTP_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();


            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Asks the server for the remitter's details. It reopens the progress dialog, and the reply
     * again arrives in onStatus.
     */
    public final void QueryRegistration(final String mobile) {
        try {

            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put("mobile", mobile);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                IPayRemitterDetailsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.IPAY_REMITTER_DETAILS_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();


            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onStatus(String messageCode, String message) {
        try {
            // The dialog is hidden first so that every branch, including a chained query, starts
            // with it closed.
            hideDialog();
            if (messageCode.equals("TXN11")) {


                // The details query uses the same session mobile that the registration sent.
                QueryRegistration(session.getPrefIPayCustomer());

            } else if (messageCode.equals("TXN")) {
                // The verified flag is read from the session when the reply arrives. "0" opens the
                // verification screen, and any other value opens the tabs screen. A null flag
                // throws and is only logged.
                if (session.getPref_IPAY_IS_VERIFIED().equals("0")) {

                    Intent intent = new Intent(CONTEXT, IPayCreateSenderIsVerifiedActivity.class);
                    startActivity(intent);
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    Intent intent = new Intent(CONTEXT, IPayTabsActivity.class);
                    startActivity(intent);
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                }

            } else if (messageCode.equals("IRN")) {
                // This uses a success-style dialog titled with the raw code. Confirming starts a
                // fresh copy of this activity, which prefills again from the session, and finishes
                // this one.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(messageCode)
                        .setContentText("Remitter not registered correctly. Please submit registration data again.")
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                                Intent intent = new Intent(CONTEXT, IPayCreateSenderActCodeActivity.class);
                                ((Activity) CONTEXT).startActivity(intent);
                                ((Activity) CONTEXT).finish();
                                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

                            }

                        })
                        .show();
            } else if (messageCode.equals("RNF")) {
                // Opens sender creation and finishes this screen, so going back does not return
                // here.
                Intent intent = new Intent(CONTEXT, IPayCreateSenderActivity.class);
                startActivity(intent);
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else {
                // Any other code, including "ERROR", shows the server's message as it is.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();

            }


        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Each watcher is bound to one field and decides by that field's id which check to run after
     * each edit.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_username:
                        // Clearing the field hides its error instead of showing the required
                        // message, so the empty-field error appears only when the send button is
                        // tapped.
                        if (!inputUserName.getText().toString().trim().isEmpty())
                            validateUserName();
                        else
                            errorinputUserName.setVisibility(View.GONE);

                        break;
                    case R.id.input_first:
                        if (!inputFirst.getText().toString().trim().isEmpty())
                            validateFirstName();
                        else
                            errorinputFirst.setVisibility(View.GONE);

                        break;
                    case R.id.input_surname:
                        if (!inputSurname.getText().toString().trim().isEmpty())
                            validateSurName();
                        else
                            errorinputSurname.setVisibility(View.GONE);

                        break;

                    case R.id.input_address:
                        if (!inputAddress.getText().toString().trim().isEmpty())
                            validateAddress();
                        else
                            errorinputAddress.setVisibility(View.GONE);

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
