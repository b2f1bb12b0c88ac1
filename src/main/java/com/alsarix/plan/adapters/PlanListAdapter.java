/*
 * Shows a list of tariff entries as rows with a price, an optional validity, details and a
 * last-update date. When a row is tapped, its price goes to whichever selection listeners
 * AppConfig holds at that moment, and then the hosting activity is finished. The list passed to
 * the constructor is kept by reference, so getItemCount and binding always read its current
 * contents. onCreateViewHolder inflates list_plan, MyViewHolder looks up the row views once, and
 * onBindViewHolder fills them for each position.
 */
package com.alsarix.plan.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.plan.model.TariffsListBean;
import com.alsarix.plan.planlistener.SelectListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.MyViewHolder> {

    public static final String TAG = PlanListAdapter.class.getSimpleName();
    public final Context CONTEXT;
    /**
     * getItemCount calls size() on this list directly, so it must be non-null while the adapter is
     * attached.
     */
    public List<TariffsListBean> TARIFFS_LIST;
    public SelectListener selectListener_mobile, selectListener_dth;
    public SessionManager session;
    public Snackbar snackbar;
    public String categories;
    public LayoutInflater LAYOUT_INFLATER;

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;

    public PlanListAdapter(Context context, List<TariffsListBean> list, String categories) {
        this.CONTEXT = context;
        this.TARIFFS_LIST = list;
        this.categories = categories;
        session = new SessionManager(context);

        // Both listeners are read again from AppConfig on every tap, so the value captured here is
        // replaced before any click uses it.
        selectListener_mobile = AppConfig.SELECTLISTENER_MOBILE;
        this.LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_plan, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            if (TARIFFS_LIST.size() > 0 && TARIFFS_LIST != null) {
                holder.price.setText(TARIFFS_LIST.get(position).getRs());

                // Holders are recycled, so both branches have to set visibility. Otherwise a row
                // reused from one that had a validity would keep showing the divider and label. A
                // null validity throws here, and the catch records it, leaving the rest of that
                // row unbound.
                if (TARIFFS_LIST.get(position).getValidity().length() > 0) {
                    holder.view_line.setVisibility(View.VISIBLE);
                    holder.validity_text.setVisibility(View.VISIBLE);
                    holder.validity.setVisibility(View.VISIBLE);
                    holder.validity.setText(TARIFFS_LIST.get(position).getValidity());

                } else {
                    holder.view_line.setVisibility(View.GONE);
                    holder.validity_text.setVisibility(View.GONE);
                    holder.validity.setVisibility(View.GONE);
                }


                holder.details.setText(TARIFFS_LIST.get(position).getDetail());

                holder.date.setText(TARIFFS_LIST.get(position).getLast_update());
            }
        } catch (Exception e) {
            // A binding failure is reported to Crashlytics with TAG as a breadcrumb instead of
            // crashing the list.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return TARIFFS_LIST.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView price, validity_text, validity, details, date;
        public LinearLayout liner;
        public View view_line;

        /**
         * View lookups run once per inflated row. Only the liner container receives clicks, with
         * the holder itself as the listener.
         */
        public MyViewHolder(View view) {
            super(view);
            price = view.findViewById(R.id.price);
            view_line = view.findViewById(R.id.view_line);
            validity_text = view.findViewById(R.id.validity_text);
            validity = view.findViewById(R.id.validity);
            details = view.findViewById(R.id.details);
            date = view.findViewById(R.id.date);
            liner = view.findViewById(R.id.liner);

            view.findViewById(R.id.liner).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == R.id.liner) {
                    if (TARIFFS_LIST != null && TARIFFS_LIST.size() > 0) {
                        // If both listeners are set, both fire. Each receives the tapped entry's
                        // price followed by two empty strings.
                        selectListener_mobile = AppConfig.SELECTLISTENER_MOBILE;
                        selectListener_dth = AppConfig.SELECTLISTENER_DTH;
                        if (selectListener_mobile != null)
                            selectListener_mobile.onSelect(TARIFFS_LIST.get(getAdapterPosition()).getRs(), "", "");
                        // If the holder has no adapter position (-1), get throws and the catch
                        // reports it without finishing. After notifying, CONTEXT is cast to
                        // Activity and finished, so the adapter must be built with an Activity
                        // context; any other context throws ClassCastException into the catch.
                        if (selectListener_dth != null)
                            selectListener_dth.onSelect(TARIFFS_LIST.get(getAdapterPosition()).getRs(), "", "");
                        ((Activity) CONTEXT).finish();
                    }
                }
            } catch (Exception e) {
                // Click failures are recorded the same way as binding failures, and the screen
                // stays open.
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

}
