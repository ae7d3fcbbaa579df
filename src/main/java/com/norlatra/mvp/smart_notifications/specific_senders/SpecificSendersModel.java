/*
 * Implements the specific-senders storage contract by passing each call to one
 * SpecificSendersDBWrapper created with the model.
 */
package com.norlatra.mvp.smart_notifications.specific_senders;

import com.norlatra.Model.SpecificSender;
import com.norlatra.Wrappers.DBWrappers.SpecificSendersDBWrapper;

import java.util.List;

import rx.Observable;

public class SpecificSendersModel implements ISpecificSendersModel {

    private SpecificSendersDBWrapper mSpecificSendersDBWrapper = new SpecificSendersDBWrapper();

    @Override
    public Observable<List<SpecificSender>> loadSpecificSenders(long memberId) {
        // Observable.just receives an already computed list, so the database query runs when this
        // method is called, on the caller's thread, not when the Observable is subscribed.
        return Observable.just(mSpecificSendersDBWrapper.getAllSpecificSendersForCurrentUser(memberId));
    }

    @Override
    public long saveSpecificSender(SpecificSender specificSender) {
        // The wrapper's returned id is handed back so the presenter can set it on the new entity.
        return mSpecificSendersDBWrapper.saveSpecificSender(specificSender);
    }

    @Override
    public void updateSpecificSender(SpecificSender specificSender) {
        mSpecificSendersDBWrapper.updateSpecificSender(specificSender);
    }

    @Override
    public void removeSpecificSender(long id) {
        mSpecificSendersDBWrapper.removeSpecificSender(id);
    }

    @Override
    public boolean isEnabledFromSpecificSender(long memberId) {
        return false;
    }
}
