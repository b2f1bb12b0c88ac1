package com.alsarix.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alsarix.PortalTest;
import com.alsarix.R;
import com.alsarix.activity.CustomViewActivity;
import com.alsarix.activity.KycActivity;
import com.alsarix.activity.PanWebActivity;
import com.alsarix.activity.PancardActivity;
import com.alsarix.activity.ProfileActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.portal.HomeRoutes;
import com.alsarix.portal.PortalState;
import com.alsarix.requestmanager.AutoSettingsRequest;
import com.alsarix.splash.SplashActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.imagepicker.ImagePickerActivity;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** KYC screen, PAN service page and profile against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KycTest extends PortalTest {
    /** Android starts Picasso's content provider for the app; Robolectric does not. */
    @Before
    public void providers() {
        // Runs before every test, so each activity built later finds Picasso able to load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A new user whose KYC is required, logged in, with the portal's settings loaded as the home screen does. */
    PortalState.User user(String id) throws Exception {
        // The same password is passed to login below, and the id is also the login name, so each
        // test uses its own id to keep its user apart from the others.
        PortalState.User u = portal.state.addUser(id, "pass123", "Kiran", "Rao", "Vendor", "9000000003", "100.00", "0.00");
        // The KYC screen shows this status as the suffix of kyc_status, and a refused submit must
        // leave it unchanged.
        u.kycStatus = "REQUIRED";
        // The PAN page's credentials dialog is checked for this value.
        u.flags.put("utiusername", "PSA0042");
        assertEquals("SUCCESS", login(id, "pass123", true));
        // A one-element array lets the callback lambda hand its result code out, since captured
        // locals must be effectively final.
        String[] loaded = new String[1];
        Map<String, String> params = new HashMap<>();
        // The token stored by login authenticates the settings request, so this must come after
        // the login above.
        params.put(AppConfig.API_TOKEN, new SessionManager(context).getUSER_API_TOKEN());
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        AutoSettingsRequest.getInstance(context).serverRequest((code, msg) -> loaded[0] = code, AppConfig.SETTINGS_URL, params);
        // Polls until the callback reports "SET"; if the settings never load, the test fails here
        // rather than in a later screen.
        assertTrue(waitFor(() -> "SET".equals(loaded[0])));
        return u;
    }

    /** Opens the screen as the home tile does and waits for its own login refresh (the new remark). */
    KycActivity open(String id) throws Exception {
        PortalState.User u = user(id);
        // The remark is set after login and before the screen opens, so seeing it in kyc_reason
        // proves the screen fetched the user again.
        u.kycRemark = "Please complete your KYC";
        // setup() takes the activity through create, start and resume, so its startup requests are
        // already under way when this returns.
        KycActivity kyc = Robolectric.buildActivity(KycActivity.class,
                new Intent().putExtra(AppConfig.SELECTTYPE, "false")).setup().get();
        assertTrue(waitFor(() -> text(kyc, R.id.kyc_reason).equals(u.kycRemark)));
        return kyc;
    }

    static String text(Activity a, int id) {
        // Throws a ClassCastException if the id is not a TextView and a NullPointerException if
        // the id is not in the layout, which fails the test at the wrong id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static CharSequence error(Activity a, int layout) {
        // Returns null when no error has been set; the submit test relies on that to show that a
        // later check was never reached.
        return ((TextInputLayout) a.findViewById(layout)).getError();
    }

    static SweetAlertDialog alert() throws Exception {
        // Waits until the newest dialog is a showing SweetAlertDialog, so a progress or OTP dialog
        // that is still newest does not count.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the OTP dialog and submits the code the portal sent, or a wrong one. */
    static void otp(boolean right) throws Exception {
        // The OTP dialog is recognised by its input_otp field, since other dialogs may be the
        // latest one.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.input_otp) != null));
        Dialog d = ShadowDialog.getLatestDialog();
        // Each SMS record keeps the text at index 1, and the code is its last six characters.
        String text = portal.state.sms.get(portal.state.sms.size() - 1)[1];
        String sent = text.substring(text.length() - 6);
        ((EditText) d.findViewById(R.id.input_otp)).setText(right ? sent : (sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
        d.findViewById(R.id.btn_submit).performClick();
    }

    /** Taps a document slot and returns a JPEG from the picker, as ImagePickerActivity would. */
    void pick(KycActivity kyc, int slot) throws Exception {
        kyc.findViewById(slot).performClick();
        // The tap must start the picker for a result; the intent is kept so the reply below can be
        // matched to that request.
        ShadowActivity.IntentForResult picker = shadowOf(kyc).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The slot id is part of the file name, so each slot gets its own file.
        File jpeg = new File(context.getCacheDir(), "doc" + slot + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The stream is closed before the result is delivered, so the screen reads a complete
        // JPEG.
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Replies with RESULT_OK and a file Uri, as the picker would, which runs the screen's
        // result handling for that slot.
        shadowOf(kyc).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
    }

    @Test
    public void requiredUserVerifiesMobileWithWrongThenRightOtp() throws Exception {
        KycActivity kyc = open("9100000001");
        assertTrue(text(kyc, R.id.kyc_status).endsWith("REQUIRED"));
        // Each tap asks the portal for a new OTP, and otp() reads the newest SMS, so the second
        // round uses the second code.
        kyc.findViewById(R.id.verify_mob).performClick();
        otp(false);
        SweetAlertDialog wrong = alert();
        assertEquals("FAILED", wrong.getTitleText());
        assertEquals("Invalid OTP", wrong.getContentText());
        // Dismissing the failure alert lets the next alert() call match only the new result.
        wrong.dismiss();
        kyc.findViewById(R.id.verify_mob).performClick();
        otp(true);
        assertEquals("SUCCESS", alert().getTitleText());
        assertTrue(waitFor(() -> kyc.findViewById(R.id.mob_verify).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, kyc.findViewById(R.id.verify_mob).getVisibility());
        assertTrue(portal.state.user("9100000001").mobileVerified);
    }

    @Test
    public void invalidPanIsRefusedWhileTypingAndBeforeAnyRequest() throws Exception {
        KycActivity kyc = open("9100000002");
        // The tenth character must be a letter in the PAN format, so this value fails the check
        // while it is being typed.
        type(kyc, R.id.input_pan, "ABCDE12345");
        assertEquals(kyc.getString(R.string.err_msg_kyc_valid_pan), String.valueOf(error(kyc, R.id.input_layout_pan)));
        kyc.findViewById(R.id.verify_pan).performClick();
        assertFalse(kyc.pDialog.isShowing());
        // waitFor returns false after it times out, which shows that no result alert ever
        // appeared.
        assertFalse(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog));
        assertEquals("", portal.state.user("9100000002").pancard);
    }

    @Test
    public void submitStopsAtTheFirstFailingCheckInTheCodesOrder() throws Exception {
        KycActivity kyc = open("9100000003");
        // Nothing is filled in yet, so Aadhaar is checked first; the null pincode error below
        // shows that checking stopped there.
        kyc.findViewById(R.id.btn_upload).performClick();
        assertEquals(kyc.getString(R.string.err_msg_kyc_aadhaar), String.valueOf(error(kyc, R.id.input_layout_aadhaar)));
        assertNull(error(kyc, R.id.input_layout_pincode));
        type(kyc, R.id.input_aadhaarnumber, "234567890123");
        type(kyc, R.id.input_pan, "ABCDE1234F");
        kyc.findViewById(R.id.btn_upload).performClick();
        assertEquals(kyc.getString(R.string.err_msg_pincode), String.valueOf(error(kyc, R.id.input_layout_pincode)));
        // The checks run in order Aadhaar, pincode, address: each fix moves the error on to the
        // next field.
        type(kyc, R.id.input_pincode, "560001");
        kyc.findViewById(R.id.btn_upload).performClick();
        assertEquals(kyc.getString(R.string.err_msg_fulladdress), String.valueOf(error(kyc, R.id.input_layout_address)));
        for (int id : new int[]{R.id.input_address, R.id.input_district, R.id.input_city, R.id.input_state}) {
            type(kyc, id, "Hubli");
        }
        kyc.findViewById(R.id.btn_upload).performClick();
        // With every text field filled but no document picked, the toast shows the Aadhaar copy
        // name from the stored settings, which is why user() loads them.
        assertEquals(new SessionManager(context).SETTINGS_RESPONSE().getKycaadhaarcopyname(), ShadowToast.getTextOfLatestToast());
        assertFalse(kyc.pDialog.isShowing());
        assertEquals("REQUIRED", portal.state.user("9100000003").kycStatus);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullSubmitWithDocumentsTurnsScreeningAndLocksTheFields() throws Exception {
        KycActivity kyc = open("9100000004");
        type(kyc, R.id.input_aadhaarnumber, "234567890123");
        type(kyc, R.id.input_pan, "ABCDE1234F");
        type(kyc, R.id.input_bank, "123456789012");
        type(kyc, R.id.input_pincode, "580020");
        for (int id : new int[]{R.id.input_address, R.id.input_district, R.id.input_city, R.id.input_state}) {
            type(kyc, id, "Hubli");
        }
        kyc.findViewById(R.id.calender).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March and the field shows "05-03-1990".
        date.getDatePicker().updateDate(1990, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> text(kyc, R.id.input_dob).equals("05-03-1990")));
        // These three slots match the three file keys the portal records, which are checked at the
        // end.
        pick(kyc, R.id.aadhaar_front_click);
        pick(kyc, R.id.pan_click);
        pick(kyc, R.id.profile_click);
        kyc.findViewById(R.id.btn_upload).performClick();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert().getAlertType());
        assertTrue(waitFor(() -> text(kyc, R.id.kyc_status).endsWith("SCREENING")));
        // After SCREENING the fields are disabled and the upload button is hidden, so a second
        // submit cannot be made.
        assertFalse(kyc.findViewById(R.id.input_firstname).isEnabled());
        assertFalse(kyc.findViewById(R.id.input_pan).isEnabled());
        assertEquals(View.INVISIBLE, kyc.findViewById(R.id.btn_upload).getVisibility());
        PortalState.User u = portal.state.user("9100000004");
        assertEquals("05-03-1990", u.dob);
        assertEquals("123456789012", u.bankAccount);
        assertEquals(Set.of("aadhaarcopyfront", "pancopy", "profileimage"), u.kycFiles.keySet());
    }

    @Test
    public void profileWithPancardSavesPanAndAadhaarAndTheNextStartGoesHome() throws Exception {
        Map<String, Object> settings = HomeRoutes.OF.get(portal).settings;
        // checkgst is true only while user() stores the settings; finally resets it even if user()
        // throws, so later portal answers report false.
        settings.put("checkgst", "true");
        try {
            user("9100000005");
        } finally {
            settings.put("checkgst", "false");
        }
        new SessionManager(context).setDeviceID("device-1");
        dropSingletons();
        // With checkgst stored as true and no PAN on file, the splash routes to ProfileActivity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        type(profile, R.id.input_aadhaar, "234567890123");
        // The PAN is typed in lower case, and the portal receives "ABCDE1234F", so it is
        // upper-cased before saving.
        type(profile, R.id.input_pan, "abcde1234f");
        profile.findViewById(R.id.btn_update).performClick();
        // Confirming the success alert leads to the home screen.
        alert().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(CustomViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ABCDE1234F", portal.state.user("9100000005").pancard);
        // A second splash start, now with a PAN on file, goes straight to the home screen instead
        // of the profile.
        dropSingletons();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(CustomViewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void panPageButtonsOpenTheirDialogsAndThePortalPage() throws Exception {
        // user() supplies the stored settings and the username flag that the credentials dialog
        // shows.
        user("9100000006");
        PancardActivity pan = Robolectric.buildActivity(PancardActivity.class).setup().get();
        pan.findViewById(R.id.terms).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString().contains("Cam Scanner"));
        pan.findViewById(R.id.view_credentials).performClick();
        assertTrue(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText().contains("PSA0042"));
        pan.findViewById(R.id.purchase_token).performClick();
        assertEquals("PURCHASE", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getConfirmText());
        pan.findViewById(R.id.login_to_uti).performClick();
        // The login button's started intent is used to build the web page, which loads PSA_URL in
        // its WebView.
        PanWebActivity web = Robolectric.buildActivity(PanWebActivity.class, nextStarted()).setup().get();
        assertEquals(PanWebActivity.PSA_URL, shadowOf((WebView) web.findViewById(R.id.content)).getLastLoadedUrl());
        // The toolbar's navigation button is an ImageButton child, so clicking every such child
        // presses back and finishes the page.
        Toolbar bar = pan.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(pan.isFinishing());
    }
}
