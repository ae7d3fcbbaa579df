/*
 * Loads a member's selectable folders, saves their flags, and reports whether the feature starts
 * enabled.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

import com.norlatra.Model.Folder;

import java.util.List;

import rx.Observable;

public interface ISpecificFoldersModel {

    Observable<List<Folder>> loadFolders(long memberId);

    void updateSpecificFolders(List<Folder> folders);

    boolean isEnabledFromSpecificFolders(long memberId);
}
