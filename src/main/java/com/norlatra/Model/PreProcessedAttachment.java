/*
 * Pairs an Attachment with an operation id, both fixed at construction and exposed only through
 * getters.
 */
package com.norlatra.Model;

public class PreProcessedAttachment {
    private long mOperationId;
    private Attachment attachment;

    public PreProcessedAttachment(long operationId, Attachment attachment){
        this.mOperationId = operationId;
        this.attachment = attachment;
    }
    public long getOperationId(){
        return mOperationId;
    }
    public Attachment getAttachment(){
        return attachment;
    }
}
