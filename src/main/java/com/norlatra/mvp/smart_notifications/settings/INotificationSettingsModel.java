/*
 * Reads a member's notification settings as an Observable and writes a changed record back.
 */
package com.norlatra.mvp.smart_notifications.settings;

import com.norlatra.Model.Notification;

import rx.Observable;

public interface INotificationSettingsModel {

    Observable<Notification> loadNotificationSetting(long memberId);


    void updateNotificationSettings(Notification notification);
}
