/*
 * Implements the specific-sounds storage contract over two database wrappers. Sound entries go to
 * SpecificSoundDBWrapper, and the Notification settings row is written through
 * NotificationSettingsDBWrapper. Each method makes a single delegating call.
 */
package com.norlatra.mvp.smart_notifications.specific_sound;

import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSound;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSoundDBWrapper;

import java.util.List;

import rx.Observable;

public class SpecificSoundsModel implements ISpecificSoundsModel {

    private SpecificSoundDBWrapper mSpecificSoundDBWrapper = new SpecificSoundDBWrapper();
    private NotificationSettingsDBWrapper mNotificationSettingsDBWrapper = new NotificationSettingsDBWrapper();

    @Override
    public Observable<List<SpecificSound>> loadSpecificSounds(long memberId) {
        // The query runs when this method is called, since Observable.just takes the finished
        // list; subscribing later only emits that value.
        return Observable.just(mSpecificSoundDBWrapper.getAllSpecificSoundsForCurrentUser(memberId));
    }

    @Override
    public Observable<SpecificSound> loadSpecificSound(long id) {
        // Same eager lookup as the list load, for one entry by id; the presenter uses it to
        // refresh a single row.
        return Observable.just(mSpecificSoundDBWrapper.getSpecificSound(id));
    }

    @Override
    public void updateNotification(Notification notification) {
        mNotificationSettingsDBWrapper.Update(notification);
    }

    @Override
    public long saveSpecificSound(SpecificSound specificSound) {
        // The wrapper's returned id is passed back so the caller can set it on the new entity.
        return mSpecificSoundDBWrapper.saveSpecificSound(specificSound);
    }

    @Override
    public void updateSpecificSound(SpecificSound specificSender) {
        mSpecificSoundDBWrapper.updateSpecificSound(specificSender);
    }

    @Override
    public void updateSpecificSenderSound(long id, String sound, String soundName) {
        mSpecificSoundDBWrapper.updateSpecificSenderSound(id, sound, soundName);
    }

    @Override
    public void removeSpecificSound(long id) {
        mSpecificSoundDBWrapper.removeSpecificSound(id);
    }

    @Override
    public boolean isEnabledForSpecificSender(long memberId) {
        return false;
    }
}
