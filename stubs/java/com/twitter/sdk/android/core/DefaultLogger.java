// Stand-in for Twitter Kit's DefaultLogger: writes debug messages to android.util.Log when its
// level lets them through.
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    public void d(String tag, String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }
}
