/*
 * Asks the server for the AEPS settings, keeps a SUCCESS reply in the session and tells a
 * RequestListener the outcome. getInstance creates the shared object and the SessionManager it
 * writes to. serverRequest saves the listener and queues a Volley string request that reports back
 * to onResponse or onErrorResponse. On SUCCESS the whole raw reply is stored before the listener
 * hears SETAEPS, so code reacting to SETAEPS can read the settings from the session.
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
 * Process-wide handler for the AEPS settings check before the AEPS service opens. SUCCESS is
 * reported as "SETAEPS".
 */
public class GetAepsSettingsRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "GetAepsSettingsRequest";
    public static GetAepsSettingsRequest mInstance;
    /**
     * Static and assigned only in getInstance; onResponse writes to it on SUCCESS, so getInstance
     * must have run at least once before a reply arrives.
     */
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public GetAepsSettingsRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls return the existing object and drop their Context, so the stored session still
     * uses the first caller's Context.
     */
    public static GetAepsSettingsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetAepsSettingsRequest(context);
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
        // 45 000 ms per try and zero retries: a slow server ends in onErrorResponse and is not
        // tried again.
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        // All Volley failures map to one fixed ERROR text, so the listener cannot tell a timeout
        // from a server error.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // These three exact strings mean no settings came back; the session is left as it was.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                if (statuscode.equals("SUCCESS")) {
                    // The full reply text is stored, not just the status, and this happens before
                    // the listener call so the settings are already there when SETAEPS arrives.
                    // Example: {"statuscode":"SUCCESS","status":"ok",...} is stored, then
                    // onStatus("SETAEPS", "ok") is called.
                    session.setAepsSettings(response);
                    requestListener.onStatus("SETAEPS", status);
                } else {
                    // A non-SUCCESS reply leaves the stored settings untouched and passes its
                    // statuscode through, e.g. ("FAILED", "Service disabled").
                    requestListener.onStatus(statuscode, status);
                }
            }
        } catch (Exception e) {
            // Bad JSON, a missing key, or a throw from setAepsSettings or from the listener leads
            // here; if the throw comes after storing, the settings stay saved while the listener
            // is told ERROR.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
