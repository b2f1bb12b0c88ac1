package com.alsarix.requestmanager;

import android.content.Context;

import com.alsarix.appsession.SessionManager;

/**
 * Process-wide handler for the operator list loaded in the background when the home screen opens;
 * it handles the reply as AllOperatorRequest does.
 */
public class AllOperatorBackGroundRequest extends AllOperatorRequest {

    public static final String TAG = "AllOperatorBackGroundRequest";
    public static AllOperatorBackGroundRequest mInstance;

    public AllOperatorBackGroundRequest(Context context) {
        super(context);
        tag = TAG;
    }

    public static AllOperatorBackGroundRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AllOperatorBackGroundRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
}
