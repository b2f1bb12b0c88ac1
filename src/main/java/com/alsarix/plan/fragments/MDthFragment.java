/*
 * Lets the user pick a circle for a DTH operator, then loads and lists that operator's plans.
 * onCreateView reads OPCODE from the arguments and fills a spinner from the session's cached zone
 * JSON, which also publishes PlanConstant.STATE. Choosing a real circle maps its title to a code
 * and resolves the operator's plan id from the session's cached DTH operator JSON. It then sends a
 * plans request with the session token and username. The request answers through onStatus, where
 * SUCCESS builds a DthPlanListAdapter over PlanConstant.TARIFFS_DTH. PlanConstant's static lists
 * and the static OPCODE and OPNAME are shared state, and each instance overwrites them.
 */
package com.alsarix.plan.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RecyclerTouchListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.plan.adapters.CustomSpinner;
import com.alsarix.plan.adapters.DthPlanListAdapter;
import com.alsarix.plan.model.ItemData;
import com.alsarix.plan.model.StateListBean;
import com.alsarix.plan.model.TariffsDTHOperatorBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.alsarix.plan.requestplan.DthTariffsListRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The fragment is its own RequestListener, so the results of the plans request arrive in onStatus
 * below.
 */
@SuppressWarnings("all")
public class MDthFragment extends Fragment implements RequestListener {

    public static final String TAG = MDthFragment.class.getSimpleName();

    public DthPlanListAdapter listAdapter;
    public View view;
    public ProgressDialog pDialog; 
    public RequestListener requestListener;
    public TabLayout tabLayout;
    public ViewPager viewPager;
     

    /**
     * These are static, so each instance's onCreateView overwrites them for every other instance.
     * The initial strings only last until the arguments are read.
     */
    public static String OPCODE = "OPCODE";
    public static String OPNAME = "OPNAME";
    /**
     * Holds the selected circle's code, or the circle_select text while no valid circle is chosen.
     */
    public String CIRCLE = "Select Circle";
    public String OP = "Select Operator";

    /**
     * This text is both the spinner's first entry and the value validateCircle treats as "no
     * circle chosen".
     */
    public String circle_select = "Select Circle";
    public String operator_select = "Select Operator";

    /**
     * Spinner position equals list index: index 0 is the prompt, and index j is zone j-1 from the
     * session JSON.
     */
    public ArrayList<ItemData> circlelist;

    public List<StateListBean> STATE;
    public List<TariffsDTHOperatorBean> OPERATOR;

    public Spinner select_circle;
    public SessionManager session;

    public static MDthFragment newInstance() {
        return new MDthFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new SessionManager(getActivity());
        // This reference is passed to DthTariffsListRequest so its result comes back to onStatus.
        requestListener = this;
        // The dialog cannot be cancelled, so it closes only through hideDialog in onStatus. If no
        // status ever arrives, it stays on screen.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
         
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        view = inflater.inflate(R.layout.fragment_plandth, container, false);

        try {


            // If there are no arguments, this throws into the outer catch. The spinner is then
            // never filled and gets no selection listener.
            OPCODE = getArguments().getString(AppConfig.OPCODE);
            OPNAME = getArguments().getString(AppConfig.OPNAME);

            viewPager = view.findViewById(R.id.viewpagerrecharge);
            tabLayout = view.findViewById(R.id.tabs);

            select_circle = view.findViewById(R.id.select_op);

            // Must run before the listener is set, because the listener reads circlelist and
            // PlanConstant.STATE, which this call fills.
            loadMplan_DTHCircleSelect();

            select_circle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {


                        // CIRCLE is reset to the placeholder first, so a title not found in
                        // PlanConstant.STATE fails validateCircle. Position 0, the "Select Circle"
                        // entry the spinner selects on opening, asks for nothing.
                        CIRCLE = circle_select;
                        // Position i indexes circlelist directly, which works because circlelist
                        // and the spinner adapter share the same ordering.
                        final String title = circlelist.get(i).getText();


                        if (PlanConstant.STATE != null && PlanConstant.STATE.size() > 0) {
                            // The loop has no break, so if two zones share a title, the code of
                            // the last one wins.
                            for (int j = 0; j < PlanConstant.STATE.size(); j++) {
                                if (PlanConstant.STATE.get(j).getTitle().equals(title)) {
                                    CIRCLE = PlanConstant.STATE.get(j).getCode();
                                }
                            }
                        }

                        if (i > 0 && validateCircle()) {

                            // An empty OPCODE sends nothing. A null one throws, and the catch
                            // records it.
                            if (OPCODE.length() > 0) {
                                // If no cached operator matches OPCODE, the plan id sent is "0".
                                tariffsdth(loadMplan_DTHOP(OPCODE), CIRCLE);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return view;
    }

    /**
     * Shows a warning and returns false while CIRCLE still equals the prompt text. Any exception
     * also yields false, and then no request is made.
     */
    public final boolean validateCircle() {

        try {
            if (CIRCLE.equals(circle_select)) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.select_circle))
                        .show();

                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
       
    }

    @Override
    public void onDetach() {
        super.onDetach();
        
    }

     
    /**
     * Rebuilds the circle list from the session on each call. When the session has no zone string,
     * the spinner gets no adapter and circlelist stays null.
     */
    public final void loadMplan_DTHCircleSelect() {
        try {

            if (getActivity() != null) {


                if (session.getTariffsMPLAN_ZONE() != null && session.getTariffsMPLAN_ZONE().length() > 0) {

                    STATE = new ArrayList<StateListBean>();
                    circlelist = new ArrayList<>();

                    // filling spinner data
                    circlelist.add(0, new ItemData(circle_select, R.drawable.ic_finger_right_direction));

                    JSONArray category = new JSONArray(session.getTariffsMPLAN_ZONE());
                    // j starts at 1 because index 0 holds the prompt, so zone ids run "1" to "n",
                    // and each zone's spinner position equals its id.
                    int j = 1;
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject categoryJsonObject = category.getJSONObject(i);
                        StateListBean stateListBean = new StateListBean();
                        stateListBean.setId("" + j);
                        stateListBean.setTitle(categoryJsonObject.getString("title"));
                        stateListBean.setCode(categoryJsonObject.getString("code"));
                        // A zone missing "title" or "code" throws JSONException. The catch then
                        // skips the spinner setup entirely.
                        STATE.add(stateListBean);

                        circlelist.add(j, new ItemData(categoryJsonObject.getString("title"), R.drawable.ic_india_republic));
                        j++;
                    }

                    if (circlelist.size() == 0) {
                        circlelist.add(0, new ItemData(operator_select, R.drawable.ic_finger_right_direction));
                    }

                    // OPERATOR is null until loadMplan_DTHOP has run in this instance, so at first
                    // this publishes null.
                    PlanConstant.TARIFFS_DTH_OP = OPERATOR;
                    PlanConstant.STATE = STATE;

                    final CustomSpinner customSpinner = new CustomSpinner(getActivity(), R.id.custome_txt, circlelist, 14, getResources().getColor(R.color.white), Gravity.TOP);
                    select_circle.setAdapter(customSpinner);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Parses the cached operator JSON into OPERATOR on every call and returns the plan of the
     * first entry whose code equals OPCODE. For example, with entries {code "A", plan "12"} and
     * {code "B", plan "7"} and OPCODE "B", the result is "7". If the session string is missing,
     * nothing matches, or a key is missing (JSONException), the result stays "0".
     */
    public final String loadMplan_DTHOP(String opco) {

        String plan = "0";
        try {

            if (getActivity() != null) {

                if (session.getTariffsDTH_OP() != null && session.getTariffsDTH_OP().length() > 0) {
                    OPERATOR = new ArrayList<TariffsDTHOperatorBean>();


                    JSONArray category = new JSONArray(session.getTariffsDTH_OP());
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject categoryJsonObject = category.getJSONObject(i);
                        TariffsDTHOperatorBean tariffsDTHOperatorBean = new TariffsDTHOperatorBean();
                        // Operator ids are zero-based, unlike the one-based zone ids.
                        tariffsDTHOperatorBean.setId("" + i);
                        tariffsDTHOperatorBean.setOperator(categoryJsonObject.getString("operator"));
                        tariffsDTHOperatorBean.setCode(categoryJsonObject.getString("code"));
                        tariffsDTHOperatorBean.setCustinfo(categoryJsonObject.getString("custinfo"));
                        tariffsDTHOperatorBean.setPlan(categoryJsonObject.getString("plan"));
                        OPERATOR.add(tariffsDTHOperatorBean);

                    }

                    if (OPERATOR != null && OPERATOR.size() > 0) {
                        if (OPCODE != null && OPCODE.length() > 0) {
                            for (int n = 0; n < OPERATOR.size(); n++) {

                                if (OPERATOR.get(n).getCode().equals(OPCODE)) {
                                    plan = OPERATOR.get(n).getPlan();
                                    break;
                                }

                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return plan;
    }
     
    /**
     * With no network, only a warning appears and the progress dialog is never shown. Otherwise
     * the dialog opens first and onStatus closes it.
     */
    private void tariffsdth(String op, String circle) {
        try {
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                // The token and username come from the session, and the op and circle arguments
                // complete the four request parameters.
                params.put(AppConfig.ADIS_APITOKEN, session.getOffersTokenAdis());
                params.put(AppConfig.ADIS_USERNAME, session.getOffersUsernameAdis());
                params.put(AppConfig.ADIS_OPCODE, op);
                params.put(AppConfig.ADIS_CIRCLECODE, circle);

                DthTariffsListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.DTH_PLANS_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    // Request status callback

    @Override
    public void onStatus(String status, final String Message) {

        try {
            // The dialog is hidden before any branch runs, so each status, including unknown ones,
            // closes it.
            hideDialog();

            // Statuses are matched as exact strings. FAILED uses ERROR_TYPE; ERROR and any
            // other value use WARNING_TYPE.
            if (status.equals("SUCCESS")) {
                // A successful status only rebuilds the list. The list's data is read from
                // PlanConstant.TARIFFS_DTH, not from this callback.
                setAdapter();

            } else if (status.equals("FAILED")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(Message)
                        .show();
            } else if (status.equals("ERROR")) {

                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(Message)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(Message)
                        .show();
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing checks keep repeated calls from showing or dismissing the dialog twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    public void setAdapter() {

        try {

            AppConfig.SHOW_DIALOG = true;


            // Each SUCCESS builds a new adapter that replaces the previous one, so the list always
            // reflects the latest request.
            RecyclerView recyclerView = view.findViewById(R.id.activity_listview);
            // This is checked before setAdapter, because the adapter is never null afterwards;
            // that keeps the touch listener from being added again on later loads.
            boolean first = recyclerView.getAdapter() == null;
            listAdapter = new DthPlanListAdapter(getActivity(), PlanConstant.TARIFFS_DTH, "");
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(listAdapter);
            // The touch listener is added with the list's first adapter only. Both handlers are
            // empty.
            if (first) recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
                @Override
                public void onClick(View view, final int position) {

                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));

           
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

}
