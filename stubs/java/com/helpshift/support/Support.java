// Stand-in for Helpshift's Support: once Core is installed, showFAQs starts the FAQ screen, an
// Intent with action ACTION_SHOW_FAQS and extras "domain", "appId" and each custom metadata entry
// as a String extra. Before install it logs an error and starts nothing.
package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.helpshift.Core;

import java.util.Map;

public class Support {
    public static final String ACTION_SHOW_FAQS = "com.helpshift.support.SHOW_FAQS";

    public static void showFAQs(Activity activity) {
        showFAQs(activity, new ApiConfig.Builder().build());
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        if (!Core.isInstalled()) {
            Log.e("Helpshift", "showFAQs before install: nothing shown");
            return;
        }
        Intent intent = new Intent(ACTION_SHOW_FAQS);
        intent.putExtra("domain", Core.getDomain());
        intent.putExtra("appId", Core.getAppId());
        if (config.customMetadata != null) {
            for (Map.Entry<String, Object> entry : config.customMetadata.values.entrySet()) {
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        activity.startActivity(intent);
    }
}
