package com.norlatra.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** A copy of the list, so the caller's list can change meanwhile. */
    public static <T> List<T> cloneList(List<T> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
