/*
 * Publishes three dynamic launcher shortcuts, for compose, search and starred, and removes them
 * again. Each shortcut opens its activity with ACTION_VIEW and a boolean extra set to true, which
 * the receiving activity can read through the public key constants to know how it was launched.
 * The shortcut ids are the activity names as fixed strings, and removeShorcuts refers to them by
 * those same strings.
 */
package com.norlatra.utils;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;

import java.util.Arrays;
import java.util.List;

public class ShorcutsUtils {

    /**
     * Extra keys put on the shortcut intents; each is sent with the value true.
     */
    public static final String EXTRA_OPEN_COMPOSER = "EXTRA_OPEN_COMPOSER";
    public static final String EXTRA_OPEN_SEARCH = "EXTRA_OPEN_SEARCH";
    public static final String EXTRA_FILTER_STAR = "EXTRA_FILTER_STAR";

    /**
     * setDynamicShortcuts replaces the app's whole set of dynamic shortcuts, so calling this again
     * leaves the same three rather than adding copies.
     */
    public static void createShorcut () {

        ShortcutManager shortcutManager = Mail2WorldApplication.getAppContext().getSystemService(ShortcutManager.class);
        Intent composerIntent = new Intent(Mail2WorldApplication.getAppContext(), ComposerActivity.class);
        composerIntent.setAction(Intent.ACTION_VIEW);
        composerIntent.putExtra(EXTRA_OPEN_COMPOSER, true);
        // The id "ComposerActivity" must match the string used in removeShorcuts; only this
        // shortcut also sets a long label, using the same text as the short one.
        ShortcutInfo shortcutCompose = new ShortcutInfo.Builder(Mail2WorldApplication.getAppContext(), "ComposerActivity")
                .setIntent(composerIntent)
                .setShortLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_compose))
                .setLongLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_compose))
                .setIcon(Icon.createWithResource(Mail2WorldApplication.getAppContext(), R.drawable.compose))
                .build();

        Intent searchIntent = new Intent(Mail2WorldApplication.getAppContext(), SearchActivity.class);
        searchIntent.setAction(Intent.ACTION_VIEW);
        searchIntent.putExtra(EXTRA_OPEN_SEARCH, true);
        ShortcutInfo shortcutSearch = new ShortcutInfo.Builder(Mail2WorldApplication.getAppContext(), "SearchActivity")
                .setIntent(searchIntent)
                .setShortLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_search))
                .setIcon(Icon.createWithResource(Mail2WorldApplication.getAppContext(), R.drawable.search2))
                .build();

        Intent filterSatredIntent = new Intent(Mail2WorldApplication.getAppContext(), MainActivity.class);
        filterSatredIntent.setAction(Intent.ACTION_VIEW);
        filterSatredIntent.putExtra(EXTRA_FILTER_STAR, true);
        // This opens MainActivity, and its id "MainActivity" is not among the ids disabled in
        // removeShorcuts.
        ShortcutInfo shotsutStarred = new ShortcutInfo.Builder(Mail2WorldApplication.getAppContext(), "MainActivity")
                .setIntent(filterSatredIntent)
                .setShortLabel(Mail2WorldApplication.getAppContext().getString(R.string.shorcut_starred))
                .setIcon(Icon.createWithResource(Mail2WorldApplication.getAppContext(), R.drawable.star2))
                .build();

        List<ShortcutInfo> shortcuts = Arrays.asList(shortcutCompose, shortcutSearch, shotsutStarred);

        shortcutManager.setDynamicShortcuts(shortcuts);
    }

    /**
     * Disables the compose and search ids, which also covers pinned copies, and then removes every
     * dynamic shortcut, the starred one included.
     */
    public static void removeShorcuts () {
        ShortcutManager shortcutManager = Mail2WorldApplication.getAppContext().getSystemService(ShortcutManager.class);
        shortcutManager.disableShortcuts(Arrays.asList("ComposerActivity", "SearchActivity"));
        shortcutManager.removeAllDynamicShortcuts();
    }

}
