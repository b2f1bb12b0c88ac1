/*
 * Queues a Volley request for the report URL and parameters given, then turns the reply into rows
 * for a list. Each transaction object becomes a map of seven string fields stored in listview,
 * after which the listener is told "AEPS". A single process-wide instance holds both the rows and
 * the listener, so a later request replaces them. An object reply passes a refusal's statuscode
 * and status straight through, empty bodies report ELSE and any parse failure reports ERROR.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Process-wide handler for the AEPS and micro-ATM reports (AEPS_REPORT, MATM_REPORT). It parses a
 * JSON array of transactions and reports "AEPS".
 */
public class AepsMatmReportRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "AepsMatmReportRequest";
    public static AepsMatmReportRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Rows of the last reply, keyed tranid, txntype, amt, bankname, mn, status and timestamp. It
     * is replaced with a new list at the start of every onResponse.
     */
    public List<Map<String, String>> listview;

    public AepsMatmReportRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static AepsMatmReportRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AepsMatmReportRequest(context);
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
            // The list is created before the empty check, so an empty reply or a refusal leaves
            // listview empty rather than holding the previous report's rows.
            listview = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No record found!");
            } else {
                // nextValue returns the top-level value. Anything that is neither an object nor an
                // array, such as a bare string or number, fails the cast below and ends as ERROR.
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    // A refusal (bad token ...) comes as an object with statuscode and status.
                    JSONObject jsonObject = (JSONObject) json;
                    requestListener.onStatus(jsonObject.getString("statuscode"), jsonObject.getString("status"));
                } else {
                    JSONArray jsonArray = (JSONArray) json;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Map<String, String> item = new HashMap<>();
                        item.put("tranid", jsonObject.getString("tranid"));
                        item.put("txntype", jsonObject.getString("txntype"));
                        item.put("amt", jsonObject.getString("amt"));
                        item.put("bankname", jsonObject.getString("bankname"));
                        item.put("mn", jsonObject.getString("mn"));
                        // Every key is read with getString, so one transaction missing any of them
                        // aborts the whole reply with ERROR. Rows already added stay in listview,
                        // but the listener is not told AEPS.
                        item.put("status", jsonObject.getString("status"));
                        item.put("timestamp", jsonObject.getString("timestamp"));
                        listview.add(item);
                    }
                    // This is sent only after the loop, so the listener sees the complete list. An
                    // empty array written exactly as "[]" never reaches here, but "[ ]" would,
                    // giving AEPS with no rows.
                    requestListener.onStatus("AEPS", "Load");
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
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
