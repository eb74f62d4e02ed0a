// Stand-in for Twitter Kit's TwitterConfig and its Builder: logger, auth config and debug flag.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class TwitterConfig {
    private final DefaultLogger logger;
    private final TwitterAuthConfig twitterAuthConfig;
    private final boolean debug;

    private TwitterConfig(DefaultLogger logger, TwitterAuthConfig twitterAuthConfig, boolean debug) {
        this.logger = logger;
        this.twitterAuthConfig = twitterAuthConfig;
        this.debug = debug;
    }

    public DefaultLogger getLogger() {
        return logger;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return twitterAuthConfig;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private DefaultLogger logger = new DefaultLogger(Log.INFO);
        private TwitterAuthConfig twitterAuthConfig;
        private boolean debug;

        /**
         * The context is ignored in this stub; Twitter Kit's Builder rejects a null context with
         * IllegalArgumentException and keeps its application context.
         */
        public Builder(Context context) {
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig twitterAuthConfig) {
            this.twitterAuthConfig = twitterAuthConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(logger, twitterAuthConfig, debug);
        }
    }
}
