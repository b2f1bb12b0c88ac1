/*
 * Shows one swipeable tab per distinct category found in the shared PlanConstant.TARIFFS_PACKID
 * list. onCreate collects each entry's category, removes duplicates into the type list, and then
 * calls buildFragments. buildFragments makes one MyDthPagerFragment per category, and both the
 * fragments and the titles go to MyFragmentPageAdapter. The shared list must be filled before this
 * activity starts; if it is null or empty, the pager has no pages.
 */
package com.alsarix.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.plan.adapters.MyFragmentPageAdapter;
import com.alsarix.plan.fragments.MyDthPagerFragment;
import com.alsarix.plan.planutils.PlanConstant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackIDlActivity extends AppCompatActivity {
    public static final String TAG = PackIDlActivity.class.getSimpleName();
    public Context CONTEXT;
    public Bundle _savedInstanceState;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public static long BACK_PRESS;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ArrayList<String> type;
    public ArrayList<String> typepage;
    public List<Fragment> fragments;

    public ArrayList<String> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the window first shows, since this screen has no
        // text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packid);
        new SessionManager(PackIDlActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = PackIDlActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Channel List");
        setSupportActionBar(toolbar);

         toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back arrow behaves like the system back button.
                onBackPressed();
            }
        });

        try {
            /*To use the ViewPager*/
            typepage = new ArrayList<>();
            type = new ArrayList<>();
            // Guards against the shared list being null or not yet loaded, which leaves type empty
            // and the pager with no tabs.
            if (PlanConstant.TARIFFS_PACKID != null && PlanConstant.TARIFFS_PACKID.size() > 0) {
                for (int i = 0; i < PlanConstant.TARIFFS_PACKID.size(); i++) {
                    type.add(PlanConstant.TARIFFS_PACKID.get(i).getCategory());
                }
            }

            /*Filter the Duplicate item in Arraylist*/
            Set<String> set = new HashSet<String>(type);
            // Copying into a HashSet drops repeated categories, so [A, B, A] becomes {A, B}.
            // HashSet iteration order is unspecified, so the tab order may not follow the order of
            // the source list.
            type.clear();
            type.addAll(set);

            viewPager = findViewById(R.id.viewpagerrecharge);
            tabLayout = findViewById(R.id.tabs);
            List<Fragment> listFragments = buildFragments();
            // The adapter gets the same type list that buildFragments walked, so page i and tab
            // title i name the same category.
            MyFragmentPageAdapter pagerAdapter = new MyFragmentPageAdapter(CONTEXT, getSupportFragmentManager(), listFragments, type);
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(viewPager);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        try {
            // Walks type in order, so each fragment's "position" argument equals its tab index and
            // its "type" argument equals that tab's category.
            for (int i = 0; i < type.size(); i++) {
                Bundle args = new Bundle();
                args.putInt("position", i);
                args.putString("type", type.get(i));
                fragments.add(Fragment.instantiate(CONTEXT, MyDthPagerFragment.class.getName(), args));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

        return fragments;
    }
}
