/*
 * Builds a device identifier string and caches it in shared preferences under "DeviceUuidFactory".
 * getDeviceStringId returns the cached value at once when one is present. Otherwise it fetches the
 * advertising ID on a background thread, falls back to ANDROID_ID when that comes back empty,
 * appends the getTemp suffix and stores the result. The callback can therefore run either on the
 * caller's thread (cache hit) or on the worker thread.
 */
package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class GetDeviceId {
    /**
     * Runs on a new thread because getAdvertisingIdInfo blocks, and it uses NorraVia.instance as
     * the context. Any of the three caught failures reports "" through onSuccess rather than
     * signalling an error.
     */
    public static void getGpsAdId(Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info idInfo;
                try {
                    idInfo = AdvertisingIdClient.getAdvertisingIdInfo(NorraVia.instance);
                    callback.onSuccess(idInfo.getId());
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    callback.onSuccess("");
                }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess(String id);
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // For the flagged value it returns a fresh random UUID with the dashes removed (32 hex
        // characters), so every call gives a different value.
        if (androidId.contains("9774d56d682e549c")) {
            // 已知的重复ANDROID_ID，改用随机值
            return UUID.randomUUID().toString().replace("-","");
        } else {
            return androidId;
        }
    }

    /**
     * The suffix is the current time in milliseconds when DeviceUuidFactory.isVirtual() returns 1
     * or when NorraViaUtils reports a new device, and empty otherwise. For example, ad ID "abc"
     * with time 1234 becomes "abc1234".
     */
    public static String getTemp(){
        int isVirtual = DeviceUuidFactory.isVirtual();
        if (isVirtual == 1) {
            return  System.currentTimeMillis()+"";
        }else {
            if(NorraViaUtils.getInstance().isNewDevice()){
                return  System.currentTimeMillis()+"";
            }else {
                return  "";
            }
        }
    }

    public static void getDeviceStringId(Context context, Callback callback) {
        // A non-empty cached value short-circuits the lookup, so the suffix and the ID source are
        // fixed by the first successful build.
        if (!TextUtils.isEmpty((String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null))) {
            callback.onSuccess((String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null));
            return;
        }
        GetDeviceId.getGpsAdId(new GetDeviceId.Callback() {
            @Override
            public void onSuccess(String id) {
                String suffix = getTemp();
                if (TextUtils.isEmpty(id)) {
                    String androidId = getAndroidId(context);
                    callback.onSuccess(androidId + suffix);
                    NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory",androidId + suffix);
                } else {
                    callback.onSuccess(id + suffix);
                    NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory",id + suffix);

                }
            }
        });
    }


}
