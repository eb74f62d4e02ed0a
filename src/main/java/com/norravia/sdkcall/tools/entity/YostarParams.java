package com.norravia.sdkcall.tools.entity;

/**
 * Reply of yostar_auth_submit: the e-mail account's uid, token and account name.
 */
public class YostarParams {

    private int result;
    private String yostar_uid;
    private String yostar_token;
    private String yostar_account;

    public int getResult() {
        return result;
    }

    public String getYostar_uid() {
        return yostar_uid;
    }

    public String getYostar_token() {
        return yostar_token;
    }

    public String getYostar_account() {
        return yostar_account;
    }
}
