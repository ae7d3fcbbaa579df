// Stand-in for the Zendesk SDK's WrappedZendeskFeedbackConfiguration: a configuration wrapped so
// that it can travel as an Intent extra.
package com.zendesk.sdk.feedback;

public class WrappedZendeskFeedbackConfiguration implements ZendeskFeedbackConfiguration {
    private final ZendeskFeedbackConfiguration mConfiguration;

    public WrappedZendeskFeedbackConfiguration(ZendeskFeedbackConfiguration configuration) {
        mConfiguration = configuration;
    }
}
