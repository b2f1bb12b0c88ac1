/*
 * Shows packages as cards, each with up to four prices for one, three, six and twelve months, and
 * turns a tap into either a price selection or a channel lookup. Tapping a price hands that amount
 * to the listener held in AppConfig.SELECTLISTENER_DTH and then finishes the host activity.
 * Tapping the last-update view sends the row's package id to the pack request. The adapter is its
 * own RequestListener, so onStatus receives the reply, closes the progress dialog, and then opens
 * the pack screen on success or shows the server message otherwise. CONTEXT must be an Activity
 * for both paths.
 */
package com.alsarix.plan.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.plan.activity.PackIDlActivity;
import com.alsarix.plan.model.TariffsListDTHBean;
import com.alsarix.plan.planlistener.SelectListener;
import com.alsarix.plan.requestplan.DthTariffsPackIdRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DthPlanListAdapter extends RecyclerView.Adapter<DthPlanListAdapter.MyViewHolder> implements RequestListener {
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    public ProgressDialog pDialog;
    public List<TariffsListDTHBean> TARIFFS_DTH_LIST;
    /**
     * Points back at this adapter, so replies from the pack request arrive in onStatus.
     */
    public RequestListener _requestListener;
    public SelectListener selectListener_dth;

    public SessionManager session;
    /**
     * Stored from the constructor; the channel lookup uses the package id of the tapped row
     * instead.
     */
    public String id = "";
    public static final String TAG = "DthPlanListAdapter";

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Each price tier has a card that is hidden when the tier has no price, a duration label
         * and an amount label.
         */
        public TextView plan_name, one_month, three_month, six_month, one_year, desc, last_update;
        public TextView one_month_rs, three_month_rs, six_month_rs, one_year_rs;
        public CardView one, three, six, oneyear;

        public MyViewHolder(View view) {
            super(view);
            one = view.findViewById(R.id.one);
            one_month = view.findViewById(R.id.one_month);
            one_month_rs = view.findViewById(R.id.one_month_rs);

            three = view.findViewById(R.id.three);
            three_month = view.findViewById(R.id.three_month);
            three_month_rs = view.findViewById(R.id.three_month_rs);

            six  = view.findViewById(R.id.six);
           six_month = view.findViewById(R.id.six_month);
            six_month_rs = view.findViewById(R.id.six_month_rs);

             oneyear = view.findViewById(R.id.oneyear);
             one_year = view.findViewById(R.id.one_year);
             one_year_rs = view.findViewById(R.id.one_year_rs);

            plan_name = view.findViewById(R.id.plan_name);
            desc = view.findViewById(R.id.desc);
             last_update = view.findViewById(R.id.last_update);
            // All five clickable views share this holder as their listener; onClick tells them
            // apart by view id.
            view.findViewById(R.id.one).setOnClickListener(this);
            view.findViewById(R.id.three).setOnClickListener(this);
            view.findViewById(R.id.six).setOnClickListener(this);
            view.findViewById(R.id.oneyear).setOnClickListener(this);
            view.findViewById(R.id.last_update).setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            try {
                // getAdapterPosition gives the row's index at tap time, which stays correct after
                // inserts or removals; if the row is no longer bound it returns -1, get throws and
                // the catch records it.
                switch (v.getId()) {
                    case R.id.one:
                          // The activity is finished even when no listener is registered, as long
                          // as the list is non-empty.
                          if (TARIFFS_DTH_LIST != null && TARIFFS_DTH_LIST.size() > 0) {
                            // The listener is read again from AppConfig at tap time, so the one
                            // registered most recently is used, not the one captured in the
                            // constructor.
                            selectListener_dth = AppConfig.SELECTLISTENER_DTH;
                            if (selectListener_dth != null) {
                                // Only the amount string carries data; the other two arguments are
                                // empty in all four tier cases.
                                selectListener_dth.onSelect(TARIFFS_DTH_LIST.get(getAdapterPosition()).getAmount(), "", "");
                            }
                            ((Activity) CONTEXT).finish();
                        }

                        break;

                        // The three-month, six-month and yearly cases repeat the same steps with
                        // getAmount_3, getAmount_6 and getAmount_12.
                        case R.id.three:
                            if (TARIFFS_DTH_LIST != null && TARIFFS_DTH_LIST.size() > 0) {
                                selectListener_dth = AppConfig.SELECTLISTENER_DTH;
                                if (selectListener_dth != null) {
                                    selectListener_dth.onSelect(TARIFFS_DTH_LIST.get(getAdapterPosition()).getAmount_3(), "", "");
                                }
                                ((Activity) CONTEXT).finish();
                            }
                            break;
                        case R.id.six:
                            if (TARIFFS_DTH_LIST != null && TARIFFS_DTH_LIST.size() > 0) {
                                selectListener_dth = AppConfig.SELECTLISTENER_DTH;
                                if (selectListener_dth != null) {
                                    selectListener_dth.onSelect(TARIFFS_DTH_LIST.get(getAdapterPosition()).getAmount_6(), "", "");
                                }
                                ((Activity) CONTEXT).finish();
                            }
                            break;
                        case R.id.oneyear:
                            if (TARIFFS_DTH_LIST != null && TARIFFS_DTH_LIST.size() > 0) {
                                selectListener_dth = AppConfig.SELECTLISTENER_DTH;
                                if (selectListener_dth != null) {
                                    selectListener_dth.onSelect(TARIFFS_DTH_LIST.get(getAdapterPosition()).getAmount_12(), "", "");
                                }
                                ((Activity) CONTEXT).finish();
                            }
                            break;
                    case R.id.last_update:
                        // The package id of the tapped row starts the channel request; the
                        // activity stays open so the reply can launch the pack screen.
                        loadChannels(TARIFFS_DTH_LIST.get(getAdapterPosition()).getPackageid());
                        break;

                    }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }


    public DthPlanListAdapter(final Context context, final List<TariffsListDTHBean> views,String id) {
        this.CONTEXT = context;
        this.TARIFFS_DTH_LIST = views;
        _requestListener = this;
        session = new SessionManager(context);
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        this.id  = id;
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);

        // This captured listener is replaced on each tap by a fresh read from AppConfig.
        selectListener_dth = AppConfig.SELECTLISTENER_DTH;
        LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the card take the RecyclerView's
        // layout params without being added twice.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_layout_dth, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            if(TARIFFS_DTH_LIST.size() > 0) {
                holder.plan_name.setText(TARIFFS_DTH_LIST.get(position).getPackagename());
                // Each tier sets visibility in both branches because holders are recycled. The
                // check is a string match on "0": amount "0" hides the one-month card, while "199"
                // shows it with the label 1 MONTHS and RUPEE_SIGN followed by 199. A value of
                // "0.00" would still show the card.
                if(!TARIFFS_DTH_LIST.get(position).getAmount().equals("0")) {
                     holder.one.setVisibility(View.VISIBLE);
                     holder.one_month.setText(1+" MONTHS");
                    holder.one_month_rs.setText(AppConfig.RUPEE_SIGN+TARIFFS_DTH_LIST.get(position).getAmount());
                }else {
                     holder.one.setVisibility(View.GONE);
                 }
                if(!TARIFFS_DTH_LIST.get(position).getAmount_3().equals("0")) {
                    holder.three.setVisibility(View.VISIBLE);
                    holder.three_month.setText(3+" MONTHS");
                    holder.three_month_rs.setText(AppConfig.RUPEE_SIGN+TARIFFS_DTH_LIST.get(position).getAmount_3());
                }else {
                    holder.three.setVisibility(View.GONE);
                }
                if(!TARIFFS_DTH_LIST.get(position).getAmount_6().equals("0")) {
                     holder.six.setVisibility(View.VISIBLE);
                     holder.six_month.setText(6+" MONTHS");
                    holder.six_month_rs.setText(AppConfig.RUPEE_SIGN+TARIFFS_DTH_LIST.get(position).getAmount_6());
                }else {
                    holder.six.setVisibility(View.GONE);
                }
                if(!TARIFFS_DTH_LIST.get(position).getAmount_12().equals("0")) {
                     holder.oneyear.setVisibility(View.VISIBLE);
                     // The twelve-month tier is labelled 1 YEAR rather than as a month count.
                     holder.one_year.setText(1+" YEAR");
                    holder.one_year_rs.setText(AppConfig.RUPEE_SIGN+TARIFFS_DTH_LIST.get(position).getAmount_12());
                } else {
                    holder.oneyear.setVisibility(View.GONE);
                }
                holder.desc.setText(TARIFFS_DTH_LIST.get(position).getDescription());
             }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // Count follows the list as given; the adapter never adds to or removes from it.
        return TARIFFS_DTH_LIST.size();
    }

    public final void loadChannels(String id) {
        try {
            // Without a connection no request is sent and a warning dialog is shown instead, so
            // onStatus never runs for that tap.
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                pDialog.setMessage("Please wait loading...");
                pDialog.getWindow().setGravity(Gravity.BOTTOM);
                showDialog();
                Map<String, String> urlParams = new HashMap<>();
                // Token and user name come from the saved session; the package id travels under
                // the ADIS_NUMBER key.
                urlParams.put(AppConfig.ADIS_APITOKEN, session.getOffersTokenAdis());
                urlParams.put(AppConfig.ADIS_USERNAME, session.getOffersUsernameAdis());
                urlParams.put(AppConfig.ADIS_NUMBER, id);
                // The reply is delivered to onStatus through _requestListener, and the dialog
                // stays up until then.
                DthTariffsPackIdRequest.getInstance(CONTEXT).serverRequest(_requestListener, AppConfig.DTH_PLANS_PACK_URL, urlParams);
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
    public void onStatus(String status, String message) {
        try {
            // The dialog is hidden first, so it does not stay up behind the next screen or the
            // warning.
            hideDialog();
            // Only the exact status SUCCESS opens PackIDlActivity, with no extras in the intent;
            // any other status, including a different letter case, shows the server message.
            if(status.equals("SUCCESS")) {
                Intent intent = new Intent(CONTEXT, PackIDlActivity.class);
                 ((Activity)CONTEXT).startActivity(intent);
                ((Activity)CONTEXT).overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
            }else{
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(CONTEXT.getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    private void showDialog() {
        // The isShowing checks make repeated show or hide calls harmless, for example a second tap
        // while a request is still pending.
        if (!pDialog.isShowing())
            pDialog.show();

    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
