/*
 * Drives the prepaid recharge flow end to end under Robolectric against the portal that PortalTest
 * provides. Each test logs the retailer in, opens the home screen, taps into the recharge screen,
 * types a number and an amount, confirms, and then checks the dialog texts, the portal's record of
 * the user and its transaction list. The static helpers find controls by their text, read the
 * texts of the latest dialog, pick spinner entries and make real touch taps on RecyclerView rows.
 * Most helpers idle the main looper after acting, so work the app posted has run before the next
 * assertion. The seeded user is reset before and after every test, so balance, PIN and
 * payment-mode flags start the same each time.
 */
package com.alsarix.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.PrepaidActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.model.ItemData;
import com.alsarix.payment.PaymentManager;
import com.alsarix.payment.PaymentSession;
import com.alsarix.plan.activity.PlanActivity;
import com.alsarix.portal.PayRoutes;
import com.alsarix.portal.PortalState;
import com.alsarix.secure.TransactionPinActivity;
import com.alsarix.utils.Constant;
import com.squareup.picasso.PicassoProvider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Mobile prepaid recharge, as the retailer runs it from the home screen against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends PortalTest {
    /**
     * Login id of the seeded retailer, used both to log in and to look the user up in portal
     * state.
     */
    public static final String UID = "9000000001";

    public static PortalState.User user() {
        // Returns the portal's own record, so assigning its fields changes what the portal answers
        // on the next request.
        return portal.state.user(UID);
    }

    @Before
    public void seededRetailer() {
        // Runs before every test in this class, so each starts from the seeded retailer.
        retailer();
    }

    /** Android starts the app's content providers, Picasso's among them; the retailer is as seeded. */
    public static void retailer() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Resets the retailer once providers are set up, giving the same starting point as the
        // @Before path.
        restore();
    }

    @After
    public void seededAgain() {
        // Runs after every test, failing ones included, so a test that enabled the PIN or switched
        // the payment mode cannot leave that setting to the next test.
        restore();
    }

    public static void restore() {
        // Every balance assertion counts from this value: a 199 recharge leaves 801.00, a 249
        // recharge leaves 751.00, and 1500 exceeds it.
        user().balance = new BigDecimal("1000.00");
        user().pinEnabled = false;
        // Wallet mode with the gateway off is the setting under which Recharge leads straight to
        // the confirmation dialog; live() changes both flags to reach the payment-mode dialog
        // instead.
        user().flags.put("defaultpaymentmode", "wallet");
        user().flags.put("enablepg", "false");
    }

    /** Logs the retailer in and opens the home screen, which loads the operators, provider types and settings. */
    public static CustomViewActivity home(PortalTest test) throws Exception {
        // Login must succeed before the home screen starts, since the home screen's loads use the
        // session the login stored.
        assertEquals("SUCCESS", test.login(UID, "pass123", false));
        // Both shared static lists are replaced first, so the wait below only passes once this
        // home screen has loaded them again, not because an earlier test left them filled.
        Constant.OP = new ArrayList<>();
        Constant.PROVIDER_TYPES = new ArrayList<>();
        SessionManager session = new SessionManager(test.context);
        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class).setup().get();
        // Polls until operators, provider types and the offers token have all arrived, since the
        // recharge screen reads them. Afterwards, every activity the home screen started while
        // loading is drained, so the next nextStarted() returns the one started by the test's own
        // tap.
        assertTrue(waitFor(() -> !Constant.OP.isEmpty() && !Constant.PROVIDER_TYPES.isEmpty()
                && !session.getOffersTokenAdis().isEmpty()));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return home;
    }

    /** Taps the home screen's control that shows this text (a tile) and opens the screen it starts. */
    public static <T extends Activity> T open(Activity home, String text, Class<T> screen) throws Exception {
        // find returns the TextView itself, but a tile's click listener may sit on an ancestor, so
        // the loop climbs parents until it reaches a view that has a listener.
        View v = find(home.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // The started intent is checked for the expected class before the screen is built from it,
        // so the new screen receives the extras the home screen put in.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The view under root showing exactly this text, or null. */
    public static TextView find(View root, String text) {
        // Depth-first and pre-order: a view is checked before its children, and the first match in
        // child order wins. Matching is exact and case-sensitive.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static List<String> texts(View v, List<String> into) {
        // Collects the texts in depth-first tree order, buttons included because they are
        // TextViews, so list indexes follow layout order.
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /** The texts of the dialog shown last (a PopupDialog shows its heading, description and buttons). */
    public static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields an empty list when no dialog was shown or the last one was dismissed, so
        // contains() checks simply fail instead of throwing.
        return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView(), new ArrayList<>());
    }

    public static void tapInDialog(String label) {
        // Looks only in the latest dialog. The idle afterwards lets the click's posted work, such
        // as opening the next dialog, run before the caller goes on.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static SweetAlertDialog sweet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null while the latest dialog is of another type or already dismissed, which lets waitFor
        // poll until the expected alert appears.
        return d instanceof SweetAlertDialog && d.isShowing() ? (SweetAlertDialog) d : null;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Idling runs the text watchers' posted work, for example operator detection once ten
        // digits are entered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws if the id is missing or the view is not a TextView, failing the test at that
        // point.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void select(Spinner spinner, List<ItemData> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            // Selects each entry whose text matches, so with unique names this happens once and
            // with no match nothing is selected.
            if (items.get(i).getText().equals(name)) select(spinner, i);
        }
    }

    /** Picks an entry as a user does: the listener hears it once (Robolectric's setSelection(int) tells it twice). */
    public static void select(Spinner spinner, int position) {
        // The two-argument form with animate false reaches the listener once, which the existing
        // comment relies on.
        spinner.setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the row of a RecyclerView (rows taken by a RecyclerTouchListener). */
    public static void tapRow(RecyclerView rv, int position) {
        // Without layout the list has no bound rows, and findViewByPosition would return null.
        laidOut(rv);
        View row = rv.getLayoutManager().findViewByPosition(position);
        // The centre of the row in the list's own coordinates; a full-width row of 1080 gives x =
        // 540.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point form a single tap for a touch
        // listener. performClick would not reach rows that are handled through touch.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RecyclerView list(View root) {
        return laidOut(root.findViewById(R.id.activity_listview));
    }

    /** Lays a list out as its screen would, so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView rv) {
        // Exactly 1080 wide and at most 4000 tall, enough height for the short test lists to bind
        // every row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        // Laid out at its measured height, so all measured rows get positions.
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /** Number 9810012345 is an Airtel series: the screen detects the operator at ten digits. */
    PrepaidActivity airtelNumber(PrepaidActivity a) throws Exception {
        type(a, R.id.input_prepaidnumber, "9810012345");
        // Polls because detection runs after the tenth digit; both operator fields must hold the
        // same code before the test goes on.
        assertTrue(waitFor(() -> a.opCode.equals("AT") && a.OPCODE.equals("AT")));
        return a;
    }

    String confirmAndWait(PrepaidActivity a, String amount) throws Exception {
        type(a, R.id.input_amount, amount);
        a.findViewById(R.id.recharge).performClick();
        // The confirmation shows operator name, number and amount as one text joined by newlines;
        // checking it proves the inputs reached the dialog before confirming.
        assertTrue(dialog().contains("Airtel\n9810012345\n" + AppConfig.RUPEE_SIGN + amount));
        // The confirm button carries the R.string.recharges label.
        tapInDialog(a.getString(R.string.recharges));
        // The result dialog is recognised by its Dismiss button. Its second text (index 1) is the
        // status and its third is the message that the tests check.
        assertTrue(waitFor(() -> dialog().contains("Dismiss")));
        return dialog().get(1);
    }

    @Test
    public void walletRechargeDebitsTheBalanceTheHomeShows() throws Exception {
        PrepaidActivity a = airtelNumber(open(home(this), AppConfig.MOBILE_RECHARGE_HOME, PrepaidActivity.class));
        // 1000.00 − 199 = 801.00 is expected in both the portal record and the screen.
        assertEquals("SUCCESS", confirmAndWait(a, "199"));
        assertTrue(dialog().get(2).startsWith("Recharge of ₹ 199.00 to 9810012345 (Airtel) successful"));
        assertEquals(new BigDecimal("801.00"), user().balance);
        // The recharge screen shows two decimals ("801.00"), while a freshly built home screen
        // shows "801.0".
        assertEquals(AppConfig.RUPEE_SIGN + "801.00", text(a, R.id.balance));
        // The concatenation is empty only if both fields were cleared after success.
        assertEquals("", text(a, R.id.input_prepaidnumber) + text(a, R.id.input_amount));
        CustomViewActivity again = Robolectric.buildActivity(CustomViewActivity.class).setup().get();
        assertEquals(AppConfig.MAIN + AppConfig.RUPEE_SIGN + "801.0", text(again, R.id.bal));
    }

    @Test
    public void amountOverTheBalanceShowsThePortalsFailedRemark() throws Exception {
        PrepaidActivity a = airtelNumber(open(home(this), AppConfig.MOBILE_RECHARGE_HOME, PrepaidActivity.class));
        // 1500 exceeds the 1000.00 balance, so the portal refuses the recharge. It still records a
        // transaction, with status FAILED, and leaves the balance unchanged.
        assertEquals("FAILED", confirmAndWait(a, "1500"));
        assertTrue(dialog().contains("Insufficient balance: ₹ 1000.00 available, ₹ 1500.00 needed"));
        assertEquals(new BigDecimal("1000.00"), user().balance);
        assertEquals("FAILED", portal.state.txns.get(portal.state.txns.size() - 1).status);
    }

    @Test
    public void operatorNumberAndAmountAreCheckedInTurnBeforeAnyRequest() throws Exception {
        PrepaidActivity a = open(home(this), AppConfig.MOBILE_RECHARGE_HOME, PrepaidActivity.class);
        // Counted first, so the equality at the end proves that no request reached the portal.
        int txns = portal.state.txns.size();
        a.findViewById(R.id.recharge).performClick();
        // No operator is selected yet, so the first check is the operator and shows a dialog.
        assertTrue(dialog().contains(a.getString(R.string.select_op_again)));
        tapInDialog("Dismiss");
        select(a.operator, a.oplist, "Jio");
        a.findViewById(R.id.recharge).performClick();
        // With an operator chosen, the empty number is the next check.
        assertEquals("invalid Mobile Number", text(a, R.id.errorprepaidNumber));
        type(a, R.id.input_prepaidnumber, "7021012345");
        // A valid number with amount "5": the number error hides and the amount error shows,
        // proving that the checks moved on in order.
        type(a, R.id.input_amount, "5");
        a.findViewById(R.id.recharge).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.errorprepaidNumber).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputAmount).getVisibility());
        assertEquals("invalid Amount", text(a, R.id.errorinputAmount));
        // No dialog at all means no confirmation was offered.
        assertTrue(dialog().isEmpty());
        assertEquals(txns, portal.state.txns.size());
    }

    @Test
    public void tenDigitsSelectTheDetectedOperatorAndPickedContactsAreCleaned() throws Exception {
        PrepaidActivity a = open(home(this), AppConfig.MOBILE_RECHARGE_HOME, PrepaidActivity.class);
        type(a, R.id.input_prepaidnumber, "7021012345");
        // Typing ten digits alone makes the screen set the operator code and move the spinner to
        // the matching operator.
        assertTrue(waitFor(() -> a.opCode.equals("JO")));
        assertEquals("Jio", ((ItemData) a.operator.getSelectedItem()).getText());
        a.findViewById(R.id.mdi_clipboard_account).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Row id 7 appended to the phone content URI; the fake cursor is registered for exactly
        // this URI.
        Uri contact = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        shadowOf(a.getContentResolver()).setCursor(contact, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return 0; }
            // Returns a number with country code, spaces and a hyphen, which the screen reduces to
            // the ten digits checked below.
            public String getString(int column) { return "+91 98100-12345"; }
            public void close() { }
        });
        // Delivers the pick result as the contacts app would, with the contact URI as data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("9810012345", text(a, R.id.input_prepaidnumber));
        // A picked number goes through the same operator detection as a typed one.
        assertTrue(waitFor(() -> a.opCode.equals("AT")));
    }

    @Test
    public void aTappedPlanFillsTheAmount() throws Exception {
        PrepaidActivity a = airtelNumber(open(home(this), AppConfig.MOBILE_RECHARGE_HOME, PrepaidActivity.class));
        a.findViewById(R.id.mdi_browseplan).performClick();
        // The plans button starts PlanActivity, which is built from that intent so it sees the
        // number and operator extras.
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, nextStarted()).setup().get();
        View page = plans.getSupportFragmentManager().getFragments().get(0).getView();
        // Choosing entry 1 of the page's spinner makes the plan page request its list; the wait
        // expects five plans.
        select(page.findViewById(R.id.select_op), 1);
        assertTrue(waitFor(() -> list(page).getAdapter() != null && list(page).getAdapter().getItemCount() == 5));
        View row = list(page).getLayoutManager().findViewByPosition(1);
        assertEquals("719", text(row, R.id.price));
        // Tapping a row's container sends its price back to the recharge screen's amount field and
        // finishes the plans screen.
        row.findViewById(R.id.liner).performClick();
        assertEquals("719", text(a, R.id.input_amount));
        assertTrue(plans.isFinishing());
    }

    /** Plans opened without the simple/R-offer choice show the simple list; a plans host that drops the request is told. */
    @Test
    public void plansWithoutTheChoiceOpenAndADroppedRequestEndsInAnAlert() throws Exception {
        PrepaidActivity a = airtelNumber(open(home(this), AppConfig.MOBILE_RECHARGE_HOME, PrepaidActivity.class));
        a.findViewById(R.id.mdi_browseplan).performClick();
        Intent intent = nextStarted();
        // Removing the extra is what exercises the path without the simple/R-offer choice.
        intent.removeExtra(AppConfig.SIMPLE_ROFFER);
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, intent).setup().get();
        View page = plans.getSupportFragmentManager().getFragments().get(0).getView();
        // Marking this route as down before the spinner choice makes the plan request fail.
        portal.down.add(PayRoutes.PLANS + "/MobilePlans");
        select(page.findViewById(R.id.select_op), 1);
        assertTrue(waitFor(() -> sweet() != null));
        assertEquals("Please Check The Internet Connection.. Internet Connection is slow.", sweet().getContentText());
    }

    @Test
    public void rOffersListTheNumbersOffers() throws Exception {
        PrepaidActivity a = airtelNumber(open(home(this), AppConfig.MOBILE_RECHARGE_HOME, PrepaidActivity.class));
        a.findViewById(R.id.mdi_roffer).performClick();
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, nextStarted()).setup().get();
        View page = plans.getSupportFragmentManager().getFragments().get(0).getView();
        // The R-offer page loads on its own, without a spinner choice, and three offers are
        // expected.
        assertTrue(waitFor(() -> list(page).getAdapter() != null && list(page).getAdapter().getItemCount() == 3));
        assertTrue(text(list(page).getLayoutManager().findViewByPosition(0), R.id.details).endsWith("2GB data, unlimited calls, 300 SMS, 28 days"));
    }

    @Test
    public void prepaidInfoShowsTheNumbersAccount() throws Exception {
        PrepaidActivity a = airtelNumber(open(home(this), AppConfig.MOBILE_RECHARGE_HOME, PrepaidActivity.class));
        a.findViewById(R.id.mdi_info).performClick();
        // The info button loads the number's account; the polling waits for the customer card to
        // fill.
        assertTrue(waitFor(() -> text(a, R.id.CustomerName).equals("Customer Name : Customer 2345")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.card_view).getVisibility());
        assertEquals("=> Number Status : Active", text(a, R.id.NumberStatus));
    }

    @Test
    public void withThePinOnTheRechargeWaitsForTheRightPin() throws Exception {
        // Set before the home screen opens, so the app sees the PIN requirement.
        user().pinEnabled = true;
        PrepaidActivity a = airtelNumber(open(home(this), AppConfig.MOBILE_RECHARGE_HOME, PrepaidActivity.class));
        type(a, R.id.input_amount, "249");
        a.findViewById(R.id.recharge).performClick();
        // With the PIN on, confirming starts TransactionPinActivity carrying the amount, instead
        // of sending the recharge.
        tapInDialog(a.getString(R.string.recharges));
        Intent next = nextStarted();
        assertEquals(TransactionPinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("249", next.getStringExtra(AppConfig.AMT));
        TransactionPinActivity pin = Robolectric.buildActivity(TransactionPinActivity.class, next).setup().get();
        int txns = portal.state.txns.size();
        // A wrong PIN is rejected with an alert, and the transaction count shows nothing was sent.
        type(pin, R.id.input_pin, "0000");
        pin.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> sweet() != null && "Invalid transaction PIN".equals(sweet().getContentText())));
        assertEquals(txns, portal.state.txns.size());
        // The accepted PIN sends the recharge: 1000.00 − 249 = 751.00.
        type(pin, R.id.input_pin, "1234");
        pin.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> sweet() != null && "SUCCESS".equals(sweet().getTitleText())));
        assertEquals(new BigDecimal("751.00"), user().balance);
        assertEquals(AppConfig.RUPEE_SIGN + "751.00", text(a, R.id.balance));
    }

    /** The live recharge screen in this payment mode, with the gateway on, an Airtel number and 199 entered, Recharge pressed. */
    PrepaidActivity live(String mode) throws Exception {
        user().flags.put("defaultpaymentmode", mode);
        user().flags.put("enablepg", "true");
        CustomViewActivity home = home(this);
        // The live tile opens a dialog whose mobile entry starts the recharge screen.
        home.findViewById(R.id.live_rech).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.mobile_rech).performClick();
        PrepaidActivity a = airtelNumber(Robolectric.buildActivity(PrepaidActivity.class, nextStarted()).setup().get());
        type(a, R.id.input_amount, "199");
        // With the gateway enabled, Recharge opens a payment dialog (a gateway list plus wallet
        // and pay controls) instead of the plain confirmation.
        a.findViewById(R.id.recharge).performClick();
        return a;
    }

    @Test
    public void inSeparateModeTheWalletTappedAfterAGatewayPays() throws Exception {
        PrepaidActivity a = live("walletandgatewayseparate");
        Dialog money = ShadowDialog.getLatestDialog();
        // A gateway row is tapped first and the wallet after it; the 801.00 balance shows that the
        // later wallet choice is the one that pays.
        tapRow(money.findViewById(R.id.recycler_view), 0);
        money.findViewById(R.id.wallet).performClick();
        money.findViewById(R.id.pay).performClick();
        tapInDialog(a.getString(R.string.recharges));
        assertTrue(waitFor(() -> dialog().contains("Dismiss")));
        assertEquals("SUCCESS", dialog().get(1));
        assertEquals(new BigDecimal("801.00"), user().balance);
    }

    @Test
    public void theGatewayPathEndsUnpaidWithNoRecharge() throws Exception {
        PrepaidActivity a = live("gateway");
        Dialog money = ShadowDialog.getLatestDialog();
        RecyclerView gateways = money.findViewById(R.id.recycler_view);
        tapRow(gateways, 0);
        money.findViewById(R.id.pay).performClick();
        tapInDialog(a.getString(R.string.recharges));
        Intent next = nextStarted();
        assertEquals(PaymentManager.class.getName(), next.getComponent().getClassName());
        // The first gateway row is the one named in the extra, and PaymentManager receives it.
        assertEquals("paytm", next.getStringExtra(PaymentSession.UPI_PG_TYPE));
        PaymentManager pay = Robolectric.buildActivity(PaymentManager.class, next).setup().get();
        // PaymentManager starts a chooser as soon as it is set up.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        int txns = portal.state.txns.size();
        // Cancelling the chooser ends unpaid: the FAILED dialog appears, no transaction is
        // recorded and the balance stays 1000.00.
        shadowOf(pay).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(waitFor(() -> dialog().contains("FAILED")));
        assertTrue(dialog().get(2).startsWith("Payment not received for order"));
        assertEquals(txns, portal.state.txns.size());
        assertEquals(new BigDecimal("1000.00"), user().balance);
    }
}
