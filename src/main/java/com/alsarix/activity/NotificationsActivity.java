/*
 * Shows one notification passed in the intent extras on a card, with the user's notification list
 * from the server below it. onCreate fills the card only when a title extra is present, binds
 * NotificationsAdapter to NOTIFICATION_LIST and starts a load. loadNotifications serves both
 * fetching and clearing, which differ only in URL, and every reply reaches onStatus. The adapter
 * holds the same list object as the activity, so showList changes that list in place and notifies,
 * and it never builds a new adapter.
 */
package com.alsarix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alsarix.R;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.config.CommonsObjects;
import com.alsarix.listener.RequestListener;
import com.alsarix.requestmanager.NotificationsRequest;
import com.alsarix.requestmanager.NotificationsRequest.NotificationBean;
import com.alsarix.utils.ImageUtil;
import com.alsarix.utils.ScreenUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The tapped notification (extras title, body, time, icon) when opened from the tray, and the
 * user's notifications from NOTIFICATIONS_URL, cleared through CLEARNOTIFICATIONS_URL.
 */
public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener, RequestListener {
    public static final String TAG = "NotificationsActivity";
    /**
     * These are the extra keys read in onCreate; whatever opens this screen must use the same
     * names.
     */
    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String TIME = "time";
    public static final String ICON = "icon";
    public Context CONTEXT;
    public SessionManager session;
    public ProgressDialog pDialog;
    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public RequestListener requestListener;
    public StickyListHeadersListView listView;
    public NotificationsAdapter adapter;
    public List<NotificationBean> NOTIFICATION_LIST = new ArrayList<>();
    public TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        SessionManager sessionManager = new SessionManager(NotificationsActivity.this);
        Window window = this.getWindow();
        sessionManager.ApplyDisplayCutouts(getWindow(), window.getDecorView());
        CONTEXT = NotificationsActivity.this;
        requestListener = NotificationsActivity.this;
        session = new SessionManager(getApplicationContext());
        pDialog = ScreenUtil.progress(CONTEXT, false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = ScreenUtil.backToolbar(this, getString(R.string.notification));

        try {
            Bundle bundle = getIntent().getExtras();
            // The card appears only when there is a non-null title extra. Missing body, time or
            // icon extras fall back to "".
            if (bundle != null && bundle.getString(TITLE) != null) {
                findViewById(R.id.notification_card).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.notification_title)).setText(bundle.getString(TITLE));
                ((TextView) findViewById(R.id.notification_body)).setText(bundle.getString(BODY, ""));
                ((TextView) findViewById(R.id.notification_time)).setText(bundle.getString(TIME, ""));
                String icon = bundle.getString(ICON, "");
                // An image is loaded only for a non-empty icon value.
                if (icon.length() > 0) {
                    ImageUtil.displayImage((ImageView) findViewById(R.id.notification_icon), icon, null);
                }
            }
        } catch (Exception e) {
            // This try covers only the card, so a failure here is logged and the list still loads.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        emptyText = findViewById(R.id.empty_text);
        listView = findViewById(R.id.notifications_list);
        // The adapter keeps a reference to NOTIFICATION_LIST, so that field must stay the same
        // object for later updates to show.
        adapter = new NotificationsAdapter(CONTEXT, NOTIFICATION_LIST);
        listView.setAdapter(adapter);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        loadNotifications(AppConfig.NOTIFICATIONS_URL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clear) {
            // Clearing uses the same load path, and its "SUCCESS" reply empties the list in
            // onStatus.
            loadNotifications(AppConfig.CLEARNOTIFICATIONS_URL);
        }
    }

    public void loadNotifications(String url) {
        try {
            if (CommonsObjects.networkCheck.checkNow(CONTEXT)) {
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.API_TOKEN, session.getUSER_API_TOKEN());
                params.put(AppConfig.FORMAT, AppConfig.JSON);
                pDialog.setMessage(AppConfig.PLEASEWAIT);
                ScreenUtil.show(pDialog);
                NotificationsRequest.getInstance(CONTEXT).serverRequest(requestListener, url, params);
            } else {
                ScreenUtil.oops(CONTEXT, getString(R.string.network_conn));
            }
        } catch (Exception e) {
            ScreenUtil.hide(pDialog);
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStatus(String status, String message) {
        try {
            ScreenUtil.hide(pDialog);
            // Both "NOTIFICATIONS" and "ELSE" show the static NotificationsRequest.NOTIFICATIONS
            // list.
            if (status.equals("NOTIFICATIONS") || status.equals("ELSE")) {
                showList(NotificationsRequest.NOTIFICATIONS);
            } else if (status.equals("SUCCESS")) {
                // A successful clear empties the list on the device before showing the server's
                // message.
                showList(new ArrayList<NotificationBean>());
                new SweetAlertDialog(CONTEXT, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();
            } else {
                // For any other status the current rows stay on screen.
                ScreenUtil.oops(CONTEXT, message);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void showList(List<NotificationBean> list) {
        // Copying into the held list keeps the adapter's reference valid. The empty text is shown
        // exactly when zero rows remain.
        NOTIFICATION_LIST.clear();
        NOTIFICATION_LIST.addAll(list);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(NOTIFICATION_LIST.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Notification rows (title, body, time) in the project's sticky-header list. */
    public static class NotificationsAdapter extends ArrayAdapter<String> implements StickyListHeadersAdapter {
        public final Context CONTEXT;
        public LayoutInflater LAYOUT_INFLATER;
        public List<NotificationBean> NOTIFICATION_LIST;

        public NotificationsAdapter(Context context, List<NotificationBean> list) {
            this.CONTEXT = context;
            // The list is stored by reference, so the activity's changes show up after
            // notifyDataSetChanged.
            this.NOTIFICATION_LIST = list;
            LAYOUT_INFLATER = LayoutInflater.from(context);
        }

        public static class ViewHolder {
            public TextView title, body, time;
        }

        @Override
        public int getCount() {
            return NOTIFICATION_LIST.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row layout is inflated only when there is no recycled view. Otherwise the holder
            // cached in the view's tag is reused.
            if (convertView == null) {
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_notification, parent, false);
                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.notification_title);
                holder.body = convertView.findViewById(R.id.notification_body);
                holder.time = convertView.findViewById(R.id.notification_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // If a row fails, for example on a bad timestamp, the error is recorded and the
            // recycled view is returned, still holding whatever text it had before.
            try {
                NotificationBean bean = NOTIFICATION_LIST.get(position);
                holder.title.setText(bean.getTitle());
                holder.body.setText(bean.getBody());
                holder.time.setText(ScreenUtil.time(bean.getTimestamp()));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Every header uses the same list_header layout and gets no text of its own.
                convertView = LAYOUT_INFLATER.inflate(R.layout.list_header, parent, false);
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Integer division gives one header id per block of 100 rows: positions 0 to 99 give 0
            // and 100 to 199 give 1, so a new header starts at position 100.
            return position / 100;
        }
    }
}
