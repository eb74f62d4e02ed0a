/*
 * Runs Google sign-in for login, link and unlink, and sends a relink request built from values
 * cached by an earlier sign-in. init keeps the activity and builds sign-in options that request an
 * id token for a server client id, plus the email address. login, link and unlink store their
 * action in a shared field and then call startSignIn. startSignIn either signs in silently or
 * launches the sign-in screen, whose result returns through onActivityResult. Both paths meet in
 * handleSignInResult: on success it calls onSignedIn, which caches the account values and calls
 * GoogleHttpClient according to the action; on failure it reports a status-specific code to Unity.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norravia.sdkcall.tools.entity.NorraViaCommon;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.GoogleHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public class GoogleLoginPlugin implements CyLogin {

    private static GoogleLoginPlugin instance;
    /**
     * Request code for the sign-in activity. onActivityResult ignores results carrying any other
     * code.
     */
    public final int RC_SIGN_IN = 121212;

    private GoogleSignInOptions gso;
    private GoogleSignInClient mGoogleSignInClient;

    public static GoogleLoginPlugin getInstance() {
        if (instance == null) {
            instance = new GoogleLoginPlugin();
        }
        return instance;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the result code of every activity result, before filtering by request code.
        LogUtil.e(resultCode + "===========================");
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A cancelled or failed sign-in arrives as a failed task and is reported from the
            // catch block in handleSignInResult.
            handleSignInResult(task);
        }
    }

    /**
     * Set by init; startSignIn and signOut both use it, so init must be called first.
     */
    private Activity activity;

    @Override
    public void init(Activity act) {
        activity = act;
        String SERVER_CLIENT_ID = "";
        // The lookup order is the init parameter, then a string resource named server_client_id
        // resolved at runtime, then a fixed default when that resource is empty or any exception
        // is thrown (such as when the resource does not exist).
        if (NorraViaUtils.getInstance().getInitParams().get("ANDROID_SERVER_CLIENT_ID") != null) {
            SERVER_CLIENT_ID = NorraViaUtils.getInstance().getInitParams().get("ANDROID_SERVER_CLIENT_ID").toString();
        } else {
            try {
                SERVER_CLIENT_ID = activity.getString(activity.getResources().
                        getIdentifier("server_client_id", "string", activity.getPackageName()));
                if (TextUtils.isEmpty(SERVER_CLIENT_ID)) {
                    SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";
                }
            } catch (Exception e) {
                SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID";
            }
        }
        LogUtil.e(SERVER_CLIENT_ID);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SERVER_CLIENT_ID)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(act, gso);
    }

    @Override
    public void link() {
        // The action is stored before sign-in because onSignedIn reads it only when the result
        // arrives later.
        action = NorraViaCommon.ACTION_LINK;
        startSignIn();
    }

    private void startSignIn() {
        // A previously signed-in account signs in again silently, without UI, so that its id
        // token is fresh. Only when there is none does the sign-in activity start, with the result
        // coming back through onActivityResult.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            // The listener is registered against the activity, so it runs on the main thread and
            // is scoped to that activity.
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                    handleSignInResult(task);
                }
            });
        }
    }

    private void onSignedIn(GoogleSignInAccount account) {
        // The id token is present because init asked for one with requestIdToken.
        String token = account.getIdToken();
        String email = account.getEmail();
        String id = account.getId();
        // These cached values are what relink sends later.
        googleId = id;
        googleIdToken = token;
        googleName = email;
        if (action == NorraViaCommon.ACTION_LOGIN) {
            // The isCreateNew preference defaults to false and is sent as "1" or "0": true becomes
            // "1". The device id is sent with it.
            boolean isCreate = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);

            GoogleHttpClient.getInstance().service_device_create_login(id, email, token, NorraVia.getInstance().getDeviceId(NorraVia.instance), (isCreate?1:0)+"");
        }
        if (action == NorraViaCommon.ACTION_LINK) {
            // Link and unlink send only the id, email and token, with no device id or create flag.
            GoogleHttpClient.getInstance().service_device_link(id, email, token);
        }
        if (action == NorraViaCommon.ACTION_UNLINK) {
            GoogleHttpClient.getInstance().service_device_unlink(id, email, token);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows the task's ApiException, which the catch below maps to a result
            // code.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                onSignedIn(account);
            } else {
                // Every failure path reports through a login result map, whatever the current
                // action.
                Map result = ToUnityResult.getInstance().loginResult();
                result.put("R_CODE", NorraViaCommon.ERROR_GOOGLE_FAILE);
                result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(NorraViaCommon.ERROR_GOOGLE_FAILE));
                ToUnityResult.getInstance().setCallbackInfo(result);
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                // Cancelled, in-progress and failed each get their own R_CODE and a fixed English
                // message; all other status codes fall through to the last branch.
                Map result = ToUnityResult.getInstance().loginResult();
                result.put("R_CODE", NorraViaCommon.ERROR_GOOGLE_SIGN_IN_CANCELLED);
                result.put("R_MSG", "The sign in was cancelled by the user.");
                ToUnityResult.getInstance().setCallbackInfo(result);
            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
                Map result = ToUnityResult.getInstance().loginResult();
                result.put("R_CODE", NorraViaCommon.ERROR_GOOGLE_SIGN_IN_CURRENTLY_IN_PROGRESS);
                result.put("R_MSG", "A sign in process is currently in progress and the current one cannot continue.");
                ToUnityResult.getInstance().setCallbackInfo(result);
            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                Map result = ToUnityResult.getInstance().loginResult();
                result.put("R_CODE", NorraViaCommon.ERROR_GOOGLE_SIGN_IN_FAILED);
                result.put("R_MSG", "The sign in attempt didn't succeed with the current account.");
                ToUnityResult.getInstance().setCallbackInfo(result);
            } else {
                Map result = ToUnityResult.getInstance().loginResult();
                result.put("R_CODE", NorraViaCommon.ERROR_GOOGLE_FAILE);
                // The message for any other status code comes from
                // GooglePlayLoginPlugin.getStatusMessage.
                result.put("R_MSG", GooglePlayLoginPlugin.getInstance().getStatusMessage(e.getStatusCode()));
                ToUnityResult.getInstance().setCallbackInfo(result);
            }
        }
    }


    private String googleId;
    private String googleIdToken;
    private String googleName;
    /**
     * Defaults to login, and each login, link or unlink call overwrites it. A second call made
     * before the first result arrives changes how that first result is handled.
     */
    private int action = NorraViaCommon.ACTION_LOGIN;

    @Override
    public void login() {
        action = NorraViaCommon.ACTION_LOGIN;
        startSignIn();
    }

    @Override
    public void unlink() {
        action = NorraViaCommon.ACTION_UNLINK;
        startSignIn();
    }

    @Override
    public void relink() {
        // 10004 matches none of onSignedIn's branches, so a later sign-in result sends nothing. The
        // cached Google id, email and token are null until onSignedIn has run once.
        action = NorraViaCommon.ACTION_RE_LINK;
        // The stored login uid and token are sent together with the cached Google values.
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String id = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        GoogleHttpClient.getInstance().service_device_relink(googleId, googleName, googleIdToken, id, token);
    }

    @Override
    public void createNew() {

    }

    public void signOut() {
        // Signs the client out; the completion listener is empty, so the outcome is not reported.
        // It relies on init having set the client and the activity.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }
}
