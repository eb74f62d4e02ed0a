package com.norravia.sdkcall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GoogleLoginPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.PluginFactory;
import com.norravia.sdkcall.tools.utils.SDKParams;

/**
 * @describe：Call class
 */
public class NorraViaInstance {
    private static NorraViaInstance instance;
    private SDKParams params;

    private NorraViaInstance() {
    }

    /**
     * Lazy singleton guarded by the class lock. The error-code table is set up once, on first
     * creation, before any getErrorInfo lookup.
     */
    public static synchronized NorraViaInstance getInstance() {
        if (instance == null) {
            instance = new NorraViaInstance();
            AiriErrorUtils.getInstance().initErrorCode();
        }
        return instance;
    }

    /**
     * @param activity Activity object you are trying to call
     * @param url server URL (optional, falls back to NORRAVIA_URL from the config)
     */
    public void initSDK(Activity activity, String url, NorraViaConnect.InitResultCallback callback) {
        LogUtil.e("原生url:"+url);
        // The activity is stored before the config is read, so SDKGetDeviceID has an activity even
        // when init fails below.
        NorraVia.instance = activity;
        // The callback is registered first so the asynchronous result of SDKInit can reach it.
        // Failures in this method call it directly.
        NorraVia.getInstance().setInitResultCallback(callback);
        try {
            // Any exception while loading the config ends init with error 100404 and skips
            // SDKInit.
            params = PluginFactory.getInstance().getSDKParams(activity);
        } catch (Exception e) {
            LogUtil.e("Check if file NorraViaConf.properties exists");
            callback.onFail(new ErrorEntity(NorraViaCommon.ERROR_NET_REQUEST,AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST)));
            return;
        }
        if (params != null) {
            //Mandatory
            NorraVia.getInstance().setActivity(activity);
            // A null or empty url argument falls back to NORRAVIA_URL from the config.
            if (TextUtils.isEmpty(url)){
                url = params.getString("NORRAVIA_URL");
            }
            String paystore_id = params.getString("NORRAVIA_PAYSTOREID");
            //Optional
            boolean show_debug_log = params.getBoolean("NORRAVIA_SHOWDEBUGLOG");
            boolean new_device = params.getBoolean("NORRAVIA_NEWDEVICE");

            // Neither the argument nor the config supplied a URL. This reports the same 100404
            // code as a missing config file.
            if (TextUtils.isEmpty(url)) {
                callback.onFail(new ErrorEntity(NorraViaCommon.ERROR_NET_REQUEST,AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST)));
            } else {
                //SDK initialization
                if (TextUtils.isEmpty(paystore_id)) {
                    // An absent or empty NORRAVIA_PAYSTOREID defaults to "googleplay".
                    paystore_id = "googleplay";
                }
                NorraVia.SDKInit(url, paystore_id, show_debug_log, new_device);
            }
        } else {
            callback.onFail(new ErrorEntity(NorraViaCommon.ERROR_NET_REQUEST,AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST)));

        }

    }

    /**
     * @param platform login platform
     * @param account login account
     * @param password login password
     */
    public void SDKLogin(Platform platform, String account, String password, boolean isCreateNew, NorraViaConnect.LoginResultCallback callback) {
        // platform must be non-null, because platform.name() dereferences it before anything is
        // sent.
        LogUtil.e("call " + platform.name() + " login.");
        NorraVia.getInstance().setLoginResultCallback(callback);
        NorraVia.SDKLogin(platform.getIndex(), account, password, isCreateNew);
    }

    /**
     * quick login
     */
    public void SDKQuickLogin(NorraViaConnect.LoginResultCallback callback) {
        NorraVia.getInstance().setLoginResultCallback(callback);
        NorraVia.QuickLogin();
    }

    /**
     * Verification code request
     *
     * @param email address the verification code is mailed to
     */
    public void SDKVerificationCodeReq(String email, NorraViaConnect.CodeReqResultCallback callback) {
        NorraVia.getInstance().setCodeReqResultCallback(callback);
        NorraVia.SDKVerificationCodeReq(email);
    }

    /**
     * Migration code request
     */
    public void SDKMigrationCodeReq(NorraViaConnect.TranscodeResultCallback callback) {
        NorraVia.getInstance().setTranscodeResultCallback(callback);
        NorraVia.SDKTranscodeReq();
    }

    /**
     * Logout
     */
    public void SDKLogout(NorraViaConnect.LogoutCallback callback) {
        NorraVia.getInstance().setLogoutCallback(callback);
        NorraVia.SDKClearAccount();
    }

    /**
     * Get device ID
     */
    public String SDKGetDeviceID() {
        return NorraVia.getInstance().getDeviceId(NorraVia.instance);
    }

    /**
     * Open customer service center
     */
    public void SDKOpenCustomerService() {
        NorraVia.OpenHelpShift();
    }


    /**
     * @param platform account platform to link
     * @param account account
     * @param code verification code mailed to the account
     * @function linked account
     */
    public void SDKLink(Platform platform, String account, String code, NorraViaConnect.LinkResultCallback callback) {
        // The relink flag is cleared so the result goes to LinkResultCallback; SDKNewAccountLink
        // sets it true instead. The platform is stored for use when the result comes back.
        NorraVia.getInstance().setRelink(false);
        NorraVia.getInstance().setLinkResultCallback(callback);
        NorraVia.getInstance().setPlatform(platform);
        NorraVia.SDKLink(platform.getIndex(), account, code);
    }

    /**
     * @param platform account platform to unlink
     * @param callback callback for unlinking result
     * @function unlink
     */
    public void SDKUnlink(Platform platform, NorraViaConnect.UnLinkResultCallback callback) {
        NorraVia.getInstance().setUnLinkResultCallback(callback);
        NorraVia.getInstance().setPlatform(platform);
        NorraVia.SDKUnLink(platform.getIndex());
    }

    /**
     * Variant that also passes account credentials for the unlink.
     */
    public void SDKUnlink(Platform platform, String account, String code, NorraViaConnect.UnLinkResultCallback callback) {
        NorraVia.getInstance().setUnLinkResultCallback(callback);
        NorraVia.getInstance().setPlatform(platform);
        NorraVia.SDKUnLink(platform.getIndex(), account, code);
    }

    /**
     * @param callback callback to link account
     * @function relink
     */
    public void SDKNewAccountLink(NorraViaConnect.ReLinkResultCallback callback) {
        NorraVia.getInstance().setRelink(true);
        NorraVia.getInstance().setReLinkResultCallback(callback);
        // FACEBOOK is the default. Any saved login platform other than Facebook, Twitter or Yostar
        // keeps it.
        Platform platform = Platform.FACEBOOK;
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == Platform.FACEBOOK.getIndex()) {
            platform = Platform.FACEBOOK;
        } else if (NorraViaUtils.getInstance().getLoginPlatfrom() == Platform.TWITTER.getIndex()) {
            platform = Platform.TWITTER;
        }  else if (NorraViaUtils.getInstance().getLoginPlatfrom() == Platform.YOSTAR.getIndex()) {
            platform = Platform.YOSTAR;
        }
        NorraVia.getInstance().setPlatform(platform);
        NorraVia.SDKNewAccountLink();
    }


    /**
     * @function deleting account
     */
    public void SDKDeleteAccount() {
        NorraVia.SDKDeleteAccount();
    }


    /**
     * @param birth birthday information
     * @function SetBirth
     */
    public void SDKSetBirth(String birth, NorraViaConnect.BirthSetResultCallback callback) {
        NorraVia.getInstance().setBirthSetResultCallback(callback);
        NorraVia.SDKSetBirth(birth);
    }


    /**
     * @function User Event Upload
     * Used to upload data events.
     */
    public void SDKUserEventUpload(String event_name, String event_data) {
        NorraVia.SDKUserEventUpload(event_name, event_data);
    }


    /*
     * @function Purchase
     */
    public void SDKPurchase(Platform platform, String productid, String extraData, String serverno, NorraViaConnect.PurchaseResultCallback callback) {
        NorraVia.getInstance().setPurchaseResultCallback(callback);
        // Only AU takes the separate purchase call. Every other value, including null, goes to
        // SDKBuy.
        if (platform == Platform.AU) {
            //AU store uses its own purchase flow
            NorraVia.SDKAuBuy(productid, serverno, extraData);
        } else {
            NorraVia.SDKBuy(productid, serverno, extraData);
        }
    }


    /**
     * @function Lifecycle forwarding
     */
    public void SDKOnResume() {
        NorraVia.SDKOnResume();
    }

    public void SDKOnPause() {
        NorraVia.SDKOnPause();
    }

    public void SDKOnDestory() {
        NorraVia.SDKOnDestory();
    }


    /**
     * @function System sharing
     */
    public void SDKSystemShare(String msg, Bitmap bitmap, NorraViaConnect.ShareResultCallback callback) {
        NorraVia.getInstance().setShareResultCallback(callback);
        NorraVia.SystemShare(msg, bitmap);
    }


    /**
     * @function Get Safe Areas
     */
    public String GetSafeAreaImpl() {
        return NorraVia.GetSafeAreaImpl();
    }

    public void SDKGoogleSignOut() {
        GoogleLoginPlugin.getInstance().init(NorraVia.instance);
        GoogleLoginPlugin.getInstance().signOut();
    }
}
