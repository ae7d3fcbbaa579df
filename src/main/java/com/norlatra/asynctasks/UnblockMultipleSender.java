/*
 * Unblocks a set of senders for one account on a background thread and reports the outcome to an
 * optional callback. The account is looked up by member ID, then it and the sender array go to
 * MessageEngine.unblockMultipleSender, whose Boolean becomes the task result. onPostExecute passes
 * that result on the main thread only if a callback is bound at that moment.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.callback.IUnblockMultipleSenderCallback;

public class UnblockMultipleSender extends AsyncTask<Void, Void, Boolean> {

    private long mMemberId;
    private String[] mFinalStrArr;

    /**
     * Read only in onPostExecute, so calling unbind before the task finishes drops the result.
     */
    private IUnblockMultipleSenderCallback mUnblocMultipleSenderCallback;

    public UnblockMultipleSender(long memberId, String[] strArr) {
        mMemberId = memberId;
        mFinalStrArr = strArr;
    }

    public void bind(IUnblockMultipleSenderCallback unblockedSenderCallback) {
        mUnblocMultipleSenderCallback = unblockedSenderCallback;
    }

    public void unbind() {
        mUnblocMultipleSenderCallback = null;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        AccountEngine accEngine = new AccountEngine();
        MessageEngine msgEngine = new MessageEngine(Mail2WorldApplication.getAppContext());

        Account account = accEngine.getAccountByMemberId(mMemberId);
        return msgEngine.unblockMultipleSender(Mail2WorldApplication.getAppContext(), account, mFinalStrArr);
    }

    @Override
    protected void onPostExecute(Boolean isSenderUnblocked) {
        super.onPostExecute(isSenderUnblocked);

        if (mUnblocMultipleSenderCallback != null) {
            mUnblocMultipleSenderCallback.unblockedSenders(isSenderUnblocked);
        }
    }
}
