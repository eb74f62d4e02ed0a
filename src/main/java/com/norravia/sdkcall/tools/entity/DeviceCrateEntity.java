package com.norravia.sdkcall.tools.entity;

/**
 * Reply of the device, link, unlink, order and other calls that answer a result with uid and token.
 */
public class DeviceCrateEntity {

    private int result;
    private String uid;
    private String token;
    private int isNew;

    public int getResult() {
        return result;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getIsNew() {
        return isNew;
    }

    @Override
    public String toString() {
        return "DeviceCrateEntity{" +
                "result=" + result +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", isNew=" + isNew +
                '}';
    }
}
