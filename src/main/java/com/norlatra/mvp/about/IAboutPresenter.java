package com.norlatra.mvp.about;

import com.norlatra.Model.DisplayModel.Settings.SettingsItem;

import java.util.ArrayList;

public interface IAboutPresenter {
    /**
     * Items to show on the About screen, in display order.
     */
    ArrayList<SettingsItem> getListOfSettings();
    void handleOnClick(int position);
    boolean isClickProcess();
}
