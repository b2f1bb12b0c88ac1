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

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.model.ItemData;
import com.alsarix.model.RechargeBean;
import com.google.android.material.textfield.TextInputLayout;

import adapter.OperatorSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import utils.RechargeHelper;

public class WaterActivity extends j.c_2 implements View.OnClickListener, listener.RechargeCallback {
    public static final String TAG = WaterActivity.class.getSimpleName();
    Toolbar toolbar;

    private ProgressDialog progressDialog;
    private prefs.SessionManager session;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout numberLayout, amountLayout;
    private EditText numberInput, amountInput;
    private TextView balanceView;
    private Spinner operatorSpinner;
    private String operatorName, operatorCode;
    private TextView marqueeText;
    private utils.RechargeHelper rechargeHelper;
    private listener.RechargeCallback responseListener;
    private Context context;
    private ArrayList<ItemData> itemData;
    private String chooseLabel = "--Choose Operator--";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);

        context = this;
        responseListener = this;
        session = new prefs.SessionManager(this);
        rechargeHelper = new utils.RechargeHelper(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(utils.AppConstants.WATER_BILL_TITLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().s(true);

        //CoordinatorLayout
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

        //TextInputLayout
        numberLayout = (TextInputLayout) findViewById(R.id.input_layout_waternumber);
        amountLayout = (TextInputLayout) findViewById(R.id.input_layout_amountgas);

        //EditText
        numberInput = (EditText) findViewById(R.id.input_waternumber);
        numberInput.setSingleLine(true);
        amountInput = (EditText) findViewById(R.id.input_amountdata);

        operatorSpinner = (Spinner) findViewById(R.id.operator);



        loadOperators();

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {
                    operatorName = itemData.get(position).getText();

                    if (itemData != null) {
                        operatorCode = RechargeHelper.getOperatorCode(context, operatorName);

                    } else {
                        operatorCode = RechargeHelper.getProviderCode(context, operatorName);
                    }
                } catch (Exception e) {
                    ud.g_2.a().c(TAG);
                    ud.g_2.a().d(e);
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        balanceView = (TextView) findViewById(R.id.balance);

        balanceView.setText(utils.AppConstants.CURRENCY + Double.valueOf(session.getBalance()).toString());
        marqueeText = (TextView) findViewById(R.id.marqueetext);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeText.setSelected(true);


        // Check button click event
        findViewById(R.id.recharge).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    private void loadOperators() {
        try {
            if (data.AppData.operatorList != null && data.AppData.operatorList.size() > 0) {
                itemData = new ArrayList();
                itemData.add(0, new ItemData(chooseLabel, ""));

                int i = 1;
                for (int j = 0; j < data.AppData.operatorList.size(); j++)
                    if (data.AppData.operatorList.get(j).getProvidertype().equals("Water Bill") && data.AppData.operatorList.get(j).getIsenabled().equals("true")) {
                        itemData.add(i, new ItemData(data.AppData.operatorList.get(j).getProvidername(), data.AppData.operatorList.get(j).getProvidericon()));
                        ++i;
                    }
                OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(this, R.id.txt, itemData);
                operatorSpinner.setAdapter(adapter);

            } else {
                itemData = new ArrayList();
                itemData.add(0, new ItemData(chooseLabel, ""));

            }

        } catch (Exception e) {
            ud.g_2.a().c(TAG);
            ud.g_2.a().d(e);
            e.printStackTrace();
        }
    }

    /**
     * Method to send the recharge request
     *
     * @param n  - account number
     * @param a  - recharge amount
     * @param o  - operator code
     * @param c1 - customer1 value
     * @param c2 - customer2 value
     */
    private void sendRechargeRequest(final String n, final String a, final String o, final String c1, final String c2) {
        try {
            if (utils.NetworkChecker.instance.isConnected(context)) {

                progressDialog.setMessage(utils.AppConstants.LOADING_MESSAGE);
                showProgress();

                Map<String, String> param = new HashMap<String, String>();
                param.put(utils.AppConstants.USER_KEY, session.getUserKey());
                param.put(utils.AppConstants.NUMBER, n);
                param.put(utils.AppConstants.OPERATOR_CODE, o);
                param.put(utils.AppConstants.AMOUNT, a);
                param.put(utils.AppConstants.FIELD_ONE, c1);
                param.put(utils.AppConstants.FIELD_TWO, c2);
                param.put(utils.AppConstants.REQUEST_FORMAT, utils.AppConstants.REQUEST_FORMAT_VALUE);

                request.HttpRequestManager.getInstance(context).sendRequest(responseListener, utils.AppConstants.RECHARGE_URL, param);
            } else {
                new dp.c_2(context, 3)
                        .p(getString(R.string.oops))
                        .n(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            ud.g_2.a().c(TAG);
            ud.g_2.a().d(e);
            e.printStackTrace();
        }
    }

    /**
     * Validating amount field
     */
    private boolean validateAmount() {

        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amount));
                focusView(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            ud.g_2.a().c(TAG);
            ud.g_2.a().d(e);

            return false;
        }
    }

    /**
     * Validating  number field
     */
    private boolean validateNumber() {

        try {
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
            ud.g_2.a().c(TAG);
            ud.g_2.a().d(e);

            return false;
        }
    }

    /**
     * Validating Operator Name
     */
    private boolean validateOperator() {

        try {
            if (operatorName.equals(chooseLabel)) {
                new dp.c_2(context, 3)
                        .p(context.getResources().getString(R.string.oops))
                        .n(context.getResources().getString(R.string.select_op))
                        .show();
                return false;
            }

            return true;
        } catch (Exception e) {
            ud.g_2.a().c(TAG);
            ud.g_2.a().d(e);

            return false;
        }
    }

    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void showProgress() {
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
    public void onRechargeResponse(String flag, String response, RechargeBean r) {

        try {
            hideProgress();

            Dialog dialog = null;

            if (flag.equals("RECHARGE") && r != null) {

                if (r.getStatus().equals("SUCCESS")) {

                    //update balance
                    session.setBalance(r.getBalance());

                    balanceView.setText(utils.AppConstants.CURRENCY + Double.valueOf(session.getBalance()).toString());

                    dialog = new dp.c_2(context, 2)
                            .p(r.getStatus())
                            .n(r.getRemark());

                } else if (r.getStatus().equals("PENDING")) {

                    //update balance
                    session.setBalance(r.getBalance());

                    balanceView.setText(utils.AppConstants.CURRENCY + Double.valueOf(session.getBalance()).toString());

                    dialog = new dp.c_2(context, 2)
                            .p(r.getStatus())
                            .n(r.getRemark());

                } else if (r.getStatus().equals("FAILED")) {

                    //update balance
                    session.setBalance(r.getBalance());

                    balanceView.setText(utils.AppConstants.CURRENCY + Double.valueOf(session.getBalance()).toString());

                    dialog = new dp.c_2(context, 1)
                            .p(r.getStatus())
                            .n(r.getRemark());

                } else {
                    dialog = new dp.c_2(context, 1)
                            .p(r.getStatus())
                            .n(r.getRemark());

                }

            } else {
                if (flag.equals("ERROR")) {
                    dialog = new dp.c_2(context, 3)
                            .p(getString(R.string.oops))
                            .n(response);
                } else {
                    dialog = new dp.c_2(context, 3)
                            .p(getString(R.string.oops))
                            .n(getString(R.string.server));
                }
            }

            dialog.show();

        } catch (Exception e) {
            ud.g_2.a().c(TAG);
            ud.g_2.a().d(e);
            e.printStackTrace();
        }
    }

    /**
     * Click events
     */

    @Override
    public void onClick(View v) {

        try {

            switch (v.getId()) {

                case R.id.cancel:
                    numberInput.setText("");
                    amountInput.setText("");
                    loadOperators();
                    break;

                case R.id.recharge:
                    try {
                        if (validateNumber() && validateAmount() && validateOperator()) {

                            new dp.c_2(context, 0)
                                    .p(operatorName)
                                    .n(numberInput.getText().toString().trim() + " = " + amountInput.getText().toString().trim())
                                    .k(context.getString(R.string.cancel))
                                    .m(context.getString(R.string.confirm))
                                    .q(true)
                                    .j(new dp.c_2.c_3() {
                                        @Override
                                        public void a(dp.c_2 dialog) {
                                            dialog.dismiss();
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            loadOperators();
                                        }
                                    })
                                    .l(new dp.c_2.c_3() {
                                        @Override
                                        public void a(dp.c_2 dialog) {
                                            dialog.dismiss();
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
            ud.g_2.a().c(TAG);
            ud.g_2.a().d(e);
        }

    }
}
