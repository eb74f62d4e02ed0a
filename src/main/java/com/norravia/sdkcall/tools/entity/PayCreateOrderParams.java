/*
 * Holds the create_order reply's result code, order id and creation time. They are only readable
 * through getters. toString prints all three fields, which makes it handy for logging.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * Reply of create_order.
 */
public class PayCreateOrderParams {

    private int result;
    private String orderId;
    private String createTime;

    public int getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "PayCreateOrderParams{" +
                "result=" + result +
                ", orderId='" + orderId + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
