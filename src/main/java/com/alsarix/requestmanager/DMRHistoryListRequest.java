/*
 * Fetches a list of history records from the server and publishes them as DMRHistoryBean objects
 * in Constant.DMRHISTORY. A caller gets the shared instance from getInstance, then calls
 * serverRequest with a listener, a URL and parameters. Volley later calls onResponse or
 * onErrorResponse on this same object. onResponse parses a JSON array, stores the list, and
 * reports "HISTORY", "ELSE" or "ERROR" through the listener's onStatus. The listener is a single
 * field that each serverRequest call replaces, so results go to the listener of the latest call.
 */
package com.alsarix.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.DMRHistoryBean;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRHistoryListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "DMRHistoryListRequest";
    /**
     * Set on the first getInstance call and never replaced, so the Context from that first call is
     * the one kept for the rest of the run.
     */
    public static DMRHistoryListRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Read when the reply arrives, not when the request was sent, so if two requests overlap, both
     * results reach the second caller's listener.
     */
    public RequestListener requestListener;
    /**
     * Each onResponse assigns a fresh list here, so a later reply never adds to the list already
     * handed to Constant.DMRHISTORY.
     */
    public List<DMRHistoryBean> listview;

    public DMRHistoryListRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionManager. The context passed on any
     * later call is ignored.
     */
    public static DMRHistoryListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DMRHistoryListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener vListener, String url, final Map<String, String> params) {
        this.requestListener = vListener;
        final CustomStringVolleyRequest mCustomVolleyrequest = new CustomStringVolleyRequest(
                url, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // A 45 000 ms timeout with 0 retries and a backoff multiplier of 0 allows exactly one
        // attempt. A server slower than 45 seconds ends in onErrorResponse and the request is not
        // sent again.
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        // Timeouts, lost connections and non-2xx HTTP statuses all produce this same text, so the
        // listener cannot tell them apart.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<>();
            // The match is exact, so a body of "[ ]" skips this branch, parses to zero elements
            // and is reported as "HISTORY" with an empty list published. On this branch
            // Constant.DMRHISTORY keeps any list from an earlier load.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No record found!");
            } else {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DMRHistoryBean dmrHistoryBean = new DMRHistoryBean();
                    // getString throws when a key is absent. One element missing any of these 16
                    // keys sends the whole reply to the catch block, and Constant.DMRHISTORY keeps
                    // its previous list.
                    dmrHistoryBean.setSummary(jsonObject.getString("summary"));
                    dmrHistoryBean.setDeduction(jsonObject.getString("deduction"));
                    dmrHistoryBean.setAmt(jsonObject.getString("amt"));
                    dmrHistoryBean.setBalance(jsonObject.getString("balance"));
                    dmrHistoryBean.setStatus(jsonObject.getString("status"));
                    dmrHistoryBean.setTimestamp(jsonObject.getString("timestamp"));
                    dmrHistoryBean.setIsrefundrequest(jsonObject.getString("isrefundrequest"));
                    dmrHistoryBean.setIsrefundprocessed(jsonObject.getString("isrefundprocessed"));
                    dmrHistoryBean.setOpname(jsonObject.getString("opname"));
                    dmrHistoryBean.setMn(jsonObject.getString("mn"));
                    dmrHistoryBean.setTranid(jsonObject.getString("tranid"));
                    dmrHistoryBean.setOptranid(jsonObject.getString("optranid"));
                    dmrHistoryBean.setComm(jsonObject.getString("comm"));
                    dmrHistoryBean.setEnablecomplaint(jsonObject.getString("enablecomplaint"));
                    dmrHistoryBean.setServiceproviderid(jsonObject.getString("serviceproviderid"));
                    dmrHistoryBean.setProvidertype(jsonObject.getString("providertype"));
                    listview.add(dmrHistoryBean);
                }
                // The list is published before onStatus fires, so a listener that reads
                // Constant.DMRHISTORY on "HISTORY" sees the new data.
                Constant.DMRHISTORY = listview;
                requestListener.onStatus("HISTORY", "Load");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs after every branch, including the catch, so the raw body is logged whether or not
        // it parsed.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
