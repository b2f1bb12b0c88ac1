package com.alsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.requestmanager.LoginRequest;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest extends PortalTest {
    String[] result;

    String login(String uid, String pwd) throws Exception {
        result = null;
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.UID, uid);
        params.put(AppConfig.PWD, pwd);
        LoginRequest.getInstance(context).serverRequest((code, msg) -> result = new String[]{code, msg},
                uid, "0", true, AppConfig.USER_LOGIN_URL, params);
        assertTrue("no answer", waitFor(() -> result != null));
        return result[0];
    }

    @Test
    public void rightPasswordStoresTheSession() throws Exception {
        assertEquals("SUCCESS", login("9000000001", "pass123"));
        SessionManager session = new SessionManager(context);
        assertEquals("login", session.getUSER_LOGIN());
        assertEquals("1000.00", session.getUSER_BALANCE());
        assertTrue(session.getUSER_API_TOKEN().length() > 8);
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        assertEquals("FAILED", login("9000000001", "nope"));
        assertEquals("logout", new SessionManager(context).getUSER_LOGIN());
    }

    @Test
    public void otpUserIsAskedForTheOtp() throws Exception {
        assertEquals("LOGINOTP", login("9000000002", "pass123"));
    }
}
