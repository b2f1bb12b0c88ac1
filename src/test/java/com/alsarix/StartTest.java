/*
 * Checks where SplashActivity sends the app for three kinds of stored session: nothing stored
 * leads to LoginActivity, a kept login made against the portal plus a device id leads to
 * CustomViewActivity and its retailer panel, and a token the portal does not accept leads back to
 * LoginActivity. Each test writes the session it needs and then starts the splash.
 */
package com.alsarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.LoginActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.fragments.RetailerPanelFragment;
import com.alsarix.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher's splash, then the login screen or, for a saved login, the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends PortalTest {

    @Test
    public void freshStartShowsSplashThenLogin() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    @Test
    public void savedLoginVerifiedByThePortalOpensHome() throws Exception {
        // keep = true is what makes the login leave a session the splash treats as saved; the
        // device id is stored after it, as the refused-token test also does.
        assertEquals("SUCCESS", login("9000000001", "pass123", true));
        new SessionManager(context).setDeviceID("device-1");
        // Dropping the singletons here means the splash's requests build new instances instead of
        // reusing the ones the login created, as after a restart of the app.
        dropSingletons();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(CustomViewActivity.class.getName(), next.getComponent().getClassName());
        CustomViewActivity home = Robolectric.buildActivity(CustomViewActivity.class, next).setup().get();
        // The panel is polled for, with the main looper running, for up to 10 s, rather than
        // checked once right after setup.
        assertTrue(waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RetailerPanelFragment && f.isVisible())));
    }

    @Test
    public void tokenThePortalRefusesOpensLogin() throws Exception {
        SessionManager session = new SessionManager(context);
        // The token is stored as if a login had produced it, but the portal never issued it, so
        // the splash's check with the portal has to end on LoginActivity.
        session.setApiToken("login", "not-a-token", "not-a-token");
        session.setDeviceID("device-1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        // nextStarted returns null after its 10 s wait; this assertion turns that into a clear
        // failure before getComponent is called on it.
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
