// Stand-in for MSAL's MsalException: a failed token request.
package com.microsoft.identity.client;

public class MsalException extends Exception {
    public MsalException(String message) {
        super(message);
    }
}
