/*
 * Searches transactions for one term the user types. It checks that the term is not blank and that
 * the network is up, then sends it with the session API token to the transaction URL and shows a
 * non-cancelable progress dialog. The reply comes back through onStatus, which this fragment
 * implements as its own RequestListener. On "TRANS", setAdapter shows the shared Constant.TRANS
 * list through a fade-in animation wrapper and a sticky-header decorator. This fragment reads that
 * list but never fills it.
 */
package com.alsarix.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.alsarix.R;
import com.alsarix.adapter.TransactionAdapter;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.TransactionBean;
import com.alsarix.requestmanager.TransactionListRequest;
import com.alsarix.utils.Constant;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class TransactionFragment extends Fragment implements View.OnClickListener,RequestListener {


    // LogCat tag
    public static final String TAG = "TransactionFragment";
    public View view;
    public Context CONTEXT;
    public Toolbar toolbar;
    public CoordinatorLayout coordinatorLayout;
    public Intent intent;
    public SessionManager session;
    public ProgressDialog pDialog;
    public RequestListener requestListener;

    public LinearLayout SEARCH_BAR;
    public EditText SEARCH_FIELD;


    public static long BACK_PRESS;
    public Snackbar snackbar;

    public TransactionAdapter listAdapter;
    public List<TransactionBean> TRANS_LIST;
    public AlphaInAnimationAdapter ANIMATION_ADAPTER;
    public EditText inputDate1, inputDate2;
    public TextInputLayout inputLayoutDate1, inputLayoutDate2;
    public DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    public SimpleDateFormat dateFormatter;
    public Calendar calendar;
    public DatePicker picker;

    public TransactionFragment() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request manager reports back to this listener, so the fragment's own onStatus
        // handles every reply.
        requestListener = this;
        session = new SessionManager(getActivity());
        pDialog = new ProgressDialog(getActivity());
        // Back presses and outside taps can't close the dialog, so only hideDialog in onStatus
        // removes it once a reply arrives.
        pDialog.setCancelable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_transaction, container, false);
        SEARCH_BAR = view.findViewById(R.id.search_bar);
        SEARCH_FIELD = view.findViewById(R.id.search_trans);




        // The search button is the only view given this listener, and onClick ignores any other
        // id.
        view.findViewById(R.id.search_btn).setOnClickListener(this);

        return view;
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.search_btn) {
            return;
        }
        try {

            // The trimmed text is what gets sent, so surrounding spaces never reach the server,
            // e.g. "  1234 " is sent as "1234".
            if (validateNumber()) {
                loadTrans(SEARCH_FIELD.getText().toString().trim());
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private boolean validateNumber() {
        // A field holding only spaces trims to length 0 and is rejected like an empty one.
        if (SEARCH_FIELD.getText().toString().trim().length() < 1) {

            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.enter_trans_search)).show();
            return false;
        }

        return true;
    }

    private void loadTrans(final String search) {
        try {
            // When offline only the alert is shown, and the progress dialog is never opened, so
            // nothing is left to hide.
            if (CommonsObjects.networkCheck.checkNow(getActivity())) {

                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();

                //TRANSACTION_URL
                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                // The search term travels under the AppConfig.MN key.
                params.put(AppConfig.MN, search);
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                // The reply goes to requestListener, which is this fragment, and lands in
                // onStatus.
                TransactionListRequest.getInstance(getActivity()).serverRequest(requestListener, AppConfig.TRANSACTION_URL, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.network_conn)).show();
            }


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String messageCode, String message) {


    try{
        // The dialog is hidden before any branch, so no alert ever appears under a spinning
        // dialog.
        hideDialog();
        // A null code throws here and falls into the catch, which shows the generic server alert.
        if (messageCode.equals("TRANS")) {

            setAdapter();


        } else if (messageCode.equals("ERROR") || messageCode.equals("ELSE")) {

            // Both "ERROR" and "ELSE" show the text the request manager passed in as message.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(message).show();


        } else {
            // Only ERROR and ELSE (no match) show the server's own text. Any unknown code gets the generic
            // server message.
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
        }

    } catch (Exception e) {
        // Any failure while handling a reply still tells the user with the generic server alert
        // and is also logged to Crashlytics.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops)).setContentText(getString(R.string.server)).show();
        FirebaseCrashlytics.getInstance().log(TAG);
        FirebaseCrashlytics.getInstance().recordException(e);
    }
    }

    private void showDialog() {
        // Checking isShowing first makes repeated calls harmless when a dialog is already up or
        // already gone.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    public void setAdapter() {
        try {

            // The list view is looked up through the whole activity, not through this fragment's
            // own view.
            StickyListHeadersListView listView = getActivity().
                    findViewById(R.id.activity_stickylistheaders_listview);

            // The adapter reads the shared Constant.TRANS list.
            listAdapter = new TransactionAdapter(getActivity(),
                    Constant.TRANS);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                }

            });


            Constant.TRANS.size();

            // The chain is TransactionAdapter, then AlphaInAnimationAdapter, then
            // StickyListHeadersAdapterDecorator, and only the outermost one is set on the list.
            ANIMATION_ADAPTER = new AlphaInAnimationAdapter(listAdapter);
            StickyListHeadersAdapterDecorator decorator = new StickyListHeadersAdapterDecorator(ANIMATION_ADAPTER);

            // The decorator needs the wrapped list view before it can animate rows in that list.
            decorator.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));

            // Both animators wait 500 ms before the first rows fade in.
            ANIMATION_ADAPTER.getViewAnimator().setInitialDelayMillis(500);
            decorator.getViewAnimator().setInitialDelayMillis(500);
            listView.setAdapter(decorator);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

}
