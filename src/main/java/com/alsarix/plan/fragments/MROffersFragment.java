/*
 * Shows the R-offers for one number of one operator, both taken from the fragment arguments.
 * onCreateView reads the arguments, decides DTH from the type and calls offers. offers maps the
 * operator code to its plans-host code and sends one request. The reply comes back to onStatus,
 * which fills a RecyclerView from the shared PlanConstant.TARIFFS_MOBILE list. The DTH flag picks
 * the operator list, the code field, the request handler and the URL, so it must be set before
 * offers runs.
 */
package com.alsarix.plan.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.plan.adapters.PlanListAdapter;
import com.alsarix.plan.model.TariffsListBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.alsarix.plan.requestplan.DTHROffersTariffsListRequest;
import com.alsarix.plan.requestplan.MobPlanRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * R-offers for the number in the arguments (INPUTNUMBER): mobile ones through MobPlanRequest, DTH
 * ones (type = plan_dthroffer) through DTHROffersTariffsListRequest; a tapped offer goes back
 * through PlanListAdapter.
 */
public class MROffersFragment extends Fragment implements RequestListener {
    public static final String TAG = MROffersFragment.class.getSimpleName();
    public View view;
    public SessionManager session;
    public ProgressDialog pDialog;
    /**
     * Default to "" so a missing argument puts empty strings, not null, into the header and the
     * request.
     */
    public String TYPE = "", OPCODE = "", OPNAME = "", INPUT_NUMBER = "";
    public boolean DTH;

    public static MROffersFragment newInstance() {
        return new MROffersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mroffers, container, false);
        session = new SessionManager(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        try {
            if (getArguments() != null) {
                TYPE = getArguments().getString(AppConfig.TYPE, "");
                OPCODE = getArguments().getString(AppConfig.OPCODE, "");
                OPNAME = getArguments().getString(AppConfig.OPNAME, "");
                INPUT_NUMBER = getArguments().getString(AppConfig.INPUT_NUMBER, "");
            }
            // Compared with the string resource, so only the exact plan_dthroffer text switches to
            // DTH; any other or empty type means mobile.
            DTH = TYPE.equals(getString(R.string.plan_dthroffer));
            ((TextView) view.findViewById(R.id.opname)).setText(OPNAME + "  " + INPUT_NUMBER);
            offers();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    /** The plans-host code of the operator: "roffer" of the mobile tariff operators, "custinfo" of the DTH ones. */
    public String offerCode() {
        try {
            // The session holds each operator list as a JSON array string; the first entry whose
            // code equals OPCODE wins.
            JSONArray array = new JSONArray(DTH ? session.getTariffsDTH_OP() : session.getTariffsMOBILE_OP());
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                if (json.optString("code").equals(OPCODE)) {
                    return json.optString(DTH ? "custinfo" : "roffer");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Reached when no entry matches or the list fails to parse; the request is still sent with
        // this empty code.
        return "";
    }

    public void offers() {
        try {
            // Without a network only the warning is shown; no request is sent and no progress
            // dialog opens.
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                pDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.ADIS_APITOKEN, session.getOffersTokenAdis());
                params.put(AppConfig.ADIS_USERNAME, session.getOffersUsernameAdis());
                params.put(AppConfig.ADIS_OPCODE, offerCode());
                params.put(AppConfig.ADIS_NUMBER, INPUT_NUMBER);
                if (DTH) {
                    DTHROffersTariffsListRequest.getInstance(getActivity()).serverRequest(this, AppConfig.DTHROFFER_URL, params);
                } else {
                    MobPlanRequest.getInstance(getActivity()).serverRequest(this, AppConfig.MOBILE_ROFFER_URL, params);
                }
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Dismissed before the detach check, so the dialog closes even when the fragment has
            // left its activity.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // A detached fragment has no activity to build dialogs or adapters with, so the reply
            // is dropped.
            if (getActivity() == null) {
                return;
            }
            String remark = message;
            if (status.equals("MOB")) {
                // Same reply as the DTH R-offers: Status, Remark, Data{Id, OpName}, Info[]{amount, benefit}.
                JSONObject object = new JSONObject(message);
                remark = object.optString("Remark");
                List<TariffsListBean> list = new ArrayList<>();
                if (object.optString("Status").equals("SUCCESS")) {
                    JSONObject data = object.optJSONObject("Data");
                    // For example, OpName "Op" and Id "12" give the label "Op ( 12 ) ", which is
                    // put on every offer in the list; a missing Data object gives an empty label.
                    String label = data == null ? "" : data.optString("OpName") + " ( " + data.optString("Id") + " ) ";
                    JSONArray info = object.optJSONArray("Info");
                    for (int i = 0; info != null && i < info.length(); i++) {
                        JSONObject offer = info.getJSONObject(i);
                        list.add(new TariffsListBean(offer.optString("amount"), offer.optString("benefit"), "", "", label));
                    }
                }
                // Replaces the shared list even when Status is not SUCCESS, so a failed reply
                // leaves it empty rather than showing earlier offers.
                PlanConstant.TARIFFS_MOBILE = list;
            }
            // A "DTHR" reply is not parsed here; it shows whatever PlanConstant.TARIFFS_MOBILE
            // holds at this point.
            if (status.equals("MOB") || status.equals("DTHR")) {
                RecyclerView recyclerView = view.findViewById(R.id.activity_listview);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(new PlanListAdapter(getActivity(), PlanConstant.TARIFFS_MOBILE, ""));
                if (PlanConstant.TARIFFS_MOBILE.isEmpty()) {
                    // An empty DTH list always says "No Record Found!"; an empty mobile list shows
                    // the Remark, or the same text when the Remark is empty.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(remark.isEmpty() || status.equals("DTHR") ? "No Record Found!" : remark)
                            .show();
                }
            } else {
                // Any other status word shows the text it came with, unchanged.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
