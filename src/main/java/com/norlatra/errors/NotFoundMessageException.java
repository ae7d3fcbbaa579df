/*
 * Unchecked exception whose fixed message reports that a message was not found.
 */
package com.norlatra.errors;

public class NotFoundMessageException extends RuntimeException {
    public NotFoundMessageException() {
        super("Not found message!");
    }
}
