/*
 * Lists the mobile plans for one operator, taken from the fragment arguments, and one circle,
 * picked in a spinner. onCreateView maps the operator code to its plans-host code and fills the
 * spinner from the session's zones. When there are no zones it requests the plans at once with no
 * circle; otherwise it waits for a pick. Each pick of a new circle sends a request whose reply
 * reaches onStatus, which shows the shared PlanConstant.TARIFFS_MOBILE list. STATE and the spinner
 * are built together, so spinner position i is STATE entry i - 1.
 */
package com.alsarix.plan.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.plan.adapters.CustomSpinner;
import com.alsarix.plan.adapters.PlanListAdapter;
import com.alsarix.plan.model.ItemData;
import com.alsarix.plan.model.StateListBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.alsarix.plan.requestplan.MobileTariffsListRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Mobile plans of the operator in the arguments (OPCODE, OPNAME) for the circle picked in the
 * spinner, from the plans host through MobileTariffsListRequest; a tapped plan goes back through
 * PlanListAdapter.
 */
public class MSimpleFragment extends Fragment implements RequestListener {
    public static final String TAG = MSimpleFragment.class.getSimpleName();
    public View view;
    public SessionManager session;
    public ProgressDialog pDialog;
    /**
     * CIRCLE holds the last circle requested; it starts empty, so the first real pick always sends
     * a request.
     */
    public String OPCODE = "", OPNAME = "", SIMPLE = "", CIRCLE = "";
    public Spinner select_circle;
    public ArrayList<ItemData> circlelist;
    public List<StateListBean> STATE;

    public static MSimpleFragment newInstance() {
        return new MSimpleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_plandth, container, false);
        session = new SessionManager(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        try {
            if (getArguments() != null) {
                OPCODE = getArguments().getString(AppConfig.OPCODE, "");
                OPNAME = getArguments().getString(AppConfig.OPNAME, "");
            }
            // Worked out before any request, since every plans call sends SIMPLE; an unknown
            // operator gives "" and the request still goes out.
            SIMPLE = simpleCode(OPCODE);
            select_circle = view.findViewById(R.id.select_op);
            loadCircles();
            // With no zones the spinner holds only the placeholder, which never triggers a
            // request, so the plans are fetched here without a circle.
            if (STATE.isEmpty()) {
                plans("");
            }
            select_circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Position i maps to STATE entry i - 1, so position 3 is entry 2; the size bound
                // stops a position past STATE, and picking the circle already requested sends
                // nothing.
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                    // Position 0 is the "Select Circle" placeholder.
                    if (i > 0 && i <= STATE.size() && !STATE.get(i - 1).getCode().equals(CIRCLE)) {
                        CIRCLE = STATE.get(i - 1).getCode();
                        // CIRCLE is updated before the request, so picking it again while the
                        // reply is pending is ignored.
                        plans(CIRCLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    /** The plans-host code ("simple") of the operator, from the session's tariff operators. */
    public String simpleCode(String opcode) {
        // The first operator entry whose code matches gives its "simple" field; no match or a
        // parse failure gives "".
        try {
            JSONArray array = new JSONArray(session.getTariffsMOBILE_OP());
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                if (json.optString("code").equals(opcode)) {
                    return json.optString("simple");
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "";
    }

    public void loadCircles() {
        // Both lists are rebuilt from scratch, and the placeholder goes first in circlelist only,
        // which offsets the spinner by one against STATE.
        STATE = new ArrayList<>();
        circlelist = new ArrayList<>();
        circlelist.add(new ItemData("Select Circle", R.drawable.ic_finger_right_direction));
        try {
            JSONArray zones = new JSONArray(session.getTariffsMPLAN_ZONE());
            for (int i = 0; i < zones.length(); i++) {
                JSONObject zone = zones.getJSONObject(i);
                StateListBean bean = new StateListBean();
                // Ids count from "1", matching the spinner position of the entry.
                bean.setId("" + (i + 1));
                // getString throws on a zone missing its title or code, which ends the loop; the
                // entries already added stay in the spinner.
                bean.setTitle(zone.getString("title"));
                bean.setCode(zone.getString("code"));
                STATE.add(bean);
                circlelist.add(new ItemData(zone.getString("title"), R.drawable.ic_india_republic));
            }
            // Only reached when every zone parsed, so after a failure PlanConstant.STATE keeps its
            // earlier value.
            PlanConstant.STATE = STATE;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Outside the try, so the spinner gets an adapter even when the zones fail to parse and
        // shows at least the placeholder.
        select_circle.setAdapter(new CustomSpinner(getActivity(), R.id.custome_txt, circlelist, 0, 0, 0));
    }

    public void plans(String circle) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                // Shown only when not already visible, so a second call does not show it twice.
                if (!pDialog.isShowing()) {
                    pDialog.show();
                }
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.ADIS_APITOKEN, session.getOffersTokenAdis());
                params.put(AppConfig.ADIS_USERNAME, session.getOffersUsernameAdis());
                params.put(AppConfig.ADIS_OPCODE, SIMPLE);
                params.put(AppConfig.ADIS_CIRCLECODE, circle);
                MobileTariffsListRequest.getInstance(getActivity()).serverRequest(this, AppConfig.MOBILE_PLANS_URL, params);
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
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (getActivity() == null) {
                return;
            }
            // The list is rebuilt for every status word, so after a failure it still shows
            // whatever PlanConstant.TARIFFS_MOBILE already holds.
            RecyclerView recyclerView = view.findViewById(R.id.activity_listview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new PlanListAdapter(getActivity(), PlanConstant.TARIFFS_MOBILE, ""));
            if (!status.equals("SUCCESS")) {
                // "FAILED" gets the error style; every other status that is not "SUCCESS" gets the
                // warning style.
                new SweetAlertDialog(getActivity(), status.equals("FAILED") ? SweetAlertDialog.ERROR_TYPE : SweetAlertDialog.WARNING_TYPE)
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
