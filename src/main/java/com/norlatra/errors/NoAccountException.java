/*
 * Unchecked exception whose fixed message reports that no account is present.
 */
package com.norlatra.errors;

public class NoAccountException extends RuntimeException {
    public NoAccountException() {
        super("Account is absent!");
    }
}
