/*
 * Queues a form request through the shared Volley queue and passes the raw reply body, unparsed,
 * to the listener under the kind string given with the request. getInstance builds one shared
 * handler on first use. serverRequest stores both the listener and the kind in shared fields, and
 * these are read only when the reply arrives. A second call made before the first reply therefore
 * changes the listener and the kind that the first reply is reported under.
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

/**
 * Process-wide handler for the KYC verification steps (send or check an OTP, check a number). The
 * raw reply is reported under the kind the caller passed, which parses it itself.
 */
public class VerifyRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "VerifyRequest";
    /**
     * One instance per process, built with the Context from the first getInstance call.
     */
    public static VerifyRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Status label for the next reply; each serverRequest overwrites it.
     */
    public String kind;

    public VerifyRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static VerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VerifyRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * kind is used unchanged as the status of a successful reply, so callers choose the label that
     * their onStatus will switch on.
     */
    public void serverRequest(RequestListener vListener, String url, final Map<String, String> params, String kind) {
        this.requestListener = vListener;
        this.kind = kind;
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
        // Failures do not use kind; the listener receives "ERROR" instead.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // No empty or "null" check is made, so an empty body arrives as (kind, ""). The try
            // can only catch an exception thrown by the listener itself, which then receives a
            // second call with "ERROR".
            requestListener.onStatus(kind, response);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after the listener has returned.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
