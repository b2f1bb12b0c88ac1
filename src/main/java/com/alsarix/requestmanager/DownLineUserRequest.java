/*
 * Fetches a list of records from the server and reads only the "username" and "name" keys of each
 * JSON array element into DownLineUserBean objects. The list is published to
 * Constant.DOWNLINE_USER. A caller obtains the shared instance from getInstance and calls
 * serverRequest, and Volley calls back onResponse or onErrorResponse on this object. The listener
 * is told "DOWNUSER", "ELSE" or "ERROR" through onStatus.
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
import com.alsarix.model.DownLineUserBean;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLineUserRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "DownLineUserRequest";
    /**
     * Built once by getInstance and kept, so the first Context passed is the one retained.
     */
    public static DownLineUserRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Holds the listener of the latest serverRequest, which receives every reply that arrives
     * afterwards, including replies to earlier requests.
     */
    public RequestListener requestListener;
    /**
     * A new list per reply, so a list already published is not modified by a later reply.
     */
    public List<DownLineUserBean> listview;

    public DownLineUserRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static DownLineUserRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownLineUserRequest(context);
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
        // The 45-second timeout with zero retries allows one attempt only.
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        // Every network or HTTP failure maps to this one message.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<>();
            // Exact-match checks: "[]" lands here, while "[ ]" parses to an empty array and is
            // reported as "DOWNUSER" with an empty list published.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No Record Found User!");
            } else {
                // A body that is not a JSON array throws and is reported as "ERROR".
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DownLineUserBean dlbean = new DownLineUserBean();
                    // Extra keys in an element are ignored, but a missing "username" or "name"
                    // throws, and Constant.DOWNLINE_USER keeps its earlier list.
                    dlbean.setUsername(jsonObject.getString("username"));
                    dlbean.setName(jsonObject.getString("name"));
                    listview.add(dlbean);
                }
                // Assigned before onStatus, so the listener sees the new list when handling
                // "DOWNUSER".
                Constant.DOWNLINE_USER = listview;
                requestListener.onStatus("DOWNUSER", "Load");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs on every path after the try/catch.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
