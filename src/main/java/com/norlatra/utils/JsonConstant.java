/*
 * Holds the JSON key names for message details and message lists.
 */
package com.norlatra.utils;

public class JsonConstant {
    public static final String MESSAGES_DETAILS = "MessagesDetails";

    public static final String MESSAGES_MESSAGES = "Messages";

}
