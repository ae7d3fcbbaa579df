/*
 * Saves, for one member, the locally held drafts that are marked as not sent by handing them to
 * the message engine with the account given at construction. The member's drafts folder is looked
 * up once and wrapped in a one-element list, so the loop body runs at most for that single folder.
 */
package com.norlatra.runnable.main_activity;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.List;

public class SaveNonSendDraftMessages implements Runnable {
    private Account mAccount;
    private long mMemberId;

    /**
     * @param account Current Account Object
     * @param memberId Current User's memberId
     */
    public SaveNonSendDraftMessages(Account account, long memberId) {
        this.mAccount = account;
        this.mMemberId = memberId;
    }

    @Override
    public void run() {
        MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
        List<Folder> draftFolders = new ArrayList<Folder>();
        draftFolders.add(mailboxEngine.getDraftsFolderByMemberId(Mail2WorldApplication.getAppContext(), mMemberId));
        for (Folder folder : draftFolders){
            // If the drafts folder lookup yields null, nothing is loaded or saved.
            if (folder != null) {
                MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                List<Message> listOfDrafts = messageEngine.getNotSentDraftMessagesList(Mail2WorldApplication.getAppContext(), folder.getFolderId());
                // An empty result skips the save call.
                if (listOfDrafts.size() > 0){
                    messageEngine.saveDraftsMessages(listOfDrafts, mAccount);
                }
            }
        }
    }
}
