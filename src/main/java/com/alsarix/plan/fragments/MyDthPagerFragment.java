/*
 * Builds one grid tab: reads the category from the fragment arguments, picks the matching entries
 * out of the shared PlanConstant.TARIFFS_PACKID list and hands them to DthPackIDAdapter for the
 * GridView. Any failure while building is recorded to Crashlytics, and the inflated view is still
 * returned.
 */
package com.alsarix.plan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alsarix.R;
import com.alsarix.plan.adapters.DthPackIDAdapter;
import com.alsarix.plan.model.TariffsPackIdBean;
import com.alsarix.plan.planutils.PlanConstant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of PackIDlActivity: the channels of PlanConstant.TARIFFS_PACKID whose category is the
 * argument "type", in a grid.
 */
public class MyDthPagerFragment extends Fragment {
    public static final String TAG = MyDthPagerFragment.class.getSimpleName();
    public View view;
    public int position;
    public String type = "";

    public MyDthPagerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mydthpager, container, false);
        try {
            if (getArguments() != null) {
                position = getArguments().getInt("position");
                // The default keeps type non-null, so the equals test below cannot throw. With no
                // "type" argument, only entries whose category is the empty string match.
                type = getArguments().getString("type", "");
            }
            List<TariffsPackIdBean> channels = new ArrayList<>();
            if (PlanConstant.TARIFFS_PACKID != null) {
                for (TariffsPackIdBean bean : PlanConstant.TARIFFS_PACKID) {
                    // Calling equals on type rather than on the bean's category means a bean with
                    // a null category is skipped instead of throwing.
                    if (type.equals(bean.getCategory())) {
                        channels.add(bean);
                    }
                }
            }
            ((GridView) view.findViewById(R.id.gridview)).setAdapter(new DthPackIDAdapter(getActivity(), channels, type));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }
}
