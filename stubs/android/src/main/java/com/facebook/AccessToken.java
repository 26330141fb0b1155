// Stand-in for the Facebook sign-in SDK's access token: the token of the one account the
// stand-in signs in (see com.facebook.login.LoginManager); set on sign-in, cleared on log-out.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
