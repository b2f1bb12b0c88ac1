/*
 * Lets the user look up transactions by a number typed into a field. The search button checks the
 * input, and loadTrans posts it with the session's API token to the transaction endpoint, passing
 * this activity as the RequestListener so the reply arrives in onStatus. onStatus always hides the
 * blocking progress dialog first, then either builds the list through setAdapter or shows a
 * warning. The list is drawn from the shared static Constant.TRANS, not from the callback's
 * message, and a separate search bar filters the shown rows through the adapter as the user types.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.adapter.TransactionAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.TransactionListRequest;
import com.alsarix.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public final static String TAG = "TransactionActivity";
    public static long BACK_PRESS;
    public Calendar calendar;
    public SimpleDateFormat dateFormatter;
    public DatePicker picker;
    public int yyyy;
    public int mm;
    public int dd;
    public Intent intent;
    public SessionManager session;
    public TextInputLayout inputLayoutDate1, inputLayoutDate2;
    public EditText inputDate1, inputDate2;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;
    public ProgressDialog pDialog;
    public TransactionAdapter listAdapter;
    public Context CONTEXT;
    public RequestListener requestListener;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;
    public EditText search_trans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, so it does not cover the layout
        // until the user picks a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transaction);
        SessionManager sessionManager =new SessionManager(this);
        sessionManager.ApplyDisplayCutouts(getWindow(),getWindow().getDecorView());
        // CONTEXT and requestListener both hold this activity; loadTrans hands requestListener to
        // the request so its reply comes back to onStatus here.
        CONTEXT = this;
        requestListener = this;
        session = new SessionManager(CONTEXT);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_TRANSACTION_SEARCH);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.search_x).setOnClickListener(this);
        SEARCH_BAR = findViewById(R.id.search_bar);
        SEARCH_FIELD = findViewById(R.id.search_field);
        search_trans = findViewById(R.id.search_trans);
        pDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot dismiss it; once shown, only hideDialog, called
        // from onStatus, closes it.
        pDialog.setCancelable(false);

        findViewById(R.id.search_btn1).setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.search_btn:
                    // Only reveals the filter bar; the watcher that actually filters is attached
                    // in setAdapter, and only when results exist.
                    SEARCH_BAR.setVisibility(View.VISIBLE);
                    break;

                case R.id.search_btn1:
                    try {
                        // validateNumber shows its own warning on failure, so nothing else happens
                        // here when it returns false.
                        if (validateNumber()) {
                            // The text is read and trimmed before the field is cleared on the next
                            // line, e.g. input ' 12345 ' is sent as '12345'; swapping the two
                            // lines would send an empty string.
                            loadTrans(search_trans.getText().toString().trim());
                            search_trans.setText("");
                            InputMethodManager imm = (InputMethodManager) CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // If no view has focus, getCurrentFocus returns null and the exception
                            // goes to the catch below, which clears the field and logs to
                            // Crashlytics; the request has already been sent by then.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        search_trans.setText("");
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                    break;

                case R.id.search_x:
                    SEARCH_BAR.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Failures while hiding the keyboard are ignored, so the bar still closes
                        // and the filter text is still cleared below.
                        imm.hideSoftInputFromWindow(SEARCH_BAR.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    // Clearing the filter text fires the watcher from setAdapter, if one was
                    // attached, which then filters with an empty string.
                    SEARCH_FIELD.setText("");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private boolean validateNumber() {
        try {

            // Whitespace-only input such as '   ' trims to length 0 and is rejected just like an
            // empty field.
            if (search_trans.getText().toString().trim().length() < 1) {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.enter_trans_search)).show();

                return false;
            }

            return true;

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

            return false;
        }
    }


    public final void loadTrans(String number) {
        try {

            // When offline, no dialog is shown and no request is made, so nothing waits on
            // onStatus and the dialog stays hidden.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {


                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> stringMap = new HashMap<>();
                // The request carries the session's API token, the searched number under
                // AppConfig.MN and the requested response format.
                stringMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                stringMap.put(AppConfig.MN, number);
                stringMap.put(AppConfig.FORMAT, AppConfig.JSON);

                TransactionListRequest.getInstance(CONTEXT).serverRequest(requestListener, AppConfig.TRANSACTION_URL, stringMap);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();

            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // The dialog is hidden before any branch, so it closes whether the reply brings data,
            // a server message or an unknown status.
            hideDialog();

            // 'TRANS' means results and leads to setAdapter, which reads Constant.TRANS. 'ELSE'
            // and 'ERROR' show the server's own message. Any other status, and a null status
            // through the catch, shows the generic server text.
            if (status.equals("TRANS")) {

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
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.oops))
                    .setContentText(getString(R.string.server)).show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    private void showDialog() {
        // Guarded so repeated calls never show the dialog twice, and hideDialog below never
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

            // A new adapter is built on every successful reply, so the list shows Constant.TRANS
            // as it stands at this moment.
            listAdapter = new TransactionAdapter(CONTEXT, Constant.TRANS);
            //SET UP ON CLICK LISTENER
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // The filter watcher is attached only when there are rows; with an empty result,
            // typing in the filter bar does not touch the list.
            if (Constant.TRANS.size() > 0) {

                SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The filter text is lower-cased with the device locale before it reaches
                        // the adapter, e.g. 'ABC' becomes 'abc'.
                        String text = SEARCH_FIELD.getText().toString().toLowerCase(Locale.getDefault());
                        listAdapter.filter(text);

                    }
                });
            }

            // The base adapter is wrapped twice, first in an alpha fade-in animation and then in
            // the sticky-header decorator tied to this list view; the list is given the outermost
            // wrapper.
            ANIMATION_ADAPTER = new AlphaInAnimationAdapter(listAdapter);
            StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(ANIMATION_ADAPTER);
            stickyListHeadersAdapterDecorator.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            // Both animators wait 500 ms before the first rows fade in.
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
