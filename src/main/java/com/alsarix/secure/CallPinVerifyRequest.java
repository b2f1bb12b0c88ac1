/*
 * Queues a form request through the shared Volley queue and reports the JSON reply's statuscode
 * and status to the listener, renaming SUCCESS to "PINV". getInstance builds one shared instance
 * on first use, and serverRequest records the listener that the reply will be delivered to.
 * Overlapping calls share that single listener field.
 */
package com.alsarix.secure;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.RequestListener;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the OTP that confirms enabling or disabling the transaction PIN. SUCCESS is reported as "PINV".
 * Any other statuscode is forwarded with the server's message.
 */
public class CallPinVerifyRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "CallPinVerifyRequest";
    /**
     * Created by the first getInstance call and kept, along with the Context it received then.
     */
    public static CallPinVerifyRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Set per serverRequest and read in both callbacks; it is null before the first request.
     */
    public RequestListener requestListener;

    public CallPinVerifyRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static CallPinVerifyRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CallPinVerifyRequest(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener vListener, String url, final Map<String, String> params) {
        this.requestListener = vListener;
        final CustomStringVolleyRequest mCustomVolleyrequest = new CustomStringVolleyRequest(
                url, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url + params.toString());
        }
        // A single attempt with a 45 000 ms timeout.
        mCustomVolleyrequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        // Any Volley failure is reported as "ERROR", without logging.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
    }

    @Override
    public void onResponse(String response) {
        try {
            // Empty or non-JSON bodies throw here and are handled by the catch.
            JSONObject jsonObject = new JSONObject(response);
            String statuscode = jsonObject.getString("statuscode");
            String statusMsg = jsonObject.getString("status");
            // For example, ("SUCCESS","m") reaches the listener as ("PINV","m"); any other code
            // keeps its name.
            requestListener.onStatus(statuscode.equals("SUCCESS") ? "PINV" : statuscode, statusMsg);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
        }
    }
}
