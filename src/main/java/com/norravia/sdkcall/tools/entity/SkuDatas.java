/*
 * Carries one purchase row: the store SKU, extra data, order id and access token. It has getters
 * and setters and no checks, so any field left unset reads as null.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * A row of the local norravia_purchase table.
 */
public class SkuDatas {

    private String skuId;
    private String extraData;
    private String orderId;
    private String accessToken;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
