/*
 * Interface with two no-argument callbacks, onNearToEnd and onRunUpEnd, for list-end events.
 */
package com.norlatra.Listeners;

public interface OnEndListListener {
    void onNearToEnd();
    void onRunUpEnd();

}
