package com.alsarix.clarefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.clareadapter.ListBeneAdapter;
import com.alsarix.claremodel.BeneficiariesListBean;
import com.alsarix.config.CommonsObjects;
import com.alsarix.dmt.DmtProvider;
import com.alsarix.dmt.DmtRequest;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The "Beneficiary" tab of the Clare money transfer: ListBeneAdapter over the beneficiaries of
 * GETBEN_URL, loaded whenever the tab resumes and again after a delete.
 */
public class BenefListFragment extends Fragment implements DeleteListener {
    public static final String TAG = "BenefListFragment";
    public SessionManager session;
    public StickyListHeadersListView list;
    public TextView empty;
    public List<BeneficiariesListBean> BENE_LIST = new ArrayList<>();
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
                            BENE_LIST.clear();
                            BENE_LIST.addAll(DmtProvider.beneficiaries(body));
                            list.setAdapter(new ListBeneAdapter(requireActivity(), BENE_LIST, BenefListFragment.this));
                            empty.setVisibility(BENE_LIST.isEmpty() ? View.VISIBLE : View.GONE);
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
            }, provider.beneListUrl, provider.params(session, ""));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onDelete(String id, String status, String message) {
        load();
    }
}
