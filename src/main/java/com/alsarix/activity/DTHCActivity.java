/*
 * Takes the user through a new DTH connection in a fixed chain. Choosing an operator clears the
 * dependent lists and reloads the plans. Choosing a plan clears the box and package lists and asks
 * for set-top boxes, and the box answer in onStatus then asks for the packages of the same plan.
 * Each list comes back through DTHConnectionRequest as a JSON array, and fill turns it into rows
 * of id, name and amount plus the spinner labels at the same positions. The total is the selected
 * box amount plus the selected package amount and is redrawn whenever a selection or list changes.
 * pay checks the operator, the total and the four fields and asks for confirmation; rechargeCall
 * then sends the payment, and onRecharge shows the result and refreshes the balance.
 */
package com.alsarix.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.adapter.SpinnerOpAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RechargeListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.GetOperatorBean;
import com.alsarix.model.ItemData;
import com.alsarix.model.RechargeBean;
import com.alsarix.popupdialoglib.PopupDialog;
import com.alsarix.popupdialoglib.Styles;
import com.alsarix.popupdialoglib.listener.OnDialogButtonClickListener;
import com.alsarix.requestmanager.DTHConnectionRequest;
import com.alsarix.requestmanager.RechargeRequest;
import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A new DTH connection: the operator, one of its plans (GETPLANS_URL), a set-top box
 * (GETSETTOPBOX_URL) and a package (GETPACKAGE_URL) of that plan, the customer's details, then
 * paid through RechargeRequest for the box and the package (field1 box id, field2 package id,
 * field3 name, field4 address, field5 pincode).
 */
public class DTHCActivity extends AppCompatActivity implements RequestListener, RechargeListener {
    public static final String TAG = DTHCActivity.class.getSimpleName();
    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar;
    public Spinner operator, planSpinner, boxSpinner, packageSpinner;
    public EditText inputName, inputNumber, inputAddress, inputPincode;
    public TextView balance, total;
    /**
     * Index 0 is a placeholder so spinner positions match oplist indexes one to one. loadOperators
     * rebuilds the list.
     */
    public ArrayList<ItemData> oplist = new ArrayList<>();
    /** id, name, amount of each row; row 0 of each spinner is its prompt. */
    public List<String[]> plans = new ArrayList<>(), boxes = new ArrayList<>(), packages = new ArrayList<>();
    /**
     * OPCODE and PLANID hold the current choices and are compared on each spinner callback, so a
     * repeated callback for the same choice does not reload lists. SELECT_OP is an operator code
     * from the intent that is selected at start. OPNAME is only used in the confirmation heading.
     */
    public String OPCODE = "", OPNAME = "", SELECT_OP = "", PLANID = "";
    public PopupDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthc);
        CONTEXT = DTHCActivity.this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        if (getIntent().getExtras() != null) {
            // Read before loadOperators runs, so the given operator can be found and selected.
            SELECT_OP = getIntent().getExtras().getString(AppConfig.OPCODE, "");
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.pay_dthc_title));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        balance = findViewById(R.id.balance);
        total = findViewById(R.id.total);
        operator = findViewById(R.id.operator);
        planSpinner = findViewById(R.id.dthc_plan);
        boxSpinner = findViewById(R.id.dthc_box);
        packageSpinner = findViewById(R.id.dthc_package);
        inputName = findViewById(R.id.input_name);
        inputNumber = findViewById(R.id.input_number);
        inputAddress = findViewById(R.id.input_address);
        inputPincode = findViewById(R.id.input_pincode);
        // Shows the stored session balance. It is read again after each payment answer.
        reloadBalance();
        // The three dependent spinners start with only their prompt row, so no total can be formed
        // until both the box list and the package list arrive.
        fill(planSpinner, plans, getString(R.string.pay_dthc_plan), null);
        fill(boxSpinner, boxes, getString(R.string.pay_dthc_box), null);
        fill(packageSpinner, packages, getString(R.string.pay_dthc_package), null);
        loadOperators();

        operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt and maps to an empty code, which means no operator is
                // chosen.
                String code = position > 0 ? oplist.get(position).getCode() : "";
                // Spinners also call back when a selection is set or the view is first laid out.
                // Skipping an unchanged code keeps such callbacks from clearing lists that are
                // already loaded.
                if (code.equals(OPCODE)) {
                    return;
                }
                OPCODE = code;
                OPNAME = position > 0 ? oplist.get(position).getText() : "";
                // Cleared together with the lists so the plan listener treats the next plan it
                // sees as a new choice.
                PLANID = "";
                fill(planSpinner, plans, getString(R.string.pay_dthc_plan), null);
                fill(boxSpinner, boxes, getString(R.string.pay_dthc_box), null);
                fill(packageSpinner, packages, getString(R.string.pay_dthc_package), null);
                if (!OPCODE.isEmpty()) {
                    // Only a chosen operator triggers a plan request. The empty plan id keeps the
                    // ID parameter out of that request.
                    list(AppConfig.GETPLANS_URL, "");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check returns an empty id for the prompt or for a position past a
                // list that was just refilled with fewer rows.
                String plan = position > 0 && position < plans.size() ? plans.get(position)[0] : "";
                if (plan.equals(PLANID)) {
                    return;
                }
                PLANID = plan;
                fill(boxSpinner, boxes, getString(R.string.pay_dthc_box), null);
                fill(packageSpinner, packages, getString(R.string.pay_dthc_package), null);
                // Only a real plan asks for boxes. The packages follow from the box answer in
                // onStatus, using the same PLANID.
                if (!plan.isEmpty()) {
                    list(AppConfig.GETSETTOPBOX_URL, plan);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Box and package choices only change the total and send no request, so one listener
        // serves both spinners.
        AdapterView.OnItemSelectedListener totalListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        boxSpinner.setOnItemSelectedListener(totalListener);
        packageSpinner.setOnItemSelectedListener(totalListener);
        findViewById(R.id.recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    public void reloadBalance() {
        balance.setText(AppConfig.ACCOUNT_BAL + session.getUSER_BALANCE());
    }

    public void loadOperators() {
        try {
            oplist = new ArrayList<>();
            // The prompt row sits at index 0. Its code is never sent, because position 0 always
            // gives an empty OPCODE.
            oplist.add(new ItemData("0", "Select Operator", "0"));
            int select = 0;
            if (Constant.OP != null) {
                for (GetOperatorBean op : Constant.OP) {
                    // Only enabled operators of the DTH connection type are offered, in the order
                    // they appear in Constant.OP.
                    if (op.getProvidertype().equals(AppConfig.DTHCONNS) && op.getIsenabled().equals("true")) {
                        oplist.add(new ItemData(op.getProvidercode(), op.getProvidername(), op.getProvidericon()));
                        // If several operators match the intent's code, the last one wins. If none
                        // match, select stays 0 and the prompt stays chosen.
                        if (op.getProvidercode().equals(SELECT_OP)) {
                            select = oplist.size() - 1;
                        }
                    }
                }
            }
            operator.setAdapter(new SpinnerOpAdapter(CONTEXT, R.id.txt, oplist));
            // A non-zero position leads the operator listener to see a new code, and that starts
            // the plan request.
            operator.setSelection(select);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Fills a spinner with a prompt row and the rows of a "data" array (id, name, amount). */
    public void fill(Spinner spinner, List<String[]> rows, String prompt, JSONArray data) {
        try {
            // The list is cleared in place, so plans, boxes and packages stay the same objects for
            // the listeners and amount() that read them.
            rows.clear();
            // The prompt row has an empty id and an amount of "0", so rows and names stay at
            // matching indexes.
            rows.add(new String[]{"", prompt, "0"});
            List<String> names = new ArrayList<>();
            names.add(prompt);
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                // A row without an amount counts as "0". A missing id or name throws into the
                // catch below before the spinner gets its new adapter.
                String amount = row.optString("amount", "0");
                rows.add(new String[]{row.getString("id"), row.getString("name"), amount});
                // An amount of "1500" gives the name followed by two spaces, the rupee sign and
                // 1500. An amount of "0" or less shows only the name, and a non-numeric amount
                // throws NumberFormatException.
                names.add(row.getString("name") + (new BigDecimal(amount).signum() > 0 ? "  " + AppConfig.RUPEE_SIGN + amount : ""));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // A refill changes which rows the selections point to, so the total is redrawn to
            // match.
            showTotal();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public String selectedId(Spinner spinner, List<String[]> rows) {
        int position = spinner.getSelectedItemPosition();
        // Position 0, or a position outside the rows, gives an empty id.
        return position > 0 && position < rows.size() ? rows.get(position)[0] : "";
    }

    /** The amount to pay: the selected set-top box and package, or "" while one is missing. */
    public String amount() {
        int box = boxSpinner.getSelectedItemPosition(), pack = packageSpinner.getSelectedItemPosition();
        // Both choices must be past the prompt and inside their lists. Otherwise the empty result
        // tells callers that the choice is not complete.
        if (box <= 0 || pack <= 0 || box >= boxes.size() || pack >= packages.size()) {
            return "";
        }
        // BigDecimal keeps the sum exact: a box of "1200.50" and a package of "350" give
        // "1550.50".
        return new BigDecimal(boxes.get(box)[2]).add(new BigDecimal(packages.get(pack)[2])).toPlainString();
    }

    public void showTotal() {
        if (total != null) {
            // The label is empty while a box or package is missing, and otherwise shows the pay
            // label with the rupee sign and the sum.
            total.setText(amount().isEmpty() ? "" : getString(R.string.pay_amount) + " : " + AppConfig.RUPEE_SIGN + amount());
        }
    }

    public void list(String url, String planId) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                // A progress dialog left from an earlier request is closed first, so only one is
                // shown at a time.
                hideDialog();
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OP, OPCODE);
                // Plans are asked for by operator only. Set-top boxes and packages also carry the
                // plan id.
                if (!planId.isEmpty()) {
                    params.put(AppConfig.ID, planId);
                }
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DTHConnectionRequest.getInstance(CONTEXT).serverRequest(this, url, params);
            } else {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // For each list status, the message is the JSON array of rows itself.
            if (status.equals("getplans")) {
                // Reset so that the refilled plan spinner's callback for its prompt row, with plan
                // "", matches and does nothing.
                PLANID = "";
                fill(planSpinner, plans, getString(R.string.pay_dthc_plan), new JSONArray(message));
            } else if (status.equals("getsettopbox")) {
                // Filling the boxes also resets the box selection to the prompt, so the total
                // clears until a box is chosen again.
                fill(boxSpinner, boxes, getString(R.string.pay_dthc_box), new JSONArray(message));
                // The packages of the same plan follow the set-top boxes.
                list(AppConfig.GETPACKAGE_URL, PLANID);
            } else if (status.equals("getpackage")) {
                fill(packageSpinner, packages, getString(R.string.pay_dthc_package), new JSONArray(message));
            } else {
                // Any other status is used as the heading, except "ERROR", which gets the general
                // heading; the message becomes the text.
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, status.equals("ERROR") ? getString(R.string.oops) : status, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** The first empty field, as its hint, or null. */
    public String missing() {
        // The order of this array decides which empty field is reported first.
        EditText[] fields = {inputName, inputNumber, inputAddress, inputPincode};
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                // The field's hint serves as its name in the alert.
                return field.getHint().toString();
            }
        }
        // Only the lengths are checked once every field is filled: exactly 10 characters for the
        // number and 6 for the pincode, after trim.
        if (inputNumber.getText().toString().trim().length() != 10) {
            return getString(R.string.pay_mobile);
        }
        if (inputPincode.getText().toString().trim().length() != 6) {
            return getString(R.string.pay_pincode);
        }
        return null;
    }

    public void pay() {
        try {
            // The checks run in order: operator, then both selections, then the fields. Only the
            // first failure is shown.
            if (OPCODE.isEmpty()) {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.select_op_again));
                return;
            }
            if (amount().isEmpty()) {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.pay_select_plan));
                return;
            }
            String missing = missing();
            if (missing != null) {
                session.SHOW_ALERT(CONTEXT, Styles.ALERT, getString(R.string.oops), getString(R.string.pay_required, missing));
                return;
            }
            // The amount is taken once, so the popup and the request use the same sum.
            final String amt = amount();
            // These positions are in range here because amount() returned a value only for valid
            // selections.
            String heading = OPNAME + "\n" + boxes.get(boxSpinner.getSelectedItemPosition())[1] + "\n"
                    + packages.get(packageSpinner.getSelectedItemPosition())[1] + "\n" + AppConfig.RUPEE_SIGN + amt;
            PopupDialog.getInstance(CONTEXT).setStyle(Styles.STANDARD).setHeading(heading).setDescription(getString(R.string.disclaimer_dth)).setPositiveButtonText(getString(R.string.pay_pay)).setNegativeButtonText(getString(R.string.negative)).setCancelable(false).showDialog(new OnDialogButtonClickListener() {
                @Override
                public void onPositiveClicked(Dialog d) {
                    super.onPositiveClicked(d);
                    // The payment is sent only from the positive button. Cancelling sends nothing.
                    rechargeCall(amt);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void rechargeCall(String amt) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                dialog = session.PROGRESS_LOTTIE_ANIMATION(CONTEXT, Styles.PROGRESS, 0, false);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.MN, inputNumber.getText().toString().trim());
                params.put(AppConfig.OP, OPCODE);
                params.put(AppConfig.AMT, amt);
                // The ids of the box and package are sent, not their names, along with the
                // customer's details in field3 to field5.
                params.put(AppConfig.FIELD1, selectedId(boxSpinner, boxes));
                params.put(AppConfig.FIELD2, selectedId(packageSpinner, packages));
                params.put(AppConfig.FIELD3, inputName.getText().toString().trim());
                params.put(AppConfig.FIELD4, inputAddress.getText().toString().trim());
                params.put(AppConfig.FIELD5, inputPincode.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                RechargeRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.RECHARGE_URL, params);
            } else {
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
            // rb.getStatus() is read only when the status is "RECHARGE" and rb exists.
            if (status.equals("RECHARGE") && rb != null) {
                ScreenUtil.rechargeResult(this, rb);
                // The fields are cleared only when the payment succeeded or is pending, so a
                // failed payment can be tried again with the same details.
                if (rb.getStatus().equals("SUCCESS") || rb.getStatus().equals("PENDING")) {
                    inputName.setText("");
                    inputNumber.setText("");
                    inputAddress.setText("");
                    inputPincode.setText("");
                }
                // Refreshed on every "RECHARGE" answer, whatever the payment's own status.
                reloadBalance();
            } else {
                // Any other answer is shown in an alert with "ERROR" mapped to the general
                // heading.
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
        // Setting the field to null makes a second call do nothing.
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }
}
