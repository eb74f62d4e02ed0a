/*
 * Declares the Retrofit endpoints that the SDK's server calls go through. They cover app settings,
 * device account creation and login, linking, unlinking and re-linking of third-party accounts,
 * the /user/destroy and /user/reborn calls, a request-and-submit code pair, agreement lookup,
 * purchases and orders, birth date, and transcode request and verify. Retrofit turns each method
 * into a Call, which callers such as GoogleHttpClient enqueue before reading the parsed body in a
 * callback. Every POST here sends a form-encoded body built from its @Field values. The single GET
 * takes its whole address at call time.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.entity.AgreementEntity;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.PayCreateOrderParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.entity.TanscodeRequestParams;
import com.norravia.sdkcall.tools.entity.YostarParams;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 网络请求接口
 */
public interface APIService {
    @FormUrlEncoded
    @POST("/app/getSettings")
    Call<Map<String, Object>> init_norravia(@Field("storeId") String storeId);

    /**
     * The paths start with "/", so Retrofit resolves them against the host of the base URL and
     * drops any path the base URL carries. A base URL ending in "/sdk/" still posts to
     * /user/create at the host root.
     */
    @FormUrlEncoded
    @POST("/user/create")
    Call<DeviceCrateEntity> device_create(@Field("deviceId") String deviceId);

    /**
     * This is the only /user call typed LoginResult. Most of the others share DeviceCrateEntity as
     * their reply type.
     */
    @FormUrlEncoded
    @POST("/user/login")
    Call<LoginResult> norravia_login(@Field("uid") String uid, @Field("token") String token, @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("/user/reborn")
    Call<DeviceCrateEntity> reborn(@Field("uid") String uid, @Field("token") String token);

    @FormUrlEncoded
    @POST("/user/destroy")
    Call<DeviceCrateEntity> destroy(@Field("uid") String uid, @Field("token") String token, @Field("accessToken") String accessToken, @Field("days") String days);

    /**
     * In the Google Play link and unlink calls, accessToken comes last, while the Twitter,
     * Facebook and other link and unlink calls put it first. Positional callers must follow each
     * signature exactly.
     */
    @FormUrlEncoded
    @POST("/user/googleplay_unlink")
    Call<DeviceCrateEntity> google_unlink(@Field("google_id") String google_id, @Field("google_username") String google_username, @Field("google_idToken") String google_idToken, @Field("accessToken") String accessToken);

    @FormUrlEncoded
    @POST("/user/twitter_unlink")
    Call<DeviceCrateEntity> twitter_unlink(@Field("accessToken") String accessToken, @Field("twitter_id") String twitter_id, @Field("twitter_username") String twitter_username, @Field("twitter_authToken") String twitter_authToken, @Field("twitter_authSecret") String twitter_authSecret);

    @FormUrlEncoded
    @POST("/user/facebook_unlink")
    Call<DeviceCrateEntity> facebook_unlink(@Field("accessToken") String accessToken, @Field("facebook_uid") String facebook_uid, @Field("facebook_token") String facebook_token);

    @FormUrlEncoded
    @POST("/user/yostar_unlink")
    Call<DeviceCrateEntity> yostar_unlink(@Field("accessToken") String accessToken, @Field("yostar_uid") String yostar_uid, @Field("yostar_token") String yostar_token, @Field("yostar_username") String yostar_username);

    @FormUrlEncoded
    @POST("/user/twitter_link")
    Call<DeviceCrateEntity> twitter_link(@Field("accessToken") String accessToken, @Field("twitter_id") String twitter_id, @Field("twitter_username") String twitter_username, @Field("twitter_authToken") String twitter_authToken, @Field("twitter_authSecret") String twitter_authSecret);

    @FormUrlEncoded
    @POST("/user/facebook_link")
    Call<DeviceCrateEntity> facebook_link(@Field("accessToken") String accessToken, @Field("facebook_uid") String facebook_uid, @Field("facebook_token") String facebook_token);

    @FormUrlEncoded
    @POST("/user/googleplay_link")
    Call<DeviceCrateEntity> google_link(@Field("google_id") String google_id, @Field("google_username") String google_username, @Field("google_idToken") String google_idToken, @Field("accessToken") String access_token);

    @FormUrlEncoded
    @POST("/user/yostar_link")
    Call<DeviceCrateEntity> yostar_link(@Field("accessToken") String accessToken, @Field("yostar_uid") String yostar_uid, @Field("yostar_token") String yostar_token, @Field("yostar_username") String yostar_username);

    @FormUrlEncoded
    @POST("/user/googleplay_login")
    Call<DeviceCrateEntity> google_login(@Field("google_id") String google_id, @Field("google_username") String google_username, @Field("google_idToken") String google_idToken);

    /**
     * createNew is an int here and in the Twitter and Facebook variants, but a String in the last
     * create-login call. Form encoding sends both as text, so 1 and "1" produce the same field.
     */
    @FormUrlEncoded
    @POST("/user/googleplay_createlogin")
    Call<CreateLoginParams> google_create_login(@Field("google_id") String google_id, @Field("google_username") String google_username, @Field("google_idToken") String google_idToken, @Field("deviceId") String deviceId, @Field("createNew") int createNew);


    /**
     * Re-link calls authenticate with the current uid and token instead of accessToken. They reply
     * with CreateLoginParams, whose uid and token GoogleHttpClient then uses to log in.
     */
    @FormUrlEncoded
    @POST("/user/facebook_re_link")
    Call<CreateLoginParams> facebook_re_link(@Field("uid") String uid, @Field("token") String token, @Field("facebook_uid") String facebook_uid, @Field("facebook_token") String facebook_token);

    /**
     * GoogleHttpClient.service_device_relink passes args[0] to args[4] straight into these five
     * parameters in this order.
     */
    @FormUrlEncoded
    @POST("/user/googleplay_re_link")
    Call<CreateLoginParams> google_relink(@Field("google_id") String google_id, @Field("google_username") String google_username, @Field("google_idToken") String google_idToken, @Field("uid") String uid, @Field("token") String token);

    @FormUrlEncoded
    @POST("/user/twitter_re_link")
    Call<CreateLoginParams> twitter_re_link(@Field("uid") String uid, @Field("token") String token, @Field("twitter_id") String twitter_id, @Field("twitter_username") String twitter_username, @Field("twitter_authToken") String twitter_authToken, @Field("twitter_authSecret") String twitter_authSecret);

    @FormUrlEncoded
    @POST("/user/yostar_re_link")
    Call<CreateLoginParams> yostar_re_link(@Field("uid") String uid, @Field("token") String token, @Field("yostar_uid") String yostar_uid, @Field("yostar_token") String yostar_token, @Field("yostar_username") String yostar_username);

    @FormUrlEncoded
    @POST("/user/twitter_createlogin")
    Call<CreateLoginParams> twitter_create_login(@Field("twitter_id") String twitter_id, @Field("twitter_username") String twitter_username, @Field("twitter_authToken") String twitter_authToken, @Field("twitter_authSecret") String twitter_authSecret,@Field("deviceId") String deviceId, @Field("createNew") int createNew);

    @FormUrlEncoded
    @POST("/user/facebook_createlogin")
    Call<CreateLoginParams> facebook_create_login(@Field("facebook_uid") String facebook_uid, @Field("facebook_token") String facebook_token,@Field("deviceId") String deviceId, @Field("createNew") int createNew);

    @FormUrlEncoded
    @POST("/user/yostar_createlogin")
    Call<CreateLoginParams> yostar_create_login(@Field("yostar_uid") String yostar_uid, @Field("yostar_token") String yostar_token, @Field("yostar_username") String yostar_username,@Field("deviceId") String deviceId, @Field("createNew") String createNew);
    /**
     * This pairs with the request call below: the account is posted alone there, then posted here
     * again together with a code.
     */
    @FormUrlEncoded
    @POST("/account/yostar_auth_submit")
    Call<YostarParams> yostar_auth_submit(@Field("account") String account, @Field("code") String code);

    @POST("/account/yostar_auth_request")
    @FormUrlEncoded
    Call<DeviceCrateEntity> yostar_auth_request(@Field("account") String account);

    @GET
    Call<AgreementEntity> agreement(@Url String url);

    @FormUrlEncoded
    @POST("/pay/getProducts")
    Call<ProductBeans> get_prodcuts(@Field("accessToken") String accessToken);

    @FormUrlEncoded
    @POST("/pay/createOrder")
    Call<PayCreateOrderParams> create_order(@Field("accessToken") String accessToken, @Field("productId") String productId, @Field("extraData") String extraData, @Field("storeId") String storeId, @Field("serverTag") String serverTag);

    @FormUrlEncoded
    @POST("/pay/confirmOrder")
    Call<DeviceCrateEntity> confirm_order(@Field("accessToken") String accessToken, @Field("orderId") String orderId, @Field("receiptData") String receiptData, @Field("receiptInfo") String receiptInfo);

    @FormUrlEncoded
    @POST("/pay/setOrderMeta")
    Call<DeviceCrateEntity> set_order_meta(@Field("accessToken") String accessToken, @Field("orderId") String orderId, @Field("meta") String meta);

    @FormUrlEncoded
    @POST("/pay/getOrderStatus")
    Call<DeviceCrateEntity> get_order_status(@Field("accessToken") String accessToken, @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("/user/birth_set")
    Call<DeviceCrateEntity> birth_set(@Field("accessToken") String accessToken,@Field("birth") String birth);

    /**
     * The transcode pair uses two different credentials: the request is authorised by accessToken,
     * while verification sends a uid and transcode and no token.
     */
    @FormUrlEncoded
    @POST("/user/transcode_request")
    Call<TanscodeRequestParams> transcode_request(@Field("accessToken") String accessToken);

    @FormUrlEncoded
    @POST("/user/transcode_verify")
    Call<DeviceCrateEntity> transcode_login(@Field("uid") String uid, @Field("transcode") String transcode);
}
