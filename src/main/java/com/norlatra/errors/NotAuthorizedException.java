/*
 * Unchecked exception whose fixed message reports a not-authorized condition to callers.
 */
package com.norlatra.errors;

public class NotAuthorizedException extends RuntimeException {
    public NotAuthorizedException() {
        super("Not authorized!");
    }
}
