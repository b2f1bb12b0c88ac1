// Stand-in for the app's backend, which cannot be had here: the home screen's paths (settings,
// offer, banners, AEPS settings, payment mode, call-back request, logout, operator look-up by
// number), answered from the portal's state with the fields the app's request classes read.
package com.alsarix.portal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class HomeRoutes {
    /** The routes of each running portal, for whoever changes its settings, offer or banners. */
    public static final Map<PortalServer, HomeRoutes> OF = new WeakHashMap<>();

    /** One number series: its operator's prepaid and postpaid codes and its circle. */
    public static class Series {
        public String prepaid, postpaid, circle;

        Series(String prepaid, String postpaid, String circle) {
            this.prepaid = prepaid;
            this.postpaid = postpaid;
            this.circle = circle;
        }
    }

    public final PortalServer portal;
    public final PortalState state;
    /** The portal's settings sent to every user (the PIN switch is each user's own). */
    public final Map<String, Object> settings = new LinkedHashMap<>();
    public String offerEnabled = "true", offerTitle, offerContent;
    /** Banner image paths on the portal's host; the seeded ones are served as plain coloured pictures. */
    public final List<String> banners = new ArrayList<>();
    /** user id -> AEPS settings (the /getsettingsaepsxlite reply's switches). */
    public final Map<String, Map<String, Object>> aeps = new LinkedHashMap<>();
    /** user id -> "wallet" or "gateway", the mode the user's next payment takes. */
    public final Map<String, String> paymentMode = new LinkedHashMap<>();
    /** Call-back requests: user id, mobile, time, status (PENDING until an executive calls). */
    public final List<String[]> callbacks = new ArrayList<>();
    /** First four digits of a mobile number -> its operator and circle. */
    public final Map<String, Series> series = new LinkedHashMap<>();

    public HomeRoutes(PortalServer portal) {
        this.portal = portal;
        this.state = portal.state;
        seed();
    }

    public static HomeRoutes register(PortalServer p) {
        HomeRoutes r = new HomeRoutes(p);
        synchronized (OF) {
            OF.put(p, r);
        }
        String b = PortalServer.BASE;
        p.route(b + "/getsettings", r::settings);
        p.route(b + "/getofferdata", r::offer);
        p.route(b + "/getsliderimages", r::banners);
        p.route(b + "/getsettingsaepsxlite", r::aepsSettings);
        p.route(b + "/setpaymentmodetowallet", q -> r.setPaymentMode(q, "wallet"));
        p.route(b + "/setpaymentmodetogateway", q -> r.setPaymentMode(q, "gateway"));
        p.route(b + "/callme", r::callMe);
        p.route(b + "/logout", q -> r.logout(q, false));
        p.route(b + "/logoutalldevices", q -> r.logout(q, true));
        p.route(b + "/getoperator", r::operator);
        int[] colours = {0xE65100, 0x1565C0};
        for (int i = 0; i < r.banners.size(); i++) {
            int colour = colours[i % colours.length];
            p.route(r.banners.get(i), q -> picture(colour));
        }
        return r;
    }

    public static HomeRoutes of(PortalServer p) {
        synchronized (OF) {
            return OF.get(p);
        }
    }

    /** A 640 x 240 JPEG of one colour. */
    static byte[] picture(int rgb) {
        try {
            BufferedImage image = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 640; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Json expired() {
        return Json.status("FAILED", "Session expired, please log in again");
    }

    Json settings(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        Json j = Json.status("SUCCESS", "Settings loaded");
        j.map.putAll(settings);
        j.map.putAll(PayRoutes.planSettings().map);
        j.put("enablepin", u.pinEnabled);
        return j;
    }

    Json offer(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return expired();
        }
        return Json.status("SUCCESS", "Offer loaded").put("enableoffers", offerEnabled)
                .put("title", offerTitle).put("content", offerContent);
    }

    Object banners(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return expired();
        }
        List<Json> list = new ArrayList<>();
        for (String path : banners) {
            list.add(Json.obj().put("bannerurl", portal.url() + path));
        }
        return list;
    }

    public Map<String, Object> aepsOf(String uid) {
        return aeps.computeIfAbsent(uid, k -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("enablepaysprintaepsekyc", false);
            m.put("enableipayaepsekycotp", false);
            m.put("enablefingpayaepsekycotp", false);
            m.put("aeps2facharge", "5.00");
            return m;
        });
    }

    Json aepsSettings(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        if (!"true".equals(u.flags.get("enableaeps"))) {
            return Json.status("FAILED", "AEPS service is not enabled for your account");
        }
        Json j = Json.status("SUCCESS", "AEPS settings loaded");
        j.map.putAll(aepsOf(u.id));
        return j;
    }

    Json setPaymentMode(Map<String, String> p, String mode) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        paymentMode.put(u.id, mode);
        return Json.status("SUCCESS", "Payment mode set to " + mode);
    }

    Json callMe(Map<String, String> p) {
        PortalState.User u = state.byToken(p.get("apiToken"));
        if (u == null) {
            return expired();
        }
        for (String[] c : callbacks) {
            if (c[0].equals(u.id) && c[3].equals("PENDING")) {
                return Json.status("FAILED", "Your call back request of " + c[2] + " is already registered");
            }
        }
        callbacks.add(new String[]{u.id, u.mobile, PortalState.now(), "PENDING"});
        return Json.status("SUCCESS", "Thank you, our executive will call you on " + u.mobile + " shortly");
    }

    Json logout(Map<String, String> p, boolean allDevices) {
        String token = p.get("apiToken");
        PortalState.User u = state.byToken(token);
        if (u == null) {
            return expired();
        }
        if (allDevices) {
            state.tokens.values().removeIf(u.id::equals);
            return Json.status("SUCCESS", "Logged out from all devices");
        }
        state.tokens.remove(token);
        return Json.status("SUCCESS", "Logged out successfully");
    }

    /**
     * mn is a whole mobile number (the prepaid screen's look-up) or its first four digits (the
     * postpaid screen's): the series' prepaid operator for the first, its postpaid one for the
     * second.
     */
    Json operator(Map<String, String> p) {
        if (state.byToken(p.get("apiToken")) == null) {
            return expired();
        }
        String mn = p.getOrDefault("mn", "").trim();
        Series s = mn.length() >= 4 ? series.get(mn.substring(0, 4)) : null;
        String opid = s == null ? null : mn.length() >= 10 ? s.prepaid : s.postpaid;
        if (opid == null) {
            return Json.status("FAILED", "Operator not found for " + mn);
        }
        return Json.status("SUCCESS", "Operator found").put("opid", opid).put("state", s.circle);
    }

    void seed() {
        settings.put("supportcontact", "9876500000");
        settings.put("whatsappno", "919876500000");
        settings.put("supportemail", "support@rechargeportal.example");
        settings.put("checkgst", "false");
        settings.put("splashimageenable", "false");
        settings.put("splashimage", "");
        settings.put("spaisaname", "SP Transfer");
        settings.put("ekoname", "Eko Transfer");
        settings.put("clarename", "Clare Transfer");
        settings.put("ipayname", "iPay Transfer");
        settings.put("nativeupi", "UPI / Cards / Net Banking");
        settings.put("desc_native", "Add money through the payment gateway");
        settings.put("icici", "ICICI UPI");
        settings.put("desc_icici", "Pay from any UPI app");
        settings.put("paytm", "Paytm UPI");
        settings.put("desc_paytm", "Pay with the Paytm app");
        settings.put("mrobo", "UPI QR");
        settings.put("desc_mrobo", "Scan and pay with any UPI app");
        settings.put("yesbank", "Yes Bank UPI");
        settings.put("desc_yesbank", "Pay from any UPI app");
        settings.put("enablepinforfundtransfer", true);
        settings.put("enablekycaadhaarcopy", true);
        settings.put("kycaadhaarcopyname", "Aadhaar Card");
        settings.put("enablekycpancardcopy", true);
        settings.put("enablekycselfie", true);
        settings.put("enablekycphotoatshop", false);
        settings.put("enablekycgstcertificate", false);
        settings.put("enablebankpassbook", false);
        settings.put("enablekycpassportphoto", false);
        settings.put("enablekyckycbusinessproof", false);
        settings.put("kycbusinessproofname", "Shop Licence");
        settings.put("kycfilesshowgallery", true);

        offerTitle = "Festive cashback";
        offerContent = "<p>Get <b>2% cashback</b> on every DTH recharge above ₹ 300 this week.</p>";

        banners.add("/images/banners/festive offer.jpg");
        banners.add("/images/banners/bill payments.jpg");

        series.put("9000", new Series("AT", "ATP", "Delhi NCR"));
        series.put("9810", new Series("AT", "ATP", "Delhi NCR"));
        series.put("7021", new Series("JO", "JOP", "Mumbai"));
        series.put("9820", new Series("VI", "VIP", "Mumbai"));
        series.put("9448", new Series("BS", null, "Karnataka"));
    }
}
