// Stand-in for the Facebook SDK's AccessToken: user id and token of the signed-in user. It also
// keeps the user's name from the sign-in answer, so that a Graph request can answer it.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final String userName;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Set by the login stand-in on a successful sign-in, cleared (null) by logOut. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }
}
