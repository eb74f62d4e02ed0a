/*
 * Runs Facebook sign-in for login, link and unlink through the Facebook SDK's LoginManager and
 * forwards the resulting user id and token to the SDK's own servers. init must run first: it sets
 * the app id, initializes the Facebook SDK and creates the CallbackManager that startFacebook
 * registers with and that onActivityResult feeds. startFacebook binds a callback to the requested
 * action and starts a read-permission login from NorraViaContentActivity. On success, a Graph
 * request fetches the user's name, and the action then chooses HttpClient, LinkHttpClient or
 * UnlinkHttpClient. Cancellation and errors report a code to Unity through ToUnityResult and close
 * the content activity.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;

public class FacebookPlugin implements CyLogin {

    private static FacebookPlugin instance;
    /**
     * Null until init runs; startFacebook and onActivityResult both use it, so init must be called
     * before either of them.
     */
    private CallbackManager callbackManager;


    public static FacebookPlugin getInstance() {
        if (instance == null) {
            instance = new FacebookPlugin();
        }
        return instance;
    }

    private FacebookPlugin() {
    }

    /**
     * The action is captured by the callback, so every outcome of this login attempt (success,
     * cancel or error) is routed by the action that was passed in here.
     */
    public void startFacebook(final int action) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            private ProfileTracker mProfileTracker;

            @Override
            public void onSuccess(final com.facebook.login.LoginResult loginResult) {
                // A one-element array lets the inner Graph callback write the name. It starts as
                // "".
                final String[] facebookName = {""};
                //复杂模式请求user data数据
                GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), loginResult.getAccessToken().getUserId(), new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        try {
                            // If the response has no "name", getString throws JSONException. Then
                            // no request is sent, no Unity callback fires and the activity is not
                            // finished.
                            facebookName[0] = response.getJSONObject().getString("name");
                            String id = loginResult.getAccessToken().getUserId();
                            String token = loginResult.getAccessToken().getToken();
                            if (action == NorraViaCommon.ACTION_LOGIN) {
                                // Only a login caches the Facebook result;
                                // DevicePlugin.YostarReLink later reads its user id and token from
                                // that cache.
                                NorraViaUtils.getInstance().setFacebookResult(loginResult);
                                HttpClient.getInstance().service_divce_facebook_create_login(id, token);
                            }
                            if (action == NorraViaCommon.ACTION_LINK) {
                                // Link and unlink also send the fetched name, while login sends
                                // only the id and token.
                                LinkHttpClient.getInstance().service_facebook_link(id, token, facebookName[0]);
                            }
                            if (action == NorraViaCommon.ACTION_UNLINK) {
                                UnlinkHttpClient.getInstance().service_facebook_unlink(id, token, facebookName[0]);
                            }
                            NorraViaContentActivity.instance.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Three fields are requested, but only name is read in onCompleted.
                parameters.putString("fields", "id,first_name,name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // The map starts as a login result, so an action that matches none of the three
                // constants is still reported as a login.
                Map result = ToUnityResult.getInstance().loginResult();
                if (action == NorraViaCommon.ACTION_LOGIN) {
                    result = ToUnityResult.getInstance().loginResult();
                }
                if (action == NorraViaCommon.ACTION_LINK) {
                    result = ToUnityResult.getInstance().linkResult();
                }
                if (action == NorraViaCommon.ACTION_UNLINK) {
                    result = ToUnityResult.getInstance().unlinkResult();
                }
                result.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_CACNCEL);
                result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_CACNCEL));
                ToUnityResult.getInstance().setCallbackInfo(result);
                NorraViaContentActivity.instance.finish();
            }

            @Override
            public void onError(FacebookException error) {
                Map result = ToUnityResult.getInstance().loginResult();
                if (action == NorraViaCommon.ACTION_LOGIN) {
                    result = ToUnityResult.getInstance().loginResult();
                }
                if (action == NorraViaCommon.ACTION_LINK) {
                    result = ToUnityResult.getInstance().linkResult();
                }
                if (action == NorraViaCommon.ACTION_UNLINK) {
                    result = ToUnityResult.getInstance().unlinkResult();
                }
                result.put("R_CODE", NorraViaCommon.ERROR_FACEBOOK_FAILED);
                // The SDK's error message is appended after a colon, for example "<error
                // info>:<SDK message>".
                result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_FACEBOOK_FAILED) + ":" + error.getMessage());
                // On an authorization error with a current token, the session is logged out and
                // login is retried in the same activity. The error itself is not reported then,
                // and the retry's callback reports instead. With no token, the error is reported
                // and the activity closes.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(NorraViaContentActivity.instance, Arrays.asList("public_profile"));
                    } else {
                        ToUnityResult.getInstance().setCallbackInfo(result);
                        NorraViaContentActivity.instance.finish();
                    }
                } else {
                    ToUnityResult.getInstance().setCallbackInfo(result);
                    NorraViaContentActivity.instance.finish();
                }
            }
        });
        // The login starts only after the callback is registered, so its result reaches that
        // callback. Only the public_profile read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(NorraViaContentActivity.instance, Arrays.asList("public_profile"));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The FacebookCallback registered in startFacebook fires only when activity results are
        // passed in here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public AppEventsLogger getLogger() {
        // Returns null until init has created the logger.
        return logger;
    }

    private AppEventsLogger logger;

    @Override
    public void init(Activity activity) {
        // A missing FACEBOOK_APPID is written into the shared init-params map itself, so later
        // readers of that map also see the default.
        if (!NorraViaUtils.getInstance().getInitParams().containsKey("FACEBOOK_APPID")) {
            NorraViaUtils.getInstance().getInitParams().put("FACEBOOK_APPID", "YOUR_FACEBOOK_APP_ID");
        }
        FacebookSdk.setApplicationId(NorraViaUtils.getInstance().getInitParams().get("FACEBOOK_APPID").toString());
        // The application id is set before sdkInitialize so that initialization uses it.
        FacebookSdk.sdkInitialize(NorraVia.instance);
        //日志
        logger = AppEventsLogger.newLogger(NorraVia.instance);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Each init call creates a new CallbackManager, and callbacks registered on the previous
        // one are no longer reached through onActivityResult.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void link() {
        startFacebook(NorraViaCommon.ACTION_LINK);
    }

    @Override
    public void login() {
        startFacebook(NorraViaCommon.ACTION_LOGIN);
    }

    @Override
    public void unlink() {
        startFacebook(NorraViaCommon.ACTION_UNLINK);
    }

    @Override
    public void relink() {

    }

    @Override
    public void createNew() {

    }

}
