/*
 * Discards a draft from the composer. If the message belongs to a folder, it is marked as moving,
 * counters are updated and a background delete is requested through the message engine. The
 * composer callback then shows a "draft discarded" toast.
 */
package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Utils;

public class DiscardDraftAsyncTask extends BaseComposerAsyncTask<Void, Void, Object> {

    private Message mCurrentMessage;

    public DiscardDraftAsyncTask(Message currentMessage) {
        this.mCurrentMessage = currentMessage;

    }

    @Override
    protected Object doInBackground(Void... voids) {


        // A draft with an empty folder id is not touched at all, yet onPostExecute still shows the
        // toast. A null folder id would throw here.
        if (!mCurrentMessage.getMsgFolderId().isEmpty()) {
            AccountEngine accountEngine = new AccountEngine();
            Account account =
                    accountEngine.getAccountByMemberId(mCurrentMessage.getMemberId());


            // The moving flag and update timestamp are set on the object before the counter
            // update, which receives this same message.
            mCurrentMessage.setIsMsgMoving(true);
            mCurrentMessage.setDateUpdated(Utils.getCurrentTimeStamp());
            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            messageEngine.setMessageInMovingProcessAndUpdateCounters(Mail2WorldApplication.getAppContext(),
                    true, null, mCurrentMessage
            );
            // The delete gets the account resolved from the draft's member id, which may be null
            // if no account matches.
            messageEngine.deleteMessagesInBackground(Mail2WorldApplication.getAppContext(), account,
                    mCurrentMessage);
        }


        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        // The toast text is read from resources here on the main thread, and only if a callback is
        // still bound.
        if (mCallBack != null) {
            mCallBack.showToast(Mail2WorldApplication.getAppContext().getString(R.string.toast_draft_discarded));
        }
    }
}
