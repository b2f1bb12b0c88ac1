// Stand-in for the app's backend, which cannot be had here: the KYC paths (mobile, email and
// Aadhaar checked by an OTP the portal sends; PAN, GSTIN, bank account and voter id checked by
// format) and the KYC form upload, whose documents it then serves; the login reply's "kyc" object.
package com.alsarix.portal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class KycRoutes {

    /** An OTP sent for one check, waiting for its code. */
    public static class Pending {
        public String uid, kind, otp, value, reference, hash;
    }

    /** The upload's document fields and the login reply's keys for their paths. */
    static final String[][] DOCUMENTS = {{"aadhaarcopyfront", "aadhaarfilepath"}, {"aadhaarcopyback", "aadhaarfile2path"},
            {"pancopy", "pancardfilepath"}, {"profileimage", "profilepicturepath"}, {"shopimage", "shoppicturepath"},
            {"gstfile", "gstfilepath"}, {"bankpassbook", "bankpassbookfilepath"}, {"passportphoto", "passportphotofilepath"}};

    /** Each running portal's KYC routes, for reading the mails it sent. */
    public static final Map<PortalServer, KycRoutes> OF = new WeakHashMap<>();
    public final PortalServer portal;
    public final PortalState state;
    public final SecureRandom random = new SecureRandom();
    /** otpreference (or user id + kind for email) -> OTP waiting for its code. */
    public final Map<String, Pending> pending = new HashMap<>();
    /** address, text: the messages the backend would send by email. */
    public final List<String[]> mails = new ArrayList<>();

    public KycRoutes(PortalServer portal) {
        this.portal = portal;
        this.state = portal.state;
    }

    public static KycRoutes register(PortalServer p) {
        KycRoutes r = new KycRoutes(p);
        synchronized (OF) {
            OF.put(p, r);
        }
        String b = PortalServer.BASE;
        p.route(b + "/kycverifymobilenumbersendotp", r::mobileSendOtp);
        p.route(b + "/kycverifymobilenumberverifyotp", q -> r.checkOtp(q, "mobile", q.get("otpreference")));
        p.route(b + "/kycverifyemailsendotp", r::emailSendOtp);
        p.route(b + "/kycverifyemailverifyotp", q -> r.checkOtp(q, "email", null));
        p.route(b + "/kycverifyaadhaarsendotp", r::aadhaarSendOtp);
        p.route(b + "/kycverifyaadhaarverifyotp", q -> r.checkOtp(q, "aadhaar", q.get("otpreference")));
        p.route(b + "/kycverifypan", r::verifyPan);
        p.route(b + "/kycverifygst", r::verifyGst);
        p.route(b + "/kycverifybankac", r::verifyBank);
        p.route(b + "/kycverifyvoterid", r::verifyVoter);
        p.route(b + "/updatekyc", r::updateKyc);
        return r;
    }

    /** The login reply's "kyc" object: the uploaded files' paths and one item per check. */
    public static Json kyc(PortalState.User u) {
        Json k = Json.obj().put("aadhaarnumber", u.aadhaar).put("pancard", u.pancard);
        for (String[] d : DOCUMENTS) {
            k.put(d[1], u.kycFiles.getOrDefault(d[0], ""));
        }
        k.put("Mobileverify", item("Mobile Number", u.mobile, u.mobileVerified, true, 10, 10));
        k.put("Emailidverify", item("Email Id", u.email, u.emailVerified, true, 6, 60));
        k.put("Aadhaarverify", item("Aadhaar Number", u.aadhaar, u.aadhaarVerified, true, 12, 12));
        k.put("Pancardverify", item("PAN Number", u.pancard, u.pancardVerified, true, 10, 10));
        k.put("Gstinverify", item("GSTIN", u.gstin, u.gstinVerified, false, 15, 15));
        k.put("Bankacverify", item("Bank Account Number", u.bankAccount, u.bankVerified, false, 9, 18)
                .put("Number", u.bankAccount).put("Ifsc", u.ifsc));
        k.put("Voteridverify", item("Voter Id", u.voterId, u.voterVerified, false, 10, 10));
        return k;
    }

    static Json item(String title, String value, boolean verified, boolean mandatory, int min, int max) {
        return Json.obj().put("Enabled", true).put("Verify", true).put("Isverified", verified)
                .put("Ismandatory", mandatory).put("Title", title).put("Value", value)
                .put("Minlength", min).put("Maxlength", max);
    }

    static String value(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    static Json expired() {
        return Json.status("FAILED", "Session expired, please log in again");
    }

    Pending issue(PortalState.User u, String kind, String value) {
        Pending o = new Pending();
        o.uid = u.id;
        o.kind = kind;
        o.value = value;
        o.otp = String.format("%06d", random.nextInt(1000000));
        o.reference = UUID.randomUUID().toString().replace("-", "");
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest((o.reference + ":" + o.uid + ":" + value).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        o.hash = hex.toString();
        pending.put("email".equals(kind) ? u.id + ":email" : o.reference, o);
        return o;
    }

    static Json sent(Pending o, String message) {
        return Json.status("SUCCESS", message).put("data", Json.obj().put("otpreference", o.reference).put("hash", o.hash));
    }

    /** Sends an OTP to the user's registered mobile; the number itself is not in the request. */
    Json mobileSendOtp(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        if (u.mobileVerified) {
            return Json.status("FAILED", "Mobile number is already verified");
        }
        Pending o = issue(u, "mobile", u.mobile);
        state.sendSms(u.mobile, "Your KYC mobile verification OTP is " + o.otp);
        return sent(o, "OTP sent to " + u.mobile);
    }

    /** email: the address to verify; the OTP goes there. */
    Json emailSendOtp(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String email = value(p, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            return Json.status("FAILED", "Invalid email address");
        }
        Pending o = issue(u, "email", email);
        mails.add(new String[]{email, "Your KYC email verification OTP is " + o.otp});
        return Json.status("SUCCESS", "OTP sent to " + email);
    }

    /** aadhaarnumber: 12 digits, not starting with 0 or 1; the OTP goes to the mobile linked to it. */
    Json aadhaarSendOtp(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String aadhaar = value(p, "aadhaarnumber");
        if (!aadhaar.matches("[2-9][0-9]{11}")) {
            return Json.status("FAILED", "Invalid Aadhaar number");
        }
        Pending o = issue(u, "aadhaar", aadhaar);
        state.sendSms(u.mobile, "Your Aadhaar verification OTP is " + o.otp);
        return sent(o, "OTP sent to the mobile number linked with Aadhaar");
    }

    /** otp (with otpreference and hash for mobile and Aadhaar); a right code marks the detail verified. */
    Json checkOtp(Map<String, String> p, String kind, String reference) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        Pending o = pending.get(reference == null ? u.id + ":email" : reference);
        if (o == null || !o.uid.equals(u.id) || !o.kind.equals(kind) || (reference != null && !o.hash.equals(value(p, "hash")))) {
            return Json.status("FAILED", "Please request an OTP first");
        }
        if (!o.otp.equals(value(p, "otp"))) {
            return Json.status("FAILED", "Invalid OTP");
        }
        pending.remove(reference == null ? u.id + ":email" : reference);
        switch (kind) {
            case "mobile": u.mobileVerified = true; return Json.status("SUCCESS", "Mobile number verified");
            case "email": u.email = o.value; u.emailVerified = true; return Json.status("SUCCESS", "Email id verified");
            default: u.aadhaar = o.value; u.aadhaarVerified = true; return Json.status("SUCCESS", "Aadhaar number verified");
        }
    }

    /** pancard: five letters, four digits, a letter. */
    Json verifyPan(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String pan = value(p, "pancard").toUpperCase();
        if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            return Json.status("FAILED", "Invalid PAN number");
        }
        u.pancard = pan;
        u.pancardVerified = true;
        return Json.status("SUCCESS", "PAN " + pan + " verified");
    }

    /** gstin: state code, the PAN, entity number, Z, check character. */
    Json verifyGst(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String gstin = value(p, "gstin").toUpperCase();
        if (!gstin.matches("[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z][1-9A-Z]Z[0-9A-Z]")) {
            return Json.status("FAILED", "Invalid GSTIN");
        }
        u.gstin = gstin;
        u.gstinVerified = true;
        return Json.status("SUCCESS", "GSTIN " + gstin + " verified");
    }

    /** acnumber: 9 to 18 digits; ifsc: four letters, 0, six letters or digits. */
    Json verifyBank(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String account = value(p, "acnumber");
        String ifsc = value(p, "ifsc").toUpperCase();
        if (!account.matches("[0-9]{9,18}")) {
            return Json.status("FAILED", "Invalid bank account number");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return Json.status("FAILED", "Invalid IFSC code");
        }
        u.bankAccount = account;
        u.ifsc = ifsc;
        u.bankVerified = true;
        return Json.status("SUCCESS", "Bank account verified");
    }

    /** voteridnumber: three letters, seven digits. */
    Json verifyVoter(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String voter = value(p, "voteridnumber").toUpperCase();
        if (!voter.matches("[A-Z]{3}[0-9]{7}")) {
            return Json.status("FAILED", "Invalid voter id");
        }
        u.voterId = voter;
        u.voterVerified = true;
        return Json.status("SUCCESS", "Voter id verified");
    }

    /**
     * The KYC form: the details (names, outlet, dob, address parts needed), the numbers (checked
     * when given, kept where already verified) and the documents as Base64 JPEGs (empty when not
     * taken). The documents are served at their paths, and the KYC goes to SCREENING.
     */
    Json updateKyc(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        if (u.kycStatus.equals("SCREENING") || u.kycStatus.equals("APPROVED")) {
            return Json.status("FAILED", "KYC is already " + u.kycStatus.toLowerCase());
        }
        for (String key : new String[]{"fname", "lname", "outletname", "dob", "pincode", "address", "city", "district", "state"}) {
            if (value(p, key).isEmpty()) {
                return Json.status("FAILED", "Please enter the " + key);
            }
        }
        if (!value(p, "pincode").matches("[1-9][0-9]{5}")) {
            return Json.status("FAILED", "Invalid pincode");
        }
        String aadhaar = value(p, "aadhaarnumber");
        String pan = value(p, "pancard").toUpperCase();
        if (!aadhaar.isEmpty() && !aadhaar.matches("[2-9][0-9]{11}")) {
            return Json.status("FAILED", "Invalid Aadhaar number");
        }
        if (!pan.isEmpty() && !pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            return Json.status("FAILED", "Invalid PAN number");
        }
        Map<String, byte[]> files = new HashMap<>();
        for (String[] d : DOCUMENTS) {
            String data = value(p, d[0]);
            if (!data.isEmpty()) {
                byte[] jpeg;
                try {
                    jpeg = Base64.getDecoder().decode(data);
                } catch (IllegalArgumentException e) {
                    jpeg = new byte[0];
                }
                if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
                    return Json.status("FAILED", "The " + d[0] + " document is not a JPEG image");
                }
                files.put(d[0], jpeg);
            }
        }
        u.firstname = value(p, "fname");
        u.middlename = value(p, "mname");
        u.lastname = value(p, "lname");
        u.outlet = value(p, "outletname");
        u.dob = value(p, "dob");
        u.pincode = value(p, "pincode");
        u.address = value(p, "address");
        u.city = value(p, "city");
        u.district = value(p, "district");
        u.statename = value(p, "state");
        if (!u.emailVerified && !value(p, "email").isEmpty()) {
            u.email = value(p, "email");
        }
        if (!u.aadhaarVerified && !aadhaar.isEmpty()) {
            u.aadhaar = aadhaar;
        }
        if (!u.pancardVerified && !pan.isEmpty()) {
            u.pancard = pan;
        }
        if (!u.gstinVerified) {
            u.gstin = value(p, "gstin").toUpperCase();
        }
        if (!u.voterVerified) {
            u.voterId = value(p, "voteridnumber").toUpperCase();
        }
        if (!u.bankVerified) {
            u.bankAccount = value(p, "acnumber");
        }
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            String path = "/uploads/kyc/" + u.id + "/" + f.getKey() + "-" + System.currentTimeMillis() + ".jpg";
            byte[] jpeg = f.getValue();
            portal.route(path, q -> jpeg);
            u.kycFiles.put(f.getKey(), path);
        }
        u.aadhaarFile = u.kycFiles.getOrDefault("aadhaarcopyfront", "");
        u.pancardFile = u.kycFiles.getOrDefault("pancopy", "");
        u.kycStatus = "SCREENING";
        u.kycRemark = "Your documents are under review";
        return Json.status("SUCCESS", "KYC submitted successfully, it is under review");
    }
}
