/*
 * Loads a draft's full content from the server for the composer. onPreExecute signals
 * startLoadingDraft, and doInBackground resolves the account and fetches the message through a new
 * MessageEngine. onPostExecute hands that engine and the account to endLoadingDraft.
 */
package com.norlatra.asynctasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;

public class LoadDraftAsyncTask  extends BaseComposerAsyncTask<Void, Void, Object>{

    private Message mMessage;
    private Account mAccount;

    public LoadDraftAsyncTask(Message message) {
        mMessage = message;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mCallBack!=null){
            mCallBack.startLoadingDraft();
        }

    }

    @Override
    protected Object doInBackground(Void... voids)  {
        AccountEngine accountEngine = new AccountEngine();
        // mAccount is written on the background thread and read in onPostExecute on the main
        // thread. AsyncTask makes fields set in doInBackground visible in onPostExecute.
        mAccount = accountEngine.getAccountByMemberId(mMessage.getMemberId());
        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
        messageEngine.getMessageFromServer(Mail2WorldApplication.getAppContext(), mAccount,
                mMessage.getMsgFolderId(), mMessage.getMessageId());
        // The engine itself is the result, so whatever the fetch left in it reaches the callback.
        // The cast in onPostExecute relies on this type.
        return messageEngine;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // With no callback bound, the fetched engine and account are dropped.
        if(mCallBack!=null){
            MessageEngine messageEngine = (MessageEngine) o;
            mCallBack.endLoadingDraft(messageEngine, mAccount);
        }
    }
}
