/*
 * Finds the list positions of deleted message ids and returns them sorted from highest to lowest.
 */
package com.norlatra.usercase;

import com.norlatra.Model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetMessagesPositionInList extends AbstractUseCase<List<Integer>> {

    private List<String> mDeletedMessages;
    private List<Message> mMessages;

    @Override
    public List<Integer> action() {
        Set<Integer> positions = new HashSet<>();
        for (String messageId : mDeletedMessages) {
            // The probe Message carries only the id, so indexOf finds a match only if Message
            // equality rests on that id. An id that is not found adds -1.
            Message message = new Message();
            message.setMessageId(messageId);
            int index = mMessages.indexOf(message);
            // The set drops repeated positions, so a duplicated id yields one entry.
            positions.add(index);
        }
        List<Integer> positionsList = new ArrayList<>();
        positionsList.addAll(positions);
        // Descending order means removing items in this order never shifts a position still to be
        // removed. For example, positions 2, 7 and 5 become [7, 5, 2], and a -1 ends up last.
        Collections.sort(positionsList, Collections.reverseOrder());
        return positionsList;

    }

    public void setDeletedMessages(List<String> deletedMessages) {
        mDeletedMessages = deletedMessages;
    }

    public void setMessages(List<Message> messages) {
        mMessages = messages;
    }
}
