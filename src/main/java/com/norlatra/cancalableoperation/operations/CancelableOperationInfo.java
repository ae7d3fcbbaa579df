package com.norlatra.cancalableoperation.operations;

import java.util.concurrent.ScheduledFuture;

/**
 * Util class to store information about undo operation
 */
public class CancelableOperationInfo<T extends Thread> {

    private T m_Task = null;
    private ScheduledFuture mScheduledFuture = null;
    private long mOperationId = -1;


    /**
     * The id, the scheduled future and the task are stored as given, with no check. The id should
     * be unique per operation, because equals relies on it alone.
     */
    public CancelableOperationInfo(long idOfOperation, ScheduledFuture sf, T task) {
        mOperationId = idOfOperation;
        mScheduledFuture = sf;
        m_Task = task;
    }


    public T getTask() {
        return m_Task;
    }


    public long getOperationId() {
        return mOperationId;
    }

    public ScheduledFuture getScheduledFuture() { return mScheduledFuture; }

    /**
     * Override equal() method. We'll identify operation by id only
     * @param o -- Java object
     * @return -- true if objects are equals
     */
    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        } else {
            // Operations are compared by id alone, and the cast throws ClassCastException for any
            // other type. An id of -1 never matches, so two unset infos are not equal. hashCode is
            // left as in Object.
            long opid = ((CancelableOperationInfo)o).getOperationId();

            if(opid != -1 && opid == getOperationId()) {
                return true;
            } else {
                return false;
            }
        }
    }

}
