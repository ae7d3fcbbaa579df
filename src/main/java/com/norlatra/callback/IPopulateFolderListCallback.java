/*
 * Declares callbacks that replace a side-menu item list and show or hide a progress wheel.
 */
package com.norlatra.callback;

import com.norlatra.Model.DisplayModel.SideMenuItem;

import java.util.List;

public interface IPopulateFolderListCallback {
    void updateList(List<SideMenuItem> list);

    void showProgressWheel();

    void hideProgressWheel();
}
