/*
 * Declares one void callback that receives a single boolean result flag.
 */
package com.norlatra.callback;

public interface IUnblockMultipleSenderCallback {
    void unblockedSenders(boolean ok);
}
