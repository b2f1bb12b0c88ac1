/*
 * Fetches the settlement account list and the unsettled balance from a web service through Volley
 * and reports the outcome to a RequestListener. A caller takes the shared instance from
 * getInstance and calls serverRequest, which stores the listener, remembers the URL and parameters
 * in paramsval, and queues a string request that uses this object as both its success and its
 * error callback. onResponse parses the JSON, saves the balance in the session, publishes the
 * parsed accounts in Constant.SETTLEMENTLIST and signals "SETTLEMENT". onErrorResponse turns HTTP
 * status codes into messages sent under "ERROR". The listener sits in one field of the shared
 * instance, so each callback goes to whichever listener was passed most recently.
 */
package com.alsarix.settlement.request;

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
import com.alsarix.settlement.model.SettlementBean;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettlementListRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = SettlementListRequest.class.getSimpleName();
    public String paramsval="blank";
    /**
     * Created once, by the first getInstance call, and returned from then on.
     */
    public static SettlementListRequest mInstance;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    /**
     * Assigned only inside getInstance, and onResponse depends on it to store the balance.
     */
    public static SessionManager session;
    public List<SettlementBean> listview;
    public Context mContext;

    public SettlementListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }


    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static SettlementListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SettlementListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener listener, String WEBSERVICE/*service name*/, Map<String, String> PARAMS) {

        requestListener = listener;
        CustomStringVolleyRequest stringRequest = new CustomStringVolleyRequest(WEBSERVICE, PARAMS, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, WEBSERVICE.toString() + PARAMS.toString());
        }
        // Kept so that both callbacks can attach the URL and parameters of the request to their
        // Crashlytics report.
        paramsval=WEBSERVICE.toString() + PARAMS.toString();
        // 45000 ms timeout, zero retries and a backoff multiplier of 0, so the request is sent
        // once and fails after 45 seconds at most.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 0.0f));

        //Adding the string request to the queue
        mRequestQueue.add(stringRequest);
    }

    @Override

    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // Errors that carry a response body are told by status code; the rest get the
            // connection message.
            if (networkResponse != null && networkResponse.data != null) {
                // For example, a 503 with a body sends AppConfig.ERROR503, while a 401 falls
                // through to the general AppConfig.ERROR.
                int SERVER_ERROR_CODE = networkResponse.statusCode;
                if (SERVER_ERROR_CODE == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (SERVER_ERROR_CODE == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (SERVER_ERROR_CODE == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (SERVER_ERROR_CODE == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }
                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                // A missing response or body happens when no reply arrived at all, for example
                // when there is no connection or the 45 second timeout runs out.
                requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs for every error, after the listener has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }

    @Override
    public void onResponse(String response) {
        String status="";
        try {
            // A new list is made for each response, so accounts from an earlier call never carry
            // over.
            listview = new ArrayList<SettlementBean>();
            // These three bodies send "ELSE" and leave Constant.SETTLEMENTLIST and the stored
            // balance as they were.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No Record Found settlement!");
            } else {
                JSONObject jobj = new JSONObject(response);
                String statuscde = "";
                String settlementbal = "";
                String settlementbalstr = "";
                // Every top-level key is optional; a missing key keeps its value as an empty
                // string.
                if (jobj.has("statuscode")) {
                    statuscde = jobj.getString("statuscode");
                }
                if (jobj.has("status")) {
                    status = jobj.getString("status");
                }
                if (jobj.has("unsettledamount")) {
                    settlementbal = jobj.getString("unsettledamount");
                }
                if (jobj.has("unsettledamountstr")) {
                    settlementbalstr = jobj.getString("unsettledamountstr");
                }
                // Only statuscode "SUCCESS" updates the balance and reads data; for any other code
                // an empty list is published and the server's status text is still passed on.
                if (statuscde.equals("SUCCESS")) {
                    session.setSettlementBal(settlementbal, settlementbalstr);
                    if (jobj.has("data")) {
                        // data is read as a string and parsed again as an array; an item without
                        // id, accountno, bank or ifsc throws, so the catch runs and no partial
                        // list is published.
                        JSONArray array = new JSONArray(jobj.getString("data"));
                        for (int j = 0; j < array.length(); j++) {
                            SettlementBean item = new SettlementBean();
                            JSONObject mObj = array.getJSONObject(j);
                            item.setId(mObj.getString("id"));
                            item.setAccountno(mObj.getString("accountno"));
                            item.setBank(mObj.getString("bank"));
                            item.setIfsc(mObj.getString("ifsc"));
                            listview.add(item);
                        }
                    }
                }
                // For example, statuscode "FAILED" with status "Invalid user" sets SETTLEMENTLIST
                // to an empty list and calls onStatus("SETTLEMENT", "Invalid user").
                Constant.SETTLEMENTLIST = listview;
                requestListener.onStatus("SETTLEMENT", status);
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            // The raw body goes into the report so that the response that could not be parsed can
            // be seen.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged after handling, whether parsing succeeded or not.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
