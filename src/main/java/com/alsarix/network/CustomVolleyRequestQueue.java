/*
 * Keeps one lazily created Volley queue. getInstance builds the holder on its first call, and
 * getRequestQueue creates the queue only if none exists yet.
 */
package com.alsarix.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the app, bound to the application context.
 */
public class CustomVolleyRequestQueue {

    public static CustomVolleyRequestQueue mInstance;
    public final Context mContext;
    public RequestQueue mRequestQueue;

    private CustomVolleyRequestQueue(Context context) {
        // Keeping the application context means the long-lived holder does not retain whichever
        // Activity called it first.
        mContext = context.getApplicationContext();
        mRequestQueue = getRequestQueue();
    }

    /**
     * Being synchronized stops two threads calling first at once from each building a holder.
     */
    public static synchronized CustomVolleyRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CustomVolleyRequestQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }
}
