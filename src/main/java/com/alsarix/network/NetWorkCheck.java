/*
 * Asks ConnectivityManager for the active network and returns true only when one exists and
 * reports connected. Any exception is logged to Crashlytics and treated as offline.
 */
package com.alsarix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Says whether the device has a connected network.
 */
public class NetWorkCheck {

    public static final String TAG = "NetWorkCheck";

    public boolean checkNow(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null manager falls through to the final false, just as a thrown exception does.
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }
}
