/*
 * Shows up to three buttons, each opening UserListActivity filtered to one role. onCreate reads
 * the user's role and the allow-create flags from the session, and hides the buttons for roles
 * this user may not create. onClick maps the pressed button to the role string passed as the
 * AppConfig.ROLE extra. Hidden buttons use INVISIBLE, so they keep their place in the layout, and
 * their listeners are still attached.
 */
package com.alsarix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PanelActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "PanelActivity";
    public Toolbar toolbar;
    public SessionManager session;
    public Context CONTEXT;
    public TextView ver;
    public TextView credit_debit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the soft-input mode is set after super.onCreate, which still takes effect before
        // the layout is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_panel);
        SessionManager sessionManager=new SessionManager(PanelActivity.this);
        Window window=this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(),window.getDecorView());
        CONTEXT = PanelActivity.this;
        // The session is built on the application context, while the cutout helper above uses the
        // activity.
        session = new SessionManager(getApplicationContext());

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.user_list_V));
        setSupportActionBar(toolbar);
        // An explicit back-arrow icon is set; the listener below makes it behave like the system
        // back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Vendors see every list; other roles only those they may create
        if (session.getUSER_ROLE().equals("Vendor")) {
        } else if (session.getUSER_ROLE().equals("Dealer")) {
            // The comparison is exact and case-sensitive, so only the value "false" hides the
            // button. Any other value, such as "False" or "", leaves it visible.
            if (session.getPrefAllowCreateVendor().equals("false")) {
                // INVISIBLE rather than GONE keeps the space, so the remaining buttons do not
                // shift position.
                findViewById(R.id.retailer_list).setVisibility(View.INVISIBLE);
            }
            if (session.getPrefAllowCreateDealer().equals("false")) {
                findViewById(R.id.distributor_list).setVisibility(View.INVISIBLE);
            }
            if (session.getPrefAllowCreateMDealer().equals("false")) {
                findViewById(R.id.masterdistributor_list).setVisibility(View.INVISIBLE);
            }
        } else if (session.getUSER_ROLE().equals("MDealer")) {
            if (session.getPrefAllowCreateVendor().equals("false")) {
                findViewById(R.id.retailer_list).setVisibility(View.INVISIBLE);
            }
            if (session.getPrefAllowCreateDealer().equals("false")) {
                findViewById(R.id.distributor_list).setVisibility(View.INVISIBLE);
            }
            if (session.getPrefAllowCreateMDealer().equals("false")) {
                findViewById(R.id.masterdistributor_list).setVisibility(View.INVISIBLE);
            }
        } else if (session.getUSER_ROLE().equals("SDealer")) {
            if (session.getPrefAllowCreateVendor().equals("false")) {
                findViewById(R.id.retailer_list).setVisibility(View.INVISIBLE);
            }
            if (session.getPrefAllowCreateDealer().equals("false")) {
                findViewById(R.id.distributor_list).setVisibility(View.INVISIBLE);
            }
            if (session.getPrefAllowCreateMDealer().equals("false")) {
                findViewById(R.id.masterdistributor_list).setVisibility(View.INVISIBLE);
            }
        }
        // Listeners are attached to all three buttons whatever their visibility. An invisible view
        // does not receive touch events.
        findViewById(R.id.retailer_list).setOnClickListener(this);
        findViewById(R.id.distributor_list).setOnClickListener(this);
        findViewById(R.id.masterdistributor_list).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // The distributor button passes "Dealer", the master distributor button "MDealer",
                // and the retailer button "Vendor". These are the same role strings checked in
                // onCreate.
                case R.id.distributor_list:
                    Intent distributorIntent = new Intent(CONTEXT, UserListActivity.class);
                    distributorIntent.putExtra(AppConfig.ROLE, "Dealer");
                    startActivity(distributorIntent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.masterdistributor_list:
                    Intent masterDistributorIntent = new Intent(CONTEXT, UserListActivity.class);
                    masterDistributorIntent.putExtra(AppConfig.ROLE, "MDealer");
                    startActivity(masterDistributorIntent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
                case R.id.retailer_list:
                    Intent retailerIntent = new Intent(CONTEXT, UserListActivity.class);
                    retailerIntent.putExtra(AppConfig.ROLE, "Vendor");
                    startActivity(retailerIntent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
