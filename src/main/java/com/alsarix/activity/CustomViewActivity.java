/*
 * Main screen shown after login. It fills the header with the user's name, number and balances
 * from the session, sends background requests for operators, settings, provider types and offers,
 * and builds a one-page view pager whose tab title depends on the user role. It stores itself in
 * static AppConfig fields so other code can push balance changes into onUpdate, and onUpdate
 * starts the location flow when its last argument is "loc". That flow binds
 * LocationUpdatesService, checks fine-location permission, asks Play services whether device
 * location settings fit, and then starts updates; the replies come back through
 * onRequestPermissionsResult, onActivityResult and the service connection. The binding is released
 * in onStop and the static references are cleared in onDestroy, while onStatus turns a "LOGOUT"
 * reply into a return to the login screen.
 */
package com.alsarix.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.config.CommonsObjects;
import com.alsarix.fancydialog.Animation;
import com.alsarix.fancydialog.FancyAlertDialogListener;
import com.alsarix.fancydialog.FancyAlertDialogs;
import com.alsarix.fancydialog.Icon;
import com.alsarix.fragments.RetailerPanelFragment;
import com.alsarix.listener.BalUpdateListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.RechargeBean;
import com.alsarix.requestmanager.AllOperatorBackGroundRequest;
import com.alsarix.requestmanager.AutoSettingsRequest;
import com.alsarix.requestmanager.LogoutRequest;
import com.alsarix.requestmanager.OffersRequest;
import com.alsarix.requestmanager.ProviderTypesRequest;
import com.alsarix.secure.ForgotMpinActivity;
import com.alsarix.service.LocationUpdatesService;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as its own click listener, request listener and balance listener, so every request sent
 * from here reports back into onStatus on this same instance.
 */
@SuppressLint("StaticFieldLeak")
public class CustomViewActivity extends AppCompatActivity implements View.OnClickListener, RequestListener, BalUpdateListener {
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     * onCreate passes the same value 100 to the notification permission request, but that result
     * goes to onRequestPermissionsResult, which only reacts to REQUEST_PERMISSIONS_REQUEST_CODE,
     * so the two never meet.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    public static final String TAG = "CustomViewActivity";
    public CoordinatorLayout coordinatorLayout;
    public FloatingActionButton floatingActionButton;
    public Toolbar toolbar;
    /**
     * Request code for the fine-location permission prompt; onRequestPermissionsResult ignores
     * every other code, including the notification request made in onCreate.
     */
    public static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public Snackbar snackbar;
    public TextView bal, name, no;
    public TextView logout, dmr_bal;
    public RequestListener requestListener;
    /**
     * Time in milliseconds of the last back press that showed the exit snackbar. It is static, so
     * it is shared by all instances, and it starts at 0, so the first press always shows the
     * snackbar.
     */
    public static long BACK_PRESS;
    public ProgressDialog pDialog;
    public SessionManager session;
    public Bundle _savedInstanceState;
    public Context CONTEXT;
    public BalUpdateListener balUpdateListener;
    /**
     * Stays null until onServiceConnected runs, so every call on it must either check for null or
     * run after the binding completes.
     */
    public LocationUpdatesService mService = null;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected and onStop, so onStop unbinds
     * only when a connection really exists.
     */
    public boolean mBound = false;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Both settings fields are rebuilt on each showSettingDialog call and are not read anywhere
     * else in this class.
     */
    public SettingsClient mSettingsClient;
    public LocationSettingsRequest mLocationSettingsRequest;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even if a focusable view would
        // otherwise bring it up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        // Uses a separate SessionManager built on the activity context only to apply
        // display-cutout handling to this window; the session field below is built on the
        // application context.
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = CustomViewActivity.this;
        _savedInstanceState = savedInstanceState;
        // The image loader is a process-wide singleton, so the isInited guard makes sure it is
        // configured only once however many times this screen is created.
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited())
            loader.init(ImageLoaderConfiguration.createDefault(this));
        // Publishes this instance through static AppConfig fields so other code can reach it and
        // call onUpdate; onDestroy clears them only if they still point here.
        AppConfig.CONTEXTDATA = CONTEXT;
        balUpdateListener = CustomViewActivity.this;
        AppConfig.BALUPDATELISTENER_CUSTOMTAB = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        // Not cancelable, so the user cannot dismiss it while a logout is pending; Logout shows it
        // and onStatus hides it.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        floatingActionButton = findViewById(R.id.fab);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        name = findViewById(R.id.name);
        name.setText(session.getUSER_FIRST() + " " + session.getUSER_LAST());

        no = findViewById(R.id.no);
        no.setText(session.getUSER_NAME());

        bal = findViewById(R.id.bal);
        // Round-trips the stored balance through Double, so "250" shows as "250.0" and "12000000"
        // shows as "1.2E7". A non-numeric string throws NumberFormatException, caught here, and
        // the label keeps the layout's text until the next balance update.
        try {
            bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE())).toString());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        dmr_bal = findViewById(R.id.dmr_bal);
        // The flag is stored as the string "true"; any other value hides the separate DMR balance
        // label.
        if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
            dmr_bal.setVisibility(View.VISIBLE);
            try {
                // Formatted the same way as the main balance, through Double, so "500" shows as
                // "500.0", and a non-numeric value leaves the label unchanged.
                dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getDMRBAL())).toString());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            dmr_bal.setVisibility(View.GONE);
        }

        // Any exception in this block skips its remaining steps, but the click listeners set after
        // the block are still attached.
        try {
            // Loads the operator list cached in the session first, so the screen has data before
            // the fresh list from getOperatorsList arrives.
            if (!session.getOP().isEmpty()) {
                session.StaticLoadOP(session.getOP());
            }
            // Each of these requests checks the network on its own and shows its own error alert
            // when offline, so with no connection up to four "oops" dialogs can open at once.
            getOperatorsList();
            userSettings();
            providertypes();
            viewPager = findViewById(R.id.viewpager);
            setupViewPager(viewPager);
             userOffers();

            // Shows the offer title and HTML already stored in the session, read through
            // getPrefTitle and getPrefContent.
            if (session.getPrefEnableOffers().equals("true")) {
                OffersDialog();
            }

            // When the settings enable a PIN and the login reply asks to create one, the PIN
            // screen is opened on top; this activity is not finished and stays underneath.
            if((session.SETTINGS_RESPONSE().isEnablepin())&&(session.LOGIN_RESPONSE().isCreatepin()))
            {
                Intent intent = new Intent(CONTEXT, ForgotMpinActivity.class);
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            }

            // The POST_NOTIFICATIONS runtime permission exists only from Android 13 (TIRAMISU), so
            // older versions skip the request entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.POST_NOTIFICATIONS
                )
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The logout view is routed through onClick, while the floating button only asks for the
        // operator list again.
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOperatorsList();
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onUpdate(SessionManager session, RechargeBean bean, String msg, String bal) {
        try {
            if (session != null) {
                this.bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getUSER_BALANCE())).toString());

                if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr_bal.setVisibility(View.VISIBLE);
                    dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + (Double.valueOf(session.getDMRBAL())).toString());
                } else {
                    dmr_bal.setVisibility(View.GONE);
                }
                this.name.setText(session.getUSER_FIRST() + " " + session.getUSER_LAST());
                this.no.setText(session.getUSER_NAME());
            } else {
                // Fallback path: same refresh as above, but driven by the session created in
                // onCreate.
                this.bal.setText(AppConfig.MAIN + AppConfig.RUPEE_SIGN + (Double.valueOf(this.session.getUSER_BALANCE())).toString());
                if (this.session.getPrefEnableSeparatedmrbalance().equals("true")) {
                    dmr_bal.setVisibility(View.VISIBLE);
                    dmr_bal.setText(AppConfig.DMR + AppConfig.RUPEE_SIGN + (Double.valueOf(this.session.getDMRBAL())).toString());
                } else {
                    dmr_bal.setVisibility(View.GONE);
                }
                this.name.setText(this.session.getUSER_FIRST() + " " + this.session.getUSER_LAST());
                this.no.setText(this.session.getUSER_NAME());
            }
            // A null bal throws here and is caught below, after the labels have already been
            // refreshed. Only "loc" starts the location flow.
            if (bal.equals("loc")) {
                Get_Location();
            }

            // Guards against the image loader being used before it is configured, in case onUpdate
            // arrives from another screen before any image loading.
            ImageLoader loader = ImageLoader.getInstance();
            if (!loader.isInited())
                loader.init(ImageLoaderConfiguration.createDefault(this));

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the logout view is handled; clicks from any other view fall through the switch
            // and do nothing.
            switch (view.getId()) {

                case R.id.logout:
                    Logout();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Adds exactly one RetailerPanelFragment, and the role only picks the page title. Role names
     * are compared exactly and case-sensitively, and any role not listed, such as "Admin", gets
     * the vendor title.
     */
    public final void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        if (session.getUSER_ROLE().equals("Vendor")) {
            adapter.addFrag(new RetailerPanelFragment(), AppConfig.MORE_VENDOR);
        } else if (session.getUSER_ROLE().equals("Dealer")) {
            adapter.addFrag(new RetailerPanelFragment(), AppConfig.MORE_DEALER);
        } else if (session.getUSER_ROLE().equals("MDealer")) {
            adapter.addFrag(new RetailerPanelFragment(), AppConfig.MORE_MDEALER);
        } else if (session.getUSER_ROLE().equals("SDealer")) {
            adapter.addFrag(new RetailerPanelFragment(), AppConfig.MORE_SDEALER);
        } else {
            adapter.addFrag(new RetailerPanelFragment(), AppConfig.MORE_VENDOR);
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists, fragments and titles, that addFrag grows together, so the same
     * position indexes both. It is a static nested class and holds no reference to the activity.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        public final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position must be below getCount(); the pager only asks for positions in that
            // range, and any other value throws IndexOutOfBoundsException.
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

    @SuppressLint("GestureBackNavigation")
    @Override
    public void onBackPressed() {
        // Double-press to exit. The first press at t=10000 ms shows the snackbar and stores 10000.
        // A second press at 11500 passes the check (12000 > 11500) and closes the screen, while a
        // press at 12500 fails it, shows the snackbar again and restarts the window.
        if (BACK_PRESS + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Snackbar snackbar1 = Snackbar.make(coordinatorLayout, getString(R.string.exit), Snackbar.LENGTH_SHORT);
            snackbar1.show();
            BACK_PRESS = System.currentTimeMillis();
        }
    }

    /**
     * Shows the blocking progress dialog and sends the API token to the logout URL. onStatus then
     * dismisses the dialog and, on "LOGOUT", moves to the login screen. When offline, no progress
     * dialog appears and only the network alert is shown.
     */
    public void Logout() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // Uses the activity context, unlike the operator and offers requests, which are
                // given the application context.
                LogoutRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_LOGOUT_URL, params);

            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fetches offer data with the user's API token; the reply goes to onStatus through
     * requestListener.
     */
    public final void userOffers() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                OffersRequest.getInstance(CustomViewActivity.this.getApplicationContext()).serverRequest(requestListener, AppConfig.OFFERDATA_URL, params);

            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks the network with the application context, while the other request methods here check
     * it with the activity context.
     */
    public void getOperatorsList() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AllOperatorBackGroundRequest.getInstance(CustomViewActivity.this.getApplicationContext()).serverRequest(requestListener, AppConfig.OPERATORS_LIST_URL, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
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
     * Fetches the user's settings; the settings reply that session.SETTINGS_RESPONSE() returns is
     * what onCreate checks for the PIN rule.
     */
    private void userSettings() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AutoSettingsRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.SETTINGS_URL, params);

            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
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
     * Requests the provider types with the same token and JSON format parameters as the other
     * calls here.
     */
    public final void providertypes() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                ProviderTypesRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.PROVIDERTYPES_URL, params);

            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shared reply handler for every request sent from this screen. The progress dialog is hidden
     * for any status, and only "LOGOUT" acts further. A null status makes the String switch throw
     * NullPointerException, which falls into the catch and shows the server error alert.
     */
    @Override
    public void onStatus(String status, String msg) {
        try {
            hideDialog();
            switch (status) {
                case "LOGOUT":
                    // Overwrites the stored token fields with the AppConfig logout values before
                    // leaving, so the session no longer holds the user's token in those fields.
                    session.setApiToken(AppConfig.USER_LOGOUT, AppConfig.USER_TOKEN, AppConfig.USER_TOKEN);
                    // Starts the login screen and finishes this one, so pressing Back from login
                    // does not return here.
                    startActivity(new Intent(CONTEXT, LoginActivity.class));
                    ((Activity) CONTEXT).finish();
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    Toast.makeText(CONTEXT, "" + msg, Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (Exception e) {
            SweetAlertDialog sd = new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE);
            sd.setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.server))
                    .show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both helpers check isShowing first, so calling show or hide twice in a row does nothing the
     * second time.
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
     * Builds a new untitled dialog on each call. The transparent window background lets the offers
     * layout draw its own shape, and the WebView renders the stored offer text as HTML.
     */
    public final void OffersDialog() {
        try {
            // custom dialog
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            TextView title = dialog.findViewById(R.id.title);
            title.setText(session.getPrefTitle());

            WebView content = dialog.findViewById(R.id.content);
            content.loadData(session.getPrefContent(), "text/html", "UTF-8");

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Binds the location service on every call. mService is only set later, in onServiceConnected,
     * so on a first call it is still null and the null check below skips starting updates;
     * onServiceConnected starts them then.
     */
    public final void Get_Location() {
        try {
            bindService(new Intent(this, LocationUpdatesService.class), mServiceConnection,
                    Context.BIND_AUTO_CREATE);
            // Without fine-location permission, an explanatory dialog opens first. Its positive
            // button checks the permission again before asking, and its negative button only
            // closes the dialog.
            if (!checkPermissions()) {

                new FancyAlertDialogs.Builder(CONTEXT)
                        .setBackgroundColor(Color.parseColor(AppConfig.WHITE))
                        .setTitle(getString(R.string.location_permission))
                        .setMessage(getString(R.string.location_des))
                        .setNegativeBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConfig.CANCEL))
                        .setPositiveBtnText(getResources().getString(R.string.grant_permission))
                        .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                        .setAnimation(Animation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(CONTEXT, R.drawable.location), Icon.Visible)
                        .OnPositiveClicked(new FancyAlertDialogListener() {

                            @Override
                            public void OnClick() {
                                // The permission may have been granted while the dialog was open,
                                // so it is checked again; if granted, the flow moves on to the
                                // device location settings.
                                if (!checkPermissions()) {
                                    requestPermissions();
                                } else {
                                    if (!Common.isLocationEnabled(CONTEXT)) {
                                        showSettingDialog();
                                    }
                                }
                            }
                        })
                        .OnNegativeClicked(new FancyAlertDialogListener() {
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();
            } else {
                // Permission is already granted, so the device location switch is checked next;
                // updates start only when the service is already connected.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                } else {
                    if (mService != null) {
                        mService.requestLocationUpdates();
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION counts; a user who grants only coarse location is treated as not
     * granted.
     */
    public final boolean checkPermissions() {

        int permissionState = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches send the same request, so the rationale flag does not change what the user
     * sees; the result arrives in onRequestPermissionsResult with code 34.
     */
    public final void requestPermissions() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (shouldProvideRationale) {
            ActivityCompat.requestPermissions(CustomViewActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);

        } else {
            ActivityCompat.requestPermissions(CustomViewActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Handles only the location permission result. If granted, it continues to the settings check
     * or starts updates; if denied, it opens the app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (AppConfig.LOG) Log.e(TAG, "onRequestPermissionResult");

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {

            // An empty result array means the permission interaction was interrupted before the
            // user answered, so nothing further happens.
            if (grantResults.length <= 0) {

                if (AppConfig.LOG) Log.e(TAG, "User interaction was cancelled.");

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // After a grant, the device location must still be switched on; when it is on,
                // updates start only if the service is already bound.
                if (!Common.isLocationEnabled(CONTEXT)) {
                    showSettingDialog();
                } else if (mService != null) {
                    mService.requestLocationUpdates();
                }
            } else {
                // Permission denied: open the app's settings screen
                Intent intent = new Intent();
                // Opens the system app-details page for the package name given literally here, as
                // a new task, so the user can grant the permission by hand after a denial.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.alsarix", null);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Asks Play services whether device settings meet a high-accuracy location request. On
     * success, updates start right away. A resolvable failure opens the system dialog, whose
     * answer returns to onActivityResult with REQUEST_CHECK_SETTINGS; other status codes are left
     * without action.
     */
    public final void showSettingDialog() {
        mSettingsClient = LocationServices.getSettingsClient(CONTEXT);
        LocationRequest mLocationRequest = new LocationRequest();
        // Desired update interval is 10 seconds, and updates may arrive as often as every 5
        // seconds when another source supplies them.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
        try {
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            mService.requestLocationUpdates();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        // Launches the system "turn on location" prompt. If it
                                        // cannot be sent, the error is swallowed and no further
                                        // prompt is shown.
                                        rae.startResolutionForResult(CustomViewActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles the answer to the location-settings prompt. OK starts updates. Cancel re-checks the
     * device location and shows the prompt again while it is still off, so declining repeats the
     * prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            try {
                switch (resultCode) {
                    case RESULT_OK:
                        mService.requestLocationUpdates();
                        break;
                    case RESULT_CANCELED:
                        if (!Common.isLocationEnabled(CONTEXT)) {
                            showSettingDialog();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    // Monitors the state of the connection to the service.
    public final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on LocationUpdatesService returning its LocalBinder, which it can
            // only do when bound from the same process.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            // Marks the binding as live, so onStop knows to unbind it.
            mBound = true;
            // Get_Location binds before the service is connected, so updates start here when
            // permission and device location are already on.
            if (checkPermissions() && Common.isLocationEnabled(CONTEXT)) {
                mService.requestLocationUpdates();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the reference and the flag when the connection drops, so later calls skip the
            // service and onStop does not unbind again.
            mService = null;
            mBound = false;
        }
    };


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroy() {
        // Drops the static references set in onCreate unless a newer instance has replaced them.
        if (AppConfig.BALUPDATELISTENER_CUSTOMTAB == this) AppConfig.BALUPDATELISTENER_CUSTOMTAB = null;
        // Cleared before super.onDestroy, so other code holding AppConfig cannot reach this
        // finished instance through these fields.
        if (AppConfig.CONTEXTDATA == this) AppConfig.CONTEXTDATA = null;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Releases the binding made by Get_Location whenever the screen leaves view. onStart does
        // nothing to rebind, so location updates through this screen need another "loc" update to
        // bind again.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
        super.onStop();
    }

}
