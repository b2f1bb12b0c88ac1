/*
 * Maps a provider name to the URLs and request keys that the shared money-transfer screens use,
 * and holds the small helpers those screens share for reading replies. byName builds one instance
 * per call. Callers start each request with params, add provider keys such as beneIdKey and
 * amountKey, and read the reply with ok, message, list and balances. balances writes into the
 * SessionManager that balanceText later reads, so after a reply they are called in that order. The
 * static helpers keep no state of their own.
 */
package com.alsarix.dmt;

import com.alsarix.appsession.SessionManager;
import com.alsarix.claremodel.BeneficiariesListBean;
import com.alsarix.claremodel.TransaListBean;
import com.alsarix.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One money-transfer provider: its URLs (AppConfig's group for it) and the request keys it sends.
 * The screens are shared; only this differs between Clare, Eko, SP and iPay. A null URL or key
 * means the provider has no such step or field.
 */
public class DmtProvider {
    public static final String TAG = "DmtProvider";
    /**
     * These are the names byName accepts. It matches them with equals, so case and spelling must
     * be exact.
     */
    public static final String CLARE = "clare", EKO = "eko", SP = "sp", IPAY = "ipay";

    /**
     * Holds the name byName was given, even when it matched none of the four providers.
     */
    public String name;
    /** Key of the sender's mobile number; null where transfers have no registered sender. */
    public String senderKey;
    /**
     * These are the sender steps. Only Eko and SP set them, and for SP the verify URL is the same
     * as the register URL.
     */
    public String lookupUrl, registerUrl, verifyUrl;
    /**
     * These are the keys of the sender registration form. surnameKey and refKey are set only for
     * SP.
     */
    public String nameKey, surnameKey, pincodeKey, otpKey, refKey;
    public String beneListUrl, beneAddUrl, beneDeleteUrl;
    public String beneNameKey, beneMobileKey, beneAcnoKey, beneIfscKey, beneBankKey, beneIdKey;
    /**
     * clientRefKey is set for Eko and SP, and transfererKey and latlongKey only for Clare. The
     * transfer screen adds each one only when it is non-null.
     */
    public String transferUrl, amountKey, modeKey, clientRefKey, transfererKey, latlongKey;
    /**
     * Fixed pairs copied into every transfer request after all other keys, so an entry here
     * overrides a key of the same name. Only iPay adds one.
     */
    public Map<String, String> transferExtras = new HashMap<>();
    /**
     * balanceUrl is set only for Clare and SP. Where it is null, the transfer screen skips its
     * balance request.
     */
    public String historyUrl, balanceUrl;

    /**
     * Returns a new instance on every call. A name that matches none of the four constants, null
     * included, gives an instance whose URLs and keys are all null.
     */
    public static DmtProvider byName(String name) {
        DmtProvider p = new DmtProvider();
        p.name = name;
        // Clare has no senderKey, so params sends no sender for it.
        if (CLARE.equals(name)) {
            p.beneListUrl = AppConfig.GETBEN_URL;
            p.beneAddUrl = AppConfig.ADDBEN_URL;
            p.beneDeleteUrl = AppConfig.DELETE_BEN_URL;
            p.beneNameKey = AppConfig.ACNAME;
            p.beneMobileKey = AppConfig.BENEMOBILE;
            p.beneAcnoKey = AppConfig.ACNO;
            p.beneIfscKey = AppConfig.CL_IFSC;
            p.beneBankKey = AppConfig.INTENT_BANK;
            p.beneIdKey = AppConfig.BID;
            p.transferUrl = AppConfig.INITIATEIMPS_URL;
            p.amountKey = AppConfig.AMT;
            p.modeKey = AppConfig.MODE;
            p.transfererKey = AppConfig.TRANSFERER;
            p.latlongKey = AppConfig.LATLONG;
            p.historyUrl = AppConfig.GET_TRANSACTION_URL;
            p.balanceUrl = AppConfig.BALANCE_URL;
        } else if (EKO.equals(name)) {
            // Eko sends the sender's number under its customer id key and has its own lookup,
            // register and verify paths. It has no balance path.
            p.senderKey = AppConfig.CUST_ID;
            p.lookupUrl = AppConfig.GET_CUSTOMER;
            p.registerUrl = AppConfig.CREATE_CUSTOMER;
            p.verifyUrl = AppConfig.VERIFICATION;
            p.nameKey = AppConfig.NAME;
            p.pincodeKey = AppConfig.PINCODE;
            p.otpKey = AppConfig.OTP;
            p.beneListUrl = AppConfig.GETALLRECEIPENTS;
            p.beneAddUrl = AppConfig.ADDRECEIPENT;
            p.beneDeleteUrl = AppConfig.DELETERECEIPENT;
            p.beneNameKey = AppConfig.RECIPIENT_NAME;
            p.beneMobileKey = AppConfig.RECIPIENT_MOBILE;
            p.beneAcnoKey = AppConfig.ACCOUNTNO;
            p.beneIfscKey = AppConfig.IFSC_CODE;
            p.beneBankKey = AppConfig.INTENT_BANK;
            p.beneIdKey = AppConfig.RECIPIENT_ID;
            p.transferUrl = AppConfig.SENDMONEY;
            p.amountKey = AppConfig.AMOUNT;
            p.modeKey = AppConfig.CHANNEL;
            p.clientRefKey = AppConfig.CLIENT_REF_ID;
            p.historyUrl = AppConfig.GETHISTORY_URL;
        } else if (SP.equals(name)) {
            // SP is the only provider with a surname key and a refKey. Its verify step posts to
            // the same URL as register.
            p.senderKey = AppConfig.NUMBER;
            p.lookupUrl = AppConfig.VALIDATE_URL;
            p.registerUrl = AppConfig.REGISTER_URL;
            p.verifyUrl = AppConfig.REGISTER_URL;
            p.nameKey = AppConfig.FIRSTNAME;
            p.surnameKey = AppConfig.LASTNAME;
            p.pincodeKey = AppConfig.PINCODE;
            p.otpKey = AppConfig.OTC;
            p.refKey = AppConfig.OTCREFCODE;
            p.beneListUrl = AppConfig.GETBENEFICIARIES_URL;
            p.beneAddUrl = AppConfig.ADDBENEFICIARY_URL;
            p.beneDeleteUrl = AppConfig.DELETEBENEFICIARY_URL;
            p.beneNameKey = AppConfig.BENNAME;
            p.beneMobileKey = AppConfig.BENMOBILE;
            p.beneAcnoKey = AppConfig.BENACCOUNTNUMBER;
            p.beneIfscKey = AppConfig.BENIFSC;
            p.beneBankKey = AppConfig.INTENT_BANK;
            p.beneIdKey = AppConfig.BENECODE;
            p.transferUrl = AppConfig.REMIT_URL;
            p.amountKey = AppConfig.AMOUNT;
            p.modeKey = AppConfig.IMPSTYPE;
            p.clientRefKey = AppConfig.TRANSREFID;
            p.historyUrl = AppConfig.GET_TRANS_URL;
            p.balanceUrl = AppConfig.GETBALANCE_URL;
        } else if (IPAY.equals(name)) {
            p.senderKey = AppConfig.IPAY_MOBILE;
            p.beneListUrl = AppConfig.IPAY_REMITTER_DETAILS_URL;
            p.beneAddUrl = AppConfig.IPAY_BENEFICIARY_REGISTER_URL;
            p.beneDeleteUrl = AppConfig.IPAY_BENEFICIARY_REMOVE_URL;
            p.beneNameKey = AppConfig.IPAY_BENIFICIARY_NAME;
            p.beneMobileKey = AppConfig.IPAY_BENIFICIARY_MOBILE;
            p.beneAcnoKey = AppConfig.IPAY_BENIFICIARY_ACCOUNT_NO;
            p.beneIfscKey = AppConfig.IPAY_BENIFICIARY_IFSC;
            p.beneBankKey = AppConfig.IPAY_INTENT_BANK;
            p.beneIdKey = AppConfig.IPAY_BENEFICIARY_ID;
            p.transferUrl = AppConfig.IPAY_RECHARGE_IPAY_URL;
            p.amountKey = AppConfig.AMT;
            p.modeKey = AppConfig.MODE;
            p.transferExtras.put(AppConfig.OP, AppConfig.IPAY_TRANSFER_OP);
            p.historyUrl = AppConfig.IPAY_GET_HISTORY_URL;
        }
        return p;
    }

    /** apiToken, the sender (where the provider has one) and format: the start of every call. */
    public Map<String, String> params(SessionManager session, String sender) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
        if (senderKey != null) {
            params.put(senderKey, sender);
        }
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        return params;
    }

    /** A reply's success: SUCCESS, or TXN for the iPay paths. */
    public static boolean ok(String statuscode) {
        // The comparison is exact and null-safe, so a null or lower-case status counts as failure.
        return "SUCCESS".equals(statuscode) || "TXN".equals(statuscode);
    }

    /** The message of a reply: its status, or the text itself when it is not a JSON reply. */
    public static String message(String body) {
        // optString falls back to the whole body when the reply has no status field. A body that
        // is not a JSON object at all, such as an HTML error page, throws and is returned
        // unchanged.
        try {
            return new JSONObject(body).optString("status", body);
        } catch (Exception e) {
            return body;
        }
    }

    /**
     * Parses the reply's data array into a list of the given type, which must describe a List of
     * the wanted bean. A reply without data, or whose data is not an array, gives an empty
     * ArrayList. A parse failure also gives an empty ArrayList and is logged, so callers get an
     * empty list rather than an exception.
     */
    public static <T> List<T> list(String body, Type type) {
        try {
            JSONArray data = new JSONObject(body).optJSONArray("data");
            if (data != null) {
                return new Gson().fromJson(data.toString(), type);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return new ArrayList<T>();
    }

    /**
     * The anonymous TypeToken subclass keeps the generic element type at run time, so Gson builds
     * BeneficiariesListBean objects rather than generic maps.
     */
    public static List<BeneficiariesListBean> beneficiaries(String body) {
        return list(body, new TypeToken<List<BeneficiariesListBean>>() {
        }.getType());
    }

    /**
     * Same as beneficiaries, but for transfer history rows.
     */
    public static List<TransaListBean> transfers(String body) {
        return list(body, new TypeToken<List<TransaListBean>>() {
        }.getType());
    }

    /** Keeps the balances a reply carries and tells the home screen to show them. */
    public static void balances(SessionManager session, String body) {
        // Each balance is stored only when the reply carries it. A reply with only balance leaves
        // the stored DMR balance as it was.
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.has("balance")) {
                session.setBalance(jsonObject.getString("balance"));
            }
            if (jsonObject.has("dmrbalance")) {
                session.setDMRBalance(jsonObject.getString("dmrbalance"));
            }
            // The listener is a static field that may be unset. When it is, the call is skipped
            // and the stored values still serve balanceText.
            if (AppConfig.BALUPDATELISTENER_CUSTOMTAB != null) {
                AppConfig.BALUPDATELISTENER_CUSTOMTAB.onUpdate(session, null, "1", "2");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** The wallet transfers are paid from: DMR where the user has a separate DMR balance. */
    public static String balanceText(SessionManager session) {
        // The preference must be exactly the string true. Any other value, such as false or TRUE,
        // shows the main balance. If the getter returns null, this line throws.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            // For example, with the preference true and a DMR balance of 250, the text is the DMR
            // prefix, the account-balance label and 250, run together.
            return AppConfig.DMR + AppConfig.ACCOUNT_BAL + session.getDMRBAL();
        }
        return AppConfig.ACCOUNT_BAL + session.getUSER_BALANCE();
    }
}
