package com.alsarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alsarix.portal.PortalServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests: the portal stand-in runs once per test JVM on a free loopback port, and the
 * portal.url setting points the app's URLs at it before AppConfig loads. Before each test, what
 * Android would do for the app is done (FirebaseApp started as its provider would), and the app's
 * singletons that keep the previous test's context are dropped.
 */
public abstract class PortalTest {
    public static PortalServer portal;

    static {
        try {
            portal = PortalServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("portal.url", portal.url());
    }

    public Context context;

    @Before
    public void startApp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1234567890:android:0123456789abcdef").setApiKey("AIzaSyDummyDummyDummyDummyDummyDummy12")
                .setProjectId("recharge-test").setGcmSenderId("1234567890").build());
        // Android binds Firebase's session service for the app; Robolectric binds no service by itself.
        ComponentName sessions = new ComponentName(context, "com.google.firebase.sessions.SessionLifecycleService");
        Service service = Robolectric.setupService(Class.forName(sessions.getClassName()).asSubclass(Service.class));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(sessions,
                service.onBind(new Intent().setComponent(sessions)));
        for (String name : new String[]{"requestmanager.LoginRequest", "requestmanager.ForgotRequest"}) {
            dropSingletons(Class.forName("com.alsarix." + name));
        }
    }

    /** Nulls the static fields holding an instance or a session built on an earlier test's context. */
    public static void dropSingletons(Class<?> type) throws Exception {
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()
                    && !f.getType().equals(String.class)) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's threads), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
