/*
 * Sends unlink requests for four account types (Facebook, Twitter, yostar and Google) to the
 * server through the shared Retrofit APIService and reports each outcome to Unity. Each method
 * builds a call with the current access token, takes a result map from
 * ToUnityResult.unlinkResult(), and enqueues the call so it runs asynchronously. The callback
 * turns the server's numeric result into R_CODE and R_MSG entries, with AiriErrorUtils supplying
 * the message text, then hands the map to ToUnityResult.setCallbackInfo. On success it also blanks
 * the locally stored name for device logins and removes the account from the login cache.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 解绑相关的网络请求
 */
public class UnlinkHttpClient {

    /**
     * Created lazily by getInstance and then shared; because the constructor is public, other
     * instances can still be made directly.
     */
    private static UnlinkHttpClient instance;
    /**
     * Set once in the constructor from the HttpClient singleton and used by every request method;
     * it is not fetched again later.
     */
    private APIService apiService;

    /**
     * The first call constructs the client, and later calls return that same object, so callers
     * going through here share one apiService.
     */
    public static UnlinkHttpClient getInstance(){
        if (instance == null){
            instance = new UnlinkHttpClient();
        }
        return instance;
    }
    public UnlinkHttpClient(){
        apiService = HttpClient.getInstance().getApiService();
    }

    /**
     * Asks the server to unlink the Facebook account from the account behind the current access
     * token. The id and token are sent; facebook_username is only echoed back to Unity as
     * SOCAIL_NAME on success. Either callback sends the result to Unity through setCallbackInfo
     * exactly once.
     */
    public void service_facebook_unlink(String facebook_uid,String facebook_token,String facebook_username){
        // The access token is read when this method runs, not when the response arrives, and it
        // goes first in the argument list; building the Call sends nothing until enqueue.
        Call<DeviceCrateEntity> facebook_unlink = apiService.facebook_unlink(NorraViaUtils.getInstance().getAccessToken(), facebook_uid, facebook_token);
        // Obtained once per request, before enqueue, so both callbacks below write into the same
        // map; whatever unlinkResult already holds is sent along with the keys added here.
        final Map unlink_map = ToUnityResult.getInstance().unlinkResult();
        // enqueue returns at once and the request runs in the background; the caller learns the
        // outcome only through the map sent to Unity, never through a return value.
        facebook_unlink.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                // Retrofit gives a null body for a non-2xx HTTP status or an empty body, so those
                // cases report the same ERROR_NET_REQUEST code as a transport failure in
                // onFailure.
                DeviceCrateEntity result = response.body();
                if (result == null){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                    // Returning here keeps the result-code checks below from calling getResult on
                    // null.
                    return;
                }
                // Server codes map to SDK codes: 0 success, 1 ERROR_FACEBOOK_NOT_MATCHS, 2
                // ERROR_FACEBOOK_PARAMS, 3 ERROR_CANTUNLINK, 1000 ERROR_ACCESSTOKEN, anything else
                // -1. For example, a body whose result is 1000 yields R_CODE ERROR_ACCESSTOKEN
                // with its message text.
                if (result.getResult() == 0){
                    unlink_map.put("R_CODE",0);
                    unlink_map.put("SOCAIL_NAME",facebook_username);
                    // The stored name is cleared only when the session was logged in by device;
                    // other login platforms skip this step.
                    if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_DEVICE){
                        NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_FACEBOOK_NAME","");
                    }
                    // Removes the account from the login cache; each unlink method passes its own
                    // number here, 3 in this method, 2 for Twitter, 4 for yostar and 5 for Google.
                    new LoginCache().getCache().unlink(3);
                    // Tells Unity which platform was unlinked; the yostar method adds no such
                    // entry.
                    unlink_map.put("LOGIN_PLATFORM",NorraViaCommon.LOGINPLATFORM_FACEBOOK);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(0));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 1){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 2 ){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 3){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_CANTUNLINK);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_CANTUNLINK));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 1000){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_ACCESSTOKEN);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                } else {
                    unlink_map.put("R_CODE",-1);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable t) {
                unlink_map.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(unlink_map);
            }
        });
    }

    /**
     * Same flow and result mapping as the Facebook unlink. The user's token and secret are
     * forwarded to the server along with the username, and the username is also echoed back as
     * SOCAIL_NAME.
     */
    public void service_twiiter_unlink(String twitter_id,String twitter_username,String twitter_token,String twitter_secret){
        // Arguments go to the server in the order access token, id, username, token, secret; since
        // all are strings, swapping two would compile but send the wrong fields.
        Call<DeviceCrateEntity> twiiter_unlink = apiService.twitter_unlink(NorraViaUtils.getInstance().getAccessToken(), twitter_id, twitter_username, twitter_token, twitter_secret);
        final Map unlink_map = ToUnityResult.getInstance().unlinkResult();
        twiiter_unlink.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                DeviceCrateEntity result = response.body();
                if (result == null){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                    return;
                }
                if (result.getResult() == 0){
                    unlink_map.put("R_CODE",0);
                    // The name echoed is the caller's argument, not a value taken from the server
                    // response.
                    unlink_map.put("SOCAIL_NAME",twitter_username);
                    if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_DEVICE){
                        // Only device sessions blank the stored Twitter name.
                        NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TWITTER_NAME","");
                    }
                    new LoginCache().getCache().unlink(2);
                    unlink_map.put("LOGIN_PLATFORM",NorraViaCommon.LOGINPLATFORM_TWITTER);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(0));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 1){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 2 ){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 3){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_CANTUNLINK);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_CANTUNLINK));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 1000){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_ACCESSTOKEN);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                } else {
                    unlink_map.put("R_CODE",-1);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable t) {
                // Failures of every kind collapse into ERROR_NET_REQUEST, as in the Facebook
                // method.
                unlink_map.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(unlink_map);
            }
        });
    }

    /**
     * Same flow and result mapping as the Facebook unlink; here the yostar uid, token and username
     * are sent, and the username is echoed back as SOCAIL_NAME.
     */
    public void service_yostar_unlink(String yostar_uid,String yostar_token,String yostar_username){
        // The username is sent to the server as the last argument, after uid and token, and the
        // same value is reused on success.
        Call<DeviceCrateEntity> yostar_unlink = apiService.yostar_unlink(NorraViaUtils.getInstance().getAccessToken(), yostar_uid, yostar_token,yostar_username);
        final Map unlink_map = ToUnityResult.getInstance().unlinkResult();
        yostar_unlink.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                DeviceCrateEntity result = response.body();
                if (result == null){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                    return;
                }
                if (result.getResult() == 0){
                    unlink_map.put("R_CODE",0);
                    unlink_map.put("SOCAIL_NAME",yostar_username);
                    if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_DEVICE){
                        NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_YOSTAR_NAME","");
                    }
                    // Unlike the other three success branches, no LOGIN_PLATFORM entry is added
                    // before this map is sent.
                    new LoginCache().getCache().unlink(4);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(0));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 1){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 2 ){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 3){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_CANTUNLINK);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_CANTUNLINK));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }else if (result.getResult() == 1000){
                    unlink_map.put("R_CODE",NorraViaCommon.ERROR_ACCESSTOKEN);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                } else {
                    unlink_map.put("R_CODE",-1);
                    unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(unlink_map);
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable t) {
                unlink_map.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(unlink_map);
            }
        });
    }

    /**
     * Expects at least three arguments; with fewer, args[2] throws ArrayIndexOutOfBoundsException
     * before any request is queued. They are passed in order with the access token last, and
     * args[1] is echoed back as SOCAIL_NAME on success.
     */
    public void google_unlink(String... args){
        // Argument order differs from the other methods: the caller's three strings come first and
        // the access token last, and any arguments beyond the third are ignored.
        Call<DeviceCrateEntity> google_unlink = apiService.google_unlink(args[0], args[1],args[2],NorraViaUtils.getInstance().getAccessToken());
        final Map google_unlink_map = ToUnityResult.getInstance().unlinkResult();
        google_unlink.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                DeviceCrateEntity result = response.body();
                if (result == null){
                    google_unlink_map.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                    google_unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(google_unlink_map);
                    return;
                }
                if (result.getResult() == 0){
                    google_unlink_map.put("R_CODE",0);
                    // The args array is captured by the callback, so if the caller changes args[1]
                    // before the response arrives, the changed value is what Unity receives.
                    google_unlink_map.put("SOCAIL_NAME",args[1]);
                    if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_DEVICE){
                        // For device sessions this blanks the value under
                        // SHARED_GOOGLE_FACEBOOK_NAME, which is the key this Google path uses.
                        NorraViaUtils.getInstance().getSp().put("SHARED_GOOGLE_FACEBOOK_NAME","");
                    }
                    new LoginCache().getCache().unlink(5);
                    google_unlink_map.put("LOGIN_PLATFORM",NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL);
                    google_unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(0));
                    ToUnityResult.getInstance().setCallbackInfo(google_unlink_map);
                }else if (result.getResult() == 1){
                    google_unlink_map.put("R_CODE",NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS);
                    google_unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS));
                    ToUnityResult.getInstance().setCallbackInfo(google_unlink_map);
                }else if (result.getResult() == 2 ){
                    google_unlink_map.put("R_CODE",NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                    google_unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                    ToUnityResult.getInstance().setCallbackInfo(google_unlink_map);
                }else if (result.getResult() == 3){
                    google_unlink_map.put("R_CODE",NorraViaCommon.ERROR_CANTUNLINK);
                    google_unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_CANTUNLINK));
                    ToUnityResult.getInstance().setCallbackInfo(google_unlink_map);
                }else if (result.getResult() == 1000){
                    google_unlink_map.put("R_CODE",NorraViaCommon.ERROR_ACCESSTOKEN);
                    google_unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                    ToUnityResult.getInstance().setCallbackInfo(google_unlink_map);
                } else {
                    google_unlink_map.put("R_CODE",-1);
                    google_unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(google_unlink_map);
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable t) {
                google_unlink_map.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                google_unlink_map.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(google_unlink_map);
            }
        });
    }
}
