/*
 * Lists the user's payment requests. The same loadRequests path runs from three places:
 * onCreateView, the tab becoming visible and a delete in the adapter. Each run shows a progress
 * dialog and posts the API token through the MyPaymentRequestListRequest singleton, with this
 * fragment as the listener. onStatus hides the dialog and rebuilds the whole adapter chain from
 * the reply, or shows a warning. pDialog, session and CONTEXT are set in onCreateView and must
 * exist before any load.
 */
package com.alsarix.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alsarix.R;
import com.alsarix.adapter.MyRequestsAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.MyRequestsListBean;
import com.alsarix.requestmanager.MyPaymentRequestListRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The user's own payment requests (MYPAYMENTREQUEST_LIST_URL) in MyRequestsAdapter, whose delete
 * tells this fragment to load the list again. The list is loaded again too whenever the tab is
 * shown, so a request just sent from the other tab appears.
 */
public class MyPaymentRequestsFragment extends Fragment implements RequestListener, DeleteListener {
    public static final String TAG = "MyPaymentRequestsFragment";
    public View view;
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public StickyListHeadersListView stickyList;
    public MyRequestsAdapter adapter;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;

    public MyPaymentRequestsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mypaymentrequests, container, false);
        CONTEXT = getActivity();
        session = new SessionManager(CONTEXT);
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        stickyList = view.findViewById(R.id.mpr_list);
        loadRequests();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; the view check skips that call, since
        // onCreateView loads the list itself.
        if (isVisibleToUser && view != null) {
            loadRequests();
        }
    }

    public void loadRequests() {
        try {
            // Offline, a warning appears and no request is sent, so the list shown stays as it
            // was.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply arrives in onStatus; the progress dialog shown above stays up until
                // then.
                MyPaymentRequestListRequest.getInstance(CONTEXT).serverRequest(this, AppConfig.MYPAYMENTREQUEST_LIST_URL, params);
            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Told by MyRequestsAdapter after a delete. */
    @Override
    public void onDelete(String id, String status, String message) {
        // The arguments are ignored: the whole list is fetched again from the server after a
        // delete.
        loadRequests();
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // Hidden first, so every outcome, error included, removes the progress dialog.
            hideDialog();
            if (status.equals("MYREQ")) {
                // Copied into a new list, so the adapter does not hold the request object's own
                // list.
                setAdapter(new ArrayList<>(MyPaymentRequestListRequest.getInstance(CONTEXT).listview));
            } else if (status.equals("ELSE")) {
                // No requests: an empty list; this tab loads behind the form, so no dialog.
                setAdapter(new ArrayList<MyRequestsListBean>());
            } else {
                // Any other status, such as "ERROR" from a failed request, shows the message as a
                // warning and leaves the current list in place.
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message).show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void setAdapter(List<MyRequestsListBean> list) {
        try {
            // A fresh chain on each load: the adapter, wrapped by a fade-in animation adapter,
            // wrapped by the sticky-header decorator that is finally set on the list.
            adapter = new MyRequestsAdapter(CONTEXT, list, this);
            ANIMATION_ADAPTER = new AlphaInAnimationAdapter(adapter);
            StickyListHeadersAdapterDecorator decorator = new StickyListHeadersAdapterDecorator(ANIMATION_ADAPTER);
            // The decorator is given the list through this wrapper before it is set as the list's
            // adapter.
            decorator.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            // Both animators wait 500 ms before the first rows fade in.
            ANIMATION_ADAPTER.getViewAnimator().setInitialDelayMillis(500);
            decorator.getViewAnimator().setInitialDelayMillis(500);
            stickyList.setAdapter(decorator);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void showDialog() {
        // Guarded so a second load does not show the dialog twice and hideDialog does nothing when
        // it is not showing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
