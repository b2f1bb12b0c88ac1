/*
 * Sends one request built from a caller's URL and parameters, and passes the server's statuscode
 * and status text to a RequestListener. A caller takes the shared instance from getInstance and
 * calls serverRequest. Volley then calls onResponse or onErrorResponse on this object, and each of
 * them ends in exactly one onStatus call. The listener field is replaced on every serverRequest
 * call, so replies reach the most recent caller.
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

public class DeleteMyReqRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "DeleteMyReqRequest";
    public static DeleteMyReqRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;

    public DeleteMyReqRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * The instance and SessionManager are built once. Later calls return the same object and
     * ignore their context argument.
     */
    public static DeleteMyReqRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DeleteMyReqRequest(context);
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
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // Past the three empty bodies, the body must be a JSON object. An array or other text
            // throws and is reported from the catch block as "ERROR".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                // Constant strings are compared exactly, so a body of whitespace alone is not
                // matched here and instead fails to parse, ending as "ERROR".
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // A JSON object lacking "statuscode" or "status" throws here, even when the other
                // key says success, and is reported as "ERROR".
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // The comparison is case-sensitive. {"statuscode":"success","status":"Done"} falls
                // to the last branch and yields onStatus("success", "Server not Responding!").
                if (statuscode.equals("SUCCESS")) {
                    requestListener.onStatus(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    requestListener.onStatus(statuscode, status);
                } else {
                    // Any other code reaches the listener unchanged, but the server's status text
                    // is replaced with a fixed message.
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
        // Logged after the try/catch, so it runs on every path.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
