// Stand-in for the Facebook SDK's FacebookSdk: keeps the application id (the login stand-in
// sends it with its sign-in request) and logs the settings it is given.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "Facebook";
    private static String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize, application id " + applicationId);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i(TAG, "setAutoLogAppEventsEnabled " + enabled);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.i(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i(TAG, "addLoggingBehavior " + behavior);
    }
}
