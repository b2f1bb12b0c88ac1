/*
 * Fills a sticky-header list with one row per beneficiary, showing bank, account name and number,
 * IFSC code and mobile, plus delete and transfer controls. Each row's controls carry their list
 * position as a tag, and onClick reads that tag to pick the entry. Transfer opens
 * ClareTransferActivity with the row's details. Delete asks for confirmation and then sends a
 * request whose result comes back to this adapter's own onStatus, which reports it in a dialog
 * and, on success, notifies the DeleteListener given at construction. A progress dialog blocks the
 * screen from request to answer.
 */
package com.alsarix.clareadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.clare.ClareTransferActivity;
import com.alsarix.clareimps.DelBeneRequest;
import com.alsarix.claremodel.BeneficiariesListBean;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.RequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ListBeneAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter, View.OnClickListener, RequestListener {
    public static final String TAG = "ListBeneAdapter";
    public int Size = 0;
    public final Context CONTEXT;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Holds the caller's list by reference, so the row count and row contents follow that list.
     */
    public List<BeneficiariesListBean> BENE_LIST;
    public List<BeneficiariesListBean> arraylist;
    public List<BeneficiariesListBean> loadlist;
    public LayoutInflater LAYOUT_INFLATER;
    public Toolbar toolbar;
    public Snackbar snackbar;
    public ProgressDialog pDialog;
    public SessionManager session;
    public RequestListener _requestListener;
    public DeleteListener _deleteListener;

    public ListBeneAdapter(final Context context, List<BeneficiariesListBean> listBeen, DeleteListener deleteListener) {
        this.CONTEXT = context;
        this.BENE_LIST = listBeen;
        // Results of requests sent by delete come back to this adapter's onStatus.
        this._requestListener = this;
        this._deleteListener = deleteListener;
        session = new SessionManager(context);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        this.LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // arraylist and loadlist are separate copies taken at construction, so later changes to
        // BENE_LIST do not reach them.
        this.arraylist = new ArrayList<BeneficiariesListBean>();
        this.arraylist.addAll(BENE_LIST);
        this.loadlist = new ArrayList<BeneficiariesListBean>();
        this.loadlist.addAll(BENE_LIST);
    }

    @Override
    public int getCount() {
        // Counts rows from BENE_LIST, not from the ArrayAdapter's own items.
        return BENE_LIST.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated, its views are looked up and its click listeners attached just
        // once. A recycled row reuses the holder stored in its tag.
        if (view == null) {
            view = this.LAYOUT_INFLATER.inflate(R.layout.list_clbene, parent, false);
            holder = new ViewHolder();
            holder.acname = view.findViewById(R.id.acname);
            holder.acno = view.findViewById(R.id.acno);
            holder.ifsc = view.findViewById(R.id.ifsc);
            holder.mob = view.findViewById(R.id.mob);
            holder.bankname = view.findViewById(R.id.bankname);

            holder.ben_del = view.findViewById(R.id.ben_del);
            holder.transfer = view.findViewById(R.id.transfer);

            holder.ben_del.setOnClickListener(this);
            holder.transfer.setOnClickListener(this);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            if (BENE_LIST.size() > 0 && BENE_LIST != null) {
                holder.bankname.setText("Bank Name : " + BENE_LIST.get(position).getBankname());
                holder.acname.setText("A/C Name : " + BENE_LIST.get(position).getAcname());
                holder.acno.setText("A/C No. : " + BENE_LIST.get(position).getAcno());
                holder.ifsc.setText("IFSC Code : " + BENE_LIST.get(position).getIfsc());
                holder.mob.setText("Mobile No. : " + BENE_LIST.get(position).getMobile());

                // The position tags are set again on every bind, so a recycled row's buttons point
                // at the position the row shows now. onClick depends on this.
                holder.ben_del.setTag(position);
                holder.transfer.setTag(position);
            }
        } catch (Exception e) {
            // If a bind fails, the row keeps whatever text it showed before, and the error is
            // logged.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(CONTEXT)
                    .inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // Groups rows in blocks of 100 under one header: positions 0 to 99 give id 0, 100 to 199
        // give id 1, and so on.
        return i / 100;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            // Reads the position tag set in getView. The cast assumes the tag is an Integer.
            final int pos = (int) view.getTag();
            switch (view.getId()) {

                case R.id.ben_del:
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText(CONTEXT.getResources().getString(R.string.are))
                            .setContentText(CONTEXT.getResources().getString(R.string.del))
                            .setCancelText(CONTEXT.getResources().getString(R.string.no))
                            .setConfirmText(CONTEXT.getResources().getString(R.string.yes))
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog
                                            .dismissWithAnimation();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    // The entry is looked up when confirm is tapped, using the
                                    // position captured at the first click, and its id is sent for
                                    // deletion.
                                    delete(BENE_LIST.get(pos).getId());
                                }
                            }).show();
                    break;
                case R.id.transfer:
                    // Passes each displayed field to the transfer screen as an extra. CONTEXT must
                    // be an Activity for the start and the slide transition, or the cast throws
                    // and the catch logs it.
                    Intent intent = new Intent(CONTEXT, ClareTransferActivity.class);
                    intent.putExtra(AppConfig.INTENT_BID, BENE_LIST.get(pos).getId());
                    intent.putExtra(AppConfig.INTENT_NAME, BENE_LIST.get(pos).getAcname());
                    intent.putExtra(AppConfig.INTENT_NO, BENE_LIST.get(pos).getAcno());
                    intent.putExtra(AppConfig.INTENT_IFSC, BENE_LIST.get(pos).getIfsc());
                    intent.putExtra(AppConfig.INTENT_MOB, BENE_LIST.get(pos).getMobile());
                    intent.putExtra(AppConfig.INTENT_BANK, BENE_LIST.get(pos).getBankname());
                    ((Activity) CONTEXT).startActivity(intent);
                    ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends a request only when networkCheck reports a connection: it posts the API token, the
     * beneficiary id and the format to the delete URL. Offline it shows a warning, sends nothing,
     * and onStatus is not called.
     */
    private void delete(String id) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait...");
                showDialog();

                Map<String, String> params = new HashMap<String, String>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.BID, id);
                params.put(AppConfig.FORMAT, AppConfig.JSON);

                DelBeneRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.DELETE_BEN_URL, params);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(CONTEXT.getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            // The wait dialog is closed first, whatever the outcome.
            hideDialog();
            if (status.equals("SUCCESS")) {
                // Tells the owner that a delete succeeded, passing null for all three arguments,
                // and then shows the server's message as a success.
                _deleteListener.onDelete(null, null, null);
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else if (status.equals("FAILED")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (status.equals("ERROR")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE);
                sweetAlertDialog.setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing checks stop a second dialog from being shown and stop a dismiss of a dialog
     * that is closed.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Has no fields, since the header layout is never changed after it is inflated.
     */
    public static class HeaderViewHolder {
    }

    public static class ViewHolder {
        public TextView acname, acno, ifsc, bankname, mob;
        public ImageView ben_del;
        public TextView transfer;
    }
}
