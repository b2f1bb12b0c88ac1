/*
 * Lets the user pay a postpaid bill: pick an operator from a spinner built from Constant.OP, enter
 * a number, an optional account number and an amount, confirm in a dialog, and send the payment
 * request. When the number reaches four characters, an operator lookup is sent. Its reply arrives
 * in onStatus, which moves the matched operator to the top of the spinner and sets operatorName
 * and operatorCode. The payment reply arrives in onRecharge, which closes the progress dialog and
 * shows the outcome. operatorName and operatorCode are shared by the spinner listener, onStatus,
 * the validators and the confirm handler.
 */
package com.alsarix.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.model.ItemData;
import com.alsarix.model.RechargeBean;
import com.google.android.material.textfield.TextInputLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alsarix.listener.RequestListener;
import com.alsarix.listener.RechargeListener;

import com.alsarix.adapter.SpinnerAdapter;

import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;

import com.alsarix.appsession.SessionManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.config.Common;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.alsarix.requestmanager.RechargeRequest;
import com.alsarix.requestmanager.AutoLoadOperatorRequest;

/**
 * Activity for recharging postpaid numbers.
 */
public class PostpaidActivity extends AppCompatActivity implements
        View.OnClickListener, RechargeListener, RequestListener {

    /**
     * Used as the Crashlytics log message in every catch block of this activity.
     */
    private static final String TAG = PostpaidActivity.class.getSimpleName();

    //Views
    private EditText postpaidNumberField, amountField, acNumberField;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout postpaidNumberLayout, amountLayout, acNumberLayout;
    private Spinner providerSpinner;
    private TextView operatorStatusText;

    //Objects, Strings and Variables
    private Context context ;
    private SessionManager sessionManager;
    private String operatorName;
    /**
     * Placeholder text put at index 0 of fullList; validateOperator compares operatorName against
     * it to tell that no operator has been chosen.
     */
    private String defaultOperator = "--Choose Operator--";
    /**
     * Set by the spinner listener through Common, or by onStatus from the lookup reply, and sent
     * as the operator in submitPayment.
     */
    private String operatorCode;
    /**
     * Backs the spinner adapter, so a spinner position is also an index here: index 0 is the
     * placeholder or a promoted operator, followed by enabled Postpaid operators in Constant.OP
     * order.
     */
    private ArrayList<ItemData> fullList;
    /**
     * Both callback fields point at this activity. They are handed to the request managers, so the
     * lookup reply reaches onStatus and the payment reply reaches onRecharge.
     */
    private RequestListener lookupCallback ;
    private RechargeListener paymentCallback ;
    private Common common ;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The keyboard starts hidden; focusView switches it to always visible when a validation
        // error focuses a field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_postpaid);
        context = PostpaidActivity.this ;
        lookupCallback = this ;
        paymentCallback = this;


        //Session Manager
        sessionManager = new SessionManager(PostpaidActivity.this);
        common = new Common(PostpaidActivity.this);

        //Progress Dialog
        progressDialog = new ProgressDialog(PostpaidActivity.this);
        // Not cancelable, so the user cannot dismiss it while a payment is in flight. Only
        // hideProgress closes it, from onRecharge.
        progressDialog.setCancelable(false);

        // Layout
        coordinatorLayout = findViewById(R.id.coordinator);

        //Layouts
        postpaidNumberLayout = findViewById(R.id.input_layout_postpaidnumber);
        acNumberLayout = findViewById(R.id.input_layout_ac_number);
        amountLayout = findViewById(R.id.input_layout_amountpost);

        // EditText
        postpaidNumberField = findViewById(R.id.input_postpaidnumber);
        acNumberField = findViewById(R.id.input_ac_number) ;
        amountField = findViewById(R.id.input_amountpost);

        // Balance TextView
        TextView txt_bal = findViewById(R.id.balance);
        // The session balance string goes through Double before display, so a stored "250" is
        // shown as 250.0 after the currency sign.
        txt_bal.setText(AppConfig.RUPEE_SIGN + Double.valueOf(sessionManager.getUSER_BALANCE()).toString());

        //Clipboard view
        TextView clipboard = findViewById(R.id.mdi_clipboard_account);

        // Spinner
        providerSpinner = findViewById(R.id.operator);

        operatorStatusText = findViewById(R.id.marqueetext);
        operatorStatusText.setSingleLine(true);
        // The app notice is stored as HTML and rendered as styled text in a single line.
        operatorStatusText.setText(Html.fromHtml(sessionManager.getUSER_APP_NOTICE()));
        operatorStatusText.setSelected(true);

        // ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.POSTPAID_BILL_HOME);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // load operators
        loadOperators();
        // Runs after loadOperators, so it receives the freshly built fullList.
        ScreenUtil.selectOperator(this, providerSpinner, fullList);

        // spinner listener
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                try {
                    // The spinner position indexes fullList directly, because the adapter is built
                    // on the same list; choosing position 0 yields the placeholder name, which
                    // validateOperator later rejects.
                    operatorName = fullList.get(i).getText();
                    if (fullList != null) {
                        // The operator code is resolved from the display name through Common, not
                        // taken from the list item.
                        operatorCode = common.opListCode(context, operatorName) ;
                    } else {
                        operatorCode =  common.opCodeMobile(context, operatorName) ;
                    }
                } catch (Exception e) {
                    // A failure here is only reported, and the selection handler returns without
                    // rethrowing.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // buttons
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        // Add listener
        postpaidNumberField.addTextChangedListener(new PostpaidNumberWatcher(postpaidNumberField));

    }

    /**
     * Builds the list of enabled postpaid operators
     * and initialize the spinner with the list.
     */
    private void loadOperators() {
        // Rebuilds the list from scratch each time, which also undoes any operator that
        // onStatus moved to the top.
        try {
            // Rebuilds fullList: when operator data exists, it keeps entries whose type is exactly
            // "Postpaid" and whose isenabled text is exactly "true". For example, [Prepaid A,
            // Postpaid B "true", Postpaid C "false"] gives [placeholder, B].
            if (Constant.OP != null && Constant.OP.size() > 0) {

                fullList = new ArrayList<>();
                fullList.add(0,new ItemData(defaultOperator,""));
                // Next insert index; because it grows with each add, add(position, ...) amounts to
                // appending.
                int position = 1 ;
                for(int i = 0 ; i<Constant.OP.size() ; i++){
                    if (Constant.OP.get(i).getProvidertype().equals("Postpaid")) {
                        if(Constant.OP.get(i).getIsenabled().equals("true")) {
                            fullList.add(position, new ItemData(Constant.OP.get(i).getProvidername(), Constant.OP.get(i).getProvidericon()));
                            position += 1;
                        }
                    }
                }

                // attach adapter to view
                SpinnerAdapter adapter = new SpinnerAdapter(PostpaidActivity.this,
                        R.id.txt, fullList);
                // A new adapter replaces the old one, so the spinner shows the rebuilt list.
                providerSpinner.setAdapter(adapter);

            } else {

                // With no operator data, only the placeholder is listed and no adapter is set, so
                // the spinner keeps whatever adapter it already had.
                fullList = new ArrayList<>();

                fullList.add(0,new ItemData(defaultOperator,""));

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches possible operator code from server using given lookup number
     *
     * @param postpaidNumber String
     */
    private void requestOperatorLookup(String postpaidNumber) {
        try {
            // The lookup is sent silently, with no progress dialog. The reply arrives in
            // onStatus.
            if (CommonsObjects.networkCheck.checkNow(context)) {


                // The lookup carries only the API token, the typed number prefix and the JSON
                // format flag.
                Map<String, String> dataSet = new HashMap<String, String>();
                dataSet.put(AppConfig.API_TOKEN, sessionManager.getUSER_API_TOKEN());
                dataSet.put(AppConfig.MN, postpaidNumber);
                dataSet.put(AppConfig.FORMAT, AppConfig.JSON);

                // The shared lookup manager replies through lookupCallback, that is, onStatus on
                // this activity.
                AutoLoadOperatorRequest requestManager = AutoLoadOperatorRequest.getInstance(context);
                requestManager.serverRequest(lookupCallback,AppConfig.AUTO_LOAD_OPERATORS_URL, dataSet);

            } else {
                // Offline, a warning dialog appears each time the lookup would fire, that is,
                // whenever the number reaches four characters.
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
     * Hides ProgressDialog
     */
    private void hideProgress() {
        // Guarded, so calling it while the dialog is not showing does nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Sends the recharge request to the server.
     *
     * @param postpaidNumber String
     * @param amount         String
     * @param operatorCode   String
     */
    private void submitPayment(String postpaidNumber, String amount, String operatorCode, String optional1,String optional2) {

        try {
            if (CommonsObjects.networkCheck.checkNow(context)) {
                progressDialog.setMessage(AppConfig.PLEASEWAIT);
                // Shown before the request goes out and hidden in onRecharge. If the device
                // is offline it is never shown.
                showProgress();


                // optional1 carries the account number and optional2 the second extra field; the
                // confirm handler passes an empty string for optional2.
                Map<String, String> dataSet = new HashMap<String, String>();
                dataSet.put(AppConfig.API_TOKEN, sessionManager.getUSER_API_TOKEN());
                dataSet.put(AppConfig.MN, postpaidNumber);
                dataSet.put(AppConfig.OP, operatorCode);
                dataSet.put(AppConfig.AMT, amount);
                dataSet.put(AppConfig.FIELD1, optional1);
                dataSet.put(AppConfig.FIELD2, optional2);
                dataSet.put(AppConfig.FORMAT, AppConfig.JSON);

                // The shared payment manager replies through paymentCallback, that is, onRecharge.
                RechargeRequest requestManager = RechargeRequest.getInstance(context);
                requestManager.serverRequest(paymentCallback,AppConfig.RECHARGE_URL, dataSet);

            } else {
                // Offline, nothing is sent and the progress dialog is never shown.
                new SweetAlertDialog(PostpaidActivity.this, SweetAlertDialog.WARNING_TYPE)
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
     * The keyboard mode changes only when the view actually takes focus. The mode then stays
     * always visible for the rest of this activity's life, since onCreate alone sets it to hidden.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Shows ProgressDialog
     */
    private void showProgress() {
        // Guarded, so repeated calls never show the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Validate amount
     *
     * @return boolean
     */
    private boolean validateAmount() {
        try {
            // Only blankness is checked after trimming; any non-blank text, digits or not, passes.
            if (amountField.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountField);
                return false;
            } else {
                // Disabling the error clears a message left by an earlier failed attempt.
                amountLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an exception, which counts as invalid.
        return false;
    }

    /**
     * Validate phone number
     *
     * @return boolean
     */
    private boolean validateNumber() {
        try {
            // Only blankness is checked; the number's length and format are not validated here.
            if (postpaidNumberField.getText().toString().trim().length() < 1) {
                postpaidNumberLayout.setError(getString(R.string.err_msg_number));
                focusView(postpaidNumberField);
                return false;
            } else {
                postpaidNumberLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached only after an exception, which counts as invalid.
        return false;
    }

    /**
     * Validate operator
     *
     * @return boolean
     */
    private boolean validateOperator() {
        try {
            // operatorName comes from the spinner selection or from onStatus. While it is still
            // null or the placeholder text, no operator has been chosen.
            if (operatorName == null || operatorName.equals(defaultOperator)) {
                // Unlike the text fields, a missing operator is reported with a dialog and focus
                // does not move.
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(context.getResources().getString(R.string.oops))
                        .setContentText(context.getResources().getString(R.string.select_op))
                        .show();

                return false;
            } else
                return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // The && chain stops at the first failure, so only one error shows at a
                        // time: with both number and amount empty, only the number error appears.
                        if (validateNumber() && validateAmount() && validateOperator()) {

                            // Asks for confirmation with the operator name as the title and the
                            // number and amount as the content, e.g. "1234567890 = 500".
                            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(operatorName)
                                    .setContentText(postpaidNumberField.getText().toString().trim() + " = " + amountField.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            // Cancel sends nothing and resets the form. Clearing
                                            // the number field also triggers the watcher, which
                                            // calls loadOperators because the length drops below
                                            // 4, and loadOperators then runs again explicitly.
                                            dialog.dismiss();
                                            // handle cancel here
                                            postpaidNumberField.setText("");
                                            acNumberField.setText("") ;
                                            amountField.setText("");
                                            loadOperators();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            // The fields are read and passed to submitPayment
                                            // before they are cleared; clearing first would send
                                            // empty values. operatorCode is whatever the field
                                            // holds when confirm is tapped.
                                            dialog.dismiss();
                                            //handle confirm here
                                            submitPayment(postpaidNumberField.getText().toString().trim(),
                                                    amountField.getText().toString().trim(),
                                                    operatorCode,
                                                    acNumberField.getText().toString().trim(),"");

                                            // and empty fields
                                            postpaidNumberField.setText("");
                                            // The form is cleared right after sending, without
                                            // waiting for the reply; the result appears only
                                            // through onRecharge.
                                            acNumberField.setText("") ;
                                            amountField.setText("");
                                            loadOperators();
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.cancel:
                    // As with the dialog's cancel, clearing the number makes the watcher call
                    // loadOperators as well.
                    postpaidNumberField.setText("");
                    amountField.setText("");
                    loadOperators();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * A callback for handling response from payment endpoint.
     * @param responseStatus String returned as response's status
     * @param message String returned with response
     * @param rechargeBean RechargeBean returned as payment response
     */
    @Override
    public void onRecharge(String responseStatus, String message ,RechargeBean rechargeBean) {

        try {
            // Closed before any branch, so the progress dialog goes away whatever the response.
            hideProgress();

            Dialog dialog;

            // A "RECHARGE" reply with a bean is handled by its status. SUCCESS and PENDING get a
            // success dialog, FAILED gets an error dialog, and any other status gets an error
            // dialog. The first three also store the returned balance.
            if (responseStatus.equals("RECHARGE") && rechargeBean != null) {
                if (rechargeBean.getStatus().equals("SUCCESS")) {
                    // The new balance is saved to the session first, then read back to redraw the
                    // label in the same format as onCreate.
                    sessionManager.setBalance(rechargeBean.getBalance());
                    ((TextView) findViewById(R.id.balance)).setText(AppConfig.RUPEE_SIGN + Double.valueOf(sessionManager.getUSER_BALANCE()).toString());
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark());

                } else if (rechargeBean.getStatus().equals("PENDING")) {
                    sessionManager.setBalance(rechargeBean.getBalance());
                    ((TextView) findViewById(R.id.balance)).setText(AppConfig.RUPEE_SIGN+ Double.valueOf(sessionManager.getUSER_BALANCE()).toString());
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark());

                } else if (rechargeBean.getStatus().equals("FAILED")) {
                    sessionManager.setBalance(rechargeBean.getBalance());
                    ((TextView) findViewById(R.id.balance)).setText(AppConfig.RUPEE_SIGN + Double.valueOf(sessionManager.getUSER_BALANCE()).toString());
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark());

                } else {
                    // For an unrecognised status the balance is left untouched, and the bean's
                    // status and remark are shown as they are.
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(rechargeBean.getStatus())
                            .setContentText(rechargeBean.getRemark());
                }
            } else {

                // "ERROR" shows the server's message. Any other status, including "RECHARGE" with
                // a null bean, shows the generic server string.
                if (responseStatus.equals("ERROR"))
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message);
                else
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server));
            }

            // Each branch above assigns dialog exactly once, so one dialog appears per reply.
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * A callback for handling response from lookup endpoint.
     * @param responseStatus String returned as response's status
     * @param message JSON returned with the possible operator code
     */
    @Override
    public void onStatus(String responseStatus, String message) {
         try {
             // Only "OPCODE" replies are acted on; any other status is ignored.
             if(responseStatus.equals("OPCODE")){
                 if (Constant.OP != null && Constant.OP.size() > 0) {
                     if (fullList != null && fullList.size() > 0) {
                         for (int i = 0; i < Constant.OP.size(); i++) {
                             // The message is parsed as JSON once per operator entry, and its
                             // "opid" is compared with each provider code; a missing opid gives an
                             // empty string.
                             if (Constant.OP.get(i).getProvidercode().equals(new org.json.JSONObject(message).optString("opid"))) {
                                 // A code match counts only for an enabled Postpaid operator;
                                 // otherwise the search continues.
                                 if(Constant.OP.get(i).getProvidertype().equals("Postpaid") && Constant.OP.get(i).getIsenabled().equals("true")) {
                                     // Removes index 0 (the placeholder or an earlier promoted
                                     // operator), then any other entry with the same name, then
                                     // inserts the match at index 0. For example, [placeholder, A,
                                     // B, C] with B matched becomes [A, C] and then [B, A, C].
                                     fullList.remove(0);
                                     for (int k = 0; k < fullList.size(); k++) {
                                         if (fullList.get(k).getText().equals(Constant.OP.get(i).getProvidername())) {
                                             fullList.remove(k);
                                         }
                                     }
                                     fullList.add(0, new ItemData(Constant.OP.get(i).getProvidername(), Constant.OP.get(i).getProvidericon()));
                                     // Setting these directly lets validation pass without the
                                     // user touching the spinner.
                                     this.operatorCode = Constant.OP.get(i).getProvidercode();
                                     operatorName = Constant.OP.get(i).getProvidername();
                                     // Stops at the first matching operator.
                                     break;
                                 }
                             }
                         }
                         // The adapter is rebuilt even when nothing matched, showing the list as
                         // it is.
                         SpinnerAdapter adapter = new SpinnerAdapter(PostpaidActivity.this,
                                 R.id.txt, fullList);
                         providerSpinner.setAdapter(adapter);
                     }
                 }
             }
         }catch (Exception e){
             e.printStackTrace();
             FirebaseCrashlytics.getInstance().log(TAG);
             FirebaseCrashlytics.getInstance().recordException(e);
         }
    }

    /**
     * A private class used to implement TextWatcher,
     * which listens for changes in EditText content.
     *
     */
    private class PostpaidNumberWatcher implements TextWatcher {

        /**
         * The watched view; onTextChanged checks its id so the logic runs only for the number
         * field.
         */
        private View view;

        private PostpaidNumberWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (this.view.getId() == R.id.input_postpaidnumber) {
                try {

                    String inputNumber = postpaidNumberField.getText().toString().toLowerCase(Locale.getDefault());
                    // At exactly four characters the prefix is looked up, below four the list is
                    // reset, and above four nothing happens. Typing "12345" sends one lookup at
                    // "1234"; deleting back to "1234" sends another.
                    if (inputNumber.length() == 4) {
                        requestOperatorLookup(inputNumber);
                    } else if(inputNumber.length() < 4 ){
                        loadOperators();
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
