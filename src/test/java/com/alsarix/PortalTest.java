package com.alsarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.portal.PortalServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests: the portal stand-in runs once per test JVM on a free loopback port, and the
 * portal.url setting points the app's URLs at it before AppConfig loads; each test gets its seed
 * state anew. Before each test, what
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
        portal = portal.renew();
        // Android's runtime has a default handler for uncaught exceptions; without one Crashlytics'
        // handler, which chains to it, ends the JVM.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        }
        // Android starts the manifest's content providers; Robolectric does not (Picasso's gives it its
        // context, Firebase's starts FirebaseApp from the project values in res).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Android binds Firebase's session service for the app; Robolectric binds no service by itself.
        ComponentName sessions = new ComponentName(context, "com.google.firebase.sessions.SessionLifecycleService");
        Service service = Robolectric.setupService(Class.forName(sessions.getClassName()).asSubclass(Service.class));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(sessions,
                service.onBind(new Intent().setComponent(sessions)));
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        dropSingletons();
    }

    /**
     * The app's request classes are singletons that keep the first context and session they were
     * given; each test has a new application, so those instances are dropped as a new process would.
     */
    public static void dropSingletons() throws Exception {
        Path classes = Paths.get(SessionManager.class.getResource("SessionManager.class").toURI()).getParent().getParent().getParent().getParent();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes.resolve("com/alsarix"))) {
            files = walk.filter(p -> p.toString().endsWith(".class") && !p.toString().contains("$")).collect(Collectors.toList());
        }
        for (Path p : files) {
            String name = classes.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
            Class<?> type = Class.forName(name, false, PortalTest.class.getClassLoader());
            List<Field> statics = new ArrayList<>();
            boolean singleton = false;
            for (Field f : type.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                singleton |= f.getType() == type;
                if (f.getType() == type || f.getType() == SessionManager.class) statics.add(f);
            }
            if (!singleton) continue;
            for (Field f : statics) {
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

    /** Waits for the next activity the app starts (from any of its screens), or null after 10 s. */
    public static Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs a seeded user in through the app's LoginRequest, as the login screen does. */
    public String login(String uid, String pwd, boolean keep) throws Exception {
        String[] result = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.UID, uid);
        params.put(AppConfig.PWD, pwd);
        LoginRequest.getInstance(context).serverRequest((code, msg) -> result[0] = code, uid, "0", keep,
                AppConfig.USER_LOGIN_URL, params);
        waitFor(() -> result[0] != null);
        return result[0];
    }
}
