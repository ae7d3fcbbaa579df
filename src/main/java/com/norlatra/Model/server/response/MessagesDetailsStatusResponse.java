/*
 * Turns the server's message-details JSON into a list of MessageCheckResponse objects. The
 * constructor creates the list and runs parse, which goes into "MessagesDetails" and then
 * "Messages", and hands each array element to a new MessageCheckResponse.
 */
package com.norlatra.Model.server.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesDetailsStatusResponse {
    @SerializedName("Messages")
    @Expose
    private List<MessageCheckResponse> mMessageCheckResponse;

    /**
     * The list must exist before parse runs, because fillMessageStatusList appends to it. If the
     * "MessagesDetails" or "Messages" key is missing, the constructor throws JSONException.
     */
    public MessagesDetailsStatusResponse(JSONObject responseJsonObject) throws JSONException {
        mMessageCheckResponse = new ArrayList<>();
        parse(responseJsonObject);
    }

    private void parse(JSONObject response) throws JSONException {
        JSONObject messagesDetails = response.getJSONObject("MessagesDetails");
        JSONArray messageList = messagesDetails.getJSONArray("Messages");
        fillMessageStatusList(messageList);
    }

    private void fillMessageStatusList(JSONArray messageList) throws JSONException {
        // Elements are added in array order, and an empty array leaves an empty list. An element
        // whose own parse fails partway is still added with whatever fields it read.
        for (int i = 0; i < messageList.length(); i++) {
            JSONObject currentMessage = messageList.getJSONObject(i);
            MessageCheckResponse messageIdStatusRes = new MessageCheckResponse();
            messageIdStatusRes.parse(currentMessage);
            mMessageCheckResponse.add(messageIdStatusRes);
        }
    }

    public List<MessageCheckResponse> getMessageCheckResponse() {
        return mMessageCheckResponse;
    }
}
