/*
 * Wraps one private SharedPreferences file named "session" with typed getters and setters, every
 * write going through a single Editor and applied asynchronously. Each string getter passes a
 * fallback default, so it answers before login or after its key is removed. Two replies are also
 * kept raw and parsed lazily. LOGIN_RESPONSE caches its parse per instance, while
 * SETTINGS_RESPONSE keeps a static Setting shared by all instances and refreshed when the stored
 * text changes. Further helpers read stored JSON for settings, AEPS switches and UPI gateways,
 * rebuild Constant.OP, pad views around display cutouts and show popups.
 */
package com.alsarix.appsession;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alsarix.model.GetOperatorBean;
import com.alsarix.model.NoticeBean;
import com.alsarix.model.Setting;
import com.alsarix.model.login.LoginResponse;
import com.alsarix.popupdialoglib.PopupDialog;
import com.alsarix.popupdialoglib.Styles;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's session, kept in one SharedPreferences file: the user and the switches of the last
 * login reply (setLogin, each value under the reply's key of the same name), the raw login and
 * settings replies (LOGIN_RESPONSE, SETTINGS_RESPONSE), and what other screens and requests store
 * (balance, device and FCM ids, location, cached operators, ...).
 */
public class SessionManager {
    public static final String TAG = "SessionManager";
    /**
     * Every instance, on any context, opens this same file, so a value written through one session
     * object is read by all of them.
     */
    public static final String PREF_NAME = "session";
    /**
     * Keys of the raw replies, kept apart from the per-field keys that setLogin writes.
     */
    public static final String KEY_LOGIN_RESPONSE = "loginresponse";
    public static final String KEY_SETTINGS_RESPONSE = "settingsresponse";
    public static final String KEY_AEPS_SETTINGS = "aepssettings";
    public Context context;
    public SharedPreferences pref;
    /**
     * One editor per instance; each put applies at once, and apply writes to disk in the
     * background without reporting failure.
     */
    public SharedPreferences.Editor editor;
    /**
     * Text of the last parsed login reply, compared with the stored text to decide whether
     * loginResponse must be parsed again.
     */
    public String loginJson;
    /** One parsed settings reply for every session object, refreshed in place when a new reply is stored. */
    public static String settingsJson;
    public LoginResponse loginResponse;
    /**
     * Static, so it outlives activities and is shared by every SessionManager; settingsJson is its
     * cache key.
     */
    public static Setting setting;

    public SessionManager(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public String get(String key, String def) {
        // A missing key gives def; a key holding a non-string value makes getString throw
        // ClassCastException.
        return pref.getString(key, def);
    }

    public void put(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * Stores a login reply field by field, in the order LoginRequest passes them. autologin is
     * "login" when the next start may log in by itself, else "logout".
     */
    public void setLogin(Context context, String autologin, String username, String id, String balance,
            String lastlogin, String lastactivity, String email, String showad, String addunitid,
            String apitoken, String appnotice, String firstname, String lastname, String enablemobile,
            String enablepostpaid, String enabledth, String enabledatacard, String enableelectricity,
            String enablegas, String enablebroadband, String enableinsurance, String enablelandline,
            String enablewaterbill, String outletname, String enablemoneytransferimps,
            String enabledthconnection, String enablebusbooking, String dob, String role, String providername,
            String mn, String amt, String timestamp, String lstatus, String allowaddbalance,
            String allowreversebalance, String allowrequestpayment, String allowupdatepaymentrequests,
            String showbackground, String backgroundimagepath, String enableclareimps, String enableekoimps,
            String separatedmrbalance, String dmrbalance, String iconpath,
            String showcustomermobileinelectricity, String enablemembers, String aadhaarnumber,
            String pancard, String gstin, String isaadharverified, String ispancardverified,
            String isgstinverified, String aadhaarfilepath, String pancardfilepath,
            String validateaadharandpan, String reserved, String totalsuccess, String totalfailed,
            String totalpending, String totalrefund, String downlinemasterdistpackage,
            String downlinedistributorpackage, String downlineretailerpackage, String enabletranservedmr,
            String enableinstantpaydmr, String enablepancardapplication, String enablejiophonebooking,
            String utiusername, String utipassword, String pancardbookingopcode, String pancardbookingamount,
            String jiophonebookingopcode, String jiophonebookingamount, String kycaadhaarnumber,
            String kycpancard, String kycaadhaarfilepath, String kycaadhaarfile2path,
            String kycpancardfilepath, String kycprofilepicturepath, String kycshoppicturepath,
            String enablekyc, String kycstatus, String kycremark, String saletarget, String totalsales,
            String remainingtarget, String allowcreatevendor, String allowcreatedealer,
            String allowcreatemdealer, String allowcreatesdealer, String pgminamt, String pgmaxamt,
            String enablepg, String enableaeps, String enablepgmain, String enablepgdmr,
            String enableaepssettlement, String razorpay_key, String razorpay_key_dmr, String enableupinative,
            String enablescantopay, String enableloan, String enablefastag, String enablecabletv,
            String enableclubsandassociations, String enablecreditcard, String enableeducationfees,
            String enablehealthinsurance, String enablehospital, String enablehousingsociety,
            String enablelifeinsurance, String enablelpggas, String enablemunicipalservices,
            String enablemunicipaltaxes, String enablemutualfund, String enablesubscriptionfees,
            String enablepaytmupiintent) {
        // keys and values must stay parallel, in parameter order, with entry i of one matching
        // entry i of the other. A new field needs an entry at the same place in both arrays. If
        // values is shorter, the loop throws before apply is reached.
        String[] keys = {"autologin", "username", "id", "balance", "lastlogin", "lastactivity", "email",
                "showad", "addunitid", "apitoken", "appnotice", "firstname", "lastname", "enablemobile",
                "enablepostpaid", "enabledth", "enabledatacard", "enableelectricity", "enablegas",
                "enablebroadband", "enableinsurance", "enablelandline", "enablewaterbill", "outletname",
                "enablemoneytransferimps", "enabledthconnection", "enablebusbooking", "dob", "role",
                "providername", "mn", "amt", "timestamp", "lstatus", "allowaddbalance", "allowreversebalance",
                "allowrequestpayment", "allowupdatepaymentrequests", "showbackground", "backgroundimagepath",
                "enableclareimps", "enableekoimps", "separatedmrbalance", "dmrbalance", "iconpath",
                "showcustomermobileinelectricity", "enablemembers", "aadhaarnumber", "pancard", "gstin",
                "isaadharverified", "ispancardverified", "isgstinverified", "aadhaarfilepath",
                "pancardfilepath", "validateaadharandpan", "reserved", "totalsuccess", "totalfailed",
                "totalpending", "totalrefund", "downlinemasterdistpackage", "downlinedistributorpackage",
                "downlineretailerpackage", "enabletranservedmr", "enableinstantpaydmr",
                "enablepancardapplication", "enablejiophonebooking", "utiusername", "utipassword",
                "pancardbookingopcode", "pancardbookingamount", "jiophonebookingopcode",
                "jiophonebookingamount", "kycaadhaarnumber", "kycpancard", "kycaadhaarfilepath",
                "kycaadhaarfile2path", "kycpancardfilepath", "kycprofilepicturepath", "kycshoppicturepath",
                "enablekyc", "kycstatus", "kycremark", "saletarget", "totalsales", "remainingtarget",
                "allowcreatevendor", "allowcreatedealer", "allowcreatemdealer", "allowcreatesdealer",
                "pgminamt", "pgmaxamt", "enablepg", "enableaeps", "enablepgmain", "enablepgdmr",
                "enableaepssettlement", "razorpay_key", "razorpay_key_dmr", "enableupinative",
                "enablescantopay", "enableloan", "enablefastag", "enablecabletv",
                "enableclubsandassociations", "enablecreditcard", "enableeducationfees",
                "enablehealthinsurance", "enablehospital", "enablehousingsociety", "enablelifeinsurance",
                "enablelpggas", "enablemunicipalservices", "enablemunicipaltaxes", "enablemutualfund",
                "enablesubscriptionfees", "enablepaytmupiintent"};
        String[] values = {autologin, username, id, balance, lastlogin, lastactivity, email, showad,
                addunitid, apitoken, appnotice, firstname, lastname, enablemobile, enablepostpaid, enabledth,
                enabledatacard, enableelectricity, enablegas, enablebroadband, enableinsurance,
                enablelandline, enablewaterbill, outletname, enablemoneytransferimps, enabledthconnection,
                enablebusbooking, dob, role, providername, mn, amt, timestamp, lstatus, allowaddbalance,
                allowreversebalance, allowrequestpayment, allowupdatepaymentrequests, showbackground,
                backgroundimagepath, enableclareimps, enableekoimps, separatedmrbalance, dmrbalance, iconpath,
                showcustomermobileinelectricity, enablemembers, aadhaarnumber, pancard, gstin,
                isaadharverified, ispancardverified, isgstinverified, aadhaarfilepath, pancardfilepath,
                validateaadharandpan, reserved, totalsuccess, totalfailed, totalpending, totalrefund,
                downlinemasterdistpackage, downlinedistributorpackage, downlineretailerpackage,
                enabletranservedmr, enableinstantpaydmr, enablepancardapplication, enablejiophonebooking,
                utiusername, utipassword, pancardbookingopcode, pancardbookingamount, jiophonebookingopcode,
                jiophonebookingamount, kycaadhaarnumber, kycpancard, kycaadhaarfilepath, kycaadhaarfile2path,
                kycpancardfilepath, kycprofilepicturepath, kycshoppicturepath, enablekyc, kycstatus,
                kycremark, saletarget, totalsales, remainingtarget, allowcreatevendor, allowcreatedealer,
                allowcreatemdealer, allowcreatesdealer, pgminamt, pgmaxamt, enablepg, enableaeps,
                enablepgmain, enablepgdmr, enableaepssettlement, razorpay_key, razorpay_key_dmr,
                enableupinative, enablescantopay, enableloan, enablefastag, enablecabletv,
                enableclubsandassociations, enablecreditcard, enableeducationfees, enablehealthinsurance,
                enablehospital, enablehousingsociety, enablelifeinsurance, enablelpggas,
                enablemunicipalservices, enablemunicipaltaxes, enablemutualfund, enablesubscriptionfees,
                enablepaytmupiintent};
        for (int i = 0; i < keys.length; i++) {
            // A null value removes its key, so the matching getter falls back to its default.
            editor.putString(keys[i], values[i]);
        }
        // One apply writes the whole reply together instead of one write per field.
        editor.apply();
    }

    /** The raw login reply, read back by LOGIN_RESPONSE(). */
    public void setLogin(String response) { put(KEY_LOGIN_RESPONSE, response); }

    /** The raw settings reply (/getsettings), read back by SETTINGS_RESPONSE() and the settings getters below. */
    public void setSettings(String response) { put(KEY_SETTINGS_RESPONSE, response); SETTINGS_RESPONSE(); }

    /**
     * The stored login reply, parsed once per reply: the same object comes back until another
     * reply is stored, so a flag set on it holds for this session object.
     */
    public LoginResponse LOGIN_RESPONSE() {
        // The full stored text is compared, so a reply stored through another instance is picked
        // up on the next call here.
        String json = get(KEY_LOGIN_RESPONSE, "{}");
        if (loginResponse == null || !json.equals(loginJson)) {
            loginJson = json;
            loginResponse = LoginResponse.fromJson(json);
        }
        return loginResponse;
    }

    /**
     * The stored settings reply, parsed once per reply into the same object, so a screen that read
     * it earlier (PinEnableDisActivity) sees the reply SettingsRequest stores later.
     */
    public Setting SETTINGS_RESPONSE() {
        String json = get(KEY_SETTINGS_RESPONSE, "{}");
        // settingsJson and setting are static, so text already parsed by one instance is not
        // parsed again by another.
        if (setting == null || !json.equals(settingsJson)) {
            settingsJson = json;
            // The first call creates the shared Setting; later calls hand the new text to read on
            // the existing object, and the static field takes whatever read returns.
            setting = setting == null ? Setting.fromJson(json) : setting.read(json);
        }
        return setting;
    }

    public JSONObject stored(String key) {
        try {
            // Missing or malformed text gives an empty object, so callers fall back to their own
            // defaults instead of failing.
            return new JSONObject(get(key, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** A value of the stored settings reply; a JSON array or object comes back as its JSON text. */
    public String setting(String key, String def) {
        JSONObject j = stored(KEY_SETTINGS_RESPONSE);
        // isNull is true both for an absent key and a JSON null, and both give def; other values
        // come back as text, so a boolean true reads as "true".
        return j.isNull(key) ? def : j.optString(key, def);
    }

    /** Logout keeps the user but drops the token: ("logout", "00", "00"). */
    public void setApiToken(String autologin, String apitoken, String apitoken2) {
        // All three values are written in one apply.
        editor.putString("autologin", autologin).putString("apitoken", apitoken).putString("apitoken2", apitoken2).apply();
    }

    /** The login reply's notices, shown as one line in the screens' marquee. */
    public void setNotices(List<NoticeBean> notices) {
        StringBuilder text = new StringBuilder();
        for (NoticeBean notice : notices) {
            // Messages are joined with " | ": notices "A" and "B" give "A | B", and an empty list
            // stores empty text.
            text.append(text.length() > 0 ? " | " : "").append(notice.getMessage());
        }
        // Shares the appnotice key that setLogin also writes; whichever write comes later wins.
        put("appnotice", text.toString());
    }

    /**
     * Login-reply values with defaults for when setLogin has not run or a key was removed:
     * switches default to "false", money to "0.00", counts to "0" and names to empty text.
     */
    public String getUSER_LOGIN() { return get("autologin", "logout"); }
    public String getUSER_NAME() { return get("username", ""); }
    public String getID() { return get("id", ""); }
    public String getUSER_API_TOKEN() { return get("apitoken", ""); }
    public String getUSER_APP_NOTICE() { return get("appnotice", ""); }
    public String getUSER_FIRST() { return get("firstname", ""); }
    public String getUSER_LAST() { return get("lastname", ""); }
    public String getUSER_EMAIL() { return get("email", ""); }
    public String getUSER_OUTLETNAME() { return get("outletname", ""); }
    public String getUSER_ROLE() { return get("role", ""); }
    public String getUSER_DBO() { return get("dob", ""); }
    public String getUSER_BALANCE() { return get("balance", "0.00"); }
    public String getDMRBAL() { return get("dmrbalance", "0.00"); }
    /**
     * The default here is the four-letter text "null", not a Java null.
     */
    public String getUSER_Time() { return get("timestamp", "null"); }
    public String getPrefATotalSuccess() { return get("totalsuccess", "0"); }
    public String getPrefATotalPending() { return get("totalpending", "0"); }
    public String getPrefATotalRefund() { return get("totalrefund", "0"); }
    public String getPrefATotalFailed() { return get("totalfailed", "0"); }
    public String getPrefSaletarget() { return get("saletarget", "0.00"); }
    public String getPrefTotalsales() { return get("totalsales", "0.00"); }
    public String getPrefRemainingtarget() { return get("remainingtarget", "0.00"); }
    public String getEnablePrepaid() { return get("enablemobile", "false"); }
    public String getEnableDth() { return get("enabledth", "false"); }
    public String getEnableDatacard() { return get("enabledatacard", "false"); }
    public String getEnablePostpaid() { return get("enablepostpaid", "false"); }
    public String getEnableElectricity() { return get("enableelectricity", "false"); }
    public String getEnableGas() { return get("enablegas", "false"); }
    public String getEnableWaterbill() { return get("enablewaterbill", "false"); }
    public String getEnableLandline() { return get("enablelandline", "false"); }
    public String getEnableInsurence() { return get("enableinsurance", "false"); }
    public String getEnableBroadband() { return get("enablebroadband", "false"); }
    public String getEnableDthconnection() { return get("enabledthconnection", "false"); }
    public String getEnableJioBooking() { return get("enablejiophonebooking", "false"); }
    public String getEnablePanCard() { return get("enablepancardapplication", "false"); }
    public String getEnablePanCard_UTIU() { return get("utiusername", ""); }
    public String getEnablePanCard_UTIP() { return get("utipassword", ""); }
    public String getEnablePanCardAmt() { return get("pancardbookingamount", "0"); }
    public String getEnableImps() { return get("enablemoneytransferimps", "false"); }
    public String getEnableImps_EKO() { return get("enableekoimps", "false"); }
    public String getEnableImps_Two() { return get("enableclareimps", "false"); }
    public String getEnableIPay() { return get("enableinstantpaydmr", "false"); }
    public String getEnableaeps() { return get("enableaeps", "false"); }
    public String getEnableaepssettlement() { return get("enableaepssettlement", "false"); }
    public String enableloan() { return get("enableloan", "false"); }
    public String enablefastag() { return get("enablefastag", "false"); }
    public String enablecabletv() { return get("enablecabletv", "false"); }
    public String enableclubsandassociations() { return get("enableclubsandassociations", "false"); }
    public String enablecreditcard() { return get("enablecreditcard", "false"); }
    public String enableeducationfees() { return get("enableeducationfees", "false"); }
    public String enablehealthinsurance() { return get("enablehealthinsurance", "false"); }
    public String enablehospital() { return get("enablehospital", "false"); }
    public String enablehousingsociety() { return get("enablehousingsociety", "false"); }
    public String enablelifeinsurance() { return get("enablelifeinsurance", "false"); }
    public String enablelpggas() { return get("enablelpggas", "false"); }
    public String enablemunicipalservices() { return get("enablemunicipalservices", "false"); }
    public String enablemunicipaltaxes() { return get("enablemunicipaltaxes", "false"); }
    public String enablemutualfund() { return get("enablemutualfund", "false"); }
    public String enablesubscriptionfees() { return get("enablesubscriptionfees", "false"); }
    public String enableupinative() { return get("enableupinative", "false"); }
    public String getAllowAdd() { return get("allowaddbalance", "false"); }
    public String getAllowReverse() { return get("allowreversebalance", "false"); }
    public String getAllowPaymentRequest() { return get("allowrequestpayment", "false"); }
    public String getAllowUserPaymentrequestlist() { return get("allowupdatepaymentrequests", "false"); }
    public String getPrefAllowCreateVendor() { return get("allowcreatevendor", "false"); }
    public String getPrefAllowCreateDealer() { return get("allowcreatedealer", "false"); }
    public String getPrefAllowCreateMDealer() { return get("allowcreatemdealer", "false"); }
    public String getPrefAllowCreateSDealer() { return get("allowcreatesdealer", "false"); }
    public String getPrefDownlineMasterdistpackage() { return get("downlinemasterdistpackage", ""); }
    public String getPrefDownlineDistributorpackage() { return get("downlinedistributorpackage", ""); }
    public String getPrefDownlineRetailerpackage() { return get("downlineretailerpackage", ""); }
    public String getPrefEnableSeparatedmrbalance() { return get("separatedmrbalance", "false"); }
    public String getPrefenablepgmain() { return get("enablepgmain", "false"); }
    public String getPrefenablepgdmr() { return get("enablepgdmr", "false"); }
    public String getPrefPgminamt() { return get("pgminamt", "0"); }
    public String getPrefPgmaxamt() { return get("pgmaxamt", "0"); }
    public String getPrefAadhaarNumber() { return get("aadhaarnumber", ""); }
    public String getPrefPanCard() { return get("pancard", ""); }
    public String getKycStatus() { return get("kycstatus", ""); }
    public String getKycRemark() { return get("kycremark", ""); }
    public String getKycAadhaarfilepathfront() { return get("kycaadhaarfilepath", ""); }
    public String getKycAadhaarfilepathback() { return get("kycaadhaarfile2path", ""); }
    public String getKycPancardfilepath() { return get("kycpancardfilepath", ""); }
    public String getKycProfilepicturepath() { return get("kycprofilepicturepath", ""); }
    public String getKycShoppicturepath() { return get("kycshoppicturepath", ""); }

    /**
     * Values written by other screens one key at a time, outside setLogin; each setter applies at
     * once.
     */
    public String getDeviceID() { return get("deviceid", "0"); }
    public void setDeviceID(String value) { put("deviceid", value); }
    public String getRegID() { return get("regid", ""); }
    public void setRegID(String value) { put("regid", value); }
    public String getMainwalletname() { return get("mainwalletname", ""); }
    public void setMainwalletname(String value) { put("mainwalletname", value); }
    /**
     * The payment mode is "wallet" until another choice is stored.
     */
    public String defaultpaymentmode() { return get("defaultpaymentmode", "wallet"); }
    public void setdefaultpaymentmode(String value) { put("defaultpaymentmode", value); }
    public String RechargeType() { return get("rechargetype", ""); }
    public void setRechargeType(String value) { put("rechargetype", value); }
    public String getOP() { return get("op", ""); }
    public void setOP(String value) { put("op", value); }
    public String getPrefEnableOffers() { return get("enableoffers", "false"); }
    public void setPrefEnableOffers(String value) { put("enableoffers", value); }
    public String getPrefTitle() { return get("offerstitle", ""); }
    public void setPrefTitle(String value) { put("offerstitle", value); }
    public String getPrefContent() { return get("offerscontent", ""); }
    public void setPrefContent(String value) { put("offerscontent", value); }
    /**
     * Coordinates are kept as text and default to "0.0".
     */
    public String getLatitude() { return get("latitude", "0.0"); }
    public void setLatitude(String value) { put("latitude", value); }
    public String getLongitude() { return get("longitude", "0.0"); }
    public void setLongitude(String value) { put("longitude", value); }
    public String getPrefIPayCustomer() { return get("ipaycustomer", ""); }
    public void setPrefIPayCustomer(String value) { put("ipaycustomer", value); }
    public String getPref_IPAY_FIRSTNAME() { return get("ipayfirstname", ""); }
    public void setPref_IPAY_FIRSTNAME(String value) { put("ipayfirstname", value); }
    public String getPref_IPAY_LASTNAME() { return get("ipaylastname", ""); }
    public void setPref_IPAY_LASTNAME(String value) { put("ipaylastname", value); }
    public String getPref_IPAY_PINCODE() { return get("ipaypincode", ""); }
    public void setPref_IPAY_PINCODE(String value) { put("ipaypincode", value); }
    public String getPref_IPAY_IS_VERIFIED() { return get("ipayisverified", ""); }
    public void setPref_IPAY_IS_VERIFIED(String value) { put("ipayisverified", value); }
    public String getReferraltitle() { return get("referraltitle", ""); }
    public void setReferraltitle(String value) { put("referraltitle", value); }
    /**
     * Defaults to "[]", so ReferActivity can still parse the steps as an empty JSON array.
     */
    public String getReferralSteps() { return get("referralsteps", "[]"); }
    public void setReferralSteps(String value) { put("referralsteps", value); }
    public String getReferralNotes() { return get("referralnotes", ""); }
    public void setReferralNotes(String value) { put("referralnotes", value); }
    public String getReferralcode() { return get("referralcode", ""); }
    public void setReferralcode(String value) { put("referralcode", value); }
    public String getReferralmessage() { return get("referralmessage", ""); }
    public void setReferralmessage(String value) { put("referralmessage", value); }

    /**
     * Read from the raw settings reply through setting(), which parses the stored JSON again on
     * every call rather than using the cached Setting.
     */
    public String getPrefSettingsCheckgst() { return setting("checkgst", "false"); }
    public String getPrefSettingsClareName() { return setting("clarename", ""); }
    public String getPrefSettingsEkoName() { return setting("ekoname", ""); }
    public String getPrefSettingsIPayName() { return setting("ipayname", ""); }
    public String getPrefSettingsSpaisaName() { return setting("spaisaname", ""); }
    public String getPrefSettingsSupportcontact() { return setting("supportcontact", ""); }
    public String getPrefSettingsWhatsappNo() { return setting("whatsappno", ""); }
    public String getSplashImage() { return setting("splashimage", ""); }
    public String getSplashImageEnable() { return setting("splashimageenable", "false"); }
    public String getOffersTokenAdis() { return setting("offerstokenadis", ""); }
    public String getOffersUsernameAdis() { return setting("offersusernameadis", ""); }
    /**
     * Tariff lists default to "[]", and an array in the reply comes back as its JSON text.
     */
    public String getTariffsMOBILE_OP() { return setting("tariffsmobile_op", "[]"); }
    public String getTariffsDTH_OP() { return setting("tariffsdth_op", "[]"); }
    public String getTariffsMPLAN_ZONE() { return setting("tariffsmplan_zone", "[]"); }

    public void setBalance(String balance) { put("balance", balance); }
    public void setDMRBalance(String dmrbalance) { put("dmrbalance", dmrbalance); }
    public void setpgorderid(String pgorderid) { put("pgorderid", pgorderid); }
    /**
     * Both settlement values are written in one apply; only settlementbal has a getter here.
     */
    public void setSettlementBal(String settlementbal, String settlementbalstr) { editor.putString("settlementbal", settlementbal).putString("settlementbalstr", settlementbalstr).apply(); }
    public String getSettlementBal() { return get("settlementbal", "0.00"); }
    /**
     * Stored as real booleans under "is…" keys, apart from the "enableupinative" text that
     * setLogin writes.
     */
    public void setEnableupinative(boolean enable) { editor.putBoolean("isenableupinative", enable).apply(); }
    public boolean isEnableupinative() { return pref.getBoolean("isenableupinative", false); }
    public void setEnablepg(boolean enable) { editor.putBoolean("isenablepg", enable).apply(); }
    public boolean isEnablepg() { return pref.getBoolean("isenablepg", false); }

    /**
     * Unlike the settings getters above, this asks the cached Setting object.
     */
    public boolean enablepin() { return SETTINGS_RESPONSE().isEnablepin(); }

    /** The AEPS settings reply (/getsettingsaepsxlite), read by the AEPS switches below when the AEPS tile opens. */
    public void setAepsSettings(String response) { put(KEY_AEPS_SETTINGS, response); }
    /**
     * optBoolean gives false when the key is missing or the stored reply is unreadable, and it
     * also accepts the text "true", so AEPS options stay off until a reply enables them.
     */
    public boolean enablepaysprintaepsekyc() { return stored(KEY_AEPS_SETTINGS).optBoolean("enablepaysprintaepsekyc"); }
    public boolean enableipayaepsekycotp() { return stored(KEY_AEPS_SETTINGS).optBoolean("enableipayaepsekycotp"); }
    public boolean enablefingpayaepsekycotp() { return stored(KEY_AEPS_SETTINGS).optBoolean("enablefingpayaepsekycotp"); }
    /**
     * The charge defaults to "0" when the reply does not carry it.
     */
    public String aeps2facharge() { return stored(KEY_AEPS_SETTINGS).optString("aeps2facharge", "0"); }

    /** Whether the login reply's "upinativeapi" (a JSON array or a comma-separated list) names this UPI gateway. */
    public boolean upinativeapi(String name) {
        JSONObject j = stored(KEY_LOGIN_RESPONSE);
        // optJSONArray returns null when the value is absent or not an array, which sends it to
        // the text branch.
        JSONArray list = j.optJSONArray("upinativeapi");
        if (list == null) {
            list = new JSONArray();
            // A text value is split on commas and each part trimmed: "gw1, gw2" becomes ["gw1",
            // "gw2"].
            for (String item : j.optString("upinativeapi").split(",")) {
                list.put(item.trim());
            }
        }
        for (int i = 0; i < list.length(); i++) {
            // Names match ignoring case, so "GW2" finds "gw2".
            if (list.optString(i).equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** Fills Constant.OP from the operator list (/operators, a JSON array) cached by setOP. */
    public void StaticLoadOP(String response) {
        try {
            // The response must be a JSON array of objects; any other shape throws and leaves the
            // previous Constant.OP in place.
            JSONArray array = new JSONArray(response);
            List<GetOperatorBean> list = new ArrayList<GetOperatorBean>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                GetOperatorBean bean = new GetOperatorBean();
                bean.setProvidercode(o.optString("providercode"));
                bean.setProvidername(o.optString("providername"));
                bean.setProvidericon(o.optString("providericon"));
                bean.setProvidertype(o.optString("providertype"));
                bean.setIsenabled(o.optString("isenabled"));
                bean.setMnlabel(o.optString("mnlabel"));
                bean.setMndatatype(o.optString("mndatatype"));
                bean.setAmtlabel(o.optString("amtlabel"));
                // Missing numbers fall back to fixed limits: a number length from 1 to 10 and
                // amounts from 1 to 100000.
                bean.setMnlengthmin(o.optInt("mnlengthmin", 1));
                bean.setMnlengthmax(o.optInt("mnlengthmax", 10));
                bean.setMinamt(o.optInt("minamt", 1));
                bean.setMaxamt(o.optInt("maxamt", 100000));
                // The extra fields stay hidden ("false") when the reply omits showfield1 or
                // showfield2.
                bean.setShowfield1(o.optString("showfield1", "false"));
                bean.setField1type(o.optString("field1type"));
                bean.setField1label(o.optString("field1label"));
                bean.setShowfield2(o.optString("showfield2", "false"));
                bean.setField2type(o.optString("field2type"));
                bean.setField2label(o.optString("field2label"));
                list.add(bean);
            }
            // Assigned only after every entry has parsed, so readers never see a half-filled list.
            Constant.OP = list;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Pads the view by the parts of the display cutout that the system bars do not already cover. */
    public void ApplyDisplayCutouts(Window window, View view) {
        try {
            ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    // Cutout insets minus system-bar insets, clamped at zero on each side: a top
                    // cutout of 80 px under a 63 px status bar pads 17 px, and a cutout the bars
                    // fully cover pads 0.
                    Insets cutout = Insets.max(Insets.subtract(insets.getInsets(WindowInsetsCompat.Type.displayCutout()),
                            insets.getInsets(WindowInsetsCompat.Type.systemBars())), Insets.NONE);
                    // This replaces the view's own padding on all four sides.
                    v.setPadding(cutout.left, cutout.top, cutout.right, cutout.bottom);
                    // The insets go on to the view's default handling, so its children still
                    // receive them.
                    return ViewCompat.onApplyWindowInsets(v, insets);
                }
            });
            // Asks for an insets pass now, so the padding applies even when the view is already
            // attached.
            ViewCompat.requestApplyInsets(view);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** A progress popup the caller dismisses when its request answers. */
    public PopupDialog PROGRESS_LOTTIE_ANIMATION(Context context, Styles style, int animation, boolean cancelable) {
        // The caller keeps the returned popup to dismiss it; only the style and cancelable are
        // applied here.
        return PopupDialog.getInstance(context).setStyle(style).setCancelable(cancelable).showDialog(null);
    }

    /** A popup with a heading, a message and one dismiss button. */
    public void SHOW_ALERT(Context context, Styles style, String heading, String message) {
        try {
            // Showing a dialog on a finishing activity can fail for want of a window, so the alert
            // is dropped then.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            PopupDialog.getInstance(context).setStyle(style).setHeading(heading).setDescription(message).showDialog(null);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
