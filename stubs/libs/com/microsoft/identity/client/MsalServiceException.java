// Stand-in for MSAL's MsalServiceException.
package com.microsoft.identity.client;

public class MsalServiceException extends MsalException {
    public MsalServiceException(String message) {
        super(message);
    }
}
