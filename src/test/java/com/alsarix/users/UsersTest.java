/*
 * Tests user management as the dealer, who is logged in before each test. New users come either
 * through CreateUserActivity's form (createForm, then create) or straight from
 * portal.state.addUser, and are then found in UserListActivity by username through the adapter's
 * USER_LIST. Navigation is checked through the Intent that nextStarted returns, and that Intent is
 * then used to build the next activity, so its extras arrive as the app sent them. Balances and
 * sent SMS are read from portal.state before and after each action. The alert and pullDown helpers
 * work around Robolectric by reading the dialog record and by calling the refresh listener
 * directly.
 */
package com.alsarix.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.CreateUserActivity;
import com.alsarix.activity.CreditAndDebitActivity;
import com.alsarix.activity.DealerPanelActivity;
import com.alsarix.activity.DownActivity;
import com.alsarix.activity.PanelActivity;
import com.alsarix.activity.UserListActivity;
import com.alsarix.activity.VendorPanelActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.portal.PortalState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Issue 10: creating users, the user lists and their row actions, credit and debit, the downline. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest extends PortalTest {
    static final String DEALER = "9000000003";
    /**
     * A static counter shared by every test in the class; mobile() increments it, and the
     * transaction test also uses it for a unique id.
     */
    static int next = 0;

    @Before
    public void loginDealer() throws Exception {
        // Dialogs shown during login are cleared so that they never reach alert().
        assertEquals("SUCCESS", login(DEALER, "pass123", true));
        ShadowDialog.reset();
    }

    /** A new mobile number for each user the tests add. */
    static String mobile() {
        // %02d pads the counter to two digits, so the first call gives "9310000001".
        return String.format("93100000%02d", ++next);
    }

    /** The last SweetAlertDialog shown since the previous call (progress dialogs may come after it). */
    static SweetAlertDialog alert() throws InterruptedException {
        SweetAlertDialog[] d = new SweetAlertDialog[1];
        waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                // Later SweetAlertDialogs overwrite earlier ones, so the last one shown is
                // returned.
                if (shown instanceof SweetAlertDialog) d[0] = (SweetAlertDialog) shown;
            }
            return d[0] != null;
        });
        // Clearing the record makes the next call wait for a new dialog.
        ShadowDialog.reset();
        return d[0];
    }

    static String rowText(StickyListHeadersListView list, int position, int id) {
        // A new view is bound for the row each time, with the wrapped list as its parent.
        View row = list.getAdapter().getView(position, null, list.getWrappedList());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    CreateUserActivity createForm() throws Exception {
        CreateUserActivity a = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        a.roletype.setSelection(1, false); // one pick, one packages request (setSelection(int) tells the listener twice here)
        // Picking the role loads that role's packages; the form is ready once four have arrived.
        assertTrue(waitFor(() -> a.packages.getAdapter() != null && a.packages.getAdapter().getCount() == 4));
        a.packages.setSelection(2);
        // Selecting package position 2 sets the form's id to "2", which may come after a request,
        // so the test waits for it.
        assertTrue(waitFor(() -> "2".equals(a.id)));
        return a;
    }

    SweetAlertDialog create(CreateUserActivity a, String mobile) throws Exception {
        a.inputOutletName.setText("Neha Mobiles");
        a.inputFirst.setText("Neha");
        a.inputMobile.setText(mobile);
        a.inputAddress.setText("12 Market Road");
        a.inputPincode.setText("560001");
        a.inputEmail.setText("neha@mail.example");
        a.inputTaluk.setText("North");
        a.inputDistrict.setText("Central");
        // Submitting leads to a result dialog, which alert() returns.
        a.findViewById(R.id.btn_add).performClick();
        return alert();
    }

    UserListActivity retailerList() throws Exception {
        PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
        // The retailer-list button starts UserListActivity with the role "Vendor", which is the
        // role that retailers are stored under.
        panel.findViewById(R.id.retailer_list).performClick();
        Intent intent = nextStarted();
        assertEquals("Vendor", intent.getStringExtra(AppConfig.ROLE));
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        // listAdapter stays null until the first page of users has arrived.
        assertTrue(waitFor(() -> list.listAdapter != null));
        return list;
    }

    /**
     * Gives the row index of the user with that username, or -1 when none is listed.
     */
    static int rowOf(UserListActivity list, String uid) {
        for (int i = 0; i < list.listAdapter.getCount(); i++) {
            if (list.listAdapter.USER_LIST.get(i).getUsername().equals(uid)) return i;
        }
        return -1;
    }

    @Test
    public void createdRetailerIsListedAndFoundBySearch() throws Exception {
        String mobile = mobile();
        CreateUserActivity form = createForm();
        SweetAlertDialog done = create(form, mobile);
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlertType());
        PortalState.User user = portal.state.user(mobile);
        assertEquals("Vendor", user.role);
        assertEquals(DEALER, user.parent);
        // The form clears its fields after a successful create.
        assertEquals("", form.inputMobile.getText().toString());

        // A second create with the same mobile gives a warning instead of a new user.
        SweetAlertDialog again = create(createForm(), mobile);
        assertEquals(SweetAlertDialog.WARNING_TYPE, again.getAlertType());
        assertTrue(again.getContentText().contains("already registered"));

        UserListActivity list = retailerList();
        assertTrue(rowOf(list, mobile) >= 0);
        // Searching by user name reloads the list with the matching user only, so the one row must
        // be at index 0.
        list.user_name.setText(mobile);
        list.findViewById(R.id.search).performClick();
        assertTrue(waitFor(() -> list.listAdapter.getCount() == 1 && rowOf(list, mobile) == 0));
    }

    @Test
    public void emptyCreateFormIsRefusedBeforeAnyRequest() throws Exception {
        // The user count taken here shows at the end that no refused submit added a user.
        int users = portal.state.users.size();
        CreateUserActivity form = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
        form.findViewById(R.id.btn_add).performClick();
        SweetAlertDialog refused = alert();
        // With no role or package picked, the missing package is the first thing refused.
        assertEquals(form.getString(R.string.select_package), refused.getContentText());

        CreateUserActivity picked = createForm();
        picked.inputFirst.setText("Neha");
        picked.findViewById(R.id.btn_add).performClick();
        // Filling only the first name leaves the outlet name empty, and its error view is shown.
        assertEquals(View.VISIBLE, picked.errorinputOutletName.getVisibility());
        picked.inputOutletName.setText("Neha Mobiles");
        picked.inputMobile.setText("98765");
        picked.findViewById(R.id.btn_add).performClick();
        // A five-digit mobile is refused, and the outlet error is hidden again now that the name
        // is filled, so each submit checks the errors anew.
        assertEquals(picked.getString(R.string.err_v_msg_numberp), picked.errorinputMobile.getText().toString());
        assertEquals(View.GONE, picked.errorinputOutletName.getVisibility());
        assertEquals(users, portal.state.users.size());
    }

    @Test
    public void pullToRefreshShowsNewUserAndForgotSendsItsPassword() throws Exception {
        UserListActivity list = retailerList();
        String mobile = mobile();
        // Added straight to the portal state, so the list does not show the user until it reloads.
        portal.state.addUser(mobile, "secret9", "Mohan", "Das", "Vendor", DEALER, "0.00", "0.00");
        assertEquals(-1, rowOf(list, mobile));
        pullDown(list.swipeRefreshLayout);
        assertTrue(waitFor(() -> rowOf(list, mobile) >= 0 && !list.swipeRefreshLayout.isRefreshing()));

        // The count points at the index the new SMS will take; each SMS entry is a number followed
        // by its text.
        int sms = portal.state.sms.size();
        // A null parent is passed; the row is bound only to reach its buttons.
        View row = list.listAdapter.getView(rowOf(list, mobile), null, null);
        row.findViewById(R.id.liner_forgot).performClick();
        alert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());
        assertEquals(mobile, portal.state.sms.get(sms)[0]);
        assertTrue(portal.state.sms.get(sms)[1].contains("secret9"));
    }

    @Test
    public void nextPageOfUsersIsAddedOnceAndSearched() throws Exception {
        UserListActivity list = retailerList();
        int shown = list.listAdapter.getCount();
        String mobile = mobile();
        portal.state.addUser(mobile, "pass123", "Mohan", "Das", "Vendor", DEALER, "0.00", "0.00");
        // Asks for the page that starts after the rows already shown, using the row count as the
        // offset.
        list.listAdapter.loadUser(AppConfig.USERLIST_URL, String.valueOf(shown));
        assertTrue(waitFor(() -> list.listAdapter.getCount() > shown));
        // Exactly one row is added and it goes at the end, so, with 10 rows shown, the new user is
        // at index 10.
        assertEquals(shown + 1, list.listAdapter.getCount());
        assertEquals(shown, rowOf(list, mobile));
        // The search field filters the loaded rows without a wait, and clearing it brings back
        // every loaded row.
        list.SEARCH_FIELD.setText(mobile);
        assertEquals(0, rowOf(list, mobile));
        list.SEARCH_FIELD.setText("");
        assertEquals(shown + 1, list.listAdapter.getCount());
    }

    /**
     * A pull on the list as SwipeRefreshLayout ends it once let go: spinner on, its listener told
     * (the settle animation that tells it runs only when frames are drawn, which Robolectric does not).
     */
    static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection; this depends on the
        // library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void addBalanceFromUserRowChangesBothBalances() throws Exception {
        String mobile = mobile();
        portal.state.addUser(mobile, "pass123", "Mohan", "Das", "Vendor", DEALER, "0.00", "0.00");
        PortalState.User dealer = portal.state.user(DEALER);
        BigDecimal before = dealer.balance;
        UserListActivity list = retailerList();
        // The row's add/reverse button starts CreditAndDebitActivity with the user's name in the
        // USERNAME extra.
        list.listAdapter.getView(rowOf(list, mobile), null, null).findViewById(R.id.list_add_reverse).performClick();
        Intent intent = nextStarted();
        assertEquals(mobile, intent.getStringExtra(AppConfig.USERNAME));

        CreditAndDebitActivity cd = Robolectric.buildActivity(CreditAndDebitActivity.class, intent).setup().get();
        assertEquals(mobile, cd.inputUser.getText().toString());
        cd.inputAmount.setText("150");
        cd.findViewById(R.id.cd_add).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());
        // Starting from 0.00, a credit of 150 leaves the user at 150.00 and the dealer 150 lower.
        assertEquals(new BigDecimal("150.00"), portal.state.user(mobile).balance);
        assertEquals(before.subtract(new BigDecimal("150")), dealer.balance);
        SessionManager session = new SessionManager(context);
        // The session's stored balance is updated to the dealer's new balance as a plain string,
        // which may happen after the dialog.
        assertTrue(waitFor(() -> session.getUSER_BALANCE().equals(dealer.balance.toPlainString())));
    }

    @Test
    public void reversePastTheUsersBalanceIsRefused() throws Exception {
        String mobile = mobile();
        portal.state.addUser(mobile, "pass123", "Mohan", "Das", "Vendor", DEALER, "50.00", "0.00");
        BigDecimal dealerBefore = portal.state.user(DEALER).balance;
        // Built without an Intent, so the user is typed in instead of being filled in from an
        // extra.
        CreditAndDebitActivity cd = Robolectric.buildActivity(CreditAndDebitActivity.class).setup().get();
        cd.inputUser.setText(mobile);
        cd.inputAmount.setText("80");
        // A reverse of 80 from a balance of 50.00 is refused with a warning that quotes 50.00, and
        // neither balance changes.
        cd.findViewById(R.id.cd_reverse).performClick();
        SweetAlertDialog refused = alert();
        assertEquals(SweetAlertDialog.WARNING_TYPE, refused.getAlertType());
        assertTrue(refused.getContentText().contains("50.00"));
        assertEquals(new BigDecimal("50.00"), portal.state.user(mobile).balance);
        assertEquals(dealerBefore, portal.state.user(DEALER).balance);

        // A reverse of 30 is allowed: 50.00 - 30 leaves the user at 20.00, and the dealer gains
        // 30.
        cd.inputAmount.setText("30");
        cd.findViewById(R.id.cd_reverse).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());
        assertEquals(new BigDecimal("20.00"), portal.state.user(mobile).balance);
        assertEquals(dealerBefore.add(new BigDecimal("30")), portal.state.user(DEALER).balance);
    }

    @Test
    public void downlineScreenListsTheNewUsersTransactions() throws Exception {
        String mobile = mobile();
        portal.state.addUser(mobile, "pass123", "Mohan", "Das", "Vendor", DEALER, "100.00", "0.00");
        PortalState.Txn t = new PortalState.Txn();
        // Adding the counter keeps the id distinct from the ids of other tests in this class.
        t.id = 900000 + next;
        t.uid = mobile;
        t.provider = "Airtel";
        t.mn = "9812345678";
        t.amount = new BigDecimal("49.00");
        t.status = "SUCCESS";
        t.time = PortalState.now();
        portal.state.txns.add(t);

        DownActivity down = Robolectric.buildActivity(DownActivity.class).setup().get();
        assertTrue(waitFor(() -> down.stickyList.getAdapter() != null && down.USERS.size() > 0));
        int pick = -1;
        for (int i = 0; i < down.USERS.size(); i++) {
            // The spinner position is the USERS index plus one, because the code selects i + 1 and
            // so treats position 0 as no user.
            if (down.USERS.get(i).getUsername().equals(mobile)) pick = i + 1;
        }
        assertTrue(pick > 0);
        down.userSpinner.setSelection(pick);
        down.findViewById(R.id.down_go).performClick();
        // After Go, the list holds only the chosen user's transactions, here the single one added
        // above.
        assertTrue(waitFor(() -> down.stickyList.getAdapter().getCount() == 1));
        assertTrue(rowText(down.stickyList, 0, R.id.dl_mn).contains("9812345678"));
        assertTrue(rowText(down.stickyList, 0, R.id.dl_user).contains(mobile));
    }

    @Test
    public void dealerAndVendorPanelsOpenTheirJobs() throws Exception {
        // On both panels, each of the three buttons must start the activity at the same index in
        // opens.
        for (Class<?> panel : new Class<?>[]{DealerPanelActivity.class, VendorPanelActivity.class}) {
            android.app.Activity a = Robolectric.buildActivity(panel.asSubclass(android.app.Activity.class)).setup().get();
            int[] ids = {R.id.add_user, R.id.credit_debit, R.id.user_list};
            Class<?>[] opens = {CreateUserActivity.class, CreditAndDebitActivity.class, UserListActivity.class};
            for (int i = 0; i < ids.length; i++) {
                a.findViewById(ids[i]).performClick();
                Intent intent = nextStarted();
                assertNotNull(intent);
                assertEquals(opens[i].getName(), intent.getComponent().getClassName());
            }
        }
        // A TITLE of "Users" gives the toolbar the user_list_D string as its title.
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class, new Intent().putExtra(AppConfig.TITLE, "Users")).setup().get();
        assertEquals(list.getString(R.string.user_list_D), list.toolbar.getTitle().toString());
        assertTrue(waitFor(() -> list.listAdapter != null));
    }
}
