// Stand-in for MSAL's MsalUiRequiredException.
package com.microsoft.identity.client;

public class MsalUiRequiredException extends MsalException {
    public MsalUiRequiredException(String message) {
        super(message);
    }
}
