// Stand-in for Twitter Kit's TwitterAuthClient: asks the user to authorize by starting an
// activity for result (action ACTION_AUTHORIZE, request code TwitterAuthConfig.REQUEST_CODE,
// extra "consumer_key") and reads the answer from the result Intent's String extras "id"
// (a number), "name", "token" and "secret". RESULT_CANCELED and an "error" extra go to
// failure; results for other request codes, or with no authorization pending, are ignored.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";

    private final TwitterConfig config;
    private Callback<TwitterSession> pending;

    public TwitterAuthClient() {
        config = Twitter.getConfig();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra("consumer_key", config.getTwitterAuthConfig().getConsumerKey());
        config.getLogger().d("Twitter", "authorize, request code " + TwitterAuthConfig.REQUEST_CODE);
        activity.startActivityForResult(intent, TwitterAuthConfig.REQUEST_CODE);
    }

    /** Drops the pending authorization; its callback hears nothing. */
    public void cancelAuthorize() {
        pending = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TwitterAuthConfig.REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        if (data != null && data.hasExtra("error")) {
            callback.failure(new TwitterException(data.getStringExtra("error")));
            return;
        }
        String id = data == null ? null : data.getStringExtra("id");
        String token = data == null ? null : data.getStringExtra("token");
        String secret = data == null ? null : data.getStringExtra("secret");
        if (id == null || !id.matches("\\d+") || token == null || secret == null) {
            callback.failure(new TwitterException("Authorization failed, incomplete answer."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret), Long.parseLong(id),
                data.getStringExtra("name"));
        callback.success(new Result<>(session));
    }
}
