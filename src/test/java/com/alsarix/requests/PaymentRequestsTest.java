/*
 * Drives the payment-request screens under Robolectric and checks the results against the state of
 * the portal object inherited from PortalTest. A retailer's request is made either through the
 * form tab of PaymentRequestActivity or directly through PaymentRequestRequest. It is then found
 * by its amount text in the retailer's own list (myRequests) or in the dealer's downline list
 * (downlineRequests). Each list helper logs in first, because login decides whose session, and so
 * whose list, the next activity loads. The alert and enterPin helpers clear Robolectric's record
 * of shown dialogs after reading it, so each call sees only the dialogs shown since the previous
 * one.
 */
package com.alsarix.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.PaymentRequestActivity;
import com.alsarix.activity.UserPaymentRequestActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.fragments.MyPaymentRequestsFragment;
import com.alsarix.fragments.PaymentrequestFragment;
import com.alsarix.portal.PortalState;
import com.alsarix.requestmanager.PaymentRequestRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Issue 12: asking for a top-up, the own requests with delete, the downline's requests accepted or rejected. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestsTest extends PortalTest {
    /**
     * The tests rely on the DEALER's downline list showing the RETAILER's requests, and on both
     * users logging in with pass123.
     */
    static final String RETAILER = "9000000001", DEALER = "9000000003";

    /** The last SweetAlertDialog shown since the previous call (progress dialogs may come after it). */
    static SweetAlertDialog alert() throws InterruptedException {
        // A one-element array lets the lambda store its find, since a captured local must stay
        // effectively final.
        SweetAlertDialog[] d = new SweetAlertDialog[1];
        waitFor(() -> {
            // Each later SweetAlertDialog overwrites the earlier one, so when a confirm dialog and
            // then a result dialog have both been shown, the result is returned.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof SweetAlertDialog) d[0] = (SweetAlertDialog) shown;
            }
            return d[0] != null;
        });
        // Without this reset, the next call would find this same dialog at once instead of waiting
        // for a new one.
        ShadowDialog.reset();
        return d[0];
    }

    static View row(StickyListHeadersListView list, int position) {
        // The adapter is asked for a new view with nothing to recycle, so the row reflects the
        // adapter's current data at each call.
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    /** The row showing "Amount : amt", or null once the list has none. */
    static View rowOf(StickyListHeadersListView list, String amt) {
        // A list with no adapter yet gives null instead of throwing, so waitFor can keep polling
        // until the list loads; for amt "701.00", only a row whose amount text is "Amount :
        // 701.00" matches.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.amt)).getText().toString().equals("Amount : " + amt)) return row;
        }
        return null;
    }

    /** A request sent with the app's PaymentRequestRequest, as the form sends it. */
    void request(String amt) throws Exception {
        // Logging in as the retailer makes the API token below belong to the requester.
        login(RETAILER, "pass123", true);
        String[] status = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, new SessionManager(context).getUSER_API_TOKEN());
        params.put(AppConfig.AMT, amt);
        params.put(AppConfig.PAYMENTMODEID, "2");
        params.put(AppConfig.BANKID, "1");
        // The reference is built from the amount, so "702" gives "UTR702", one per request in
        // these tests.
        params.put(AppConfig.PAYMENTINFO, "UTR" + amt);
        params.put(AppConfig.TYPE, "Main");
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // Only the status from the callback is kept; the message is ignored, and the wait below
        // fails the test unless the status becomes SUCCESS.
        PaymentRequestRequest.getInstance(context).serverRequest((s, m) -> status[0] = s, AppConfig.PAYMENTREQUEST_URL, params);
        assertTrue(waitFor(() -> "SUCCESS".equals(status[0])));
    }

    <T> T tab(PaymentRequestActivity activity, Class<T> type) {
        // get() throws NoSuchElementException if no fragment of that type is attached, so the
        // activity must already be set up.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    StickyListHeadersListView myRequests() throws Exception {
        login(RETAILER, "pass123", true);
        // setup() takes the activity through create, start and resume, so its tab fragments are
        // attached before tab() searches for them.
        PaymentRequestActivity activity = Robolectric.buildActivity(PaymentRequestActivity.class).setup().get();
        return tab(activity, MyPaymentRequestsFragment.class).stickyList;
    }

    StickyListHeadersListView downlineRequests() throws Exception {
        login(DEALER, "pass123", true);
        // The dealer's downline list, loaded under the session of the login just above.
        return Robolectric.buildActivity(UserPaymentRequestActivity.class).setup().get().stickyList;
    }

    @Test
    public void retailersRequestIsInItsListAndInItsParentsList() throws Exception {
        login(RETAILER, "pass123", true);
        PaymentRequestActivity activity = Robolectric.buildActivity(PaymentRequestActivity.class).setup().get();
        PaymentrequestFragment form = tab(activity, PaymentrequestFragment.class);
        // Waits until the form has loaded its mode and bank lists, because the spinner selections
        // below index into them.
        assertTrue(waitFor(() -> form.modeIds.size() == 4 && form.bankIds.size() == 2));
        form.inputAmount.setText("701");
        // Positions 3 and 2 are the ones the later rows show as "UPI" and "HDFC Bank" in the
        // portal's data.
        form.modeSpinner.setSelection(3);
        form.bankSpinner.setSelection(2);
        form.inputReference.setText("UTR701");
        form.view.findViewById(R.id.pr_submit).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());

        // Moving to the second tab brings up the list of the retailer's own requests.
        activity.viewPager.setCurrentItem(1);
        StickyListHeadersListView mine = tab(activity, MyPaymentRequestsFragment.class).stickyList;
        // The amount typed as "701" is listed with two decimals, as "701.00".
        assertTrue(waitFor(() -> rowOf(mine, "701.00") != null));
        View row = rowOf(mine, "701.00");
        assertEquals("Status : Pending", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("Payment Mode : UPI", ((TextView) row.findViewById(R.id.mode)).getText().toString());

        // downlineRequests logs in as the dealer, so from here on the session is the dealer's.
        StickyListHeadersListView theirs = downlineRequests();
        assertTrue(waitFor(() -> rowOf(theirs, "701.00") != null));
        assertEquals("Bank : HDFC Bank", ((TextView) rowOf(theirs, "701.00").findViewById(R.id.bank)).getText().toString());
    }

    @Test
    public void parentAcceptsAndTheRetailersBalanceGrows() throws Exception {
        request("702");
        request("1250");
        // These balances are taken before the accept, to compare afterwards.
        BigDecimal retailer = portal.state.user(RETAILER).balance, dealer = portal.state.user(DEALER).balance;
        StickyListHeadersListView theirs = downlineRequests();
        assertTrue(waitFor(() -> rowOf(theirs, "702.00") != null));
        ((EditText) ((Activity) theirs.getContext()).findViewById(R.id.upr_search)).setText("702");
        assertEquals(null, rowOf(theirs, "1250.00"));
        // Accept opens a confirm dialog, and confirming it leads to a result dialog, so alert() is
        // called once for each.
        rowOf(theirs, "702.00").findViewById(R.id.accept).performClick();
        alert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());
        // An accepted request leaves the dealer's pending list.
        assertTrue(waitFor(() -> rowOf(theirs, "702.00") == null));
        assertEquals("the reloaded list keeps the typed filter", null, rowOf(theirs, "1250.00"));
        // An accept of 702 moves exactly 702 from the dealer's balance to the retailer's.
        assertEquals(retailer.add(new BigDecimal("702")), portal.state.user(RETAILER).balance);
        assertEquals(dealer.subtract(new BigDecimal("702")), portal.state.user(DEALER).balance);

        // myRequests logs back in as the retailer to see the request's final status.
        StickyListHeadersListView mine = myRequests();
        assertTrue(waitFor(() -> rowOf(mine, "702.00") != null));
        assertEquals("Status : Accepted", ((TextView) rowOf(mine, "702.00").findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void rejectedRequestShowsRejected() throws Exception {
        request("703");
        BigDecimal retailer = portal.state.user(RETAILER).balance;
        StickyListHeadersListView theirs = downlineRequests();
        assertTrue(waitFor(() -> rowOf(theirs, "703.00") != null));
        rowOf(theirs, "703.00").findViewById(R.id.reject).performClick();
        alert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());
        assertTrue(waitFor(() -> rowOf(theirs, "703.00") == null));

        StickyListHeadersListView mine = myRequests();
        assertTrue(waitFor(() -> rowOf(mine, "703.00") != null));
        assertEquals("Status : Rejected", ((TextView) rowOf(mine, "703.00").findViewById(R.id.status)).getText().toString());
        // A rejection leaves the retailer's balance as it was.
        assertEquals(retailer, portal.state.user(RETAILER).balance);
    }

    @Test
    public void deletingAPendingRequestRemovesIt() throws Exception {
        request("704");
        StickyListHeadersListView mine = myRequests();
        assertTrue(waitFor(() -> rowOf(mine, "704.00") != null));
        rowOf(mine, "704.00").findViewById(R.id.delete).performClick();
        alert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());
        // The adapter check matters because rowOf also returns null while the list has no adapter,
        // which would pass before the reload finishes.
        assertTrue(waitFor(() -> mine.getAdapter() != null && rowOf(mine, "704.00") == null));
        StickyListHeadersListView theirs = downlineRequests();
        // Waits for the list to load first, so the null below means the row is absent rather than
        // not yet loaded.
        assertTrue(waitFor(() -> theirs.getAdapter() != null));
        assertEquals(null, rowOf(theirs, "704.00"));
    }

    @Test
    public void emptyAmountIsRefusedBeforeAnyRequest() throws Exception {
        login(RETAILER, "pass123", true);
        PaymentRequestActivity activity = Robolectric.buildActivity(PaymentRequestActivity.class).setup().get();
        PaymentrequestFragment form = tab(activity, PaymentrequestFragment.class);
        // Waits until the bank data has loaded so the spinner selections below have entries to
        // select.
        assertTrue(waitFor(() -> form.bankIds.size() == 2));
        form.modeSpinner.setSelection(1);
        form.bankSpinner.setSelection(1);
        form.inputReference.setText("UTR705");
        // Clears the dialogs shown while loading, so alert() returns the validation message.
        ShadowDialog.reset();
        form.view.findViewById(R.id.pr_submit).performClick();
        // With the amount empty, the form is refused first on the amount; with the amount filled
        // but the reference empty, it is refused on the reference.
        assertEquals(form.getString(R.string.err_msg_amount), alert().getContentText());
        form.inputAmount.setText("705");
        form.inputReference.setText("");
        form.view.findViewById(R.id.pr_submit).performClick();
        assertEquals(form.getString(R.string.lists_enter_reference), alert().getContentText());

        StickyListHeadersListView theirs = downlineRequests();
        // An empty dealer list for 705 confirms that neither refused submit reached the portal.
        assertTrue(waitFor(() -> theirs.getAdapter() != null));
        assertEquals(null, rowOf(theirs, "705.00"));
    }

    /** Types the PIN into EnterPinAPI's dialog and presses OK. */
    static void enterPin(String pin) throws InterruptedException {
        // The PIN prompt is an AppCompat AlertDialog, unlike the SweetAlertDialogs that alert()
        // reads.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reset before pressing OK, so the next alert() sees only the answer to the PIN.
        ShadowDialog.reset();
        firstEditText(dialog.getWindow().getDecorView()).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static EditText firstEditText(View view) {
        // Depth-first search in child order: the view itself first, then each child's subtree;
        // null when the tree holds no EditText.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void withThePinSettingAWrongPinDoesNothing() throws Exception {
        request("706");
        PortalState.User parent = portal.state.user(DEALER);
        BigDecimal retailer = portal.state.user(RETAILER).balance, dealer = parent.balance;
        // The PIN is set on the portal's user, and the finally block restores "" even when an
        // assertion fails.
        parent.pin = "4321";
        try {
            login(DEALER, "pass123", true);
            // These settings turn on the PIN check for the session, so that accepting asks for a
            // PIN.
            new SessionManager(context).setSettings("{\"enablepin\":true,\"enablepinforfundtransfer\":true}");
            // The activity is built here, after the settings are stored, so it starts with the PIN
            // check on.
            StickyListHeadersListView theirs = Robolectric.buildActivity(UserPaymentRequestActivity.class).setup().get().stickyList;
            assertTrue(waitFor(() -> rowOf(theirs, "706.00") != null));
            rowOf(theirs, "706.00").findViewById(R.id.accept).performClick();
            alert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
            enterPin("1111");
            // A wrong PIN gives this message and moves no money for either user.
            assertEquals("Invalid transaction PIN", alert().getContentText());
            assertEquals(retailer, portal.state.user(RETAILER).balance);
            assertEquals(dealer, parent.balance);

            // The row is still listed because the first accept failed, so the same request can be
            // accepted again with the right PIN.
            rowOf(theirs, "706.00").findViewById(R.id.accept).performClick();
            alert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
            enterPin("4321");
            assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());
            assertEquals(retailer.add(new BigDecimal("706")), portal.state.user(RETAILER).balance);
        } finally {
            parent.pin = "";
        }
    }
}
