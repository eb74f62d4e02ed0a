package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.tools.net.HttpClient;

/**
 * Eagerly created singleton; initSDK only forwards both keys and the debug flag to HttpClient.
 */
public class AiriAccountApi {
    private static final AiriAccountApi ourInstance = new AiriAccountApi();

    public static AiriAccountApi getInstance() {
        return ourInstance;
    }

    private AiriAccountApi() {
    }

    public void initSDK(String gameKey, String serverKey, boolean atticaDebugMode) {
        HttpClient.getInstance().service_init_norravia(gameKey, serverKey, atticaDebugMode);
    }

}
