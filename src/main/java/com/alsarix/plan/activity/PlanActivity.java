/*
 * Lets the user choose a kind of tariff plan from a spinner and shows the matching plan fragment
 * below it. onCreate reads the plan type, operator code and name, input number and a
 * simple/R-offer flag from the intent extras. From these it picks one load method, which fills
 * typelist and sets the spinner's adapter. The spinner listener then reads typelist by position
 * and swaps the fragment in container_mplan. Each fragment's bundle carries the operator data, and
 * the R-offer fragment also gets the number. spinner_type must be assigned before any load method
 * runs, and the listener needs typelist to already hold the list that the adapter shows.
 */
package com.alsarix.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.RequestListener;
import com.alsarix.plan.adapters.CustomSpinner;
import com.alsarix.plan.fragments.MDthFragment;
import com.alsarix.plan.fragments.MROffersFragment;
import com.alsarix.plan.fragments.MSimpleFragment;
import com.alsarix.plan.model.ItemData;
import com.alsarix.plan.model.TariffsOperatorBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanActivity extends AppCompatActivity {
    public static final String TAG = PlanActivity.class.getSimpleName();
    public Context CONTEXT;
    public Bundle _savedInstanceState;
    public SessionManager session;
    public CoordinatorLayout coordinatorLayout;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public static long BACK_PRESS;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ArrayList<String> categories;
    public String OPCODE = "", OPNAME = "", INPUT_NUMBER = "", SIMPLE_ROFFER = "";
    public String TYPE = "Mobile Plans";
    public RequestListener requestListener;
    public Spinner spinner_type;
    public ArrayList<ItemData> typelist;
    public List<TariffsOperatorBean> OPERATOR;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        new SessionManager(PlanActivity.this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());
        CONTEXT = PlanActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // When extras exist, TYPE is replaced even if the key is absent, so it can become
                // null. In that case neither branch below matches and the spinner gets no adapter.
                TYPE = (String) extras.get(AppConfig.SELECTTYPE);
                OPCODE = (String) extras.get(AppConfig.OPCODE);
                OPNAME = (String) extras.get(AppConfig.OPNAME);
                INPUT_NUMBER = (String) extras.get(AppConfig.INPUT_NUMBER);
                // The default form of getString keeps SIMPLE_ROFFER non-null, so the equals calls
                // below cannot throw on a missing extra.
                SIMPLE_ROFFER = extras.getString(AppConfig.SIMPLE_ROFFER, SIMPLE_ROFFER);
            }
            spinner_type = findViewById(R.id.Spinner_type);
            // The constant goes on the left so that a null TYPE simply fails the test instead of
            // throwing.
            if (AppConfig.TYPE_MOBILE.equals(TYPE)) {
                if (SIMPLE_ROFFER.equals(AppConfig.SIMPLE)) {
                    loadMplanSimple_Type();
                } else if (SIMPLE_ROFFER.equals(AppConfig.ROFFER)) {
                    loadMplanROffer_Type();
                } else {
                    // Any flag value other than simple or R-offer falls back to the simple plan
                    // list.
                    loadMplanSimple_Type();
                }
            } else if (AppConfig.TYPE_DTH.equals(TYPE)) {
                // For DTH, only an explicit R-offer flag picks the R-offer list; everything else
                // shows the plain DTH list.
                if (SIMPLE_ROFFER.equals(AppConfig.ROFFER)) {
                    loadMplanDTHROffer_Type();
                } else {
                    loadMplan_TypeDTH();
                }

            }

            // Android reports the spinner's initial selection through this listener, so the first
            // fragment is loaded here and not directly in onCreate.
            spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // TYPE now holds the display text of the chosen item, and the branches
                        // below compare it against the string resources used to build typelist.
                        TYPE = typelist.get(position).getText();
                        if (TYPE.equals(getResources().getString(R.string.plan_simple))) {
                            // Resets the shared mobile tariff list so the new fragment does not
                            // see plans left by an earlier one. The plain DTH branch does not
                            // reset it.
                            PlanConstant.TARIFFS_MOBILE = new ArrayList<>();
                            Fragment mFragment = null;
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConfig.OPCODE, OPCODE);
                            bundle.putString(AppConfig.OPNAME, OPNAME);
                            mFragment = MSimpleFragment.newInstance();
                            mFragment.setArguments(bundle);
                            // replace leaves only one plan fragment in the container at a time.
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, mFragment).commit();
                        } else if (TYPE.equals(getResources().getString(R.string.plan_roffer))) {
                            PlanConstant.TARIFFS_MOBILE = new ArrayList<>();
                            Fragment mFragment = null;
                            Bundle bundle = new Bundle();
                            // Unlike the simple branch, R-offer fragments also receive TYPE and
                            // INPUT_NUMBER.
                            bundle.putString(AppConfig.TYPE, TYPE);
                            bundle.putString(AppConfig.OPCODE, OPCODE);
                            bundle.putString(AppConfig.OPNAME, OPNAME);
                            bundle.putString(AppConfig.INPUT_NUMBER, INPUT_NUMBER);
                            mFragment = MROffersFragment.newInstance();
                            mFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, mFragment).commit();
                        } else if (TYPE.equals(getResources().getString(R.string.plan_dth))) {
                            Fragment mFragment = null;
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConfig.OPCODE, OPCODE);
                            bundle.putString(AppConfig.OPNAME, OPNAME);
                            mFragment = MDthFragment.newInstance();
                            mFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, mFragment).commit();
                        } else if (TYPE.equals(getResources().getString(R.string.plan_dthroffer))) {
                            PlanConstant.TARIFFS_MOBILE = new ArrayList<>();
                            Fragment mFragment = null;
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConfig.TYPE, TYPE);
                            bundle.putString(AppConfig.OPCODE, OPCODE);
                            bundle.putString(AppConfig.OPNAME, OPNAME);
                            bundle.putString(AppConfig.INPUT_NUMBER, INPUT_NUMBER);
                            // The same MROffersFragment class serves both mobile and DTH R-offers,
                            // and the TYPE argument tells them apart.
                            mFragment = MROffersFragment.newInstance();
                            mFragment.setArguments(bundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, mFragment).commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing.
                }
            });

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the spinner list from operator JSON stored in the session. Each array element needs
     * the keys operator, code, simple and roffer; a missing key throws and leaves typelist empty
     * with no new adapter. The parsed list is also published as PlanConstant.TARIFFS_OPERATOR.
     */
    public final void loadMplan_TypeMobile() {
        try {
            typelist = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(session.getTariffsMOBILE_OP());
            OPERATOR = new ArrayList<TariffsOperatorBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TariffsOperatorBean tariffsOperatorBean = new TariffsOperatorBean();
                tariffsOperatorBean.setOperator(jsonObject.getString("operator"));
                tariffsOperatorBean.setCode(jsonObject.getString("code"));
                tariffsOperatorBean.setSimple(jsonObject.getString("simple"));
                tariffsOperatorBean.setRoffer(jsonObject.getString("roffer"));
                OPERATOR.add(tariffsOperatorBean);
            }
            PlanConstant.TARIFFS_OPERATOR = OPERATOR;

            if (PlanConstant.TARIFFS_OPERATOR != null && PlanConstant.TARIFFS_OPERATOR.size() > 0) {
                for (int i = 0; i < OPERATOR.size(); i++) {
                    // Only the operator whose code equals OPCODE adds entries. If several entries
                    // match, each match inserts at index 0, so later matches push earlier entries
                    // back.
                    if (OPERATOR.get(i).getCode().equals(OPCODE)) {
                        // A non-empty simple and roffer value gives [Simple, R-offer], for example
                        // simple "x" and roffer "y". Only simple non-empty gives [Simple], only
                        // roffer gives [R-offer], and both empty adds nothing.
                        if (OPERATOR.get(i).getSimple().length() > 0 && OPERATOR.get(i).getRoffer().length() > 0) {
                            typelist.add(0, new ItemData(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
                            typelist.add(1, new ItemData(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
                        } else if (OPERATOR.get(i).getSimple().length() > 0 && OPERATOR.get(i).getRoffer().length() == 0) {
                            typelist.add(0, new ItemData(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
                        } else if (OPERATOR.get(i).getSimple().length() == 0 && OPERATOR.get(i).getRoffer().length() > 0) {
                            typelist.add(0, new ItemData(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
                        }
                    }
                }
            }

            CustomSpinner customSpinnerAdapter = new CustomSpinner(CONTEXT, R.id.custome_txt, typelist, 0, 0, 0);
            spinner_type.setAdapter(customSpinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadMplanSimple_Type() {
        try {
            // A fresh list replaces the old one so that the spinner listener indexes exactly the
            // items this adapter shows.
            typelist = new ArrayList<>();
            typelist.add(0, new ItemData(getResources().getString(R.string.plan_simple), R.drawable.ic_finger_right_direction));
            CustomSpinner customSpinnerAdapter = new CustomSpinner(CONTEXT, R.id.custome_txt, typelist, 0, 0, 0);
            spinner_type.setAdapter(customSpinnerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadMplanROffer_Type() {
        try {
            typelist = new ArrayList<>();
            // A single R-offer entry, so the first selection always opens the mobile R-offer
            // fragment.
            typelist.add(0, new ItemData(getResources().getString(R.string.plan_roffer), R.drawable.ic_finger_right_direction));
            CustomSpinner customSpinnerAdapter = new CustomSpinner(CONTEXT, R.id.custome_txt, typelist, 0, 0, 0);
            spinner_type.setAdapter(customSpinnerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadMplanDTHROffer_Type() {
        try {
            typelist = new ArrayList<>();
            // A single DTH R-offer entry, matched in the listener by the plan_dthroffer string.
            typelist.add(0, new ItemData(getResources().getString(R.string.plan_dthroffer), R.drawable.ic_finger_right_direction));

            CustomSpinner customSpinnerAdapter = new CustomSpinner(CONTEXT, R.id.custome_txt, typelist, 0, 0, 0);
            spinner_type.setAdapter(customSpinnerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void loadMplan_TypeDTH() {
        try {
            typelist = new ArrayList<>();
            // A single plain DTH entry, so the listener opens MDthFragment and leaves the shared
            // mobile tariffs unchanged.
            typelist.add(0, new ItemData(getResources().getString(R.string.plan_dth), R.drawable.ic_finger_right_direction));
            CustomSpinner customSpinnerAdapter = new CustomSpinner(CONTEXT, R.id.custome_txt, typelist, 0, 0, 0);
            spinner_type.setAdapter(customSpinnerAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
