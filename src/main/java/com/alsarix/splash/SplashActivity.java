/*
 * Shows the splash screen and decides which screen the app opens next. onCreate loads an optional
 * splash image and the version label, then picks a path: if the session holds a device ID other
 * than "0" and USER_LOGIN equals "login", it checks the stored token through LoginRequest with
 * this activity as listener; otherwise it schedules MyTimerTask to open LoginActivity after
 * AppConfig.TIME_SEC. The token check replies through onStatus, which sends "SUCCESS" to
 * ProfileActivity or CustomViewActivity depending on the GST setting and the saved Aadhaar and PAN
 * values, and sends "LOGINOTP", "FAILED" and "ERROR" to the login screen. onDestroy cancels the
 * timers so that a pending task cannot open the login screen later.
 */
package com.alsarix.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;

import com.alsarix.R;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.LoginActivity;
import com.alsarix.activity.ProfileActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.config.CommonsObjects;
import com.alsarix.font.RobotoTextView;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.utils.ImageUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Implements RequestListener so that LoginRequest reports the token check back through onStatus.
 */
public class SplashActivity extends AppCompatActivity implements RequestListener, ActivityCompat.OnRequestPermissionsResultCallback {
    public static final String TAG = SplashActivity.class.getSimpleName();
    public RequestListener requestListener;
    public SessionManager session;
    public Common common;
    public static final int PERMISSION_REQUEST_CODE = 1;
    public CoordinatorLayout coordinatorLayout;
    public TextView welcomeText, callBtnView;
    public Snackbar snackbar;
    public RobotoTextView splash_version;
    public Timer timer, splashTimer = new Timer();
    public MyTimerTask myTimerTask;
    public ImageView mKenBurns, mLogo;
    public ObjectAnimator alphaAnimation;
    public static long BACK_PRESS;
    public Context CONTEXT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before setContentView, because Android throws once content has
        // been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.abc_android_loading);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        // Holds the activity itself rather than the application context, because loadLogin and
        // onStatus cast it to Activity and the warning dialog needs an activity window.
        CONTEXT = SplashActivity.this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());

        common = new Common(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator1);

        //*-------------------- Ken Burn Set Images-------------------*//*
        mKenBurns = findViewById(R.id.ken_burns_images);

        try {

            /*------------------ Image Loading---------------*/
            if (session.getSplashImageEnable().equals("true")) {
                // "NO" marks that there is no image; the URL is built as AppConfig.IMG_URL plus
                // the stored name only when the flag is "true" and the name is neither empty nor
                // "NO".
                if (session.getSplashImage() != null && !session.getSplashImage().equals("") && !session.getSplashImage().equals("NO")) {
                    if (session.getSplashImage() != null) {
                        String imgURL = AppConfig.IMG_URL + session.getSplashImage();
                        ImageUtil.displayImage(mKenBurns, imgURL, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        mLogo = findViewById(R.id.logo);

        welcomeText = findViewById(R.id.loading);

        splash_version = findViewById(R.id.splash_version);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            String version = pInfo.versionName;
            // The label is AppConfig.VERSION followed by the versionName; if the lookup fails, the
            // label keeps its text from the layout.
            splash_version.setText(AppConfig.VERSION + version);

        } catch (Exception e) {
            e.printStackTrace();
        }


        timer = new Timer();
        myTimerTask = new MyTimerTask();

        try {
            // Auto-login needs all of these; for example, a device ID of "0" or a USER_LOGIN of
            // "logout" takes the timed path to the login screen.
            if (session.getDeviceID() != null && !session.getDeviceID().equals("0") && session.getUSER_LOGIN() != null && session.getUSER_LOGIN().length() > 0 && session.getUSER_LOGIN().equals("login")) {
                // The device ID is rewritten as the user name joined to the ID before the token
                // check.
                session.setDeviceID(session.getUSER_NAME() + session.getID());
                checkLogin();

                // Both paths play the same animations: the logo slides from the top to the centre
                // and the welcome text fades in.
                setAnimationAuto();

            } else {
                timer.schedule(myTimerTask, AppConfig.TIME_SEC);
                setAnimationLogin();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // An exception anywhere in the check, such as a null value from a session getter,
            // falls back to the timed login path.
            timer.schedule(myTimerTask, AppConfig.TIME_SEC);
            setAnimationLogin();

        }


    }

    public final void setAnimationLogin() {
        try {
            animationLogin2();
            animationLogin3();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }

    public final void animationLogin2() {
        try {
            Animation mslide = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
            mLogo.startAnimation(mslide);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }

    public final void animationLogin3() {
        try {
            // Fades the text from invisible to fully visible, starting 1700 ms after start() and
            // lasting 500 ms, so it is fully shown at about 2.2 seconds.
            alphaAnimation = ObjectAnimator.ofFloat(welcomeText, "alpha", 0.0f, 1.0f);
            alphaAnimation.setStartDelay(1700);
            alphaAnimation.setDuration(500);
            alphaAnimation.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }


    public final void setAnimationAuto() {
        try {
            animationAuto2();
            animationAuto3();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }

    public final void animationAuto2() {
        try {
            Animation mslide = AnimationUtils.loadAnimation(this, R.anim.translate_top_to_center);
            mLogo.startAnimation(mslide);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }

    public final void animationAuto3() {
        try {
            alphaAnimation = ObjectAnimator.ofFloat(welcomeText, "alpha", 0.0f, 1.0f);
            alphaAnimation.setStartDelay(1700);
            alphaAnimation.setDuration(500);
            alphaAnimation.start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a pending task so LoginActivity is not opened after the splash is gone, and ends
        // both timers' threads.
        timer.cancel();
        splashTimer.cancel();


    }

    /**
     * Timer runs its tasks on a background thread, so the work is posted to the UI thread before
     * an activity is started.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cancelling ends the timer's thread once its single task has fired; a
                    // cancelled Timer cannot be scheduled again.
                    timer.cancel();

                    loadLogin();

                }
            });


        }
    }

    /**
     * The splash is finished after the start so that pressing back on the login screen does not
     * return to it; the transition call comes after finish to set the slide animation.
     */
    public void loadLogin() {
        try {
            final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            ((Activity) CONTEXT).finish();
            ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }


    }

    @Override
    public void onBackPressed() {
        // Closes the splash only; onDestroy then cancels any pending login task.
        finish();
    }

    public final void checkLogin() {
        try {
            // When offline, only a warning dialog is shown and no timer is scheduled, so the
            // splash stays until the user leaves it.
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                HashMap<String, String> PARAMS = new HashMap<String, String>();
                // The request is sent with an empty parameter map and the stored user name, and
                // its result comes back to onStatus.
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, PARAMS);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }




    @Override
    public void onStatus(String Type, String status) {

        try {

            if (Type.equals("SUCCESS")) {

                if (session.getPrefSettingsCheckgst().equals("true")) {

                    // True only when both the stored Aadhaar number and the PAN are empty; the
                    // profile screen is then opened with PANCARD_NO set to true.
                    if (session.getPrefAadhaarNumber().equals("") && session.getPrefAadhaarNumber().length() < 1 && session.getPrefPanCard().length() < 1 && session.getPrefPanCard().equals("")) {
                        Intent intent = new Intent(CONTEXT, ProfileActivity.class);
                        intent.putExtra(AppConfig.PANCARD_NO, true);
                        ((Activity) CONTEXT).startActivity(intent);
                        finish();
                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else {
                        Intent intent = new Intent(this, CustomViewActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {

                    Intent intent = new Intent(this, CustomViewActivity.class);
                    startActivity(intent);
                    finish();
                }

            } else if (Type.equals("LOGINOTP")) {
                // The server asks for OTP login, so the user is sent to the login screen with the
                // same slide transition as loadLogin.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);

            } else if (Type.equals("FAILED")) {
                // A failed token check and a request error both go to the login screen; any other
                // Type value does nothing and the splash stays.
                loadLogin();

            } else if (Type.equals("ERROR")) {
                loadLogin();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any exception while routing still sends the user to the login screen.
            loadLogin();
        }
    }

}
