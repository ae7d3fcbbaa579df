// Stand-in for MSAL's User: a signed-in user, known by the address shown for it.
package com.microsoft.identity.client;

public class User {
    private final String mDisplayableId;

    User(String displayableId) {
        mDisplayableId = displayableId;
    }

    public String getDisplayableId() {
        return mDisplayableId;
    }
}
