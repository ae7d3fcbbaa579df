/*
 * Registers as a notification listener that overrides the posted and removed callbacks, in both
 * the single-argument and ranking-map forms. It leaves every callback body empty, so no
 * notification it is told about leads to any action in this class.
 */
package com.norlatra.Services;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class CheckNotificationState extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification,
                                     NotificationListenerService.RankingMap rankingMap) {
    }


    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification,
                                      NotificationListenerService.RankingMap rankingMap) {
    }

}
