/*
 * Takes a sender through four panels: mobile entry, registration, OTP verification and a main
 * panel with beneficiaries, an add form and transfer history. Each step calls send with the
 * subclass provider's URLs and keys and branches on the status string: ok moves on, RNF opens
 * registration, OTP opens verification, and anything else warns. SENDER keeps the checked mobile
 * for every later call, and REF carries the provider's reference from the OTP reply to verify.
 * SHOWING records the main-panel view last asked for, so a late reply cannot redraw over a newer
 * choice. Subclasses supply provider and title.
 */
package com.alsarix.dmt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.clareadapter.ListTransAdapter;
import com.alsarix.claremodel.BeneficiariesListBean;
import com.alsarix.claremodel.TransaListBean;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The money-transfer screen shared by the providers with a registered sender: the sender's mobile
 * is looked up; an unknown sender registers and is verified by OTP; then the sender's
 * beneficiaries are listed (delete, transfer), added, and the transfers listed. The provider
 * (URLs and keys) is the subclass's.
 */
public abstract class DmtMoneyActivity extends DmtActivity implements View.OnClickListener, DeleteListener {
    public static final String TAG = "DmtMoneyActivity";

    public DmtProvider provider;
    /**
     * SHOWING is one of "", "BENE", "ADD" or "TRANS". Reply handlers compare against it so that
     * only the latest requested view is drawn.
     */
    public String SENDER = "", REF = "", SHOWING = "";
    public EditText inputMobile, inputName, inputSurname, inputPincode, inputOtp;
    public View senderPanel, registerPanel, otpPanel, mainPanel, addPanel;
    public TextView balance, senderInfo, empty;
    public StickyListHeadersListView list;
    public BeneForm beneForm;
    /**
     * The same object is handed to each new BeneAdapter and is cleared and refilled in place.
     */
    public List<BeneficiariesListBean> BENE_LIST = new ArrayList<>();
    public List<TransaListBean> TRANS_LIST = new ArrayList<>();

    /**
     * Read once in onCreate, after open; its keys and URLs drive every request this screen sends.
     */
    public abstract DmtProvider provider();

    public abstract String title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        // open must come first, because it sets the layout, CONTEXT and the progress dialog that
        // the lookups below and every send rely on.
        open(R.layout.activity_dmt_money, title());
        provider = provider();
        try {
            balance = findViewById(R.id.dmt_balance);
            senderPanel = findViewById(R.id.dmt_sender_panel);
            registerPanel = findViewById(R.id.dmt_register_panel);
            otpPanel = findViewById(R.id.dmt_otp_panel);
            mainPanel = findViewById(R.id.dmt_main_panel);
            addPanel = findViewById(R.id.dmt_add_panel);
            inputMobile = findViewById(R.id.dmt_mobile);
            inputName = findViewById(R.id.dmt_name);
            inputSurname = findViewById(R.id.dmt_surname);
            inputPincode = findViewById(R.id.dmt_pincode);
            inputOtp = findViewById(R.id.dmt_otp);
            senderInfo = findViewById(R.id.dmt_sender_info);
            empty = findViewById(R.id.dmt_empty);
            list = findViewById(R.id.dmt_list);
            beneForm = new BeneForm(addPanel);
            // All eight buttons share this activity as listener, and onClick tells them apart by
            // id.
            for (int id : new int[]{R.id.dmt_check, R.id.dmt_register, R.id.dmt_verify, R.id.dmt_change,
                    R.id.dmt_show_bene, R.id.dmt_show_add, R.id.dmt_show_trans, R.id.dmt_add}) {
                findViewById(id).setOnClickListener(this);
            }
            balance.setText(DmtProvider.balanceText(session));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is refreshed each time the screen comes back. The history is reloaded only
        // when it was the view on show.
        balance.setText(DmtProvider.balanceText(session));
        if (SHOWING.equals("TRANS")) {
            loadTransactions();
        }
    }

    /** Shows one of the sender, registration, OTP and main panels. */
    public void panel(View shown) {
        // The add panel is not in this set; showList and the add button toggle it inside the main
        // panel.
        for (View v : new View[]{senderPanel, registerPanel, otpPanel, mainPanel}) {
            v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.dmt_check) {
                String mobile = BeneForm.text(inputMobile);
                // Only the length is checked: 10 characters passes, and any other count marks the
                // field and stops before a call.
                if (mobile.length() != 10) {
                    inputMobile.setError(getString(R.string.err_v_msg_numberp));
                    inputMobile.requestFocus();
                    return;
                }
                SENDER = mobile;
                lookup();
            } else if (id == R.id.dmt_register) {
                register();
            } else if (id == R.id.dmt_verify) {
                verify();
            } else if (id == R.id.dmt_change) {
                changeSender();
            } else if (id == R.id.dmt_show_bene) {
                loadBeneficiaries();
            } else if (id == R.id.dmt_show_add) {
                // Marking ADD first means a beneficiary or history reply still in flight will not
                // replace the form.
                SHOWING = "ADD";
                addPanel.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
            } else if (id == R.id.dmt_show_trans) {
                loadTransactions();
            } else if (id == R.id.dmt_add) {
                addBeneficiary();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void changeSender() {
        // Clearing SHOWING stops any reply still out from redrawing the list, and onResume will
        // not reload history.
        SENDER = "";
        SHOWING = "";
        inputMobile.setText("");
        panel(senderPanel);
    }

    /** Asks for the sender: a known sender opens the main panel, an unknown one registers, an
     * unverified one (OTP) verifies. */
    public void lookup() {
        send(provider.lookupUrl, provider.params(session, SENDER), new RequestListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onStatus(String status, String body) {
                if (DmtProvider.ok(status)) {
                    sender(body);
                } else if (status.equals("RNF")) {
                    // RNF means no such sender. The fields are cleared so values from an earlier
                    // attempt do not carry over.
                    inputName.setText("");
                    inputSurname.setText("");
                    inputPincode.setText("");
                    panel(registerPanel);
                } else if (status.equals("OTP")) {
                    otp(body);
                } else {
                    warning(body);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void sender(String body) {
        String name = "";
        try {
            JSONObject jsonObject = new JSONObject(body);
            // Missing fields read as empty strings and trim drops the joining space, so a reply
            // with only a surname shows just that word.
            name = (jsonObject.optString("name") + " " + jsonObject.optString("surname")).trim();
            if (jsonObject.has("limit")) {
                name = name + "\n" + AppConfig.AVAILLIMIT + jsonObject.optString("limit");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        showSender(name);
    }

    /** Opens the main panel for SENDER and lists the sender's beneficiaries. */
    @SuppressLint("SetTextI18n")
    public void showSender(String name) {
        senderInfo.setText(AppConfig.PLUS_NINEONE + SENDER + "\n" + name);
        panel(mainPanel);
        loadBeneficiaries();
    }

    public void otp(String body) {
        try {
            // REF stays empty for a provider without a reference key, or when the body is not
            // JSON.
            REF = provider.refKey == null ? "" : new JSONObject(body).optString(provider.refKey);
        } catch (Exception e) {
            REF = "";
        }
        inputOtp.setText("");
        panel(otpPanel);
    }

    public void register() {
        String name = BeneForm.text(inputName), surname = BeneForm.text(inputSurname), pincode = BeneForm.text(inputPincode);
        if (name.isEmpty()) {
            inputName.setError(getString(R.string.err_msg_remitter_name));
            inputName.requestFocus();
            return;
        }
        if (surname.isEmpty()) {
            inputSurname.setError(getString(R.string.err_msg_remitter_surname));
            inputSurname.requestFocus();
            return;
        }
        // Pincode must be exactly 6 characters; name and surname need only be non-empty.
        if (pincode.length() != 6) {
            inputPincode.setError(getString(R.string.err_msg_pincode));
            inputPincode.requestFocus();
            return;
        }
        Map<String, String> params = provider.params(session, SENDER);
        // A provider with a surname key gets the two parts separately; otherwise they are joined
        // by a space under the name key.
        if (provider.surnameKey != null) {
            params.put(provider.nameKey, name);
            params.put(provider.surnameKey, surname);
        } else {
            params.put(provider.nameKey, name + " " + surname);
        }
        params.put(provider.pincodeKey, pincode);
        send(provider.registerUrl, params, new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                // Registration moves on only to the OTP panel; any other status, the ok one
                // included, is shown as a warning.
                if (status.equals("OTP")) {
                    otp(body);
                } else {
                    warning(body);
                }
            }
        });
    }

    public void verify() {
        String otp = BeneForm.text(inputOtp);
        if (otp.isEmpty()) {
            inputOtp.setError(getString(R.string.err_msg_otp));
            inputOtp.requestFocus();
            return;
        }
        Map<String, String> params = provider.params(session, SENDER);
        params.put(provider.otpKey, otp);
        // REF is sent only when the provider defines a reference key, matching what otp stored.
        if (provider.refKey != null) {
            params.put(provider.refKey, REF);
        }
        send(provider.verifyUrl, params, new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                if (DmtProvider.ok(status)) {
                    success(getString(R.string.success), body);
                    // A fresh lookup then picks the next panel from the server's answer.
                    lookup();
                } else {
                    warning(body);
                }
            }
        });
    }

    /**
     * Hides the add form and shows either the list or the empty note: 0 rows shows the note, and 3
     * rows shows the list.
     */
    public void showList(int size) {
        addPanel.setVisibility(View.GONE);
        list.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        empty.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
    }

    public void loadBeneficiaries() {
        SHOWING = "BENE";
        send(provider.beneListUrl, provider.params(session, SENDER), new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                // The list is refilled whatever is showing, but the adapter is set only if BENE is
                // still the latest request.
                if (DmtProvider.ok(status)) {
                    BENE_LIST.clear();
                    BENE_LIST.addAll(DmtProvider.beneficiaries(body));
                    if (SHOWING.equals("BENE")) {
                        // A new adapter each time; it shares BENE_LIST and reports deletes back to
                        // this activity.
                        list.setAdapter(new BeneAdapter(CONTEXT, BENE_LIST, provider, SENDER, DmtMoneyActivity.this));
                        showList(BENE_LIST.size());
                    }
                } else {
                    warning(body);
                }
            }
        });
    }

    @Override
    public void onDelete(String id, String status, String message) {
        // Any successful delete reloads the list from the server; the id, status and message are
        // not used.
        loadBeneficiaries();
    }

    public void addBeneficiary() {
        if (!beneForm.valid()) {
            return;
        }
        send(provider.beneAddUrl, beneForm.params(provider, session, SENDER), new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                if (DmtProvider.ok(status)) {
                    // The form is cleared and the list reloaded only on success, so a rejected
                    // entry stays in the form for editing.
                    beneForm.clear();
                    success(getString(R.string.success), body);
                    loadBeneficiaries();
                } else {
                    warning(body);
                }
            }
        });
    }

    public void loadTransactions() {
        SHOWING = "TRANS";
        send(provider.historyUrl, provider.params(session, SENDER), new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                if (DmtProvider.ok(status)) {
                    // History is drawn only if it is still the latest request; a reply that
                    // arrives after a switch is dropped.
                    if (SHOWING.equals("TRANS")) {
                        showList(showTransactions(body));
                    }
                } else {
                    warning(body);
                }
            }
        });
    }

    /** Puts the transfers of a history reply in the list and gives their number. */
    public int showTransactions(String body) {
        // The list is refilled in place before a new adapter is built, and the returned size
        // drives showList.
        TRANS_LIST.clear();
        TRANS_LIST.addAll(DmtProvider.transfers(body));
        list.setAdapter(new ListTransAdapter(CONTEXT, TRANS_LIST));
        return TRANS_LIST.size();
    }
}
