/*
 * Base for message-detail-screen tasks that holds an optional callback. bind sets it and unbind
 * clears it while the task may still be running, so subclasses must null-check mCallBack before
 * each use.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.callback.IHeadedMessageDetailActivityCallback;

public abstract class BaseHeaderMessageDetailActivityAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    protected IHeadedMessageDetailActivityCallback mCallBack;

    public void bind(IHeadedMessageDetailActivityCallback callBack) {
        this.mCallBack = callBack;
    }

    public void unbind() {
        if (this.mCallBack != null) {
            this.mCallBack = null;
        }
    }

}
