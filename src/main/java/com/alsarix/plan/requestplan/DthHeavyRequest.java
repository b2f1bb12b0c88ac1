/*
 * Sends one parameterised string request through the shared Volley queue and passes any non-empty
 * reply body unparsed to the caller's RequestListener under the tag "Heavy". One instance is
 * shared through getInstance. serverRequest must run before the callbacks, because it stores the
 * listener and the url-plus-params text they use. Network errors become status-based messages and
 * are recorded to Crashlytics together with that request text.
 */
package com.alsarix.plan.requestplan;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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

import java.util.List;
import java.util.Map;

public class DthHeavyRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DthHeavyRequest.class.getSimpleName();

    /**
     * Static shared instance. It is built once, with the first Context given to getInstance.
     */
    public static DthHeavyRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Replaced on each serverRequest call. A reply that arrives after a newer call goes to the
     * newer listener.
     */
    public RequestListener requestListener;
    public String paramsval ="blank";
    public static SessionManager session;
    public List<TariffsListDTHBean> listview;
    public TariffsListDTHBean bean;


    public DthHeavyRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }


    public static DthHeavyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DthHeavyRequest(context);
            session=new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        final CustomStringVolleyRequest jsonObjectRequest = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        paramsval=url.toString() + params.toString();
        // One attempt with a 45000 ms timeout and no retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 0f));
        mRequestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // Without an HTTP response or body, as after a timeout, the connection message is
            // sent. Otherwise 404, 500, 503 and 504 have their own messages and any other code
            // gets AppConfig.ERROR.
            if (response != null && response.data != null) {
                switch (response.statusCode) {
                    case 404:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case 500:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case 503:
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    case 504:
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;
                }

                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs for every error, after the listener has already been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }


    @Override
    public void onResponse(String response) {

        try {
            // The exact bodies "null", "" and "[]" count as empty. Anything else goes to the
            // listener as it is, tagged "Heavy".
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                requestListener.onStatus("Heavy", response);
            } else {
                // The empty case carries the same text as the catch below, so the listener must
                // tell the two apart by the first argument, "ELSE" or "ERROR".
                requestListener.onStatus("ELSE", "Something wrong happening!!");
            }
        } catch (Exception e) {
            // Reachable only when the response is null or the listener throws, because no parsing
            // happens here.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
