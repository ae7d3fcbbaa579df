/*
 * Supplies the header message screen's data as RxJava Observables: the quick-reply and
 * quick-response settings, a folder lookup, the overflow menu list, and deleting or trashing
 * messages. Each method wraps its work in fromCallable or in a map over just(...), so nothing runs
 * until a subscriber arrives, and the work runs on whatever scheduler that subscriber picks (the
 * presenter uses io). Engines are created fresh from the application context on each call, so no
 * state is kept between calls.
 */
package com.norlatra.mvp.headermessagescreen;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.ArrayList;

import rx.Observable;

public class HeaderMessageDetailModel implements IHeaderMessageDetailModel {

    @Override
    public Observable<Boolean> loadQuickReplyValue() {
        // fromCallable waits until subscription to read the setting, so the read runs on the
        // subscribeOn scheduler and not on the caller's thread.
        return Observable.fromCallable(() -> M2WUserSettingsWrapper.getIsAllowQuickReplyActions(Mail2WorldApplication.getAppContext()));
    }

    @Override
    public Observable<Boolean> loadQuickResponsesValue() {
        return Observable.fromCallable(() -> M2WUserSettingsWrapper.getIsAllowQuickReSeponses(Mail2WorldApplication.getAppContext()));
    }

    @Override
    public Observable<ArrayList<MenuItem>> getMenuItems(String folderId, boolean isSnoozeable, boolean isAllowedReply, boolean isInQuickReplyMode) {
        // combineLatest emits once, after the folder lookup emits, because the three just()
        // sources never change. The menu is picked by folder name, ignoring case: "Junk Mail" gets
        // the spam menu and "Outbox" gets the outbox menu. Any other folder, or a null one, gets
        // the not-spam menu built from the reply flag and the quick-reply mode.
        return Observable.combineLatest(getFolderById(folderId),
                Observable.just(Boolean.valueOf(isSnoozeable)),
                Observable.just(Boolean.valueOf(isAllowedReply)),
                Observable.just(Boolean.valueOf(isInQuickReplyMode)),
                (folder, isSnoozable, isReplyAllowed, isQuickReplyMode) -> {
                    if (folder != null && folder.getFolderName().equalsIgnoreCase("Junk Mail")) {
                        return BasicsActivity.getMenuMessagePreviewSpamFolder();
                    } else if (folder != null && folder.getFolderName().equalsIgnoreCase("Outbox")) {
                        return BasicsActivity.getMenuMessagePreviewOutboxFolder();
                    } else if (folder != null && (folder.getFolderName().equalsIgnoreCase("Sent Items") || folder.getFolderName().equalsIgnoreCase("Deleted Items"))) {
                        return BasicsActivity.getMenuMessagePreviewNotSpamFolder(isAllowedReply, isQuickReplyMode);
                    } else {
                        return BasicsActivity.getMenuMessagePreviewNotSpamFolder(isAllowedReply, isQuickReplyMode);
                    }
                });
    }

    @Override
    public Observable<Folder> getFolderById(String folderId) {
        // The engine lookup sits inside map, so it runs at subscription on the subscriber's
        // scheduler, not when this method is called.
        return Observable.just(folderId).map(id -> new MailboxEngine(Mail2WorldApplication.getAppContext()).getFolderById(id));
    }

    @Override
    public Observable<Boolean> deletePermamently(ArrayList<Message> messages) {
        // The counters are updated with a null target folder before the background delete. Only
        // the delete's boolean reaches the subscriber.
        return Observable.just(messages).map(list -> {
            MessageEngine messageManager = new MessageEngine(Mail2WorldApplication.getAppContext());
            messageManager.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), null, list.toArray(new Message[list.size()]));
            return messageManager.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(), list.toArray(new Message[list.size()]));
        });
    }

    @Override
    public Observable<Boolean> deleteFromSearch(ArrayList<Message> messages, Account account) {
        return Observable.just(messages).map(list -> {
            // The deleted folder is found through the account's member id, so account must not be
            // null. The search copies are marked as moving to that folder before the counters
            // update and the delete.
            Folder deletedFolder = new MailboxEngine(Mail2WorldApplication.getAppContext()).getDeletedFolderByMemberId(Mail2WorldApplication.getAppContext(), account.getMemberId());
            MessageEngine messageManager = new MessageEngine(Mail2WorldApplication.getAppContext());
            messageManager.setSearchMessageInMovingProcess(Mail2WorldApplication.getAppContext(), deletedFolder, list.toArray(new Message[list.size()]));
            messageManager.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), null, list.toArray(new Message[list.size()]));
            return messageManager.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(),
                    list.toArray(new Message[list.size()]));
        });
    }

    @Override
    public Observable<Boolean> moveToTrash(ArrayList<Message> messages) {
        return Observable.just(messages).map(list -> {
            MessageEngine messageManager = new MessageEngine(Mail2WorldApplication.getAppContext());
            // Emits true whenever the move call returns. A failure can only arrive as a thrown
            // error, which the presenter's error handler logs.
            messageManager.setMovingToSystemFolderAndUpdateCounters(Mail2WorldApplication.getAppContext(), "Deleted Items", list.toArray(new Message[list.size()]));
            return true;
        });
    }
}
