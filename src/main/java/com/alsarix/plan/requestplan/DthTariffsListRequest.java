/*
 * Sends one parameterised string request through the shared Volley queue and parses a JSON reply
 * whose Info object holds a plans array. Each plan becomes a TariffsListDTHBean with package name,
 * amounts for several periods, description and package id, and the list is published on
 * PlanConstant.TARIFFS_DTH before the RequestListener hears "SUCCESS" or "FAILED". One instance is
 * shared through getInstance. serverRequest must run first, because it stores the listener and the
 * request text that the callbacks use, and failures are recorded to Crashlytics with that text.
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
import com.alsarix.plan.model.TariffsListDTHBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DthTariffsListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = DthTariffsListRequest.class.getSimpleName();

    /**
     * Static shared instance. Only the first Context passed to getInstance is kept.
     */
    public static DthTariffsListRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Replaced on every serverRequest call, so a late reply reports to whichever listener
     * registered last.
     */
    public RequestListener requestListener;
    /**
     * Url plus params of the latest request, or "blank" before the first one. It is attached to
     * crash reports.
     */
    public String paramsval ="blank";
    public static SessionManager session;
    public List<TariffsListDTHBean> listview;
    public TariffsListDTHBean bean;


    public DthTariffsListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }


    public static DthTariffsListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DthTariffsListRequest(context);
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
        // A single attempt that times out after 45000 ms: 0 retries and a 0 backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 0f));
        mRequestQueue.add(jsonObjectRequest);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse response = error.networkResponse;

            // No HTTP response or body, as after a timeout, gives the connection message.
            // Otherwise 404, 500, 503 and 504 get their own messages and any other code gets
            // AppConfig.ERROR.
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
        // Recorded after every error, whichever message was sent.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+error.toString()));
    }


    @Override
    public void onResponse(String response) {

        try {
            // A new list for each reply, so the published list never holds entries from an earlier
            // reply.
            listview=new ArrayList<>();
            // The bodies "null", "" and "[]" give ELSE. A null body throws on equals and ends in
            // the ERROR catch.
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
                // A missing Status reads as "", so it takes the FAILED branch.
                if(Status.equals("SUCCESS")){
                    // Info is required once Status is SUCCESS: if it is absent or not an object,
                    // this throws and the reply ends as ERROR. The plans array inside it is
                    // optional.
                    JSONObject json = new JSONObject(object.getString("Info"));
                    if(json.has("plans")) {
                        JSONArray jsonArray = new JSONArray(json.getString("plans"));
                        // Any element that is not a JSON object throws in getJSONObject and ends
                        // the whole reply as ERROR, discarding the plans already read.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject data = jsonArray.getJSONObject(j);

                            String packagename = "";
                            if (data.has("packagename")) {
                                packagename = data.getString("packagename");
                            }

                            String amount = "";
                            if (data.has("amount")) {
                                amount = data.getString("amount");
                            }

                            String amount_3 = "";
                            if (data.has("amount_3")) {
                                amount_3 = data.getString("amount_3");
                            }

                            String amount_6 = "";
                            if (data.has("amount_6")) {
                                amount_6 = data.getString("amount_6");
                            }

                            String amount_12 = "";
                            if (data.has("amount_12")) {
                                amount_12 = data.getString("amount_12");
                            }

                            String description = "";
                            if (data.has("description")) {
                                description = data.getString("description");
                            }

                            String packageid = "";
                            if (data.has("packageid")) {
                                packageid = data.getString("packageid");
                            }

                            // Each missing field becomes "". For example, a plan with only
                            // packagename and amount gives a bean whose other five values are all
                            // empty.
                            bean = new TariffsListDTHBean(packagename, amount, amount_3, amount_6, amount_12, description, packageid);
                            listview.add(bean);
                        }
                    }
                    // Published before the listener is called, so its callback can read the list.
                    // With no plans array the list is empty and success is still reported.
                    PlanConstant.TARIFFS_DTH=listview;
                    requestListener.onStatus("SUCCESS","Load");
                }else{
                    // The FAILED path also replaces the published list with the empty one, so
                    // plans from an earlier success no longer remain there. The listener gets the
                    // fixed text below whatever Status held.
                    PlanConstant.TARIFFS_DTH=listview;
                    requestListener.onStatus("FAILED","No Record Found!");
                }

            } else {
                requestListener.onStatus("ELSE", "No Record Found!");
            }
        } catch (Exception e) {
            // Covers malformed JSON, a missing or malformed Info, and bad plan elements.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval+" "+response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }
}
