/*
 * Dealer menu screen whose three buttons open user creation, credit/debit and the user list, each
 * started with the same slide transition. Session flags shape the credit/debit button: it is
 * hidden unless AllowAdd is the string "true", and relabelled with the credit text when
 * AllowReverse is "false".
 */
package com.alsarix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class DealerPanelActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public Context CONTEXT;
    public SessionManager session;
    public TextView credit_debit;
    public static long BACK_PRESS;
    public static final String TAG = "DealerPanelActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dealer);
        session = new SessionManager(this);
        session.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());
        CONTEXT = this;
        session = new SessionManager(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.DEALER);
        setSupportActionBar(toolbar);
        // The toolbar back arrow calls onBackPressed, so it behaves like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        credit_debit= findViewById(R.id.credit_debit);

        // String comparison: any value other than "true" hides the credit/debit button.
        if (!session.getAllowAdd().equals("true")) {

            credit_debit.setVisibility(View.GONE);
        }
        else {
            // When adding is allowed but AllowReverse is "false", the button is relabelled as
            // credit only; any other AllowReverse value keeps the label from the layout.
            if (session.getAllowReverse().equals("false")) {
                credit_debit.setText(getString(R.string.credit));

            }

        }
        findViewById(R.id.add_user).setOnClickListener(this);
        // The listener is attached even when the button is GONE; a hidden view receives no clicks.
        findViewById(R.id.credit_debit).setOnClickListener(this);
        findViewById(R.id.user_list).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.add_user:

                    // CONTEXT is this activity, so the cast is valid, and the transition applies
                    // to the activity just started.
                    startActivity(new Intent(CONTEXT,CreateUserActivity.class));
                    ((Activity)CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    break;
                case R.id.credit_debit:

                    startActivity(new Intent(CONTEXT,CreditAndDebitActivity.class));
                    ((Activity)CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    break;
                case R.id.user_list:

                    startActivity(new Intent(CONTEXT,UserListActivity.class));
                    ((Activity)CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl,R.anim.abc_anim);
                    break;
            }
        }catch (Exception e){
            // A failure to open a screen is printed and recorded in Crashlytics under TAG instead
            // of being thrown.
            e.printStackTrace();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log(TAG);
            crashlytics.recordException(e);
        }
    }


}
