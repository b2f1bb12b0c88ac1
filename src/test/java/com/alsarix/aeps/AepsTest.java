/*
 * Drives the home screen's AEPS dialog, the micro-ATM cash withdrawal and the e-KYC onboarding
 * screen against the test portal. `user` makes a retailer and sets whether onboarding is already
 * approved. `startedFor` and `answer` then play each SDK screen the app starts for a result: they
 * build that activity from the same intent and hand its result code and intent back. Portal flags
 * are changed between steps to move a user from unapproved to approved, and balance, transaction
 * and report checks follow each step.
 */
package com.alsarix.aeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.AccountFillsActivity;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.fragments.RetailerPanelFragment;
import com.alsarix.micro.AepsMatmReportActivity;
import com.alsarix.paysprint.DoEkycPaySprintActivity;
import com.alsarix.paysprint.PaySprintMatmActivity;
import com.alsarix.portal.HomeRoutes;
import com.alsarix.portal.PortalState;
import com.alsarix.service.LocationUpdatesService;
import com.paysprint.onboardinglib.activities.HostActivity;
import com.service.finopayment.Hostnew;
import com.squareup.picasso.PicassoProvider;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import in.co.eko.ekopay.EkoPayActivity;

/** The AEPS dialog of the home screen, the micro-ATM screen and the PaySprint e-KYC step against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AepsTest extends PortalTest {
    /**
     * The retailer made by `user`, read by the tests for its id, mobile and balance.
     */
    PortalState.User u;

    /** What Android does for the app: its providers started, the location service bound, location on and allowed. */
    @Before
    public void android() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Robolectric's `bindService` returns the binder that is registered here for the location
        // service, which is why the micro-ATM screen finds `mBound` true.
        Service s = Robolectric.setupService(LocationUpdatesService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationUpdatesService.class), s.onBind(new Intent()));
        // Location is on and the fine-location permission is already granted, so no screen stops
        // to ask for them.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A new retailer with AEPS and micro-ATM on, logged in; approved by PaySprint or not. */
    void user(boolean approved) throws Exception {
        // Each test gets the same mobile number and a balance of 1000.00; the 10-rupee onboarding
        // fee leaves 990.00.
        u = portal.state.addUser("9700000001", "pass123", "Ravi", "Verma", "Vendor", "9000000003",
                "1000.00", "0.00");
        u.flags.put("enableaeps", "true");
        u.flags.put("enablepaysprintmatm", "true");
        // Stored as the text "true" or "false"; the tests later flip it to "true" while a screen
        // is waiting.
        u.flags.put("ispaysprintkycapproved", String.valueOf(approved));
        assertEquals("SUCCESS", login(u.id, "pass123", true));
    }

    /** The next activity started for a result by this screen (plain starts and permission requests left out). */
    static ShadowActivity.IntentForResult startedFor(Activity a) throws Exception {
        // A one-element array, so the lambda passed to `waitFor` can hand its result out.
        ShadowActivity.IntentForResult[] i = new ShadowActivity.IntentForResult[1];
        assertTrue(waitFor(() -> {
            do {
                i[0] = shadowOf(a).getNextStartedActivityForResult();
            } while (i[0] != null && (i[0].requestCode < 0 || i[0].intent.getComponent() == null));
            return i[0] != null;
        }));
        // The same start is also in the application's list of started activities: take it off there too.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // `filterEquals` compares the intents but not their extras; when it matches, the copy is
        // removed so that `started()` does not return it again.
        if (next != null && next.filterEquals(i[0].intent)) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i[0];
    }

    /** Runs the SDK stand-in the screen started and hands its result back to the screen. */
    static void answer(Activity a, ShadowActivity.IntentForResult sdk, Class<? extends Activity> type) {
        // Runs the SDK activity's setup with the intent it was started with, then delivers the
        // result code and intent it set to the screen.
        Activity done = Robolectric.buildActivity(type, sdk.intent).setup().get();
        shadowOf(a).receiveResult(sdk.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static SweetAlertDialog alert() throws Exception {
        // Waits until the newest dialog is a SweetAlertDialog that is showing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps one entry of the home screen's AEPS dialog and gives the screen the app starts. */
    static String choose(RetailerPanelFragment panel, int entry) throws Exception {
        // The AEPS dialog is opened again for every call, and the entry is tapped in that new
        // dialog.
        panel.view.findViewById(R.id.aepstab).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        return started();
    }

    /** The next screen the app starts (permission requests left out). */
    static String started() throws Exception {
        Intent[] i = new Intent[1];
        assertTrue(waitFor(() -> {
            do {
                i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (i[0] != null && i[0].getComponent() == null);
            return i[0] != null;
        }));
        return i[0].getComponent().getClassName();
    }

    @Test
    public void aepsDialogOpensTheScreenItsSettingsChoose() throws Exception {
        user(false);
        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class).setup().get();
        RetailerPanelFragment[] p = new RetailerPanelFragment[1];
        // Waits for a panel fragment that is resumed, since one that is not yet resumed would not
        // be used.
        assertTrue(waitFor(() -> (p[0] = (RetailerPanelFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RetailerPanelFragment && f.isResumed()).findFirst().orElse(null)) != null));
        RetailerPanelFragment panel = p[0];
        // Empties the queue of starts made while the home screen set up.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        // Not yet approved by PaySprint: the onboarding fee is confirmed, PaySprint's onboarding runs
        // (approved there meanwhile), and the portal's approval opens the micro-ATM.
        panel.view.findViewById(R.id.aepstab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.matam_pay).performClick();
        View fee = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // `findViewsWithText` appends to `found`; this first search must match exactly one view.
        fee.findViewsWithText(found, "balance will be deducted by Rs 10", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // The second search adds the Continue button after that match, so it sits at index 1.
        fee.findViewsWithText(found, home.getString(R.string.Continue), View.FIND_VIEWS_WITH_TEXT);
        found.get(1).performClick();
        ShadowActivity.IntentForResult onboarding = startedFor(home);
        assertEquals(HostActivity.class.getName(), onboarding.intent.getComponent().getClassName());
        // The merchant code is "PSM" followed by the user id.
        assertEquals("PSM" + u.id, onboarding.intent.getStringExtra("mCode"));
        // The fee is charged when Continue is tapped, before onboarding returns: 1000.00 − 10 =
        // 990.00.
        assertEquals(new BigDecimal("990.00"), u.balance);
        // Approved on the portal before the result comes back, so the app's approval check opens
        // the micro-ATM screen.
        u.flags.put("ispaysprintkycapproved", "true");
        answer(home, onboarding, HostActivity.class);
        assertEquals(PaySprintMatmActivity.class.getName(), started());

        // This per-user AEPS setting decides the entry: when true it opens the e-KYC screen, and
        // when false the SDK's splash screen.
        HomeRoutes.of(portal).aepsOf(u.id).put("enablepaysprintaepsekyc", true);
        assertEquals(DoEkycPaySprintActivity.class.getName(), choose(panel, R.id.aeps_pay));
        HomeRoutes.of(portal).aepsOf(u.id).put("enablepaysprintaepsekyc", false);
        assertEquals(com.clareinfotech.aepssdk.ui.splash.SplashActivity.class.getName(), choose(panel, R.id.aeps_pay));
        // Now approved, the micro-ATM entry goes straight to the screen with no fee dialog.
        assertEquals(PaySprintMatmActivity.class.getName(), choose(panel, R.id.matam_pay));
        panel.view.findViewById(R.id.aepstab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.aeps_eko).performClick();
        ShadowActivity.IntentForResult eko = startedFor(home);
        assertEquals(EkoPayActivity.class.getName(), eko.intent.getComponent().getClassName());
        // The Eko entry uses "EKO" and the user id as its user code.
        assertEquals("EKO" + u.id, eko.intent.getStringExtra("user_code"));
    }

    @Test
    public void microAtmRefusesWrongAmountsAndShowsTheDevicesFailure() throws Exception {
        user(true);
        // The latitude saved in the session is what the device intent carries.
        new SessionManager(context).setLatitude("28.61");
        PaySprintMatmActivity matm = Robolectric.buildActivity(PaySprintMatmActivity.class).setup().get();
        assertTrue(matm.mBound);
        // An empty amount shows the inline error and never opens the progress dialog.
        matm.findViewById(R.id.btn_add).performClick();
        assertEquals(matm.getString(R.string.err_msg_rbl_amt), text(matm, R.id.errorinputAmount));
        assertFalse(matm.pDialog.isShowing());

        // 50 is under the 100–10000 range and is refused with a toast.
        matm.input_amount.setText("50");
        matm.findViewById(R.id.btn_add).performClick();
        assertTrue(waitFor(() -> "Cash withdrawal amount must be Rs 100 to Rs 10000".equals(ShadowToast.getTextOfLatestToast())));
        matm.input_amount.setText("500");
        matm.findViewById(R.id.btn_add).performClick();
        // 500 is accepted and starts the device screen for a result.
        ShadowActivity.IntentForResult device = startedFor(matm);
        Intent i = device.intent;
        assertEquals(Hostnew.class.getName(), i.getComponent().getClassName());
        assertEquals("ATMCW", i.getStringExtra(AppConfig.PARAM_TRANSACTIONTYPE));
        assertEquals("500", i.getStringExtra(AppConfig.PARAM_AMOUNT));
        assertEquals("PSM" + u.id, i.getStringExtra(AppConfig.PARAM_MERCHANTCODE));
        assertEquals(u.mobile, i.getStringExtra(AppConfig.PARAM_MOBILENUMBER));
        assertEquals(u.mobile, i.getStringExtra(AppConfig.PARAM_SUBMERCHANTID));
        // Only the "MATM" prefix of the reference number is fixed, so only that is checked.
        assertTrue(i.getStringExtra(AppConfig.PARAM_REFERENCENUMBER).startsWith("MATM"));
        assertEquals("28.61", i.getStringExtra(AppConfig.PARAM_LATITUDE));
        // The amount field is cleared as soon as the device screen is started.
        assertEquals("", text(matm, R.id.input_amount));

        answer(matm, device, Hostnew.class);
        // The device screen reports that no device is connected; the response panel stays hidden.
        assertEquals("No micro ATM device connected", alert().getContentText());
        assertEquals(View.GONE, matm.findViewById(R.id.data_response).getVisibility());

        Intent report = new Intent(context, AepsMatmReportActivity.class).putExtra(AppConfig.TYPE, AppConfig.MATM_REPORT);
        AepsMatmReportActivity cash = Robolectric.buildActivity(AepsMatmReportActivity.class, report).setup().get();
        // The report still lists the withdrawal, as one row for 500.00 with status INITIATED.
        assertTrue(waitFor(() -> cash.stickyList.getAdapter() != null && cash.stickyList.getAdapter().getCount() == 1));
        View row = cash.stickyList.getAdapter().getView(0, null, cash.stickyList.getWrappedList());
        assertEquals("Amount : ₹ 500.00", ((TextView) row.findViewById(R.id.am_amt)).getText().toString());
        assertEquals("Status : INITIATED", ((TextView) row.findViewById(R.id.am_status)).getText().toString());
    }

    @Test
    public void ekycStepShowsThePortalsAnswer() throws Exception {
        user(false);
        DoEkycPaySprintActivity ekyc = Robolectric.buildActivity(DoEkycPaySprintActivity.class).setup().get();
        // On opening, the screen loads and shows the portal's onboarding status.
        assertTrue(waitFor(() -> ekyc.message.getText().toString().equals("SUCCESS : Not onboarded")));
        ekyc.start.performClick();
        ShadowActivity.IntentForResult onboarding = startedFor(ekyc);
        assertEquals(u.mobile, onboarding.intent.getStringExtra("mobile"));
        // Here the user is not yet approved, so onboarding reports it is not completed, and the
        // fee has already been taken.
        answer(ekyc, onboarding, HostActivity.class);
        assertEquals("Onboarding not completed", alert().getContentText());
        assertEquals(new BigDecimal("990.00"), u.balance);
        AccountFillsActivity fills = Robolectric.buildActivity(AccountFillsActivity.class).setup().get();
        assertTrue(waitFor(() -> fills.adapter != null && fills.adapter.getCount() == 1));
        View fee = fills.adapter.getView(0, null, fills.stickyList.getWrappedList());
        assertEquals("PaySprint onboarding fee", ((TextView) fee.findViewById(R.id.info)).getText().toString());
        // The balance after the fee shows as "990.0".
        assertEquals("990.0", ((TextView) fee.findViewById(R.id.bal)).getText().toString());
        // The current dialog is kept so the wait below can tell when a new one has appeared.
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // Approved on the portal before the check button is tapped, so the check reports success.
        u.flags.put("ispaysprintkycapproved", "true");
        ekyc.check.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != first));
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());
        assertEquals("SUCCESS : Onboarding approved", ekyc.message.getText().toString());
    }
}
