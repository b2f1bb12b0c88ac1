package com.alsarix.config;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.alsarix.utils.Constant;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Look-ups the screens share: location switch, operator codes by name, PIN need per service type.
 */
public class Common {

    public static final String TAG = "Common";
    public Context CONTEXT;

    public Common(Context context) {
        this.CONTEXT = context;
    }

    /**
     * True when the device location is switched on (GPS or network provider).
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return locationManager.isLocationEnabled();
            }
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * "true" when the server's provider types ask for the transaction PIN on this service type,
     * else "false".
     */
    public static String getEnablePinCode(String type) {
        try {
            if (Constant.PROVIDER_TYPES != null) {
                for (int i = 0; i < Constant.PROVIDER_TYPES.size(); i++) {
                    if (Constant.PROVIDER_TYPES.get(i).getProvidertype().equals(type)) {
                        return "true".equals(Constant.PROVIDER_TYPES.get(i).getEnablepin()) ? "true" : "false";
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "false";
    }

    /**
     * Operator code of the operator with this name, over all loaded operators; "0" when unknown.
     */
    public String opListCode(Context context, String name) {
        return opCode(name, null);
    }

    /**
     * Operator code of the mobile (prepaid) operator with this name; "0" when unknown.
     */
    public String opCodeMobile(Context context, String name) {
        return opCode(name, AppConfig.Prepaid);
    }

    private String opCode(String name, String type) {
        try {
            if (Constant.OP != null && name != null) {
                for (int i = 0; i < Constant.OP.size(); i++) {
                    if (type != null && !type.equals(Constant.OP.get(i).getProvidertype())) {
                        continue;
                    }
                    if (name.equalsIgnoreCase(Constant.OP.get(i).getProvidername())) {
                        return Constant.OP.get(i).getProvidercode();
                    }
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return "0";
    }
}
