/*
 * Wraps the server's payment endpoints as asynchronous Retrofit calls: loading the product
 * catalogue, creating an order, confirming a purchase receipt, polling an order's status and
 * uploading order metadata. Each method sends the access token from NorraViaUtils with its
 * request. Each maps the server's numeric result to an R_CODE/R_MSG pair in the map from
 * ToUnityResult.payResult() and passes that map to setCallbackInfo; the caller's own callback runs
 * only in the branches noted on each method. A confirm that returns result 4 starts startTimer,
 * which re-posts service_get_order_status with a rising attempt count until the order settles or
 * 15 polls have run.
 */
package com.norravia.sdkcall.tools.net;

import android.os.Handler;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.PayCreateOrderParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayHttpClient {

    private static PayHttpClient instance;
    /**
     * Captured from HttpClient when the singleton is built. service_get_product re-reads it before
     * every call, and that refreshed value is then used by every later call from the other
     * methods.
     */
    private APIService apiService;

    private PayHttpClient() {
        apiService = HttpClient.getInstance().getApiService();
    }

    /**
     * Lazily creates the single shared instance on first use and returns it afterwards.
     */
    public static PayHttpClient getInstance() {
        if (instance == null) {
            instance = new PayHttpClient();
        }
        return instance;
    }

    /**
     * 查询商品与GooglePlay ID的关系
     * @param payCallback
     */
    public void service_get_product(final PurchaseCallback payCallback, int action){
        // Re-reading here means a service rebuilt in HttpClient is picked up by the next catalogue
        // load, and is also used by the methods that follow.
        apiService = HttpClient.getInstance().getApiService();
        Call<ProductBeans> call = apiService.get_prodcuts(NorraViaUtils.getInstance().getAccessToken());
        final Map Result = ToUnityResult.getInstance().payResult();
        call.enqueue(new Callback<ProductBeans>() {
            @Override
            public void onResponse(Call<ProductBeans> call, Response<ProductBeans> response) {
                // Retrofit leaves body() null for a non-2xx response or an empty body, so that
                // case is treated the same as a transport failure.
                ProductBeans productBeans = response.body();
                // Failures reach Unity only when action is ACTION_GOOGLE_PAY. For any other action
                // every failure branch is silent and payCallback is never called, so the caller
                // gets no signal at all.
                if (productBeans == null) {
                    if (action == NorraViaCommon.ACTION_GOOGLE_PAY){
                        Result.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    }

                } else if(productBeans.getResult() == 0){
                    // The full list is stored before filtering, so products of every store stay
                    // available from NorraViaUtils.
                    NorraViaUtils.getInstance().setProductsBeanList(productBeans.getProducts());
                    // Result 0 is the only branch that calls payCallback.
                    for (ProductBeans.ProductsBean bean : productBeans.getProducts()) {
                        // Only entries whose store id is exactly "googleplay" are passed on.
                        // setSkuList is called once per matching entry with that entry's store
                        // product id, so a catalogue with three Google Play products makes three
                        // calls.
                        if (bean.getStoreId().equals("googleplay")) {
                            BillingUtils.getInstance().setSkuList(bean.getStoreProductId());
                        }
                    }
                    // The Purchase argument is always null here, so onSuccess only signals that
                    // the catalogue and SKU list are loaded. PurchaseCallback.onFailure is never
                    // called by this method.
                    payCallback.onSuccess(null);
                } else if (productBeans.getResult() == 1000) {
                    // Server result 1000 means the access token was rejected. Any other non-zero
                    // result falls to the generic -1 branch below.
                    if (action == NorraViaCommon.ACTION_GOOGLE_PAY){
                        Result.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    }
                } else {
                    if (action == NorraViaCommon.ACTION_GOOGLE_PAY){
                        Result.put("R_CODE", -1);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    }
                }

            }

            @Override
            public void onFailure(Call<ProductBeans> call, Throwable t) {
                // Transport errors such as a timeout or no connection get the same network error
                // code as a null body, again only for ACTION_GOOGLE_PAY.
                if (action == NorraViaCommon.ACTION_GOOGLE_PAY){
                    Result.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                    Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                }

            }
        });

    }

    /**
     * 订单创建
     * @param storeId
     * @param createCallback
     */
    public void service_create_order(String productId,String extraData, String storeId, String serverTag, final CreateCallback createCallback) {
        // Logs the raw order parameters at error level, which keeps them visible in release logcat
        // filters.
        LogUtil.e(productId + "," + extraData + "," + storeId + "," + serverTag);
        // Uses the apiService held by the singleton, which is the one last refreshed by
        // service_get_product, if that has run.
        Call<PayCreateOrderParams> call = apiService.create_order(NorraViaUtils.getInstance().getAccessToken(),productId,extraData, storeId, serverTag);
        final Map Result = ToUnityResult.getInstance().payResult();

        call.enqueue(new Callback<PayCreateOrderParams>() {
            @Override
            public void onResponse(Call<PayCreateOrderParams> call, Response<PayCreateOrderParams> response) {

                PayCreateOrderParams payCreateOrderParams =  response.body();
                LogUtil.e(response.message());
                LogUtil.e(String.valueOf(payCreateOrderParams));
                // Only result 0 reaches createCallback. Every other outcome, including null bodies
                // and transport failures, is reported straight to Unity, and
                // createCallback.onFailure is never called.
                if (payCreateOrderParams == null){

                    //连接服务器失败
                    Result.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                } else if (payCreateOrderParams.getResult() == 0){

                    //这的orderId 接口里会用到
                    PayUtils.getInstance().setPayCreateOrderParams(payCreateOrderParams);
                    //请求google下单接口
                    createCallback.onSuccess(payCreateOrderParams.getOrderId(),payCreateOrderParams.getCreateTime());

                } else if (payCreateOrderParams.getResult() == 1){

                    // Results 1 to 6 map one-to-one to the order errors: 1 birth check, 2 maximum
                    // pay, 3 product, 4 channel, 5 server tag, 6 deleted user. 1000 is the token
                    // error, and anything else becomes -1.
                    Result.put("R_CODE",NorraViaCommon.ERROR_PAY_BIRTH);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_BIRTH));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                }  else if (payCreateOrderParams.getResult() == 2){

                    Result.put("R_CODE",NorraViaCommon.ERROR_PAY_MAXPAY);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_MAXPAY));
                    ToUnityResult.getInstance().setCallbackInfo(Result);

                } else if (payCreateOrderParams.getResult() == 3){
                    Result.put("R_CODE",NorraViaCommon.ERROR_PAY_PRODUCT);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_PRODUCT));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                } else if (payCreateOrderParams.getResult() == 4){
                    Result.put("R_CODE",NorraViaCommon.ERROR_PAY_CHANNEL);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_CHANNEL));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                } else if (payCreateOrderParams.getResult() == 5){
                    Result.put("R_CODE",NorraViaCommon.ERROR_PAY_SERVERTAG);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_SERVERTAG));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                } else if (payCreateOrderParams.getResult() == 6){
                    Result.put("R_CODE",NorraViaCommon.ERROR_USER_DELETE);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_USER_DELETE));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                } else if (payCreateOrderParams.getResult() == 1000){
                    Result.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
                    Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                    ToUnityResult.getInstance().setCallbackInfo(Result);

                } else {
                    // 其他
                    Result.put("R_CODE",-1);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                }
            }

            @Override
            public void onFailure(Call<PayCreateOrderParams> call, Throwable t) {

                //连接服务器失败
                Result.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(Result);
            }
        });
    }

    /**
     * 确认交易
     * @param orderId
     * @param extraData
     * @param receiptData
     * @param receiptInfo
     * @param confirmCallback
     */
    public void service_confirm_order(final String orderId, final String extraData, final String receiptData, final String receiptInfo,final CCallback confirmCallback) {
        // The receipt data and info are logged in full at error level.
        LogUtil.e(orderId + "receiptData:" + receiptData + ",receiptInfo:" + receiptInfo);
        // Note that extraData is not sent to the server; it is only echoed back to Unity in the
        // success result.
        Call<DeviceCrateEntity> call = apiService.confirm_order(NorraViaUtils.getInstance().getAccessToken(),orderId,receiptData,receiptInfo);

        final Map Result = ToUnityResult.getInstance().payResult();
        call.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, final Response<DeviceCrateEntity> response) {
                // The content activity is closed as soon as any HTTP response arrives, before the
                // body is checked. It is not closed in onFailure.
                if (NorraViaContentActivity.instance != null) {
                    NorraViaContentActivity.instance.finish();
                }
                // Every branch below puts ORDERID in the result, so Unity can match the outcome to
                // its order even on errors.
                DeviceCrateEntity deviceCrateEntity = response.body();
                if (deviceCrateEntity == null) {
                    Result.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                    Result.put("ORDERID",orderId);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                }else {
                    // Runs whenever a body was parsed, whatever its result code, and before the
                    // result is posted to Unity. confirmCallback therefore means the server
                    // answered, not that the payment succeeded.
                    confirmCallback.onSuccess();
                    if (deviceCrateEntity.getResult() == 0) {
                        // Only this success branch adds EXTRADATA, taken from the caller's
                        // extraData argument.
                        Result.put("R_CODE", 0);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        Result.put("ORDERID", orderId);
                        Result.put("EXTRADATA",extraData);
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    } else if (deviceCrateEntity.getResult() == 1) {
                        Result.put("R_CODE", NorraViaCommon.ERROR_PAY_RECEPTDATA);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_RECEPTDATA));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    } else if (deviceCrateEntity.getResult() == 2) {
                        Result.put("R_CODE", NorraViaCommon.ERROR_PAY_REQUEST);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_REQUEST));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    } else if (deviceCrateEntity.getResult() == 3) {
                        Result.put("R_CODE", NorraViaCommon.ERROR_PAY_GAME_SERVER);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_GAME_SERVER));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    } else if (deviceCrateEntity.getResult() == 4) {
                        Result.put("R_CODE", NorraViaCommon.ERROR_PAY_TIME_OUT);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_TIME_OUT));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                        // Result 4 first reports ERROR_PAY_TIME_OUT to Unity, then begins polling
                        // at attempt 1. If a later poll returns 0, Unity receives a second,
                        // successful result for the same order id.
                        startTimer(orderId,1);
                    } else if (deviceCrateEntity.getResult() == 1000){
                        Result.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                        ToUnityResult.getInstance().setCallbackInfo(Result);

                    } else {
                        Result.put("R_CODE", -1);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    }
                }

            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable t) {
                Result.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                Result.put("ORDERID",orderId);
                Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(Result);
            }
        });
    }


    /**
     * 订单查询
     *  前10次每秒一次，之后间隔20至60秒，超过15次停止
     * @param orderId
     */
    public void startTimer(final String orderId, final int i){
        // Delay before poll i: attempts up to 10, including 0 or negatives, wait 1 s. Attempts 11
        // to 15 wait 20, 30, 40, 50 and 60 s, and anything above 15 stops. Example: starting from
        // 1 with the status stuck at 4, polls 1 to 10 take 10 s and polls 11 to 15 take 200 s
        // more, so 15 polls over about 210 s. Then startTimer(16) returns without any further
        // Unity callback.
        int time = 0;
        if (i <= 10) {
            time = 1000;
        } else if (i == 11) {
            time = 20000;
        } else if (i == 12) {
            time = 30000;
        } else if (i == 13) {
            time = 40000;
        } else if (i == 14) {
            time = 50000;
        } else if (i == 15) {
            time = 60000;
        }else {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so startTimer must run on a thread
        // with one. From the Retrofit callbacks in this class on Android, that is the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The attempt number is passed unchanged; service_get_order_status is the one that
                // increments it when the order is still pending.
                service_get_order_status(orderId,i);
            }
        }, time);
    }

    /**
     * Performs one status query for the order. Result 4 means still pending: it schedules the next
     * poll with i+1 and posts nothing to Unity. Every other outcome posts a final result with
     * ORDERID.
     */
    public void service_get_order_status(final String orderId,final  int i){
        Call<DeviceCrateEntity> call = apiService.get_order_status(NorraViaUtils.getInstance().getAccessToken(),orderId);
        final Map Result = ToUnityResult.getInstance().payResult();
        call.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                DeviceCrateEntity deviceCrateEntity = response.body();
                if (deviceCrateEntity == null) {
                    Result.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                    Result.put("ORDERID",orderId);
                    Result.put("R_MSG",AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                    ToUnityResult.getInstance().setCallbackInfo(Result);
                }else {
                    if (deviceCrateEntity.getResult() == 0) {
                        Result.put("R_CODE", 0);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        Result.put("ORDERID",orderId);
                        // The extraData from the confirm call is not carried through the polling
                        // chain, so the success result reads it back from PayPlugin instead.
                        Result.put("EXTRADATA", PayPlugin.getInstance().getExtraData());
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    } else if (deviceCrateEntity.getResult() == 1) {
                        Result.put("R_CODE", NorraViaCommon.ERROR_PAY_RECEPTDATA);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_RECEPTDATA));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    } else if (deviceCrateEntity.getResult() == 2) {
                        Result.put("R_CODE", NorraViaCommon.ERROR_PAY_REQUEST);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_REQUEST));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    } else if (deviceCrateEntity.getResult() == 3) {
                        Result.put("R_CODE", NorraViaCommon.ERROR_PAY_GAME_SERVER);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_GAME_SERVER));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    } else if (deviceCrateEntity.getResult() == 4) {
                        // Continues the backoff schedule. After attempt 15 the next startTimer
                        // call returns immediately, so polling ends silently.
                        startTimer(orderId,i+1);
                        LogUtil.e("service_get_order_status " + i);
                    } else if (deviceCrateEntity.getResult() == 1000){
                        Result.put("R_CODE", NorraViaCommon.ERROR_ACCESSTOKEN);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_ACCESSTOKEN));
                        ToUnityResult.getInstance().setCallbackInfo(Result);

                    } else {
                        Result.put("R_CODE", -1);
                        Result.put("ORDERID", orderId);
                        Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(Result);
                    }
                }

            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable t) {
                Result.put("R_CODE",NorraViaCommon.ERROR_NET_REQUEST);
                Result.put("ORDERID",orderId);
                Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(Result);
            }
        });


    }

    /**
     * 订单Meta上传
     * @param orderId
     * @param meta
     */
    public void service_set_order_meta(String orderId,String meta) {
        // Logs the order id and the meta value at error level.
        LogUtil.e("set order meta:"  + orderId + " = " + meta);
        final Map Result = ToUnityResult.getInstance().payResult();
        // Concatenating with "" turns a null argument into the literal text "null", so a null meta
        // is sent as the four-character string "null" rather than as a missing field.
        Call<DeviceCrateEntity> call = apiService.set_order_meta(
                NorraViaUtils.getInstance().getAccessToken() + "",
                orderId + "",
                meta + ""
        );
        call.enqueue(new Callback<DeviceCrateEntity>() {
            @Override
            public void onResponse(Call<DeviceCrateEntity> call, Response<DeviceCrateEntity> response) {
                DeviceCrateEntity deviceCrateEntity = response.body();

                // A non-null body with result 0 only logs. Non-zero results and null bodies are
                // ignored, with no Unity callback and no activity close.
                if (deviceCrateEntity != null) {
                    if (deviceCrateEntity.getResult() == 0) {
                        LogUtil.e("set order meta success!");
                    }
                }
            }

            @Override
            public void onFailure(Call<DeviceCrateEntity> call, Throwable t) {
                // Only transport failures are reported here. In that case the content activity is
                // also closed, after the error has been posted.
                Result.put("R_CODE", NorraViaCommon.ERROR_NET_REQUEST);
                Result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_NET_REQUEST));
                ToUnityResult.getInstance().setCallbackInfo(Result);
                if (NorraViaContentActivity.instance != null) {
                    NorraViaContentActivity.instance.finish();
                }
            }
        });
    }


    public interface InitCallback{
        void onSuccess();
        void onFailure(int code);
    }

    public interface PayCallback{
        void onSuccess(List<ProductBeans.ProductsBean> productsBeanList);
    }

    /**
     * Used by service_get_product, which always calls onSuccess with null and never calls
     * onFailure.
     */
    public interface PurchaseCallback{
        void onSuccess(Purchase purchase);
        void onFailure(int code);
    }

    /**
     * onSuccess receives the order id and creation time returned by the server.
     */
    public interface CreateCallback{
        void onSuccess(String orderId,String createTime);
        void onFailure(Throwable t);
    }

    /**
     * Called by service_confirm_order whenever the confirm response has a body, whatever its
     * result code.
     */
    public interface CCallback{
        void onSuccess();
    }
}
