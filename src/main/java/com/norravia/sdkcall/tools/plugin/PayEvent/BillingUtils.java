/*
 * Wraps the Google Play Billing client for one-time in-app products. initBilling builds the
 * client, connects, calls PayHttpClient.service_get_product, loads details for the ids collected
 * by setSkuList, and re-delivers purchases the store still holds. launchBilling then opens the
 * purchase screen for a product whose details were cached, and handlePurchase consumes a finished
 * purchase. getResponseMessage maps store and SDK codes to the R_CODE and R_MSG pair used
 * elsewhere. setSkuList must run before initBilling, and launchBilling only after
 * initCallback.onSuccess, because details are cached only at that point.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.support.annotation.Nullable;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingUtils {

    private BillingClient mBillingClient;//Google 支付

    private static BillingUtils instance = null;

    /**
     * Holds product details by store id. querySkuDetails fills it and launchBilling reads it; the
     * first details stored for an id are kept and later ones are skipped.
     */
    private Map<String, SkuDetails>mSkuDetailsMap = new HashMap<>();

    /**
     * Ids are appended without removing duplicates, and the whole list is sent with each details
     * query; this class never clears it.
     */
    private List<String> skuList = new ArrayList<>();

    public static BillingUtils getInstance() {

        if (instance == null) {
            instance = new BillingUtils();
        }

        return instance;
    }

    public void setSkuList(String productId){
        skuList.add(productId);
    }


    public List<String> getSkuList(){
        // Returns the live list, so a caller that changes it changes the next query.
        return skuList;
    }

    /**
     * Maps a store response code, or the SDK's own 8001 and 8002, to an R_CODE and R_MSG map. A
     * code not listed keeps ERROR_GOOGLE_FAILE with an empty message; for example, 1 gives
     * ERROR_GOOGLE_USER_CANCELED and 8002 gives ERROR_GOOGLE_CONNECT_FAILED.
     */
    public Map<String,Object> getResponseMessage(int responseCode){

        //返回的错误信息
        String errorMessage="";
        int errorCode=NorraViaCommon.ERROR_GOOGLE_FAILE;

        if(responseCode==3){
            errorCode = NorraViaCommon.ERROR_GOOGLE_BILLING_UNAVAILABLE;
            errorMessage = "Billing API version is not supported for the type requested.";
        }
        if(responseCode==5){
            errorCode = NorraViaCommon.ERROR_GOOGLE_DEVELOPER_ERROR;
            errorMessage = "Invalid arguments provided to the API.";
        }
        if(responseCode==6){
            errorCode = NorraViaCommon.ERROR_GOOGLE_FATAL_ERROR;
            errorMessage = "Fatal error during the API action.";
        }
        if(responseCode==-2){
            errorCode = NorraViaCommon.ERROR_GOOGLE_FEATURE_NOT_SUPPORTED;
            errorMessage = "Requested feature is not supported by Play Store on the current device.";
        }
        if(responseCode==7){
            errorCode = NorraViaCommon.ERROR_GOOGLE_ITEM_ALREADY_OWNED;
            errorMessage = "Failure to purchase since item is already owned.";
        }
        if(responseCode==8){
            errorCode = NorraViaCommon.ERROR_GOOGLE_ITEM_NOT_OWNED;
            errorMessage = "Failure to consume since item is not owned.";
        }
        if(responseCode==4){
            errorCode = NorraViaCommon.ERROR_GOOGLE_ITEM_UNAVAILABLE;
            errorMessage = "Requested product is not available for purchase.";
        }
        if(responseCode==0){
            errorCode = 0;
            errorMessage = "Success.";
        }
        if(responseCode==-1){
            errorCode = NorraViaCommon.ERROR_GOOGLE_SERVICE_DISCONNECTED;
            errorMessage = "Play Store service is not connected now - potentially transient state.";
        }
        if(responseCode==-3){
            errorCode = NorraViaCommon.ERROR_GOOGLE_SERVICE_TIMEOUT;
            errorMessage = "The request has reached the maximum timeout before Google Play responds.";
        }
        if(responseCode==2){
            errorCode = NorraViaCommon.ERROR_GOOGLE_SERVICE_UNAVAILABLE;
            errorMessage = "Network connection is down.";
        }
        if(responseCode==1){
            errorCode = NorraViaCommon.ERROR_GOOGLE_USER_CANCELED;
            errorMessage = "User pressed back or canceled a dialog.";
        }

        //SDK自定义错误码

        if(responseCode==8001){
            errorCode = NorraViaCommon.ERROR_GOOGLE_SDK_GETSKUS_FAILED;
            errorMessage = "Connect playservices success,but sdk get skuid failed.";
        }

        if(responseCode==8002){
            errorCode = NorraViaCommon.ERROR_GOOGLE_CONNECT_FAILED;
            errorMessage = "Connect play Services failed.";
        }

        Map<String, Object> payResult = new HashMap<>();
        payResult.put("R_CODE", errorCode);
        payResult.put("R_MSG", errorMessage);

        return payResult;

    }


    public void initBilling(PayHttpClient.InitCallback initCallback, PayHttpClient.PurchaseCallback purchaseCallback, int paytype) {

        // The listener is fixed when the client is built, so each initBilling call creates a new
        // client bound to the callbacks given here. A null purchaseCallback is allowed in this
        // listener.
        mBillingClient = BillingClient.newBuilder(NorraVia.instance)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult,
                                                   @Nullable List<Purchase> purchases) {
                        // 对支付结果进行回调处理

                        switch (billingResult.getResponseCode()){

                            case BillingClient.BillingResponseCode.OK:

                                // Each purchase in a non-null list is passed on one by one. An OK
                                // result with a null list is reported as a failure carrying the OK
                                // code, 0.
                                if (purchases != null) {
                                    for (Purchase purchase : purchases) {
                                        if (purchaseCallback != null) {
                                            purchaseCallback.onSuccess(purchase);
                                        }
                                    }
                                } else {
                                    if (purchaseCallback != null) {
                                        purchaseCallback.onFailure(billingResult.getResponseCode());
                                    }
                                }

                                break;
                            default:
                                if (purchaseCallback != null) {
                                    purchaseCallback.onFailure(billingResult.getResponseCode());
                                }
                                break;
                        }

                    }
                })
                .enablePendingPurchases()
                .build();

        //连接到GooglePlay
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                switch (billingResult.getResponseCode()){

                    case BillingClient.BillingResponseCode.OK:
                        // The server is asked only after the store connection succeeds. A null
                        // purchase from it leads to the details query and re-delivery of owned
                        // purchases, while a non-null one goes straight to purchaseCallback
                        // without loading details.
                        PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
                            @Override
                            public void onSuccess(Purchase purchase) {

                                if(purchase==null){

                                    querySkuDetails(initCallback);//查询商品信息

                                    //补发过程
                                    List<Purchase> purchases = queryPurchases();
                                    if(purchases!=null&&!(purchases.isEmpty())){
                                        LogUtil.e("已经购买的商品："+purchases.get(0).getSku());
                                    }


                                    // Each owned in-app purchase the store reports is handed to
                                    // purchaseCallback again, in list order. This can happen
                                    // before the asynchronous details query answers.
                                    for (int i = 0; purchases != null && i < purchases.size(); i++) {

                                        purchaseCallback.onSuccess(purchases.get(i));
                                    }

                                }else {
                                    purchaseCallback.onSuccess(purchase);
                                }
                            }

                            @Override
                            public void onFailure(int code) {

                                // Any server failure code is replaced by 8001, so
                                // getResponseMessage reports ERROR_GOOGLE_SDK_GETSKUS_FAILED.
                                initCallback.onFailure(8001);
                            }
                        },paytype);

                        break;
                    default:
                        // A failed setup passes the store code straight through; for example, 3
                        // maps to ERROR_GOOGLE_BILLING_UNAVAILABLE.
                        initCallback.onFailure(billingResult.getResponseCode());
                        break;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is reported as 8002 through the same initCallback, even if
                // onSuccess was already called earlier.
                initCallback.onFailure(8002);
            }
        });
    }

    private void querySkuDetails(PayHttpClient.InitCallback initCallback) {
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Every collected id is queried as an in-app product. initCallback.onSuccess fires only
        // once the details answer arrives.
        params.setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        switch (billingResult.getResponseCode()){

                            case BillingClient.BillingResponseCode.OK:

                                // 商品的详细内容可以在SkuDetails对象中找到。
                                for (SkuDetails details : skuDetailsList){
                                    // Existing entries win, so details loaded by an earlier init
                                    // are not refreshed.
                                    if (mSkuDetailsMap.containsKey(details.getSku())){
                                        continue;
                                    }
                                    mSkuDetailsMap.put(details.getSku(),details);
                                }

                                initCallback.onSuccess();
                                break;
                            default:
                                initCallback.onFailure(billingResult.getResponseCode());
                                break;
                        }


                    }
                });
    }

    private List<Purchase> queryPurchases() {
        // A synchronous query limited to in-app products; the caller checks the returned list for
        // null.
        return mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }


    public void launchBilling(String storeProductId){

        LogUtil.e(storeProductId);

        // The details come only from the cache, so this works only for an id that querySkuDetails
        // has already stored.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(storeProductId))
                .build();

        // The purchase result arrives through the PurchasesUpdatedListener set in initBilling, not
        // from this call.
        mBillingClient.launchBillingFlow(NorraVia.instance, flowParams);
    }

    void handlePurchase(Purchase purchase) {

        LogUtil.e("consume purchase....");

        // Consuming by purchase token lets the same one-time product be bought again. The
        // developer payload is copied from the purchase.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(purchase.getDeveloperPayload())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                // The consume result is only logged with its mapped message and is not passed to
                // any callback.
                LogUtil.e(billingResult.getResponseCode()+"-------------"+getResponseMessage(billingResult.getResponseCode()));

            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);

    }




    private void payComplete(String orderId) {

    }

}
