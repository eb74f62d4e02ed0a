/*
 * One eagerly built singleton holds what the SDK shares between calls. That covers a lazily opened
 * preference store for persisted login and agreement values, settings maps replaced when the
 * settings reply arrives, the current login result, the latest social sign-in results, the product
 * list and the measured notch insets. The preference getters and the setting lookups return "" or
 * 0 when nothing is stored, so callers can read them before init has finished. getSp,
 * getAppVersion and notchToSDK read NorraVia.instance, so the current activity must be set before
 * they are called.
 */
package com.norravia.sdkcall.tools.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.entity.YostarParams;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.helpshift.Core;
import com.helpshift.support.ApiConfig;
import com.helpshift.support.Metadata;
import com.helpshift.support.Support;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's shared state: the preference store, the settings from /app/getSettings, the current
 * login and the last social sign-in results, products, and a few device helpers.
 */
public class NorraViaUtils {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final NorraViaUtils instance = new NorraViaUtils();

    public static NorraViaUtils getInstance() {
        return instance;
    }

    private NorraViaUtils() {
    }

    /**
     * Stays null until setSp is called or getSp is first called.
     */
    private SharedPreferencesHelper sp;
    private final Gson gson = new Gson();
    private String baseUrl;
    private String pay_storeId;
    private boolean newDevice;
    /**
     * The three maps start out empty, so lookups made before the settings reply find nothing
     * rather than failing on null.
     */
    private Map<String, Object> initParams = new HashMap<>();
    private Map<String, Object> settingMap = new HashMap<>();
    private Map<String, Object> adjustEventTokens = new HashMap<>();
    /**
     * Starts as an empty LoginResult, so getAccessToken and updateToken work even before any
     * login.
     */
    private LoginResult loginResult = new LoginResult();
    private AiriLoginEntity loginEntity;
    private com.facebook.login.LoginResult facebookResult;
    private Result<TwitterSession> twitterResult;
    private YostarParams yostarParams;
    private List<ProductBeans.ProductsBean> productsBeanList;
    /**
     * Holds all zeros until notchToSDK has measured the screen.
     */
    private String notch = "0,0,0,0";

    /*========== preferences ==========*/

    /**
     * Init sets the store; anything that reads it earlier (the device id lookup) gets the same
     * "norravia_shared" file on the current activity.
     */
    public SharedPreferencesHelper getSp() {
        if (sp == null) {
            // Opened on whatever activity NorraVia.instance holds at the time. A later setSp
            // replaces the store for every later read.
            sp = new SharedPreferencesHelper(NorraVia.instance, "norravia_shared");
        }
        return sp;
    }

    public void setSp(SharedPreferencesHelper sp) {
        this.sp = sp;
    }

    public void setLoginPlatfrom(int platform) {
        getSp().put("login_platfrom", platform);
    }

    public int getLoginPlatfrom() {
        // The cast only works because setLoginPlatfrom stores an int. It falls back to 0 when no
        // platform was ever stored.
        return (Integer) getSp().getSharedPreference("login_platfrom", 0);
    }

    public void setLinkPlatfrom(int platform) {
        getSp().put("link_platfrom", platform);
    }

    public int getLinkPlatfrom() {
        return (Integer) getSp().getSharedPreference("link_platfrom", 0);
    }

    public void setLoginSuccessPlatfrom(int platform) {
        getSp().put("login_success_platfrom", platform);
    }

    public int getSuccessPlatfrom() {
        return (Integer) getSp().getSharedPreference("login_success_platfrom", 0);
    }

    public String getDeviceUid() {
        // Returns "" until a device account has been stored under this key.
        return (String) getSp().getSharedPreference("device_uid", "");
    }

    public String getDeviceToken() {
        return (String) getSp().getSharedPreference("device_token", "");
    }

    public Integer isNewAccount() {
        return (Integer) getSp().getSharedPreference("isNew", 0);
    }

    public void pushFireToken(String token) {
        getSp().put("FireToken", token);
    }

    public String getSpAgreementVersion() {
        return (String) getSp().getSharedPreference("agreement_version", "");
    }

    /**
     * Stores the agreement version of the current settings as the one the user accepted.
     */
    public void confirmAgreement() {
        // If the settings have not arrived yet, getAgentVersion gives "", and that empty version
        // is what gets stored.
        getSp().put("agreement_version", getAgentVersion());
    }

    /*========== init ==========*/

    public void setLogger(boolean isLog) {
        // Both switches follow the same flag, so debug output can never stay on while logging is
        // off.
        LogUtil.OPEN_LOG = isLog;
        LogUtil.DEBUG = isLog;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setPay_storeId(String pay_storeId) {
        this.pay_storeId = pay_storeId;
    }

    /**
     * "" when init was given no store id (Google Play).
     */
    public String getPay_storeId() {
        return pay_storeId == null ? "" : pay_storeId;
    }

    public void setNewDevice(boolean newDevice) {
        this.newDevice = newDevice;
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public void setInitParams(Map<String, Object> initParams) {
        this.initParams = initParams;
    }

    /**
     * The "settings" object of the settings reply; empty until it arrives.
     */
    public Map<String, Object> getInitParams() {
        return initParams;
    }

    /**
     * The whole settings reply, where the agreement URL and version are read.
     */
    public void setSettingMap(Map<String, Object> settingMap) {
        this.settingMap = settingMap;
    }

    public String getAgreementUrl() {
        return settingValue("agreement_url");
    }

    public String getAgentVersion() {
        return settingValue("agreement_version");
    }

    private String settingValue(String key) {
        // A missing key and a null value both give "". Any other value is returned in its toString
        // form.
        Object value = settingMap.get(key);
        return value == null ? "" : value.toString();
    }

    public void setADJUST_EVENTTOKENS(Map<String, Object> adjustEventTokens) {
        this.adjustEventTokens = adjustEventTokens;
    }

    public Map<String, Object> getAdjustEventTokens() {
        return adjustEventTokens;
    }

    /**
     * The Adjust token of an event by its name, "" when the settings have none.
     */
    public String getEventId(String eventName) {
        // A null map and a missing event both give "", so the caller gets an empty token instead
        // of an exception.
        if (adjustEventTokens == null || adjustEventTokens.get(eventName) == null) {
            return "";
        }
        return adjustEventTokens.get(eventName).toString();
    }

    /*========== login ==========*/

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public String getAccessToken() {
        // Reads from whatever LoginResult is current, so it changes as soon as setLoginResult or
        // updateToken runs.
        return loginResult.getAccessToken();
    }

    /**
     * Unity keeps the access token across runs and hands it back here.
     */
    public void updateToken(String token, String uid) {
        LogUtil.e("update token of uid:" + uid);
        // The uid only appears in the log. The token is written into the current LoginResult, so a
        // later setLoginResult throws this change away.
        loginResult.setAccessToken(token);
    }

    public void setLoginEntity(AiriLoginEntity loginEntity) {
        this.loginEntity = loginEntity;
    }

    public void setFacebookResult(com.facebook.login.LoginResult facebookResult) {
        this.facebookResult = facebookResult;
    }

    public com.facebook.login.LoginResult getFacebookResult() {
        return facebookResult;
    }

    public void setTwitterResult(Result<TwitterSession> twitterResult) {
        this.twitterResult = twitterResult;
    }

    public Result<TwitterSession> getTwitterResult() {
        return twitterResult;
    }

    public void setYostarParams(YostarParams yostarParams) {
        this.yostarParams = yostarParams;
    }

    public YostarParams getYostarParams() {
        return yostarParams;
    }

    /*========== pay ==========*/

    public void setProductsBeanList(List<ProductBeans.ProductsBean> productsBeanList) {
        this.productsBeanList = productsBeanList;
    }

    public List<ProductBeans.ProductsBean> getProductsBeanList() {
        return productsBeanList;
    }

    /**
     * The product of that id in the au store, null when the product list has none.
     */
    public ProductBeans.ProductsBean getAuProductbean(String productId) {
        // With no product list loaded, the lookup gives null, the same as when nothing matches.
        if (productsBeanList == null) return null;
        for (ProductBeans.ProductsBean bean : productsBeanList) {
            // Only the first entry whose storeId is exactly "au" and whose productId matches is
            // returned. The same productId under another store is skipped.
            if ("au".equals(bean.getStoreId()) && bean.getProductId().equals(productId)) {
                return bean;
            }
        }
        return null;
    }

    public Gson getGs() {
        // A single Gson instance is shared by every caller.
        return gson;
    }

    /*========== device ==========*/

    /**
     * A manifest meta-data value of the app as text, null when absent.
     */
    public String getApplicationMateData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both a missing meta-data block and a missing key give null. Other values go through
            // toString, so an integer meta-data value of 5 comes back as "5".
            if (info.metaData == null || info.metaData.get(key) == null) return null;
            return info.metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("meta-data " + key + ": " + e.getMessage());
            return null;
        }
    }

    public String getAppVersion() {
        try {
            return NorraVia.instance.getPackageManager()
                    .getPackageInfo(NorraVia.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, "" is returned instead of failing.
            return "";
        }
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Seconds since the epoch.
     */
    public String getTimesTamp() {
        // Integer division drops the leftover milliseconds; for example, 12999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The device language, e.g. "ja".
     */
    public String getLoacation() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The day (yyyyMMdd) plus the given days, in the same format; "" for an empty or unreadable
     * day.
     */
    public String getDayTime(String day, int addDays) {
        if (TextUtils.isEmpty(day)) return "";
        // A new format object is made on every call because SimpleDateFormat is not thread-safe.
        // Reading and writing share the one pattern, so the output has the same shape as the
        // input.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(day));
        } catch (ParseException e) {
            LogUtil.e("getDayTime: " + e.getMessage());
            return "";
        }
        // Adding days rolls over month and year ends, and a negative number of days moves
        // backwards.
        calendar.add(Calendar.DAY_OF_MONTH, addDays);
        return format.format(calendar.getTime());
    }

    /**
     * Measures the safe insets of the current activity's display cutout (none before API 28 or
     * without a cutout: all zero).
     */
    public void notchToSDK() {
        int left = 0, top = 0, right = 0, bottom = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Before the view is attached, the root insets are null, and the insets stay zero.
            WindowInsets insets = NorraVia.instance.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                left = cutout.getSafeInsetLeft();
                top = cutout.getSafeInsetTop();
                right = cutout.getSafeInsetRight();
                bottom = cutout.getSafeInsetBottom();
            }
        }
        // For example, a top cutout of 80 px with no others gives "0,80,0,0".
        notch = left + "," + top + "," + right + "," + bottom;
        LogUtil.e("notch (left,top,right,bottom): " + notch);
    }

    /**
     * The safe insets measured by notchToSDK, as "left,top,right,bottom" in pixels.
     */
    public String getNotchCallback() {
        return notch;
    }

    /**
     * The MediaStore content Uri of an image file; when it is not there yet a copy is added (apps
     * may not set _data themselves since Android 11), null when that fails.
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Finds an existing MediaStore row through its _data column, matched on the file's
        // absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null);
        try {
            // When several rows match, the first one's id is used.
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
        } finally {
            // Closed in finally, so the cursor is released on the early return too.
            if (cursor != null) cursor.close();
        }
        // A file that cannot be decoded as an image, or a failed insert, leads to null. A new
        // entry takes the file's name as its title.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        String uri = bitmap == null ? null : MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, imageFile.getName(), null);
        return uri == null ? null : Uri.parse(uri);
    }

    /*========== outside services ==========*/

    /**
     * Lets Play services update the security provider; a failure is only logged.
     */
    public void installGooglePlayServicesProvider(Activity activity) {
        try {
            // Only the two Play services exceptions are caught and logged; anything else still
            // reaches the caller.
            ProviderInstaller.installIfNeeded(activity);
        } catch (GooglePlayServicesRepairableException e) {
            LogUtil.e("security provider repairable: " + e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            LogUtil.e("security provider not available: " + e.getMessage());
        }
    }

    public void initHelpshift(Activity activity, String apiKey, String domain, String appId) {
        try {
            // Every exception is caught, so a failed install does not stop the caller; the failure
            // only shows up in the log.
            Core.install(activity.getApplication(), apiKey, domain, appId);
        } catch (Exception e) {
            LogUtil.e("helpshift install failed: " + e.getMessage());
        }
    }

    public void showHelpshiftAQ(Activity activity) {
        Support.showFAQs(activity);
    }

    /**
     * Opens the FAQ with the game's values as custom metadata.
     */
    public void showHelpshiftFAQ(Activity activity, String serverNo, String serverName, String easyId,
                                 String loginType, String userName, String roleLevel) {
        // The six values go in under fixed key names, and null values are passed on as they are.
        Map<String, Object> map = new HashMap<>();
        map.put("serverNo", serverNo);
        map.put("serverName", serverName);
        map.put("easyId", easyId);
        map.put("loginType", loginType);
        map.put("userName", userName);
        map.put("roleLevel", roleLevel);
        Support.showFAQs(activity, new ApiConfig.Builder().setCustomMetadata(new Metadata(map)).build());
    }
}
