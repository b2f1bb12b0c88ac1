/*
 * Lets a user pick an enabled electricity provider, fill in the account number and any extra
 * fields that provider's configuration asks for, fetch the bill and then pay it. The operator
 * spinner's listener resets the form and calls showFieldsForOperator. That method reads the shared
 * Constant.OP, FIELD_ONE and FIELD_TWO lists, shows a dropdown or a text box for each extra field,
 * and records the choice in the visibility flags. onClick reads those flags to decide which
 * validators run and which values go to fetchBill or requestPayment. Both requests show a progress
 * dialog and answer later: bill results arrive in onStatus, which reads Constant.BILL, and payment
 * results arrive in onRecharge, which updates the stored balance.
 */
package com.alsarix.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.model.ItemData;
import com.alsarix.model.RechargeBean;
import com.google.android.material.textfield.TextInputLayout;

import com.alsarix.adapter.SpinnerAdapter;

import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.config.Common;

import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.alsarix.listener.RequestListener;
import com.alsarix.listener.RechargeListener;

import com.alsarix.requestmanager.BillRequest;
import com.alsarix.requestmanager.RechargeRequest;

import com.alsarix.appsession.SessionManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ElectActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, RechargeListener, RequestListener {
    /**
     * Tag written to the Crashlytics log just before each recorded exception, so the logged
     * entries can be traced to this screen.
     */
    private static final String TAG = ElectActivity.class.getSimpleName();
    private EditText accountNumberField;
    private EditText amountField;
    private Spinner operatorSpinner;
    private TextInputLayout accountNumberInputLayout;
    private TextInputLayout amountInputLayout;
    private ProgressDialog progressDialog;
    private Context context;
    private TextView balanceText;
    private TextView marqueeText;
    private SessionManager userSession;
    /**
     * rechargeListener and billListener both hold this activity. They are the callbacks handed to
     * RechargeRequest and BillRequest, so results come back to onRecharge and onStatus here.
     */
    private RechargeListener rechargeListener;
    private RequestListener billListener;
    /**
     * Code resolved from the chosen operator's display name. It is sent as the OP value in both
     * requests and matched against getProvidercode and against the ids in the FIELD_ONE and
     * FIELD_TWO lists.
     */
    private String providerCode;
    /**
     * Display text of the chosen operator row; validateOperator compares it with the placeholder
     * text to block requests before a real operator is picked.
     */
    private String selectedOperator;
    private Toolbar toolbar;
    private Common paymentHelper;
    private LinearLayout electricityLayout;
    private LinearLayout payButtonLayout;
    private LinearLayout billDetailsLayout;
    private TextView caNumberText;
    private TextView billAmountText;
    private TextView billStatusText;
    private TextView billDueText;
    private TextView maxBillText;
    private TextView acceptPayText;
    private TextView acceptPartPayText;
    /**
     * Operator rows shown in the spinner. Index 0 is always the placeholder, so a spinner position
     * maps straight into this list.
     */
    private ArrayList<ItemData> items;
    /**
     * Placeholder row text. validateOperator checks the same literal, so the two must stay equal
     * or the "select operator" warning never fires.
     */
    private String chooseOperatorHint = "--Choose Operator--";

    private Spinner fieldOneSpinner;
    private ArrayList<String> fieldOneOptions;
    /**
     * Text of the currently selected field-one dropdown item, placeholder included; it stays null
     * until the spinner reports a selection.
     */
    private String fieldOneValue;
    /**
     * Placeholder text of the field-one dropdown, copied from the provider's field1 label when the
     * dropdown is built. validateFieldOneSpinner rejects a selection equal to it; until a dropdown
     * exists it holds "no".
     */
    private String fieldOneLabel = "no";
    /**
     * Value sent as FIELD1 when field one is a dropdown. It is the same item text as
     * fieldOneValue, not a separate code.
     */
    private String fieldOneCode;

    private Spinner fieldTwoSpinner;
    private ArrayList<String> fieldTwoOptions;
    private String fieldTwoValue;
    private String fieldTwoLabel = "no";
    private String fieldTwoCode;

    private LinearLayout accountNumberRow;
    private LinearLayout fieldOneDropLayout;
    private LinearLayout fieldOneTextLayout;
    private TextInputLayout fieldOneInputLayout;
    private EditText fieldOneInput;
    private LinearLayout fieldTwoDropLayout;
    private LinearLayout fieldTwoTextLayout;
    private TextInputLayout fieldTwoInputLayout;
    private EditText fieldTwoInput;
    private LinearLayout buttonLayout;
    /**
     * These flags record how showFieldsForOperator laid out field one: visible at all, and whether
     * as a dropdown or a text box. onClick branches on them to pick validators and values, and the
     * operator listener resets them on every change.
     */
    private boolean fieldOneVisible = false;
    private boolean fieldOneIsDropdown = false;
    private boolean fieldOneIsTextbox = false;
    //fieldTwo
    private boolean fieldTwoVisible = false;
    /**
     * Field-two counterparts of the flags above, set and reset the same way and read by the same
     * onClick branches.
     */
    private boolean fieldTwoIsDropdown = false;
    private boolean fieldTwoIsTextbox = false;
    /**
     * Account number label of the chosen provider, stored when its fields are shown.
     */
    private String mobileLabel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard closed when the screen opens; focusView switches it to always visible
        // once a validator moves focus to an empty field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elect);
        context = this;
        billListener = this;
        rechargeListener = this;
        userSession = new SessionManager(context);
        paymentHelper = new Common(context);
        // Non-cancelable, so the user cannot dismiss it while a request is in flight; only
        // dismissProgress, called from onStatus and onRecharge, closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.ELECTRICITY_BILL_HOME);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        balanceText = findViewById(R.id.balance);
        // The session balance string is parsed with Double.valueOf and printed after the rupee
        // sign, so a stored "100" shows as 100.0. A non-numeric balance throws here.
        balanceText.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(userSession.getUSER_BALANCE())).toString());

        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The notice is HTML and is rendered through Html.fromHtml. A single line plus the
        // selected state is what lets a marquee TextView scroll.
        marqueeText.setText(Html.fromHtml(userSession.getUSER_APP_NOTICE()));
        marqueeText.setSelected(true);
        accountNumberRow = findViewById(R.id.accountnumber);
        accountNumberInputLayout = findViewById(R.id.input_layout_accountnumber);
        accountNumberField = findViewById(R.id.input_accountnumber);
        buttonLayout = findViewById(R.id.button);
        fieldOneDropLayout = findViewById(R.id.show_drop_field_one);
        fieldOneSpinner = findViewById(R.id.drop_field_one);
        fieldOneTextLayout = findViewById(R.id.show_text_field_one);
        fieldOneInputLayout = findViewById(R.id.input_layout_field_one);
        fieldOneInput = findViewById(R.id.text_field_one);
        fieldTwoDropLayout = findViewById(R.id.show_drop_field_two);
        fieldTwoSpinner = findViewById(R.id.drop_field_two);
        fieldTwoTextLayout = findViewById(R.id.show_text_field_two);
        fieldTwoInputLayout = findViewById(R.id.input_layout_field_two);
        fieldTwoInput = findViewById(R.id.text_field_two);

        amountInputLayout = findViewById(R.id.input_layout_amount);
        amountField = findViewById(R.id.input_amount);
        operatorSpinner = findViewById(R.id.operator);
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setText(Html.fromHtml(userSession.getUSER_APP_NOTICE()));
        marqueeText.setSelected(true);
        electricityLayout = findViewById(R.id.ec);
        payButtonLayout = findViewById(R.id.pay);
        billDetailsLayout = findViewById(R.id.txt);
        caNumberText = findViewById(R.id.ca_text);
        billAmountText = findViewById(R.id.b_amt);
        billStatusText = findViewById(R.id.b_status);
        billDueText = findViewById(R.id.b_due);
        maxBillText = findViewById(R.id.b_max);
        acceptPayText = findViewById(R.id.ac_pay);
        acceptPartPayText = findViewById(R.id.ac_part_ment);
        // Operators must be loaded before ScreenUtil.selectOperator receives the list, because
        // items is only filled by loadOperators.
        loadOperators();
        ScreenUtil.selectOperator(this, operatorSpinner, items);

        // Each operator change clears all entered text, hides every form section and resets the
        // field flags, then lets showFieldsForOperator show what the new provider needs. Picking
        // the placeholder therefore leaves the whole form hidden.
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    selectedOperator = items.get(position).getText();
                    if (items != null) {
                        // Resolves the provider code from the operator's display name through the
                        // shared helper.
                        providerCode = paymentHelper.opListCode(context, selectedOperator);
                    } else {
                        providerCode = paymentHelper.opCodeMobile(context, selectedOperator);
                    }
                    accountNumberField.setText("");
                    fieldOneInput.setText("");
                    fieldTwoInput.setText("");
                    // Hiding the bill details and pay sections here means the pay button stays
                    // hidden until a new bill response arrives for the newly chosen operator.
                    accountNumberRow.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    electricityLayout.setVisibility(View.GONE);
                    payButtonLayout.setVisibility(View.GONE);
                    billDetailsLayout.setVisibility(View.GONE);
                    fieldOneDropLayout.setVisibility(View.GONE);
                    fieldOneTextLayout.setVisibility(View.GONE);
                    fieldTwoDropLayout.setVisibility(View.GONE);
                    fieldTwoTextLayout.setVisibility(View.GONE);
                    fieldOneVisible = false;
                    fieldOneIsDropdown = false;
                    fieldOneIsTextbox = false;
                    //fieldTwo
                    fieldTwoVisible = false;
                    fieldTwoIsDropdown = false;
                    fieldTwoIsTextbox = false;

                    // An empty code, as for the placeholder row, makes showFieldsForOperator do
                    // nothing.
                    showFieldsForOperator(providerCode);

                } catch (Exception e) {
                    // Errors are logged to Crashlytics and swallowed, so a failed lookup leaves
                    // the form hidden but keeps the activity running.
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        fieldOneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The selected text is sent to the server as it is. The
                    // placeholder at index 0 is resolved too, but validateFieldOneSpinner rejects
                    // it before any request.
                    fieldOneValue = fieldOneSpinner.getSelectedItem().toString();
                    if (fieldOneValue != null) {
                        fieldOneCode = fieldOneValue;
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

        fieldTwoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // As for field one, the selected text itself becomes the FIELD2 value and the
                    // placeholder is rejected later by validateFieldTwoSpinner.
                    fieldTwoValue = fieldTwoSpinner.getSelectedItem().toString();
                    if (fieldTwoValue != null) {
                        fieldTwoCode = fieldTwoValue;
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
        // All three buttons route to onClick, which switches on the view id.
        findViewById(R.id.view_bill).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);
    }

    /**
     * Builds items from Constant.OP: the placeholder at index 0, then each provider whose type is
     * "Electricity" and whose isenabled is "true", in list order and with its icon. For example,
     * OP holding an enabled electricity provider, a disabled electricity provider and an enabled
     * gas provider gives two rows: the placeholder and the first provider. When OP is null or
     * empty, items holds only the placeholder and the spinner keeps its previous adapter.
     */
    private void loadOperators() {
        try {
            if (Constant.OP != null && Constant.OP.size() > 0) {
                items = new ArrayList<ItemData>();
                items.add(0, new ItemData(chooseOperatorHint, ""));
                // pos always equals items.size() here, so add(pos, ...) appends in order.
                int pos = 1;
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidertype().equals("Electricity") && Constant.OP.get(i).getIsenabled().equals("true")) {
                        items.add(pos, new ItemData(Constant.OP.get(i).getProvidername(), Constant.OP.get(i).getProvidericon()));
                        pos++;
                    }
                }

                // Each call sets a fresh SpinnerAdapter, which replaces whatever list the spinner
                // showed before.
                SpinnerAdapter operatorAdapter = new SpinnerAdapter(this, R.id.txt, items);
                operatorSpinner.setAdapter(operatorAdapter);
            } else {
                items = new ArrayList<ItemData>();
                items.add(0, new ItemData(chooseOperatorHint, ""));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Scans Constant.OP for every entry whose provider code matches. For a match it shows field
     * one and field two, each as a dropdown or a text box according to its showfield flag and
     * type, then shows the account number row with the provider's label and the button row. The
     * flags set here decide which onClick branch runs. A visible field whose type is neither
     * "dropdown" nor "textbox" sets only its visible flag.
     */
    private void showFieldsForOperator(String providerCode) {
        try {
            if (!providerCode.equals("")) {
                if (Constant.OP != null && Constant.OP.size() > 0) {
                    for (int i = 0; i < Constant.OP.size(); i++) {
                        if (Constant.OP.get(i).getProvidercode().equals(providerCode)) {
                            //field one
                            if (Constant.OP.get(i).getShowfield1().equals("true")) {
                                fieldOneVisible = true;
                                if (Constant.OP.get(i).getField1type().equals("dropdown")) {
                                    fieldOneIsDropdown = true;
                                    fieldOneDropLayout.setVisibility(View.VISIBLE);
                                    // Option list: the field label at index 0 as the placeholder,
                                    // then the names of FIELD_ONE entries whose id equals this
                                    // provider code. A label L with matching entries A and B gives
                                    // [L, A, B], and choosing L fails validateFieldOneSpinner
                                    // because it equals fieldOneLabel.
                                    fieldOneOptions = new ArrayList<String>();
                                    fieldOneOptions.add(0, Constant.OP.get(i).getField1label());
                                    fieldOneLabel = Constant.OP.get(i).getField1label();
                                    if (Constant.FIELD_ONE != null && Constant.FIELD_ONE.size() > 0) {
                                        int pos1 = 1;
                                        for (int n = 0; n < Constant.FIELD_ONE.size(); n++) {
                                            if (Constant.FIELD_ONE.get(n).getId().equals(providerCode)) {
                                                fieldOneOptions.add(pos1, Constant.FIELD_ONE.get(n).getName());
                                                pos1++;
                                            }
                                        }
                                        // The adapter is only replaced when FIELD_ONE has entries;
                                        // otherwise the spinner keeps the adapter it had.
                                        ArrayAdapter<String> fieldOneAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, fieldOneOptions);
                                        fieldOneAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                        fieldOneSpinner.setAdapter(fieldOneAdapter);
                                    }
                                } else {
                                    if (Constant.OP.get(i).getField1type().equals("textbox")) {
                                        fieldOneIsTextbox = true;
                                        fieldOneTextLayout.setVisibility(View.VISIBLE);
                                        // A text-box field uses the provider's label as its hint;
                                        // validateFieldOne later requires non-blank text in it.
                                        fieldOneInputLayout.setHint(Constant.OP.get(i).getField1label());
                                    }
                                }
                            }
                            //field two
                            if (Constant.OP.get(i).getShowfield2().equals("true")) {
                                fieldTwoVisible = true;
                                if (Constant.OP.get(i).getField2type().equals("dropdown")) {
                                    fieldTwoIsDropdown = true;
                                    fieldTwoDropLayout.setVisibility(View.VISIBLE);
                                    // Same construction as field one, using the field2 label and
                                    // the FIELD_TWO entries for this provider.
                                    fieldTwoOptions = new ArrayList<String>();
                                    fieldTwoOptions.add(0, Constant.OP.get(i).getField2label());
                                    fieldTwoLabel = Constant.OP.get(i).getField2label();
                                    if (Constant.FIELD_TWO != null && Constant.FIELD_TWO.size() > 0) {
                                        int pos2 = 1;
                                        for (int p = 0; p < Constant.FIELD_TWO.size(); p++) {
                                            if (Constant.FIELD_TWO.get(p).getId().equals(providerCode)) {
                                                fieldTwoOptions.add(pos2, Constant.FIELD_TWO.get(p).getName());
                                                pos2++;
                                            }
                                        }
                                        ArrayAdapter<String> fieldTwoAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, fieldTwoOptions);
                                        fieldTwoAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                        fieldTwoSpinner.setAdapter(fieldTwoAdapter);
                                    }
                                } else {
                                    if (Constant.OP.get(i).getField2type().equals("textbox")) {
                                        fieldTwoIsTextbox = true;
                                        fieldTwoTextLayout.setVisibility(View.VISIBLE);
                                        fieldTwoInputLayout.setHint(Constant.OP.get(i).getField2label());
                                    }
                                }
                            }
                            //account number
                            accountNumberRow.setVisibility(View.VISIBLE);
                            // The account number hint comes from the provider's mnlabel. The
                            // button row becomes visible only once a matching provider is found.
                            accountNumberInputLayout.setHint(Constant.OP.get(i).getMnlabel());
                            mobileLabel = Constant.OP.get(i).getMnlabel();
                            buttonLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the three buttons. Both request buttons read the field flags to choose validators
     * and values, so they depend on showFieldsForOperator having run for the current operator.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Runs the validators left to right with short-circuit ||, so only the first
                // failing check shows its error. It then calls fetchBill with the trimmed account
                // number, the provider code and, for each field, the dropdown text, the trimmed
                // text-box text, or "" when the field is hidden.
                case R.id.view_bill: {
                    try {
                        // Both fields visible: four type combinations. When a visible field is
                        // neither a dropdown nor a text box, no branch matches and nothing is
                        // sent.
                        if (fieldOneVisible && fieldTwoVisible) {
                            if (fieldOneIsDropdown && fieldTwoIsDropdown) {
                                if (!validateOperator() || !validateFieldOneSpinner() || !validateFieldTwoSpinner() || !validateAccountNumber()) {
                                    return;
                                }
                                fetchBill(accountNumberField.getText().toString().trim(), providerCode, fieldOneCode, fieldTwoCode);
                            } else if (fieldOneIsDropdown && fieldTwoIsTextbox) {
                                if (!validateOperator() || !validateFieldOneSpinner() || !validateFieldTwo() || !validateAccountNumber()) {
                                    return;
                                }
                                fetchBill(accountNumberField.getText().toString().trim(), providerCode, fieldOneCode, fieldTwoInput.getText().toString().trim());
                            } else if (fieldOneIsTextbox && fieldTwoIsDropdown) {
                                if (!validateOperator() || !validateFieldOne() || !validateFieldTwoSpinner() || !validateAccountNumber()) {
                                    return;
                                }
                                fetchBill(accountNumberField.getText().toString().trim(), providerCode, fieldOneInput.getText().toString().trim(), fieldTwoCode);
                            } else if (fieldOneIsTextbox && fieldTwoIsTextbox) {
                                if (!validateOperator() || !validateFieldOne() || !validateFieldTwo() || !validateAccountNumber()) {
                                    return;
                                }
                                fetchBill(accountNumberField.getText().toString().trim(), providerCode, fieldOneInput.getText().toString().trim(), fieldTwoInput.getText().toString().trim());
                            }
                        } else if (fieldOneVisible) {
                            if (fieldOneIsDropdown) {
                                if (!validateOperator() || !validateFieldOneSpinner() || !validateAccountNumber()) {
                                    return;
                                }
                                fetchBill(accountNumberField.getText().toString().trim(), providerCode, fieldOneCode, "");
                            } else if (fieldOneIsTextbox) {
                                if (!validateOperator() || !validateFieldOne() || !validateAccountNumber()) {
                                    return;
                                }
                                fetchBill(accountNumberField.getText().toString().trim(), providerCode, fieldOneInput.getText().toString().trim(), "");
                            }
                        } else if (fieldTwoVisible) {
                            if (fieldTwoIsDropdown) {
                                if (!validateOperator() || !validateFieldTwoSpinner() || !validateAccountNumber()) {
                                    return;
                                }
                                fetchBill(accountNumberField.getText().toString().trim(), providerCode, "", fieldTwoCode);
                            } else if (fieldTwoIsTextbox) {
                                if (!validateOperator() || !validateFieldTwo() || !validateAccountNumber()) {
                                    return;
                                }
                                fetchBill(accountNumberField.getText().toString().trim(), providerCode, "", fieldTwoInput.getText().toString().trim());
                            }
                        } else {
                            // With no extra fields the account number is checked before the
                            // operator, so an empty account number is reported first.
                            if (!validateAccountNumber() || !validateOperator()) {
                                return;
                            }
                            fetchBill(accountNumberField.getText().toString().trim(), providerCode, "", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Clears only the account number and reruns loadOperators, which rebuilds the
                // operator list.
                case R.id.cancel: {
                    accountNumberField.setText("");
                    loadOperators();
                    break;
                }
                // Same flag-driven validation as view_bill with validateAmount added last. After a
                // dispatch the account and amount fields are cleared.
                case R.id.pay_btn: {
                    try {
                        if (fieldOneVisible && fieldTwoVisible) {
                            if (fieldOneIsDropdown && fieldTwoIsDropdown) {
                                if (!validateOperator() || !validateFieldOneSpinner() || !validateFieldTwoSpinner() || !validateAccountNumber() || !validateAmount()) {
                                    return;
                                }
                                requestPayment(accountNumberField.getText().toString().trim(), amountField.getText().toString().trim(), providerCode, fieldOneCode, fieldTwoCode);
                                // Clearing right after dispatch is safe because the trimmed values
                                // were already copied into the request. The result arrives later
                                // through onRecharge.
                                accountNumberField.setText("");
                                amountField.setText("");
                            } else if (fieldOneIsDropdown && fieldTwoIsTextbox) {
                                if (!validateOperator() || !validateFieldOneSpinner() || !validateFieldTwo() || !validateAccountNumber() || !validateAmount()) {
                                    return;
                                }
                                requestPayment(accountNumberField.getText().toString().trim(), amountField.getText().toString().trim(), providerCode, fieldOneCode, fieldTwoInput.getText().toString().trim());
                                accountNumberField.setText("");
                                amountField.setText("");
                            } else if (fieldOneIsTextbox && fieldTwoIsDropdown) {
                                if (!validateOperator() || !validateFieldOne() || !validateFieldTwoSpinner() || !validateAccountNumber() || !validateAmount()) {
                                    return;
                                }
                                requestPayment(accountNumberField.getText().toString().trim(), amountField.getText().toString().trim(), providerCode, fieldOneInput.getText().toString().trim(), fieldTwoCode);
                                accountNumberField.setText("");
                                amountField.setText("");
                            } else {
                                // This else covers every remaining both-visible combination, so it
                                // first requires both fields to be text boxes and otherwise
                                // returns without sending.
                                if (!fieldOneIsTextbox || !fieldTwoIsTextbox || !validateOperator() || !validateFieldOne() || !validateFieldTwo() || !validateAccountNumber() || !validateAmount()) {
                                    return;
                                }
                                requestPayment(accountNumberField.getText().toString().trim(), amountField.getText().toString().trim(), providerCode, fieldOneInput.getText().toString().trim(), fieldTwoInput.getText().toString().trim());
                                accountNumberField.setText("");
                                amountField.setText("");
                            }
                        } else if (fieldOneVisible) {
                            if (fieldOneIsDropdown) {
                                if (!validateOperator() || !validateFieldOneSpinner() || !validateAccountNumber() || !validateAmount()) {
                                    return;
                                }
                                requestPayment(accountNumberField.getText().toString().trim(), amountField.getText().toString().trim(), providerCode, fieldOneCode, "");
                                accountNumberField.setText("");
                                amountField.setText("");
                            } else {
                                // The else here also requires field one to be a text box, so a
                                // field of any other type sends nothing.
                                if (!fieldOneIsTextbox || !validateOperator() || !validateFieldOne() || !validateAccountNumber() || !validateAmount()) {
                                    return;
                                }
                                requestPayment(accountNumberField.getText().toString().trim(), amountField.getText().toString().trim(), providerCode, fieldOneInput.getText().toString().trim(), "");
                                accountNumberField.setText("");
                                amountField.setText("");
                            }
                        } else if (fieldTwoVisible) {
                            if (fieldTwoIsDropdown) {
                                if (!validateOperator() || !validateFieldTwoSpinner() || !validateAccountNumber() || !validateAmount()) {
                                    return;
                                }
                                requestPayment(accountNumberField.getText().toString().trim(), amountField.getText().toString().trim(), providerCode, "", fieldTwoCode);
                                accountNumberField.setText("");
                                amountField.setText("");
                            } else {
                                // Same guard for field two: only a text box lets the request
                                // through.
                                if (!fieldTwoIsTextbox || !validateOperator() || !validateFieldTwo() || !validateAccountNumber() || !validateAmount()) {
                                    return;
                                }
                                requestPayment(accountNumberField.getText().toString().trim(), amountField.getText().toString().trim(), providerCode, "", fieldTwoInput.getText().toString().trim());
                                accountNumberField.setText("");
                                amountField.setText("");
                            }
                        } else {
                            // In this branch the amount is validated before the operator.
                            if (!validateAccountNumber() || !validateAmount() || !validateOperator()) {
                                return;
                            }
                            requestPayment(accountNumberField.getText().toString().trim(), amountField.getText().toString().trim(), providerCode, "", "");
                            accountNumberField.setText("");
                            amountField.setText("");
                        }
                        // Reached only when no validator returned early, including when
                        // requestPayment found no network. It rebuilds the operator list with a
                        // new adapter.
                        loadOperators();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the bill lookup only when the network check passes; otherwise it shows a warning
     * dialog and sends nothing. The map carries the session API token, the account number under
     * MN, the provider code under OP, both field values (possibly ""), and the JSON format flag.
     */
    private void fetchBill(String strAccountNumber, String strProviderCode, String strFieldOneCode, String strFieldTwoCode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(context)) {
                // The progress dialog is shown before the request and dismissed at the start of
                // onStatus.
                progressDialog.setMessage(AppConfig.PLEASEWAIT);

                showProgress();

                Map<String, String> fetchBill = new HashMap<String, String>();
                fetchBill.put(AppConfig.API_TOKEN, userSession.getUSER_API_TOKEN());
                fetchBill.put(AppConfig.MN, strAccountNumber);
                fetchBill.put(AppConfig.OP, strProviderCode);
                fetchBill.put(AppConfig.FIELD1, strFieldOneCode);
                fetchBill.put(AppConfig.FIELD2, strFieldTwoCode);
                fetchBill.put(AppConfig.FORMAT, AppConfig.JSON);
                // The result comes back on onStatus through billListener.
                BillRequest.getInstance(context).serverRequest(billListener, AppConfig.Bill, fetchBill);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the same parameters as fetchBill plus the amount under AMT and posts them to the
     * recharge URL. strPhoneNumber carries the account number entered on this screen.
     */
    private void requestPayment(final String strPhoneNumber, final String strAmount, final String strProviderCode, final String strFieldOneCode, final String strFieldTwoCode) {
        try {
            if (CommonsObjects.networkCheck.checkNow(context)) {
                progressDialog.setMessage(AppConfig.PLEASEWAIT);

                showProgress();
                Map<String, String> postPayment = new HashMap<String, String>();
                postPayment.put(AppConfig.API_TOKEN, userSession.getUSER_API_TOKEN());
                postPayment.put(AppConfig.MN, strPhoneNumber);
                postPayment.put(AppConfig.OP, strProviderCode);
                postPayment.put(AppConfig.AMT, strAmount);
                postPayment.put(AppConfig.FIELD1, strFieldOneCode);
                postPayment.put(AppConfig.FIELD2, strFieldTwoCode);
                postPayment.put(AppConfig.FORMAT, AppConfig.JSON);

                // The result comes back on onRecharge through rechargeListener.
                RechargeRequest.getInstance(context).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, postPayment);
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check keeps a second show from stacking when a request starts while the dialog
     * is already open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded the same way, so a callback arriving with the dialog already closed does nothing.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles bill-fetch responses, dismissing the progress dialog first in every case. A "BILL"
     * result with any message other than "true" shows the payment sections without bill details,
     * so the amount can be typed by hand. "ERROR" shows the server's message; any other result
     * shows the generic server string. The outer catch shows that generic dialog too.
     */
    @Override
    public void onStatus(final String result, String message) {
        try {
            dismissProgress();
            // Only result "BILL" with message "true" and a non-empty billList fills the bill
            // details, and only element 0 is read. Each detail row is hidden when its value is
            // null or empty, and shown again when a later bill has it.
            if (result.equals("BILL")) {
                try {
                    if (message.equals("true")) {
                        if (Constant.BILL != null && Constant.BILL.size() > 0) {
                            electricityLayout.setVisibility(View.VISIBLE);
                            payButtonLayout.setVisibility(View.VISIBLE);
                            billDetailsLayout.setVisibility(View.VISIBLE);
                            // The bill number row shows the account number currently in the field,
                            // not a value taken from the bill.
                            caNumberText.setText("Bill # : " + accountNumberField.getText().toString().trim() + "\n");
                            if (Constant.BILL.get(0).getBillAmount() != null && Constant.BILL.get(0).getBillAmount().length() > 0) {
                                billAmountText.setText("Bill Amount : " + "\u20B9 " + Constant.BILL.get(0).getBillAmount());
                                billAmountText.setVisibility(View.VISIBLE);
                                // Prefills the amount field with the bill amount, so pay_btn sends
                                // it unless the user edits it; the field is cleared when the bill
                                // has no amount.
                                amountField.setText(Constant.BILL.get(0).getBillAmount());
                            } else {
                                billAmountText.setText("");
                                billAmountText.setVisibility(View.GONE);
                                amountField.setText("");
                            }
                            if (Constant.BILL.get(0).getStatusMessage() != null && Constant.BILL.get(0).getStatusMessage().length() > 0) {
                                billStatusText.setText("Bill Summary : " + Constant.BILL.get(0).getStatusMessage());
                                billStatusText.setVisibility(View.VISIBLE);
                            } else {
                                billStatusText.setText("");
                                billStatusText.setVisibility(View.GONE);
                            }
                            // "NA" is treated like a missing due date and hides the row.
                            if (Constant.BILL.get(0).getDueDate() != null && !Constant.BILL.get(0).getDueDate().equals("NA") && Constant.BILL.get(0).getDueDate().length() > 0) {
                                // due date arrives as yyyyMMdd and is shown as dd/MM/yyyy
                                String dueDate = Constant.BILL.get(0).getDueDate();
                                // Indices 6 to 8 give the day, 4 to 6 the month and 0 to 4 the
                                // year. A value shorter than eight characters throws, and the
                                // inner catch still shows the payment sections.
                                String newString = dueDate.substring(6, 8) + "/" + dueDate.substring(4, 6) + "/" + dueDate.substring(0, 4);
                                billDueText.setText("Bill Due Date : " + newString);
                                billDueText.setVisibility(View.VISIBLE);
                            } else {
                                billDueText.setText("");
                                billDueText.setVisibility(View.GONE);
                            }
                            String maxBillAmount = Constant.BILL.get(0).getMaxBillAmount();
                            if (Constant.BILL.get(0).getMaxBillAmount() != null && Constant.BILL.get(0).getMaxBillAmount().length() > 0) {
                                maxBillText.setText("Max Bill Amt : " + Constant.BILL.get(0).getMaxBillAmount());
                                maxBillText.setVisibility(View.VISIBLE);
                            } else {
                                maxBillText.setText("");
                                maxBillText.setVisibility(View.GONE);
                            }
                            if (Constant.BILL.get(0).getAcceptPayment() != null && Constant.BILL.get(0).getAcceptPayment().length() > 0) {
                                acceptPayText.setVisibility(View.VISIBLE);
                                // Any non-empty value other than "true" is shown as No.
                                if (Constant.BILL.get(0).getAcceptPayment().equals("true")) {
                                    acceptPayText.setText("Accept Payment : Yes\n");
                                } else {
                                    acceptPayText.setText("Accept Payment : No\n");
                                }
                            } else {
                                acceptPayText.setText("");
                                acceptPayText.setVisibility(View.GONE);
                            }
                            if (Constant.BILL.get(0).getAcceptPartPay() != null && Constant.BILL.get(0).getAcceptPartPay().length() > 0) {
                                acceptPartPayText.setVisibility(View.VISIBLE);
                                if (Constant.BILL.get(0).getAcceptPartPay().equals("true")) {
                                    acceptPartPayText.setText("Accept Part Payment : Yes\n");
                                } else {
                                    acceptPartPayText.setText("Accept Part Payment : No\n");
                                }
                            } else {
                                acceptPartPayText.setText("");
                                acceptPartPayText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Both branches have the same effect: the payment sections appear without
                        // bill details.
                        if (message.equals("false")) {
                            electricityLayout.setVisibility(View.VISIBLE);
                            payButtonLayout.setVisibility(View.VISIBLE);
                        } else {
                            electricityLayout.setVisibility(View.VISIBLE);
                            payButtonLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // When reading the bill fails, the payment sections are still shown and the
                    // error is recorded.
                    electricityLayout.setVisibility(View.VISIBLE);
                    payButtonLayout.setVisibility(View.VISIBLE);
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (result.equals("ERROR")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * For result "RECHARGE" with a bean, the statuses SUCCESS, PENDING and FAILED each store the
     * returned balance in the session and refresh the label. SUCCESS and PENDING use a success
     * dialog; FAILED and unknown statuses use an error dialog, titled with the status and holding
     * the remark. A "RECHARGE" result with a null bean falls through to the generic server dialog.
     * Every branch assigns messageDialog before it is shown.
     */
    @Override
    public void onRecharge(String result, String message, RechargeBean recharge) {
        try {
            dismissProgress();
            Dialog messageDialog = null;
            if (result.equals("RECHARGE") && recharge != null) {
                if (recharge.getStatus().equals("SUCCESS")) {
                    userSession.setBalance(recharge.getBalance());
                    // The label re-reads the balance from the session after setBalance, so it
                    // shows the stored value in the same format as at startup.
                    balanceText.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(userSession.getUSER_BALANCE())).toString());

                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(recharge.getStatus()).setContentText(recharge.getRemark());
                } else if (recharge.getStatus().equals("PENDING")) {
                    userSession.setBalance(recharge.getBalance());
                    balanceText.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(userSession.getUSER_BALANCE())).toString());
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(recharge.getStatus()).setContentText(recharge.getRemark());
                } else if (recharge.getStatus().equals("FAILED")) {
                    userSession.setBalance(recharge.getBalance());
                    balanceText.setText(AppConfig.RUPEE_SIGN + (Double.valueOf(userSession.getUSER_BALANCE())).toString());
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(recharge.getStatus()).setContentText(recharge.getRemark());
                } else {
                    // Unknown statuses leave the stored balance unchanged.
                    messageDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(recharge.getStatus()).setContentText(recharge.getRemark());
                }
            } else if (result.equals("ERROR")) {
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message);
            } else {
                messageDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server));
            }
            messageDialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens the keyboard only when the view actually took focus; this overrides the hidden state
     * set in onCreate for the rest of the screen's life.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Trims before checking, so whitespace-only input fails. On a pass, setErrorEnabled(false)
     * removes an error left by an earlier attempt. Any exception returns false, which blocks the
     * request.
     */
    private boolean validateAccountNumber() {
        try {
            if (accountNumberField.getText().toString().trim().length() < 1) {
                accountNumberInputLayout.setError(getString(R.string.please));
                focusView(accountNumberField);
                return false;
            } else {
                accountNumberInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Requires non-blank text only; the trimmed text is what gets sent, and the error is cleared
     * the same way as for the account number.
     */
    private boolean validateAmount() {
        try {
            if (amountField.getText().toString().trim().length() < 1) {
                amountInputLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountField);
                return false;
            } else {
                amountInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same non-blank rule for the field-one text box, with focus moved there on failure.
     */
    private boolean validateFieldOne() {
        try {
            if (fieldOneInput.getText().toString().trim().length() < 1) {
                fieldOneInputLayout.setError(getString(R.string.please));
                focusView(fieldOneInput);
                return false;
            } else {
                fieldOneInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Same non-blank rule for the field-two text box.
     */
    private boolean validateFieldTwo() {
        try {
            if (fieldTwoInput.getText().toString().trim().length() < 1) {
                fieldTwoInputLayout.setError(getString(R.string.please));
                focusView(fieldTwoInput);
                return false;
            } else {
                fieldTwoInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Shows a warning dialog when the placeholder is still selected. If no operator has been
     * reported yet, selectedOperator is null, equals throws, and the catch returns false without a
     * dialog.
     */
    private boolean validateOperator() {
        try {
            if (selectedOperator.equals("--Choose Operator--")) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(context.getResources().getString(R.string.select_op)).show();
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
     * Rejects the placeholder item by comparing the selection with fieldOneLabel and shows that
     * label as the message. A null fieldOneValue throws inside the try, so the result is false
     * with no dialog.
     */
    private boolean validateFieldOneSpinner() {
        try {
            if (fieldOneValue.equals(fieldOneLabel)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(fieldOneLabel).show();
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
     * Field-two counterpart: compares with fieldTwoLabel and returns false, without a dialog, when
     * no selection has been recorded.
     */
    private boolean validateFieldTwoSpinner() {
        try {
            if (fieldTwoValue.equals(fieldTwoLabel)) {
                new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(context.getResources().getString(R.string.oops)).setContentText(fieldTwoLabel).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
}
