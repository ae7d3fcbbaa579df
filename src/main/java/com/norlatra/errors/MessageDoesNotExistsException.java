/*
 * Unchecked exception whose fixed message reports that a message does not exist.
 */
package com.norlatra.errors;

public class MessageDoesNotExistsException extends RuntimeException {
    public MessageDoesNotExistsException() {
        super("Message does not exists!");
    }
}
