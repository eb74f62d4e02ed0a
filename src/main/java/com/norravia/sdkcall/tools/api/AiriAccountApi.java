package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.tools.net.HttpClient;

/**
 * Eagerly created singleton; initSDK only forwards the base URL, the pay store id and the debug
 * flag to HttpClient.
 */
public class AiriAccountApi {
    private static final AiriAccountApi ourInstance = new AiriAccountApi();

    public static AiriAccountApi getInstance() {
        return ourInstance;
    }

    private AiriAccountApi() {
    }

    public void initSDK(String baseUrl, String payStoreId, boolean showDebugLog) {
        HttpClient.getInstance().service_init_norravia(baseUrl, payStoreId, showDebugLog);
    }

}
