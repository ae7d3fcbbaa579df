// Stand-in for MSAL's AuthenticationResult: the access token issued and the user it is for.
package com.microsoft.identity.client;

public class AuthenticationResult {
    private final String mAccessToken;
    private final User mUser;

    AuthenticationResult(String accessToken, User user) {
        mAccessToken = accessToken;
        mUser = user;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public User getUser() {
        return mUser;
    }
}
