/*
 * Shows a vendor menu with three buttons, each opening a separate screen for adding users,
 * crediting and debiting, or listing users, with a slide-in transition. The toolbar's navigation
 * icon acts as back.
 */
package com.alsarix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;

import androidx.appcompat.app.AppCompatActivity;

import com.alsarix.config.AppConfig;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Activity for displaying vendor panel options
 * for managing users and transactions of their
 * connected users.
 */

public class VendorPanelActivity extends AppCompatActivity implements View.OnClickListener
{

    private static final String TAG = VendorPanelActivity.class.getSimpleName();
    private Toolbar toolbar;
    private Context context ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden, since the screen has only buttons.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_vendor);

        context = VendorPanelActivity.this ;

        // ToolBar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.VENDOR);
        setSupportActionBar(toolbar);
        // The navigation icon is set by hand, and its click is routed to onBackPressed, so it
        // behaves like the system back key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VendorPanelActivity.this.onBackPressed();
            }
        });

        // buttons
        findViewById(R.id.add_user).setOnClickListener(this);
        findViewById(R.id.credit_debit).setOnClickListener(this);
        findViewById(R.id.user_list).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.add_user:
                    // context is this activity, so the cast to Activity succeeds, and the
                    // transition set straight after startActivity applies to that launch.
                    startActivity(new Intent(context, CreateUserActivity.class));
                    ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.credit_debit:
                    startActivity(new Intent(context, CreditAndDebitActivity.class));
                    ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.user_list:
                    startActivity(new Intent(context, UserListActivity.class));
                    ((Activity)context).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;

            }
        } catch (Exception e) {
            // Any launch failure is logged and reported, and the user stays on the menu.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
