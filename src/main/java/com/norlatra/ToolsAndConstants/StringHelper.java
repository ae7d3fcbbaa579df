/*
 * Joins a list of strings into one string with a three-comma separator and splits such a string
 * back into a list. It also formats a millisecond time-zone offset as a signed hours-and-minutes
 * string such as GMT+05:30, padding each part to two digits.
 */
package com.norlatra.ToolsAndConstants;

import java.util.ArrayList;
import java.util.Arrays;

public class StringHelper {

    private static final String SEPARATOR = ",,,";

    /**
     * Returns null for a null list and an empty string for an empty list; elements are joined in
     * order with SEPARATOR between them, so [a, b] gives a,,,b.
     */
    public static synchronized String stringArrayListToJsonArray( ArrayList<String> arrayToParse ) {
        if ( arrayToParse == null ) { return null; }

        arrayToParse = new ArrayList<>( arrayToParse );
        String result = new String();

        for ( String arrayToParseString: arrayToParse ) {
            if( !result.isEmpty() ) {
                result += SEPARATOR;
            }
            result += arrayToParseString;
        }

        return result;
    }

    /**
     * Null or empty input gives an empty list; otherwise the text is split on SEPARATOR, so a,,,b
     * gives [a, b], and split drops trailing empty elements.
     */
    public static synchronized ArrayList<String> arrayJsonToStringArrayList( String jsonString ) {
        ArrayList<String> strings = new ArrayList<>();
        if ( jsonString == null || jsonString.isEmpty() ) {
            return strings;
        } else {
            String[] strArrayJson = jsonString.split( SEPARATOR );
            return new ArrayList<>( Arrays.asList( strArrayJson ) );
        }
    }

    public static String createGmtOffsetString(boolean includeGmtPrefix,
                                               boolean includeMinuteSeparator, int offsetMillis, boolean isInDst) {

        // Division truncates toward zero: 19800000 ms gives 330 minutes, printed as +05:30, or 270
        // minutes and +04:30 when isInDst is true.
        int offsetMinutes = (offsetMillis / 60000);

        if (isInDst) {
            offsetMinutes -= 60;
        }

        char sign = '+';
        if (offsetMinutes < 0) {
            offsetMinutes = -offsetMinutes;
            sign = '-';
        }
        int displayHours = offsetMinutes / 60;
        int displayMinutes = offsetMinutes % 60;

        // Capacity 9 fits the longest result, GMT plus sign plus hh:mm.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmtPrefix) {
            builder.append("GMT");
        }
        builder.append(sign);

        appendNumber(builder, 2, displayHours);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, displayMinutes);
        return builder.toString();
    }

    /**
     * Left-pads value with zeros to count digits, so 5 becomes 05; longer values are appended
     * whole.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);

        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

}
