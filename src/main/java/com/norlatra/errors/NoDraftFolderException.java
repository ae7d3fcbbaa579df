/*
 * Unchecked exception with no custom message; only its type carries meaning.
 */
package com.norlatra.errors;

public class NoDraftFolderException extends RuntimeException {
}
