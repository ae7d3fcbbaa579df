/*
 * Gson model for a page of messages: the message list plus a count that is read separately from
 * the JSON.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("messages")
    @Expose
    private List<MessageAllAccModel> messages = null;
    /**
     * count comes from its own key, so it need not equal messages.size(). The messages list is
     * null, not empty, when its key is absent.
     */
    @SerializedName("count")
    @Expose
    private int count;

    public List<MessageAllAccModel> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageAllAccModel> messages) {
        this.messages = messages;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
