/*
 * Walks the app screen by screen instead of asserting anything: start builds SplashActivity, lets
 * the main looper run, prints and renders the current screen with show, optionally fills and
 * submits the login form, then builds whichever activity was started next and repeats. show and
 * the login step both find their views through collect, which walks only visible views, so hidden
 * texts and fields are neither printed nor filled. The run ends after eight screens or as soon as
 * no activity with a component was started.
 */
package com.alsarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsarix.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): Robolectric stands for Android. With the portal stand-in running, it
 * launches SplashActivity as the launcher would, lets the app run, follows each screen the app starts,
 * prints it (activity and visible texts) and saves its PNG under target/screens/. With
 * -Dstart.user and -Dstart.password it types them into the login screen and presses its button.
 * Not a test: it runs only when named (-Dtest=StartRunner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner extends PortalTest {

    @Test
    public void start() throws Exception {
        // The path is relative to the working directory; mkdirs leaves an existing directory as it
        // is.
        File dir = new File("target/screens");
        dir.mkdirs();
        // setup takes the activity through create, start and resume, so the splash's own posts and
        // requests begin as they would from the launcher.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int shown = 0;
        String user = System.getProperty("start.user"), password = System.getProperty("start.password");
        // The cap of 8 screens bounds the run when screens keep starting one another.
        while (activity != null && shown < 8) {
            // Waiting before the capture lets portal replies, which arrive on other threads, post
            // back to the main looper and update the screen.
            runFor(4000);
            show(activity, dir, ++shown);
            // The form is filled only while user is non-null; it is set to null after the click,
            // so a login screen reached again later is shown but not filled a second time.
            if (user != null && activity.getClass().getSimpleName().equals("LoginActivity")) {
                List<EditText> fields = new ArrayList<>();
                collect(activity.getWindow().getDecorView(), fields, EditText.class);
                // Fields come in view-tree order, so the first two visible EditTexts get the user
                // and the password; a login screen with fewer is only shown.
                if (fields.size() >= 2) {
                    fields.get(0).setText(user);
                    fields.get(1).setText(password);
                    // The button is looked up by its resource name at run time; when no such view
                    // is found, the null check skips the click.
                    View button = activity.findViewById(activity.getResources().getIdentifier("btn_login", "id", activity.getPackageName()));
                    if (button != null) button.performClick();
                    user = null;
                    runFor(4000);
                }
            }
            // An activity may start the next one through its own context or through the
            // application's, so the activity's queue is read first and the application's second.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent without a component names no class to build here, so it ends the run just
            // as a missing intent does.
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
    }

    /**
     * Each step moves the paused main looper's clock 100 ms but sleeps only 20 ms: over 4000 ms of
     * wall time, at most 200 steps move the looper clock up to about 20 s, so delayed posts such
     * as a splash timer fire sooner while background threads still get real time.
     */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void show(Activity activity, File dir, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<TextView> texts = new ArrayList<>();
        collect(root, texts, TextView.class);
        StringBuilder sb = new StringBuilder("=== screen " + n + ": " + activity.getClass().getName() + "\n");
        for (TextView t : texts) {
            // An empty field falls back to its hint so input boxes still show what they ask for;
            // when both are empty the view adds no line.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) sb.append("  ").append(s.toString().replace('\n', ' ')).append('\n');
        }
        System.out.print(sb);
        // Before layout the decor view can be 0 wide or high, and createBitmap refuses a zero
        // size, so each side is at least 1 pixel.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The two-digit screen number comes first, as in 03-LoginActivity.png, so the files sort
        // in the order the screens were shown.
        File png = new File(dir, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png.getPath());
    }

    static <T extends View> void collect(View v, List<T> out, Class<T> type) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so children of a hidden
        // group are skipped even when they are VISIBLE themselves.
        if (v.getVisibility() != View.VISIBLE) return;
        // A match that is also a ViewGroup is still descended into, so nested matches are
        // collected too, in depth-first order with the parent before its children.
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out, type);
        }
    }
}
