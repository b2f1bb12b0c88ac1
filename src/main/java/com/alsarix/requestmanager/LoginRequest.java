/*
 * Sends a login request through a shared Volley queue and turns the JSON reply into stored session
 * data plus a status callback. Callers get the single instance through getInstance, which also
 * creates the static SessionManager, then call serverRequest; Volley later calls onResponse or
 * onErrorResponse on this same object, because it registers itself as both listeners.
 * serverRequest leaves the listener, username, auto-login mode and URL in fields that the
 * callbacks read, and these fields tie one request to its reply. onResponse branches on the
 * reply's statuscode: SUCCESS and LOGINOTP write the profile, feature flags and notices to the
 * session, while FAILED and other codes only notify the listener.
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
import com.alsarix.model.NoticeBean;
import com.alsarix.network.CustomStringVolleyRequest;
import com.alsarix.network.CustomVolleyRequestQueue;
import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Volley success and error listener, so every reply to a request queued here comes
 * back through onResponse or onErrorResponse below with the per-request fields still set.
 */
public class LoginRequest implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "LoginRequest";
    /**
     * Static and created only inside getInstance, so serverRequest with flag "1" and every branch
     * of onResponse depend on getInstance having been called at least once before.
     */
    public static SessionManager session;
    /**
     * Holds the single instance; the Context passed on the first getInstance call is the one kept
     * for the life of the process, and later calls ignore their argument.
     */
    public static LoginRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    /**
     * Rebuilt as an empty list at the start of each onResponse, then filled from the reply's
     * notices array and handed to Constant.NOTICES and the session.
     */
    public List<NoticeBean> listview;
    /**
     * Auto-login mode passed to session.setLogin in the SUCCESS branch; serverRequest sets it to
     * "login" or "logout" before each request, and "logout" is only the value used until the first
     * call.
     */
    public String autologin = "logout";
    /**
     * Records the avtoLogin argument of the most recent request made with a flag other than "1"; a
     * flag "1" request leaves it unchanged.
     */
    public boolean check = false;
    /**
     * Overwritten on each serverRequest call, so a reply is delivered to whichever listener was
     * set most recently, not necessarily the one that made the request.
     */
    public RequestListener requestListener;
    /**
     * Username stored with the session on SUCCESS and LOGINOTP, taken from the latest
     * serverRequest call.
     */
    public String username;

    public LoginRequest(Context context) {
        mContext = context;
        // Takes the queue from the shared CustomVolleyRequestQueue, so requests from this class go
        // into the same queue as other code that uses that holder.
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext).getRequestQueue();
    }

    /**
     * Lazy singleton without synchronization; it creates the instance and the static session
     * together on the first call only.
     */
    public static LoginRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LoginRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Builds the request parameters, remembers the listener, username and URL for the reply
     * callbacks, and queues one POST-style string request with no retries. flag "1" means a login
     * from stored session values and ignores the params argument; any other flag uses the caller's
     * map, which must be non-null and is changed in place.
     */
    public void serverRequest(RequestListener requestListener, String username, String flag, boolean avtoLogin, String serverURL, Map<String, String> params) {
        this.requestListener = requestListener;
        this.username = username;
        // flag is compared with equals on the flag object, so a null flag throws a
        // NullPointerException here before anything is queued.
        if (flag.equals("1")) {
            // Replaces the caller's map with a new one of five entries: the stored API token,
            // device ID, registration ID, app version and response format, all read from the
            // session.
            params = new HashMap<String, String>();
            params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
            params.put(AppConfig.IP, session.getDeviceID());
            params.put(AppConfig.REG, session.getRegID());
            params.put(AppConfig.VER, AppConfig.VERSION_NAME);
            params.put(AppConfig.FORMAT, AppConfig.JSON);
            // A stored-credential login always counts as auto-login, whatever avtoLogin says.
            autologin = "login";
        } else {
            // Only the version key is added to the caller's map, so the caller supplies the
            // credentials and any other keys, and the caller's own map object gains this entry.
            params.put(AppConfig.VER, AppConfig.VERSION_NAME);
            // avtoLogin true stores the session in "login" mode on success, and false stores it in
            // "logout" mode.
            check = avtoLogin;
            if (avtoLogin) {
                autologin = "login";
            } else {
                autologin = "logout";
            }
        }
        // Passing this object twice registers it as both the success listener and the error
        // listener for this one request.
        CustomStringVolleyRequest customVolleyRequest = new CustomStringVolleyRequest(serverURL, params, LoginRequest.this, LoginRequest.this);
        // Logs the URL and the full parameter map, including the token or credentials, whenever
        // AppConfig.LOG is on.
        if(AppConfig.LOG)Log.e(TAG, serverURL.toString()+params.toString());
        // only the URL is kept for crash reports, the parameters carry credentials
        paramsval=serverURL.toString();
        // DefaultRetryPolicy(45 * 1000, 0, 0f) gives a 45000 ms timeout, zero retries and no
        // backoff, so the request is sent exactly once and a slow server produces a timeout error
        // after 45 seconds.
        customVolleyRequest.setRetryPolicy(new DefaultRetryPolicy(45 * 1000, 0, 0f));
        mRequestQueue.add(customVolleyRequest);
    }
   /**
    * Holds the URL of the latest request for crash reports; it stays "blank" until serverRequest
    * first runs, and each call replaces it.
    */
   public String paramsval="blank";
    /**
     * Called by Volley for timeouts, connection failures and error HTTP statuses; it reports
     * "ERROR" with the VolleyError text to the listener and always records a Crashlytics
     * exception.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            requestListener.onStatus("ERROR", error.toString());
            if (AppConfig.LOG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());

        } catch (Exception e) {
            e.printStackTrace();
            // Fallback that sends the generic AppConfig.ERROR message if building or sending the
            // first status throws.
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }
        // Runs after the try/catch, so every error reply is recorded, tagged with the request URL
        // and the error text, whether or not the listener call succeeded.
        FirebaseCrashlytics.getInstance().recordException(new Exception (paramsval+" "+error.toString()));
    }

    /**
     * Parses the reply and routes by statuscode. Any missing required key, wrong type or malformed
     * JSON throws inside the try and ends in the catch, which sends one generic "ERROR" status.
     * Session writes that ran before the exception are not undone.
     */
    @Override
    public void onResponse(String response) {
        try {
            listview = new ArrayList<NoticeBean>();
            // Parsing happens before the empty-reply check, so text that is not a JSON object
            // throws here and goes straight to the catch block.
            JSONObject j = new JSONObject(response);

            // Matches only these three literal reply bodies; "Server not Responding!" is sent with
            // status "ELSE", and no session data is touched.
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Server not Responding!");
            }
            else {
                // Both keys are required in every reply; a reply without statuscode or status
                // throws and reaches the catch block, not the final else.
                String statuscode = j.getString("statuscode");
                String status = j.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    // Every getString call in this block requires its key to be present, even when
                    // the value is JSON null (which getString returns as the text "null"); a
                    // single missing key aborts the whole login through the catch block.
                    String balance= j.getString("balance");
                    String dmrbalance= j.getString("dmrbalance");
                    String lastlogin= j.getString("lastlogin");
                    String lastactivity= j.getString("lastactivity");
                    String email= j.getString("email");
                    String showad = j.getString("showad");
                    String addunitid= j.getString("addunitid");
                    String enablemobile= j.getString("enablemobile");
                    String enabledth= j.getString("enabledth");
                    String enabledatacard= j.getString("enabledatacard");
                    String enablepostpaid= j.getString("enablepostpaid");
                    String enableelectricity= j.getString("enableelectricity");
                    String enablegas= j.getString("enablegas");
                    String enablebroadband= j.getString("enablebroadband");
                    String enableinsurance= j.getString("enableinsurance");
                    String enablemoneytransferimps= j.getString("enablemoneytransferimps");
                    String enabledthconnection= j.getString("enabledthconnection");
                    String enablebusbooking= j.getString("enablebusbooking");
                    String enablepancardapplication= j.getString("enablepancardapplication");
                    String enablejiophonebooking= j.getString("enablejiophonebooking");
                    String enablelandline= j.getString("enablelandline");
                    String enablewaterbill= j.getString("enablewaterbill");
                    String enableloan= j.getString("enableloan");
                    String enablefastag= j.getString("enablefastag");
                    String enablecabletv= j.getString("enablecabletv");
                    String enableclubsandassociations= j.getString("enableclubsandassociations");
                    String enablecreditcard= j.getString("enablecreditcard");
                    String enableeducationfees= j.getString("enableeducationfees");
                    String enablehealthinsurance= j.getString("enablehealthinsurance");
                    String enablehospital= j.getString("enablehospital");
                    String enablehousingsociety= j.getString("enablehousingsociety");
                    String enablelifeinsurance= j.getString("enablelifeinsurance");
                    String enablelpggas= j.getString("enablelpggas");
                    String enablemunicipalservices= j.getString("enablemunicipalservices");
                    String enablemunicipaltaxes= j.getString("enablemunicipaltaxes");
                    String enablemutualfund= j.getString("enablemutualfund");
                    String enablesubscriptionfees= j.getString("enablesubscriptionfees");
                    String firstname= j.getString("firstname");
                    String lastname= j.getString("lastname");
                    String outletname= j.getString("outletname");
                    String dob= j.getString("dob");
                    String role= j.getString("role");
                    String allowaddbalance= j.getString("allowaddbalance");
                    String allowreversebalance= j.getString("allowreversebalance");
                    String allowrequestpayment= j.getString("allowrequestpayment");
                    String allowupdatepaymentrequests = j.getString("allowupdatepaymentrequests");
                    String otpstatus= j.getString("otpstatus");
                    // The token key is camel-case "apiToken", unlike the other lowercase keys; it
                    // is read only in the SUCCESS branch.
                    String apitoken = j.getString("apiToken");
                    String showbackground = j.getString("showbackground");
                    String backgroundimagepath = j.getString("backgroundimagepath");
                    String enableclareimps = j.getString("enableclareimps");
                    String enableekoimps = j.getString("enableekoimps");
                    String separatedmrbalance = j.getString("separatedmrbalance");
                    String iconpath = j.getString("iconpath");
                    String showcustomermobileinelectricity = j.getString("showcustomermobileinelectricity");
                    String enablemembers = j.getString("enablemembers");
                    String aadhaarnumber = j.getString("aadhaarnumber");
                    String pancard = j.getString("pancard");
                    String gstin = j.getString("gstin");
                    String isaadharverified = j.getString("isaadharverified");
                    String ispancardverified = j.getString("ispancardverified");
                    String isgstinverified = j.getString("isgstinverified");
                    String aadhaarfilepath = j.getString("aadhaarfilepath");
                    String pancardfilepath = j.getString("pancardfilepath");
                    String validateaadharandpan = j.getString("validateaadharandpan");
                    String totalsuccess = j.getString("totalsuccess");
                    String totalfailed = j.getString("totalfailed");
                    String totalpending = j.getString("totalpending");
                    String totalrefund = j.getString("totalrefund");
                    String saletarget = j.getString("saletarget");
                    String totalsales = j.getString("totalsales");
                    String remainingtarget = j.getString("remainingtarget");
                    String downlinemasterdistpackage = j.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage = j.getString("downlinedistributorpackage");
                    String downlineretailerpackage = j.getString("downlineretailerpackage");
                    String allowcreatevendor = j.getString("allowcreatevendor");
                    String allowcreatedealer = j.getString("allowcreatedealer");
                    String allowcreatemdealer = j.getString("allowcreatemdealer");
                    String allowcreatesdealer = j.getString("allowcreatesdealer");
                    String enabletranservedmr = j.getString("enabletranservedmr");
                    String enableinstantpaydmr = j.getString("enableinstantpaydmr");
                    String utiusername = j.getString("utiusername");
                    String utipassword = j.getString("utipassword");
                    String pancardbookingopcode = j.getString("pancardbookingopcode");
                    String pancardbookingamount = j.getString("pancardbookingamount");
                    String jiophonebookingopcode = j.getString("jiophonebookingopcode");
                    String jiophonebookingamount = j.getString("jiophonebookingamount");
                    String enablepg = j.getString("enablepg");
                    String pgminamt = j.getString("pgminamt");
                    String pgmaxamt = j.getString("pgmaxamt");
                    String enablepgmain = j.getString("enablepgmain");
                    String enablepgdmr = j.getString("enablepgdmr");
                    String razorpay_key = j.getString("razorpay_key");
                    String razorpay_key_dmr = j.getString("razorpay_key_dmr");
                    String enableupinative = j.getString("enableupinative");
                    String enablescantopay = j.getString("enablescantopay");
                    String enablepaytmupiintent = j.getString("enablepaytmupiintent");
                    String enableaeps = j.getString("enableaeps");
                    String enableaepssettlement = j.getString("enableaepssettlement");
                    // These session setters run as soon as they are reached, before the rest of
                    // the reply is validated, so a later missing key can leave them updated while
                    // setLogin is never called.
                    session.setReferraltitle(j.has("referraltitle") ? j.getString("referraltitle") : "");
                    // Optional keys fall back to defaults when absent: empty text for most, "[]"
                    // for the referral steps so later code still gets an empty JSON array.
                    session.setReferralSteps(j.has("referralsteps") ? j.getString("referralsteps") : "[]");
                    session.setReferralNotes(j.has("referralnotes") ? j.getString("referralnotes") : "");
                    // The reply key is spelled "referalcode" with one r, and the session setter is
                    // keyed to that spelling.
                    session.setReferralcode(j.has("referalcode") ? j.getString("referalcode") : "");
                    session.setReferralmessage(j.has("referralmessage") ? j.getString("referralmessage") : "");
                    session.setMainwalletname(j.has("mainwalletname") ? j.getString("mainwalletname") : "");
                    // Without defaultpaymentmode in the reply, the stored default becomes
                    // "wallet".
                    session.setdefaultpaymentmode(j.has("defaultpaymentmode") ? j.getString("defaultpaymentmode") : "wallet");
                    // getBoolean accepts a JSON boolean or the strings "true" or "false"; for
                    // example "enablepg": "1" makes getBoolean throw and the whole reply goes to
                    // the catch. An absent key stores false without reading it.
                    session.setEnableupinative(j.has("enableupinative") && j.getBoolean("enableupinative"));
                    session.setEnablepg(j.has("enablepg") && j.getBoolean("enablepg"));
                    String enablekyc = j.getString("enablekyc");
                    String kycstatus = j.getString("kycstatus");
                    String kycremark = j.getString("kycremark");
                    // The kyc block is read only when the key exists and is not JSON null;
                    // getString on a null value returns "null", so "kyc": null gives empty strings
                    // for all seven kyc values. When kyc is an object, each of its seven keys is
                    // required.
                    String kycaadhaarnumber = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("aadhaarnumber") : "";
                    String kycpancard = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("pancard") : "";
                    String kycaadhaarfilepath = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("aadhaarfilepath") : "";
                    String kycaadhaarfile2path = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("aadhaarfile2path") : "";
                    String kycpancardfilepath = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("pancardfilepath") : "";
                    String kycprofilepicturepath = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("profilepicturepath") : "";
                    String kycshoppicturepath = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("shoppicturepath") : "";
                    // notices is required and must be an array; an empty array leaves the list
                    // empty, and each element needs both message and type or the reply fails.
                    JSONArray noticearry = j.getJSONArray("notices");
                    for (int i = 0; i < noticearry.length(); i++) {

                        JSONObject obj = noticearry.getJSONObject(i);
                        NoticeBean bean = new NoticeBean();
                        // Notices are appended in array order, so the stored list keeps the
                        // server's ordering.
                        bean.setMessage(obj.getString("message"));
                        bean.setType(obj.getString("type"));
                        listview.add(bean);

                    }
                    // Defaults used when lastrecharge is JSON null: empty provider, number and
                    // status, amount "0.0" and timestamp "null".
                    String providername = "";
                    String mn = "";
                    String amt = "0.0";
                    String timestamp = "null";
                    String lstatus = "";
                    // lastrecharge itself is required; only its null value is handled, and when
                    // present the object must have all five keys.
                    if (!j.getString("lastrecharge").equals("null")) {
                        JSONObject subObj = j.getJSONObject("lastrecharge");

                        providername = subObj.getString("providername");
                        mn = subObj.getString("mn");
                        amt = subObj.getString("amt");
                        timestamp = subObj.getString("timestamp");
                        lstatus = subObj.getString("status");
                    }
                    // a successful login is stored only when no OTP step is pending
                    if (otpstatus.equals("false")) {

                        // Stores the parsed values positionally; almost all arguments are Strings,
                        // so their order must match SessionManager.setLogin's parameter list
                        // exactly, because a swapped pair still compiles. autologin comes from
                        // serverRequest, and the real apiToken from this reply is stored.
                        session.setLogin(mContext, autologin, username, "", balance, lastlogin, lastactivity, email,
                                showad ,addunitid ,apitoken ,"hi",firstname ,lastname ,enablemobile ,enablepostpaid ,
                                enabledth ,enabledatacard ,enableelectricity ,enablegas ,enablebroadband ,enableinsurance ,
                                enablelandline ,enablewaterbill ,outletname ,enablemoneytransferimps ,enabledthconnection ,
                                enablebusbooking ,dob ,role ,providername ,mn ,amt, timestamp, lstatus,allowaddbalance,allowreversebalance,
                                allowrequestpayment,allowupdatepaymentrequests,showbackground,backgroundimagepath,
                                enableclareimps,enableekoimps,separatedmrbalance,dmrbalance,iconpath,showcustomermobileinelectricity,
                                enablemembers,aadhaarnumber,pancard,gstin,isaadharverified,ispancardverified,isgstinverified,
                                aadhaarfilepath,pancardfilepath,validateaadharandpan,"",totalsuccess,totalfailed,totalpending,
                                totalrefund,downlinemasterdistpackage,downlinedistributorpackage,downlineretailerpackage,
                                enabletranservedmr,enableinstantpaydmr,enablepancardapplication,
                                enablejiophonebooking,utiusername,utipassword,pancardbookingopcode,pancardbookingamount,jiophonebookingopcode,
                                jiophonebookingamount,kycaadhaarnumber,kycpancard,kycaadhaarfilepath,kycaadhaarfile2path,kycpancardfilepath,
                                kycprofilepicturepath,kycshoppicturepath,enablekyc,kycstatus,kycremark,saletarget ,totalsales,
                                remainingtarget,allowcreatevendor,allowcreatedealer,allowcreatemdealer,allowcreatesdealer,
                                pgminamt,pgmaxamt,enablepg, enableaeps,enablepgmain,enablepgdmr, enableaepssettlement,
                                razorpay_key, razorpay_key_dmr, enableupinative, enablescantopay,enableloan,enablefastag,
                                enablecabletv,enableclubsandassociations,enablecreditcard,enableeducationfees,enablehealthinsurance,enablehospital,enablehousingsociety,enablelifeinsurance,
                                enablelpggas,enablemunicipalservices,enablemunicipaltaxes,enablemutualfund,enablesubscriptionfees,enablepaytmupiintent);
                        // The notice list is published both to the static Constant.NOTICES and to
                        // the session, and both hold this same list object.
                        Constant.NOTICES = listview;
                        session.setNotices(listview);

                        // The one-argument setLogin overload receives the raw reply text, separate
                        // from the field-by-field call above.
                        session.setLogin(response);
                        // The listener is notified only after all session writes are done, so it
                        // reads the updated session; when otpstatus is anything other than
                        // "false", this branch stores nothing further and sends no status.
                        requestListener.onStatus(statuscode, status);
                    }

                } else if (statuscode.equals("LOGINOTP")) {
                    // Reads the same required keys as the SUCCESS branch except apiToken, so an
                    // OTP reply need not contain a token, but any other missing key throws and
                    // ends in the catch block.
                    String balance= j.getString("balance");
                    String dmrbalance= j.getString("dmrbalance");
                    String lastlogin= j.getString("lastlogin");
                    String lastactivity= j.getString("lastactivity");
                    String email= j.getString("email");
                    String showad = j.getString("showad");
                    String addunitid= j.getString("addunitid");
                    String enablemobile= j.getString("enablemobile");
                    String enabledth= j.getString("enabledth");
                    String enabledatacard= j.getString("enabledatacard");
                    String enablepostpaid= j.getString("enablepostpaid");
                    String enableelectricity= j.getString("enableelectricity");
                    String enablegas= j.getString("enablegas");
                    String enablebroadband= j.getString("enablebroadband");
                    String enableinsurance= j.getString("enableinsurance");
                    String enablemoneytransferimps= j.getString("enablemoneytransferimps");
                    String enabledthconnection= j.getString("enabledthconnection");
                    String enablebusbooking= j.getString("enablebusbooking");
                    String enablepancardapplication= j.getString("enablepancardapplication");
                    String enablejiophonebooking= j.getString("enablejiophonebooking");
                    String enablelandline= j.getString("enablelandline");
                    String enablewaterbill= j.getString("enablewaterbill");
                    String enableloan= j.getString("enableloan");
                    String enablefastag= j.getString("enablefastag");
                    String enablecabletv= j.getString("enablecabletv");
                    String enableclubsandassociations= j.getString("enableclubsandassociations");
                    String enablecreditcard= j.getString("enablecreditcard");
                    String enableeducationfees= j.getString("enableeducationfees");
                    String enablehealthinsurance= j.getString("enablehealthinsurance");
                    String enablehospital= j.getString("enablehospital");
                    String enablehousingsociety= j.getString("enablehousingsociety");
                    String enablelifeinsurance= j.getString("enablelifeinsurance");
                    String enablelpggas= j.getString("enablelpggas");
                    String enablemunicipalservices= j.getString("enablemunicipalservices");
                    String enablemunicipaltaxes= j.getString("enablemunicipaltaxes");
                    String enablemutualfund= j.getString("enablemutualfund");
                    String enablesubscriptionfees= j.getString("enablesubscriptionfees");
                    String firstname= j.getString("firstname");
                    String lastname= j.getString("lastname");
                    String outletname= j.getString("outletname");
                    String dob= j.getString("dob");
                    String role= j.getString("role");
                    String allowaddbalance= j.getString("allowaddbalance");
                    String allowreversebalance= j.getString("allowreversebalance");
                    String allowrequestpayment= j.getString("allowrequestpayment");
                    String allowupdatepaymentrequests = j.getString("allowupdatepaymentrequests");
                    // Unlike SUCCESS, this branch writes the session only when otpstatus is
                    // exactly "true"; any other value skips setLogin, the notices and the listener
                    // call.
                    String otpstatus= j.getString("otpstatus");
                    String showbackground = j.getString("showbackground");
                    String backgroundimagepath = j.getString("backgroundimagepath");
                    String enableclareimps = j.getString("enableclareimps");
                    String separatedmrbalance = j.getString("separatedmrbalance");
                    String iconpath = j.getString("iconpath");
                    String showcustomermobileinelectricity = j.getString("showcustomermobileinelectricity");
                    String enablemembers = j.getString("enablemembers");
                    String enableekoimps = j.getString("enableekoimps");
                    String aadhaarnumber = j.getString("aadhaarnumber");
                    String pancard = j.getString("pancard");
                    String gstin = j.getString("gstin");
                    String isaadharverified = j.getString("isaadharverified");
                    String ispancardverified = j.getString("ispancardverified");
                    String isgstinverified = j.getString("isgstinverified");
                    String aadhaarfilepath = j.getString("aadhaarfilepath");
                    String pancardfilepath = j.getString("pancardfilepath");
                    String validateaadharandpan = j.getString("validateaadharandpan");
                    String totalsuccess = j.getString("totalsuccess");
                    String totalfailed = j.getString("totalfailed");
                    String totalpending = j.getString("totalpending");
                    String totalrefund = j.getString("totalrefund");
                    String saletarget = j.getString("saletarget");
                    String totalsales = j.getString("totalsales");
                    String remainingtarget = j.getString("remainingtarget");
                    String downlinemasterdistpackage = j.getString("downlinemasterdistpackage");
                    String downlinedistributorpackage = j.getString("downlinedistributorpackage");
                    String downlineretailerpackage = j.getString("downlineretailerpackage");
                    String allowcreatevendor = j.getString("allowcreatevendor");
                    String allowcreatedealer = j.getString("allowcreatedealer");
                    String allowcreatemdealer = j.getString("allowcreatemdealer");
                    String allowcreatesdealer = j.getString("allowcreatesdealer");
                    String enabletranservedmr = j.getString("enabletranservedmr");
                    String enableinstantpaydmr = j.getString("enableinstantpaydmr");
                    String utiusername = j.getString("utiusername");
                    String utipassword = j.getString("utipassword");
                    String pancardbookingopcode = j.getString("pancardbookingopcode");
                    String pancardbookingamount = j.getString("pancardbookingamount");
                    String jiophonebookingopcode = j.getString("jiophonebookingopcode");
                    String jiophonebookingamount = j.getString("jiophonebookingamount");
                    String enablepg = j.getString("enablepg");
                    String pgminamt = j.getString("pgminamt");
                    String pgmaxamt = j.getString("pgmaxamt");
                    String enablepgmain = j.getString("enablepgmain");
                    String enablepgdmr = j.getString("enablepgdmr");
                    String razorpay_key = j.getString("razorpay_key");
                    String razorpay_key_dmr = j.getString("razorpay_key_dmr");
                    String enableupinative = j.getString("enableupinative");
                    String enablescantopay = j.getString("enablescantopay");
                    String enablepaytmupiintent = j.getString("enablepaytmupiintent");
                    String enableaeps = j.getString("enableaeps");
                    String enableaepssettlement = j.getString("enableaepssettlement");
                    // The same optional-key defaults as the SUCCESS branch apply here, and these
                    // setters also run before otpstatus is checked.
                    session.setReferraltitle(j.has("referraltitle") ? j.getString("referraltitle") : "");
                    session.setReferralSteps(j.has("referralsteps") ? j.getString("referralsteps") : "[]");
                    session.setReferralNotes(j.has("referralnotes") ? j.getString("referralnotes") : "");
                    session.setReferralcode(j.has("referalcode") ? j.getString("referalcode") : "");
                    session.setReferralmessage(j.has("referralmessage") ? j.getString("referralmessage") : "");
                    session.setMainwalletname(j.has("mainwalletname") ? j.getString("mainwalletname") : "");
                    session.setdefaultpaymentmode(j.has("defaultpaymentmode") ? j.getString("defaultpaymentmode") : "wallet");
                    session.setEnableupinative(j.has("enableupinative") && j.getBoolean("enableupinative"));
                    session.setEnablepg(j.has("enablepg") && j.getBoolean("enablepg"));
                    String enablekyc = j.getString("enablekyc");
                    String kycstatus = j.getString("kycstatus");
                    String kycremark = j.getString("kycremark");
                    // Same kyc handling as the SUCCESS branch: a null or absent kyc gives seven
                    // empty strings, and an object must carry all seven keys.
                    String kycaadhaarnumber = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("aadhaarnumber") : "";
                    String kycpancard = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("pancard") : "";
                    String kycaadhaarfilepath = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("aadhaarfilepath") : "";
                    String kycaadhaarfile2path = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("aadhaarfile2path") : "";
                    String kycpancardfilepath = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("pancardfilepath") : "";
                    String kycprofilepicturepath = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("profilepicturepath") : "";
                    String kycshoppicturepath = (j.has("kyc") && !j.getString("kyc").equals("null")) ? j.getJSONObject("kyc").getString("shoppicturepath") : "";
                    // Notices are collected into the list rebuilt at the top of onResponse, so an
                    // OTP reply also replaces the stored notices when otpstatus is "true".
                    JSONArray noticearry = j.getJSONArray("notices");
                    for (int i = 0; i < noticearry.length(); i++) {

                        JSONObject obj = noticearry.getJSONObject(i);
                        NoticeBean bean = new NoticeBean();
                        bean.setMessage(obj.getString("message"));
                        bean.setType(obj.getString("type"));
                        listview.add(bean);

                    }
                    // Last-recharge defaults match the SUCCESS branch, and lastrecharge must still
                    // be present in the reply.
                    String providername = "";
                    String mn = "";
                    String amt = "0.0";
                    String timestamp = "null";
                    String lstatus = "";
                    if (!j.getString("lastrecharge").equals("null")) {
                        JSONObject subObj = j.getJSONObject("lastrecharge");

                        providername = subObj.getString("providername");
                        mn = subObj.getString("mn");
                        amt = subObj.getString("amt");
                        timestamp = subObj.getString("timestamp");
                        lstatus = subObj.getString("status");
                    }
                    // pending OTP: the session is stored without API token and without auto login
                    if (otpstatus.equals("true")) {

                        // Argument order must match the SUCCESS call exactly; the auto-login mode
                        // set by serverRequest is ignored here, so even a flag "1" request stores
                        // "logout" while the OTP is pending.
                        session.setLogin(mContext, "logout", username, "", balance, lastlogin, lastactivity, email,showad ,addunitid ,
                                "00", "hi",firstname ,lastname ,enablemobile ,enablepostpaid ,enabledth ,enabledatacard ,
                                enableelectricity ,enablegas ,enablebroadband ,enableinsurance ,enablelandline ,
                                enablewaterbill ,outletname ,enablemoneytransferimps ,enabledthconnection ,
                                enablebusbooking ,dob ,role ,providername ,mn ,amt, timestamp, lstatus,
                                allowaddbalance,allowreversebalance,allowrequestpayment,allowupdatepaymentrequests
                                ,showbackground,backgroundimagepath,enableclareimps,enableekoimps,separatedmrbalance,
                            dmrbalance,iconpath,showcustomermobileinelectricity,enablemembers,aadhaarnumber,pancard,
                                gstin,isaadharverified,ispancardverified,isgstinverified,aadhaarfilepath,pancardfilepath,
                                validateaadharandpan,"",totalsuccess,totalfailed,totalpending,totalrefund,
                                downlinemasterdistpackage,downlinedistributorpackage,downlineretailerpackage,
                                enabletranservedmr,enableinstantpaydmr,enablepancardapplication,enablejiophonebooking,
                                utiusername,utipassword,pancardbookingopcode,pancardbookingamount,jiophonebookingopcode,
                                jiophonebookingamount,kycaadhaarnumber,kycpancard,kycaadhaarfilepath,kycaadhaarfile2path,
                                kycpancardfilepath,kycprofilepicturepath,kycshoppicturepath,enablekyc,kycstatus,kycremark,
                                saletarget ,totalsales,remainingtarget,allowcreatevendor,allowcreatedealer,allowcreatemdealer,
                                allowcreatesdealer, pgminamt,pgmaxamt,enablepg, enableaeps, enablepgmain,enablepgdmr, enableaepssettlement,
                                razorpay_key, razorpay_key_dmr, enableupinative, enablescantopay, enableloan,enablefastag,enablecabletv
                        ,enableclubsandassociations,enablecreditcard,enableeducationfees,enablehealthinsurance,enablehospital,enablehousingsociety,enablelifeinsurance,
                        enablelpggas,enablemunicipalservices,enablemunicipaltaxes,enablemutualfund,enablesubscriptionfees,enablepaytmupiintent);
                        // Publishes the notices from the OTP reply the same way as the SUCCESS
                        // branch, to the static field and to the session.
                        Constant.NOTICES= listview;
                        session.setNotices(listview);

                        // Stores the raw OTP reply text through the same one-argument overload
                        // used on SUCCESS.
                        session.setLogin(response);

                        // The listener receives "LOGINOTP" and the server's status text only after
                        // the session has been written.
                        requestListener.onStatus(statuscode, status);

                    }

                } else if (statuscode.equals("FAILED")) {

                    // FAILED is passed through with the server's status text, and no session data
                    // is written.
                    requestListener.onStatus(statuscode, status);
                } else {

                    // Any other statuscode is reported as "ERROR", keeping the server's status
                    // text as the message.
                    requestListener.onStatus("ERROR", status);
                }

            }
        } catch (Exception e) {

            // All parse and key errors collapse into this one message, so the listener cannot tell
            // which key or value failed.
            requestListener.onStatus("ERROR", "Something wrong happening!!!");
            // Only the URL is recorded here, not the exception or the reply, so crash reports for
            // bad replies show which endpoint failed but not why.
            FirebaseCrashlytics.getInstance().recordException(new Exception (paramsval));
            if (AppConfig.LOG) Log.e(TAG, e.toString());
        }

        try {
            // Runs after the routing whatever its outcome and logs the whole raw reply, including
            // tokens and personal fields, when AppConfig.LOG is on.
            if (AppConfig.LOG) Log.e(TAG, "Response  :: " + response);
        } catch (Exception e) {

        }

    }

}
