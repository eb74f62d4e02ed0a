package com.norravia.sdkcall.tools.entity;

/**
 * Description：支付信息<br>
 *
 */
public class PurchaseInfo {

    /**
     * 游戏服分配唯一标识
     */
    private String EXTRADATA;
    /**
     * 游戏服分配订单号
     */
    private String ORDERID;

    /**
     * The order id comes first and the extra data second. The field names match the keys "ORDERID"
     * and "EXTRADATA" in NorraViaCommon.
     */
    public PurchaseInfo(String developOrderId, String developExtraData) {
        this.ORDERID = developOrderId;
        this.EXTRADATA = developExtraData;
    }

    public String getDevelopOrderId() {
        return ORDERID;
    }

    public void setDevelopOrderId(String developOrderId) {
        this.ORDERID = developOrderId;
    }

    public String getDevelopExtraData() {
        return EXTRADATA;
    }

    public void setDevelopExtraData(String developExtraData) {
        this.EXTRADATA = developExtraData;
    }

}
