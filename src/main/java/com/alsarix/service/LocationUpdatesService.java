/*
 * Tracks the device location through the fused location provider. onCreate builds the client, the
 * callback and a high-accuracy request, and asks once for the last known fix. Continuous updates
 * begin only when a bound caller, holding the instance from LocalBinder, calls
 * requestLocationUpdates. Every fix, from either source, goes through onNewLocation, which keeps
 * it in mLocation and writes its latitude and longitude into the session as strings. onDestroy
 * stops the updates.
 */
package com.alsarix.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alsarix.appsession.SessionManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Bound service that follows the device location through the fused location provider and keeps
 * the latest fix in the session, where the AEPS and micro-ATM screens read it.
 */
public class LocationUpdatesService extends Service {

    public static final String TAG = "LocationUpdatesService";
    /**
     * Preferred gap between updates, in milliseconds (ten seconds).
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Updates are never delivered faster than this, in milliseconds (five seconds), even when
     * another app gets fixes more often.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    /**
     * The same binder is returned on every bind; its getService gives in-process callers this
     * instance.
     */
    public final IBinder mBinder = new LocalBinder();
    public FusedLocationProviderClient mFusedLocationClient;
    public LocationCallback mLocationCallback;
    public LocationRequest mLocationRequest;
    /**
     * The newest non-null fix; it keeps its old value when a null location arrives.
     */
    public Location mLocation;
    public SessionManager session;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SessionManager(this);
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Only the last location of each delivered batch is used.
                    onNewLocation(locationResult.getLastLocation());
                }
            };
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Seeds the session with the last known fix before any continuous update has been
            // requested.
            getLastLocation();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        removeLocationUpdates();
        super.onDestroy();
    }

    /**
     * Starts the updates; needs the fine-location permission.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        try {
            // Callbacks run on the main looper. A missing permission or a failed onCreate ends up
            // in the catch and is only logged, with no updates started.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.getMainLooper());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void removeLocationUpdates() {
        try {
            // The null checks cover an onCreate that threw before the client or the callback was
            // assigned.
            if (mFusedLocationClient != null && mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint("MissingPermission")
    public void getLastLocation() {
        try {
            // The success listener can receive null when the device has no stored fix;
            // onNewLocation ignores that.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    onNewLocation(location);
                }
            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void onNewLocation(Location location) {
        // A null fix leaves both mLocation and the stored coordinates unchanged.
        if (location == null) {
            return;
        }
        mLocation = location;
        try {
            // The coordinates are stored as decimal strings, for example 12.9716 becomes
            // "12.9716".
            session.setLatitude(String.valueOf(location.getLatitude()));
            session.setLongitude(String.valueOf(location.getLongitude()));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public class LocalBinder extends Binder {
        public LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }
}
