/*
 * Declares one callback that receives a list of side-menu items.
 */
package com.norlatra.callback;

import com.norlatra.Model.DisplayModel.SideMenuItem;

import java.util.List;

public interface IUpdateFromCashNavigationDrawerCallback {
    void updateFolders(List<SideMenuItem> entries);
}
