package com.norravia.sdkcall.tools.entity;

/**
 * Reply of the create-login and relink calls.
 */
public class CreateLoginParams {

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
        return "CreateLoginParams{" +
                "result=" + result +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", isNew=" + isNew +
                '}';
    }
}
