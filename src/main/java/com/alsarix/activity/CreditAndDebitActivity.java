/*
 * Moves balance into or out of a downline user's wallet. The add and reverse buttons both run
 * validate, then call send with ADDBALANCE_URL or REVERSEBALANCE_URL. send asks for the PIN
 * through EnterPinAPI when both PIN settings are on, and request posts the user, amount, remark,
 * wallet type and the optional PIN through Add_ReverseBalanceRequest. onStatus receives that
 * answer. After a "CRDR" status it also starts a token check with this activity as listener, and
 * on "SUCCESS" it redraws the balance from the session and notifies the custom tab listener when
 * one is set.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.Add_ReverseBalanceRequest;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.secure.EnterPinAPI;
import com.alsarix.secure.EnterPinListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Adds balance to a downline user (ADDBALANCE_URL) or takes it back (REVERSEBALANCE_URL). The user
 * comes from the user list row (username extra) or is typed in. After a success the session's
 * balance is refreshed through the token check.
 */
public class CreditAndDebitActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "CreditAndDebitActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextView balance;
    public EditText inputUser, inputAmount, inputRemark;
    public RadioGroup wallet;
    public RadioButton walletDmr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_creditanddebit);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        // As on the home grid: only the exact text "false" leaves out the reverse.
        boolean allowReverse = !session.getAllowReverse().equals("false");
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        // The title follows the same allowReverse flag that shows or hides the reverse button
        // below.
        toolbar.setTitle(getString(allowReverse ? R.string.add_reverse : R.string.credit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // setCancelable(false) keeps the back key from dismissing the dialog, so it stays until
        // hideDialog runs.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        balance = findViewById(R.id.cd_balance);
        inputUser = findViewById(R.id.cd_username);
        inputAmount = findViewById(R.id.cd_amount);
        inputRemark = findViewById(R.id.cd_remark);
        wallet = findViewById(R.id.cd_wallet);
        walletDmr = findViewById(R.id.cd_wallet_dmr);
        // The main wallet is checked up front, so when the wallet group is hidden, request always
        // sends "Main".
        wallet.check(R.id.cd_wallet_main);
        // The wallet is picked only when the DMR wallet is kept apart.
        wallet.setVisibility(session.getPrefEnableSeparatedmrbalance().equals("true") ? View.VISIBLE : View.GONE);
        findViewById(R.id.cd_add).setOnClickListener(this);
        findViewById(R.id.cd_reverse).setOnClickListener(this);
        // With the reverse button hidden, no tap on this screen can reach REVERSEBALANCE_URL.
        findViewById(R.id.cd_reverse).setVisibility(allowReverse ? View.VISIBLE : View.GONE);

        String username = getIntent().getStringExtra(AppConfig.USERNAME);
        // A missing extra leaves the user field empty, ready for typing.
        if (username != null) {
            inputUser.setText(username);
        }
        showBalance();
    }

    public void showBalance() {
        // The balance comes from the session, not from the server, and changes only after the
        // token check has updated the session.
        balance.setText(getString(R.string.lists_balance, session.getUSER_BALANCE()));
    }

    @Override
    public void onClick(View v) {
        try {
            // Both buttons check the same fields; only the endpoint passed to send differs.
            switch (v.getId()) {
                case R.id.cd_add:
                    if (validate()) {
                        send(AppConfig.ADDBALANCE_URL);
                    }
                    break;
                case R.id.cd_reverse:
                    if (validate()) {
                        send(AppConfig.REVERSEBALANCE_URL);
                    }
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public boolean validate() {
        // The user is checked first, and an empty user stops validation before the amount is
        // looked at.
        if (inputUser.getText().toString().trim().isEmpty()) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.lists_enter_user)).show();
            return false;
        }
        try {
            // "" and "abc" make parseDouble throw, while "0" and "-5" are thrown on purpose, so
            // all four reach the same amount warning. "150.50" passes, and the typed text, not the
            // parsed number, is what request sends.
            if (Double.parseDouble(inputAmount.getText().toString().trim()) <= 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.err_msg_amount)).show();
            return false;
        }
        return true;
    }

    /** Asks for the PIN first when the settings want it for fund transfers. */
    public void send(final String url) {
        try {
            // Offline, only the warning appears: no PIN prompt is shown and no request is made.
            if (!CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
                return;
            }
            // The PIN is asked for only when both flags are true; otherwise request runs at once
            // with a null pin.
            if (session.SETTINGS_RESPONSE().isEnablepin() && session.SETTINGS_RESPONSE().isEnablepinforfundtransfer()) {
                EnterPinAPI.GetGlobalPin(CONTEXT, new EnterPinListener() {
                    @Override
                    public void currentPin(String pin, String settingsPin, String verificationPin) {
                        // Only the entered pin is passed on; settingsPin and verificationPin are
                        // not used here.
                        request(url, pin);
                    }
                });
            } else {
                request(url, null);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void request(String url, String pin) {
        pDialog.setMessage(AppConfig.PLEASEWAIT);
        // showDialog checks isShowing, so a dialog that is already up is not shown a second time.
        showDialog();
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        params.put(AppConfig.UID, inputUser.getText().toString().trim());
        params.put(AppConfig.AMT, inputAmount.getText().toString().trim());
        params.put(AppConfig.PAYMENTINFO, inputRemark.getText().toString().trim());
        // The wallet type depends only on the DMR radio button; any other state sends "Main".
        params.put(AppConfig.TYPE, walletDmr.isChecked() ? "DMR" : "Main");
        // A null pin leaves the PIN key out of the request entirely instead of sending it empty.
        if (pin != null) {
            params.put(AppConfig.PIN, pin);
        }
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        Add_ReverseBalanceRequest.getInstance(CONTEXT).serverRequest(this, url, params);
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // Amount and remark are cleared but the user is kept, so another transfer to the same
            // user needs only a new amount.
            if (status.equals("CRDR")) {
                inputAmount.setText("");
                inputRemark.setText("");
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message).show();
                // The token check brings the new balance into the session.
                if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                    LoginRequest.getInstance(CONTEXT).serverRequest(this, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, new HashMap<String, String>());
                }
            } else if (status.equals("SUCCESS")) {
                showBalance();
                // BALUPDATELISTENER_CUSTOMTAB is a static field that may be null; the session is
                // handed over so the listener can read the refreshed values.
                if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null) {
                    AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "1", "2");
                }
            } else {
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
        // The isShowing checks make repeated calls harmless: a visible dialog is not shown again,
        // and a hidden one is not dismissed.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
