// Stand-in for the app's backend, the plans host and the payment gateways, which cannot be had here:
// operators and provider types, recharges and bill payments, bill fetch, mobile and DTH plans, R-offers,
// subscribers' info, new DTH connections, UPI/Paytm orders with their status checks (never paid) and the add-balance QR,
// answered with the fields the app's request classes read.
package com.alsarix.portal;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayRoutes {
    /** Path of AppConfig.ADIS_BASE (the plans host). */
    public static final String PLANS = "/plans";
    /** Path of AppConfig.DTH_URL. */
    public static final String DTHCON = "/ws/dthcon";
    /** The app's account on the plans host, given to the app in its settings (offerstokenadis, offersusernameadis). */
    public static final String ADIS_TOKEN = "adis-7f3c91e2", ADIS_USER = "rechargeportal";

    public static class Op {
        public String code, name, type, mnlabel = "Number", mndatatype = "NUMERIC", amtlabel = "Amount";
        public int mnmin, mnmax, minamt, maxamt;
        public boolean enabled = true;
        public String field1type = "", field1label = "", field2type = "", field2label = "";
        public List<String> field1options = new ArrayList<>(), field2options = new ArrayList<>();
        /** Tariff codes on the plans host ("" when it has none). */
        public String simple = "", roffer = "", custinfo = "", plan = "";
    }

    public static class Item {
        public String id, name, description;
        public BigDecimal amount;

        Item(String id, String name, String amount, String description) {
            this.id = id;
            this.name = name;
            this.amount = new BigDecimal(amount).setScale(2);
            this.description = description;
        }
    }

    /** A subscriber known to the plans host: operator code, customer name, balance, plan name, status, next recharge date. */
    public static class Subscriber {
        public String op, name, plan, status;
        public BigDecimal balance;
        public LocalDate next;
    }

    public static class Order {
        public String id, uid, gateway, type, status = "UNPAID";
        public BigDecimal amount;
    }

    public final PortalServer portal;
    public final PortalState state;
    public final Map<String, Op> ops = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Mobile plans by tariff code: category, amount, benefit, validity. */
    public final Map<String, List<String[]>> mobilePlans = new LinkedHashMap<>();
    /** DTH plans by tariff code: packagename, amount, amount_3, amount_6, amount_12, description, packageid. */
    public final Map<String, List<String[]>> dthPlans = new LinkedHashMap<>();
    /** DTH channels by package id: channelname, category. */
    public final Map<String, List<String[]>> channels = new LinkedHashMap<>();
    /** Circles of the plans host: title, code. */
    public final List<String[]> zones = new ArrayList<>();
    /** New DTH connection: plans per operator, set-top boxes and packages per plan. */
    public final Map<String, List<Item>> connPlans = new LinkedHashMap<>();
    public final Map<String, List<Item>> connBoxes = new LinkedHashMap<>();
    public final Map<String, List<Item>> connPackages = new LinkedHashMap<>();
    /** Subscribers by number. */
    public final Map<String, Subscriber> subscribers = new LinkedHashMap<>();
    /** R-offers by operator code: amount, benefit. */
    public final Map<String, List<String[]>> rOffers = new LinkedHashMap<>();
    public int nextTxn = 1000, nextOrder = 1;

    public PayRoutes(PortalServer portal) {
        this.portal = portal;
        this.state = portal == null ? null : portal.state;
        seed();
    }

    /**
     * What the settings reply gives the app for the plans host: its account (offerstokenadis,
     * offersusernameadis), the tariff operators (tariffsmobile_op, tariffsdth_op) and the circles
     * (tariffsmplan_zone).
     */
    public static Json planSettings() {
        PayRoutes r = new PayRoutes(null);
        return Json.obj().put("offerstokenadis", ADIS_TOKEN).put("offersusernameadis", ADIS_USER)
                .put("tariffsmobile_op", r.tariffsMobileOp()).put("tariffsdth_op", r.tariffsDthOp())
                .put("tariffsmplan_zone", r.tariffsZones());
    }

    /** The routes of each running portal, for reading its orders. */
    static final Map<PortalServer, PayRoutes> OF = new java.util.HashMap<>();

    public static synchronized PayRoutes of(PortalServer p) {
        return OF.get(p);
    }

    public static PayRoutes register(PortalServer p) {
        PayRoutes r = new PayRoutes(p);
        synchronized (PayRoutes.class) {
            OF.put(p, r);
        }
        String b = PortalServer.BASE;
        p.route(b + "/operators", r::operators);
        p.route(b + "/providertypes", r::providerTypes);
        p.route(b + "/recharge", r::recharge);
        p.route("/ws/viewbill", r::viewBill);
        p.route(PLANS + "/MobilePlans", q -> plansAccount(q, r::mobilePlans));
        p.route(PLANS + "/MobileROffer", q -> plansAccount(q, x -> r.rOffer(x, false)));
        p.route(PLANS + "/DTHROffer", q -> plansAccount(q, x -> r.rOffer(x, true)));
        p.route(PLANS + "/PrepaidInfo", q -> plansAccount(q, r::prepaidInfo));
        p.route(PLANS + "/DTHPlans", q -> plansAccount(q, r::dthPlans));
        p.route(PLANS + "/DTHPlansPackId", q -> plansAccount(q, r::dthChannels));
        p.route(PLANS + "/DTHInfo", q -> plansAccount(q, r::dthInfo));
        p.route(PLANS + "/DTHRefreshDevice", q -> plansAccount(q, r::dthRefresh));
        p.route(DTHCON + "/getplans", r::connPlans);
        p.route(DTHCON + "/getsettopbox", q -> r.connItems(q, r.connBoxes, "set-top boxes"));
        p.route(DTHCON + "/getpackage", q -> r.connItems(q, r.connPackages, "packages"));
        p.route(b + "/generatororderupinative_v3", q -> r.upiOrder(q, "icici"));
        p.route(b + "/generatororderupinative_mg", q -> r.upiOrder(q, "mrobo"));
        p.route(b + "/generatororderupinative_yesbank", q -> r.upiOrder(q, "yesbank"));
        p.route(b + "/paytmchecksumupiintent", r::paytmUpiOrder);
        p.route(b + "/paytmchecksum", r::paytmOrder);
        p.route(b + "/addbalanceqrcode", r::qrOrder);
        p.route("/integrations/UPINative/callback_v3.ashx", q -> r.orderStatus(q.get("orderId")));
        p.route("/integrations/PayTM/callbackpgapp.ashx", q -> r.orderStatus(q.get("ORDERID")));
        return r;
    }

    // ---- operators ----------------------------------------------------------------------------

    Op op(String code, String name, String type, String mnlabel, int mnmin, int mnmax, int minamt, int maxamt) {
        Op o = new Op();
        o.code = code;
        o.name = name;
        o.type = type;
        o.mnlabel = mnlabel;
        o.mnmin = mnmin;
        o.mnmax = mnmax;
        o.minamt = minamt;
        o.maxamt = maxamt;
        ops.put(code, o);
        return o;
    }

    /** The tariff operators of the settings reply (tariffsmobile_op): operator, code, simple, roffer. */
    public List<Json> tariffsMobileOp() {
        List<Json> list = new ArrayList<>();
        for (Op o : ops.values()) {
            if (o.type.equals("Prepaid")) {
                list.add(Json.obj().put("operator", o.name).put("code", o.code).put("simple", o.simple).put("roffer", o.roffer));
            }
        }
        return list;
    }

    /** The tariff operators of the settings reply (tariffsdth_op): operator, code, custinfo, plan. */
    public List<Json> tariffsDthOp() {
        List<Json> list = new ArrayList<>();
        for (Op o : ops.values()) {
            if (o.type.equals("DTH")) {
                list.add(Json.obj().put("operator", o.name).put("code", o.code).put("custinfo", o.custinfo).put("plan", o.plan));
            }
        }
        return list;
    }

    /** The circles of the settings reply (tariffsmplan_zone): title, code. */
    public List<Json> tariffsZones() {
        List<Json> list = new ArrayList<>();
        for (String[] z : zones) {
            list.add(Json.obj().put("title", z[0]).put("code", z[1]));
        }
        return list;
    }

    Object operators(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        List<Json> list = new ArrayList<>();
        for (Op o : ops.values()) {
            list.add(Json.obj().put("providercode", o.code).put("providername", o.name)
                    .put("providericon", portal.url() + "/images/operators/" + o.code + ".png").put("providertype", o.type)
                    .put("isenabled", String.valueOf(o.enabled)).put("mnlabel", o.mnlabel)
                    .put("mndatatype", o.mndatatype).put("amtlabel", o.amtlabel)
                    .put("mnlengthmin", o.mnmin).put("mnlengthmax", o.mnmax)
                    .put("minamt", o.minamt).put("maxamt", o.maxamt)
                    .put("showfield1", String.valueOf(!o.field1type.isEmpty())).put("field1type", o.field1type)
                    .put("field1label", o.field1label).put("field1options", o.field1options)
                    .put("showfield2", String.valueOf(!o.field2type.isEmpty())).put("field2type", o.field2type)
                    .put("field2label", o.field2label).put("field2options", o.field2options));
        }
        return list;
    }

    Object providerTypes(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        List<String> types = new ArrayList<>();
        for (Op o : ops.values()) {
            if (!types.contains(o.type)) {
                types.add(o.type);
            }
        }
        List<Json> list = new ArrayList<>();
        for (String t : types) {
            // Each service asks for the transaction PIN when the user has it on (the settings' enablepin).
            list.add(Json.obj().put("providertype", t).put("usemainwallet", "true").put("enablepin", "true"));
        }
        return list;
    }

    // ---- recharge and bill payment --------------------------------------------------------------

    static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            return a.signum() > 0 ? a.setScale(2, java.math.RoundingMode.HALF_UP) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The reason a number is refused for the operator, or null. */
    static String badNumber(Op o, String mn) {
        if (mn == null || mn.trim().length() < o.mnmin || mn.trim().length() > o.mnmax
                || (o.mndatatype.equals("NUMERIC") && !mn.trim().matches("[0-9]+"))) {
            return "Invalid " + o.mnlabel;
        }
        return null;
    }

    Object recharge(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        String mn = p.getOrDefault("mn", "").trim();
        Op o = ops.get(p.getOrDefault("op", ""));
        BigDecimal amt = amount(p.getOrDefault("amt", ""));
        String remark = null;
        if (o == null || !o.enabled) {
            remark = "Invalid operator";
        } else if (badNumber(o, mn) != null) {
            remark = badNumber(o, mn);
        } else if (amt == null || amt.compareTo(BigDecimal.valueOf(o.minamt)) < 0 || amt.compareTo(BigDecimal.valueOf(o.maxamt)) > 0) {
            remark = "Invalid amount: allowed ₹ " + o.minamt + " to ₹ " + o.maxamt;
        } else if (o.type.equals("DTH CONNECTION")) {
            remark = badConnection(o, p, amt);
        }
        if (remark == null && u.balance.compareTo(amt) < 0) {
            remark = "Insufficient balance: ₹ " + u.balance.toPlainString() + " available, ₹ " + amt.toPlainString() + " needed";
        }
        PortalState.Txn t = new PortalState.Txn();
        t.id = nextTxn++;
        t.uid = u.id;
        t.provider = o == null ? p.getOrDefault("op", "") : o.name;
        t.mn = mn;
        t.amount = amt == null ? new BigDecimal("0.00") : amt;
        t.time = PortalState.now();
        if (remark == null) {
            u.balance = u.balance.subtract(amt);
            t.status = "SUCCESS";
            state.move(u.id, "MAIN", BigDecimal.ZERO, amt, o.name + " recharge of " + mn + ", Txn ID " + t.id);
            dthPaid(o, mn, amt);
            remark = "Recharge of ₹ " + amt.toPlainString() + " to " + mn + " (" + o.name + ") successful, Txn ID " + t.id;
        } else {
            t.status = "FAILED";
        }
        state.txns.add(t);
        return Json.status(t.status, remark).put("txid", String.valueOf(t.id))
                .put("balance", u.balance.setScale(2).toPlainString())
                .put("dmrbalance", u.dmrBalance.setScale(2).toPlainString());
    }

    /** A DTH recharge adds to the subscriber's balance and moves the next recharge date by the days it pays for. */
    void dthPaid(Op o, String mn, BigDecimal amt) {
        Subscriber s = subscriber(o, mn);
        if (s == null || !o.type.equals("DTH")) {
            return;
        }
        s.balance = s.balance.add(amt);
        BigDecimal monthly = new BigDecimal(monthly(o, s));
        if (monthly.signum() > 0) {
            LocalDate from = s.next.isBefore(LocalDate.now()) ? LocalDate.now() : s.next;
            s.next = from.plusDays(amt.multiply(BigDecimal.valueOf(30)).divide(monthly, 0, java.math.RoundingMode.FLOOR).longValue());
            s.status = "Active";
        }
    }

    /** A new DTH connection is paid for the set-top box (field1) and package (field2) of one plan. */
    String badConnection(Op o, Map<String, String> p, BigDecimal amt) {
        Item box = null, pack = null;
        for (Item plan : connPlans.getOrDefault(o.code, List.of())) {
            for (Item i : connBoxes.getOrDefault(plan.id, List.of())) {
                if (i.id.equals(p.get("field1"))) {
                    box = i;
                }
            }
            for (Item i : connPackages.getOrDefault(plan.id, List.of())) {
                if (i.id.equals(p.get("field2"))) {
                    pack = i;
                }
            }
        }
        if (box == null || pack == null) {
            return "Invalid set-top box or package";
        }
        if (box.amount.add(pack.amount).compareTo(amt) != 0) {
            return "Amount must be ₹ " + box.amount.add(pack.amount).toPlainString() + " for " + box.name + " with " + pack.name;
        }
        return null;
    }

    /** The bill of an account is worked out from its number: amount and due date; once paid, it has neither. */
    Object viewBill(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return Json.status("ERROR", "Session expired, please log in again");
        }
        Op o = ops.get(p.getOrDefault("op", ""));
        String mn = p.getOrDefault("mn", "").trim();
        if (o == null) {
            return Json.status("FAILED", "Invalid operator");
        }
        if (badNumber(o, mn) != null) {
            return Json.status("FAILED", badNumber(o, mn));
        }
        for (PortalState.Txn t : state.txns) {
            if (t.status.equals("SUCCESS") && t.provider.equals(o.name) && t.mn.equals(mn)) {
                return Json.status("SUCCESS", "Bill fetched").put("statusmessage", "No dues: the bill of " + mn + " is paid")
                        .put("maxbillamount", String.valueOf(o.maxamt)).put("acceptpayment", "false").put("acceptpartpay", "false");
            }
        }
        int sum = 0;
        for (char c : mn.toCharArray()) {
            sum += Character.isDigit(c) ? c - '0' : c % 10;
        }
        int amt = Math.max(o.minamt, Math.min(o.maxamt, 100 + (sum * 37) % 1900));
        LocalDate due = LocalDate.now().plusDays(5 + (sum % 10));
        return Json.status("SUCCESS", "Bill fetched").put("billamount", String.valueOf(amt))
                .put("statusmessage", o.name + " bill of " + mn).put("duedate", due.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE))
                .put("maxbillamount", String.valueOf(o.maxamt)).put("acceptpayment", "true").put("acceptpartpay", "false");
    }

    // ---- plans host ---------------------------------------------------------------------------

    Op tariffOp(String tariffCode) {
        for (Op o : ops.values()) {
            if (!tariffCode.isEmpty() && (tariffCode.equals(o.simple) || tariffCode.equals(o.roffer)
                    || tariffCode.equals(o.custinfo) || tariffCode.equals(o.plan))) {
                return o;
            }
        }
        return null;
    }

    /** The plans host answers only the app's account (ApiToken, UserName). */
    static Object plansAccount(Map<String, String> p, PortalServer.Route route) {
        if (!ADIS_TOKEN.equals(p.get("ApiToken")) || !ADIS_USER.equals(p.get("UserName"))) {
            return planStatus("FAILED", "Invalid API token or user name").put("Data", Json.obj());
        }
        return route.answer(p);
    }

    static Json planStatus(String status, String remark) {
        return Json.obj().put("Status", status).put("Remark", remark);
    }

    /** The subscriber of the number with the operator, or null. */
    Subscriber subscriber(Op o, String number) {
        Subscriber s = subscribers.get(number.trim());
        return o == null || s == null || !s.op.equals(o.code) ? null : s;
    }

    /** The monthly price of the subscriber's DTH plan ("0" when the operator has no such plan). */
    String monthly(Op o, Subscriber s) {
        for (String[] pl : dthPlans.getOrDefault(o.plan, List.of())) {
            if (pl[0].equals(s.plan)) {
                return pl[1];
            }
        }
        return "0";
    }

    Object mobilePlans(Map<String, String> p) {
        List<String[]> plans = mobilePlans.get(p.getOrDefault("OpCode", ""));
        // No circle (a session without circles) asks for the all-India plans.
        boolean circle = p.getOrDefault("CircleCode", "").isEmpty();
        for (String[] z : zones) {
            circle |= z[1].equals(p.get("CircleCode"));
        }
        if (plans == null || !circle) {
            return planStatus("FAILED", "Data not found");
        }
        List<Json> list = new ArrayList<>();
        for (String[] pl : plans) {
            list.add(Json.obj().put("category", pl[0]).put("amount", pl[1]).put("benefit", pl[2]).put("validity", pl[3]));
        }
        return planStatus("SUCCESS", "Plans found").put("Info", Json.obj().put("plans", list));
    }

    /** R-offers of a number: the offers seeded for its operator. */
    Object rOffer(Map<String, String> p, boolean dth) {
        String number = p.getOrDefault("Number", "");
        Op o = tariffOp(p.getOrDefault("OpCode", ""));
        Json data = Json.obj().put("Id", number).put("OpName", o == null ? "" : o.name);
        List<String[]> offers = o == null || o.type.equals("DTH") != dth ? null : rOffers.get(o.code);
        if (offers == null || badNumber(o, number) != null) {
            return planStatus("FAILED", "No offer found").put("Data", data).put("Info", List.of());
        }
        List<Json> list = new ArrayList<>();
        for (String[] r : offers) {
            list.add(Json.obj().put("amount", r[0]).put("benefit", r[1]));
        }
        return planStatus("SUCCESS", "Offers found").put("Data", data).put("Info", list);
    }

    Object prepaidInfo(Map<String, String> p) {
        Op o = tariffOp(p.getOrDefault("OpCode", ""));
        Subscriber s = subscriber(o, p.getOrDefault("Number", ""));
        if (s == null) {
            return planStatus("FAILED", "Number not found");
        }
        return planStatus("SUCCESS", "Info found").put("Info", Json.obj().put("CustomerName", s.name)
                .put("AccountBalance", s.balance.setScale(2).toPlainString()).put("NumberStatus", s.status));
    }

    Object dthPlans(Map<String, String> p) {
        List<String[]> plans = dthPlans.get(p.getOrDefault("OpCode", ""));
        if (plans == null) {
            return planStatus("FAILED", "No Record Found!");
        }
        List<Json> list = new ArrayList<>();
        for (String[] pl : plans) {
            list.add(Json.obj().put("packagename", pl[0]).put("amount", pl[1]).put("amount_3", pl[2]).put("amount_6", pl[3])
                    .put("amount_12", pl[4]).put("description", pl[5]).put("packageid", pl[6]));
        }
        return planStatus("SUCCESS", "Plans found").put("Info", Json.obj().put("plans", list));
    }

    Object dthChannels(Map<String, String> p) {
        List<String[]> list = channels.get(p.getOrDefault("Number", ""));
        if (list == null) {
            return planStatus("FAILED", "No Record Found!");
        }
        List<Json> out = new ArrayList<>();
        for (String[] c : list) {
            out.add(Json.obj().put("channelname", c[0]).put("category", c[1]));
        }
        return planStatus("SUCCESS", "Channels found").put("Info", Json.obj().put("channelslist", out));
    }

    /** DTH customer info of a known subscriber. */
    Object dthInfo(Map<String, String> p) {
        Op o = tariffOp(p.getOrDefault("OpCode", ""));
        String number = p.getOrDefault("Number", "");
        Subscriber s = subscriber(o, number);
        if (s == null) {
            return Json.obj().put("tel", number).put("operator", o == null ? "" : o.name).put("status", "0").put("records", List.of());
        }
        Json rec = Json.obj().put("MonthlyRecharge", monthly(o, s)).put("Balance", s.balance.setScale(2).toPlainString())
                .put("customerName", s.name).put("status", s.status).put("NextRechargeDate", s.next.toString())
                .put("planname", s.plan);
        return Json.obj().put("tel", number).put("operator", o.name).put("status", "1").put("records", List.of(rec));
    }

    Object dthRefresh(Map<String, String> p) {
        Op o = tariffOp(p.getOrDefault("OpCode", ""));
        String number = p.getOrDefault("Number", "");
        if (o == null || badNumber(o, number) != null) {
            return Json.obj().put("tel", number).put("operator", o == null ? "" : o.name).put("status", "0").put("records", List.of());
        }
        return Json.obj().put("tel", number).put("operator", o.name).put("status", "1")
                .put("records", Json.obj().put("desc", "Refresh signal sent to the set-top box of " + number));
    }

    // ---- new DTH connection -------------------------------------------------------------------

    static Json items(List<Item> list) {
        List<Json> out = new ArrayList<>();
        for (Item i : list) {
            out.add(Json.obj().put("id", i.id).put("name", i.name).put("amount", i.amount.toPlainString()).put("description", i.description));
        }
        return Json.status("SUCCESS", out.size() + " found").put("data", out);
    }

    Object connPlans(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        List<Item> list = connPlans.get(p.getOrDefault("op", ""));
        return list == null ? Json.status("FAILED", "No plans for this operator") : items(list);
    }

    Object connItems(Map<String, String> p, Map<String, List<Item>> table, String what) {
        if (state.byToken(p.get("apiToken")) == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        List<Item> plans = connPlans.getOrDefault(p.getOrDefault("op", ""), List.of());
        for (Item plan : plans) {
            if (plan.id.equals(p.get("id"))) {
                return items(table.getOrDefault(plan.id, List.of()));
            }
        }
        return Json.status("FAILED", "No " + what + " for this plan");
    }

    // ---- orders (wallet top-up and gateway payments); no path marks an order paid --------------

    Order newOrder(PortalState.User u, String gateway, String type, BigDecimal amt) {
        Order o = new Order();
        o.id = gateway.toUpperCase() + System.currentTimeMillis() % 100000000 + (nextOrder++);
        o.uid = u.id;
        o.gateway = gateway;
        o.type = "dmr".equals(type) ? "dmr" : "main";
        o.amount = amt;
        orders.put(o.id, o);
        return o;
    }

    static String upiLink(Order o) {
        return "upi://pay?pa=rechargeportal@upi&pn=Recharge%20Portal&tr=" + o.id + "&am=" + o.amount.toPlainString() + "&cu=INR";
    }

    /** Where the app posts {"orderId"} after the payment app returns; the id also rides in the query. */
    String callbackUrl(Order o) {
        String host = "";
        try {
            host = portal.url();
        } catch (Exception e) {
            host = "";
        }
        return host + "/integrations/UPINative/callback_v3.ashx?orderId=" + o.id;
    }

    Object upiOrder(Map<String, String> p, String gateway) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        BigDecimal amt = amount(p.getOrDefault("amt", ""));
        if (amt == null) {
            return Json.status("FAILED", "Invalid amount");
        }
        Order o = newOrder(u, gateway, p.get("type"), amt);
        String link = upiLink(o);
        return Json.status("SUCCESS", "Order created").put("orderid", o.id).put("amount", amt.toPlainString())
                .put("deeplink", link).put("callback", callbackUrl(o))
                .put("upi_intent", Json.obj().put("bhim_link", link));
    }

    /** Paytm UPI intent order; a blank TXN_AMOUNT pays the user's default (pgminamt). */
    Object paytmUpiOrder(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        String raw = p.getOrDefault("TXN_AMOUNT", "").trim();
        BigDecimal amt = amount(raw.isEmpty() ? u.flags.getOrDefault("pgminamt", "10") : raw);
        if (amt == null) {
            return Json.status("FAILED", "Invalid amount");
        }
        Order o = newOrder(u, "paytm", p.get("type"), amt);
        Json deepLinkInfo = Json.obj().put("deepLink", upiLink(o)).put("orderId", o.id).put("cashierRequestId", o.id);
        return Json.status("SUCCESS", "Order created").put("paytmintent_response",
                Json.obj().put("body", Json.obj().put("deepLinkInfo", deepLinkInfo)));
    }

    /** Paytm PG order with its checksum, for the SDK flow. */
    Object paytmOrder(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        BigDecimal amt = amount(p.getOrDefault("TXN_AMOUNT", ""));
        if (amt == null) {
            return Json.status("FAILED", "Invalid amount");
        }
        Order o = newOrder(u, "paytmpg", p.get("type"), amt);
        Json j = Json.status("SUCCESS", "Order created").put("MID", "RECHPORTAL0001").put("ORDER_ID", o.id)
                .put("CUST_ID", u.id).put("MOBILE_NO", u.mobile).put("EMAIL", u.email).put("CHANNEL_ID", "WAP")
                .put("TXN_AMOUNT", amt.toPlainString()).put("WEBSITE", "DEFAULT").put("INDUSTRY_TYPE_ID", "Retail")
                .put("CALLBACK_URL", "/integrations/PayTM/callbackpgapp.ashx?ORDERID=" + o.id);
        // The checksum is a SHA-256 of this reply's own text with no merchant key, unlike Paytm's
        // checksums, which are made with the merchant's key, so Paytm would not accept it.
        return j.put("CHECKSUMHASH", sha256(j.toString()));
    }

    /** A payment link (the text of the QR) for adding the amount to the wallet. */
    Object qrOrder(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        BigDecimal amt = amount(p.getOrDefault("amt", ""));
        if (amt == null) {
            return Json.status("FAILED", "Invalid amount");
        }
        Order o = newOrder(u, "qr", p.get("type"), amt);
        String link = upiLink(o);
        return Json.status("SUCCESS", "Scan or open the link to pay ₹ " + amt.toPlainString()).put("orderid", o.id)
                .put("qrcode", link).put("deeplink", link).put("callback", callbackUrl(o));
    }

    Object orderStatus(String orderId) {
        Order o = orderId == null ? null : orders.get(orderId.trim());
        if (o == null) {
            return Json.status("FAILED", "Payment not received: unknown order");
        }
        return Json.status("FAILED", "Payment not received for order " + o.id + " (₹ " + o.amount.toPlainString() + ")")
                .put("orderid", o.id).put("paymentstatus", o.status);
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- seed ---------------------------------------------------------------------------------

    void subscriber(String number, String op, String name, String balance, String plan, String status, int nextInDays) {
        Subscriber s = new Subscriber();
        s.op = op;
        s.name = name;
        s.balance = new BigDecimal(balance);
        s.plan = plan;
        s.status = status;
        s.next = LocalDate.now().plusDays(nextInDays);
        subscribers.put(number, s);
    }

    void seed() {
        Op o;
        o = op("AT", "Airtel", "Prepaid", "Mobile Number", 10, 10, 10, 5000);
        o.simple = "AIRTEL";
        o.roffer = "AIRTELR";
        o = op("JO", "Jio", "Prepaid", "Mobile Number", 10, 10, 10, 5000);
        o.simple = "JIO";
        o.roffer = "JIOR";
        o = op("VI", "Vi", "Prepaid", "Mobile Number", 10, 10, 10, 5000);
        o.simple = "VI";
        o = op("BS", "BSNL", "Prepaid", "Mobile Number", 10, 10, 10, 3000);

        o = op("TS", "Tata Play", "DTH", "Subscriber ID", 10, 10, 100, 10000);
        o.custinfo = "TATAPLAYINFO";
        o.plan = "TATAPLAY";
        o = op("DT", "Dish TV", "DTH", "Registered Mobile / VC Number", 10, 11, 100, 10000);
        o.custinfo = "DISHINFO";
        o.plan = "DISH";
        o = op("AD", "Airtel Digital TV", "DTH", "Customer ID", 10, 10, 100, 10000);
        o.plan = "AIRTELDTH";
        op("SD", "Sun Direct", "DTH", "Smart Card Number", 11, 11, 100, 10000);

        op("JF", "JioFi", "Data Card", "Data Card Number", 10, 10, 10, 3000);
        op("AF", "Airtel Data Card", "Data Card", "Data Card Number", 10, 10, 10, 3000);

        op("ATP", "Airtel Postpaid", "Postpaid", "Mobile Number", 10, 10, 10, 25000);
        op("JOP", "Jio Postpaid", "Postpaid", "Mobile Number", 10, 10, 10, 25000);
        op("VIP", "Vi Postpaid", "Postpaid", "Mobile Number", 10, 10, 10, 25000);

        op("BSE", "BSES Rajdhani", "Electricity", "CA Number", 9, 9, 100, 50000);
        o = op("MSE", "MSEDCL", "Electricity", "Consumer Number", 12, 12, 100, 50000);
        o.field1type = "dropdown";
        o.field1label = "Billing Unit";
        o.field1options.add("4637 - Pune Rural");
        o.field1options.add("4549 - Mumbai Suburban");
        o.field1options.add("0501 - Nagpur Urban");
        o = op("TPD", "Tata Power Delhi", "Electricity", "Consumer Number", 11, 12, 100, 50000);
        o.field1type = "textbox";
        o.field1label = "Registered Mobile Number";

        op("IGL", "Indraprastha Gas", "Gas", "BP Number", 10, 10, 50, 20000);
        op("MGL", "Mahanagar Gas", "Gas", "CA Number", 12, 12, 50, 20000);
        op("HPG", "HP Gas", "LPG Gas", "Consumer Number", 8, 17, 100, 3000);
        op("DJB", "Delhi Jal Board", "Water Bill", "K Number", 10, 10, 50, 20000);
        o = op("LIC", "LIC of India", "Insurance Payment API", "Policy Number", 9, 9, 100, 100000);
        o.field1type = "textbox";
        o.field1label = "Email ID";
        op("BSL", "BSNL Landline", "Landline", "Telephone Number with STD", 11, 11, 50, 20000);
        op("ACT", "ACT Fibernet", "Broadband", "Account Number", 6, 12, 100, 20000);
        op("ICF", "ICICI Bank FASTag", "FASTag", "Vehicle Number", 6, 10, 100, 10000).mndatatype = "ALPHANUMERIC";
        op("HCT", "Hathway Cable", "Cable TV", "Customer ID", 8, 12, 100, 10000);
        op("BFL", "Bajaj Finance", "Loan", "Loan Account Number", 8, 16, 100, 200000).mndatatype = "ALPHANUMERIC";

        op("TSC", "Tata Play New Connection", "DTH CONNECTION", "Customer Mobile Number", 10, 10, 500, 20000);
        op("DTC", "Dish TV New Connection", "DTH CONNECTION", "Customer Mobile Number", 10, 10, 500, 20000);

        zones.add(new String[]{"Delhi NCR", "DL"});
        zones.add(new String[]{"Mumbai", "MB"});
        zones.add(new String[]{"Karnataka", "KA"});
        zones.add(new String[]{"Tamil Nadu", "TN"});

        mobilePlans.put("AIRTEL", new ArrayList<>(List.of(
                new String[]{"unlimited", "299", "1.5GB/day, unlimited calls, 100 SMS/day", "28 days"},
                new String[]{"unlimited", "719", "1.5GB/day, unlimited calls, 100 SMS/day", "84 days"},
                new String[]{"data", "99", "6GB data", "Existing plan"},
                new String[]{"talktime", "100", "Talktime ₹ 81.75", "Unlimited"},
                new String[]{"sms", "49", "300 SMS", "28 days"})));
        mobilePlans.put("JIO", new ArrayList<>(List.of(
                new String[]{"unlimited", "249", "1GB/day, unlimited calls", "28 days"},
                new String[]{"unlimited", "666", "1.5GB/day, unlimited calls", "84 days"},
                new String[]{"data", "61", "6GB data", "Existing plan"},
                new String[]{"JioPhone", "91", "100MB/day, unlimited calls", "28 days"})));
        mobilePlans.put("VI", new ArrayList<>(List.of(
                new String[]{"unlimited", "299", "1GB/day, unlimited calls", "28 days"},
                new String[]{"combo", "155", "1GB data, unlimited calls, 300 SMS", "24 days"},
                new String[]{"talktime", "50", "Talktime ₹ 39.37", "Unlimited"})));

        dthPlans.put("TATAPLAY", new ArrayList<>(List.of(
                new String[]{"Hindi Basic", "220", "660", "1320", "2640", "Popular Hindi channels", "TP101"},
                new String[]{"Hindi Smart HD", "399", "1197", "2394", "4788", "Hindi channels in HD", "TP102"},
                new String[]{"Sports Add-on", "99", "297", "0", "0", "Sports channels", "TP103"})));
        dthPlans.put("DISH", new ArrayList<>(List.of(
                new String[]{"Super Family", "269", "807", "1614", "3228", "Family entertainment", "DT201"},
                new String[]{"Titanium HD", "549", "1647", "3294", "6588", "All channels in HD", "DT202"})));
        dthPlans.put("AIRTELDTH", new ArrayList<>(List.<String[]>of(
                new String[]{"Value Lite", "249", "747", "1494", "2988", "Value pack", "AD301"})));
        String[][] ch = {
                {"TP101", "Star Plus", "Entertainment"}, {"TP101", "Sony TV", "Entertainment"}, {"TP101", "Aaj Tak", "News"},
                {"TP101", "NDTV India", "News"}, {"TP101", "Pogo", "Kids"},
                {"TP102", "Star Plus HD", "Entertainment"}, {"TP102", "Colors HD", "Entertainment"}, {"TP102", "Sony Max HD", "Movies"},
                {"TP103", "Star Sports 1", "Sports"}, {"TP103", "Sony Ten 1", "Sports"},
                {"DT201", "Zee TV", "Entertainment"}, {"DT201", "Zee Cinema", "Movies"}, {"DT201", "Cartoon Network", "Kids"},
                {"DT202", "Zee TV HD", "Entertainment"}, {"DT202", "&pictures HD", "Movies"},
                {"AD301", "Colors", "Entertainment"}, {"AD301", "DD National", "News"}};
        for (String[] c : ch) {
            channels.computeIfAbsent(c[0], k -> new ArrayList<>()).add(new String[]{c[1], c[2]});
        }

        subscriber("9810012345", "AT", "Customer 2345", "42.50", "Unlimited 299", "Active", 12);
        subscriber("9876543210", "JO", "Priya Nair", "0.00", "Unlimited 249", "Inactive", -3);
        subscriber("1234567890", "TS", "Customer 7890", "180.00", "Hindi Basic", "Active", 9);
        subscriber("01234567891", "DT", "Ravi Kumar", "0.00", "Super Family", "Deactive", -10);

        rOffers.put("AT", new ArrayList<>(List.of(new String[]{"179", "2GB data, unlimited calls, 300 SMS, 28 days"},
                new String[]{"265", "1GB/day, unlimited calls, 100 SMS/day, 28 days"},
                new String[]{"49", "Unlimited data for 1 day"})));
        rOffers.put("JO", new ArrayList<>(List.of(new String[]{"155", "2GB data, unlimited calls, 28 days"},
                new String[]{"209", "1GB/day, unlimited calls, 28 days"})));
        rOffers.put("TS", new ArrayList<>(List.<String[]>of(new String[]{"199", "Hindi Basic for 1 month with 1 month free Sports Add-on"})));
        rOffers.put("DT", new ArrayList<>(List.<String[]>of(new String[]{"249", "Super Family for 1 month"})));

        connPlans.put("TSC", new ArrayList<>(List.of(new Item("TSC-SD", "SD Connection", "0", "Standard definition"),
                new Item("TSC-HD", "HD Connection", "0", "High definition"))));
        connPlans.put("DTC", new ArrayList<>(List.of(new Item("DTC-HD", "HD Connection", "0", "High definition"))));
        connBoxes.put("TSC-SD", new ArrayList<>(List.of(new Item("BOX-TS-SD", "Tata Play SD Box", "1299", "SD set-top box with installation"))));
        connBoxes.put("TSC-HD", new ArrayList<>(List.of(new Item("BOX-TS-HD", "Tata Play HD Box", "1599", "HD set-top box with installation"),
                new Item("BOX-TS-BINGE", "Tata Play Binge+ Box", "2499", "Android HD box"))));
        connBoxes.put("DTC-HD", new ArrayList<>(List.of(new Item("BOX-DT-HD", "Dish TV HD Box", "1490", "HD set-top box"))));
        connPackages.put("TSC-SD", new ArrayList<>(List.of(new Item("PK-TS-HB1", "Hindi Basic 1 month", "220", "Popular Hindi channels"))));
        connPackages.put("TSC-HD", new ArrayList<>(List.of(new Item("PK-TS-HS1", "Hindi Smart HD 1 month", "399", "Hindi channels in HD"),
                new Item("PK-TS-HS3", "Hindi Smart HD 3 months", "1197", "Hindi channels in HD"))));
        connPackages.put("DTC-HD", new ArrayList<>(List.of(new Item("PK-DT-TI1", "Titanium HD 1 month", "549", "All channels in HD"))));
    }
}
