package com.norlatra.Activities.login;

import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalException;

/**
 * Receives the outcome of an MSAL token request: the result on success, the exception on failure,
 * or a cancel.
 */
interface MSALAuthenticationCallback {
    void onSuccess(AuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
