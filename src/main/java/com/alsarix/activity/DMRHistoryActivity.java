package com.alsarix.activity;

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
import com.alsarix.model.DMRHistoryBean;
import com.alsarix.requestmanager.DMRHistoryListRequest;
import com.alsarix.utils.Constant;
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
 * The DMR wallet's transfers between two dates (DMRHISTORY_URL), through DMRHistoryListRequest.
 */
public class DMRHistoryActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "DMRHistoryActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public EditText inputDate1, inputDate2;
    public StickyListHeadersListView stickyList;
    public SimpleDateFormat dateFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmrhistory);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.dmr_history));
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
        inputDate1 = findViewById(R.id.dmrh_date1);
        inputDate2 = findViewById(R.id.dmrh_date2);
        stickyList = findViewById(R.id.dmrh_list);
        String today = dateFormatter.format(Calendar.getInstance().getTime());
        inputDate1.setText(today);
        inputDate2.setText(today);
        inputDate1.setOnClickListener(this);
        inputDate2.setOnClickListener(this);
        findViewById(R.id.dmrh_go).setOnClickListener(this);
        loadHistory();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.dmrh_date1:
                case R.id.dmrh_date2:
                    pickDate((EditText) v);
                    break;
                case R.id.dmrh_go:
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
                DMRHistoryListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.DMRHISTORY_URL, params);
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
            if (status.equals("HISTORY")) {
                setAdapter(new ArrayList<>(Constant.DMRHISTORY));
            } else {
                setAdapter(new ArrayList<DMRHistoryBean>());
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<DMRHistoryBean> list) {
        try {
            AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(new DMRHistoryAdapter(CONTEXT, list));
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

    /** Rows of the DMR transfers. */
    public static class DMRHistoryAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<DMRHistoryBean> implements StickyListHeadersAdapter {
        public final Context CONTEXT;
        public final LayoutInflater LAYOUT_INFLATER;

        public DMRHistoryAdapter(Context context, List<DMRHistoryBean> list) {
            super(list);
            CONTEXT = context;
            LAYOUT_INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_dmrhistory, parent, false);
            }
            DMRHistoryBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.dh_summary)).setText(bean.getSummary());
            ((TextView) convertView.findViewById(R.id.dh_mn)).setText(bean.getOpname() + " : " + bean.getMn());
            ((TextView) convertView.findViewById(R.id.dh_amt)).setText("Amount : ₹ " + bean.getAmt() + "   Deducted : ₹ " + bean.getDeduction());
            ((TextView) convertView.findViewById(R.id.dh_balance)).setText("Balance : ₹ " + bean.getBalance());
            ((TextView) convertView.findViewById(R.id.dh_status)).setText("Status : " + bean.getStatus());
            ((TextView) convertView.findViewById(R.id.dh_ids)).setText("Txn ID : " + bean.getTranid() + "   Op Txn ID : " + bean.getOptranid());
            ((TextView) convertView.findViewById(R.id.dh_time)).setText(time(bean.getTimestamp()));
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
