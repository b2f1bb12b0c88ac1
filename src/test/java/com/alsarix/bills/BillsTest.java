/*
 * Drives the bill-payment screens against the test portal: the operator grid of a bill kind, and
 * the electricity, water, insurance and postpaid forms. Each test starts from the retailer and
 * home screen set up by `RechargeTest`, with a wallet balance of 1000.00. A payment goes through a
 * confirmation and then a result alert. Each test checks the portal's balance and its last
 * transaction, and also what the screen shows. Helpers pick grid operators by name and wait for
 * the first alert that is not of the normal type.
 */
package com.alsarix.bills;

import static com.alsarix.recharge.RechargeTest.dialog;
import static com.alsarix.recharge.RechargeTest.sweet;
import static com.alsarix.recharge.RechargeTest.tapInDialog;
import static com.alsarix.recharge.RechargeTest.text;
import static com.alsarix.recharge.RechargeTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.ElectActivity;
import com.alsarix.activity.InsuranceActivity;
import com.alsarix.activity.OperatorsActivity;
import com.alsarix.activity.PostpaidActivity;
import com.alsarix.activity.WaterActivity;
import com.alsarix.config.AppConfig;
import com.alsarix.model.ItemData;
import com.alsarix.portal.PortalState;
import com.alsarix.recharge.RechargeTest;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Bill payments: the operator grid of a bill kind and the bill screens, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest extends PortalTest {
    CustomViewActivity home;

    @Before
    public void retailer() throws Exception {
        // Reuses the recharge tests' retailer and its logged-in home screen.
        RechargeTest.retailer();
        home = RechargeTest.home(this);
    }

    static PortalState.Txn lastTxn() {
        // The transaction added most recently; when the list is empty the index is −1 and `get`
        // throws.
        return portal.state.txns.get(portal.state.txns.size() - 1);
    }

    OperatorsActivity grid(String title, String type) {
        // Title and bill kind choose the grid's operators; `FIELD1` is passed empty.
        Intent i = new Intent(context, OperatorsActivity.class).putExtra(AppConfig.TITLE, title)
                .putExtra(AppConfig.SELECTTYPE, type).putExtra(AppConfig.FIELD1, "");
        return Robolectric.buildActivity(OperatorsActivity.class, i).setup().get();
    }

    /**
     * Clicks every grid position whose `OP_LIST` entry has this name, using the position as the
     * id, so it relies on `OP_LIST` following the adapter's order; an unknown name clicks nothing.
     */
    static void tap(GridView g, String name) {
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((OperatorsActivity) g.getContext()).OP_LIST.get(i).getProvidername().equals(name)) g.performItemClick(null, i, i);
        }
    }

    static SweetAlertDialog result() throws Exception {
        // Waits past any alert of the normal type until the shown alert has another type, which is
        // then returned.
        assertTrue(waitFor(() -> sweet() != null && sweet().getAlertType() != SweetAlertDialog.NORMAL_TYPE));
        return sweet();
    }

    @Test
    public void gasBillIsPaidThroughTheOperatorGrid() throws Exception {
        OperatorsActivity a = grid(home.getString(R.string.TITLE_GAS_HOME), AppConfig.Gas);
        assertEquals(home.getString(R.string.TITLE_GAS_HOME), a.toolbar.getTitle().toString());
        assertEquals(2, a.gridview.getAdapter().getCount());
        tap(a.gridview, "Indraprastha Gas");
        // Choosing the operator sets the number field's hint.
        assertEquals("BP Number", a.inputNumber.getHint().toString());
        type(a, R.id.input_number, "12345");
        type(a, R.id.input_amount, "250");
        a.findViewById(R.id.pay).performClick();
        // A five-digit number is refused inline, and no confirmation dialog opens.
        assertEquals("Invalid BP Number", text(a, R.id.errorNumber));
        assertTrue(dialog().isEmpty());
        type(a, R.id.input_number, "1234567890");
        a.findViewById(R.id.pay).performClick();
        // The confirmation lists the operator, the number and the amount on separate lines.
        assertTrue(dialog().contains("Indraprastha Gas\n1234567890\n" + AppConfig.RUPEE_SIGN + "250"));
        tapInDialog(a.getString(R.string.pay_pay));
        assertTrue(waitFor(() -> dialog().contains("Dismiss")));
        // The title is at index 0 and the status at index 1 of the dialog's texts.
        assertEquals("SUCCESS", dialog().get(1));
        // 1000.00 − 250 = 750.00 on the portal, and the screen's balance label shows the same.
        assertEquals(new BigDecimal("750.00"), RechargeTest.user().balance);
        assertEquals("Indraprastha Gas", lastTxn().provider);
        assertEquals(AppConfig.ACCOUNT_BAL + "750.00", text(a, R.id.balance));
    }

    @Test
    public void electricityBillIsFetchedAndPaidFromTheTile() throws Exception {
        OperatorsActivity ops = RechargeTest.open(home, home.getString(R.string.ELECTRICITY_HOME), OperatorsActivity.class);
        assertEquals(AppConfig.Electricity, ops.TYPE);
        tap(ops.gridview, "BSES Rajdhani");
        // Picking an electricity operator starts `ElectActivity`, which is built from that intent
        // so the spinner starts on the chosen operator.
        Intent next = nextStarted();
        assertEquals(ElectActivity.class.getName(), next.getComponent().getClassName());
        ElectActivity a = Robolectric.buildActivity(ElectActivity.class, next).setup().get();
        assertEquals("BSES Rajdhani", ((ItemData) ((Spinner) a.findViewById(R.id.operator)).getSelectedItem()).getText());
        assertEquals("CA Number", ((TextInputLayout) a.findViewById(R.id.input_layout_accountnumber)).getHint().toString());
        type(a, R.id.input_accountnumber, "100000002");
        a.findViewById(R.id.view_bill).performClick();
        assertTrue(waitFor(() -> text(a, R.id.b_amt).startsWith("Bill Amount")));
        // Fetching the bill fills the amount field; the amount label must show that same value.
        String amount = text(a, R.id.input_amount);
        assertEquals("Bill Amount : \u20B9 " + amount, text(a, R.id.b_amt));
        assertTrue(text(a, R.id.b_due).matches("Bill Due Date : \\d\\d/\\d\\d/20\\d\\d"));
        a.findViewById(R.id.pay_btn).performClick();
        assertEquals("SUCCESS", result().getTitleText());
        // `setScale(2)` gives the expected value two decimals, since BigDecimal `equals` also
        // compares scale.
        assertEquals(new BigDecimal("1000.00").subtract(new BigDecimal(amount)).setScale(2), RechargeTest.user().balance);
        assertEquals("100000002", lastTxn().mn);
        sweet().dismiss();
        Spinner op = a.findViewById(R.id.operator);
        // Selects the same operator again by scanning the spinner's items before the second fetch.
        for (int i = 0; i < op.getCount(); i++) if (((ItemData) op.getItemAtPosition(i)).getText().equals("BSES Rajdhani")) RechargeTest.select(op, i);
        type(a, R.id.input_accountnumber, "100000002");
        a.findViewById(R.id.view_bill).performClick();
        // Fetched again, the bill just paid is reported as paid, and its amount and due date are
        // hidden.
        assertTrue(waitFor(() -> text(a, R.id.b_status).endsWith("is paid")));
        assertEquals(View.GONE, a.findViewById(R.id.b_amt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.b_due).getVisibility());
        // Another account shows its bill, and the amount and due-date rows become visible again.
        type(a, R.id.input_accountnumber, "100000003");
        a.findViewById(R.id.view_bill).performClick();
        assertTrue(waitFor(() -> text(a, R.id.b_amt).startsWith("Bill Amount")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.b_amt).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.b_due).getVisibility());
    }

    @Test
    public void searchNarrowsTheGrid() throws Exception {
        OperatorsActivity a = grid("Electricity", AppConfig.Electricity);
        assertEquals(3, a.gridview.getAdapter().getCount());
        // The search narrows the three electricity operators to one, so position 0 is that
        // operator with code TPD.
        type(a, R.id.search, "tata");
        assertEquals(1, a.gridview.getAdapter().getCount());
        a.gridview.performItemClick(null, 0, 0);
        assertEquals("TPD", nextStarted().getStringExtra(AppConfig.OPCODE));
        // Clearing the search restores the full list.
        type(a, R.id.search, "");
        assertEquals(3, a.gridview.getAdapter().getCount());
    }

    @Test
    public void emptyAccountNumberIsRefusedThenTheWaterBillIsPaid() throws Exception {
        WaterActivity a = Robolectric.buildActivity(WaterActivity.class,
                new Intent(context, WaterActivity.class).putExtra(AppConfig.OPCODE, "DJB")).setup().get();
        type(a, R.id.input_amountdata, "300");
        int txns = portal.state.txns.size();
        // With the account number empty, the field's error is shown, and no alert and no
        // transaction follow.
        a.findViewById(R.id.recharge).performClick();
        assertEquals(a.getString(R.string.err_msg_account_number),
                ((TextInputLayout) a.findViewById(R.id.input_layout_waternumber)).getError().toString());
        assertNull(sweet());
        assertEquals(txns, portal.state.txns.size());
        type(a, R.id.input_waternumber, "1234567890");
        a.findViewById(R.id.recharge).performClick();
        // Confirming the alert sends the payment.
        sweet().findViewById(R.id.confirm_button).performClick();
        assertEquals("SUCCESS", result().getTitleText());
        assertEquals("Delhi Jal Board", lastTxn().provider);
    }

    @Test
    public void insurancePremiumIsPaidWithThePickedDate() throws Exception {
        InsuranceActivity a = Robolectric.buildActivity(InsuranceActivity.class,
                new Intent(context, InsuranceActivity.class).putExtra(AppConfig.OPCODE, "LIC")).setup().get();
        type(a, R.id.input_insurancenumber, "123456789");
        type(a, R.id.input_amountdata, "500");
        // The policy date is required before anything is sent.
        a.findViewById(R.id.recharge).performClick();
        assertEquals(a.getString(R.string.err_msg_policy_date), ((TextInputLayout) a.findViewById(R.id.input_layout_date)).getError().toString());
        a.findViewById(R.id.input_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePicker` months start at 0, so 1 is February, and the field shows "03-02-2030".
        d.updateDate(2030, 1, 3);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the picker's date listener has run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03-02-2030", text(a, R.id.input_date));
        a.findViewById(R.id.recharge).performClick();
        sweet().findViewById(R.id.confirm_button).performClick();
        assertEquals("SUCCESS", result().getTitleText());
        assertEquals(new BigDecimal("500.00"), lastTxn().amount);
        // After the payment the balance label shows 1000 − 500 as "500.0".
        assertEquals(AppConfig.RUPEE_SIGN + "500.0", text(a, R.id.balance));
        assertEquals("", text(a, R.id.input_date));
    }

    @Test
    public void paymentOverTheBalanceShowsThePortalsFailedRemark() throws Exception {
        PostpaidActivity a = Robolectric.buildActivity(PostpaidActivity.class).setup().get();
        // Four digits of the number are enough for the screen to find and select the operator,
        // which is waited for.
        type(a, R.id.input_postpaidnumber, "9810");
        assertTrue(waitFor(() -> "Airtel Postpaid".equals(((ItemData) ((Spinner) a.findViewById(R.id.operator)).getSelectedItem()).getText())));
        type(a, R.id.input_postpaidnumber, "9810012345");
        type(a, R.id.input_amountpost, "1500");
        a.findViewById(R.id.recharge).performClick();
        // The confirmation reads "number = amount".
        assertEquals("9810012345 = 1500", sweet().getContentText());
        sweet().findViewById(R.id.confirm_button).performClick();
        SweetAlertDialog failed = result();
        assertEquals("FAILED", failed.getTitleText());
        // 1500 is more than the 1000.00 balance, so the portal's FAILED remark is shown and the
        // balance is unchanged.
        assertEquals("Insufficient balance: ₹ 1000.00 available, ₹ 1500.00 needed", failed.getContentText());
        assertEquals(new BigDecimal("1000.00"), RechargeTest.user().balance);
    }
}
