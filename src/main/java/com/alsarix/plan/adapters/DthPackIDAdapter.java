/*
 * Lists the channel names of a package, one row per TariffsPackIdBean, reusing row views through a
 * holder kept in each view's tag.
 */
package com.alsarix.plan.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.plan.model.TariffsPackIdBean;
import com.alsarix.plan.planlistener.SelectListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

public class DthPackIDAdapter extends ArrayAdapter<String> {
    public final Context CONTEXT;
    public LayoutInflater LAYOUT_INFLATER;
    public ProgressDialog pDialog;
    public List<TariffsPackIdBean> TARIFFS_DTH_LIST;
    public SessionManager session;
    public SelectListener selectListener_dth;
    public String categories;
    public static final String TAG = "DthPackIDAdapter";
    /**
     * The selection listener is read from AppConfig once here, so a listener registered later is
     * not seen by this instance; the list is kept by reference.
     */
    public DthPackIDAdapter(final Context context, final List<TariffsPackIdBean> views, String categories) {
        this.CONTEXT = context;
        this.TARIFFS_DTH_LIST = views;
        this.categories = categories;
        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        session = new SessionManager(context);
        this.selectListener_dth = AppConfig.SELECTLISTENER_DTH;
        LAYOUT_INFLATER = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Count comes from TARIFFS_DTH_LIST, not from the String items of the base class.
        return TARIFFS_DTH_LIST.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Only a freshly inflated row needs the findViewById lookup; a recycled row's holder comes
        // back from its tag.
        if (convertView == null) {

            convertView = LAYOUT_INFLATER.inflate(R.layout.gridview_layout_packiddth, parent, false);
            holder = new ViewHolder();

            holder.channelname = convertView.findViewById(R.id.channelname);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // With an empty list no text is set; a bind failure is logged with the tag and
            // recorded, leaving the row's previous text in place.
            if (TARIFFS_DTH_LIST.size() > 0) {
                holder.channelname.setText(TARIFFS_DTH_LIST.get(position).getChannelname());
             }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return convertView;
    }


   public static class ViewHolder {
        public TextView channelname;
    }
}
