/*
 * A plain holder for the login result, filled through its setters and read through its getters.
 * Nothing is set in a constructor, so the String fields stay null and the boolean fields stay
 * false until their setters run. The underscore getter and setter names match the field names
 * exactly. No field is checked, so a null username just means that value was never set.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * What a native game receives on a successful login.
 */
public class AiriLoginEntity {

    private String accessToken;
    private String airiUID;
    private boolean canBindGuest;
    private String facebook_username;
    private String twitter_username;
    private String yostar_username;
    private boolean virtual;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAiriUID() {
        return airiUID;
    }

    public void setAiriUID(String airiUID) {
        this.airiUID = airiUID;
    }

    public boolean isCanBindGuest() {
        return canBindGuest;
    }

    public void setCanBindGuest(boolean canBindGuest) {
        this.canBindGuest = canBindGuest;
    }

    public String getFacebook_username() {
        return facebook_username;
    }

    public void setFacebook_username(String facebook_username) {
        this.facebook_username = facebook_username;
    }

    public String getTwitter_username() {
        return twitter_username;
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    public String getYostar_username() {
        return yostar_username;
    }

    public void setYostar_username(String yostar_username) {
        this.yostar_username = yostar_username;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }
}
