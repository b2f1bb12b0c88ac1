/*
 * Runs a DTH recharge screen. The user picks an operator from a spinner built from the enabled DTH
 * entries in Constant.OP, then types a customer number and an amount, which are checked against
 * limits that loadUI copies from the chosen operator. A recharge tap validates the inputs and,
 * based on the session's recharge type and payment mode, either shows a confirm popup that leads
 * through RechargeCallService to onRechargeCall, or first opens MoneyDialog to choose the wallet
 * or a gateway. onRechargeCall either hands the request to TransactionPinActivity or posts it with
 * RechargeRequest, whose reply arrives in onRecharge; customer-info and heavy-refresh requests
 * reply through onStatus. The activity puts itself into static listener slots in AppConfig and
 * PaymentSession, so plan picks, PIN results and gateway payments can come back through onSelect,
 * PinAuth and callback.
 */
package com.alsarix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsarix.R;
import com.alsarix.adapter.SpinnerOpAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RechargeListener;
import com.alsarix.listener.RecyclerTouchListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.ItemData;
import com.alsarix.model.RechargeBean;
import com.alsarix.payment.CallBackListener;
import com.alsarix.payment.GatewayAdapter;
import com.alsarix.payment.PaymentManager;
import com.alsarix.payment.PaymentSession;
import com.alsarix.payment.PaymentTabBean;
import com.alsarix.plan.activity.PlanActivity;
import com.alsarix.plan.model.TariffsDTHOperatorBean;
import com.alsarix.plan.planlistener.SelectListener;
import com.alsarix.plan.requestplan.DthCustInfoTariffsListRequest;
import com.alsarix.plan.requestplan.DthHeavyRequest;
import com.alsarix.popupdialoglib.PopupDialog;
import com.alsarix.popupdialoglib.Styles;
import com.alsarix.popupdialoglib.listener.OnDialogButtonClickListener;
import com.alsarix.requestmanager.RechargeRequest;
import com.alsarix.secure.PinListener;
import com.alsarix.secure.TransactionPinActivity;
import com.alsarix.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The activity is its own listener for view clicks, recharge replies, plan selection, the PIN
 * step, generic request replies and payment callbacks. The fields below are therefore shared by
 * all those entry points, and every callback works on whatever the operator and input fields hold
 * at the moment it runs.
 */
public class DthActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, SelectListener, PinListener, RequestListener, CallBackListener {
    /**
     * Type is matched against provider types in reloadBalance to find the wallet rule for DTH.
     * selectoperator and opCode start as the spinner placeholder's label and code, and validateOP
     * refuses a recharge while either still holds that placeholder value.
     */
    public String Type = AppConfig.DTH, selectoperator = "Select Operator", opCode = "0";
    public ArrayList<ItemData> oplist;
    public EditText inputnumber;
    public Button recharge;
    public ImageView icon_img;
    public TextView marqueetext, balance;
    public Spinner operator;
    public RechargeListener rechargeListener;
    public RequestListener requestListener;
    public PopupDialog dialog;
    public Snackbar snackbar;
    public Toolbar toolbar;
    /**
     * url_icon is the current operator's icon address, shown in the header and passed to the PIN
     * screen. OPCODE and OPNAME come from the tariff JSON in setMobileOP and decide whether the
     * plan button shows. CUSTINFO comes from setCustInfo and is the code sent for customer info
     * and heavy refresh.
     */
    public String url_icon = "", number = "", amount = "", TYPE = "DTH", OPCODE = "", OPNAME = "", CUSTINFO = "", OPHEAVY = "";
    /**
     * These defaults hold until loadUI finds an enabled operator with the selected code. The
     * length limits apply to the trimmed customer number, and the amount limits are compared as
     * doubles; both ranges are inclusive.
     */
    public int mnlengthmin = 1, mnlengthmax = 25, minamt = 1, maxamt = 100000;
    public EditText inputAmount;
    public TextView errorNumber, errorinputAmount, CustomerName, Status, PlanName, Balance, MonthlyRecharge, NextRechargeDate;
    /**
     * loadUI rebuilds both messages as "invalid " followed by the operator's number or amount
     * label, so the validators' texts match the field hints.
     */
    public String invalidnumber = "invalid Customer ID", invalidamt = "invalid Amount";
    public SessionManager session;
    public SelectListener selectListener;
    public PinListener pinListener = null;
    public Common common;
    public Context CONTEXT;
    /**
     * Rebuilt from the session JSON on every call to setMobileOP and setCustInfo, so it only holds
     * the entries from the most recent parse.
     */
    public List<TariffsDTHOperatorBean> TARIFFS;
    public String OLD_OPCODE = "";
    /**
     * Wallet balance parsed by reloadBalance. The combined wallet-and-gateway mode compares the
     * entered amount with it to decide whether a gateway must cover a shortfall.
     */
    public double BALANCE = 0;
    public CallBackListener callbacklistener;
    public static final int REQUEST_CODE_PICK_CONTACTS = 1;
    public static final String TAG = "DthActivity";
    public View view;
    /**
     * UPI_AMT is the two-decimal amount MoneyDialog sends to PaymentManager, and TYPE_WALLET is
     * "main" or "dmr" as chosen in reloadBalance. SELECT_CHECK holds the payment choice inside
     * MoneyDialog: "Wallet" recharges from the wallet, an empty string means nothing is chosen
     * yet, and any other value is a gateway's select name.
     */
    public String UPI_AMT = "0.0", TYPE_WALLET = "main", SELECT_CHECK = "Wallet";

    /**
     * Sets up the screen: registers this activity in its listener fields and the static slots,
     * builds the toolbar, notice and balance, loads the operator spinner, and attaches click
     * handlers and text watchers. The balance view and the spinner must be found before
     * reloadBalance and loadOperators run, because both write into them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on entry. The mode is set again at the end of this method
        // because requestFocus on the number field switches it to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        // CONTEXT and the listener fields all point to this activity; they are what the request
        // classes and dialogs receive.
        CONTEXT = DthActivity.this;
        requestListener = DthActivity.this;
        rechargeListener = DthActivity.this;
        selectListener = DthActivity.this;
        pinListener = DthActivity.this;
        // These static slots let other screens and the payment code reach this instance:
        // AppConfig.SELECTLISTENER_DTH for plan selection, AppConfig.MPIN for the PIN step and
        // PaymentSession.CALLBACKLISTENER for gateway results.
        AppConfig.SELECTLISTENER_DTH = DthActivity.this;
        AppConfig.MPIN = DthActivity.this;
        callbacklistener = DthActivity.this;
        PaymentSession.CALLBACKLISTENER = DthActivity.this;

        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        // This local Toolbar is separate from the toolbar field, which this method does not
        // assign. The back arrow simply finishes the activity.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.TITLE_DTH_HOME));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        marqueetext = findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        // The notice is stored as HTML in the session. Keeping it on one line and selected is what
        // a TextView needs for marquee scrolling without focus.
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = findViewById(R.id.balance);
        // Runs once the balance view exists, since it writes the formatted balance into it and
        // sets BALANCE and TYPE_WALLET before any recharge tap.
        reloadBalance();
        icon_img = findViewById(R.id.icon);

        operator = findViewById(R.id.operator);

        inputnumber = findViewById(R.id.input_number);
        requestFocus(inputnumber);
        errorNumber = findViewById(R.id.errorNumber);

        inputAmount = findViewById(R.id.input_amount);
        errorinputAmount = findViewById(R.id.errorinputAmount);

        // Starts the spinner with the placeholder at position 0 and no real operator skipped. A
        // real operator is chosen by the user, or set later by opcodechange.
        loadOperators("0", selectoperator, "0");
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    opCode = oplist.get(i).getCode();
                    url_icon = oplist.get(i).getImageurl();
                    selectoperator = oplist.get(i).getText();
                    // Picasso loads the icon asynchronously and shows the tower_new drawable if
                    // loading fails.
                    Picasso.get().load(url_icon).error(R.drawable.tower_new).into(icon_img);
                    // These three are cleared before loadUI because setMobileOP and setCustInfo
                    // only assign them on a matching tariff entry. Without the reset, a previous
                    // operator's plan code or customer-info code would remain after switching to
                    // an operator that has none.
                    OPCODE = "";
                    OPNAME = "";
                    CUSTINFO = "";
                    // Reapplies limits and hints for the new code. For the placeholder code "0" no
                    // operator matches unless one has that code, so the previous limits are kept.
                    loadUI();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        recharge = findViewById(R.id.recharge);
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        findViewById(R.id.mdi_dthheavy).setOnClickListener(this);
        inputnumber.addTextChangedListener(new MyTextWatcher(inputnumber));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

        CustomerName = findViewById(R.id.CustomerName);
        Status = findViewById(R.id.planstatus);
        PlanName = findViewById(R.id.planname);
        Balance = findViewById(R.id.planbal);
        MonthlyRecharge = findViewById(R.id.planmonthlyrecharge);
        NextRechargeDate = findViewById(R.id.nextrechargedate);

        // Restores the hidden keyboard mode, which the earlier requestFocus call may have switched
        // to always visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Applies the selected operator's settings: first the tariff lookups for the plan and
     * customer-info buttons, then a scan of Constant.OP for an enabled entry whose providercode
     * equals opCode. A match sets the number hint, length range, keyboard type, amount hint,
     * amount range and error texts. If several entries match, the last one wins; with no match
     * every setting keeps its earlier value. Unlike loadOperators, this scan does not check the
     * provider type.
     */
    public final void loadUI() {
        try {
            setMobileOP(opCode);
            setCustInfo(opCode);
            if (Constant.OP != null && !Constant.OP.isEmpty()) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(opCode) && Constant.OP.get(i).getIsenabled().equals("true")) {
                        inputnumber.setHint(Constant.OP.get(i).getMnlabel());
                        mnlengthmin = Constant.OP.get(i).getMnlengthmin();
                        mnlengthmax = Constant.OP.get(i).getMnlengthmax();
                        // Only the datatypes "ALPHANUMERIC" and "NUMERIC" change the keyboard
                        // type; any other value leaves the previous input type in place.
                        if (Constant.OP.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            inputnumber.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (Constant.OP.get(i).getMndatatype().equals("NUMERIC")) {
                            inputnumber.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        inputAmount.setHint(Constant.OP.get(i).getAmtlabel());
                        minamt = Constant.OP.get(i).getMinamt();
                        maxamt = Constant.OP.get(i).getMaxamt();
                        // Example: a number label "Subscriber ID" gives the error text "invalid
                        // Subscriber ID".
                        invalidnumber = "invalid " + Constant.OP.get(i).getMnlabel();
                        invalidamt = "invalid " + Constant.OP.get(i).getAmtlabel();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds the spinner list with the given item at position 0, followed by every enabled DTH
     * operator in Constant.OP order. The operator whose providercode equals code is skipped so it
     * is not listed twice. Example: opcodechange passes code "X", so "X" heads the list and the
     * rest follow; the start-up call passes "0" with the placeholder label, so no real operator is
     * skipped.
     */
    public final void loadOperators(String code, String text, String url) {
        try {
            if (Constant.OP != null && !Constant.OP.isEmpty()) {
                // lastposition starts at 1 because index 0 holds the given item. It grows by one
                // per added operator, so entries are appended in order.
                int lastposition = 1;
                oplist = new ArrayList<>();
                oplist.add(0, new ItemData(code, text, url));

                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidertype().equals(AppConfig.DTH)
                            && Constant.OP.get(i).getIsenabled().equals("true")) {
                        if (!Constant.OP.get(i).getProvidercode().equals(code)) {
                            oplist.add(lastposition, new ItemData(Constant.OP.get(i).getProvidercode(), Constant.OP.get(i).getProvidername(), Constant.OP.get(i).getProvidericon()));
                            lastposition++;
                        }
                    }
                }
                SpinnerOpAdapter adapter = new SpinnerOpAdapter(this, R.id.txt, oplist);
                operator.setAdapter(adapter);
            } else {
                // With no operators loaded, only the placeholder is kept in oplist and no adapter
                // is set on the spinner.
                oplist = new ArrayList<>();
                oplist.add(0, new ItemData("0", "Select Operator", "0"));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reads the number and amount fields at the moment it runs, so the confirm popup and the
     * payment callback both use whatever the fields hold then. The two extra fields are sent
     * empty.
     */
    @SuppressLint("SetTextI18n")
    public void RechargeCallService() {
        try {
            onRechargeCall(inputnumber.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the four buttons. Each branch hides the keyboard afterwards whether or not its
     * validation passed, and each has its own try, so a failure is logged under that branch's tag.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // The checks short-circuit in this order, so only the first failure is
                        // reported. validateOP shows a warning dialog; the other two show inline
                        // errors.
                        if (validateOP() && validateNumber() && validateAmount()) {
                            // Clears the stored gateway order id before a new attempt. callback
                            // stores a fresh one just before it starts a gateway-paid recharge.
                            session.setpgorderid("");
                            // The payment mode is consulted only when the recharge type is LIVE.
                            // Any other type goes straight to the wallet confirm popup further
                            // down.
                            if (session.RechargeType().equals(AppConfig.LIVE)) {
                                // In "gateway" mode, the full amount goes to MoneyDialog when the
                                // payment gateway or native UPI is enabled. Otherwise a toast asks
                                // to enable a gateway and nothing is sent.
                                if (session.defaultpaymentmode().equals("gateway")) {
                                    if (session.isEnablepg() || session.isEnableupinative()) {
                                        MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                    } else {
                                        Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                    }
                                } else if (session.defaultpaymentmode().equals("walletandgatewayseparate")) {
                                    if (session.isEnablepg() || session.isEnableupinative()) {
                                        MoneyDialog(Double.valueOf(inputAmount.getText().toString().trim()));
                                    } else {
                                        Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                    }
                                } else if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                                    if (session.isEnablepg() || session.isEnableupinative()) {
                                        if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                                            // Example: BALANCE 150 and amount 500 open MoneyDialog
                                            // with 350, which it formats as "350.00".
                                            MoneyDialog(Double.parseDouble(inputAmount.getText().toString().trim()) - BALANCE);
                                        } else {
                                            // Confirm popup for a wallet recharge; the positive
                                            // button runs RechargeCallService with the current
                                            // field values.
                                            PopupDialog.getInstance(CONTEXT)
                                                    .setStyle(Styles.STANDARD)
                                                    .setHeading(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                                    .setDescription(getString(R.string.disclaimer_dth))
                                                    .setPopupDialogIcon(icon_img.getDrawable())
                                                    .setPositiveButtonText(getResources().getString(R.string.recharges))
                                                    .setNegativeButtonText(getResources().getString(R.string.negative))
                                                    .setCancelable(false)
                                                    .showDialog(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public void onPositiveClicked(Dialog dialog) {
                                                            super.onPositiveClicked(dialog);
                                                            RechargeCallService();
                                                        }

                                                        @Override
                                                        public void onNegativeClicked(Dialog dialog) {
                                                            super.onNegativeClicked(dialog);
                                                            // Cancelling clears both fields. Through the text
                                                            // watcher, this also resets the button label and
                                                            // hides the errors.
                                                            inputnumber.setText("");
                                                            inputAmount.setText("");
                                                        }
                                                    });
                                        }
                                    } else {
                                        Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    PopupDialog.getInstance(CONTEXT)
                                            .setStyle(Styles.STANDARD)
                                            .setHeading(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                            .setDescription(getString(R.string.disclaimer_dth))
                                            .setPopupDialogIcon(icon_img.getDrawable())
                                            .setPositiveButtonText(getResources().getString(R.string.recharges))
                                            .setNegativeButtonText(getResources().getString(R.string.negative))
                                            .setCancelable(false)
                                            .showDialog(new OnDialogButtonClickListener() {
                                                @Override
                                                public void onPositiveClicked(Dialog dialog) {
                                                    super.onPositiveClicked(dialog);
                                                    RechargeCallService();
                                                }

                                                @Override
                                                public void onNegativeClicked(Dialog dialog) {
                                                    super.onNegativeClicked(dialog);
                                                    inputnumber.setText("");
                                                    inputAmount.setText("");
                                                }
                                            });
                                }
                            } else {
                                PopupDialog.getInstance(CONTEXT)
                                        .setStyle(Styles.STANDARD)
                                        .setHeading(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                        .setDescription(getString(R.string.disclaimer_dth))
                                        .setPopupDialogIcon(icon_img.getDrawable())
                                        .setPositiveButtonText(getResources().getString(R.string.recharges))
                                        .setNegativeButtonText(getResources().getString(R.string.negative))
                                        .setCancelable(false)
                                        .showDialog(new OnDialogButtonClickListener() {
                                            @Override
                                            public void onPositiveClicked(Dialog dialog) {
                                                super.onPositiveClicked(dialog);
                                                RechargeCallService();
                                            }

                                            @Override
                                            public void onNegativeClicked(Dialog dialog) {
                                                super.onNegativeClicked(dialog);
                                                inputnumber.setText("");
                                                inputAmount.setText("");
                                            }
                                        });
                            }
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Sends CUSTINFO, not opCode, as the operator code, so this branch relies on
                // setCustInfo having found a code for the selected operator; the button is hidden
                // when it has not. Only the number is validated here.
                case R.id.mdi_customerinfo:
                    try {
                        if (validateNumber()) {
                            tariffsdth(CUSTINFO, inputnumber.getText().toString().trim());
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                // PlanActivity receives the tariff OPCODE and OPNAME along with the number. This
                // activity is registered as AppConfig.SELECTLISTENER_DTH, and its onSelect fills
                // the amount field.
                case R.id.mdi_dthplan:
                    try {
                        if (validateNumber()) {
                            Intent i = new Intent(CONTEXT, PlanActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, AppConfig.TYPE_DTH);
                            i.putExtra(AppConfig.SIMPLE_ROFFER, AppConfig.SIMPLE);
                            i.putExtra(AppConfig.OPCODE, OPCODE);
                            i.putExtra(AppConfig.OPNAME, OPNAME);
                            i.putExtra(AppConfig.INPUT_NUMBER, inputnumber.getText().toString().trim());
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Only the number is validated and passed. opcheck adds CUSTINFO as the operator
                // code, and the reply reaches onStatus through requestListener.
                case R.id.mdi_dthheavy:
                    try {
                        if (validateNumber()) {
                            opcheck(inputnumber.getText().toString().trim());
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * One watcher class serves both inputs and branches on the id of the view it was built with,
     * so each field gets its own instance.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Runs on every edit to revalidate live. It reads the field text again instead of using
         * the passed characters.
         */
        @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
        @Override
        public void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
            switch (view.getId()) {
                // An empty number field hides the error instead of reporting it, so clearing the
                // field after a recharge leaves no stale message.
                case R.id.input_number:
                    try {
                        if (!inputnumber.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            errorNumber.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Example: typing "250" validates it and sets the button to the recharge label,
                // two spaces, the rupee sign and 250. Clearing the field restores the plain label.
                case R.id.input_amount:
                    if (!inputAmount.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is wiped. With a minimum of 1, validateAmount has just shown
                        // the error for it; setText("") then re-enters this method with an empty
                        // field, which hides the error and resets the label.
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        } else {
                            recharge.setText(getString(R.string.recharges) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                        }
                    } else {
                        errorinputAmount.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.recharges));
                    }
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Passes when the trimmed length lies within mnlengthmin..mnlengthmax inclusive; on failure it
     * shows invalidnumber and returns false. Example: with limits 10 and 12, 9 characters fail, 10
     * to 12 pass and 13 fail. Focus moves to the number field whether the check passes or fails.
     */
    private boolean validateNumber() {
        try {
            if (inputnumber.getText().toString().trim().length() < mnlengthmin) {
                errorNumber.setText(invalidnumber);
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            } else if (inputnumber.getText().toString().trim().length() > mnlengthmax) {
                errorNumber.setText(invalidnumber);
                errorNumber.setVisibility(View.VISIBLE);
                requestFocus(inputnumber);
                return false;
            } else {
                errorNumber.setVisibility(View.GONE);
            }
            requestFocus(inputnumber);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Accepts a trimmed amount that parses as a double within minamt..maxamt inclusive. Example:
     * with limits 10 and 5000, "9.5" fails, "10" passes and "5000.01" fails. Empty text or the
     * literal "null" shows the error without moving focus. Text that is not a number throws inside
     * the try, and the catch reports the same error and returns false.
     */
    private boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() > 0 &&
                    !inputAmount.getText().toString().trim().equals("null")) {
                if (Double.parseDouble(inputAmount.getText().toString().trim()) < Double.parseDouble(Integer.toString(minamt))) {
                    errorinputAmount.setText(invalidamt);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                } else if (Double.parseDouble(inputAmount.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxamt))) {
                    errorinputAmount.setText(invalidamt);
                    errorinputAmount.setVisibility(View.VISIBLE);
                    requestFocus(inputAmount);
                    return false;
                } else {
                    errorinputAmount.setVisibility(View.GONE);
                }
                return true;
            } else {
                errorinputAmount.setText(invalidamt);
                errorinputAmount.setVisibility(View.VISIBLE);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateAmount");
            FirebaseCrashlytics.getInstance().recordException(e);
            errorinputAmount.setText(invalidamt);
            errorinputAmount.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Refuses the recharge while the operator is still the placeholder code "0", an empty code or
     * the "Select Operator" label, and shows the select_op_again warning.
     */
    private boolean validateOP() {
        try {
            if (opCode.equals("0") ||
                    opCode.isEmpty() ||
                    opCode == null ||
                    selectoperator.equals("Select Operator")) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_op_again))
                        .show();
                return false;

            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The keyboard mode switches to always visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * The PIN step's outcome and arguments are not inspected here; any call simply refreshes the
     * balance shown on this screen.
     */
    @Override
    public void PinAuth(SessionManager sessionManager, String opcode, String status, Map<String, String> params) {
        try {
            reloadBalance();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the recharge once the network check passes. When both the DTH PIN setting and the
     * user's PIN option are on, every detail goes to TransactionPinActivity and the fields are
     * cleared right away. Otherwise a progress dialog is shown and the request is posted directly,
     * with rechargeListener as the receiver of its reply.
     */
    private void onRechargeCall(String number, String amount, String opcode, String field1, String field2) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                if (Common.getEnablePinCode(AppConfig.DTH).equals("true") && session.enablepin()) {
                    // OPNAME comes from the tariff JSON, so an operator with no tariff entry shows
                    // an empty operator name in this text.
                    String msg = "Operator : " + OPNAME + "\nDTH Number : " + number + "\nAmount " + AppConfig.RUPEE_SIGN + amount;
                    Intent i = new Intent(CONTEXT, TransactionPinActivity.class);
                    i.putExtra(AppConfig.TYPE, AppConfig.DTH);
                    i.putExtra(AppConfig.MN, number);
                    i.putExtra(AppConfig.OP, opcode);
                    i.putExtra(AppConfig.AMT, amount);
                    i.putExtra(AppConfig.CUSTMN, "");
                    i.putExtra(AppConfig.FIELD1, field1);
                    i.putExtra(AppConfig.FIELD2, field2);
                    // FIELD3 to FIELD10 are fixed at "0", and VIEWBILLDATA and CUSTMN are sent
                    // empty.
                    i.putExtra(AppConfig.FIELD3, "0");
                    i.putExtra(AppConfig.FIELD4, "0");
                    i.putExtra(AppConfig.FIELD5, "0");
                    i.putExtra(AppConfig.FIELD6, "0");
                    i.putExtra(AppConfig.FIELD7, "0");
                    i.putExtra(AppConfig.FIELD8, "0");
                    i.putExtra(AppConfig.FIELD9, "0");
                    i.putExtra(AppConfig.FIELD10, "0");
                    i.putExtra(AppConfig.OPICON, url_icon);
                    i.putExtra(AppConfig.TEXT, msg);
                    i.putExtra(AppConfig.VIEWBILLDATA, "");
                    ((Activity) CONTEXT).startActivity(i);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The fields are cleared before the PIN screen returns, so this screen starts
                    // empty when the user comes back.
                    inputnumber.setText("");
                    inputAmount.setText("");
                } else {
                    // The progress dialog is kept in the dialog field so that onRecharge can
                    // dismiss it when the reply arrives.
                    dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.MN, number);
                    params.put(AppConfig.OP, opcode);
                    params.put(AppConfig.AMT, amount);
                    params.put(AppConfig.FIELD1, field1);
                    params.put(AppConfig.FIELD2, field2);
                    params.put(AppConfig.FORMAT, AppConfig.JSON);
                    // This path sends only the API token, number, operator, amount, the two extra
                    // fields and the JSON format flag.
                    RechargeRequest.getInstance(CONTEXT)
                            .serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
                }
            } else {
                // Without a network nothing is sent and no progress dialog is created.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dismisses the progress dialog first, then chooses the popup from the reply. A "RECHARGE"
     * status with a bean is styled by the bean's own status; "ERROR" shows the message under the
     * oops heading; any other status becomes the heading with the message below it.
     */
    @Override
    public void onRecharge(String status, String message, RechargeBean rb) {
        try {
            if (dialog != null) {
                dialog.dismissDialog();
            }
            if (status.equals("RECHARGE") && rb != null) {

                // SUCCESS and PENDING both use the success style, FAILED and REFUND use the failed
                // style, and any other bean status gets the alert style. Each shows the bean's
                // status as the heading and its remark as the text.
                if (rb.getStatus().equals("SUCCESS")) {
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.SUCCESS)
                            .setHeading(rb.getStatus())
                            .setDescription(rb.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });

                } else if (rb.getStatus().equals("PENDING")) {
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.SUCCESS)
                            .setHeading(rb.getStatus())
                            .setDescription(rb.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });

                } else if (rb.getStatus().equals("FAILED") || rb.getStatus().equals("REFUND")) {
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.FAILED)
                            .setHeading(rb.getStatus())
                            .setDescription(rb.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                } else {
                    PopupDialog.getInstance(this)
                            .setStyle(Styles.ALERT)
                            .setHeading(rb.getStatus())
                            .setDescription(rb.getRemark())
                            .setCancelable(false)
                            .showDialog(new OnDialogButtonClickListener() {
                                @Override
                                public void onDismissClicked(Dialog dialog) {
                                    super.onDismissClicked(dialog);
                                }
                            });
                }
                // After any bean result, the inputs are cleared and the balance reloaded so the
                // label reflects the attempt. Replies without a bean keep the inputs, so the user
                // can try again.
                inputnumber.setText("");
                inputAmount.setText("");
                reloadBalance();
            } else if (status.equals("ERROR")) {
                PopupDialog.getInstance(this)
                        .setStyle(Styles.ALERT)
                        .setHeading(getString(R.string.oops))
                        .setDescription(message)
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                            }
                        });
            } else {
                PopupDialog.getInstance(this)
                        .setStyle(Styles.ALERT)
                        .setHeading(status)
                        .setDescription(message)
                        .setCancelable(false)
                        .showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onDismissClicked(Dialog dialog) {
                                super.onDismissClicked(dialog);
                            }
                        });
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            FirebaseCrashlytics.getInstance().log(TAG + "  oR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Dismisses whichever progress dialog was created last; tariffsdth and opcheck store theirs in
     * the same field.
     */
    private void hideDialog() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    /**
     * Looks up the selected operator in the session's tariff JSON and sets OPNAME and OPCODE from
     * the last entry whose code equals opcode. The plan button is shown only when both end up
     * non-empty. Every entry must carry operator, code, custinfo and plan, because getString
     * throws on a missing key and the catch then stops the whole lookup.
     */
    public final void setMobileOP(String opcode) {
        try {
            TARIFFS = new ArrayList<>();
            // A stored string of length 0 or 1 is not parsed, which leaves TARIFFS empty.
            if (session.getTariffsDTH_OP().length() > 1) {
                JSONArray dataarray = new JSONArray(session.getTariffsDTH_OP());
                for (int i = 0; i < dataarray.length(); i++) {
                    JSONObject jsonobject = dataarray.getJSONObject(i);
                    TariffsDTHOperatorBean objOpList = new TariffsDTHOperatorBean();
                    objOpList.setOperator(jsonobject.getString("operator"));
                    objOpList.setCode(jsonobject.getString("code"));
                    objOpList.setCustinfo(jsonobject.getString("custinfo"));
                    objOpList.setPlan(jsonobject.getString("plan"));
                    TARIFFS.add(objOpList);
                }
            }

            // When TARIFFS is empty, both tariff fields are cleared and the plan button keeps its
            // current visibility.
            if (TARIFFS.size() > 0 && TARIFFS != null) {
                for (int i = 0; i < TARIFFS.size(); i++) {
                    if (TARIFFS.get(i).getCode().equals(opcode)) {
                        OPNAME = TARIFFS.get(i).getOperator();
                        OPCODE = TARIFFS.get(i).getCode();
                    }
                }
                // onItemSelected and opcodechange clear OPCODE and OPNAME beforehand, so an
                // operator with no tariff entry hides the plan button here.
                if (OPCODE.length() > 0 && OPNAME.length() > 0) {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_dthplan).setVisibility(View.GONE);
                }
            } else {
                OPCODE = "";
                OPNAME = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the same tariff JSON again and copies the custinfo of each matching entry into
     * CUSTINFO and OPHEAVY, skipping empty values, so the last non-empty one wins. The
     * customer-info and heavy-refresh buttons are shown or hidden together, depending on whether
     * CUSTINFO ends up non-empty. loadUI ignores the returned code.
     */
    public final String setCustInfo(String opcode) {
        try {
            TARIFFS = new ArrayList<>();
            if (session.getTariffsDTH_OP().length() > 1) {
                JSONArray dataarray = new JSONArray(session.getTariffsDTH_OP());
                for (int i = 0; i < dataarray.length(); i++) {
                    JSONObject jsonobject = dataarray.getJSONObject(i);
                    TariffsDTHOperatorBean objOpList = new TariffsDTHOperatorBean();
                    objOpList.setOperator(jsonobject.getString("operator"));
                    objOpList.setCode(jsonobject.getString("code"));
                    objOpList.setCustinfo(jsonobject.getString("custinfo"));
                    objOpList.setPlan(jsonobject.getString("plan"));
                    TARIFFS.add(objOpList);
                }
            }

            if (TARIFFS.size() > 0 && TARIFFS != null) {
                for (int i = 0; i < TARIFFS.size(); i++) {
                    if (TARIFFS.get(i).getCode().equals(opcode)) {
                        if (TARIFFS.get(i).getCustinfo().length() > 0) {
                            CUSTINFO = TARIFFS.get(i).getCustinfo();
                            OPHEAVY = TARIFFS.get(i).getCustinfo();
                        }
                    }
                }
                // The caller's earlier reset of CUSTINFO is what lets this test hide both buttons
                // for an operator without a customer-info code.
                if (CUSTINFO.length() > 0) {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_customerinfo).setVisibility(View.GONE);
                    findViewById(R.id.mdi_dthheavy).setVisibility(View.GONE);
                }
                return CUSTINFO;
            } else {
                // With no tariffs parsed, CUSTINFO is cleared and the two buttons keep their
                // current visibility.
                CUSTINFO = "";
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    /**
     * Only value is used; a null or empty value leaves the amount untouched. Otherwise the amount
     * is filled in, the cursor is placed after it and the field is focused. Setting the text also
     * makes the watcher validate it and relabel the recharge button.
     */
    @Override
    public void onSelect(String value, String text1, String text2) {
        try {
            if (value != null && !value.isEmpty()) {
                inputAmount.setText(value);
                inputAmount.setSelection(inputAmount.length());
                requestFocus(inputAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint("SetTextI18n")
    public void reloadBalance() {
        try {
            // With no provider-type list loaded, the session's separate-DMR setting picks the
            // wallet. Otherwise the entry whose provider type equals Type decides through its
            // usemainwallet flag.
            if (Constant.PROVIDER_TYPES == null || Constant.PROVIDER_TYPES.isEmpty()) {
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    TYPE_WALLET = "dmr";
                    BALANCE = Double.parseDouble(session.getDMRBAL());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getDMRBAL());
                } else {
                    TYPE_WALLET = "main";
                    BALANCE = Double.parseDouble(session.getUSER_BALANCE());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                }
            } else {
                // If no entry matches Type, BALANCE, TYPE_WALLET and the label keep their earlier
                // values; if several match, the last one wins.
                for (int i = 0; i < Constant.PROVIDER_TYPES.size(); i++) {
                    if (Constant.PROVIDER_TYPES.get(i).getProvidertype().equals(Type)) {
                        // TYPE_WALLET is assigned before the balance string is parsed. A parse
                        // failure therefore leaves it changed while BALANCE and the label keep
                        // older values, and the catch only logs.
                        if (Constant.PROVIDER_TYPES.get(i).getUsemainwallet().equals("true")) {
                            TYPE_WALLET = "main";
                            BALANCE = Double.parseDouble(session.getUSER_BALANCE());
                            balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                        } else {
                            TYPE_WALLET = "dmr";
                            BALANCE = Double.parseDouble(session.getDMRBAL());
                            balance.setText(AppConfig.RUPEE_SIGN + session.getDMRBAL());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Selects an operator by code when Constant.OP has an enabled DTH entry with that code. It
     * copies the code, name and icon, loads the icon, clears the tariff fields and rebuilds the
     * spinner with that operator at position 0. The loop stops at the first match; an unknown or
     * disabled code leaves everything unchanged.
     */
    public final void opcodechange(String code, String value) {
        try {
            if (Constant.OP != null && !Constant.OP.isEmpty()) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(code) && Constant.OP.get(i).getProvidertype().equals(AppConfig.DTH) && Constant.OP.get(i).getIsenabled().equals("true")) {
                        opCode = Constant.OP.get(i).getProvidercode();
                        selectoperator = Constant.OP.get(i).getProvidername();
                        url_icon = Constant.OP.get(i).getProvidericon();
                        Picasso.get().load(url_icon).error(R.drawable.tower_new).into(icon_img);
                        OPCODE = "";
                        OPNAME = "";
                        CUSTINFO = "";
                        // loadOperators puts this operator first and skips its duplicate, so the
                        // spinner lists it once, at the top.
                        loadOperators(opCode, selectoperator, url_icon);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests customer details for number. The opcode argument is the customer-info code the
     * caller passes (CUSTINFO from the click handler), not the spinner code. Credentials come from
     * the session's offers token and username, and requestListener receives the reply.
     */
    public final void tariffsdth(String opcode, String number) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.ADIS_APITOKEN, session.getOffersTokenAdis());
                params.put(AppConfig.ADIS_USERNAME, session.getOffersUsernameAdis());
                params.put(AppConfig.ADIS_OPCODE, opcode);
                params.put(AppConfig.ADIS_NUMBER, number);
                DthCustInfoTariffsListRequest.getInstance(CONTEXT)
                        .serverRequest(requestListener, AppConfig.DTH_INFO_URL, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getResources().getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests a heavy refresh for number, with the CUSTINFO field as the operator code. Apart
     * from the URL and request class, it sends the same parameters as tariffsdth, and
     * requestListener receives the reply.
     */
    public final void opcheck(String number) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.ADIS_APITOKEN, session.getOffersTokenAdis());
                params.put(AppConfig.ADIS_USERNAME, session.getOffersUsernameAdis());
                params.put(AppConfig.ADIS_OPCODE, CUSTINFO);
                params.put(AppConfig.ADIS_NUMBER, number);
                DthHeavyRequest.getInstance(CONTEXT)
                        .serverRequest(requestListener, AppConfig.DTH_HEAVY_REFRESH, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getResources().getString(R.string.oops), getString(R.string.no_network));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles replies for both tariff requests. "SUCCESS" fills the customer card, "Heavy" shows
     * the refresh result in a dialog, and "FAILED", "ERROR" and any other status show the message
     * and hide the card. The progress dialog is dismissed first in every case.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("SUCCESS")) {

                // The card is shown before parsing; an inner status other than "1", or any parse
                // error, hides it again.
                findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                JSONObject jsonObjects = new JSONObject(message);
                String tel = "", operator = "", status1 = "0";
                if (jsonObjects.has("tel")) {
                    tel = jsonObjects.getString("tel");
                }
                if (jsonObjects.has("operator")) {
                    operator = jsonObjects.getString("operator");
                }
                if (jsonObjects.has("status")) {
                    status1 = jsonObjects.getString("status");
                }
                // Each record overwrites the same six labels, so with several records the card
                // shows the last one. A missing key leaves its value empty, except
                // NextRechargeDate, which shows "N/A".
                if (status1.equals("1")) {
                    if (jsonObjects.has("records")) {
                        // records is read as text and parsed again, which works because getString
                        // on an array returns its JSON text.
                        JSONArray dataarray = new JSONArray(jsonObjects.getString("records"));
                        for (int i = 0; i < dataarray.length(); i++) {
                            JSONObject jsonobject = dataarray.getJSONObject(i);
                            // These locals share names with the label fields, which is why the
                            // labels below are reached through this.
                            String MonthlyRecharge = "", Balance = "", customerName = "", planstatus = "", PlanName = "",
                                    NextRechargeDate = "";

                            if (jsonobject.has("MonthlyRecharge")) {
                                MonthlyRecharge = jsonobject.getString("MonthlyRecharge");
                            }
                            if (jsonobject.has("Balance")) {
                                Balance = jsonobject.getString("Balance");
                            }
                            if (jsonobject.has("customerName")) {
                                customerName = jsonobject.getString("customerName");
                            }
                            if (jsonobject.has("status")) {
                                planstatus = jsonobject.getString("status");
                            }

                            if (jsonobject.has("NextRechargeDate")) {
                                NextRechargeDate = jsonobject.getString("NextRechargeDate");
                            } else {
                                NextRechargeDate = "N/A";
                            }
                            if (jsonobject.has("planname")) {
                                PlanName = jsonobject.getString("planname");
                            }
                            CustomerName.setText("Name : " + customerName);
                            this.Balance.setText("=> Balance (\u20B9) : " + Balance);
                            this.NextRechargeDate.setText("=> NextRechargeDate : " + NextRechargeDate);
                            this.PlanName.setText("=> Plan Name : " + PlanName);
                            Status.setText("=> Status : " + planstatus);
                            this.MonthlyRecharge.setText("=> MonthlyRecharge (\u20B9) : " + MonthlyRecharge);

                        }
                    }
                } else {
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                }
            } else if (status.equals("Heavy")) {

                String tel, operator, status1 = "0";
                JSONObject jsonObjects = new JSONObject(message);
                if (jsonObjects.has("tel")) {
                    tel = jsonObjects.getString("tel");
                }
                if (jsonObjects.has("operator")) {
                    operator = jsonObjects.getString("operator");
                }
                if (jsonObjects.has("status")) {
                    status1 = jsonObjects.getString("status");
                }
                // When the inner status is not "1", nothing is shown beyond dismissing the
                // progress dialog.
                if (status1.equals("1")) {
                    if (jsonObjects.has("records")) {
                        // "records" may be either an array or a single object
                        if (jsonObjects.get("records") instanceof JSONArray) {
                            JSONArray dataarray = new JSONArray(jsonObjects.getString("records"));
                            String value = "";
                            // Each record replaces value, so the dialog shows the desc of the last
                            // record, or empty text if that record has none.
                            for (int i = 0; i < dataarray.length(); i++) {
                                JSONObject jsonobject = dataarray.getJSONObject(i);
                                value = jsonobject.has("desc") ? jsonobject.getString("desc") : "";
                            }
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success))
                                    .setContentText(value)
                                    .show();
                        } else {
                            String value = "";
                            // A single object's desc is shown; a missing desc gives an empty
                            // success message.
                            JSONObject jsonobject = new JSONObject(jsonObjects.getString("records"));
                            if (jsonobject.has("desc")) {
                                value = jsonobject.getString("desc");
                            }
                            new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success))
                                    .setContentText(value)
                                    .show();
                        }
                    } else {
                        // Without records, the raw reply text is shown as the success message.
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(getString(R.string.success))
                                .setContentText(message)
                                .show();
                    }
                }
            } else if (status.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
                findViewById(R.id.card_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any parse or view failure hides the customer card and is logged.
            findViewById(R.id.card_view).setVisibility(View.GONE);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the payment chooser for lastAmount, the part a gateway has to cover, with a wallet row
     * and a list of gateways. Pay then confirms and either recharges from the wallet or starts
     * PaymentManager. SELECT_CHECK carries the choice between the list, the wallet row and the Pay
     * button.
     */
    @SuppressLint("SetTextI18n")
    public final void MoneyDialog(Double lastAmount) {
        try {
            // Starts with no choice, so Pay refuses until something is picked; the separate mode
            // below preselects the wallet.
            SELECT_CHECK = "";
            // Formats with a US decimal point and exactly two decimals. Example: 350 becomes
            // "350.00", while 0.5 becomes ".50", which parses back to 0.5 and is raised to "1" by
            // the next check.
            UPI_AMT = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(lastAmount);
            // Amounts up to 0.99 are sent as 1, so even a tiny shortfall produces a gateway
            // payment of 1.
            if (Double.parseDouble(UPI_AMT) <= 0.99) {
                UPI_AMT = "1";
            }
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert_gate);

            TextView text_wallet = dialog.findViewById(R.id.text_wallet);
            text_wallet.setText(session.getMainwalletname());
            TextView wallet_balance = dialog.findViewById(R.id.wallet_balance);
            // Shows BALANCE as a plain double string, for example "150.0".
            wallet_balance.setText(BALANCE + "");
            // Pure gateway mode hides the wallet row; the other modes show it.
            if (session.defaultpaymentmode().equals("gateway")) {
                dialog.findViewById(R.id.wallet).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.wallet).setVisibility(View.VISIBLE);
            }

            // The combine and separate modes show the wallet tick and hide the low-balance note.
            // Only in the remaining mode is the full entered amount compared with BALANCE to
            // choose between the tick and the note.
            if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            } else if (session.defaultpaymentmode().equals("walletandgatewayseparate")) {
                SELECT_CHECK = "Wallet";
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            } else {
                if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    dialog.findViewById(R.id.low_balance).setVisibility(View.VISIBLE);
                } else {
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
                }
            }

            PaymentSession paymentSession = new PaymentSession(CONTEXT);
            // The same argument, 500000, is passed again when the wallet row is tapped, while
            // tapping a gateway passes that gateway's id instead. The list each call returns is
            // handed to the adapter.
            final List<PaymentTabBean> LIST = paymentSession.getUPIList(500000);
            RecyclerView recycler_view = dialog.findViewById(R.id.recycler_view);
            GatewayAdapter adapter = new GatewayAdapter(CONTEXT, LIST, AppConfig.RUPEE_SIGN + UPI_AMT);
            recycler_view.setLayoutManager(new LinearLayoutManager(CONTEXT));
            recycler_view.setItemAnimator(new DefaultItemAnimator());
            recycler_view.setAdapter(adapter);

            // position is looked up in LIST, the list from the first query, to get the tapped
            // gateway's id and select name.
            recycler_view.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, recycler_view, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    PaymentSession paymentSession = new PaymentSession(CONTEXT);
                    adapter.filter(paymentSession.getUPIList(LIST.get(position).getId()));
                    // In combine mode the wallet tick stays visible with a gateway chosen, because
                    // the wallet still pays the part the gateway does not. In the other modes a
                    // gateway replaces the wallet, so the tick is hidden.
                    if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    } else {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    }

                    SELECT_CHECK = LIST.get(position).getSelect_name();
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

            // In combine mode, tapping the wallet row clears the choice, because this dialog only
            // opens there when the wallet alone is short, so a gateway is still needed. In other
            // modes it selects "Wallet". Both cases reset the gateway list with the first query's
            // argument and show the wallet tick.
            dialog.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                        SELECT_CHECK = "";
                    } else {
                        SELECT_CHECK = "Wallet";
                    }
                    PaymentSession paymentSession = new PaymentSession(CONTEXT);
                    adapter.filter(paymentSession.getUPIList(500000));
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                }
            });

            dialog.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty SELECT_CHECK means nothing is chosen, so a toast asks for a gateway
                    // and the dialog stays open.
                    if (!SELECT_CHECK.isEmpty()) {
                        dialog.dismiss();
                        PopupDialog.getInstance(CONTEXT)
                                .setStyle(Styles.STANDARD)
                                .setHeading(selectoperator + "\n" + inputnumber.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim())
                                .setDescription(getString(R.string.disclaimer_dth))
                                .setPopupDialogIcon(icon_img.getDrawable())
                                .setPositiveButtonText(getResources().getString(R.string.recharges))
                                .setNegativeButtonText(getResources().getString(R.string.negative))
                                .setCancelable(false)
                                .showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onPositiveClicked(Dialog dialog) {
                                        super.onPositiveClicked(dialog);
                                        // "Wallet" recharges right away. Any other value is a
                                        // gateway name handed to PaymentManager with UPI_AMT and
                                        // TYPE_WALLET. The fields are left filled, because
                                        // callback, when invoked through
                                        // PaymentSession.CALLBACKLISTENER, recharges from them.
                                        if (SELECT_CHECK.equals("Wallet")) {
                                            RechargeCallService();
                                        } else {
                                            Intent intent = new Intent(CONTEXT, PaymentManager.class);
                                            intent.putExtra(PaymentSession.UPI_PG_TYPE, SELECT_CHECK);
                                            intent.putExtra(PaymentSession.AMT, UPI_AMT);
                                            intent.putExtra(PaymentSession.TYPE, TYPE_WALLET);
                                            ((Activity) CONTEXT).startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onNegativeClicked(Dialog dialog) {
                                        super.onNegativeClicked(dialog);
                                        inputnumber.setText("");
                                        inputAmount.setText("");
                                    }
                                });
                    } else {
                        Toast.makeText(CONTEXT, "Please Select gateway..", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Stores the gateway order id in the session, then recharges with the current number and
     * amount fields. status, message and paymentdata are not read here. The recharge click cleared
     * the stored id before this attempt started.
     */
    @Override
    public void callback(String status, String message, String orderid, JsonObject paymentdata) {
        try {
            session.setpgorderid(orderid);
            RechargeCallService();
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // The static listeners set in onCreate are let go, unless a newer screen has taken them.
        if (AppConfig.SELECTLISTENER_DTH == this) AppConfig.SELECTLISTENER_DTH = null;
        if (AppConfig.MPIN == this) AppConfig.MPIN = null;
        if (PaymentSession.CALLBACKLISTENER == this) PaymentSession.CALLBACKLISTENER = null;
        super.onDestroy();
    }
}
