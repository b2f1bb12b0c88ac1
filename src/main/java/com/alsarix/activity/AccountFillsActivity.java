package com.alsarix.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.adapter.AccountAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.PaymentBean;
import com.alsarix.requestmanager.MyPaymentHistoryListRequest;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The statement of the main wallet between two picked dates (MYSTATEMENTNEW_LIST_URL), shown in
 * AccountAdapter, which loads the further pages itself.
 */
public class AccountFillsActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "AccountFillsActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputDate1, inputDate2, SEARCH_FIELD;
    public StickyListHeadersListView stickyList;
    public AccountAdapter adapter;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;
    public SimpleDateFormat dateFormatter;

    public String url() {
        return AppConfig.MYSTATEMENTNEW_LIST_URL;
    }

    public String title() {
        return AppConfig.MORE_ACCOUNT_FILLS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_accountfills);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        inputDate1 = findViewById(R.id.af_date1);
        inputDate2 = findViewById(R.id.af_date2);
        SEARCH_FIELD = findViewById(R.id.af_search);
        stickyList = findViewById(R.id.af_list);
        String today = dateFormatter.format(Calendar.getInstance().getTime());
        inputDate1.setText(today);
        inputDate2.setText(today);
        inputDate1.setOnClickListener(this);
        inputDate2.setOnClickListener(this);
        findViewById(R.id.af_go).setOnClickListener(this);
        SEARCH_FIELD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }
        });

        loadAccount();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.af_date1:
                case R.id.af_date2:
                    pickDate((EditText) v);
                    break;
                case R.id.af_go:
                    loadAccount();
                    break;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void pickDate(final EditText field) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(CONTEXT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                field.setText(dateFormatter.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** The first page between the two dates; AccountAdapter asks for the following ones. */
    public void loadAccount() {
        try {
            if (inputDate1.getText().toString().trim().isEmpty() || inputDate2.getText().toString().trim().isEmpty()) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.lists_enter_dates)).show();
                return;
            }
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.DATE1, inputDate1.getText().toString().trim());
                params.put(AppConfig.DATE2, inputDate2.getText().toString().trim());
                params.put(AppConfig.OFFSET, AppConfig.OFFSET_NO);
                params.put(AppConfig.ROWS, AppConfig.ROWS_NO);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                MyPaymentHistoryListRequest.getInstance(CONTEXT).serverRequest(this, url(), params);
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
            hideDialog();
            if (status.equals("PAYMENT")) {
                AppConfig.SHOW_DIALOG = true;
                // A copy, because the adapter appends the later pages to the list it is given.
                setAdapter(new ArrayList<>(Constant.PAYMENT));
            } else {
                setAdapter(new ArrayList<PaymentBean>());
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<PaymentBean> list) {
        try {
            adapter = new AccountAdapter(CONTEXT, list, inputDate1.getText().toString().trim(), inputDate2.getText().toString().trim());
            ANIMATION_ADAPTER = new AlphaInAnimationAdapter(adapter);
            StickyListHeadersAdapterDecorator decorator = new StickyListHeadersAdapterDecorator(ANIMATION_ADAPTER);
            decorator.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            ANIMATION_ADAPTER.getViewAnimator().setInitialDelayMillis(500);
            decorator.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(decorator);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
