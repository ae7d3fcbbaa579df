/*
 * Picks which loader class handles a request, either from a LoaderValue or from an explicit
 * LoaderType.
 */
package com.norlatra.mvp.main_screen.controller;

import android.text.TextUtils;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.mvp.main_screen.model.LoaderValue;

public class MessageLoaderFabric {

    /**
     * A non-empty search email wins over any filter; any filter type other than FILTER_ALL gives
     * the quick-filter loader; FILTER_ALL gives the database-or-server loader. Example: an email
     * set together with a snooze filter still returns the email loader.
     */
    public static IMessageLoader getLoader(LoaderValue loaderValue){
        if(!TextUtils.isEmpty(loaderValue.getSearchEmail())){
            return new MessageEmailFilterLoader();
        }
        if (MenuItem.MenuItemType.FILTER_ALL != loaderValue.getFilterInfo().getFilterType()) {
            return new QuickFilterMessagesLoader();
        }
        return new MessageLoaderFromDbOrServer();
    }

    /**
     * NONE, and any other value that is neither BY_EMAIL nor FILTER, falls through to the
     * database-or-server loader.
     */
    public static IMessageLoader getLoader(LoaderType loaderType) {
        if (LoaderType.BY_EMAIL == loaderType) {
            return new MessageEmailFilterLoader();
        }
        if (LoaderType.FILTER == loaderType) {
            return new QuickFilterMessagesLoader();
        }
        return new MessageLoaderFromDbOrServer();
    }


    public enum LoaderType {
        NONE,
        FILTER,
        BY_EMAIL
    }

}
