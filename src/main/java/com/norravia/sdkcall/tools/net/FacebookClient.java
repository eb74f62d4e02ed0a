/*
 * Sends two one-off asynchronous requests. getArgement fetches the agreement list through the
 * shared APIService and reports it through ToUnityResult under the method name
 * OnGetAgreementNotify. GoogleServerToServer posts an app event to Google's ad-services conversion
 * endpoint through its own Retrofit client and only logs the reply. The static block takes the
 * APIService from HttpClient's singleton when the class loads, so HttpClient must be usable by
 * then.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.AgreementEntity;
import com.norravia.sdkcall.tools.entity.GoogleServerEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class FacebookClient {
    /**
     * This is set once in the static initializer and shared by every call in this class.
     */
    static APIService apiService = null;

    static {
        apiService = HttpClient.getInstance().getApiService();
    }

    //同意协议查询方法
    public static void getArgement() {
        LogUtil.e("Argement=" + NorraViaUtils.getInstance().getAgreementUrl());
        Call<AgreementEntity> agreementCall = apiService.agreement(NorraViaUtils.getInstance().getAgreementUrl());
        // A fresh map is built on each call, so overlapping queries never write into the same
        // result map.
        Map map_getArgement = new HashMap();
        map_getArgement.put("METHOD", "OnGetAgreementNotify");//最少协议查询方法
        agreementCall.enqueue(new Callback<AgreementEntity>() {
            @Override
            public void onResponse(Call<AgreementEntity> call, Response<AgreementEntity> response) {
                // Retrofit gives a null body for non-2xx statuses, so the else branch also covers
                // HTTP errors. It reports the code, for example "status code:500".
                AgreementEntity result = response.body();
                if (result != null) {
                    // The data is serialised as a List<String> into a JsonArray and stored as JSON
                    // text. The receiver therefore gets a string such as ["a","b"] rather than a
                    // nested value.
                    JsonArray newArray = new Gson().toJsonTree(result.getData(), new TypeToken<List<String>>() {}.getType()).getAsJsonArray();
                    map_getArgement.put("R_CODE", 0);
                    map_getArgement.put("R_MSG", "Get least agreement success.");
                    map_getArgement.put("Agreements", newArray.toString());

                } else {
                    map_getArgement.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                    map_getArgement.put("R_MSG","Net request error.status code:"+response.code());
                    map_getArgement.put("Agreements", "");
                }
                ToUnityResult.getInstance().setCallbackInfo(map_getArgement);
            }
            @Override
            public void onFailure(Call<AgreementEntity> call, Throwable t) {
                map_getArgement.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                // Transport failures are reported with the throwable's stack frames as text, not
                // its message.
                map_getArgement.put("R_MSG","Net request error.Error info:"+ Arrays.toString(t.getStackTrace()));
                map_getArgement.put("Agreements", "");
                ToUnityResult.getInstance().setCallbackInfo(map_getArgement);
            }
        });

    }


    //Google服务器
    public static void GoogleServerToServer(String dev_token, String link_id, String app_event_name, String value, String currency_code) {
        try {
            // A separate client with 30-second connect, read and write timeouts is built on every
            // call, independent of the shared APIService.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder().
                    baseUrl("https://www.googleadservices.com/").addConverterFactory(GsonConverterFactory.create()).
                    client(httpClient).
                    build();
            GoogleApiService googleApiService = retrofit.create(GoogleApiService.class);
            // The device id, app version, OS version and timestamp are filled in here, so callers
            // supply only the token, link id, event name, value and currency.
            Call<GoogleServerEntity> call_googleServer = googleApiService.googleServer(
                    dev_token,
                    link_id,
                    app_event_name,
                    NorraVia.getInstance().getDeviceId(NorraVia.instance),
                    NorraViaUtils.getInstance().getAppVersion(),
                    NorraViaUtils.getInstance().getOsVersion(),
                    NorraViaUtils.getInstance().getTimesTamp(),
                    value,
                    currency_code);
            call_googleServer.enqueue(new Callback<GoogleServerEntity>() {
                @Override
                public void onResponse(Call<GoogleServerEntity> call, Response<GoogleServerEntity> response) {
                    // The outcome is only logged, and nothing goes through ToUnityResult, so
                    // callers get no success or failure signal.
                    if (response.body() != null) {
                        LogUtil.e(response.body().toString());
                    } else {
                        LogUtil.e("GoogleServerToServer == null:" + response.code() + " == " + response.toString());
                    }


                }

                @Override
                public void onFailure(Call<GoogleServerEntity> call, Throwable t) {
                    LogUtil.e("GoogleServerToServer == t" + t.getMessage());
                }
            });
        } catch (Exception e) {
            // This catches only exceptions thrown while building the client and enqueueing. Later
            // failures arrive in onFailure instead.
            LogUtil.e("e:" + e.getMessage());
        }
    }

    interface GoogleApiService {
        @POST("pagead/conversion/app/1.0?&app_event_type=custom&id_type=advertisingid&lat=0&sdk_version=1.9.5r6")
        Call<GoogleServerEntity> googleServer(@Query("dev_token") String dev_token, @Query("link_id") String link_id, @Query("app_event_name") String app_event_name, @Query("rdid") String rdid, @Query("app_version") String app_version, @Query("os_version") String os_version, @Query("timestamp") String timestamp, @Query("value") String value, @Query("currency_code") String currency_code);
    }
}
