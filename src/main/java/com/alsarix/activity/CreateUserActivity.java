/*
 * Screen where the signed-in user creates a downline account by picking a role and a package and
 * filling in contact details. onCreate builds the allowed role list from session flags into the
 * static Constant.ROLE and fills the role spinner. Picking a role either takes a preset package id
 * from the session or asks the server for packages through addPackages. The package reply reaches
 * onStatus as "PK" and fills the package spinner from Constant.PACKAGE. The add button runs the
 * validators in a fixed order and then addUser posts the form; onStatus handles the reply, and on
 * "SUCCESS" it clears the form and rebuilds both spinners.
 */
package com.alsarix.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.RoleTypeBean;
import com.alsarix.requestmanager.CreateUserRequest;
import com.alsarix.requestmanager.PackagesRequest;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class CreateUserActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = CreateUserActivity.class.getSimpleName();
    public Toolbar toolbar;
    /**
     * Holds the activity itself; dialogs, the network check and both request singletons are given
     * this context.
     */
    public Context CONTEXT;
    /**
     * Set to this activity in onCreate, so every server reply from addPackages and addUser comes
     * back through onStatus.
     */
    public RequestListener requestListener;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayout hide_view, hide_view_role;
    public Button btn_add;
    public ProgressDialog pDialog;
    public SessionManager session;
    public EditText inputOutletName, inputFirst, inputMobile, inputEmail, inputAddress, inputPincode, inputTaluk, inputDistrict;
    public TextView errorinputOutletName, errorinputFirst, errorinputMobile, errorinputAddress, errorinputpincode,
            errorinputEmail, errorinputTaluk, errorinputDistrict;
    /**
     * Spinner contents: the placeholder text at index 0, then display names from Constant.ROLE or
     * Constant.PACKAGE in the same order.
     */
    public ArrayList<String> rolelist, packagelist;
    /**
     * Role code sent as the role parameter. The role listener overwrites it with a code such as
     * "MDealer", or with "" when the placeholder is chosen or no roles exist.
     */
    public String role = "Vendor";
    public Spinner roletype, packages;
    /**
     * Placeholder shown at position 0 of the role spinner; validateUserType compares select_value
     * against it.
     */
    public String select_usertype;
    /**
     * Display text currently selected in the role spinner. It starts equal to the placeholder, so
     * validateUserType fails until a real role is picked.
     */
    public String select_value;
    /**
     * Package id sent as packageid. It is filled either from the package spinner or from a preset
     * downline package in the session; validatePackage rejects "" and the text "null".
     */
    public String id = "";
    public String select_packages = "Select Package";
    /**
     * Sent as the dealer parameter only when it is non-empty and the signed-in user's role is
     * "MDealer".
     */
    public String userid = "";

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources can load through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        select_usertype = "Select User Type";
        select_value = "Select User Type";
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; requestFocus later switches the window to always showing it
        // once a validator moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_createuser);
        Window w = getWindow();
        SessionManager sessionManager = new SessionManager(this);
        // Passes both the window and its decor view to the session helper, which adjusts the
        // screen for display cutouts.
        sessionManager.ApplyDisplayCutouts(w, getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        pDialog = new ProgressDialog(CONTEXT);
        // Cannot be dismissed by the user, so it stays up until hideDialog runs in onStatus or
        // another request path.
        pDialog.setCancelable(false);
        session = new SessionManager(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.add_user));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        coordinatorLayout = findViewById(R.id.coordinator);
        inputOutletName = findViewById(R.id.input_outletname);
        errorinputOutletName = findViewById(R.id.errorinputOutletName);
        inputFirst = findViewById(R.id.input_first);
        errorinputFirst = findViewById(R.id.errorinputFirst);
        inputMobile = findViewById(R.id.input_number);
        errorinputMobile = findViewById(R.id.errorinputMobile);
        inputAddress = findViewById(R.id.input_address);
        errorinputAddress = findViewById(R.id.errorinputAddress);
        inputPincode = findViewById(R.id.input_pincode);
        errorinputpincode = findViewById(R.id.errorinputpincode);
        inputEmail = findViewById(R.id.input_email);
        errorinputEmail = findViewById(R.id.errorinputEmail);
        inputTaluk = findViewById(R.id.input_taluk);
        errorinputTaluk = findViewById(R.id.errorinputTaluk);
        inputDistrict = findViewById(R.id.input_district);
        errorinputDistrict = findViewById(R.id.errorinputDistrict);

        // Each field gets its own watcher holding that field's view, so afterTextChanged can pick
        // the right validator by view id.
        inputOutletName.addTextChangedListener(new MyTextWatcher(inputOutletName));
        inputFirst.addTextChangedListener(new MyTextWatcher(inputFirst));
        inputMobile.addTextChangedListener(new MyTextWatcher(inputMobile));
        inputAddress.addTextChangedListener(new MyTextWatcher(inputAddress));
        inputPincode.addTextChangedListener(new MyTextWatcher(inputPincode));
        inputEmail.addTextChangedListener(new MyTextWatcher(inputEmail));
        inputTaluk.addTextChangedListener(new MyTextWatcher(inputTaluk));
        inputDistrict.addTextChangedListener(new MyTextWatcher(inputDistrict));

        hide_view_role = findViewById(R.id.hide_view_role);
        roletype = findViewById(R.id.role);
        hide_view = findViewById(R.id.hide_view);
        packages = findViewById(R.id.packages);

        // Candidate roles are added in a fixed order: super distributor, master distributor,
        // distributor, retailer. Each one is added only when its session flag is exactly the text
        // "true". For example, if only the distributor and retailer flags are "true", the spinner
        // shows the placeholder, "Distributor" and "Retailer".
        List<RoleTypeBean> roleTypeBeans = new ArrayList<>();
        if (session.getPrefAllowCreateSDealer().equals("true"))
            roleTypeBeans.add(new RoleTypeBean("SDealer", "Super Distributor"));
        if (session.getPrefAllowCreateMDealer().equals("true"))
            roleTypeBeans.add(new RoleTypeBean("MDealer", "Master Distributor"));
        if (session.getPrefAllowCreateDealer().equals("true"))
            roleTypeBeans.add(new RoleTypeBean("Dealer", "Distributor"));
        if (session.getPrefAllowCreateVendor().equals("true"))
            roleTypeBeans.add(new RoleTypeBean("Vendor", "Retailer"));
        // Stored in the static list because the role listener and loadUserType both read
        // Constant.ROLE rather than this local list.
        Constant.ROLE = roleTypeBeans;

        // If no role flag is "true", loadUserType sets no adapter, so the spinner stays empty and
        // select_value stays the placeholder.
        loadUserType();
        roletype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // The spinner holds display names, so the loop below maps the chosen text back
                    // to its role code. For example, "Retailer" matches the entry whose role is
                    // "Vendor".
                    select_value = roletype.getSelectedItem().toString();
                    if (select_value != null && !select_value.equals(select_usertype)) {
                        if (Constant.ROLE != null && Constant.ROLE.size() > 0) {
                            for (int i = 0; i < Constant.ROLE.size(); i++) {
                                if (Constant.ROLE.get(i).getRolename().equals(select_value)) {
                                    role = Constant.ROLE.get(i).getRole();
                                    // A preset downline package hides the package picker
                                    if (role.equals("MDealer")) {
                                        // The session stores a missing preset as "" or as the
                                        // literal text "null". Either one shows the package row
                                        // and fetches packages; any other value becomes the
                                        // package id directly.
                                        if (session.getPrefDownlineMasterdistpackage().equals("null") || session.getPrefDownlineMasterdistpackage().length() == 0) {
                                            hide_view.setVisibility(View.VISIBLE);
                                            addPackages();
                                        } else {
                                            hide_view.setVisibility(View.GONE);
                                            // The listener's own parameter is also named id, so
                                            // the outer field has to be qualified here to store
                                            // the package id.
                                            CreateUserActivity.this.id = session.getPrefDownlineMasterdistpackage();
                                        }
                                    } else if (role.equals("Dealer")) {
                                        if (session.getPrefDownlineDistributorpackage().equals("null") || session.getPrefDownlineDistributorpackage().length() == 0) {
                                            hide_view.setVisibility(View.VISIBLE);
                                            addPackages();
                                        } else {
                                            hide_view.setVisibility(View.GONE);
                                            CreateUserActivity.this.id = session.getPrefDownlineDistributorpackage();
                                        }
                                    } else if (role.equals("Vendor")) {
                                        if (session.getPrefDownlineRetailerpackage().equals("null") || session.getPrefDownlineRetailerpackage().length() == 0) {
                                            hide_view.setVisibility(View.VISIBLE);
                                            addPackages();
                                        } else {
                                            hide_view.setVisibility(View.GONE);
                                            CreateUserActivity.this.id = session.getPrefDownlineRetailerpackage();
                                        }
                                    } else {
                                        hide_view.setVisibility(View.VISIBLE);
                                        addPackages();
                                    }
                                }
                            }
                        } else {
                            // Reached only when Constant.ROLE is null or empty.
                            role = "";
                        }
                    } else {
                        // The placeholder is selected, so no role code is kept.
                        role = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Positions here line up with packagelist, which loadPackage builds from Constant.PACKAGE
        // with the placeholder first. For example, position 2 reads Constant.PACKAGE.get(1).
        packages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // Position 0 is the "Select Package" placeholder
                    if (position != 0)
                        CreateUserActivity.this.id = Constant.PACKAGE.get(position - 1).getId();
                    else CreateUserActivity.this.id = "";

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The add button is the only view routed to this activity's onClick.
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    /**
     * Fails while the role spinner still shows the placeholder, and reports this in a warning
     * dialog instead of an inline error. Any exception also counts as failure.
     */
    public final boolean validateUserType() {
        try {
            if (select_value.equals(select_usertype)) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_user_type))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validatePackage() {
        try {
            // Rejects an empty id and the literal text "null" that the session can hold for a
            // missing package.
            if (id.length() == 0 || id.equals("") || id.equals("null")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.select_package))
                        .show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks the outlet name field, which is sent as the username parameter. On failure it shows
     * the inline error and moves focus there, which also brings up the keyboard.
     */
    public final boolean validateUserName() {
        try {
            if (inputOutletName.getText().toString().trim().length() < 1) {
                errorinputOutletName.setText(getString(R.string.err_msg_outletname));
                errorinputOutletName.setVisibility(View.VISIBLE);
                requestFocus(inputOutletName);
                return false;
            } else {
                errorinputOutletName.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks two tiers on the trimmed text. An empty field gets one message, 1 to 9 characters get
     * another, and 10 or more pass. For example, "98765" fails with the second message. No upper
     * length or digit check happens here.
     */
    public final boolean validateMobileNumber() {
        try {
            if (inputMobile.getText().toString().trim().length() < 1) {
                errorinputMobile.setText(getString(R.string.err_msg_numberp));
                errorinputMobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            } else if (inputMobile.getText().toString().trim().length() <= 9) {
                errorinputMobile.setText(getString(R.string.err_v_msg_numberp));
                errorinputMobile.setVisibility(View.VISIBLE);
                requestFocus(inputMobile);
                return false;
            } else {
                errorinputMobile.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * An empty field fails with the same message as a badly formed address.
     */
    public final boolean validateEmail() {
        try {
            String email = inputEmail.getText().toString().trim();
            if (email.isEmpty() || !isValidEmail(email)) {
                errorinputEmail.setText(getString(R.string.err_v_msg_email));
                errorinputEmail.setVisibility(View.VISIBLE);
                requestFocus(inputEmail);
                return false;
            } else {
                errorinputEmail.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so those inputs return false without
     * reaching the matcher; any other text must fully match Android's built-in e-mail pattern.
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks the name field, which is sent as the name parameter.
     */
    public final boolean validateFirstName() {
        try {
            if (inputFirst.getText().toString().trim().length() < 1) {
                errorinputFirst.setText(getString(R.string.err_msg_username));
                errorinputFirst.setVisibility(View.VISIBLE);
                requestFocus(inputFirst);
                return false;
            } else {
                errorinputFirst.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateAddress() {
        try {
            if (inputAddress.getText().toString().trim().length() < 1) {
                errorinputAddress.setText(getString(R.string.err_msg_fulladdress));
                errorinputAddress.setVisibility(View.VISIBLE);
                requestFocus(inputAddress);
                return false;
            } else {
                errorinputAddress.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that something was typed. The six-character jump to e-mail is handled in the
     * text watcher, not here.
     */
    public final boolean validatePincode() {
        try {
            if (inputPincode.getText().toString().trim().length() < 1) {
                errorinputpincode.setText(getString(R.string.err_msg_pin));
                errorinputpincode.setVisibility(View.VISIBLE);
                requestFocus(inputPincode);
                return false;
            } else {
                errorinputpincode.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Taluk and district have no case in the text watcher, so these two checks run only when the
     * add button is pressed.
     */
    public final boolean validateTaluk() {
        try {
            if (inputTaluk.getText().toString().trim().length() < 1) {
                errorinputTaluk.setText(getString(R.string.err_msg_city));
                errorinputTaluk.setVisibility(View.VISIBLE);
                requestFocus(inputTaluk);
                return false;
            } else {
                errorinputTaluk.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public final boolean validateDistrict() {
        try {
            if (inputDistrict.getText().toString().trim().length() < 1) {
                errorinputDistrict.setText(getString(R.string.err_msg_district));
                errorinputDistrict.setVisibility(View.VISIBLE);
                requestFocus(inputDistrict);
                return false;
            } else {
                errorinputDistrict.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * The keyboard mode is switched only when the view actually accepts focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        try {
            // Validators are joined with short-circuit &&, so only the first failing field shows
            // its error and takes focus. The order is package, outlet name, name, mobile, address,
            // pin code, e-mail, taluk, district. Values are trimmed again here before being sent.
            switch (v.getId()) {
                case R.id.btn_add:
                    try {
                        // Master distributors and distributors skip the user type check
                        if (session.getUSER_ROLE().equals("MDealer") || session.getUSER_ROLE().equals("Dealer")) {
                            if (role != null) {
                                if (id != null && validatePackage() && validateUserName() && validateFirstName() && validateMobileNumber() && validateAddress() && validatePincode() && validateEmail() && validateTaluk() && validateDistrict()) {
                                    addUser(role, id, inputOutletName.getText().toString().trim(), inputFirst.getText().toString().trim(),
                                            inputMobile.getText().toString().trim(), inputAddress.getText().toString().trim(),
                                            inputPincode.getText().toString().trim(), inputEmail.getText().toString().trim(),
                                            inputTaluk.getText().toString().trim(), inputDistrict.getText().toString().trim());
                                }
                            }
                        } else {
                            // Any other signed-in role must also pick a role from the spinner
                            // before the field checks run.
                            if (role != null) {
                                if (validateUserType()) {
                                    if (id != null && validatePackage() && validateUserName() && validateFirstName() && validateMobileNumber() && validateAddress() && validatePincode() && validateEmail() && validateTaluk() && validateDistrict()) {
                                        addUser(role, id, inputOutletName.getText().toString().trim(), inputFirst.getText().toString().trim(),
                                                inputMobile.getText().toString().trim(), inputAddress.getText().toString().trim(),
                                                inputPincode.getText().toString().trim(), inputEmail.getText().toString().trim(),
                                                inputTaluk.getText().toString().trim(), inputDistrict.getText().toString().trim());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from the validation chain stop here and are only printed; the
                        // outer catch, which also reports to Crashlytics, sees only failures from
                        // the switch itself.
                        e.printStackTrace();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Validates a field as the user types. When the text is cleared, it hides that field's error
     * instead of showing the empty-field message.
     */
    public class MyTextWatcher implements TextWatcher {

        public View view;

        public MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            try {
                // Fields without a case here, such as taluk and district, get no live checking.
                switch (view.getId()) {
                    case R.id.input_outletname:
                        if (!inputOutletName.getText().toString().trim().isEmpty())
                            validateUserName();
                        else
                            errorinputOutletName.setVisibility(View.GONE);
                        break;
                    case R.id.input_first:
                        if (!inputFirst.getText().toString().trim().isEmpty())
                            validateFirstName();
                        else
                            errorinputFirst.setVisibility(View.GONE);
                        break;
                    case R.id.input_number:
                        if (!inputMobile.getText().toString().trim().isEmpty())
                            validateMobileNumber();
                        else
                            errorinputMobile.setVisibility(View.GONE);
                        break;
                    case R.id.input_address:
                        if (!inputAddress.getText().toString().trim().isEmpty())
                            validateAddress();
                        else
                            errorinputAddress.setVisibility(View.GONE);
                        break;
                    case R.id.input_pincode:
                        if (!inputPincode.getText().toString().trim().isEmpty()) {
                            // The jump happens at exactly six characters. Any other length keeps focus on
                            // the pin code, and each requestFocus call shows the keyboard again.
                            validatePincode();
                            // Move on to the e-mail field once six digits are entered
                            if (inputPincode.getText().toString().trim().length() == 6)
                                requestFocus(inputEmail);
                            else
                                requestFocus(inputPincode);
                        } else
                            errorinputpincode.setVisibility(View.GONE);
                        break;
                    case R.id.input_email:
                        if (!inputEmail.getText().toString().trim().isEmpty())
                            validateEmail();
                        else
                            errorinputEmail.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);

            }
        }
    }

    /**
     * When online, it shows the progress dialog and asks the server for packages using the API
     * token and the JSON format; the reply arrives in onStatus. When offline, it shows only a
     * warning dialog and sends no request.
     */
    public final void addPackages() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                PackagesRequest.getInstance(CONTEXT).serverRequest(
                        requestListener, AppConfig.PACKAGES_URL, params);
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
     * Builds one parameter map from the already-validated values and posts it to the create
     * endpoint. The reply comes back through onStatus, which also hides the progress dialog shown
     * here.
     */
    public final void addUser(String role, String packageid, String username, String name, String mobile, String address, String pincode, String email, String taluk, String district) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.ROLE, role);
                params.put(AppConfig.PACKAGEID, packageid);
                params.put(AppConfig.USERNAME, username);
                params.put(AppConfig.NAME, name);
                params.put(AppConfig.MOBILE, mobile);
                params.put(AppConfig.ADDRESSADD, address);
                // Uses a literal key here, while the other fields use keys from AppConfig.
                params.put("pincode", pincode);
                params.put(AppConfig.EMAIL, email);
                params.put(AppConfig.TALUK, taluk);
                params.put(AppConfig.DISTRICT, district);
                if (session.getUSER_ROLE().equals("MDealer") && userid.length() > 0) {
                    params.put(AppConfig.DEALER, userid);
                }
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                CreateUserRequest.getInstance(CONTEXT).serverRequest(
                        requestListener, AppConfig.CREATE_URL, params);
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
     * The progress dialog is hidden first, so it closes on every status, including unknown ones.
     * "PK" only rebuilds the package spinner. "DOWNUSER_NO" does nothing else. "FAILED" and
     * "ERROR" show the server message, and any other status shows a generic server error.
     */
    @Override
    public void onStatus(String Status, String Message) {
        try {
            hideDialog();
            if (Status.equals("PK")) {
                loadPackage();
            } else if (Status.equals("SUCCESS")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(Message)
                        .show();
                // Setting new adapters puts both spinners back on their placeholders. Clearing the
                // fields then fires each watcher with empty text, which hides any inline errors.
                loadPackage();
                loadUserType();
                inputOutletName.setText("");
                inputFirst.setText("");
                inputMobile.setText("");
                inputAddress.setText("");
                inputPincode.setText("");
                inputEmail.setText("");
                inputTaluk.setText("");
                inputDistrict.setText("");
                hide_view.setVisibility(View.GONE);
            } else if (Status.equals("DOWNUSER_NO")) {
            } else if (Status.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(Message)
                        .show();
            } else if (Status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(Message)
                        .show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Checks first so a second request does not show the dialog again; hideDialog likewise
     * dismisses only a showing dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the list with the placeholder at index 0 and each role name at i + 1, so a spinner
     * position minus one is a Constant.ROLE index. Does nothing when the context is null or no
     * roles exist.
     */
    public final void loadUserType() {
        try {
            if (CONTEXT != null && Constant.ROLE != null && Constant.ROLE.size() > 0) {
                rolelist = new ArrayList<>();
                rolelist.add(0, select_usertype);
                for (int i = 0, j = 1; i < Constant.ROLE.size(); i++, j++)
                    rolelist.add(j, Constant.ROLE.get(i).getRolename());
                ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_single_choice, rolelist);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                roletype.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list the same way from Constant.PACKAGE names, which the package listener relies
     * on when it subtracts one from the position. With no packages, the existing adapter is left
     * unchanged.
     */
    public final void loadPackage() {
        try {
            if (CONTEXT != null && Constant.PACKAGE != null && Constant.PACKAGE.size() > 0) {
                packagelist = new ArrayList<>();
                packagelist.add(0, select_packages);
                for (int i = 0, j = 1; i < Constant.PACKAGE.size(); i++, j++)
                    packagelist.add(j, Constant.PACKAGE.get(i).getName());
                ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_list_item_single_choice, packagelist);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                packages.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
