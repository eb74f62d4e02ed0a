/*
 * Reads a properties asset from the activity and returns its pairs as a JSONObject inside a new
 * SDKParams, reached through one lazily created shared instance.
 */
package com.norravia.sdkcall.tools.utils;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the game's NorraViaConf.properties from its assets.
 */
public class PluginFactory {

    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Every value is kept as a string. A missing file throws IOException.
     */
    public SDKParams getSDKParams(Activity activity) throws IOException, JSONException {
        Properties properties = new Properties();
        InputStream in = activity.getAssets().open("NorraViaConf.properties");
        try {
            properties.load(in);
        } finally {
            // Closed in finally so the stream is released even when load throws; the exception
            // still reaches the caller.
            in.close();
        }
        JSONObject jsonObject = new JSONObject();
        for (String key : properties.stringPropertyNames()) {
            // A line such as a=1 becomes {"a":"1"}, a string rather than a number.
            jsonObject.put(key, properties.getProperty(key));
        }
        SDKParams params = new SDKParams();
        params.setJsonObject(jsonObject);
        return params;
    }
}
