// Stand-in for the Facebook SDK's LoginManager: asks the user to sign in by starting an activity
// for result (action ACTION_LOGIN, request code REQUEST_CODE, extras "app_id" and "permissions")
// and reads the answer from the result Intent's String extras "id", "name" and "token".
// RESULT_CANCELED goes to onCancel, an "error" extra to onError (FacebookAuthorizationException);
// a success becomes the current AccessToken.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int REQUEST_CODE = 0xface;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                deliver(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra("app_id", FacebookSdk.getApplicationId());
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void deliver(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookAuthorizationException(data.getStringExtra("error")));
            return;
        }
        String id = data == null ? null : data.getStringExtra("id");
        String token = data == null ? null : data.getStringExtra("token");
        if (id == null || token == null) {
            callback.onError(new FacebookException("Login answer without id or token"));
            return;
        }
        AccessToken accessToken = new AccessToken(token, id, data.getStringExtra("name"));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
