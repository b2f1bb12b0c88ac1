/*
 * Sends one parameterised string request per serverRequest call through the app's shared Volley
 * queue. It turns a JSON reply holding Status, Remark, Data and Info into a list of amount/benefit
 * tariff entries, publishes that list on PlanConstant.TARIFFS_MOBILE and reports the outcome to
 * the caller's RequestListener as a pair of strings. One instance is shared through getInstance.
 * serverRequest must run before either callback, because it stores the listener and the request
 * text that both callbacks use. onErrorResponse turns HTTP status codes into configured messages,
 * and failures are sent to Crashlytics with the request text attached.
 */
package com.alsarix.plan.requestplan;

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
import com.alsarix.plan.model.TariffsListBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTHROffersTariffsListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DTHROffersTariffsListRequest.class.getSimpleName();

    /**
     * Static shared instance. Only the Context passed on the very first getInstance call is kept;
     * later Contexts are ignored.
     */
    public static DTHROffersTariffsListRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Replaced on every serverRequest call. If two requests overlap on the shared instance, both
     * replies reach the listener of the later call.
     */
    public RequestListener requestListener;
    /**
     * Holds the url plus params text of the latest request, or "blank" before the first one. It is
     * only used to label crash reports.
     */
    public String paramsval ="blank";
    public static SessionManager session;
    public List<TariffsListBean> listview;
    public TariffsListBean bean;


    public DTHROffersTariffsListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }


    public static DTHROffersTariffsListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DTHROffersTariffsListRequest(context);
            session=new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        // This object is passed as both the success and the error listener, so each reply returns
        // to exactly one of the two callbacks below.
        final CustomStringVolleyRequest jsonObjectRequest = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        paramsval=url.toString() + params.toString();
        // A 10000 ms timeout with 0 retries and a 0 backoff multiplier means one attempt that
        // gives up after ten seconds. The other request classes wait 45000 ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0f));
        mRequestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // With no HTTP response or body, as after a timeout or a lost connection, the else
            // branch sends the connection message instead of a status-based one.
            if (response != null && response.data != null) {
                // Only four codes have their own message. For example, 500 sends
                // AppConfig.ERROR500, while 502 or 401 fall through to the generic
                // AppConfig.ERROR.
                switch (response.statusCode) {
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
                        break;
                }

                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

            } else {
                requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs after every error whichever branch ran, recording the stored request text together
        // with the Volley error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }


    @Override
    public void onResponse(String response) {

        try {
            // A new list is built for each reply, so entries from an earlier reply are never
            // appended to.
            listview=new ArrayList<>();
            // The bodies "null", "" and "[]" count as no data and give ELSE. A null body throws on
            // equals and ends in the ERROR catch.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject object=new JSONObject(response);
                String Remark="";
                if(object.has("Remark")){
                    Remark=object.getString("Remark");
                }
                String Status="";
                if(object.has("Status")){
                    Status=object.getString("Status");
                }
                // Data is required: a reply without it throws here and ends as ERROR, even when
                // Status is SUCCESS. Id and OpName inside it are optional.
                JSONObject Data=new JSONObject(object.getString("Data"));
                String OpId="";
                if(Data.has("Id")){
                    OpId=Data.getString("Id");
                }
                String OpName="";
                if(Data.has("OpName")){
                    OpName=Data.getString("OpName");
                }
                // A missing Status reads as "", which is not SUCCESS. The empty list is still
                // published, and the Remark is sent as FAILED.
                if(Status.equals("SUCCESS")){
                    // A SUCCESS reply without Info still reports success, with an empty list.
                    if(object.has("Info")) {
                        JSONArray jsonArray = new JSONArray(object.getString("Info"));
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject data = jsonArray.getJSONObject(j);

                            String amount = "";
                            if (data.has("amount")) {
                                amount = data.getString("amount");
                            }

                            String benefit = "";
                            if (data.has("benefit")) {
                                benefit = data.getString("benefit");
                            }
                            // Every entry gets the same operator label. For example, OpName
                            // "Alpha" and Id "7" give "Alpha ( 7 ) ". A missing amount or benefit
                            // becomes "".
                            bean = new TariffsListBean(amount, benefit, "","",OpName+" ( "+OpId+" ) ");
                            listview.add(bean);
                        }
                    }
                }
                // The list is assigned before the listener is called, so the listener can read it
                // in its callback.
                PlanConstant.TARIFFS_MOBILE=listview;
                if(Status.equals("SUCCESS")){
                    // Success here is tagged "DTHR" rather than "SUCCESS", so a listener shared
                    // with other requests can tell this result apart.
                    requestListener.onStatus("DTHR","Load");
                }else{
                    requestListener.onStatus("FAILED",Remark);
                }

            } else {
                requestListener.onStatus("ELSE", "No Record Found!");
            }
        } catch (Exception e) {
            // Reached for malformed JSON, a missing Data, or Info that is not an array of objects.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        // Logged after every reply, including the failed and empty ones.
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
