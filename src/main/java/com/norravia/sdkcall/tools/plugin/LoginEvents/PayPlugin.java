/*
 * Starts in-app purchases through either Google Play billing or au market. The Google path
 * prepares PayUtils and passes product id, extra data and server tag to GooglePayUtils. The au
 * path stores those values on shared singletons, requests product info, creates an "au" order on
 * the backend, and only then binds the au market helper. initAuBuy must run before auBuyStar,
 * because the order callback calls Bind on the helper that initAuBuy creates.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.AuMarketHelper;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.android.billingclient.api.Purchase;

/**
 * 抽离支付方法
 */
public class PayPlugin {
    private static PayPlugin instance;
    private String extraData;
    private String serverTag;
    public AuMarketHelper auMarketHelper;

    /**
     * The private constructor leaves getInstance as the only way to get an instance, so the stored
     * extra data and server tag are shared by every caller.
     */
    private PayPlugin(){}
    public static PayPlugin getInstance(){
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    public void initAuBuy(){
        auMarketHelper= new AuMarketHelper();
        // Both APP_AUKEY and APP_AUPACKAGENAME must be present in the init params, because
        // toString is called on them directly.
        auMarketHelper.Init(NorraViaUtils.getInstance().getInitParams().get("APP_AUKEY").toString(),NorraViaUtils.getInstance().getInitParams().get("APP_AUPACKAGENAME").toString());
    }

    public AuMarketHelper getAuMarketHelper(){
        return auMarketHelper;
    }

    public void googlePay(final String productId,final String serverTag, final String extraData){
        //初始化PayUtils
        PayUtils.getInstance().setInitPayPlugin();
        //调用谷歌支付方法
        GooglePayUtils.INSTANCE.pay(productId,extraData,"googleplay",serverTag);
    }

    public void auBuyStar(final String productId,final String serverTag, final String extraData){
        //初始化PayUtils
        PayUtils.getInstance().setInitPayPlugin();
        //先创建订单，然后再调起au支付
        LogUtil.e("call auBuyStar.");
        // Stored on the singleton so code that runs after the market binding can read them back
        // through the getters below.
        getInstance().setExtraData(extraData);
        getInstance().setServerTag(serverTag);
        PayUtils.getInstance().setProductId(productId);
        //请求商品信息，成功后创建订单
        PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
            @Override
            public void onSuccess(Purchase purchase) {
                // The order is created with the channel "au". Both failure callbacks are empty, so
                // a failed product or order request ends without binding and without reporting
                // anything.
                PayHttpClient.getInstance().service_create_order(productId, extraData, "au", serverTag, new PayHttpClient.CreateCallback() {
                    @Override
                    public void onSuccess(String orderId, String createTime) {
                        LogUtil.e("call au pay market helper.");
                        auMarketHelper.Bind();
                    }
                    @Override
                    public void onFailure(Throwable e) {}
                });
            }
            @Override
            public void onFailure(int code) {}
        },NorraViaCommon.ACTION_GOOGLE_PAY);
    }

    public String getExtraData() {
        // Null and empty both come back as "", so callers always get a non-null string.
        if(TextUtils.isEmpty(extraData)){
            return "";
        }
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getServerTag() {
        if(TextUtils.isEmpty(serverTag)){
            return "";
        }
        return serverTag;
    }

    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
    }
}
