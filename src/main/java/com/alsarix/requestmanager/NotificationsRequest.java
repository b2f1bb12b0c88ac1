/*
 * Each serverRequest call puts one request on the shared Volley queue, with this object as both
 * its success and its error listener. The reply becomes a status on the listener given last. A
 * blank reply empties NOTIFICATIONS. A JSON array is parsed item by item into NotificationBean
 * objects, which replace NOTIFICATIONS only once the whole array has parsed. A JSON object is
 * passed on as its statuscode and status. A network error, or any exception while the reply is
 * handled, ends in "ERROR", so screens read the static list only after the "NOTIFICATIONS" status.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Process-wide handler for the user's notifications and for clearing them. A JSON array of
 * notifications is published through NOTIFICATIONS and reported as "NOTIFICATIONS"; an object
 * reply (the clear's answer or a refusal) is reported with its statuscode and status.
 */
public class NotificationsRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "NotificationsRequest";
    /**
     * Built lazily by getInstance and kept for the life of the process, together with the Context
     * from that first call.
     */
    public static NotificationsRequest mInstance;
    public static SessionManager session;
    /**
     * Starts as an empty list, so reading it before any reply gives size 0 rather than null. Each
     * reply assigns a new list instead of clearing this one, so a caller still holding the old
     * reference keeps the old items.
     */
    public static List<NotificationBean> NOTIFICATIONS = new ArrayList<>();
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Each serverRequest call overwrites this, so if two requests are in flight, both replies go
     * to the listener set last.
     */
    public RequestListener requestListener;
    /**
     * Built by the latest reply. When parsing stops on an exception, this list is left partly
     * filled while NOTIFICATIONS keeps its previous value.
     */
    public List<NotificationBean> listview;

    /** One notification: title, body and time. */
    public static class NotificationBean {
        public String title;
        public String body;
        public String timestamp;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }

    public NotificationsRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the session; later calls return that instance
     * and ignore their context.
     */
    public static NotificationsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NotificationsRequest(context);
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
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        // Every kind of VolleyError, whether a timeout, no connection or an HTTP error status,
        // gets this same message; the detail appears only in the log.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<>();
            // Only these three exact strings count as empty. A reply such as " []" with spaces
            // reaches the parser, yields an empty array and reports "NOTIFICATIONS" with an empty
            // list.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                NOTIFICATIONS = listview;
                requestListener.onStatus("ELSE", "No notifications found!");
            } else {
                // nextValue returns the first JSON value in the text, so this one call decides
                // between the object branch and the array branch.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) json;
                    requestListener.onStatus(jsonObject.getString("statuscode"), jsonObject.getString("status"));
                } else {
                    // Any other top-level value, such as a bare number, fails this cast with a
                    // ClassCastException and is reported as "ERROR" by the catch.
                    JSONArray jsonArray = (JSONArray) json;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        NotificationBean bean = new NotificationBean();
                        // getString throws when a key is absent, so a single item without title,
                        // body or timestamp aborts the whole list.
                        bean.title = jsonObject.getString("title");
                        bean.body = jsonObject.getString("body");
                        bean.timestamp = jsonObject.getString("timestamp");
                        listview.add(bean);
                    }
                    // Assigned only after the loop completes, so a half-parsed array never
                    // replaces the previous list.
                    NOTIFICATIONS = listview;
                    requestListener.onStatus("NOTIFICATIONS", "Load");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // This sits outside the try block, so the raw reply is logged whether handling succeeded
        // or failed.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
