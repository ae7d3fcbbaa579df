/*
 * Contract for the help screen: list its entries, forward clicks by id, and report whether clicks
 * are accepted.
 */
package com.norlatra.mvp.help_setting;

import com.norlatra.Model.DisplayModel.Settings.SettingsItem;

import java.util.ArrayList;

public interface IHelpAndFeedBackPresenter {

    ArrayList<SettingsItem> getListOfSettings();
    void handleOnClick(int id);

    boolean isClickProcess();
}
