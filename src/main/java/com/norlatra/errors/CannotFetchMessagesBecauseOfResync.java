/*
 * Unchecked exception whose fixed message reports a fetch blocked by resync.
 */
package com.norlatra.errors;

public class CannotFetchMessagesBecauseOfResync extends RuntimeException {
    public CannotFetchMessagesBecauseOfResync() {
        super("Cannot get data because of resync!");
    }
}
