/*
 * Runs the payment request form in two phases. First, onCreateView fills the form defaults and
 * calls loadModes. The "MODE" reply fills the mode spinner and triggers loadBanks, whose "BANK"
 * reply fills the bank spinner. Second, submitting runs validate and then sendRequest, whose
 * "SUCCESS" reply resets the form. All replies come through onStatus. Spinner positions map to the
 * modeIds and bankIds lists shifted by one, because position 0 holds the prompt.
 */
package com.alsarix.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.BankBean;
import com.alsarix.requestmanager.BankListRequest;
import com.alsarix.requestmanager.PaymentModeListRequest;
import com.alsarix.requestmanager.PaymentRequestRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The payment request form: amount, payment mode (PAYMENTMODES_URL), the bank paid into
 * (BANK_URL), reference and date (sent together as the payment info) and, when the DMR wallet is
 * kept apart, the wallet; posted to PAYMENTREQUEST_URL.
 */
public class PaymentrequestFragment extends Fragment implements View.OnClickListener, RequestListener {
    public static final String TAG = "PaymentrequestFragment";
    public View view;
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public EditText inputAmount, inputReference, inputDate;
    public Spinner modeSpinner, bankSpinner;
    public RadioGroup wallet;
    public RadioButton walletDmr;
    public SimpleDateFormat dateFormatter;
    /**
     * Item at spinner position p has its id at index p - 1; both lists are replaced whenever a
     * list reply arrives.
     */
    public List<String> modeIds = new ArrayList<>();
    public List<String> bankIds = new ArrayList<>();

    public PaymentrequestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_paymentrequest, container, false);
        CONTEXT = getActivity();
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        // Locale.US keeps ASCII digits in the date whatever the device language is.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        inputAmount = view.findViewById(R.id.pr_amount);
        inputReference = view.findViewById(R.id.pr_reference);
        inputDate = view.findViewById(R.id.pr_date);
        modeSpinner = view.findViewById(R.id.pr_mode);
        bankSpinner = view.findViewById(R.id.pr_bank);
        wallet = view.findViewById(R.id.pr_wallet);
        walletDmr = view.findViewById(R.id.pr_wallet_dmr);
        // Main wallet is preselected; the group is shown only when the preference text is exactly
        // "true", and while hidden walletDmr stays unchecked so "Main" is sent.
        wallet.check(R.id.pr_wallet_main);
        wallet.setVisibility(session.getPrefEnableSeparatedmrbalance().equals("true") ? View.VISIBLE : View.GONE);
        // Prefilled with today's date so the date check passes unless the user clears it.
        inputDate.setText(dateFormatter.format(Calendar.getInstance().getTime()));
        inputDate.setOnClickListener(this);
        view.findViewById(R.id.pr_submit).setOnClickListener(this);
        // Spinners start with only the prompt, so validate rejects a submit until the lists
        // arrive.
        setSpinner(modeSpinner, getString(R.string.lists_select_mode), new ArrayList<String>());
        setSpinner(bankSpinner, getString(R.string.lists_select_bank), new ArrayList<String>());
        // Only modes load here; banks load after the mode reply in onStatus, so the two list
        // requests run one after the other.
        loadModes();
        return view;
    }

    /** The prompt first, then the names. */
    public void setSpinner(Spinner spinner, String prompt, List<String> names) {
        List<String> items = new ArrayList<>();
        items.add(prompt);
        items.addAll(names);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void loadModes() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                PaymentModeListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.PAYMENTMODES_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void loadBanks() {
        try {
            // Offline, this returns silently, unlike loadModes, and the bank spinner keeps only
            // its prompt.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                BankListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.BANK_URL, params);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.pr_date:
                    Calendar calendar = Calendar.getInstance();
                    new DatePickerDialog(CONTEXT, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                            Calendar picked = Calendar.getInstance();
                            picked.set(year, month, dayOfMonth);
                            inputDate.setText(dateFormatter.format(picked.getTime()));
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.pr_submit:
                    if (validate()) {
                        sendRequest();
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Always returns false so validate can reject and warn in one return statement.
     */
    public boolean warn(int message) {
        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.oops))
                .setContentText(getString(message)).show();
        return false;
    }

    /** In the order of the keys sent: amt, paymentmodeid, bankid, paymentinfo. */
    public boolean validate() {
        try {
            // Empty or non-numeric text throws NumberFormatException and gets the same warning as
            // 0 or a negative amount; "12.5" passes.
            if (Double.parseDouble(inputAmount.getText().toString().trim()) <= 0) {
                return warn(R.string.err_msg_amount);
            }
        } catch (NumberFormatException e) {
            return warn(R.string.err_msg_amount);
        }
        // Position must lie in 1..modeIds.size(): 0 is the prompt, and before modes arrive modeIds
        // is empty so every position fails; this keeps get(position - 1) in sendRequest in range.
        if (modeSpinner.getSelectedItemPosition() < 1 || modeSpinner.getSelectedItemPosition() > modeIds.size()) {
            return warn(R.string.lists_enter_mode);
        }
        // Same range rule for banks: with 3 bank ids, positions 1 to 3 pass and 0 fails.
        if (bankSpinner.getSelectedItemPosition() < 1 || bankSpinner.getSelectedItemPosition() > bankIds.size()) {
            return warn(R.string.lists_enter_bank);
        }
        if (inputReference.getText().toString().trim().isEmpty()) {
            return warn(R.string.lists_enter_reference);
        }
        if (inputDate.getText().toString().trim().isEmpty()) {
            return warn(R.string.lists_enter_date);
        }
        return true;
    }

    public void sendRequest() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.AMT, inputAmount.getText().toString().trim());
                // Position 2 picks modeIds.get(1), the second id from the server.
                params.put(AppConfig.PAYMENTMODEID, modeIds.get(modeSpinner.getSelectedItemPosition() - 1));
                params.put(AppConfig.BANKID, bankIds.get(bankSpinner.getSelectedItemPosition() - 1));
                // Reference and date are joined with " / ": reference "A1" gives "A1 / " followed
                // by the date text.
                params.put(AppConfig.PAYMENTINFO, inputReference.getText().toString().trim() + " / " + inputDate.getText().toString().trim());
                // Decided by walletDmr alone, so a hidden wallet group always sends "Main".
                params.put(AppConfig.TYPE, walletDmr.isChecked() ? "DMR" : "Main");
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                PaymentRequestRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.PAYMENTREQUEST_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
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
            if (status.equals("MODE")) {
                // Index i of ids must match item i of the request's listview for the position
                // mapping to hold.
                modeIds = new ArrayList<>(PaymentModeListRequest.getInstance(CONTEXT).ids);
                setSpinner(modeSpinner, getString(R.string.lists_select_mode), PaymentModeListRequest.getInstance(CONTEXT).listview);
                // Chains the bank load only after modes succeed; a failed mode load leaves banks
                // unloaded.
                loadBanks();
            } else if (status.equals("BANK")) {
                bankIds = new ArrayList<>(BankListRequest.getInstance(CONTEXT).ids);
                List<String> names = new ArrayList<>();
                for (BankBean bank : BankListRequest.getInstance(CONTEXT).listview) {
                    // Each spinner label is "bankname - accountnumber", so same-named banks differ
                    // by account.
                    names.add(bank.getBankname() + " - " + bank.getAccountnumber());
                }
                setSpinner(bankSpinner, getString(R.string.lists_select_bank), names);
            } else if (status.equals("SUCCESS")) {
                // Amount, reference and both spinners reset to the prompt; the date, wallet choice
                // and loaded lists stay for the next request.
                inputAmount.setText("");
                inputReference.setText("");
                modeSpinner.setSelection(0);
                bankSpinner.setSelection(0);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message).show();
            } else {
                // Every other status, including "ERROR" and "ELSE", shows the message as a warning
                // and leaves the form as filled.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void showDialog() {
        // Guarded so the chained mode and bank loads never stack two progress dialogs.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
