package com.norravia.sdkcall.tools.utils;

import android.util.Log;

/**
 * The SDK's log switch. OPEN_LOG starts on so that the first init steps are logged; SDKInit and
 * NorraViaUtils.setLogger then set it from the game's isShowDebugLog.
 */
public class LogUtil {
    private static final String TAG = "NorraVia";

    public static boolean OPEN_LOG = true;
    public static boolean DEBUG = true;

    public static void e(Object msg) {
        if (OPEN_LOG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
