/*
 * Declares check and click callbacks, each given an int id and the settings ViewHolder, plus two
 * getters that return Typeface objects.
 */
package com.norlatra.callback;

import android.graphics.Typeface;

import com.norlatra.Adapters.holder.settings.ViewHolder;

public interface ISettingsAdapterCallback {
    void onCheck( int id, boolean checked, ViewHolder holder);
    void onClick( int id, ViewHolder holder);
    Typeface getRobotoMedium();
    Typeface getRobotoRegular();
}
