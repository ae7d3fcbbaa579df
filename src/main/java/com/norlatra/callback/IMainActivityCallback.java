/*
 * Declares two update callbacks: one for a folder with its account, and one for a message list
 * with two boolean flags.
 */
package com.norlatra.callback;

import com.norlatra.Model.Account;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;

import java.util.List;

public interface IMainActivityCallback {
    void updateFolders(Folder folder, Account account);
    void updateNewMessages(List<Message> newMessages, boolean isUpdateMessageList, boolean isForce);
}
