/*
 * Binds a Facebook, Twitter, Yostar or Google account to the current session by sending the stored
 * access token and the platform credentials through the shared Retrofit APIService. Each public
 * method builds its call, takes a result map from ToUnityResult.linkResult() and enqueues the
 * request. It returns at once, and the callback fills the map and passes it to
 * ToUnityResult.setCallbackInfo. The server's numeric result becomes an SDK code and message. On
 * success the linked name is written to LoginCache and, for device logins, to shared preferences.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定第三方登录时的自定义请求类
 *
 * <p>用于处理与服务器进行网络通信的操作
 * <p>将在{@link HttpClient}基础上进行网络请求。
 *
 * @see HttpClient
 */
public class LinkHttpClient {
    /**
     * Single shared instance, created lazily by getInstance and null until the first call.
     */
    private static LinkHttpClient instance;
    /**
     * Read from HttpClient once, when the instance is built, so HttpClient must be able to supply
     * its APIService by the first getInstance call; every link request goes through this
     * reference.
     */
    private APIService apiService = HttpClient.getInstance().getApiService();


    /**
     * Returns the one instance, building it on first use; that construction is what performs the
     * apiService lookup above.
     */
    public static LinkHttpClient getInstance() {
        if (instance == null) {
            instance = new LinkHttpClient();
        }
        return instance;
    }


    /**
     * Only the id and token go to the server; facebook_username stays on the device, as the name
     * stored on success and returned as SOCAIL_NAME. The outcome arrives through the callback, not
     * as a return value.
     */
    public void service_facebook_link(final String facebookId, final String facebookToken, final String facebook_username) {
        Call<DeviceCrateEntity> call = apiService.facebook_link(NorraViaUtils.getInstance().getAccessToken(), facebookId, facebookToken);
        // Fetched before enqueue and captured by the callback, so the callback fills and hands
        // back this same map. Each outcome below puts R_CODE and R_MSG and calls setCallbackInfo
        // exactly once.
        final Map map = ToUnityResult.getInstance().linkResult();
        call.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                // Retrofit leaves the body null for a non-2xx status, and that case is reported
                // with the same ERROR_NET_REQUEST code as a transport failure.
                DeviceCrateEntity entity = response.body();
                // Logs the login platform that decides whether the shared-preferences write below
                // happens.
                LogUtil.e("------------------------------- "+NorraViaUtils.getInstance().getLoginPlatfrom());
                if (entity == null) {
                    map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 0) {
                    map.put("R_CODE", 0);
                    // The name is kept under SHARED_DEVICE_FACEBOOK_NAME only while the current
                    // login platform is LOGINPLATFORM_DEVICE; other login types skip this write
                    // but still update LoginCache below.
                    if (NorraViaUtils.getInstance().getLoginPlatfrom()==NorraViaCommon.LOGINPLATFORM_DEVICE){
                        NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_FACEBOOK_NAME", facebook_username);
                    }
                    // Loads the cached login record, records the linked Facebook name and sets
                    // login_platfrom to 3, then saves it and calls checkGeust on the same object.
                    LoginCache cacheNew = new LoginCache().getCache();
                    cacheNew.login_facebook = facebook_username;
                    cacheNew.login_platfrom = 3;
                    cacheNew.save();
                    cacheNew.checkGeust();
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    map.put("SOCAIL_NAME", facebook_username);
                    // LOGIN_PLATFORM is reported as Facebook whatever platform the session was
                    // started with.
                    map.put("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_FACEBOOK);
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 1) {
                    map.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_LINK_OTHERS);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_LINK_OTHERS));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 2) {
                    map.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 5) {
                    map.put("R_CODE", NorraViaCommon.ERROR_USER_DELETE);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_USER_DELETE));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }  else if (entity.getResult() == 1000) {
                    map.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    // Catch-all for any result code not listed above, reported as -1 with the
                    // message AiriErrorUtils gives for -1.
                    map.put("R_CODE", -1);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable e) {
                map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }

    /**
     * Unlike the Facebook call, the username is sent to the server along with the id, token and
     * secret. On success login_platfrom becomes 2, and for device logins the name is stored under
     * SHARED_DEVICE_TWITTER_NAME.
     */
    public void service_twitter_link(String twitterId, final String twitter_username, String twitterToken, String twitterSecret) {
        Call<DeviceCrateEntity> call = apiService.twitter_link(NorraViaUtils.getInstance().getAccessToken(), twitterId, twitter_username, twitterToken, twitterSecret);
        // Taken before enqueue so the callback writes into the map it captures.
        final Map map = ToUnityResult.getInstance().linkResult();
        call.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                // Uses the same mapping as the Facebook method: a null body or failure gives
                // ERROR_NET_REQUEST, 0 is success, 1, 2, 5 and 1000 map to fixed codes, and
                // anything else gives -1.
                DeviceCrateEntity entity = response.body();
                if (entity == null) {
                    map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 0) {
                    map.put("R_CODE", 0);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    // SOCAIL_NAME echoes the username passed in, not a value from the response.
                    map.put("SOCAIL_NAME", twitter_username);
                    if (NorraViaUtils.getInstance().getLoginPlatfrom()==NorraViaCommon.LOGINPLATFORM_DEVICE){
                        NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TWITTER_NAME", twitter_username);
                    }
                    // Records the Twitter name with platform 2 in the cached login, then saves it
                    // and calls checkGeust.
                    LoginCache cacheNew = new LoginCache().getCache();
                    cacheNew.login_twitter = twitter_username;
                    cacheNew.login_platfrom = 2;
                    cacheNew.save();
                    cacheNew.checkGeust();
                    map.put("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_TWITTER);

                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 1) {
                    map.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_LINK_OTHERS);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_LINK_OTHERS));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 2) {
                    map.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 5) {
                    map.put("R_CODE", NorraViaCommon.ERROR_USER_DELETE);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_USER_DELETE));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }  else if (entity.getResult() == 1000) {
                    map.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    map.put("R_CODE", -1);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable e) {
                // A transport failure reports ERROR_NET_REQUEST, the same as a null response body.
                map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }

    /**
     * The username is sent to the server with the id and token. On success login_platfrom becomes
     * 4, and for device logins the name is stored under SHARED_DEVICE_YOSTAR_NAME.
     */
    public void service_yostar_link(String yostarId, String yostarToken, final String yostar_username) {
        Call<DeviceCrateEntity> call = apiService.yostar_link(NorraViaUtils.getInstance().getAccessToken(), yostarId, yostarToken, yostar_username);
        final Map map = ToUnityResult.getInstance().linkResult();
        call.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                DeviceCrateEntity entity = response.body();
                // A null body, such as one from a non-2xx reply, is reported the same way as
                // onFailure.
                if (entity == null) {
                    map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 0) {
                    map.put("R_CODE", 0);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    map.put("SOCAIL_NAME", yostar_username);
                    if (NorraViaUtils.getInstance().getLoginPlatfrom()==NorraViaCommon.LOGINPLATFORM_DEVICE){
                        NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_YOSTAR_NAME", yostar_username);
                    }
                    // Records the Yostar name with platform 4, then saves and calls checkGeust,
                    // matching the other link methods.
                    LoginCache cacheNew = new LoginCache().getCache();
                    cacheNew.login_yostar = yostar_username;
                    cacheNew.login_platfrom = 4;
                    cacheNew.save();
                    cacheNew.checkGeust();
                    map.put("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_YOSTAR);
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 1) {
                    // Result 1 and the later codes follow the same table as the Facebook and
                    // Twitter methods.
                    map.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_LINK_OTHERS);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_LINK_OTHERS));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 2) {
                    map.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 5) {
                    map.put("R_CODE", NorraViaCommon.ERROR_USER_DELETE);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_USER_DELETE));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }  else if (entity.getResult() == 1000) {
                    map.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    map.put("R_CODE", -1);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable e) {
                // A transport failure gives the same code and message as a null body.
                map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }

    /**
     * The arguments are positional, as the comment below lists. Fewer than three throws
     * ArrayIndexOutOfBoundsException before any request is built, and extra ones are ignored. The
     * access token is the last request argument here, unlike in the other three link calls.
     */
    public void google_link(String... argv) {
        //参数 google_link(idToken,google_name,email)
        Call<DeviceCrateEntity> call = apiService.google_link(argv[0], argv[1], argv[2], NorraViaUtils.getInstance().getAccessToken());
        // Fetched before enqueue and captured by the callback below.
        final Map map = ToUnityResult.getInstance().linkResult();
        call.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                DeviceCrateEntity entity = response.body();
                // Logs the parsed entity, which may still be null at this point.
                LogUtil.e("link:"+entity);
                if (entity == null) {
                    map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 0) {
                    map.put("R_CODE", 0);
                     // Device logins store argv[1], the Google name, under the key
                     // SHARED_GOOGLE_FACEBOOK_NAME.
                     if (NorraViaUtils.getInstance().getLoginPlatfrom()==NorraViaCommon.LOGINPLATFORM_DEVICE){
                         NorraViaUtils.getInstance().getSp().put("SHARED_GOOGLE_FACEBOOK_NAME", argv[1]);
                    }
                    map.put("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL);
                    // Records argv[1] as the Google name with login_platfrom 5; the other methods
                    // use 3 for Facebook, 2 for Twitter and 4 for Yostar.
                    LoginCache cacheNew = new LoginCache().getCache();
                    cacheNew.login_google = argv[1];
                    cacheNew.login_platfrom = 5;
                    cacheNew.save();
                    cacheNew.checkGeust();
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    // SOCAIL_NAME is the display name from argv[1]; the email in argv[2] is sent
                    // to the server but not returned.
                    map.put("SOCAIL_NAME", argv[1]);
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 1) {
                    // Results 1, 2, 5 and 1000 map to the same codes as in the other link methods.
                    map.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_LINK_OTHERS);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_LINK_OTHERS));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 2) {
                    map.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 5) {
                    map.put("R_CODE", NorraViaCommon.ERROR_USER_DELETE);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_USER_DELETE));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }  else if (entity.getResult() == 1000) {
                    map.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    //R_CODE -1 未定义错误
                    map.put("R_CODE", -1);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable e) {
                map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }
}
