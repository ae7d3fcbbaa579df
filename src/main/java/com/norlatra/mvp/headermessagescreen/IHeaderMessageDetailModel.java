/*
 * The presenter's data source for the header message screen. Each method returns an RxJava
 * Observable, which the presenter subscribes on io and observes on the main thread. The Boolean
 * emitted by the delete methods reports whether the operation succeeded.
 */
package com.norlatra.mvp.headermessagescreen;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;

import java.util.ArrayList;

import rx.Observable;

public interface IHeaderMessageDetailModel {
    Observable<Boolean> loadQuickReplyValue();

    Observable<Boolean> loadQuickResponsesValue();

    Observable<ArrayList<MenuItem>> getMenuItems(String folderId, boolean isSnoozeable, boolean isAllowedReply, boolean isInQuickReplyMode);

    Observable<Folder> getFolderById(String folderId);

    Observable<Boolean> deletePermamently(ArrayList<Message> messages);

    /**
     * The account supplies the member id used to find the deleted folder, so it must not be null.
     */
    Observable<Boolean> deleteFromSearch(ArrayList<Message> messages, Account account);

    Observable<Boolean> moveToTrash(ArrayList<Message> messages);
}
