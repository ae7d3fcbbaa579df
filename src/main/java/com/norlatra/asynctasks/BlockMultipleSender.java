/*
 * Blocks several senders for one account on a background thread and reports to an optional
 * callback whether a refresh is needed. doInBackground resolves the account by member id and
 * passes it, with the sender array, to the message engine. onPostExecute forwards the engine's
 * boolean to sendersBlocked if a callback is still bound.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.callback.IBlockMultipleSenderCallback;

public class BlockMultipleSender extends AsyncTask<Void, Void, Boolean> {

    private long mMemberId;
    private IBlockMultipleSenderCallback mBlockMultipleSenderCallback;
    /**
     * Sender strings kept as given and handed to the engine without checks.
     */
    private String[] mFinalStrArr;

    public BlockMultipleSender(long memberId, String[] finalStrArr) {
        this.mMemberId = memberId;
        this.mFinalStrArr = finalStrArr;
    }

    public void bind(IBlockMultipleSenderCallback blockMultipleSenderCallback) {
        this.mBlockMultipleSenderCallback = blockMultipleSenderCallback;
    }

    public void unbind() {
        if (this.mBlockMultipleSenderCallback != null) {
            this.mBlockMultipleSenderCallback = null;
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(mMemberId);
        // Holds the engine's answer, which is the task result and later reaches the callback as
        // its "needs refresh" argument.
        Boolean needRefresh;
        needRefresh = new MessageEngine(Mail2WorldApplication.getAppContext())
                .blockMultipleSender(Mail2WorldApplication.getAppContext(), account,
                        mFinalStrArr);
        return needRefresh;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // With no callback bound, either never set or cleared by unbind, the result is dropped
        // after the block has already been done.
        if (mBlockMultipleSenderCallback != null) {
            mBlockMultipleSenderCallback.sendersBlocked(aBoolean);
        }
    }
}
