package com.norlatra.cancalableoperation.operations;

public interface ICancelableOperationCallback {

    /**
     *
     * @param resId -- String resource identifier
     */
    public void showToast(int resId);

    /**
     * Called from the worker thread when a task ends, whether or not its work succeeded.
     */
    public void operationFinished();
}
