/*
 * Wraps the Facebook AppEventsLogger in a singleton that is created on first use.
 * initFacebookAnalytics sets the app id from the init params, initializes the SDK with
 * NorraVia.instance and creates the logger, and isInit stays true only when all of this succeeds.
 * Each logging method returns early while isInit is false. Otherwise it builds a Bundle holding
 * AIRI_UID and passes it to the logger under either a fixed or a caller-given event name.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.os.Bundle;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;
import java.util.Map;

public class FacebookAnalyticsPlugin {

    private static FacebookAnalyticsPlugin instance;

    /**
     * Guards each use of logger. It is false before initFacebookAnalytics runs, and also when no
     * app id is configured or initialization threw.
     */
    private boolean isInit = false;

    /**
     * Created in initFacebookAnalytics. setLogger can replace it without changing isInit.
     */
    private AppEventsLogger logger;

    public static FacebookAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new FacebookAnalyticsPlugin();
        }
        return instance;
    }

    public void onRusume(){
        if( !isInit )   return;
    }

    public void initFacebookAnalytics() {
        // Set first, then cleared on either failure path below.
        isInit = true;
        try {
            if (NorraViaUtils.getInstance().getInitParams().containsKey("FACEBOOK_APPID")) {
                FacebookSdk.setApplicationId(NorraViaUtils.getInstance().getInitParams().get("FACEBOOK_APPID").toString());
                // The app id is set before sdkInitialize, and the logger is created only after the
                // SDK is initialized.
                FacebookSdk.sdkInitialize(NorraVia.instance);
                FacebookSdk.setAutoLogAppEventsEnabled(true);
                logger = AppEventsLogger.newLogger(NorraVia.instance);
                // Debug output and APP_EVENTS logging are switched on whenever an app id is
                // configured.
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            } else {
                // no app id configured, so no logger exists
                isInit = false;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            isInit = false;
        }
    }

    public void loggerForLogin() {

        if( !isInit )   return;

        Bundle param = new Bundle();
        param.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());

        // Uses the fixed name account_create, the same key AdjustPlugin uses to look up its login
        // token.
        logger.logEvent("account_create", param);

    }

    /**
     * currency must be an ISO 4217 letter code such as "USD", since Currency.getInstance throws
     * on anything else. amount must parse as a double. BigDecimal.valueOf keeps "4.99" as 4.99
     * rather than its binary expansion.
     */
    public void loggerPurchaseEventName(String amount, String orderId, String currency) {

        if( !isInit )   return;

        Bundle parameters = new Bundle();
        // orderId fills both the standard content-id parameter and the custom ORDER_ID key.
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, orderId);
        parameters.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        parameters.putString("ORDER_ID", orderId);

        logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(amount)), Currency.getInstance(currency), parameters);
    }
    /**
     * paramsJson values must be JSON strings, as in
     * AdjustPlugin.adjustEvent.
     */
    public void loggerForEvent(String eventName, String paramsJson) {
        if( !isInit )   return;

        Bundle param = new Bundle();

        param.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());

        if (!TextUtils.isEmpty(paramsJson)) {
            Map<String, String> paramMap = (Map<String, String>) NorraViaUtils.getInstance().getGs().fromJson(paramsJson, Map.class);
            Iterator it = paramMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                param.putString(key, paramMap.get(key));
            }
        }

        // eventName is logged exactly as given, with no token mapping as Adjust has.
        logger.logEvent(eventName, param);

    }

    public void retention_2d() {
        if( !isInit )   return;
        Bundle param = new Bundle();
        param.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        // Uses fixed event names, here secondday_retention and seventhday_retention in
        // retention_7d.
        logger.logEvent("secondday_retention", param);
    }

    public void retention_7d() {
        if( !isInit )   return;
        Bundle param = new Bundle();
        param.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        logger.logEvent("seventhday_retention", param);
    }

    public AppEventsLogger getLogger() {
        return logger;
    }

    public void setLogger(AppEventsLogger logger) {
        this.logger = logger;
    }
}
