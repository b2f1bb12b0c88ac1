package com.alsarix.clarefragments;

import com.alsarix.clareadapter.ListBeneAdapter;
import com.alsarix.claremodel.BeneficiariesListBean;
import com.alsarix.dmt.DmtProvider;
import com.alsarix.listener.DeleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Beneficiary" tab of the Clare money transfer: ListBeneAdapter over the beneficiaries of
 * GETBEN_URL, loaded whenever the tab resumes and again after a delete.
 */
public class BenefListFragment extends DmtListFragment implements DeleteListener {
    public static final String TAG = "BenefListFragment";
    public List<BeneficiariesListBean> BENE_LIST = new ArrayList<>();

    public BenefListFragment() {
        tag = TAG;
    }

    @Override
    public String url() {
        return provider.beneListUrl;
    }

    @Override
    public int show(String body) {
        BENE_LIST.clear();
        BENE_LIST.addAll(DmtProvider.beneficiaries(body));
        list.setAdapter(new ListBeneAdapter(requireActivity(), BENE_LIST, this));
        return BENE_LIST.size();
    }

    @Override
    public void onDelete(String id, String status, String message) {
        load();
    }
}
