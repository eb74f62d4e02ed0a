// Stand-in for Twitter Kit's TwitterAuthConfig: keeps the app's consumer key (the auth client
// sends it with its sign-in request; no OAuth signing happens here, so the secret is not kept)
// and the request code the auth client starts its sign-in screen with.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public static final int REQUEST_CODE = 140;

    private final String consumerKey;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
