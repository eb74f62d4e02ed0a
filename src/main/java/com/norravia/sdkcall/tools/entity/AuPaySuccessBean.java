package com.norravia.sdkcall.tools.entity;

/**
 * The signature and receipt of an au purchase, sent to confirm_order as receiptData and
 * receiptInfo.
 */
public class AuPaySuccessBean {

    private String signature;
    private String receipt;

    public AuPaySuccessBean(String signature, String receipt) {
        this.signature = signature;
        this.receipt = receipt;
    }

    public String getReceiptData() {
        return signature;
    }

    public String getReceiptInfo() {
        return receipt;
    }
}
