/*
 * Shows a UPI link passed in the launching intent and lets the user open it in any app that
 * handles it, through a chooser. Whatever the chosen app returns is passed back unchanged with
 * RESULT_OK. Back, the toolbar arrow and the done button all end with RESULT_CANCELED. The
 * screen's only state is DEEPLINK, read once in onCreate.
 */
package com.alsarix.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Shows the UPI link PaymentManager passes (extra PaymentSession.TYPE) with a button that opens
 * it in a UPI app, and returns to PaymentManager, which then checks the order's status.
 */
public class MobRobQRActivity extends AppCompatActivity {
    public static final String TAG = MobRobQRActivity.class.getSimpleName();
    /**
     * This request code marks the chooser's result in onActivityResult; any other code is ignored
     * there.
     */
    public static final int UPI_REQUEST = 4401;
    public Toolbar toolbar;
    public String DEEPLINK = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobrobqr);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.pay_upi_link));
        setSupportActionBar(toolbar);
        // The action bar exists only because setSupportActionBar ran just before, so these two
        // calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // With no extras DEEPLINK stays "", and the screen shows an empty link.
        if (getIntent().getExtras() != null) {
            DEEPLINK = getIntent().getExtras().getString(PaymentSession.TYPE, "");
        }
        ((TextView) findViewById(R.id.upilink)).setText(DEEPLINK);
        findViewById(R.id.upilink_view).setVisibility(View.VISIBLE);
        findViewById(R.id.open_upi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uri.parse does not validate the link; any exception from building or
                    // starting the chooser is logged and the screen stays open.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DEEPLINK));
                    startActivityForResult(Intent.createChooser(intent, "Pay with..."), UPI_REQUEST);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPI_REQUEST) {
            // RESULT_OK is sent whatever resultCode the UPI app gave, with its data forwarded as
            // received and possibly null. It therefore means only that the chooser flow came back,
            // not that the payment succeeded.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow and the done button both route here, so every manual exit reports
        // RESULT_CANCELED with no data.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
