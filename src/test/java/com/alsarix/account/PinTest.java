/*
 * Exercises the transaction PIN switch, forgot PIN and change password screens, each reached by
 * tapping a tile on the home grid that home opens after a login. Tests read and change the seeded
 * user 9000000001 directly in the portal's state, and restoreUser puts its PIN flag, PIN and
 * password back after each test. OTPs are taken from the last SMS the portal recorded, and the
 * alerts and views the screens show are checked alongside the portal's fields.
 */
package com.alsarix.account;

import static com.alsarix.account.LoginTest.started;
import static com.alsarix.account.LoginTest.sweet;
import static com.alsarix.account.LoginTest.text;
import static com.alsarix.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.ChangePasswordActivity;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.PrepaidActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.fragments.RetailerPanelFragment;
import com.alsarix.model.HomeTabBean;
import com.alsarix.portal.PortalState;
import com.alsarix.secure.ForgotMpinActivity;
import com.alsarix.secure.PinEnableDisActivity;
import com.alsarix.secure.TransactionPinActivity;
import com.alsarix.utils.Constant;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Transaction PIN on and off from the home grid, forgot PIN, change password. */
@RunWith(RobolectricTestRunner.class)
public class PinTest extends PortalTest {
    static final String UID = "9000000001";

    /**
     * The user is looked up through the static portal, which startApp renews before each test, so
     * it is always the current test's state.
     */
    static PortalState.User user() {
        return portal.state.user(UID);
    }

    @After
    public void restoreUser() {
        user().pinEnabled = false;
        user().pin = "1234";
        user().password = "pass123";
    }

    /** Logs in and opens the home screen, its settings and provider types stored by a first visit as on a used device. */
    RetailerPanelFragment home() throws Exception {
        // The login is not kept, so only this process's session makes the home screen usable.
        assertEquals("SUCCESS", login(UID, "pass123", false));
        Robolectric.setupContentProvider(PicassoProvider.class);
        // PROVIDER_TYPES is static; emptying it means the wait below only succeeds once this home
        // screen's requests have filled it again.
        Constant.PROVIDER_TYPES = new ArrayList<>();
        SessionManager session = new SessionManager(context);
        // The first home screen's requests store provider types and offers; the second is built
        // afterwards and starts with them already present, as on a device used before.
        Robolectric.buildActivity(CustomViewActivity.class).setup();
        assertTrue(waitFor(() -> !Constant.PROVIDER_TYPES.isEmpty() && !session.getOffersTokenAdis().isEmpty()));
        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class).setup().get();
        while (started() != null) ;
        // get throws NoSuchElementException when no RetailerPanelFragment is attached.
        return (RetailerPanelFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RetailerPanelFragment).findFirst().get();
    }

    static List<Integer> tiles(RetailerPanelFragment panel) {
        List<Integer> ids = new ArrayList<>();
        // The ids are in the grid's own order, so a tile's index here is its position in the grid.
        for (HomeTabBean b : panel.adaptertp.TAB_LIST) ids.add(b.getId());
        return ids;
    }

    static <T extends Activity> T tap(RetailerPanelFragment panel, int tile, Class<T> screen) throws Exception {
        // The position comes from indexOf, so the tile must be present in TAB_LIST for the click
        // to reach it.
        panel.gridviewtab.performItemClick(null, tiles(panel).indexOf(tile), 0);
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String lastSms() {
        // Each SMS keeps its text at index 1, and the code is taken as its last six characters, so
        // a message ending in "123456" yields "123456".
        String text = portal.state.sms.get(portal.state.sms.size() - 1)[1];
        return text.substring(text.length() - 6);
    }

    /** Taps the switch (confirming when it asks), then types the OTP the portal sent. */
    static void toggle(PinEnableDisActivity a, boolean confirm) throws Exception {
        a.labeledSwitch.performClick();
        if (confirm) {
            // When confirm is set, the switch first asks in a SweetAlert dialog, and its confirm
            // button is found by the library's resource id.
            ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        }
        assertTrue(waitFor(() -> a.findViewById(R.id.otp_screen).getVisibility() == View.VISIBLE));
        type(a, R.id.input_otp, lastSms());
        a.findViewById(R.id.btn_verify).performClick();
    }

    @Test
    public void enablingAddsTheForgotPinTileAndMakesARechargeAskForItAndDisablingRemovesIt() throws Exception {
        RetailerPanelFragment panel = home();
        // Tile 22, the one that opens ForgotMpinActivity in the forgot-PIN test, is absent while
        // the PIN is off.
        assertFalse(tiles(panel).contains(22));
        // Tile 250 opens the screen with the PIN switch.
        PinEnableDisActivity a = tap(panel, 250, PinEnableDisActivity.class);
        toggle(a, false);
        assertTrue(waitFor(() -> tiles(panel).contains(22)));
        assertTrue(user().pinEnabled);
        assertTrue(a.labeledSwitch.isOn);
        assertEquals(View.GONE, a.findViewById(R.id.otp_screen).getVisibility());
        // The transaction count is taken before the recharge, so the check after it shows that
        // nothing was recorded.
        int txns = portal.state.txns.size();
        PrepaidActivity p = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
        type(p, R.id.input_prepaidnumber, "9810012345");
        // The operator code is filled in asynchronously after the number is typed; the amount and
        // recharge wait until it is "AT".
        assertTrue(waitFor(() -> "AT".equals(p.opCode)));
        type(p, R.id.input_amount, "199");
        p.findViewById(R.id.recharge).performClick();
        // The confirmation dialog's button is found by its text, the recharges string, inside the
        // dialog's view tree.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), p.getString(R.string.recharges));
        // With the PIN on, the recharge opens TransactionPinActivity instead of sending the
        // transaction to the portal.
        assertEquals(TransactionPinActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(txns, portal.state.txns.size());

        // Turning the PIN off asks for confirmation first, then goes through the same OTP step.
        toggle(a, true);
        assertTrue(waitFor(() -> !tiles(panel).contains(22)));
        assertFalse(user().pinEnabled);
        assertFalse(a.labeledSwitch.isOn);

        // Turned on from another device meanwhile: the portal refuses, the switch goes back.
        user().pinEnabled = true;
        // The switch is off on this screen but the portal already has the PIN on; the portal's
        // refusal comes back as an alert and the switch stays off.
        a.labeledSwitch.performClick();
        assertEquals("Transaction PIN is already enabled", sweet());
        assertFalse(a.labeledSwitch.isOn);
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals the given
     * one; performClick returns false when the view has no click listener, and then the search
     * goes on.
     */
    static boolean click(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void forgotPinSetsANewPinWithTheOtp() throws Exception {
        // The flag is set on the portal before home runs, so the grid built after the login
        // already includes tile 22.
        user().pinEnabled = true;
        ForgotMpinActivity a = tap(home(), 22, ForgotMpinActivity.class);
        a.findViewById(R.id.btn_send_otp).performClick();
        assertTrue(waitFor(() -> a.findViewById(R.id.otp_screen).getVisibility() == View.VISIBLE));
        // The same SMS gives the code, which is sent along with the new PIN and its confirmation.
        type(a, R.id.input_otp, lastSms());
        type(a, R.id.input_new_pin, "4321");
        type(a, R.id.input_confirm_pin, "4321");
        a.findViewById(R.id.btn_reset).performClick();
        assertEquals("Transaction PIN changed successfully", sweet());
        assertEquals("4321", user().pin);
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
        // Tile 13 opens ChangePasswordActivity.
        ChangePasswordActivity a = tap(home(), 13, ChangePasswordActivity.class);
        // The dialog on show before any click; assertSame below proves the first attempt opened no
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        type(a, R.id.input_old_password, "wrong");
        type(a, R.id.input_new_password, "secret9");
        type(a, R.id.input_confirm_password, "secret8");
        a.findViewById(R.id.btn_change).performClick();
        // A new password that does not match its confirmation is caught on the screen, before any
        // request.
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputConfirm).getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());

        type(a, R.id.input_confirm_password, "secret9");
        a.findViewById(R.id.btn_change).performClick();
        // With matching new passwords the request is sent, and the portal refuses the wrong old
        // password.
        assertEquals("Old password is incorrect", sweet());
        ShadowDialog.getLatestDialog().dismiss();

        type(a, R.id.input_old_password, "pass123");
        a.findViewById(R.id.btn_change).performClick();
        assertEquals("Password changed successfully", sweet());
        // After the change the old password is refused and only the new one logs in, which shows
        // the portal stored it.
        assertEquals("FAILED", login(UID, "pass123", false));
        assertEquals("SUCCESS", login(UID, "secret9", false));
    }
}
