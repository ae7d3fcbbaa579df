/*
 * Marker view type for the specific-senders screen, adding nothing to IBaseSpecificView.
 */
package com.norlatra.mvp.smart_notifications.specific_senders;

import com.norlatra.mvp.smart_notifications.IBaseSpecificView;

public interface ISpecificSendersView extends IBaseSpecificView {
}
