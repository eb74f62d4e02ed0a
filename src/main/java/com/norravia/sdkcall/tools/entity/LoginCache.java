/*
 * Holds a user's login uid, current platform code and one linked id per external platform, and
 * mirrors them into the SDK's shared-preference store under fixed keys. save writes every field
 * and also hands the platform to NorraViaUtils. loginSave, removePlatfrom and unlink all change
 * fields and then end in save. getCache rebuilds an instance from those keys, but only when a
 * non-empty "login_token" entry exists. checkGeust removes the device guest credentials once the
 * logged-in uid equals the device uid.
 */
package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

public class LoginCache {
    public String login_uid;
    /**
     * Holds a NorraViaCommon LOGINPLATFORM_* code, for example 4 for yostar, and is stored under
     * the key "login_platform".
     */
    public int login_platfrom;
    /**
     * An empty string means the platform is not linked, which is how unlink and removePlatfrom
     * read these four fields.
     */
    public String login_facebook;
    public String login_twitter;
    public String login_yostar;
    public String login_google;

    /**
     * Deletes all six keys first and then writes each of them again from this object's fields.
     */
    public void loginSave() {
        NorraViaUtils.getInstance().getSp().remove("login_uid");
        NorraViaUtils.getInstance().getSp().remove("login_platform");
        NorraViaUtils.getInstance().getSp().remove("login_facebook");
        NorraViaUtils.getInstance().getSp().remove("login_twitter");
        NorraViaUtils.getInstance().getSp().remove("login_yostar");
        NorraViaUtils.getInstance().getSp().remove("login_google");
        save();
    }

    public void save() {
        NorraViaUtils.getInstance().getSp().put("login_uid", this.login_uid);
        // Also sets the platform held by NorraViaUtils, so that value and the stored one agree
        // after every save.
        NorraViaUtils.getInstance().setLoginPlatfrom(this.login_platfrom);
        NorraViaUtils.getInstance().getSp().put("login_platform", this.login_platfrom);
        NorraViaUtils.getInstance().getSp().put("login_facebook", this.login_facebook);
        NorraViaUtils.getInstance().getSp().put("login_twitter", this.login_twitter);
        NorraViaUtils.getInstance().getSp().put("login_yostar", this.login_yostar);
        NorraViaUtils.getInstance().getSp().put("login_google", this.login_google);
    }

    /**
     * Calls equals on login_uid, so login_uid must be non-null before this is called.
     */
    public void checkGeust() {
        if (this.login_uid.equals(NorraViaUtils.getInstance().getDeviceUid())) {
            removeGuest();
        }
    }

    /**
     * These are the same keys as NorraViaCommon.SHARED_DEVICE_UID and SHARED_DEVICE_TOKEN.
     */
    private void removeGuest() {
        NorraViaUtils.getInstance().getSp().remove("device_uid");
        NorraViaUtils.getInstance().getSp().remove("device_token");
    }

    @Override
    public String toString() {
        return "LoginCache{" +
                "login_uid='" + login_uid + '\'' +
                ", login_platfrom='" + login_platfrom + '\'' +
                ", login_facebook='" + login_facebook + '\'' +
                ", login_twitter='" + login_twitter + '\'' +
                ", login_yostar='" + login_yostar + '\'' +
                ", login_google='" + login_google + '\'' +
                '}';
    }



    /**
     * Clears the given platform and then picks the next platform in the order yostar, google,
     * twitter, facebook, falling back to device. For example, with yostar and twitter linked,
     * unlink(4) empties login_yostar, finds login_google empty, and sets the platform to 2 for
     * twitter.
     */
    public void unlink(int platfrom) {
        removePlatfrom(platfrom);
        if (!TextUtils.isEmpty(this.login_yostar)) {
            this.login_platfrom = NorraViaCommon.LOGINPLATFORM_YOSTAR;
        } else if (!TextUtils.isEmpty(this.login_google)) {
            this.login_platfrom = NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL;
        } else if (!TextUtils.isEmpty(this.login_twitter)) {
            this.login_platfrom = NorraViaCommon.LOGINPLATFORM_TWITTER;
        } else if (!TextUtils.isEmpty(this.login_facebook)) {
            this.login_platfrom = NorraViaCommon.LOGINPLATFORM_FACEBOOK;
        } else {
            this.login_platfrom = NorraViaCommon.LOGINPLATFORM_DEVICE;
        }

        NorraViaUtils.getInstance().setLoginPlatfrom(this.login_platfrom);
        save();
    }

    /**
     * Codes 5 and 8 both clear login_google. Any other code, such as 0 or 1, clears nothing but
     * still saves.
     */
    public void removePlatfrom(int platfrom) {
        if (platfrom == NorraViaCommon.LOGINPLATFORM_FACEBOOK) {
            this.login_facebook = "";
        } else if (platfrom == NorraViaCommon.LOGINPLATFORM_TWITTER) {
            this.login_twitter = "";
        } else if (platfrom == NorraViaCommon.LOGINPLATFORM_YOSTAR) {
            this.login_yostar = "";
        } else if (platfrom == NorraViaCommon.LOGINPLATFORM_GOOGLE_EMAIL || platfrom == NorraViaCommon.LOGINPLATFORM_GOOGLE_GAME_PLAY) {
            this.login_google = "";
        }
        save();
    }

    public LoginCache getCache() {
        // A missing or empty token makes the method return null without reading any other key.
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        if (TextUtils.isEmpty(token)) {
            return null;
        } else {
            LoginCache loginCache = new LoginCache();
            loginCache.login_yostar = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_yostar", "");
            // The default 0 is LOGINPLATFORM_DEVICE, so an entry that was never saved reads as a
            // device login.
            loginCache.login_platfrom = (int) NorraViaUtils.getInstance().getSp().getSharedPreference("login_platform", 0);
            loginCache.login_facebook = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_facebook", "");
            loginCache.login_twitter = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_twitter", "");
            loginCache.login_uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
            loginCache.login_google = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_google", "");
            // Logs every cached field through toString at error level.
            LogUtil.e(loginCache.toString());
            return loginCache;
        }

    }
}
