package com.alsarix.account;

import static com.alsarix.account.LoginTest.sweet;
import static com.alsarix.account.LoginTest.text;
import static com.alsarix.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.ContactUsActivity;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.JioBookingActivity;
import com.alsarix.activity.NotificationsActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.portal.AccountRoutes;
import com.alsarix.service.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Pushes, the notifications list, feedback and the JioPhone booking OTP. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends PortalTest {

    /** The intent the tray notification posted last opens when tapped. */
    Intent tapped() {
        // Exactly one notification must be in the tray, so a later push has to replace the earlier
        // one rather than add another; two calls in a row read the same notification.
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // contentIntent is the PendingIntent a tap fires, and its shadow holds the Intent it would
        // start.
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void dataPushUpdatesTheHomeHeaderAndItsNotificationOpensTheScreenWithItsExtras() throws Exception {
        // The app's own logo serves as the push image, so the image loader gets real PNG bytes
        // from the portal; the path is relative to the working directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_logo.png"));
        // The handler ignores its argument and returns the same bytes for every request to that
        // path.
        portal.route("/images/push/offer.png", q -> png);
        Robolectric.setupContentProvider(PicassoProvider.class);
        login("9000000001", "pass123", false);
        // The home screen is built before the push so that its balance views already exist when
        // the push updates them.
        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class).setup().get();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("1234567890@fcm.googleapis.com").setMessageId("m-1")
                .addData("title", "Balance added").addData("body", "₹ 500 added to your wallet")
                .addData("bgimage", portal.url() + "/images/push/offer.png")
                .addData("balance", "1500.50").addData("dmrbalance", "620.00").build());
        // Running the main looper lets the work the push posted reach the views before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The pushed "1500.50" and "620.00" come back as 1500.5 and 620.0, the way Java prints a
        // double, so the balances are parsed as numbers rather than shown as sent.
        assertEquals(AppConfig.MAIN + AppConfig.RUPEE_SIGN + "1500.5", text(home, R.id.bal));
        assertEquals(AppConfig.DMR + AppConfig.RUPEE_SIGN + "620.0", text(home, R.id.dmr_bal));
        Intent open = tapped();
        assertEquals(NotificationsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Balance added", open.getStringExtra("title"));
        // The tap carries the push's title and image URL as the "title" and "icon" extras, which
        // NotificationsActivity reads.
        assertEquals(portal.url() + "/images/push/offer.png", open.getStringExtra("icon"));
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, open).setup().get();
        assertEquals("₹ 500 added to your wallet", text(screen, R.id.notification_body));
        // The screen shows the intent's "time" extra unchanged.
        assertEquals(open.getStringExtra("time"), text(screen, R.id.notification_time));

        // A notification-only push replaces it in the tray; its tap carries its own texts.
        service.onMessageReceived(new RemoteMessage.Builder("1234567890@fcm.googleapis.com").setMessageId("m-2")
                .addData("gcm.n.e", "1").addData("gcm.notification.title", "Offer")
                .addData("gcm.notification.body", "Cashback on DTH").build());
        // With gcm.n.e set to "1", the Firebase library treats the message as a notification
        // message whose title and body sit under gcm.notification.*; the app still posts its own
        // tray entry, and tapped's single-entry check shows it replaced the earlier one.
        assertEquals("Offer", tapped().getStringExtra("title"));
        // A push without an image still has the "icon" extra, set to the empty string rather than
        // left out.
        assertEquals("", tapped().getStringExtra("icon"));

        // A data push without an image is shown too, in plain text.
        service.onMessageReceived(new RemoteMessage.Builder("1234567890@fcm.googleapis.com").setMessageId("m-3")
                .addData("title", "Recharge done").addData("body", "Airtel 199 to 9810012345").build());
        assertEquals("Recharge done", tapped().getStringExtra("title"));
        assertEquals("", tapped().getStringExtra("icon"));
    }

    @Test
    public void newTokenIsStoredInTheSession() {
        // onNewToken saves the token as the session's registration id.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-42");
        assertEquals("token-42", new SessionManager(context).getRegID());
    }

    @Test
    public void listShowsThePortalsNotificationsAndClearEmptiesIt() throws Exception {
        login("9000000003", "pass123", false);
        // A notification is added for this user on the portal side; the count taken next includes
        // any seeded ones, so the screen must list all of them.
        AccountRoutes.of(portal).notify("9000000003", "Payment received", "₹ 2000 from Ravi", "");
        NotificationsActivity a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        int stored = AccountRoutes.of(portal).notes.get("9000000003").size();
        // The list fills only when the portal's reply arrives, hence the wait on its size.
        assertTrue(waitFor(() -> a.NOTIFICATION_LIST.size() == stored));
        // The notification just added comes first in the list.
        assertEquals("Payment received", a.NOTIFICATION_LIST.get(0).getTitle());
        // Passing null as the recycled view makes the adapter inflate a fresh row for position 0.
        View row = a.adapter.getView(0, null, a.listView.getWrappedList());
        // The time must read as a three-letter word, two digits, a word, a year starting with 20
        // and a time as hh:mm:ss.
        assertTrue(((TextView) row.findViewById(R.id.notification_time)).getText().toString().matches("\\w{3} \\d\\d \\w+ 20\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Opened without a notification's extras, the single-notification card stays hidden and
        // only the list is used.
        assertEquals(View.GONE, a.findViewById(R.id.notification_card).getVisibility());
        a.findViewById(R.id.btn_clear).performClick();
        assertEquals("Notifications cleared", sweet());
        assertTrue(a.NOTIFICATION_LIST.isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_text).getVisibility());
        // A new screen loads from the portal again and still ends empty, which shows the clear
        // reached the portal and did not only empty the local list.
        NotificationsActivity again = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertTrue(waitFor(() -> again.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE));
    }

    @Test
    public void emptyFeedbackIsRefusedBeforeAnyRequestAndAFullOneGetsThePortalsAnswer() throws Exception {
        login("9000000001", "pass123", false);
        ContactUsActivity a = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // The feedback count before sending gives the index the new entry will get.
        int stored = AccountRoutes.of(portal).feedback.size();
        type(a, R.id.input_title, "Recharge delay");
        // With only the title filled, the message error shows and no dialog appears, so no request
        // was sent.
        a.findViewById(R.id.btn_feedback).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputMessage).getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());
        type(a, R.id.input_message, "My Airtel recharge took an hour");
        a.findViewById(R.id.btn_feedback).performClick();
        assertEquals("Thank you for your feedback, we will get back to you soon", sweet());
        // The message is read back from what the portal recorded at that index.
        assertEquals("My Airtel recharge took an hour", AccountRoutes.of(portal).feedback.get(stored).message);
    }

    @Test
    public void jioBookingOtpWithAWrongThenTheRightCode() throws Exception {
        login("9000000001", "pass123", false);
        JioBookingActivity a = Robolectric.buildActivity(JioBookingActivity.class).setup().get();
        type(a, R.id.input_mobile, "9123456780");
        a.findViewById(R.id.btn_request_otp).performClick();
        // The OTP step appears only after the portal answers the OTP request for that mobile
        // number.
        assertTrue(waitFor(() -> a.findViewById(R.id.otp_screen).getVisibility() == View.VISIBLE));
        type(a, R.id.input_otp, "000000");
        a.findViewById(R.id.btn_validate_otp).performClick();
        assertEquals("Invalid OTP", sweet());
        Dialog wrong = ShadowDialog.getLatestDialog();
        wrong.dismiss();
        // The right code is the one the portal stored for that number when the OTP was requested.
        type(a, R.id.input_otp, AccountRoutes.of(portal).jioOtps.get("9123456780"));
        a.findViewById(R.id.btn_validate_otp).performClick();
        assertEquals("JioPhone booked for 9123456780", sweet());
        // The booking is recorded against the logged-in user's id.
        assertEquals("9000000001", AccountRoutes.of(portal).jioBookings.get("9123456780"));
    }
}
