/*
 * Turns the flag event values "1" to "4" into the colour names blue, green, yellow and red. These
 * are the same names FlagTypeUtils produces.
 */
package com.norlatra.utils;

public class MessageFlagUtils {
    private static final String EVENT_VALUE_FLAG_BLUE = "1";
    private static final String EVENT_VALUE_FLAG_GREEN = "2";
    private static final String EVENT_VALUE_FLAG_YELLOW = "3";
    private static final String EVENT_VALUE_FLAG_RED = "4";

    public static String getFlagColor(String eventValue) {
        String flagColor;
        // Any other value gives an empty string, while a null value throws NullPointerException in
        // the String switch.
        switch (eventValue) {
            case EVENT_VALUE_FLAG_BLUE:
                flagColor = "blue";
                break;
            case EVENT_VALUE_FLAG_GREEN:
                flagColor = "green";
                break;
            case EVENT_VALUE_FLAG_YELLOW:
                flagColor = "yellow";
                break;

            case EVENT_VALUE_FLAG_RED:
                flagColor = "red";
                break;
            default:
                flagColor = "";
        }
        return flagColor;
    }
}
