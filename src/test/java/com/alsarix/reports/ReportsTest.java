/*
 * Checks the history, statement and other report screens against what the portal holds, after
 * actions sent through the app's own request classes. Recharges go through RechargeRequest, and a
 * DMR balance move through Add_ReverseBalanceRequest. The helpers collect the latest alert, build
 * list rows straight from an adapter and wait for an adapter to reach a row count. The static
 * counter makes every recharge's number differ from earlier ones in the same run, so searches and
 * statement rows can be matched to one recharge.
 */
package com.alsarix.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.AccountFillsActivity;
import com.alsarix.activity.BankDetailsActivity;
import com.alsarix.activity.DMRAccountFillsActivity;
import com.alsarix.activity.DMRHistoryActivity;
import com.alsarix.activity.ExpandableListViewActivity;
import com.alsarix.activity.HistoryActivity;
import com.alsarix.activity.ReportActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.micro.AepsMatmReportActivity;
import com.alsarix.portal.PortalState;
import com.alsarix.requestmanager.Add_ReverseBalanceRequest;
import com.alsarix.requestmanager.RechargeRequest;
import com.alsarix.settlement.act.SettlementActivity;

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

/** Issue 11: the history with its search and complaint, the statements and the other report screens. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends PortalTest {
    /**
     * Login ids of the seeded retailer and dealer accounts.
     */
    static final String RETAILER = "9000000001", DEALER = "9000000003";
    /**
     * Never reset, so it keeps rising across all tests in the run.
     */
    static int next = 0;

    /** The last SweetAlertDialog shown since the previous call (progress dialogs may come after it). */
    static SweetAlertDialog alert() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        SweetAlertDialog[] d = new SweetAlertDialog[1];
        waitFor(() -> {
            // Scans every dialog shown and keeps the last alert, since a progress dialog may be
            // the latest one.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof SweetAlertDialog) d[0] = (SweetAlertDialog) shown;
            }
            return d[0] != null;
        });
        // Clearing the record means the next call only sees alerts shown after this one. If none
        // appeared in time, waitFor gives up and null is returned.
        ShadowDialog.reset();
        return d[0];
    }

    static View row(StickyListHeadersListView list, int position) {
        // Binds a row straight from the adapter with no view to reuse, so no layout pass is
        // needed; the wrapped list acts as parent.
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean rows(StickyListHeadersListView list, int count) throws InterruptedException {
        return waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** A recharge through the app's RechargeRequest, as the recharge screens send it; returns the number. */
    String recharge() throws Exception {
        // Each call pads the incremented counter to two digits, so the first call gives
        // "9870000001".
        String mn = String.format("98700000%02d", ++next);
        String[] status = new String[1];
        Map<String, String> params = new HashMap<>();
        // Uses the token the preceding login stored in the session.
        params.put(AppConfig.API_TOKEN, new SessionManager(context).getUSER_API_TOKEN());
        params.put(AppConfig.MN, mn);
        params.put(AppConfig.OP, "AT");
        params.put(AppConfig.AMT, "19");
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        // The callback records only the status, and "RECHARGE" is the status that counts as
        // success here.
        RechargeRequest.getInstance(context).serverRequest((s, m, b) -> status[0] = s, AppConfig.RECHARGE_URL, params);
        assertTrue(waitFor(() -> status[0] != null));
        assertEquals("RECHARGE", status[0]);
        return mn;
    }

    @Test
    public void historyShowsTheRechargeAndSearchFindsItByNumber() throws Exception {
        login(RETAILER, "pass123", true);
        String mn = recharge();
        recharge();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        StickyListHeadersListView list = history.findViewById(R.id.activity_stickylistheaders_listview);
        // At least two rows, since both recharges must show and row 1 is read next.
        assertTrue(waitFor(() -> history.listAdapter != null && history.listAdapter.getCount() >= 2));
        assertTrue(text(row(list, 1), R.id.provider_name).contains("Airtel"));

        ((TextView) history.findViewById(R.id.search_trans)).setText(mn);
        history.findViewById(R.id.search_btn).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && text(row(list, 0), R.id.mobile_no).contains(mn)));

        ((TextView) history.findViewById(R.id.search_trans)).setText("9999999999");
        history.findViewById(R.id.search_btn).performClick();
        // A number with no recharges yields the no-record alert instead of a list.
        assertEquals("No record found!", alert().getContentText());
    }

    @Test
    public void complaintOnTheRechargeIsAnsweredOnce() throws Exception {
        login(RETAILER, "pass123", true);
        recharge();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        StickyListHeadersListView list = history.findViewById(R.id.activity_stickylistheaders_listview);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // The refund control opens a confirmation alert, and confirming it sends the complaint.
        row(list, 0).findViewById(R.id.request_refund).performClick();
        alert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        SweetAlertDialog answer = alert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, answer.getAlertType());
        assertTrue(answer.getContentText().startsWith("Complaint registered"));

        // Reloading shows the row's control relabelled, and a second tap is answered with the
        // sorry text.
        history.findViewById(R.id.history_go).performClick();
        assertTrue(waitFor(() -> text(row(list, 0), R.id.request_refund).equals("Complaint Registered")));
        row(list, 0).findViewById(R.id.request_refund).performClick();
        assertEquals(history.getString(R.string.sorry), alert().getContentText());
    }

    @Test
    public void statementListsTheMovementsAndAnEmptyRangeShowsNoRecord() throws Exception {
        login(RETAILER, "pass123", true);
        String mn = recharge();
        // The newest move is this recharge's debit.
        PortalState.Move made = portal.state.moves.get(portal.state.moves.size() - 1);
        // Keeps the first eleven characters and sets the clock part to 23:05:09; the screen must
        // show the same value with 'T' replaced by a space.
        made.time = made.time.substring(0, 11) + "23:05:09";
        AccountFillsActivity fills = Robolectric.buildActivity(AccountFillsActivity.class).setup().get();
        assertTrue(waitFor(() -> fills.adapter != null && fills.adapter.getCount() > 0));
        View first = row(fills.stickyList, 0);
        assertTrue(text(first, R.id.info).contains(mn));
        // The 19 recharge appears as a debit formatted "19.0".
        assertEquals("19.0", text(first, R.id.dr));
        // The balance column, scaled to two decimals, must equal the balance the session stored.
        assertEquals(new SessionManager(context).getUSER_BALANCE(), new BigDecimal(text(first, R.id.bal)).setScale(2).toPlainString());
        assertEquals(made.time.replace('T', ' '), text(first, R.id.time));

        fills.inputDate1.setText("2001-01-01");
        fills.inputDate2.setText("2001-01-31");
        fills.findViewById(R.id.af_go).performClick();
        assertEquals("No record found!", alert().getContentText());
        // The search with an empty range also emptied the adapter.
        assertEquals(0, fills.adapter.getCount());
    }

    @Test
    public void lastRowShownAgainWhileThePageLoadsAddsItOnceAndAnEmptyFilterKeepsIt() throws Exception {
        login(RETAILER, "pass123", true);
        // Sixty moves against a first page of 50 force a second page load.
        for (int i = 0; i < 60; i++) {
            portal.state.move(RETAILER, "MAIN", BigDecimal.ONE, BigDecimal.ZERO, "Cashback " + i);
        }
        AccountFillsActivity fills = Robolectric.buildActivity(AccountFillsActivity.class).setup().get();
        assertTrue(waitFor(() -> fills.adapter != null && fills.adapter.getCount() == 50));
        for (int i = 0; i < 3; i++) {
            // Binding the last row repeatedly asks for the next page several times while it loads.
            row(fills.stickyList, 49);
        }
        assertTrue(waitFor(() -> fills.adapter.getCount() >= 60));
        // The sleep and extra idle give any duplicate page time to land; 60 shows the page was
        // added once.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(60, fills.adapter.getCount());
        // Typing and then clearing the filter must restore all 60 rows.
        fills.SEARCH_FIELD.setText("x");
        fills.SEARCH_FIELD.setText("");
        assertEquals(60, fills.adapter.getCount());
    }

    @Test
    public void bankDetailsFilterByName() throws Exception {
        login(RETAILER, "pass123", true);
        BankDetailsActivity banks = Robolectric.buildActivity(BankDetailsActivity.class).setup().get();
        assertTrue(rows(banks.stickyList, 2));
        // A lower-case query matches the one bank whose name contains it regardless of case.
        banks.SEARCH_FIELD.setText("hdfc");
        assertEquals(1, banks.stickyList.getAdapter().getCount());
        assertEquals("HDFC Bank", text(row(banks.stickyList, 0), R.id.bank_name));
    }

    @Test
    public void dmrStatementListsTheDmrWalletMoves() throws Exception {
        login(DEALER, "pass123", true);
        PortalState.User dealer = portal.state.user(DEALER);
        // Adds 300.00 to the dealer's DMR balance so that the 120 transfer below can be debited
        // from it.
        dealer.dmrBalance = dealer.dmrBalance.add(new BigDecimal("300.00"));
        String[] status = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.API_TOKEN, new SessionManager(context).getUSER_API_TOKEN());
        params.put(AppConfig.UID, RETAILER);
        params.put(AppConfig.AMT, "120");
        params.put(AppConfig.TYPE, "DMR");
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        Add_ReverseBalanceRequest.getInstance(context).serverRequest((s, m) -> status[0] = s, AppConfig.ADDBALANCE_URL, params);
        // "CRDR" is the status this request reports when the transfer succeeds.
        assertTrue(waitFor(() -> "CRDR".equals(status[0])));

        DMRAccountFillsActivity fills = Robolectric.buildActivity(DMRAccountFillsActivity.class).setup().get();
        assertTrue(rows(fills.stickyList, 1));
        assertEquals("120.0", text(row(fills.stickyList, 0), R.id.dr));
        // The balance column shows the dealer's remaining DMR balance formatted as a double.
        assertEquals(String.valueOf(dealer.dmrBalance.doubleValue()), text(row(fills.stickyList, 0), R.id.bal));
    }

    @Test
    public void otherReportScreensListWhatThePortalHolds() throws Exception {
        login(RETAILER, "pass123", true);
        ListView report = Robolectric.buildActivity(ReportActivity.class).setup().get().reportList;
        // The report list is expected to hold seven entries.
        assertTrue(waitFor(() -> report.getAdapter() != null && report.getAdapter().getCount() == 7));

        DMRHistoryActivity dmr = Robolectric.buildActivity(DMRHistoryActivity.class).setup().get();
        assertTrue(rows(dmr.stickyList, 1));
        // The DMR summary shows the account number masked down to its last four digits.
        assertTrue(text(row(dmr.stickyList, 0), R.id.dh_summary).contains("XXXXXX7890"));

        ExpandableListView comm = Robolectric.buildActivity(ExpandableListViewActivity.class).setup().get().expandableListView;
        assertTrue(waitFor(() -> comm.getExpandableListAdapter() != null && comm.getExpandableListAdapter().getGroupCount() == 3));

        SettlementActivity settle = Robolectric.buildActivity(SettlementActivity.class).setup().get();
        assertTrue(rows(settle.stickyList, 1));
        assertTrue(settle.balance.getText().toString().contains("2500.00"));

        for (String type : new String[]{AppConfig.AEPS_REPORT, AppConfig.MATM_REPORT}) {
            Intent intent = new Intent(context, AepsMatmReportActivity.class).putExtra(AppConfig.TYPE, type);
            AepsMatmReportActivity cash = Robolectric.buildActivity(AepsMatmReportActivity.class, intent).setup().get();
            // Same screen for both types: AEPS expects two rows, MATM one.
            assertTrue(rows(cash.stickyList, type.equals(AppConfig.AEPS_REPORT) ? 2 : 1));
        }
    }
}
