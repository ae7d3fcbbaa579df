/*
 * Folder-choice screen actions: load, read and set the feature switch, tick a folder by position,
 * and save.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

public interface ISpecificFolderPresenter {

    void init();

    boolean isEnableFromSpecificFolders();

    void setIsEnableFromSpecificFolders(boolean flag);

    void check(int position, boolean isChecked);

    void updateFoldersInDB();
}
