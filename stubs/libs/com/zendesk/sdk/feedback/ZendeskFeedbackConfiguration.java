// Stand-in for the Zendesk SDK's ZendeskFeedbackConfiguration: settings of the contact form.
package com.zendesk.sdk.feedback;

import java.io.Serializable;

public interface ZendeskFeedbackConfiguration extends Serializable {
}
