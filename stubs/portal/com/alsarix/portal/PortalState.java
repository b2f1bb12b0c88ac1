// Stand-in for the app's backend, which cannot be had here: its state, kept in memory.
package com.alsarix.portal;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PortalState {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static class User {
        public String id, password, firstname, lastname, mobile, email, outlet, dob, role, parent;
        public BigDecimal balance, dmrBalance, saleTarget = new BigDecimal("0.00");
        /** Fixed login OTP; null for a user who logs in with the password alone. */
        public String otp;
        public boolean otpPending;
        public String pin = "";
        public boolean pinEnabled;
        public String aadhaar = "", pancard = "", gstin = "";
        public boolean aadhaarVerified, pancardVerified, gstinVerified;
        public String aadhaarFile = "", pancardFile = "";
        public String kycStatus = "APPROVED", kycRemark = "";
        /** The KYC form's details, the other checked numbers, and the KYC documents (upload field -> served path). */
        public String middlename = "", pincode = "", address = "", district = "", city = "", statename = "";
        public String bankAccount = "", ifsc = "", voterId = "";
        public boolean mobileVerified, emailVerified, bankVerified, voterVerified;
        public final Map<String, String> kycFiles = new LinkedHashMap<>();
        public String lastLogin, lastActivity;
        /** Services and permissions sent with the login reply, each as "true"/"false" or a value. */
        public final Map<String, String> flags = new LinkedHashMap<>();
    }

    public static class Txn {
        public int id;
        public String uid, provider, mn, status, time;
        public BigDecimal amount;
    }

    /** One balance movement of one wallet ("MAIN" or "DMR"). */
    public static class Move {
        public String uid, wallet, summary, time;
        public BigDecimal credit, debit;
    }

    /** An AEPS or micro-ATM transaction; ref is the micro-ATM attempt's reference number. */
    public static class CashTxn {
        public int id;
        public String uid, kind, txntype, bank, mn, status, time, ref;
        public BigDecimal amount;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** apiToken -> user id; every login issues one more. */
    public final Map<String, String> tokens = new HashMap<>();
    /** message, type */
    public final List<String[]> notices = new ArrayList<>();
    /** mobile, text: the messages the backend would send by SMS. */
    public final List<String[]> sms = new ArrayList<>();
    public final List<Txn> txns = new ArrayList<>();
    /** Every credit and debit of every wallet, oldest first. */
    public final List<Move> moves = new ArrayList<>();
    public final List<CashTxn> cashTxns = new ArrayList<>();
    public int nextCashId = 1;

    public PortalState() {
        seed();
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    public synchronized User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    public synchronized User byToken(String token) {
        return token == null ? null : users.get(tokens.get(token));
    }

    public synchronized String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    public synchronized void sendSms(String mobile, String text) {
        sms.add(new String[]{mobile, text});
    }

    public synchronized void move(String uid, String wallet, BigDecimal credit, BigDecimal debit, String summary) {
        Move m = new Move();
        m.uid = uid;
        m.wallet = wallet;
        m.credit = credit;
        m.debit = debit;
        m.summary = summary;
        m.time = now();
        moves.add(m);
    }

    public synchronized CashTxn cashTxn(String uid, String kind, String txntype, String bank, String mn, String status,
                                        BigDecimal amount) {
        CashTxn c = new CashTxn();
        c.id = nextCashId++;
        c.uid = uid;
        c.kind = kind;
        c.txntype = txntype;
        c.bank = bank;
        c.mn = mn;
        c.status = status;
        c.amount = amount;
        c.time = now();
        cashTxns.add(c);
        return c;
    }

    public synchronized List<Txn> txnsOf(String uid) {
        List<Txn> list = new ArrayList<>();
        for (Txn t : txns) {
            if (t.uid.equals(uid)) {
                list.add(t);
            }
        }
        return list;
    }

    public synchronized User addUser(String id, String password, String firstname, String lastname, String role,
                                     String parent, String balance, String dmrBalance) {
        User u = new User();
        u.id = id;
        u.mobile = id;
        u.password = password;
        u.firstname = firstname;
        u.lastname = lastname;
        u.email = firstname.toLowerCase() + "@mail.example";
        u.outlet = firstname + " Telecom";
        u.dob = "1990-01-01";
        u.role = role;
        u.parent = parent;
        u.balance = new BigDecimal(balance).setScale(2);
        u.dmrBalance = new BigDecimal(dmrBalance).setScale(2);
        String[] on = {"enablemobile", "enabledth", "enabledatacard", "enablepostpaid", "enableelectricity",
                "enablegas", "enablebroadband", "enableinsurance", "enablelandline", "enablewaterbill",
                "enablemoneytransferimps", "enablefastag", "enablecabletv", "enablelpggas", "separatedmrbalance",
                "allowrequestpayment"};
        String[] off = {"showad", "enabledthconnection", "enablebusbooking", "enablepancardapplication",
                "enablejiophonebooking", "enableloan", "enableclubsandassociations", "enablecreditcard",
                "enableeducationfees", "enablehealthinsurance", "enablehospital", "enablehousingsociety",
                "enablelifeinsurance", "enablemunicipalservices", "enablemunicipaltaxes", "enablemutualfund",
                "enablesubscriptionfees", "allowaddbalance", "allowreversebalance", "allowupdatepaymentrequests",
                "showbackground", "enableclareimps", "enableekoimps", "showcustomermobileinelectricity",
                "enablemembers", "validateaadharandpan", "allowcreatevendor", "allowcreatedealer",
                "allowcreatemdealer", "allowcreatesdealer", "enabletranservedmr", "enableinstantpaydmr", "enablepg",
                "enablepgmain", "enablepgdmr", "enableupinative", "enablescantopay", "enablepaytmupiintent",
                "enableaeps", "enableaepssettlement", "enablekyc"};
        for (String k : on) {
            u.flags.put(k, "true");
        }
        for (String k : off) {
            u.flags.put(k, "false");
        }
        u.flags.put("addunitid", "");
        u.flags.put("backgroundimagepath", "");
        u.flags.put("iconpath", "");
        u.flags.put("downlinemasterdistpackage", null);
        u.flags.put("downlinedistributorpackage", null);
        u.flags.put("downlineretailerpackage", null);
        u.flags.put("utiusername", "");
        u.flags.put("utipassword", "");
        u.flags.put("pancardbookingopcode", "");
        u.flags.put("pancardbookingamount", "0");
        u.flags.put("jiophonebookingopcode", "");
        u.flags.put("jiophonebookingamount", "0");
        u.flags.put("pgminamt", "10");
        u.flags.put("pgmaxamt", "10000");
        u.flags.put("razorpay_key", "");
        u.flags.put("razorpay_key_dmr", "");
        u.flags.put("mainwalletname", "Main Wallet");
        u.flags.put("defaultpaymentmode", "wallet");
        users.put(id, u);
        return u;
    }

    void seed() {
        User dist = addUser("9000000003", "pass123", "Suresh", "Patel", "Dealer", null, "5000.00", "0.00");
        dist.outlet = "Patel Distributors";
        dist.saleTarget = new BigDecimal("50000.00");
        for (String k : new String[]{"allowaddbalance", "allowreversebalance", "allowupdatepaymentrequests",
                "allowcreatevendor"}) {
            dist.flags.put(k, "true");
        }
        dist.flags.put("allowrequestpayment", "true");

        User ret = addUser("9000000001", "pass123", "Ravi", "Kumar", "Vendor", dist.id, "1000.00", "500.00");
        ret.outlet = "Ravi Mobile Point";
        ret.saleTarget = new BigDecimal("10000.00");
        ret.aadhaar = "234567890123";
        ret.pancard = "ABCDE1234F";
        ret.aadhaarVerified = true;
        ret.pancardVerified = true;
        ret.pin = "1234";

        User otpUser = addUser("9000000002", "pass123", "Anita", "Sharma", "Vendor", dist.id, "250.00", "0.00");
        otpUser.otp = "123456";

        notices.add(new String[]{"Welcome to the recharge portal.", "info"});
        notices.add(new String[]{"Keep your password and PIN secret.", "alert"});
    }
}
