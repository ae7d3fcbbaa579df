// Stand-in for MSAL's AuthenticationCallback: the outcome of a token request.
package com.microsoft.identity.client;

public interface AuthenticationCallback {
    void onSuccess(AuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
