/*
 * Queues a Volley request for the operator list. On an array reply, it converts each element into
 * a GetOperatorBean plus the options of its two optional dropdown fields. The results are
 * published together into Constant.OP, Constant.FIELD_ONE and Constant.FIELD_TWO, the raw reply is
 * saved in the session, and only then is the listener told "OP". One shared instance per class
 * serves every caller and keeps the latest listener. A refusal object passes its statuscode and
 * status through, empty bodies report ELSE and parse failures report ERROR.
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
import com.alsarix.model.FieldListBean;
import com.alsarix.model.GetOperatorBean;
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
 * Process-wide handler for the operator list. It parses a JSON array into
 * GetOperatorBean items, publishes them through Constant.OP, keeps the reply in the session for
 * the next start and reports "OP".
 */
public class AllOperatorRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "AllOperatorRequest";
    /**
     * The log tag is an instance field so that a subclass can set its own name in the constructor,
     * as AllOperatorBackGroundRequest does.
     */
    public String tag = TAG;
    public static AllOperatorRequest mInstance;
    /**
     * Static, so it is one field shared with AllOperatorBackGroundRequest. Each class's first
     * getInstance assigns it, so the later of the two replaces the session the other created.
     */
    public static SessionManager session;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public List<GetOperatorBean> listview;

    public AllOperatorRequest(Context context) {
        this.mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    public static AllOperatorRequest getInstance(Context context) {
        // Only the first call builds the instance; contexts passed later are ignored.
        if (mInstance == null) {
            mInstance = new AllOperatorRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    public void serverRequest(RequestListener vListener, String url, final Map<String, String> params) {
        this.requestListener = vListener;
        final CustomStringVolleyRequest mCustomVolleyrequest = new CustomStringVolleyRequest(
                url, params, this, this);
        if (AppConfig.LOG) {
            Log.e(tag, url.toString() + params.toString());
        }
        mCustomVolleyrequest
                .setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0));
        mRequestQueue.add(mCustomVolleyrequest);
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
        if (AppConfig.LOG) {
            Log.e(tag, "onErrorResponse  :: " + vError.toString());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // A new list is made rather than calling clear(), so the list already published in
            // Constant.OP is not emptied while this reply is parsed.
            listview = new ArrayList<>();
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "No record found!");
            } else {
                Object json = new JSONTokener(response).nextValue();
                // A refusal object is reported without touching the Constant lists or the session,
                // so the last good list stays in place.
                if (json instanceof JSONObject) {
                    // A refusal (bad token ...) comes as an object with statuscode and status.
                    JSONObject jsonObject = (JSONObject) json;
                    requestListener.onStatus(jsonObject.getString("statuscode"), jsonObject.getString("status"));
                } else {
                    JSONArray jsonArray = (JSONArray) json;
                    List<FieldListBean> fieldOne = new ArrayList<>();
                    List<FieldListBean> fieldTwo = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        GetOperatorBean bean = new GetOperatorBean();
                        bean.setProvidercode(jsonObject.getString("providercode"));
                        bean.setProvidername(jsonObject.getString("providername"));
                        bean.setProvidericon(jsonObject.getString("providericon"));
                        bean.setProvidertype(jsonObject.getString("providertype"));
                        bean.setIsenabled(jsonObject.getString("isenabled"));
                        bean.setMnlabel(jsonObject.getString("mnlabel"));
                        bean.setMndatatype(jsonObject.getString("mndatatype"));
                        bean.setAmtlabel(jsonObject.getString("amtlabel"));
                        // getInt and getString throw on a missing key, and getInt also throws on a
                        // non-numeric value. One incomplete operator therefore rejects the whole
                        // reply with ERROR, and the previous Constant lists stay in place.
                        bean.setMnlengthmin(jsonObject.getInt("mnlengthmin"));
                        bean.setMnlengthmax(jsonObject.getInt("mnlengthmax"));
                        bean.setMinamt(jsonObject.getInt("minamt"));
                        bean.setMaxamt(jsonObject.getInt("maxamt"));
                        // The field keys are optional. showfield1 and showfield2 default to the
                        // text false, and the types and labels default to an empty string.
                        bean.setShowfield1(jsonObject.optString("showfield1", "false"));
                        bean.setField1type(jsonObject.optString("field1type"));
                        bean.setField1label(jsonObject.optString("field1label"));
                        bean.setShowfield2(jsonObject.optString("showfield2", "false"));
                        bean.setField2type(jsonObject.optString("field2type"));
                        bean.setField2label(jsonObject.optString("field2label"));
                        listview.add(bean);
                        // optJSONArray gives null when the key is absent or not an array, and
                        // addFields then adds nothing for that operator.
                        addFields(fieldOne, bean.getProvidercode(), jsonObject.optJSONArray("field1options"));
                        addFields(fieldTwo, bean.getProvidercode(), jsonObject.optJSONArray("field2options"));
                    }
                    // The three lists are assigned only after every element has parsed, so readers
                    // never see a half-filled set.
                    Constant.OP = listview;
                    Constant.FIELD_ONE = fieldOne;
                    Constant.FIELD_TWO = fieldTwo;
                    session.setOP(response);
                    requestListener.onStatus("OP", "Load");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(e);
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            if (AppConfig.LOG) {
                Log.e(tag, e.toString());
            }
        }
        if (AppConfig.LOG) {
            Log.e(tag, "Response  :: " + response);
        }
    }

    /**
     * Adds the choices of one dropdown field of an operator, when the operator has that field.
     */
    public void addFields(List<FieldListBean> list, String providercode, JSONArray options) throws Exception {
        // FIELD_ONE and FIELD_TWO are flat lists in which each choice is tagged with its
        // operator's providercode in id. An operator with two options adds two beans with the same
        // id, and a null array adds none.
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                FieldListBean bean = new FieldListBean();
                bean.setId(providercode);
                bean.setName(options.getString(i));
                list.add(bean);
            }
        }
    }
}
