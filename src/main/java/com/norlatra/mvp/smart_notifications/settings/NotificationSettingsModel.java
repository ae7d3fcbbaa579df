/*
 * Settings model backed by the notification database wrapper.
 */
package com.norlatra.mvp.smart_notifications.settings;

import com.norlatra.Model.Notification;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;

import rx.Observable;

public class NotificationSettingsModel implements INotificationSettingsModel {


    private NotificationSettingsDBWrapper mNotificationSettingsDBWrapper = new NotificationSettingsDBWrapper();

    @Override
    public Observable<Notification> loadNotificationSetting(long memberId) {
        // The lookup sits inside map, so it runs only on subscription, on the subscriber's thread;
        // the lambda uses the captured memberId, not its own parameter.
        return Observable.just(memberId).map((memberld) ->
                mNotificationSettingsDBWrapper.getNotificationSettingsByMemberId(memberId));
    }

    @Override
    public void updateNotificationSettings(Notification notification) {
        // Writes synchronously on the calling thread.
        mNotificationSettingsDBWrapper.Update(notification);
    }
}
