// Stand-in for MSAL's MsalClientException.
package com.microsoft.identity.client;

public class MsalClientException extends MsalException {
    public MsalClientException(String message) {
        super(message);
    }
}
