/*
 * Fills the referral screen once from values the session already holds, then waits for the share
 * button. onCreate builds REFERRAL_LINK by appending the stored code to AppConfig.REFERRAL. It
 * writes the title, notes, code and link into their views and numbers the stored steps into one
 * block of text. onClick shares that same link with the optional stored message. Failures while
 * numbering the steps or sharing are logged to Crashlytics and leave the screen as it was.
 */
package com.alsarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONArray;

/**
 * The referral programme from the login reply (title, steps, notes, code) and the referral link,
 * AppConfig.REFERRAL followed by the user's referral code, to share.
 */
public class ReferActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "ReferActivity";
    public Context CONTEXT;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public String REFERRAL_LINK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        SessionManager sessionManager = new SessionManager(ReferActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        CONTEXT = ReferActivity.this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.refer_friend));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow behaves like the system back key.
                onBackPressed();
            }
        });

        // Built once here, so a code stored after the screen opened only shows once the activity
        // is created again.
        REFERRAL_LINK = AppConfig.REFERRAL + session.getReferralcode();
        ((TextView) findViewById(R.id.refer_title)).setText(session.getReferraltitle());
        ((TextView) findViewById(R.id.refer_notes)).setText(session.getReferralNotes());
        ((TextView) findViewById(R.id.refer_code)).setText(session.getReferralcode());
        ((TextView) findViewById(R.id.refer_link)).setText(REFERRAL_LINK);
        try {
            // The stored steps must be a JSON array; the default "[]" gives an empty block, and
            // text that is not an array throws and leaves the steps view untouched.
            JSONArray steps = new JSONArray(session.getReferralSteps());
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < steps.length(); i++) {
                // Lines are numbered from 1 and joined by newlines: ["Share", "Sign up"] becomes
                // "1. Share\n2. Sign up".
                text.append(text.length() > 0 ? "\n" : "").append(i + 1).append(". ").append(steps.optString(i));
            }
            ((TextView) findViewById(R.id.refer_steps)).setText(text.toString());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_share) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String message = session.getReferralmessage();
                // The optional message sits on its own line above the link; with an empty message
                // the shared text is only the link.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, (message.length() > 0 ? message + "\n" : "") + REFERRAL_LINK);
                // The chooser offers every app that accepts plain text, titled with the
                // refer-friend string.
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.refer_friend)));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
