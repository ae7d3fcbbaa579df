/*
 * Declares nine void callbacks for a composer screen; only endLoadingDraft carries two objects, a
 * MessageEngine and an Account, while the rest take one String, one Message or nothing.
 */
package com.norlatra.callback;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

public interface IComposerActivityCallBack {
    void insertSignature(String sign);
    void showWaitingDialog(String text);
    void hideWaitingDialog();
    void startLoadingDraft();
    void endLoadingDraft(MessageEngine messageEngine, Account accFrom);
    void removeOldDraft();
    void draftSaved();
    void setCurrentMessage(Message message);
    void showToast(String text);
}
