/*
 * Builds and runs the retailer home screen: a scrolling notice, a banner slider, cached
 * transaction counts and sales targets, a horizontal strip of services, a grid of account tiles
 * and a strip of offer tiles, each filtered by feature flags read from SessionManager or from its
 * cached login and settings responses. A tap either opens another activity directly, opens a small
 * dialog of further choices, or sends a request through a singleton request class whose reply
 * comes back to onStatus, the RequestListener callback that most of these requests share. The
 * network methods follow one pattern: check connectivity, put the API token and format into a
 * params map, show the shared progress dialog if a reply is awaited, and call serverRequest.
 * onCreate has to run before onCreateView, because it creates session, common and pDialog, which
 * the view-building code reads at once.
 */
package com.alsarix.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;
import bannerslider.views.BannerSlider;

import com.airbnb.lottie.LottieAnimationView;
import com.clareinfotech.aepssdk.data.MenuAction;
import com.clareinfotech.aepssdk.data.Provider;
import com.clareinfotech.aepssdk.data.RetailerDetail;
import com.clareinfotech.aepssdk.data.UiFlow;
import com.clareinfotech.aepssdk.ui.splash.SplashActivity;
import com.clareinfotech.aepssdk.util.config.AepsConfiguration;
import com.clareinfotech.aepssdk.util.config.AepsStyleConfig;
import com.clareinfotech.aepssdk.util.config.AppFlow;
import com.clareinfotech.aepssdk.util.config.SslPinningConfiguration;
import com.alsarix.R;
import com.alsarix.activity.AboutUsActivity;
import com.alsarix.activity.AccountFillsActivity;
import com.alsarix.activity.BankDetailsActivity;
import com.alsarix.activity.ChangePasswordActivity;
import com.alsarix.activity.ContactUsActivity;
import com.alsarix.activity.CreateUserActivity;
import com.alsarix.activity.CreditAndDebitActivity;
import com.alsarix.activity.DMRAccountFillsActivity;
import com.alsarix.activity.DMRHistoryActivity;
import com.alsarix.activity.DTHCActivity;
import com.alsarix.activity.DataCardActivity;
import com.alsarix.activity.DownActivity;
import com.alsarix.activity.DthActivity;
import com.alsarix.activity.ExpandableListViewActivity;
import com.alsarix.activity.HistoryActivity;
import com.alsarix.activity.JioBookingActivity;
import com.alsarix.activity.KycActivity;
import com.alsarix.paytm.activity.AddBalanceActivity;
import com.alsarix.activity.LoginActivity;
import com.alsarix.activity.NotificationsActivity;
import com.alsarix.activity.OperatorsActivity;
import com.alsarix.activity.PancardActivity;
import com.alsarix.activity.PanelActivity;
import com.alsarix.activity.PaymentRequestActivity;
import com.alsarix.activity.PrepaidActivity;
import com.alsarix.activity.ProfileActivity;
import com.alsarix.activity.ReferActivity;
import com.alsarix.activity.ReportActivity;
import com.alsarix.activity.ScanPayActivity;
import com.alsarix.activity.UserPaymentRequestActivity;
import com.alsarix.adapter.HomeTabAdapter;
import com.alsarix.adapter.TabAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.clare.MoneyIconTextTabsActivity;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.config.CommonsObjects;
import com.alsarix.eko.MoneyActivity;
import com.alsarix.fancydialog.Animation;
import com.alsarix.fancydialog.FancyAlertDialogListener;
import com.alsarix.fancydialog.FancyAlertDialogs;
import com.alsarix.fancydialog.Icon;
import com.alsarix.ipaydmr.activity.MoneyIPayActivity;
import com.alsarix.ipaykyc.KYCIPayActivity;
import com.alsarix.listener.BalUpdateListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.machine.MachineRequest;
import com.alsarix.micro.AepsMatmReportActivity;
import com.alsarix.model.HomeTabBean;
import com.alsarix.model.IconBean;
import com.alsarix.model.TabBean;
import com.alsarix.model.login.LoginResponse;
import com.alsarix.paysprint.DoEkycPaySprintActivity;
import com.alsarix.paysprint.PaySprintMatmActivity;
import com.alsarix.paysprint.RequestKycData;
import com.alsarix.paysprint.RequestOnBoarding;
import com.alsarix.requestmanager.AutoSettingsRequest;
import com.alsarix.requestmanager.CallMeRequest;
import com.alsarix.requestmanager.GetAepsSettingsRequest;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.requestmanager.LogoutRequest;
import com.alsarix.requestmanager.OffersRequest;
import com.alsarix.requestmanager.PaymentModeUpdateRequest;
import com.alsarix.requestmanager.SliderImageRequest;
import com.alsarix.secure.ForgotMpinActivity;
import com.alsarix.secure.PinEnableDisActivity;
import com.alsarix.secure.PinListener;
import com.alsarix.settlement.act.SettlementActivity;
import com.alsarix.sptransfer.SPMoneyActivity;
import com.alsarix.usingupi.activity.ClareApisAdapter;
import com.alsarix.usingupi.activity.UsingMobRobUPIActivity;
import com.alsarix.usingupi.activity.UsingUPIActivity;
import com.alsarix.usingupi.activity.UsingUPIPaytmActivity;
import com.alsarix.usingupi.activity.UsingUPIYesBankActivity;
import com.alsarix.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.paysprint.onboardinglib.activities.HostActivity;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static com.alsarix.config.AppConfig.*;

/**
 * The fragment is its own View.OnClickListener for the fixed buttons wired in onCreateView, the
 * RequestListener handed to most request singletons, and a PinListener whose PinAuth rebuilds the
 * tile grid. Its fields are public and are set in onCreate or onCreateView. The methods that read
 * session, pDialog or requestListener therefore depend on onCreate having already run.
 */
public class RetailerPanelFragment extends Fragment implements View.OnClickListener, RequestListener, PinListener {
    /**
     * Holds the simple class name. Each catch block logs it to Crashlytics just before recording
     * the exception, so crash reports name this screen.
     */
    public static final String TAG = RetailerPanelFragment.class.getSimpleName();
    public Common common;
    /**
     * Set to this fragment in onCreate. Requests pass this field rather than this, so their
     * replies all arrive in the onStatus switch, except the two calls that build their own
     * anonymous listener.
     */
    public RequestListener requestListener;
    /**
     * Copied once from AppConfig.BALUPDATELISTENER_CUSTOMTAB in onCreate, so a listener stored in
     * AppConfig after that is not seen through this field. AepsDialog reads AppConfig directly for
     * that reason. onStatus checks this field for null before calling onUpdate.
     */
    public BalUpdateListener custom_balUpdateListener;
    public PinListener pinListener;
    public View view;
    /**
     * One non-cancelable progress dialog shared by the calls that wait for a reply. showDialog and
     * hideDialog both check isShowing first, so an overlapping show or a stray hide does nothing.
     */
    public ProgressDialog pDialog;
    public SessionManager session;
    /**
     * These counters show totals cached in SessionManager. They are filled in onCreateView and
     * refilled when onStatus receives SUCCESS, so on screen they change only at those two points.
     */
    public TextView pending, success, refund, failed;
    /**
     * The sales-target figures follow the same rule as the counters above: they are read from
     * session in onCreateView and read again on SUCCESS.
     */
    public TextView saletarget, totalsales, remainingtarget;
    public Toolbar toolbar;
    public HorizontalAdapter horizontalAdapter;
    public RecyclerView horizontal_recycler_view;
    public RecyclerView offers_horizontal_recycler_view;
    public TextView marqueeText;
    public GridView gridviewtab, gridviewtabbbps;
    public String SUCCESS = "0", FAILED = "1", PENDING = "2", REFUND = "3";
    public AlertDialog.Builder builder;
    public TabAdapter adaptertp;
    public BannerSlider bannerSlider;
    public CoordinatorLayout coordinatorLayout;
    public ArrayList<String> horizontalList;
    public Snackbar snackbar;

    public static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Request code used when the status-100 branch of onStatus starts EkoPayActivity for a result.
     * onActivityResult matches it and then calls userLogin, whatever result code came back.
     */
    public int AEPS_REQUEST_CODE = 10923;
    /**
     * Keeps the last message received with status 100. Before parsing, it is checked for null and
     * for the texts "null", empty and "[]", because none of those parses as a JSON object.
     */
    public String RESPONSE = "0";
    /**
     * Filled from a status-100 JSON reply and forwarded under the same key names in a Bundle to
     * EkoPayActivity. As fields they keep their last values until the next successful reply
     * overwrites them.
     */
    public String
            environment = "",
            product = "",
            secret_key_timestamp = "",
            secret_key = "",
            developer_key = "",
            initiator_id = "",
            callback_url = "",
            user_code = "",
            initiator_logo_url = "",
            partner_name = "";
    /**
     * Replaced with a new HomeTabAdapter each time BBPSService opens its dialog and finds at least
     * one enabled category.
     */
    public HomeTabAdapter adapterbbps;
    /**
     * Built once in onCreateView from getOffersList. PinAuth rebuilds only the tile grid, so the
     * offers strip keeps its first contents while the view lives.
     */
    public OffersHorizontalAdapter offershorizontaladapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks the host window to keep the soft keyboard hidden. getActivity() is non-null here
        // because a fragment's onCreate runs after it has been attached to its activity.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Session and Common are created here, before onCreateView, because the view code reads
        // flags and cached totals from session straight away.
        session = new SessionManager(getActivity());
        common = new Common(getActivity());
        requestListener = this;
        custom_balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
        pinListener = this;
        // Publishes this instance through a static AppConfig field, so other code can reach the
        // live fragment. The field keeps referring to this instance until something assigns a new
        // value.
        AppConfig.REFRESH_ENABLE_DISABLE = this;
        // Resets the recharge type to LIVE each time the fragment is created. A tap in the service
        // strip later sets it to an empty string, and RechargePoupup sets it to whatever type it
        // is given, so the stored value reflects the last of these three entry points.
        session.setRechargeType(LIVE);
        // setCancelable(false) stops the Back key from closing the dialog, so the reply callback
        // must dismiss it. onStatus and the AEPS settings callback in AepsDialog both do so as
        // their first step.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would add it twice.
        view = inflater.inflate(R.layout.fragment_retailerpanel, container, false);
        marqueeText = view.findViewById(R.id.marqueetext);
        // The notice HTML is shown only when the cached notice is non-empty; otherwise the view is
        // set to GONE and takes no space. A single line plus setSelected(true) is what lets a
        // TextView marquee scroll, since the marquee runs only while the view is selected.
        if (!session.getUSER_APP_NOTICE().isEmpty()) {
            marqueeText.setVisibility(View.VISIBLE);
            marqueeText.setSingleLine(true);
            marqueeText.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
            marqueeText.setSelected(true);
        } else {
            marqueeText.setVisibility(View.GONE);
        }
        bannerSlider = view.findViewById(R.id.banner_slider1);


        // The request is sent only after bannerSlider has been found, because the reply path ends
        // in setBannerSlider, which writes to that field.
        getsliderimages();

        success = view.findViewById(R.id.success);
        pending = view.findViewById(R.id.pending);
        refund = view.findViewById(R.id.refund);
        failed = view.findViewById(R.id.failed);
        // These setText calls show whatever strings the session holds from an earlier login or
        // refresh. Nothing here fetches fresh figures.
        success.setText(session.getPrefATotalSuccess());
        pending.setText(session.getPrefATotalPending());
        refund.setText(session.getPrefATotalRefund());
        failed.setText(session.getPrefATotalFailed());
        saletarget = view.findViewById(R.id.saletarget);
        totalsales = view.findViewById(R.id.totalsales);
        remainingtarget = view.findViewById(R.id.remainingtarget);
        saletarget.setText(session.getPrefSaletarget());
        totalsales.setText(session.getPrefTotalsales());
        remainingtarget.setText(session.getPrefRemainingtarget());

        // RECYCLER VIEW...................................
        horizontal_recycler_view = view.findViewById(R.id.horizontal_recycler_view);
        // The first IconBean argument is the id that HorizontalAdapter's click handler switches
        // on, so a new entry needs a matching branch there. The order of the add calls is the
        // left-to-right order of the strip.
        List<IconBean> horizontalList = new ArrayList<>();


        // These seven views, and the three wired after PanelIcon, all route to onClick, which
        // tells them apart by view id.
        view.findViewById(R.id.datacard).setOnClickListener(this);
        view.findViewById(R.id.addmoney).setOnClickListener(this);
        view.findViewById(R.id.qrcode_pay).setOnClickListener(this);
        view.findViewById(R.id.aepstab).setOnClickListener(this);
        view.findViewById(R.id.live_rech).setOnClickListener(this);
        view.findViewById(R.id.recharge_shop).setOnClickListener(this);
        view.findViewById(R.id.seven_history).setOnClickListener(this);


        // Each flag is compared with the exact string "true", so any other stored value, including
        // "TRUE" or an empty string, leaves the icon out of the strip.
        if (session.getEnablePrepaid().equals("true")) {
            horizontalList.add(new IconBean(0, R.drawable.ic_prepaid, MOBILE_RECHARGE_HOME));
        }
        if (session.getEnableDth().equals("true")) {
            horizontalList.add(new IconBean(3, R.drawable.ic_dth, DTH_RECHARGE_HOME));
        }
        if (session.getEnableElectricity().equals("true")) {
            horizontalList.add(new IconBean(5, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME)));
        }

        // The entry with id 99 is added without a flag check, so the strip has at least this one
        // item. Tapping it opens BBPSService.
        horizontalList.add(new IconBean(99, R.drawable.bbps, BBPS_SERVICES));
        if (session.getEnablePostpaid().equals("true")) {
            horizontalList.add(new IconBean(1, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME)));
        }
        if (session.getEnableaepssettlement().equals("true")) {
            horizontalList.add(new IconBean(14, R.drawable.ic_money_bag, getResources().getString(R.string.settlement)));
        }

        if (session.getEnableDthconnection().equals("true")) {
            horizontalList.add(new IconBean(4, R.drawable.ic_dish_conn, DTH_CONN_HOME));
        }
        if (session.getEnableJioBooking().equals("true")) {
            horizontalList.add(new IconBean(9, R.drawable.jio_logo, JIO_PHONE_HOME));
        }
        if (session.getEnablePanCard().equals("true")) {
            horizontalList.add(new IconBean(10, R.drawable.ic_pan, PAN_HOME));
        }
        if (session.getEnableImps().equals("true")) {
            // The four entries with ids 21 to 24 share the ic_imps drawable and take their labels
            // from session settings, so only the id tells them apart in the click handler.
            horizontalList.add(new IconBean(21, R.drawable.ic_imps, session.getPrefSettingsSpaisaName()));
        }
        if (session.getEnableImps_EKO().equals("true")) {
            horizontalList.add(new IconBean(22, R.drawable.ic_imps, session.getPrefSettingsEkoName()));
        }
        if (session.getEnableImps_Two().equals("true")) {
            horizontalList.add(new IconBean(23, R.drawable.ic_imps, session.getPrefSettingsClareName()));
        }
        if (session.getEnableIPay().equals("true")) {
            horizontalList.add(new IconBean(24, R.drawable.ic_imps, session.getPrefSettingsIPayName()));
        }

        // The adapter keeps a reference to this list, not a copy. If the list were edited later,
        // the adapter would also have to be notified before the strip showed the change.
        horizontalAdapter = new HorizontalAdapter(horizontalList);
        // HORIZONTAL with reverseLayout false lays the entries out left to right in list order.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManager);
        horizontal_recycler_view.setAdapter(horizontalAdapter);

        gridviewtab = view.findViewById(R.id.gridviewtab);
        // PanelIcon needs gridviewtab, which is assigned just above, and its empty case hides
        // R.id.tab through the view field. That is why view is inflated and stored before this
        // call.
        PanelIcon();
        view.findViewById(R.id.report).setOnClickListener(this);
        view.findViewById(R.id.mdi_offers).setOnClickListener(this);
        view.findViewById(R.id.refersh).setOnClickListener(this);
        offers_horizontal_recycler_view = view.findViewById(R.id.offers_horizontal_recycler_view);
        // getOffersList is evaluated once here, so the offer tiles reflect the offers flag as it
        // stood when the view was created.
        offershorizontaladapter = new OffersHorizontalAdapter(getOffersList());
        LinearLayoutManager offersLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change. That
        // holds here because the offers list is not edited after creation.
        offers_horizontal_recycler_view.setHasFixedSize(true);
        offers_horizontal_recycler_view.setLayoutManager(offersLayoutManager);
        offers_horizontal_recycler_view.setAdapter(offershorizontaladapter);

        return view;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            // The datacard button is wired in every case, but it opens DataCardActivity only when
            // the datacard flag is "true". With any other value it shows the coming-soon toast.
            if (view.getId() == R.id.datacard) {
                if (session.getEnableDatacard().equals("true")) {
                    Intent intent = new Intent(getActivity(), DataCardActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                } else {
                    Toast.makeText(getActivity(), getResources().getText(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                }
            } else if (view.getId() == R.id.addmoney) {
                // addmoney opens MoneyDialog, which lists only the top-up routes that the settings
                // currently enable.
                MoneyDialog();
            } else if (view.getId() == R.id.qrcode_pay) {
                Intent intent = new Intent(getActivity(), ScanPayActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
            } else if (view.getId() == R.id.aepstab) {
                // aepstab opens AepsDialog. Each of its three buttons does its own checks on the
                // login response before anything is launched.
                AepsDialog();
            } else if (view.getId() == R.id.mdi_offers) {
                OffersDialog();
            } else if (view.getId() == R.id.report) {
                startActivity(new Intent(getActivity(), ReportActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
                        R.anim.abc_anim);
            } else if (view.getId() == R.id.refersh) {
                // The refresh button re-verifies the stored user through userLogin. When onStatus
                // then receives SUCCESS, it redraws the marquee, totals and targets from session.
                userLogin();
            } else if (view.getId() == R.id.live_rech) {
                // live_rech passes LIVE and recharge_shop passes "0" to RechargePoupup. That value
                // becomes the recharge type and decides whether each choice in the popup switches
                // the payment mode to gateway or to wallet.
                RechargePoupup(LIVE);
            } else if (view.getId() == R.id.recharge_shop) {
                RechargePoupup("0");
            } else if (view.getId() == R.id.seven_history) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                // Passes FIELD1 as "true", where the ledger tile in PanelIcon passes "false". It
                // then finishes the host activity, which removes it from the back stack, so Back
                // from HistoryActivity does not return to this screen.
                intent.putExtra(FIELD1, "true");
                getActivity().startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.abc_anim_android_rl,
                        R.anim.abc_anim);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the API token and format to USER_GETSLIDER_URL without showing pDialog, so the screen
     * stays usable while banners load. The reply goes to onStatus. Without a connection it only
     * shows the network warning.
     */
    public void getsliderimages() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(FORMAT, JSON);

                SliderImageRequest.getInstance(getActivity()).serverRequest(requestListener, USER_GETSLIDER_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void userSettings() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(FORMAT, JSON);

                AutoSettingsRequest.getInstance(getActivity()).serverRequest(requestListener, SETTINGS_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the stored username, the fixed arguments "1" and true, and an empty params map to
     * VERIFYTOKE_URL. The other requests here put the API token in params instead. The progress
     * dialog stays up until onStatus hides it.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(PLEASEWAIT);
                showDialog();

                HashMap<String, String> params = new HashMap<>();

                LoginRequest.getInstance(getActivity()).serverRequest(requestListener,
                        session.getUSER_NAME(), "1", true, VERIFYTOKE_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * allDevices chooses the endpoint: tile 210 passes true for USER_LOGOUT_ALL_DEVICES_URL, and
     * tile 21 passes false for USER_LOGOUT_URL. No progress dialog is shown. A LOGOUT status in
     * onStatus is the branch that overwrites the stored token and returns to LoginActivity.
     */
    public void Logout(boolean allDevices) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(FORMAT, JSON);
                if (allDevices) {
                    LogoutRequest.getInstance(getActivity()).serverRequest(requestListener, USER_LOGOUT_ALL_DEVICES_URL, params);
                } else {
                    LogoutRequest.getInstance(getActivity()).serverRequest(requestListener, USER_LOGOUT_URL, params);
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            hideDialog();
            // SUCCESS redraws the marquee, totals and targets from session, not from message, so
            // it shows whatever the session holds at that moment. Each of these views must already
            // exist, which holds once onCreateView has run.
            if (status.equals("SUCCESS")) {
                marqueeText.setSingleLine(true);
                marqueeText.setText(Html.fromHtml(session.getUSER_APP_NOTICE()));
                marqueeText.setSelected(true);
                success.setText(session.getPrefATotalSuccess());
                pending.setText(session.getPrefATotalPending());
                refund.setText(session.getPrefATotalRefund());
                failed.setText(session.getPrefATotalFailed());
                saletarget.setText(session.getPrefSaletarget());
                totalsales.setText(session.getPrefTotalsales());
                remainingtarget.setText(session.getPrefRemainingtarget());
                // Uses the listener captured in onCreate. When AppConfig held no listener at that
                // time, this step is skipped.
                if (custom_balUpdateListener != null) {
                    custom_balUpdateListener.onUpdate(session, null, "1", "2");
                }
            } else if (status.equals("LOGINOTP")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("LOGOUT")) {
                session.setApiToken(USER_LOGOUT, USER_TOKEN, USER_TOKEN);
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            } else if (status.equals("100")) {
                try {
                    RESPONSE = message;
                    if (RESPONSE != null && !RESPONSE.equals("null") && !RESPONSE.equals("") && !RESPONSE.equals("[]")) {
                        JSONObject jsonObj = new JSONObject(RESPONSE);
                        // org.json's getString throws JSONException when a key is absent. A reply
                        // missing statuscode, status or any of the ten launch keys therefore ends
                        // in the inner catch, and nothing is launched.
                        String STATUSCODE = jsonObj.getString("statuscode");
                        String STATUS = jsonObj.getString("status");

                        if (STATUSCODE.equals("SUCCESS")) {
                            environment = jsonObj.getString("environment");
                            product = jsonObj.getString("product");
                            secret_key_timestamp = jsonObj.getString("secret_key_timestamp");
                            secret_key = jsonObj.getString("secret_key");
                            developer_key = jsonObj.getString("developer_key");
                            initiator_id = jsonObj.getString("initiator_id");
                            callback_url = jsonObj.getString("callback_url");
                            user_code = jsonObj.getString("user_code");
                            initiator_logo_url = jsonObj.getString("initiator_logo_url");
                            partner_name = jsonObj.getString("partner_name");

                            // The Bundle repeats the JSON key names unchanged, so EkoPayActivity
                            // reads the same names the server sent.
                            Intent eko = new Intent(getActivity(), EkoPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("environment", environment);
                            bundle.putString("product", product);
                            bundle.putString("secret_key_timestamp", secret_key_timestamp);
                            bundle.putString("secret_key", secret_key);
                            bundle.putString("developer_key", developer_key);
                            bundle.putString("initiator_id", initiator_id);
                            bundle.putString("callback_url", callback_url);
                            bundle.putString("user_code", user_code);
                            bundle.putString("initiator_logo_url", initiator_logo_url);
                            bundle.putString("partner_name", partner_name);
                            eko.putExtras(bundle);
                            // The result arrives in onActivityResult under AEPS_REQUEST_CODE, and
                            // that path calls userLogin so the totals are refreshed after the
                            // activity closes.
                            startActivityForResult(eko, AEPS_REQUEST_CODE);
                        } else {
                            Toast.makeText(getActivity(), "" + STATUS, Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (status.equals("101")) {
                // Status 101 shows the server's own message in a warning alert.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("899")) {
                // Status 899 triggers setBannerSlider, which rebuilds the slider from
                // Constant.BANNER.
                setBannerSlider();
            } else if (status.equals("CALL_S")) {
                // CALL_S and CALL_F show message in a success alert and a warning alert
                // respectively.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("CALL_F")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("SPRINT")) {
                // SPRINT and ONBOARD hand the raw message to SprintPay and SprintOnBoard, which do
                // their own checks for empty text and missing keys.
                SprintPay(message);
            } else if (status.equals("ONBOARD")) {
                SprintOnBoard(message);
            } else if (status.equals("FAILED")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            } else if (status.equals("ERROR")) {
                // ERROR shows the server's message in a warning alert. Any unmatched status, in
                // the branch below, shows the generic server string and ignores message.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing check stops a second request, started while one is pending, from calling show
     * again.
     */
    private void showDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    /**
     * The isShowing check lets callbacks for requests that never showed the dialog, such as the
     * banner or offers request, call this with no effect.
     */
    private void hideDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }

    /**
     * Sends the API token to CALLME_URL, showing pDialog until onStatus runs. It is reached from
     * grid tile 19.
     */
    public final void callMe() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(getActivity().getString(R.string.please_wait));
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(FORMAT, JSON);
                CallMeRequest.getInstance(getActivity()).serverRequest(requestListener, CALLME_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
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
     * Reached from the aeps_eko button when the login response enables AEPS. It sends the token to
     * AEPS_INITIATEEKOAEPS_URL with the progress dialog up, and the reply goes to onStatus. The
     * status-100 branch there is the one that reads launch keys and starts EkoPayActivity.
     */
    public void getAEPS() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage("Please wait Loading.....");
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(FORMAT, JSON);
                MachineRequest.getInstance(getActivity()).serverRequest(requestListener, AEPS_INITIATEEKOAEPS_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            if (requestCode == AEPS_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("result");
                    if (LOG) Log.e(TAG, result.toString());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (data != null) {
                        String message = data.getStringExtra("result");
                        if (message != null) {
                            message.equalsIgnoreCase("");
                        }

                    }
                }
                userLogin();
            } else if (requestCode == 1111) {
                Pay_Sprint_ON_Boarding();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows a grid of top-up routes. A route appears only when enableupinative() returns "true"
     * and upinativeapi accepts that route's key. Each TabBean id from 0 to 4 has a branch in the
     * click handler. For example, if only the keys for ids 1 and 4 pass, the list holds ids 1 and
     * 4 at positions 0 and 1, and tapping position 1 reads id 4 and opens UsingUPIYesBankActivity.
     */
    public final void MoneyDialog() {
        try {
            // requireActivity throws IllegalStateException when the fragment is detached. The
            // catch below records that case instead of letting it crash.
            final Dialog dialog = new Dialog(requireActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the shape drawn by the pay_alert layout show
            // without the default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.pay_alert);

            GridView gridview =  dialog.findViewById(R.id.gridview);
            List<TabBean> list = new ArrayList<>();


            // Labels and descriptions come from the cached settings response, so they follow the
            // last settings the session saved.
            if (session.enableupinative().equals("true") && session.upinativeapi("native")) {
                list.add(new TabBean(0, R.drawable.ic_upi_cr, session.SETTINGS_RESPONSE().getNativeupi(), session.SETTINGS_RESPONSE().getDesc_native(), "#eef5ff"));
            }
            if (session.enableupinative().equals("true") && session.upinativeapi("icici")) {
                list.add(new TabBean(1, R.drawable.ic_upi_cr, session.SETTINGS_RESPONSE().getIcici(), session.SETTINGS_RESPONSE().getDesc_icici(), "#eef5ff"));
            }
            if (session.enableupinative().equals("true") && session.upinativeapi("paytm")) {
                list.add(new TabBean(2, R.drawable.ic_upi_cr, session.SETTINGS_RESPONSE().getPaytm(), session.SETTINGS_RESPONSE().getDesc_paytm(), "#eef5ff"));
            }
            if (session.enableupinative().equals("true") && session.upinativeapi("mrobo")) {
                list.add(new TabBean(3, R.drawable.ic_upi_cr, session.SETTINGS_RESPONSE().getMrobo(), session.SETTINGS_RESPONSE().getDesc_mrobo(), "#eef5ff"));
            }
            if (session.enableupinative().equals("true") && session.upinativeapi("yesbank")) {
                list.add(new TabBean(4, R.drawable.ic_upi_cr, session.SETTINGS_RESPONSE().getYesbank(), session.SETTINGS_RESPONSE().getDesc_yesbank(), "#eef5ff"));
            }

            // The click listener below captures this same list, so the positions the grid reports
            // index into the entries that are on screen.
            ArrayAdapter<String> adapterapi = new ClareApisAdapter(getActivity(), list, "0");
            adapterapi.notifyDataSetChanged();
            gridview.setAdapter(adapterapi);

            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The route is chosen by the stored id, not by the position, because positions
                    // shift when routes are left out.
                    long api = list.get(position).getId();
                    if (api == 0) {
                        // Id 0 opens AddBalanceActivity with PAYMENTMODEID set to GATEWAY and TYPE
                        // set to "0". The other ids open their activity with no extras.
                        Intent intent = new Intent(getActivity(), AddBalanceActivity.class);
                        intent.putExtra(AppConfig.PAYMENTMODEID, AppConfig.GATEWAY).putExtra(AppConfig.TYPE, "0");
                        requireActivity().startActivity(intent);
                        requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (api == 1) {
                        Intent intent = new Intent(getActivity(), UsingUPIActivity.class);
                        requireActivity().startActivity(intent);
                        requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (api == 2) {
                        Intent intent = new Intent(getActivity(), UsingUPIPaytmActivity.class);
                        requireActivity().startActivity(intent);
                        requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (api == 3) {
                        Intent intent = new Intent(getActivity(), UsingMobRobUPIActivity.class);
                        requireActivity().startActivity(intent);
                        requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else if (api == 4) {
                        Intent intent = new Intent(getActivity(), UsingUPIYesBankActivity.class);
                        requireActivity().startActivity(intent);
                        requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows three AEPS-related buttons. aeps_eko checks the login flag and calls getAEPS. aeps_pay
     * first notifies the balance listener, then fetches AEPS settings and, on SETAEPS, opens
     * either the eKYC screen or the AEPS SDK. matam_pay opens the micro-ATM screen when the login
     * response allows it. Each button dismisses the dialog before anything else, so a later
     * failure does not leave it open.
     */
    public final void AepsDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.aeps_alert);
            dialog.findViewById(R.id.aeps_eko).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // isEnableaeps() comes from the cached login response, so the button follows
                    // the flags of the last login or refresh.
                    if (session.LOGIN_RESPONSE().isEnableaeps()) {
                        getAEPS();
                    } else {
                        Toast.makeText(getActivity(), getResources().getText(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.findViewById(R.id.aeps_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Reads AppConfig.BALUPDATELISTENER_CUSTOMTAB at tap time instead of using
                    // custom_balUpdateListener, so it also reaches a listener registered after
                    // onCreate. The arguments "" and "loc" are passed as they stand.
                    BalUpdateListener balUpdateListener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
                    if (balUpdateListener != null) {
                        balUpdateListener.onUpdate(session, null, "", "loc");
                    }

                    if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                        pDialog.setMessage(PLEASEWAIT);
                        showDialog();
                        Map<String, String> params = new HashMap<>();

                        params.put(API_TOKEN, session.getUSER_API_TOKEN());
                        params.put(FORMAT, JSON);
                        // Uses its own anonymous listener rather than requestListener, so this
                        // reply never reaches onStatus. The callback therefore hides pDialog
                        // itself as its first step.
                        GetAepsSettingsRequest.getInstance(getActivity()).serverRequest(new RequestListener() {
                            @Override
                            public void onStatus(String status, String message) {
                                hideDialog();

                                if (status.equals("SETAEPS")) {
                                    // When Common.isLocationEnabled is false, the SETAEPS reply is
                                    // dropped with no message, so the user sees only the progress
                                    // dialog close.
                                    if (Common.isLocationEnabled(requireActivity())) {

                                        // With KYC approved in the login response, the eKYC screen
                                        // takes precedence over the SDK when
                                        // enablepaysprintaepsekyc() is true. Without approval,
                                        // Pay_Sprint_Data first asks the user to confirm a charged
                                        // KYC request.
                                        if (session.LOGIN_RESPONSE().isIspaysprintkycapproved()) {
                                            if (session.enablepaysprintaepsekyc()) {
                                                Intent intent = new Intent(requireActivity(), DoEkycPaySprintActivity.class);
                                                requireActivity().startActivity(intent);
                                                requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                            } else {
                                                // The menu order is cash withdrawal, Aadhaar pay if
                                                // enabled, balance enquiry, mini statement, then
                                                // eKYC and the two daily two-factor entries if
                                                // enabled. The SDK receives the list in this order.
                                                // For example, with only Aadhaar pay enabled the
                                                // list is CASH_WITHDRAWAL, AADHAR_PAY,
                                                // BALANCE_ENQUIRY, MINI_STATEMENT.
                                                ArrayList<MenuAction> menuActions = new ArrayList<>();
                                                menuActions.add(MenuAction.CASH_WITHDRAWAL);
                                                if (session.LOGIN_RESPONSE().isEnableaadhaarpay()) {
                                                    menuActions.add(MenuAction.AADHAR_PAY);
                                                }
                                                menuActions.add(MenuAction.BALANCE_ENQUIRY);
                                                menuActions.add(MenuAction.MINI_STATEMENT);
                                                if (session.LOGIN_RESPONSE().isEnablepaysprintaepsekyc()) {
                                                    menuActions.add(MenuAction.EKYC);
                                                }
                                                if (session.LOGIN_RESPONSE().isEnableaeps2fapaysprint()) {
                                                    menuActions.add(MenuAction.DAILY_2FA_AEPS);
                                                }

                                                if (session.LOGIN_RESPONSE().isEnableap2fapaysprint()) {
                                                    menuActions.add(MenuAction.DAILY_2FA_AADHAR_PAY);
                                                }

                                                // The two-factor settings, the twelve AppFlow
                                                // booleans, the coordinates and the retailer detail
                                                // are all read at tap time from session and its
                                                // login response. A value saved to session before
                                                // the tap is therefore passed to the SDK.
                                                AepsConfiguration.Builder builder = new AepsConfiguration.Builder()
                                                        .doRootCheck(false)
                                                        .doTestDeviceCheck(false)
                                                        .doVersionCheck(false)
                                                        .provider(Provider.PAYSPRINT)
                                                        .enableDaily2fa(session.LOGIN_RESPONSE().isEnablepaysprintaepsdaily2fa())
                                                        .enableTxn2fa(session.LOGIN_RESPONSE().isEnablepaysprintaepstxn2fa())
                                                        .sslPinning(new SslPinningConfiguration(
                                                                false,
                                                                DOMAIN_AEPS,
                                                                Collections.singletonList(SHA_256)))
                                                        .mainMenu(menuActions)
                                                        .styleConfig(new AepsStyleConfig.Builder().setStatusBarIconsLight(false).build())
                                                        .twofacharge(session.aeps2facharge())
                                                        .uiFlow(UiFlow.FLOW_VERSION_TWO)
                                                        .lat(session.getLatitude())
                                                        .lng(session.getLongitude())
                                                        .appFlow(new AppFlow(
                                                                session.enableipayaepsekycotp(),
                                                                session.LOGIN_RESPONSE().isEnablepaysprintaepsekycotp(),
                                                                session.enablefingpayaepsekycotp(),
                                                                session.LOGIN_RESPONSE().isEnableclareinfotechaepsekycotp(),
                                                                session.LOGIN_RESPONSE().isEnableyesbankaepsekycotp(),
                                                                session.LOGIN_RESPONSE().isEnableekoaepsekycotp(),
                                                                session.LOGIN_RESPONSE().isEnableipayaepsekyc(),
                                                                session.LOGIN_RESPONSE().isEnablepaysprintaepsekyc(),
                                                                session.LOGIN_RESPONSE().isEnablefingpayaepsekyc(),
                                                                session.LOGIN_RESPONSE().isEnableclareinfotechaepsekyc(),
                                                                session.LOGIN_RESPONSE().isEnableyesbankaepsekyc(),
                                                                session.LOGIN_RESPONSE().isEnableekoaepsekyc()))
                                                        .retailerDetail(new RetailerDetail(session.getUSER_API_TOKEN(), session.getPrefAadhaarNumber()));
                                                // The SDK is started through its Kotlin companion's
                                                // start function, which Java reaches through the
                                                // Companion field, using the configuration built
                                                // above.
                                                SplashActivity.Companion.start(getActivity(), builder.build());
                                            }

                                        } else {
                                            Pay_Sprint_Data();
                                        }
                                    }
                                } else {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(status)
                                            .setContentText(message)
                                            .show();
                                }
                            }
                        }, GET_AEPS_SETTINGS_LITE_URL, params);
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.network_conn))
                                .show();
                    }
                }
            });
            dialog.findViewById(R.id.matam_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Micro-ATM first needs isEnablepaysprintmatm and then KYC approval. Without
                    // approval it goes through the same Pay_Sprint_Data confirmation as the AEPS
                    // path, and without the flag it shows the coming-soon toast.
                    if (session.LOGIN_RESPONSE().isEnablepaysprintmatm()) {
                        if (session.LOGIN_RESPONSE().isIspaysprintkycapproved()) {
                            Intent intent = new Intent(getActivity(), PaySprintMatmActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else {
                            Pay_Sprint_Data();
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getText(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The dialog is non-cancelable, so the user has to pick one of the two buttons. Offline opens
     * KycActivity with SELECTTYPE "false". Online shows an approved notice only when
     * getKycStatus() is exactly "APPROVED", and opens KYCIPayActivity for any other status.
     */
    public final void KYCDialog() {
        try {
            final Dialog dialog = new Dialog(requireActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setContentView(R.layout.kyc_alert);
            dialog.findViewById(R.id.kyc_offline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), KycActivity.class);
                    intent.putExtra(SELECTTYPE, "false");
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                }
            });
            dialog.findViewById(R.id.kyc_online).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (session.getKycStatus().equals("APPROVED")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(session.getKycStatus())
                                .setContentText("KYC " + session.getKycStatus())
                                .show();
                    } else {
                        Intent intent = new Intent(getActivity(), KYCIPayActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Shows the offer title and HTML content cached in session. They are read at the moment the
     * dialog opens, so content saved to session by a later reply appears only the next time it is
     * opened.
     */
    private void OffersDialog() {
        try {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.offers);
            TextView title = dialog.findViewById(R.id.title);
            title.setText(session.getPrefTitle());
            WebView webView = dialog.findViewById(R.id.content);
            // The content is loaded as an HTML string with the text/html MIME type and UTF-8
            // encoding, not from a URL.
            webView.loadData(session.getPrefContent(), "text/html", "UTF-8");
            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds one RemoteBanner for each entry in Constant.BANNER, with spaces replaced by %20 so
     * the URLs load; for example "summer sale.png" becomes "summer%20sale.png". An empty list
     * falls back to the bundled logos drawable, so the slider is given at least one banner.
     */
    public final void setBannerSlider() {
        try {
            List<Banner> remoteBanners = new ArrayList<>();
            if (!Constant.BANNER.isEmpty()) {
                for (int i = 0; i < Constant.BANNER.size(); i++) {
                    remoteBanners.add(new RemoteBanner(Constant.BANNER.get(i).getBannerurl().replaceAll(" ", "%20")));
                }
            } else {
                remoteBanners.add(new DrawableBanner(R.drawable.logos));
            }
            // setBanners replaces the slider's previous contents, so calling this again after
            // another banner reply does not add duplicates.
            bannerSlider.setBanners(remoteBanners);
            bannerSlider.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void onClick(int position) {

                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog grid of bill-payment categories from getTabBBPSList. A tap dismisses the
     * dialog and opens OperatorsActivity with that category's title, SELECTTYPE and an empty
     * FIELD1. When no category is enabled, the grid gets no adapter and the dialog opens empty.
     */
    public void BBPSService() {
        try {
            // A null root is passed because AlertDialog.Builder.setView attaches the view itself.
            View dialogView = View.inflate(getContext(), R.layout.dialog_bbps, null);

            getTabBBPSList();

            gridviewtabbbps = dialogView.findViewById(R.id.gridviewtabbbps);
            builder = new AlertDialog.Builder(requireContext())
                    .setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // getTabBBPSList builds a fresh list on each call. The click handler calls it again
            // and indexes by position, so positions line up only while the flags are unchanged
            // since the dialog opened.
            if (!getTabBBPSList().isEmpty()) {
                adapterbbps = new HomeTabAdapter(getActivity(), getTabBBPSList(), "");
                gridviewtabbbps.setAdapter(adapterbbps);
                gridviewtabbbps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        alertDialog.dismiss();
                        // The id, not the position, selects the destination. For example id 8
                        // opens OperatorsActivity with TITLE_ELECTRICITY_HOME and SELECTTYPE
                        // Electricity. An id without a branch closes the dialog and does nothing
                        // else.
                        int Operator_id = getTabBBPSList().get(position).getId();
                        if (Operator_id == 3) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(SELECTTYPE, Postpaid);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 5) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_LANDLINE_HOME));
                            intent.putExtra(SELECTTYPE, Landline);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 7) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_DTH_CONN_HOME));
                            intent.putExtra(SELECTTYPE, DTHCONNS);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 8) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(SELECTTYPE, Electricity);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 9) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(SELECTTYPE, Gas);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 10) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_WATER_HOME));
                            intent.putExtra(SELECTTYPE, Water);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 11) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_INSURANCE_HOME));
                            intent.putExtra(SELECTTYPE, Insurance);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 27) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_LOAN_HOME));
                            intent.putExtra(SELECTTYPE, LOAN);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 28) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_FASTAG_HOME));
                            intent.putExtra(SELECTTYPE, FASTag);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 29) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_CABLETV_HOME));
                            intent.putExtra(SELECTTYPE, Cable_TV);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 30) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_CLUBSANDASSOCIATIONS_HOME));
                            intent.putExtra(SELECTTYPE, Clubs_and_Associations);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 31) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_CREDITCARD_HOME));
                            intent.putExtra(SELECTTYPE, Credit_Card);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 32) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_EDUCATIONFEES_HOME));
                            intent.putExtra(SELECTTYPE, Education_Fees);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 33) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_HEALTHINSURANCE_HOME));
                            intent.putExtra(SELECTTYPE, Health_Insurance);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 34) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_HOSPITAL_HOME));
                            intent.putExtra(SELECTTYPE, Hospital);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 35) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_HOUSINGSOCIETY_HOME));
                            intent.putExtra(SELECTTYPE, Housing_Society);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 36) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_LIFEINSURANCE_HOME));
                            intent.putExtra(SELECTTYPE, Life_Insurance);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 37) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_LPGGAS_HOME));
                            intent.putExtra(SELECTTYPE, LPG_Gas);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 38) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALSERVICES_HOME));
                            intent.putExtra(SELECTTYPE, Municipal_Services);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 39) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_MUNICIPALTAXES_HOME));
                            intent.putExtra(SELECTTYPE, Municipal_Taxes);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 40) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_MUTUALFUND_HOME));
                            intent.putExtra(SELECTTYPE, Mutual_Fund);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 41) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_SUBSCRIPTIONFEES_HOME));
                            intent.putExtra(SELECTTYPE, Subscription_Fees);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 17) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.TITLE_BROADBAND_HOME));
                            intent.putExtra(SELECTTYPE, Broadband);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 314) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.national_pension));
                            intent.putExtra(SELECTTYPE, NATIONAL_PENSION);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 315) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.ncmc_rech));
                            intent.putExtra(SELECTTYPE, NCMC);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 316) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.prepaid_meter));
                            intent.putExtra(SELECTTYPE, PREPAID_METER);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }  else if (Operator_id == 317) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.recurring_deposit));
                            intent.putExtra(SELECTTYPE, RECURRING_DEPOSIT);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 318) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.rental));
                            intent.putExtra(SELECTTYPE, Rental);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (Operator_id == 319) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, getActivity().getResources().getString(R.string.antivirus));
                            intent.putExtra(SELECTTYPE, Antivirus);
                            intent.putExtra(FIELD1, "");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                });
            }

            // The dialog is shown even when the list is empty, so the user still gets visible
            // feedback for the tap.
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds a fresh list on each call. String flags from session must equal "true", while ids 314
     * to 319 use boolean getters on the login response. The first HomeTabBean argument is the id
     * BBPSService switches on, and the last argument repeats it as a string. If an exception is
     * thrown part-way, the entries added so far are returned.
     */
    public List<HomeTabBean> getTabBBPSList() {
        List<HomeTabBean> homeTabBeans = new ArrayList<>();
        try {
            // The login response is fetched once and reused for the six boolean checks at the end
            // of the list.
            LoginResponse loginResponse = session.LOGIN_RESPONSE();
            if (session.getEnablePostpaid().equals("true")) {
                homeTabBeans.add(new HomeTabBean(3, R.drawable.ic_postpaid, getResources().getString(R.string.POSTPAID_HOME), "3"));
            }
            if (session.getEnableElectricity().equals("true")) {
                homeTabBeans.add(new HomeTabBean(8, R.drawable.ic_elect, getResources().getString(R.string.ELECTRICITY_HOME), "8"));
            }
            if (session.getEnableGas().equals("true")) {
                homeTabBeans.add(new HomeTabBean(9, R.drawable.ic_gas_icon, getResources().getString(R.string.GAS_HOME), "9"));
            }
            if (session.getEnableWaterbill().equals("true")) {
                homeTabBeans.add(new HomeTabBean(10, R.drawable.ic_water, getResources().getString(R.string.WATER_HOME), "10"));
            }
            if (session.getEnableLandline().equals("true")) {
                homeTabBeans.add(new HomeTabBean(5, R.drawable.ic_telephone, getResources().getString(R.string.LANDLINE_HOME), "5"));
            }
            if (session.getEnableInsurence().equals("true")) {
                homeTabBeans.add(new HomeTabBean(11, R.drawable.ic_umbrella, getResources().getString(R.string.INSURANCE_HOME), "11"));
            }
            if (session.enableloan().equals("true")) {
                homeTabBeans.add(new HomeTabBean(27, R.drawable.ic_loan, getResources().getString(R.string.loan_HOME), "27"));
            }
            if (session.enablefastag().equals("true")) {
                homeTabBeans.add(new HomeTabBean(28, R.drawable.ic_fastags, getResources().getString(R.string.fastag_HOME), "28"));
            }
            if (session.enablecabletv().equals("true")) {
                homeTabBeans.add(new HomeTabBean(29, R.drawable.ic_cabletv, getResources().getString(R.string.cabletv_HOME), "29"));
            }
            if (session.enableclubsandassociations().equals("true")) {
                homeTabBeans.add(new HomeTabBean(30, R.drawable.ic_club, getResources().getString(R.string.clubsandassociations_HOME), "30"));
            }
            if (session.enablecreditcard().equals("true")) {
                homeTabBeans.add(new HomeTabBean(31, R.drawable.ic_crdr, getResources().getString(R.string.creditcard_HOME), "31"));
            }
            if (session.enableeducationfees().equals("true")) {
                homeTabBeans.add(new HomeTabBean(32, R.drawable.ic_edufees, getResources().getString(R.string.educationfees_HOME), "32"));
            }
            if (session.enablehealthinsurance().equals("true")) {
                homeTabBeans.add(new HomeTabBean(33, R.drawable.ic_healthinsurance, getResources().getString(R.string.healthinsurance_HOME), "33"));
            }
            if (session.enablehospital().equals("true")) {
                homeTabBeans.add(new HomeTabBean(34, R.drawable.ic_hospital, getResources().getString(R.string.hospital_HOME), "34"));
            }
            if (session.enablehousingsociety().equals("true")) {
                homeTabBeans.add(new HomeTabBean(35, R.drawable.ic_housing, getResources().getString(R.string.housingsociety_HOME), "35"));
            }
            if (session.enablelifeinsurance().equals("true")) {
                homeTabBeans.add(new HomeTabBean(36, R.drawable.ic_life_insu, getResources().getString(R.string.lifeinsurance_HOME), "36"));
            }
            if (session.enablelpggas().equals("true")) {
                homeTabBeans.add(new HomeTabBean(37, R.drawable.ic_lpg_gas, getResources().getString(R.string.lpggas_HOME), "37"));
            }
            if (session.enablemunicipalservices().equals("true")) {
                homeTabBeans.add(new HomeTabBean(38, R.drawable.ic_municipalservices, getResources().getString(R.string.municipalservices_HOME), "38"));
            }
            if (session.enablemunicipaltaxes().equals("true")) {
                homeTabBeans.add(new HomeTabBean(39, R.drawable.ic_municipaltaxes, getResources().getString(R.string.municipaltaxes_HOME), "39"));
            }
            if (session.enablemutualfund().equals("true")) {
                homeTabBeans.add(new HomeTabBean(40, R.drawable.ic_mutualfund, getResources().getString(R.string.mutualfund_HOME), "40"));
            }
            if (session.enablesubscriptionfees().equals("true")) {
                homeTabBeans.add(new HomeTabBean(41, R.drawable.ic_subfees, getResources().getString(R.string.subscriptionfees_HOME), "41"));
            }
            if (session.getEnableBroadband().equals("true")) {
                homeTabBeans.add(new HomeTabBean(17, R.drawable.ic_router, getResources().getString(R.string.BROADBAND_HOME), "17"));
            }
            if (loginResponse.isEnablenationalpensionsystem()) {
                homeTabBeans.add(new HomeTabBean(314, R.drawable.pension, getResources().getString(R.string.NATIONAL_PENSION_HOME), "314"));
            }
            if (loginResponse.isEnablencmcrecharge()) {
                homeTabBeans.add(new HomeTabBean(315, R.drawable.ncmc, getResources().getString(R.string.NCMC_RECH_HOME), "315"));
            }
            if (loginResponse.isEnableprepaidmeter()) {
                homeTabBeans.add(new HomeTabBean(316, R.drawable.prepaid_meter, getResources().getString(R.string.PREPAID_METER_HOME), "316"));
            }
            if (loginResponse.isEnablerecurringdeposit()) {
                homeTabBeans.add(new HomeTabBean(317, R.drawable.recurring_deposit, getResources().getString(R.string.RECURRING_DEPOSIT_HOME), "317"));
            }
            if (loginResponse.isEnablerental()) {
                homeTabBeans.add(new HomeTabBean(318, R.drawable.rental, getResources().getString(R.string.RENT_HOME), "318"));
            }
            if (loginResponse.isEnableantivirus()) {
                homeTabBeans.add(new HomeTabBean(319, R.drawable.antivirus, getResources().getString(R.string.ANTI_VIRUS_HOME), "319"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return homeTabBeans;
    }

    /**
     * Asks for confirmation in a non-cancelable dialog whose message states a fixed Rs 10
     * deduction before anything is sent. Only the positive button sends the token to
     * PAY_SPRINT_DATA, with pDialog showing PLEASE_KYC. The reply goes to onStatus, where SPRINT
     * is the status that SprintPay handles.
     */
    public final void Pay_Sprint_Data() {
        try {
            new FancyAlertDialogs.Builder(getActivity())
                    .setBackgroundColor(Color.parseColor(WARNING))
                    .setTitle(getString(R.string.are))
                    .setMessage("If you proceed further, your balance will be deducted by Rs 10.")
                    .setNegativeBtnText(getResources().getString(R.string.cancel))
                    .setNegativeBtnBackground(Color.parseColor(CANCEL))
                    .setPositiveBtnText(getResources().getString(R.string.Continue))
                    .setPositiveBtnBackground(Color.parseColor(AppConfig.SUCCESS))
                    .setAnimation(Animation.POP)
                    .isCancellable(false)
                    .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning_black_24dp), Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // Connectivity is checked when the user confirms, not when the dialog
                            // opens, so losing the connection while the dialog is up still
                            // produces the network warning.
                            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                                pDialog.setMessage(PLEASE_KYC);
                                showDialog();
                                Map<String, String> params = new HashMap<>();
                                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                                params.put(FORMAT, JSON);
                                RequestKycData.getInstance(getActivity()).serverRequest(requestListener, PAY_SPRINT_DATA, params);
                            } else {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getString(R.string.oops))
                                        .setContentText(getString(R.string.network_conn))
                                        .show();
                            }
                        }
                    }).OnNegativeClicked(new FancyAlertDialogListener() {
                @Override
                public void OnClick() {

                }
            }).build();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks onboarding state at PAY_SPRINT_CHECk_ON_BOARDING with PARAM_PIPE fixed to "bank2",
     * showing pDialog until the reply arrives. onStatus passes ONBOARD replies to SprintOnBoard.
     */
    public final void Pay_Sprint_ON_Boarding() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(PLEASE_KYC);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(PARAM_PIPE, "bank2");
                params.put(FORMAT, JSON);
                RequestOnBoarding.getInstance(getActivity()).serverRequest(requestListener, PAY_SPRINT_CHECk_ON_BOARDING, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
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
     * The launcher is registered in a field initializer, which runs while the fragment is
     * constructed. registerForActivityResult requires registration before the fragment is created.
     * Whatever HostActivity returns, the callback runs the onboarding check again.
     */
    public ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                   Pay_Sprint_ON_Boarding();
                }
            });


    /**
     * Parses the reply with has() guards, so missing keys become empty strings rather than
     * exceptions. Only a statuscode of TXN launches HostActivity, through the launcher, with
     * partner values from the reply and location, outlet name and email from session. Any other
     * code is shown with its status in a warning alert, and a "null", empty or "[]" message shows
     * the retry toast.
     */
    public final void SprintPay(String message) {
        try {
            if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                JSONObject jsonObject = new JSONObject(message);
                String STATUSCODE = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
                String STATUS = jsonObject.has("status") ? jsonObject.getString("status") : "";
                if (STATUSCODE.equals("TXN")) {

                    // Because of the has() guards, a TXN reply missing partnerId, apiKey,
                    // merchantCode or subMerchantId still launches, with empty strings for those
                    // extras.
                    Intent intent = new Intent(getActivity(), HostActivity.class);
                    intent.putExtra("pId", jsonObject.has("partnerId") ? jsonObject.getString("partnerId") : "");
                    intent.putExtra("pApiKey", jsonObject.has("apiKey") ? jsonObject.getString("apiKey") : "");
                    intent.putExtra("mCode", jsonObject.has("merchantCode") ? jsonObject.getString("merchantCode") : "");
                    intent.putExtra("mobile", jsonObject.has("subMerchantId") ? jsonObject.getString("subMerchantId") : "");
                    intent.putExtra("lat", session.getLatitude());
                    intent.putExtra("lng", session.getLongitude());
                    intent.putExtra("firm", session.getUSER_OUTLETNAME());
                    intent.putExtra("email", session.getUSER_EMAIL());
                    // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition when
                    // HostActivity opens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    someActivityResultLauncher.launch(intent);

                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        Set<String> keys = bundle.keySet();
                        Iterator<String> it = keys.iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            // the partner API key is masked so it never reaches the log
                            if (LOG)
                                Log.e("SimpleTAG", key + " : " + ("pApiKey".equals(key) ? "***" : bundle.get(key)));
                        }
                    }
                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(STATUSCODE)
                            .setContentText(STATUS)
                            .show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.something_try, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * On SUCCESS with ispaysprintkycapproved equal to "true", it calls
     * setIspaysprintkycapproved(true) on the session's login response and opens the micro-ATM
     * screen. A SUCCESS without that value shows statuscode and status in a success alert. Other
     * codes show them as a warning. A "null", empty or "[]" message is ignored with no feedback.
     */
    public final void SprintOnBoard(String message) {
        try {
            if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                JSONObject jsonObject = new JSONObject(message);
                String STATUSCODE = jsonObject.has("statuscode") ? jsonObject.getString("statuscode") : "";
                String STATUS = jsonObject.has("status") ? jsonObject.getString("status") : "";
                if (STATUSCODE.equals("SUCCESS")) {
                    if (jsonObject.has("is_approved"))
                    {
                        jsonObject.getString("is_approved");
                    }
                    // Compared as the exact string "true", so a JSON boolean true also matches,
                    // since getString returns its text form.
                    String ispaysprintkycapproved = jsonObject.has("ispaysprintkycapproved") ? jsonObject.getString("ispaysprintkycapproved") : "";
                    if (ispaysprintkycapproved.equals("true")) {
                        session.LOGIN_RESPONSE().setIspaysprintkycapproved(true);
                        Intent intent = new Intent(getActivity(), PaySprintMatmActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(STATUSCODE)
                                .setContentText(STATUS)
                                .show();
                    }

                } else {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(STATUSCODE)
                            .setContentText(STATUS)
                            .show();
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the account grid fresh on each call, and PanelIcon's click handler matches these ids.
     * For a Vendor with no optional flags enabled, the list runs 4, 5, 6, 7, 10 to 20, 250, 21,
     * 210, which is eighteen tiles.
     */
    public List<HomeTabBean> getTabList() {
        List<HomeTabBean> homeTabBeans = new ArrayList<>();
        try {
            // Only the exact role string "Vendor" hides tiles 1 to 3. Any other role, including
            // "vendor", gets them.
            if (!session.getUSER_ROLE().equals("Vendor")) {
                homeTabBeans.add(new HomeTabBean(1, R.drawable.ic_add, getResources().getString(R.string.add_user) + "\n", "1"));
                // Tile 2 needs getAllowAdd() equal to "true". Its label is the credit text when
                // getAllowReverse() is exactly "false" and the add-and-reverse text for any other
                // value.
                if (session.getAllowAdd().equals("true")) {
                    if (session.getAllowReverse().equals("false")) {
                        homeTabBeans.add(new HomeTabBean(2, R.drawable.ic_cr_dr, getResources().getString(R.string.credit) + "\n", "2"));
                    } else {
                        homeTabBeans.add(new HomeTabBean(2, R.drawable.ic_cr_dr, getResources().getString(R.string.add_reverse), "2"));
                    }
                }
                homeTabBeans.add(new HomeTabBean(3, R.drawable.ic_list, getResources().getString(R.string.user_list_V) + "\n", "3"));
            }


            homeTabBeans.add(new HomeTabBean(4, R.drawable.ic_hist, getResources().getString(R.string.ledger_report) + "\n", "4"));
            homeTabBeans.add(new HomeTabBean(5, R.drawable.ic_whatsapp, getResources().getString(R.string.whatsapp), "5"));
            homeTabBeans.add(new HomeTabBean(6, R.drawable.ic_account, getResources().getString(R.string.payment_summary) + "\n", "6"));
            // The report tiles 25 and 26 depend on different sources: the AEPS flag stored in
            // session, and the micro-ATM flag on the login response.
            if (session.getEnableaeps().equals("true")) {
                homeTabBeans.add(new HomeTabBean(25, R.drawable.ic_aeps_report, getResources().getString(R.string.aeps_report), "25"));
            }
            if (session.LOGIN_RESPONSE().isEnablemicroatm()) {
                homeTabBeans.add(new HomeTabBean(26, R.drawable.ic_micro_atm, getResources().getString(R.string.m_atm_report), "26"));
            }
            homeTabBeans.add(new HomeTabBean(7, R.drawable.ic_bank, getResources().getString(R.string.banks) + "\n", "7"));
            if (session.getAllowPaymentRequest().equals("true")) {
                homeTabBeans.add(new HomeTabBean(8, R.drawable.ic_payrequest, getResources().getString(R.string.payment_request) + "\n", "8"));
            }
            if (session.getAllowUserPaymentrequestlist().equals("true")) {
                homeTabBeans.add(new HomeTabBean(9, R.drawable.ic_user_req, getResources().getString(R.string.user_payment_request), "9"));
            }
            homeTabBeans.add(new HomeTabBean(10, R.drawable.ic_comm, getResources().getString(R.string.my_comm) + "\n", "10"));
            homeTabBeans.add(new HomeTabBean(11, R.drawable.ic_kyc, getResources().getString(R.string.user_kyc) + "\n", "11"));
            homeTabBeans.add(new HomeTabBean(12, R.drawable.ic_profile, getResources().getString(R.string.user_profile) + "\n", "12"));
            homeTabBeans.add(new HomeTabBean(13, R.drawable.ic_key, getResources().getString(R.string.Change_pass) + "\n", "13"));
            homeTabBeans.add(new HomeTabBean(14, R.drawable.ic_aboutus, getResources().getString(R.string.about_us) + "\n", "14"));
            homeTabBeans.add(new HomeTabBean(15, R.drawable.ic_contact, getResources().getString(R.string.contact_us) + "\n", "15"));
            homeTabBeans.add(new HomeTabBean(16, R.drawable.ic_notification, getResources().getString(R.string.notification) + "\n", "16"));
            homeTabBeans.add(new HomeTabBean(17, R.drawable.ic_down, getResources().getString(R.string.user_downline) + "\n", "17"));

            homeTabBeans.add(new HomeTabBean(18, R.drawable.ic_callme, getResources().getString(R.string.callme) + "\n", "18"));
            homeTabBeans.add(new HomeTabBean(19, R.drawable.ic_call_req, "Call Me\nRequest", "19"));
            homeTabBeans.add(new HomeTabBean(20, R.drawable.ic_share_app, "Share\nApplication", "20"));
            // Tile 22 follows the settings response's isEnablepin(), which is why PinAuth rebuilds
            // the grid.
            if (session.SETTINGS_RESPONSE().isEnablepin()) {
                homeTabBeans.add(new HomeTabBean(22, R.drawable.ic_lock_pin, getResources().getString(R.string.forgot_pin) + "\n", "22"));
            }
            homeTabBeans.add(new HomeTabBean(250, R.drawable.ic_lock, getResources().getString(R.string.enable_disable_text), "250"));
            homeTabBeans.add(new HomeTabBean(21, R.drawable.ic_logout, getResources().getString(R.string.log) + "\n", "21"));
            homeTabBeans.add(new HomeTabBean(210, R.drawable.ic_logout, getResources().getString(R.string.logall), "210"));

            // Tiles 23 and 24 are appended last, after the logout tiles, when the separate-balance
            // flag is "true".
            if (session.getPrefEnableSeparatedmrbalance().equals("true")) {
                homeTabBeans.add(new HomeTabBean(23, R.drawable.ic_account, getResources().getString(R.string.dmrpayment_summary), "23"));
                homeTabBeans.add(new HomeTabBean(24, R.drawable.ic_hist, getResources().getString(R.string.dmr_history) + "\n", "24"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return homeTabBeans;
    }

    /**
     * Sets the grid adapter from getTabList and maps each tap back to its id. When the list is
     * empty, it hides R.id.tab instead. It is called from onCreateView and again from PinAuth, and
     * each call replaces the adapter with one built from the current flags.
     */
    public final void PanelIcon() {
        try {
            if (!getTabList().isEmpty()) {
                adaptertp = new TabAdapter(getActivity(), getTabList(), "");
                gridviewtab.setAdapter(adaptertp);
                gridviewtab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getTabList is rebuilt at tap time and indexed by position, so this
                        // matches the tapped tile only while the flags are unchanged since the
                        // adapter was set.
                        int panel_id = getTabList().get(position).getId();
                        if (panel_id == 1) {
                            startActivity(new Intent(getActivity(), CreateUserActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 2) {
                            startActivity(new Intent(getActivity(), CreditAndDebitActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 3) {
                            startActivity(new Intent(getActivity(), PanelActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 4) {
                            Intent intent = new Intent(getActivity(), HistoryActivity.class);
                            intent.putExtra(FIELD1, "false");
                            getActivity().startActivity(intent);
                            // Like the seven_history button, the ledger tile finishes the host
                            // activity after starting HistoryActivity, this time with FIELD1
                            // "false".
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 5) {
                            // Replaces the placeholder TEXT in the WHSAPP template with the stored
                            // contact number and opens the result with ACTION_VIEW.
                            String contact = session.getPrefSettingsWhatsappNo();
                            Uri uri = Uri.parse(WHSAPP.replace("TEXT", contact));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (panel_id == 6) {
                            startActivity(new Intent(getActivity(), AccountFillsActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 7) {
                            startActivity(new Intent(getActivity(), BankDetailsActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 8) {
                            startActivity(new Intent(getActivity(), PaymentRequestActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 9) {
                            startActivity(new Intent(getActivity(), UserPaymentRequestActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 10) {
                            startActivity(new Intent(getActivity(), ExpandableListViewActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 11) {
                            Intent intent = new Intent(getActivity(), KycActivity.class);
                            intent.putExtra(SELECTTYPE, "false");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (panel_id == 12) {
                            startActivity(new Intent(getActivity(), ProfileActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 13) {
                            startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 14) {
                            startActivity(new Intent(getActivity(), AboutUsActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 15) {
                            startActivity(new Intent(getActivity(), ContactUsActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 16) {
                            startActivity(new Intent(getActivity(), NotificationsActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 17) {
                            startActivity(new Intent(getActivity(), DownActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        }  else if (panel_id == 18) {
                            String contact = session.getPrefSettingsSupportcontact();
                            // The contact must have at least 10 characters, and +91 is prefixed
                            // before the tel: URI is opened. For example a stored "0123456789"
                            // becomes tel:+910123456789, while an 8-character value shows the
                            // invalid-number warning.
                            if (contact.length() >= 10) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("tel:+91" + contact));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            } else {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                                        .setContentText("Mobile Number Not Valid!")
                                        .show();
                            }
                        } else if (panel_id == 19) {
                            callMe();
                        } else if (panel_id == 20) {
                            try {
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                // The share text is SHARE followed by the PLAY_STORE link plus
                                // this app's package name. A failure here shows a centred retry
                                // toast and does not reach Crashlytics.
                                String shareBodyText = SHARE + Uri.parse(PLAY_STORE + requireActivity().getPackageName());
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                                getActivity().startActivity(Intent.createChooser(sharingIntent, "Invite"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast toast = Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.something_try), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } else if (panel_id == 21) {
                            // Tiles 21 and 210 differ only in the allDevices argument to Logout.
                            Logout(false);
                        } else if (panel_id == 210) {
                            Logout(true);
                        }  else if (panel_id == 22) {
                            startActivity(new Intent(getActivity(), ForgotMpinActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 250) {
                            startActivity(new Intent(getActivity(), PinEnableDisActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 23) {
                            startActivity(new Intent(getActivity(), DMRAccountFillsActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 24) {
                            startActivity(new Intent(getActivity(), DMRHistoryActivity.class));
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 25) {
                            Intent intent = new Intent(getActivity(), AepsMatmReportActivity.class);
                            intent.putExtra(AppConfig.TYPE, AEPS_REPORT);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (panel_id == 26) {
                            Intent intent = new Intent(getActivity(), AepsMatmReportActivity.class);
                            intent.putExtra(AppConfig.TYPE, MATM_REPORT);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }

                    }
                });
            } else {
                // R.id.tab is looked up through the fragment's view field, so this branch needs
                // onCreateView to have stored view first.
                view.findViewById(R.id.tab).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Inner class, so its click handler reads the fragment's session and calls update_paymentmode
     * and BBPSService directly. It displays the IconBean list built in onCreateView.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
        public List<IconBean> horizontalList;

        public HorizontalAdapter(List<IconBean> horizontalList) {
            this.horizontalList = horizontalList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtView;
            public ImageView imgView;
            public LinearLayout ok;

            public MyViewHolder(View view) {
                super(view);
                // ok is the clickable container for each item. The image and label views are only
                // filled at bind time.
                ok = view.findViewById(R.id.ok);
                txtView = view.findViewById(R.id.txtView);
                imgView = view.findViewById(R.id.imgView);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds item views to the parent itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
            try {
                holder.imgView.setImageResource(horizontalList.get(position).getImg());
                holder.txtView.setText(horizontalList.get(position).getText());
                holder.ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap in the strip clears the recharge type and asks the server to
                        // switch to the wallet payment mode before the destination branch runs. A
                        // wallet-mode strip tap therefore overrides the LIVE type set in onCreate.
                        int panel_id = horizontalList.get(position).getId();
                        session.setRechargeType("");
                        RetailerPanelFragment.this.update_paymentmode(SET_PAYMENTMODE_TO_WALLET);

                        if (panel_id == 0) {
                            Intent intent = new Intent(getActivity(), PrepaidActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (panel_id == 1) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, requireActivity().getResources().getString(R.string.TITLE_POSTPAID_HOME));
                            intent.putExtra(SELECTTYPE, Postpaid);
                            requireActivity().startActivity(intent);
                            requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (panel_id == 3) {
                            Intent intent = new Intent(getActivity(), DthActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (panel_id == 4) {
                            startActivity(new Intent(getActivity(), DTHCActivity.class));
                        } else if (panel_id == 5) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, requireActivity().getResources().getString(R.string.TITLE_ELECTRICITY_HOME));
                            intent.putExtra(SELECTTYPE, Electricity);
                            intent.putExtra(FIELD1, "");
                            requireActivity().startActivity(intent);
                            requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (panel_id == 6) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(TITLE, requireActivity().getResources().getString(R.string.TITLE_GAS_HOME));
                            intent.putExtra(SELECTTYPE, Gas);
                            intent.putExtra(FIELD1, "");
                            requireActivity().startActivity(intent);
                            requireActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        } else if (panel_id == 9) {
                            startActivity(new Intent(requireActivity(), JioBookingActivity.class));
                        } else if (panel_id == 10) {
                            startActivity(new Intent(getActivity(), PancardActivity.class));
                        } else if (panel_id == 61) {
                            Intent intent = new Intent(getActivity(), ScanPayActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 14) {
                            Intent intent = new Intent(getActivity(), SettlementActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 21) {
                            Intent intent = new Intent(getActivity(), SPMoneyActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 22) {
                            Intent intent = new Intent(getActivity(), MoneyActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 23) {
                            Intent intent = new Intent(getActivity(), MoneyIconTextTabsActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (panel_id == 24) {
                            // The KYC screen replaces the transfer screen only when the login
                            // response makes KYC mandatory and KYC is not yet approved. When KYC
                            // is not mandatory, the approval flag is not checked.
                            if (session.LOGIN_RESPONSE().isIpaydmrkycmandatory()) {
                                if (session.LOGIN_RESPONSE().isIsipaykycapproved()) {
                                    Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                } else {
                                    Intent intent = new Intent(getActivity(), KYCIPayActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), MoneyIPayActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                            }
                        } else if (panel_id == 99) {
                            // Id 99 opens the same bill-payment dialog as the popup's bbps_service
                            // button, but after the wallet mode change above.
                            BBPSService();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the list passed at construction, so it matches the entries
            // built in onCreateView.
            return horizontalList.size();
        }
    }

    /**
     * Offer tiles use raw Lottie resources as icons. Tile 1 needs the offers flag to be "true",
     * while tiles 2 and 3 are added in every case. The click handler matches getId(), the first
     * argument, not the string last argument.
     */
    public List<HomeTabBean> getOffersList() {
        List<HomeTabBean> homeTabBeans = new ArrayList<>();
        try {
            if (session.getPrefEnableOffers().equals("true")) {
                homeTabBeans.add(new HomeTabBean(1, R.raw.gift, getResources().getString(R.string.offers_today), "1"));
            }
            homeTabBeans.add(new HomeTabBean(2, R.raw.referearn, getResources().getString(R.string.refer_friend), "2"));
            homeTabBeans.add(new HomeTabBean(3, R.raw.kyc, getResources().getString(R.string.user_kyc), "2"));
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return homeTabBeans;
    }

    /**
     * Adapter for the offers strip. Each holder handles its own clicks, so tap handling lives in
     * MyViewHolder rather than in onBindViewHolder.
     */
    public class OffersHorizontalAdapter extends RecyclerView.Adapter<OffersHorizontalAdapter.MyViewHolder> {
        public List<HomeTabBean> OFFERS_HORIZONTAL_LIST;

        public OffersHorizontalAdapter(List<HomeTabBean> OffersList) {
            this.OFFERS_HORIZONTAL_LIST = OffersList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hori_view_offers, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Stores the position as the ok layout's tag, while clicks resolve the entry from
            // getAbsoluteAdapterPosition() instead.
            try {
                if (!OFFERS_HORIZONTAL_LIST.isEmpty()) {
                    holder.offers_image.setAnimation(OFFERS_HORIZONTAL_LIST.get(position).getIcon());
                    holder.offers_text.setText(OFFERS_HORIZONTAL_LIST.get(position).getName());
                    holder.ok.setTag(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public int getItemCount() {
            return OFFERS_HORIZONTAL_LIST.size();
        }

        /**
         * Registers itself as the click listener once, in the constructor, so no listener is
         * created per bind. The tapped entry is resolved from getAbsoluteAdapterPosition() at
         * click time.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LottieAnimationView offers_image;
            public TextView offers_text;
            public LinearLayout ok;

            public MyViewHolder(View itemView) {
                super(itemView);
                offers_image = itemView.findViewById(R.id.offers_image);
                offers_text = itemView.findViewById(R.id.offers_text);
                ok =  itemView.findViewById(R.id.ok);

                itemView.findViewById(R.id.ok).setOnClickListener(this);
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {
                try {
                    if (view.getId() == R.id.ok) {
                        // Id 1 starts the offers request and then opens OffersDialog at once, so
                        // the dialog reads whatever offer content the session already holds.
                        if (OFFERS_HORIZONTAL_LIST.get(getAbsoluteAdapterPosition()).getId() == 1) {
                            userOffers();
                            OffersDialog();
                        } else if (OFFERS_HORIZONTAL_LIST.get(getAbsoluteAdapterPosition()).getId() == 2) {
                            startActivity(new Intent(getActivity(), ReferActivity.class));
                            requireActivity().overridePendingTransition(R.anim.abc_anim_android_rl, R.anim.abc_anim);
                        } else if (OFFERS_HORIZONTAL_LIST.get(getAbsoluteAdapterPosition()).getId() == 3) {
                            Intent intent = new Intent(getActivity(), KycActivity.class);
                            intent.putExtra(SELECTTYPE, "false");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the API token to OFFERDATA_URL without showing the progress dialog, and the reply goes
     * to onStatus. Without a connection it shows the network warning.
     */
    private void userOffers() {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(FORMAT, JSON);

                OffersRequest.getInstance(getActivity()).serverRequest(requestListener, OFFERDATA_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void PinAuth(SessionManager session, String message, String operation, Map<String, String> params) {
        try {
            PanelIcon();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + "  oRC");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Stores selecttype as the recharge type before showing the popup. Each choice then sets the
     * server payment mode: gateway when selecttype equals LIVE, wallet otherwise. For example,
     * from live_rech the type is LIVE, so tapping DTH sends SET_PAYMENTMODE_TO_GATEWAY and opens
     * DthActivity; from recharge_shop the type is "0" and the same tap sends
     * SET_PAYMENTMODE_TO_WALLET.
     */
    public final void RechargePoupup(String selecttype) {
        try {
            session.setRechargeType(selecttype);

            final Dialog dialog = new Dialog(requireActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.recharge_alert);
            // When prepaid or DTH is disabled, its button is set to GONE and gets no listener, so
            // it can neither be seen nor tapped.
            if (session.getEnablePrepaid().equals("true")) {
                dialog.findViewById(R.id.mobile_rech).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (selecttype.equals(LIVE)) {
                            update_paymentmode(SET_PAYMENTMODE_TO_GATEWAY);
                        } else {
                            update_paymentmode(SET_PAYMENTMODE_TO_WALLET);
                        }
                        Intent intent = new Intent(getActivity(), PrepaidActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            } else {
                dialog.findViewById(R.id.mobile_rech).setVisibility(View.GONE);
            }
            if (session.getEnableDth().equals("true")) {
                dialog.findViewById(R.id.dth_rech).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (selecttype.equals(LIVE)) {
                            update_paymentmode(SET_PAYMENTMODE_TO_GATEWAY);
                        } else {
                            update_paymentmode(SET_PAYMENTMODE_TO_WALLET);
                        }
                        Intent intent = new Intent(getActivity(), DthActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    }
                });
            } else {
                dialog.findViewById(R.id.dth_rech).setVisibility(View.GONE);
            }
            // The bill-payment button is wired with no flag check. BBPSService itself decides
            // which categories appear, and opens an empty dialog when none are enabled.
            dialog.findViewById(R.id.bbps_service).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (selecttype.equals(LIVE)) {
                        update_paymentmode(SET_PAYMENTMODE_TO_GATEWAY);
                    } else {
                        update_paymentmode(SET_PAYMENTMODE_TO_WALLET);
                    }

                    BBPSService();
                }
            });

            dialog.show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the token to whichever SET_PAYMENTMODE_TO_* URL the caller passes in updatepayment,
     * through its own listener instead of requestListener, so the reply never reaches onStatus.
     * Callers start their next screen right after this returns.
     */
    public final void update_paymentmode(String updatepayment) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(API_TOKEN, session.getUSER_API_TOKEN());
                params.put(FORMAT, JSON);
                PaymentModeUpdateRequest.getInstance(getActivity()).serverRequest(new RequestListener() {
                    @Override
                    public void onStatus(String status, String message) {

                    }
                }, updatepayment, params);
            } else {
                // Without a connection, the warning is shown while the caller still goes on to
                // open its screen.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
