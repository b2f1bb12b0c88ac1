/*
 * Collects a new beneficiary's details through BeneForm and posts them, with the session, to the
 * Clare provider's add URL through DmtRequest. A click passes three gates in order: the form must
 * be valid, the network must be up, and then a non-cancelable progress dialog covers the request.
 * The reply's status picks one of two outcomes. On success an alert shows, the form is cleared and
 * every BenefListFragment in the same parent fragment manager reloads. Otherwise a warning shows
 * the reply's message.
 */
package com.alsarix.clarefragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.dmt.BeneForm;
import com.alsarix.dmt.DmtProvider;
import com.alsarix.dmt.DmtRequest;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The "Add" tab of the Clare money transfer: a beneficiary's bank, account, IFSC, name and mobile
 * go to ADDBEN_URL; a saved one is listed again in the beneficiary tab.
 */
public class CreateBenefFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "CreateBenefFragment";
    public SessionManager session;
    public ProgressDialog pDialog;
    public BeneForm beneForm;
    /**
     * Fixed to the Clare provider; its beneAddUrl is the target, and it is also passed to
     * BeneForm.params to build the request fields.
     */
    public DmtProvider provider = DmtProvider.byName(DmtProvider.CLARE);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dmt_addbene, container, false);
        session = new SessionManager(requireActivity());
        pDialog = new ProgressDialog(requireActivity());
        // Not cancelable, so the dialog stays until the reply arrives and the button can't be
        // pressed again underneath it.
        pDialog.setCancelable(false);
        // BeneForm finds its fields and button in the inflated view, so this layout must hold
        // them; the click listener goes on that button.
        beneForm = new BeneForm(view);
        beneForm.button.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        try {
            // An invalid form stops here, with no request sent and no dialog shown.
            if (!beneForm.valid()) {
                return;
            }
            if (!CommonsObjects.networkCheck.checkNow(requireActivity())) {
                new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
                return;
            }
            pDialog.setMessage(AppConfig.PLEASEWAIT);
            pDialog.show();
            DmtRequest.getInstance(requireActivity()).serverRequest(new RequestListener() {
                @Override
                public void onStatus(String status, String body) {
                    try {
                        // Dismissed before either alert, so the progress dialog never sits over
                        // the result.
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        if (DmtProvider.ok(status)) {
                            beneForm.clear();
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(getString(R.string.success))
                                    .setContentText(DmtProvider.message(body))
                                    .show();
                            // Sibling tabs live in the parent fragment manager; a list tab not
                            // created yet is skipped here and loads on its own resume instead.
                            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                                if (fragment instanceof BenefListFragment) {
                                    ((BenefListFragment) fragment).load();
                                }
                            }
                        } else {
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.oops))
                                    .setContentText(DmtProvider.message(body))
                                    .show();
                        }
                    } catch (Exception e) {
                        // Errors while showing the result are only logged to Crashlytics; the user
                        // sees nothing further.
                        FirebaseCrashlytics.getInstance().log(TAG);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }, provider.beneAddUrl, beneForm.params(provider, session, ""));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
