/*
 * Runs the prepaid mobile recharge screen: the user picks an operator from a spinner (or has it
 * filled from the number), enters a number and an amount, and submits a recharge. Operator limits
 * come from the shared Constant.OP list, and plan and offer data comes from tariff JSON held in
 * the session. Clicks are checked by validateOP, validateNumber and validateAmount, then routed by
 * the session's recharge type and payment mode. Depending on that route, the recharge goes
 * straight to RechargeRequest, passes through TransactionPinActivity, or is paid first through
 * PaymentManager, whose callback starts the recharge. Server replies come back through onRecharge
 * for recharges and onStatus for operator lookup and number info; onStatus tells them apart by a
 * status string.
 */
package com.alsarix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import com.alsarix.model.GetOperatorBean;
import com.alsarix.model.ItemData;
import com.alsarix.model.ProviderTypes;
import com.alsarix.model.RechargeBean;
import com.alsarix.payment.CallBackListener;
import com.alsarix.payment.GatewayAdapter;
import com.alsarix.payment.PaymentManager;
import com.alsarix.payment.PaymentSession;
import com.alsarix.payment.PaymentTabBean;
import com.alsarix.plan.activity.PlanActivity;
import com.alsarix.plan.model.TariffsOperatorBean;
import com.alsarix.plan.planlistener.SelectListener;
import com.alsarix.plan.requestplan.PrepaidInfoRequest;
import com.alsarix.popupdialoglib.PopupDialog;
import com.alsarix.popupdialoglib.Styles;
import com.alsarix.popupdialoglib.listener.OnDialogButtonClickListener;
import com.alsarix.requestmanager.AutoLoadOperatorRequest;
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

/**
 * Implements several listener interfaces so that one instance can be the target of its own
 * requests and pickers. onCreate also stores itself in static slots on AppConfig and
 * PaymentSession, so screens it opens can call it back.
 */
public class PrepaidActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener, SelectListener, PinListener, RequestListener, CallBackListener {
    public static final String TAG = "PrepaidActivity";
    public Context CONTEXT;
    public SessionManager session;
    public Snackbar snackbar;
    public View view;
    public Common common;
    public EditText inputPrepaid, inputAmount;
    public CallBackListener callbacklistener;
    public TextView errorprepaidNumber, errorinputAmount;
    public Button recharge;
    public Toolbar toolbar;
    public ImageView icon_img;
    public RequestListener requestListener;
    public RechargeListener rechargeListener;
    public SelectListener selectListener;
    public PopupDialog dialog;
    public TextView balance;
    public TextView CustomerName;
    public TextView AccountBalance;
    public TextView NumberStatus;
    /**
     * Provider type used by reloadBalance to find this screen's wallet rule in
     * Constant.PROVIDER_TYPES.
     */
    public String Type = AppConfig.Prepaid;
    public TextView marqueetext;
    /**
     * Label of the chosen spinner row. "Select Operator" is the placeholder text that validateOP
     * rejects.
     */
    public String selectoperator = "Select Operator";
    /**
     * Provider code of the chosen spinner row; "0" or empty means no operator. It is kept apart
     * from OPCODE, which comes from the tariff list.
     */
    public String opCode = "";
    /**
     * Icon URL of the chosen operator. It is loaded into icon_img and sent with the PIN screen
     * extras.
     */
    public String url_icon = "";
    public String number = "", amount = "";
    public Spinner operator;
    public ArrayList<ItemData> oplist;
    public String TYPE = "MOBILE";
    /**
     * OPCODE and OPNAME are filled by setMobileOP only when the tariff list has an entry for
     * opCode. They are cleared before each new operator choice so values from the previous
     * operator do not carry over.
     */
    public String OPCODE = "";
    public String OPNAME = "";
    /**
     * SIMPLE and ROFFER hold the tariff entry's codes. A non-empty value shows the browse-plan or
     * offer button, and ROFFER is also sent as the operator code for the number-info request.
     */
    public String SIMPLE = "";
    public String ROFFER = "";
    /**
     * Defaults used until loadUI finds an enabled operator entry. They bound the number length (1
     * to 10 characters) and the amount (1 to 100000) in validateNumber and validateAmount.
     */
    public int mnlengthmin = 1, mnlengthmax = 10, minamt = 1, maxamt = 100000;
    public String invalidnumber = "invalid Prepaid Number";
    public String invalidamt = "invalid Amount";
    public PinListener pinListener = null;
    /**
     * Request code that onActivityResult matches to pick out the contact-picker result.
     */
    public static final int REQUEST_CODE_PICK_CONTACTS = 1;
    public String OLD_OPCODE = "";
    /**
     * Spendable wallet balance set by reloadBalance. The combined wallet-and-gateway mode compares
     * the typed amount against it to decide whether a gateway top-up is needed.
     */
    public double BALANCE = 0;
    /**
     * Amount shown and charged on the gateway side, formatted to two decimals by MoneyDialog.
     */
    public String UPI_AMT = "0.0";
    /**
     * Either "main" or "dmr", depending on which balance reloadBalance read. It is passed to
     * PaymentManager so the payment is booked against the same wallet.
     */
    public String TYPE_WALLET = "main";
    /**
     * Payment choice made in MoneyDialog: empty means nothing chosen yet, "Wallet" means pay from
     * balance, and any other value is the select name of a gateway row.
     */
    public String SELECT_CHECK = "Wallet";
    /**
     * Tariff entries parsed from session JSON. They are rebuilt on every setMobileOP call.
     */
    public List<TariffsOperatorBean> TARIFFS;

    /**
     * Wires the views, registers this instance as every listener it uses, and fills the spinner.
     * The order of steps matters: session and common must exist before reloadBalance and
     * loadOperators read them, and the spinner listener is attached only after the first list is
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the window starts with the keyboard hidden. The same
        // mode is set again at the end of onCreate.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        CONTEXT = PrepaidActivity.this;
        requestListener = this;
        rechargeListener = this;
        selectListener = this;
        pinListener = this;
        // These static slots let the plan picker, the PIN screen and the payment flow reach this
        // activity. onDestroy clears them only if they still point here.
        AppConfig.SELECTLISTENER_MOBILE = this;
        AppConfig.MPIN = this;
        callbacklistener = this;
        PaymentSession.CALLBACKLISTENER = this;
        session = new SessionManager(CONTEXT);
        common = new Common(CONTEXT);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.TITLE_MOBILE_HOME));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The marquee needs both single-line mode and the selected state, or the notice text will
        // not scroll.
        marqueetext = this.findViewById(R.id.marqueetext);
        marqueetext.setSingleLine(true);
        marqueetext.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueetext.setSelected(true);

        balance = this.findViewById(R.id.balance);
        // Called before the balance field is used elsewhere, so BALANCE and TYPE_WALLET are set
        // before any recharge click.
        reloadBalance();
        icon_img = this.findViewById(R.id.icon);
        operator = findViewById(R.id.operator);
        inputPrepaid = findViewById(R.id.input_prepaidnumber);
        requestFocus(inputPrepaid);
        errorprepaidNumber = findViewById(R.id.errorprepaidNumber);
        inputAmount = findViewById(R.id.input_amount);
        errorinputAmount = findViewById(R.id.errorinputAmount);

        // Builds the first spinner list with the "0" placeholder at position 0, ahead of any
        // enabled prepaid operators.
        loadOperators("0", selectoperator, "0");
        // Copies the chosen row into opCode, url_icon and selectoperator, loads the icon with a
        // tower image if loading fails, and clears the tariff fields before loadUI fills them
        // again. A position outside oplist throws, and the catch only logs it.
        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    opCode = oplist.get(position).getCode();
                    url_icon = oplist.get(position).getImageurl();
                    selectoperator = oplist.get(position).getText();

                    Picasso.get().load(url_icon).error(R.drawable.tower_new).into(icon_img);
                    // OPCODE and OPNAME are cleared here so that setMobileOP leaves them empty
                    // when the new operator has no tariff entry. That hides the plan buttons
                    // instead of keeping the last operator's values.
                    OPCODE = "";
                    OPNAME = "";
                    loadUI();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recharge = findViewById(R.id.recharge);
        // The activity's own onClick dispatches these five buttons by view id.
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_browseplan).setOnClickListener(this);
        findViewById(R.id.mdi_roffer).setOnClickListener(this);
        findViewById(R.id.mdi_info).setOnClickListener(this);
        // Each watcher keeps its own view, so onTextChanged can tell which field changed.
        inputPrepaid.addTextChangedListener(new MyTextWatcher(inputPrepaid));
        inputAmount.addTextChangedListener(new MyTextWatcher(inputAmount));

        CustomerName = this.findViewById(R.id.CustomerName);
        AccountBalance = this.findViewById(R.id.AccountBalance);
        NumberStatus = this.findViewById(R.id.NumberStatus);
        // Undoes any keyboard-visible mode set by requestFocus(inputPrepaid) above, so the screen
        // opens without the keyboard.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Refreshes the tariff-driven buttons, then loads the field hints, input type and limits from
     * the enabled Constant.OP entry whose provider code matches opCode. The loop does not stop at
     * a match, so if several entries match, the last one wins. If none match, the previous limits
     * and labels stay in force.
     */
    private void loadUI() {
        try {
            // Called first so the plan and offer buttons reflect the new operator even when
            // Constant.OP is empty.
            setMobileOP(opCode);
            if (Constant.OP != null && !Constant.OP.isEmpty()) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    // Only the code and the enabled flag are checked here, not the provider type.
                    // This differs from loadOperators and opcodechange, which also require the
                    // prepaid type.
                    if (Constant.OP.get(i).getProvidercode().equals(opCode) && Constant.OP.get(i).getIsenabled().equals("true")) {
                        inputPrepaid.setHint(Constant.OP.get(i).getMnlabel());
                        mnlengthmin = Constant.OP.get(i).getMnlengthmin();
                        mnlengthmax = Constant.OP.get(i).getMnlengthmax();
                        // Only the two listed data types change the keyboard. Any other value
                        // leaves the input type set for the previous operator.
                        if (Constant.OP.get(i).getMndatatype().equals("ALPHANUMERIC")) {
                            inputPrepaid.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (Constant.OP.get(i).getMndatatype().equals("NUMERIC")) {
                            inputPrepaid.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        inputAmount.setHint(Constant.OP.get(i).getAmtlabel());
                        minamt = Constant.OP.get(i).getMinamt();
                        maxamt = Constant.OP.get(i).getMaxamt();
                        // Example: an entry labelled "Mobile Number" makes validateNumber show
                        // "invalid Mobile Number".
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
     * Builds oplist with a chosen first row and gives it to the spinner. Position 0 holds either
     * the "0" placeholder or the operator that opcodechange found, and every other enabled prepaid
     * operator follows in Constant.OP order. The first row's code is skipped in the loop, so the
     * operator is not listed twice. The arguments shadow the fields of the same names; the fields
     * are not changed here.
     */
    private void loadOperators(String opCode, String selectoperator, String url_icon) {
        try {
            if (Constant.OP != null && !Constant.OP.isEmpty()) {
                // Index for the next appended row; it starts at 1 because row 0 is taken by the
                // first entry.
                int position = 1;
                oplist = new ArrayList<ItemData>();
                oplist.add(0, new ItemData(opCode, selectoperator, url_icon));
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidertype().equals(AppConfig.Prepaid) && Constant.OP.get(i).getIsenabled().equals("true")) {
                        if (!Constant.OP.get(i).getProvidercode().equals(opCode)) {
                            oplist.add(position++, new ItemData(Constant.OP.get(i).getProvidercode(), Constant.OP.get(i).getProvidername(), Constant.OP.get(i).getProvidericon()));
                        }
                    }
                }

                // A new adapter resets the spinner, so its selection is read again from this list
                // through the listener set in onCreate.
                SpinnerOpAdapter adapter = new SpinnerOpAdapter(this, R.id.txt, oplist);
                operator.setAdapter(adapter);
            } else {
                // With no operator data, only the placeholder row is kept and no adapter is set,
                // so the spinner keeps whatever adapter it already had.
                oplist = new ArrayList<ItemData>();
                oplist.add(0, new ItemData("0", "Select Operator", "0"));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the current form contents, trimmed, to onRechargeCall with empty circle and zone
     * fields. It is the single entry point used by the confirm popups, the wallet choice in
     * MoneyDialog and the payment callback.
     */
    @SuppressLint("SetTextI18n")
    public void RechargeCallService() {
        try {
            onRechargeCall(inputPrepaid.getText().toString().trim(), inputAmount.getText().toString().trim(), opCode, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the recharge, contact, plan, offer and info buttons. Each case has its own try
     * block, so an error in one button is logged and does not reach the others.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.recharge:
                    try {
                        // The && chain stops at the first failure. For example, with no operator
                        // chosen, only the operator alert appears and the number and amount errors
                        // are not refreshed.
                        if (validateOP() && validateNumber() && validateAmount()) {
                            // Clears any stored gateway order id so a new attempt starts without
                            // one. callback sets a fresh id just before it starts the recharge
                            // after a gateway payment.
                            session.setpgorderid("");
                            // Only the LIVE recharge type goes through the payment-mode branches.
                            // Any other type goes straight to the confirm popup and then to
                            // RechargeCallService.
                            if (session.RechargeType().equals(AppConfig.LIVE)) {
                                // Gateway mode sends the full typed amount to MoneyDialog. Without
                                // card gateway or native UPI enabled, it only shows a toast.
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
                                        // Needs a parseable amount; validateAmount above has
                                        // already rejected empty or non-numeric input.
                                        if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                                            MoneyDialog(Double.parseDouble(inputAmount.getText().toString().trim()) - BALANCE);
                                        } else {
                                            // Confirm popup showing the operator, number and
                                            // amount. The positive button starts the recharge, and
                                            // the negative button clears both fields.
                                            PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD).setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()).setDescription(getString(R.string.disclaimer_recharge)).setPopupDialogIcon(icon_img.getDrawable()).setPositiveButtonText(getResources().getString(R.string.recharges)).setNegativeButtonText(getResources().getString(R.string.negative)).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                                                @Override
                                                public void onPositiveClicked(Dialog dialog) {
                                                    super.onPositiveClicked(dialog);
                                                    RechargeCallService();
                                                }

                                                @Override
                                                public void onNegativeClicked(Dialog dialog) {
                                                    super.onNegativeClicked(dialog);
                                                    inputPrepaid.setText("");
                                                    inputAmount.setText("");
                                                }

                                            });
                                        }
                                    } else {
                                        Toast.makeText(CONTEXT, R.string.pls_enable_gateway, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Payment modes other than the three named ones skip
                                    // MoneyDialog and recharge from the wallet after confirmation.
                                    PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD).setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()).setDescription(getString(R.string.disclaimer_recharge)).setPopupDialogIcon(icon_img.getDrawable()).setPositiveButtonText(getResources().getString(R.string.recharges)).setNegativeButtonText(getResources().getString(R.string.negative)).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                                        @Override
                                        public void onPositiveClicked(Dialog dialog) {
                                            super.onPositiveClicked(dialog);
                                            RechargeCallService();
                                        }

                                        @Override
                                        public void onNegativeClicked(Dialog dialog) {
                                            super.onNegativeClicked(dialog);
                                            inputPrepaid.setText("");
                                            inputAmount.setText("");
                                        }

                                    });
                                }
                            } else {
                                // Non-LIVE recharge types get the same confirmation as the modes
                                // that use the wallet.
                                PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD).setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()).setDescription(getString(R.string.disclaimer_recharge)).setPopupDialogIcon(icon_img.getDrawable()).setPositiveButtonText(getResources().getString(R.string.recharges)).setNegativeButtonText(getResources().getString(R.string.negative)).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                                    @Override
                                    public void onPositiveClicked(Dialog dialog) {
                                        super.onPositiveClicked(dialog);
                                        RechargeCallService();
                                    }

                                    @Override
                                    public void onNegativeClicked(Dialog dialog) {
                                        super.onNegativeClicked(dialog);
                                        inputPrepaid.setText("");
                                        inputAmount.setText("");
                                    }

                                });
                            }
                        }

                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        // The keyboard is hidden whether or not validation passed, since the
                        // validators may have requested focus.
                        PrepaidActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  rechclk()");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                    break;

                // Opens the system phone picker; the chosen number comes back through
                // onActivityResult.
                case R.id.mdi_clipboard_account:
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                        startActivityForResult(intent, REQUEST_CODE_PICK_CONTACTS);
                        // The fields are cleared as the picker opens, so the picked number lands
                        // in an empty form and the amount has to be entered again.
                        inputPrepaid.setText("");
                        inputAmount.setText("");
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                    break;

                // Opens the plan screen in simple mode. Only the number is checked, so OPCODE and
                // OPNAME may be empty when the operator has no tariff entry.
                case R.id.mdi_browseplan:
                    try {
                        if (validateNumber()) {
                            Intent i = new Intent(CONTEXT, PlanActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, AppConfig.TYPE_MOBILE);
                            i.putExtra(AppConfig.SIMPLE_ROFFER, AppConfig.SIMPLE);
                            // The tariff-side code and name are sent here, not opCode from the
                            // spinner. The plan screen hands a chosen amount back through
                            // onSelect.
                            i.putExtra(AppConfig.OPCODE, OPCODE);
                            i.putExtra(AppConfig.OPNAME, OPNAME);
                            i.putExtra(AppConfig.INPUT_NUMBER, inputPrepaid.getText().toString().trim());
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        PrepaidActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                    break;

                // Same as the browse-plan case, except the mode extra is ROFFER instead of SIMPLE.
                case R.id.mdi_roffer:
                    try {
                        if (validateNumber()) {
                            Intent i = new Intent(CONTEXT, PlanActivity.class);
                            i.putExtra(AppConfig.SELECTTYPE, AppConfig.TYPE_MOBILE);
                            i.putExtra(AppConfig.SIMPLE_ROFFER, AppConfig.ROFFER);
                            i.putExtra(AppConfig.OPCODE, OPCODE);
                            i.putExtra(AppConfig.OPNAME, OPNAME);
                            i.putExtra(AppConfig.INPUT_NUMBER, inputPrepaid.getText().toString().trim());
                            ((Activity) CONTEXT).startActivity(i);
                            ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        PrepaidActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
                    }
                    break;

                // Requests live details for the number. The reply arrives in onStatus with status
                // "INFO".
                case R.id.mdi_info:
                    try {
                        // The number is checked before the operator, so an invalid number shows
                        // its field error without the operator alert.
                        if (validateNumber() && validateOP()) {
                            opinfo(inputPrepaid.getText().toString().trim());
                        }
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        PrepaidActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  mdi_clipboard_account");
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FirebaseCrashlytics.getInstance().log(TAG + "  onClk");
                            FirebaseCrashlytics.getInstance().recordException(ex);
                        }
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
     * Checks the trimmed number length against mnlengthmin and mnlengthmax. Example: with limits
     * 10 and 10, "98765" fails the first test and "98765432101" fails the second. On failure the
     * error text is shown and the field takes focus. An exception is only logged, and the method
     * then returns true.
     */
    private boolean validateNumber() {
        try {
            // Only length is checked here; the characters allowed depend on the input type that
            // loadUI set.
            if (inputPrepaid.getText().toString().trim().length() < mnlengthmin) {
                errorprepaidNumber.setText(invalidnumber);
                errorprepaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPrepaid);
                return false;
            } else if (inputPrepaid.getText().toString().trim().length() > mnlengthmax) {
                errorprepaidNumber.setText(invalidnumber);
                errorprepaidNumber.setVisibility(View.VISIBLE);
                requestFocus(inputPrepaid);
                return false;
            } else {
                // The field asks for focus even when valid, which may bring up the keyboard while
                // the user types.
                errorprepaidNumber.setVisibility(View.GONE);
                requestFocus(inputPrepaid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateNumber");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached on success and also after a caught exception.
        return true;
    }

    /**
     * Returns true only for a numeric amount within minamt and maxamt, both inclusive. Empty text,
     * the literal "null", text that cannot be parsed and out-of-range values all show invalidamt
     * and return false. Example: with minamt 10 and maxamt 5000, "5" and "5001" fail, while "10"
     * and "5000" pass.
     */
    private boolean validateAmount() {
        try {
            // The check for the literal "null" covers text set from a value that was printed as
            // the word null.
            if (!inputAmount.getText().toString().trim().isEmpty() && !inputAmount.getText().toString().trim().equals("null")) {
                // The int limits are turned into doubles so that decimal amounts such as "9.50"
                // compare correctly.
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
            } else {
                // The empty case sets the error without requesting focus, unlike the range
                // failures.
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
            // A NumberFormatException from text such as "." or "1.2.3" lands here, and the amount
            // is treated as invalid.
            return false;
        }
        return true;
    }

    /**
     * Rejects the placeholder row by its code "0", by an empty code, or by its label. The check
     * runs on the fields that the spinner listener and opcodechange keep in step.
     */
    private boolean validateOP() {
        try {
            if (opCode.equals("0") || opCode.isEmpty() || selectoperator.equals("Select Operator")) {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getResources().getString(R.string.oops), getString(R.string.select_op_again));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  validateOP");
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * When the view accepts focus, the window is switched to keep the soft keyboard visible.
     * Callers that want it hidden set the mode again afterwards.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Reacts to each edit of the number or amount field. The view given at construction selects
     * the branch, because both fields share this class.
     */
    public class MyTextWatcher implements TextWatcher {
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Runs on every keystroke, so the length-based actions below fire when the text reaches
         * exactly that length, whether by typing or by setText.
         */
        @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.input_prepaidnumber:
                    try {
                        // An empty field hides its error instead of showing it, so clearing the
                        // form after a recharge leaves no error visible.
                        if (inputPrepaid.getText().toString().trim().isEmpty()) {
                            errorprepaidNumber.setVisibility(View.GONE);
                        } else {
                            validateNumber();
                            // This length is taken from the untrimmed text, unlike validateNumber,
                            // so spaces count toward it.
                            String number = inputPrepaid.getText().toString().toLowerCase(Locale.getDefault());
                            // At 10 characters the server is asked which operator serves the
                            // number. The answer comes back through onStatus("OPCODE") and
                            // opcodechange. At 1 character the spinner goes back to the
                            // placeholder list, so a new number starts with no operator chosen.
                            if (number.length() == 10) {
                                getAutoLoadOperators(number);
                            } else if (number.length() == 1) {
                                loadOperators("0", "Select Operator", "0");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().log(TAG + "  input_pn");
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;

                // Keeps the recharge button label in step with the amount, for example "Recharge
                // ₹199" when the text is 199 and the resource text is Recharge.
                case R.id.input_amount:
                    if (inputAmount.getText().toString().trim().isEmpty()) {
                        errorinputAmount.setVisibility(View.GONE);
                        recharge.setText(getString(R.string.recharges));
                    } else {
                        validateAmount();
                        // A lone "0" is wiped at once, so an amount cannot start with zero. The
                        // setText calls onTextChanged again, which takes the empty branch and
                        // resets the button label.
                        if (inputAmount.getText().toString().trim().equals("0")) {
                            inputAmount.setText("");
                        } else {
                            recharge.setText(getString(R.string.recharges) + "  " + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim());
                        }
                    }
                    break;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Called as a PinListener; here it only refreshes the wallet balance through reloadBalance.
     */
    public void PinAuth(SessionManager session, String number, String amt, Map<String, String> params) {
        try {
            reloadBalance();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a recharge or hands it to the PIN screen. With no network, it shows an alert and sends
     * nothing. When the prepaid PIN setting is "true" and the user has PIN enabled, the details go
     * to TransactionPinActivity and the form is cleared. Otherwise a progress dialog is shown and
     * RechargeRequest posts the parameters, with the reply going to onRecharge.
     */
    private void onRechargeCall(String mnb, String amt, String opcode, String cir, String zne) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                boolean enablealert = false;
                // Both the provider-level setting and the user's session flag must agree before
                // the PIN step is used.
                if (Common.getEnablePinCode(AppConfig.Prepaid).equals("true") && session.enablepin()) {
                    enablealert = true;
                }
                if (enablealert) {
                    // Summary shown on the PIN screen. OPNAME comes from the tariff list, so it
                    // may be empty for operators that have no tariff entry.
                    String TEXT = "Operator : " + OPNAME + "\n" + "Mobile Number : " + mnb + "\n" + "Amount " + AppConfig.RUPEE_SIGN + amt;

                    Intent i = new Intent(CONTEXT, TransactionPinActivity.class);
                    i.putExtra(AppConfig.TYPE, AppConfig.Prepaid);
                    i.putExtra(AppConfig.MN, mnb);
                    i.putExtra(AppConfig.OP, opcode);
                    i.putExtra(AppConfig.AMT, amt);
                    i.putExtra(AppConfig.CUSTMN, "");
                    i.putExtra(AppConfig.FIELD1, cir);
                    i.putExtra(AppConfig.FIELD2, zne);
                    // The PIN screen gets the full extra-field set the request needs; this screen
                    // has no use for fields 3 to 10 and sends "0" for each.
                    i.putExtra(AppConfig.FIELD3, "0");
                    i.putExtra(AppConfig.FIELD4, "0");
                    i.putExtra(AppConfig.FIELD5, "0");
                    i.putExtra(AppConfig.FIELD6, "0");
                    i.putExtra(AppConfig.FIELD7, "0");
                    i.putExtra(AppConfig.FIELD8, "0");
                    i.putExtra(AppConfig.FIELD9, "0");
                    i.putExtra(AppConfig.FIELD10, "0");
                    i.putExtra(AppConfig.OPICON, url_icon);
                    i.putExtra(AppConfig.TEXT, TEXT);
                    i.putExtra(AppConfig.VIEWBILLDATA, "");
                    ((Activity) CONTEXT).startActivity(i);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    // The form is cleared as soon as the PIN screen opens; the PIN screen carries
                    // the values from here on.
                    inputPrepaid.setText("");
                    inputAmount.setText("");
                } else {
                    // Kept in the dialog field so onRecharge and hideDialog can dismiss it when
                    // the reply arrives.
                    dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                    Map<String, String> params = new HashMap<>();
                    params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                    params.put(AppConfig.MN, mnb);
                    params.put(AppConfig.OP, opcode);
                    params.put(AppConfig.AMT, amt);
                    params.put(AppConfig.FIELD1, cir);
                    params.put(AppConfig.FIELD2, zne);
                    params.put(AppConfig.FORMAT, AppConfig.JSON);
                    // The reply goes to rechargeListener, which is this activity, so onRecharge
                    // handles it.
                    RechargeRequest.getInstance(CONTEXT).serverRequest(rechargeListener, AppConfig.RECHARGE_URL, params);
                }
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getResources().getString(R.string.oops), getString(R.string.network_conn));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the recharge reply. It first closes the progress dialog, then shows a popup styled
     * by the outcome. Only a "RECHARGE" status with a bean clears the form and reloads the
     * balance. "ERROR" shows the message under the oops heading, and any other status is used as
     * the heading itself.
     */
    public void onRecharge(String status, String message, RechargeBean rb) {
        try {
            // The progress dialog field may be null if no request was started from this screen.
            if (dialog != null) {
                dialog.dismissDialog();
            }
            if (status.equals("RECHARGE") && rb != null) {
                // SUCCESS and PENDING share the success style; the bean's status text is the
                // heading and its remark is the body.
                if (rb.getStatus().equals("SUCCESS")) {
                    PopupDialog.getInstance(this).setStyle(Styles.SUCCESS).setHeading(rb.getStatus()).setDescription(rb.getRemark()).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                        }

                    });
                } else if (rb.getStatus().equals("PENDING")) {
                    PopupDialog.getInstance(this).setStyle(Styles.SUCCESS).setHeading(rb.getStatus()).setDescription(rb.getRemark()).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                        }

                    });
                } else if (rb.getStatus().equals("FAILED") || rb.getStatus().equals("REFUND")) {
                    // FAILED and REFUND share the failed style. Any other bean status falls
                    // through to the alert style.
                    PopupDialog.getInstance(this).setStyle(Styles.FAILED).setHeading(rb.getStatus()).setDescription(rb.getRemark()).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                        }

                    });
                } else {
                    PopupDialog.getInstance(this).setStyle(Styles.ALERT).setHeading(rb.getStatus()).setDescription(rb.getRemark()).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                        @Override
                        public void onDismissClicked(Dialog dialog) {
                            super.onDismissClicked(dialog);
                        }

                    });
                }
                // The form is cleared whatever the bean status, and the balance reloads to show
                // any debit or refund.
                inputPrepaid.setText("");
                inputAmount.setText("");
                reloadBalance();
            } else if (status.equals("ERROR")) {
                PopupDialog.getInstance(this).setStyle(Styles.ALERT).setHeading(getString(R.string.oops)).setDescription(message).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                    @Override
                    public void onDismissClicked(Dialog dialog) {
                        super.onDismissClicked(dialog);
                    }

                });
            } else {
                PopupDialog.getInstance(this).setStyle(Styles.ALERT).setHeading(status).setDescription(message).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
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
     * Closes the progress dialog opened by opinfo or getAutoLoadOperators. The local payment
     * dialog in MoneyDialog is a separate object and is not closed here.
     */
    private void hideDialog() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    /**
     * Takes the number picked from contacts and removes spaces, hyphens and a leading prefix.
     * Numbers of eight characters or fewer are rejected with a toast. A cancelled pick or another
     * request code leaves the form untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {
                // If data or its URI is missing, the query throws and the catch logs it.
                Uri contactUri = data.getData();
                String phonenumber;
                Cursor c = CONTEXT.getContentResolver().query(contactUri, null, null, null, null);
                // No matching row is marked with the text "null", which the check below skips.
                if (c.moveToFirst()) {
                    phonenumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                } else {
                    phonenumber = "null";
                }
                c.close();
                if (!phonenumber.equals("null")) {
                    // Example: "+91 12345-67890" becomes "+911234567890".
                    phonenumber = phonenumber.replace(" ", "");
                    phonenumber = phonenumber.replace("-", "");
                    // Longer than eight characters, so the substring calls below, which need up to
                    // four characters, cannot go out of range.
                    if (phonenumber.length() > 8) {
                        String zi = phonenumber.substring(0, 1);
                        String plus = phonenumber.substring(0, 3);
                        String plusone = phonenumber.substring(0, 4);
                        // The prefixes are tested in a set order, and "+910" must come before
                        // "+91" or a leading 0 would remain. For example, "+911234567890" matches
                        // "+91" and becomes "1234567890", "01234567890" becomes "1234567890", and
                        // "+9101234567890" becomes "1234567890".
                        if (zi.equals("0")) {
                            inputPrepaid.setText(phonenumber.substring(1));
                        } else if (plusone.equals("+910")) {
                            inputPrepaid.setText(phonenumber.substring(4));
                        } else if (plus.equals("+91")) {
                            inputPrepaid.setText(phonenumber.substring(3));
                        } else {
                            inputPrepaid.setText(phonenumber);
                        }
                    } else {
                        // The toast adds the cleaned number so the user sees what was rejected.
                        Toast.makeText(CONTEXT, getString(R.string.err_msg_number_contact) + phonenumber, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG + "  oAR");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Parses the tariff JSON from the session into TARIFFS, then sets OPNAME, OPCODE, SIMPLE and
     * ROFFER from the entry whose code equals click, with the last match winning. It shows the
     * browse-plan and offer buttons only for a non-empty code and name plus a non-empty SIMPLE or
     * ROFFER. A malformed array or a missing key throws JSONException, and the catch leaves the
     * fields as they were set before the error.
     */
    private void setMobileOP(String click) {
        try {
            // Rebuilt on every call, so changes to the session tariffs are picked up on the next
            // operator choice.
            TARIFFS = new ArrayList<>();
            // A stored text of length one or less, such as empty, is treated as no tariffs, and
            // the parse is skipped.
            if (session.getTariffsMOBILE_OP().length() > 1) {
                JSONArray array = new JSONArray(session.getTariffsMOBILE_OP());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    TariffsOperatorBean bean = new TariffsOperatorBean();
                    bean.setOperator(json.getString("operator"));
                    bean.setCode(json.getString("code"));
                    bean.setSimple(json.getString("simple"));
                    bean.setRoffer(json.getString("roffer"));
                    TARIFFS.add(bean);
                }
            }
            // SIMPLE and ROFFER are only overwritten on a match, so the callers' clearing of
            // OPCODE and OPNAME is what stops the buttons from showing for an operator without an
            // entry.
            if (!TARIFFS.isEmpty()) {
                for (int i = 0; i < TARIFFS.size(); i++) {
                    // Matches on the tariff code, which is compared with the spinner's provider
                    // code.
                    if (TARIFFS.get(i).getCode().equals(click)) {
                        OPNAME = TARIFFS.get(i).getOperator();
                        OPCODE = TARIFFS.get(i).getCode();
                        SIMPLE = TARIFFS.get(i).getSimple();
                        ROFFER = TARIFFS.get(i).getRoffer();
                    }
                }
                // Example: an entry with simple "X" and an empty roffer shows browse-plan and
                // hides the offer button.
                if (!OPCODE.isEmpty() && !OPNAME.isEmpty()) {
                    if (!SIMPLE.isEmpty()) {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    }
                    if (!ROFFER.isEmpty()) {
                        findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                    findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                }
            } else {
                // With no tariffs at all, the names are cleared but the two buttons keep their
                // current visibility.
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
     * Called by the plan screen through AppConfig.SELECTLISTENER_MOBILE. A non-empty amount fills
     * the amount field and puts the cursor at its end. The watcher then validates it and updates
     * the button label. Price and TalkValue are not shown.
     */
    @Override
    public void onSelect(String amount, String Price, String TalkValue) {
        try {
            if (amount != null && !amount.isEmpty()) {
                inputAmount.setText(amount);
                inputAmount.setSelection(inputAmount.length());
                requestFocus(inputAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Chooses the main or the dmr balance and sets BALANCE, TYPE_WALLET and the balance label. A
     * PROVIDER_TYPES entry for Type decides the choice through its usemainwallet flag. If the list
     * is empty, the session's separate-dmr preference decides instead. A balance that cannot be
     * parsed is only logged, and the label and BALANCE keep their earlier values.
     */
    @SuppressLint("SetTextI18n")
    public void reloadBalance() {
        try {
            if (Constant.PROVIDER_TYPES != null && !Constant.PROVIDER_TYPES.isEmpty()) {
                for (int i = 0; i < Constant.PROVIDER_TYPES.size(); i++) {
                    // Without a matching entry, nothing changes and BALANCE keeps its previous
                    // value, starting at 0.
                    if (Constant.PROVIDER_TYPES.get(i).getProvidertype().equals(Type)) {
                        // Only the exact text "true" selects the main wallet; any other value uses
                        // the dmr balance.
                        if (Constant.PROVIDER_TYPES.get(i).getUsemainwallet().equals("true")) {
                            TYPE_WALLET = "main";
                            // Parsed before the label is set, so a parse failure leaves the label
                            // unchanged as well.
                            BALANCE = Double.parseDouble(session.getUSER_BALANCE());
                            balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                        } else {
                            TYPE_WALLET = "dmr";
                            BALANCE = Double.parseDouble(session.getDMRBAL());
                            balance.setText(AppConfig.RUPEE_SIGN + session.getDMRBAL());
                        }
                    }
                }
            } else {
                // Fallback used only when no provider-type list is loaded.
                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    TYPE_WALLET = "dmr";
                    BALANCE = Double.parseDouble(session.getDMRBAL());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getDMRBAL());
                } else {
                    TYPE_WALLET = "main";
                    BALANCE = Double.parseDouble(session.getUSER_BALANCE());
                    balance.setText(AppConfig.RUPEE_SIGN + session.getUSER_BALANCE());
                }
            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    /**
     * Applies an operator code returned by the auto-detect lookup. It finds the first enabled
     * prepaid entry in Constant.OP with that code, copies its code, name and icon into the
     * selection fields, and rebuilds the spinner with it at position 0. An unknown code changes
     * nothing, so the current selection stays.
     */
    private void opcodechange(String opcode, String state) {
        try {
            if (Constant.OP != null && !Constant.OP.isEmpty()) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (Constant.OP.get(i).getProvidercode().equals(opcode) && Constant.OP.get(i).getProvidertype().equals(AppConfig.Prepaid) && Constant.OP.get(i).getIsenabled().equals("true")) {
                        opCode = Constant.OP.get(i).getProvidercode();
                        selectoperator = Constant.OP.get(i).getProvidername();
                        url_icon = Constant.OP.get(i).getProvidericon();

                        Picasso.get().load(url_icon).error(R.drawable.tower_new).into(icon_img);
                        // Cleared so that the spinner listener's loadUI, run for the rebuilt list,
                        // fills them only from this operator's tariff entry.
                        OPCODE = "";
                        OPNAME = "";
                        // The new list puts this operator first, so the spinner's selection at
                        // position 0 is this operator and not the placeholder.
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
     * Receives replies from both getAutoLoadOperators and opinfo through requestListener; the
     * status string selects the branch. Each reply first closes the progress dialog. Any status
     * other than "OPCODE" or "INFO" shows a generic server alert.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (status.equals("OPCODE")) {
                try {
                    String opid = "0", state = "0";
                    // Empty, "null" and "[]" replies mean no match, so the spinner is left as it
                    // is. Otherwise the reply is a JSON object with "state" and "opid"; a missing
                    // key throws and is only logged.
                    if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                        JSONObject jresponse = new JSONObject(message);
                        state = jresponse.getString("state");
                        opid = jresponse.getString("opid");
                        opcodechange(opid, state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (status.equals("INFO")) {
                // The info card is shown before parsing, and a failed lookup hides it again below.
                findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(message);
                String infoStatus = "0";
                // Status and Remark default to "0", so a reply without Status is handled as a
                // failure and toasts "0" when Remark is also missing.
                if (jsonObject.has("Status")) {
                    infoStatus = jsonObject.getString("Status");
                }
                String remark = "0";
                if (jsonObject.has("Remark")) {
                    remark = jsonObject.getString("Remark");
                }
                if (infoStatus.equals("SUCCESS")) {
                    if (jsonObject.has("Info")) {
                        // Info is read as text and parsed again as a JSON object. Each of the
                        // three values falls back to empty when its key is absent.
                        JSONObject Info = new JSONObject(jsonObject.getString("Info"));

                        String CustomerNameInfo = "";
                        if (Info.has("CustomerName")) {
                            CustomerNameInfo = Info.getString("CustomerName");
                        }

                        String AccountBalanceInfo = "";
                        if (Info.has("AccountBalance")) {
                            AccountBalanceInfo = Info.getString("AccountBalance");
                        }

                        String NumberStatusInfo = "";
                        if (Info.has("NumberStatus")) {
                            NumberStatusInfo = Info.getString("NumberStatus");
                        }

                        CustomerName.setText("Customer Name : " + CustomerNameInfo);
                        AccountBalance.setText("=> Account Balance : " + AppConfig.RUPEE_SIGN + AccountBalanceInfo);
                        NumberStatus.setText("=> Number Status : " + NumberStatusInfo);
                    }
                } else {
                    // A non-success lookup hides the card and shows the server's remark as a
                    // toast.
                    findViewById(R.id.card_view).setVisibility(View.GONE);
                    Toast.makeText(CONTEXT, remark, Toast.LENGTH_LONG).show();
                }
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getResources().getString(R.string.oops), getString(R.string.server));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Asks the info service for the number's details and shows a progress dialog; the reply
     * reaches onStatus with status "INFO". ROFFER, the tariff offer code set by setMobileOP, is
     * sent as the operator code, not opCode. With no network, only an alert is shown.
     */
    public final void opinfo(String mn) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.ADIS_APITOKEN, session.getOffersTokenAdis());
                params.put(AppConfig.ADIS_USERNAME, session.getOffersUsernameAdis());
                params.put(AppConfig.ADIS_OPCODE, ROFFER);
                params.put(AppConfig.ADIS_NUMBER, mn);
                PrepaidInfoRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.PREPAIDINFO_URL, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getResources().getString(R.string.oops), getString(R.string.network_conn));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the number to the operator lookup with a progress dialog up; the reply reaches
     * onStatus with status "OPCODE". It is called from the number watcher each time the text
     * reaches 10 characters.
     */
    private void getAutoLoadOperators(String number) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, number);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AutoLoadOperatorRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.AUTO_LOAD_OPERATORS_URL, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getResources().getString(R.string.oops), getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the payment chooser for the given amount, with a wallet row and gateway rows from
     * PaymentSession. SELECT_CHECK records the choice. Pay refuses to continue while it is empty,
     * then confirms and either recharges from the wallet or opens PaymentManager for UPI_AMT. The
     * gateway path ends in callback, which starts the recharge. The local dialog here is separate
     * from the progress-dialog field.
     */
    @SuppressLint("SetTextI18n")
    private void MoneyDialog(Double Amount) {
        try {
            // Reset to empty so that no choice from an earlier dialog carries over. Separate mode
            // sets "Wallet" again below.
            SELECT_CHECK = "";
            // Fixed US symbols give a dot as the decimal separator whatever the device locale.
            // Example: 20.0 becomes "20.00" and 120.456 becomes "120.46". 0.5 becomes ".50", which
            // parses as 0.5 and is then raised to "1".
            DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            UPI_AMT = df.format(Amount);
            // Amounts at or below 0.99 are sent as "1", so a small shortfall in combined mode is
            // charged as 1.
            if (Double.parseDouble(UPI_AMT) <= 0.99) {
                UPI_AMT = "1";
            }
            // setCancelable(true) lets a back press or an outside tap close the chooser without
            // paying.
            Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert_gate);
            TextView text_wallet = dialog.findViewById(R.id.text_wallet);
            text_wallet.setText(session.getMainwalletname());
            TextView wallet_balance = dialog.findViewById(R.id.wallet_balance);
            wallet_balance.setText(BALANCE + "");
            // Gateway mode hides the wallet row; the other modes show it.
            if (session.defaultpaymentmode().equals("gateway")) {
                dialog.findViewById(R.id.wallet).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.wallet).setVisibility(View.VISIBLE);
            }
            // In the two wallet modes the wallet mark is shown and the low-balance note is hidden.
            // Separate mode also preselects the wallet so Pay works at once.
            if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            } else if (session.defaultpaymentmode().equals("walletandgatewayseparate")) {
                SELECT_CHECK = "Wallet";
                dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
            } else {
                // Gateway mode compares BALANCE with the full typed amount, not the Amount
                // argument, to choose between the wallet mark and the low-balance note.
                if (BALANCE < Double.parseDouble(inputAmount.getText().toString().trim())) {
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    dialog.findViewById(R.id.low_balance).setVisibility(View.VISIBLE);
                } else {
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    dialog.findViewById(R.id.low_balance).setVisibility(View.GONE);
                }
            }
            // Loads the gateway rows with the same argument, 500000, that the wallet button uses
            // to reset them. The adapter is given the amount text to show with each row.
            PaymentSession paymentSession = new PaymentSession(CONTEXT);
            List<PaymentTabBean> list = paymentSession.getUPIList(500000);
            RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
            GatewayAdapter adapter = new GatewayAdapter(CONTEXT, list, AppConfig.RUPEE_SIGN + UPI_AMT);
            recyclerView.setLayoutManager(new LinearLayoutManager(CONTEXT));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Tapping a gateway row reloads the adapter with the list for that row's id and
            // records its select name as the choice.
            recyclerView.addOnItemTouchListener(new RecyclerTouchListener(CONTEXT, recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    // list is the one loaded when the dialog opened; filter changes only what the
                    // adapter shows, so positions here still index that first list.
                    adapter.filter(new PaymentSession(CONTEXT).getUPIList(list.get(position).getId()));
                    if (session.defaultpaymentmode().equals("walletandgatewaycombine")) {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                    } else {
                        dialog.findViewById(R.id.wallet_select).setVisibility(View.INVISIBLE);
                    }
                    // From here on, Pay goes to PaymentManager with this value, unless it equals
                    // "Wallet".
                    SELECT_CHECK = list.get(position).getSelect_name();
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
            // Tapping the wallet row resets the gateway rows and shows the wallet mark. In
            // combined mode it sets the choice back to empty, so a gateway must still be picked to
            // cover the shortfall. In the other modes it selects the wallet.
            dialog.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (session.defaultpaymentmode().equals("walletandgatewaycombine"))
                        SELECT_CHECK = "";
                    else
                        SELECT_CHECK = "Wallet";
                    adapter.filter(new PaymentSession(CONTEXT).getUPIList(500000));
                    dialog.findViewById(R.id.wallet_select).setVisibility(View.VISIBLE);
                }
            });
            // Pay closes this dialog and shows the same confirm popup as the direct path. The
            // choice is read again when confirmed, so it is the value set at that moment that
            // decides the route.
            dialog.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty means nothing was picked; the toast asks for a gateway and the dialog
                    // stays open.
                    if (!SELECT_CHECK.isEmpty()) {
                        dialog.dismiss();
                        PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD).setHeading(selectoperator + "\n" + inputPrepaid.getText().toString().trim() + "\n" + AppConfig.RUPEE_SIGN + inputAmount.getText().toString().trim()).setDescription(getString(R.string.disclaimer_recharge)).setPopupDialogIcon(icon_img.getDrawable()).setPositiveButtonText(getResources().getString(R.string.recharges)).setNegativeButtonText(getResources().getString(R.string.negative)).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                            @Override
                            public void onPositiveClicked(Dialog dialog) {
                                super.onPositiveClicked(dialog);
                                // The wallet route recharges at once from the typed fields, with
                                // no gateway step.
                                if (SELECT_CHECK.equals("Wallet")) {
                                    RechargeCallService();
                                } else {
                                    // PaymentManager takes the gateway name, the formatted UPI_AMT
                                    // and the wallet type from reloadBalance. Its result comes
                                    // back through PaymentSession.CALLBACKLISTENER to callback.
                                    Intent intent = new Intent(CONTEXT, PaymentManager.class);
                                    intent.putExtra(PaymentSession.UPI_PG_TYPE, SELECT_CHECK);
                                    intent.putExtra(PaymentSession.AMT, UPI_AMT);
                                    // In combined mode UPI_AMT is only the shortfall, while the
                                    // later recharge still sends the full amount from the form.
                                    intent.putExtra(PaymentSession.TYPE, TYPE_WALLET);
                                    ((Activity) CONTEXT).startActivity(intent);
                                }
                            }

                            @Override
                            public void onNegativeClicked(Dialog dialog) {
                                super.onNegativeClicked(dialog);
                                inputPrepaid.setText("");
                                inputAmount.setText("");
                            }

                        });
                    } else {
                        // Toast shown when Pay is pressed with no gateway chosen.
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
     * Called by the payment flow after a gateway payment. It stores the order id in the session
     * and then runs RechargeCallService on the current form contents, so the number and amount
     * fields must still hold the values from before the payment. The status, user id and JSON body
     * are not checked here.
     */
    public void callback(String status, String user_id, String order_id, JsonObject jsonObject) {
        try {
            // Set before the recharge starts, so the request made by RechargeCallService runs with
            // this order id in the session.
            session.setpgorderid(order_id);
            RechargeCallService();
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // The static listeners set in onCreate are let go, unless a newer screen has taken them.
        if (AppConfig.SELECTLISTENER_MOBILE == this) AppConfig.SELECTLISTENER_MOBILE = null;
        if (AppConfig.MPIN == this) AppConfig.MPIN = null;
        if (PaymentSession.CALLBACKLISTENER == this) PaymentSession.CALLBACKLISTENER = null;
        super.onDestroy();
    }
}
