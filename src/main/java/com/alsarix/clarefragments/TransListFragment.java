package com.alsarix.clarefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.clareadapter.ListTransAdapter;
import com.alsarix.claremodel.TransaListBean;
import com.alsarix.config.CommonsObjects;
import com.alsarix.dmt.DmtProvider;
import com.alsarix.dmt.DmtRequest;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The "Transaction" tab of the Clare money transfer: ListTransAdapter over the transfers of
 * GET_TRANSACTION_URL, loaded whenever the tab resumes (after a transfer, too).
 */
public class TransListFragment extends Fragment {
    public static final String TAG = "TransListFragment";
    public SessionManager session;
    public StickyListHeadersListView list;
    public TextView empty;
    public List<TransaListBean> TRANS_LIST = new ArrayList<>();
    public DmtProvider provider = DmtProvider.byName(DmtProvider.CLARE);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dmt_list, container, false);
        session = new SessionManager(requireActivity());
        list = view.findViewById(R.id.dmt_list);
        empty = view.findViewById(R.id.dmt_empty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    public void load() {
        try {
            if (!CommonsObjects.networkCheck.checkNow(requireActivity())) {
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                return;
            }
            DmtRequest.getInstance(requireActivity()).serverRequest(new RequestListener() {
                @Override
                public void onStatus(String status, String body) {
                    try {
                        if (!isAdded()) {
                            return;
                        }
                        if (DmtProvider.ok(status)) {
                            TRANS_LIST.clear();
                            TRANS_LIST.addAll(DmtProvider.transfers(body));
                            list.setAdapter(new ListTransAdapter(requireActivity(), TRANS_LIST));
                            empty.setVisibility(TRANS_LIST.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.oops))
                                    .setContentText(DmtProvider.message(body))
                                    .show();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }, provider.historyUrl, provider.params(session, ""));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
