/*
 * Fetches a mobile tariff listing through the shared Volley queue and turns the JSON reply into a
 * list of TariffsListBean entries, which it publishes to PlanConstant.TARIFFS_MOBILE. getInstance
 * hands out one shared object. serverRequest stores the caller's RequestListener and the
 * URL-plus-params text, then queues a single-attempt request whose callbacks come back to this
 * same object. onResponse reads Status, then Info and its plans array, and keeps each plan whose
 * category exactly matches one of the known names; it reports "SUCCESS", "FAILED", "ELSE" or
 * "ERROR" to the listener. onErrorResponse maps HTTP failures to AppConfig messages, and both
 * callbacks use the listener and request text left by the latest serverRequest call.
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
import com.alsarix.plan.model.TariffsListBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileTariffsListRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = MobileTariffsListRequest.class.getSimpleName();
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    /**
     * Built on the first getInstance call and kept in a static field; the Context given to later
     * calls is ignored, so the queue and session stay tied to the first caller's Context.
     */
    public static MobileTariffsListRequest mInstance;
    public Context mContext;
    public static SessionManager session;
    /**
     * Replaced by a new empty list at the start of each onResponse. The same list object is then
     * assigned to PlanConstant.TARIFFS_MOBILE, so a change made through either reference shows in
     * the other.
     */
    public List<TariffsListBean> listview;
    /**
     * Holds the last plan built in onResponse; each matched plan overwrites it right after being
     * added to listview.
     */
    public TariffsListBean bean;
    /**
     * Holds "blank" until serverRequest runs, then the URL followed by the params map text; it
     * prefixes every Crashlytics report from either callback.
     */
    public String paramsval = "blank";

    /**
     * Takes its queue from CustomVolleyRequestQueue, so requests from this class go through that
     * shared queue; the SessionManager is set only in getInstance, not here.
     */
    public MobileTariffsListRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and its SessionManager; every later call returns
     * that same object.
     */
    public static MobileTariffsListRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MobileTariffsListRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Overwrites requestListener and paramsval before queueing, so if an earlier request is still
     * pending its reply is reported to the new listener and logged with the new request text.
     * Passing this as both callbacks routes success to onResponse and failure to onErrorResponse.
     */
    public void serverRequest(final RequestListener listener, String serverURL, final Map<String, String> params) {
        requestListener = listener;
        Request<String> customRequest = new CustomStringVolleyRequest(serverURL, params, this, this);

        if (AppConfig.LOG)
            Log.e(TAG, serverURL.toString() + params.toString());
        // Set before the request is queued, so it is already in place when either callback reads
        // it.
        paramsval = serverURL.toString() + params.toString();

        // 45 s timeout, no retries
        customRequest.setRetryPolicy(new DefaultRetryPolicy(45000, 0, 0.0f));

        // Queueing is the last step; the reply arrives later through the callbacks below, not as a
        // return value.
        mRequestQueue.add(customRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {

            NetworkResponse response = error.networkResponse;
            // Without a network response, such as a timeout or no connection, the listener gets
            // the connection message.
            if (response != null && response.data != null) {
                // Codes 504, 404, 500 and 503 each get their own AppConfig message; any other
                // code, for example 400 or 401, gets the generic AppConfig.ERROR.
                switch (response.statusCode) {
                    case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                        requestListener.onStatus("ERROR", AppConfig.ERROR504);
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        requestListener.onStatus("ERROR", AppConfig.ERROR404);
                        break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR:
                        requestListener.onStatus("ERROR", AppConfig.ERROR500);
                        break;
                    case HttpURLConnection.HTTP_UNAVAILABLE:
                        requestListener.onStatus("ERROR", AppConfig.ERROR503);
                        break;
                    default:
                        requestListener.onStatus("ERROR", AppConfig.ERROR);
                        break;
                }
                // Logged only when a network response exists; the no-response branch below doesn't
                // log.
                if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                requestListener.onStatus("ERROR", "Please Check The Internet Connection" + ".. Internet Connection is slow.");
            }
        } catch (Exception e) {
            // If a listener call in the try throws, the listener is called again here with the
            // generic error text.
            e.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Sits outside the try and catch, so every error reaches Crashlytics with paramsval and
        // the error text, whichever branch ran.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));
    }

    /**
     * Parses the body and reports one of four results: "ELSE" for an empty-looking body, "SUCCESS"
     * with "Load" when Status is exactly "SUCCESS", "FAILED" for any other or missing Status, and
     * "ERROR" when parsing throws. The plans themselves are not passed to the listener.
     */
    @Override
    public void onResponse(String response) {

        try {

            // A new list on every call keeps plans from an earlier response from carrying over. It
            // is created before the empty-body check, but on the "ELSE" path it is never
            // published, so PlanConstant.TARIFFS_MOBILE keeps its previous value.
            listview = new ArrayList<>();

            // The bodies "null", "" and "[]" count as no data; a null body would throw in equals
            // and take the catch path instead.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                // The body must be a JSON object; an array such as "[{}]" or plain text throws
                // JSONException, which ends in the catch with "ERROR" and leaves TARIFFS_MOBILE
                // unchanged.
                JSONObject jsonObject = new JSONObject(response);

                // A missing Status leaves the empty string, which fails the SUCCESS check below
                // and leads to the FAILED branch.
                String status_code = "";
                if (jsonObject.has("Status"))
                    status_code = jsonObject.getString("Status");

                if (jsonObject.has("Remark"))
                    jsonObject.getString("Remark");

                // The comparison is exact and case-sensitive, so a Status of "Success" or
                // "success" is treated as FAILED.
                if (status_code.equals("SUCCESS")) {

                    // Once Status is SUCCESS, Info is required: getString throws when the key is
                    // absent, so the catch reports "ERROR" and TARIFFS_MOBILE is not updated.
                    String record = jsonObject.getString("Info");

                    // Info is read as text and parsed again here; text that is not a JSON object
                    // throws into the catch.
                    JSONObject info = new JSONObject(record);

                    // Without a plans key the loop is skipped, and an empty list is still
                    // published with "SUCCESS".
                    if (info.has("plans")) {

                        // plans is read as text and parsed as a JSON array; anything else throws
                        // into the catch before any list is published.
                        JSONArray jsonArray = new JSONArray(info.getString("plans"));

                        // Matched plans are added in array order, and plans that match no category
                        // leave no gap in listview.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            // A plan without a category gets the empty string, which matches no
                            // branch, so that plan is dropped.
                            String category = "";
                            if (object.has("category"))
                                category = object.getString("category");

                            // Branches compare the whole category text with case-sensitive equals,
                            // so "Data" or "topup" adds nothing. For example, plans
                            // [{"category":"data","amount":"199"},{"category":"Data"}] yields one
                            // entry: amount "199", benefit "", validity "", category "data", label
                            // "DATA".
                            if (category.equals("combo")) {

                                // Every branch reads amount, benefit and validity the same way: a
                                // missing key leaves the empty string instead of throwing.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                // The fourth argument is the category text as received and the
                                // fifth is the label chosen by this branch; "combo" gives "COMBO",
                                // while "combo vouchers" has its own branch further down.
                                bean = new TariffsListBean(amount, benefit, validity, category, "COMBO");
                                listview.add(bean);

                            } else if (category.equals("data")) {

                                // Matches only the bare word "data"; "data plans", "2g/3g data"
                                // and "3g/4g data" each have their own branch and label.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "DATA");
                                listview.add(bean);

                            } else if (category.equals("frc")) { //frc

                                // "frc" and "frc/src" are separate exact matches; this one gives
                                // the label "FRC".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "FRC");
                                listview.add(bean);

                            } else if (category.equals("roaming")) { //roaming

                                // Matches only "roaming"; "roaming packs" and "international
                                // roaming" get their own labels further down.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "ROAMING");
                                listview.add(bean);

                            } else if (category.equals("sms")) { //sms

                                // Lowercase "sms" lands here and uppercase "SMS" further down;
                                // both get the label "SMS", while the category argument keeps the
                                // spelling received.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "SMS");
                                listview.add(bean);

                            } else if (category.equals("talktime")) { //talktime

                                // Lowercase "talktime" gets the label "TALKTIME", the same label
                                // as "Talktime" further down; "full talktime" is a separate match
                                // with the label "FULL TALKTIME".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "TALKTIME");
                                listview.add(bean);

                            } else if (category.equals("stv")) { //stv

                                // Exact "stv" gives the label "STV".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "STV");
                                listview.add(bean);

                            } else if (category.equals("all rounder")) { //all rounder

                                // The space is part of the match, so "all rounder" gives "ALL
                                // ROUNDER" while "allrounder" matches nothing and is dropped.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "ALL ROUNDER");
                                listview.add(bean);

                            } else if (category.equals("unlimited")) {

                                // Matches only "unlimited"; "unlimited plans" has its own branch
                                // with the label "UNLIMITED PLANS".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "UNLIMITED");
                                listview.add(bean);

                            } else if (category.equals("vas")) {

                                // Exact "vas" gives the label "VAS".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "VAS");
                                listview.add(bean);

                            } else if (category.equals("2g/3g data")) {

                                // The slash is part of the match: "2g/3g data" gives "2G/3G DATA",
                                // and "3g/4g data" is handled further down.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "2G/3G DATA");
                                listview.add(bean);

                            } else if (category.equals("isd")) {

                                // Matches only "isd"; "isd pack" is a separate branch with the
                                // label "ISD PACK".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category, "ISD");
                                listview.add(bean);

                            } else if (category.equals("validity extension")) {

                                // Because equals compares the whole string, "validity extension
                                // plans" never falls into this shorter "validity extension"
                                // branch.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "VALIDITY EXTENSION");
                                listview.add(bean);

                            } else if (category.equals("validity extension plans")) {

                                // "validity extension plans" gives the label "VALIDITY EXTENSION
                                // PLANS".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "VALIDITY EXTENSION PLANS");
                                listview.add(bean);

                            } else if (category.equals("combo vouchers")) {

                                // "combo vouchers" is kept apart from the bare "combo" branch and
                                // gives the label "COMBO VOUCHERS".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "COMBO VOUCHERS");
                                listview.add(bean);

                            } else if (category.equals("data plans")) {

                                // "data plans" gives "DATA PLANS", separate from the bare "data"
                                // label "DATA".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "DATA PLANS");
                                listview.add(bean);

                            } else if (category.equals("SMS")) {

                                // Uppercase "SMS" reaches this branch because the earlier
                                // lowercase check is case-sensitive.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "SMS");
                                listview.add(bean);

                            } else if (category.equals("Talktime")) {

                                // "Talktime" with a capital T reaches this branch, because the
                                // earlier lowercase check fails for it; the label is "TALKTIME".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "TALKTIME");
                                listview.add(bean);

                            } else if (category.equals("unlimited plans")) {

                                // "unlimited plans" gives "UNLIMITED PLANS".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "UNLIMITED PLANS");
                                listview.add(bean);

                            } else if (category.equals("roaming packs")) {

                                // "roaming packs" gives "ROAMING PACKS".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "ROAMING PACKS");
                                listview.add(bean);

                            } else if (category.equals("3g/4g data")) {

                                // "3g/4g data" gives "3G/4G DATA".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "3G/4G DATA");
                                listview.add(bean);

                            } else if (category.equals("frc/src")) {

                                // "frc/src" gives "FRC/SRC", separate from the bare "frc" branch.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "FRC/SRC");
                                listview.add(bean);

                            } else if (category.equals("full talktime")) {

                                // "full talktime" gives "FULL TALKTIME".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "FULL TALKTIME");
                                listview.add(bean);

                            } else if (category.equals("international roaming")) {

                                // "international roaming" gives "INTERNATIONAL ROAMING".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "INTERNATIONAL ROAMING");
                                listview.add(bean);

                            } else if (category.equals("isd pack")) {

                                // "isd pack" gives "ISD PACK".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "ISD PACK");
                                listview.add(bean);

                            } else if (category.equals("smart recharge")) {

                                // "smart recharge" gives "SMART RECHARGE".
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "SMART RECHARGE");
                                listview.add(bean);

                            } else if (category.equals("Cricket Pack")) {

                                // From this branch on, the label copies the category text with its
                                // own mixed casing instead of upper-casing it.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "Cricket Pack");
                                listview.add(bean);

                            } else if (category.equals("JioPhone")) {

                                // The label here is the category text unchanged.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "JioPhone");
                                listview.add(bean);

                            } else if (category.equals("JioPrime")) {

                                // The label here is the category text unchanged.
                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "JioPrime");
                                listview.add(bean);

                            } else if (category.equals("Talktime")) {

                                String amount = "";
                                if (object.has("amount"))
                                    amount = object.getString("amount");
                                String benefit = "";
                                if (object.has("benefit"))
                                    benefit = object.getString("benefit");
                                String validity = "";
                                if (object.has("validity"))
                                    validity = object.getString("validity");

                                bean = new TariffsListBean(amount, benefit, validity, category,
                                        "Talktime");
                                listview.add(bean);
                            }
                        }
                    }

                    // Assigned only after the loop finishes, so an exception part-way through
                    // leaves the previous TARIFFS_MOBILE in place.
                    PlanConstant.TARIFFS_MOBILE = listview;

                    // The listener gets no list in this call; the parsed plans can be reached only
                    // through PlanConstant.TARIFFS_MOBILE.
                    requestListener.onStatus("SUCCESS", "Load");

                } else {

                    // Any Status other than SUCCESS publishes the empty list created at the top,
                    // which clears earlier plans from TARIFFS_MOBILE.
                    PlanConstant.TARIFFS_MOBILE = listview;

                    requestListener.onStatus("FAILED", "Data not found!");
                }
            } else {
                // This path leaves TARIFFS_MOBILE untouched.
                requestListener.onStatus("ELSE", "No Record Found!");
            }
        } catch (Exception e) {
            // Any exception from parsing or from a listener call above lands here, and no
            // part-built list is published.
            requestListener.onStatus("ERROR", "Something wrong happening!!");
            // The report carries the request text and the raw body, so the reply that failed to
            // parse can be seen.
            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }

        // Logs the raw body after the listener has been told, whatever the outcome.
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }

}
