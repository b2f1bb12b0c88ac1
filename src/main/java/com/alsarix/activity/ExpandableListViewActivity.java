/*
 * Fetches the user's commission list once when the screen opens and shows it as an expandable
 * list, one group per provider type. onCreate sets up the views and then calls loadCommission.
 * That method posts the API token to COMMISSION_URL through the CommissionRequest singleton, with
 * this activity as the listener. onStatus hides the progress dialog, reads the rows from that same
 * singleton's listview, groups them in first-seen order and binds them to a
 * SimpleExpandableListAdapter with every group expanded.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.CommissionRequest;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My commission (COMMISSION_URL): the providers and their commission, grouped by provider type in
 * an expandable list.
 */
public class ExpandableListViewActivity extends AppCompatActivity implements RequestListener {
    public static final String TAG = "ExpandableListViewActivity";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public ExpandableListView expandableListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandablelistview);
        CONTEXT = this;
        // The session must exist before loadCommission runs, because the request needs its API
        // token.
        session = new SessionManager(CONTEXT);
        session.ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.my_comm));
        // The progress dialog is built before loadCommission, which shows it, and is hidden again
        // at the start of onStatus.
        pDialog = ScreenUtil.progress(CONTEXT, false);
        expandableListView = findViewById(R.id.comm_list);
        // Runs last so that the list view and the dialog are already in place when the reply
        // arrives.
        loadCommission();
    }

    public void loadCommission() {
        try {
            // The dialog is shown only on the branch that sends a request, so the offline branch
            // only shows the connection message.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                CommissionRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.COMMISSION_URL, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            // Any exception is logged under TAG and swallowed, so the screen stays as it was.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            // "COMM" means the list is ready; any other status only shows the server's message.
            if (status.equals("COMM")) {
                // One group per provider type, in the order they come.
                Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
                // Rows are read from the listview field of the same CommissionRequest instance
                // that sent the request.
                for (Map<String, String> item : CommissionRequest.getInstance(CONTEXT).listview) {
                    // Rows share a group when their providertype strings are equal. Rows with no
                    // providertype all land in one group under a null key, which LinkedHashMap
                    // allows.
                    List<Map<String, String>> children = groups.get(item.get("providertype"));
                    if (children == null) {
                        children = new ArrayList<>();
                        groups.put(item.get("providertype"), children);
                    }
                    Map<String, String> child = new HashMap<>();
                    child.put("name", item.get("providername"));
                    // With commtype "%" and comm "2.5" the text is "2.5 %". With commtype "flat"
                    // and comm "10" it is "₹ 10 flat". A row without commtype throws here, the
                    // catch below logs it, and no adapter is set.
                    child.put("comm", item.get("commtype").equals("%") ? item.get("comm") + " %" : "₹ " + item.get("comm") + " " + item.get("commtype"));
                    children.add(child);
                }
                List<Map<String, String>> groupData = new ArrayList<>();
                List<List<Map<String, String>>> childData = new ArrayList<>();
                // Iterating the LinkedHashMap keeps insertion order, so groupData and childData
                // stay parallel: group i's children are childData.get(i), which is how the adapter
                // pairs them.
                for (Map.Entry<String, List<Map<String, String>>> entry : groups.entrySet()) {
                    Map<String, String> group = new HashMap<>();
                    group.put("type", entry.getKey());
                    groupData.add(group);
                    childData.add(entry.getValue());
                }
                // Group rows show "type" in text1. Child rows use the two-line layout, with the
                // provider name in text1 and the formatted commission in text2.
                expandableListView.setAdapter(new SimpleExpandableListAdapter(CONTEXT,
                        groupData, android.R.layout.simple_expandable_list_item_1, new String[]{"type"}, new int[]{android.R.id.text1},
                        childData, android.R.layout.simple_list_item_2, new String[]{"name", "comm"}, new int[]{android.R.id.text1, android.R.id.text2}));
                // Expands each group so that all commissions are visible without tapping.
                for (int i = 0; i < groupData.size(); i++) {
                    expandableListView.expandGroup(i);
                }
            } else {
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
