/*
 * Storage contract for a member's specific-sound entries and the notification settings they use:
 * loads of the list or one entry as Observables, insert returning an id, updates, delete by id,
 * and an enabled flag.
 */
package com.norlatra.mvp.smart_notifications.specific_sound;

import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSound;

import java.util.List;

import rx.Observable;

interface ISpecificSoundsModel {
    Observable<List<SpecificSound>> loadSpecificSounds(long memberId);

    Observable<SpecificSound> loadSpecificSound(long id);

    void updateNotification(Notification notification);

    long saveSpecificSound(SpecificSound specificSound);

    void updateSpecificSound(SpecificSound specificSender);

    void updateSpecificSenderSound(long id, String sound, String soundName);

    void removeSpecificSound(long id);

    boolean isEnabledForSpecificSender(long mMemberId);
}
