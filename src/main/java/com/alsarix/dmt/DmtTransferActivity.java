/*
 * Confirms and sends one transfer for the provider named in the intent, then shows the outcome.
 * onCreate copies the beneficiary extras into fields, shows the stored balance and asks for a
 * fresh one. onClick checks the amount, and the remitter name where the provider needs it, then
 * asks for confirmation before transfer builds the request from the provider's keys. The reply
 * updates the stored balances, the balance line and the result text. open, send, success, warning,
 * session and CONTEXT are inherited.
 */
package com.alsarix.dmt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Sends money to one beneficiary (extras bid, acname, acno, ifsc, mob, bank; provider and sender
 * for the providers that have one): amount and mode go to the provider's transfer path, the
 * result is shown and the balance the reply carries is kept.
 */
public class DmtTransferActivity extends DmtActivity implements View.OnClickListener {
    public static final String TAG = "DmtTransferActivity";
    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_SENDER = "sender";

    public DmtProvider provider;
    public TextView balance, beneInfo, result;
    public EditText inputTransferer, inputAmount;
    public RadioGroup mode;
    /**
     * These default to empty, so a missing extra shows as blank text and is sent as an empty
     * value.
     */
    public String SENDER = "", BID = "", ACNAME = "", ACNO = "", IFSC = "", MOB = "", BANK = "";

    /**
     * Reads the provider extra on each call. A missing extra gives a provider whose keys are all
     * null.
     */
    public DmtProvider provider() {
        return DmtProvider.byName(getIntent().getStringExtra(EXTRA_PROVIDER));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open(R.layout.activity_dmt_transfer, getString(R.string.dmt_transfer));
        // Set before the views, because the set-up below reads transfererKey and balanceUrl from
        // it.
        provider = provider();
        try {
            if (getIntent().getExtras() != null) {
                SENDER = value(EXTRA_SENDER);
                BID = value(AppConfig.INTENT_BID);
                ACNAME = value(AppConfig.INTENT_NAME);
                ACNO = value(AppConfig.INTENT_NO);
                IFSC = value(AppConfig.INTENT_IFSC);
                MOB = value(AppConfig.INTENT_MOB);
                BANK = value(AppConfig.INTENT_BANK);
            }
            balance = findViewById(R.id.dmt_balance);
            beneInfo = findViewById(R.id.dmt_bene_info);
            result = findViewById(R.id.dmt_result);
            inputTransferer = findViewById(R.id.dmt_transferer);
            inputAmount = findViewById(R.id.dmt_amount);
            mode = findViewById(R.id.dmt_mode);
            beneInfo.setText("A/C Name : " + ACNAME + "\nA/C No. : " + ACNO + "\nIFSC Code : " + IFSC
                    + "\nBank Name : " + BANK + "\nMobile No. : " + MOB);
            // The remitter-name field is shown only for providers that send it, which among the
            // four is Clare alone. onClick validates it under the same condition.
            inputTransferer.setVisibility(provider.transfererKey != null ? View.VISIBLE : View.GONE);
            findViewById(R.id.dmt_send).setOnClickListener(this);
            // Shows the stored balance at once. loadBalance replaces it if the provider's balance
            // reply succeeds.
            balance.setText(DmtProvider.balanceText(session));
            loadBalance();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public String value(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    /** Asks the provider's balance path, where it has one, for the current balances. */
    public void loadBalance() {
        // Returns silently when offline, so the screen keeps showing the stored balance.
        if (provider.balanceUrl == null || !CommonsObjects.networkCheck.checkNow(CONTEXT)) {
            return;
        }
        DmtRequest.getInstance(CONTEXT).serverRequest(new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                // A failed reply is ignored. Only a successful one changes the stored and shown
                // balance.
                if (DmtProvider.ok(status)) {
                    DmtProvider.balances(session, body);
                    balance.setText(DmtProvider.balanceText(session));
                }
            }
        }, provider.balanceUrl, provider.params(session, SENDER));
    }

    @Override
    public void onClick(View v) {
        try {
            final String amount = BeneForm.text(inputAmount);
            // For example, 0 or -5 fails this check and 10.50 passes. parseDouble throws on text
            // such as a lone dot, and the catch below turns that into the same amount error.
            if (amount.isEmpty() || Double.parseDouble(amount) <= 0) {
                inputAmount.setError(getString(R.string.err_msg_amount));
                inputAmount.requestFocus();
                return;
            }
            if (provider.transfererKey != null && BeneForm.text(inputTransferer).isEmpty()) {
                inputTransferer.setError(getString(R.string.err_msg_remitter_name));
                inputTransferer.requestFocus();
                return;
            }
            // Nothing is sent until the user confirms. Cancel only closes the dialog.
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.dmt_confirm_transfer))
                    .setContentText(AppConfig.RUPEE_SIGN + amount + " to " + ACNAME + " (" + ACNO + ")")
                    .setCancelText(getString(R.string.cancel))
                    .setConfirmText(getString(R.string.confirm))
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            transfer(amount);
                        }
                    }).show();
        } catch (Exception e) {
            inputAmount.setError(getString(R.string.err_msg_amount));
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Starts from params, then adds the beneficiary id, amount and mode, then the optional keys
     * the provider sets. transferExtras go last, so an extra with the same key wins.
     */
    public void transfer(String amount) {
        Map<String, String> params = provider.params(session, SENDER);
        params.put(provider.beneIdKey, BID);
        params.put(provider.amountKey, amount);
        // NEFT is sent only when that button is checked. Any other choice, or none, sends IMPS,
        // always under the provider's modeKey.
        params.put(provider.modeKey, mode.getCheckedRadioButtonId() == R.id.dmt_neft ? "NEFT" : "IMPS");
        if (provider.clientRefKey != null) {
            // The reference is DMT followed by the current time in milliseconds, for example
            // DMT1234567890123.
            params.put(provider.clientRefKey, "DMT" + System.currentTimeMillis());
        }
        if (provider.transfererKey != null) {
            params.put(provider.transfererKey, BeneForm.text(inputTransferer));
        }
        if (provider.latlongKey != null) {
            // Sent as latitude and longitude joined by a comma, for example 12.9,77.6.
            params.put(provider.latlongKey, session.getLatitude() + "," + session.getLongitude());
        }
        params.putAll(provider.transferExtras);
        send(provider.transferUrl, params, new RequestListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onStatus(String status, String body) {
                try {
                    // PENDING is handled like success: balances are stored, the result is shown
                    // and the amount is cleared. The dialog title is then the status itself
                    // instead of the success text.
                    if (DmtProvider.ok(status) || status.equals("PENDING")) {
                        JSONObject jsonObject = new JSONObject(body);
                        DmtProvider.balances(session, body);
                        balance.setText(DmtProvider.balanceText(session));
                        result.setText(AppConfig.RBL_STATUS + status
                                + "\n" + AppConfig.RBL_TRANSID + jsonObject.optString("txnid")
                                + "\nRRN " + jsonObject.optString("rrn"));
                        inputAmount.setText("");
                        success(DmtProvider.ok(status) ? getString(R.string.success) : status, body);
                    } else {
                        // Reached for every other status, including ERROR and ELSE from
                        // DmtRequest. The body is then either the reply or DmtRequest's fixed
                        // error text.
                        warning(body);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }
}
