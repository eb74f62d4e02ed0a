/*
 * Serves as the static bridge a Unity game calls into for account login, linking and unlinking,
 * purchases, sharing, analytics and Helpshift support screens. SDKInit stores the Unity activity
 * in the static instance field, requests storage permission and, once GetDeviceId reports a device
 * id, sets up error codes, Helpshift, logging, the database and the account API in that order. The
 * other static entry points pass instance on, so they expect it to hold an activity already.
 * Actions that need a screen build a Bundle with ACTION_KEY and LOGIN_PLATFORM and open
 * NorraViaContentActivity, while the device, transcode and email-and-code flows go straight to
 * DevicePlugin. Results return either as maps with METHOD, R_CODE and R_MSG handed to
 * ToUnityResult.setCallbackInfo, or through the callback objects held on the singleton.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.notch.utils.RomUtils;
import com.norravia.sdkcall.tools.api.AiriAccountApi;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.api.UnityTools;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.net.FacebookClient;
import com.norravia.sdkcall.tools.plugin.AppEvents.AdjustPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.FacebookAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.DevicePlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.norravia.sdkcall.tools.utils.GetDeviceId;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.PermissionConstants;
import com.norravia.sdkcall.tools.utils.Utils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Eager singleton that holds per-session values and the result callbacks, while the static methods
 * below are the entry points the game side invokes.
 */
public class NorraVia {
    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final NorraVia ourInstance = new NorraVia();

    public static NorraVia getInstance() {
        return ourInstance;
    }

    private NorraVia() {
    }

    /**
     * Written only through setAiriUid, which updateUnityToken calls when it receives a non-empty
     * token.
     */
    private String airiUid;
    private Activity activity;
    /**
     * Each result callback stays null until its setter runs, and each getter returns the field as
     * is; the share paths call getShareResultCallback() and invoke it directly, so a callback has
     * to be set before sharing.
     */
    private NorraViaConnect.InitResultCallback initResultCallback;
    private NorraViaConnect.LoginResultCallback loginResultCallback;
    private NorraViaConnect.CodeReqResultCallback codeReqResultCallback;
    private NorraViaConnect.TranscodeResultCallback transcodeResultCallback;
    private NorraViaConnect.LogoutCallback logoutCallback;
    private NorraViaConnect.LinkResultCallback linkResultCallback;
    private NorraViaConnect.UnLinkResultCallback unLinkResultCallback;
    private NorraViaConnect.ReLinkResultCallback reLinkResultCallback;
    private NorraViaConnect.PurchaseResultCallback purchaseResultCallback;
    private NorraViaConnect.ShareResultCallback shareResultCallback;
    private NorraViaConnect.BirthSetResultCallback birthSetResultCallback;
    private Platform platform;
    /**
     * Process-wide mode flag: SDKInit sets it to Others, and SDKBuy and SDKAuBuy set it to PAY;
     * nothing in this class moves it back after a purchase.
     */
    public static SDKStatus status;

    public String getVersion() {

        return "2.2.1";
    }

    /**
     * The static instance is used, not the activity field. The bundle's extras, including
     * ACTION_KEY and LOGIN_PLATFORM, are copied onto the intent for NorraViaContentActivity.
     */
    public void startAiriActivity(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(instance, NorraViaContentActivity.class);
        instance.startActivity(intent);
    }

    /**
     * Reads the shared-preference entry under the key DeviceUuidFactory, passing null as the
     * second argument; the value comes from the preference store, not from the activity passed in.
     */
    public String getDeviceId(Activity activity) {
        return (String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null);
    }

    public String getAiriUid() {
        return airiUid;
    }

    /**
     * Every bundle getter builds a new Bundle on each call, so the LOGIN_PLATFORM that a caller
     * adds afterwards never carries over into a later request.
     */
    public Bundle getLoginBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", NorraViaCommon.ACTION_LOGIN);
        return bundle;
    }

    public Bundle getLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", NorraViaCommon.ACTION_LINK);
        return bundle;
    }

    public Bundle getUnLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", NorraViaCommon.ACTION_UNLINK);
        return bundle;
    }

    /**
     * Carries the purchase fields under PRODUCTID, SERVERNO and EXTRADATA alongside ACTION_PAY;
     * SDKBuy adds LOGIN_PLATFORM afterwards, and null arguments go in as null entries.
     */
    public Bundle getPayBundle(String product_id, String server_no, String extranData) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", NorraViaCommon.ACTION_PAY);
        bundle.putString("PRODUCTID", product_id);
        bundle.putString("EXTRADATA", extranData);
        bundle.putString("SERVERNO", server_no);
        return bundle;
    }

    public void setAiriUid(String airiUid) {
        this.airiUid = airiUid;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Assigned in SDKInit from the Unity activity; startAiriActivity, sharing, Helpshift and the
     * device-id lookups all use this field rather than the activity set through setActivity.
     */
    public static Activity instance;

    /**
     * All four arguments are captured by the runnable and the device-id callback, so logging
     * flags, the new-device flag and the account API only receive their values after the device id
     * arrives.
     */
    public static void SDKInit(final String sdk_url, final String payStoreId, final boolean isShowDebugLog, final boolean isNewDevice) {
        status = SDKStatus.Others;
        // When no Unity class is found, instance keeps whatever it held before, and both the
        // provider install and runOnUiThread below dereference it.
        if (UnityTools.getUnityClass() != null) {
            instance = UnityTools.getUnityInstance();
        }
        // Runs on the calling thread, before any of the UI-thread work queued next.
        NorraViaUtils.getInstance().installGooglePlayServicesProvider(instance);
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                NorraViaUtils.getInstance().notchToSDK();
                LogUtil.e("------------------------------------------------------------------------------------------");

                // The storage request's rationale and onGranted handlers are empty and onDenied
                // only logs, so initialization goes on whether or not the permission is granted.
                PermissionUtils.permission(PermissionConstants.getPermissions("android.permission-group.STORAGE"))
                        .rationale(new PermissionUtils.OnRationaleListener() {
                            @Override
                            public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {

                            }
                        })
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {

                            }

                            @Override
                            public void onDenied() {
                                LogUtil.e(" 权限没有申请 ");
                            }
                        }).request();
                // Follows request() directly and does not wait for the permission result.
                Utils.init(instance);
                // The remaining setup runs only inside onSuccess, so if the device id lookup never
                // succeeds, the account API is never initialized.
                GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
                    @Override
                    public void onSuccess(String UniDeviceId) {
                        AiriErrorUtils.getInstance().initErrorCode();
                        // The three Helpshift settings come from application metadata keys
                        // helpshift_apiKey, helpshift_demain and helpshift_appId, read through
                        // getApplicationMateData.
                        NorraViaUtils.getInstance().initHelpshift(instance,
                                NorraViaUtils.getInstance().getApplicationMateData(instance, "helpshift_apiKey"),
                                NorraViaUtils.getInstance().getApplicationMateData(instance, "helpshift_demain"),
                                NorraViaUtils.getInstance().getApplicationMateData(instance, "helpshift_appId"));
                        NorraViaUtils.getInstance().setNewDevice(isNewDevice);
                        NorraVia.getInstance().getDeviceId(instance);
                        // The log flags change only here, after the earlier LogUtil.e calls in
                        // this method have already run under their previous values.
                        LogUtil.OPEN_LOG = isShowDebugLog;
                        LogUtil.DEBUG = isShowDebugLog;
                        DBUtils.getInstance().openDatabase(instance);
                        LogUtil.e("Welcome to norravia,sdk_url:" + sdk_url + "\n payStoreId:" +payStoreId);
                        // Account API setup comes last, after error codes, Helpshift, the
                        // new-device flag and the database have been set in this callback.
                        AiriAccountApi.getInstance().initSDK(sdk_url, payStoreId, isShowDebugLog);
                    }
                });
            }
        });
    }

    /**
     * Static form of getDeviceId that passes the static instance, for callers that hold no
     * activity.
     */
    public static String SDKGetDeviceID() {
        return getInstance().getDeviceId(instance);
    }

    public static String SDKGetAgreement() {
        return NorraViaUtils.getInstance().getAgreementUrl();
    }

    public static void SDKGetAgreementInfo() {
        FacebookClient.getArgement();
    }

    public static void SDKConifrmAgreement() {
        NorraViaUtils.getInstance().confirmAgreement();

    }

    public static void SDKRebornAccount() {
        DevicePlugin.getInstance().rebornAccount();
    }

    /**
     * Always returns 0. A null or empty token, which TextUtils.isEmpty treats alike, leaves both
     * airiUid and the stored token unchanged; otherwise the uid is kept here and the token and uid
     * go to NorraViaUtils.updateToken.
     */
    public static int updateUnityToken(String token, String airiuid) {
        LogUtil.e("call update unity token.");

        if (!TextUtils.isEmpty(token)) {
            NorraVia.getInstance().setAiriUid(airiuid);
            NorraViaUtils.getInstance().updateToken(token, airiuid);
        }
        return 0;
    }

    /**
     * Without arguments this opens the plain Helpshift view; the six-argument overload passes
     * server, id, login type, name and level on to the FAQ view.
     */
    public static void OpenHelpShift() {
        NorraViaUtils.getInstance().showHelpshiftAQ(instance);
    }

    public static void OpenHelpShift(String serverNo, String serverName, String easyId, String loginType, String userName, String roleLevel) {
        NorraViaUtils.getInstance().showHelpshiftFAQ(instance, serverNo, serverName, easyId, loginType, userName, roleLevel);
    }

    /**
     * param1 and parmas2 are only read by the transcode and email-and-code branches; the other
     * branches ignore them. Dispatch waits for GetDeviceId to report success.
     */
    public static void SDKLogin(final int platFromCode, final String param1, final String parmas2, final boolean isCreateNew) {

        LogUtil.e("FacebookId:" + NorraViaUtils.getInstance().getInitParams().get("FACEBOOK_APPID"));
        LogUtil.e("TwitterKey:" + NorraViaUtils.getInstance().getInitParams().get("TWITTER_KEY"));

        GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
            @Override
            public void onSuccess(String UniDeviceId) {
                // Written before any branch is tested, so every platform code, including one that
                // matches no branch, stores isCreateNew, resets isNew to 0 and records the login
                // platform.
                NorraViaUtils.getInstance().getSp().put("isCreateNew", isCreateNew);
                NorraViaUtils.getInstance().getSp().put("isNew", 0);
                NorraViaUtils.getInstance().setLoginPlatfrom(platFromCode);

                // Device, transcode and email-and-code logins call DevicePlugin directly;
                // Facebook, Twitter and both Google logins open NorraViaContentActivity with a
                // login bundle tagged by LOGIN_PLATFORM.
                if (platFromCode == NorraViaCommon.LOGINPLATFORM_DEVICE) {
                    NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaCommon.LOGINPLATFORM_DEVICE);
                    DevicePlugin.getInstance().DeviceLogin();
                }
                if (platFromCode == NorraViaCommon.LOGINPLATFORM_FACEBOOK) {
                    NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaCommon.LOGINPLATFORM_FACEBOOK);
                    Bundle mBundle = NorraVia.getInstance().getLoginBundle();
                    mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_FACEBOOK);
                    NorraVia.getInstance().startAiriActivity(mBundle);
                }
                if (platFromCode == NorraViaCommon.LOGINPLATFORM_TWITTER) {
                    NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaCommon.LOGINPLATFORM_TWITTER);
                    Bundle mBundle = NorraVia.getInstance().getLoginBundle();
                    mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_TWITTER);
                    // While TwitterPlugin reports a login in progress, the bundle is built but the
                    // activity is not opened again, so a repeated call during a Twitter login has
                    // no further effect.
                    if (!TwitterPlugin.getInstance().isLoging())
                        NorraVia.getInstance().startAiriActivity(mBundle);
                }
                if (platFromCode == NorraViaCommon.LOGINPLATFORM_TRANSCODE) {
                    DevicePlugin.getInstance().TransCodeLogin(param1, parmas2);
                }
                if (platFromCode == NorraViaCommon.LOGINPLATFORM_YOSTAR) {
                    DevicePlugin.getInstance().YostarLogin(param1, parmas2);
                }
                if (platFromCode == NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL) {
                    NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL);
                    // 0 means Google Play services are available
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(instance) == 0) {
                        Bundle mBundle = NorraVia.getInstance().getLoginBundle();
                        mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL);
                        NorraVia.getInstance().startAiriActivity(mBundle);
                    } else {
                        // Instead of opening the activity, reports failure through a login-result
                        // map with GOOGLE_PLAY_INVALD as R_CODE and the matching error text from
                        // AiriErrorUtils as R_MSG.
                        Map<String, Object> map = ToUnityResult.getInstance().loginResult();
                        map.put("R_CODE", NorraViaCommon.GOOGLE_PLAY_INVALD);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.GOOGLE_PLAY_INVALD));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }
                }
                if (platFromCode == NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY) {
                    NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY);
                    Bundle mBundle = NorraVia.getInstance().getLoginBundle();
                    mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY);
                    NorraVia.getInstance().startAiriActivity(mBundle);
                }
            }
        });
    }

    public static void SDKTranscodeReq() {
        DevicePlugin.getInstance().TranscodeRequest();
    }

    /**
     * Restores the last successful platform from NorraViaUtils as the current login platform, then
     * logs in with the stored login token; unlike SDKLogin it does not touch isCreateNew.
     */
    public static void QuickLogin() {
        GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
            @Override
            public void onSuccess(String UniDeviceId) {
                NorraViaUtils.getInstance().getSp().put("isNew", 0);
                NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaUtils.getInstance().getSuccessPlatfrom());
                DevicePlugin.getInstance().LoginWithLoginToken();
            }
        });
    }

    public static void SDKDeleteAccount() {
        DevicePlugin.getInstance().DeleteAccount();
    }

    public static void SDKVerificationCodeReq(String yostar_email) {

        DevicePlugin.getInstance().YostarRequestCode(yostar_email);
    }

    /**
     * Sets the login platform and calls the same DevicePlugin login as SDKLogin's email-and-code
     * branch, but runs right away without the device-id wait or the isCreateNew and isNew writes.
     */
    public static void SDKRegistLogin(String email, String code) {
        NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaCommon.LOGINPLATFORM_YOSTAR);
        DevicePlugin.getInstance().YostarLogin(email, code);
    }

    /**
     * The link platform is recorded before dispatch; account and code are used only by the
     * DevicePlugin email-and-code branch, and the screen-based platforms get a bundle tagged with
     * ACTION_LINK.
     */
    public static void SDKLink(int platform, String account, String code) {

        NorraViaUtils.getInstance().setLinkPlatfrom(platform);

        if (platform == NorraViaCommon.LOGINPLATFORM_FACEBOOK) {
            Bundle mBundle = NorraVia.getInstance().getLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_FACEBOOK);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platform == NorraViaCommon.LOGINPLATFORM_TWITTER) {
            Bundle mBundle = NorraVia.getInstance().getLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_TWITTER);
            // As in SDKLogin, no activity is opened while a Twitter login is in progress.
            if (!TwitterPlugin.getInstance().isLoging())
                NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platform == NorraViaCommon.LOGINPLATFORM_YOSTAR) {
            DevicePlugin.getInstance().YostarLink(account, code);
        }
        if (platform == NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL) {
            Bundle mBundle = NorraVia.getInstance().getLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platform == NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY) {
            Bundle mBundle = NorraVia.getInstance().getLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
    }

    /**
     * Records the link platform first; account and code are passed on only to the DevicePlugin
     * email-and-code unlink.
     */
    public static void SDKUnLink(int platform, String account, String code) {

        NorraViaUtils.getInstance().setLinkPlatfrom(platform);

        if (platform == NorraViaCommon.LOGINPLATFORM_YOSTAR) {
            DevicePlugin.getInstance().YostarUnlink(account, code);
        }

        // An empty account also runs the single-argument overload. For platform 4, the
        // three-argument call has already run by then, and the overload has no branch for 4. For
        // codes 3, 2, 5 and 8 with a non-empty account, only the link platform is recorded.
        if (TextUtils.isEmpty(account)) {
            SDKUnLink(platform);
        }
    }

    /**
     * Records the link platform again even when the three-argument overload just did, then opens
     * NorraViaContentActivity with an ACTION_UNLINK bundle for the screen-based platforms; any
     * other code only leaves the platform recorded.
     */
    public static void SDKUnLink(int platform) {

        NorraViaUtils.getInstance().setLinkPlatfrom(platform);

        if (platform == NorraViaCommon.LOGINPLATFORM_FACEBOOK) {
            Bundle mBundle = NorraVia.getInstance().getUnLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_FACEBOOK);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platform == NorraViaCommon.LOGINPLATFORM_TWITTER) {
            Bundle mBundle = NorraVia.getInstance().getUnLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_TWITTER);
            if (!TwitterPlugin.getInstance().isLoging())
                NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platform == NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL) {
            Bundle mBundle = NorraVia.getInstance().getUnLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platform == NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY) {
            Bundle mBundle = NorraVia.getInstance().getUnLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
    }

    public static void SDKNewAccountLink() {
        DevicePlugin.getInstance().YostarReLink();
    }

    /**
     * The storage permission is requested before the bitmap is written into the media store. When
     * image is null, a granted permission leads to no share, no callback and no
     * OnSystemShareNotify map.
     */
    public static void SystemShare(final String strShareText, final Bitmap image) {

        PermissionUtils.permission(PermissionConstants.getPermissions("android.permission-group.STORAGE"))
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (image != null) {
                            try {
                                // Saves the bitmap into the device image collection; the returned
                                // URI string is what the image share attaches.
                                String uri = MediaStore.Images.Media.insertImage(instance.getContentResolver(), image, null, null);
                                // A null or empty URI falls back to a text-only share under the
                                // fixed chooser title, instead of attaching an image.
                                if (TextUtils.isEmpty(uri)) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, strShareText);
                                    instance.startActivity(Intent.createChooser(intent, "分享"));
                                    // onSuccess fires once the chooser has been started, not after
                                    // the user picks a target or finishes sharing.
                                    getInstance().getShareResultCallback().onSuccess();
                                } else {
                                    Uri shareUri = Uri.parse(uri);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                    intent.putExtra(Intent.EXTRA_TEXT, strShareText);
                                    intent.setType("image/*");
                                    instance.startActivity(Intent.createChooser(intent, strShareText));
                                    getInstance().getShareResultCallback().onSuccess();
                                }
                                // Reached after either branch, so the text-only fallback also
                                // reports R_CODE 0 to the game.
                                Map<String, Object> map = new HashMap<>();
                                map.put("METHOD", "OnSystemShareNotify");
                                map.put("R_CODE", 0);
                                map.put("R_MSG", "Share success.");
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } catch (Exception e) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("METHOD", "OnSystemShareNotify");
                                map.put("R_CODE", NorraViaCommon.ERROR_SHARE);
                                map.put("R_MSG", "System sharing failed:" + e.getMessage());
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            }
                        }
                    }

                    @Override
                    public void onDenied() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("METHOD", "OnSystemShareNotify");
                        map.put("R_CODE", NorraViaCommon.ERROR_SHARE);
                        map.put("R_MSG", "Permission not applied.");
                        ToUnityResult.getInstance().setCallbackInfo(map);
                        getInstance().getShareResultCallback().onFail(new ErrorEntity(NorraViaCommon.ERROR_SHARE, "Permission not applied."));
                    }
                }).request();
    }

    /**
     * No permission request is made on this path. A null or empty imgPath shares text and calls
     * onSuccess; a path builds a content URI and opens the image chooser with the share text as
     * its title, and this branch makes no callback call. Neither branch sends an
     * OnSystemShareNotify map.
     */
    public static void SystemShare(String strShareText, String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, strShareText);
            instance.startActivity(Intent.createChooser(intent, "分享"));
            getInstance().getShareResultCallback().onSuccess();
        } else {
            File mShare = new File(imgPath);
            // The file path is turned into a content URI through NorraViaUtils rather than passed
            // on as a raw file reference.
            Uri shareUri = NorraViaUtils.getInstance().getImageContentUri(instance, mShare);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            intent.putExtra(Intent.EXTRA_TEXT, strShareText);
            intent.setType("image/*");
            instance.startActivity(Intent.createChooser(intent, strShareText));
        }
    }

    /**
     * The date string goes to DevicePlugin unchanged; nothing here checks its format.
     */
    public static void SDKSetBirth(String date) {
        DevicePlugin.getInstance().setBirthDay(date);
    }

    /**
     * Switches status to PAY and opens the database before either purchase path starts.
     */
    public static void SDKBuy(String product_id, String server_no, String externdata) {
        status = SDKStatus.PAY;
        DBUtils.getInstance().openDatabase(instance);
        // A plain substring test: any store id containing the letters au anywhere, such as
        // default, takes the au purchase path; every other id opens the purchase screen tagged
        // with ACTION_GOOGLE_PAY.
        if (NorraViaUtils.getInstance().getPay_storeId().contains("au")) {
            PayPlugin.getInstance().auBuyStar(product_id, server_no, externdata);
        } else {
            Bundle mBundle = NorraVia.getInstance().getPayBundle(product_id, server_no, externdata);
            mBundle.putInt("LOGIN_PLATFORM", NorraViaCommon.ACTION_GOOGLE_PAY);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
    }

    /**
     * Unlike SDKBuy, skips the store-id check and the database open and always uses the au
     * purchase path.
     */
    public static void SDKAuBuy(String product_id, String server_no, String externdata) {
        status = SDKStatus.PAY;
        PayPlugin.getInstance().auBuyStar(product_id, server_no, externdata);
    }

    /**
     * Same DevicePlugin link call as SDKLink's email-and-code branch, with the link platform set
     * to that platform first.
     */
    public static void SDKRegsitLink(String email, String code) {
        NorraViaUtils.getInstance().setLinkPlatfrom(NorraViaCommon.LOGINPLATFORM_YOSTAR);
        DevicePlugin.getInstance().YostarLink(email, code);
    }

    public static void SDKUserEventUpload(String key, String value) {
        // The empty-string concatenation turns a null value into the four-letter text null before
        // the event is sent.
        NorraViaAnalyticsPlugin.getInstance().enventApplication(key, "" + value);
    }

    /**
     * The logged token and the returned token come from two separate getToken calls.
     */
    public static String SDKGetFirebaseToken() {
        LogUtil.e("firebase_token:" + FirebaseInstanceId.getInstance().getToken());
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Clears the same preference store that getDeviceId and the login methods use, then always
     * reports R_CODE 0 with SUCCESS; no failure path exists here.
     */
    public static void SDKClearAccount() {
        NorraViaUtils.getInstance().getSp().clear();
        Map<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnClearAccountInfoNotify");
        map.put("R_CODE", 0);
        map.put("R_MSG", "SUCCESS");
        ToUnityResult.getInstance().setCallbackInfo(map);
    }

    /**
     * Forwards resume to both Adjust and Facebook analytics, while SDKOnPause forwards only to
     * Adjust.
     */
    public static void SDKOnResume() {
        AdjustPlugin.getInstance().adjustOnResume();
        FacebookAnalyticsPlugin.getInstance().onRusume();
    }

    public static void SDKOnPause() {
        AdjustPlugin.getInstance().adjustOnPause();
    }

    public static void SDKOnDestory() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public NorraViaConnect.InitResultCallback getInitResultCallback() {
        return initResultCallback;
    }

    public void setInitResultCallback(NorraViaConnect.InitResultCallback initResultCallback) {
        this.initResultCallback = initResultCallback;
    }

    public NorraViaConnect.LoginResultCallback getLoginResultCallback() {
        return loginResultCallback;
    }

    public void setLoginResultCallback(NorraViaConnect.LoginResultCallback loginResultCallback) {
        this.loginResultCallback = loginResultCallback;
    }

    public NorraViaConnect.CodeReqResultCallback getCodeReqResultCallback() {
        return codeReqResultCallback;
    }

    public void setCodeReqResultCallback(NorraViaConnect.CodeReqResultCallback codeReqResultCallback) {
        this.codeReqResultCallback = codeReqResultCallback;
    }

    public NorraViaConnect.TranscodeResultCallback getTranscodeResultCallback() {
        return transcodeResultCallback;
    }

    public void setTranscodeResultCallback(NorraViaConnect.TranscodeResultCallback transcodeResultCallback) {
        this.transcodeResultCallback = transcodeResultCallback;
    }

    public NorraViaConnect.LogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(NorraViaConnect.LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public NorraViaConnect.LinkResultCallback getLinkResultCallback() {
        return linkResultCallback;
    }

    public void setLinkResultCallback(NorraViaConnect.LinkResultCallback linkResultCallback) {
        this.linkResultCallback = linkResultCallback;
    }


    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public NorraViaConnect.UnLinkResultCallback getUnLinkResultCallback() {
        return unLinkResultCallback;
    }

    public void setUnLinkResultCallback(NorraViaConnect.UnLinkResultCallback unLinkResultCallback) {
        this.unLinkResultCallback = unLinkResultCallback;
    }

    public NorraViaConnect.ReLinkResultCallback getReLinkResultCallback() {
        return reLinkResultCallback;
    }

    public void setReLinkResultCallback(NorraViaConnect.ReLinkResultCallback reLinkResultCallback) {
        this.reLinkResultCallback = reLinkResultCallback;
    }

    /**
     * A plain flag with a getter and setter; no method in this class reads or writes it.
     */
    private boolean isRelink;

    public boolean isRelink() {
        return isRelink;
    }

    public void setRelink(boolean relink) {
        isRelink = relink;
    }

    public NorraViaConnect.BirthSetResultCallback getBirthSetResultCallback() {
        return birthSetResultCallback;
    }

    public void setBirthSetResultCallback(NorraViaConnect.BirthSetResultCallback birthSetResultCallback) {
        this.birthSetResultCallback = birthSetResultCallback;
    }

    public NorraViaConnect.PurchaseResultCallback getPurchaseResultCallback() {
        return purchaseResultCallback;
    }

    public void setPurchaseResultCallback(NorraViaConnect.PurchaseResultCallback purchaseResultCallback) {
        this.purchaseResultCallback = purchaseResultCallback;
    }

    public NorraViaConnect.ShareResultCallback getShareResultCallback() {
        return shareResultCallback;
    }

    public void setShareResultCallback(NorraViaConnect.ShareResultCallback shareResultCallback) {
        this.shareResultCallback = shareResultCallback;
    }

    /**
     * Logs the ROM name, then returns whatever string NorraViaUtils holds from getNotchCallback;
     * SDKInit calls notchToSDK at startup.
     */
    public static String GetSafeAreaImpl() {
        LogUtil.e(RomUtils.getRomInfo().getName());
        return NorraViaUtils.getInstance().getNotchCallback();
    }

    /**
     * All five values are passed unchanged to FacebookClient.GoogleServerToServer; nothing is
     * checked or stored here.
     */
    public static void SDKServerToServer(String devToken, String linkId, String appEventName, String value, String currencyCode) {
        FacebookClient.GoogleServerToServer(devToken, linkId, appEventName, value, currencyCode);
    }
}
