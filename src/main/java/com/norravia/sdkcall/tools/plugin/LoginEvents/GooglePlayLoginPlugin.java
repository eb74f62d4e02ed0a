/*
 * Signs the player in to Google Play Games with Google Sign-In, then sends the account id, email
 * and id token to the backend call that matches the current action (login, link or unlink). init
 * must run first. It builds the sign-in client with the games scope and an id-token request, and
 * it attaches a popup container to the activity. login, link and unlink record the action in a
 * shared field and then start sign-in. A cached account goes through silent sign-in; otherwise the
 * host activity must forward its RC_SIGN_IN result to onActivityResult. On success the account
 * fields are stored, and 2 seconds later the handler makes the matching HTTP call. On failure the
 * status code is turned into a result map for ToUnityResult.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.GoogleHttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public class GooglePlayLoginPlugin implements CyLogin {
    /**
     * Created on the first getInstance call and reused after that, so the action and account
     * fields below persist across every sign-in attempt.
     */
    private static GooglePlayLoginPlugin loginPlugin;
    public static GooglePlayLoginPlugin getInstance(){
        if(loginPlugin == null){
            loginPlugin = new GooglePlayLoginPlugin();
        }
        return loginPlugin;
    }

    private GoogleSignInClient mGoogleSignInClient;
    private PlayersClient mPlayersClient;
    private Activity mActivity;
    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult; the
     * host activity must not use this value for its own requests.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Read by the handler only after the 2-second delay, so a second login/link/unlink call made
     * before then changes which backend call the earlier sign-in ends up making.
     */
    private int action = NorraViaCommon.ACTION_LOGIN;
    /**
     * Empty container added over the activity content in init; onConnected hands it to the games
     * client as the view where Play Games popups are shown.
     */
    private FrameLayout popupView;

    @Override
    public void init(Activity activity) {
        this.mActivity = activity;
        // Resolution order: the ANDROID_SERVER_CLIENT_ID init param, then a string resource named
        // server_client_id found by name, then a fixed literal when that resource is empty or
        // cannot be loaded.
        String ANDROID_SERVER_CLIENT_ID = "";
        if(NorraViaUtils.getInstance().getInitParams().get("ANDROID_SERVER_CLIENT_ID") != null){
            ANDROID_SERVER_CLIENT_ID =  NorraViaUtils.getInstance().getInitParams().get("ANDROID_SERVER_CLIENT_ID").toString();
        }else{
            try{
                // getIdentifier returns 0 when no such resource exists, and getString(0) then
                // throws; the catch below turns that into the fixed literal.
                ANDROID_SERVER_CLIENT_ID = activity.getString(activity.getResources().getIdentifier("server_client_id","string",activity.getPackageName()));
                if(TextUtils.isEmpty(ANDROID_SERVER_CLIENT_ID)){
                    ANDROID_SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
                }
            }catch (Exception e){
                ANDROID_SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
            }
        }
        LogUtil.e(ANDROID_SERVER_CLIENT_ID);
        // The id token requested here for the chosen server client id is what onConnected reads
        // and sends to the backend; the email request is what supplies googleName.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestEmail()
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .requestIdToken(ANDROID_SERVER_CLIENT_ID)
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        popupView = new FrameLayout(mActivity);
        RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // addContentView layers the container above the existing content, full width and
        // wrap-content height; each init call adds another container.
        mActivity.addContentView(popupView, frameLayoutParams);
    }

    @Override
    public void login() {
        // The action is set before sign-in starts because the result arrives asynchronously and is
        // dispatched by reading this field.
        action = NorraViaCommon.ACTION_LOGIN;
        startSignInIntent();
    }

    @Override
    public void link() {
        action = NorraViaCommon.ACTION_LINK;
        startSignInIntent();
    }

    /**
     * Only checks for a cached account from an earlier sign-in; it does not check that the
     * account's token is still valid.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(mActivity) != null;
    }

    private void signOut() {
        LogUtil.e("signOut()");
        // Without a cached account there is nothing to sign out, so the method returns before
        // touching the client.
        if (!isSignedIn()) {
            LogUtil.e("signOut() called, but was not signed in!");
            return;
        }
        mGoogleSignInClient.signOut().addOnCompleteListener(mActivity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        LogUtil.e("signOut(): " + (successful ? "success" : "failed"));
                        onDisconnected((ApiException)task.getException());
                    }
                });
    }

    /**
     * Refreshes the cached account without UI. Success goes to onConnected with the refreshed
     * account; failure casts the task exception to ApiException and passes it to onDisconnected.
     */
    private void signInSilently() {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            LogUtil.e("signInSilently(): success");
                            onConnected(task.getResult());
                        }else{
                            LogUtil.e("signInSilently(): failure" + task.getException());
                            onDisconnected((ApiException)task.getException());
                        }
                    }
                });
    }

    /**
     * With a cached account, no UI is shown: a silent sign-in refreshes its id token, then
     * onConnected runs. Otherwise the result comes back through onActivityResult under RC_SIGN_IN.
     */
    private void startSignInIntent() {
        if(isSignedIn()){
            GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(mActivity);
            LogUtil.e(signInAccount.getEmail());
            signInSilently();
        }else{
            Intent intent = mGoogleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(intent, RC_SIGN_IN);
        }
    }

    @Override
    public void unlink() {
        // Unlink also goes through sign-in, so the unlink request carries a freshly obtained id
        // token rather than a stored one.
        action = NorraViaCommon.ACTION_UNLINK;
        startSignInIntent();
    }

    @Override
    public void relink() {
        action = NorraViaCommon.ACTION_RE_LINK;
        // Unlike the other actions, relink starts no sign-in. It sends the Google fields from the
        // last onConnected together with the stored login token and uid (empty strings when
        // absent). Before any connection in this process, the Google fields are still null.
        String login_token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String login_uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        GoogleHttpClient.getInstance().service_device_relink(googleId,googleName,googleIdToken,login_uid,login_token);
    }
    /**
     * Written by onConnected; read later by the handler and by relink.
     */
    private String googleId;
    private String googleName;
    private String googleIdToken;
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        LogUtil.e("onConnected(): connected to Google APIs ," + googleSignInAccount.getEmail());
        mPlayersClient = Games.getPlayersClient(mActivity, googleSignInAccount);
        // Popups are set on a games client built from the last signed-in account that GoogleSignIn
        // has cached, not from the parameter.
        Games.getGamesClient(mActivity, GoogleSignIn.getLastSignedInAccount(mActivity)).setViewForPopups(popupView);
        googleId = googleSignInAccount.getId();
        googleIdToken = googleSignInAccount.getIdToken();
        googleName = googleSignInAccount.getEmail();
        // The backend call is deferred 2000 ms. The runnable only posts message 1 to the handler,
        // which does the dispatch.
        mHandler.postDelayed(mRunnable, 2000);
    }
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };
    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates this
     * plugin, so handleMessage runs on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.what is ignored; only the action field decides the call. ACTION_RE_LINK matches
            // none of the three branches, because relink sends its request directly.
            if(action == NorraViaCommon.ACTION_LOGIN){
                // The stored isCreateNew boolean is sent as a string: true becomes "1" and false
                // (also the default when unset) becomes "0".
                boolean isCreateNew = (Boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew",false);
                int createNew = 0;
                if(isCreateNew){
                    createNew = 1;
                }
                GoogleHttpClient.getInstance().service_device_create_login(googleId, googleName, googleIdToken, NorraVia.getInstance().getDeviceId(NorraVia.instance),createNew+"");
            }
            if(action == NorraViaCommon.ACTION_LINK){
                GoogleHttpClient.getInstance().service_device_link(googleId,googleName,googleIdToken);
            }
            if(action == NorraViaCommon.ACTION_UNLINK){
                GoogleHttpClient.getInstance().service_device_unlink(googleId,googleName,googleIdToken);
            }
        }
    };
    @Override
    public void createNew() {

    }

    /**
     * Clears the players client. Each of the three sign-in status codes below gets its own error
     * code and message and returns early; any other code gets ERROR_GOOGLE_FAILE with text from
     * getStatusMessage. All branches fill the loginResult map, whatever the current action is.
     */
    private void onDisconnected(ApiException apiException) {
        LogUtil.e("onDisconnected()");
        mPlayersClient = null;
        if(apiException.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
            Map<String, Object> loginResultInfo = ToUnityResult.getInstance().loginResult();
            loginResultInfo.put("R_CODE", NorraViaCommon.ERROR_GOOGLE_SIGN_IN_CANCELLED);
            loginResultInfo.put("R_MSG", "The sign in was cancelled by the user.");
            ToUnityResult.getInstance().setCallbackInfo(loginResultInfo);
            return;
        }
        if(apiException.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS){
            Map<String, Object> loginResultInfo = ToUnityResult.getInstance().loginResult();
            loginResultInfo.put("R_CODE", NorraViaCommon.ERROR_GOOGLE_SIGN_IN_CURRENTLY_IN_PROGRESS);
            loginResultInfo.put("R_MSG", "A sign in process is currently in progress and the current one cannot continue.");
            ToUnityResult.getInstance().setCallbackInfo(loginResultInfo);
            return;
        }
        if(apiException.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED){
            Map<String, Object> loginResultInfo = ToUnityResult.getInstance().loginResult();
            loginResultInfo.put("R_CODE", NorraViaCommon.ERROR_GOOGLE_SIGN_IN_FAILED);
            loginResultInfo.put("R_MSG", "The sign in attempt didn't succeed with the current account.");
            ToUnityResult.getInstance().setCallbackInfo(loginResultInfo);
            return;
        }
        Map<String, Object> loginResultInfo = ToUnityResult.getInstance().loginResult();
        loginResultInfo.put("R_CODE", NorraViaCommon.ERROR_GOOGLE_FAILE);
        loginResultInfo.put("R_MSG", getStatusMessage(apiException.getStatusCode()));
        ToUnityResult.getInstance().setCallbackInfo(loginResultInfo);
    }

    /**
     * Returns fixed English text for the listed CommonStatusCodes. Any other code falls back to
     * CommonStatusCodes.getStatusCodeString.
     */
    public String getStatusMessage(int statusCode) {
        String statusCodeString;

        if(statusCode == CommonStatusCodes.API_NOT_CONNECTED){
            statusCodeString = "The client attempted to call a method from an API that failed to connect.";
        }else if (statusCode == CommonStatusCodes.CANCELED) {
            statusCodeString = "The result was canceled either due to client disconnect or cancel().";
        }else if (statusCode == CommonStatusCodes.DEVELOPER_ERROR) {
            statusCodeString = "The application is misconfigured. This error is not recoverable and will be treated as fatal. The developer should look at the logs after this to determine more actionable information.";
        }else if (statusCode == CommonStatusCodes.ERROR) {
            statusCodeString = "The operation failed with no more detailed information.";
        }else if (statusCode == CommonStatusCodes.INTERNAL_ERROR) {
            statusCodeString = "An internal error occurred. Retrying should resolve the problem.";
        }else if (statusCode == CommonStatusCodes.INTERRUPTED) {
            statusCodeString = "A blocking call was interrupted while waiting and did not run to completion.";
        }else if (statusCode == CommonStatusCodes.INVALID_ACCOUNT) {
            statusCodeString = "The client attempted to connect to the service with an invalid account name specified.";
        }else if (statusCode == CommonStatusCodes.NETWORK_ERROR) {
            statusCodeString = "A network error occurred. Retrying should resolve the problem.";
        }else if (statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
            statusCodeString = "Completing the operation requires some form of resolution.";
        }else if (statusCode == CommonStatusCodes.SERVICE_DISABLED) {
            statusCodeString = "The installed version of Google Play services has been disabled on this device.";
        }else if (statusCode == CommonStatusCodes.SERVICE_VERSION_UPDATE_REQUIRED) {
            statusCodeString = "The installed version of Google Play services is out of date.";
        }else if (statusCode == CommonStatusCodes.SIGN_IN_REQUIRED) {
            statusCodeString = "The client attempted to connect to the service but the user is not signed in.";
        }else if (statusCode == CommonStatusCodes.SUCCESS) {
            statusCodeString = "The operation was successful.";
        }else if (statusCode == CommonStatusCodes.SUCCESS_CACHE) {
            statusCodeString = "The operation was successful, but was used the device's cache.";
        }else if (statusCode == CommonStatusCodes.TIMEOUT) {
            statusCodeString = "Timed out while awaiting the result.";
        }else{
            statusCodeString = CommonStatusCodes.getStatusCodeString(statusCode);
        }
        return statusCodeString;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        // Results with other request codes are ignored, so the host may forward every activity
        // result here. responseCode is not checked: a cancelled chooser shows up as an
        // ApiException thrown from getResult.
        if (requestCode == RC_SIGN_IN) {
                Task<GoogleSignInAccount> task =
                        GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // getResult(ApiException.class) throws the task's ApiException when sign-in
                // failed, which routes the failure to onDisconnected instead of onConnected.
                onConnected(task.getResult(ApiException.class));
            } catch (ApiException apiException) {
                onDisconnected(apiException);
            }
        }
    }
}
