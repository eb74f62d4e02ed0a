// Stand-in for the Facebook SDK's AppEventsLogger: logs each event and purchase it receives with
// android.util.Log (tag "Facebook") instead of sending it to Facebook.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "Facebook";

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + describe(parameters));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode() + " " + describe(parameters));
    }

    private static String describe(Bundle bundle) {
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }
}
