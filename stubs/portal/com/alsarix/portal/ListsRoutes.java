// Stand-in for the app's backend, which cannot be had here: transaction history and search,
// complaints, statements, banks, payment modes, commission, settlement accounts, AEPS / micro-ATM
// reports, downline users and their transactions, add / reverse balance, payment
// requests, packages, user creation, user lists and search, answered from the state with the keys
// and reply fields the app's request classes use.
package com.alsarix.portal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListsRoutes {

    public static class PayRequest {
        public int prid;
        public String uid, modeId, bankId, info, type, status, time;
        public BigDecimal amount;
    }

    public final PortalState state;
    public final List<PayRequest> payRequests = new ArrayList<>();
    /** reqids complained about */
    public final Set<String> complaints = new HashSet<>();
    /** id, bankname, branchname, ifsc, accountname, accountnumber */
    public final List<String[]> banks = new ArrayList<>();
    /** paymentmodeid, paymentmode */
    public final List<String[]> modes = new ArrayList<>();
    /** providertype, providername, comm, commtype */
    public final List<String[]> commission = new ArrayList<>();
    /** user id -> settlement accounts: id, accountno, bank, ifsc */
    public final Map<String, List<String[]>> settlementAccounts = new LinkedHashMap<>();
    /** id, name */
    public final List<String[]> packages = new ArrayList<>();
    /** user id -> package id, for the users created here */
    public final Map<String, String> packageOf = new LinkedHashMap<>();
    public int nextId = 1;

    ListsRoutes(PortalState state) {
        this.state = state;
        seed();
    }

    public static void register(PortalServer portal) {
        ListsRoutes r = new ListsRoutes(portal.state);
        String b = PortalServer.BASE;
        portal.route(b + "/transactions", r::transactions);
        portal.route(b + "/tranSearch", r::tranSearch);
        portal.route(b + "/complaint", r::complaint);
        portal.route(b + "/mystatementnew", p -> r.statement(p, "MAIN"));
        portal.route(b + "/mystatementnewdmr", p -> r.statement(p, "DMR"));
        portal.route(b + "/todaysreport", r::todaysReport);
        portal.route(b + "/banks", r::banks);
        portal.route(b + "/paymentmodes", r::paymentModes);
        portal.route(b + "/commission", r::commission);
        portal.route(b + "/getsettlementaccounts", r::settlementAccounts);
        portal.route(b + "/getaeptxns", p -> r.cashTxns(p, "AEPS"));
        portal.route(b + "/getmatmtxns", p -> r.cashTxns(p, "MATM"));
        portal.route(b + "/getdownlineusers", r::downlineUsers);
        portal.route(b + "/getdownlinetransactions", r::downlineTransactions);
        portal.route(b + "/addbalance", p -> r.moveBalance(p, false));
        portal.route(b + "/reversebalance", p -> r.moveBalance(p, true));
        portal.route(b + "/paymentrequest", r::paymentRequest);
        portal.route(b + "/mypaymentrequests", r::myPaymentRequests);
        portal.route(b + "/paymentrequestdelete", r::deletePaymentRequest);
        portal.route(b + "/paymentrequests", r::downlinePaymentRequests);
        portal.route(b + "/updatepaymentrequeststatus", r::updatePaymentRequest);
        portal.route(b + "/packages", r::packages);
        portal.route(b + "/createuser", r::createUser);
        portal.route(b + "/users", r::users);
        portal.route(b + "/searchuser", r::searchUser);
    }

    void seed() {
        banks.add(new String[]{"1", "State Bank of India", "Main Road Branch", "SBIN0000001", "Recharge Portal Services", "30000000001"});
        banks.add(new String[]{"2", "HDFC Bank", "City Centre Branch", "HDFC0000002", "Recharge Portal Services", "50100000000002"});
        modes.add(new String[]{"1", "Cash Deposit"});
        modes.add(new String[]{"2", "NEFT / IMPS"});
        modes.add(new String[]{"3", "UPI"});
        modes.add(new String[]{"4", "Cheque"});
        packages.add(new String[]{"1", "Basic"});
        packages.add(new String[]{"2", "Silver"});
        packages.add(new String[]{"3", "Gold"});
        commission.add(new String[]{"Mobile", "Airtel", "2.50", "%"});
        commission.add(new String[]{"Mobile", "Jio", "2.00", "%"});
        commission.add(new String[]{"Mobile", "Vi", "3.00", "%"});
        commission.add(new String[]{"DTH", "Tata Play", "3.50", "%"});
        commission.add(new String[]{"DTH", "Dish TV", "3.20", "%"});
        commission.add(new String[]{"Electricity", "All operators", "1.00", "Flat"});

        PortalState.User ret = state.user("9000000001");
        if (ret != null) {
            List<String[]> accounts = new ArrayList<>();
            accounts.add(new String[]{"1", "123456789012", "State Bank of India", "SBIN0000123"});
            settlementAccounts.put(ret.id, accounts);
            state.cashTxn(ret.id, "AEPS", "Cash Withdrawal", "State Bank of India", "XXXXXXXX0123", "SUCCESS", new BigDecimal("1500.00"));
            state.cashTxn(ret.id, "AEPS", "Balance Enquiry", "State Bank of India", "XXXXXXXX0123", "SUCCESS", new BigDecimal("0.00"));
            state.cashTxn(ret.id, "MATM", "Cash Withdrawal", "HDFC Bank", "XXXXXXXXXXXX4321", "SUCCESS", new BigDecimal("1000.00"));
        }
    }

    static String array(List<?> list) {
        StringBuilder sb = new StringBuilder();
        Json.write(sb, list);
        return sb.toString();
    }

    static Json expired() {
        return Json.status("FAILED", "Session expired, please log in again");
    }

    static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            return v.signum() > 0 ? v.setScale(2, java.math.RoundingMode.HALF_UP) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the time (yyyy-MM-dd'T'HH:mm:ss) falls on or between the dates (yyyy-MM-dd); a missing date is open. */
    static boolean inRange(String time, Map<String, String> p) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        String from = p.get("dt1"), to = p.get("dt2");
        return (from == null || from.isEmpty() || day.compareTo(from) >= 0)
                && (to == null || to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** The page of the list asked for with offset and rows (all of it when they are absent). */
    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int offset = 0, rows = list.size();
        try {
            if (p.get("offset") != null) {
                offset = Integer.parseInt(p.get("offset").trim());
            }
            if (p.get("rows") != null) {
                rows = Integer.parseInt(p.get("rows").trim());
            }
        } catch (NumberFormatException e) {
            return new ArrayList<>();
        }
        if (offset < 0 || offset >= list.size() || rows <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + rows)));
    }

    static String reqid(PortalState.Txn t) {
        return "REQ" + t.id;
    }

    static boolean debited(PortalState.Txn t) {
        return !"FAILED".equals(t.status) && !"REFUND".equals(t.status);
    }

    Json txnRow(PortalState.Txn t) {
        return Json.obj()
                .put("providername", t.provider)
                .put("mn", t.mn)
                .put("amt", money(t.amount))
                .put("optranid", "SUCCESS".equals(t.status) ? "OP" + t.id : "")
                .put("status", t.status)
                .put("reqid", reqid(t))
                .put("tranid", String.valueOf(t.id))
                .put("timestamp", t.time)
                .put("isrefundprocessed", complaints.contains(reqid(t)) ? "Complaint Registered"
                        : debited(t) ? "Request Refund" : "Refunded");
    }

    /** The user's transactions, newest first. */
    List<PortalState.Txn> newestTxns(String uid) {
        List<PortalState.Txn> list = state.txnsOf(uid);
        Collections.reverse(list);
        return list;
    }

    Object transactions(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        for (PortalState.Txn t : newestTxns(u.id)) {
            if (inRange(t.time, p)) {
                rows.add(txnRow(t));
            }
        }
        return array(page(rows, p));
    }

    Object tranSearch(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String mn = p.get("mn") == null ? "" : p.get("mn").trim();
        List<Json> rows = new ArrayList<>();
        for (PortalState.Txn t : newestTxns(u.id)) {
            if (!mn.isEmpty() && (mn.equals(t.mn) || mn.equalsIgnoreCase(reqid(t)) || mn.equals(String.valueOf(t.id)))) {
                rows.add(txnRow(t));
            }
        }
        return array(rows);
    }

    Object complaint(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String reqid = p.get("reqid") == null ? "" : p.get("reqid").trim();
        for (PortalState.Txn t : state.txnsOf(u.id)) {
            if (reqid(t).equalsIgnoreCase(reqid)) {
                if (complaints.contains(reqid(t))) {
                    return Json.status("FAILED", "A complaint is already registered for " + reqid(t));
                }
                if (!debited(t)) {
                    return Json.status("FAILED", "This transaction is already refunded");
                }
                complaints.add(reqid(t));
                return Json.status("SUCCESS", "Complaint registered for " + reqid(t) + ", we will look into it");
            }
        }
        return Json.status("FAILED", "Transaction not found");
    }

    Object statement(Map<String, String> p, String wallet) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        // Oldest first: every credit and debit of the wallet, as the portal made them.
        List<PortalState.Move> all = new ArrayList<>();
        for (PortalState.Move m : state.moves) {
            if (m.uid.equals(u.id) && m.wallet.equals(wallet)) {
                all.add(m);
            }
        }
        // Balances after each movement, worked back from the wallet's balance now.
        BigDecimal balance = wallet.equals("DMR") ? u.dmrBalance : u.balance;
        List<Json> rows = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            PortalState.Move m = all.get(i);
            if (inRange(m.time, p)) {
                rows.add(Json.obj().put("credit", money(m.credit)).put("debit", money(m.debit))
                        .put("balance", money(balance)).put("summary", m.summary).put("timestamp", m.time));
            }
            balance = balance.subtract(m.credit).add(m.debit);
        }
        return array(page(rows, p));
    }

    Object todaysReport(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String today = PortalState.now().substring(0, 10);
        String[] statuses = {"SUCCESS", "PENDING", "FAILED", "REFUND"};
        int[] counts = new int[statuses.length];
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (PortalState.Txn t : state.txnsOf(u.id)) {
            if (!t.time.startsWith(today)) {
                continue;
            }
            for (int i = 0; i < statuses.length; i++) {
                if (statuses[i].equals(t.status)) {
                    counts[i]++;
                    sums[i] = sums[i].add(t.amount);
                }
            }
        }
        BigDecimal credit = BigDecimal.ZERO, debit = BigDecimal.ZERO;
        // Only the balance moved between users ("Balance added ...", "Balance reversed ...").
        for (PortalState.Move m : state.moves) {
            if (m.uid.equals(u.id) && m.wallet.equals("MAIN") && m.time.startsWith(today) && m.summary.startsWith("Balance ")) {
                credit = credit.add(m.credit);
                debit = debit.add(m.debit);
            }
        }
        List<Json> rows = new ArrayList<>();
        String[] titles = {"Success", "Pending", "Failed", "Refund"};
        for (int i = 0; i < statuses.length; i++) {
            rows.add(Json.obj().put("title", titles[i]).put("count", String.valueOf(counts[i])).put("amount", money(sums[i])));
        }
        rows.add(Json.obj().put("title", "Balance received").put("count", "").put("amount", money(credit)));
        rows.add(Json.obj().put("title", "Balance given").put("count", "").put("amount", money(debit)));
        rows.add(Json.obj().put("title", "Current balance").put("count", "").put("amount", money(u.balance)));
        return array(rows);
    }

    Object banks(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        for (String[] b : banks) {
            rows.add(Json.obj().put("id", b[0]).put("bankname", b[1]).put("branchname", b[2]).put("ifsc", b[3])
                    .put("accountname", b[4]).put("accountnumber", b[5]));
        }
        return array(rows);
    }

    Object paymentModes(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        for (String[] m : modes) {
            rows.add(Json.obj().put("paymentmodeid", m[0]).put("paymentmode", m[1]));
        }
        return array(rows);
    }

    Object commission(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        for (String[] c : commission) {
            rows.add(Json.obj().put("providertype", c[0]).put("providername", c[1]).put("comm", c[2]).put("commtype", c[3]));
        }
        return array(rows);
    }

    BigDecimal unsettled(String uid) {
        BigDecimal sum = BigDecimal.ZERO;
        for (PortalState.CashTxn c : state.cashTxns) {
            if (c.uid.equals(uid) && c.status.equals("SUCCESS") && c.txntype.equals("Cash Withdrawal")) {
                sum = sum.add(c.amount);
            }
        }
        return sum;
    }

    Object settlementAccounts(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        List<String[]> accounts = settlementAccounts.get(u.id);
        if (accounts != null) {
            for (String[] a : accounts) {
                rows.add(Json.obj().put("id", a[0]).put("accountno", a[1]).put("bank", a[2]).put("ifsc", a[3]));
            }
        }
        BigDecimal due = unsettled(u.id);
        return Json.status("SUCCESS", rows.isEmpty() ? "No settlement account added" : "Settlement accounts")
                .put("unsettledamount", money(due))
                .put("unsettledamountstr", "₹ " + money(due))
                .put("data", rows);
    }

    Object cashTxns(Map<String, String> p, String kind) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        for (int i = state.cashTxns.size() - 1; i >= 0; i--) {
            PortalState.CashTxn c = state.cashTxns.get(i);
            if (c.uid.equals(u.id) && c.kind.equals(kind) && inRange(c.time, p)) {
                rows.add(Json.obj().put("tranid", String.valueOf(c.id)).put("txntype", c.txntype)
                        .put("amt", money(c.amount)).put("bankname", c.bank).put("mn", c.mn)
                        .put("status", c.status).put("timestamp", c.time));
            }
        }
        return array(rows);
    }

    /** Every user below the given one (children, their children, ...). */
    List<PortalState.User> downline(String uid) {
        List<PortalState.User> list = new ArrayList<>();
        for (PortalState.User c : state.users.values()) {
            if (uid.equals(c.parent)) {
                list.add(c);
                list.addAll(downline(c.id));
            }
        }
        return list;
    }

    boolean inDownline(String parent, String uid) {
        for (PortalState.User c : downline(parent)) {
            if (c.id.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    Object downlineUsers(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        for (PortalState.User c : downline(u.id)) {
            rows.add(Json.obj().put("username", c.id).put("name", c.firstname + " " + c.lastname));
        }
        return array(rows);
    }

    Object downlineTransactions(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String only = p.get("uid") == null ? "" : p.get("uid").trim();
        List<Json> rows = new ArrayList<>();
        for (PortalState.User c : downline(u.id)) {
            if (!only.isEmpty() && !only.equals(c.id)) {
                continue;
            }
            for (PortalState.Txn t : newestTxns(c.id)) {
                if (inRange(t.time, p)) {
                    rows.add(Json.obj().put("username", c.id).put("uname", c.firstname + " " + c.lastname)
                            .put("amountcharged", money(t.amount)).put("mn", t.mn).put("amt", money(t.amount))
                            .put("status", t.status).put("providername", t.provider).put("providertype", "")
                            .put("optranid", "SUCCESS".equals(t.status) ? "OP" + t.id : "").put("timestamp", t.time)
                            .put("reqid", reqid(t)).put("tranid", String.valueOf(t.id)));
                }
            }
        }
        rows.sort((a, c) -> String.valueOf(c.map.get("timestamp")).compareTo(String.valueOf(a.map.get("timestamp"))));
        return array(rows);
    }

    /** /addbalance and /reversebalance: moves the amount between the caller's and a downline user's wallet. */
    Object moveBalance(Map<String, String> p, boolean reverse) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        if (!"true".equals(u.flags.get(reverse ? "allowreversebalance" : "allowaddbalance"))) {
            return Json.status("FAILED", reverse ? "You are not allowed to reverse balance" : "You are not allowed to add balance");
        }
        PortalState.User to = state.user(p.get("uid"));
        if (to == null || !inDownline(u.id, to.id)) {
            return Json.status("FAILED", "User not found in your downline");
        }
        BigDecimal amt = p.get("amt") == null ? null : amount(p.get("amt"));
        if (amt == null) {
            return Json.status("FAILED", "Enter a valid amount");
        }
        if (p.containsKey("pin") && !p.get("pin").equals(u.pin)) {
            return Json.status("FAILED", "Invalid transaction PIN");
        }
        boolean dmr = "DMR".equalsIgnoreCase(p.get("type"));
        String wallet = dmr ? "DMR" : "MAIN";
        PortalState.User from = reverse ? to : u;
        PortalState.User into = reverse ? u : to;
        BigDecimal available = dmr ? from.dmrBalance : from.balance;
        if (available.compareTo(amt) < 0) {
            return Json.status("FAILED", reverse ? "Amount is more than the user's balance ₹ " + money(available)
                    : "Insufficient balance ₹ " + money(available));
        }
        if (dmr) {
            from.dmrBalance = from.dmrBalance.subtract(amt);
            into.dmrBalance = into.dmrBalance.add(amt);
        } else {
            from.balance = from.balance.subtract(amt);
            into.balance = into.balance.add(amt);
        }
        String info = p.get("paymentinfo") == null || p.get("paymentinfo").trim().isEmpty() ? "" : " (" + p.get("paymentinfo").trim() + ")";
        String what = reverse ? "Balance reversed" : "Balance added";
        state.move(from.id, wallet, BigDecimal.ZERO, amt, what + " to " + into.id + info);
        state.move(into.id, wallet, amt, BigDecimal.ZERO, what + " from " + from.id + info);
        return Json.status("SUCCESS", what + ": ₹ " + money(amt) + (reverse ? " from " : " to ") + to.id);
    }

    String modeName(String id) {
        for (String[] m : modes) {
            if (m[0].equals(id)) {
                return m[1];
            }
        }
        return null;
    }

    String[] bank(String id) {
        for (String[] b : banks) {
            if (b[0].equals(id)) {
                return b;
            }
        }
        return null;
    }

    static String statusText(String status) {
        return status.charAt(0) + status.substring(1).toLowerCase();
    }

    Object paymentRequest(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        if (!"true".equals(u.flags.get("allowrequestpayment")) || u.parent == null) {
            return Json.status("FAILED", "You are not allowed to request payment");
        }
        BigDecimal amt = p.get("amt") == null ? null : amount(p.get("amt"));
        if (amt == null) {
            return Json.status("FAILED", "Enter a valid amount");
        }
        if (modeName(p.get("paymentmodeid")) == null) {
            return Json.status("FAILED", "Select a payment mode");
        }
        if (bank(p.get("bankid")) == null) {
            return Json.status("FAILED", "Select a bank");
        }
        String info = p.get("paymentinfo") == null ? "" : p.get("paymentinfo").trim();
        if (info.isEmpty()) {
            return Json.status("FAILED", "Enter the payment details");
        }
        PayRequest r = new PayRequest();
        r.prid = nextId++;
        r.uid = u.id;
        r.amount = amt;
        r.modeId = p.get("paymentmodeid");
        r.bankId = p.get("bankid");
        r.info = info;
        r.type = "DMR".equalsIgnoreCase(p.get("type")) ? "DMR" : "Main";
        r.status = "PENDING";
        r.time = PortalState.now();
        payRequests.add(r);
        return Json.status("SUCCESS", "Payment request of ₹ " + money(amt) + " sent");
    }

    Object myPaymentRequests(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        for (int i = payRequests.size() - 1; i >= 0; i--) {
            PayRequest r = payRequests.get(i);
            if (r.uid.equals(u.id)) {
                rows.add(Json.obj().put("prid", String.valueOf(r.prid)).put("amt", money(r.amount))
                        .put("paymentmode", modeName(r.modeId)).put("type", r.type).put("status", statusText(r.status))
                        .put("timestamp", r.time).put("paymentinfo", r.info));
            }
        }
        return array(rows);
    }

    PayRequest payRequest(String prid) {
        for (PayRequest r : payRequests) {
            if (String.valueOf(r.prid).equals(prid)) {
                return r;
            }
        }
        return null;
    }

    Object deletePaymentRequest(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        PayRequest r = payRequest(p.get("prid"));
        if (r == null || !r.uid.equals(u.id)) {
            return Json.status("FAILED", "Payment request not found");
        }
        if (!r.status.equals("PENDING")) {
            return Json.status("FAILED", "Only a pending request can be deleted");
        }
        payRequests.remove(r);
        return Json.status("SUCCESS", "Payment request deleted");
    }

    Object downlinePaymentRequests(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        for (int i = payRequests.size() - 1; i >= 0; i--) {
            PayRequest r = payRequests.get(i);
            PortalState.User from = state.user(r.uid);
            if (from != null && u.id.equals(from.parent) && r.status.equals("PENDING")) {
                String[] b = bank(r.bankId);
                rows.add(Json.obj().put("prid", String.valueOf(r.prid)).put("username", from.id)
                        .put("name", from.firstname + " " + from.lastname).put("amt", money(r.amount))
                        .put("paymentmode", modeName(r.modeId)).put("paymentmodeid", r.modeId).put("type", r.type)
                        .put("bank", b == null ? "" : b[1]).put("accountnumber", b == null ? "" : b[5])
                        .put("timestamp", r.time));
            }
        }
        return array(rows);
    }

    Object updatePaymentRequest(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        PayRequest r = payRequest(p.get("prid"));
        PortalState.User from = r == null ? null : state.user(r.uid);
        if (from == null || !u.id.equals(from.parent)) {
            return Json.status("FAILED", "Payment request not found");
        }
        if (!r.status.equals("PENDING")) {
            return Json.status("FAILED", "This request is already " + statusText(r.status).toLowerCase());
        }
        if ("1".equals(p.get("status"))) {
            r.status = "ACCEPTED";
            return Json.status("SUCCESS", "Payment request accepted");
        }
        if ("2".equals(p.get("status"))) {
            r.status = "REJECTED";
            return Json.status("SUCCESS", "Payment request rejected");
        }
        return Json.status("FAILED", "Unknown status");
    }

    Object packages(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return expired();
        }
        List<Json> rows = new ArrayList<>();
        for (String[] k : packages) {
            rows.add(Json.obj().put("id", k[0]).put("name", k[1]));
        }
        return array(rows);
    }

    static String text(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    /** /createuser: a user of the role under the caller, with the package; the password goes to the mobile by SMS. */
    Object createUser(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String role = text(p, "role");
        String flag = role.equals("Vendor") || role.equals("Dealer") || role.equals("MDealer") || role.equals("SDealer")
                ? "allowcreate" + role.toLowerCase() : null;
        if (flag == null || !"true".equals(u.flags.get(flag))) {
            return Json.status("FAILED", "You are not allowed to create this user type");
        }
        String packageId = text(p, "packageid");
        boolean known = false;
        for (String[] k : packages) {
            known |= k[0].equals(packageId);
        }
        if (!known) {
            return Json.status("FAILED", "Select a valid package");
        }
        String mobile = text(p, "mobile");
        if (!mobile.matches("[0-9]{10}")) {
            return Json.status("FAILED", "Enter a valid 10 digit mobile number");
        }
        if (state.user(mobile) != null) {
            return Json.status("FAILED", "Mobile number " + mobile + " is already registered");
        }
        String name = text(p, "name"), outlet = text(p, "username"), email = text(p, "email");
        if (name.isEmpty() || outlet.isEmpty() || !email.contains("@")) {
            return Json.status("FAILED", "Enter the name, outlet name and e-mail");
        }
        String password = String.format("%06d", new java.util.Random().nextInt(1000000));
        PortalState.User c = state.addUser(mobile, password, name, "", role, u.id, "0.00", "0.00");
        c.outlet = outlet;
        c.email = email;
        packageOf.put(c.id, packageId);
        state.sendSms(mobile, "Welcome, your user id is " + mobile + " and password " + password);
        return Json.status("SUCCESS", "User " + mobile + " created, login details sent by SMS");
    }

    static Json userRow(PortalState.User c) {
        return Json.obj().put("username", c.id).put("name", (c.firstname + " " + c.lastname).trim())
                .put("balance", money(c.balance)).put("dmrbalance", money(c.dmrBalance));
    }

    /** /users: the caller's downline users of the role asked for (all roles when none is given), paged by offset. */
    Object users(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String role = text(p, "role");
        List<Json> rows = new ArrayList<>();
        for (PortalState.User c : downline(u.id)) {
            if (role.isEmpty() || role.equals(c.role)) {
                rows.add(userRow(c));
            }
        }
        return array(page(rows, p));
    }

    /** /searchuser: the caller's downline users whose id, name or outlet holds the input. */
    Object searchUser(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String input = text(p, "input").toLowerCase();
        List<Json> rows = new ArrayList<>();
        for (PortalState.User c : downline(u.id)) {
            String all = (c.id + " " + c.firstname + " " + c.lastname + " " + c.outlet).toLowerCase();
            if (!input.isEmpty() && all.contains(input)) {
                rows.add(userRow(c));
            }
        }
        return array(rows);
    }
}
