// Stand-in for Google Sign-In's GoogleSignIn. The answer to the client's sign-in Intent is read
// from the result Intent's String extras "id", "email" and "token" (the id token); an "error"
// extra fails with SIGN_IN_FAILED, and no data (or data with neither "id" nor "error", as a
// cancelled screen gives) fails with SIGN_IN_CANCELLED. The signed-in account is kept in the
// SharedPreferences file "google_sign_in" until signOut, as the real one keeps it across launches.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("id", null);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, prefs.getString("email", null), prefs.getString("token", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra("error")) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_FAILED, data.getStringExtra("error")));
        }
        if (data == null || data.getStringExtra("id") == null) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("email"), data.getStringExtra("token"));
        prefs(ActivityThread.currentApplication()).edit()
                .putString("id", account.getId())
                .putString("email", account.getEmail())
                .putString("token", account.getIdToken())
                .commit();
        return new Task<>(account, null);
    }
}
