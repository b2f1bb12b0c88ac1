/*
 * Each serverRequest call queues one request, and the text reply is sorted into one of three
 * shapes. A blank reply gives "ELSE". A JSON object is a refusal and is passed on as its
 * statuscode and status. A JSON array becomes PackagesBean items, which are published to
 * Constant.PACKAGE and followed by "PK". Network errors and parse exceptions become "ERROR", and
 * the same listener, set by the last serverRequest call, gets every status.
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
import com.alsarix.model.PackagesBean;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Process-wide handler for the packages a new user may get. It parses a JSON array into PackagesBean
 * items, publishes them through Constant.PACKAGE and reports "PK".
 */
public class PackagesRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "PackagesRequest";
    public static PackagesRequest mInstance;
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * After a full parse this is the very list assigned to Constant.PACKAGE, so both names refer
     * to one object until the next reply replaces this field.
     */
    public List<PackagesBean> listview;

    public PackagesRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and session; later calls ignore their context.
     */
    public static PackagesRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PackagesRequest(context);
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
        // Timeouts, lost connections and HTTP error codes all get this one message.
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(TAG, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // This reset comes before the blank check, so a blank reply leaves listview empty
            // while Constant.PACKAGE keeps whatever it held before.
            listview = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No package found!");
            } else {
                // nextValue returns the top-level JSON value; a bare string or number then fails
                // the array cast below and lands in the catch as "ERROR".
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONObject) {
                    // A refusal (bad token ...) comes as an object with statuscode and status.
                    JSONObject jsonObject = (JSONObject) json;
                    requestListener.onStatus(jsonObject.getString("statuscode"), jsonObject.getString("status"));
                } else {
                    JSONArray jsonArray = (JSONArray) json;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PackagesBean bean = new PackagesBean();
                        // Each element needs both "id" and "name"; getString throws on a missing
                        // key, which stops the loop and skips publishing.
                        bean.setId(jsonObject.getString("id"));
                        bean.setName(jsonObject.getString("name"));
                        listview.add(bean);
                    }
                    // Set only after every element has parsed, so a failure partway through leaves
                    // the previous package list in place.
                    Constant.PACKAGE = listview;
                    requestListener.onStatus("PK", "Load");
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
