/*
 * Unchecked exception whose fixed message reports a generic SMTP service error.
 */
package com.norlatra.errors;

public class SMTPServiceException extends RuntimeException {
    public SMTPServiceException() {
        super("SMTP Service Error");
    }
}
