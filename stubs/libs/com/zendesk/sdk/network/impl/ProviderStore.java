// Stand-in for the Zendesk SDK's ProviderStore: hands out the help-centre provider.
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.HelpCenterProvider;

public class ProviderStore {
    private final HelpCenterProvider mHelpCenterProvider = new HelpCenterProvider();

    public HelpCenterProvider helpCenterProvider() {
        return mHelpCenterProvider;
    }
}
