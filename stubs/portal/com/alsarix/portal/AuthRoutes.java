// Stand-in for the app's backend, which cannot be had here: login, login OTP, token check and
// forgot password, answered with the fields LoginRequest and ForgotRequest read.
package com.alsarix.portal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthRoutes {

    public static void register(PortalServer portal) {
        PortalState state = portal.state;
        portal.route(PortalServer.BASE + "/login", p -> login(state, p));
        portal.route(PortalServer.BASE + "/loginOTP", p -> loginOtp(state, p));
        portal.route(PortalServer.BASE + "/verifytoken", p -> verifyToken(state, p));
        portal.route(PortalServer.BASE + "/forgot", p -> forgot(state, p));
    }

    static Json login(PortalState state, Map<String, String> p) {
        PortalState.User u = state.user(p.get("uid"));
        if (u == null || !u.password.equals(p.get("pwd"))) {
            return Json.status("FAILED", "Invalid user id or password");
        }
        if (u.otp != null) {
            u.otpPending = true;
            state.sendSms(u.mobile, "Your login OTP is " + u.otp);
            return loginReply(state, u, "LOGINOTP", "OTP sent to your registered mobile number", null);
        }
        return loginReply(state, u, "SUCCESS", "Login successful", state.issueToken(u));
    }

    static Json loginOtp(PortalState state, Map<String, String> p) {
        PortalState.User u = state.user(p.get("uid"));
        if (u == null || !u.otpPending) {
            return Json.status("FAILED", "Please log in with your password first");
        }
        if (p.containsKey("pwd") && !u.password.equals(p.get("pwd"))) {
            return Json.status("FAILED", "Invalid user id or password");
        }
        if (!u.otp.equals(p.get("otp"))) {
            return Json.status("FAILED", "Invalid OTP");
        }
        u.otpPending = false;
        return loginReply(state, u, "SUCCESS", "Login successful", state.issueToken(u));
    }

    static Json verifyToken(PortalState state, Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return Json.status("FAILED", "Session expired, please log in again");
        }
        return loginReply(state, u, "SUCCESS", "Token verified", p.get("apiToken"));
    }

    static Json forgot(PortalState state, Map<String, String> p) {
        PortalState.User u = state.user(p.get("uid"));
        if (u == null) {
            return Json.status("FAILED", "User id is not registered");
        }
        state.sendSms(u.mobile, "Your password is " + u.password);
        return Json.status("SUCCESS", "Password sent to your registered mobile number");
    }

    /** The full login reply; token is null on the OTP step, which carries no apiToken. */
    static Json loginReply(PortalState state, PortalState.User u, String statuscode, String status, String token) {
        String now = PortalState.now();
        String lastLogin = u.lastLogin == null ? now : u.lastLogin;
        if (token != null) {
            u.lastLogin = now;
        }
        u.lastActivity = now;
        int success = 0, failed = 0, pending = 0, refund = 0;
        BigDecimal sales = new BigDecimal("0.00");
        PortalState.Txn last = null;
        for (PortalState.Txn t : state.txnsOf(u.id)) {
            last = t;
            switch (t.status) {
                case "SUCCESS": success++; sales = sales.add(t.amount); break;
                case "FAILED": failed++; break;
                case "PENDING": pending++; break;
                case "REFUND": refund++; break;
                default: break;
            }
        }
        BigDecimal remaining = u.saleTarget.subtract(sales).max(BigDecimal.ZERO).setScale(2);
        Json j = Json.status(statuscode, status)
                .put("otpstatus", token == null ? "true" : "false")
                .put("balance", u.balance.setScale(2).toPlainString())
                .put("dmrbalance", u.dmrBalance.setScale(2).toPlainString())
                .put("lastlogin", lastLogin)
                .put("lastactivity", now)
                .put("email", u.email)
                .put("firstname", u.firstname)
                .put("lastname", u.lastname)
                .put("outletname", u.outlet)
                .put("dob", u.dob)
                .put("role", u.role)
                .put("aadhaarnumber", u.aadhaar)
                .put("pancard", u.pancard)
                .put("gstin", u.gstin)
                .put("isaadharverified", String.valueOf(u.aadhaarVerified))
                .put("ispancardverified", String.valueOf(u.pancardVerified))
                .put("isgstinverified", String.valueOf(u.gstinVerified))
                .put("aadhaarfilepath", u.aadhaarFile)
                .put("pancardfilepath", u.pancardFile)
                .put("kycstatus", u.kycStatus)
                .put("kycremark", u.kycRemark)
                .put("middlename", u.middlename).put("pincode", u.pincode).put("address", u.address)
                .put("district", u.district).put("city", u.city).put("state", u.statename)
                .put("kyc", KycRoutes.kyc(u))
                .put("totalsuccess", String.valueOf(success))
                .put("totalfailed", String.valueOf(failed))
                .put("totalpending", String.valueOf(pending))
                .put("totalrefund", String.valueOf(refund))
                .put("saletarget", u.saleTarget.setScale(2).toPlainString())
                .put("totalsales", sales.setScale(2).toPlainString())
                .put("remainingtarget", remaining.toPlainString())
                .put("createpin", u.pin.isEmpty())
                .put("referraltitle", "Refer a friend and earn")
                .put("referralsteps", List.of("Share your referral link with a friend",
                        "Your friend signs up through the link", "You earn a bonus on your friend's first recharge"))
                .put("referralnotes", "The bonus is added to your wallet after your friend's first recharge.")
                .put("referalcode", "REF" + u.id)
                .put("referralmessage", "Join me on the recharge app with my referral link:");
        if (token != null) {
            j.put("apiToken", token);
        }
        for (Map.Entry<String, String> e : u.flags.entrySet()) {
            j.put(e.getKey(), e.getValue());
        }
        List<Json> notices = new ArrayList<>();
        for (String[] n : state.notices) {
            notices.add(Json.obj().put("message", n[0]).put("type", n[1]));
        }
        j.put("notices", notices);
        j.put("lastrecharge", last == null ? null : Json.obj().put("providername", last.provider)
                .put("mn", last.mn).put("amt", last.amount.toPlainString()).put("timestamp", last.time)
                .put("status", last.status));
        return j;
    }
}
