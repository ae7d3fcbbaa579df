/*
 * Contract for an operation that can be cancelled and asked whether it was.
 */
package com.norlatra.Listeners;

public interface ICancellableOperation {

    boolean isCanceled();
    void cancel();

}
