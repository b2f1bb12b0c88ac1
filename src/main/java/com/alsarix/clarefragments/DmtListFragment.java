/*
 * Base for the Clare list tabs: it inflates a sticky-header list and an empty-text view. It
 * fetches the subclass's url() with the session's parameters through DmtRequest and hands the
 * reply body to the subclass's show(). load() runs on every resume and is public, so other screens
 * call it to refresh after a change. A failed status shows the reply's message in a warning and
 * leaves the previous rows in place.
 */
package com.alsarix.clarefragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.CommonsObjects;
import com.alsarix.dmt.DmtProvider;
import com.alsarix.dmt.DmtRequest;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * A list tab of the Clare money transfer: the list at url() is loaded whenever the tab resumes and
 * shown by show(); the empty text shows when it has no rows.
 */
public abstract class DmtListFragment extends Fragment {
    /**
     * Label for the Crashlytics logs; subclasses set it in their constructors.
     */
    public String tag;
    public SessionManager session;
    public StickyListHeadersListView list;
    public TextView empty;
    public DmtProvider provider = DmtProvider.byName(DmtProvider.CLARE);

    /**
     * Endpoint that load() posts to, read anew on each load.
     */
    public abstract String url();

    /** Puts the reply's rows in the list; gives their count. */
    public abstract int show(String body);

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
        // Reloading on each resume keeps the rows fresh after returning from another screen.
        load();
    }

    public void load() {
        try {
            // Without a connection only a warning shows, and the list keeps its current rows.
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
                        // The reply can arrive after the fragment has left its activity; without
                        // this check requireActivity() and the views would fail.
                        if (!isAdded()) {
                            return;
                        }
                        if (DmtProvider.ok(status)) {
                            // show() fills the list and returns its row count: a reply with 0 rows
                            // shows the empty text, and one with 3 rows hides it.
                            empty.setVisibility(show(body) == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getString(R.string.oops))
                                    .setContentText(DmtProvider.message(body))
                                    .show();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(tag);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }, url(), provider.params(session, ""));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(tag);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
