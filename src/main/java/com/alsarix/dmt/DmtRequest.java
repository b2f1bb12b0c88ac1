/*
 * Sends a request through the shared Volley queue and turns its outcome into a status and a text
 * for a RequestListener. getInstance creates the single instance on first use and sets the static
 * session at the same time. serverRequest queues the request. answer interprets a reply, while
 * network errors go straight to the listener as ERROR.
 */
package com.alsarix.dmt;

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
 * Process-wide handler for the money-transfer calls (senders, beneficiaries, transfers, history,
 * balance) of every provider. The reply's statuscode goes to the listener with the whole JSON
 * reply, which the screen reads. Each call keeps its own listener, so a screen can have several
 * calls in flight.
 */
public class DmtRequest {

    public static final String TAG = "DmtRequest";
    /**
     * Created once by getInstance. The context passed on that first call is the one kept for the
     * rest of the process.
     */
    public static DmtRequest mInstance;
    /**
     * Set together with mInstance, so it stays null until getInstance has run once.
     */
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;

    public DmtRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static DmtRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DmtRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(final RequestListener vListener, String url, final Map<String, String> params) {
        final CustomStringVolleyRequest mCustomVolleyrequest = new CustomStringVolleyRequest(
                url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answer(vListener, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError vError) {
                // Any Volley failure, a timeout included, reaches the listener as ERROR with this
                // fixed text instead of the server's.
                vListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + vError.toString());
                }
            }
        });
        if (AppConfig.LOG) {
            Log.e(TAG, url);
        }
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    public void answer(RequestListener requestListener, String response) {
        try {
            // These bodies are reported as ELSE without parsing, because they carry no statuscode.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // The whole reply is passed as the text so the screen can read txnid, data or
                // balances from it. A reply with no statuscode throws and is reported as ERROR
                // below.
                requestListener.onStatus(jsonObject.getString("statuscode"), response);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
