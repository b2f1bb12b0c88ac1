/*
 * Binds a list of BeneficiariesListBean to list_clbene rows for a StickyListHeadersListView and
 * answers each row's two buttons. Delete asks for confirmation, then posts the bean's id to
 * provider.beneDeleteUrl through the hosting DmtActivity's send, and on success tells the
 * DeleteListener. Transfer starts DmtTransferActivity with the provider name, the sender and the
 * bean's fields as extras. The context must be a DmtActivity, because both paths cast it.
 */
package com.alsarix.dmt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.claremodel.BeneficiariesListBean;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.RequestListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * A sender's beneficiaries on a DmtActivity (rows as in the Clare list), each with delete, sent to the provider's
 * delete path, and transfer, which opens DmtTransferActivity for the provider and sender.
 */
public class BeneAdapter extends BaseAdapter implements StickyListHeadersAdapter, View.OnClickListener {
    public static final String TAG = "BeneAdapter";
    public final Context CONTEXT;
    /**
     * The caller's own list, held by reference: DmtMoneyActivity clears and refills this same
     * object, so getCount reads its current size.
     */
    public List<BeneficiariesListBean> BENE_LIST;
    public DmtProvider provider;
    /**
     * Sender mobile the adapter was built for. It goes into the delete params and to the transfer
     * screen.
     */
    public String sender;
    /**
     * Told only after a successful delete. DmtMoneyActivity answers by reloading the list.
     */
    public DeleteListener _deleteListener;
    public SessionManager session;
    public LayoutInflater LAYOUT_INFLATER;

    public BeneAdapter(Context context, List<BeneficiariesListBean> listBeen, DmtProvider provider, String sender,
                       DeleteListener deleteListener) {
        this.CONTEXT = context;
        this.BENE_LIST = listBeen;
        this.provider = provider;
        this.sender = sender;
        this._deleteListener = deleteListener;
        session = new SessionManager(context);
        this.LAYOUT_INFLATER = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return BENE_LIST.size();
    }

    @Override
    public Object getItem(int position) {
        return BENE_LIST.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Listeners are attached only when a row is first inflated and recycled rows keep them.
        // The tags set below are renewed on every bind so that a click resolves to the row now
        // shown.
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.list_clbene, parent, false);
            view.findViewById(R.id.ben_del).setOnClickListener(this);
            view.findViewById(R.id.transfer).setOnClickListener(this);
        }
        BeneficiariesListBean bean = BENE_LIST.get(position);
        ((TextView) view.findViewById(R.id.bankname)).setText("Bank Name : " + bean.getBankname());
        ((TextView) view.findViewById(R.id.acname)).setText("A/C Name : " + bean.getAcname());
        ((TextView) view.findViewById(R.id.acno)).setText("A/C No. : " + bean.getAcno());
        ((TextView) view.findViewById(R.id.ifsc)).setText("IFSC Code : " + bean.getIfsc());
        ((TextView) view.findViewById(R.id.mob)).setText("Mobile No. : " + bean.getMobile());
        // onClick finds the bean through this position tag. Without resetting it, a recycled row's
        // buttons would act on the beneficiary it showed before.
        view.findViewById(R.id.ben_del).setTag(position);
        view.findViewById(R.id.transfer).setTag(position);
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LAYOUT_INFLATER.inflate(R.layout.list_header, parent, false);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // Integer division groups rows in blocks of 100. Positions 0 to 99 share header 0 and 100
        // to 199 share header 1, so a list of under 100 rows shows a single header.
        return i / 100;
    }

    @Override
    public void onClick(View view) {
        try {
            // Both buttons carry their row position as an Integer tag. A missing tag or a position
            // past the list's end throws and lands in the catch below.
            final BeneficiariesListBean bean = BENE_LIST.get((int) view.getTag());
            if (view.getId() == R.id.ben_del) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.are))
                        .setContentText(CONTEXT.getString(R.string.del))
                        .setCancelText(CONTEXT.getString(R.string.no))
                        .setConfirmText(CONTEXT.getString(R.string.yes))
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // bean was captured when the row was clicked, so the id deleted is
                                // that row's even if the list has been refilled since.
                                delete(bean.getId());
                            }
                        }).show();
            } else if (view.getId() == R.id.transfer) {
                Intent intent = new Intent(CONTEXT, DmtTransferActivity.class);
                // The provider goes by its name field and the sender by mobile. The other extras
                // copy this bean's fields as they stand, nulls included.
                intent.putExtra(DmtTransferActivity.EXTRA_PROVIDER, provider.name);
                intent.putExtra(DmtTransferActivity.EXTRA_SENDER, sender);
                intent.putExtra(AppConfig.INTENT_BID, bean.getId());
                intent.putExtra(AppConfig.INTENT_NAME, bean.getAcname());
                intent.putExtra(AppConfig.INTENT_NO, bean.getAcno());
                intent.putExtra(AppConfig.INTENT_IFSC, bean.getIfsc());
                intent.putExtra(AppConfig.INTENT_MOB, bean.getMobile());
                intent.putExtra(AppConfig.INTENT_BANK, bean.getBankname());
                ((Activity) CONTEXT).startActivity(intent);
                ((Activity) CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Builds the provider's base params for the sender and adds the beneficiary id under the
     * provider's own key. It then sends through the hosting activity, which checks the network and
     * shows progress first. On success the listener is told before the success dialog opens; any
     * other status shows the reply body as a warning.
     */
    public void delete(final String id) {
        Map<String, String> params = provider.params(session, sender);
        params.put(provider.beneIdKey, id);
        // send, success and warning all come from the hosting DmtActivity, so the adapter works
        // only inside one.
        final DmtActivity activity = (DmtActivity) CONTEXT;
        activity.send(provider.beneDeleteUrl, params, new RequestListener() {
            @Override
            public void onStatus(String status, String body) {
                if (DmtProvider.ok(status)) {
                    _deleteListener.onDelete(id, status, DmtProvider.message(body));
                    activity.success(CONTEXT.getString(R.string.success), body);
                } else {
                    activity.warning(body);
                }
            }
        });
    }
}
