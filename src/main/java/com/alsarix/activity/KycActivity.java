/*
 * Shows and submits a user's KYC profile: personal details, identity numbers that can each be
 * checked with the server, and up to eight document images. onCreate fills the form from the
 * session's cached login response through refresh(), then sends a login request whose reply, like
 * every server reply here, comes back through onStatus. There a code string decides whether to
 * rebuild the form, open an OTP dialog, show an alert or end the session. For mobile, email and
 * Aadhaar, Verify first asks the server to send an OTP (digits 0, 2, 4), and the OTP dialog then
 * calls Verify with the next digit to check it; PAN, GSTIN, bank and voter ID checks (6 to 9) are
 * single requests. Images chosen through ImagePicker arrive in onActivityResult and are kept as
 * bitmap fields, which the upload button's validator chain checks and userupdate encodes as Base64
 * JPEG text; the session's KYC status string and settings flags decide what is editable and
 * visible.
 */
package com.alsarix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.Common;
import com.alsarix.config.CommonsObjects;
import com.alsarix.crop.ImageViewExtensionKt;
import com.alsarix.ekokyc.RequestOtp;
import com.alsarix.ekokyc.RequestOtpVerify;
import com.alsarix.listener.BalUpdateListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.login.LoginResponse;
import com.alsarix.requestmanager.KycUpdateRequest;
import com.alsarix.requestmanager.LoginRequest;
import com.alsarix.requestmanager.LogoutRequest;
import com.alsarix.requestmanager.VerifyRequest;
import com.alsarix.utilities.ValidationUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.imagepicker.ImagePicker;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Acts as the click handler for every control it registers and as the RequestListener handed to
 * each request manager. Button presses enter through onClick and all server replies enter through
 * onStatus. The two paths share only fields such as the session, the login snapshot, the progress
 * dialog and the picked bitmaps.
 */
public class KycActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    /**
     * Used as the Crashlytics log line in the catch blocks, so each recorded exception is preceded
     * by the simple class name.
     */
    public static final String TAG = KycActivity.class.getSimpleName();
    public static final int PERMISSION_REQUEST_CODE = 1;
    public static long BACK_PRESS = 0;
    /**
     * Form fields, bound again by every refresh(). The validators read their trimmed text, and
     * onClick passes the same trimmed text to userupdate or Verify.
     */
    public EditText inputFirstname, inputMiddlename, inputLastname, inputdob, inputOutletname, inputAddress, inputPincode, inputDistrict, inputMobile, inputEmail, inputCity, inputAadhaar, inputState, inputPan, inputgst, inputbank, inputifsc, inputvoter;
    /**
     * Wrappers that display the error text set by the validators; a validator clears its own error
     * with setErrorEnabled(false) once the field passes.
     */
    public TextInputLayout inputLayoutFirstname, inputLayoutMiddlename, inputLayoutLastname, inputLayoutOutletname, inputLayoutPincode, inputLayoutdob, inputLayoutAddress, inputLayoutState, inputLayoutDistrict, inputLayoutMobile, inputLayoutEmail, inputLayoutCity, inputLayoutAadhaar, inputLayoutPan, inputLayoutgst, inputLayoutbank, inputLayoutifsc, inputLayoutvoter;
    /**
     * Document slots come in matching positions: adhaarfront, aadhaarback, photo, pan, shop, gst,
     * bankpassbook and passport pair with camera1 to camera8 and text1 to text8. When a stored
     * file is a PDF, refresh swaps the camera icon and caption at the same position.
     */
    public ImageView adhaarfront, aadhaarback, photo, pan, shop, gst, bankpassbook, passport, camera1, camera2, camera3, camera4, camera5, camera6, camera7, camera8;
    /**
     * Each bitmap stays null until onActivityResult stores the picked image for its slot. The
     * image validators treat null as missing, and getStringImage turns null into an empty string,
     * so unpicked slots are sent as "". Previews loaded from the server never fill these fields.
     */
    public Bitmap bitmap_aadhaar_front = null, bitmap_aadhaar_back = null, bitmap_pancardcopy = null, bitmap_photo = null, bitmap_shop = null, bitmap_gst = null, bitmap_bankpassbook = null, bitmap_passport = null;
    /**
     * Set to this activity in onCreate; onStatus casts it to Activity to finish screens and apply
     * transitions, so it has to stay an activity and not become the application context.
     */
    public Context CONTEXT;
    /**
     * Overwritten by every successful pick, whichever slot it was for, so it holds only the latest
     * uri.
     */
    public Uri mCameraUri;
    public Intent intent;
    public DatePickerDialog datePickerDialog;
    public Calendar calendar;
    public Toolbar toolbar;
    /**
     * Seed for the date-of-birth picker. MM1 is zero-based like Calendar.MONTH, so the third month
     * is stored as 2. refresh resets all three to the current date, and onDateSet stores the
     * user's choice so the picker reopens on it.
     */
    public int DD1 = 1, MM1 = 1, YYYY1 = 2022;
    /**
     * Captions under the document slots, in the same order as the previews; refresh gives the
     * first two their wording from the settings response, and any slot showing a stored PDF gets
     * the "view pdf" caption.
     */
    public TextView kycstatus, reason, text1, text2, text3, text4, text5, text6, text7, text8;
    public ImageView thumb;
    public Snackbar snackbar;
    public CoordinatorLayout coordinatorLayout;
    public SessionManager session;
    public ProgressDialog pDialog;
    /**
     * Set to this activity; passing it to every request manager is what routes each reply into
     * onStatus.
     */
    public RequestListener requestListener;
    /**
     * Copied from a global in AppConfig at creation and may be null, which is why onStatus checks
     * it before calling onUpdate.
     */
    public BalUpdateListener balUpdateListener;
    /**
     * Snapshot of the login response held by the session. refresh re-reads it, and the validators
     * take their per-field rules (Ismandatory, Minlength, Maxlength) from its Kyc section.
     */
    public LoginResponse LOGIN_RESPONSE;
    /**
     * Comes from the SELECTTYPE intent extra. "true" allows the automatic OTP request in onCreate;
     * "JAI" shows the logout button and makes the success dialog after an update move on to
     * another screen. Any other value, including the default "false", does neither.
     */
    public String TYPE = "false";

    /**
     * The eight request codes tie a picker launch to its slot: onClick passes one to
     * pickCameraImage and onActivityResult switches on it, from ONE for the first slot (Aadhaar
     * front) through EIGHT for the passport photo.
     */
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE = 101;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO = 102;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_THREE = 103;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FOUR = 104;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FIVE = 105;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SIX = 106;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SEVEN = 107;
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE_EIGHT = 108;
    public Common common;
    /**
     * Kept in fields so refresh can detach the watcher it attached last time before attaching a
     * new one; without that step, each refresh would add another watcher and the validators would
     * run several times per keystroke.
     */
    public MyTextWatcher aadhaarWatcher, panWatcher;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platform
        // versions. A static initializer runs once when the class loads, before any instance
        // inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Builds the screen in a fixed order: layout, then the session and login snapshot that refresh
     * needs, then the form itself, and only then the network calls whose replies reach back into
     * the already-bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens; requestFocus later switches the window
        // to ALWAYS_VISIBLE once a validator moves focus to a failing field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_kyc);
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        CONTEXT = KycActivity.this;
        // Must be set before userLogin runs, because userLogin hands this field to the request
        // manager as the target for the reply.
        requestListener = this;
        balUpdateListener = AppConfig.BALUPDATELISTENER;

        session = new SessionManager(getApplicationContext());
        common = new Common(getApplicationContext());
        LOGIN_RESPONSE = session.LOGIN_RESPONSE();

        // One progress dialog is reused for every request. It cannot be cancelled by the user, so
        // it closes only through hideDialog, which onStatus calls first for every reply.
        // userupdate, OTPVerify and Verify show it; userLogin, RequestOTP and Logout do not.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coordinatorprofile);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(CONTEXT.getResources().getString(R.string.title_nav_kyc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        // The toolbar's back arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // refresh fills the form from cached session data straight away, and userLogin then asks
        // the server for a current login response; the form is rebuilt again only when a reply
        // arrives with the "SUCCESS" code.
        refresh();
        userLogin();

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // bundle.get returns Object and the value is cast to String; a non-string extra
                // throws ClassCastException, which the catch below records.
                TYPE = (String) bundle.get(AppConfig.SELECTTYPE);
            }
            // The automatic OTP request runs only when all three hold: the caller passed "true",
            // either the EKO IMPS flag or the AEPS flag in the session equals the string "true",
            // and the login response says EKO KYC is not yet approved. The request shows no
            // progress dialog.
            if (TYPE.equals("true")) {
                if (session.getEnableImps_EKO().equals("true") || session.getEnableaeps().equals("true")) {
                    if (!LOGIN_RESPONSE.isIsekokycapproved()) {
                        RequestOTP();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here is printed and reported to Crashlytics only; the screen stays open
            // with whatever refresh produced.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Rebuilds the whole form from the session and the cached login response. It binds every view,
     * fills the fields, sets each verification row from the server's Enabled, Verify and
     * Isverified flags, shows document slots per the settings flags, and last applies the KYC
     * status, which decides what stays editable. Everything runs inside one try, so an exception
     * part way stops the rest of the rebuild and is only logged. It runs from onCreate and again
     * when onStatus gets "SUCCESS".
     */
    public final void refresh() {
        try {
            // Re-read on every call so a login response saved by the session after the last
            // refresh is reflected in the form.
            LOGIN_RESPONSE = session.LOGIN_RESPONSE();
            // The logout button is shown only on the "JAI" flow; its listener on the next
            // statement is attached either way, and a GONE button cannot be tapped.
            if (TYPE.equals("JAI")) {
                findViewById(R.id.logout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.logout).setVisibility(View.GONE);
            }
            findViewById(R.id.logout).setOnClickListener(this);
            thumb = findViewById(R.id.thumb);
            kycstatus = findViewById(R.id.kyc_status);
            reason = findViewById(R.id.kyc_reason);

            inputLayoutFirstname = findViewById(R.id.input_layout_firstname);
            inputFirstname = findViewById(R.id.input_firstname);
            // First name, last name, outlet name and date of birth come from session getters,
            // while middle name, pin code and the address fields come from the login response
            // snapshot.
            inputFirstname.setText(session.getUSER_FIRST());

            inputLayoutMiddlename = findViewById(R.id.input_layout_middlename);
            inputMiddlename = findViewById(R.id.input_middlename);
            inputMiddlename.setText(LOGIN_RESPONSE.getMiddlename());

            inputLayoutLastname = findViewById(R.id.input_layout_lastname);
            inputLastname = findViewById(R.id.input_lastname);
            inputLastname.setText(session.getUSER_LAST());

            inputLayoutOutletname = findViewById(R.id.input_layout_outletname);
            inputOutletname = findViewById(R.id.input_outletname);
            inputOutletname.setText(session.getUSER_OUTLETNAME());

            inputLayoutdob = findViewById(R.id.input_layout_dob);
            inputdob = findViewById(R.id.input_dob);
            inputdob.setText(session.getUSER_DBO());
            // Date of birth cannot be typed: the field is disabled, and the only way to change it
            // is the calendar button, which opens setDateOne while the KYC status allows edits.
            inputdob.setFocusable(false);
            inputdob.setEnabled(false);
            // Each refresh seeds the picker with today, replacing any earlier choice;
            // Calendar.MONTH is zero-based, so MM1 is one less than the usual month number.
            calendar = Calendar.getInstance();
            DD1 = calendar.get(Calendar.DAY_OF_MONTH);
            MM1 = calendar.get(Calendar.MONTH);
            YYYY1 = calendar.get(Calendar.YEAR);

            inputLayoutPincode = findViewById(R.id.input_layout_pincode);
            inputPincode = findViewById(R.id.input_pincode);
            inputPincode.setText(LOGIN_RESPONSE.getPincode());

            inputLayoutAddress = findViewById(R.id.input_layout_address);
            inputAddress = findViewById(R.id.input_address);
            inputAddress.setText(LOGIN_RESPONSE.getAddress());

            inputLayoutDistrict = findViewById(R.id.input_layout_district);
            inputDistrict = findViewById(R.id.input_district);
            inputDistrict.setText(LOGIN_RESPONSE.getDistrict());

            inputLayoutCity = findViewById(R.id.input_layout_city);
            inputCity = findViewById(R.id.input_city);
            inputCity.setText(LOGIN_RESPONSE.getCity());

            inputLayoutState = findViewById(R.id.input_layout_state);
            inputState = findViewById(R.id.input_state);
            inputState.setText(LOGIN_RESPONSE.getState());

            // Each verification row follows one pattern: the Enabled flag shows or hides the whole
            // row, Title becomes the field's hint and Value its text.
            if (LOGIN_RESPONSE.getKyc().Mobileverify.Enabled) {
                findViewById(R.id.mobileverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.mobileverify).setVisibility(View.GONE);
            }
            inputLayoutMobile = findViewById(R.id.input_layout_mobile);
            inputMobile = findViewById(R.id.input_mobile);
            inputLayoutMobile.setHint(LOGIN_RESPONSE.getKyc().Mobileverify.Title);
            inputMobile.setText(LOGIN_RESPONSE.getKyc().Mobileverify.Value);
            // The mobile number is locked in every case, verified or not, so the value sent for
            // mobile is always the server's Value.
            inputMobile.setSelection(inputMobile.length());
            inputMobile.setFocusable(false);
            inputMobile.setEnabled(false);
            inputMobile.setCursorVisible(false);
            inputMobile.setKeyListener(null);
            inputMobile.setBackgroundColor(Color.TRANSPARENT);
            // Three of the four flag combinations are handled: Verify without Isverified shows the
            // verify button, Verify with Isverified shows the verified mark and locks the field,
            // and neither flag hides both. Isverified without Verify matches no branch, so both
            // views keep their visibility from the layout or the previous refresh. The same
            // pattern repeats for email, Aadhaar, PAN, GSTIN, bank account and voter ID.
            if (LOGIN_RESPONSE.getKyc().Mobileverify.Verify && !LOGIN_RESPONSE.getKyc().Mobileverify.Isverified) {
                findViewById(R.id.verify_mob).setVisibility(View.VISIBLE);
                findViewById(R.id.mob_verify).setVisibility(View.GONE);
            } else if (LOGIN_RESPONSE.getKyc().Mobileverify.Verify && LOGIN_RESPONSE.getKyc().Mobileverify.Isverified) {
                findViewById(R.id.verify_mob).setVisibility(View.GONE);
                findViewById(R.id.mob_verify).setVisibility(View.VISIBLE);
                // Repeats the lockdown already applied to the mobile field, so nothing changes for
                // it here.
                inputMobile.setSelection(inputMobile.length());
                inputMobile.setFocusable(false);
                inputMobile.setEnabled(false);
                inputMobile.setCursorVisible(false);
                inputMobile.setKeyListener(null);
                inputMobile.setBackgroundColor(Color.TRANSPARENT);
            } else if (!LOGIN_RESPONSE.getKyc().Mobileverify.Verify && !LOGIN_RESPONSE.getKyc().Mobileverify.Isverified) {
                findViewById(R.id.verify_mob).setVisibility(View.GONE);
                findViewById(R.id.mob_verify).setVisibility(View.GONE);
            }

            // Email row: the same Enabled, Title and Value handling as mobile.
            if (LOGIN_RESPONSE.getKyc().Emailidverify.Enabled) {
                findViewById(R.id.emailverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.emailverify).setVisibility(View.GONE);
            }
            inputLayoutEmail = findViewById(R.id.input_layout_email);
            inputEmail = findViewById(R.id.input_email);
            inputLayoutEmail.setHint(LOGIN_RESPONSE.getKyc().Emailidverify.Title);
            inputEmail.setText(LOGIN_RESPONSE.getKyc().Emailidverify.Value);
            // Unlike the mobile field, the email stays editable until the server reports it
            // verified; once verified it is locked, so the submitted email is the one that was
            // checked.
            if (LOGIN_RESPONSE.getKyc().Emailidverify.Verify && !LOGIN_RESPONSE.getKyc().Emailidverify.Isverified) {
                findViewById(R.id.verify_email).setVisibility(View.VISIBLE);
                findViewById(R.id.email_verify).setVisibility(View.GONE);
            } else if (LOGIN_RESPONSE.getKyc().Emailidverify.Verify && LOGIN_RESPONSE.getKyc().Emailidverify.Isverified) {
                findViewById(R.id.verify_email).setVisibility(View.GONE);
                findViewById(R.id.email_verify).setVisibility(View.VISIBLE);
                inputEmail.setSelection(inputEmail.length());
                inputEmail.setFocusable(false);
                inputEmail.setEnabled(false);
                inputEmail.setCursorVisible(false);
                inputEmail.setKeyListener(null);
                inputEmail.setBackgroundColor(Color.TRANSPARENT);
            } else if (!LOGIN_RESPONSE.getKyc().Emailidverify.Verify && !LOGIN_RESPONSE.getKyc().Emailidverify.Isverified) {
                findViewById(R.id.verify_email).setVisibility(View.GONE);
                findViewById(R.id.email_verify).setVisibility(View.GONE);
            }

            // Aadhaar row, same pattern.
            if (LOGIN_RESPONSE.getKyc().Aadhaarverify.Enabled) {
                findViewById(R.id.aadhaarverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.aadhaarverify).setVisibility(View.GONE);
            }
            inputLayoutAadhaar = findViewById(R.id.input_layout_aadhaar);
            inputAadhaar = findViewById(R.id.input_aadhaarnumber);

            inputLayoutAadhaar.setHint(LOGIN_RESPONSE.getKyc().Aadhaarverify.Title);
            inputAadhaar.setText((LOGIN_RESPONSE.getKyc().Aadhaarverify.Value));
            // While the Aadhaar number is unverified, the field stays editable and the watcher
            // attached later in refresh validates it as the user types.
            if (LOGIN_RESPONSE.getKyc().Aadhaarverify.Verify && !LOGIN_RESPONSE.getKyc().Aadhaarverify.Isverified) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.VISIBLE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.GONE);
            } else if (LOGIN_RESPONSE.getKyc().Aadhaarverify.Verify && LOGIN_RESPONSE.getKyc().Aadhaarverify.Isverified) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.GONE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.VISIBLE);
                inputAadhaar.setSelection(inputAadhaar.length());
                inputAadhaar.setFocusable(false);
                inputAadhaar.setEnabled(false);
                inputAadhaar.setCursorVisible(false);
                inputAadhaar.setKeyListener(null);
                inputAadhaar.setBackgroundColor(Color.TRANSPARENT);
            } else if (!LOGIN_RESPONSE.getKyc().Aadhaarverify.Verify && !LOGIN_RESPONSE.getKyc().Aadhaarverify.Isverified) {
                findViewById(R.id.verify_aadhaar).setVisibility(View.GONE);
                findViewById(R.id.aadhaar_verify).setVisibility(View.GONE);
            }

            // PAN row, same pattern.
            if (LOGIN_RESPONSE.getKyc().Pancardverify.Enabled) {
                findViewById(R.id.panverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.panverify).setVisibility(View.GONE);
            }
            inputLayoutPan = findViewById(R.id.input_layout_pan);
            inputPan = findViewById(R.id.input_pan);

            inputLayoutPan.setHint(LOGIN_RESPONSE.getKyc().Pancardverify.Title);
            inputPan.setText((LOGIN_RESPONSE.getKyc().Pancardverify.Value));
            // While unverified, the PAN field stays editable and is validated live by its watcher,
            // including the format check in validatePanCard.
            if (LOGIN_RESPONSE.getKyc().Pancardverify.Verify && !LOGIN_RESPONSE.getKyc().Pancardverify.Isverified) {
                findViewById(R.id.verify_pan).setVisibility(View.VISIBLE);
                findViewById(R.id.pan_verify).setVisibility(View.GONE);
            } else if (LOGIN_RESPONSE.getKyc().Pancardverify.Verify && LOGIN_RESPONSE.getKyc().Pancardverify.Isverified) {
                findViewById(R.id.verify_pan).setVisibility(View.GONE);
                findViewById(R.id.pan_verify).setVisibility(View.VISIBLE);
                inputPan.setSelection(inputPan.length());
                inputPan.setFocusable(false);
                inputPan.setEnabled(false);
                inputPan.setCursorVisible(false);
                inputPan.setKeyListener(null);
                inputPan.setBackgroundColor(Color.TRANSPARENT);
            } else if (!LOGIN_RESPONSE.getKyc().Pancardverify.Verify && !LOGIN_RESPONSE.getKyc().Pancardverify.Isverified) {
                findViewById(R.id.verify_pan).setVisibility(View.GONE);
                findViewById(R.id.pan_verify).setVisibility(View.GONE);
            }

            // The GSTIN row is set GONE on every refresh, whatever Gstinverify.Enabled says; its
            // field is still filled below, validateGST still reads it during upload, and its text
            // is still sent.
            findViewById(R.id.gstverify).setVisibility(View.GONE);
            inputLayoutgst = findViewById(R.id.input_layout_gst);
            inputgst = findViewById(R.id.input_gst);

            inputLayoutgst.setHint(LOGIN_RESPONSE.getKyc().Gstinverify.Title);
            inputgst.setText((LOGIN_RESPONSE.getKyc().Gstinverify.Value));
            if (LOGIN_RESPONSE.getKyc().Gstinverify.Verify && !LOGIN_RESPONSE.getKyc().Gstinverify.Isverified) {
                findViewById(R.id.verify_gst).setVisibility(View.VISIBLE);
                findViewById(R.id.gst_verify).setVisibility(View.GONE);
            } else if (LOGIN_RESPONSE.getKyc().Gstinverify.Verify && LOGIN_RESPONSE.getKyc().Gstinverify.Isverified) {
                findViewById(R.id.verify_gst).setVisibility(View.GONE);
                findViewById(R.id.gst_verify).setVisibility(View.VISIBLE);
                inputgst.setSelection(inputgst.length());
                inputgst.setFocusable(false);
                inputgst.setEnabled(false);
                inputgst.setCursorVisible(false);
                inputgst.setKeyListener(null);
                inputgst.setBackgroundColor(Color.TRANSPARENT);
            } else if (!LOGIN_RESPONSE.getKyc().Gstinverify.Verify && !LOGIN_RESPONSE.getKyc().Gstinverify.Isverified) {
                findViewById(R.id.verify_gst).setVisibility(View.GONE);
                findViewById(R.id.gst_verify).setVisibility(View.GONE);
            }

            // The account number and IFSC rows share one Enabled flag.
            if (LOGIN_RESPONSE.getKyc().Bankacverify.Enabled) {
                findViewById(R.id.bankverify).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_ifsc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bankverify).setVisibility(View.GONE);
                findViewById(R.id.bank_ifsc).setVisibility(View.GONE);
            }
            inputLayoutbank = findViewById(R.id.input_layout_bank);
            inputbank = findViewById(R.id.input_bank);

            inputLayoutbank.setHint(LOGIN_RESPONSE.getKyc().Bankacverify.Title);
            // The bank row reads Number and Ifsc from the server rather than Value.
            inputbank.setText((LOGIN_RESPONSE.getKyc().Bankacverify.Number));

            inputLayoutifsc = findViewById(R.id.input_layout_ifsc);
            inputifsc = findViewById(R.id.input_ifsc);
            inputifsc.setText(LOGIN_RESPONSE.getKyc().Bankacverify.Ifsc);
            // A verified account locks both the account number and the IFSC together, because step
            // "8" in Verify sends the pair.
            if (LOGIN_RESPONSE.getKyc().Bankacverify.Verify && !LOGIN_RESPONSE.getKyc().Bankacverify.Isverified) {
                findViewById(R.id.verify_bank).setVisibility(View.VISIBLE);
                findViewById(R.id.bank_verify).setVisibility(View.GONE);
            } else if (LOGIN_RESPONSE.getKyc().Bankacverify.Verify && LOGIN_RESPONSE.getKyc().Bankacverify.Isverified) {
                findViewById(R.id.verify_bank).setVisibility(View.GONE);
                findViewById(R.id.bank_verify).setVisibility(View.VISIBLE);
                inputbank.setSelection(inputbank.length());
                inputbank.setFocusable(false);
                inputbank.setEnabled(false);
                inputbank.setCursorVisible(false);
                inputbank.setKeyListener(null);
                inputbank.setBackgroundColor(Color.TRANSPARENT);
                inputifsc.setSelection(inputifsc.length());
                inputifsc.setFocusable(false);
                inputifsc.setEnabled(false);
                inputifsc.setCursorVisible(false);
                inputifsc.setKeyListener(null);
                inputifsc.setBackgroundColor(Color.TRANSPARENT);
            } else if (!LOGIN_RESPONSE.getKyc().Bankacverify.Verify && !LOGIN_RESPONSE.getKyc().Bankacverify.Isverified) {
                findViewById(R.id.verify_bank).setVisibility(View.GONE);
                findViewById(R.id.bank_verify).setVisibility(View.GONE);
            }

            // Voter ID row, same pattern as the others.
            if (LOGIN_RESPONSE.getKyc().Voteridverify.Enabled) {
                findViewById(R.id.voterverify).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.voterverify).setVisibility(View.GONE);
            }
            inputLayoutvoter = findViewById(R.id.input_layout_voter);
            inputvoter = findViewById(R.id.input_voter);

            inputLayoutvoter.setHint(LOGIN_RESPONSE.getKyc().Voteridverify.Title);
            inputvoter.setText((LOGIN_RESPONSE.getKyc().Voteridverify.Value));
            if (LOGIN_RESPONSE.getKyc().Voteridverify.Verify && !LOGIN_RESPONSE.getKyc().Voteridverify.Isverified) {
                findViewById(R.id.verify_voter).setVisibility(View.VISIBLE);
                findViewById(R.id.voter_verify).setVisibility(View.GONE);
            } else if (LOGIN_RESPONSE.getKyc().Voteridverify.Verify && LOGIN_RESPONSE.getKyc().Voteridverify.Isverified) {
                findViewById(R.id.verify_voter).setVisibility(View.GONE);
                findViewById(R.id.voter_verify).setVisibility(View.VISIBLE);
                inputvoter.setSelection(inputvoter.length());
                inputvoter.setFocusable(false);
                inputvoter.setEnabled(false);
                inputvoter.setCursorVisible(false);
                inputvoter.setKeyListener(null);
                inputvoter.setBackgroundColor(Color.TRANSPARENT);
            } else if (!LOGIN_RESPONSE.getKyc().Voteridverify.Verify && !LOGIN_RESPONSE.getKyc().Voteridverify.Isverified) {
                findViewById(R.id.verify_voter).setVisibility(View.GONE);
                findViewById(R.id.voter_verify).setVisibility(View.GONE);
            }

            // All seven verify buttons get listeners even when hidden; a GONE button receives no
            // taps, so visibility alone decides whether verification can start.
            findViewById(R.id.verify_mob).setOnClickListener(this);
            findViewById(R.id.verify_email).setOnClickListener(this);
            findViewById(R.id.verify_aadhaar).setOnClickListener(this);
            findViewById(R.id.verify_pan).setOnClickListener(this);
            findViewById(R.id.verify_gst).setOnClickListener(this);
            findViewById(R.id.verify_bank).setOnClickListener(this);
            findViewById(R.id.verify_voter).setOnClickListener(this);


            // Preview images for the eight slots; Picasso fills them from server paths in refresh,
            // and onActivityResult fills them from picked files.
            adhaarfront = findViewById(R.id.aadhaar_front_img);
            aadhaarback = findViewById(R.id.aadhaar_back_img);
            photo = findViewById(R.id.profile_img);
            pan = findViewById(R.id.pan_img);
            shop = findViewById(R.id.shop_img);
            gst = findViewById(R.id.gst_img);
            bankpassbook = findViewById(R.id.bankpassbook_img);
            passport = findViewById(R.id.passport_img);

            camera1 = findViewById(R.id.camera1);
            camera2 = findViewById(R.id.camera2);
            camera3 = findViewById(R.id.camera3);
            camera4 = findViewById(R.id.camera4);
            camera5 = findViewById(R.id.camera5);
            camera6 = findViewById(R.id.camera6);
            camera7 = findViewById(R.id.camera7);
            camera8 = findViewById(R.id.camera8);

            text1 = findViewById(R.id.text1);
            text2 = findViewById(R.id.text2);
            text3 = findViewById(R.id.text3);
            text4 = findViewById(R.id.text4);
            text5 = findViewById(R.id.text5);
            text6 = findViewById(R.id.text6);
            text7 = findViewById(R.id.text7);
            text8 = findViewById(R.id.text8);

            // The containers, not the preview images, open the picker. In the locked states
            // refresh turns a container's clicks off once a stored image fills it.
            findViewById(R.id.aadhaar_front_click).setOnClickListener(this);
            findViewById(R.id.aadhaar_back_click).setOnClickListener(this);
            findViewById(R.id.profile_click).setOnClickListener(this);
            findViewById(R.id.pan_click).setOnClickListener(this);
            findViewById(R.id.shop_click).setOnClickListener(this);
            findViewById(R.id.gst_click).setOnClickListener(this);
            findViewById(R.id.bankpassbook_click).setOnClickListener(this);
            findViewById(R.id.passport_click).setOnClickListener(this);

            // Each slot appears only when its settings flag is on, and the image validators check
            // the same flags, so a hidden slot is never required. Only the first two slots take
            // their caption text from the settings response.
            text1 = findViewById(R.id.text1);
            if (session.SETTINGS_RESPONSE().isEnablekycaadhaarcopy()) {
                findViewById(R.id.aadhaar_front_click).setVisibility(View.VISIBLE);
                text1.setText(session.SETTINGS_RESPONSE().getKycaadhaarcopyname());
            } else {
                findViewById(R.id.aadhaar_front_click).setVisibility(View.GONE);
            }

            text2 = findViewById(R.id.text2);
            if (session.SETTINGS_RESPONSE().isEnablekyckycbusinessproof()) {
                findViewById(R.id.aadhaar_back_click).setVisibility(View.VISIBLE);
                text2.setText(session.SETTINGS_RESPONSE().getKycbusinessproofname());
            } else {
                findViewById(R.id.aadhaar_back_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycselfie()) {
                findViewById(R.id.profile_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.profile_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycpancardcopy()) {
                findViewById(R.id.pan_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.pan_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycphotoatshop()) {
                findViewById(R.id.shop_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.shop_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycgstcertificate()) {
                findViewById(R.id.gst_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.gst_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablebankpassbook()) {
                findViewById(R.id.bankpassbook_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bankpassbook_click).setVisibility(View.GONE);
            }

            if (session.SETTINGS_RESPONSE().isEnablekycpassportphoto()) {
                findViewById(R.id.passport_click).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.passport_click).setVisibility(View.GONE);
            }

            // Listeners for the upload and calendar buttons; both are attached before the status
            // branch, which only changes the upload button's visibility.
            findViewById(R.id.btn_upload).setOnClickListener(this);
            findViewById(R.id.calender).setOnClickListener(this);

            // Each refresh replaces the watcher of these two fields with a new one.
            inputAadhaar.removeTextChangedListener(aadhaarWatcher);
            // On the first call the watcher field is still null. Removing the previous watcher
            // before adding the new one keeps exactly one watcher on each field across repeated
            // refreshes.
            inputAadhaar.addTextChangedListener(aadhaarWatcher = new MyTextWatcher(inputAadhaar));
            inputPan.removeTextChangedListener(panWatcher);
            inputPan.addTextChangedListener(panWatcher = new MyTextWatcher(inputPan));
            // The status string decides the rest. "REQUIRED" leaves the form editable with upload
            // shown; "SCREENING" and "APPROVED" lock every text field and show stored documents
            // with upload hidden; "REJECTED" refills the fields, leaves them editable, shows
            // stored documents and keeps upload visible. Any other status leaves the thumb, status
            // text and upload button as the layout set them.
            if (session.getKycStatus().equals("REQUIRED")) {
                // In "REQUIRED" no stored documents are loaded, so every slot keeps its
                // placeholder and waits for a pick.
                thumb.setImageResource(R.drawable.ic_fingerprint_black);
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                reason.setText(session.getKycRemark());
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (session.getKycStatus().equals("SCREENING")) {
                // Screening is shown in orange with the server's remark as the reason.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_orange));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycstatus.setTextColor(Color.parseColor("#FF9900"));
                reason.setText(session.getKycRemark());

                // Every text field is refilled and locked: disabled, not focusable, no cursor, no
                // key listener and a transparent background. The mobile field was already locked
                // earlier; bank, IFSC and voter fields are not touched here, so they keep the
                // state their verification flags gave them.
                inputFirstname.setText(session.getUSER_FIRST());
                inputFirstname.setSelection(inputFirstname.length());
                inputFirstname.setFocusable(false);
                inputFirstname.setEnabled(false);
                inputFirstname.setCursorVisible(false);
                inputFirstname.setKeyListener(null);
                inputFirstname.setBackgroundColor(Color.TRANSPARENT);

                inputMiddlename.setText(LOGIN_RESPONSE.getMiddlename());
                inputMiddlename.setSelection(inputMiddlename.length());
                inputMiddlename.setFocusable(false);
                inputMiddlename.setEnabled(false);
                inputMiddlename.setCursorVisible(false);
                inputMiddlename.setKeyListener(null);
                inputMiddlename.setBackgroundColor(Color.TRANSPARENT);

                inputLastname.setText(session.getUSER_LAST());
                inputLastname.setSelection(inputLastname.length());
                inputLastname.setFocusable(false);
                inputLastname.setEnabled(false);
                inputLastname.setCursorVisible(false);
                inputLastname.setKeyListener(null);
                inputLastname.setBackgroundColor(Color.TRANSPARENT);

                inputOutletname.setText(session.getUSER_OUTLETNAME());
                inputOutletname.setSelection(inputOutletname.length());
                inputOutletname.setFocusable(false);
                inputOutletname.setEnabled(false);
                inputOutletname.setCursorVisible(false);
                inputOutletname.setKeyListener(null);
                inputOutletname.setBackgroundColor(Color.TRANSPARENT);

                inputdob.setText(session.getUSER_DBO());
                inputdob.setSelection(inputdob.length());
                inputdob.setFocusable(false);
                inputdob.setEnabled(false);
                inputdob.setCursorVisible(false);
                inputdob.setKeyListener(null);
                inputdob.setBackgroundColor(Color.TRANSPARENT);

                inputPincode.setText(LOGIN_RESPONSE.getPincode());
                inputPincode.setSelection(inputPincode.length());
                inputPincode.setFocusable(false);
                inputPincode.setEnabled(false);
                inputPincode.setCursorVisible(false);
                inputPincode.setKeyListener(null);
                inputPincode.setBackgroundColor(Color.TRANSPARENT);

                inputAddress.setText(LOGIN_RESPONSE.getAddress());
                inputAddress.setSelection(inputAddress.length());
                inputAddress.setFocusable(false);
                inputAddress.setEnabled(false);
                inputAddress.setCursorVisible(false);
                inputAddress.setKeyListener(null);
                inputAddress.setBackgroundColor(Color.TRANSPARENT);

                inputDistrict.setText(LOGIN_RESPONSE.getDistrict());
                inputDistrict.setSelection(inputDistrict.length());
                inputDistrict.setFocusable(false);
                inputDistrict.setEnabled(false);
                inputDistrict.setCursorVisible(false);
                inputDistrict.setKeyListener(null);
                inputDistrict.setBackgroundColor(Color.TRANSPARENT);

                inputCity.setText(LOGIN_RESPONSE.getCity());
                inputCity.setSelection(inputCity.length());
                inputCity.setFocusable(false);
                inputCity.setEnabled(false);
                inputCity.setCursorVisible(false);
                inputCity.setKeyListener(null);
                inputCity.setBackgroundColor(Color.TRANSPARENT);

                inputState.setText(LOGIN_RESPONSE.getState());
                inputState.setSelection(inputState.length());
                inputState.setFocusable(false);
                inputState.setEnabled(false);
                inputState.setCursorVisible(false);
                inputState.setKeyListener(null);
                inputState.setBackgroundColor(Color.TRANSPARENT);

                inputEmail.setText(LOGIN_RESPONSE.getKyc().Emailidverify.Value);
                inputEmail.setSelection(inputEmail.length());
                inputEmail.setFocusable(false);
                inputEmail.setEnabled(false);
                inputEmail.setCursorVisible(false);
                inputEmail.setKeyListener(null);
                inputEmail.setBackgroundColor(Color.TRANSPARENT);

                inputAadhaar.setText((LOGIN_RESPONSE.getKyc().Aadhaarverify.Value));
                inputAadhaar.setSelection(inputAadhaar.length());
                inputAadhaar.setFocusable(false);
                inputAadhaar.setEnabled(false);
                inputAadhaar.setCursorVisible(false);
                inputAadhaar.setKeyListener(null);
                inputAadhaar.setBackgroundColor(Color.TRANSPARENT);

                inputPan.setText((LOGIN_RESPONSE.getKyc().Pancardverify.Value));
                inputPan.setFocusable(false);
                inputPan.setEnabled(false);
                inputPan.setCursorVisible(false);
                inputPan.setKeyListener(null);
                inputPan.setBackgroundColor(Color.TRANSPARENT);

                inputgst.setText(LOGIN_RESPONSE.getKyc().Gstinverify.Value);
                inputgst.setFocusable(false);
                inputgst.setEnabled(false);
                inputgst.setCursorVisible(false);
                inputgst.setKeyListener(null);
                inputgst.setBackgroundColor(Color.TRANSPARENT);

                // Each stored document uses one pattern. The URL is AppConfig.IMG_URL plus the
                // stored path, and the extension is the text after the URL's last dot, so a path
                // ending "docs/front.pdf" gives "pdf". The comparison is case-sensitive, so "PDF"
                // in capitals takes the image branch.
                if (!session.getKycAadhaarfilepathfront().isEmpty()) {
                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathfront();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    // A PDF cannot be drawn into an ImageView, so the slot shows the PDF icon and
                    // caption instead, and a tap on the preview hands the URL to whichever app
                    // handles ACTION_VIEW.
                    if (extension.equals("pdf")) {
                        camera1.setImageResource(R.drawable.ic_pdf);
                        text1.setText(getResources().getString(R.string.view_pdf));
                        adhaarfront.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        // For an image, the container is made unclickable so the stored document
                        // cannot be replaced during screening, the placeholder is hidden, and
                        // Picasso loads the URL into the preview asynchronously.
                        findViewById(R.id.aadhaar_front_click).setClickable(false);
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(adhaarfront);
                    }
                }
                // Second slot, same pattern; the remaining slots below repeat it with their own
                // views.
                if (session.getKycAadhaarfilepathback().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathback();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera2.setImageResource(R.drawable.ic_pdf);
                        text2.setText(getResources().getString(R.string.view_pdf));
                        aadhaarback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_click).setClickable(false);
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(aadhaarback);
                    }
                }
                if (session.getKycProfilepicturepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycProfilepicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera3.setImageResource(R.drawable.ic_pdf);
                        text3.setText(getResources().getString(R.string.view_pdf));
                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_click).setClickable(false);
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(photo);
                    }
                }
                if (session.getKycPancardfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycPancardfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera4.setImageResource(R.drawable.ic_pdf);
                        text4.setText(getResources().getString(R.string.view_pdf));
                        pan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_click).setClickable(false);
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(pan);
                    }
                }
                if (session.getKycShoppicturepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + session.getKycShoppicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera5.setImageResource(R.drawable.ic_pdf);
                        text5.setText(getResources().getString(R.string.view_pdf));
                        shop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_click).setClickable(false);
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(shop);
                    }
                }
                // The GST, passbook and passport paths come from the login response's Kyc section,
                // while the first five slots read their paths from session getters.
                if (LOGIN_RESPONSE.getKyc().getGstfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGIN_RESPONSE.getKyc().getGstfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera6.setImageResource(R.drawable.ic_pdf);
                        text6.setText(getResources().getString(R.string.view_pdf));
                        gst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_click).setClickable(false);
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(gst);
                    }
                }
                if (LOGIN_RESPONSE.getKyc().getBankpassbookfilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGIN_RESPONSE.getKyc().getBankpassbookfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera7.setImageResource(R.drawable.ic_pdf);
                        text7.setText(getResources().getString(R.string.view_pdf));
                        bankpassbook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_click).setClickable(false);
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(bankpassbook);
                    }
                }
                if (LOGIN_RESPONSE.getKyc().getPassportphotofilepath().length() > 0) {
                    final String filename = AppConfig.IMG_URL + LOGIN_RESPONSE.getKyc().getPassportphotofilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera8.setImageResource(R.drawable.ic_pdf);
                        text8.setText(getResources().getString(R.string.view_pdf));
                        passport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_click).setClickable(false);
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(passport);
                    }
                }
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift between states.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            } else if (session.getKycStatus().equals("REJECTED")) {
                // Rejection is shown in the failure colour with the server's remark, which tells
                // the user what to correct.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_red));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycstatus.setTextColor(Color.parseColor(AppConfig.FAILED));
                reason.setText(session.getKycRemark());
                // Fields are refilled from stored values but stay editable, with only the cursor
                // hidden, so the user can correct details; the date picker also opens in this
                // state.
                inputFirstname.setText(session.getUSER_FIRST());
                inputFirstname.setSelection(inputFirstname.length());
                inputFirstname.setCursorVisible(false);

                inputMiddlename.setText(LOGIN_RESPONSE.getMiddlename());
                inputMiddlename.setSelection(inputMiddlename.length());
                inputMiddlename.setCursorVisible(false);

                inputLastname.setText(session.getUSER_LAST());
                inputLastname.setSelection(inputLastname.length());
                inputLastname.setCursorVisible(false);

                inputOutletname.setText(session.getUSER_OUTLETNAME());
                inputOutletname.setSelection(inputOutletname.length());
                inputOutletname.setCursorVisible(false);

                inputdob.setText(session.getUSER_DBO());
                inputdob.setSelection(inputdob.length());
                inputdob.setCursorVisible(false);

                inputPincode.setText(LOGIN_RESPONSE.getPincode());
                inputPincode.setSelection(inputPincode.length());
                inputPincode.setCursorVisible(false);

                inputAddress.setText(LOGIN_RESPONSE.getAddress());
                inputAddress.setSelection(inputAddress.length());
                inputAddress.setCursorVisible(false);

                inputCity.setText(LOGIN_RESPONSE.getCity());
                inputCity.setSelection(inputCity.length());
                inputCity.setCursorVisible(false);

                inputState.setText(LOGIN_RESPONSE.getState());
                inputState.setSelection(inputState.length());
                inputState.setCursorVisible(false);

                inputEmail.setText(LOGIN_RESPONSE.getKyc().Emailidverify.Value);
                inputEmail.setSelection(inputEmail.length());
                inputEmail.setCursorVisible(false);

                inputAadhaar.setText((LOGIN_RESPONSE.getKyc().Aadhaarverify.Value));
                inputAadhaar.setSelection(inputAadhaar.length());
                inputAadhaar.setCursorVisible(false);

                inputDistrict.setText(LOGIN_RESPONSE.getDistrict());
                inputDistrict.setSelection(inputDistrict.length());
                inputDistrict.setCursorVisible(false);

                inputPan.setText((LOGIN_RESPONSE.getKyc().Pancardverify.Value));
                inputPan.setSelection(inputPan.length());
                inputPan.setCursorVisible(false);

                inputgst.setText(LOGIN_RESPONSE.getKyc().Gstinverify.Value);
                inputgst.setSelection(inputgst.length());
                inputgst.setCursorVisible(false);

                // Stored documents are shown again, but their containers stay clickable so a
                // rejected document can be replaced. These previews do not fill the bitmap fields,
                // so an enabled slot still fails its validator until the user picks a new image.
                if (session.getKycAadhaarfilepathfront().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathfront();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera1.setImageResource(R.drawable.ic_pdf);
                        text1.setText(getResources().getString(R.string.view_pdf));
                        adhaarfront.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(adhaarfront);
                    }
                }
                if (session.getKycAadhaarfilepathback().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathback();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera2.setImageResource(R.drawable.ic_pdf);
                        text2.setText(getResources().getString(R.string.view_pdf));
                        aadhaarback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(aadhaarback);
                    }
                }
                if (session.getKycProfilepicturepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycProfilepicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera3.setImageResource(R.drawable.ic_pdf);
                        text3.setText(getResources().getString(R.string.view_pdf));
                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(photo);
                    }
                }
                if (session.getKycPancardfilepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycPancardfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera4.setImageResource(R.drawable.ic_pdf);
                        text4.setText(getResources().getString(R.string.view_pdf));
                        pan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(pan);
                    }
                }
                if (session.getKycShoppicturepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycShoppicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera5.setImageResource(R.drawable.ic_pdf);
                        text5.setText(getResources().getString(R.string.view_pdf));
                        shop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(shop);
                    }
                }
                if (LOGIN_RESPONSE.getKyc().getGstfilepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + LOGIN_RESPONSE.getKyc().getGstfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera6.setImageResource(R.drawable.ic_pdf);
                        text6.setText(getResources().getString(R.string.view_pdf));
                        gst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(gst);
                    }
                }
                if (LOGIN_RESPONSE.getKyc().getBankpassbookfilepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + LOGIN_RESPONSE.getKyc().getBankpassbookfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera7.setImageResource(R.drawable.ic_pdf);
                        text7.setText(getResources().getString(R.string.view_pdf));
                        bankpassbook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(bankpassbook);
                    }
                }
                if (LOGIN_RESPONSE.getKyc().getPassportphotofilepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + LOGIN_RESPONSE.getKyc().getPassportphotofilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera8.setImageResource(R.drawable.ic_pdf);
                        text8.setText(getResources().getString(R.string.view_pdf));
                        passport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(passport);
                    }
                }
                // Upload stays available so the corrected form can be resubmitted.
                findViewById(R.id.btn_upload).setVisibility(View.VISIBLE);
            } else if (session.getKycStatus().equals("APPROVED")) {
                // Approved is shown in the success colour.
                thumb.setImageDrawable(getResources().getDrawable(R.drawable.ic_fingerprint_green));
                kycstatus.setText(CONTEXT.getResources().getString(R.string.your_kyc) + " " + session.getKycStatus());
                kycstatus.setTextColor(Color.parseColor(AppConfig.SUCCESS));
                reason.setText(session.getKycRemark());
                // Locks every text field in the same way as the screening branch.
                inputFirstname.setText(session.getUSER_FIRST());
                inputFirstname.setFocusable(false);
                inputFirstname.setEnabled(false);
                inputFirstname.setCursorVisible(false);
                inputFirstname.setKeyListener(null);
                inputFirstname.setBackgroundColor(Color.TRANSPARENT);

                inputMiddlename.setText(LOGIN_RESPONSE.getMiddlename());
                inputMiddlename.setSelection(inputMiddlename.length());
                inputMiddlename.setFocusable(false);
                inputMiddlename.setEnabled(false);
                inputMiddlename.setCursorVisible(false);
                inputMiddlename.setKeyListener(null);
                inputMiddlename.setBackgroundColor(Color.TRANSPARENT);

                inputLastname.setText(session.getUSER_LAST());
                inputLastname.setSelection(inputLastname.length());
                inputLastname.setFocusable(false);
                inputLastname.setEnabled(false);
                inputLastname.setCursorVisible(false);
                inputLastname.setKeyListener(null);
                inputLastname.setBackgroundColor(Color.TRANSPARENT);

                inputOutletname.setText(session.getUSER_OUTLETNAME());
                inputOutletname.setFocusable(false);
                inputOutletname.setEnabled(false);
                inputOutletname.setCursorVisible(false);
                inputOutletname.setKeyListener(null);
                inputOutletname.setBackgroundColor(Color.TRANSPARENT);

                inputdob.setText(session.getUSER_DBO());
                inputdob.setFocusable(false);
                inputdob.setEnabled(false);
                inputdob.setCursorVisible(false);
                inputdob.setKeyListener(null);
                inputdob.setBackgroundColor(Color.TRANSPARENT);

                inputPincode.setText(LOGIN_RESPONSE.getPincode());
                inputPincode.setFocusable(false);
                inputPincode.setEnabled(false);
                inputPincode.setCursorVisible(false);
                inputPincode.setKeyListener(null);
                inputPincode.setBackgroundColor(Color.TRANSPARENT);

                inputAddress.setText(LOGIN_RESPONSE.getAddress());
                inputAddress.setFocusable(false);
                inputAddress.setEnabled(false);
                inputAddress.setCursorVisible(false);
                inputAddress.setKeyListener(null);
                inputAddress.setBackgroundColor(Color.TRANSPARENT);

                inputDistrict.setText(LOGIN_RESPONSE.getDistrict());
                inputDistrict.setSelection(inputDistrict.length());
                inputDistrict.setFocusable(false);
                inputDistrict.setEnabled(false);
                inputDistrict.setCursorVisible(false);
                inputDistrict.setKeyListener(null);
                inputDistrict.setBackgroundColor(Color.TRANSPARENT);

                inputCity.setText(LOGIN_RESPONSE.getCity());
                inputCity.setFocusable(false);
                inputCity.setEnabled(false);
                inputCity.setCursorVisible(false);
                inputCity.setKeyListener(null);
                inputCity.setBackgroundColor(Color.TRANSPARENT);

                inputState.setText(LOGIN_RESPONSE.getState());
                inputState.setFocusable(false);
                inputState.setEnabled(false);
                inputState.setCursorVisible(false);
                inputState.setKeyListener(null);
                inputState.setBackgroundColor(Color.TRANSPARENT);

                inputEmail.setText(LOGIN_RESPONSE.getKyc().Emailidverify.Value);
                inputEmail.setFocusable(false);
                inputEmail.setEnabled(false);
                inputEmail.setCursorVisible(false);
                inputEmail.setKeyListener(null);
                inputEmail.setBackgroundColor(Color.TRANSPARENT);

                inputAadhaar.setText((LOGIN_RESPONSE.getKyc().Aadhaarverify.Value));
                inputAadhaar.setFocusable(false);
                inputAadhaar.setEnabled(false);
                inputAadhaar.setCursorVisible(false);
                inputAadhaar.setKeyListener(null);
                inputAadhaar.setBackgroundColor(Color.TRANSPARENT);

                inputPan.setText((LOGIN_RESPONSE.getKyc().Pancardverify.Value));
                inputPan.setFocusable(false);
                inputPan.setEnabled(false);
                inputPan.setCursorVisible(false);
                inputPan.setKeyListener(null);
                inputPan.setBackgroundColor(Color.TRANSPARENT);

                inputgst.setText(LOGIN_RESPONSE.getKyc().Gstinverify.Value);
                inputgst.setFocusable(false);
                inputgst.setEnabled(false);
                inputgst.setCursorVisible(false);
                inputgst.setKeyListener(null);
                inputgst.setBackgroundColor(Color.TRANSPARENT);

                // As in screening, image slots become unclickable once a stored image is shown,
                // while slots holding a PDF keep their containers clickable and open the viewer
                // from the preview.
                if (session.getKycAadhaarfilepathfront().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathfront();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera1.setImageResource(R.drawable.ic_pdf);
                        text1.setText(getResources().getString(R.string.view_pdf));
                        adhaarfront.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_front_click).setClickable(false);
                        findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(adhaarfront);
                    }
                }
                if (session.getKycAadhaarfilepathback().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycAadhaarfilepathback();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera2.setImageResource(R.drawable.ic_pdf);
                        text2.setText(getResources().getString(R.string.view_pdf));
                        aadhaarback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.aadhaar_back_click).setClickable(false);
                        findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(aadhaarback);
                    }
                }
                if (session.getKycProfilepicturepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycProfilepicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera3.setImageResource(R.drawable.ic_pdf);
                        text3.setText(getResources().getString(R.string.view_pdf));
                        photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.profile_click).setClickable(false);
                        findViewById(R.id.profile_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(photo);
                    }
                }
                if (session.getKycPancardfilepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycPancardfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera4.setImageResource(R.drawable.ic_pdf);
                        text4.setText(getResources().getString(R.string.view_pdf));
                        pan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.pan_click).setClickable(false);
                        findViewById(R.id.pan_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(pan);
                    }
                }
                if (session.getKycShoppicturepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + session.getKycShoppicturepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera5.setImageResource(R.drawable.ic_pdf);
                        text5.setText(getResources().getString(R.string.view_pdf));
                        shop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.shop_click).setClickable(false);
                        findViewById(R.id.shop_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(shop);
                    }
                }
                if (LOGIN_RESPONSE.getKyc().getGstfilepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + LOGIN_RESPONSE.getKyc().getGstfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera6.setImageResource(R.drawable.ic_pdf);
                        text6.setText(getResources().getString(R.string.view_pdf));
                        gst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.gst_click).setClickable(false);
                        findViewById(R.id.gst_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(gst);
                    }
                }
                if (LOGIN_RESPONSE.getKyc().getBankpassbookfilepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + LOGIN_RESPONSE.getKyc().getBankpassbookfilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera7.setImageResource(R.drawable.ic_pdf);
                        text7.setText(getResources().getString(R.string.view_pdf));
                        bankpassbook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.bankpassbook_click).setClickable(false);
                        findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(bankpassbook);
                    }
                }
                if (LOGIN_RESPONSE.getKyc().getPassportphotofilepath().length() > 0) {

                    final String filename = AppConfig.IMG_URL + LOGIN_RESPONSE.getKyc().getPassportphotofilepath();
                    String extension = filename.substring(filename.lastIndexOf(".") + 1);
                    if (extension.equals("pdf")) {
                        camera8.setImageResource(R.drawable.ic_pdf);
                        text8.setText(getResources().getString(R.string.view_pdf));
                        passport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(filename));
                                startActivity(intent);
                            }
                        });
                    } else {
                        findViewById(R.id.passport_click).setClickable(false);
                        findViewById(R.id.passport_hide).setVisibility(View.GONE);
                        Picasso.get().load(filename).into(passport);
                    }
                }
                // Nothing is left to submit once approved, so the upload button is hidden while
                // keeping its space.
                findViewById(R.id.btn_upload).setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // One catch covers the whole rebuild: an exception in any step leaves the later steps
            // undone and is only logged.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Routes each registered click by view id. Verify buttons check their field first and then
     * call Verify with a send step or single-step digit; image containers open the picker with
     * their slot's request code; the upload button runs the validator chain. The annotation
     * silences the lint warning about switching on resource ids, which are not compile-time
     * constants in library modules.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.verify_mob:

                    if (validateNumber()) {
                        // Step "0" asks the server to send a mobile OTP; Verify's "0" branch adds
                        // only the token and format, so the number passed here is not part of that
                        // request. onStatus handles code "0" by opening OTP_MobDialog.
                        Verify("0", inputMobile.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_email:

                    if (validateEmail()) {
                        // Step "2" sends the email to receive an OTP; onStatus's "2" branch then
                        // opens the OTP dialog with no reference or hash.
                        Verify("2", inputEmail.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_aadhaar:

                    if (validateAadhaar()) {
                        // Step "4" sends the Aadhaar number; the "4" reply carries the
                        // otpreference and hash that step "5" needs.
                        Verify("4", inputAadhaar.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_pan:

                    if (validatePanCard()) {
                        // PAN, GSTIN, bank and voter checks have no OTP stage; onStatus shows
                        // their result and reloads the login response.
                        Verify("6", inputPan.getText().toString().trim(), "", "");
                    }
                    break;
                case R.id.verify_gst:

                    if (validateGST()) {
                        Verify("7", inputgst.getText().toString().trim(), "", "");
                    }

                    break;
                case R.id.verify_bank:

                    // && short-circuits, so the IFSC is checked only after the account number
                    // passes; step "8" then sends both.
                    if (validateBankAC() && validateBankIFSC()) {
                        Verify("8", inputbank.getText().toString().trim(), inputifsc.getText().toString().trim(), "");
                    }
                    break;
                case R.id.verify_voter:

                    if (validateVoterid()) {
                        Verify("9", inputvoter.getText().toString().trim(), "", "");
                    }
                    break;

                case R.id.calender:
                    // Reads the status from the login response rather than the session; the picker
                    // opens only while KYC is required or rejected, matching the states where
                    // refresh leaves the form editable.
                    if (LOGIN_RESPONSE.getKycstatus().equals("REQUIRED") || LOGIN_RESPONSE.getKycstatus().equals("REJECTED"))
                        setDateOne();
                    break;


                case R.id.logout:
                    // Passes true, so Logout uses the all-devices URL.
                    Logout(true);
                    break;
                case R.id.aadhaar_front_click:
                    // Each container maps to its own request code; onActivityResult uses the same
                    // code to know which slot the image belongs to.
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE);
                    break;
                case R.id.aadhaar_back_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO);
                    break;
                case R.id.profile_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_THREE);
                    break;
                case R.id.pan_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FOUR);
                    break;
                case R.id.shop_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FIVE);
                    break;
                case R.id.gst_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SIX);
                    break;
                case R.id.bankpassbook_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SEVEN);
                    break;
                case R.id.passport_click:
                    pickCameraImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE_EIGHT);
                    break;


                case R.id.btn_upload:
                    // Validators run left to right and || stops at the first failure, so only that
                    // field shows its error or toast and takes focus; the next failing field
                    // appears on the following tap. Middle name, bank account, IFSC and the shop,
                    // GST, passbook and passport images are not in this chain, so they never stop
                    // the upload.
                    if (!this.validateNumber() || !this.validateEmail() ||
                            !this.validateAadhaar() || !this.validatePanCard() || !this.validateGST() ||
                            !this.validateVoterid() || !this.firstname() || !this.lastname() || !this.outletname() ||
                            !this.validateDateDOB() || !this.validatePinCode() || !this.validateAddress() || !this.validateDistrict() ||
                            !this.validateCity() || !this.validateState() || !this.validateAadhaarFrontImg() ||
                            !this.validateAadhaarBackImg() || !this.validatePhotoImg() || !this.validatePanImg())
                        return;
                    // Arguments follow userupdate's parameter order: the city text goes into the
                    // taluk parameter, the IFSC is not sent, and any of the eight bitmaps may be
                    // null for slots not picked.
                    userupdate(inputFirstname.getText().toString().trim(), inputMiddlename.getText().toString().trim(),
                            inputLastname.getText().toString().trim(), inputOutletname.getText().toString().trim(),
                            inputAadhaar.getText().toString().trim(), inputPan.getText().toString().trim(),
                            inputdob.getText().toString().trim(), inputPincode.getText().toString().trim(),
                            inputMobile.getText().toString().trim(), inputEmail.getText().toString().trim(),
                            inputAddress.getText().toString().trim(), inputCity.getText().toString().trim(),
                            inputDistrict.getText().toString().trim(), inputState.getText().toString().trim(),
                            inputgst.getText().toString().trim(), inputvoter.getText().toString().trim(), inputbank.getText().toString().trim(),
                            bitmap_aadhaar_front, bitmap_aadhaar_back, bitmap_pancardcopy, bitmap_photo, bitmap_shop,
                            bitmap_gst, bitmap_bankpassbook, bitmap_passport);
                    break;
            }
        } catch (Exception e) {
            // validateAadhaar and validatePanCard have no try of their own, so an exception from
            // them ends the click here without uploading.
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Live validation for the Aadhaar and PAN fields. One class serves both by checking the id of
     * the view it was built with. An emptied field only clears its error instead of reporting a
     * too-short value; otherwise the same validator the upload uses runs, which may also move
     * focus and open the keyboard.
     */
    public class MyTextWatcher implements TextWatcher {

        /**
         * The field this watcher was created for, compared by id in onTextChanged.
         */
        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.input_aadhaarnumber) {
                try {
                    // Clearing the error on empty text means deleting the whole number does not
                    // leave a minimum-length message behind.
                    if (inputAadhaar.getText().toString().trim().length() == 0) {
                        inputLayoutAadhaar.setErrorEnabled(false);
                    } else {
                        validateAadhaar();
                    }
                } catch (Exception e) {
                    // This catch keeps an exception from the Aadhaar validator, which has no try
                    // of its own, from escaping into the text-change callback.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            } else if (view.getId() == R.id.input_pan) {
                try {
                    if (inputPan.getText().toString().trim().length() == 0) {
                        inputLayoutPan.setErrorEnabled(false);
                    } else {
                        validatePanCard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Fails when the trimmed first name is empty, so spaces alone do not count; on failure it
     * shows the error, focuses the field and returns false. An exception also returns false.
     */
    public final boolean firstname() {
        try {
            if (inputFirstname.getText().toString().trim().length() < 1) {
                inputLayoutFirstname.setError(getString(R.string.err_msg_first_name));
                requestFocus(inputFirstname);
                return false;
            } else {
                inputLayoutFirstname.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same rule as the first-name check, applied to the middle name.
     */
    public final boolean middlename() {
        try {
            if (inputMiddlename.getText().toString().trim().length() < 1) {
                inputLayoutMiddlename.setError(getString(R.string.err_msg_middle_name));
                requestFocus(inputMiddlename);
                return false;
            } else {
                inputLayoutMiddlename.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean lastname() {
        try {
            if (inputLastname.getText().toString().trim().length() < 1) {
                inputLayoutLastname.setError(getString(R.string.err_msg_last_name));
                requestFocus(inputLastname);
                return false;
            } else {
                inputLayoutLastname.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean outletname() {
        try {
            if (inputOutletname.getText().toString().trim().length() < 1) {
                inputLayoutOutletname.setError(getString(R.string.error_shop));
                requestFocus(inputOutletname);
                return false;
            } else {
                inputLayoutOutletname.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }


    /**
     * Only checks that the pin code is not blank; its digits and length are not checked. Unlike
     * the name checks, an exception here returns true, so the upload chain carries on.
     */
    private boolean validatePinCode() {
        try {
            if (inputPincode.getText().toString().trim().length() < 1) {
                inputLayoutPincode.setError(getString(R.string.err_msg_pincode));
                requestFocus(inputPincode);
                return false;
            } else {
                inputLayoutPincode.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Same non-blank rule and the same true-on-exception result as validatePinCode, for the
     * address.
     */
    private boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                inputLayoutAddress.setError(getString(R.string.err_msg_fulladdress));
                requestFocus(inputAddress);
                return false;
            } else {
                inputLayoutAddress.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Same rule for the district.
     */
    private boolean validateDistrict() {
        try {
            if (inputDistrict.getText().toString().trim().length() < 1) {
                inputLayoutDistrict.setError(getString(R.string.err_msg_district));
                requestFocus(inputDistrict);
                return false;
            } else {
                inputLayoutDistrict.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Same rule for the city field, with the taluk error message.
     */
    public final boolean validateCity() {
        try {
            if (inputCity.getText().toString().trim().length() < 1) {
                inputLayoutCity.setError(getString(R.string.err_msg_taluk));
                requestFocus(inputCity);
                return false;
            } else {
                inputLayoutCity.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Same rule for the state.
     */
    public final boolean validateState() {
        try {
            if (inputState.getText().toString().trim().length() < 1) {
                inputLayoutState.setError(getString(R.string.err_msg_state));
                requestFocus(inputState);
                return false;
            } else {
                inputLayoutState.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Runs only when the server marks email as mandatory; otherwise any text, even malformed or
     * empty, passes. A failure sets the error but does not move focus, unlike the other field
     * validators.
     */
    private boolean validateEmail() {
        try {
            if (LOGIN_RESPONSE.getKyc().Emailidverify.Ismandatory) {
                String email = inputEmail.getText().toString().trim();
                if (email.isEmpty() || !isValidEmail(email)) {
                    inputLayoutEmail.setError(getString(R.string.err_v_msg_email));

                    return false;
                } else {
                    inputLayoutEmail.setErrorEnabled(false);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * TextUtils.isEmpty also treats null as empty, and Patterns.EMAIL_ADDRESS checks the usual
     * local@domain shape.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Applies only when mobile is mandatory and checks only the length against the server's
     * Minlength and Maxlength. With both set to 10, "98765" fails the lower bound, an 11-character
     * value fails the upper one, and any ten characters pass.
     */
    private boolean validateNumber() {
        try {
            if (LOGIN_RESPONSE.getKyc().Mobileverify.Ismandatory) {
                if (inputMobile.getText().toString().trim().length() < LOGIN_RESPONSE.getKyc().Mobileverify.Minlength) {
                    inputLayoutMobile.setError(getString(R.string.err_msg_rbl_mobile));
                    requestFocus(inputMobile);
                    return false;
                } else if (inputMobile.getText().toString().trim().length() > LOGIN_RESPONSE.getKyc().Mobileverify.Maxlength) {
                    inputLayoutMobile.setError(getString(R.string.err_msg_rbl_valid_mobile));
                    requestFocus(inputMobile);
                    return false;
                } else {
                    inputLayoutMobile.setErrorEnabled(false);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(KycActivity.TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same length rule as validateNumber, using the Aadhaar bounds. There is no try here, so an
     * exception, such as one from a missing Kyc section, reaches the caller: onClick's catch or
     * the text watcher's catch.
     */
    public final boolean validateAadhaar() {
        if (LOGIN_RESPONSE.getKyc().Aadhaarverify.Ismandatory) {
            if (inputAadhaar.getText().toString().trim().length() < LOGIN_RESPONSE.getKyc().Aadhaarverify.Minlength) {
                inputLayoutAadhaar.setError(getString(R.string.err_msg_kyc_aadhaar));
                requestFocus(inputAadhaar);
                return false;
            } else if (inputAadhaar.getText().toString().trim().length() > LOGIN_RESPONSE.getKyc().Aadhaarverify.Maxlength) {
                inputLayoutAadhaar.setError(getString(R.string.err_msg_kyc_valid_aadhaar));
                requestFocus(inputAadhaar);
                return false;
            } else {
                inputLayoutAadhaar.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * When PAN is mandatory, the length bounds are checked first and then the format check in
     * ValidationUtils; an over-long value and a badly formed one show the same message. There is
     * no try, so exceptions reach the caller.
     */
    public final boolean validatePanCard() {
        if (LOGIN_RESPONSE.getKyc().Pancardverify.Ismandatory) {
            if (inputPan.getText().toString().trim().length() < LOGIN_RESPONSE.getKyc().Pancardverify.Minlength) {
                inputLayoutPan.setError(getString(R.string.err_msg_kyc_pan));
                requestFocus(inputPan);
                return false;
            } else if (inputPan.getText().toString().trim().length() > LOGIN_RESPONSE.getKyc().Pancardverify.Maxlength) {
                inputLayoutPan.setError(getString(R.string.err_msg_kyc_valid_pan));
                requestFocus(inputPan);
                return false;
            } else if ((!ValidationUtils.validatePanNumber(inputPan.getText().toString().trim()))) {
                inputLayoutPan.setError(getString(R.string.err_msg_kyc_valid_pan));
                requestFocus(inputPan);
                return false;
            } else {
                inputLayoutPan.setErrorEnabled(false);
            }
        }
        return true;
    }

    /**
     * Same bounds check for the GSTIN, using the hint text as the error for both bounds; an
     * exception returns false.
     */
    public final boolean validateGST() {
        try {
            if (LOGIN_RESPONSE.getKyc().Gstinverify.Ismandatory) {
                if (inputgst.getText().toString().trim().length() < LOGIN_RESPONSE.getKyc().Gstinverify.Minlength) {
                    inputLayoutgst.setError(getString(R.string.hint_kyc_gst));
                    requestFocus(inputgst);
                    return false;
                } else if (inputgst.getText().toString().trim().length() > LOGIN_RESPONSE.getKyc().Gstinverify.Maxlength) {
                    inputLayoutgst.setError(getString(R.string.hint_kyc_gst));
                    requestFocus(inputgst);
                    return false;
                } else {
                    inputLayoutgst.setErrorEnabled(false);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    /**
     * Bank account length bounds, same shape as validateGST; called only from the bank verify
     * button.
     */
    public final boolean validateBankAC() {

        try {
            if (LOGIN_RESPONSE.getKyc().Bankacverify.Ismandatory) {
                if (inputbank.getText().toString().trim().length() < LOGIN_RESPONSE.getKyc().Bankacverify.Minlength) {
                    inputLayoutbank.setError(getString(R.string.hint_kyc_bank));
                    requestFocus(inputbank);
                    return false;
                } else if (inputbank.getText().toString().trim().length() > LOGIN_RESPONSE.getKyc().Bankacverify.Maxlength) {
                    inputLayoutbank.setError(getString(R.string.hint_kyc_bank));
                    requestFocus(inputbank);
                    return false;
                } else {
                    inputLayoutbank.setErrorEnabled(false);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The IFSC only has to be non-blank, whether or not the bank account is mandatory; called only
     * from the bank verify button.
     */
    public final boolean validateBankIFSC() {

        try {
            if (inputifsc.getText().toString().trim().length() < 1) {
                inputLayoutifsc.setError(getString(R.string.ifsc_code));
                requestFocus(inputifsc);
                return false;
            } else {
                inputLayoutifsc.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Voter ID length bounds, same shape as validateGST.
     */
    public final boolean validateVoterid() {
        try {
            if (LOGIN_RESPONSE.getKyc().Voteridverify.Ismandatory) {
                if (inputvoter.getText().toString().trim().length() < LOGIN_RESPONSE.getKyc().Voteridverify.Minlength) {
                    inputLayoutvoter.setError(getString(R.string.hint_kyc_voter));
                    requestFocus(inputvoter);
                    return false;
                } else if (inputvoter.getText().toString().trim().length() > LOGIN_RESPONSE.getKyc().Voteridverify.Maxlength) {
                    inputLayoutvoter.setError(getString(R.string.hint_kyc_voter));
                    requestFocus(inputvoter);
                    return false;
                } else {
                    inputLayoutvoter.setErrorEnabled(false);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Opens a date picker seeded from YYYY1, MM1 and DD1 and capped at the current time, so a
     * future date of birth cannot be chosen.
     */
    private void setDateOne() {
        try {
            datePickerDialog = new DatePickerDialog(CONTEXT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    // The picker's month is zero-based, so one is added before building a
                    // month/day/year string for the Date(String) constructor; a picker month of 0
                    // becomes "1/". The date is then reformatted with AppConfig.DD_MM_YYYY in an
                    // English locale, so the text does not depend on the device language.
                    Date date = new Date(String.valueOf(month + 1) + "/" + dayOfMonth + "/" + year);
                    SimpleDateFormat formatter = new SimpleDateFormat(AppConfig.DD_MM_YYYY, Locale.ENGLISH);
                    inputdob.setText(formatter.format(date));
                    // Stored back so reopening the picker starts on the last chosen date, until
                    // the next refresh resets it to today.
                    YYYY1 = year;
                    MM1 = month;
                    DD1 = dayOfMonth;
                }
            }, YYYY1, MM1, DD1);
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Two failure messages: blank, or nine characters or fewer; so a ten-character value passes
     * and a nine-character one does not. Only the length is checked.
     */
    public final boolean validateDateDOB() {
        if (inputdob.getText().toString().trim().length() < 1) {
            inputLayoutdob.setError(getString(R.string.err_msg_date));
            requestFocus(inputdob);
            return false;
        } else if (inputdob.getText().toString().trim().length() <= 9) {
            inputLayoutdob.setError(getString(R.string.err_msg_datedob));
            requestFocus(inputdob);
            return false;
        } else {
            inputLayoutdob.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Required only when the settings enable this slot, matching the visibility refresh gives it;
     * with no picked image, the slot's name from settings is shown as a toast and the upload chain
     * stops.
     */
    public final boolean validateAadhaarFrontImg() {
        if (session.SETTINGS_RESPONSE().isEnablekycaadhaarcopy()) {
            if (bitmap_aadhaar_front == null) {
                Toast.makeText(CONTEXT, "" + session.SETTINGS_RESPONSE().getKycaadhaarcopyname(), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule for the second slot, named by the business-proof setting.
     */
    public final boolean validateAadhaarBackImg() {
        if (session.SETTINGS_RESPONSE().isEnablekyckycbusinessproof()) {
            if (bitmap_aadhaar_back == null) {
                Toast.makeText(CONTEXT, "" + session.SETTINGS_RESPONSE().getKycbusinessproofname(), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule for the selfie slot, with a fixed message.
     */
    public final boolean validatePhotoImg() {
        if (session.SETTINGS_RESPONSE().isEnablekycselfie()) {
            if (bitmap_photo == null) {
                Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_profile_img), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule for the PAN copy slot.
     */
    public final boolean validatePanImg() {
        if (session.SETTINGS_RESPONSE().isEnablekycpancardcopy()) {
            if (bitmap_pancardcopy == null) {
                Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_pancard_img), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Requires the shop image without checking any settings flag.
     */
    public final boolean validateShopImg() {
        if (bitmap_shop == null) {
            Toast.makeText(CONTEXT, getString(R.string.err_msg_kyc_shop_img), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * When the view accepts focus, the window switches to ALWAYS_VISIBLE so the keyboard opens;
     * that mode stays on the window after the error is corrected.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the full KYC form. When the network check fails, a warning dialog appears and nothing
     * is sent. Otherwise the progress dialog opens, each bitmap is JPEG-encoded to Base64 on the
     * calling thread (empty for null), and everything goes in one parameter map to
     * KycUpdateRequest; onStatus closes the dialog when the reply comes.
     */
    public final void userupdate(final String first, final String middle, final String last, final String outlet, final String aadhaar, final String pan, final String dob, final String pincode, final String mobile, final String email,
                                 final String address, final String taluk, final String district, final String state, final String gst, final String voter, final String bank,
                                 Bitmap aadhaar_front, Bitmap aadhaar_back, Bitmap pancardcopy, Bitmap photo, Bitmap shop, Bitmap gstcopy, Bitmap passbook, Bitmap pass) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                pDialog.setMessage(getResources().getString(R.string.please_wait));
                showDialog();
                String image1, image2, image3, image4, image5, image6, image7, image8;
                image1 = getStringImage(aadhaar_front);
                image2 = getStringImage(aadhaar_back);
                image3 = getStringImage(pancardcopy);
                image4 = getStringImage(photo);
                image5 = getStringImage(shop);
                image6 = getStringImage(gstcopy);
                image7 = getStringImage(passbook);
                image8 = getStringImage(pass);

                Map<String, String> params = new HashMap<>();

                // Every request here that builds a parameter map includes the session's API token
                // under this key.
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FNAME, first);
                params.put(AppConfig.MNAME, middle);
                params.put(AppConfig.LNAME, last);
                params.put(AppConfig.OUTLETNAME, outlet);
                params.put(AppConfig.MOBILE, mobile);
                params.put(AppConfig.EMAIL, email);
                params.put(AppConfig.DOB, dob);
                params.put(AppConfig.PINCODE, pincode);
                params.put(AppConfig.ADDRESS, address);
                // The city field's text is sent under the CITY key.
                params.put(AppConfig.CITY, taluk);
                params.put(AppConfig.DISTRICT, district);
                params.put(AppConfig.STATE, state);

                params.put(AppConfig.PARAM_AADHAAR_NUMBER, aadhaar);
                params.put(AppConfig.PARAM_PANCARD_NO, pan);
                params.put(AppConfig.PARAM_GSTIN_NO, gst);
                params.put(AppConfig.VOTERID_NUMBER, voter);
                params.put(AppConfig.ACNUMBER, bank);

                // Empty strings go out for slots with no picked image, including slots whose
                // stored document was only shown from the server.
                params.put(AppConfig.PARAM_AADHAAR_FRONT, image1);
                params.put(AppConfig.PARAM_AADHAAR_BACK, image2);
                params.put(AppConfig.PARAM_PANCOPY, image3);
                params.put(AppConfig.PARAM_PROFILE, image4);
                params.put(AppConfig.PARAM_SHOP, image5);

                params.put(AppConfig.PARAM_GSTFILE, image6);
                params.put(AppConfig.PARAM_BANKPASSBOOK, image7);
                params.put(AppConfig.PARAM_PASSPORT, image8);

                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The request singleton is fetched with the application context; the reply still
                // reaches this activity through requestListener.
                KycUpdateRequest.getInstance(this.getApplicationContext()).serverRequest(requestListener, AppConfig.USER_UPDATEKYC_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Asks the server for a fresh login response for the session's user name, passing an empty
     * device-details map; the reply reaches onStatus, and no progress dialog is shown. Called from
     * onCreate, after an "UPDATE" reply and after every verification result.
     */
    private void userLogin() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                HashMap<String, String> deviceDetails = new HashMap<>();
                LoginRequest.getInstance(CONTEXT).serverRequest(requestListener, session.getUSER_NAME(), "1", true, AppConfig.VERIFYTOKE_URL, deviceDetails);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Requests an OTP with only the token and format, without the progress dialog; called only
     * from onCreate's automatic check.
     */
    public final void RequestOTP() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                RequestOtp.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.REQUEST_OTP, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Sends the OTP typed into OTPDialog together with the token, showing the progress dialog
     * until onStatus receives the reply.
     */
    public final void OTPVerify(final String OTP) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.OTP, OTP);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                RequestOtpVerify.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.VERIFYUSER, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * The parameter TYPE hides the field of the same name, so every TYPE in this method is the
     * step digit, not the intent extra. The digit picks the endpoint and any extra parameters and
     * is passed on to VerifyRequest; onStatus has branches for the same digits. inputtext2 and
     * inputtext3 carry the OTP reference and hash for steps "1" and "5", and inputtext2 carries
     * the IFSC for step "8".
     */
    public final void Verify(String TYPE, String inputtext, String inputtext2, String inputtext3) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();

                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                // TYPE: 0/1 mobile send/verify OTP, 2/3 email send/verify OTP, 4/5 aadhaar send/verify OTP,
                // 6 PAN, 7 GSTIN, 8 bank account, 9 voter id
                if (TYPE.equals("0")) {
                    // The mobile send step needs only the token and format already in the map.
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_MOBILENUMBER_SENDOTP, params, TYPE);
                } else if (TYPE.equals("1")) {
                    // The mobile check sends the typed OTP along with the otpreference and hash
                    // taken from the "0" reply.
                    params.put(AppConfig.OTP, inputtext);
                    params.put(AppConfig.OTPREFERENCE, inputtext2);
                    params.put(AppConfig.HASH, inputtext3);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_MOBILENUMBER_VERIFYOTP, params, TYPE);
                } else if (TYPE.equals("2")) {
                    // The email send step sends the address that receives the OTP.
                    params.put(AppConfig.EMAIL, inputtext);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_EMAIL_SENDOTP, params, TYPE);
                } else if (TYPE.equals("3")) {
                    // The email check needs only the OTP; no reference or hash came back from step
                    // "2".
                    params.put(AppConfig.OTP, inputtext);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_EMAIL_VERIFYOTP, params, TYPE);
                } else if (TYPE.equals("4")) {
                    // The Aadhaar send step sends the number; its reply supplies the reference and
                    // hash for step "5".
                    params.put(AppConfig.AADHAAR_NUMBER, inputtext);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_AADHAAR_SENDOTP, params, TYPE);
                } else if (TYPE.equals("5")) {
                    // The Aadhaar check sends the OTP with the reference and hash from the "4"
                    // reply.
                    params.put(AppConfig.OTP, inputtext);
                    params.put(AppConfig.OTPREFERENCE, inputtext2);
                    params.put(AppConfig.HASH, inputtext3);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_AADHAAR_VERIFYOTP, params, TYPE);
                } else if (TYPE.equals("6")) {
                    params.put(AppConfig.PANCARD_NO, inputtext);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_PAN, params, TYPE);
                } else if (TYPE.equals("7")) {
                    params.put(AppConfig.GSTIN, inputtext);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_GST, params, TYPE);
                } else if (TYPE.equals("8")) {
                    // The bank check sends account number and IFSC together.
                    params.put(AppConfig.ACNUMBER, inputtext);
                    params.put(AppConfig.IFSC_CODE, inputtext2);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_BANKAC, params, TYPE);
                } else if (TYPE.equals("9")) {
                    params.put(AppConfig.VOTERID_NUMBER, inputtext);
                    VerifyRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.KYC_VERIFY_VOTERID, params, TYPE);
                }


            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * With is_all true the all-devices URL is used, otherwise the single-session URL; no progress
     * dialog is shown. onClick always passes true.
     */
    public void Logout(final boolean is_all) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                if (is_all) {
                    LogoutRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_LOGOUT_ALL_DEVICES_URL, params);
                } else {
                    LogoutRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.USER_LOGOUT_URL, params);
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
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
     * Dispatches every server reply by its code. hideDialog runs first so the progress dialog
     * closes whatever the outcome. Codes are compared as strings in the order below, and any code
     * not listed ends in the final warning. The digit codes parse message as JSON; the other codes
     * show it as text.
     */
    @Override
    public void onStatus(String code, String message) {
        try {
            hideDialog();

            if (code.equals("UPDATE")) {
                // Fetches the login response again so the session reflects the update; the success
                // dialog appears at once without waiting for that reply.
                userLogin();
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.success))
                        .setContentText(message)
                        .setConfirmText(CONTEXT.getResources().getString(R.string.ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Only the "JAI" flow moves on. The status is read from the
                                // session when the user taps OK, so it reflects the new login
                                // response only if that reply has arrived by then. Approved goes
                                // to CustomViewActivity; otherwise this screen restarts itself
                                // with "JAI".
                                if (TYPE.equals("JAI")) {
                                    if (session.getKycStatus().equals("APPROVED")) {
                                        startActivity(new Intent(CONTEXT, CustomViewActivity.class));
                                        ((Activity) CONTEXT).finish();
                                    } else {
                                        Intent intent = new Intent(CONTEXT, KycActivity.class);
                                        intent.putExtra(AppConfig.SELECTTYPE, "JAI");
                                        ((Activity) CONTEXT).startActivity(intent);
                                        ((Activity) CONTEXT).finish();
                                        ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                                    }
                                }
                            }
                        })
                        .show();
            } else if (code.equals("LOGOUT")) {
                // Resets the stored token state before returning to the login screen, and the
                // activity finishes so back does not return here.
                session.setApiToken(AppConfig.USER_LOGOUT, AppConfig.USER_TOKEN, AppConfig.USER_TOKEN);
                startActivity(new Intent(CONTEXT, LoginActivity.class));
                ((Activity) CONTEXT).finish();
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                Toast.makeText(CONTEXT, "" + message, Toast.LENGTH_LONG).show();
            } else if (code.equals("SUCCESS")) {
                // Tells the balance listener, when one is registered, and then rebuilds the form
                // from the updated session.
                if (balUpdateListener != null) {
                    balUpdateListener.onUpdate(session, null, "1", "2");
                }
                refresh();
            } else if (code.equals("1317")) {
                // no message is shown for this status
            } else if (code.equals("1282")) {
                // Codes "1282" and "302" both show message as the OTP prompt, and its Submit goes
                // to OTPVerify.
                OTPDialog(message);
            } else if (code.equals("876")) {
                // Shows the message as a short toast centred on screen.
                Toast toast = Toast.makeText(CONTEXT, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else if (code.equals("302")) {
                OTPDialog(message);
            } else if (code.equals("0")) {
                // Reply to mobile step "0". The body is JSON with statuscode and status; on
                // SUCCESS its data holds otpreference and hash, which OTP_MobDialog passes on to
                // step "1". The strings "null", "" and "[]" are skipped silently. data is read
                // with getString and parsed again, so it is accepted as a nested object or as a
                // string holding JSON. A SUCCESS without data shows nothing.
                if (!message.equals("null") && !message.equals("") && !message.equals("[]")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String statuscode = jsonObject.getString("statuscode");
                    String msg = jsonObject.getString("status");
                    if (statuscode.equals("SUCCESS")) {
                        if (jsonObject.has("data")) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            OTP_MobDialog(code, msg, data.getString("otpreference"), data.getString("hash"));
                        }
                    } else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(statuscode)
                                .setContentText(msg)
                                .show();
                    }
                }
            } else if (code.equals("2")) {
                // Reply to email step "2": no reference is needed, so the dialog gets empty
                // strings.
                if (!message.equals("null") && !message.equals("")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String statuscode = jsonObject.getString("statuscode");
                    String msg = jsonObject.getString("status");
                    if (statuscode.equals("SUCCESS")) {
                        OTP_MobDialog(code, msg, "", "");
                    } else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(statuscode)
                                .setContentText(msg)
                                .show();
                    }
                }
            } else if (code.equals("4")) {
                // Reply to Aadhaar step "4", handled like "0"; the reference and hash go to step
                // "5".
                if (!message.equals("null") && !message.equals("")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String statuscode = jsonObject.getString("statuscode");
                    String msg = jsonObject.getString("status");
                    if (statuscode.equals("SUCCESS")) {
                        if (jsonObject.has("data")) {
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            OTP_MobDialog(code, msg, data.getString("otpreference"), data.getString("hash"));
                        }
                    } else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(statuscode)
                                .setContentText(msg)
                                .show();
                    }
                }
            } else if (code.equals("1") ||
                    code.equals("3") ||
                    code.equals("5") ||
                    code.equals("6") ||
                    code.equals("7") ||
                    code.equals("8") ||
                    code.equals("9")) {
                // Final results for the OTP checks (1, 3, 5) and the single-step checks (6 to 9).
                // Success and failure differ only in the dialog type, and either way userLogin
                // reloads the login response so the verification flags can be rebuilt from the
                // server.
                if (!message.equals("null") && !message.equals("")) {
                    JSONObject jsonObject = new JSONObject(message);
                    String statuscode = jsonObject.getString("statuscode");
                    String msg = jsonObject.getString("status");
                    if (statuscode.equals("SUCCESS")) {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(statuscode)
                                .setContentText(msg)
                                .show();
                    } else {
                        new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(statuscode)
                                .setContentText(msg)
                                .show();
                    }
                    userLogin();
                }
            } else if (code.equals("ERROR")) {
                // "ERROR" shows a warning and "FAILED" an error icon, both with the server's text.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (code.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                // Any other code, including unknown ones, falls back to a warning with the
                // message.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showDialog() {
        // The guard avoids calling show on a dialog that is already open when two requests
        // overlap.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {
        // The guard lets every reply call hideDialog, even one from a request that never opened
        // the dialog.
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


    /**
     * Launches ImagePicker for one slot. When the settings allow gallery files the user may pick
     * from camera or gallery; otherwise cameraOnly limits it to the camera. Both paths crop and
     * cap the result, and the request code returns with the result to onActivityResult.
     */
    public void pickCameraImage(int REQUEST_CODE) {
        try {
            if (session.SETTINGS_RESPONSE().isKycfilesshowgallery()) {
                ImagePicker.with(this)
                        .crop()
                        .compress(1024)            //Final image size will be less than 1 MB(Optional)
                        .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
                        .saveDir(this.getExternalFilesDir(null))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                        .saveDir(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                        .saveDir(new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                        .saveDir(getExternalFilesDir("ImagePicker"))
                        .saveDir(new File(this.getExternalCacheDir(), "ImagePicker"))
                        .saveDir(new File(getCacheDir(), "ImagePicker"))
                        .saveDir(new File(getFilesDir(), "ImagePicker"))
                        .start(REQUEST_CODE);
            } else {
                ImagePicker.with(this)
                        .crop()
                        .cameraOnly()
                        .compress(1024)            //Final image size will be less than 1 MB(Optional)
                        .maxResultSize(1080, 1080)    //Final image resolution will be less than 1080 x 1080(Optional)
                        .saveDir(this.getExternalFilesDir(null))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                        .saveDir(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_PICTURES))
                        .saveDir(new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImagePicker"))
                        .saveDir(getExternalFilesDir("ImagePicker"))
                        .saveDir(new File(this.getExternalCacheDir(), "ImagePicker"))
                        .saveDir(new File(getCacheDir(), "ImagePicker"))
                        .saveDir(new File(getFilesDir(), "ImagePicker"))
                        .start(REQUEST_CODE);
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Handles picker results. On RESULT_OK the request code picks the slot: the uri goes into its
     * preview, the placeholder is hidden, and the bitmap is taken from the drawable right after
     * setImageURI, so it holds the decoded picked file; the uri is then passed to
     * ImageViewExtensionKt.setLocalImage. Unknown codes are ignored. An error result shows the
     * picker's message; any other result, such as backing out, shows "Task Cancelled". No try
     * surrounds this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            switch (requestCode) {
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_ONE:
                    // Set the local image as newly selected image
                    mCameraUri = uri;
                    adhaarfront.setImageURI(uri);
                    findViewById(R.id.aadhaar_front_hide).setVisibility(View.GONE);
                    bitmap_aadhaar_front = ((BitmapDrawable) adhaarfront.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(adhaarfront, uri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_TWO:
                    // Set the local image as newly selected image
                    mCameraUri = uri;
                    aadhaarback.setImageURI(uri);
                    findViewById(R.id.aadhaar_back_hide).setVisibility(View.GONE);
                    bitmap_aadhaar_back = ((BitmapDrawable) aadhaarback.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(aadhaarback, uri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_THREE:
                    // Set the local image as newly selected image
                    mCameraUri = uri;
                    photo.setImageURI(uri);
                    findViewById(R.id.profile_hide).setVisibility(View.GONE);
                    bitmap_photo = ((BitmapDrawable) photo.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(photo, uri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FOUR:
                    // Set the local image as newly selected image
                    mCameraUri = uri;
                    pan.setImageURI(uri);
                    findViewById(R.id.pan_hide).setVisibility(View.GONE);
                    bitmap_pancardcopy = ((BitmapDrawable) pan.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(pan, uri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_FIVE:
                    // Set the local image as newly selected image
                    mCameraUri = uri;
                    shop.setImageURI(uri);
                    findViewById(R.id.shop_hide).setVisibility(View.GONE);
                    bitmap_shop = ((BitmapDrawable) shop.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(shop, uri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SIX:
                    // Set the local image as newly selected image
                    mCameraUri = uri;
                    gst.setImageURI(uri);
                    findViewById(R.id.gst_hide).setVisibility(View.GONE);
                    bitmap_gst = ((BitmapDrawable) gst.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(gst, uri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_SEVEN:
                    // Set the local image as newly selected image
                    mCameraUri = uri;
                    bankpassbook.setImageURI(uri);
                    findViewById(R.id.bankpassbook_hide).setVisibility(View.GONE);
                    bitmap_bankpassbook = ((BitmapDrawable) bankpassbook.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(bankpassbook, uri, false);
                    break;
                case CAMERA_CAPTURE_IMAGE_REQUEST_CODE_EIGHT:
                    // Set the local image as newly selected image
                    mCameraUri = uri;
                    passport.setImageURI(uri);
                    findViewById(R.id.passport_hide).setVisibility(View.GONE);
                    bitmap_passport = ((BitmapDrawable) passport.getDrawable()).getBitmap();
                    ImageViewExtensionKt.setLocalImage(passport, uri, false);
                    break;
            }
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(this, ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compresses to JPEG at quality 80 and Base64-encodes with NO_WRAP, so the result is a single
     * line with no breaks. A null bitmap, or a failure before encoding finishes, returns "".
     */
    public String getStringImage(Bitmap bmp) {
        String encodedImage = "";
        try {

            if (bmp != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                byte[] byteOfImage = byteArrayOutputStream.toByteArray();
                encodedImage = Base64.encodeToString(byteOfImage, Base64.NO_WRAP);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return encodedImage;
    }


    /**
     * OTP prompt for the EKO flow. It cannot be cancelled with back or an outside tap; Cancel
     * closes it without sending, and Submit sends only when the trimmed input has at least two
     * characters, otherwise the dialog stays open and nothing happens.
     */
    public final void OTPDialog(String Message) {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);

            TextView summary = dialog.findViewById(R.id.summary);
            summary.setText(Message);

            final EditText inputOtp = dialog.findViewById(R.id.input_otp);
            Button cancel = dialog.findViewById(R.id.cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_submit = dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputOtp.getText().toString().trim().length() > 1) {
                        dialog.dismiss();
                        OTPVerify(inputOtp.getText().toString().trim());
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
     * Same layout as OTPDialog, used for field verification. The parameter TYPE is the send step
     * that produced this dialog and maps to the check step: "0" to "1" with reference and hash,
     * "2" to "3" without, "4" to "5" with. Any other value leaves Submit doing nothing. The final
     * parameters are captured by the Submit listener.
     */
    public final void OTP_MobDialog(String TYPE, String Message, final String OTPREFERENCE, final String HASH) {
        try {
            final Dialog dialog = new Dialog(CONTEXT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.kycotp);

            TextView summary = dialog.findViewById(R.id.summary);
            summary.setText(Message);

            final EditText inputOtp = dialog.findViewById(R.id.input_otp);
            Button cancel = dialog.findViewById(R.id.cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_submit = dialog.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputOtp.getText().toString().trim().length() > 1) {
                        if (TYPE.equals("0")) {
                            dialog.dismiss();
                            Verify("1", inputOtp.getText().toString().trim(), OTPREFERENCE, HASH);
                        } else if (TYPE.equals("2")) {
                            dialog.dismiss();
                            Verify("3", inputOtp.getText().toString().trim(), "", "");
                        } else if (TYPE.equals("4")) {
                            dialog.dismiss();
                            Verify("5", inputOtp.getText().toString().trim(), OTPREFERENCE, HASH);
                        }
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
}
