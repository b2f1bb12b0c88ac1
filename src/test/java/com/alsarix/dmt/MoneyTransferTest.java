/*
 * Drives each money-transfer screen end to end under Robolectric against the portal that
 * PortalTest serves, then checks the screens against the portal's recorded state. Every test first
 * runs user(), which creates and logs in a retailer. The sender is then registered, either through
 * registerSender or through the provider's own screens. Next, dmtSteps or beneficiaryAndTransfer
 * runs the shared sequence: add a beneficiary, refuse an oversized transfer, send one within the
 * wallet, list it and delete the beneficiary. The dialog helpers all read ShadowDialog's latest
 * dialog, so each wait is given the dialog already on screen and returns only a newer one.
 */
package com.alsarix.dmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.DMRAccountFillsActivity;
import com.alsarix.activity.DMRHistoryActivity;
import com.alsarix.adapter.TransactionsAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.clare.MoneyIconTextTabsActivity;
import com.alsarix.clarefragments.BenefListFragment;
import com.alsarix.clarefragments.CreateBenefFragment;
import com.alsarix.clarefragments.TransListFragment;
import com.alsarix.eko.MoneyActivity;
import com.alsarix.eko.ResendRf;
import com.alsarix.ipaydmr.activity.MoneyIPayActivity;
import com.alsarix.ipaykyc.KYCIPayActivity;
import com.alsarix.portal.DmtRoutes;
import com.alsarix.portal.PortalState;
import com.alsarix.sptransfer.SPMoneyActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Money transfer of the four providers (Eko, SP, iPay, Clare) against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest extends PortalTest {
    /**
     * Set by user() and read by beneficiaryAndTransfer and the tests to check wallet amounts, so
     * user() must run before either in every test.
     */
    PortalState.User u;

    /** A new retailer, logged in, whose transfers are paid from a DMR wallet of Rs 500. */
    void user() throws Exception {
        // The last two amounts fill the main and DMR wallets; the DMR 500.00 is what makes the 600
        // transfer fail and leaves 300.00 after the 200 one.
        u = portal.state.addUser("9600000001", "pass123", "Asha", "Nair", "Vendor", "9000000003",
                "1000.00", "500.00");
        // Fails at once if the portal refuses the login, instead of letting later waits run out on
        // screens that have no session.
        assertEquals("SUCCESS", login(u.id, "pass123", true));
    }

    static void type(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    static void click(View root, int id) {
        // performClick runs the listener on the test thread; any portal reply it triggers arrives
        // later, which is why callers follow it with waitFor.
        root.findViewById(id).performClick();
    }

    static String otp() {
        // Takes the newest SMS the portal recorded: element 0 is the recipient and element 1 the
        // text, whose last six characters are the code. It throws when no SMS was sent yet.
        String text = portal.state.sms.get(portal.state.sms.size() - 1)[1];
        return text.substring(text.length() - 6);
    }

    /** The next SweetAlertDialog shown after the one given (null: any). */
    static SweetAlertDialog alertAfter(Dialog previous) throws Exception {
        // With null, any showing SweetAlertDialog qualifies; otherwise the dialog must also differ
        // from previous. A timed-out wait fails the assertion instead of returning a stale dialog.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Confirms the transfer dialog and gives the reply's dialog. */
    static SweetAlertDialog confirm() throws Exception {
        SweetAlertDialog ask = alertAfter(null);
        ask.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The question dialog is passed on; without it the still-latest question would be returned
        // as the reply.
        return alertAfter(ask);
    }

    /** Opens the screen the app started, as Android would. */
    static Activity open(Intent started) throws Exception {
        // Builds the activity named in the intent and hands it that same intent, so extras such as
        // the account number reach it. setup() runs the lifecycle up to visible.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class),
                started).setup().get();
    }

    static View row(StickyListHeadersListView list) {
        // Each call asks the adapter for a new first row, so clicks reach the adapter's own
        // listeners; callers check that a row exists first.
        return list.getAdapter().getView(0, null, list.getWrappedList());
    }

    static int rows(StickyListHeadersListView list) {
        // -1 stands for a list not built yet or without an adapter, so a wait for 0 rows cannot
        // pass before the first load.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** Sender screen of Eko and SP: an unknown mobile registers and is verified by the OTP the portal sent, not another. */
    DmtMoneyActivity registerSender(Class<? extends DmtMoneyActivity> screen) throws Exception {
        // Each step is awaited before the next: checking an unknown mobile shows the register
        // panel, registering shows the OTP panel, and only the right code shows the main panel.
        DmtMoneyActivity m = Robolectric.buildActivity(screen).setup().get();
        View v = m.getWindow().getDecorView();
        type(v, R.id.dmt_mobile, "9812345678");
        click(v, R.id.dmt_check);
        assertTrue(waitFor(() -> m.registerPanel.getVisibility() == View.VISIBLE));
        type(v, R.id.dmt_name, "Mohan");
        type(v, R.id.dmt_surname, "Das");
        type(v, R.id.dmt_pincode, "110001");
        click(v, R.id.dmt_register);
        assertTrue(waitFor(() -> m.otpPanel.getVisibility() == View.VISIBLE));
        String sent = otp();
        // Picks a code sure to differ from the one sent (000001 when the sent code is 000000, else
        // 000000), so the invalid-OTP reply is certain.
        type(v, R.id.dmt_otp, sent.equals("000000") ? "000001" : "000000");
        click(v, R.id.dmt_verify);
        SweetAlertDialog wrong = alertAfter(null);
        assertEquals("Invalid OTP", wrong.getContentText());
        // The same screen then accepts the real code; this proves only the sent code passes, not
        // any other.
        type(v, R.id.dmt_otp, sent);
        click(v, R.id.dmt_verify);
        assertTrue(waitFor(() -> m.mainPanel.getVisibility() == View.VISIBLE));
        assertTrue(m.senderInfo.getText().toString().contains("Mohan Das"));
        return m;
    }

    /**
     * What every provider's screen does alike: an empty account number is refused before any
     * request, a beneficiary is added and listed, a transfer over the DMR balance is refused and
     * one within it debited and listed, and the beneficiary deleted.
     */
    void beneficiaryAndTransfer(View form, ProgressDialog progress, Supplier<StickyListHeadersListView> benes,
                                Runnable showBenes, Runnable showTransfers, Supplier<StickyListHeadersListView> transfers)
            throws Exception {
        // Every field but the account number is filled, so the first add must stop at local
        // validation.
        type(form, R.id.dmt_bank, "State Bank");
        type(form, R.id.dmt_ifsc, "sbin0001234");
        type(form, R.id.dmt_acname, "Mohan Das");
        type(form, R.id.dmt_benemobile, "9811122233");
        click(form, R.id.dmt_add);
        // The error on the account field and the closed progress dialog together show that no
        // request went to the portal.
        assertNotNull(((EditText) form.findViewById(R.id.dmt_acno)).getError());
        assertFalse(progress.isShowing());
        type(form, R.id.dmt_acno, "123456789012");
        click(form, R.id.dmt_add);
        // The IFSC was typed in lower case and comes back upper-cased in the row.
        assertTrue(waitFor(() -> rows(benes.get()) == 1));
        assertEquals("IFSC Code : SBIN0001234", ((TextView) row(benes.get()).findViewById(R.id.ifsc)).getText().toString());

        // The row's transfer button starts the transfer screen with the beneficiary in its extras;
        // nextStarted yields that intent.
        click(row(benes.get()), R.id.transfer);
        Intent to = nextStarted();
        assertEquals("123456789012", to.getStringExtra("acno"));
        DmtTransferActivity t = (DmtTransferActivity) open(to);
        View v = t.getWindow().getDecorView();
        type(v, R.id.dmt_transferer, "Asha Nair");
        type(v, R.id.dmt_amount, "600");
        click(v, R.id.dmt_send);
        // 600 exceeds the 500.00 wallet, so the confirm gives the refusal and the balance stays
        // unchanged. BigDecimal equals also compares scale, so 500.00 must keep two decimals.
        assertEquals("Insufficient balance", confirm().getContentText());
        assertEquals(new BigDecimal("500.00"), u.dmrBalance);
        // 200 goes through: 500.00 - 200.00 = 300.00, both in the portal user and at the end of
        // the screen's balance text.
        type(v, R.id.dmt_amount, "200");
        click(v, R.id.dmt_send);
        SweetAlertDialog sent = confirm();
        assertEquals(t.getString(R.string.success), sent.getTitleText());
        assertEquals("Rs 200.00 sent to Mohan Das by IMPS", sent.getContentText());
        assertEquals(new BigDecimal("300.00"), u.dmrBalance);
        assertTrue(t.balance.getText().toString().endsWith("300.00"));
        // Dismissed so that it no longer counts as showing, which lets the later delete
        // confirmation be told apart from it.
        sent.dismiss();

        // Gives each recorded transfer a fixed time, so its row can be searched for the formatted
        // form in which the T becomes a space.
        DmtRoutes.of(portal).transfers.forEach(x -> x.time = "2024-05-01T14:07:09");
        showTransfers.run();
        assertTrue(waitFor(() -> rows(transfers.get()) == 1));
        ArrayList<View> time = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case;
        // exactly one view in the row must show it.
        row(transfers.get()).findViewsWithText(time, "2024-05-01 14:07:09", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, time.size());
        showBenes.run();
        assertTrue(waitFor(() -> rows(benes.get()) == 1));
        click(row(benes.get()), R.id.ben_del);
        // Deleting asks first. Passing sent makes the wait skip the dismissed success dialog and
        // take the new question.
        alertAfter(sent).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(waitFor(() -> rows(benes.get()) == 0));
    }

    /** The shared screen's beneficiary and transfer steps; its one list shows either. */
    void dmtSteps(DmtMoneyActivity m) throws Exception {
        // Waits for the screen's first list load: an adapter is set and the progress dialog is
        // closed.
        assertTrue(waitFor(() -> m.list.getAdapter() != null && !m.pDialog.isShowing()));
        click(m.mainPanel, R.id.dmt_show_add);
        // The one shared list holds beneficiaries or transfers, depending on its adapter. Each
        // supplier gives null while the other kind is shown, so rows() returns -1 and the wait
        // goes on.
        beneficiaryAndTransfer(m.addPanel, m.pDialog, () -> m.list.getAdapter() instanceof BeneAdapter ? m.list : null,
                () -> click(m.mainPanel, R.id.dmt_show_bene), () -> click(m.mainPanel, R.id.dmt_show_trans),
                () -> m.list.getAdapter() instanceof BeneAdapter ? null : m.list);
    }

    @Test
    public void ekoSenderRegistersAddsBeneficiaryAndTransfersWithoutARefund() throws Exception {
        user();
        DmtMoneyActivity m = registerSender(MoneyActivity.class);
        dmtSteps(m);
        click(m.mainPanel, R.id.dmt_show_trans);
        assertTrue(waitFor(() -> m.list.getAdapter() instanceof TransactionsAdapter));
        // The transfer just made succeeded, so its refund must be refused.
        click(row(m.list), R.id.refund);
        ResendRf refund = Robolectric.buildActivity(ResendRf.class, nextStarted()).setup().get();
        // Kept so the refusal has to come as a newer dialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        refund.btn_resend.performClick();
        assertEquals("Transaction not eligible for refund", alertAfter(shown).getContentText());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void spSenderRegistersAddsBeneficiaryAndTransfersAndTheDmrReportsShowIt() throws Exception {
        user();
        dmtSteps(registerSender(SPMoneyActivity.class));
        DMRHistoryActivity history = Robolectric.buildActivity(DMRHistoryActivity.class).setup().get();
        // Before a date is entered the history shows no rows; filling the first date field with
        // the transfer's day makes the one SP transfer appear.
        assertTrue(waitFor(() -> rows(history.stickyList) == 0));
        ((EditText) history.findViewById(R.id.dmrh_date1)).setText("2024-05-01");
        click(history.getWindow().getDecorView(), R.id.dmrh_go);
        assertTrue(waitFor(() -> rows(history.stickyList) == 1));
        View h = row(history.stickyList);
        // The account number is shown masked except for its last four digits: 123456789012 becomes
        // XXXXXX9012.
        assertTrue(text(h, R.id.dh_summary).startsWith("SP money transfer to A/c XXXXXX9012"));
        assertEquals("Balance : ₹ 300.00", text(h, R.id.dh_balance));
        assertEquals("Status : SUCCESS", text(h, R.id.dh_status));

        DMRAccountFillsActivity fills = Robolectric.buildActivity(DMRAccountFillsActivity.class).setup().get();
        assertTrue(waitFor(() -> rows(fills.stickyList) == 1));
        // The fills report prints amounts as doubles, so a debit of 200.00 shows as 200.0 and the
        // remaining 300.00 as 300.0.
        assertEquals("200.0", text(row(fills.stickyList), R.id.dr));
        assertEquals("300.0", text(row(fills.stickyList), R.id.bal));
    }

    @Test
    public void ekoTransferToTheBankThatIsDownFailsAndItsRefundRestoresTheWallet() throws Exception {
        user();
        DmtMoneyActivity m = registerSender(MoneyActivity.class);
        assertTrue(waitFor(() -> m.list.getAdapter() != null && !m.pDialog.isShowing()));
        click(m.mainPanel, R.id.dmt_show_add);
        type(m.addPanel, R.id.dmt_bank, "UCO Bank");
        // An IFSC starting with DmtRoutes.DOWN_BANK makes the portal fail the transfer at the
        // bank.
        type(m.addPanel, R.id.dmt_ifsc, DmtRoutes.DOWN_BANK + "0000456");
        type(m.addPanel, R.id.dmt_acname, "Mohan Das");
        type(m.addPanel, R.id.dmt_acno, "223344556677");
        click(m.addPanel, R.id.dmt_add);
        assertTrue(waitFor(() -> m.list.getAdapter() instanceof BeneAdapter && rows(m.list) == 1));
        click(row(m.list), R.id.transfer);
        DmtTransferActivity t = (DmtTransferActivity) open(nextStarted());
        View v = t.getWindow().getDecorView();
        type(v, R.id.dmt_transferer, "Asha Nair");
        type(v, R.id.dmt_amount, "150");
        click(v, R.id.dmt_send);
        assertEquals("Transfer to Mohan Das failed at the bank, Rs 150.00 held for refund", confirm().getContentText());
        // The failed amount is still taken and held: 500.00 - 150.00 = 350.00 until the refund.
        assertEquals(new BigDecimal("350.00"), u.dmrBalance);

        click(m.mainPanel, R.id.dmt_show_trans);
        assertTrue(waitFor(() -> m.list.getAdapter() instanceof TransactionsAdapter && rows(m.list) == 1));
        assertEquals("Status : FAILED", text(row(m.list), R.id.status));
        click(row(m.list), R.id.refund);
        ResendRf refund = Robolectric.buildActivity(ResendRf.class, nextStarted()).setup().get();
        // The SMS count is taken before the tap, so the wait sees exactly one new message, checked
        // to go to the sender's mobile.
        int sms = portal.state.sms.size();
        refund.btn_resend.performClick();
        assertTrue(waitFor(() -> portal.state.sms.size() == sms + 1));
        assertEquals("9812345678", portal.state.sms.get(sms)[0]);
        refund.inputOtp.setText(otp());
        Dialog sent = ShadowDialog.getLatestDialog();
        refund.btn_refund.performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alertAfter(sent).getAlertType());
        // The refund gives back the held 150.00, so the wallet returns to 500.00.
        assertEquals(new BigDecimal("500.00"), u.dmrBalance);
    }

    @Test
    public void ipayRemitterRegistersAddsBeneficiaryAndTransfers() throws Exception {
        user();
        MoneyIPayActivity start = Robolectric.buildActivity(MoneyIPayActivity.class).setup().get();
        type(start.getWindow().getDecorView(), R.id.dmt_field1, "9712345678");
        click(start.getWindow().getDecorView(), R.id.dmt_action);
        Activity form = open(nextStarted());
        // The start screen hands over to the registration form and finishes itself.
        assertTrue(start.isFinishing());
        View f = form.getWindow().getDecorView();
        type(f, R.id.input_first, "Mohan");
        type(f, R.id.input_surname, "Das");
        type(f, R.id.input_address, "110001");
        click(f, R.id.btn_sendotp);
        // Sending the OTP opens a check screen; the code entered there opens the shared transfer
        // screen, so dmtSteps applies to it.
        Activity check = open(nextStarted());
        type(check.getWindow().getDecorView(), R.id.dmt_field1, otp());
        click(check.getWindow().getDecorView(), R.id.dmt_action);
        DmtMoneyActivity m = (DmtMoneyActivity) open(nextStarted());
        assertTrue(m.senderInfo.getText().toString().contains("Mohan Das"));
        dmtSteps(m);
    }

    @Test
    public void ipayKycTakesAadhaarThenTheOtpAndOpensTheTransfer() throws Exception {
        user();
        KYCIPayActivity kyc = Robolectric.buildActivity(KYCIPayActivity.class).setup().get();
        // The first tap has no number: it must set an error and show no progress, so no request is
        // sent.
        kyc.action.performClick();
        assertNotNull(kyc.field2.getError());
        assertFalse(kyc.pDialog.isShowing());
        kyc.field2.setText("234567890123");
        kyc.action.performClick();
        // A 12-digit number makes the portal send an OTP to the retailer, and the number field is
        // then hidden for the OTP step.
        assertTrue(waitFor(() -> kyc.field2.getVisibility() == View.GONE));
        assertEquals(u.id, portal.state.sms.get(portal.state.sms.size() - 1)[0]);
        kyc.field1.setText(otp());
        kyc.action.performClick();
        alertAfter(null).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(MoneyIPayActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The approval is stored both on the portal user and in the login response saved in the
        // session.
        assertEquals("true", u.flags.get("isipaykycapproved"));
        assertTrue(new SessionManager(context).LOGIN_RESPONSE().isIsipaykycapproved());
    }

    @Test
    public void clareTabsAddBeneficiaryAndTransfer() throws Exception {
        user();
        ActivityController<MoneyIconTextTabsActivity> c = Robolectric.buildActivity(MoneyIconTextTabsActivity.class).setup();
        MoneyIconTextTabsActivity tabs = c.get();
        // Moving to page 1 makes the pager attach the pages next to it; the creating form is the
        // first fragment attached.
        tabs.viewPager.setCurrentItem(1);
        CreateBenefFragment add = (CreateBenefFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        // The fragments are looked up on every call rather than once, since the pager attaches and
        // may replace them.
        Supplier<StickyListHeadersListView> benes = () -> tabs.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof BenefListFragment).map(x -> ((BenefListFragment) x).list).findFirst().get();
        Supplier<StickyListHeadersListView> transfers = () -> tabs.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof TransListFragment).map(x -> ((TransListFragment) x).list).findFirst().get();
        assertTrue(waitFor(() -> rows(benes.get()) == 0));
        // The beneficiary list needs no step to show, so showBenes does nothing; pausing and
        // resuming the activity is the step used to reload the transfer list.
        beneficiaryAndTransfer(add.getView(), add.pDialog, benes, () -> { }, () -> c.pause().resume(), transfers);
    }
}
