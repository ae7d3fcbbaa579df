/*
 * Base for main-screen tasks that holds an optional callback. unbind clears it while the task may
 * still run, so subclasses must null-check mMainActivityCallback before each use.
 */
package com.norlatra.asynctasks;

import android.os.AsyncTask;

import com.norlatra.callback.IMainActivityCallback;

public abstract class BaseMainActivityAsyncTask<Params, Progress, Result>
        extends AsyncTask<Params, Progress, Result> {

    protected IMainActivityCallback mMainActivityCallback;

    public void bind(IMainActivityCallback callBack) {
        this.mMainActivityCallback = callBack;
    }

    public void unbind() {
        if (this.mMainActivityCallback != null) {
            this.mMainActivityCallback = null;
        }
    }

}
