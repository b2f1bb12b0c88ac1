package com.alsarix.clarefragments;

import com.alsarix.clareadapter.ListTransAdapter;
import com.alsarix.claremodel.TransaListBean;
import com.alsarix.dmt.DmtProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Transaction" tab of the Clare money transfer: ListTransAdapter over the transfers of
 * GET_TRANSACTION_URL, loaded whenever the tab resumes (after a transfer, too).
 */
public class TransListFragment extends DmtListFragment {
    public static final String TAG = "TransListFragment";
    public List<TransaListBean> TRANS_LIST = new ArrayList<>();

    public TransListFragment() {
        tag = TAG;
    }

    @Override
    public String url() {
        return provider.historyUrl;
    }

    @Override
    public int show(String body) {
        TRANS_LIST.clear();
        TRANS_LIST.addAll(DmtProvider.transfers(body));
        list.setAdapter(new ListTransAdapter(requireActivity(), TRANS_LIST));
        return TRANS_LIST.size();
    }
}
