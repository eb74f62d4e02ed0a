/*
 * Acts as the state machine for an au payment. Each callback from AuMarketHelper arrives as a name
 * plus JSON, is parsed into a map, and decides the next ALML call. On success the sequence is
 * bind, confirm, then invalidate, after which the order is confirmed with the server and a success
 * result goes to ToUnityResult. A failed confirm falls back to issuing a new receipt, and any
 * other failure unbinds and reports a pay-channel error. The product id, order id, receipt and
 * signature are held in PayUtils between steps.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.AuPaySuccessBean;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.StringConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class AuPayUtils {

    /**
     * The map is fetched once and shared by all payments, so keys from an earlier payment, such as
     * EXTRADATA, remain unless they are overwritten.
     */
    static final Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();

    /*==============================================================*/
    /*Unity 消息传递*/
    public static void UnitySendMessage(String callbackName, String resultJson) {


        GsonBuilder gsonBuilder = new GsonBuilder();
        StringConverter converter = new StringConverter();
        gsonBuilder.registerTypeAdapter(String.class, converter);
        Gson gson = gsonBuilder.create();
        // Gson parses JSON numbers in an untyped Map as Double, which is why resultCode is cast to
        // double below; for example {"resultCode":0} yields 0.0.
        Map<String, Object> map = gson.fromJson(resultJson, Map.class);

        // The product is looked up on every callback, so PayUtils must keep holding the current
        // product id for the whole flow.
        ProductBeans.ProductsBean auProductbean = NorraViaUtils.getInstance().getAuProductbean(PayUtils.getInstance().getProductId());
        LogUtil.e(auProductbean.getStoreProductId());
        LogUtil.e(" UnitySendMessage"+map.toString()+" & "+callbackName);
        if (callbackName.contains("CallbackBind")){
            // A bind code of 0 moves on to confirmReceipt for the stored product. Any other code
            // ends the flow as a failure.
            if(((double) map.get("resultCode"))==0){
                //bind成功
                PayPlugin.getInstance().getAuMarketHelper().confirmReceipt(auProductbean.getStoreProductId());

            }else {
                //bind失败、unbind
                AuBuyFailUnBind((double)map.get("resultCode"));
            }



        }
        // The receipt and signature are saved before branching so the later server confirmation
        // can read them from PayUtils.
        if(callbackName.contains("CallbackConfirmReceipt")){
            String signature = (String) map.get("signature");
            String receipt = (String) map.get("receipt");
            if (!TextUtils.isEmpty(signature)){
                PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receipt));
            }
            PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receipt));
            // A failed confirm is not treated as a payment failure; it starts issueReceipt for the
            // same product instead.
            if(((double) map.get("resultCode"))==0){
                //confirm成功
                PayPlugin.getInstance().getAuMarketHelper().invalidateItem(auProductbean.getStoreProductId());
            }else{
                PayPlugin.getInstance().getAuMarketHelper().issueReceipt(auProductbean.getStoreProductId());
            }

        }
        if(callbackName.contains("CallbackIssueReceipt")){
            String signature = (String) map.get("signature");
            String receipt = (String) map.get("receipt");
            // Unlike the confirm branch, the saved receipt is replaced only when a signature came
            // back, so a failed issue keeps whatever the confirm step stored.
            if (!TextUtils.isEmpty(signature)){
                PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receipt));
            }
            if(((double) map.get("resultCode"))==0){
                //issue成功
                PayPlugin.getInstance().getAuMarketHelper().invalidateItem(auProductbean.getStoreProductId());
            }else{
                //issue失败、支付失败、unbind
                AuBuyFailUnBind((double)map.get("resultCode"));
            }
        }
        if(callbackName.contains("CallbackInvalidateItem")){

            if(((double) map.get("resultCode"))==0){
                //取消可视化成功
                PayPlugin.getInstance().getAuMarketHelper().Unbind();
                // The success result, with R_CODE 0, is sent only from onSuccess. The Unbind
                // inside it finds the bind flag already cleared by the call just above, so it does
                // nothing.
                PayHttpClient.getInstance().service_confirm_order(PayUtils.getInstance().getPayOrderId(), PayPlugin.getInstance().getExtraData(),PayUtils.getInstance().getAuPaySuccessBean().getReceiptData(),PayUtils.getInstance().getAuPaySuccessBean().getReceiptInfo(), new PayHttpClient.CCallback() {
                    @Override
                    public void onSuccess() {
                        PayPlugin.getInstance().getAuMarketHelper().Unbind();
                        map_payResult.put("R_CODE", 0);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        map_payResult.put("ORDERID", PayUtils.getInstance().getPayOrderId());
                        map_payResult.put("EXTRADATA", PayPlugin.getInstance().getExtraData());
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }
                });
            }else{

                AuBuyFailUnBind((double)map.get("resultCode"));
            }
        }

    }
    /*==============================================================*/

    private static void AuBuyFailUnBind(Double resultCode) {
        //bind失败、unbind
		LogUtil.e(PayPlugin.getInstance().getExtraData());
        // Whatever the ALML code, the reported result is ERROR_PAY_CHANNEL_FAIL with the current
        // order id.
        PayPlugin.getInstance().getAuMarketHelper().Unbind();
        map_payResult.put("R_CODE", NorraViaCommon.ERROR_PAY_CHANNEL_FAIL);
        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_PAY_CHANNEL_FAIL));
        map_payResult.put("ORDERID", PayUtils.getInstance().getPayOrderId());
        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
    }

}
