/*
 * Shows the settlement balance and the settlement accounts. onCreate shows the balance already in
 * the session, then loadSettlement posts the token. On a "SETTLEMENT" reply, onStatus reads the
 * refreshed balance back from the session and the account rows from the shared
 * Constant.SETTLEMENTLIST, so those shared values must be filled before that status arrives.
 * SettlementAdapter renders each SettlementBean as bank, account number and IFSC.
 */
package com.alsarix.settlement.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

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
        toolbar = ScreenUtil.backToolbar(this, AppConfig.MORE_SETTLEMENT);
        // Cancelable: SettlementListRequest does not report a failure that has no server reply.
        pDialog = ScreenUtil.progress(CONTEXT, true);
        balance = findViewById(R.id.settle_balance);
        stickyList = findViewById(R.id.settle_list);
        // The stored balance is shown at once so the screen is not blank while the request runs.
        balance.setText(getString(R.string.lists_settlement_balance, session.getSettlementBal()));
        loadSettlement();
    }

    public void loadSettlement() {
        try {
            // When offline a warning is shown and no dialog or request is started.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                SettlementListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.GET_SETTLEMENT_ACCOUNTS_URL, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            if (status.equals("SETTLEMENT")) {
                // The balance is read again from the session after the reply arrives.
                balance.setText(getString(R.string.lists_settlement_balance, session.getSettlementBal()));
                // A copy is handed to the adapter, so later changes to the shared static list do
                // not change the rows already shown.
                setAdapter(new ArrayList<>(Constant.SETTLEMENTLIST));
                // An empty list is still set, which clears any earlier rows, and the server
                // message is then shown.
                if (Constant.SETTLEMENTLIST.isEmpty()) {
                    ScreenUtil.oops(CONTEXT, message);
                }
            } else {
                // Any other status, an error included, shows its message and leaves the list as it
                // was.
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<SettlementBean> list) {
        try {
            ScreenUtil.showList(stickyList, new SettlementAdapter(CONTEXT, list));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Rows of the settlement accounts. */
    public static class SettlementAdapter extends ScreenUtil.StickyAdapter<SettlementBean> {

        /**
         * The base StickyAdapter receives the list; getView below reads rows from it with getItem.
         */
        public SettlementAdapter(Context context, List<SettlementBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused and only inflated when none is given.
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_settlement, parent, false);
            }
            SettlementBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.st_bank)).setText(bean.getBank());
            ((TextView) convertView.findViewById(R.id.st_accountno)).setText("A/c No : " + bean.getAccountno());
            ((TextView) convertView.findViewById(R.id.st_ifsc)).setText("IFSC : " + bean.getIfsc());
            return convertView;
        }
    }
}
