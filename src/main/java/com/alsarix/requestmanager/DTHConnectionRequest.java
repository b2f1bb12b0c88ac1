/*
 * Fetches one of the lists needed for a new DTH connection and sends it to a RequestListener under
 * a key taken from the URL. serverRequest works out that key, then gives Volley an anonymous reply
 * listener that holds the key and forwards it with the raw reply to onList. Errors come back to
 * this object through onErrorResponse. The key travels with each request rather than in a field,
 * so replies to different list URLs keep their own keys. requestListener, by contrast, is a single
 * field, so every reply goes to the listener set last.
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
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide handler for the new DTH connection lists (GETPLANS_URL, GETSETTOPBOX_URL,
 * GETPACKAGE_URL). A SUCCESS reply goes to the listener as the last path segment of the URL
 * ("getplans", "getsettopbox", "getpackage") with the "data" array as text; any other statuscode
 * with its status text.
 */
public class DTHConnectionRequest implements Response.ErrorListener {

    public static final String TAG = "DTHConnectionRequest";
    public static DTHConnectionRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public DTHConnectionRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * The first Context passed is the one held; the SessionManager is built only on that first
     * call.
     */
    public static DTHConnectionRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DTHConnectionRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener vListener, String url, final Map<String, String> params) {
        this.requestListener = vListener;
        // The text after the last '/': for a URL ending in /getsettopbox, list is "getsettopbox".
        // A URL with no '/' yields the whole URL, because lastIndexOf returns -1; a URL ending in
        // '/' yields an empty key.
        final String list = url.substring(url.lastIndexOf('/') + 1);
        // The anonymous listener captures list, so this request's reply is tagged with its own key
        // even if another list request is queued after it.
        final CustomStringVolleyRequest mCustomVolleyrequest = new CustomStringVolleyRequest(
                url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onList(list, response);
            }
        }, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // 45 s timeout, zero retries, backoff multiplier 0.
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    /**
     * Shared by every list URL; list only decides the code passed on SUCCESS.
     */
    public void onList(String list, String response) {
        try {
            // An empty-looking reply gives ELSE and not the list key, so the caller cannot tell
            // which list came back empty.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // status is read before this test, so a SUCCESS reply without status, or without
                // an array under data, gives ERROR. Example:
                // {"statuscode":"SUCCESS","status":"ok","data":[{...}]} from a URL ending in
                // /getplans becomes onStatus("getplans", "[{...}]").
                if (statuscode.equals("SUCCESS")) {
                    requestListener.onStatus(list, jsonObject.getJSONArray("data").toString());
                } else {
                    requestListener.onStatus(statuscode, status);
                }
            }
        } catch (Exception e) {
            // Any JSON error, or an exception from the listener, ends here; the raw reply goes to
            // Crashlytics before ERROR is sent.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
