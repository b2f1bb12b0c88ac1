/*
 * Screen for data card recharges. The user types a card number and an amount and picks an operator
 * from a spinner built from Constant.OP; the recharge button runs the three validators and then a
 * confirmation dialog. On confirm, onRechargeCall sends the request through RechargeRequest with
 * this activity as listener, and the reply arrives in onRecharge, which closes the progress dialog
 * and shows the outcome. The spinner listener writes selectoperator and opCode, which are read at
 * validation and confirm time, and loadOperators rebuilds the list after every submit or cancel.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.adapter.SpinnerAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RechargeListener;
import com.alsarix.model.ItemData;
import com.alsarix.model.RechargeBean;
import com.alsarix.requestmanager.RechargeRequest;
import com.alsarix.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DataCardActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {

    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextInputLayout inputLayoutDataCard, inputLayoutAmount;
    public EditText inputDataCard, inputAmount;
    /**
     * Row list behind the spinner; a spinner position is used directly as an index here, so this
     * list and the adapter's list must be the same one, which loadOperators keeps true by
     * replacing both together.
     */
    public ArrayList<ItemData> oplist;
    public Spinner operator;
    public Common common;
    /**
     * Display name of the selected spinner row; null until the first selection, which validateOP
     * treats as no operator chosen.
     */
    public String selectoperator;
    /**
     * opCode is the provider code sent as the operator parameter. respoperator is the placeholder
     * shown at position 0, and its text must match the literal checked in validateOP, or the
     * placeholder would pass validation.
     */
    public String opCode,respoperator = "--Choose Operator--";
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    /**
     * Set to this activity in onCreate and handed to RechargeRequest, so replies come back through
     * onRecharge.
     */
    public RechargeListener rechargeListener;
    public TextView balance,mdi_clipboard_account;
    public static final String TAG = "DataCardActivity";
    public TextView marqueetext;
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; requestFocus switches the window to
        // always-visible when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard);
        session = new SessionManager(this);
        session.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());

        CONTEXT = this;
        rechargeListener = this;
        session = new SessionManager(this);
        common = new Common(this);

        pDialog = new ProgressDialog(this);
        // Not cancelable, so only hideDialog in onRecharge closes it once a request is under way.
        pDialog.setCancelable(false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.DATACARD_RECHARGE_HOME);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        coordinatorLayout = findViewById(R.id.coordinator);
        inputLayoutDataCard = findViewById(R.id.input_layout_datacardnumber);
        inputLayoutAmount = findViewById(R.id.input_layout_amountdata);

        inputDataCard = findViewById(R.id.input_datacardnumber);
        inputAmount = findViewById(R.id.input_amountdata);

        operator = findViewById(R.id.operator);

        /**
         * Spinner Drop down elements
         * */
        loadOperators();

        //select operator
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads the selected row's display name from oplist at the spinner position.
                    selectoperator = oplist.get(position).getText();
                    if (oplist != null) {
                        // Turns the display name into the code sent to the server; for the
                        // placeholder row validateOP blocks submission anyway.
                        opCode = common.opListCode(CONTEXT, selectoperator);
                    } else
                        opCode = common.opCodeMobile(CONTEXT, selectoperator);
                } catch (Exception e) {
                    // Failures are logged to Crashlytics instead of thrown, so if the code lookup
                    // fails opCode keeps its previous value.
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.log(TAG);
                    crashlytics.recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        balance = findViewById(R.id.balance);
        // Double.valueOf(...).toString() gives decimal form, so a stored balance of 150 is shown
        // as AppConfig.RUPEE_SIGN followed by 150.0.
        balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The notice from the session is rendered as HTML; the single-line and selected settings
        // let a marquee TextView scroll it.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);


        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.recharge:
                    try {
                        // The && chain short-circuits, so validators run in the order number,
                        // amount, operator and stop at the first failure; for example an empty
                        // number with no operator shows only the number error.
                        if (validateNumber() && validateAmount() && validateOP()) {
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(selectoperator)
                                    .setContentText(inputDataCard.getText().toString().trim() + " = " + inputAmount.getText().toString().trim())
                                    .setCancelText(CONTEXT.getString(R.string.cancel))
                                    .setConfirmText(CONTEXT.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // Cancelling the confirmation clears both fields and
                                            // rebuilds the spinner so the next entry starts from
                                            // the placeholder.
                                            sDialog.dismiss();
                                            inputDataCard.setText("");
                                            inputAmount.setText("");
                                            loadOperators();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            // Both fields are read before they are cleared on the
                                            // next lines; reversing this order would send empty
                                            // strings. The two extra fields are sent as empty
                                            // strings.
                                            onRechargeCall(inputDataCard.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
                                            inputDataCard.setText("");
                                            inputAmount.setText("");
                                            loadOperators();
                                        }
                                    })
                                    .show();

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    /** clear all elements */
                    inputDataCard.setText("");
                    inputAmount.setText("");
                    loadOperators();
                    break;
            }
        }catch (Exception e){
            // Any other failure in the click handler is recorded in Crashlytics under TAG.
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }

    /** Validate NUMBER */
    private boolean validateNumber() {
        try {
            // Trimmed length decides: 0 gives the empty-number error, 1 to 9 gives the
            // short-number error, so at least 10 characters are needed, e.g. "987654321" fails and
            // "9876543210" passes; no upper bound or digit check is done here.
            if (inputDataCard.getText().toString().trim().length() < 1) {
                inputLayoutDataCard.setError(getString(R.string.err_msg_number));
                requestFocus(inputDataCard);
                return false;
            } else if (inputDataCard.getText().toString().trim().length() <= 9) {
                inputLayoutDataCard.setError(getString(R.string.err_v_msg_number));
                requestFocus(inputDataCard);
                return false;
            } else {
                // Clears any error shown by an earlier failed attempt.
                inputLayoutDataCard.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            /** Logging Library */
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
        // Reached only after an exception, so a failure inside validation blocks the recharge.
        return false;
    }

    /** Validate AMOUNT */
    private boolean validateAmount() {
        try {
            // The amount is only checked for being non-empty after trimming; no numeric or range
            // check is done here.
            if (inputAmount.getText().toString().trim().length() < 1) {
                inputLayoutAmount.setError(getString(R.string.err_msg_amount));
                requestFocus(inputAmount);
                return false;
            } else {
                inputLayoutAmount.setErrorEnabled(false);
            }
            return true;

        } catch (Exception e) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
        return false;
    }

    /** Validate selectoperator */
    private boolean validateOP(){
        try{
            // Null means no selection has reached the listener yet; the literal is the placeholder
            // text held in respoperator.
            if(selectoperator == null || selectoperator.equals("--Choose Operator--")){
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_op))
                        .show();
                return  false;
            }else
                return true;
        }catch (Exception e){
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
        return false;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only if focus actually moved to the field, and the window
        // keeps that mode afterwards.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /** Calling Recharge Url API  */
    private void onRechargeCall(final String mn, final String amt, final String opcode, final String field1, final String field2) {
        try {
            // When offline only a warning is shown; no progress dialog appears and no request is
            // built.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // Shown before the request and dismissed in onRecharge; since the dialog cannot be
                // cancelled, the listener callback is what ends it.
                showDialog();

                // Request parameters keyed by AppConfig constants: session token, number, operator
                // code, amount, the two extra fields and a format value set to AppConfig.JSON.
                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                jsonParams.put(AppConfig.MN, mn);
                jsonParams.put(AppConfig.OP, opcode);
                jsonParams.put(AppConfig.AMT, amt);
                jsonParams.put(AppConfig.FIELD1, field1);
                jsonParams.put(AppConfig.FIELD2, field2);
                jsonParams.put(AppConfig.FORMAT,AppConfig.JSON);
                // The result is delivered to rechargeListener, which is this activity's
                // onRecharge.
                RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, jsonParams);

            } else
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();

        } catch (Exception e) {
            /** Logging Library */
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();

        }
    }

    @Override
    public void onRecharge(String status, String message, RechargeBean rechargeBean) {

        try {

            // Hidden first so the progress dialog closes even if a later branch throws.
            hideDialog();

            // Only a "RECHARGE" status with a non-null bean reads the bean; a "RECHARGE" status
            // with a null bean falls to the generic server message below.
            if (status.equals("RECHARGE") && rechargeBean != null) {
                // SUCCESS and PENDING both save the balance returned in the bean, refresh the
                // label and use the success icon.
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();

                }else if (rechargeBean.getStatus().equals("PENDING")) {
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();

                }else if(rechargeBean.getStatus().equals("FAILED")){
                    // FAILED also saves and shows the returned balance, but with the error icon.
                    session.setBalance(rechargeBean.getBalance());
                    balance.setText(AppConfig.RUPEE_SIGN +Double.valueOf(session.getUSER_BALANCE()).toString());
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
                }else
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark())
                            .show();
            } else if (status.equals("ERROR"))
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            else
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();

        } catch (Exception e) {
            /** Logging Library */
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();
        }

    }
    private void showDialog() {
        // Guards keep show and dismiss from running twice on the same dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /** Load Spinner Data */
    private void loadOperators() {
        try {
           // With a null or empty Constant.OP the list holds only the placeholder and the spinner
           // keeps whatever adapter it already had.
           if (Constant.OP != null && Constant.OP.size() > 0) {
                oplist = new ArrayList<>();
                // Placeholder row with an empty icon at position 0, which validateOP rejects.
                oplist.add(0 , new ItemData(respoperator,""));
                // j is the next free index, always equal to oplist.size(), so matching providers
                // are appended in Constant.OP order.
                int j =1;
                for (int i = 0; i < Constant.OP.size(); i++) {
                    // Only entries whose provider type is exactly "Data Card" and whose enabled
                    // flag is the string "true" are listed; e.g. five entries with two matches
                    // give three rows, with the matches at positions 1 and 2.
                    if (Constant.OP.get(i).getProvidertype().equals("Data Card") && Constant.OP.get(i).getIsenabled().equals("true")){
                        oplist.add(j , new ItemData(Constant.OP.get(i).getProvidername(), Constant.OP.get(i).getProvidericon()));
                        j++;
                    }
                }
                // A new adapter is built on every call, which returns the spinner selection to the
                // placeholder row.
                SpinnerAdapter adapter = new SpinnerAdapter(this,
                        R.id.txt, oplist);
                operator.setAdapter(adapter);
            } else {
               oplist = new ArrayList<>();
               oplist.add(0 , new ItemData(respoperator,""));
            }
        } catch (Exception e) {
            /** Logging Library */
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
            e.printStackTrace();

        }
    }

}
