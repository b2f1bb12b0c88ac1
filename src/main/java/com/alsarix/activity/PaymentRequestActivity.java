/*
 * Hosts two swipeable tabs: a payment-request form fragment and a list of the user's payment
 * requests. onCreate sets up the toolbar, then fills the ViewPager through setupViewPager, binds
 * the TabLayout to it, and replaces each tab's view in setupTabIcons. That order is required
 * because the tabs are created from the adapter's pages by setupWithViewPager. The inner adapter
 * keeps parallel lists of fragments and titles.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.fragments.MyPaymentRequestsFragment;
import com.alsarix.fragments.PaymentrequestFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestActivity extends AppCompatActivity {
    public ProgressDialog pDialog;
    public Context CONTEXT;
    public SessionManager session;
    public Toolbar toolbar;
    public Bundle _savedInstanceState;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public static long BACK_PRESS;
    public static final String TAG = "PaymentRequestActivity";
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_and_list_tabs);
        SessionManager sessionManager=new SessionManager(PaymentRequestActivity.this);
        Window window=this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(),window.getDecorView());
        CONTEXT = PaymentRequestActivity.this;
        // The saved state is kept in a field so it stays reachable after onCreate returns.
        _savedInstanceState = savedInstanceState;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.payment_request));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // If pager or tab setup fails, the error is reported and the screen stays up showing only
        // the toolbar.
        try {

            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = findViewById(R.id.tabs);
            // Creates one tab per adapter page, labelled from getPageTitle, so it must follow
            // setAdapter.
            tabLayout.setupWithViewPager(viewPager);
            // Runs after setupWithViewPager; before that call getTabAt would find no tabs.
            setupTabIcons();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    /**
     * Replaces each tab's default view with a custom_tab TextView that has a string label and an
     * icon. Tabs 0 and 1 exist because setupViewPager adds exactly two pages.
     */
    private void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.icon_payment));
        // The arguments are left, top, right and bottom, so the icon is drawn above the label
        // text.
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_request, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.icon_allrequest));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

    }
    private void setupViewPager(ViewPager viewPager) {
        // The adapter uses the activity's support fragment manager, which owns the page fragments.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFrag calls fixes tab positions: 0 is the request form and 1 is the list.
        // setupTabIcons relies on that order.
        adapter.addFrag(new PaymentrequestFragment(), "Payment Request");
        adapter.addFrag(new MyPaymentRequestsFragment(), "All Payment Request");

        viewPager.setAdapter(adapter);
    }
    /**
     * Pairs each fragment with its title by index, since addFrag appends to both lists together.
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position at or beyond the list size throws IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Called here only before setAdapter. Adding pages later would change getCount, which
         * PagerAdapter requires to be announced with notifyDataSetChanged.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
