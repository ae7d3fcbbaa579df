// Stand-in for the Zendesk SDK's ZendeskConfig: the entry point to its providers.
package com.zendesk.sdk.network.impl;

public enum ZendeskConfig {
    INSTANCE;

    private final ProviderStore mProviderStore = new ProviderStore();

    public ProviderStore provider() {
        return mProviderStore;
    }
}
