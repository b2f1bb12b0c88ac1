/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications that open
 * NotificationsActivity. A message with an empty data map is read from its notification block, and
 * any other message is read from its data map, whose balance fields are also saved to
 * SessionManager on the main thread before a dashboard listener is told to refresh. Both paths
 * build a JSON object of title, body, image URL and timestamp and pass it to sendNotificationData,
 * which posts it under notification id 0, so each push replaces the one before. New tokens are
 * saved to preferences and the session, then broadcast locally. onCreate must run first, since the
 * balance update uses the sessionManager it creates.
 */
package com.alsarix.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alsarix.R;
import com.alsarix.activity.NotificationsActivity;
import com.alsarix.appsession.SessionManager;
import com.alsarix.config.AppConfig;
import com.alsarix.listener.BalUpdateListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Action name of the local broadcast sent from onNewToken, with the new token in the "token"
     * extra.
     */
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    /**
     * Used both for the builder and for the channel created on Android O and later, so the two
     * stay in step.
     */
    public static final String CHANNEL_ID = "101010com.alsarix";
    public static final String CHANNEL_NAME = "Notifications";
    public static final String CHANNEL_DESC = "Firebase Cloud Messaging";

    public static final String CHANNEL_VOICE_ID = "123456com.alsarix";
    public static final String CHANNEL_VOICE_NAME = "Beep Notifications " + AppConfig.APP_NAME;

    /**
     * Name of the private preferences file where storeRegIdInPref keeps the token under "regId".
     */
    public static final String SHARED_PREF = "ah_firebase";
    /**
     * Incremented once per posted notification and passed to setNumber; as an instance field it
     * starts again at 0 whenever a new service instance is created.
     */
    public int numMessages = 0;
    /**
     * Overwritten on every notification; only the latest intent is kept.
     */
    public Intent resIntent;

    //Notification Data

    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String TIME = "time";
    public static final String ICON = "icon";
    public Context CONTEXT;
    public SessionManager sessionManager;
    public TextToSpeech tts;
    public boolean isInit;
    public String enable_voice = "false", voice_amt = "", TRANS_AMT = "";

    @Override
    public void onCreate() {
        // Creates the SessionManager that the main-thread balance update in onMessageReceived
        // reads, so this must complete before any data message is handled.
        try {
            super.onCreate();
            CONTEXT = this;
            sessionManager = new SessionManager(getApplicationContext());
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @SuppressLint("ShortAlarm")
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        try {
            super.onMessageReceived(message);

            if (AppConfig.LOG) {
                Log.e("From", " = " + message.getFrom());
            }
            // An empty data map means a notification-only message; a message carrying both a
            // notification block and data takes the data branch below.
            if (message.getData().isEmpty()) {

                // Check if message contains a notification payload.
                if (message.getNotification() != null) {
                    if (AppConfig.LOG) {
                        Log.e("Notification Body: ", " = " + message.getNotification().getBody());
                    }
                    try {
                        // The pattern gives a 12-hour clock with an AM/PM marker and two spaces
                        // between date and time, in the default locale and time zone.
                        String timeStamp = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa").format(Calendar.getInstance().getTime());

                        String title = message.getNotification().getTitle();
                        String body = message.getNotification().getBody();
                        String icon = message.getNotification().getIcon();

                        JSONObject data = new JSONObject();
                        // Both branches write the same four keys; a null or empty icon is stored
                        // as an empty string, which sendNotificationData reads as "no image".
                        if (icon != null && !icon.isEmpty()) {
                            data.put(AppConfig.V_T, title);
                            data.put(AppConfig.V_B, body);
                            data.put(AppConfig.V_BG, icon);
                            data.put("timestamp", timeStamp);
                        } else {
                            data.put(AppConfig.V_T, title);
                            data.put(AppConfig.V_B, body);
                            data.put(AppConfig.V_BG, "");
                            data.put("timestamp", timeStamp);
                        }
                        sendNotificationData(data);
                    } catch (JSONException e) {
                        if (AppConfig.LOG) {
                            Log.e("Json Exception: ", e.getMessage());
                        }
                    } catch (Exception e) {
                        if (AppConfig.LOG) {
                            Log.e("Exception: ", e.getMessage());
                        }
                    }
                }
            } else {
                // Check if message contains a data payload.
                if (AppConfig.LOG) {
                    Log.e("Data Payload: ", " = " + message.getData().toString());
                    
                }

                // Any key missing from the data map leaves its variable null rather than throwing.
                String timeStamp, title, body, icon, balance, dmrbalance;
                try {
                    timeStamp = new SimpleDateFormat("yyyy-MM-dd  hh:mm aa").format(Calendar.getInstance().getTime());

                    title = message.getData().get(AppConfig.V_T);

                    body = message.getData().get(AppConfig.V_B);

                    icon = message.getData().get(AppConfig.V_BG);

                    balance = message.getData().get(AppConfig.V_BAL);
                    dmrbalance = message.getData().get(AppConfig.V_DMRBAL);
                } catch (Exception e) {
                    if (AppConfig.LOG) {
                        Log.e("Exception: ", e.getMessage());
                    }
                    return;
                }

                try {
                    // The balance update is posted to the main looper, so SessionManager and the
                    // listener run on the UI thread; post returns at once, so the notification
                    // below may be posted before the balances are saved.
                    new Handler(Looper.getMainLooper())
                            .post(new Runnable() {
                                @Override
                                public void run() {

                                    // A missing or empty balance leaves the stored value
                                    // unchanged.
                                    if (balance != null && !balance.isEmpty())
                                        sessionManager.setBalance(balance);
                                    if (dmrbalance != null && !dmrbalance.isEmpty())
                                        sessionManager.setDMRBalance(dmrbalance);

                                    // The static listener is read at run time and is skipped when
                                    // null, so no refresh happens if nothing has registered one.
                                    BalUpdateListener listener = AppConfig.BALUPDATELISTENER_CUSTOMTAB;
                                    if (listener != null)
                                        listener.onUpdate(null, null, "DASH", "");
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Exception ", " == " + e.toString());
                }

                try {

                    JSONObject data = new JSONObject();

                    data.put(AppConfig.V_T, title);
                    data.put(AppConfig.V_B, body);
                    // As on the notification path, a missing icon is written as an empty string.
                    data.put(AppConfig.V_BG, icon != null ? icon : "");
                    data.put("timestamp", timeStamp);
                    sendNotificationData(data);
                } catch (Exception e) {
                    if (AppConfig.LOG) {
                        Log.e("Exception: ", e.getMessage());
                    }
                }

            }
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
        }
    }


    public final void sendNotificationData(JSONObject data) {
        try {
            JSONObject json = new JSONObject(data.toString());

            // JSONObject.put with a null value stores no key. A null title or body from a data
            // payload therefore makes getString throw, and the notification is skipped and
            // reported to Crashlytics.
            String title = json.getString(AppConfig.V_T);
            String body = json.getString(AppConfig.V_B);
            String icon = json.getString(AppConfig.V_BG);
            String timestamp = json.getString("timestamp");

            // The extras carry the same four values so NotificationsActivity can show the message
            // the user tapped.
            resIntent = new Intent(this, NotificationsActivity.class);
            resIntent.putExtra(TITLE, title);
            resIntent.putExtra(BODY, body);
            resIntent.putExtra(TIME, timestamp);
            resIntent.putExtra(ICON, icon);

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras are replaced by the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resIntent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Priority, lights, sound and vibration set here only take effect on versions before
            // O; from O on, the channel created below governs them.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setContentInfo(getString(R.string.app_name))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo))
                    .setColor(getColor(R.color.colorPrimary))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setNumber(++numMessages)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setChannelId(CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher_round);

            try {

                // A non-empty icon is treated as an image URL and fetched synchronously on the
                // calling thread. A value such as "abc" throws MalformedURLException, an
                // IOException, which is caught below, and the notification is then posted with no
                // expanded style.
                if (!"".equals(icon)) {
                    Bitmap bitmap;
                    try (InputStream stream = new URL(icon).openConnection().getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(stream);
                    }
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigPicture(bitmap);
                    bigPictureStyle.setSummaryText(body);
                    builder.setStyle(bigPictureStyle);

                } else {
                    // Without an image, the body is shown in full when the notification is
                    // expanded instead of being cut to one line.
                    builder.setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(body));
                }
            } catch (IOException e) {
                Log.e("Exception", " == " + e);
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The channel is created on each call; for an id that already exists, Android keeps
            // the user's settings and the original importance, so edits to these values reach only
            // fresh installs.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);

                channel.setDescription(CHANNEL_DESC);
                channel.setShowBadge(true);
                channel.canShowBadge();
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

                notificationManager.createNotificationChannel(channel);
            }
            // A fixed id of 0 means each new notification replaces the one already shown rather
            // than stacking.
            notificationManager.notify(0, builder.build());
        } catch (Exception e) {
            Log.e("Exception", " == " + e);
            // The tag is logged first so the recorded exception appears after it in the
            // Crashlytics breadcrumb log.
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // The token is stored before the broadcast, so a receiver of REGISTRATION_COMPLETE can
        // already read it from preferences or the session.
        storeRegIdInPref(token);
        sendRegistrationToServer(token);
        Intent intent = new Intent(REGISTRATION_COMPLETE);
        intent.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        sendRegistrationToServer(token);
    }

    /**
     * Keeps the token in two places, the "regId" key of the preferences file and the
     * SessionManager; apply writes the preferences asynchronously.
     */
    public final void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.apply();
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.setRegID(token);
    }


    public final void sendRegistrationToServer(String token) {

    }

}
