// Stand-in for the app's backend, which cannot be had here: the account screens' paths (password
// change, profile update, transaction PIN check, reset, enable and disable, notifications,
// feedback, JioPhone booking OTP), answered with the fields the app's request classes read.
package com.alsarix.portal;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AccountRoutes {
    /** The routes of each running portal, for whoever sends a user a notification. */
    public static final Map<PortalServer, AccountRoutes> OF = new WeakHashMap<>();

    /** One notification of one user, with the keys a push carries. */
    public static class Note {
        public String title, body, bgimage, timestamp;
    }

    /** One feedback message: user id, title, message, time. */
    public static class Feedback {
        public String uid, title, message, time;
    }

    public final PortalState state;
    public final SecureRandom random = new SecureRandom();
    /** user id -> notifications, newest first. */
    public final Map<String, List<Note>> notes = new LinkedHashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();
    /** user id -> OTP issued for a PIN reset. */
    public final Map<String, String> pinOtps = new HashMap<>();
    /** user id -> {OTP, "true" to enable / "false" to disable}: the OTP issued to switch the PIN. */
    public final Map<String, String[]> switchOtps = new HashMap<>();
    /** customer mobile -> OTP issued for a JioPhone booking. */
    public final Map<String, String> jioOtps = new HashMap<>();
    /** customer mobile -> id of the user who booked. */
    public final Map<String, String> jioBookings = new LinkedHashMap<>();

    public AccountRoutes(PortalState state) {
        this.state = state;
        for (PortalState.User u : state.users.values()) {
            notify(u.id, "Welcome", "Welcome " + u.firstname + ", your account is active.", "");
            notify(u.id, "Balance", "Your wallet balance is ₹ " + u.balance.toPlainString(), "");
        }
    }

    public static AccountRoutes register(PortalServer p) {
        AccountRoutes r = new AccountRoutes(p.state);
        synchronized (OF) {
            OF.put(p, r);
        }
        String b = PortalServer.BASE;
        p.route(b + "/change", r::changePassword);
        p.route(b + "/updateprofile", r::updateProfile);
        p.route(b + "/verifypin", r::verifyPin);
        p.route(b + "/resetpin", r::resetPin);
        p.route(b + "/resetpinverify", r::resetPinVerify);
        p.route(b + "/enablepin", q -> r.pinSwitch(q, true));
        p.route(b + "/enablepinverify", q -> r.pinSwitchVerify(q, true));
        p.route(b + "/disablepin", q -> r.pinSwitch(q, false));
        p.route(b + "/disablepinverify", q -> r.pinSwitchVerify(q, false));
        p.route(b + "/notifications", r::notifications);
        p.route(b + "/clearnotifications", r::clearNotifications);
        p.route(b + "/feedback", r::feedback);
        p.route(b + "/jiophonerequestotp", r::jioRequestOtp);
        p.route(b + "/jiophonevalidateotp", r::jioValidateOtp);
        return r;
    }

    public static AccountRoutes of(PortalServer p) {
        synchronized (OF) {
            return OF.get(p);
        }
    }

    /** Stores a notification for the user, as a push to that user does. */
    public synchronized void notify(String uid, String title, String body, String image) {
        Note n = new Note();
        n.title = title;
        n.body = body;
        n.bgimage = image == null ? "" : image;
        n.timestamp = PortalState.now();
        notes.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, n);
    }

    String otp() {
        return String.format("%06d", random.nextInt(1000000));
    }

    static Json expired() {
        return Json.status("FAILED", "Session expired, please log in again");
    }

    static String value(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    /** oldpassword must be the current one; newpassword is needed at the next login. */
    Json changePassword(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String oldPassword = value(p, "oldpassword");
        String newPassword = value(p, "newpassword");
        if (!u.password.equals(oldPassword)) {
            return Json.status("FAILED", "Old password is incorrect");
        }
        if (newPassword.length() < 4) {
            return Json.status("FAILED", "New password must have at least 4 characters");
        }
        u.password = newPassword;
        return Json.status("SUCCESS", "Password changed successfully");
    }

    /** aadhaarnumber (12 digits) and pancard (AAAAA9999A); either may be left out. */
    Json updateProfile(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String aadhaar = value(p, "aadhaarnumber");
        String pancard = value(p, "pancard").toUpperCase();
        if (aadhaar.isEmpty() && pancard.isEmpty()) {
            return Json.status("FAILED", "Nothing to update");
        }
        if (!aadhaar.isEmpty() && !aadhaar.matches("[0-9]{12}")) {
            return Json.status("FAILED", "Invalid Aadhaar number");
        }
        if (!pancard.isEmpty() && !pancard.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
            return Json.status("FAILED", "Invalid PAN number");
        }
        if (!aadhaar.isEmpty()) {
            u.aadhaar = aadhaar;
        }
        if (!pancard.isEmpty()) {
            u.pancard = pancard;
        }
        return Json.status("SUCCESS", "Profile updated successfully");
    }

    /** pin must be the user's transaction PIN. */
    Json verifyPin(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        if (u.pin.isEmpty()) {
            return Json.status("FAILED", "Transaction PIN is not set, please set it through Forgot PIN");
        }
        if (!u.pin.equals(value(p, "pin"))) {
            return Json.status("FAILED", "Invalid transaction PIN");
        }
        return Json.status("SUCCESS", "PIN verified");
    }

    /** Sends an OTP to the user's mobile for setting a new PIN. */
    Json resetPin(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String otp = otp();
        pinOtps.put(u.id, otp);
        state.sendSms(u.mobile, "Your transaction PIN reset OTP is " + otp);
        return Json.status("SUCCESS", "OTP sent to your registered mobile number");
    }

    /** otp from /resetpin and the new 4 digit pin. */
    Json resetPinVerify(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String otp = pinOtps.get(u.id);
        if (otp == null) {
            return Json.status("FAILED", "Please request an OTP first");
        }
        if (!otp.equals(value(p, "otp"))) {
            return Json.status("FAILED", "Invalid OTP");
        }
        String pin = value(p, "pin");
        if (!pin.matches("[0-9]{4}")) {
            return Json.status("FAILED", "PIN must be 4 digits");
        }
        pinOtps.remove(u.id);
        u.pin = pin;
        return Json.status("SUCCESS", "Transaction PIN changed successfully");
    }

    /** Sends an OTP to the user's mobile for turning the transaction PIN on (or off). */
    Json pinSwitch(Map<String, String> p, boolean on) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String word = on ? "enable" : "disable";
        if (u.pinEnabled == on) {
            return Json.status("FAILED", "Transaction PIN is already " + word + "d");
        }
        String otp = otp();
        switchOtps.put(u.id, new String[]{otp, String.valueOf(on)});
        state.sendSms(u.mobile, "Your OTP to " + word + " the transaction PIN is " + otp);
        return Json.status("SUCCESS", "OTP sent to your registered mobile number");
    }

    /** otp from /enablepin (or /disablepin); a right one switches the user's PIN setting, which /getsettings reports. */
    Json pinSwitchVerify(Map<String, String> p, boolean on) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String[] issued = switchOtps.get(u.id);
        if (issued == null || !issued[1].equals(String.valueOf(on))) {
            return Json.status("FAILED", "Please request an OTP first");
        }
        if (!issued[0].equals(value(p, "otp"))) {
            return Json.status("FAILED", "Invalid OTP");
        }
        switchOtps.remove(u.id);
        u.pinEnabled = on;
        return Json.status("SUCCESS", "Transaction PIN " + (on ? "enabled" : "disabled") + " successfully");
    }

    /** The user's notifications as an array of {title, body, bgimage, timestamp}; [] when none. */
    Object notifications(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        List<Json> list = new ArrayList<>();
        for (Note n : notes.getOrDefault(u.id, new ArrayList<>())) {
            list.add(Json.obj().put("title", n.title).put("body", n.body).put("bgimage", n.bgimage)
                    .put("timestamp", n.timestamp));
        }
        StringBuilder sb = new StringBuilder();
        Json.write(sb, list);
        return sb.toString();
    }

    Json clearNotifications(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        notes.remove(u.id);
        return Json.status("SUCCESS", "Notifications cleared");
    }

    /** title and message, both needed. */
    Json feedback(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String title = value(p, "title");
        String message = value(p, "message");
        if (title.isEmpty() || message.isEmpty()) {
            return Json.status("FAILED", "Please enter the subject and the message");
        }
        Feedback f = new Feedback();
        f.uid = u.id;
        f.title = title;
        f.message = message;
        f.time = PortalState.now();
        feedback.add(f);
        return Json.status("SUCCESS", "Thank you for your feedback, we will get back to you soon");
    }

    /** Sends a booking OTP to the customer's 10 digit mobile. */
    Json jioRequestOtp(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String mobile = value(p, "mobile");
        if (!mobile.matches("[0-9]{10}")) {
            return Json.status("FAILED", "Invalid mobile number");
        }
        if (jioBookings.containsKey(mobile)) {
            return Json.status("FAILED", "A JioPhone is already booked for " + mobile);
        }
        String otp = otp();
        jioOtps.put(mobile, otp);
        state.sendSms(mobile, "Your JioPhone booking OTP is " + otp);
        return Json.status("SUCCESS", "OTP sent to " + mobile);
    }

    /** The customer's mobile and the OTP sent to it; a right one books the phone. */
    Json jioValidateOtp(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        String mobile = value(p, "mobile");
        String otp = jioOtps.get(mobile);
        if (otp == null) {
            return Json.status("FAILED", "Please request an OTP first");
        }
        if (!otp.equals(value(p, "otp"))) {
            return Json.status("FAILED", "Invalid OTP");
        }
        jioOtps.remove(mobile);
        jioBookings.put(mobile, u.id);
        return Json.status("SUCCESS", "JioPhone booked for " + mobile);
    }
}
