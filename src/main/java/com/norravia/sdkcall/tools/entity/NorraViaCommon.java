/*
 * Gathers the SDK's shared constants with no behaviour of their own: action ids, login platform
 * codes, callback names, result and error codes, metadata keys, result and cache keys,
 * shared-preference keys and server endpoint paths. Other classes compare against these values.
 * For example, LoginCache.unlink and removePlatfrom branch on the LOGINPLATFORM_* codes, and
 * LoginCache reads and writes "login_token", "login_uid", "device_uid" and "device_token". Because
 * these strings are matched exactly, changing a value changes which stored entry or callback name
 * the rest of the SDK reaches.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * Description：AiriSDK公用Static参数<br>
 *
 */
@SuppressWarnings("WeakerAccess")
public class NorraViaCommon {

    /*******************ACTION的回调KEY*******************/
    public static final String ACTION_KEY = "ACTION_KEY";

    /**
     * Action ids start at 10001 and rise by one. The two pay variants, 100051 and 100052, append
     * one more digit to ACTION_PAY's 10005 instead of continuing the sequence.
     */
    public static final int ACTION_LOGIN = 10001;//登录
    public static final int ACTION_LINK = 10002;//绑定
    public static final int ACTION_UNLINK = 10003;//解绑
    public static final int ACTION_RE_LINK = 10004;//切换
    public static final int ACTION_PAY = 10005;//支付
    public static final int ACTION_GOOGLE_PAY = 100051;//谷歌支付
    public static final int ACTION_AU_PAY = 100052;//au支付

    /**
     * Keys for the product id, server number and extra data passed with a pay action.
     * ACTION_PAY_EXTRADATA has the same value, "EXTRADATA", as SDK_EXTRADATA.
     */
    public static final String ACTION_PAY_PRUDUCTID = "PRODUCTID";
    public static final String ACTION_PAY_SERVERNO = "SERVERNO";
    public static final String ACTION_PAY_EXTRADATA = "EXTRADATA";

    /*******************LOGIN平台*******************/
    public static final int LOGINPLATFORM_DEVICE = 0;//设备登录
    /**
     * Codes run from 0 to 5 and then jump to 8; no constant here uses 6 or 7.
     * LoginCache.removePlatfrom treats 5 and 8 as the same google link.
     */
    public static final int LOGINPLATFORM_TRANSCODE = 1;//转移码登录
    public static final int LOGINPLATFORM_TWITTER = 2;//推特登录
    public static final int LOGINPLATFORM_FACEBOOK = 3;//facebook登录
    public static final int LOGINPLATFORM_YOSTAR = 4;//yostar登录
    public static final int LOGINPLATFORM_GOOGLE_EMAIL = 5;//google邮箱登录
    public static final int LOGINPLATFORM_GOOGLE_GAME_PLAY = 8;//googleGamePlay登录

    /**
     * Each value is a callback name of the form On...Notify and is compared as an exact string, so
     * spelling must be kept exactly as written.
     */
    public static final String LOGIN_CALLBACK = "OnLoginNotify";
    public static final String LINK_CALLBACK = "OnLinkNotify";
    public static final String UNLINK_CALLBACK = "OnUnLinkNotify";
    public static final String TRANSCODE_CALLBACK = "OnMigrationCodeNotify";
    public static final String CALLBACK_AGREEMENT = "OnGetAgreementNotify";
    public static final String CALLBACK_SHARE = "OnSystemShareNotify";
    public static final String SETBIRTH_CALLBACK = "OnSetBrithNotify";
    public static final String DELETE_CALLBACK = "OnDeleteAccountNotify";
    public static final String CLEAR_CALLBACK = "OnClearAccountInfoNotify";
    public static final String REBORN_CALLBACK = "OnRebornAccountNotify";
    public static final String INIT_CALLBACK = "OnInitNotify";
    public static final String YOSTAR_CODE_REQ_CALLBACK = "OnVerificationCodeNotify";
    public static final String GOOGLE_PAY_CALLBACK = "OnBuyNotify";

    /*******************RESULT_CODE*******************/
    public static final int SUCCESS = 0;//成功
    /**
     * SUCCESS is 0 and this unknown-error code is -1. Every other result code below is a positive
     * six-digit number.
     */
    public static final int ERROR_UN = -1;//未知错误

    //网络
    public static final int ERROR_IP = 100120;//IP不合法
    /**
     * Account, login and network errors use 100xxx values, payment errors use 200xxx, and the
     * share error uses 300100. Within the 100xxx range the values are not sorted by group; for
     * example, 100404 sits beside 100303.
     */
    public static final int ERROR_NET_REQUEST = 100404;
    public static final int ERROR_REQUEST_TIMEOUT = 100303;
    public static final int ERROR_MORE_SEND_TIME = 100302;
    public static final int ERROR_REQUEST_TEN_TIMES = 100304;
    public static final int ERROR_ACCOUNT = 100305;//判断帐号合法性

    //Token
    public static final int ERROR_UID_TOKEN = 100110;//UID_Token错误
    /**
     * Token errors are 100110, 100130 and 100140, while 100120 is the IP error in the network
     * group above.
     */
    public static final int ERROR_ACCESSTOKEN = 100140; // accessToken 不存在或不可用
    public static final int ERROR_UID = 100130; // UID不存在

    //设备
    public static final int ERROR_DEVICE_LOCKED = 100100;//设备已封号
    public static final int ERROR_CRATE = 100111;//创建账号错误

    //创建账号
    public static final int ERROR_HAD_DELETE = 100229;

    //绑定
    public static final int ERROR_LINK = 100112;//绑定失败
    /**
     * Facebook codes (100190 to 100221) interleave with twitter's 100222 and google's 100223 to
     * 100227, so a numeric range does not identify a platform; compare exact values.
     */
    public static final int ERROR_FACEBOOK_LINK_OTHERS = 100200;
    public static final int ERROR_FACEBOOK_PARAMS = 100190;
    public static final int ERROR_FACEBOOK_FAILED = 100221;
    public static final int ERROR_FACEBOOK_CACNCEL = 100220;
    public static final int ERROR_FACEBOOK_NOT_MATCHS = 100210;
    public static final int ERROR_TWITTER_FAILED = 100222;

    public static final int ERROR_GOOGLE_SIGN_IN_FAILED = 100227; //google
    public static final int ERROR_GOOGLE_SIGN_IN_CANCELLED = 100225; //google
    public static final int ERROR_GOOGLE_SIGN_IN_CURRENTLY_IN_PROGRESS = 100226;
    public static final int ERROR_GOOGLE_FAILE = 100223;
    public static final int GOOGLE_PLAY_INVALD = 100224;

    /**
     * 100213 falls between the facebook codes numerically but is a general unlink refusal.
     */
    public static final int ERROR_CANTUNLINK = 100213;//不能解绑

    //切换
    public static final int ERROR_RELINK_UID = 100116;//重复绑定了已经登录的用户
    /**
     * Relink errors occupy 100113 to 100116, directly after ERROR_LINK's 100112.
     */
    public static final int ERROR_RELINK_DEVICE = 100115;//重复绑定了设备
    public static final int ERROR_RELINK_UID_TOKEN = 100113;//UID/TOKEN不匹配
    public static final int ERROR_RELINK_IP = 100114;//IP锁住了不能切换

    //转移码
    public static final int ERROR_TRANSCODE = 100150;//MigrationCode error

    //分享
    public static final int ERROR_SHARE = 300100;

    //生日
    public static final int ERROR_BIRTHDAY_SETTED = 100160;//重复设置生日

    public static final int ERROR_BIRTHDAY_FORMAT = 100170;//生日格式错误

    //内部数据返回
    public static final int ERROR_NOT_BIND = 100180;//用户没有绑定账号

    //删除账号
    public static final int ERROR_USER_DELETE = 100228;

    //初始化
    public static final int ERROR_INIT_FAIL = 100230;

    //重生账号
    public static final int ERROR_REBORN_FAILED = 100231;
    /**
     * The reborn and login-failure codes, 100231 to 100234, continue after the delete (100228) and
     * init (100230) codes.
     */
    public static final int ERROR_REBORN_FAILED_NO_DELETE = 100232;

    //登录失败
    public static final int ERROR_LOGIN_FAILED_DELETE = 100233;// 账号已被删除
    public static final int ERROR_LOGIN_FAILED_CANT_LOGIN = 100234;// 无法登录

    /*******************SDK支付错误*******************/
    public static final int ERROR_PAY_BIRTH = 200100;//生日为空没设置
    /**
     * Payment errors step by 10 from 200100 up to 200230.
     */
    public static final int ERROR_PAY_MAXPAY = 200110;//超出最大消费
    public static final int ERROR_PAY_PRODUCT = 200120;//商品不存在
    public static final int ERROR_PAY_CHANNEL = 200130;//channel调用错误
    public static final int ERROR_PAY_SERVERTAG = 200140;//区服id错误
    public static final int ERROR_PAY_RECEPTDATA = 200150;//收据错误
    public static final int ERROR_PAY_REQUEST = 200160;//请求为空
    public static final int ERROR_PAY_GAME_SERVER = 200170;//游戏圈服错误
    public static final int ERROR_PAY_TIME_OUT = 200180;//支付超时
    public static final int ERROR_PAY_ORDERID = 200190;//重复支付收据
    public static final int ERROR_PAY_SELECT_TIME_OUT = 200200;//支付选择时间超时
    public static final int ERROR_PAY_BACKGROUND_PRODUCTID = 200210;//后台商品ID和SDK商品ID不匹配
    public static final int ERROR_PAY_CHANNEL_FAIL = 200220;//支付失败
    public static final int ERROR_PAY_CHANNEL_CANCEL = 200230;//支付取消

    /**
     * Google billing errors continue the same step of 10 from 200240 to 200360, after
     * ERROR_PAY_CHANNEL_CANCEL's 200230.
     */
    public static final int ERROR_GOOGLE_BILLING_UNAVAILABLE = 200240;//谷歌不支持支付
    public static final int ERROR_GOOGLE_DEVELOPER_ERROR = 200250;//支付参数不正确
    public static final int ERROR_GOOGLE_FATAL_ERROR = 200260;//支付出现严重错误
    public static final int ERROR_GOOGLE_FEATURE_NOT_SUPPORTED = 200270;//谷歌不支持的功能
    public static final int ERROR_GOOGLE_ITEM_ALREADY_OWNED = 200280;//商品已购买
    public static final int ERROR_GOOGLE_ITEM_NOT_OWNED = 200290;//没有该商品
    public static final int ERROR_GOOGLE_ITEM_UNAVAILABLE = 200300;//商品不可用
    public static final int ERROR_GOOGLE_SERVICE_DISCONNECTED = 200310;//桥断开
    public static final int ERROR_GOOGLE_SERVICE_TIMEOUT = 200320;//连接超时
    public static final int ERROR_GOOGLE_SERVICE_UNAVAILABLE = 200330;//连接无效
    public static final int ERROR_GOOGLE_USER_CANCELED = 200340;//取消支付
    public static final int ERROR_GOOGLE_SDK_GETSKUS_FAILED = 200350;//更新支付商品失败
    public static final int ERROR_GOOGLE_CONNECT_FAILED = 200360;//谷歌连接失败

    //METADATA
    public static final String META_DATA_HELP_APIKEY = "helpshift_apiKey";
    /**
     * These three names identify the api key, app id and domain for a help service.
     */
    public static final String META_DATA_HELP_APPID = "helpshift_appId";
    public static final String META_DATA_HELP_DEMAIN = "helpshift_demain";

    public static final String SDK_AIRI_NAME = "SDK_NAME";
    public static final String SDK_SOCAIL_NAME = "SOCAIL_NAME";

    /**
     * SDK_LOGINPLATFORM and SDK_CACHE_LOGIN_PLATFROM both hold "LOGIN_PLATFORM", so any map or
     * bundle keyed by them treats them as one entry.
     */
    public static final String SDK_LOGINPLATFORM = "LOGIN_PLATFORM";
    public static final String SDK_CACHE_LOGIN_UID = "LOGIN_UID";
    public static final String SDK_CACHE_LOGIN_PLATFROM = "LOGIN_PLATFORM";
    public static final String SDK_CACHE_LOGIN_NAME = "LOGIN_NAME";
    public static final String SDK_DEVICE = "R_VIRTUAL";

    /**
     * "login_token" is the entry LoginCache.getCache requires to be non-empty, and "login_uid" is
     * the key LoginCache.save writes.
     */
    public static final String SHARED_LOGIN_TOKEN = "login_token";//LoginToken
    public static final String SHARED_LOGIN_UID = "login_uid";//LoginUID
    public static final String SHARED_LOGINPLATFORM = "login_platfrom";//登录类型
    public static final String SHARED_LINKPLATFORM = "link_platfrom";//绑定类型
    public static final String SHARED_SUCCESS_LOGINPLATFORM = "login_success_platfrom";//登录成功类型

    public static final String SHARED_DEVICE_TWITTER_NAME = "SHARED_DEVICE_TWITTER_NAME";//解绑后缓存
    public static final String SHARED_DEVICE_FACEBOOK_NAME = "SHARED_DEVICE_FACEBOOK_NAME";//解绑后缓存
    public static final String SHARED_DEVICE_YOSTAR_NAME = "SHARED_DEVICE_YOSTAR_NAME";//解绑后缓存
    public static final String SHARED_DEVICE_GOOGLE_NAME = "SHARED_GOOGLE_FACEBOOK_NAME";//解绑后缓存

    public static final String SDK_TWITTER_USERNAME = "TWITTER_NAME";//返回结果
    public static final String SDK_FACEBOOK_USERNAME = "FACEBOOK_NAME";//返回结果
    public static final String SDK_GOOGLE_EMAIL = "GOOGLE_EMAIL";

    /**
     * These are the two keys LoginCache.removeGuest deletes when the logged-in uid is the device
     * uid.
     */
    public static final String SHARED_DEVICE_UID = "device_uid";//设备UID
    public static final String SHARED_DEVICE_TOKEN = "device_token";//设备TOKEN

    public static final String SHARED_ACCESSTOKEN = "ACCESSTOKEN";//AccessToken
    public static final String SHARED_FIRETOKEN = "FireToken";//FireToken


    public static final String SHARED_UPLOAD_2D = "upload_2D";
    public static final String SHARED_UPLOAD_7D = "upload_7D";
    public static final String SHARED_RETENTION = "retention";

    /**
     * Keys for the result code, the result message and the method name. Like SDK_DEVICE and
     * SDK_DELETE_TIME, the first two values carry an "R_" prefix.
     */
    public static final String SDK_CODE = "R_CODE";
    public static final String SDK_MSG = "R_MSG";
    public static final String SDK_METHOD_KEY = "METHOD";

    /**
     * Keys for values returned alongside a result, such as the access token, birth date, migration
     * code and its uid, and the delete time.
     */
    public static final String SDK_ACCESSTOKEN = "ACCESS_TOKEN";
    public static final String SDK_BIRTH = "BIRTH";
    public static final String SDK_TRANSCODE = "MIGRATIONCODE";
    public static final String SDK_TRANSCODE_UID = "UID";
    public static final String SDK_DELETE_TIME = "R_DELETETIME";
    public static final String SDK_HAS_CACHE = "ISCACHE";
    public static final String SDK_ISNEW = "ISNEW";
    public static final String SDK_ISCANBIND = "ISCAN_BIND_GUEST";
    /**
     * "ORDERID" and "EXTRADATA" are the same names PurchaseInfo uses for its two fields.
     */
    public static final String SDK_ORDERID = "ORDERID";
    public static final String SDK_EXTRADATA = "EXTRADATA";
    public static final String SDK_AGREEMENT_LATEST = "IS_POPUP_AGREEMENT";

    public static final String SDK_AGREEMENT_INFO = "Agreements";

    /**
     * These shared-preference keys use camelCase values, unlike the lower_snake values of the
     * SHARED_* keys above.
     */
    public static final String SHARED_ISNEW = "isNew";
    public static final String SHARED_ISCREATE_NEW = "isCreateNew";

    public static final String SHARED_AGREEMENT_VESION = "agreement_version";


    //NET_SERVER_ADDRESS
    public static final String NET_SERVICE_APP_GETSETTING = "/app/getSettings";
    /**
     * Each endpoint is a path starting with "/" and holding no host.
     */
    public static final String NET_SERVICE_USER_CREATE = "/user/create";
    public static final String NET_SERVICE_USER_LOGIN = "/user/login";

    /**
     * Facebook and twitter each have createlogin, link, re_link and unlink paths. Yostar has
     * createlogin, link and re_link, with no unlink path listed.
     */
    public static final String NET_SERVICE_USER_FACEBOOK_CREATE_LOGIN = "/user/facebook_createlogin";
    public static final String NET_SERVICE_USER_FACEBOOK_LINK = "/user/facebook_link";
    public static final String NET_SERVICE_USER_FACEBOOK_UNLINK = "/user/facebook_unlink";
    public static final String NET_SERVICE_USER_FACEBOOK_RELINK = "/user/facebook_re_link";

    public static final String NET_SERVICE_USER_TWITTER_CREATE_LOGIN = "/user/twitter_createlogin";
    public static final String NET_SERVICE_USER_TWITTER_LINK = "/user/twitter_link";
    public static final String NET_SERVICE_USER_TWITTER_RELINK = "/user/twitter_re_link";
    public static final String NET_SERVICE_USER_TWITTER_UNLINK = "/user/twitter_unlink";

    public static final String NET_SERVICE_USER_YOSTAR_CREATE_LOGIN = "/user/yostar_createlogin";
    public static final String NET_SERVICE_USER_YOSTAR_LINK = "/user/yostar_link";
    public static final String NET_SERVICE_USER_YOSTAR_RELINK = "/user/yostar_re_link";

    /**
     * The migration-code flow uses a request path followed by a verify path.
     */
    public static final String NET_SERVICE_USER_TRANSCODE_REQUEST = "/user/transcode_request";
    public static final String NET_SERVICE_USER_TRANSCODE_VERTIFY = "/user/transcode_verify";

    /**
     * The yostar account authorisation flow is split into a request path and a submit path.
     */
    public static final String NET_SERVICE_ACCOUNT_YOSTAR_AUTH_REQUEST = "/account/yostar_auth_request";
    public static final String NET_SERVICE_ACCOUNT_YOSTAR_AUTH_SUBMIT = "/account/yostar_auth_submit";

    /**
     * Order-related paths cover product lookup, order creation, confirmation, metadata update and
     * status query.
     */
    public static final String NET_SERVICE_PAY_GETPRODUCT = "/pay/getProducts";//查询商品
    public static final String NET_SERVICE_PAY_CREATEORDER = "/pay/createOrder";//创建订单
    public static final String NET_SERVICE_PAY_CONFIMORDER = "/pay/confirmOrder";//确认订单
    public static final String NET_SERVICE_PAY_SETORDERMETA = "/pay/setOrderMeta";//更新详细用户信息
    public static final String NET_SERVICE_PAY_GETORDERSTATUS = "/pay/getOrderStatus";
    /**
     * The birth-setting path is listed after the pay paths but belongs to the /user group.
     */
    public static final String NET_SERVICE_USER_BIRTH_SET = "/user/birth_set";
}
