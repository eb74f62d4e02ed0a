/*
 * Abstract base that builds a Retrofit APIService from a base URL, using a Gson converter and a
 * plain OkHttpClient, and declares the device login, link, unlink, create-login and relink calls
 * that subclasses implement.
 */
package com.norravia.sdkcall.tools.net;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class YClient {

    private static YClient instance;

    public APIService apiService = null;
    public boolean isInit = false;

    /**
     * Until this runs, apiService is null and isInit false; calling it again builds and replaces
     * the service.
     */
    public void initSDK(String baseUrl){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient())
                .build();
        apiService = retrofit.create(APIService.class);
        isInit = true;
    }

    public APIService getApiService(){
        return apiService;
    }

    public abstract void service_device_login(String... msg);

    public abstract void service_device_link(String... msg);

    public abstract void  service_device_unlink(String... msg);

    public abstract void service_device_create_login(String... msg);

    public abstract void service_device_relink(String ... msg);
}
