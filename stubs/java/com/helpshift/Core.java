// Stand-in for Helpshift's Core (the customer-service SDK): keeps what install gives, which the
// FAQ screen request of Support carries.
package com.helpshift;

import android.app.Application;
import android.util.Log;

public class Core {
    private static boolean installed;
    private static String domain;
    private static String appId;

    public static void install(Application application, String apiKey, String domain, String appId) {
        installed = true;
        Core.domain = domain;
        Core.appId = appId;
        Log.i("Helpshift", "install, domain " + domain + ", app id " + appId);
    }

    public static boolean isInstalled() {
        return installed;
    }

    public static String getDomain() {
        return domain;
    }

    public static String getAppId() {
        return appId;
    }
}
