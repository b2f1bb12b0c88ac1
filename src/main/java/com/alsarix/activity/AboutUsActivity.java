/*
 * Shows a screen that holds only a toolbar with the About Us title and a back arrow, and fills in
 * nothing else on the layout.
 */
package com.alsarix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;

/**
 * Home grid tile 14. Nothing in the app names content for it: the toolbar with its title and the
 * back arrow.
 */
public class AboutUsActivity extends AppCompatActivity {
    public static final String TAG = "AboutUsActivity";
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        SessionManager sessionManager = new SessionManager(AboutUsActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.about_us));
        // The toolbar becomes the action bar after its title is set, and the navigation icon and
        // its listener are attached after that.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow does the same as the system back key, so leaving this screen goes
                // wherever back would go.
                onBackPressed();
            }
        });
    }
}
