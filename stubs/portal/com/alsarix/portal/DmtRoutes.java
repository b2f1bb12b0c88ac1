// Stand-in for the app's backend, which cannot be had here: money transfer (DMT) of the four
// providers (Clare /ws/dmt, Eko /ws/ekodmr, SP /ws/dmrSPaisa, iPay /ws/ipaydmrv2 with its KYC), the
// Eko AePS launch data, the PaySprint e-KYC/onboarding requests and the PaySprint micro-ATM start
// and receipt, and the DMR history. Senders, beneficiaries and transfers are kept here; transfers
// debit the user's DMR wallet (the main one when the user has no separate DMR balance), and each
// debit or credit goes into the state's ledger. A transfer to the bank that is down (DOWN_BANK)
// fails at the bank: its money stays held until an Eko refund returns it. OTPs go out as SMS into
// PortalState.sms.
package com.alsarix.portal;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DmtRoutes {
    public static final BigDecimal LIMIT = new BigDecimal("25000.00");
    public static final BigDecimal PAYSPRINT_FEE = new BigDecimal("10.00");
    /** IFSC prefix of the seeded bank that is down. */
    public static final String DOWN_BANK = "UCBA";
    public static final String EKO_DEVELOPER_KEY = "portal-eko-developer", EKO_ACCESS_KEY = "portal-eko-access";

    public static class Sender {
        public String provider, mobile, name, surname = "", pincode;
        public boolean verified;
        public String otp, ref;
    }

    public static class Bene {
        public int id;
        /** provider and owner: the sender's mobile, or the user id where the provider has no sender. */
        public String provider, owner, bankname, acname, acno, ifsc, mobile;
    }

    public static class Transfer {
        public int id;
        /** wallet: "DMR" or "MAIN", the one it was paid from; balance: that wallet's balance after it. */
        public String provider, uid, sender, mode, status, rrn, time, clientRef, refundOtp, wallet;
        public Bene bene;
        public BigDecimal amount, charge = BigDecimal.ZERO.setScale(2), balance;
    }

    public final PortalState state;
    public final SecureRandom random = new SecureRandom();
    /** provider + ":" + mobile -> sender */
    public final Map<String, Sender> senders = new LinkedHashMap<>();
    public final List<Bene> benes = new ArrayList<>();
    public final List<Transfer> transfers = new ArrayList<>();
    /** user id -> PaySprint onboarding requested (its fee paid) */
    public final Map<String, Boolean> onboarding = new LinkedHashMap<>();
    /** otpReferenceID -> {user id, hash, otp} of the iPay KYC */
    public final Map<String, String[]> kyc = new LinkedHashMap<>();
    /** reference number -> the micro-ATM attempt */
    public final Map<String, PortalState.CashTxn> matm = new LinkedHashMap<>();
    public int nextId = 1;

    public DmtRoutes(PortalState state) {
        this.state = state;
        seed();
    }

    /** The retailer's earlier Clare transfer, which left the seeded DMR balance. */
    void seed() {
        PortalState.User ret = state.user("9000000001");
        if (ret == null) {
            return;
        }
        Bene b = new Bene();
        b.id = nextId++;
        b.provider = "clare";
        b.owner = ret.id;
        b.bankname = "State Bank of India";
        b.acname = "Mohan Das";
        b.acno = "112233447890";
        b.ifsc = "SBIN0000123";
        b.mobile = "9876500000";
        Transfer t = new Transfer();
        t.id = nextId++;
        t.provider = "clare";
        t.uid = ret.id;
        t.bene = b;
        t.amount = new BigDecimal("500.00");
        t.charge = new BigDecimal("5.00");
        t.mode = "IMPS";
        t.status = "SUCCESS";
        t.rrn = "000000000001";
        t.time = PortalState.now();
        t.wallet = "DMR";
        t.balance = ret.dmrBalance;
        transfers.add(t);
        state.move(ret.id, t.wallet, BigDecimal.ZERO, t.amount.add(t.charge), summary(t));
    }

    /** The routes of each running portal, for whoever looks at its transfers. */
    public static final Map<PortalServer, DmtRoutes> OF = new WeakHashMap<>();

    public static DmtRoutes of(PortalServer p) {
        synchronized (OF) {
            return OF.get(p);
        }
    }

    public static void register(PortalServer p) {
        DmtRoutes r = new DmtRoutes(p.state);
        synchronized (OF) {
            OF.put(p, r);
        }
        String clare = "/ws/dmt", eko = "/ws/ekodmr", sp = "/ws/dmrSPaisa", ipay = "/ws/ipaydmrv2/";
        // Clare: the user's own beneficiaries, no sender.
        p.route(clare + "/getbeneficiaries", q -> r.auth(q, u -> r.beneList("clare", u.id, "SUCCESS")));
        p.route(clare + "/addbeneficiary", q -> r.auth(q, u -> r.beneAdd("clare", u.id, q.get("bank"), q.get("acname"),
                q.get("acno"), q.get("ifsc"), q.get("benemobile"), "SUCCESS", "FAILED")));
        p.route(clare + "/deletebeneficiary", q -> r.auth(q, u -> r.beneDelete("clare", u.id, q.get("bid"), "SUCCESS", "FAILED")));
        p.route(clare + "/initiateimps", q -> r.auth(q, u -> r.transfer("clare", u, u.id, q.get("bid"), q.get("amt"),
                q.get("mode"), null, "SUCCESS", "FAILED")));
        p.route(clare + "/gettransactions", q -> r.auth(q, u -> r.history("clare", u.id, null, "SUCCESS")));
        p.route(clare + "/getBalance", q -> r.auth(q, u -> r.balances(Json.status("SUCCESS", "Balance"), u)));
        // Eko: sender cust_id.
        p.route(eko + "/GetCustomers", q -> r.auth(q, u -> r.lookup("eko", q.get("cust_id"))));
        p.route(eko + "/CreateCustomer", q -> r.auth(q, u -> r.registerSender("eko", q.get("cust_id"), q.get("name"), "",
                q.get("pincode"))));
        p.route(eko + "/Verification", q -> r.auth(q, u -> r.verifySender("eko", q.get("cust_id"), q.get("otp"), null,
                "SUCCESS", "FAILED")));
        p.route(eko + "/GetAllReceipents", q -> r.auth(q, u -> r.sender("eko", q.get("cust_id"), "FAILED", s ->
                r.beneList("eko", s.mobile, "SUCCESS"))));
        p.route(eko + "/AddReceipent", q -> r.auth(q, u -> r.sender("eko", q.get("cust_id"), "FAILED", s ->
                r.beneAdd("eko", s.mobile, q.get("bank"), q.get("recipient_name"), q.get("accountno"), q.get("ifsc"),
                        q.get("recipient_mobile"), "SUCCESS", "FAILED"))));
        p.route(eko + "/DeleteReceipent", q -> r.auth(q, u -> r.sender("eko", q.get("cust_id"), "FAILED", s ->
                r.beneDelete("eko", s.mobile, q.get("recipient_id"), "SUCCESS", "FAILED"))));
        p.route(eko + "/SendMoney", q -> r.auth(q, u -> r.sender("eko", q.get("cust_id"), "FAILED", s ->
                r.transfer("eko", u, s.mobile, q.get("recipient_id"), q.get("amount"), q.get("channel"),
                        q.get("client_ref_id"), "SUCCESS", "FAILED"))));
        p.route(eko + "/gethistory", q -> r.auth(q, u -> r.history("eko", u.id, q.get("cust_id"), "SUCCESS")));
        p.route(eko + "/ResendRefundOtp", q -> r.auth(q, u -> r.refundOtp(u, q.get("t_id"))));
        p.route(eko + "/Refund", q -> r.auth(q, u -> r.refund(u, q.get("t_id"), q.get("otp"))));
        // SP: sender number; the registration OTP (OTC) is checked on registerCustomer with its otcrefcode.
        p.route(sp + "/validateCustomer", q -> r.auth(q, u -> r.lookup("sp", q.get("number"))));
        p.route(sp + "/registerCustomer", q -> r.auth(q, u -> q.containsKey("otc")
                ? r.verifySender("sp", q.get("number"), q.get("otc"), q.get("otcrefcode"), "SUCCESS", "FAILED")
                : r.registerSender("sp", q.get("number"), q.get("firstname"), q.get("lastname"), q.get("pincode"))));
        p.route(sp + "/getBeneficiaries", q -> r.auth(q, u -> r.sender("sp", q.get("number"), "FAILED", s ->
                r.beneList("sp", s.mobile, "SUCCESS"))));
        p.route(sp + "/addBeneficiary", q -> r.auth(q, u -> r.sender("sp", q.get("number"), "FAILED", s ->
                r.beneAdd("sp", s.mobile, q.get("bank"), q.get("benName"), q.get("benAccountNumber"), q.get("benIFSC"),
                        q.get("benMobile"), "SUCCESS", "FAILED"))));
        p.route(sp + "/deleteBeneficiary", q -> r.auth(q, u -> r.sender("sp", q.get("number"), "FAILED", s ->
                r.beneDelete("sp", s.mobile, q.get("benecode"), "SUCCESS", "FAILED"))));
        p.route(sp + "/remit", q -> r.auth(q, u -> r.sender("sp", q.get("number"), "FAILED", s ->
                r.transfer("sp", u, s.mobile, q.get("benecode"), q.get("amount"), q.get("impstype"),
                        q.get("transRefId"), "SUCCESS", "FAILED"))));
        p.route(sp + "/getTransactionHistory", q -> r.auth(q, u -> r.history("sp", u.id, q.get("number"), "SUCCESS")));
        p.route(sp + "/getBalance", q -> r.auth(q, u -> r.balances(Json.status("SUCCESS", "Balance"), u)));
        // iPay: remitter mobile; statuscodes TXN (done), TXN11 (OTP sent), RNF (not found), ERR.
        p.route(ipay + "remitter_details", q -> r.auth(q, u -> r.remitterDetails(q.get("mobile"))));
        p.route(ipay + "remitter", q -> r.auth(q, u -> r.remitter(q.get("mobile"), q.get("name"), q.get("surname"),
                q.get("pincode"))));
        p.route(ipay + "remitter_validate", q -> r.auth(q, u -> r.verifySender("ipay", q.get("mobile"), q.get("otp"), null,
                "TXN", "ERR")));
        p.route(ipay + "beneficiary_register", q -> r.auth(q, u -> r.sender("ipay", q.get("mobile"), "ERR", s ->
                r.beneAdd("ipay", s.mobile, q.get("bank"), q.get("benificiary_name"), q.get("benificiary_account_no"),
                        q.get("benificiary_ifsc"), q.get("benificiary_mobile"), "TXN", "ERR"))));
        p.route(ipay + "beneficiary_remove", q -> r.auth(q, u -> r.sender("ipay", q.get("mobile"), "ERR", s ->
                r.beneDelete("ipay", s.mobile, q.get("beneficiary_id"), "TXN", "ERR"))));
        p.route(ipay + "gethistoryipaydmr", q -> r.auth(q, u -> r.history("ipay", u.id, q.get("mobile"), "TXN")));
        p.route(PortalServer.BASE + "/rechargeipay", q -> r.auth(q, u -> !"503".equals(q.get("op"))
                ? Json.status("ERR", "Unknown operator")
                : r.sender("ipay", q.get("mobile"), "ERR", s -> r.transfer("ipay", u, s.mobile, q.get("beneficiary_id"),
                q.get("amt"), q.get("mode"), null, "TXN", "ERR"))));
        p.route("/ws/ipaykycv2/initiate", q -> r.auth(q, u -> r.kycInitiate(u, q.get("mobile_number"), q.get("aadhaar_number"))));
        p.route("/ws/ipaykycv2/validate", q -> r.auth(q, u -> r.kycValidate(u, q.get("otpReferenceID"), q.get("hash"),
                q.get("otp"))));
        // Eko AePS gateway launch data.
        p.route(PortalServer.BASE + "/initiateekoaeps", q -> r.auth(q, u -> r.ekoAeps(u, p.url())));
        // DMR history of every provider's transfers.
        p.route(PortalServer.BASE + "/transactionsdmr", r::dmrHistory);
        // PaySprint onboarding (e-KYC) and micro-ATM.
        p.route(PortalServer.BASE + "/getpaysprintdata", q -> r.auth(q, u -> r.paySprintData(u)));
        p.route(PortalServer.BASE + "/checkpaysprintonboardingstatus", q -> r.auth(q, u -> r.onboardingStatus(u)));
        p.route(PortalServer.BASE + "/initiatepaysprintmatmtxn", q -> r.auth(q, u -> r.matmInitiate(u, q.get("amt"),
                q.get("opcode"))));
        p.route("/Public/InvoiceMATM", q -> r.matmReceipt(q.get("id")));
    }

    interface UserReply {
        Json answer(PortalState.User u);
    }

    interface SenderReply {
        Json answer(Sender s);
    }

    Json auth(Map<String, String> q, UserReply reply) {
        PortalState.User u = state.byToken(q.get("apiToken"));
        if (u == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        return reply.answer(u);
    }

    /** The registered and verified sender of the call, or the failure reply. */
    Json sender(String provider, String mobile, String failed, SenderReply reply) {
        Sender s = senders.get(provider + ":" + mobile);
        if (s == null) {
            return Json.status(failed, "Sender not registered");
        }
        if (!s.verified) {
            return Json.status(failed, "Sender not verified");
        }
        return reply.answer(s);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("[0-9]{10}");
    }

    String otp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    void sendOtp(Sender s, String label) {
        s.otp = otp();
        s.ref = String.valueOf(100000 + random.nextInt(900000));
        state.sendSms(s.mobile, label + " OTP " + s.otp);
    }

    static String label(String provider) {
        switch (provider) {
            case "eko": return "Eko money transfer";
            case "sp": return "SP money transfer";
            case "ipay": return "iPay money transfer";
            default: return "Money transfer";
        }
    }

    /** The wallet transfers are paid from: DMR where the user has a separate DMR balance. */
    static boolean dmrWallet(PortalState.User u) {
        return "true".equals(u.flags.get("separatedmrbalance"));
    }

    Json balances(Json j, PortalState.User u) {
        return j.put("balance", u.balance.setScale(2).toPlainString())
                .put("dmrbalance", u.dmrBalance.setScale(2).toPlainString());
    }

    BigDecimal used(String provider, String sender) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Transfer t : transfers) {
            if (t.provider.equals(provider) && sender.equals(t.sender) && !t.status.equals("REFUND")) {
                sum = sum.add(t.amount);
            }
        }
        return sum;
    }

    Json senderReply(String code, String status, Sender s) {
        return Json.status(code, status).put("name", s.name).put("surname", s.surname).put("mobile", s.mobile)
                .put("pincode", s.pincode).put("limit", LIMIT.subtract(used(s.provider, s.mobile)).setScale(2).toPlainString());
    }

    /** Eko and SP: a verified sender (SUCCESS), one waiting for its OTP (OTP, sent again), or RNF. */
    Json lookup(String provider, String mobile) {
        if (!isMobile(mobile)) {
            return Json.status("FAILED", "Enter a valid 10 digit mobile number");
        }
        Sender s = senders.get(provider + ":" + mobile);
        if (s == null) {
            return Json.status("RNF", "Sender not registered");
        }
        if (!s.verified) {
            sendOtp(s, label(provider));
            return Json.status("OTP", "Sender not verified, OTP sent to " + mobile).put("otcrefcode", s.ref);
        }
        return senderReply("SUCCESS", "Sender found", s);
    }

    Json registerSender(String provider, String mobile, String name, String surname, String pincode) {
        if (!isMobile(mobile)) {
            return Json.status("FAILED", "Enter a valid 10 digit mobile number");
        }
        if (empty(name) || surname == null || empty(pincode)) {
            return Json.status("FAILED", "Name and pincode are required");
        }
        Sender s = senders.get(provider + ":" + mobile);
        if (s != null && s.verified) {
            return Json.status("FAILED", "Sender already registered");
        }
        if (s == null) {
            s = new Sender();
            s.provider = provider;
            s.mobile = mobile;
            senders.put(provider + ":" + mobile, s);
        }
        s.name = name.trim();
        s.surname = surname.trim();
        s.pincode = pincode.trim();
        sendOtp(s, label(provider));
        return Json.status("OTP", "OTP sent to " + mobile).put("otcrefcode", s.ref);
    }

    Json verifySender(String provider, String mobile, String otp, String ref, String ok, String failed) {
        Sender s = senders.get(provider + ":" + mobile);
        if (s == null) {
            return Json.status(failed, "Sender not registered");
        }
        if (s.verified) {
            return Json.status(ok, "Sender already verified");
        }
        if (s.otp == null || !s.otp.equals(otp) || (ref != null && !ref.equals(s.ref))) {
            return Json.status(failed, "Invalid OTP");
        }
        s.verified = true;
        s.otp = null;
        return Json.status(ok, "Sender verified");
    }

    Json remitterDetails(String mobile) {
        Sender s = senders.get("ipay:" + mobile);
        if (s == null) {
            return Json.status("RNF", "Remitter not found");
        }
        return senderReply("TXN", "Remitter found", s).put("is_verified", s.verified ? "1" : "0")
                .put("remitter_id", "R" + mobile).put("data", benesOf("ipay", mobile));
    }

    Json remitter(String mobile, String name, String surname, String pincode) {
        if (!isMobile(mobile)) {
            return Json.status("ERR", "Enter a valid 10 digit mobile number");
        }
        if (empty(name) || empty(surname) || empty(pincode)) {
            return Json.status("ERR", "Name, surname and pincode are required");
        }
        Sender s = senders.get("ipay:" + mobile);
        if (s == null) {
            s = new Sender();
            s.provider = "ipay";
            s.mobile = mobile;
            senders.put("ipay:" + mobile, s);
        }
        if (s.verified) {
            return Json.status("TXN11", "Remitter already registered");
        }
        s.name = name.trim();
        s.surname = surname.trim();
        s.pincode = pincode.trim();
        sendOtp(s, label("ipay"));
        return Json.status("TXN11", "OTP sent to the remitter's mobile number");
    }

    List<Json> benesOf(String provider, String owner) {
        List<Json> data = new ArrayList<>();
        for (Bene b : benes) {
            if (b.provider.equals(provider) && b.owner.equals(owner)) {
                data.add(Json.obj().put("id", String.valueOf(b.id)).put("bankname", b.bankname).put("acname", b.acname)
                        .put("acno", b.acno).put("ifsc", b.ifsc).put("mobile", b.mobile));
            }
        }
        return data;
    }

    Json beneList(String provider, String owner, String ok) {
        List<Json> data = benesOf(provider, owner);
        return Json.status(ok, data.isEmpty() ? "No beneficiaries" : data.size() + " beneficiaries").put("data", data);
    }

    Bene bene(String provider, String owner, String id) {
        for (Bene b : benes) {
            if (b.provider.equals(provider) && b.owner.equals(owner) && String.valueOf(b.id).equals(id)) {
                return b;
            }
        }
        return null;
    }

    Json beneAdd(String provider, String owner, String bank, String acname, String acno, String ifsc, String mobile,
                 String ok, String failed) {
        if (empty(acno) || !acno.trim().matches("[0-9]{6,20}")) {
            return Json.status(failed, "Enter a valid account number");
        }
        if (empty(ifsc) || !ifsc.trim().toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return Json.status(failed, "Enter a valid IFSC code");
        }
        if (empty(acname) || empty(bank)) {
            return Json.status(failed, "Account holder name and bank are required");
        }
        for (Bene b : benes) {
            if (b.provider.equals(provider) && b.owner.equals(owner) && b.acno.equals(acno.trim())) {
                return Json.status(failed, "Beneficiary already added");
            }
        }
        Bene b = new Bene();
        b.id = nextId++;
        b.provider = provider;
        b.owner = owner;
        b.bankname = bank.trim();
        b.acname = acname.trim();
        b.acno = acno.trim();
        b.ifsc = ifsc.trim().toUpperCase();
        b.mobile = mobile == null ? "" : mobile.trim();
        benes.add(b);
        return Json.status(ok, "Beneficiary " + b.acname + " added").put("id", String.valueOf(b.id));
    }

    Json beneDelete(String provider, String owner, String id, String ok, String failed) {
        Bene b = bene(provider, owner, id);
        if (b == null) {
            return Json.status(failed, "Beneficiary not found");
        }
        benes.remove(b);
        return Json.status(ok, "Beneficiary " + b.acname + " deleted");
    }

    Json transfer(String provider, PortalState.User u, String owner, String beneId, String amt, String mode,
                  String clientRef, String ok, String failed) {
        Bene b = bene(provider, owner, beneId);
        if (b == null) {
            return Json.status(failed, "Beneficiary not found");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(amt.trim()).setScale(2);
        } catch (Exception e) {
            return Json.status(failed, "Enter a valid amount");
        }
        if (amount.signum() <= 0) {
            return Json.status(failed, "Enter a valid amount");
        }
        String sender = provider.equals("clare") ? null : owner;
        if (sender != null && used(provider, sender).add(amount).compareTo(LIMIT) > 0) {
            return Json.status(failed, "Amount is over the sender's monthly limit");
        }
        boolean dmr = dmrWallet(u);
        BigDecimal wallet = dmr ? u.dmrBalance : u.balance;
        if (wallet.compareTo(amount) < 0) {
            return balances(Json.status(failed, "Insufficient balance"), u);
        }
        if (dmr) {
            u.dmrBalance = u.dmrBalance.subtract(amount);
        } else {
            u.balance = u.balance.subtract(amount);
        }
        Transfer t = new Transfer();
        t.wallet = dmr ? "DMR" : "MAIN";
        t.balance = dmr ? u.dmrBalance : u.balance;
        t.id = nextId++;
        t.provider = provider;
        t.uid = u.id;
        t.sender = sender;
        t.bene = b;
        t.amount = amount;
        t.mode = "NEFT".equalsIgnoreCase(mode) ? "NEFT" : "IMPS";
        t.status = b.ifsc.startsWith(DOWN_BANK) ? "FAILED" : "SUCCESS";
        t.rrn = String.format("%012d", (long) random.nextInt(1000000000) * 1000 + t.id % 1000);
        t.time = PortalState.now();
        t.clientRef = clientRef;
        transfers.add(t);
        state.move(u.id, t.wallet, BigDecimal.ZERO, amount, summary(t));
        if (t.status.equals("FAILED")) {
            return balances(Json.status(failed, "Transfer to " + b.acname + " failed at the bank, Rs "
                    + amount.toPlainString() + " held for refund"), u).put("txnid", String.valueOf(t.id));
        }
        return balances(Json.status(ok, "Rs " + amount.toPlainString() + " sent to " + b.acname + " by " + t.mode), u)
                .put("txnid", String.valueOf(t.id)).put("rrn", t.rrn);
    }

    /** The user's transfers of a provider (of one sender where given), newest first. */
    Json history(String provider, String uid, String sender, String ok) {
        List<Json> data = new ArrayList<>();
        for (int i = transfers.size() - 1; i >= 0; i--) {
            Transfer t = transfers.get(i);
            if (!t.provider.equals(provider) || !t.uid.equals(uid) || (sender != null && !sender.equals(t.sender))) {
                continue;
            }
            if (provider.equals("eko")) {
                data.add(Json.obj().put("t_id", String.valueOf(t.id)).put("optxn", t.rrn).put("bank", t.bene.bankname)
                        .put("ifsc", t.bene.ifsc).put("acno", t.bene.acno).put("amount", t.amount.toPlainString())
                        .put("status", t.status).put("timestamp", t.time));
            } else {
                data.add(Json.obj().put("acname", t.bene.acname).put("acno", t.bene.acno).put("ifsc", t.bene.ifsc)
                        .put("amt", t.amount.toPlainString()).put("yourcost", t.amount.toPlainString())
                        .put("rrn", t.rrn).put("status", t.status).put("timestamp", t.time));
            }
        }
        return Json.status(ok, data.isEmpty() ? "No transactions" : data.size() + " transactions").put("data", data);
    }

    static String summary(Transfer t) {
        return label(t.provider) + " to A/c XXXXXX" + t.bene.acno.substring(Math.max(0, t.bene.acno.length() - 4))
                + ", Txn ID " + t.id;
    }

    /** DMR History: the user's transfers of every provider, newest first, with the balance after each. */
    Object dmrHistory(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return ListsRoutes.expired();
        }
        List<Json> rows = new ArrayList<>();
        for (int i = transfers.size() - 1; i >= 0; i--) {
            Transfer t = transfers.get(i);
            if (t.uid.equals(u.id) && ListsRoutes.inRange(t.time, p)) {
                rows.add(Json.obj().put("summary", summary(t)).put("deduction", ListsRoutes.money(t.amount.add(t.charge)))
                        .put("amt", ListsRoutes.money(t.amount)).put("balance", ListsRoutes.money(t.balance))
                        .put("status", t.status).put("timestamp", t.time).put("isrefundrequest", "false")
                        .put("isrefundprocessed", String.valueOf(t.status.equals("REFUND"))).put("opname", t.mode)
                        .put("mn", t.sender == null ? t.bene.mobile : t.sender).put("tranid", String.valueOf(t.id))
                        .put("optranid", "SUCCESS".equals(t.status) ? t.rrn : "").put("comm", ListsRoutes.money(t.charge))
                        .put("enablecomplaint", "false").put("serviceproviderid", "").put("providertype", "DMR"));
            }
        }
        return ListsRoutes.array(ListsRoutes.page(rows, p));
    }

    Transfer ekoTransfer(PortalState.User u, String id) {
        for (Transfer t : transfers) {
            if (t.provider.equals("eko") && t.uid.equals(u.id) && String.valueOf(t.id).equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Only a FAILED Eko transfer can be refunded; the OTP goes to its sender. */
    Json refundOtp(PortalState.User u, String id) {
        Transfer t = ekoTransfer(u, id);
        if (t == null || !t.status.equals("FAILED")) {
            return Json.status("FAILED", "Transaction not eligible for refund");
        }
        t.refundOtp = otp();
        state.sendSms(t.sender, label("eko") + " refund OTP " + t.refundOtp);
        return Json.status("SUCCESS", "Refund OTP sent to " + t.sender);
    }

    Json refund(PortalState.User u, String id, String otp) {
        Transfer t = ekoTransfer(u, id);
        if (t == null || !t.status.equals("FAILED")) {
            return Json.status("FAILED", "Transaction not eligible for refund");
        }
        if (t.refundOtp == null || !t.refundOtp.equals(otp)) {
            return Json.status("FAILED", "Invalid OTP");
        }
        if (t.wallet.equals("DMR")) {
            u.dmrBalance = u.dmrBalance.add(t.amount);
        } else {
            u.balance = u.balance.add(t.amount);
        }
        state.move(u.id, t.wallet, t.amount, BigDecimal.ZERO, "Refund of " + summary(t));
        t.status = "REFUND";
        t.refundOtp = null;
        return balances(Json.status("SUCCESS", "Rs " + t.amount.toPlainString() + " refunded"), u);
    }

    Json kycInitiate(PortalState.User u, String mobile, String aadhaar) {
        if (!isMobile(mobile)) {
            return Json.status("ERR", "Enter a valid 10 digit mobile number");
        }
        if (aadhaar == null || !aadhaar.matches("[0-9]{12}")) {
            return Json.status("ERR", "Enter a valid 12 digit Aadhaar number");
        }
        String ref = "K" + (100000 + random.nextInt(900000));
        String hash = Long.toHexString(random.nextLong());
        String code = otp();
        kyc.put(ref, new String[]{u.id, hash, code});
        state.sendSms(mobile, "iPay KYC OTP " + code);
        return Json.status("TXN", "OTP sent to " + mobile).put("otpReferenceID", ref).put("hash", hash);
    }

    Json kycValidate(PortalState.User u, String ref, String hash, String otp) {
        String[] k = kyc.get(ref);
        if (k == null || !k[0].equals(u.id) || !k[1].equals(hash)) {
            return Json.status("ERR", "KYC request not found, start again");
        }
        if (!k[2].equals(otp)) {
            return Json.status("ERR", "Invalid OTP");
        }
        kyc.remove(ref);
        u.flags.put("isipaykycapproved", "true");
        return Json.status("TXN", "KYC completed");
    }

    /** What Eko's AePS gateway is started with: the portal's keys, the secret key signed for this moment. */
    Json ekoAeps(PortalState.User u, String url) {
        if (!"true".equals(u.flags.get("enableaeps"))) {
            return Json.status("FAILED", "AEPS service is not enabled for your account");
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String secret;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(EKO_ACCESS_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            secret = Base64.getEncoder().encodeToString(mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return Json.status("FAILED", "AEPS could not be started");
        }
        return Json.status("SUCCESS", "AEPS started").put("environment", "production").put("product", "aeps")
                .put("secret_key_timestamp", timestamp).put("secret_key", secret).put("developer_key", EKO_DEVELOPER_KEY)
                .put("initiator_id", "9876500000").put("callback_url", url + PortalServer.BASE + "/ekoaepscallback")
                .put("user_code", "EKO" + u.id).put("initiator_logo_url", url + "/images/logo.png")
                .put("partner_name", "Recharge Portal");
    }

    static String merchantCode(PortalState.User u) {
        return "PSM" + u.id;
    }

    /** The onboarding data for the PaySprint SDK; the first request of a user not yet approved pays the onboarding fee. */
    Json paySprintData(PortalState.User u) {
        if (!onboarding.containsKey(u.id) && !"true".equals(u.flags.get("ispaysprintkycapproved"))) {
            if (u.balance.compareTo(PAYSPRINT_FEE) < 0) {
                return Json.status("FAILED", "Insufficient balance for the onboarding fee of Rs 10");
            }
            u.balance = u.balance.subtract(PAYSPRINT_FEE);
            state.move(u.id, "MAIN", BigDecimal.ZERO, PAYSPRINT_FEE, "PaySprint onboarding fee");
            onboarding.put(u.id, true);
        }
        return Json.status("TXN", "Onboarding data").put("partnerId", "PS-PARTNER")
                .put("apiKey", "PSKEY" + Integer.toHexString(u.id.hashCode())).put("merchantCode", merchantCode(u))
                .put("subMerchantId", u.mobile);
    }

    Json onboardingStatus(PortalState.User u) {
        boolean approved = "true".equals(u.flags.get("ispaysprintkycapproved"));
        String status = approved ? "Onboarding approved"
                : onboarding.containsKey(u.id) ? "Onboarding not completed" : "Not onboarded";
        return Json.status("SUCCESS", status).put("ispaysprintkycapproved", String.valueOf(approved))
                .put("is_approved", String.valueOf(approved));
    }

    Json matmInitiate(PortalState.User u, String amt, String opcode) {
        if (!"true".equals(u.flags.get("ispaysprintkycapproved"))) {
            return Json.obj().put("response_code", "ERR").put("response_msg", "PaySprint onboarding not completed");
        }
        if (!"WAP".equals(opcode) && !"BAP".equals(opcode)) {
            return Json.obj().put("response_code", "ERR").put("response_msg", "Unknown transaction type");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(amt.trim());
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }
        if ("WAP".equals(opcode) && (amount.compareTo(new BigDecimal("100")) < 0 || amount.compareTo(new BigDecimal("10000")) > 0)) {
            return Json.obj().put("response_code", "ERR").put("response_msg", "Cash withdrawal amount must be Rs 100 to Rs 10000");
        }
        PortalState.CashTxn m = state.cashTxn(u.id, "MATM", "BAP".equals(opcode) ? "Balance Enquiry" : "Cash Withdrawal",
                "", "", "INITIATED", "BAP".equals(opcode) ? BigDecimal.ZERO : amount);
        m.ref = "MATM" + (nextId++) + String.format("%04d", random.nextInt(10000));
        matm.put(m.ref, m);
        return Json.obj().put("response_code", "TXN").put("response_msg", "Transaction initiated")
                .put("partnerId", "PS-PARTNER").put("apiKey", "PSKEY" + Integer.toHexString(u.id.hashCode()))
                .put("merchantCode", merchantCode(u)).put("remarks", "BAP".equals(opcode) ? "Balance enquiry" : "Cash withdrawal")
                .put("subMerchantId", u.mobile).put("referenceNumber", m.ref).put("deviceManufacturerId", "3")
                .put("pdfurl", "/Public/InvoiceMATM?id=" + m.ref + "&type=pdf")
                .put("printurl", "/Public/InvoiceMATM?id=" + m.ref);
    }

    Json matmReceipt(String ref) {
        PortalState.CashTxn m = ref == null ? null : matm.get(ref);
        if (m == null) {
            return Json.status("FAILED", "Receipt not found");
        }
        return Json.status("SUCCESS", "Micro ATM receipt").put("referenceNumber", m.ref).put("user", m.uid)
                .put("type", m.txntype).put("amount", m.amount.toPlainString()).put("timestamp", m.time)
                .put("txnstatus", m.status);
    }
}
