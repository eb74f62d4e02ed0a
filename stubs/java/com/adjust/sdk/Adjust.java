// Stand-in for Adjust's Adjust: keeps the config given to onCreate and logs what it receives
// with android.util.Log (tag "Adjust") instead of sending it to Adjust. Before onCreate, events
// are dropped with an error line, as the real one does.
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate, app token " + config.appToken + ", environment " + config.environment
                + ", app secret " + (config.appSecretSet ? "set" : "not set")
                + ", send in background " + config.sendInBackground);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    public static void setPushToken(String token, Context context) {
        Log.i(TAG, "setPushToken " + token);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "trackEvent " + event.eventToken + " dropped: Adjust not initialised");
            return;
        }
        String line = "trackEvent " + event.eventToken + " callback parameters " + event.callbackParameters;
        if (event.revenue != null) {
            line += ", revenue " + event.revenue + " " + event.currency;
        }
        if (event.orderId != null) {
            line += ", order id " + event.orderId;
        }
        Log.i(TAG, line);
    }

    /** Reads the advertising id off the main thread and answers on the main looper. */
    public static void getGoogleAdId(final Context context, final OnDeviceIdsRead onDeviceIdsRead) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id;
                try {
                    id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    id = null;
                }
                final String adId = id;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onDeviceIdsRead.onGoogleAdIdRead(adId);
                    }
                });
            }
        }).start();
    }
}
