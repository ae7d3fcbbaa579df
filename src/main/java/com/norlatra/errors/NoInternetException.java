/*
 * Unchecked exception whose fixed message reports no internet connection available.
 */
package com.norlatra.errors;

public class NoInternetException extends RuntimeException {
    public NoInternetException() {
        super("No internet!");
    }
}
