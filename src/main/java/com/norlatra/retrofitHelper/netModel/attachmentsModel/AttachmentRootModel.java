/*
 * Wraps the single UploadAttachments object that Gson reads from or writes to the JSON key
 * UploadAttachments; if the key is absent, the getter returns null.
 */
package com.norlatra.retrofitHelper.netModel.attachmentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttachmentRootModel {

    @SerializedName("UploadAttachments")
    @Expose
    private UploadAttachments uploadAttachments;

    public UploadAttachments getUploadAttachments() {
        return uploadAttachments;
    }

    public void setUploadAttachments(UploadAttachments uploadAttachments) {
        this.uploadAttachments = uploadAttachments;
    }

}
