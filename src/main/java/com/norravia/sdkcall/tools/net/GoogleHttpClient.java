/*
 * Runs the Google Play account flows. Create-and-login, login with an existing link, and re-link
 * are sent through the apiService inherited from YClient, while link and unlink are forwarded to
 * LinkHttpClient and UnlinkHttpClient. Each flow passes positional String args straight into an
 * APIService call, enqueues it, and maps the server's numeric result to a NorraViaCommon code on a
 * result map taken from ToUnityResult. A result of 0 hands the returned uid and token to
 * HttpClient's login, which carries on from there. Every other outcome, including a null body and
 * a transport failure, is reported at once through ToUnityResult.setCallbackInfo.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overrides YClient's service_device_* entry points with Google Play requests.
 */
public class GoogleHttpClient extends YClient {

    private static GoogleHttpClient instance;

    /**
     * The instance is created on the first call and returned again on later calls.
     */
    public static GoogleHttpClient getInstance() {
        if (instance == null) {
            instance = new GoogleHttpClient();
        }
        return instance;
    }

    public GoogleHttpClient() {
        // initSDK is skipped when YClient's isInit is already set. Only then is the base URL read
        // from NorraViaUtils here.
        if (!isInit) {
            initSDK(NorraViaUtils.getInstance().getBaseUrl());
        }
    }

    @Override
    public void service_device_create_login(String... args) {//googleCreateLogin
        // args must hold google_id, google_username, google_idToken, deviceId and createNew, in
        // that order. args[4] is parsed before anything is sent, so "1" becomes 1, while a
        // non-numeric value throws NumberFormatException and no callback fires.
        Call<CreateLoginParams> call = apiService.google_create_login(args[0], args[1],args[2],args[3],Integer.parseInt(args[4]));
        // The result map is fetched before enqueue and filled in the callback. Every branch except
        // success sends it to Unity. On success, HttpClient.service_norravia_login takes over
        // reporting.
        Map loginResult = ToUnityResult.getInstance().loginResult();
        call.enqueue(new Callback<CreateLoginParams>() {
            @Override
            public void onResponse(Call<CreateLoginParams> call, Response<CreateLoginParams> response) {
                // HTTP error statuses also land here with a null body, so both an empty reply and,
                // for example, a 500 status end in ERROR_NET_REQUEST.
                CreateLoginParams data = response.body();
                if (data != null) {
                    LogUtil.e(data.getResult());
                }
                if (data == null) {
                    loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    if (data.getResult() == 0) {
                        // isNew is saved before the new-account check, so it is stored for every
                        // successful create-login, whatever its value.
                        NorraViaUtils.getInstance().getSp().put("isNew", data.getIsNew());
                        // Only a new account (isNew 1) sets the uid and fires the login analytics
                        // event. Both happen before HttpClient's login request has completed.
                        if (data.getIsNew() == 1) {
                            NorraVia.getInstance().setAiriUid(data.getUid());
                            NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                        }
                        // Both platform settings are recorded as Google before the hand-off, even
                        // though the final login request has not yet succeeded.
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.GOOGLE.getIndex());
                        NorraViaUtils.getInstance().setLoginPlatfrom(Platform.GOOGLE.getIndex());
                        HttpClient.getInstance().service_norravia_login(data.getUid(), data.getToken());
                    } else if (data.getResult() == 1) {
                        loginResult.put("R_CODE", NorraViaCommon.ERROR_CRATE);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_CRATE));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (data.getResult() == 2) {
                        // Result 2 maps to ERROR_FACEBOOK_PARAMS in this Google flow too, as it
                        // does in the two other methods here.
                        loginResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (data.getResult() == 1000) {
                        loginResult.put("R_CODE", NorraViaCommon.ERROR_LINK);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_LINK));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    }else {
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateLoginParams> call, Throwable t) {
                // onFailure runs for transport problems such as no connection or a timeout, and
                // also when the converter cannot parse the reply.
                loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);//网络连接失败
                loginResult.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });
    }


    @Override
    public void service_device_login(String... args) {
        // args[0] to args[2] are google_id, google_username and google_idToken. Unlike
        // create-login, no device id is sent.
        Call<DeviceCrateEntity> call = apiService.google_login(args[0], args[1],args[2]);
        Map loginResult = ToUnityResult.getInstance().loginResult();
        call.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                DeviceCrateEntity data = response.body();
                LogUtil.e(data);
                LogUtil.e(response.message() + " --- " + response.code());

                if (data == null) {
                    loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    // Success here stores no isNew value and fires no analytics event; it only
                    // records the platform and hands off.
                    if (data.getResult() == 0) {
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.GOOGLE.getIndex());
                        NorraViaUtils.getInstance().setLoginPlatfrom(Platform.GOOGLE.getIndex());
                        HttpClient.getInstance().service_norravia_login(data.getUid(), data.getToken());
                    } else if (data.getResult() == 1) {
                        // Result 1 is reported as ERROR_NOT_BIND here, but as ERROR_CRATE in
                        // create-login, so result codes must be read per endpoint.
                        loginResult.put("R_CODE", NorraViaCommon.ERROR_NOT_BIND);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NOT_BIND));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (data.getResult() == 2) {
                        loginResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else {
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable t) {
                loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);//网络连接失败
                loginResult.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });
    }

    @Override
    public void service_device_link(String... args) {
        // The args array is passed on unchanged, so its layout is whatever
        // LinkHttpClient.google_link expects.
        LinkHttpClient.getInstance().google_link(args);
    }

    @Override
    public void service_device_unlink(String... args) {
        UnlinkHttpClient.getInstance().google_unlink(args);
    }

    @Override
    public void service_device_relink(String... args) {
        // args are google_id, google_username, google_idToken, uid and token, matching the order
        // of APIService.google_relink.
        Call<CreateLoginParams> call = apiService.google_relink(args[0],args[1],args[2],args[3],args[4]);
        // Failures are reported on the linkResult map rather than loginResult, although success
        // ends in a login.
        Map map_linkResult = ToUnityResult.getInstance().linkResult();
        call.enqueue(new Callback<CreateLoginParams>() {
            @Override
            public void onResponse(Call<CreateLoginParams> call, Response<CreateLoginParams> response) {
                CreateLoginParams data = response.body();
                if (data == null) {
                    map_linkResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else {
                    // On success, no login platform is recorded here, unlike the two login flows
                    // above.
                    if (data.getResult() == 0) {
                        // On success the extra 10004 is passed along to service_norravia_login,
                        // which reports from there.
                        HttpClient.getInstance().service_norravia_login(data.getUid(), data.getToken(),NorraViaCommon.ACTION_RE_LINK);
                    } else if (data.getResult() == 1) {
                        map_linkResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    } else if (data.getResult() == 2) {
                        map_linkResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    } else if (data.getResult() == 3) {
                        map_linkResult.put("R_CODE", NorraViaCommon.ERROR_UID_TOKEN);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_UID_TOKEN));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    } else if (data.getResult() == 5) {
                        map_linkResult.put("R_CODE", NorraViaCommon.ERROR_USER_DELETE);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_USER_DELETE));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    }else {
                        map_linkResult.put("R_CODE", -1);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateLoginParams> call, Throwable t) {
                // This is the same transport-failure report as in the login flows, but written to
                // the link map.
                map_linkResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);//网络连接失败
                map_linkResult.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
            }
        });
    }
}
