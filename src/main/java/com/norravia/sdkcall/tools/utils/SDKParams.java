/*
 * Wraps a JSONObject that is created lazily on the first put, with typed getters that return fixed
 * defaults instead of throwing. Before any put or setJsonObject, the getters return false, -1, ""
 * or a new Object, and contains returns false.
 */
package com.norravia.sdkcall.tools.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数类
 */
public class SDKParams {

    private JSONObject jsonObject = null;

    /**
     * A JSONException from put, such as one for a non-finite double, is printed and swallowed,
     * leaving the earlier contents unchanged.
     */
    public void put(String key, Object value) {

        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Object get(String key) {
        if (jsonObject == null) {
            // With no object yet this returns a new Object, but once the object exists a missing
            // key gives null from opt.
            return new Object();
        }
        return jsonObject.opt(key);
    }

    public boolean getBoolean(String key) {
        if (jsonObject == null) {
            return false;
        }
        return jsonObject.optBoolean(key, false);
    }

    public double getDouble(String key) {
        if (jsonObject == null) {
            return -1;
        }
        return jsonObject.optDouble(key, -1);
    }

    public int getInt(String key) {
        if (jsonObject == null) {
            return -1;
        }
        return jsonObject.optInt(key, -1);
    }

    public long getLong(String key) {
        if (jsonObject == null) {
            return -1;
        }
        return jsonObject.optLong(key, -1);
    }

    public String getString(String key) {
        if (jsonObject == null) {
            return "";
        }
        // Once the object exists, a missing key yields null here, unlike the "" returned when no
        // object exists yet.
        return jsonObject.optString(key, null);
    }

    public boolean contains(String key) {
        return jsonObject != null && jsonObject.has(key);
    }


    /**
     * Get float value from parameters.
     */
    @Deprecated
    public float getFloat(String key) {
        // Narrowing cast of getDouble, so a missing key still gives -1.0f.
        return (float) getDouble(key);
    }

    /**
     * Get short value from parameters.
     */
    @Deprecated
    public short getShort(String key) {
        // Narrowing cast of getInt; values outside the short range wrap, for example 70000 becomes
        // 4464.
        return (short) getInt(key);
    }

    /**
     * Get byte value from parameters.
     */
    @Deprecated
    public byte getByte(String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return 0;
        }
        // isNull is also true for missing keys, so those give 0. Otherwise the string form is
        // parsed, for example "12" gives 12, while "300" or non-numeric text throws
        // NumberFormatException.
        return Byte.parseByte(getString(key));
    }

    /**
     * Stores the given reference itself, so later puts change the caller's JSONObject too.
     */
    protected void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Deprecated
    @Override
    public String toString() {
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.toString();
    }
}
