/*
 * Fetches the customer-care list through Volley, turns each JSON entry into a CareNumberListBean,
 * publishes the result in PlanConstant.CARE_NUMBER and reports a status tag to the caller's
 * RequestListener. Callers take the shared instance from getInstance and call serverRequest;
 * Volley then calls onResponse or onErrorResponse on this object. Each serverRequest overwrites
 * the stored listener and request text, so the result of any request goes to the listener
 * registered last.
 */
package com.alsarix.plan.requestplan;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.RequestListener;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.alsarix.plan.model.CareNumberListBean;
import com.alsarix.plan.model.TariffsListDTHBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CareNumberRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = CareNumberRequest.class.getSimpleName();
    public static CareNumberRequest mInstance;
    public Context mContext;
    public RequestListener requestListener;
    public RequestQueue mRequestQueue;
    public static SessionManager session;

    public List<CareNumberListBean> listview;
    public TariffsListDTHBean bean;
    public String paramsval = "blank";

    public CareNumberRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Later calls return the first instance and ignore their own Context; the session is built
     * once, with the first Context.
     */
    public static CareNumberRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CareNumberRequest(context);
            session = new SessionManager(mInstance.mContext);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener requestListener, String Url, Map<String, String> params) {

        this.requestListener = requestListener;
        Request<String> request = new CustomStringVolleyRequest(Url, params, this, this);
        if (AppConfig.LOG) Log.e(TAG, Url.toString() + params.toString());
        paramsval = Url.toString() + params.toString();
        // One 45-second attempt with no retries and zero backoff, so a slow server gives a single
        // error callback.
        request.setRetryPolicy(new DefaultRetryPolicy(45000,
                0, 0.0f));
        mRequestQueue.add(request);
    }

    @Override
    public void onResponse(String response) {

        try {
            // Each publishing path below replaces PlanConstant.CARE_NUMBER with this fresh list
            // instead of adding to the old one.
            listview = new ArrayList<CareNumberListBean>();
            // The three empty-body forms publish an empty list and report ELSE; a null response
            // throws here and reaches the catch.
            if (response.equals("null") || (response.equals("")) || (response.equals("[]"))) {
                PlanConstant.CARE_NUMBER = listview;
                requestListener.onStatus("ELSE", "No Record Found!");
            } else {


                JSONObject object = new JSONObject(response);
                // A missing Status defaults to "0", which fails the SUCCESS test, so ELSE is
                // reported with the Remark, itself "0" when absent.
                String status = object.has("Status") ? object.getString("Status") : "0";
                String Remark = object.has("Remark") ? object.getString("Remark") : "0";
                if (status.equals("SUCCESS")) {


                    if (object.has("Info")) {
                        // Info is read as text and re-parsed, which accepts a JSON array or a
                        // string holding array text; without Info, SUCCESS still publishes an
                        // empty list with CARE.
                        JSONArray Info = new JSONArray(object.getString("Info"));
                        for (int i = 0; i < Info.length(); i++) {

                            JSONObject jsonobject = Info.getJSONObject(i);
                            CareNumberListBean careNumber = new CareNumberListBean();
                            // All five keys are required: a missing one throws, the catch reports
                            // ERROR, and PlanConstant.CARE_NUMBER keeps its previous list.
                            // Example: one complete entry under SUCCESS yields a one-item list and
                            // status CARE/Load.
                            careNumber.setOpCode(jsonobject.getString("OpCode"));
                            careNumber.setOpName(jsonobject.getString("OpName"));
                            careNumber.setCategory(jsonobject.getString("category"));
                            careNumber.setSupport_Number(jsonobject.getString("Support_Number"));
                            careNumber.setLogo(jsonobject.getString("logo"));


                            listview.add(careNumber);
                        }
                    }
                    PlanConstant.CARE_NUMBER = listview;
                    requestListener.onStatus("CARE", "Load");
                } else {
                    PlanConstant.CARE_NUMBER = listview;
                    requestListener.onStatus("ELSE", Remark);

                }
            }
        } catch (Exception e) {
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            // Records the request text and raw body rather than the parse exception itself.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no response body, as on a timeout or lost connection, the listener gets the
            // connection message.
            if (networkResponse != null && networkResponse.data != null) {
                // Any other status with a body, such as 401 or 502, falls to the generic
                // AppConfig.ERROR.
                switch (networkResponse.statusCode) {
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
                }
                if (AppConfig.LOG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when the listener throws inside the switch, which then calls it a
            // second time with the generic error.
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Outside the try, so every error callback records one Crashlytics exception whichever
        // branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }
}
