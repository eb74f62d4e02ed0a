// Stand-in for Adjust's AdjustConfig: app token, environment and the settings the SDK gives.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    OnAttributionChangedListener onAttributionChangedListener;
    boolean appSecretSet;
    boolean sendInBackground;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }

    /** Only whether a secret was given is kept: nothing is signed here. */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        appSecretSet = true;
    }

    public void setSendInBackground(boolean sendInBackground) {
        this.sendInBackground = sendInBackground;
    }
}
