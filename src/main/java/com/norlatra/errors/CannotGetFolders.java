/*
 * Unchecked exception whose fixed message reports folders could not be fetched.
 */
package com.norlatra.errors;

public class CannotGetFolders extends RuntimeException {
    public CannotGetFolders() {
        super("Cannot get folders from server!");
    }
}
