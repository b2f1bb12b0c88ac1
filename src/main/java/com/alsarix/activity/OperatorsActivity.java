/*
 * Shows the enabled operators of the bill kind given in the intent as a searchable grid. The
 * operator list comes from the shared Constant.OP cache, or is first requested through
 * AllOperatorRequest when that cache is null or empty; onStatus, the RequestListener callback,
 * then rebuilds the grid from whatever Constant.OP holds. A tap goes to onOperator, which either
 * hands the operator code to a dedicated activity for five kinds or fills the inline pay form from
 * the matching GetOperatorBean kept in selected. pay checks the input against selected's limits,
 * confirms in a popup, and rechargeCall posts the payment, whose result arrives in onRecharge.
 * Both requests share the dialog field, which hideDialog dismisses and clears.
 */
package com.alsarix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.adapter.OperatorAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RechargeListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.ClickOperatorBean;
import com.alsarix.model.GetOperatorBean;
import com.alsarix.model.RechargeBean;
import com.alsarix.popupdialoglib.PopupDialog;
import com.alsarix.popupdialoglib.Styles;
import com.alsarix.popupdialoglib.listener.OnDialogButtonClickListener;
import com.alsarix.requestmanager.AllOperatorRequest;
import com.alsarix.requestmanager.RechargeRequest;
import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The operators of one bill kind (extra "type") in a searchable grid. A kind the project has a
 * screen for opens that screen; any other kind is paid here: number and amount by the operator's
 * rules, then RechargeRequest.
 */
public class OperatorsActivity extends AppCompatActivity implements RechargeListener, RequestListener {
    public static final String TAG = OperatorsActivity.class.getSimpleName();
    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar;
    /**
     * These default to "" so the equals checks and request params never meet null;
     * Bundle.getString with a default also returns "" for a key mapped to null.
     */
    public String TITLE = "", TYPE = "", FIELD1 = "";
    /**
     * Grid positions in the click handler and the empty-label checks are read from this field, so
     * it must stay the list given to the current adapter.
     */
    public List<ClickOperatorBean> OP_LIST = new ArrayList<>();
    public OperatorAdapter adapter;
    public GridView gridview;
    public EditText search, inputNumber, inputAmount;
    public TextView balance, empty, opname, errorNumber, errorinputAmount;
    public View payForm;
    /**
     * The operator whose pay form is open; null while the grid is showing, and pay does nothing
     * while it is null.
     */
    public GetOperatorBean selected;
    /**
     * Progress popup of whichever request is in flight; hideDialog dismisses it and sets it back
     * to null.
     */
    public PopupDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operators);
        CONTEXT = OperatorsActivity.this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        Bundle extras = getIntent().getExtras();
        // With no extras TYPE stays "", which matches no provider type, so the grid shows only the
        // empty label.
        if (extras != null) {
            TITLE = extras.getString(AppConfig.TITLE, "");
            TYPE = extras.getString(AppConfig.SELECTTYPE, "");
            FIELD1 = extras.getString(AppConfig.FIELD1, "");
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(TITLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        balance = findViewById(R.id.balance);
        empty = findViewById(R.id.empty);
        gridview = findViewById(R.id.gridview);
        search = findViewById(R.id.search);
        payForm = findViewById(R.id.pay_form);
        opname = findViewById(R.id.opname);
        inputNumber = findViewById(R.id.input_number);
        inputAmount = findViewById(R.id.input_amount);
        errorNumber = findViewById(R.id.errorNumber);
        errorinputAmount = findViewById(R.id.errorinputAmount);
        reloadBalance();

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is null until showOperators has run, so typing before the list loads
                // is ignored instead of failing.
                if (adapter != null) {
                    adapter.filter(s.toString());
                    // OP_LIST is read after filtering, so the empty label reflects the search
                    // result.
                    empty.setVisibility(OP_LIST.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is looked up in OP_LIST, so the grid must be showing that list in
                // the same order.
                onOperator(OP_LIST.get(position).getProvidercode());
            }
        });
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // Constant.OP is a static cache shared across screens; a second visit with it already
        // filled skips the network call.
        if (Constant.OP == null || Constant.OP.isEmpty()) {
            loadOperators();
        } else {
            showOperators();
        }
    }

    public void reloadBalance() {
        // The balance comes from the session, not the server; it is called again after a
        // successful recharge.
        balance.setText(AppConfig.ACCOUNT_BAL + session.getUSER_BALANCE());
    }

    /** The operators of this kind that are enabled, in the grid. */
    public void showOperators() {
        try {
            // A fresh list and, below, a fresh adapter are built on each call, so any earlier
            // search filter is dropped.
            OP_LIST = new ArrayList<>();
            if (Constant.OP != null) {
                for (GetOperatorBean op : Constant.OP) {
                    // Both comparisons are case-sensitive and tolerate nulls from the bean: with
                    // TYPE "Water", an operator typed "water" or with isenabled "TRUE" is left
                    // out.
                    if (TYPE.equals(op.getProvidertype()) && "true".equals(op.getIsenabled())) {
                        OP_LIST.add(new ClickOperatorBean(op.getProvidercode(), op.getProvidername(), op.getProvidericon()));
                    }
                }
            }
            adapter = new OperatorAdapter(CONTEXT, OP_LIST, TYPE);
            gridview.setAdapter(adapter);
            empty.setVisibility(OP_LIST.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // On failure the grid keeps its previous contents and the error is only logged.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fetches the full operator list with the user's API token; onStatus receives the outcome.
     */
    public void loadOperators() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The application context is passed to the request singleton, while this activity
                // is passed as the listener.
                AllOperatorRequest.getInstance(getApplicationContext()).serverRequest(this, AppConfig.OPERATORS_LIST_URL, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.network_conn));
                // Offline, the grid is still built from the cache, which gives an empty grid if
                // nothing was loaded before.
                showOperators();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * "OP" is taken as success and shown silently; any other status is alerted with the status
     * text as the heading. Either way the grid is rebuilt, so a failure with no cache shows the
     * empty label.
     */
    @Override
    public void onStatus(String status, String message) {
        hideDialog();
        if (!status.equals("OP")) {
            session.SHOW_ALERT(CONTEXT, Styles.ALERT, status, message);
        }
        showOperators();
    }

    /** Opens the project's screen for the kind, or the payment form for the operator. */
    public void onOperator(String code) {
        try {
            // Bill kinds with their own screen get the operator code as the OPCODE extra and never
            // reach the inline form.
            Class<?> screen = null;
            if (TYPE.equals(AppConfig.Electricity)) {
                screen = ElectActivity.class;
            } else if (TYPE.equals(AppConfig.Postpaid)) {
                screen = PostpaidActivity.class;
            } else if (TYPE.equals(AppConfig.Water)) {
                screen = WaterActivity.class;
            } else if (TYPE.equals(AppConfig.Insurance)) {
                screen = InsuranceActivity.class;
            } else if (TYPE.equals(AppConfig.DTHCONNS)) {
                screen = DTHCActivity.class;
            }
            if (screen != null) {
                Intent intent = new Intent(CONTEXT, screen);
                intent.putExtra(AppConfig.OPCODE, code);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                return;
            }
            // The scan does not stop at the first match, so if two operators share a code the last
            // one wins.
            selected = null;
            for (GetOperatorBean op : Constant.OP) {
                if (op.getProvidercode().equals(code)) {
                    selected = op;
                }
            }
            // A code not found in Constant.OP leaves the grid showing and nothing else changes.
            if (selected == null) {
                return;
            }
            opname.setText(selected.getProvidername());
            inputNumber.setHint(selected.getMnlabel());
            // Only the exact value "ALPHANUMERIC" gives a text keyboard; any other data type,
            // including null, gives a number keyboard.
            inputNumber.setInputType("ALPHANUMERIC".equals(selected.getMndatatype()) ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER);
            inputAmount.setHint(selected.getAmtlabel());
            // Inputs and error labels are cleared so a form opened for a second operator does not
            // carry the first one's values.
            inputNumber.setText("");
            inputAmount.setText("");
            errorNumber.setVisibility(View.GONE);
            errorinputAmount.setVisibility(View.GONE);
            // The grid and search are hidden while the form shows; onBackPressed restores them.
            search.setVisibility(View.GONE);
            gridview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            payForm.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Length is checked on the trimmed text: it must be at least max(1, minimum), and at most the
     * maximum only when that maximum is above 0. With min 10 and max 10, "98765" fails on length
     * 5. It reads selected, so it must only run after a non-null check, as pay does.
     */
    public boolean validateNumber() {
        String mn = inputNumber.getText().toString().trim();
        if (mn.length() < Math.max(1, selected.getMnlengthmin()) || (selected.getMnlengthmax() > 0 && mn.length() > selected.getMnlengthmax())) {
            errorNumber.setText(getString(R.string.pay_invalid, selected.getMnlabel()));
            errorNumber.setVisibility(View.VISIBLE);
            return false;
        }
        errorNumber.setVisibility(View.GONE);
        return true;
    }

    public boolean validateAmount() {
        String amt = inputAmount.getText().toString().trim();
        double value;
        // An empty or non-numeric amount fails parsing and gets the "required" message rather than
        // the range message.
        try {
            value = Double.parseDouble(amt);
        } catch (Exception e) {
            errorinputAmount.setText(getString(R.string.pay_amount_required));
            errorinputAmount.setVisibility(View.VISIBLE);
            return false;
        }
        // A zero or negative value is always rejected, then the minimum is applied, and the
        // maximum only when above 0. With min 10 and max 5000, "5000.5" fails and "10" passes.
        if (value <= 0 || value < selected.getMinamt() || (selected.getMaxamt() > 0 && value > selected.getMaxamt())) {
            errorinputAmount.setText(getString(R.string.pay_amount_range, String.valueOf(selected.getMinamt()), String.valueOf(selected.getMaxamt())));
            errorinputAmount.setVisibility(View.VISIBLE);
            return false;
        }
        errorinputAmount.setVisibility(View.GONE);
        return true;
    }

    public void pay() {
        try {
            // Short-circuiting checks the number first; while it is invalid the amount is not
            // checked and its error label keeps its last state.
            if (selected == null || !validateNumber() || !validateAmount()) {
                return;
            }
            // The trimmed values are captured here, so the request sends what was confirmed even
            // if the fields change while the popup is open.
            final String mn = inputNumber.getText().toString().trim();
            final String amt = inputAmount.getText().toString().trim();
            PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD).setHeading(selected.getProvidername() + "\n" + mn + "\n" + AppConfig.RUPEE_SIGN + amt).setDescription(getString(R.string.disclaimer_recharge)).setPositiveButtonText(getString(R.string.pay_pay)).setNegativeButtonText(getString(R.string.negative)).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                @Override
                public void onPositiveClicked(Dialog d) {
                    super.onPositiveClicked(d);
                    // Declining the popup only clears the fields; confirming sends the captured
                    // number and amount with the selected operator's code.
                    rechargeCall(mn, amt, selected.getProvidercode());
                }

                @Override
                public void onNegativeClicked(Dialog d) {
                    super.onNegativeClicked(d);
                    inputNumber.setText("");
                    inputAmount.setText("");
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void rechargeCall(String mn, String amt, String op) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, mn);
                params.put(AppConfig.OP, op);
                params.put(AppConfig.AMT, amt);
                // FIELD1 is passed through from the intent extras; FIELD2 is always sent empty.
                params.put(AppConfig.FIELD1, FIELD1);
                params.put(AppConfig.FIELD2, "");
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RechargeRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.RECHARGE_URL, params);
            } else {
                // Offline, no request is made and the form keeps its values for a retry.
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onRecharge(String status, String message, RechargeBean rb) {
        try {
            hideDialog();
            // Success needs both the "RECHARGE" status and a result bean; the form is then cleared
            // and the balance label re-read from the session.
            if (status.equals("RECHARGE") && rb != null) {
                ScreenUtil.rechargeResult(this, rb);
                inputNumber.setText("");
                inputAmount.setText("");
                reloadBalance();
            } else {
                // "ERROR" gets the generic oops heading; any other status is shown as the heading
                // itself, with the server message below.
                PopupDialog.getInstance(this).setStyle(Styles.ALERT).setHeading(status.equals("ERROR") ? getString(R.string.oops) : status).setDescription(message).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                    @Override
                    public void onDismissClicked(Dialog d) {
                        super.onDismissClicked(d);
                    }
                });
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void hideDialog() {
        if (dialog != null) {
            // Setting the field to null afterwards makes a second call harmless.
            dialog.dismissDialog();
            dialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // From the pay form, back returns to the grid and clears selected; only a back press from
        // the grid leaves the screen. The search text is kept, so the grid stays filtered.
        if (payForm.getVisibility() == View.VISIBLE) {
            payForm.setVisibility(View.GONE);
            search.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.VISIBLE);
            empty.setVisibility(OP_LIST.isEmpty() ? View.VISIBLE : View.GONE);
            selected = null;
        } else {
            super.onBackPressed();
        }
    }
}
