/*
 * Unchecked attachment exception with no message; callers distinguish it by type.
 */
package com.norlatra.errors.attachment;

public class DuplicateException extends RuntimeException {
}
