/*
 * Compares the fingerprint, model and hardware build strings against known emulator markers; a
 * single match is enough to count as an emulator. isVir turns the 1/0 result into a boolean.
 */
package com.norravia.sdkcall.tools.utils;

import android.os.Build;

/**
 * Tells an emulator from a device by its build values.
 */
public class DeviceUuidFactory {

    /**
     * 1 on an emulator, else 0.
     */
    public static int isVirtual() {
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        String hardware = Build.HARDWARE;
        if (fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for") || model.startsWith("sdk_gphone")
                || hardware.equals("goldfish") || hardware.equals("ranchu")) {
            return 1;
        }
        return 0;
    }

    public static boolean isVir() {
        return isVirtual() == 1;
    }
}
