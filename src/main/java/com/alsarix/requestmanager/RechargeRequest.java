/*
 * Submits a recharge through the shared Volley queue and reports the result to a RechargeListener
 * through onRecharge(code, text, bean). serverRequest stores the listener and queues the request;
 * Volley then calls onResponse or onErrorResponse. For a transaction result, onResponse writes the
 * session balances before calling the listener, so a listener that reads the session sees the new
 * values. Every path other than "RECHARGE" passes a null bean.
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
import com.alsarix.listener.RechargeListener;
import com.alsarix.model.RechargeBean;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide handler for a recharge. A transaction result (statuscode SUCCESS, PENDING, FAILED or
 * REFUND) is reported as "RECHARGE" with a RechargeBean, after the balance in the reply is stored
 * in the session; any other statuscode is reported with the server's text and no bean.
 */
public class RechargeRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "RechargeRequest";
    public static RechargeRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Receives onRecharge(code, text, bean); the bean is non-null only when the code is
     * "RECHARGE".
     */
    public RechargeListener requestListener;

    public RechargeRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call's context is kept.
     */
    public static RechargeRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RechargeRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Replaces the shared listener, so a reply goes to whichever caller queued last.
     */
    public void serverRequest(RechargeListener vListener, String url, final Map<String, String> params) {
        this.requestListener = vListener;
        final CustomStringVolleyRequest mCustomVolleyrequest = new CustomStringVolleyRequest(
                url, params, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, url.toString() + params.toString());
        }
        // With zero retries Volley never resends a recharge. After 45 seconds without an answer
        // the listener gets "ERROR" and no server verdict.
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        // Network failures carry a null bean, like every non-"RECHARGE" report.
        requestListener.onRecharge("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.", null);
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // An empty body, "null" or "[]" gives "ELSE" with no bean and no session change.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onRecharge("ELSE", "Server not Responding!", null);
            } else {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");
                // A recorded transaction answers with its own status and the balance after it.
                if (statuscode.equals("SUCCESS") || statuscode.equals("PENDING") || statuscode.equals("FAILED") || statuscode.equals("REFUND")) {
                    RechargeBean rechargeBean = new RechargeBean();
                    rechargeBean.setStatus(statuscode);
                    rechargeBean.setRemark(status);
                    // A missing balance falls back to the value already in the session, so the
                    // setBalance below rewrites the same value. Example:
                    // {"statuscode":"PENDING","status":"In process","balance":"120.50"} stores
                    // 120.50 and reports onRecharge("RECHARGE", "In process", bean) with bean
                    // status PENDING.
                    rechargeBean.setBalance(jsonObject.optString("balance", session.getUSER_BALANCE()));
                    session.setBalance(rechargeBean.getBalance());
                    // dmrbalance is updated only when the key is present; otherwise the stored
                    // value is left as it is.
                    if (jsonObject.has("dmrbalance")) {
                        session.setDMRBalance(jsonObject.getString("dmrbalance"));
                    }
                    requestListener.onRecharge("RECHARGE", status, rechargeBean);
                } else {
                    // Codes outside the four above leave the session untouched and carry no bean.
                    requestListener.onRecharge(statuscode, status, null);
                }
            }
        } catch (Exception e) {
            // A parse failure records the raw reply and the exception in Crashlytics and reports
            // "ERROR" with a null bean.
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onRecharge("ERROR", "Something wrong happening!!", null);
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
