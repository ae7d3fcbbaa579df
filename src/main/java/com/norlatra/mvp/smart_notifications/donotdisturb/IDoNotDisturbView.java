/*
 * Screen that redraws from a loaded Notification and exposes its hosting activity.
 */
package com.norlatra.mvp.smart_notifications.donotdisturb;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatra.Model.Notification;

public interface IDoNotDisturbView {

    void update(Notification notification);

    AppCompatActivity getActivity();
}
