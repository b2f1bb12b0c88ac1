package com.alsarix.settlement.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.settlement.model.SettlementBean;
import com.alsarix.settlement.request.SettlementListRequest;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The AEPS settlement balance and the settlement accounts (GET_SETTLEMENT_ACCOUNTS_URL), through
 * SettlementListRequest, which keeps the balance in the session.
 */
public class SettlementActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "SettlementActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public TextView balance;
    public StickyListHeadersListView stickyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        CONTEXT = this;
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_SETTLEMENT);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pDialog = new ProgressDialog(CONTEXT);
        // Cancelable: SettlementListRequest does not report a failure that has no server reply.
        pDialog.setCancelable(true);
        balance = findViewById(R.id.settle_balance);
        stickyList = findViewById(R.id.settle_list);
        balance.setText(getString(R.string.lists_settlement_balance, session.getSettlementBal()));
        loadSettlement();
    }

    public void loadSettlement() {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SettlementListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.GET_SETTLEMENT_ACCOUNTS_URL, params);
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
            if (status.equals("SETTLEMENT")) {
                balance.setText(getString(R.string.lists_settlement_balance, session.getSettlementBal()));
                setAdapter(new ArrayList<>(Constant.SETTLEMENTLIST));
                if (Constant.SETTLEMENTLIST.isEmpty()) {
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(message).show();
                }
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<SettlementBean> list) {
        try {
            AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(new SettlementAdapter(CONTEXT, list));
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

    /** Rows of the settlement accounts. */
    public static class SettlementAdapter extends com.nhaarman.listviewanimations.ArrayAdapter<SettlementBean> implements StickyListHeadersAdapter {
        public final Context CONTEXT;
        public final LayoutInflater LAYOUT_INFLATER;

        public SettlementAdapter(Context context, List<SettlementBean> list) {
            super(list);
            CONTEXT = context;
            LAYOUT_INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_settlement, parent, false);
            }
            SettlementBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.st_bank)).setText(bean.getBank());
            ((TextView) convertView.findViewById(R.id.st_accountno)).setText("A/c No : " + bean.getAccountno());
            ((TextView) convertView.findViewById(R.id.st_ifsc)).setText("IFSC : " + bean.getIfsc());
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
