/*
 * Status of one message as the server reports it: state, id, read, forwarded, replied and flagged
 * booleans, folder id and flag. Values can come from Gson through the annotated fields or from
 * parse reading an org.json object. The KEY_ constants repeat the @SerializedName names, so both
 * paths read the same keys. MessagesDetailsStatusResponse creates each instance with the
 * no-argument constructor and then calls parse.
 */
package com.norlatra.Model.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCheckResponse {

    private static final String TAG = MessageCheckResponse.class.getName();

    private static final String KEY_STATE = "State";
    private static final String KEY_MESSAGE_ID = "MessageID";
    private static final String KEY_IS_READ = "IsRead";
    private static final String KEY_IS_FORWARD = "IsForwarded";
    private static final String KEY_IS_REPLIED = "IsReplied";
    private static final String KEY_IS_FLAG = "IsFlagged";
    private static final String KEY_IS_FOLDER_ID = "FolderID";
    private static final String KEY_FLAG = "Flag";

    @SerializedName("State")
    @Expose
    private String mState;
    @SerializedName("MessageID")
    @Expose
    private String mMessageId;
    @SerializedName("IsRead")
    @Expose
    private boolean mIsRead;
    @SerializedName("IsForwarded")
    @Expose
    private boolean mIsForwarded;
    @SerializedName("IsReplied")
    @Expose
    private boolean mIsReplied;
    @SerializedName("IsFlagged")
    @Expose
    private boolean mIsFlagged;
    @SerializedName("FolderID")
    @Expose
    private String mFolderId;
    @SerializedName("Flag")
    @Expose
    private String mFlag;

    public MessageCheckResponse() {
    }

    public String getMessageId() {
        return mMessageId;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public boolean isForwarded() {
        return mIsForwarded;
    }

    public boolean isReplied() {
        return mIsReplied;
    }

    public boolean isFlagged() {
        return mIsFlagged;
    }

    public String getFlag() {
        return mFlag;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public String getState() {
        return mState;
    }

    /**
     * Reads the keys in a fixed order and stops at the first one that is missing or has the wrong
     * type. Fields read before that point keep their new values, and the rest stay null or false
     * on a fresh instance. For example, if "IsReplied" is absent, state, id, read and forwarded
     * are set, while replied, flagged, folder id and flag are not.
     */
    public void parse(JSONObject currentMessage) {
        try {
            mState = currentMessage.getString(KEY_STATE);
            mMessageId = currentMessage.getString(KEY_MESSAGE_ID);
            mIsRead = currentMessage.getBoolean(KEY_IS_READ);
            mIsForwarded = currentMessage.getBoolean(KEY_IS_FORWARD);
            mIsReplied = currentMessage.getBoolean(KEY_IS_REPLIED);
            mIsFlagged = currentMessage.getBoolean(KEY_IS_FLAG);
            mFolderId = currentMessage.getString(KEY_IS_FOLDER_ID);
            mFlag = currentMessage.getString(KEY_FLAG);
        } catch (JSONException e) {
            // The exception is only logged and not rethrown, so the caller gets back a partly
            // filled object with no signal.
            Log.d(TAG, e.getMessage());
        }
    }


}
