/*
 * Declares two no-argument callbacks, showProgress and folderCreated, for folder creation.
 */
package com.norlatra.callback.add_folder_activity;

public interface IAddFolderCallback {
    void showProgress();

    void folderCreated();
}
