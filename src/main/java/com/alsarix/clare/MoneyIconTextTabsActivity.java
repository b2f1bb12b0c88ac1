/*
 * Shows a three-page swipeable screen titled from the stored session setting: one page adds a
 * beneficiary, one lists beneficiaries and one lists transactions. onCreate builds the pager in
 * setupViewPager, binds the tab strip to it, and then setupTabIcons replaces each tab's label with
 * an inflated icon-and-text view. The activity is also its own RequestListener: getOperatorsList
 * shows a blocking progress dialog and sends the operator-list request, and onStatus closes that
 * dialog when the result comes back. Errors while wiring the pager or tabs go to Crashlytics and
 * do not end the activity.
 */
package com.alsarix.clare;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.alsarix.clarefragments.BenefListFragment;
import com.alsarix.clarefragments.CreateBenefFragment;
import com.alsarix.clarefragments.TransListFragment;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.AllOperatorRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MoneyIconTextTabsActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "MoneyIconTextTabsActivity";
    public static long BACK_PRESS;
    public Context CONTEXT;
    public Bundle _savedInstanceState;
    public CoordinatorLayout coordinatorLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public RequestListener requestListener;
    public TextView name, no;
    public ProgressDialog pDialog;
    public SessionManager session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, and sets that mode before
        // super.onCreate and the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clare_icon_text_tabs);
        // This SessionManager is bound to the activity and only applies cutout handling to this
        // window; the one kept in session uses the application context and supplies the title and
        // the API token.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        // Puts this activity in a shared static slot, so later readers of AppConfig.CONTEXTDATA
        // get this screen's context.
        AppConfig.CONTEXTDATA = CONTEXT;
        this._savedInstanceState = savedInstanceState;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        // The wait dialog can't be cancelled by the user, so only hideDialog closes it.
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        // Set header view appbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(session.getPrefSettingsClareName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            viewPager = findViewById(R.id.viewpager);
            // The order matters: the adapter must hold its pages before setupWithViewPager builds
            // tabs from it, and setupTabIcons must run after that because it finds tabs 0 to 2 by
            // index.
            setupViewPager(viewPager);
            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            setupTabIcons();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Tab indexes must match the page order in setupViewPager. With fewer than three tabs,
     * getTabAt returns null and the call throws, and onCreate's catch absorbs that.
     */
    public final void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.add_ben));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_addben, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bene, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_benlist, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);

    }

    /**
     * The page order sets the tab order: 0 is the create form, 1 the beneficiary list, 2 the
     * transaction list. These titles serve as tab labels until setupTabIcons puts custom views
     * over them.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new CreateBenefFragment(), "Add");
        adapter.addFrag(new BenefListFragment(), "Beneficiary");
        adapter.addFrag(new TransListFragment(), "Transaction");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Sends a request only when networkCheck reports a connection: it posts the API token and the
     * format to the operators list URL, and onStatus gets the result. Offline it shows a warning
     * and sends nothing.
     */
    public void getOperatorsList() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                pDialog.setMessage("Please wait Loading.....");
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                AllOperatorRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.OPERATORS_LIST_URL, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Closes the wait dialog whatever the status is. Any status other than "OP" shows the
     * network-connection warning, and the message is ignored.
     */
    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            if (!status.equals("OP")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check means a second call neither shows a second dialog nor dismisses one that
     * is closed.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Keeps two parallel lists in step. addFrag appends to both, so index i in each list describes
     * the same page, and getItem returns the stored instance rather than a new one.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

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
