package com.norravia.sdkcall.tools.utils;

import android.Manifest;

/**
 * The permissions of a permission group.
 */
public class PermissionConstants {

    /**
     * A group other than storage is taken as a single permission name.
     */
    public static String[] getPermissions(String group) {
        if (Manifest.permission_group.STORAGE.equals(group)) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return new String[]{group};
    }
}
