/*
 * Runs a Google Play purchase from server order to confirmation and reports failures to Unity.
 * initGooglePay passes two callback objects to BillingUtils.initBilling: init and purchase
 * failures are written into one shared result map and sent to Unity, and a successful purchase
 * goes to confirm. pay creates a server order, saves its id, extra data and access token under the
 * SKU in the local database, then starts billing. confirm uses that saved row, or else the
 * purchase's developer payload, to confirm the order with the server before
 * BillingUtils.handlePurchase runs.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.entity.SkuDatas;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.android.billingclient.api.Purchase;

import java.util.Map;

public enum GooglePayUtils {
    INSTANCE;
    private boolean isInit;
    private String orderID;
    private boolean isPaying;

    /**
     * Both failure callbacks capture the same payResult map. Each failure overwrites the message
     * keys from getResponseMessage and refills ORDERID and EXTRADATA before the map is handed to
     * Unity.
     */
    public void initGooglePay(int payType) {

        final Map payResult = ToUnityResult.getInstance().payResult();

        PayHttpClient.InitCallback initCallback = new PayHttpClient.InitCallback() {
            @Override
            public void onSuccess() {
                isInit = true;
            }

            @Override
            public void onFailure(int responseCode) {
                payResult.putAll(BillingUtils.getInstance().getResponseMessage(responseCode));
                // This is the order id stored by the last successful pay, or "" if no order has
                // been created yet.
                payResult.put("ORDERID", GooglePayUtils.INSTANCE.getOrderID());
                payResult.put("EXTRADATA", PayPlugin.getInstance().getExtraData());
                ToUnityResult.getInstance().setCallbackInfo(payResult);
            }
        };
        PayHttpClient.PurchaseCallback purchaseCallback = new PayHttpClient.PurchaseCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                confirm(purchase);
            }

            @Override
            public void onFailure(int responseCode) {
                payResult.putAll(BillingUtils.getInstance().getResponseMessage(responseCode));
                payResult.put("ORDERID", GooglePayUtils.INSTANCE.getOrderID());
                payResult.put("EXTRADATA", PayPlugin.getInstance().getExtraData());
                ToUnityResult.getInstance().setCallbackInfo(payResult);
            }
        };

        BillingUtils.getInstance().initBilling(initCallback,purchaseCallback,payType);
    }

    public void pay(String skuId, String extraData,String storeId , String serverTag) {

        // The server order must exist before billing starts. service_create_order reports each
        // failure to Unity itself; onFailure below only logs.
        PayHttpClient.getInstance().service_create_order(skuId, extraData, storeId, serverTag, new PayHttpClient.CreateCallback() {
            @Override
            public void onSuccess(String orderID, String createTime) {
                // The id is kept here so that later billing failures can report which server order
                // they belong to.
                GooglePayUtils.INSTANCE.setOrderID(orderID);

                SkuDatas skuData = new SkuDatas();
                skuData.setSkuId(skuId);
                skuData.setExtraData(extraData);
                skuData.setOrderId(orderID);
                skuData.setAccessToken(NorraViaUtils.getInstance().getAccessToken());
                // This row must be written before launchBilling, because confirm finds it by SKU.
                // Without it, confirm has to fall back to the purchase's developer payload.
                DBUtils.getInstance().insertData(skuData);
                BillingUtils.getInstance().launchBilling(skuId);
            }

            @Override
            public void onFailure(Throwable t) {
                LogUtil.e(t.getMessage());
            }
        });
    }

    /**
     * A purchase is confirmed in one of three ways: with the stored database row, with order data
     * parsed from the developer payload, or with the raw payload used as the order id. A purchase
     * with no row and no payload is handled with no server call.
     */
    public void confirm(Purchase purchase) {
        // The lookup key is the purchase's SKU, which matches the skuId saved by pay.
        SkuDatas skuDatas = DBUtils.getInstance().selectisData(purchase.getSku());
        if (skuDatas != null) {
            PayHttpClient.getInstance().service_confirm_order(skuDatas.getOrderId(), skuDatas.getExtraData(), purchase.getSignature(), purchase.getOriginalJson(), new PayHttpClient.CCallback() {
                @Override
                public void onSuccess() {
                    // On this path handlePurchase is reached only through the success callback of
                    // service_confirm_order.
                    BillingUtils.getInstance().handlePurchase(purchase);
                }
            });
        } else {
            String developerPayLoad = purchase.getDeveloperPayload();
            if (!TextUtils.isEmpty(developerPayLoad)) {
                try {
                    // The payload is read as JSON into PurchaseInfo, whose developOrderId and
                    // developExtraData take the place of the database row.
                    PurchaseInfo purchaseInfo = NorraViaUtils.getInstance().getGs().fromJson(developerPayLoad, PurchaseInfo.class);
                    PayHttpClient.getInstance().service_confirm_order(purchaseInfo.getDevelopOrderId(), purchaseInfo.getDevelopExtraData(), purchase.getSignature(), purchase.getOriginalJson(), new PayHttpClient.CCallback() {
                        @Override
                        public void onSuccess() {
                            BillingUtils.getInstance().handlePurchase(purchase);
                        }
                    });
                } catch (Exception e) {
                    // Payload is not JSON: treat it as the order id itself
                    PayHttpClient.getInstance().service_confirm_order(developerPayLoad, "", purchase.getSignature(), purchase.getOriginalJson(), new PayHttpClient.CCallback() {
                        @Override
                        public void onSuccess() {
                            BillingUtils.getInstance().handlePurchase(purchase);
                        }
                    });
                }
            } else {
                // With no stored row and an empty payload there is no order to confirm, so the
                // purchase is passed on without contacting the server.
                BillingUtils.getInstance().handlePurchase(purchase);
            }
        }

    }

    /**
     * Both null and empty order ids come back as "", so the ORDERID values put into the result map
     * are never null.
     */
    public String getOrderID() {
        if (TextUtils.isEmpty(orderID)) {
            return "";
        }
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public boolean isPaying() {
        return isPaying;
    }

    public void setPaying(boolean paying) {
        isPaying = paying;
    }

}
