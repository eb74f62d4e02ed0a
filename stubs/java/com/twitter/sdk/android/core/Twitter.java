// Stand-in for Twitter Kit's Twitter: keeps the config given to initialize, which the auth
// client needs (as the real kit, using it before initialize throws IllegalStateException).
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
        config.getLogger().d("Twitter", "initialized, consumer key " + config.getTwitterAuthConfig().getConsumerKey()
                + ", debug " + config.isDebug());
    }

    public static TwitterConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using it");
        }
        return config;
    }
}
