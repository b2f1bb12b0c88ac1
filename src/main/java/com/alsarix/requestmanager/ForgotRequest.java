/*
 * Sends one request built from a caller's URL and parameters, and passes the server's statuscode
 * and status text to a RequestListener. A caller takes the shared instance from getInstance and
 * calls serverRequest. Volley then calls onResponse or onErrorResponse on the same object, and
 * each produces one onStatus call. The listener field is replaced on each serverRequest call, so
 * results reach the most recent caller.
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

public class ForgotRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "ForgotRequest";
    public static ForgotRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public ForgotRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * The instance and SessionManager are made on the first call only, and later context arguments
     * are ignored.
     */
    public static ForgotRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ForgotRequest(context);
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
        // With a 45-second timeout and zero retries, a slow server yields one onErrorResponse and
        // no resend.
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        // Timeouts, connection loss and non-2xx statuses all share this message.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Past the three empty bodies, the body must parse as a JSON object, or control jumps
            // to the catch block.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // Only the exact strings "null", "" and "[]" reach this branch.
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // A reply missing "statuscode" or "status" throws here and is reported as "ERROR".
                String statuscode = jsonObject.getString("statuscode");
                String statusMsg = jsonObject.getString("status");
                // Case-sensitive: "FAILED" and "SUCCESS" pass the server's message through, while
                // "failed" would get the fixed message from the last branch.
                if (statuscode.equals("SUCCESS")) {
                    requestListener.onStatus(statuscode, statusMsg);
                } else if (statuscode.equals("FAILED")) {
                    requestListener.onStatus(statuscode, statusMsg);
                } else {
                    // The unknown code is still passed on, so the listener must handle codes other
                    // than SUCCESS, FAILED, ELSE and ERROR.
                    requestListener.onStatus(statuscode, "Server not Responding!");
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
        // Runs after the try/catch, so success, failure and parse errors are all logged.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
