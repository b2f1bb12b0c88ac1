package com.alsarix.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.DownLineBean;
import com.alsarix.model.DownLineUserBean;
import com.alsarix.requestmanager.DownLineRequest;
import com.alsarix.requestmanager.DownLineUserRequest;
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
 * The downline's transactions between two dates (DOWNLINE_URL), for all downline users or the one
 * picked from the downline user list (DOWNLINE_USERS_URL).
 */
public class DownActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "DownActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Spinner userSpinner;
    public EditText inputDate1, inputDate2;
    public StickyListHeadersListView stickyList;
    public SimpleDateFormat dateFormatter;
    public List<DownLineUserBean> USERS = new ArrayList<>();
    public boolean loadingUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_down);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_DOWNLINE_HISTORY);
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
        userSpinner = findViewById(R.id.down_user);
        inputDate1 = findViewById(R.id.down_date1);
        inputDate2 = findViewById(R.id.down_date2);
        stickyList = findViewById(R.id.down_list);
        String today = dateFormatter.format(Calendar.getInstance().getTime());
        inputDate1.setText(today);
        inputDate2.setText(today);
        inputDate1.setOnClickListener(this);
        inputDate2.setOnClickListener(this);
        findViewById(R.id.down_go).setOnClickListener(this);
        setUsers();
        loadUsers();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.down_date1:
                case R.id.down_date2:
                    pickDate((EditText) v);
                    break;
                case R.id.down_go:
                    loadDown();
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

    /** "All users" first, then the downline users. */
    public void setUsers() {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.lists_all_users));
        for (DownLineUserBean user : USERS) {
            names.add(user.getName() + " (" + user.getUsername() + ")");
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(CONTEXT, android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(spinnerAdapter);
    }

    public void loadUsers() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                loadingUsers = true;
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DownLineUserRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.DOWNLINE_USERS_URL, params);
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

    public void loadDown() {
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
                int picked = userSpinner.getSelectedItemPosition();
                if (picked > 0 && picked <= USERS.size()) {
                    params.put(AppConfig.UID, USERS.get(picked - 1).getUsername());
                }
                params.put(AppConfig.DATE1, inputDate1.getText().toString().trim());
                params.put(AppConfig.DATE2, inputDate2.getText().toString().trim());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                DownLineRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.DOWNLINE_URL, params);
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
            if (loadingUsers) {
                // The users first; then the transactions of the dates shown.
                loadingUsers = false;
                if (status.equals("DOWNUSER")) {
                    USERS = new ArrayList<>(Constant.DOWNLINE_USER);
                    setUsers();
                    loadDown();
                } else {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message).show();
                }
            } else if (status.equals("DOWN")) {
                setAdapter(new ArrayList<>(Constant.DOWNLINE));
            } else {
                setAdapter(new ArrayList<DownLineBean>());
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<DownLineBean> list) {
        try {
            AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(new DownLineAdapter(CONTEXT, list));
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

    /** Rows of the downline's transactions. */
    public static class DownLineAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<DownLineBean> implements StickyListHeadersAdapter {
        public final Context CONTEXT;
        public final LayoutInflater LAYOUT_INFLATER;

        public DownLineAdapter(Context context, List<DownLineBean> list) {
            super(list);
            CONTEXT = context;
            LAYOUT_INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_downline, parent, false);
            }
            DownLineBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.dl_user)).setText(bean.getUname() + " (" + bean.getUsername() + ")");
            ((TextView) convertView.findViewById(R.id.dl_provider)).setText(bean.getProvidername());
            ((TextView) convertView.findViewById(R.id.dl_mn)).setText("Number : " + bean.getMn());
            ((TextView) convertView.findViewById(R.id.dl_amt)).setText("Amount : ₹ " + bean.getAmt());
            ((TextView) convertView.findViewById(R.id.dl_status)).setText("Status : " + bean.getStatus());
            ((TextView) convertView.findViewById(R.id.dl_ids)).setText("Req ID : " + bean.getReqid() + "   Txn ID : " + bean.getTranid());
            ((TextView) convertView.findViewById(R.id.dl_time)).setText(time(bean.getTimestamp()));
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
