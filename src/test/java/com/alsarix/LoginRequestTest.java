package com.alsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsarix.appsession.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest extends PortalTest {

    @Test
    public void rightPasswordStoresTheSession() throws Exception {
        assertEquals("SUCCESS", login("9000000001", "pass123", true));
        SessionManager session = new SessionManager(context);
        assertEquals("login", session.getUSER_LOGIN());
        assertEquals("1000.00", session.getUSER_BALANCE());
        assertTrue(session.getUSER_API_TOKEN().length() > 8);
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        assertEquals("FAILED", login("9000000001", "nope", true));
        assertEquals("logout", new SessionManager(context).getUSER_LOGIN());
    }

    @Test
    public void otpUserIsAskedForTheOtp() throws Exception {
        assertEquals("LOGINOTP", login("9000000002", "pass123", true));
    }
}
