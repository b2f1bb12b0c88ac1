/*
 * Sends one parameterised string request through the shared Volley queue and parses a JSON reply
 * whose Info object holds a channelslist array. Each entry becomes a TariffsPackIdBean with
 * channel name and category, and the list is published on PlanConstant.TARIFFS_PACKID before the
 * RequestListener hears "SUCCESS" or "FAILED". One instance is shared through getInstance.
 * serverRequest must run first, because it stores the listener and the request text the callbacks
 * use, and failures are recorded to Crashlytics with that text.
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
import com.alsarix.plan.model.TariffsPackIdBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DthTariffsPackIdRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DthTariffsPackIdRequest.class.getSimpleName();

    /**
     * Static shared instance, created once with the first Context given to getInstance.
     */
    public static DthTariffsPackIdRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Replaced on each serverRequest call, so only the listener registered most recently receives
     * replies.
     */
    public RequestListener requestListener;
    /**
     * Url plus params of the latest request, or "blank" before any. It is attached to crash
     * reports.
     */
    public String paramsval ="blank";
    public static SessionManager session;
    public List<TariffsPackIdBean> listview;
    public TariffsPackIdBean bean;


    public DthTariffsPackIdRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }


    public static DthTariffsPackIdRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DthTariffsPackIdRequest(context);
            session=new SessionManager(context);
        }
        return mInstance;
    }


    public void serverRequest(RequestListener requestListener, String url, Map<String, String> params) {
        this.requestListener = requestListener;
        final CustomStringVolleyRequest jsonObjectRequest = new CustomStringVolleyRequest(url, params, this, this);
        if (AppConfig.LOG)
            Log.e(TAG, url.toString() + params.toString());
        paramsval=url.toString() + params.toString();
        // One attempt with a 45000 ms timeout; 0 retries means it is not repeated.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 0f));
        mRequestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // Without an HTTP response or body, as after a timeout, the connection message is
            // sent. Otherwise 404, 500, 503 and 504 have their own messages and any other code
            // gets AppConfig.ERROR.
            if (response != null && response.data != null) {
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
        // Recorded after every error, once the listener has been told.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }


    @Override
    public void onResponse(String response) {

        try {
            // A new list for each reply; earlier channel lists are not added to.
            listview=new ArrayList<>();
            // The exact bodies "null", "" and "[]" give ELSE with "No Record Found!".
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
                // Only the exact string "SUCCESS" parses channels. A missing Status reads as ""
                // and goes to FAILED.
                if(Status.equals("SUCCESS")){
                    // Info is required on success: if it is absent or not an object, this throws
                    // and the reply ends as ERROR. Without channelslist the list stays empty but
                    // success is still reported.
                    JSONObject json = new JSONObject(object.getString("Info"));
                    if(json.has("channelslist")) {
                        JSONArray jsonArray = new JSONArray(json.getString("channelslist"));
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject data = jsonArray.getJSONObject(j);

                            String channelname = "";
                            if (data.has("channelname")) {
                                channelname = data.getString("channelname");
                            }

                            String category = "";
                            if (data.has("category")) {
                                category = data.getString("category");
                            }

                            // A missing channelname or category becomes "". For example, an entry
                            // holding only a category gives a bean with an empty name.
                            bean = new TariffsPackIdBean(channelname,category);
                            listview.add(bean);
                        }
                    }
                    // Published before the listener is called, so its callback can read the
                    // channels.
                    PlanConstant.TARIFFS_PACKID=listview;
                    requestListener.onStatus("SUCCESS","Load");
                }else{
                    // On FAILED the published list is still replaced, here by the empty list, so
                    // channels from an earlier reply no longer remain there.
                    PlanConstant.TARIFFS_PACKID=listview;
                    requestListener.onStatus("FAILED","No Record Found!");
                }

            } else {
                requestListener.onStatus("ELSE", "No Record Found!");
            }
        } catch (Exception e) {
            // Reached for malformed JSON, a bad Info, or a channelslist element that is not an
            // object. The partly built list is not published in that case.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        // Logged after every reply, whatever the outcome.
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
