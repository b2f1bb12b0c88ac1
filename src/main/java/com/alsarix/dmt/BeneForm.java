/*
 * Finds the five inputs and the add button inside a given root view and checks them in screen
 * order. It then turns them into request params keyed by the provider's field names. Callers run
 * valid before params, and clear after a successful add.
 */
package com.alsarix.dmt;

import android.view.View;
import android.widget.EditText;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;

import java.util.Map;

/**
 * The add-beneficiary form (layout dmt_bene_form) shared by the providers' screens: bank, account
 * number, IFSC, account holder and mobile, checked before anything is sent.
 */
public class BeneForm {
    public EditText inputBank, inputAcno, inputIfsc, inputAcname, inputMobile;
    public View button;

    public BeneForm(View root) {
        inputBank = root.findViewById(R.id.dmt_bank);
        inputAcno = root.findViewById(R.id.dmt_acno);
        inputIfsc = root.findViewById(R.id.dmt_ifsc);
        inputAcname = root.findViewById(R.id.dmt_acname);
        inputMobile = root.findViewById(R.id.dmt_benemobile);
        button = root.findViewById(R.id.dmt_add);
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty.
     */
    public static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** Marks the first empty or malformed field and says whether all are fine. */
    public boolean valid() {
        if (text(inputBank).isEmpty()) {
            return error(inputBank, R.string.dmt_err_bank);
        }
        if (text(inputAcno).isEmpty()) {
            return error(inputAcno, R.string.err_msg_account_number);
        }
        // IFSC must be exactly 11 characters after trimming; 10 or 12 fail, and the characters
        // themselves are not checked.
        if (text(inputIfsc).length() != 11) {
            return error(inputIfsc, R.string.ifsc_code);
        }
        if (text(inputAcname).isEmpty()) {
            return error(inputAcname, R.string.dmt_err_acname);
        }
        // Mobile is optional: empty passes, otherwise it must be exactly 10 characters, so a
        // 9-digit entry fails.
        if (!text(inputMobile).isEmpty() && text(inputMobile).length() != 10) {
            return error(inputMobile, R.string.err_v_msg_numberp);
        }
        return true;
    }

    /**
     * Always returns false, so valid can return its result directly while focus moves to the
     * failing field.
     */
    public boolean error(EditText editText, int message) {
        editText.setError(editText.getContext().getString(message));
        editText.requestFocus();
        return false;
    }

    /**
     * Starts from the provider's sender params and adds the beneficiary fields. Lower-case IFSC is
     * sent in capitals, and an empty mobile is sent as an empty string.
     */
    public Map<String, String> params(DmtProvider provider, SessionManager session, String sender) {
        Map<String, String> params = provider.params(session, sender);
        params.put(provider.beneBankKey, text(inputBank));
        params.put(provider.beneAcnoKey, text(inputAcno));
        params.put(provider.beneIfscKey, text(inputIfsc).toUpperCase());
        params.put(provider.beneNameKey, text(inputAcname));
        params.put(provider.beneMobileKey, text(inputMobile));
        return params;
    }

    public void clear() {
        inputBank.setText("");
        inputAcno.setText("");
        inputIfsc.setText("");
        inputAcname.setText("");
        inputMobile.setText("");
    }
}
