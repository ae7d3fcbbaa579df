package com.norlatra.utils;

import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The device's locale, not the app language the screens are wrapped in.
     */
    public static Locale getDefaultLocale() {
        return Resources.getSystem().getConfiguration().locale;
    }
}
