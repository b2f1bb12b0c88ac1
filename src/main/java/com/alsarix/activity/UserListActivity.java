/*
 * Shows the users tied to a role and lets the user search them by name. onCreate reads the role
 * from the launching intent, picks the toolbar title from it and calls loadUser at once, which
 * posts the API token and role to the user-list endpoint; pull-to-refresh repeats that call
 * without the progress dialog. The search button sends the typed name through searchUser to a
 * separate search endpoint. Both requests report back to onStatus through this activity as
 * RequestListener. onStatus ends both progress indicators and, on a 'USER' status, rebuilds the
 * list from the shared Constant.USELIST, with a text filter that narrows the shown rows.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alsarix.R;
import com.alsarix.adapter.UserListAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.UserListRequest;
import com.alsarix.requestmanager.UserSearchListRequest;
import com.alsarix.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class UserListActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public final static String TAG = "UserListActivity";
    public static long BACK_PRESS;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SessionManager session;
    public ProgressDialog pDialog;
    public UserListAdapter listAdapter;
    public Context CONTEXT;
    public RequestListener requestListener;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    /**
     * Default role, used when the intent carries no role.
     */
    public String role = "Vendor";
    public EditText user_name;
    /**
     * The search field's watcher, replaced on each setAdapter so only one filters the list.
     */
    public TextWatcher searchWatcher;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_user);
        SessionManager sessionManager = new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(getApplicationContext());
        coordinatorLayout = findViewById(R.id.coordinator);
        swipeRefreshLayout = findViewById(R.id.swirefersh);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_orange, R.color.swipe_green, R.color.swipe_blue);

        //LOAD TOOLBAR
        toolbar = findViewById(R.id.toolbar);
        session = new SessionManager(getApplicationContext());

        try {
            // The role is read from the intent under AppConfig.ROLE, keeping the default when the
            // extras lack it, and later sent with every list request.
            Bundle b = getIntent().getExtras();
            if (b != null)
                role = b.getString(AppConfig.ROLE, role);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // role cannot be null here, because getString with a default returns that default when the
        // extra is absent. 'Vendor', 'Dealer' and 'MDealer' each get their own title, and every
        // other role string falls back to user_list_V.
        if (role.equals("Vendor"))
            toolbar.setTitle(getResources().getString(R.string.user_list_D));// Set the title
        else if (role.equals("Dealer"))
            toolbar.setTitle(getResources().getString(R.string.user_list_S));// Set the title
        else if (role.equals("MDealer"))
            toolbar.setTitle(getResources().getString(R.string.user_list_MD));// Set the title
        else
            toolbar.setTitle(getResources().getString(R.string.user_list_V));// Set the title

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //SEARCH
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);


        //INITIALE PROGRESSBAR
        pDialog = new ProgressDialog(this);
        // Not cancelable, so once shown only hideDialog, called from onStatus, removes it.
        pDialog.setCancelable(false);

        // The first load uses the blocking progress dialog.
        loadUser(AppConfig.ROWS_NO, AppConfig.OFFSET_NO, AppConfig.SHOW_DIALOG);

        //DEFINE DRAG REFRESH LISTENER
        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh already shows the swipe spinner, so the dialog flag is off
                    // here; onStatus stops the spinner when the reply arrives.
                    loadUser(AppConfig.ROWS_NO, AppConfig.OFFSET_NO, AppConfig.SHOW_DIALOG_FALSE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        // user_name is the server-side name search input, separate from SEARCH_FIELD, which only
        // filters rows already in the list.
        user_name = findViewById(R.id.user_name);
        findViewById(R.id.search).setOnClickListener(this);

    }

    public final boolean validatename_username() {
        try {

            // Whitespace-only names trim to length 0 and get the same warning as an empty field.
            if (user_name.getText().toString().trim().length() < 1) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getResources().getString(R.string.oops))
                        .setContentText(CONTEXT.getResources().getString(R.string.username_name)).show();

                return false;
            }
            return true;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:

                    // Only reveals the filter bar; the watcher that filters is installed in
                    // setAdapter.
                    SEARCH_BAR.setVisibility(View.VISIBLE);

                    break;

                case R.id.search_x:


                    SEARCH_BAR.setVisibility(View.GONE);

                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Clearing the filter fires the current watcher, which passes an empty string
                    // to the adapter's filter.
                    SEARCH_FIELD.setText("");
                    break;
                case R.id.search:
                    try {
                        // The name is read and trimmed before the field is cleared, e.g. ' abc '
                        // is sent as 'abc'; clearing first would send an empty string.
                        if (validatename_username()) {
                            searchUser(user_name.getText().toString().trim(), null, true);
                            user_name.setText("");
                        }
                        // The keyboard is hidden whether or not validation passed.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadUser(String rows, String offset, boolean showdialog) {
        try {

            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                if (showdialog) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }

                // The request carries the session token, the role read in onCreate and the
                // response format.
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringMap.put(AppConfig.ROLE, role);
                stringMap.put(AppConfig.FORMAT, AppConfig.JSON);

                UserListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.USERLIST_URL, stringMap);

            } else {
                // When offline, no request is sent and onStatus will not run, so the swipe spinner
                // is stopped here; without this a pull-to-refresh would keep spinning.
                swipeRefreshLayout.setRefreshing(false);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    public final void searchUser(String search_data, String offset, boolean showdialog) {
        try {

            if (CommonsObjects.networkCheck.checkNow(getApplicationContext())) {

                if (showdialog) {
                    pDialog.setMessage(AppConfig.PLEASEWAIT);
                    showDialog();
                }

                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The search sends the typed text under AppConfig.INPUT in place of the role, and
                // goes to the separate search endpoint.
                stringMap.put(AppConfig.INPUT, search_data);
                stringMap.put(AppConfig.FORMAT, AppConfig.JSON);

                UserSearchListRequest.getInstance(getApplicationContext()).serverRequest(requestListener, AppConfig.SEARCHUSERLIST_URL, stringMap);

            } else {
                // Unlike loadUser, this branch leaves the swipe spinner alone, since a search is
                // started from a button and not by a pull.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onStatus(String status, String message) {
        try {


            // Both progress indicators are cleared before branching, so neither stays up for any
            // status, including ones that only lead to a warning.
            hideDialog();

            swipeRefreshLayout.setRefreshing(false);


            // 'USER' rebuilds the list from Constant.USELIST. 'ELSE' and 'ERROR' show the server's
            // message, and any other status shows the generic server text. A null status throws
            // and is only logged, with no alert, after the indicators have already been cleared.
            if (status.equals("USER")) {

                setAdapter();

            } else if (status.equals("ELSE")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else if (status.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    private void showDialog() {
        // Guarded so overlapping calls never show the dialog twice, and hideDialog below never
        // dismisses one that is not showing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    public void setAdapter() {

        try {

            //STICKYS ADAPTER
            StickyListHeadersListView stickyList = findViewById(R.id.activity_stickylistheaders_listview);
            stickyList.setBackgroundResource(R.drawable.background_media);
            // Sets the shared flag back to true on every successful list build.
            AppConfig.SHOW_DIALOG = true;
            // A fresh adapter is built over Constant.USELIST on each reply, so the list reflects
            // that shared list as it stands at this moment.
            listAdapter = new UserListAdapter(this, Constant.USELIST, null);

            //SET UP ON CLICK LISTENER
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });


            SEARCH_FIELD = findViewById(R.id.search_field);

            // The watcher of the previous call is removed and a new one attached, whether or not the
            // list has entries.
            SEARCH_FIELD.removeTextChangedListener(searchWatcher);
            SEARCH_FIELD.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The text is read at change time and lower-cased with the device locale, e.g.
                    // 'ABC' becomes 'abc'. It is filtered against whatever adapter listAdapter
                    // holds then, which is always the latest one built here.
                    String text = SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault());
                    listAdapter.filter(text);

                }
            });

            // The base adapter gets a fade-in animation wrapper, then a sticky-header decorator
            // bound to this list view; only the outermost wrapper is handed to setAdapter.
            ANIMATION_ADAPTER = new AlphaInAnimationAdapter(listAdapter);
            StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(ANIMATION_ADAPTER);
            stickyListHeadersAdapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            // Both animators delay the first fade-in by 500 ms.
            ANIMATION_ADAPTER.getViewAnimator().setInitialDelayMillis(500);
            stickyListHeadersAdapterDecorator.getViewAnimator().setInitialDelayMillis(500);

            stickyList.setAdapter(stickyListHeadersAdapterDecorator);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            e.printStackTrace();
        }
    }


}
