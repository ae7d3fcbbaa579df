/*
 * Operations the do-not-disturb screen uses: load, on/off switch, start and end times in
 * milliseconds, and mode.
 */
package com.norlatra.mvp.smart_notifications.donotdisturb;

public interface IDoNotDisturbPresenter {
    void init();

    void setDoNotDisturb(boolean enable);

    boolean getIsDoNotDisturb();

    void setDoNotDisturbFrom(long inMilliseconds);

    long getDoNotDisturbFrom();

    void setDoNotDisturbTo(long inMilliseconds);

    long getDoNotDisturbTo();

    void setDoNotDisturbMode(int mode);
}
