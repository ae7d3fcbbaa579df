/*
 * Callbacks the presenter makes on the main thread to show quick reply, toasts, the overflow menu,
 * and finished delete, snooze or unsnooze operations. Each finished callback carries an operation
 * id and a restore Intent.
 */
package com.norlatra.mvp.headermessagescreen;

import android.content.Intent;

import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Message;

import java.util.ArrayList;

public interface IHeaderMessageDetailView {
    void showQuickReply(boolean isQuickReSponseVisible);

    void showToast(String message);

    /**
     * For a permanent delete, operationId is -1 and the Intent has no extras.
     */
    void deleteFinished(Message itemMessage, long operationId, Intent restoreIntent, int restoreMoveTrash, String itemMsgFolderId);

    void showOverflowMenu(ArrayList<MenuItem> menuItems);

    void snoozeFinished(Message itemMessage, long operationId, Intent restoreIntent);

    void unSnoozeFinished(Message itemMessage, long operationId, Intent restoreIntent);
}
