// Stand-in for Google Sign-In's GoogleSignInOptions and its Builder: the server client id the
// id token is asked for, and the scopes asked (the client's sign-in Intent carries both).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(null, Arrays.asList("openid", "profile"));
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(null, Arrays.asList("https://www.googleapis.com/auth/games_lite"));

    /**
     * Only the server client id and scopes are kept here; Play services' options also hold flags
     * such as whether an id token was requested.
     */
    final String serverClientId;
    final Set<String> scopes;

    private GoogleSignInOptions(String serverClientId, Collection<String> scopes) {
        this.serverClientId = serverClientId;
        this.scopes = new LinkedHashSet<>(scopes);
    }

    public static final class Builder {
        private String serverClientId;
        private final Set<String> scopes;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            scopes = new LinkedHashSet<>(options.scopes);
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            scopes.add("email");
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope.getScopeUri());
            for (Scope s : more) {
                scopes.add(s.getScopeUri());
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, scopes);
        }
    }
}
