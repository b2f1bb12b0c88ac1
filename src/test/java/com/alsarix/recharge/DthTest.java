package com.alsarix.recharge;

import static com.alsarix.recharge.RechargeTest.dialog;
import static com.alsarix.recharge.RechargeTest.home;
import static com.alsarix.recharge.RechargeTest.list;
import static com.alsarix.recharge.RechargeTest.open;
import static com.alsarix.recharge.RechargeTest.select;
import static com.alsarix.recharge.RechargeTest.sweet;
import static com.alsarix.recharge.RechargeTest.tapInDialog;
import static com.alsarix.recharge.RechargeTest.text;
import static com.alsarix.recharge.RechargeTest.texts;
import static com.alsarix.recharge.RechargeTest.type;
import static com.alsarix.recharge.RechargeTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.DataCardActivity;
import com.alsarix.activity.DthActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.plan.activity.PackIDlActivity;
import com.alsarix.plan.activity.PlanActivity;
import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** DTH recharge with its plans and look-ups, and data-card recharge, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DthTest extends PortalTest {

    @Before
    public void seededRetailer() {
        // Every test here starts from this seeded retailer and its 1000.00 balance.
        RechargeTest.retailer();
    }

    @After
    public void seededAgain() {
        // Restores the seed, so a test's debits and changes do not carry into the next test.
        RechargeTest.restore();
    }

    /** The DTH screen from its home tile, with Tata Play and subscriber 1234567890 entered. */
    DthActivity tataPlay() throws Exception {
        DthActivity a = open(home(this), AppConfig.DTH_RECHARGE_HOME, DthActivity.class);
        // Picks the operator by its shown name from the screen's own operator list.
        select(a.operator, a.oplist, "Tata Play");
        type(a, R.id.input_number, "1234567890");
        return a;
    }

    DataCardActivity dataCard() throws Exception {
        CustomViewActivity home = home(this);
        home.findViewById(R.id.datacard).performClick();
        // Built from the intent the tile started, so the screen gets the same extras as in the
        // app.
        return Robolectric.buildActivity(DataCardActivity.class, nextStarted()).setup().get();
    }

    SweetAlertDialog dataCardRecharge(DataCardActivity a, String amount) throws Exception {
        select(a.operator, a.oplist, "JioFi");
        type(a, R.id.input_datacardnumber, "9123456780");
        type(a, R.id.input_amountdata, amount);
        a.findViewById(R.id.recharge).performClick();
        // The confirmation shows "number = amount" before anything is sent.
        assertEquals("9123456780 = " + amount, sweet().getContentText());
        sweet().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // Waits until the confirmation is replaced by a success or error result and returns that
        // result.
        assertTrue(waitFor(() -> sweet() != null && sweet().getAlertType() != SweetAlertDialog.NORMAL_TYPE));
        return sweet();
    }

    @Test
    public void dthRechargeDebitsTheBalance() throws Exception {
        DthActivity a = tataPlay();
        type(a, R.id.input_amount, "220");
        a.findViewById(R.id.recharge).performClick();
        // The summary dialog lists operator, subscriber number and amount on separate lines.
        assertTrue(dialog().contains("Tata Play\n1234567890\n" + AppConfig.RUPEE_SIGN + "220"));
        assertTrue(dialog().contains(a.getString(R.string.disclaimer_dth)));
        // Tapping the button labelled with the recharge text sends the request.
        tapInDialog(a.getString(R.string.recharges));
        assertTrue(waitFor(() -> dialog().contains("SUCCESS")));
        // 1000.00 minus 220 gives 780.00 at the portal, and the screen shows the same figure after
        // the request.
        assertEquals(new BigDecimal("780.00"), user().balance);
        assertEquals(AppConfig.RUPEE_SIGN + "780.00", text(a, R.id.balance));
    }

    @Test
    public void dataCardRechargeDebitsAndStoresTheBalance() throws Exception {
        DataCardActivity a = dataCard();
        SweetAlertDialog result = dataCardRecharge(a, "149");
        assertEquals("SUCCESS", result.getTitleText());
        assertEquals(new BigDecimal("851.00"), user().balance);
        assertEquals("851.00", new SessionManager(context).getUSER_BALANCE());
        assertEquals(AppConfig.RUPEE_SIGN + "851.0", text(a, R.id.balance));
    }

    @Test
    public void anAmountThePortalRefusesShowsItsRemark() throws Exception {
        // 5 is below the portal's allowed range of 10 to 3000, so an error alert shows the
        // portal's remark and the balance stays at 1000.00.
        SweetAlertDialog result = dataCardRecharge(dataCard(), "5");
        assertEquals(SweetAlertDialog.ERROR_TYPE, result.getAlertType());
        assertEquals("Invalid amount: allowed ₹ 10 to ₹ 3000", result.getContentText());
        assertEquals(new BigDecimal("1000.00"), user().balance);
    }

    @Test
    public void missingFieldsAreRefusedBeforeAnyRequest() throws Exception {
        // The transaction count is taken before any tap; the same count at the end shows that no
        // refused form reached the portal.
        int txns = portal.state.txns.size();
        DthActivity dth = open(home(this), AppConfig.DTH_RECHARGE_HOME, DthActivity.class);
        dth.findViewById(R.id.recharge).performClick();
        // With no operator chosen, the DTH screen refuses before it checks the number.
        assertEquals(dth.getString(R.string.select_op_again), sweet().getContentText());
        sweet().dismiss();
        select(dth.operator, dth.oplist, "Dish TV");
        // Five digits are refused as a subscriber number, and the message appears under the field.
        type(dth, R.id.input_number, "12345");
        dth.findViewById(R.id.recharge).performClick();
        assertEquals("invalid Registered Mobile / VC Number", text(dth, R.id.errorNumber));
        DataCardActivity card = dataCard();
        card.findViewById(R.id.recharge).performClick();
        // The data-card screen checks the number, then the amount, then the operator.
        assertEquals(card.getString(R.string.err_msg_number), String.valueOf(card.inputLayoutDataCard.getError()));
        type(card, R.id.input_datacardnumber, "9123456780");
        card.findViewById(R.id.recharge).performClick();
        assertEquals(card.getString(R.string.err_msg_amount), String.valueOf(card.inputLayoutAmount.getError()));
        type(card, R.id.input_amountdata, "149");
        card.findViewById(R.id.recharge).performClick();
        assertEquals(card.getString(R.string.select_op), sweet().getContentText());
        assertEquals(txns, portal.state.txns.size());
    }

    @Test
    public void customerInfoAndHeavyRefreshShowThePortalsAnswer() throws Exception {
        DthActivity a = tataPlay();
        a.findViewById(R.id.mdi_customerinfo).performClick();
        // The name the portal returns ends with the last four digits of subscriber 1234567890.
        assertTrue(waitFor(() -> text(a, R.id.CustomerName).equals("Name : Customer 7890")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.card_view).getVisibility());
        assertTrue(text(a, R.id.planname).startsWith("=> Plan Name : "));
        a.findViewById(R.id.mdi_dthheavy).performClick();
        assertTrue(waitFor(() -> sweet() != null));
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, sweet().getAlertType());
        assertEquals("Refresh signal sent to the set-top box of 1234567890", sweet().getContentText());
    }

    /** The DTH plans of the operator for a circle; a tapped duration fills the amount, a pack's channel list opens. */
    @Test
    public void aDthPlanFillsTheAmountAndItsPackListsChannels() throws Exception {
        DthActivity a = tataPlay();
        a.findViewById(R.id.mdi_dthplan).performClick();
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, nextStarted()).setup().get();
        View page = plans.getSupportFragmentManager().getFragments().get(0).getView();
        // No alert appears when the plans screen opens; plans load only after a circle is chosen.
        assertEquals(null, sweet());
        // Choosing the third circle entry loads the operator's three plans for that circle.
        select(page.findViewById(R.id.select_op), 2);
        assertTrue(waitFor(() -> list(page).getAdapter() != null && list(page).getAdapter().getItemCount() == 3));
        View row = list(page).getLayoutManager().findViewByPosition(0);
        // The row's last_update view opens that pack's channel list in PackIDlActivity.
        row.findViewById(R.id.last_update).performClick();
        PackIDlActivity channels = Robolectric.buildActivity(PackIDlActivity.class, nextStarted()).setup().get();
        TabLayout tabs = channels.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        ViewPager pager = channels.findViewById(R.id.viewpagerrecharge);
        // Only the fragment of the currently shown tab is read, and its grid items are collected
        // as text.
        GridView grid = channels.getSupportFragmentManager().getFragments().get(pager.getCurrentItem()).getView().findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) texts(grid.getAdapter().getView(i, null, grid), names);
        String category = tabs.getTabAt(pager.getCurrentItem()).getText().toString();
        // The expected channels are looked up by the shown tab's name, so the check holds
        // whichever of the three tabs is current.
        assertEquals(Map.of("Entertainment", "[Star Plus, Sony TV]", "News", "[Aaj Tak, NDTV India]", "Kids", "[Pogo]").get(category), names.toString());
        // The earlier DTH screen receives 660 in its amount field, and the plans screen finishes.
        row.findViewById(R.id.three).performClick();
        assertEquals("660", text(a, R.id.input_amount));
        assertTrue(plans.isFinishing());
    }
}
