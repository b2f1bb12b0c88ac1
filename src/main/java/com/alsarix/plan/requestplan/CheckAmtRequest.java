/*
 * Sends one request through the shared Volley queue and passes the raw response body, unparsed, to
 * the caller's RequestListener under the tag AMT. Callers take the shared instance from
 * getInstance and call serverRequest; Volley then calls onResponse or onErrorResponse on this
 * object. Each serverRequest overwrites the stored listener and request text, so the outcome of
 * any request goes to the listener that was registered last.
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

import java.util.List;
import java.util.Map;

public class CheckAmtRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CheckAmtRequest.class.getSimpleName();
    public static CheckAmtRequest mInstance;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public static SessionManager session;

    public List<TariffsListDTHBean> listview;
    public TariffsListDTHBean bean;

    public String paramsval = "blank";

    public CheckAmtRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Later calls return the first instance and ignore their own Context.
     */
    public static CheckAmtRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CheckAmtRequest(context);
            session = new SessionManager(mInstance.mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String Url, Map<String, String> params) {

        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(Url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, Url.toString() + params.toString());
        // Kept only for crash reports, which pair it with the failing body or error.
        paramsval = Url.toString() + params.toString();
        // One 45-second attempt with no retries and zero backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(45000,
                0, 0.0f));
        mRequestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {

        try {
            // These three bodies count as empty and report ELSE with a fixed message instead of
            // the body; a null response throws here instead.
            if (response.equals("null") || (response.equals("")) || (response.equals("[]"))) {
                requestListener.onStatus("ELSE", "Something wrong happening!!");
            } else {

                // Any other text, including a JSON error object from the server, goes to the
                // listener verbatim, and the listener must interpret it.
                requestListener.onStatus("AMT", response);
            }
        } catch (Exception e) {
            // Reachable only from a null response or an exception thrown inside the listener's own
            // onStatus.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors with no response body, such as timeouts, get the connection message.
            if (networkResponse != null && networkResponse.data != null) {
                // A body-bearing error maps 404, 500, 503 and 504 to their AppConfig messages and
                // every other code to AppConfig.ERROR.
                switch (networkResponse.statusCode) {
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
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A listener that throws during the switch is called again here with the generic
            // error.
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Outside the try, so each error callback records one Crashlytics exception regardless of
        // branch.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }
}
