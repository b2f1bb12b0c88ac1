/*
 * Drives the wallet add-money screens through Robolectric against the test portal and checks that
 * every route ends with the order unpaid and the balance untouched. Each test gets a fresh
 * retailer from `retailer()`, whose UPI flags pick the gateways the screens use. A screen builds
 * an order link and hands it to a payment app, and `upiAppAnswers` plays that app's reply. The
 * order is then looked up in `PayRoutes` by the link's `tr` parameter. Started activities are read
 * from the application's queue, so tests drain it before a tap whose start they check.
 */
package com.alsarix.addmoney;

import static com.alsarix.recharge.RechargeTest.dialog;
import static com.alsarix.recharge.RechargeTest.sweet;
import static com.alsarix.recharge.RechargeTest.text;
import static com.alsarix.recharge.RechargeTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.ScanPayActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.fragments.RetailerPanelFragment;
import com.alsarix.payment.MobRobQRActivity;
import com.alsarix.payment.PaymentManager;
import com.alsarix.payment.PaymentSession;
import com.alsarix.paytm.activity.AddBalanceActivity;
import com.alsarix.portal.PayRoutes;
import com.alsarix.portal.PortalServer;
import com.alsarix.portal.PortalState;
import com.alsarix.usingupi.activity.UsingMobRobUPIActivity;
import com.alsarix.usingupi.activity.UsingUPIActivity;
import com.alsarix.usingupi.activity.UsingUPIPaytmActivity;
import com.alsarix.usingupi.activity.UsingUPIYesBankActivity;
import com.alsarix.usingupi.activity.WebViewActivity;
import com.alsarix.utils.OkhttpUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.picasso.PicassoProvider;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Adding money to the wallet through the gateways and UPI, against the portal stand-in (which never marks an order paid). */
@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest extends PortalTest {
    /**
     * Static so it keeps counting across tests and each run of `retailer()` registers a new mobile
     * number: 1 gives "9510000001", 2 gives "9510000002".
     */
    static int next = 1;
    PortalState.User user;

    @Before
    public void retailer() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The first amount, 1000.00, is the wallet balance that the unpaid-order tests later
        // assert is unchanged.
        user = portal.state.addUser(String.format("95100000%02d", next++), "pass123", "Kiran", "Rao", "Vendor", "9000000003", "1000.00", "500.00");
        // These flags are set before logging in, so the session's settings list the native UPI
        // routes.
        user.flags.put("enableupinative", "true");
        user.flags.put("upinativeapi", "native,icici,paytm,mrobo,yesbank");
        // Login comes last so the session holds this user's flags; a failed login stops the test
        // here.
        assertEquals("SUCCESS", login(user.id, "pass123", false));
    }

    /**
     * The number of orders the portal has recorded; comparing it before and after shows whether
     * any order request was sent.
     */
    static int orders() {
        return PayRoutes.of(portal).orders.size();
    }

    /**
     * Takes the next queued start, checks it targets `screen`, and builds that activity from the
     * same intent so its extras reach it.
     */
    static <T extends Activity> T opened(Class<T> screen) throws Exception {
        Intent i = nextStarted();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** The gateway screen as the home's "native" row opens it. */
    AddBalanceActivity gateway() {
        // Gateway mode with type "0" is the pair the home screen's first add-money row sends, as
        // `eachAddMoneyRowOpensItsScreen` checks.
        Intent i = new Intent(context, AddBalanceActivity.class).putExtra(AppConfig.PAYMENTMODEID, AppConfig.GATEWAY).putExtra(AppConfig.TYPE, "0");
        return Robolectric.buildActivity(AddBalanceActivity.class, i).setup().get();
    }

    @Test
    public void eachAddMoneyRowOpensItsScreen() throws Exception {
        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class).setup().get();
        // Waits until the session holds settings with a non-empty Paytm value before the panel is
        // used.
        assertTrue(waitFor(() -> !new SessionManager(context).SETTINGS_RESPONSE().getPaytm().isEmpty()));
        RetailerPanelFragment panel = (RetailerPanelFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RetailerPanelFragment).findFirst().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Listed in grid order: the loop uses each index both as the grid position to tap and as
        // the screen expected to open.
        Class<?>[] screens = {AddBalanceActivity.class, UsingUPIActivity.class, UsingUPIPaytmActivity.class,
                UsingMobRobUPIActivity.class, UsingUPIYesBankActivity.class};
        for (int row = 0; row < screens.length; row++) {
            // The add-money dialog is reopened for every row, because each tap goes to the latest
            // dialog's grid.
            panel.view.findViewById(R.id.addmoney).performClick();
            GridView g = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
            g.performItemClick(g, row, g.getAdapter().getItemId(row));
            Activity a = opened((Class<Activity>) screens[row]);
            // Only the gateway row is checked for its payment-mode extra.
            if (row == 0) {
                assertEquals(AppConfig.GATEWAY, a.getIntent().getStringExtra(AppConfig.PAYMENTMODEID));
            }
        }
        panel.view.findViewById(R.id.qrcode_pay).performClick();
        opened(ScanPayActivity.class);
    }

    @Test
    public void emptyOrZeroAmountIsRefusedBeforeAnyRequest() throws Exception {
        // Order count before any tap; it must be the same at the end.
        int orders = orders();
        UsingUPIActivity upi = Robolectric.buildActivity(UsingUPIActivity.class).setup().get();
        // An empty amount and "0" both get the same "amount required" error on the plain UPI
        // screen.
        for (String amount : new String[]{"", "0"}) {
            type(upi, R.id.input_amount, amount);
            upi.findViewById(R.id.btn_add).performClick();
            assertEquals(upi.getString(R.string.pay_amount_required), text(upi, R.id.errorinputAmount));
        }
        UsingUPIPaytmActivity paytm = Robolectric.buildActivity(UsingUPIPaytmActivity.class).setup().get();
        type(paytm, R.id.input_amount, "0");
        paytm.findViewById(R.id.btn_add).performClick();
        // The `UsingUPIPaytmActivity` screen answers "0" with its own minimum-amount message
        // instead.
        assertEquals("Minimum Amount ₹ 10", text(paytm, R.id.errorinputAmount));
        AddBalanceActivity gateway = gateway();
        // The gateway is tapped with nothing typed at all.
        gateway.findViewById(R.id.btn_add).performClick();
        assertEquals(View.VISIBLE, gateway.findViewById(R.id.errorinputAmount).getVisibility());
        // A fixed pause instead of `waitFor`, because this checks that nothing happens: any stray
        // request gets time to reach the portal before the count is compared.
        Thread.sleep(300);
        assertEquals(orders, orders());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The payment app a screen hands the link to answers: the link it was given. */
    static Uri upiAppAnswers(Activity a, Intent answer) throws Exception {
        // Waits for the screen to start an activity for a result, then replies: a null `answer`
        // gives RESULT_CANCELED, and any other gives RESULT_OK with that intent. The link returned
        // is the data of the intent wrapped in the chooser's EXTRA_INTENT.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
    }

    @Test
    public void upiAddMoneyEndsUnpaidWithTheBalanceUnchanged() throws Exception {
        UsingUPIActivity a = Robolectric.buildActivity(UsingUPIActivity.class).setup().get();
        type(a, R.id.input_amount, "500");
        a.findViewById(R.id.btn_add).performClick();
        // The app replies with a FAILURE status in its response link.
        Uri link = upiAppAnswers(a, new Intent().setData(Uri.parse("upi://response?Status=FAILURE")));
        PayRoutes.Order order = PayRoutes.of(portal).orders.get(link.getQueryParameter("tr"));
        // The typed "500" reaches the link with two decimals, "500.00".
        assertEquals("500.00", link.getQueryParameter("am"));
        assertEquals("icici", order.gateway);
        assertTrue(waitFor(() -> sweet() != null && sweet().getAlertType() == SweetAlertDialog.ERROR_TYPE));
        assertEquals("Payment not received for order " + order.id + " (₹ 500.00)", sweet().getContentText());
        // After the failed reply the order is still UNPAID, and the balance is unchanged both on
        // the portal and in the session.
        assertEquals("UNPAID", order.status);
        assertEquals(new BigDecimal("1000.00"), user.balance);
        assertEquals("1000.00", new SessionManager(context).getUSER_BALANCE());
        // The amount field is cleared after the attempt.
        assertEquals("", text(a, R.id.input_amount));
    }

    @Test
    public void paytmUpiAndTheGatewayEndUnpaid() throws Exception {
        UsingUPIPaytmActivity paytm = Robolectric.buildActivity(UsingUPIPaytmActivity.class).setup().get();
        type(paytm, R.id.input_amount, "300");
        paytm.findViewById(R.id.btn_add).performClick();
        // A null answer means the payment app was cancelled; the order id comes from the link's
        // `tr` parameter.
        String id = upiAppAnswers(paytm, null).getQueryParameter("tr");
        assertTrue(waitFor(() -> dialog().contains("Payment not received for order " + id + " (₹ 300.00)")));
        // `dialog()` lists the dialog's texts in order, and the title comes first.
        assertEquals("FAILED", dialog().get(0));
        // The first dialog is closed before the gateway run opens its own.
        ShadowDialog.getLatestDialog().dismiss();
        AddBalanceActivity gateway = gateway();
        // The preset button fills 1000, which shows as "(₹ 1000.00)".
        gateway.findViewById(R.id.one_thousand).performClick();
        gateway.findViewById(R.id.btn_add).performClick();
        assertTrue(waitFor(() -> dialog().contains("Ok")));
        assertEquals("FAILED", dialog().get(0));
        assertTrue(dialog().get(1).endsWith("(₹ 1000.00)"));
        // Checks every order the portal holds, so both flows above must have left theirs UNPAID.
        assertTrue(PayRoutes.of(portal).orders.values().stream().allMatch(o -> o.status.equals("UNPAID")));
        assertEquals(new BigDecimal("1000.00"), user.balance);
    }

    @Test
    public void gatewayAsksForTheOnlyWalletItIsEnabledFor() throws Exception {
        // The new flag only reaches the app after the second login.
        user.flags.put("enablepgdmr", "true");
        assertEquals("SUCCESS", login(user.id, "pass123", false));
        AddBalanceActivity a = gateway();
        // With this one wallet flag on, the wallet radio starts on `dmr` and the main choice is
        // hidden.
        assertEquals(R.id.dmr, a.radiogroupdmr.getCheckedRadioButtonId());
        assertEquals(View.INVISIBLE, a.main.getVisibility());
        a.findViewById(R.id.five_hundred).performClick();
        a.findViewById(R.id.btn_add).performClick();
        assertTrue(waitFor(() -> dialog().contains("Ok")));
        PayRoutes.Order last = null;
        // The loop keeps whichever order the map yields last, taken here as the one just created.
        for (PayRoutes.Order o : PayRoutes.of(portal).orders.values()) last = o;
        assertEquals("dmr", last.type);
    }

    @Test
    public void gatewayScreenOpensWithoutExtrasAndShowsAUpiOrderRefusal() throws Exception {
        // Built with no extras at all, the screen still opens and hides its UPI amount view.
        AddBalanceActivity bare = Robolectric.buildActivity(AddBalanceActivity.class).setup().get();
        assertEquals(View.GONE, bare.findViewById(R.id.upiamount).getVisibility());
        Intent i = new Intent(context, AddBalanceActivity.class).putExtra(AppConfig.PAYMENTMODEID, AppConfig.UPI).putExtra(AppConfig.TYPE, "1");
        AddBalanceActivity upi = Robolectric.buildActivity(AddBalanceActivity.class, i).setup().get();
        type(upi, R.id.input_amount, "0");
        upi.findViewById(R.id.btn_add).performClick();
        // The zero amount on the UPI mode ends in an "Invalid amount" alert, which arrives
        // asynchronously, so it is waited for.
        assertTrue(waitFor(() -> sweet() != null && "Invalid amount".equals(sweet().getContentText())));
    }

    /**
     * An order of 100 for the given gateway on the "main" wallet; it shows as "(₹ 100.00)" in the
     * messages checked below.
     */
    static Intent paymentManager(String gateway) {
        return new Intent(RuntimeEnvironment.getApplication(), PaymentManager.class).putExtra(PaymentSession.UPI_PG_TYPE, gateway)
                .putExtra(PaymentSession.TYPE, "main").putExtra(PaymentSession.AMT, "100");
    }

    @Test
    public void paymentManagerEndsOnAnyStatusReplyOrFailure() throws Exception {
        PaymentManager pay = Robolectric.buildActivity(PaymentManager.class, paymentManager("paytm")).setup().get();
        // A cancelled reply is expected to end in FAILED after the status check.
        upiAppAnswers(pay, null);
        assertTrue(waitFor(() -> dialog().contains("FAILED")));
        // Waits until OkHttp has no call running, so the first manager's requests are finished
        // before the route below is taken down.
        assertTrue(waitFor(() -> OkhttpUtil.getInstance().client.dispatcher().runningCallsCount() == 0));
        // With the callback route down, the status check fails and the screen sets `BACKON`.
        portal.down.add("/integrations/UPINative/callback_v3.ashx");
        PaymentManager failed = Robolectric.buildActivity(PaymentManager.class, paymentManager("paytm")).setup().get();
        upiAppAnswers(failed, null);
        assertTrue(waitFor(() -> failed.BACKON));
        // With the checksum route down, no order is made: the screen shows its generic retry text
        // and sets `BACKON`, and back then finishes it.
        portal.down.add(PortalServer.BASE + "/paytmchecksumupiintent");
        PaymentManager unordered = Robolectric.buildActivity(PaymentManager.class, paymentManager("paytm")).setup().get();
        assertTrue(waitFor(() -> unordered.BACKON && dialog().contains(unordered.getString(R.string.something_try))));
        unordered.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(unordered.isFinishing());
    }

    @Test
    public void paymentManagersQrOptionOpensTheLinkOnceAndThenChecks() throws Exception {
        PaymentManager pay = Robolectric.buildActivity(PaymentManager.class, paymentManager("mrobo")).setup().get();
        // With this gateway the manager first shows a bottom sheet of choices.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        ShadowDialog.getLatestDialog().findViewById(R.id.qrcode).performClick();
        Intent tab = nextStarted();
        // The QR option starts the manager's own `DEEPLINK` as data; the null check after it
        // proves it was started only once.
        assertEquals(pay.DEEPLINK, tab.getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Returning from that start, even cancelled, triggers the status check that reports the
        // order as not paid.
        shadowOf(pay).receiveResult(tab, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> dialog().contains("Payment not received for order " + pay.ORDER_ID + " (₹ 100.00)")));
    }

    @Test
    public void qrScreensShowThePortalsLinkForTheAmount() throws Exception {
        ScanPayActivity scan = Robolectric.buildActivity(ScanPayActivity.class).setup().get();
        type(scan, R.id.input_amount, "200");
        scan.findViewById(R.id.btn_add).performClick();
        // The link view appears once the portal has answered, and its text is the UPI link itself.
        assertTrue(waitFor(() -> scan.findViewById(R.id.upilink_view).getVisibility() == View.VISIBLE));
        Uri link = Uri.parse(text(scan, R.id.upilink));
        // The order found by the link's `tr` holds the typed amount, 200.00.
        assertEquals("200.00", PayRoutes.of(portal).orders.get(link.getQueryParameter("tr")).amount.toPlainString());
        scan.findViewById(R.id.open_upi).performClick();
        // "Open UPI" hands a payment app the same link that is shown on screen.
        assertEquals(link, upiAppAnswers(scan, null));
        assertTrue(waitFor(() -> sweet() != null && sweet().getContentText().startsWith("Payment not received")));
        MobRobQRActivity qr = Robolectric.buildActivity(MobRobQRActivity.class,
                new Intent(context, MobRobQRActivity.class).putExtra(PaymentSession.TYPE, link.toString())).setup().get();
        assertEquals(link.toString(), text(qr, R.id.upilink));
        qr.findViewById(R.id.done).performClick();
        assertTrue(qr.isFinishing());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Opened with no extras, `WebViewActivity` loads the fixed URL checked here.
        assertEquals("https://merchant.upigateway.com", shadowOf((WebView) web.findViewById(R.id.payment_webview)).getLastLoadedUrl());
    }
}
