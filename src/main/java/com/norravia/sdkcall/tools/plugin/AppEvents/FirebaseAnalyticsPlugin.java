package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.os.Bundle;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Logs the SDK's app events to Firebase Analytics on the current activity.
 */
public class FirebaseAnalyticsPlugin {

    private static FirebaseAnalyticsPlugin instance;

    public static FirebaseAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsPlugin();
        }
        return instance;
    }

    private void log(String name, Bundle param) {
        param.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        FirebaseAnalytics.getInstance(NorraVia.instance).logEvent(name, param);
    }

    /**
     * A new account; the method is the login platform code.
     */
    public void create() {
        Bundle param = new Bundle();
        param.putString(FirebaseAnalytics.Param.METHOD, String.valueOf(NorraViaUtils.getInstance().getLoginPlatfrom()));
        log(FirebaseAnalytics.Event.SIGN_UP, param);
    }

    /**
     * currency is an ISO 4217 letter code; amount must parse as a double.
     */
    public void purchase(String orderId, String currency, String amount) {
        Bundle param = new Bundle();
        param.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        param.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        param.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(amount));
        log(FirebaseAnalytics.Event.PURCHASE, param);
    }

    public void retention_2d() {
        log("retention_2d", new Bundle());
    }

    public void retention_7d() {
        log("retention_7d", new Bundle());
    }

    /**
     * paramsJson is a JSON object; each entry becomes a String parameter.
     */
    public void event(String name, String paramsJson) throws JSONException {
        Bundle param = new Bundle();
        if (!TextUtils.isEmpty(paramsJson)) {
            JSONObject jsonObject = new JSONObject(paramsJson);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                param.putString(key, jsonObject.optString(key));
            }
        }
        log(name, param);
    }
}
