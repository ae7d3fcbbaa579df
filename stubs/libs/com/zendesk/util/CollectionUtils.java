// Stand-in for the Zendesk SDK's CollectionUtils.
package com.zendesk.util;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
