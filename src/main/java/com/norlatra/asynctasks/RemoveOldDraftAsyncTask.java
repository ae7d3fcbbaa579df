package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

/**
 * Removes the old draft from the database.
 * The MessageEngine is used for checking
 * if the message exist in the database or not.
 */

public class RemoveOldDraftAsyncTask extends BaseComposerAsyncTask<Void, Void, Boolean> {
    private String mStrDraftMessageId;
    private Message mCurrentMessage;

    /**
     * @param messageId This is the messageId of the old draft
     * @param currentMessage This is the message currently being composed
     */
    public RemoveOldDraftAsyncTask(String messageId, Message currentMessage) {
        mStrDraftMessageId = messageId;
        mCurrentMessage = currentMessage;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {



        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        AccountEngine mAccountEngine = new AccountEngine();

        /*Getting the cached message from the database*/
        Message cachedOldMessage = messageEngine.getCashedMessageById(mStrDraftMessageId);

        // Returns true whenever the cached draft exists, whether or not it was deleted, and false
        // only when it is not found.
        if (cachedOldMessage != null) {
            Account account = mAccountEngine.getAccountByMemberId(cachedOldMessage.getMemberId());
            // The old draft is deleted only if the message being composed has a non-empty id.
            if (mCurrentMessage != null && mCurrentMessage.getMessageId() != null && !mCurrentMessage.getMessageId().isEmpty()) {
                /*For deleting the old message from the data base*/
                messageEngine.deleteMessageFromDb(Mail2WorldApplication.getAppContext(), cachedOldMessage, account);
            }
            return true;
        }
        return false;
    }

    /**For performing the operation post the asynctask execution
     *
     *@param result Whether the old draft was found in the database*/
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // The result is never null here, and removeOldDraft is called only when the draft was not
        // found in the database.
        if (!result) {
            if (mCallBack != null) {
                mCallBack.removeOldDraft();
            }
        }
    }
}
