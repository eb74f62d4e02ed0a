// Stand-in for Firebase Analytics' FirebaseAnalytics: logs each event and its parameters with
// android.util.Log (tag "FirebaseAnalytics") instead of sending them to Firebase.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /**
     * Only three of Firebase's event names; the library's FirebaseAnalytics.Event defines many
     * more, such as APP_OPEN, and Param below likewise keeps four.
     */
    public static class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String METHOD = "method";
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
        public static final String TRANSACTION_ID = "transaction_id";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("{");
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + text.append('}'));
    }
}
