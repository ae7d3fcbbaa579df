/*
 * Unchecked exception whose fixed message reports that the sync time expired.
 */
package com.norlatra.errors;

public class SyncTimeIsExpired extends RuntimeException {
    public SyncTimeIsExpired() {
        super("Sync time is expired!");
    }
}
