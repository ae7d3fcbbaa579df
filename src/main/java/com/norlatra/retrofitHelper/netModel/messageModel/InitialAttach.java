package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One attachment of a message; sizes are in kilobytes.
 */
public class InitialAttach {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("mw:contenttype")
    @Expose
    private String mwContenttype;
    @SerializedName("mw:size")
    @Expose
    private long mwSize;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getMwContenttype() {
        return mwContenttype;
    }

    public long getMwSize() {
        return mwSize;
    }
}
