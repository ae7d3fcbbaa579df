package com.norlatra.Wrappers;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a base context so its resources use the app language chosen by the user.
 */
public class LanquageWrapper extends ContextWrapper {

    public LanquageWrapper(Context base) {
        super(base);
    }

    public static LanquageWrapper wrap(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return new LanquageWrapper(context.createConfigurationContext(configuration));
    }
}
