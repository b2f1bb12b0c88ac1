/*
 * Fetches a list of records from the server, builds one DownLineBean per JSON array element, and
 * publishes the list in Constant.DOWNLINE. The caller takes the shared instance from getInstance
 * and calls serverRequest. Volley then calls onResponse or onErrorResponse on the same object.
 * Outcomes reach the listener from the latest serverRequest call through onStatus: "DOWN" on
 * success, "ELSE" for an empty body, "ERROR" for a failure.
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
import com.alsarix.model.DownLineBean;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLineRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "DownLineRequest";
    /**
     * Created once by getInstance and kept, together with the Context it was built from.
     */
    public static DownLineRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Overwritten on each serverRequest, so overlapping requests deliver both results to the last
     * listener set.
     */
    public RequestListener requestListener;
    /**
     * Replaced by a new list at the start of each reply, so the list already stored in
     * Constant.DOWNLINE is not changed by the next reply.
     */
    public List<DownLineBean> listview;

    public DownLineRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static DownLineRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownLineRequest(context);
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
        // One attempt with a 45-second timeout and no retries, so a timeout goes straight to
        // onErrorResponse.
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        // The same message is used for every VolleyError, so a timeout and an HTTP error status
        // look alike to the listener.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<>();
            // Only these exact bodies count as empty. Constant.DOWNLINE is not touched on this
            // branch, so a list from a previous load stays visible.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No Record Found User!");
            } else {
                // A JSON object body, such as an error reply, throws here and is reported as
                // "ERROR".
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DownLineBean dlbean = new DownLineBean();
                    // Every element must carry all 12 keys read below. One missing key throws,
                    // drops the whole batch, and leaves Constant.DOWNLINE as it was.
                    dlbean.setUsername(jsonObject.getString("username"));
                    dlbean.setUname(jsonObject.getString("uname"));
                    dlbean.setAmountcharged(jsonObject.getString("amountcharged"));
                    dlbean.setMn(jsonObject.getString("mn"));
                    dlbean.setAmt(jsonObject.getString("amt"));
                    dlbean.setStatus(jsonObject.getString("status"));
                    dlbean.setProvidername(jsonObject.getString("providername"));
                    dlbean.setProvidertype(jsonObject.getString("providertype"));
                    dlbean.setOptranid(jsonObject.getString("optranid"));
                    dlbean.setTimestamp(jsonObject.getString("timestamp"));
                    dlbean.setReqid(jsonObject.getString("reqid"));
                    dlbean.setTranid(jsonObject.getString("tranid"));
                    listview.add(dlbean);
                }
                // The list is stored before the listener is told, so a "DOWN" handler can read it
                // at once.
                Constant.DOWNLINE = listview;
                requestListener.onStatus("DOWN", "Load");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after both the success and failure paths.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
