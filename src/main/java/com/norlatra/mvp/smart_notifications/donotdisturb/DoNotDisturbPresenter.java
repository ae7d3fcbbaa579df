/*
 * Holds one member's do-not-disturb settings in memory and writes each change straight back. init
 * loads the member's Notification through the settings model; once a non-null record arrives it is
 * cached and passed to the view. Every later setter mutates that same cached object and hands it
 * to updateNotificationSettings. The on/off switch calls cope with a record that is not yet
 * loaded, unlike the time and mode calls.
 */
package com.norlatra.mvp.smart_notifications.donotdisturb;

import com.norlatra.Activities.Settings.DoNotDisturbSettingsActivity;
import com.norlatra.Model.Notification;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.mvp.smart_notifications.settings.INotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;
import com.norlatra.utils.Log;

public class DoNotDisturbPresenter extends BasePresenter
        implements IDoNotDisturbPresenter {

    private IDoNotDisturbView mView;
    private INotificationSettingsModel mNotifyModel;
    private Notification mNotification;

    private final long mMemberId;

    /**
     * The activity is stored as the view interface, so it must implement IDoNotDisturbView.
     */
    public DoNotDisturbPresenter(NotificationSettingsModel model, DoNotDisturbSettingsActivity view, long memberId) {
        mNotifyModel = model;
        mView = view;
        mMemberId = memberId;
    }

    @Override
    public void init() {

        // Until this load delivers a non-null result, mNotification stays null and the time and
        // mode setters and getDoNotDisturbFrom/To throw.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mNotifyModel.loadNotificationSetting(mMemberId),
                n -> NotificationLoaded(n)
        );
    }

    @Override
    public void setDoNotDisturb(boolean enable) {
        // Ignored until the record has loaded, so a toggle made before then is neither kept nor
        // saved.
        if (mNotification != null) {
            mNotification.setDoNotDisturb(enable);
            mNotifyModel.updateNotificationSettings(mNotification);
        }
    }

    @Override
    public boolean getIsDoNotDisturb() {
        Log.d("mNotification", "getIsDoNotDisturb");
        // Reports false while no record is loaded, so the view can draw a default before update
        // arrives.
        return mNotification != null && mNotification.getIsDoNotDistrubMode();
    }

    @Override
    public void setDoNotDisturbFrom(long timeInMs) {
        // Each setter saves the whole cached Notification at once with no batching, so setting
        // both times makes two writes.
        mNotification.setDoNotDisturbFrom(timeInMs);
        mNotifyModel.updateNotificationSettings(mNotification);
    }

    @Override
    public void setDoNotDisturbTo(long timeInMs) {
        mNotification.setDoNotDisturbTo(timeInMs);
        mNotifyModel.updateNotificationSettings(mNotification);
    }

    @Override
    public void setDoNotDisturbMode(int mode) {
        mNotification.setDoNotDisturbMode(mode);
        mNotifyModel.updateNotificationSettings(mNotification);
    }

    @Override
    public long getDoNotDisturbTo() {
        return mNotification.getDoNotDistrubTo();
    }

    @Override
    public long getDoNotDisturbFrom() {
        return mNotification.getDoNotDistrubFrom();
    }


    /**
     * A null result is dropped, leaving any earlier record and the view untouched.
     */
    private void NotificationLoaded(Notification notification) {
        if (notification != null) {
            mNotification = notification;
            mView.update(mNotification);
        }
    }
}
