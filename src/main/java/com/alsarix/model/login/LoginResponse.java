/*
 * Parses the login reply into flags, address strings and a nested KYC tree. fromJson fills the top
 * level, then hands the "kyc" object to Kyc.fromJson, which builds each detail through
 * KycItem.fromJson. The top-level flags use optBoolean. Strings and nested values go through the
 * static helpers value, text, flag and number, which also accept the key in lower case and turn
 * JSON null into "". A parse failure is printed and the object filled so far is still returned.
 */
package com.alsarix.model.login;

import org.json.JSONObject;

/**
 * The stored login reply (the JSON LoginRequest gets from /login, /loginOTP and /verifytoken),
 * read by key: each flag is the reply's key of the same name ("true"/"false" or a JSON boolean),
 * the kyc object carries the KYC form's fields.
 */
public class LoginResponse {
    public static final String TAG = "LoginResponse";

    /**
     * All flags start as false, so a feature the reply does not mention stays off. The one setter,
     * setIspaysprintkycapproved, is the only method that changes a flag after parsing.
     */
    public boolean enableaeps, ispaysprintkycapproved, enableaadhaarpay, enablepaysprintaepsekyc, enableaeps2fapaysprint, enableap2fapaysprint, enablepaysprintaepsdaily2fa, enablepaysprintaepstxn2fa, enablepaysprintaepsekycotp, enableclareinfotechaepsekycotp, enableyesbankaepsekycotp, enableekoaepsekycotp, enableipayaepsekyc, enablefingpayaepsekyc, enableclareinfotechaepsekyc, enableyesbankaepsekyc, enableekoaepsekyc, enablepaysprintmatm, enablemicroatm, ipaydmrkycmandatory, isipaykycapproved, isekokycapproved, enablenationalpensionsystem, enablencmcrecharge, enableprepaidmeter, enablerecurringdeposit, enablerental, enableantivirus, createpin;
    /**
     * Defaults of "" let screens read these without null checks even when the reply lacks them.
     */
    public String middlename = "", pincode = "", address = "", district = "", city = "", state = "", kycstatus = "";
    /**
     * kyc starts as an empty Kyc, so getKyc returns a usable object even when the reply has no
     * "kyc".
     */
    public Kyc kyc = new Kyc();

    /** Reads a reply; a missing or unreadable key keeps its default (false, "", empty kyc). */
    public static LoginResponse fromJson(String json) {
        LoginResponse r = new LoginResponse();
        // If the string is not JSON the constructor throws and r comes back with every default.
        try {
            JSONObject j = new JSONObject(json);
            // optBoolean takes a JSON true or the string "true" in any case; anything else, or
            // absence, gives false. Unlike flag, it does not retry the key in lower case.
            r.enableaeps = j.optBoolean("enableaeps");
            r.ispaysprintkycapproved = j.optBoolean("ispaysprintkycapproved");
            r.enableaadhaarpay = j.optBoolean("enableaadhaarpay");
            r.enablepaysprintaepsekyc = j.optBoolean("enablepaysprintaepsekyc");
            r.enableaeps2fapaysprint = j.optBoolean("enableaeps2fapaysprint");
            r.enableap2fapaysprint = j.optBoolean("enableap2fapaysprint");
            r.enablepaysprintaepsdaily2fa = j.optBoolean("enablepaysprintaepsdaily2fa");
            r.enablepaysprintaepstxn2fa = j.optBoolean("enablepaysprintaepstxn2fa");
            r.enablepaysprintaepsekycotp = j.optBoolean("enablepaysprintaepsekycotp");
            r.enableclareinfotechaepsekycotp = j.optBoolean("enableclareinfotechaepsekycotp");
            r.enableyesbankaepsekycotp = j.optBoolean("enableyesbankaepsekycotp");
            r.enableekoaepsekycotp = j.optBoolean("enableekoaepsekycotp");
            r.enableipayaepsekyc = j.optBoolean("enableipayaepsekyc");
            r.enablefingpayaepsekyc = j.optBoolean("enablefingpayaepsekyc");
            r.enableclareinfotechaepsekyc = j.optBoolean("enableclareinfotechaepsekyc");
            r.enableyesbankaepsekyc = j.optBoolean("enableyesbankaepsekyc");
            r.enableekoaepsekyc = j.optBoolean("enableekoaepsekyc");
            r.enablepaysprintmatm = j.optBoolean("enablepaysprintmatm");
            r.enablemicroatm = j.optBoolean("enablemicroatm");
            r.ipaydmrkycmandatory = j.optBoolean("ipaydmrkycmandatory");
            r.isipaykycapproved = j.optBoolean("isipaykycapproved");
            r.isekokycapproved = j.optBoolean("isekokycapproved");
            r.enablenationalpensionsystem = j.optBoolean("enablenationalpensionsystem");
            r.enablencmcrecharge = j.optBoolean("enablencmcrecharge");
            r.enableprepaidmeter = j.optBoolean("enableprepaidmeter");
            r.enablerecurringdeposit = j.optBoolean("enablerecurringdeposit");
            r.enablerental = j.optBoolean("enablerental");
            r.enableantivirus = j.optBoolean("enableantivirus");
            r.createpin = j.optBoolean("createpin");
            // text tries the key as written, then in lower case, else gives "". A pincode sent as
            // the number 560001 comes back as "560001".
            r.middlename = text(j, "middlename");
            r.pincode = text(j, "pincode");
            r.address = text(j, "address");
            r.district = text(j, "district");
            r.city = text(j, "city");
            r.state = text(j, "state");
            r.kycstatus = text(j, "kycstatus");
            // optJSONObject gives null when "kyc" is absent, null or not an object, and the empty
            // default kyc is then kept.
            JSONObject k = j.optJSONObject("kyc");
            if (k != null) {
                r.kyc = Kyc.fromJson(k);
            }
        } catch (Exception e) {
            // Whatever was assigned before an exception stays, and the rest keep their defaults,
            // because r is returned either way.
            e.printStackTrace();
        }
        return r;
    }

    public boolean isEnableaeps() { return enableaeps; }
    public boolean isIspaysprintkycapproved() { return ispaysprintkycapproved; }
    public boolean isEnableaadhaarpay() { return enableaadhaarpay; }
    public boolean isEnablepaysprintaepsekyc() { return enablepaysprintaepsekyc; }
    public boolean isEnableaeps2fapaysprint() { return enableaeps2fapaysprint; }
    public boolean isEnableap2fapaysprint() { return enableap2fapaysprint; }
    public boolean isEnablepaysprintaepsdaily2fa() { return enablepaysprintaepsdaily2fa; }
    public boolean isEnablepaysprintaepstxn2fa() { return enablepaysprintaepstxn2fa; }
    public boolean isEnablepaysprintaepsekycotp() { return enablepaysprintaepsekycotp; }
    public boolean isEnableclareinfotechaepsekycotp() { return enableclareinfotechaepsekycotp; }
    public boolean isEnableyesbankaepsekycotp() { return enableyesbankaepsekycotp; }
    public boolean isEnableekoaepsekycotp() { return enableekoaepsekycotp; }
    public boolean isEnableipayaepsekyc() { return enableipayaepsekyc; }
    public boolean isEnablefingpayaepsekyc() { return enablefingpayaepsekyc; }
    public boolean isEnableclareinfotechaepsekyc() { return enableclareinfotechaepsekyc; }
    public boolean isEnableyesbankaepsekyc() { return enableyesbankaepsekyc; }
    public boolean isEnableekoaepsekyc() { return enableekoaepsekyc; }
    public boolean isEnablepaysprintmatm() { return enablepaysprintmatm; }
    public boolean isEnablemicroatm() { return enablemicroatm; }
    public boolean isIpaydmrkycmandatory() { return ipaydmrkycmandatory; }
    public boolean isIsipaykycapproved() { return isipaykycapproved; }
    public boolean isIsekokycapproved() { return isekokycapproved; }
    public boolean isEnablenationalpensionsystem() { return enablenationalpensionsystem; }
    public boolean isEnablencmcrecharge() { return enablencmcrecharge; }
    public boolean isEnableprepaidmeter() { return enableprepaidmeter; }
    public boolean isEnablerecurringdeposit() { return enablerecurringdeposit; }
    public boolean isEnablerental() { return enablerental; }
    public boolean isEnableantivirus() { return enableantivirus; }
    public boolean isCreatepin() { return createpin; }
    /**
     * The only way besides direct field access to change a parsed flag; it is used to record
     * approval without re-reading the reply.
     */
    public void setIspaysprintkycapproved(boolean ispaysprintkycapproved) { this.ispaysprintkycapproved = ispaysprintkycapproved; }
    public String getMiddlename() { return middlename; }
    public String getPincode() { return pincode; }
    public String getAddress() { return address; }
    public String getDistrict() { return district; }
    public String getCity() { return city; }
    public String getState() { return state; }
    public String getKycstatus() { return kycstatus; }
    public Kyc getKyc() { return kyc; }

    /** A key as written, or else in lower case; JSON null and absent give "". */
    static Object value(JSONObject j, String key) {
        // For "Enabled" this tries "Enabled" and, only if that key is absent, "enabled". Testing
        // has rather than the value means a key that is present with JSON null is not replaced by
        // the lower-case one.
        Object v = j.has(key) ? j.opt(key) : j.opt(key.toLowerCase());
        // JSONObject.NULL becomes null so that text yields "" instead of the word "null".
        return v == JSONObject.NULL ? null : v;
    }

    static String text(JSONObject j, String key) {
        Object v = value(j, key);
        // Any other value becomes its text: true gives "true" and 10 gives "10".
        return v == null ? "" : String.valueOf(v);
    }

    static boolean flag(JSONObject j, String key) {
        // parseBoolean is true only for "true" in any case after trimming, so " True " gives true
        // while "1" or "yes" give false.
        return Boolean.parseBoolean(text(j, key).trim());
    }

    static int number(JSONObject j, String key) {
        try {
            // Parsing as a double and casting truncates toward zero: "10", "10.0" and "12.7" give
            // 10, 10 and 12. Empty or non-numeric text throws and gives 0.
            return (int) Double.parseDouble(text(j, key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The reply's "kyc" object: one item per verifiable detail plus the uploaded files' paths. */
    public static class Kyc {
        public KycItem Mobileverify = new KycItem(), Emailidverify = new KycItem(), Aadhaarverify = new KycItem(),
                Pancardverify = new KycItem(), Gstinverify = new KycItem(), Bankacverify = new KycItem(), Voteridverify = new KycItem();
        public String gstfilepath = "", bankpassbookfilepath = "", passportphotofilepath = "";

        /**
         * Each detail's key is tried capitalised, then in lower case. When neither holds an
         * object, optJSONObject yields null and KycItem.fromJson returns a default item, so no
         * item field of the result is null.
         */
        public static Kyc fromJson(JSONObject k) {
            Kyc kyc = new Kyc();
            kyc.Mobileverify = KycItem.fromJson(k.optJSONObject(k.has("Mobileverify") ? "Mobileverify" : "mobileverify"));
            kyc.Emailidverify = KycItem.fromJson(k.optJSONObject(k.has("Emailidverify") ? "Emailidverify" : "emailidverify"));
            kyc.Aadhaarverify = KycItem.fromJson(k.optJSONObject(k.has("Aadhaarverify") ? "Aadhaarverify" : "aadhaarverify"));
            kyc.Pancardverify = KycItem.fromJson(k.optJSONObject(k.has("Pancardverify") ? "Pancardverify" : "pancardverify"));
            kyc.Gstinverify = KycItem.fromJson(k.optJSONObject(k.has("Gstinverify") ? "Gstinverify" : "gstinverify"));
            kyc.Bankacverify = KycItem.fromJson(k.optJSONObject(k.has("Bankacverify") ? "Bankacverify" : "bankacverify"));
            kyc.Voteridverify = KycItem.fromJson(k.optJSONObject(k.has("Voteridverify") ? "Voteridverify" : "voteridverify"));
            // The file paths go through text, so a missing or null path is "".
            kyc.gstfilepath = text(k, "gstfilepath");
            kyc.bankpassbookfilepath = text(k, "bankpassbookfilepath");
            kyc.passportphotofilepath = text(k, "passportphotofilepath");
            return kyc;
        }

        public String getGstfilepath() { return gstfilepath; }
        public String getBankpassbookfilepath() { return bankpassbookfilepath; }
        public String getPassportphotofilepath() { return passportphotofilepath; }
    }

    /** One KYC detail: shown or not, its label and value, whether it must be verified and its length bounds. */
    public static class KycItem {
        /**
         * Flags come from flag, so only the text "true" in some case turns one on; a missing key
         * leaves it false.
         */
        public boolean Enabled, Verify, Isverified, Ismandatory;
        public String Title = "", Value = "", Number = "", Ifsc = "";
        public int Minlength, Maxlength;

        public static KycItem fromJson(JSONObject o) {
            KycItem item = new KycItem();
            // A missing detail gives an item with false flags, "" texts and 0 lengths rather than
            // null.
            if (o == null) {
                return item;
            }
            item.Enabled = flag(o, "Enabled");
            item.Verify = flag(o, "Verify");
            item.Isverified = flag(o, "Isverified");
            item.Ismandatory = flag(o, "Ismandatory");
            item.Title = text(o, "Title");
            item.Value = text(o, "Value");
            item.Number = text(o, "Number");
            item.Ifsc = text(o, "Ifsc");
            // Lengths come from number, so "10" and 10.0 both give 10, and a missing bound gives
            // 0.
            item.Minlength = number(o, "Minlength");
            item.Maxlength = number(o, "Maxlength");
            return item;
        }
    }
}
