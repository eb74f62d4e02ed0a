/*
 * Sends the SDK's account requests to the game server through Retrofit and turns each reply into a
 * result map that ToUnityResult.setCallbackInfo hands back to the caller. service_init_norravia
 * must run first, because it installs the preference store and builds, through initSDK, the
 * APIService that every other method uses. The platform create-login, transcode and re-link
 * methods do not report success themselves: on server result 0 they chain into
 * service_norravia_login, which stores the session, runs the retention and store setup, and sends
 * the one final callback. Failures are reported at the step where they happen, with an R_CODE and
 * mostly an R_MSG from AiriErrorUtils. Methods share state through NorraViaUtils and its
 * preference keys login_uid, login_token, device_uid and device_token.
 */
package com.norravia.sdkcall.tools.net;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.entity.TanscodeRequestParams;
import com.norravia.sdkcall.tools.entity.YostarParams;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.SharedPreferencesHelper;
import com.android.billingclient.api.Purchase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A single shared instance serves every request. Each service_ method returns as soon as its call
 * is enqueued, and its result arrives later through the Retrofit callback, so callers must wait
 * for the ToUnityResult callback rather than for the method to return.
 */
public class HttpClient {

  /**
   * apiService stays null until initSDK runs, so service_init_norravia must be called before any
   * other service_ method.
   */
  private static HttpClient instance;
  /**
   * Each initSDK call replaces this with a fresh proxy, so a later init with another base URL
   * redirects every request made after it.
   */
  private APIService apiService;

  private HttpClient() {
  }

  /**
   * Creates the instance on the first call and returns the same object on every later call.
   */
  public static HttpClient getInstance() {
    if (instance == null) {
      instance = new HttpClient();
    }
    return instance;
  }

  /**
   * Builds the HTTP stack behind apiService: an OkHttpClient whose connect, read and write
   * timeouts are each 30 seconds, wrapped by Retrofit with a Gson converter so JSON replies become
   * the entity classes or Maps the callbacks read.
   */
  public void initSDK(String newBaseUrl) {
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS) // 连接超时
        .readTimeout(30, TimeUnit.SECONDS) // 读取超时
        .writeTimeout(30, TimeUnit.SECONDS) // 写入超时
        .build();
    // Retrofit rejects a base URL whose path does not end in a slash, so a value such as host/api
    // fails while host/api/ or a bare host is accepted.
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(newBaseUrl) // 设置基础地址
        .addConverterFactory(GsonConverterFactory.create()) // 使用GSON来自动进行json格式的转换
        .client(client) // 设置Http客户端
        .build();
    // Retrofit generates the implementation of the APIService interface here; every service_
    // method below goes through this object.
    apiService = retrofit.create(APIService.class);
  }

  /**
   * Returns null until initSDK has run, and after that returns the proxy from the most recent
   * initSDK call.
   */
  public APIService getApiService() {
    return apiService;
  }

  /**
   * game init
   *
   * @param storeId pay store id, empty means googleplay
   */
  public void service_init_norravia(String baseUrl, String storeId, boolean isLog) {
    // The preference store is installed before anything else, because the login, create and
    // destroy methods all read and write their saved state through getSp.
    NorraViaUtils.getInstance().setSp(new SharedPreferencesHelper(NorraVia.instance, "norravia_shared"));//保存数据到本地
    // Stores the caller's raw values for logging, pay store and base URL; the store id saved here
    // is not defaulted, unlike the one sent to the server below.
    NorraViaUtils.getInstance().setLogger(isLog);
    NorraViaUtils.getInstance().setPay_storeId(storeId);
    NorraViaUtils.getInstance().setBaseUrl(baseUrl);
    // The service must exist before the init request just below, and every later request depends
    // on this call as well.
    initSDK(baseUrl);
    // The result map is fetched before the request is enqueued, so both callbacks fill and send
    // this same map.
    Map initResult = ToUnityResult.getInstance().initResult();
    // TextUtils.isEmpty treats null and "" alike, so either one sends "googleplay", while any
    // other store id is sent unchanged.
    String pay_storeId = TextUtils.isEmpty(storeId) ? "googleplay" : storeId;
    // This request uses the service that initSDK has just built.
    Call<Map<String, Object>> call = apiService.init_norravia(pay_storeId);
    call.enqueue(new Callback<Map<String, Object>>() {

      @Override
      public void onResponse(Call<Map<String, Object>> call,
          Response<Map<String, Object>> response) {

        // Retrofit gives a null body for a non-2xx reply or for a reply it cannot convert, and
        // that case falls through to the init-fail branch.
        Map body = response.body();
        if (body != null) {
          // The settings value is turned into a string only to test whether it is empty. The cast
          // two lines below needs settings to be a JSON object, which the Gson converter turns
          // into a Map.
          String settingsText = body.get("settings").toString();
          if (!TextUtils.isEmpty(settingsText)) {
            LogUtil.e(body.get("settings"));
            Map settings = (Map) body.get("settings");
            // The Map cast lets a missing ADJUST_EVENTTOKENS key through as null, which is then
            // stored as it is.
            Map adjustEventTokens = (Map) settings.get("ADJUST_EVENTTOKENS");
            NorraViaUtils.getInstance().setADJUST_EVENTTOKENS(adjustEventTokens);
            // The settings map saved here is what the login flow later reads for APP_AUKEY before
            // it starts the au purchase helper.
            NorraViaUtils.getInstance().setInitParams(settings);
            // On the success path R_CODE 0 is set before the agreement flag is decided, and the
            // map is sent only after that flag is in place.
            initResult.put("R_MSG", "init success");
            initResult.put("R_CODE", 0);
            //初始化 FB
            FacebookPlugin.getInstance().init(NorraVia.instance);
            // The whole reply body is kept as the setting map, in addition to its settings object
            // stored above.
            NorraViaUtils.getInstance().setSettingMap((Map<String, Object>) body);
            // Sets the popup flag to 1 only when the agent version is non-empty and differs from
            // the stored agreement version. For example, agent A with stored B gives 1, agent A
            // with stored A gives 0, and an empty agent version gives 0.
            if (!TextUtils.isEmpty(NorraViaUtils.getInstance().getAgentVersion())) {
              if (!NorraViaUtils.getInstance().getAgentVersion()
                  .equals(NorraViaUtils.getInstance().getSpAgreementVersion())) {
                initResult.put("IS_POPUP_AGREEMENT", 1);
              } else {
                initResult.put("IS_POPUP_AGREEMENT", 0);
              }
            } else {
              initResult.put("IS_POPUP_AGREEMENT", 0);

            }

            // The init callback is sent before the analytics plugin is created on the next
            // statement, so the caller may already act on init before analytics exists.
            ToUnityResult.getInstance().setCallbackInfo(initResult);

            //初始化分析平台
            NorraViaAnalyticsPlugin.getInstance();

          } else {
            // Here the settings text is empty, so nothing is stored and the caller gets
            // ERROR_INIT_FAIL.
            initResult.put("R_MSG", "init fail");
            initResult.put("R_CODE", NorraViaCommon.ERROR_INIT_FAIL);
            ToUnityResult.getInstance().setCallbackInfo(initResult);
          }
        } else {
          // A null body reports the same ERROR_INIT_FAIL as empty settings, so the caller cannot
          // tell the two apart.
          initResult.put("R_MSG", "init fail");
          initResult.put("R_CODE", NorraViaCommon.ERROR_INIT_FAIL);
          ToUnityResult.getInstance().setCallbackInfo(initResult);
        }
      }

      @Override
      public void onFailure(Call<Map<String, Object>> call, Throwable e) {
        // A transport failure, a timeout or a conversion exception lands here and is reported with
        // the same fail message and code.
        initResult.put("R_MSG", "init fail");
        initResult.put("R_CODE", NorraViaCommon.ERROR_INIT_FAIL);
        ToUnityResult.getInstance().setCallbackInfo(initResult);
      }
    });
  }


  /**
   * User login
   *
   * @param uid user id
   * @param token user token
   */
  public void service_norravia_login(String uid, String token) {
    // Passes a fixed action to the three-argument overload. That overload only compares action
    // with ACTION_RE_LINK, so any value that does not match takes the normal login path and fills
    // the login result map.
    service_norravia_login(uid, token, 999999);

  }

  /**
   * Removes both the quick-login pair and the device pair, so the next start has no stored account
   * to sign in with. It is used only for a deleted account whose uid is the stored device uid.
   */
  private void rmUser() {
    LogUtil.e("删除账号信息");
    // Each key is first overwritten with an empty string and then removed, so a later read with a
    // default returns that default.
    NorraViaUtils.getInstance().getSp().put("login_token", "");
    NorraViaUtils.getInstance().getSp().put("login_uid", "");
    NorraViaUtils.getInstance().getSp().put("device_token", "");
    NorraViaUtils.getInstance().getSp().put("device_uid", "");

    NorraViaUtils.getInstance().getSp().remove("login_token");
    NorraViaUtils.getInstance().getSp().remove("login_uid");
    NorraViaUtils.getInstance().getSp().remove("device_token");
    NorraViaUtils.getInstance().getSp().remove("device_uid");
    // The value read back here is only written to the log after the removal; nothing else uses it.
    Object sharedPreference = NorraViaUtils.getInstance().getSp()
        .getSharedPreference("login_token", "");
    LogUtil.e(sharedPreference + " fa==========================");

  }

  /**
   * User login
   *
   * @param uid user id
   * @param token user token
   */
  public void service_norravia_login(String uid, String token, int action) {
    // Any exception from fetching or uploading the push token is swallowed, so login carries on
    // without it.
    try {
      //获取谷歌推送的token，上传给分析平台
      String pushToken = FirebaseInstanceId.getInstance().getToken();
      NorraViaAnalyticsPlugin.getInstance().pushToken(pushToken);
    } catch (Exception ignored) {
    }

    //设置登录状态
    NorraViaUtils.getInstance().getSp().put("login_token", token);
    NorraViaUtils.getInstance().getSp().put("login_uid", uid);
    // The uid is set synchronously, before the request, so it holds this uid even while the login
    // call is still pending.
    NorraVia.getInstance().setAiriUid(uid);

    // The request sends the caller's uid and token together with this device's id.
    Call<LoginResult> call = apiService
        .norravia_login(uid, token, NorraVia.getInstance().getDeviceId(NorraVia.instance));
    // A re-link reports through the link result map and every other action through the login
    // result map. The exact map is chosen here, before the request.
    Map map_loginResult = ToUnityResult.getInstance().loginResult();
    if (action == NorraViaCommon.ACTION_RE_LINK) {
      map_loginResult = ToUnityResult.getInstance().linkResult();
    }
    //assign to a final variable so the network response can use it
    final Map finalMap_loginResult = map_loginResult;

    call.enqueue(new Callback<LoginResult>() {
      @Override
      public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {

        // A null body skips every result branch and is reported as ERROR_NET_REQUEST.
        LoginResult body = response.body();

        if (body != null) {
          // Result 0 is the only branch that saves the session, sends retention events, starts the
          // store setup and fills the account names.
          if (body.getResult() == 0) {
            //添加缓存数据
            LoginCache loginCache = new LoginCache();
            loginCache.login_facebook = body.getFacebook_username();
            loginCache.login_google = body.getGoogle_username();
            loginCache.login_platfrom = NorraViaUtils.getInstance().getSuccessPlatfrom();
            loginCache.login_twitter = body.getTwitter_username();
            loginCache.login_uid = uid;
            loginCache.login_yostar = body.getYostar_username();

            loginCache.loginSave();

            //登录结果接口回调得到uid
            NorraVia.getInstance().setAiriUid(uid);
            // SimpleDateFormat.format accepts the Long millisecond value as a Number, so today
            // becomes an eight-digit yyyyMMdd string in the device's time zone.
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
            String today = dayFormat.format(System.currentTimeMillis());
            //判断，是否上传次日、七日留存统计
            boolean upload2D = (boolean) NorraViaUtils.getInstance().getSp()
                .getSharedPreference("upload_2D", true);

            boolean upload7D = (boolean) NorraViaUtils.getInstance().getSp()
                .getSharedPreference("upload_7D", true);
            // Both target days are derived from the stored retention day by getDayTime, with
            // offsets 1 and 7. They are computed before the empty check, so on the first login
            // they come from an empty string and are not used.
            String time2d = NorraViaUtils.getInstance()
                .getDayTime((String) NorraViaUtils.getInstance().getSp()
                    .getSharedPreference("retention", ""), 1);
            String time7d = NorraViaUtils.getInstance()
                .getDayTime((String) NorraViaUtils.getInstance().getSp()
                    .getSharedPreference("retention", ""), 7);
            LogUtil.e(time2d + " ... " + time7d);
            // The first successful login on a preference store only records today as the retention
            // day and sends no event.
            if (TextUtils.isEmpty((String) NorraViaUtils.getInstance().getSp()
                .getSharedPreference("retention", ""))) {
              NorraViaUtils.getInstance().getSp().put("retention", today);
            } else {
              // Only an exact string match sends an event. A login on any other day skips the
              // event, and it is not sent on a later day.
              if (today.equals(time2d)) {
                if (upload2D) {
                  // The event is sent only while upload2D is still true, and the flag is then set
                  // to false so the same event is not sent again.
                  NorraViaAnalyticsPlugin.getInstance().retention_2d();
                  NorraViaUtils.getInstance().getSp().put("upload_2D", false);
                } else {
                  LogUtil.e("此设备次日留存已经匹配.");
                }
              }
              if (today.equals(time7d)) {
                if (upload7D) {
                  // Works the same way as the 2-day branch, but with the 7-day target day and the
                  // upload_7D flag.
                  NorraViaAnalyticsPlugin.getInstance().retention_7d();
                  NorraViaUtils.getInstance().getSp().put("upload_7D", false);
                } else {
                  LogUtil.e("此设备七日留存已经匹配.");
                }
              }
            }

            //记录登录结果
            NorraViaUtils.getInstance().setLoginResult(body);
            //登录成功后，执行查询商品接口。
            PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
              @Override
              public void onSuccess(Purchase purchase) {
                // After the product query succeeds, Google billing is started for the login
                // action. The au helper is created only if it does not exist yet and the init
                // settings contain APP_AUKEY.
                GooglePayUtils.INSTANCE.initGooglePay(NorraViaCommon.ACTION_LOGIN);
                if (PayPlugin.getInstance().getAuMarketHelper() == null) {
                  if (NorraViaUtils.getInstance().getInitParams().get("APP_AUKEY") != null) {
                    PayPlugin.getInstance().initAuBuy();
                  }
                }

              }

              @Override
              public void onFailure(int errorCode) {
              }
            }, NorraViaCommon.ACTION_LOGIN);

            // Normal logins return all linked account names; a re-link instead returns one
            // SOCAIL_NAME for the platform being linked.
            if (action != NorraViaCommon.ACTION_RE_LINK) {

              //记录当前登录平台
              NorraViaUtils.getInstance()
                  .setLoginSuccessPlatfrom(NorraViaUtils.getInstance().getLoginPlatfrom());
              // The R_MSG for code 0 comes from AiriErrorUtils; ACCESS_TOKEN is taken from the
              // login reply.
              finalMap_loginResult.put("R_CODE", 0);
              finalMap_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
              finalMap_loginResult.put("SDK_NAME", body.getYostar_username());
              finalMap_loginResult.put("FACEBOOK_NAME", body.getFacebook_username());
              finalMap_loginResult.put("TWITTER_NAME", body.getTwitter_username());
              finalMap_loginResult.put("GOOGLE_EMAIL", body.getGoogle_username());
              finalMap_loginResult.put("ACCESS_TOKEN", body.getAccessToken());
            } else {
              // The name reported depends on getLoginPlatfrom: Facebook, Twitter and yostar each
              // use their own username, and both Google variants use the Google username. Any
              // other platform leaves SOCAIL_NAME unset, and this branch sets no R_MSG.
              finalMap_loginResult.put("R_CODE", 0);
              if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_FACEBOOK) {
                finalMap_loginResult.put("SOCAIL_NAME", body.getFacebook_username());
              }
              if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_TWITTER) {
                finalMap_loginResult.put("SOCAIL_NAME", body.getTwitter_username());
              }
              if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_YOSTAR) {
                finalMap_loginResult.put("SOCAIL_NAME", body.getYostar_username());
              }
              if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL) {
                finalMap_loginResult.put("SOCAIL_NAME", body.getGoogle_username());
              }
              if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY) {
                finalMap_loginResult.put("SOCAIL_NAME", body.getGoogle_username());
              }
              finalMap_loginResult.put("ACCESS_TOKEN", body.getAccessToken());
            }

            // After a device-platform login, the linked names are also cached under the
            // SHARED_DEVICE_ keys, so the names tied to the device account can be read without a
            // new request.
            if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_DEVICE) {
              NorraViaUtils.getInstance()
                  .getSp()
                  .put("SHARED_DEVICE_TWITTER_NAME", body.getTwitter_username());
              NorraViaUtils.getInstance()
                  .getSp()
                  .put("SHARED_DEVICE_FACEBOOK_NAME", body.getFacebook_username());
              NorraViaUtils.getInstance()
                  .getSp()
                  .put("SHARED_DEVICE_YOSTAR_NAME", body.getYostar_username());
            }

          } else if (body.getResult() == 1) {
            // Each error result maps to a re-link code or a login code. For example, result 1 with
            // ACTION_RE_LINK gives ERROR_RELINK_UID_TOKEN, and with any other action it gives
            // ERROR_UID_TOKEN.
            if (action == NorraViaCommon.ACTION_RE_LINK) {
              finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_RELINK_UID_TOKEN);
            } else {
              finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_UID_TOKEN);
            }

            // Only result 1 calls clearLogin, after the uid and token were written to the
            // preferences at the start of this method.
            NorraViaUtils.getInstance().getSp().clearLogin();

          } else if (body.getResult() == 2) {

            // Result 2 follows the same re-link-or-login choice, with ERROR_RELINK_IP or ERROR_IP.
            if (action == NorraViaCommon.ACTION_RE_LINK) {
              finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_RELINK_IP);
            } else {
              finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_IP);
            }

          } else if (body.getResult() == 3) {
            // Result 3 gives ERROR_RELINK_DEVICE for a re-link and ERROR_DEVICE_LOCKED otherwise.
            if (action == NorraViaCommon.ACTION_RE_LINK) {
              finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_RELINK_DEVICE);
            } else {
              finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_DEVICE_LOCKED);
            }

          } else if (body.getResult() == 4) {
            // Result 4 gives ERROR_RELINK_UID for a re-link and ERROR_UID otherwise.
            if (action == NorraViaCommon.ACTION_RE_LINK) {
              finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_RELINK_UID);
            } else {
              finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_UID);
            }

          } else if (body.getResult() == 5) {

            // Result 5 has no re-link variant; the raw reborn_before_ms string from the server is
            // passed through as R_DELETETIME.
            finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_LOGIN_FAILED_DELETE);
            finalMap_loginResult.put("R_DELETETIME", body.getReborn_before_ms());
            // Both the deadline and the current time go through the same seconds-only pattern, so
            // milliseconds are dropped on both sides before the comparison. A deadline in the same
            // second as now is not before now, so the account data is kept. A non-numeric
            // reborn_before_ms makes Long.parseLong throw.
            SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            date.setTime(Long.parseLong(body.getReborn_before_ms()));
            Timestamp deadline = Timestamp.valueOf(secondFormat.format(date));
            date.setTime(System.currentTimeMillis());
            Timestamp now = Timestamp.valueOf(secondFormat.format(date));
            // Stored account data is removed only once the deadline has passed. Before that, only
            // the error code and deletion time are reported.
            if (deadline.before(now)) {
              LogUtil.e("到了最后删除期，此账号完全删除，不可找回。");
              //清除账号信息，清除快速登录缓存
              if (uid.equals(NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", "")
              )) {
                rmUser();
              } else {  //清除快速登陆数据。
                LogUtil.e("删除快速登陆缓存");
                NorraViaUtils.getInstance().getSp().remove("login_token");
                NorraViaUtils.getInstance().getSp().remove("login_uid");
              }

            }

          } else if (body.getResult() == 6) {

            // Result 6 uses one code for both login and re-link; any result not listed gets -1.
            finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_LOGIN_FAILED_CANT_LOGIN);

          } else {
            //other error
            finalMap_loginResult.put("R_CODE", -1);
          }
        } else {
          //Internal error网络链接错误
          finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        }
        // Every branch of onResponse, including the null-body case, ends at this one callback, so
        // the caller gets exactly one result for each completed request.
        ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
      }

      @Override
      public void onFailure(Call<LoginResult> call, Throwable e) {
        // On a transport failure the map gets only R_CODE, with no R_MSG.
        finalMap_loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
      }
    });
  }


  /**
   * Device create
   */
  public void service_device_create() {
    // On result 0 the new uid and token are stored as the device pair and passed straight to
    // service_norravia_login, which delivers the final login result.
    Call<DeviceCrateEntity> call = apiService.device_create(
        NorraVia.getInstance().getDeviceId(NorraVia.instance));
    // The map is fetched before enqueueing so the callbacks can use it, but on success it is not
    // sent here: the chained login fills and sends its own login map.
    final Map loginResult = ToUnityResult.getInstance().loginResult();

    call.enqueue(new Callback<DeviceCrateEntity>() {
      @Override
      public void onResponse(Call<DeviceCrateEntity> call,
          Response<DeviceCrateEntity> response) {
        DeviceCrateEntity body = response.body();
        LogUtil.e("device create:" + body);
        if (body != null) {
          // On result 0 the new account becomes the device pair in the preferences; rmUser and the
          // re-link methods later use that pair.
          if (body.getResult() == 0) {
            //device create success
            NorraViaUtils.getInstance().getSp().put("device_token", body.getToken());
            NorraViaUtils.getInstance().getSp().put("device_uid", body.getUid());
            NorraViaUtils.getInstance().getSp().put("isNew", body.getIsNew());
            // The uid and the DEVICE platform are recorded before the chained login request is
            // made.
            NorraVia.getInstance().setAiriUid(body.getUid());
            //设备登录标记
            NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.DEVICE.getIndex());

            // The analytics login event fires on every successful device create, whereas the
            // platform create methods fire it only when isNew is 1.
            NorraViaAnalyticsPlugin.getInstance().enventLogIn();
            // The two-argument overload runs the normal login path, which sends the final login
            // callback.
            service_norravia_login(body.getUid(), body.getToken());
          } else if (body.getResult() == 1) {
            // Result 1 reports the device as locked, using AiriErrorUtils' message for that code;
            // any other result gets -1.
            loginResult.put("R_CODE", NorraViaCommon.ERROR_DEVICE_LOCKED);
            loginResult.put("R_MSG",
                AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_DEVICE_LOCKED));

            ToUnityResult.getInstance().setCallbackInfo(loginResult);
          } else {
            //other error
            loginResult.put("R_CODE", -1);
            loginResult.put("R_MSG",
                AiriErrorUtils.getInstance().getErrorInfo(-1));
            ToUnityResult.getInstance().setCallbackInfo(loginResult);
          }
        } else {
          //Internal error
          loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          // A null body is reported as ERROR_NET_REQUEST, with the matching message.
          loginResult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
          ToUnityResult.getInstance().setCallbackInfo(loginResult);
        }
      }

      @Override
      public void onFailure(Call<DeviceCrateEntity> call, Throwable e) {
        // On a transport failure the same ERROR_NET_REQUEST code and message are sent as for a
        // null body.
        loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        loginResult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(loginResult);
      }
    });

  }

  /**
   * twitter create
   */
  public void service_device_twitter_create_login(String twitter_uid, String twitter_username,
      String twitter_token, String twitter_secret) {
    //读取是否创建新账号的标记
    int isCreateNew =
        (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false)
            ? 1 : 0;
    // The isCreateNew flag is read with default false and sent as 1 or 0: a stored true sends 1,
    // and a missing key sends 0. The Boolean cast needs the stored value to be a boolean.
    Call<CreateLoginParams> call = apiService.twitter_create_login(twitter_uid, twitter_username,
        twitter_token, twitter_secret, NorraVia.getInstance().getDeviceId(NorraVia.instance),
        isCreateNew);
    // Only the error branches send this map; on success the chained login reports.
    final Map loginResult = ToUnityResult.getInstance().loginResult();

    call.enqueue(new Callback<CreateLoginParams>() {
      @Override
      public void onResponse(Call<CreateLoginParams> call,
          Response<CreateLoginParams> response) {

        CreateLoginParams body = response.body();

        if (body != null) {
          if (body.getResult() == 0) {

            // On result 0 isNew is stored whatever its value, before the new-account check below.
            NorraViaUtils.getInstance().getSp().put("isNew", body.getIsNew());
            // The uid and analytics login are recorded here only for a newly created account. For
            // an existing account, service_norravia_login sets the uid.
            if (body.getIsNew() == 1) {
              NorraVia.getInstance().setAiriUid(body.getUid());
              NorraViaAnalyticsPlugin.getInstance().enventLogIn();
            }
            // Twitter is recorded as the successful platform before the chained login is made.
            NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TWITTER.getIndex());
            service_norravia_login(body.getUid(), body.getToken());
          } else if (body.getResult() == 1) {
            // The error results map as follows: 1 to ERROR_CRATE, 2 to ERROR_FACEBOOK_PARAMS, 3 to
            // ERROR_NOT_BIND, 1000 to ERROR_LINK, and anything else to -1. Each one is sent
            // immediately with its message.
            loginResult.put("R_CODE", NorraViaCommon.ERROR_CRATE);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_CRATE));

            ToUnityResult.getInstance().setCallbackInfo(loginResult);

          } else if (body.getResult() == 2) {
            loginResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));

            ToUnityResult.getInstance().setCallbackInfo(loginResult);
          } else if (body.getResult() == 3) {
            loginResult.put("R_CODE", NorraViaCommon.ERROR_NOT_BIND);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NOT_BIND));

            ToUnityResult.getInstance().setCallbackInfo(loginResult);

          } else if (body.getResult() == 1000) {
            loginResult.put("R_CODE", NorraViaCommon.ERROR_LINK);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_LINK));

            ToUnityResult.getInstance().setCallbackInfo(loginResult);

          } else {
            //other error
            loginResult.put("R_CODE", -1);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));

            ToUnityResult.getInstance().setCallbackInfo(loginResult);
          }
        } else {
          //Internal error网络链接错误!
          loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          // A null body is reported as ERROR_NET_REQUEST with its message; no login is attempted.
          loginResult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));

          ToUnityResult.getInstance().setCallbackInfo(loginResult);
        }
      }

      @Override
      public void onFailure(Call<CreateLoginParams> call, Throwable e) {
        // A transport failure sends ERROR_NET_REQUEST with its message through the login result
        // map.
        loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        loginResult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(loginResult);
      }
    });
  }

  /**
   * facebook create
   */
  public void service_divce_facebook_create_login(String facebook_uid,
      String facebook_token) {
    // Only the uid is written to the log here; the token is sent in the request below.
    LogUtil.e(facebook_uid + "----");
    //读取是否创建新账号的标记
    int isCreateNew =
        (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false)
            ? 1 : 0;
    // The request sends the Facebook uid and token, the device id and the isCreateNew value of 1
    // or 0 read above.
    Call<CreateLoginParams> call = apiService.facebook_create_login(facebook_uid,
        facebook_token, NorraVia.getInstance().getDeviceId(NorraVia.instance),
        isCreateNew);
    final Map loginResult = ToUnityResult.getInstance().loginResult();
    call.enqueue(new Callback<CreateLoginParams>() {
      @Override
      public void onResponse(Call<CreateLoginParams> call,
          Response<CreateLoginParams> response) {
        CreateLoginParams body = response.body();
        LogUtil.e(body + "=============================================================");
        if (body != null) {

          LogUtil.e(body.toString());

          if (body.getResult() == 0) {

            // Here the login is chained before the new-account block. The two-argument login sets
            // the uid synchronously from the same value, so the setAiriUid below writes the uid
            // again rather than changing it.
            NorraViaUtils.getInstance().getSp().put("isNew", body.getIsNew());
            NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.FACEBOOK.getIndex());
            service_norravia_login(body.getUid(), body.getToken());

            // Only a newly created account fires the analytics login event.
            if (body.getIsNew() == 1) {
              NorraVia.getInstance().setAiriUid(body.getUid());
              NorraViaAnalyticsPlugin.getInstance().enventLogIn();

            }

          } else if (body.getResult() == 1) {
            // The error results map as in the Twitter create: 1 to ERROR_CRATE, 2 to
            // ERROR_FACEBOOK_PARAMS, 3 to ERROR_NOT_BIND, 1000 to ERROR_LINK, and anything else to
            // -1.
            loginResult.put("R_CODE", NorraViaCommon.ERROR_CRATE);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_CRATE));
            ToUnityResult.getInstance().setCallbackInfo(loginResult);

          } else if (body.getResult() == 2) {
            loginResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
            ToUnityResult.getInstance().setCallbackInfo(loginResult);
          } else if (body.getResult() == 3) {
            loginResult.put("R_CODE", NorraViaCommon.ERROR_NOT_BIND);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NOT_BIND));
            ToUnityResult.getInstance().setCallbackInfo(loginResult);
          } else if (body.getResult() == 1000) {
            loginResult.put("R_CODE", NorraViaCommon.ERROR_LINK);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_LINK));
            ToUnityResult.getInstance().setCallbackInfo(loginResult);
          } else {
            //other error
            loginResult.put("R_CODE", -1);
            loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
            ToUnityResult.getInstance().setCallbackInfo(loginResult);
          }
        } else {
          //Internal error网络链接错误!
          loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          loginResult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
          ToUnityResult.getInstance().setCallbackInfo(loginResult);
        }
      }

      @Override
      public void onFailure(Call<CreateLoginParams> call, Throwable e) {
        //Internal error网络链接错误!

        loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        loginResult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(loginResult);

      }
    });
  }

  /**
   * request transcode
   */
  public void service_transcode_request() {
    // The request for a migration code sends only the current access token, and result 1000 is
    // reported as ERROR_ACCESSTOKEN.
    Call<TanscodeRequestParams> call = apiService
        .transcode_request(NorraViaUtils.getInstance().getAccessToken());
    final Map transcodeResult = ToUnityResult.getInstance().transcodeResult();
    call.enqueue(new Callback<TanscodeRequestParams>() {
      @Override
      public void onResponse(Call<TanscodeRequestParams> call,
          Response<TanscodeRequestParams> response) {
        TanscodeRequestParams body = response.body();
        if (body != null) {
          if (body.getResult() == 0) {
            transcodeResult.put("R_CODE", 0);
            transcodeResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));

            // The code comes from the reply, but UID is the uid currently held by NorraVia, not a
            // value returned by the server.
            transcodeResult.put("MIGRATIONCODE", body.getTranscode());
            transcodeResult.put("UID", NorraVia.getInstance().getAiriUid());

            ToUnityResult.getInstance().setCallbackInfo(transcodeResult);

          } else if (body.getResult() == 1000) {
            transcodeResult.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
            transcodeResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));

            ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
          } else {
            //other error
            transcodeResult.put("R_CODE", -1);
            transcodeResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));

            ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
          }
        } else {
          //Internal error网络链接错误!
          transcodeResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          transcodeResult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));

          ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
        }
      }

      @Override
      public void onFailure(Call<TanscodeRequestParams> call, Throwable e) {
        //Internal error网络链接错误!
        transcodeResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        transcodeResult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));

        ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
      }
    });
  }

  /**
   * transcode login
   */
  public void service_transcode_login(String uid, String code) {
    // Signs in with a uid and migration code. The reply is read as the same entity as device
    // create, since both return a uid and token.
    Call<DeviceCrateEntity> call = apiService.transcode_login(uid, code);
    final Map map_loginResult = ToUnityResult.getInstance().loginResult();
    call.enqueue(new Callback<DeviceCrateEntity>() {
      @Override
      public void onResponse(Call<DeviceCrateEntity> call,
          Response<DeviceCrateEntity> response) {
        DeviceCrateEntity body = response.body();
        if (body != null) {
          if (body.getResult() == 0) {

            // TRANSCODE is recorded as the successful platform before the chained login is made.
            NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TRANSCODE.getIndex());

            // The migrated account replaces the stored device pair only when getLoacation returns
            // "ja"; for any other location the device pair stays as it was.
            if (NorraViaUtils.getInstance().getLoacation().equals("ja")) {
              NorraViaUtils.getInstance().getSp().put("device_token", body.getToken());
              NorraViaUtils.getInstance().getSp().put("device_uid", body.getUid());
            }

            // service_norravia_login delivers the final result, so this branch sends no callback of
            // its own.
            service_norravia_login(body.getUid(), body.getToken());
          } else if (body.getResult() == 1) {

            // Result 1 is the only specific error for this request, reported as ERROR_TRANSCODE;
            // anything else gets -1.
            map_loginResult.put("R_CODE", NorraViaCommon.ERROR_TRANSCODE);
            map_loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_TRANSCODE));

            ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

          } else {
            //other error
            map_loginResult.put("R_CODE", -1);
            map_loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));

            ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
          }
        } else {
          //Internal error网络链接错误!
          map_loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          map_loginResult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));

          ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

        }
      }

      @Override
      public void onFailure(Call<DeviceCrateEntity> call, Throwable e) {
        //Internal error网络链接错误!
        map_loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        map_loginResult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));

        ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

      }
    });
  }

  /**
   * request yostar
   *
   * @param email user email address
   */
  public void service_yostar_request(String email) {
    // Asks the server to start email verification. The reply carries only a result code, so the
    // device-create entity is reused to read it.
    Call<DeviceCrateEntity> call = apiService.yostar_auth_request(email);
    final Map yostarRequestRsult = ToUnityResult.getInstance().yostarRequestResult();

    call.enqueue(new Callback<DeviceCrateEntity>() {
      @Override
      public void onResponse(Call<DeviceCrateEntity> call,
          Response<DeviceCrateEntity> response) {
        DeviceCrateEntity body = response.body();

        if (body != null) {
          if (body.getResult() == 0) {
            // Success sends R_CODE 0 straight away; a code is expected to be submitted later
            // through service_yostar_submit.
            yostarRequestRsult.put("R_CODE", 0);
            yostarRequestRsult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
            ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);

          } else if (body.getResult() == 1) {
            // The error results map as follows: 1 to ERROR_LOGIN_FAILED_CANT_LOGIN, 50003 to
            // ERROR_MORE_SEND_TIME, 50004 to ERROR_REQUEST_TIMEOUT, and anything else to -1.
            yostarRequestRsult.put("R_CODE", NorraViaCommon.ERROR_LOGIN_FAILED_CANT_LOGIN);
            yostarRequestRsult.put("R_MSG",
                AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_LOGIN_FAILED_CANT_LOGIN));

            ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);

          } else if (body.getResult() == 50003) {
            yostarRequestRsult.put("R_CODE", NorraViaCommon.ERROR_MORE_SEND_TIME);
            yostarRequestRsult.put("R_MSG",
                AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_MORE_SEND_TIME));

            ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
          } else if (body.getResult() == 50004) {
            yostarRequestRsult.put("R_CODE", NorraViaCommon.ERROR_REQUEST_TIMEOUT);
            yostarRequestRsult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_REQUEST_TIMEOUT));

            ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);

          } else {
            //other error
            yostarRequestRsult.put("R_CODE", -1);
            yostarRequestRsult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));

            ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
          }
        } else {
          //Internal error网络链接错误!
          yostarRequestRsult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          yostarRequestRsult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));

          ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
        }
      }

      @Override
      public void onFailure(Call<DeviceCrateEntity> call, Throwable e) {
        //Internal error网络链接错误!
        yostarRequestRsult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        yostarRequestRsult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
      }
    });
  }

  /**
   * yostar submit
   *
   * @param email user email address
   * @param code verification code
   * @param action login 10001, link 10002 or unlink 10003
   */
  public void service_yostar_submit(String email, String code, int action) {
    // Checks the emailed code and, on success, hands the verified credentials to login, link or
    // unlink, depending on action.
    Call<YostarParams> call = apiService.yostar_auth_submit(email, code);
    // If action matches none of the three constants, this empty map is kept: errors are sent
    // through it, and a successful reply starts no follow-up and sends no callback.
    Map map = new HashMap();
    // Each action reports through its own result map: login, link or unlink.
    if (action == NorraViaCommon.ACTION_LOGIN) {
      map = ToUnityResult.getInstance().loginResult();
    }

    if (action == NorraViaCommon.ACTION_LINK) {
      map = ToUnityResult.getInstance().linkResult();
    }

    if (action == NorraViaCommon.ACTION_UNLINK) {
      map = ToUnityResult.getInstance().unlinkResult();
    }
    final Map finalMap = map;

    call.enqueue(new Callback<YostarParams>() {
      @Override
      public void onResponse(Call<YostarParams> call,
          Response<YostarParams> response) {
        YostarParams body = response.body();
        if (body != null) {
          if (body.getResult() == 0) {
            // The verified parameters are stored before any follow-up starts, whichever action is
            // given.
            NorraViaUtils.getInstance().setYostarParams(body);
            // For login, the verified uid, token and account go on to service_yostar_create_login,
            // which reports the result.
            if (action == NorraViaCommon.ACTION_LOGIN) {
              service_yostar_create_login(body.getYostar_uid(), body.getYostar_token(),
                  body.getYostar_account());
            }

            // Link and unlink both record the yostar platform first and then hand off to
            // LinkHttpClient or UnlinkHttpClient, which report their own results.
            if (action == NorraViaCommon.ACTION_LINK) {
              NorraViaUtils.getInstance().setLinkPlatfrom(NorraViaCommon.LOGINPLATFORM_YOSTAR);
              LinkHttpClient.getInstance()
                  .service_yostar_link(body.getYostar_uid(), body.getYostar_token(),
                      body.getYostar_account());
            }

            if (action == NorraViaCommon.ACTION_UNLINK) {
              NorraViaUtils.getInstance().setLinkPlatfrom(NorraViaCommon.LOGINPLATFORM_YOSTAR);
              UnlinkHttpClient.getInstance()
                  .service_yostar_unlink(body.getYostar_uid(), body.getYostar_token(),
                      body.getYostar_account());
            }

          } else if (body.getResult() == 50016) {
            // The same server number means different things per endpoint: here 50004 maps to
            // ERROR_ACCOUNT, while in service_yostar_request it maps to ERROR_REQUEST_TIMEOUT.
            // Result 50016 maps to ERROR_REQUEST_TIMEOUT and 50009 to ERROR_REQUEST_TEN_TIMES.
            finalMap.put("R_CODE", NorraViaCommon.ERROR_REQUEST_TIMEOUT);
            finalMap
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_REQUEST_TIMEOUT));

            ToUnityResult.getInstance().setCallbackInfo(finalMap);
          } else if (body.getResult() == 50009) {
            finalMap.put("R_CODE", NorraViaCommon.ERROR_REQUEST_TEN_TIMES);
            finalMap
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_REQUEST_TEN_TIMES));

            ToUnityResult.getInstance().setCallbackInfo(finalMap);
          } else if (body.getResult() == 50004) {
            finalMap.put("R_CODE", NorraViaCommon.ERROR_ACCOUNT);
            finalMap
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCOUNT));

            ToUnityResult.getInstance().setCallbackInfo(finalMap);

          } else {
            //other error
            finalMap.put("R_CODE", -1);
            finalMap.put("R_MSG",
                AiriErrorUtils.getInstance().getErrorInfo(-1));

            ToUnityResult.getInstance().setCallbackInfo(finalMap);
          }
        } else {
          //Internal error网络链接错误!
          finalMap.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          finalMap.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));

          ToUnityResult.getInstance().setCallbackInfo(finalMap);

        }
      }

      @Override
      public void onFailure(Call<YostarParams> call, Throwable e) {
        //Internal error网络链接错误!
        finalMap.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(finalMap);
      }
    });
  }

  /**
   * yostar create
   *
   * @param yostar_uid yostar uid
   * @param yostar_token yostar token
   */
  public void service_yostar_create_login(String yostar_uid, String yostar_token,
      String yostar_account) {
    // The device id and the result map are taken once, before the request is sent.
    String deviceId = NorraVia.getInstance().getDeviceId(NorraVia.instance);
    final Map map_loginResult = ToUnityResult.getInstance().loginResult();
    //读取是否创建新账号的标记
    int isCreateNew =
        (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew",
            false) ? 1 : 0;
    // The isCreateNew flag is sent here as a string, so the same boolean gives "1" or "0", whereas
    // the Twitter and Facebook requests send it as an int.
    Call<CreateLoginParams> call = apiService
        .yostar_create_login(yostar_uid, yostar_token, yostar_account, deviceId,
            isCreateNew + "");
    call.enqueue(new Callback<CreateLoginParams>() {
      @Override
      public void onResponse(Call<CreateLoginParams> call,
          Response<CreateLoginParams> response) {
        CreateLoginParams body = response.body();
        if (body != null) {
          if (body.getResult() == 0) {

            // Result 0 stores isNew, records the yostar platform and then chains the login; for a
            // new account the uid and analytics event are set after the chained call is made.
            NorraViaUtils.getInstance().getSp().put("isNew", body.getIsNew());
            NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.YOSTAR.getIndex());

            service_norravia_login(body.getUid(), body.getToken());
            if (body.getIsNew() == 1) {
              NorraVia.getInstance().setAiriUid(body.getUid());
              NorraViaAnalyticsPlugin.getInstance().enventLogIn();
            }

          } else if (body.getResult() == 1) {

            // The error results map as in the other create methods: 1 to ERROR_CRATE, 2 to
            // ERROR_FACEBOOK_PARAMS, 3 to ERROR_NOT_BIND, 1000 to ERROR_LINK, and anything else to
            // -1.
            map_loginResult.put("R_CODE", NorraViaCommon.ERROR_CRATE);
            map_loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_CRATE));

            ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
          } else if (body.getResult() == 2) {
            map_loginResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
            map_loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));

            ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
          } else if (body.getResult() == 3) {

            map_loginResult.put("R_CODE", NorraViaCommon.ERROR_NOT_BIND);
            map_loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NOT_BIND));

            ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
          } else if (body.getResult() == 1000) {
            map_loginResult.put("R_CODE", NorraViaCommon.ERROR_LINK);
            map_loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_LINK));

            ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
          } else {

            //other error
            map_loginResult.put("R_CODE", -1);
            map_loginResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));

            ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
          }
        } else {
          //Internal error网络链接错误!
          map_loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          map_loginResult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
          ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
        }
      }

      @Override
      public void onFailure(Call<CreateLoginParams> call, Throwable e) {
        //Internal error网络链接错误!
        map_loginResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        map_loginResult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

      }
    });
  }


  /**
   * facebook re link
   *
   * @param facebook_uid facebook user uid
   * @param facebook_token facebook token
   */
  public void service_facebook_re_link(String facebook_uid, String facebook_token) {
    // Re-link sends the stored device uid and token together with the new account credentials. On
    // result 0 it chains to service_norravia_login with 10004, which fills its own link map.
    Call<CreateLoginParams> call = apiService
        .facebook_re_link(NorraViaUtils.getInstance().getDeviceUid(),
            NorraViaUtils.getInstance().getDeviceToken(), facebook_uid, facebook_token);
    // Only the error branches send this map; on success the chained re-link login fills and sends
    // the link result itself.
    final Map map_linkResult = ToUnityResult.getInstance().linkResult();
    call.enqueue(new Callback<CreateLoginParams>() {
      @Override
      public void onResponse(Call<CreateLoginParams> call,
          Response<CreateLoginParams> response) {
        CreateLoginParams body = response.body();
        if (body != null) {
          if (body.getResult() == 0) {
            // ACTION_RE_LINK makes the login report into the link result, using SOCAIL_NAME and
            // the re-link error codes.
            service_norravia_login(body.getUid(), body.getToken(), NorraViaCommon.ACTION_RE_LINK);
          } else if (body.getResult() == 1) {
            // Only the Facebook re-link adds LOGIN_PLATFORM to its result-1 error.
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS);
            map_linkResult.put("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_FACEBOOK);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
          } else if (body.getResult() == 2) {
            // The re-link error results map as follows: 2 to ERROR_FACEBOOK_PARAMS, 3 to
            // ERROR_UID_TOKEN, 5 to ERROR_USER_DELETE, and anything else to -1.
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
          } else if (body.getResult() == 3) {
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_UID_TOKEN);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_UID_TOKEN));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

          } else if (body.getResult() == 5) {
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_USER_DELETE);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_USER_DELETE));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

          } else {
            //other error
            map_linkResult.put("R_CODE", -1);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
          }
        } else {
          //Internal error网络链接错误!
          map_linkResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          map_linkResult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
          ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

        }
      }

      @Override
      public void onFailure(Call<CreateLoginParams> call, Throwable e) {
        //Internal error网络链接错误!
        map_linkResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        map_linkResult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
      }
    });
  }

  /**
   * twitter re link
   *
   * @param twitter_uid twitter user uid
   * @param twitter_username twitter user name
   * @param twitter_token twitter token
   * @param twitter_secret twitter secret
   **/
  public void service_twitter_re_link(String twitter_uid, String twitter_username,
      String twitter_token, String twitter_secret) {
    // As with Facebook, the stored device uid and token are sent together with the Twitter
    // credentials, here with the username and secret as well.
    Call<CreateLoginParams> call = apiService
        .twitter_re_link(NorraViaUtils.getInstance().getDeviceUid(),
            NorraViaUtils.getInstance().getDeviceToken(), twitter_uid, twitter_username,
            twitter_token, twitter_secret);
    final Map map_linkResult = ToUnityResult.getInstance().linkResult();
    call.enqueue(new Callback<CreateLoginParams>() {
      @Override
      public void onResponse(Call<CreateLoginParams> call,
          Response<CreateLoginParams> response) {
        CreateLoginParams body = response.body();

        if (body != null) {

          if (body.getResult() == 0) {

            // On success LOGIN_PLATFORM is put into this method's link map, and then the re-link
            // login is chained.
            map_linkResult.put("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_TWITTER);
            service_norravia_login(body.getUid(), body.getToken(), NorraViaCommon.ACTION_RE_LINK);
          } else if (body.getResult() == 1) {

            // The Twitter re-link uses the same codes as the Facebook one: 1 to
            // ERROR_FACEBOOK_NOT_MATCHS, 2 to ERROR_FACEBOOK_PARAMS, 3 to ERROR_UID_TOKEN, 5 to
            // ERROR_USER_DELETE, and anything else to -1.
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

          } else if (body.getResult() == 2) {
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
          } else if (body.getResult() == 3) {
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_UID_TOKEN);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_UID_TOKEN));
            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

          } else if (body.getResult() == 5) {
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_USER_DELETE);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_USER_DELETE));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

          } else {
            //other error
            map_linkResult.put("R_CODE", -1);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
          }
        } else {
          //Internal error网络链接错误!
          map_linkResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          map_linkResult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
          ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

        }
      }

      @Override
      public void onFailure(Call<CreateLoginParams> call, Throwable e) {
        //Internal error网络链接错误!
        map_linkResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        map_linkResult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
      }
    });
  }

  /**
   * yostar re link
   *
   * @param yostar_uid yostar user uid
   * @param yostar_token yostar token
   * @param yostar_account yostar account
   **/
  public void service_yostar_re_link(String yostar_uid, String yostar_token,
      String yostar_account) {
    // The stored device pair is sent with the yostar uid, token and account, so the re-link
    // targets the device account.
    Call<CreateLoginParams> call = apiService
        .yostar_re_link(NorraViaUtils.getInstance().getDeviceUid(),
            NorraViaUtils.getInstance().getDeviceToken(), yostar_uid, yostar_token,
            yostar_account);
    final Map map_linkResult = ToUnityResult.getInstance().linkResult();
    call.enqueue(new Callback<CreateLoginParams>() {
      @Override
      public void onResponse(Call<CreateLoginParams> call,
          Response<CreateLoginParams> response) {
        CreateLoginParams body = response.body();

        if (body != null) {

          if (body.getResult() == 0) {

            // On success the re-link login is chained with the returned uid and token, and it
            // reports the link result.
            service_norravia_login(body.getUid(), body.getToken(), NorraViaCommon.ACTION_RE_LINK);
          } else if (body.getResult() == 1) {
            // The error codes are the same as in the other two re-link methods.
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_NOT_MATCHS));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

          } else if (body.getResult() == 2) {
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_PARAMS);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_PARAMS));
            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
          } else if (body.getResult() == 3) {
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_UID_TOKEN);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_UID_TOKEN));
            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

          } else if (body.getResult() == 5) {
            map_linkResult.put("R_CODE", NorraViaCommon.ERROR_USER_DELETE);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_USER_DELETE));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

          } else {
            //other error
            map_linkResult.put("R_CODE", -1);
            map_linkResult
                .put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));

            ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
          }
        } else {
          //Internal error网络链接错误!
          map_linkResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          map_linkResult.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
          ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

        }
      }

      @Override
      public void onFailure(Call<CreateLoginParams> call, Throwable e) {
        //Internal error网络链接错误!
        map_linkResult.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        map_linkResult.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
      }
    });
  }


  /**
   * set birth
   *
   * @param birth Date birthday
   */
  public void service_birth_set(String birth) {
    // Sends the birthday string unchanged with the current access token; the server checks the
    // format and reports a bad one as result 2.
    Call<DeviceCrateEntity> call = apiService
        .birth_set(NorraViaUtils.getInstance().getAccessToken(), birth);
    // Every branch fills this map and sends it through its own setCallbackInfo call.
    final Map map = ToUnityResult.getInstance().birthRsult();

    call.enqueue(new Callback<DeviceCrateEntity>() {

      @Override
      public void onResponse(Call<DeviceCrateEntity> call,
          Response<DeviceCrateEntity> response) {
        DeviceCrateEntity body = response.body();

        if (body != null) {

          if (body.getResult() == 0) {
            map.put("R_CODE", 0);
            map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
            ToUnityResult.getInstance().setCallbackInfo(map);
          } else if (body.getResult() == 1) {
            // Result 1 gives ERROR_BIRTHDAY_SETTED, result 2 ERROR_BIRTHDAY_FORMAT, result 1000
            // ERROR_ACCESSTOKEN, and anything else -1.
            map.put("R_CODE", NorraViaCommon.ERROR_BIRTHDAY_SETTED);
            map.put("R_MSG",
                AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_BIRTHDAY_SETTED));

            ToUnityResult.getInstance().setCallbackInfo(map);
          } else if (body.getResult() == 2) {
            map.put("R_CODE", NorraViaCommon.ERROR_BIRTHDAY_FORMAT);
            map.put("R_MSG",
                AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_BIRTHDAY_FORMAT));
            ToUnityResult.getInstance().setCallbackInfo(map);
          } else if (body.getResult() == 1000) {
            map.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
            map.put("R_MSG",
                AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
            ToUnityResult.getInstance().setCallbackInfo(map);
          } else {
            //other error
            map.put("R_CODE", -1);
            map.put("R_MSG",
                AiriErrorUtils.getInstance().getErrorInfo(-1));
            ToUnityResult.getInstance().setCallbackInfo(map);
          }
        } else {
          //Internal error网络链接错误!
          map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
          map.put("R_MSG",
              AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));

          ToUnityResult.getInstance().setCallbackInfo(map);
        }
      }

      @Override
      public void onFailure(Call<DeviceCrateEntity> call, Throwable e) {
        //Internal error网络链接错误!
        map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        map.put("R_MSG",
            AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(map);
      }
    });
  }

  /**
   * delete
   */
  public void service_destroy() {
    // Reads the stored quick-login pair with empty defaults, so after rmUser or clearLogin the
    // request carries empty strings.
    String login_token = (String) NorraViaUtils.getInstance().getSp()
        .getSharedPreference("login_token", "");
    String login_uid = (String) NorraViaUtils.getInstance().getSp()
        .getSharedPreference("login_uid", "");
    // The literal "0.01" is passed as the last argument as it stands.
    Call<DeviceCrateEntity> call = apiService
        .destroy(login_uid, login_token, NorraViaUtils.getInstance().getAccessToken(), "0.01");
    final Map map = ToUnityResult.getInstance().deleteResult();
    call.enqueue(new Callback<DeviceCrateEntity>() {
      @Override
      public void onResponse(Call<DeviceCrateEntity> call,
          Response<DeviceCrateEntity> response) {
        DeviceCrateEntity body = response.body();
        if (body != null) {
          // Only success sets an R_MSG, and it is a fixed English text, not one from
          // AiriErrorUtils.
          if (body.getResult() == 0) {
            map.put("R_CODE", 0);
            map.put("R_MSG", "delete account success.");
          } else if (body.getResult() == 1) {
            // Result 1 gives ERROR_UID_TOKEN, 2 gives ERROR_HAD_DELETE, anything else gives -1,
            // and a null body gives ERROR_NET_REQUEST, all without an R_MSG.
            map.put("R_CODE", NorraViaCommon.ERROR_UID_TOKEN);
          } else if (body.getResult() == 2) {
            map.put("R_CODE", NorraViaCommon.ERROR_HAD_DELETE);
          } else {
            map.put("R_CODE", -1);
          }
        } else {
          map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
        }

        // Every branch of onResponse ends at this one callback, so exactly one delete result is
        // sent per completed request.
        ToUnityResult.getInstance().setCallbackInfo(map);
      }

      @Override
      public void onFailure(Call<DeviceCrateEntity> call, Throwable e) {
        // A transport failure is the only error path here that also sets an R_MSG.
        map.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);//Internal error
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
        ToUnityResult.getInstance().setCallbackInfo(map);
      }
    });
  }
}
