/*
 * Runs the device-based (anonymous) account flows and related account actions by reading stored
 * tokens from shared preferences and passing each request to the HttpClient or TwitterClient
 * singletons. DeviceLogin registers a new device account when no device_token is stored, and
 * otherwise logs in with the stored device_uid and token. LoginWithLoginToken prefers login_token
 * and login_uid and falls back to DeviceLogin. The Yostar login, link and unlink calls share one
 * submit request that differs only by action constant. setBirthDay checks the date locally before
 * updating the cached login result and calling the server, and reports a bad format to Unity.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.TwitterClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class DevicePlugin {

    private static DevicePlugin instance;

    /**
     * Lazily creates the single shared instance on the first call; because the constructor is
     * private, this is the only way to obtain one.
     */
    public static DevicePlugin getInstance() {
        if (instance == null) {
            instance = new DevicePlugin();
        }
        return instance;
    }

    private DevicePlugin() {
    }

    /**
     * 匿名登陆
     */
    public void DeviceLogin() {
        // The login platform is set to DEVICE before branching, so both the create path and the
        // token-login path see it; the success platform is set only on the token path.
        NorraViaUtils.getInstance().setLoginPlatfrom(Platform.DEVICE.getIndex());
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_token", "");
        // A missing device_token reads as the default "", so an unregistered device asks the
        // server to create an account instead of logging in.
        if (TextUtils.isEmpty(token)) {
            HttpClient.getInstance().service_device_create();
        } else {
            String deviceUid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", "");
            NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.DEVICE.getIndex());
            HttpClient.getInstance().service_norravia_login(deviceUid, token);
        }
    }

    /**
     * 登录已经匿名注册的账号
     */
    public void LoginWithLoginToken() {
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        // Only the token is checked: an empty token falls back to the full device flow, while a
        // non-empty token with no stored uid still logs in with uid "".
        if (TextUtils.isEmpty(token)) {
            DeviceLogin();
        } else {
            HttpClient.getInstance().service_norravia_login(uid, token);
        }
    }

    /**
     * 删除账号
     */
    public void DeleteAccount() {
        HttpClient.getInstance().service_destroy();
    }

    /**
     * 引继码登录
     */
    public void TransCodeLogin(String transcode, String uid) {
        // The arguments are passed in the order uid, transcode, which is the reverse of this
        // method's own parameter order.
        HttpClient.getInstance().service_transcode_login(uid, transcode);
    }


    public void TranscodeRequest() {
        HttpClient.getInstance().service_transcode_request();
    }


    public void YostarRequestCode(String yostar_account) {
        HttpClient.getInstance().service_yostar_request(yostar_account);
    }

    public void YostarLogin(String account, String code) {
        // Login, link and unlink all send the same account and code to service_yostar_submit and
        // differ only in the action constant passed.
        HttpClient.getInstance().service_yostar_submit(account, code, NorraViaCommon.ACTION_LOGIN);
    }

    public void YostarLink(String account, String code) {
        HttpClient.getInstance().service_yostar_submit(account, code, NorraViaCommon.ACTION_LINK);
    }

    public void YostarUnlink(String account, String code) {
        HttpClient.getInstance().service_yostar_submit(account, code, NorraViaCommon.ACTION_UNLINK);
    }


    public void YostarReLink() {
        // The three checks are independent; a platform that matches none of them sends no request.
        // The Facebook branch reads the result that FacebookPlugin caches on a login.
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_FACEBOOK) {
            HttpClient.getInstance().service_facebook_re_link(NorraViaUtils.getInstance().getFacebookResult().getAccessToken().getUserId(), NorraViaUtils.getInstance().getFacebookResult().getAccessToken().getToken());
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_TWITTER) {
            // The numeric Twitter id is turned into a String by concatenating it with "".
            HttpClient.getInstance().service_twitter_re_link(NorraViaUtils.getInstance().getTwitterResult().data.getId() + "", NorraViaUtils.getInstance().getTwitterResult().data.getUserName(), NorraViaUtils.getInstance().getTwitterResult().data.getAuthToken().token, NorraViaUtils.getInstance().getTwitterResult().data.getAuthToken().secret);
        }
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == NorraViaCommon.LOGINPLATFORM_YOSTAR) {
            HttpClient.getInstance().service_yostar_re_link(NorraViaUtils.getInstance().getYostarParams().getYostar_uid(), NorraViaUtils.getInstance().getYostarParams().getYostar_token(), NorraViaUtils.getInstance().getYostarParams().getYostar_account());
        }
    }

    // 判断日期是否合法
    private static boolean isValidDate(String date) {
        // With lenient parsing off, a day past the end of its month is rejected instead of being
        // rolled into the next month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // 关闭宽松解析
            sdf.setLenient(false);
            sdf.parse(date);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    public void setBirthDay(String date) {
        LoginResult loginResult = NorraViaUtils.getInstance().getLoginResult();
        // A null or empty date skips validation and is stored as is. An invalid non-empty date
        // reports 100170 to Unity, leaves loginResult untouched and is not sent to the server.
        if (!TextUtils.isEmpty(date) && !isValidDate(date)) {
            Map<String, Object> birthRsult = ToUnityResult.getInstance().birthRsult();
            birthRsult.put("R_CODE", NorraViaCommon.ERROR_BIRTHDAY_FORMAT);
            birthRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_BIRTHDAY_FORMAT));
            ToUnityResult.getInstance().setCallbackInfo(birthRsult);
        } else {
            // The birth date is set on the cached LoginResult and written back before
            // service_birth_set is called.
            loginResult.setBirth(date);
            NorraViaUtils.getInstance().setLoginResult(loginResult);
            HttpClient.getInstance().service_birth_set(date);
        }
    }

    // 重生账号
    public void rebornAccount() {
        // The whole reborn request is delegated to TwitterClient.
        TwitterClient.getInstance().reborn();
    }

}
