/*
 * Declares three void callbacks; two take an int, one takes nothing.
 */
package com.norlatra.callback;

public interface IBackgroundChangeStatusMessageServiceCallback {
    void showToast(int massage);
    void reduceTaskCounter();
    void cannotLoadSomeMessage(int method);
}
