/*
 * Adds sender removal to the shared specific-list presenter contract; the adapter position tells
 * the view which row to drop.
 */
package com.norlatra.mvp.smart_notifications.specific_senders;

import com.norlatra.Model.SpecificSender;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

public interface ISpecificSendersPresenter extends IBaseSpecificPresenter<SpecificSender> {
    void removeSpecificSender(SpecificSender specificSender, int adapterPosition);
}
