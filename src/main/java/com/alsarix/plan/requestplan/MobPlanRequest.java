/*
 * Sends a request through the shared Volley queue and hands the raw reply text back to the
 * caller's RequestListener under the status "MOB", without parsing it. getInstance hands out one
 * shared object. serverRequest stores the listener and the URL-plus-params text in fields, then
 * queues a single-attempt request whose success and error callbacks both come back to this object.
 * onErrorResponse turns HTTP failures into AppConfig messages and also sends every failure to
 * Crashlytics.
 */
package com.alsarix.plan.requestplan;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.RequestListener;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.alsarix.plan.model.TariffsListDTHBean;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class MobPlanRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = MobPlanRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Built on the first getInstance call and kept in a static field; the Context passed to later
     * calls is ignored.
     */
    public static MobPlanRequest mInstance;
    public Context mContext;
    public static SessionManager session;
    public List<TariffsListDTHBean> listview;
    public TariffsListDTHBean bean;
    /**
     * Holds "blank" until serverRequest runs, then the URL followed by the params map text, which
     * prefixes the Crashlytics reports from both callbacks.
     */
    public String paramsval = "blank";

    public MobPlanRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and its SessionManager; every later call returns
     * that same object.
     */
    public static MobPlanRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MobPlanRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Each call overwrites requestListener and paramsval before queueing, so a reply to an earlier
     * request that is still pending is reported to the newest listener.
     */
    public void serverRequest(final RequestListener listener, String serverURL, final Map<String, String> params) {
        requestListener = listener;
        Request<String> customRequest = new CustomStringVolleyRequest(serverURL, params, this, this);

        if (AppConfig.LOG)
            Log.e(TAG, serverURL.toString() + params.toString());
        paramsval = serverURL.toString() + params.toString();

        // 45 s timeout, no retries
        customRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 0.0f));

        mRequestQueue.add(customRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            NetworkResponse response = error.networkResponse;
            // With no network response, such as a timeout or no connection, the listener gets the
            // connection message.
            if (response != null && response.data != null) {
                // Codes 504, 404, 500 and 503 each get their own AppConfig message; any other
                // code, for example 401, gets the generic AppConfig.ERROR.
                switch (response.statusCode) {
                    case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;
                }
                if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
            }
        } catch (Exception e) {
            // If a listener call in the try throws, the listener is called again here with the
            // generic error text.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Sits outside the try and catch, so every error reaches Crashlytics with the request
        // text, whichever branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            // The bodies "null", "" and "[]" count as no data; a null body throws in equals and
            // takes the catch path, which reports "ERROR".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                requestListener.onStatus("MOB", response);
            } else {
                requestListener.onStatus("ELSE", "Something wrong happening!!");
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        // Runs after the listener has been told, whatever the outcome.
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}
