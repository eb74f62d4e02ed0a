/*
 * Fans each analytics call out to Adjust, Facebook and Firebase, in that order. The first
 * getInstance call creates the singleton and initializes the plugins, so it has to run before the
 * event methods. Each event method wraps its three plugin calls in one try block. An exception
 * from an earlier plugin therefore skips the later ones and is only logged.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.utils.LogUtil;

public class NorraViaAnalyticsPlugin {

    private static NorraViaAnalyticsPlugin instance = null;

    public static NorraViaAnalyticsPlugin getInstance() {
        if (instance == null) {
            LogUtil.e("统计模块初始化");
            instance = new NorraViaAnalyticsPlugin();
            // Initialization happens only here, once per process. Firebase is only fetched through
            // getInstance and gets no separate init call.
            AdjustPlugin.getInstance().initAdjust();
            FacebookAnalyticsPlugin.getInstance().initFacebookAnalytics();
            FirebaseAnalyticsPlugin.getInstance();

        }
        return instance;
    }

    public void enventLogIn() {
        LogUtil.e("event login");
        try {
            // Adjust runs first, so a missing account_create token keeps Facebook and Firebase
            // from seeing this login.
            AdjustPlugin.getInstance().adjustForLogin();
            FacebookAnalyticsPlugin.getInstance().loggerForLogin();
            FirebaseAnalyticsPlugin.getInstance().create();
        } catch (Exception e) {
            LogUtil.e("adjust push event login failed." + e.getMessage());
        }
    }

    /**
     * currency is a numeric code that getCurrency turns into a letter code for all three plugins,
     * so 392 becomes "JPY".
     */
    public void eventPurchurce(String orderId, int currency, String amount) {
        try {
            LogUtil.e("event purchurce");
            AdjustPlugin.getInstance().adjustForPay(orderId, getCurrency(currency), amount);
            FacebookAnalyticsPlugin.getInstance().loggerPurchaseEventName(amount, orderId, getCurrency(currency));
            FirebaseAnalyticsPlugin.getInstance().purchase(orderId, getCurrency(currency), amount);
        } catch (Exception e) {
            LogUtil.e("adjust push event pay failed.");
        }
    }

    public void retention_2d() {
        LogUtil.e("call retention_2d 次日留存");
        try {
            AdjustPlugin.getInstance().retention_2d();
            FacebookAnalyticsPlugin.getInstance().retention_2d();
            FirebaseAnalyticsPlugin.getInstance().retention_2d();
        } catch (Exception e) {
            LogUtil.e("failed retention_2d " + e.getMessage());
        }
    }

    public void retention_7d() {
        LogUtil.e("call retention_7d 七日留存");
        try {
            AdjustPlugin.getInstance().retention_7d();
            FacebookAnalyticsPlugin.getInstance().retention_7d();
            FirebaseAnalyticsPlugin.getInstance().retention_7d();
        } catch (Exception e) {
            LogUtil.e("failed retention_7d " + e.getMessage());
        }
    }

    public void enventApplication(String eventName, String paramsJson) {
        try {
            // Adjust maps eventName to a token through getEventId, while Facebook and Firebase
            // receive the name unchanged.
            AdjustPlugin.getInstance().adjustEvent(eventName, paramsJson);
            FacebookAnalyticsPlugin.getInstance().loggerForEvent(eventName, paramsJson);
            FirebaseAnalyticsPlugin.getInstance().event(eventName, paramsJson);
        } catch (Exception e) {
            LogUtil.e("adjust push event " + eventName + " failed.");
        }
    }

    /**
     * Empty tokens are dropped, and only Adjust receives the token. AdjustPlugin forwards it to
     * pushFireToken only when Adjust is initialized.
     */
    public void pushToken(String token) {
        LogUtil.e("push token");
        if (TextUtils.isEmpty(token)) return;
        AdjustPlugin.getInstance().adjustPushToken(token);
    }

    /**
     * Maps 840, 392, 156 and 410 to letter codes. Any other value, such as 0, falls back to "CNY".
     */
    public String getCurrency(int currency) {
        if (currency == 840) {
            return "USD";
        } else if (currency == 392) {
            return "JPY";
        } else if (currency == 156) {
            return "CNY";
        } else if (currency == 410) {
            return "KRW";
        }
        return "CNY";
    }
}
