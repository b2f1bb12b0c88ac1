/*
 * Shows an insurance premium payment form and submits it as a recharge request. The user enters a
 * policy number, a date picked from a DatePickerDialog, an amount and an operator chosen from a
 * spinner. The spinner list is built from the shared Constant.OP provider list. Pressing recharge
 * runs the validators in order, shows a confirmation dialog and, on confirm, sends the request
 * through RechargeRequest. The result comes back to onRecharge, which hides the progress dialog,
 * updates the stored balance and shows one result dialog. Cancel paths clear the form and rebuild
 * the operator list.
 */
package com.alsarix.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.model.GetOperatorBean;
import com.alsarix.model.ItemData;
import com.alsarix.model.RechargeBean;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.alsarix.adapter.SpinnerAdapter;

import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alsarix.listener.RechargeListener;

import com.alsarix.requestmanager.RechargeRequest;

import com.alsarix.appsession.SessionManager;

import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.config.Common;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class InsuranceActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {
    private static final String TAG = InsuranceActivity.class.getSimpleName();
    /**
     * Placeholder date values only; onCreate overwrites them with today's date. The date picker
     * then updates them, so the dialog reopens on the last chosen date. month is 0-based, as
     * Calendar and DatePickerDialog use it.
     */
    public int year = 2018, day = 1, month = 1;
    private CoordinatorLayout coordinatorLayout;
    private EditText policyNumberInput;
    private EditText dateInput;
    private EditText amountInput;
    private TextInputLayout policyNumberLayout;
    private TextInputLayout dateLayout;
    private TextInputLayout amountLayout;
    private Toolbar toolbar;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    private SessionManager session;
    private RechargeListener callback;
    private ProgressDialog progressDialog;
    private Context context;
    public TextView balanceText;
    public TextView marqueeText;
    private String selectedOperator;
    private ArrayList<ItemData> operatorItems;
    /**
     * Always item 0 of operatorItems. validateOperator compares the selection against this same
     * literal text to detect that no real operator was chosen.
     */
    private String defaultOperatorLabel = "--Choose Operator--";
    private Spinner operatorSpinner;
    /**
     * Set by the spinner listener from the selected display name, and sent as the OP request
     * parameter when the user confirms.
     */
    private String operatorCode;
    private Common helper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts with the soft keyboard hidden. focusAndShowKeyboard later switches the window to
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE when a field takes focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        context = this;
        // The activity passes itself to RechargeRequest, so responses arrive in
        // onRecharge.
        callback = this;
        session = new SessionManager(this);
        helper = new Common(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is in flight. Only
        // hideProgress, called from onRecharge, closes it.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.INSURANCE_HOME);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator);
        policyNumberLayout = findViewById(R.id.input_layout_insurancenumber);
        policyNumberInput = findViewById(R.id.input_insurancenumber);
        policyNumberInput.setSingleLine(true);
        dateLayout = findViewById(R.id.input_layout_date);
        dateInput = findViewById(R.id.input_date);
        dateInput.setSingleLine(true);
        calendar = Calendar.getInstance();
        // Seeds the picker fields from the current date. Calendar.MONTH is 0-based, so February
        // gives month 1.
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        amountLayout = findViewById(R.id.input_layout_amountgas);
        amountInput = findViewById(R.id.input_amountdata);
        operatorSpinner = findViewById(R.id.operator);
        // Must run before the next line, because operatorItems is null until loadOperators creates
        // it.
        loadOperators();
        ScreenUtil.selectOperator(this, operatorSpinner, operatorItems);

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position indexes straight into operatorItems, where position 0 is the
                    // placeholder label and real providers start at 1.
                    selectedOperator = operatorItems.get(position).getText();
                    if (operatorItems != null) {
                        // Turns the shown provider name into the operator code that the request
                        // needs.
                        operatorCode = helper.opListCode(context, selectedOperator);
                    } else {
                        operatorCode = helper.opCodeMobile(context, selectedOperator);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        balanceText = findViewById(R.id.balance);
        // The balance passes through Double.valueOf(...).toString(), so a whole balance of 250 is
        // shown as "250.0" after the currency sign.
        balanceText.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice text is parsed as HTML before display. setSelected(true) is what lets a
        // single-line TextView run its marquee scroll.
        marqueeText.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueeText.setSelected(true);

        focusAndShowKeyboard(policyNumberInput);

        // Tapping the date field opens the date picker. onClick routes this view id to
        // showDatePicker.
        findViewById(R.id.input_date).setOnClickListener(this);

        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    /**
     * Rebuilds operatorItems from scratch on every call. The placeholder goes at index 0, then
     * each Constant.OP entry whose provider type is exactly "Insurance Payment API" and whose
     * isenabled is "true", in source order. For example, three insurance entries with the second
     * disabled give [placeholder, first, third]. When Constant.OP is null or empty, the list holds
     * only the placeholder and no adapter is set on the spinner.
     */
    private void loadOperators() {
        try {
            List<GetOperatorBean> list = Constant.OP;
            if (list != null && list.size() > 0) {
                operatorItems = new ArrayList<>();
                operatorItems.add(0, new ItemData(defaultOperatorLabel, ""));
                // Next insert position. It starts at 1 to keep the placeholder first and only
                // advances when an entry is kept.
                int counter = 1;
                for (int i = 0; i < Constant.OP.size(); i++) {
                    // Case-sensitive exact match on the provider type string; any other spelling
                    // is skipped.
                    if (Constant.OP.get(i).getProvidertype().equals("Insurance Payment API")) {
                        if (Constant.OP.get(i).getIsenabled().equals("true")) {
                            operatorItems.add(counter, new ItemData(Constant.OP.get(i).getProvidername(), Constant.OP.get(i).getProvidericon()));
                            counter++;
                        }
                    }
                }
                SpinnerAdapter adapter = new SpinnerAdapter(InsuranceActivity.this, R.id.txt, operatorItems);
                operatorSpinner.setAdapter(adapter);
            } else {
                operatorItems = new ArrayList<>();
                operatorItems.add(0, new ItemData(defaultOperatorLabel, ""));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends nothing unless the network check passes; otherwise it only shows a warning dialog.
     * When it sends, the progress dialog is shown first and stays up until onRecharge hides it.
     * The activity is passed as the callback, so the server reply lands in onRecharge.
     */
    private void sendRechargeRequest(final String policyNum, final String amount, final String operator, final String date, final String email) {
        try {
            if (CommonsObjects.networkCheck.checkNow(context)) {
                progressDialog.setMessage(AppConfig.PLEASEWAIT);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, policyNum);
                params.put(AppConfig.OP, operator);
                params.put(AppConfig.AMT, amount);
                // The date goes out as the displayed text from dateInput, so its format is
                // whatever AppConfig.DD_MM_YYYY produced. The email field is sent as given;
                // onClick passes an empty string.
                params.put(AppConfig.FIELD1, date);
                params.put(AppConfig.FIELD2, email);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RechargeRequest.getInstance(context).serverRequest(callback, AppConfig.RECHARGE_URL, params);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
     * Fails on an empty or whitespace-only policy number. It then shows the layout error and moves
     * focus to that field; on success it clears the error state.
     */
    private boolean validatePolicyNumber() {

        try {
            if (policyNumberInput.getText().toString().trim().length() < 1) {
                policyNumberLayout.setError(getString(R.string.err_msg_policy_number));
                focusAndShowKeyboard(policyNumberInput);
                return false;
            } else {
                policyNumberLayout.setErrorEnabled(false);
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
     * Only the trimmed length is checked: fewer than 8 characters fails. Unlike the other text
     * validators, it sets the error without moving focus, since the field is filled from the
     * picker.
     */
    private boolean validateDate() {

        try {
            if (dateInput.getText().toString().trim().length() < 8) {

                dateLayout.setError(getString(R.string.err_msg_policy_date));

                return false;
            } else {
                dateLayout.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Passes any non-blank amount text; the value itself is not parsed or range-checked here.
     */
    private boolean validateAmount() {

        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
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
     * selectedOperator is null until the spinner listener has fired at least once, and equals the
     * placeholder text while item 0 is selected. Both cases block submission with a warning
     * dialog.
     */
    private boolean validateOperator() {
        try {
            if (selectedOperator == null || selectedOperator.equals("--Choose Operator--")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * This method is to show progress Dialog
     */
    private void showProgress() {
        // The isShowing guard stops a second show call on an already visible dialog; hideProgress
        // mirrors it for dismiss.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * This method is to hide progress Dialog
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void focusAndShowKeyboard(View v) {
        // The keyboard mode is only changed when the view actually took focus. The mode then stays
        // ALWAYS_VISIBLE for the window afterwards.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showDatePicker() {
        try {
            DatePickerDialog.OnDateSetListener dateListner = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker reports months from 0, so one is added before building an
                    // "M/d/yyyy" string. For example, picking 3 February 2024 gives monthOfYear 1
                    // and the string "2/3/2024", which is then reformatted with
                    // AppConfig.DD_MM_YYYY for display.
                    String date = "" + (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                    Date d = new Date(date);
                    dateInput.setText(new SimpleDateFormat(AppConfig.DD_MM_YYYY).format(d));
                    // The picked values are kept so the next showDatePicker call starts from this
                    // date. monthOfYear is stored unchanged as 0-based, which matches the
                    // DatePickerDialog constructor.
                    InsuranceActivity.this.year = year;
                    InsuranceActivity.this.month = monthOfYear;
                    InsuranceActivity.this.day = dayOfMonth;
                }
            };
            // Opens on the stored year, month and day, which are today's date until a date has
            // been picked.
            datePickerDialog = new DatePickerDialog(InsuranceActivity.this, dateListner, year, month, day);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    @Override
    public void onRecharge(String status, String msg, RechargeBean recharge) {

        try {
            hideProgress();
            Dialog messageDialog = null;
            // A status of "RECHARGE" with a bean branches on the bean's own status. "SUCCESS" and
            // "PENDING" both store the returned balance, show a success-type dialog and reset the
            // form. "FAILED" stores the balance and shows an error dialog but keeps the entered
            // values. Any other bean status shows an error dialog and leaves the balance alone.
            if (status.equals("RECHARGE") && recharge != null) {
                if (recharge.getStatus().equals("SUCCESS")) {
                    // The new balance is written to the session first, and the label is then read
                    // back from the session, so the display and the stored value match.
                    session.setBalance(recharge.getBalance());
                    balanceText.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(recharge.getStatus())
                            .setContentText(recharge.getRemark());

                    policyNumberInput.setText("");

                    dateInput.setText("");

                    amountInput.setText("");
                    // Clears the form and rebuilds the operator list, the same reset that the
                    // cancel paths use.
                    loadOperators();
                } else if (recharge.getStatus().equals("PENDING")) {
                    session.setBalance(recharge.getBalance());
                    balanceText.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(recharge.getStatus())
                            .setContentText(recharge.getRemark());

                    policyNumberInput.setText("");

                    dateInput.setText("");

                    amountInput.setText("");
                    loadOperators();
                } else if (recharge.getStatus().equals("FAILED")) {
                    session.setBalance(recharge.getBalance());
                    balanceText.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(recharge.getStatus())
                            .setContentText(recharge.getRemark());

                } else {
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(recharge.getStatus())
                            .setContentText(recharge.getRemark());
                }
            } else if (status.equals("ERROR")) {
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(msg);

            } else {
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server));
            }

            // Each branch above assigns a dialog, so exactly one result dialog is shown per reply.
            messageDialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        try {
            // One listener serves the date field, the recharge button and the cancel button, told
            // apart by view id.
            switch (v.getId()) {
                case R.id.input_date:
                    showDatePicker();
                    break;

                case R.id.recharge:
                    try {
                        // The && chain runs the validators in order and stops at the first
                        // failure, so only one error shows at a time. For example, a blank policy
                        // number is reported and the date, amount and operator are not checked
                        // yet.
                        if (validatePolicyNumber() && validateDate() && validateAmount() && validateOperator()) {
                            // Confirmation before sending: the title is the operator name and the
                            // body is "policy = amount", for example "P123 = 500".
                            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(selectedOperator)
                                    .setContentText(policyNumberInput.getText().toString().trim()
                                            + " = " + amountInput.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog messageDialog) {
                                            messageDialog.dismiss();
                                            // Choosing cancel in the confirmation also clears
                                            // every field and rebuilds the operator list, not just
                                            // closes the dialog.
                                            policyNumberInput.setText("");
                                            dateInput.setText("");
                                            amountInput.setText("");
                                            loadOperators();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog messageDialog) {
                                            messageDialog.dismiss();
                                            // The fields are read again at confirm time, trimmed,
                                            // together with the operatorCode from the latest
                                            // spinner selection. An empty string is sent as the
                                            // email value.
                                            sendRechargeRequest(
                                                    policyNumberInput.getText().toString().trim(),
                                                    amountInput.getText().toString().trim(),
                                                    operatorCode,
                                                    dateInput.getText().toString().trim(), "");
                                        }
                                    })
                                    .show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    // The form's cancel button resets the same fields as a successful recharge and
                    // reloads the operator list.
                    policyNumberInput.setText("");

                    dateInput.setText("");

                    amountInput.setText("");
                    loadOperators();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
