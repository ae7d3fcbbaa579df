/*
 * Unchecked exception whose fixed message reports insufficient storage on the device.
 */
package com.norlatra.errors;

public class NotEnoughStorageException extends RuntimeException {
    public NotEnoughStorageException() {
        super("No enough memory!");
    }
}
