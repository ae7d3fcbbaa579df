/*
 * Storage contract for a member's specific-sender entries: load them as an Observable list, insert
 * one and get its id, update, delete by id, and read an enabled flag.
 */
package com.norlatra.mvp.smart_notifications.specific_senders;

import com.norlatra.Model.SpecificSender;

import java.util.List;

import rx.Observable;

public interface ISpecificSendersModel {
    Observable<List<SpecificSender>> loadSpecificSenders(long memberId);

    long saveSpecificSender(SpecificSender specificSender);

    void updateSpecificSender(SpecificSender specificSender);

    void removeSpecificSender(long id);

    boolean isEnabledFromSpecificSender(long mMemberId);
}
