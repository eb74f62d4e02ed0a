/*
 * Runs Twitter sign-in through the Twitter Kit auth client and sends the user id, name, token and
 * secret to the backend call for login, link or unlink. initTwitter must run first. It configures
 * Twitter with the key and secret from the init params and sets the flag that lets
 * onActivityResult forward results to the auth client. startTwitter cancels any pending
 * authorization and then authorizes inside NorraViaContentActivity. The host must pass its
 * activity results to onActivityResult for either callback to fire. Failures are reported to
 * ToUnityResult in the result map that matches the action.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class TwitterPlugin {
    private static TwitterPlugin instance;
    volatile TwitterAuthClient authClient;
    /**
     * Set before Twitter.initialize; until it is true, onActivityResult drops every result.
     */
    private boolean isInit = false;
    /**
     * Set to true when a flow starts and never cleared in this class; callers reset it through
     * setLoging.
     */
    private boolean isLoging = false;

    private TwitterPlugin(){

    }
    public static TwitterPlugin getInstance(){
        if(instance == null){
            instance = new TwitterPlugin();
        }
        return instance;
    }

    /**
     * Double-checked lazy creation locked on NorraVia.class. The volatile field means a thread that
     * sees it non-null also sees a fully built client.
     */
    TwitterAuthClient getTwitterAuthClient() {
        if (authClient == null) {
            synchronized (NorraVia.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }

    public void initTwitter(Activity activity){
        isInit = true;
        // TWITTER_KEY and TWITTER_SECRET must both be present in the init params, since toString
        // is called on each. Debug mode is off while the logger level is DEBUG.
        TwitterConfig config = new TwitterConfig.Builder(activity).logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(NorraViaUtils.getInstance().getInitParams().get("TWITTER_KEY").toString(),
                        NorraViaUtils.getInstance().getInitParams().get("TWITTER_SECRET").toString()))
                .debug(false).build();
        Twitter.initialize(config);
    }

    /**
     * action is captured by the callbacks, so each authorization reports against the action it was
     * started with, even if another flow starts later.
     */
    public void startTwitter(final int action){
        isLoging = true;
        // Cancelling first clears any authorization left pending from an earlier call, so the new
        // authorize call is not blocked by it.
        getTwitterAuthClient().cancelAuthorize();
        // The flow is hosted by NorraViaContentActivity.instance, which both callbacks finish, so
        // that activity must be alive when this runs.
        getTwitterAuthClient().authorize(NorraViaContentActivity.instance, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The numeric id is sent as text through string concatenation, e.g. 12345 becomes
                // "12345".
                long userId = result.data.getId();
                String nickname = result.data.getUserName();
                String secret = result.data.getAuthToken().secret;
                String token = result.data.getAuthToken().token;
                if(action == NorraViaCommon.ACTION_LOGIN) {
                    // Only login keeps the full session result in NorraViaUtils.
                    NorraViaUtils.getInstance().setTwitterResult(result);
                    HttpClient.getInstance().service_device_twitter_create_login(userId + "", nickname,  token, secret);
                }
                if(action == NorraViaCommon.ACTION_LINK) {
                    LinkHttpClient.getInstance().service_twitter_link(userId + "", nickname, token,  secret);
                }
                if(action == NorraViaCommon.ACTION_UNLINK) {
                    UnlinkHttpClient.getInstance().service_twiiter_unlink(userId + "", nickname,  token,  secret);
                }
                NorraViaContentActivity.instance.finish();
            }
            @Override
            public void failure(TwitterException exception) {
                // Starts from the login result map and switches to the link or unlink map for
                // those actions; any other action keeps the login map. The message joins the error
                // text from AiriErrorUtils and the exception message with ":".
                Map<String, Object> loginResultInfo = ToUnityResult.getInstance().loginResult();
                if(action == NorraViaCommon.ACTION_LOGIN) {
                    loginResultInfo = ToUnityResult.getInstance().loginResult();
                }
                if(action == NorraViaCommon.ACTION_LINK) {
                    loginResultInfo = ToUnityResult.getInstance().linkResult();
                }
                if(action == NorraViaCommon.ACTION_UNLINK) {
                    loginResultInfo = ToUnityResult.getInstance().unlinkResult();
                }
                loginResultInfo.put("R_CODE", NorraViaCommon.ERROR_TWITTER_FAILED);
                loginResultInfo.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_TWITTER_FAILED) + ":" + exception.getMessage());
                ToUnityResult.getInstance().setCallbackInfo(loginResultInfo);
                NorraViaContentActivity.instance.finish();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before initTwitter are not passed to the auth client, so no callback
        // fires for them.
        if (isInit) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isLoging() {
        return isLoging;
    }

    public void setLoging(boolean loging) {
        isLoging = loging;
    }
}
