package com.norravia.sdkcall.tools.utils;

import android.content.Context;

/**
 * Keeps the application context given at init.
 */
public class Utils {

    private static Context app;

    public static void init(Context context) {
        app = context.getApplicationContext();
    }
}
