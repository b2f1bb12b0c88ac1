package com.alsarix.micro;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.AepsMatmReportRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The AEPS or micro-ATM transactions between two dates, from the report URL the caller passes in
 * the type extra (AEPS_REPORT or MATM_REPORT).
 */
public class AepsMatmReportActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "AepsMatmReportActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputDate1, inputDate2;
    public StickyListHeadersListView stickyList;
    public SimpleDateFormat dateFormatter;
    public String reportUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_aepsmatmreport);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        reportUrl = getIntent().getStringExtra(AppConfig.TYPE);
        if (reportUrl == null) {
            reportUrl = AppConfig.AEPS_REPORT;
        }
        toolbar.setTitle(getString(reportUrl.equals(AppConfig.MATM_REPORT) ? R.string.m_atm_report : R.string.aeps_report));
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
        inputDate1 = findViewById(R.id.am_date1);
        inputDate2 = findViewById(R.id.am_date2);
        stickyList = findViewById(R.id.am_list);
        String today = dateFormatter.format(Calendar.getInstance().getTime());
        inputDate1.setText(today);
        inputDate2.setText(today);
        inputDate1.setOnClickListener(this);
        inputDate2.setOnClickListener(this);
        findViewById(R.id.am_go).setOnClickListener(this);
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.am_date1:
                case R.id.am_date2:
                    pickDate((EditText) v);
                    break;
                case R.id.am_go:
                    loadHistory();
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

    public void loadHistory() {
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
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                AepsMatmReportRequest.getInstance(CONTEXT).serverRequest(this, reportUrl, params);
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
            if (status.equals("AEPS")) {
                setAdapter(AepsMatmReportRequest.getInstance(CONTEXT).listview);
            } else {
                setAdapter(new ArrayList<Map<String, String>>());
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<Map<String, String>> list) {
        try {
            AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(new ReportAdapter(CONTEXT, list));
            StickyListHeadersAdapterDecorator decorator = new StickyListHeadersAdapterDecorator(animationAdapter);
            decorator.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            animationAdapter.getViewAnimator().setInitialDelayMillis(500);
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

    /** "yyyy-MM-dd'T'HH:mm:ss" as "EE dd MMMM yyyy HH:mm:ss"; any other text as it is. */
    public static String time(String timestamp) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(timestamp);
            return new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss", Locale.US).format(date);
        } catch (Exception e) {
            return timestamp;
        }
    }

    /** Rows of the AEPS / micro-ATM transactions. */
    public static class ReportAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<Map<String, String>> implements StickyListHeadersAdapter {
        public final Context CONTEXT;
        public final LayoutInflater LAYOUT_INFLATER;

        public ReportAdapter(Context context, List<Map<String, String>> list) {
            super(list);
            CONTEXT = context;
            LAYOUT_INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_aepsmatm, parent, false);
            }
            Map<String, String> item = getItem(position);
            ((TextView) convertView.findViewById(R.id.am_type)).setText(item.get("txntype"));
            ((TextView) convertView.findViewById(R.id.am_amt)).setText("Amount : ₹ " + item.get("amt"));
            ((TextView) convertView.findViewById(R.id.am_bank)).setText(item.get("bankname") + " : " + item.get("mn"));
            ((TextView) convertView.findViewById(R.id.am_status)).setText("Status : " + item.get("status"));
            ((TextView) convertView.findViewById(R.id.am_ids)).setText("Txn ID : " + item.get("tranid"));
            ((TextView) convertView.findViewById(R.id.am_time)).setText(time(item.get("timestamp")));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_header, parent, false);
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            return position / 100;
        }
    }
}
