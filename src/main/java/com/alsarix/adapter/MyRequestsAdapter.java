/*
 * Shows the user's payment requests in a list with sticky headers, one row per entry giving
 * amount, payment mode, type, status, formatted time and payment info, plus a delete control. A
 * delete tap reads the row position from the control's tag and asks for confirmation. On confirm
 * it sends that entry's request id with the session API token to the delete endpoint through
 * DeleteMyReqRequest, with this adapter as the RequestListener. onStatus then hides the progress
 * dialog that was shown for the call, and on success tells the DeleteListener so the owner can
 * reload the list.
 */
package com.alsarix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.DeleteListener;
import com.alsarix.listener.RequestListener;
import com.alsarix.model.MyRequestsListBean;
import com.alsarix.requestmanager.DeleteMyReqRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MyRequestsAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter,View.OnClickListener,RequestListener {

    private static final String TAG = MyRequestsAdapter.class.getSimpleName();

    private Snackbar snackbar;

    private int Size=0;
    // Declare Variables
    private final Context CONTEXT;
    /**
     * Holds the caller's list itself, not a copy, so rows and getCount follow whatever the caller
     * puts in it.
     */
    private List<MyRequestsListBean> MYREQUEST_LIST;
    SessionManager session;
    /**
     * Copy of the entries taken at construction; later changes to the displayed list do not reach
     * it.
     */
    List<MyRequestsListBean> arraylist;
    List<MyRequestsListBean> loadlist;
    RequestListener _requestListener;
    DeleteListener _deleteListener;
    ProgressDialog pDialog;
    LayoutInflater LAYOUT_INFLATER;
    CoordinatorLayout coordinatorLayout;
    Toolbar toolbar;


    public MyRequestsAdapter(Context context, List<MyRequestsListBean> MYREQUEST_LIST, DeleteListener deleteListener) {
        CONTEXT = context;
        this.MYREQUEST_LIST = MYREQUEST_LIST;
        // Routes the delete call's result back to this adapter's onStatus.
        this._requestListener=this;
        session =new SessionManager(CONTEXT);
        this._deleteListener=deleteListener;
        // Not cancellable, so the wait dialog stays up until onStatus hides it.
        pDialog = new ProgressDialog(CONTEXT);
        pDialog.setCancelable(false);
        LAYOUT_INFLATER = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arraylist = new ArrayList<MyRequestsListBean>();
        this.arraylist.addAll(MYREQUEST_LIST);
        this.loadlist = new ArrayList<MyRequestsListBean>();
        this.loadlist.addAll(MYREQUEST_LIST);
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }

    public int getCount() {
        return MYREQUEST_LIST.size();
    }


    /**
     * Inflates the row layout only when no recycled view is passed in, and caches its views in a
     * ViewHolder stored as the view's tag.
     */
    public View getView(final int position, View view, ViewGroup parent) {


        MyRequestsAdapter.ViewHolder holder;
        if (view == null) {
            view = LAYOUT_INFLATER.inflate(R.layout.list_myreq, parent, false);
            holder = new MyRequestsAdapter.ViewHolder();
            holder.amt= view.findViewById(R.id.amt);
            holder.mode= view.findViewById(R.id.mode);
            holder.type= view.findViewById(R.id.type);
            holder.status= view.findViewById(R.id.status);
            holder.time= view.findViewById(R.id.time);
            holder.info= view.findViewById(R.id.info);
            holder.delete= view.findViewById(R.id.delete);
            // The click listener is attached once per inflated row. The row position is stored on
            // the delete control at every bind, so a recycled row always reports its current
            // position.
            holder.delete.setOnClickListener(this);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // Set the results into TextViews
        try {
            // Any failure while binding, such as an index past the list, is recorded to
            // Crashlytics and leaves the row showing its previous text.
            if (MYREQUEST_LIST.size() > 0 && MYREQUEST_LIST != null) {
                holder.amt.setText("Amount : " + MYREQUEST_LIST.get(position).getAmt());
                holder.mode.setText("Payment Mode : " + MYREQUEST_LIST.get(position).getPaymentmode());
                holder.type.setText("Type : " + MYREQUEST_LIST.get(position).getType());
                holder.status.setText("Status : " + MYREQUEST_LIST.get(position).getStatus());
                try {
                    // The literal text "null" is shown as it is. Other values are parsed with the
                    // pattern yyyy-MM-dd'T'HH:mm:ss and shown as short day name, day, full month
                    // name, year and time.
                    if(!MYREQUEST_LIST.get(position).getTimestamp().equals("null")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date todaysDate = sdf.parse(MYREQUEST_LIST.get(position).getTimestamp());
                        DateFormat df = new SimpleDateFormat("EE dd MMMM yyyy HH:mm:ss");
                        holder.time.setText("Time : " + df.format(todaysDate));
                    }else {
                        holder.time.setText("Time : " + MYREQUEST_LIST.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.time.setText("Time : " + MYREQUEST_LIST.get(position).getTimestamp());
                    FirebaseCrashlytics.getInstance().log(TAG);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                holder.info.setText("Payment Info : " + MYREQUEST_LIST.get(position).getPaymentinfo());
                holder.delete.setTag(position);
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return view;
    }


    /**
     * Headers only inflate the list_header layout and bind no data, so every group gets the same
     * header view.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(CONTEXT).inflate(R.layout.list_header, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }


        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Integer division groups rows into blocks of 100. For example, positions 0 to 99 share
        // header 0, and position 250 falls under header 2.
        return position / 100;
    }

    @Override
    public void onClick(View view) {
        try {
            // The tag is the Integer set in getView. A view without one fails here, and the catch
            // records the error.
            final int position = (int) view.getTag();
            switch (view.getId()) {
                case R.id.delete:
                    new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(CONTEXT.getResources().getString(R.string.are))
                            .setContentText(CONTEXT.getResources().getString(R.string.delete_my))
                            .setCancelText(CONTEXT.getResources().getString(R.string.no))
                            .setConfirmText(CONTEXT.getResources().getString(R.string.yes))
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
                                    // The position was captured when the dialog opened, and the
                                    // entry is read at confirm time. If the list changed in
                                    // between, the request id comes from whatever entry now sits
                                    // at that index.
                                    delete(MYREQUEST_LIST.get(position).getPrid());

                                }
                            })
                            .show();
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void delete(String prid) {
        try {
            // Without a connection it shows only a warning: no dialog is shown and no request is
            // sent.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                showDialog();
                Map<String, String> objectMap = new HashMap<>();
                objectMap.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                objectMap.put(AppConfig.PRID, prid);
                objectMap.put(AppConfig.FORMAT, AppConfig.JSON);
                // Sends the session API token, the request id and the JSON format flag as
                // parameters.
                DeleteMyReqRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.MYPAYMENTREQUEST_LISTDELETE_URL, objectMap);

            } else {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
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
    public void onStatus(String respcode, String respstatus) {
        try {
            hideDialog();

            // A null respcode throws here, and the catch shows the generic server warning. FAILED,
            // ERROR and any other code all show the server's status text as a warning.
            if (respcode.equals("SUCCESS")) {
                // The owner receives three nulls; it only learns that a delete succeeded, not
                // which entry was removed.
                _deleteListener.onDelete(null,null,null);
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.success))
                        .setContentText(respstatus)
                        .show();
            } else if (respcode.equals("FAILED")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(respstatus)
                        .show();

            }
            else if (respcode.equals("ERROR")) {
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(respstatus)
                        .show();
            }
            else {

                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(respstatus)
                        .show();

            }
        } catch (Exception e) {
            new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(CONTEXT.getString(R.string.oops))
                    .setContentText(CONTEXT.getString(R.string.server))
                    .show();
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    /**
     * Caches the TextViews of one row; delete also carries the row position as its tag.
     */
    public static class ViewHolder {
        TextView amt,mode,type,status,time,info,delete;

    }
    private static class HeaderViewHolder {

    }
    /**
     * The isShowing guards keep repeated calls from showing the dialog twice or dismissing one
     * that is not shown.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
