/*
 * Package-private interface that declares no members.
 */
package com.norlatra.mvp.smart_notifications.settings;

interface INotificationSetPresenter {
}
