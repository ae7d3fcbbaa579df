/*
 * Declares a single no-argument void callback named stopSelf.
 */
package com.norlatra.callback;

public interface IInitialSyncCallback {

  public void stopSelf();

}
