/*
 * Lets the user pay a water bill: it fills an operator spinner from the globally held provider
 * list, checks account number, amount and operator, asks for confirmation and then sends the
 * request. onCreate builds the views and registers this activity both as the click listener and as
 * the RechargeListener that RechargeRequest calls back. onRecharge then hides the progress dialog,
 * stores the returned balance in the session and shows the outcome. operatorName and operatorCode
 * are shared state: the spinner listener sets them, and validation and the confirm dialog read
 * them. Cancelling or confirming clears both inputs and rebuilds the spinner.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RechargeListener;
import com.alsarix.model.ItemData;
import com.alsarix.model.RechargeBean;
import com.alsarix.requestmanager.RechargeRequest;
import com.alsarix.utils.Constant;
import com.alsarix.utils.ScreenUtil;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.alsarix.adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.alsarix.config.Common;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Activity that is both the click handler for the recharge and cancel buttons and the receiver of
 * the server response through onRecharge.
 */
public class WaterActivity extends AppCompatActivity implements View.OnClickListener, RechargeListener {
    public static final String TAG = WaterActivity.class.getSimpleName();
    Toolbar toolbar;

    private ProgressDialog progressDialog;
    private SessionManager session;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout numberLayout, amountLayout;
    private EditText numberInput, amountInput;
    private TextView balanceView;
    private Spinner operatorSpinner;
    /**
     * Set together by the spinner listener; operatorName is the shown provider name and
     * operatorCode the code sent to the server for it.
     */
    private String operatorName, operatorCode;
    private TextView marqueeText;
    private Common rechargeHelper;
    /**
     * Holds this same activity so that the anonymous callbacks and sendRechargeRequest can pass it
     * to RechargeRequest as the response target.
     */
    private RechargeListener responseListener;
    private Context context;
    /**
     * Spinner rows; index 0 is always the placeholder label, so a spinner position maps directly
     * to an index here.
     */
    private ArrayList<ItemData> itemData;
    /**
     * Placeholder row text; validateOperator compares operatorName against it to reject a request
     * made without choosing a provider.
     */
    private String chooseLabel = "--Choose Operator--";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Keeps the keyboard closed when the screen opens; focusView switches this to always
        // visible once a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);

        context = this;
        responseListener = this;
        session = new SessionManager(this);
        rechargeHelper = new Common(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.WATER_BILL_HOME);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //CoordinatorLayout
        coordinatorLayout = findViewById(R.id.coordinator);

        //TextInputLayout
        numberLayout = findViewById(R.id.input_layout_waternumber);
        amountLayout = findViewById(R.id.input_layout_amountgas);

        //EditText
        numberInput = findViewById(R.id.input_waternumber);
        numberInput.setSingleLine(true);
        amountInput = findViewById(R.id.input_amountdata);

        operatorSpinner = findViewById(R.id.operator);



        // Must run before the listener below is attached and before ScreenUtil.selectOperator gets
        // itemData, since both read the list this builds.
        loadOperators();
        ScreenUtil.selectOperator(this, operatorSpinner, itemData);

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Looks up the row text by spinner position, e.g. position 0 yields the
                    // placeholder, which validateOperator later rejects.
                    operatorName = itemData.get(position).getText();

                    if (itemData != null) {
                        // Turns the shown provider name into the operator code through the shared
                        // helper; the result is what the confirm dialog later sends.
                        operatorCode = rechargeHelper.opListCode(context, operatorName);

                    } else {
                        operatorCode = rechargeHelper.opCodeMobile(context, operatorName);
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

        balanceView = findViewById(R.id.balance);

        // Passing the stored balance through Double gives a decimal form, so a stored 150 is shown
        // as 150.0 after the currency sign.
        balanceView.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());
        marqueeText = findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        // The session notice is rendered as HTML and selected so that the single-line view can
        // scroll as a marquee.
        marqueeText.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
        marqueeText.setSelected(true);


        // Check button click event
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    /**
     * Rebuilds the spinner rows from Constant.OP, keeping only providers whose type is "Water
     * Bill" and whose enabled flag is the string "true". Any exception is logged to Crashlytics
     * and the previous list stays.
     */
    private void loadOperators() {
        try {
            if (Constant.OP != null && Constant.OP.size() > 0) {
                itemData = new ArrayList();
                // The placeholder goes first so that a fresh spinner starts on "--Choose
                // Operator--" and not on a real provider.
                itemData.add(0, new ItemData(chooseLabel, ""));

                // i is the next free index and always equals itemData.size(); with five providers
                // of which two match, the list ends with three rows.
                int i = 1;
                for (int j = 0; j < Constant.OP.size(); j++)
                    if (Constant.OP.get(j).getProvidertype().equals("Water Bill") && Constant.OP.get(j).getIsenabled().equals("true")) {
                        itemData.add(i, new ItemData(Constant.OP.get(j).getProvidername(), Constant.OP.get(j).getProvidericon()));
                        ++i;
                    }
                // A new adapter replaces the old one, which also returns the shown selection to
                // the placeholder row after a cancel or a sent request.
                SpinnerAdapter adapter = new SpinnerAdapter(this, R.id.txt, itemData);
                operatorSpinner.setAdapter(adapter);

            } else {
                // With no provider list loaded, only the placeholder is kept and no adapter is set
                // on the spinner.
                itemData = new ArrayList();
                itemData.add(0, new ItemData(chooseLabel, ""));

            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Method to send the recharge request
     *
     * @param mn     - account number
     * @param amt    - recharge amount
     * @param opcode - operator code
     * @param field1 - customer1 value
     * @param field2 - customer2 value
     */
    private void sendRechargeRequest(final String mn, final String amt, final String opcode, final String field1, final String field2) {
        // Builds the form parameters and hands them to RechargeRequest, which answers through
        // onRecharge; without a network connection it shows a warning dialog and sends nothing.
        try {
            if (CommonsObjects.networkCheck.checkNow(context)) {

                progressDialog.setMessage(AppConfig.PLEASEWAIT);
                // The progress dialog is not cancelable, so it stays until onRecharge calls
                // hideProgress.
                showProgress();

                Map<String, String> param = new HashMap<String, String>();
                param.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                param.put(AppConfig.MN, mn);
                param.put(AppConfig.OP, opcode);
                param.put(AppConfig.AMT, amt);
                param.put(AppConfig.FIELD1, field1);
                param.put(AppConfig.FIELD2, field2);
                // Asks the server for a JSON reply, which RechargeRequest turns into the
                // RechargeBean passed to onRecharge.
                param.put(AppConfig.FORMAT, AppConfig.JSON);

                RechargeRequest.getInstance(context).serverRequest(responseListener, AppConfig.RECHARGE_URL, param);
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
     * Validating amount field
     */
    private boolean validateAmount() {

        try {
            // A value made only of spaces counts as empty because of the trim; nothing here checks
            // that the amount is numeric.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                // Moving focus to the failing field also opens the keyboard through focusView.
                focusView(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    /**
     * Validating  number field
     */
    private boolean validateNumber() {

        try {
            // Same empty check as for the amount, applied to the account number, with its own
            // error text.
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_account_number));
                focusView(numberInput);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }

    /**
     * Validating Operator Name
     */
    private boolean validateOperator() {

        try {
            // Null covers the case where the spinner listener has not yet run or failed before
            // setting the name.
            if (operatorName == null || operatorName.equals(chooseLabel)) {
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

            return false;
        }
    }

    private void focusView(View view) {
        // The keyboard is forced visible only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
        // The isShowing checks keep repeated calls from showing or dismissing the dialog twice.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Callback method to handle response
     *
     * @param flag     - status of http request
     * @param response - response ins string format
     * @param r        - json pojo model
     */
    @Override
    public void onRecharge(String flag, String response, RechargeBean r) {

        try {
            // The progress dialog goes first so that it is gone for every outcome, including
            // errors.
            hideProgress();

            Dialog dialog = null;

            // Only a "RECHARGE" flag with a parsed bean is read as a server answer; any other flag
            // is treated as a transport or server failure.
            if (flag.equals("RECHARGE") && r != null) {

                // SUCCESS and PENDING both store the returned balance and show a success dialog;
                // FAILED stores it too but shows an error dialog.
                if (r.getStatus().equals("SUCCESS")) {

                    //update balance
                    session.setBalance(r.getBalance());

                    balanceView.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                    dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(r.getStatus())
                            .setContentText(r.getRemark());

                } else if (r.getStatus().equals("PENDING")) {

                    //update balance
                    session.setBalance(r.getBalance());

                    balanceView.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                    dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText(r.getStatus())
                            .setContentText(r.getRemark());

                } else if (r.getStatus().equals("FAILED")) {

                    //update balance
                    session.setBalance(r.getBalance());

                    balanceView.setText(AppConfig.RUPEE_SIGN + Double.valueOf(session.getUSER_BALANCE()).toString());

                    dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(r.getStatus())
                            .setContentText(r.getRemark());

                } else {
                    // Any other status shows an error dialog and leaves the stored balance
                    // unchanged.
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(r.getStatus())
                            .setContentText(r.getRemark());

                }

            } else {
                // For an "ERROR" flag the raw response text is shown as the message; any other
                // flag gets the generic server message.
                if (flag.equals("ERROR")) {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(response);
                } else {
                    dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server));
                }
            }

            // Every branch above assigns dialog, so exactly one dialog is shown per callback.
            dialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Click events
     */

    @Override
    public void onClick(View v) {

        try {

            // Only the cancel and recharge buttons are registered in onCreate, so only these two
            // ids are handled.
            switch (v.getId()) {

                case R.id.cancel:
                    numberInput.setText("");
                    amountInput.setText("");
                    // Reloading the operators also sends the spinner back to the placeholder.
                    loadOperators();
                    break;

                case R.id.recharge:
                    try {
                        // Short-circuit order means only the first failing check shows its error;
                        // with an empty number and empty amount, only the number field is marked.
                        if (validateNumber() && validateAmount() && validateOperator()) {

                            // The confirm dialog shows the provider name as title and "number =
                            // amount" as text, e.g. "12345 = 200".
                            new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText(operatorName)
                                    .setContentText(numberInput.getText().toString().trim() + " = " + amountInput.getText().toString().trim())
                                    .setCancelText(context.getString(R.string.cancel))
                                    .setConfirmText(context.getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            // Cancelling the confirmation clears the whole form,
                                            // not only the dialog.
                                            dialog.dismiss();
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            loadOperators();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                            // The inputs are read here before the lines below
                                            // clear them; operatorCode is whatever the spinner
                                            // held when confirm was pressed.
                                            sendRechargeRequest(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            loadOperators();
                                        }
                                    }).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
}
