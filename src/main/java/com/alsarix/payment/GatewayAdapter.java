/*
 * Binds a list of PaymentTabBean rows into item_leaf_gateway views. Every row shows the same
 * AMOUNT, and the radio button mirrors each bean's isSelected, so the adapter keeps no selection
 * of its own: the marked row changes only when the beans change and the list is rebound. filter
 * swaps in a new list and redraws all rows.
 */
package com.alsarix.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsarix.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

/**
 * The payment gateway rows of the pay dialog: icon, name, description, the amount, and a mark on
 * the chosen one. Taps are handled by the host through RecyclerTouchListener.
 */
public class GatewayAdapter extends RecyclerView.Adapter<GatewayAdapter.MyViewHolder> {

    public static final String TAG = "GatewayAdapter";
    public Context CONTEXT;
    public List<PaymentTabBean> LIST;
    /**
     * The amount is set once in the constructor and shown unchanged on every row; nothing here
     * formats it.
     */
    public String AMOUNT;

    public GatewayAdapter(Context context, List<PaymentTabBean> list, String amount) {
        this.CONTEXT = context;
        this.LIST = list;
        this.AMOUNT = amount;
    }

    /**
     * Shows the given rows instead of the current ones.
     */
    public void filter(List<PaymentTabBean> list) {
        // The given list is kept by reference; notifyDataSetChanged rebinds every row because no
        // per-item difference is computed.
        this.LIST = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leaf_gateway, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            PaymentTabBean bean = LIST.get(position);
            holder.icon.setImageResource(bean.getIcon());
            holder.name.setText(bean.getName());
            holder.desc.setText(bean.getDesc());
            // Both visibilities are set on each bind, because a recycled view may still carry the
            // other state from its previous row.
            holder.desc.setVisibility(bean.getDesc() == null || bean.getDesc().isEmpty() ? View.GONE : View.VISIBLE);
            holder.amount.setText(AMOUNT);
            // The check state is set on every bind for the same recycling reason, so a reused view
            // never shows a stale mark.
            holder.check.setChecked(bean.isSelected());
        } catch (Exception e) {
            // A bind failure is only logged, and the row keeps whatever was set before the
            // exception.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows instead of failing.
        return LIST == null ? 0 : LIST.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name, desc, amount;
        public RadioButton check;

        public MyViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.leaf_icon);
            name = view.findViewById(R.id.leaf_name);
            desc = view.findViewById(R.id.leaf_desc);
            amount = view.findViewById(R.id.leaf_amount);
            check = view.findViewById(R.id.leaf_check);
        }
    }
}
