/*
 * Callback the download thread uses to ask its owner to stop.
 */
package com.norlatra.prefetch;

public interface IStopService {

    void stopService();
}
