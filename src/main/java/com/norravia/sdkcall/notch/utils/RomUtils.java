/*
 * Builds a RomInfo whose name is Build.MANUFACTURER and Build.DISPLAY joined by a single space,
 * read fresh on every call.
 */
package com.norravia.sdkcall.notch.utils;

import android.os.Build;

/**
 * Names the ROM the device runs, from android.os.Build.
 */
public class RomUtils {

    public static RomInfo getRomInfo() {
        return new RomInfo(Build.MANUFACTURER + " " + Build.DISPLAY);
    }

    public static class RomInfo {
        private String name;

        RomInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
