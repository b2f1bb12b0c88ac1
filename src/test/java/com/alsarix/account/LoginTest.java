package com.alsarix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.LoginActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The login screen as a user runs it: password, OTP step, "keep me logged in", forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends PortalTest {

    /**
     * The cast means the id must name an EditText; any other view throws ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        // The cast means the id must name a TextView or a subclass of it.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the SweetAlertDialog showing now, waiting for the reply that opens it. */
    static String sweet() throws Exception {
        // ShadowDialog keeps reporting the latest dialog after it is dismissed, so the wait needs
        // both the SweetAlertDialog type and isShowing to be true.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        // The same test is repeated because waitFor gives up quietly after 10 s; null then comes
        // back and the caller's assertEquals fails on it.
        return d instanceof SweetAlertDialog && d.isShowing() ? ((SweetAlertDialog) d).getContentText() : null;
    }

    static Intent started() {
        // Robolectric removes the intent it returns from the queue, so each call yields the next
        // started activity and null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The screen is built with no intent, as the launcher's splash would start it, and the click
     * runs the screen's own checks before any request.
     */
    LoginActivity loginWith(String uid, String pwd, boolean keep) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.input_userid, uid);
        type(a, R.id.input_password, pwd);
        ((CheckBox) a.findViewById(R.id.keep_login)).setChecked(keep);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    @Test
    public void rightPasswordOpensHomeWithNameAndBalanceAndKeptLoginSkipsLoginNextStart() throws Exception {
        LoginActivity a = loginWith("9000000001", "pass123", true);
        Intent next = nextStarted();
        assertEquals(CustomViewActivity.class.getName(), next.getComponent().getClassName());
        // On success the login screen finishes itself and hides its progress dialog before home
        // opens.
        assertTrue(a.isFinishing());
        assertFalse(a.pDialog.isShowing());
        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class, next).setup().get();
        assertEquals("Ravi Kumar", text(home, R.id.name));
        // The balance is shown behind the MAIN label and rupee sign, with the value written as
        // 1000.0.
        assertEquals(AppConfig.MAIN + AppConfig.RUPEE_SIGN + "1000.0", text(home, R.id.bal));

        while (started() != null) ;
        // Dropping singletons before the splash mimics a new process, so the kept login must come
        // from stored session data alone.
        dropSingletons();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(CustomViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsThePortalsMessageAndStays() throws Exception {
        LoginActivity a = loginWith("9000000001", "wrong", true);
        // The text is the portal's own message, shown as the reply gives it.
        assertEquals("Invalid user id or password", sweet());
        assertFalse(a.pDialog.isShowing());
        assertFalse(a.isFinishing());
        assertNull(started());
        // A refused login leaves the session's USER_LOGIN at "logout".
        assertEquals("logout", new SessionManager(context).getUSER_LOGIN());
    }

    @Test
    public void otpUserPassesThroughTheOtpStep() throws Exception {
        // This seeded user gets an OTP step instead of going straight to the home screen.
        LoginActivity a = loginWith("9000000002", "pass123", false);
        assertTrue(waitFor(() -> a.findViewById(R.id.otp_screen).getVisibility() == View.VISIBLE));
        assertEquals("OTP sent to your registered mobile number", text(a, R.id.otp_message));
        assertFalse(a.pDialog.isShowing());
        // A wrong code first: the refusal appears as an alert and the screen stays on the OTP
        // step, so after the alert is dismissed the right code can be typed in the same field.
        type(a, R.id.input_otp, "000000");
        a.findViewById(R.id.btn_verify).performClick();
        assertEquals("Invalid OTP", sweet());
        ShadowDialog.getLatestDialog().dismiss();
        type(a, R.id.input_otp, portal.state.user("9000000002").otp);
        a.findViewById(R.id.btn_verify).performClick();
        assertEquals(CustomViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        SessionManager session = new SessionManager(context);
        // The session stores the balance string in the form the reply gives, "250.00", not
        // reformatted.
        assertEquals("250.00", session.getUSER_BALANCE());
        // Not kept: the next start asks for the password again.
        assertEquals("logout", session.getUSER_LOGIN());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() throws Exception {
        // An empty user id is caught on the screen and shows its error view.
        LoginActivity a = loginWith("", "pass123", true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputUserid).getVisibility());
        type(a, R.id.input_userid, "9000000001");
        // A single space counts as empty: the password error shows, while the user id error, now
        // that the id is filled, is hidden again.
        type(a, R.id.input_password, " ");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.errorinputUserid).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorinputPassword).getVisibility());
        // No dialog and no started activity show that no request went out for either refused form.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(started());
    }

    @Test
    public void forgotPasswordShowsThePortalsAnswer() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.input_userid, "9000000003");
        // The SMS count is taken before the click, so that index is the message this request adds;
        // each entry keeps its text at index 1.
        int sms = portal.state.sms.size();
        a.findViewById(R.id.forgot_password).performClick();
        assertEquals("Password sent to your registered mobile number", sweet());
        assertEquals("Your password is pass123", portal.state.sms.get(sms)[1]);
        ShadowDialog.getLatestDialog().dismiss();
        // An unregistered id gets the portal's refusal as an alert instead of an SMS.
        type(a, R.id.input_userid, "9999999999");
        a.findViewById(R.id.forgot_password).performClick();
        assertEquals("User id is not registered", sweet());
    }
}
