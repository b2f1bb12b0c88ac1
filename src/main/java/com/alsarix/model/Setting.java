/*
 * Turns the settings reply into plain fields. fromJson builds a fresh object, while read
 * overwrites an existing one in place, so every screen holding that instance sees the new values.
 * read parses the JSON once, copies eleven boolean switches with optBoolean and twelve strings
 * with a null-to-empty guard, and prints any parse failure without rethrowing it.
 */
package com.alsarix.model;

import org.json.JSONObject;

/**
 * The stored settings reply (/getsettings), read by key: UPI gateway labels and descriptions,
 * the PIN switches and which KYC documents the KYC form asks for.
 */
public class Setting {
    public static final String TAG = "Setting";

    /**
     * Booleans start as false, so a switch the reply omits reads as off.
     */
    public boolean enablepin, enablepinforfundtransfer, enablekycaadhaarcopy, enablekyckycbusinessproof, enablekycselfie, enablekycpancardcopy, enablekycphotoatshop, enablekycgstcertificate, enablebankpassbook, enablekycpassportphoto, kycfilesshowgallery;
    /**
     * Strings start as "" rather than null, so callers can test isEmpty before any reply has been
     * read.
     */
    public String nativeupi = "", icici = "", paytm = "", mrobo = "", yesbank = "", desc_native = "", desc_icici = "", desc_paytm = "", desc_mrobo = "", desc_yesbank = "", kycaadhaarcopyname = "", kycbusinessproofname = "";

    /** Reads a reply; a missing key keeps its default (false, ""). */
    public static Setting fromJson(String json) {
        return new Setting().read(json);
    }

    /** Reads a settings reply into this object (screens that hold it see the new values). */
    public Setting read(String json) {
        try {
            // If the text is not valid JSON this throws and the catch skips every assignment. With
            // read on an existing instance, that means the earlier values stay rather than falling
            // back to defaults.
            JSONObject j = new JSONObject(json);
            // optBoolean gives true only for a JSON true or the string "true" in any case. An
            // absent key, a JSON null or a value such as "yes" all give false.
            enablepin = j.optBoolean("enablepin");
            enablepinforfundtransfer = j.optBoolean("enablepinforfundtransfer");
            enablekycaadhaarcopy = j.optBoolean("enablekycaadhaarcopy");
            enablekyckycbusinessproof = j.optBoolean("enablekyckycbusinessproof");
            enablekycselfie = j.optBoolean("enablekycselfie");
            enablekycpancardcopy = j.optBoolean("enablekycpancardcopy");
            enablekycphotoatshop = j.optBoolean("enablekycphotoatshop");
            enablekycgstcertificate = j.optBoolean("enablekycgstcertificate");
            enablebankpassbook = j.optBoolean("enablebankpassbook");
            enablekycpassportphoto = j.optBoolean("enablekycpassportphoto");
            kycfilesshowgallery = j.optBoolean("kycfilesshowgallery");
            // isNull is true both for a missing key and for an explicit JSON null, so both end up
            // as "" without relying on how optString treats null. A number such as 5 is stored as
            // its text "5".
            nativeupi = j.isNull("nativeupi") ? "" : j.optString("nativeupi");
            icici = j.isNull("icici") ? "" : j.optString("icici");
            paytm = j.isNull("paytm") ? "" : j.optString("paytm");
            mrobo = j.isNull("mrobo") ? "" : j.optString("mrobo");
            yesbank = j.isNull("yesbank") ? "" : j.optString("yesbank");
            desc_native = j.isNull("desc_native") ? "" : j.optString("desc_native");
            desc_icici = j.isNull("desc_icici") ? "" : j.optString("desc_icici");
            desc_paytm = j.isNull("desc_paytm") ? "" : j.optString("desc_paytm");
            desc_mrobo = j.isNull("desc_mrobo") ? "" : j.optString("desc_mrobo");
            desc_yesbank = j.isNull("desc_yesbank") ? "" : j.optString("desc_yesbank");
            kycaadhaarcopyname = j.isNull("kycaadhaarcopyname") ? "" : j.optString("kycaadhaarcopyname");
            kycbusinessproofname = j.isNull("kycbusinessproofname") ? "" : j.optString("kycbusinessproofname");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns this even after a failure, so fromJson never yields null and chained calls keep
        // working.
        return this;
    }

    /**
     * The getters only return fields; nothing re-reads the JSON, so the values change only when
     * read runs again.
     */
    public boolean isEnablepin() { return enablepin; }
    public boolean isEnablepinforfundtransfer() { return enablepinforfundtransfer; }
    public boolean isEnablekycaadhaarcopy() { return enablekycaadhaarcopy; }
    public boolean isEnablekyckycbusinessproof() { return enablekyckycbusinessproof; }
    public boolean isEnablekycselfie() { return enablekycselfie; }
    public boolean isEnablekycpancardcopy() { return enablekycpancardcopy; }
    public boolean isEnablekycphotoatshop() { return enablekycphotoatshop; }
    public boolean isEnablekycgstcertificate() { return enablekycgstcertificate; }
    public boolean isEnablebankpassbook() { return enablebankpassbook; }
    public boolean isEnablekycpassportphoto() { return enablekycpassportphoto; }
    public boolean isKycfilesshowgallery() { return kycfilesshowgallery; }
    public String getNativeupi() { return nativeupi; }
    public String getIcici() { return icici; }
    public String getPaytm() { return paytm; }
    public String getMrobo() { return mrobo; }
    public String getYesbank() { return yesbank; }
    public String getDesc_native() { return desc_native; }
    public String getDesc_icici() { return desc_icici; }
    public String getDesc_paytm() { return desc_paytm; }
    public String getDesc_mrobo() { return desc_mrobo; }
    public String getDesc_yesbank() { return desc_yesbank; }
    public String getKycaadhaarcopyname() { return kycaadhaarcopyname; }
    public String getKycbusinessproofname() { return kycbusinessproofname; }
}
