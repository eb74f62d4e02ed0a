/*
 * Delivers SDK results, each a map keyed by METHOD and R_CODE, either to Unity as JSON or, when
 * the send to Unity throws, to the native result callbacks held by NorraVia. setCallbackInfo first
 * does shared work: purchase bookkeeping, replacing R_MSG with the text looked up for R_CODE, and,
 * for login results, storing a login entity and adding birth, platform and new-account fields. The
 * builder methods return maps pre-filled with a METHOD and, except for initResult, an R_CODE and
 * R_MSG taken from a NorraViaCommon ERROR_ constant, for callers to adjust and pass to
 * setCallbackInfo. The static NorraVia.status decides whether a purchase result may reach Unity.
 */
package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.ErrorEntity;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DeviceUuidFactory;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToUnityResult {
    private static final ToUnityResult ourInstance = new ToUnityResult();

    public static ToUnityResult getInstance() {
        return ourInstance;
    }

    private ToUnityResult() {
    }

    /**
     * Preconditions: METHOD must be present and R_CODE must be an Integer, since both are
     * dereferenced or unboxed without a null check and a missing key throws NullPointerException.
     * The content activity is finished at the end of both the Unity path and the native-callback
     * path.
     */
    public void setCallbackInfo(Map<String, Object> map) {
        LogUtil.e("NorraViaStatus:" + NorraVia.status + " == " + map.get("METHOD") + " == " + map.get("R_CODE"));
        if (map.get("METHOD").equals("OnBuyNotify")) {
            // Cleared first, for every purchase result, whether it succeeded or failed.
            GooglePayUtils.INSTANCE.setPaying(false);

            // This runs before R_MSG is overwritten below, so the report sends the caller's own
            // message with the ORDERID from the map.
            if ((Integer) map.get("R_CODE") != 0) {
                //购买失败上报
                PayHttpClient.getInstance().service_set_order_meta((String) map.get("ORDERID"), (String) map.get("R_MSG"));
            }
            if ((Integer) map.get("R_CODE") == 0) {
                // The analytics event takes its order id, currency and price from PayUtils'
                // current order, not from the map's ORDERID.
                NorraViaAnalyticsPlugin.getInstance().eventPurchurce(PayUtils.getInstance().getPayOrderId(), PayUtils.getInstance().getPayProductBean().getCurrencyCode(), PayUtils.getInstance().getPayProductBean().getPrice() + "");
            }
            // Replaces any EXTRADATA the caller set, such as the empty string from payResult.
            map.put("EXTRADATA", PayPlugin.getInstance().getExtraData());
        }
        // From here on, R_MSG always matches R_CODE, whatever message the caller supplied.
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo((Integer) map.get("R_CODE")));
        // Runs for every METHOD, not only for login results.
        TwitterPlugin.getInstance().setLoging(false);
        // Built for every result but used only by the native callbacks in the catch block.
        ErrorEntity errorEntity = new ErrorEntity((Integer) map.get("R_CODE"), AiriErrorUtils.getInstance().getErrorInfo((Integer) map.get("R_CODE")));
        LogUtil.e(new JSONObject(map).toString());

        if (map.get("METHOD").equals("OnLoginNotify")) {
            map.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
            map.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLoginPlatfrom());
            // ISNEW falls back to 0 when the preference has never been written.
            map.put("ISNEW", NorraViaUtils.getInstance().getSp().getSharedPreference("isNew", 0));
            AiriLoginEntity airiLoginEntity = new AiriLoginEntity();
            airiLoginEntity.setAccessToken((String) map.get("ACCESS_TOKEN"));
            airiLoginEntity.setAiriUID(NorraVia.getInstance().getAiriUid());
            // Only the value 1 enables guest binding; any other Integer disables it.
            if ((Integer) map.get("ISCAN_BIND_GUEST") == 1) {
                airiLoginEntity.setCanBindGuest(true);
            } else {
                airiLoginEntity.setCanBindGuest(false);
            }
            airiLoginEntity.setFacebook_username((String) map.get("FACEBOOK_NAME"));
            airiLoginEntity.setTwitter_username((String) map.get("TWITTER_NAME"));
            airiLoginEntity.setYostar_username((String) map.get("SDK_NAME"));
            airiLoginEntity.setVirtual(DeviceUuidFactory.isVir());
            // Stored whatever R_CODE is, before delivery, so the entity is present even for a
            // failed login.
            NorraViaUtils.getInstance().setLoginEntity(airiLoginEntity);
        }
        // Built after all additions, so the JSON includes BIRTH, LOGIN_PLATFORM, ISNEW and
        // EXTRADATA.
        JSONObject jsonObject = new JSONObject(map);
        try {
            if (map.get("METHOD").equals("OnBuyNotify")) {
                // Only one purchase result is forwarded per PAY state: the first flips status to
                // Others, so a second OnBuyNotify is neither sent nor raises an exception, and it
                // therefore skips the native purchase callback as well.
                if (NorraVia.status == SDKStatus.PAY) {
                    NorraVia.status = SDKStatus.Others;
                    UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", jsonObject.toString());
                }
            } else {
                // Every result except OnBuyNotify is sent unconditionally; if this call throws,
                // control moves to the native callbacks below.
                UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", jsonObject.toString());
            }
        } catch (Exception e) {
            // Not running under Unity: deliver the result through the native callbacks instead
            if (map.get("METHOD").equals("OnInitNotify")) {
                if ((Integer) map.get("R_CODE") == 0) {
                    // On success the init callback receives only the isVir flag.
                    NorraVia.getInstance().getInitResultCallback().onSuccess(DeviceUuidFactory.isVir());
                } else {
                    NorraVia.getInstance().getInitResultCallback().onFail(errorEntity);
                }
            }
            // Builds its own entity from the same keys rather than reading the one stored above,
            // and only for R_CODE 0.
            if (map.get("METHOD").equals("OnLoginNotify")) {
                if ((Integer) map.get("R_CODE") == 0) {
                    AiriLoginEntity airiLoginEntity = new AiriLoginEntity();
                    airiLoginEntity.setAccessToken((String) map.get("ACCESS_TOKEN"));
                    airiLoginEntity.setAiriUID(NorraVia.getInstance().getAiriUid());
                    if ((Integer) map.get("ISCAN_BIND_GUEST") == 1) {
                        airiLoginEntity.setCanBindGuest(true);
                    } else {
                        airiLoginEntity.setCanBindGuest(false);
                    }
                    airiLoginEntity.setFacebook_username((String) map.get("FACEBOOK_NAME"));
                    airiLoginEntity.setTwitter_username((String) map.get("TWITTER_NAME"));
                    airiLoginEntity.setYostar_username((String) map.get("SDK_NAME"));
                    airiLoginEntity.setVirtual(DeviceUuidFactory.isVir());
                    NorraVia.getInstance().getLoginResultCallback().onSuccess(airiLoginEntity);
                } else {
                    NorraVia.getInstance().getLoginResultCallback().onFail(errorEntity);
                }
            }
            // These checks are independent ifs, but since METHOD holds a single string, at most
            // one branch runs; OnDeleteAccountNotify and OnRebornAccountNotify have no branch
            // here, so outside Unity they reach no callback.
            if (map.get("METHOD").equals("OnVerificationCodeNotify")) {
                if ((Integer) map.get("R_CODE") == 0) {
                    NorraVia.getInstance().getCodeReqResultCallback().onSuccess();
                } else {
                    NorraVia.getInstance().getCodeReqResultCallback().onFail(errorEntity);
                }
            }
            if (map.get("METHOD").equals("OnMigrationCodeNotify")) {
                if ((Integer) map.get("R_CODE") == 0) {
                    NorraVia.getInstance().getTranscodeResultCallback().onSuccess((String) map.get("MIGRATIONCODE"), NorraVia.getInstance().getAiriUid());
                } else {
                    NorraVia.getInstance().getTranscodeResultCallback().onFail(errorEntity);
                }
            }
            if (map.get("METHOD").equals("OnClearAccountInfoNotify")) {
                if ((Integer) map.get("R_CODE") == 0) {
                    NorraVia.getInstance().getLogoutCallback().onSuccess();
                } else {
                    NorraVia.getInstance().getLogoutCallback().onFail(errorEntity);
                }
            }
            if (map.get("METHOD").equals("OnLinkNotify")) {
                if ((Integer) map.get("R_CODE") == 0) {
                    // isRelink picks between two separate callbacks; only a successful relink also
                    // receives ACCESS_TOKEN.
                    if (NorraVia.getInstance().isRelink()) {
                        NorraVia.getInstance().getReLinkResultCallback().onSuccess(NorraVia.getInstance().getPlatform(), (String) map.get("SOCAIL_NAME"), (String) map.get("ACCESS_TOKEN"));
                    } else {
                        NorraVia.getInstance().getLinkResultCallback().onSuccess(NorraVia.getInstance().getPlatform(), (String) map.get("SOCAIL_NAME"));
                    }
                } else {
                    if (NorraVia.getInstance().isRelink()) {
                        NorraVia.getInstance().getReLinkResultCallback().onFail(errorEntity);
                    } else {
                        NorraVia.getInstance().getLinkResultCallback().onFail(errorEntity);
                    }
                }
            }
            if (map.get("METHOD").equals("OnUnLinkNotify")) {
                if ((Integer) map.get("R_CODE") == 0) {
                    // The platform comes from NorraVia's state, not from the map's LOGIN_PLATFORM.
                    NorraVia.getInstance().getUnLinkResultCallback().onSuccess(NorraVia.getInstance().getPlatform(), (String) map.get("SOCAIL_NAME"));
                } else {
                    NorraVia.getInstance().getUnLinkResultCallback().onFail(errorEntity);
                }
            }
            if (map.get("METHOD").equals("OnSetBrithNotify")) {
                if ((Integer) map.get("R_CODE") == 0) {
                    NorraVia.getInstance().getBirthSetResultCallback().onSuccess();
                } else {
                    NorraVia.getInstance().getBirthSetResultCallback().onFail(errorEntity);
                }
            }
            if (map.get("METHOD").equals("OnBuyNotify")) {
                // When no purchase callback is set, the result is dropped; when one is, onResult
                // gets the order id, the extra data and errorEntity for success and failure alike.
                if (NorraVia.getInstance().getPurchaseResultCallback() != null) {
                    NorraVia.getInstance().getPurchaseResultCallback().onResult((String) map.get("ORDERID"), PayPlugin.getInstance().getExtraData(), errorEntity);
                }

            }
        }

        // Runs after either delivery path and after the purchase gate, so the activity closes even
        // when a purchase result is dropped.
        if (NorraViaContentActivity.instance != null) {
            NorraViaContentActivity.instance.finish();
        }
    }

    /**
     * Sets no R_CODE, so a caller must add one before passing this map to setCallbackInfo, which
     * unboxes it.
     */
    public Map<String, Object> initResult() {
        Map<String, Object> map = new HashMap<>();
        map.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        map.put("METHOD", "OnInitNotify");
        LoginCache lc = new LoginCache().getCache();
        // getCache returning null means no cached login, so none of the LOGIN_ keys are added.
        if (lc == null) {
            map.put("ISCACHE", 0);
        } else {
            map.put("ISCACHE", 1);
            map.put("LOGIN_UID", lc.login_uid);
            map.put("LOGIN_PLATFORM", lc.login_platfrom);

            // 3 = Facebook, 2 = Twitter, 5 = Google, 4 = Yostar, otherwise guest
            if (lc.login_platfrom == NorraViaCommon.LOGINPLATFORM_FACEBOOK) {
                map.put("LOGIN_NAME", lc.login_facebook);
            } else if (lc.login_platfrom == NorraViaCommon.LOGINPLATFORM_TWITTER) {
                map.put("LOGIN_NAME", lc.login_twitter);
            } else if (lc.login_platfrom == NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL) {
                map.put("LOGIN_NAME", lc.login_google);
            } else if (lc.login_platfrom == NorraViaCommon.LOGINPLATFORM_YOSTAR) {
                map.put("LOGIN_NAME", lc.login_yostar);
            } else {
                // For example, a guest login, or any other platform, shows the uid as the display
                // name.
                map.put("LOGIN_NAME", lc.login_uid);
            }
        }
        return map;
    }

    /**
     * Starts as a device-locked failure with empty names, token and birth; only LOGIN_PLATFORM,
     * ISCAN_BIND_GUEST and UID come from current state. If ACCESS_TOKEN is left unchanged, the
     * stored login entity gets an empty token.
     */
    public Map<String, Object> loginResult() {
        Map<String, Object> map = new HashMap<>();
        map.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        map.put("METHOD", "OnLoginNotify");
        map.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLoginPlatfrom());
        map.put("ISCAN_BIND_GUEST", NorraViaUtils.getInstance().isNewAccount());
        map.put("SDK_NAME", "");
        map.put("FACEBOOK_NAME", "");
        map.put("TWITTER_NAME", "");
        map.put("GOOGLE_EMAIL", "");
        map.put("ACCESS_TOKEN", "");
        map.put("BIRTH", "");
        map.put("UID", NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", ""));
        // setCallbackInfo recomputes R_MSG from R_CODE, so this text only matters if the map is
        // used elsewhere.
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_DEVICE_LOCKED));
        map.put("R_CODE", NorraViaCommon.ERROR_DEVICE_LOCKED);
        return map;
    }

    /**
     * MIGRATIONCODE defaults to empty; the native success callback passes it along unchanged.
     */
    public Map<String, Object> transcodeResult() {
        Map<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnMigrationCodeNotify");
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
        map.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
        map.put("MIGRATIONCODE", "");
        map.put("UID", "");
        return map;
    }

    /**
     * Only METHOD, R_CODE and R_MSG are set, because the verification-code callbacks take no other
     * data.
     */
    public Map<String, Object> yostarRequestResult() {
        Map<String, Object> map = new HashMap<>();
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_REQUEST_TIMEOUT));
        map.put("R_CODE", NorraViaCommon.ERROR_REQUEST_TIMEOUT);
        map.put("METHOD", "OnVerificationCodeNotify");
        return map;
    }

    /**
     * LOGIN_PLATFORM here is the link platform, while the native link callbacks read NorraVia's
     * getPlatform instead.
     */
    public Map<String, Object> linkResult() {
        Map<String, Object> map = new HashMap<>();
        map.put("R_CODE", NorraViaCommon.ERROR_LINK);
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_LINK));
        map.put("SOCAIL_NAME", "");
        map.put("ACCESS_TOKEN", "");
        map.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        map.put("METHOD", "OnLinkNotify");
        return map;
    }

    /**
     * Uses the same ERROR_LINK default as linkResult, so only METHOD tells the two apart.
     */
    public Map<String, Object> unlinkResult() {
        Map<String, Object> map = new HashMap<>();
        map.put("R_CODE", NorraViaCommon.ERROR_LINK);
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_LINK));
        map.put("SOCAIL_NAME", "");
        map.put("METHOD", "OnUnLinkNotify");
        map.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        return map;
    }

    /**
     * BIRTH is read from the current login result, so one must already be set when this is called.
     */
    public Map<String, Object> birthRsult() {
        Map<String, Object> map = new HashMap<>();
        map.put("R_CODE", NorraViaCommon.ERROR_BIRTHDAY_FORMAT);
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_BIRTHDAY_FORMAT));
        map.put("METHOD", "OnSetBrithNotify");
        map.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
        return map;
    }

    /**
     * ORDERID and EXTRADATA start empty; setCallbackInfo overwrites EXTRADATA from PayPlugin, but
     * ORDERID stays whatever the caller leaves here.
     */
    public Map<String, Object> payResult() {
        Map<String, Object> map = new HashMap<>();
        map.put("R_CODE", NorraViaCommon.ERROR_PAY_PRODUCT);
        map.put("METHOD", "OnBuyNotify");
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_PRODUCT));
        map.put("ORDERID", "");
        map.put("EXTRADATA", "");
        return map;
    }

    /**
     * There is no native branch for this METHOD, so outside Unity the only effect after sending is
     * finishing the content activity.
     */
    public Map<String, Object> deleteResult() {
        Map<String, Object> map = new HashMap<>();
        map.put("R_CODE", NorraViaCommon.ERROR_UID_TOKEN);
        map.put("METHOD", "OnDeleteAccountNotify");
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_UID_TOKEN));
        return map;
    }

    /**
     * Same defaults as deleteResult; only METHOD differs.
     */
    public Map<String, Object> rebornResult() {
        Map<String, Object> map = new HashMap<>();
        map.put("R_CODE", NorraViaCommon.ERROR_UID_TOKEN);
        map.put("METHOD", "OnRebornAccountNotify");
        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_UID_TOKEN));
        return map;
    }
}
