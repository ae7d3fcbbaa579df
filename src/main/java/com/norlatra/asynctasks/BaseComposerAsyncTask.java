/*
 * Base for composer-screen tasks that holds an optional composer callback. unbind clears it while
 * the task may still be running, so subclasses must null-check mCallBack before each use.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.callback.IComposerActivityCallBack;

public abstract class BaseComposerAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected IComposerActivityCallBack mCallBack;

    public void bind(IComposerActivityCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void unbind() {
        if (this.mCallBack != null) {
            this.mCallBack = null;
        }
    }
}
