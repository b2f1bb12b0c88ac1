/*
 * Exercises the home screen, CustomViewActivity with its RetailerPanelFragment, under Robolectric
 * against PortalTest's portal. Each test makes its own retailer with chosen login flags, logs in
 * and opens the home through show(). show() waits for the session's title and support contact, the
 * attached panel and both banners, then drains the intents started so far. Taps then reach grid
 * tiles by item id, strip icons through bound view holders, panel buttons or dialog views. opens()
 * checks which screen a tap started and builds it with that intent. Portal routes and static
 * Constant and AppConfig fields outlive a test, so settings a test changes are put back.
 */
package com.alsarix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.fragments.RetailerPanelFragment;
import com.alsarix.model.IconBean;
import com.alsarix.portal.HomeRoutes;
import com.alsarix.portal.PortalState;
import com.alsarix.service.LocationUpdatesService;
import com.alsarix.utils.Constant;
import com.google.android.gms.location.FusedLocationProviderClient;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bannerslider.banners.RemoteBanner;
import cn.pedant.SweetAlert.SweetAlertDialog;

/** The home screen (CustomViewActivity and its RetailerPanelFragment) against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends PortalTest {
    /**
     * Static, so every test's users get distinct numbers 9500000001, 9500000002, and so on; %02d
     * pads to two digits only, so past 99 the number grows by a digit.
     */
    static int next = 1;
    CustomViewActivity home;
    ActivityController<CustomViewActivity> controller;
    RetailerPanelFragment panel;

    /** A new retailer of the portal (so what a test changes stays with it), with these login flags. */
    static PortalState.User user(String role, String... flags) {
        PortalState.User u = portal.state.addUser(String.format("95000000%02d", next++), "pass123", "Meena", "Joshi",
                role, "9000000003", "1000.00", "500.00");
        // Flags come as name and value pairs; an odd count throws on the missing value.
        for (int i = 0; i < flags.length; i += 2) {
            u.flags.put(flags[i], flags[i + 1]);
        }
        return u;
    }

    /** Logs the user in and opens the home screen, waiting for its start-up loads. */
    void open(PortalState.User u) throws Exception {
        assertEquals("SUCCESS", login(u.id, "pass123", true));
        show();
    }

    /** Opens the home screen on the stored login, waiting for its start-up loads. */
    void show() throws Exception {
        // The controller is kept so a test can drive the lifecycle later, as in the pause, stop
        // and destroy of the logout test.
        home = (controller = Robolectric.buildActivity(CustomViewActivity.class)).setup().get();
        SessionManager session = new SessionManager(context);
        // Assigns panel as a side effect of the wait. The fragment is looked up on every poll,
        // since it may be attached after setup returns.
        assertTrue(waitFor(() -> !session.getPrefTitle().isEmpty() && !session.getPrefSettingsSupportcontact().isEmpty()
                && (panel = (RetailerPanelFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RetailerPanelFragment).findFirst().orElse(null)) != null
                && panel.bannerSlider.banners.size() == 2));
        // Drains every activity that start-up started, so started() later sees only what a test's
        // tap starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The next activity the app starts (permission requests left out), or null after 10 s. */
    static Intent started() throws Exception {
        // A one-element array lets the lambda hand its result out.
        Intent[] i = new Intent[1];
        waitFor(() -> {
            do {
                // Permission requests are skipped within the same poll, so only a real screen ends
                // the wait; on timeout i[0] stays null.
                i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (i[0] != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i[0].getAction()));
            return i[0] != null;
        });
        return i[0];
    }

    /** The app started this screen (a class under com.alsarix), and the screen opens with its intent. */
    static Intent opens(String screen) throws Exception {
        Intent i = started();
        assertNotNull(screen + " not started", i);
        assertEquals("com.alsarix." + screen, i.getComponent().getClassName());
        // Building the screen makes its start-up run with that intent, so a screen that crashes on
        // the intent fails the test.
        Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
        return i;
    }

    static List<Long> ids(ListAdapter a) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            ids.add(a.getItemId(i));
        }
        return ids;
    }

    static void click(GridView g, long id) {
        // Tiles are found by adapter item id, not by position, because the grid's order and
        // content change with role and flags.
        int i = ids(g.getAdapter()).indexOf(id);
        assertTrue("no tile " + id, i >= 0);
        g.performItemClick(g, i, id);
    }

    List<Integer> strip() {
        return panel.horizontalAdapter.horizontalList.stream().map(IconBean::getId).collect(Collectors.toList());
    }

    void strip(int id) {
        RetailerPanelFragment.HorizontalAdapter a = panel.horizontalAdapter;
        // Binds a new holder at the icon's position and taps its view, the same path a visible
        // icon's tap takes, so the id must be on the strip.
        RetailerPanelFragment.HorizontalAdapter.MyViewHolder h = a.createViewHolder(panel.horizontal_recycler_view, 0);
        a.bindViewHolder(h, strip().indexOf(id));
        h.ok.performClick();
    }

    void button(int id) {
        panel.view.findViewById(id).performClick();
    }

    static View dialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static SweetAlertDialog alert() throws Exception {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    String mode(PortalState.User u) {
        // Reads the payment mode the portal recorded for this user from the recharge requests.
        return HomeRoutes.of(portal).paymentMode.get(u.id);
    }

    @Test
    public void dashboardShowsTheUserAndStoresTheStartUpLoads() throws Exception {
        PortalState.User u = user("Vendor");
        u.saleTarget = new BigDecimal("5000.00");
        // Cleared so that the wait below proves this start-up loaded operators and provider types
        // itself, not an earlier test.
        Constant.OP = null;
        Constant.PROVIDER_TYPES = null;
        open(u);
        assertEquals("Meena Joshi", text(home.findViewById(R.id.name)));
        assertEquals(u.id, text(home.findViewById(R.id.no)));
        // Balances appear as doubles print them: 1000.00 shows as 1000.0.
        assertEquals("Main ₹ 1000.0", text(home.findViewById(R.id.bal)));
        assertEquals("DMR ₹ 500.0", text(home.findViewById(R.id.dmr_bal)));
        assertTrue(text(panel.marqueeText).contains(portal.state.notices.get(0)[0]));
        assertEquals("5000.00", text(panel.remainingtarget));
        // The banner file name contains a space, which must reach the URL encoded as %20.
        assertTrue(((RemoteBanner) panel.bannerSlider.banners.get(0)).url.endsWith("/images/banners/festive%20offer.jpg"));
        assertTrue(new SessionManager(context).getTariffsMOBILE_OP().contains("AIRTEL"));
        assertTrue(waitFor(() -> Constant.OP != null && Constant.PROVIDER_TYPES != null));
        assertTrue(Constant.OP.stream().anyMatch(o -> o.getProvidercode().equals("ATP")));
        button(R.id.mdi_offers);
        assertEquals("Festive cashback", text(dialog(R.id.title)));
    }

    @Test
    public void tilesFollowTheLoginFlags() throws Exception {
        PortalState.User u = user("Vendor");
        open(u);
        assertTrue(strip().contains(0));
        assertTrue(ids(panel.gridviewtab.getAdapter()).contains(23L));
        assertFalse(ids(panel.gridviewtab.getAdapter()).contains(25L));
        // Flags changed on the portal user take effect only at the next login, hence the second
        // open below.
        for (String f : new String[]{"enablemobile=false", "separatedmrbalance=false", "enableaeps=true", "enablerental=true"}) {
            u.flags.put(f.split("=")[0], f.split("=")[1]);
        }
        open(u);
        assertFalse(strip().contains(0));
        assertEquals(View.GONE, home.findViewById(R.id.dmr_bal).getVisibility());
        List<Long> grid = ids(panel.gridviewtab.getAdapter());
        assertFalse(grid.contains(23L) || grid.contains(24L));
        assertTrue(grid.contains(25L));
        // Tapping strip icon 99 fills the bill-payment grid that is read next.
        strip(99);
        List<Long> bbps = ids(panel.gridviewtabbbps.getAdapter());
        assertTrue(bbps.contains(318L));
        assertFalse(bbps.contains(319L));
        button(R.id.live_rech);
        assertEquals(View.GONE, dialog(R.id.mobile_rech).getVisibility());
    }

    @Test
    public void tilesFollowTheRole() throws Exception {
        // With both flags on, tile 2 becomes the combined add-and-reverse entry, checked by its
        // label.
        open(user("Dealer", "allowaddbalance", "true", "allowreversebalance", "true"));
        GridView g = panel.gridviewtab;
        assertEquals(List.of(1L, 2L, 3L, 4L), ids(g.getAdapter()).subList(0, 4));
        // getItem returns the tile's label, here compared with the app's string resource.
        assertEquals(home.getString(R.string.add_reverse), g.getAdapter().getItem(1));
        for (String[] t : new String[][]{{"1", "CreateUserActivity"}, {"2", "CreditAndDebitActivity"}, {"3", "PanelActivity"}}) {
            click(g, Long.parseLong(t[0]));
            opens("activity." + t[1]);
        }
    }

    @Test
    public void pinAndOfferTilesFollowThePortalsSettings() throws Exception {
        PortalState.User u = user("Vendor");
        u.pinEnabled = true;
        open(u);
        open(u);
        assertEquals(1, panel.offershorizontaladapter.OFFERS_HORIZONTAL_LIST.get(0).getId());
        // With pin enabled, tile 22 leads to the forgotten-pin screen.
        click(panel.gridviewtab, 22);
        opens("secure.ForgotMpinActivity");
    }

    @Test
    public void everyTileAndButtonOpensItsTarget() throws Exception {
        // Turns on every optional service, so every tile and strip icon below exists.
        PortalState.User u = user("Vendor", "enableaeps", "true", "enablemicroatm", "true", "allowupdatepaymentrequests", "true",
                "enableaepssettlement", "true", "enabledthconnection", "true", "enablejiophonebooking", "true",
                "enablepancardapplication", "true", "enableekoimps", "true", "enableclareimps", "true", "enableinstantpaydmr", "true");
        open(u);
        GridView g = panel.gridviewtab;
        String[] grid = {"6 activity.AccountFillsActivity", "7 activity.BankDetailsActivity", "8 activity.PaymentRequestActivity",
                "9 activity.UserPaymentRequestActivity", "10 activity.ExpandableListViewActivity", "12 activity.ProfileActivity",
                "13 activity.ChangePasswordActivity", "14 activity.AboutUsActivity", "15 activity.ContactUsActivity",
                "16 activity.NotificationsActivity", "17 activity.DownActivity", "250 secure.PinEnableDisActivity",
                "23 activity.DMRAccountFillsActivity", "24 activity.DMRHistoryActivity"};
        for (String t : grid) {
            click(g, Long.parseLong(t.split(" ")[0]));
            opens(t.split(" ")[1]);
        }
        // Tiles 11, 25 and 26 open shared screens whose mode is told apart only by an extra.
        click(g, 11);
        assertEquals("false", opens("activity.KycActivity").getStringExtra(AppConfig.SELECTTYPE));
        click(g, 25);
        assertEquals(AppConfig.AEPS_REPORT, opens("micro.AepsMatmReportActivity").getStringExtra(AppConfig.TYPE));
        click(g, 26);
        assertEquals(AppConfig.MATM_REPORT, opens("micro.AepsMatmReportActivity").getStringExtra(AppConfig.TYPE));
        click(g, 5);
        // Tiles 5 and 18 use the portal's support contact with the 91 prefix, one as a chat link
        // and one as a dial.
        assertEquals("https://api.whatsapp.com/send?phone=919876500000&text=", started().getDataString());
        click(g, 18);
        assertEquals("tel:+919876500000", started().getDataString());
        click(g, 20);
        // Tile 20 starts a chooser; the shared text sits in the intent inside its EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppConfig.SHARE + AppConfig.PLAY_STORE + "com.alsarix", share.getStringExtra(Intent.EXTRA_TEXT));

        String[] strip = {"0 activity.PrepaidActivity", "3 activity.DthActivity", "14 settlement.act.SettlementActivity",
                "4 activity.DTHCActivity", "9 activity.JioBookingActivity", "10 activity.PancardActivity",
                "21 sptransfer.SPMoneyActivity", "22 eko.MoneyActivity", "23 clare.MoneyIconTextTabsActivity",
                "24 ipaydmr.activity.MoneyIPayActivity"};
        for (String t : strip) {
            strip(Integer.parseInt(t.split(" ")[0]));
            opens(t.split(" ")[1]);
        }
        // Bill icons open OperatorsActivity with a title and type per icon, and an empty FIELD1.
        strip(5);
        Intent bill = opens("activity.OperatorsActivity");
        assertEquals(home.getString(R.string.TITLE_ELECTRICITY_HOME), bill.getStringExtra(AppConfig.TITLE));
        assertEquals(AppConfig.Electricity, bill.getStringExtra(AppConfig.SELECTTYPE));
        assertEquals("", bill.getStringExtra(AppConfig.FIELD1));
        strip(1);
        assertEquals(AppConfig.Postpaid, opens("activity.OperatorsActivity").getStringExtra(AppConfig.SELECTTYPE));
        // The taps above must also have left the portal with wallet as this user's payment mode.
        assertTrue(waitFor(() -> "wallet".equals(mode(u))));

        button(R.id.datacard);
        opens("activity.DataCardActivity");
        button(R.id.qrcode_pay);
        opens("activity.ScanPayActivity");
        button(R.id.report);
        opens("activity.ReportActivity");
        // The offer with id 2 is tapped through its view holder, so it must be laid out; indexOf
        // gives its adapter position.
        int refer = panel.offershorizontaladapter.OFFERS_HORIZONTAL_LIST.stream().map(b -> b.getId()).collect(Collectors.toList()).indexOf(2);
        panel.offers_horizontal_recycler_view.findViewHolderForAdapterPosition(refer).itemView.findViewById(R.id.ok).performClick();
        opens("activity.ReferActivity");
        button(R.id.seven_history);
        assertEquals("true", opens("activity.HistoryActivity").getStringExtra(AppConfig.FIELD1));
        // Opening the recent history finishes the home, while the full history from tile 4 gets
        // FIELD1 false.
        assertTrue(home.isFinishing());
        click(g, 4);
        assertEquals("false", opens("activity.HistoryActivity").getStringExtra(AppConfig.FIELD1));
    }

    @Test
    public void refreshShowsWhatThePortalChanged() throws Exception {
        PortalState.User u = user("Vendor");
        open(u);
        // The portal state is changed while holding its monitor, so the added balance and
        // transaction are set together.
        synchronized (portal.state) {
            u.balance = new BigDecimal("1234.50");
            PortalState.Txn t = new PortalState.Txn();
            t.uid = u.id;
            t.provider = "Airtel";
            t.mn = "9810012345";
            t.status = "SUCCESS";
            t.time = PortalState.now();
            t.amount = new BigDecimal("299.00");
            portal.state.txns.add(t);
        }
        // Refresh shows its progress dialog until the portal's new balance arrives: 1234.50 shows
        // as 1234.5, and the one added successful transaction is counted.
        button(R.id.refersh);
        assertTrue(panel.pDialog.isShowing());
        assertTrue(waitFor(() -> text(home.findViewById(R.id.bal)).equals("Main ₹ 1234.5")));
        assertEquals("1", text(panel.success));
        assertFalse(panel.pDialog.isShowing());
    }

    @Test
    public void storedBalanceThatIsNoNumberOpensTheHomeAndTheRefreshFillsIt() throws Exception {
        PortalState.User u = user("Vendor");
        assertEquals("SUCCESS", login(u.id, "pass123", true));
        // Empty stored balances must not stop the home from opening; the refresh then fills 1000.0
        // and 500.0.
        new SessionManager(context).setBalance("");
        new SessionManager(context).setDMRBalance("");
        show();
        assertEquals("Meena Joshi", text(home.findViewById(R.id.name)));
        button(R.id.refersh);
        assertTrue(waitFor(() -> text(home.findViewById(R.id.bal)).equals("Main ₹ 1000.0")));
        assertEquals("DMR ₹ 500.0", text(home.findViewById(R.id.dmr_bal)));
    }

    @Test
    public void refreshWithATokenDroppedElsewhereOpensLogin() throws Exception {
        PortalState.User u = user("Vendor");
        open(u);
        synchronized (portal.state) {
            // Drops every token held by this user, as a logout on another device would.
            portal.state.tokens.values().removeIf(u.id::equals);
        }
        button(R.id.refersh);
        opens("activity.LoginActivity");
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutDropsTheTokenAndOpensLogin() throws Exception {
        open(user("Vendor"));
        String token = new SessionManager(context).getUSER_API_TOKEN();
        click(panel.gridviewtab, 21);
        opens("activity.LoginActivity");
        assertTrue(home.isFinishing());
        // The old token no longer resolves on the portal, and the session keeps "00" as token and
        // "logout" as login state.
        assertNull(portal.state.byToken(token));
        SessionManager session = new SessionManager(context);
        assertEquals("00", session.getUSER_API_TOKEN());
        assertEquals("logout", session.getUSER_LOGIN());
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAllDevicesDropsEveryToken() throws Exception {
        PortalState.User u = user("Vendor");
        assertEquals("SUCCESS", login(u.id, "pass123", true));
        // The first login's token acts as another device; tile 210 must drop it too, leaving no
        // token of the user.
        String other = new SessionManager(context).getUSER_API_TOKEN();
        open(u);
        click(panel.gridviewtab, 210);
        opens("activity.LoginActivity");
        assertNull(portal.state.byToken(other));
        assertFalse(portal.state.tokens.containsValue(u.id));
    }

    @Test
    public void headerLogoutWaitsForThePortal() throws Exception {
        open(user("Vendor"));
        String token = new SessionManager(context).getUSER_API_TOKEN();
        home.findViewById(R.id.logout).performClick();
        // The progress dialog shows while the logout request runs, and the login screen opens only
        // after the reply.
        assertTrue(home.pDialog.isShowing());
        opens("activity.LoginActivity");
        assertTrue(home.isFinishing());
        assertNull(portal.state.byToken(token));
        assertEquals("00", new SessionManager(context).getUSER_API_TOKEN());
        // Destroying the home must clear the static listener and context, so they do not outlive
        // the activity.
        controller.pause().stop().destroy();
        assertNull(AppConfig.BALUPDATELISTENER_CUSTOMTAB);
        assertNull(AppConfig.CONTEXTDATA);
    }

    @Test
    public void callMeShowsThePortalsAnswer() throws Exception {
        PortalState.User u = user("Vendor");
        open(u);
        click(panel.gridviewtab, 19);
        SweetAlertDialog done = alert();
        assertEquals(home.getString(R.string.success), done.getTitleText());
        assertEquals("Thank you, our executive will call you on " + u.id + " shortly", done.getContentText());
        done.dismiss();
        // A second call-me request for the same user comes back as a warning.
        click(panel.gridviewtab, 19);
        SweetAlertDialog again = alert();
        assertEquals(SweetAlertDialog.WARNING_TYPE, again.getAlertType());
        assertTrue(again.getContentText().endsWith("is already registered"));
    }

    @Test
    public void shortSupportNumberIsRefused() throws Exception {
        HomeRoutes routes = HomeRoutes.of(portal);
        // put returns the previous value, which finally restores, since later tests share these
        // routes.
        Object number = routes.settings.put("supportcontact", "98765");
        try {
            open(user("Vendor"));
            click(panel.gridviewtab, 18);
            assertEquals("Mobile Number Not Valid!", alert().getContentText());
            // A five-digit number is refused before any dial screen starts, so started() waits and
            // returns null.
            assertNull(started());
        } finally {
            routes.settings.put("supportcontact", number);
        }
    }

    @Test
    public void rechargeDialogSetsThePaymentModeOfItsButton() throws Exception {
        PortalState.User u = user("Vendor");
        open(u);
        button(R.id.live_rech);
        // The live button stores LIVE as the recharge type and makes the portal record gateway
        // mode; the shop button then records wallet.
        dialog(R.id.mobile_rech).performClick();
        opens("activity.PrepaidActivity");
        assertEquals(AppConfig.LIVE, new SessionManager(context).RechargeType());
        assertTrue(waitFor(() -> "gateway".equals(mode(u))));
        button(R.id.recharge_shop);
        dialog(R.id.dth_rech).performClick();
        opens("activity.DthActivity");
        assertTrue(waitFor(() -> "wallet".equals(mode(u))));
    }

    @Test
    public void bbpsDialogOpensTheBillScreenOfTheTile() throws Exception {
        open(user("Vendor"));
        button(R.id.recharge_shop);
        dialog(R.id.bbps_service).performClick();
        // The bill grid's tiles by item id; tile 10 opens water bills.
        assertEquals(List.of(3L, 8L, 9L, 10L, 5L, 11L, 28L, 29L, 37L, 17L), ids(panel.gridviewtabbbps.getAdapter()));
        click(panel.gridviewtabbbps, 10);
        Intent bill = opens("activity.OperatorsActivity");
        assertEquals(home.getString(R.string.TITLE_WATER_HOME), bill.getStringExtra(AppConfig.TITLE));
        assertEquals(AppConfig.Water, bill.getStringExtra(AppConfig.SELECTTYPE));
    }

    @Test
    public void addMoneyDialogListsTheEnabledGateways() throws Exception {
        // upinativeapi lists two gateways, giving tiles 1 and 2; position 1 is the second one.
        open(user("Vendor", "enableupinative", "true", "upinativeapi", "icici,paytm"));
        button(R.id.addmoney);
        GridView g = (GridView) dialog(R.id.gridview);
        assertEquals(List.of(1L, 2L), ids(g.getAdapter()));
        assertEquals("Paytm UPI", g.getAdapter().getItem(1));
        g.performItemClick(g, 1, 2);
        opens("usingupi.activity.UsingUPIPaytmActivity");
    }

    @Test
    public void aepsDialogFollowsThePortalsAepsSettings() throws Exception {
        // Android binds the location service the home asks for; Robolectric binds none by itself.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class),
                Robolectric.setupService(LocationUpdatesService.class).onBind(new Intent()));
        open(user("Vendor"));
        button(R.id.aepstab);
        // The AEPS menu is kept, since the alerts that follow replace the latest dialog.
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.matam_pay).performClick();
        // The micro-ATM entry only shows a coming-soon toast.
        assertEquals(home.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.aeps_pay).performClick();
        SweetAlertDialog refused = alert();
        assertEquals("FAILED", refused.getTitleText());
        assertEquals("AEPS service is not enabled for your account", refused.getContentText());
        refused.dismiss();
        // A new user with the AEPS flag passes, and the charge the portal returns is stored in the
        // session.
        open(user("Vendor", "enableaeps", "true"));
        button(R.id.aepstab);
        dialog(R.id.aeps_pay).performClick();
        assertTrue(waitFor(() -> new SessionManager(context).aeps2facharge().equals("5.00")));
    }

    @Test
    public void aepsTapStartsLocationUpdatesWhenThePermissionIsThereOrGranted() throws Exception {
        LocationUpdatesService service = Robolectric.setupService(LocationUpdatesService.class);
        List<String> calls = new ArrayList<>();
        // The location client is swapped for a proxy that records each method name and returns
        // null, so requested updates can be seen without a real client.
        service.mFusedLocationClient = (FusedLocationProviderClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), service.onBind(new Intent()));
        open(user("Vendor"));
        button(R.id.aepstab);
        dialog(R.id.aeps_pay).performClick();
        // Bound, but without the location permission no updates are requested.
        assertTrue(waitFor(() -> home.mBound));
        assertFalse(calls.contains("requestLocationUpdates"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Acts as the user's grant: the permission result handed to home must now start updates.
        home.onRequestPermissionsResult(CustomViewActivity.REQUEST_PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(calls.remove("requestLocationUpdates"));
        // For the next user the permission is already granted, so the tap itself starts updates.
        open(user("Vendor"));
        button(R.id.aepstab);
        dialog(R.id.aeps_pay).performClick();
        assertTrue(waitFor(() -> calls.contains("requestLocationUpdates")));
    }
}
