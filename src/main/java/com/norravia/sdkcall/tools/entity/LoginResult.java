/*
 * Carries one login response: the access token, an int result, the birth date, a username and id
 * for each linked platform, and reborn_before_ms, all accessed through getters and setters. The
 * username getters return "" in place of null or empty values and leave the field as it is.
 * getBirth and getReborn_before_ms instead write "" back into the field, so the stored value
 * changes on the first read. The id getters and getAccessToken return the raw field, which may be
 * null.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

public class LoginResult {

    private String accessToken;
    private int result;
    private String birth;
    private String twitter_username;
    private String twitter_id;
    private String facebook_username;
    private String facebook_uid;
    private String yostar_username;
    private String yostar_uid;
    private String google_username;
    private String google_id;
    private String reborn_before_ms;

    /**
     * Prints the token, the result, the birth date and the twitter, facebook and yostar fields;
     * the google fields and reborn_before_ms are not included.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "accessToken='" + accessToken + '\'' +
                ", result=" + result +
                ", birth='" + birth + '\'' +
                ", twitter_username='" + twitter_username + '\'' +
                ", twitter_id='" + twitter_id + '\'' +
                ", facebook_username='" + facebook_username + '\'' +
                ", facebook_uid='" + facebook_uid + '\'' +
                ", yostar_username='" + yostar_username + '\'' +
                ", yostar_uid='" + yostar_uid + '\'' +
                '}';
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Replaces a null or empty value with "" in the field itself, so later reads and toString both
     * see "".
     */
    public String getBirth() {
        if (TextUtils.isEmpty(birth)) {
            birth = "";
        }
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    /**
     * Returns "" for null or empty without changing the field, so toString can still print null.
     */
    public String getTwitter_username() {
        if (TextUtils.isEmpty(twitter_username)) {
            return "";
        }
        return twitter_username;
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    /**
     * Has no empty-string fallback, unlike getTwitter_username, so callers must handle null.
     */
    public String getTwitter_id() {
        return twitter_id;
    }

    public void setTwitter_id(String twitter_id) {
        this.twitter_id = twitter_id;
    }

    public String getFacebook_username() {
        if (TextUtils.isEmpty(facebook_username)) {
            return "";
        }
        return facebook_username;
    }

    public void setFacebook_username(String facebook_username) {
        this.facebook_username = facebook_username;
    }

    /**
     * Returns null if the value was never set.
     */
    public String getFacebook_uid() {
        return facebook_uid;
    }

    public void setFacebook_uid(String facebook_uid) {
        this.facebook_uid = facebook_uid;
    }

    public String getYostar_username() {
        if (TextUtils.isEmpty(yostar_username)) {
            return "";
        }
        return yostar_username;
    }

    public void setYostar_username(String yostar_username) {
        this.yostar_username = yostar_username;
    }

    /**
     * Returns null if the value was never set.
     */
    public String getYostar_uid() {
        return yostar_uid;
    }

    public void setYostar_uid(String yostar_uid) {
        this.yostar_uid = yostar_uid;
    }

    public String getGoogle_username() {
        if (TextUtils.isEmpty(google_username)) {
            return "";
        }
        return google_username;
    }

    public void setGoogle_username(String google_username) {
        this.google_username = google_username;
    }

    /**
     * Returns null if the value was never set.
     */
    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }

    public String getReborn_before_ms() {
        // Only null is replaced. An empty string is already returned unchanged, so either way the
        // result is "".
        if (reborn_before_ms == null) {
            reborn_before_ms = "";
        }
        return reborn_before_ms;
    }

    public void setReborn_before_ms(String reborn_before_ms) {
        this.reborn_before_ms = reborn_before_ms;
    }
}
