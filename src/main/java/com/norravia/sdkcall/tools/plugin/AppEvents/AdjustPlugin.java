/*
 * Wraps the Adjust SDK in a singleton that is created on first use. initAdjust reads the shared
 * init params from NorraViaUtils to choose sandbox or production, builds an AdjustConfig with the
 * app token and an optional app secret, and starts tracking. The isInitAdjust flag it sets gates
 * the pause, resume and push-token calls. The login, purchase, retention and custom-event methods
 * each look up an event token, attach the current AIRI_UID as a callback parameter and call
 * Adjust.trackEvent.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.Iterator;
import java.util.Map;

public class AdjustPlugin {
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static AdjustPlugin instance;

    /**
     * True only when initAdjust runs without an exception and ADJUST_APPID is neither empty nor
     * "none". adjustOnPause, adjustOnResume and adjustPushToken return early while it is false.
     */
    private boolean isInitAdjust = false;

    public static AdjustPlugin getInstance() {
        if (instance == null) {
            instance = new AdjustPlugin();
        }
        return instance;
    }

    public void initAdjust() {

        try {
            String environment;

            // ADJUST_ISDEBUG is parsed as a double, so "1" and 1.0 both select sandbox and any
            // other number selects production. A missing value throws a NullPointerException on
            // toString, and a non-numeric one throws NumberFormatException; either lands in the
            // catch and leaves the flag false.
            if (Double.parseDouble(NorraViaUtils.getInstance().getInitParams().get("ADJUST_ISDEBUG").toString()) == 1) {
                environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            } else {
                environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            }
            // The flag is set before the app-id checks so that those checks can clear it again.
            isInitAdjust = true;
            LogUtil.e( NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID") );
            if ( TextUtils.isEmpty((String) NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID"))) {
                isInitAdjust = false;
            } else if ( ((String) NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID")).equals("none") ) {
                isInitAdjust = false;
            }
            // Uses the context held by NorraVia.instance and the same ADJUST_APPID value that was
            // checked above.
            AdjustConfig config = new AdjustConfig(NorraVia.instance,  (String) NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID") , environment);
            // The listener only logs each field of the new attribution and stores nothing.
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    LogUtil.e("Adjust call aiitribute changed.");
                    LogUtil.e("adjust_net_work" + attribution.network);
                    LogUtil.e("adjust_campaign" + attribution.campaign);
                    LogUtil.e("adjust_adgroup" + attribution.adgroup);
                    LogUtil.e("adjust_creative" + attribution.creative);
                    LogUtil.e("adjust_adid" + attribution.adid);
                    LogUtil.e("adjust_trackerName" + attribution.trackerName);
                    LogUtil.e("adjust_trackerToken" + attribution.trackerToken);
                    LogUtil.e("adjust_clickLabel" + attribution.clickLabel);
                }
            });
            // The optional secret needs an "android" map holding secretId and info1 to info4 as
            // strings that parse as long. A missing key or a non-numeric value throws
            // NumberFormatException, which skips Adjust.onCreate and, through the catch, leaves
            // isInitAdjust false.
            if (NorraViaUtils.getInstance().getInitParams().containsKey("app_adjust_init_script")) {//自定义配置
                Map<String, Object> adjust_init_scirpt = (Map<String, Object>) NorraViaUtils.getInstance().getInitParams().get("app_adjust_init_script");
                Map<String, String> adjust_init_script_android = (Map<String, String>) adjust_init_scirpt.get("android");
                String secretId = adjust_init_script_android.get("secretId");
                String info1 = adjust_init_script_android.get("info1");
                String info2 = adjust_init_script_android.get("info2");
                String info3 = adjust_init_script_android.get("info3");
                String info4 = adjust_init_script_android.get("info4");
                config.setAppSecret(Long.parseLong(secretId), Long.parseLong(info1), Long.parseLong(info2), Long.parseLong(info3), Long.parseLong(info4));
            }
            config.setSendInBackground(true);//开启后台监控
            // Runs last, so the listener, the secret and background sending are all set before the
            // SDK starts.
            Adjust.onCreate(config);
        }catch (Exception e) {
            isInitAdjust = false;
            LogUtil.e("---------");
        }
    }

    public void adjustOnPause() {
        // The lifecycle calls are forwarded only after a successful initAdjust.
        if (!isInitAdjust) return;
        LogUtil.e("adjustOnPause");
        Adjust.onPause();
    }

    public void adjustOnResume() {
        if (!isInitAdjust) return;
        LogUtil.e("adjustOnResume");
        Adjust.onResume();
    }

    /**
     * Registers the token with Adjust and then passes it to NorraViaUtils.pushFireToken. Both
     * steps are skipped when Adjust is not initialized.
     */
    public void adjustPushToken(String token) {
        if (!isInitAdjust) return;
        LogUtil.e("adjustPushToken");
        Adjust.setPushToken(token, NorraVia.instance);
        NorraViaUtils.getInstance().pushFireToken(token);
    }

    public void adjustForLogin() {
        // The Google ad id is read asynchronously and only logged. The login event below is sent
        // without waiting for it.
        Adjust.getGoogleAdId(NorraVia.instance, new OnDeviceIdsRead() {
            @Override public void onGoogleAdIdRead(String googleAdId) {
                LogUtil.e("Adjust:"+googleAdId);

            }
        });
        LogUtil.e("adjustForLogin" + ":UID:" + NorraVia.getInstance().getAiriUid());
        // A missing "account_create" token throws here, and the caller in NorraViaAnalyticsPlugin
        // catches it.
        AdjustEvent event = new AdjustEvent(NorraViaUtils.getInstance().getAdjustEventTokens().get("account_create").toString());
        event.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());
        Adjust.trackEvent(event);

    }
    /**
     * amount must parse as a double, so "4.99" gives a revenue of 4.99 in the given currency, and
     * anything unparsable throws. orderId is sent both as the ORDER_ID callback parameter and as
     * the Adjust order id.
     */
    public void adjustForPay(String orderId, String currency, String amount) {
        LogUtil.e("adjustForPay" + ":UID:" + NorraVia.getInstance().getAiriUid() + ",orderID:" + orderId + ",price" + amount + ",currency:" + currency);
        AdjustEvent event = new AdjustEvent( NorraViaUtils.getInstance().getAdjustEventTokens().get("purchase").toString());
        event.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());
        event.addCallbackParameter("ORDER_ID", orderId);
        event.setRevenue(Double.parseDouble(amount), currency);
        event.setOrderId(orderId);
        Adjust.trackEvent(event);
    }

    public void retention_2d() {
        // Uses the token stored under secondday_retention; retention_7d below does the same with
        // seventhday_retention.
        AdjustEvent event = new AdjustEvent( NorraViaUtils.getInstance().getAdjustEventTokens().get("secondday_retention").toString());
        event.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());
        Adjust.trackEvent(event);
    }
    public void retention_7d() {
        AdjustEvent event = new AdjustEvent( NorraViaUtils.getInstance().getAdjustEventTokens().get("seventhday_retention").toString());
        event.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());
        Adjust.trackEvent(event);
    }
    /**
     * getEventId maps the event name to an Adjust token, and an empty token sends nothing.
     * paramsJson is a JSON object whose values must be strings, because Gson reads numbers as
     * Double, which fails the String cast.
     */
    public void adjustEvent(String eventName, String paramsJson) {
        String eventToken = NorraViaUtils.getInstance().getEventId(eventName);
        if (TextUtils.isEmpty(eventToken)) return;
        AdjustEvent event = new AdjustEvent(eventToken);
        event.addCallbackParameter("AIRI_UID", NorraVia.getInstance().getAiriUid());
        if (!TextUtils.isEmpty(paramsJson)) {
            // Each parsed entry becomes one callback parameter, so {"level":"5"} adds level=5 next
            // to AIRI_UID.
            Map<String, String> paramMap = (Map<String, String>) NorraViaUtils.getInstance().getGs().fromJson(paramsJson, Map.class);
            Iterator it = paramMap.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                event.addCallbackParameter(key, paramMap.get(key));
            }
        }
        Adjust.trackEvent(event);
    }
}
