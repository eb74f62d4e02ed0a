// Stand-in for the Facebook SDK's FacebookAuthorizationException: the error a login answer
// reports (the sign-in screen answered with an "error" extra).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
