/*
 * Synchronizes one account's messages and folders between a mail server and the local database.
 * Initial sync fetches messages through SynchronizationNetworkWrapper, prepares each one, writes
 * them in bulk and stamps the account with the completion time. The start-point requests store the
 * last sync id and time for messages or folders through AccountEngine. handleMessages walks server
 * message events, collecting new messages and ContentProviderOperation updates and flushing both
 * in batches of 50, then asks the notification service to cancel notifications for removed,
 * trashed or read messages. handleFolders applies folder events one at a time through
 * FolderDBWrapper.
 */
package com.norlatra.Model.AppDataEngine.Synchrinization;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.BaseEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.LocalSyncFolderEvent;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.DBConstants.MessageFields;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncFolderEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SynchronizationNetworkWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.errors.SyncTimeIsExpired;
import com.norlatra.gcm.CancelNotificationService;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessageFlagUtils;
import com.norlatra.utils.MessagesUtils;
import com.norlatra.utils.ResyncUtils;

import java.util.ArrayList;

public class MessagesSyncEngine extends BaseEngine {
    /**
     * Static, so shared by every instance: initialSynchronization resets both to zero and then
     * adds one count and the elapsed milliseconds of each initMessageIfItNotInDB call.
     */
    private static int nCount = 0;
    private static long nTimeSum = 0;
    public static final String TAG = "devcppSyncAdapter";
    /**
     * Prefix of the broadcast action sent before a folder is removed; handleFolders appends the
     * folder id, so each folder gets its own action string.
     */
    public static final String REMOVE_FOLDER_ACTION = Mail2WorldApplication.PACKAGE_NAME
            + ".SYNC_FOLDER_ACTION";
    /**
     * Message event ids compared with LocalSyncEvent.getEventId(); id 8 has no case in
     * handleMessages or applyLocalEventOnMessage, so such events only refresh the in-memory
     * message's update date.
     */
    public final static int EVENT_TYPE_NEW_MESSAGE = 1;
    public final static int EVENT_TYPE_REMOVE_MESSAGE = 2;
    public final static int EVENT_TYPE_REPLIED_MESSAGE = 3;
    public final static int EVENT_TYPE_FORWARDED_MESSAGE = 4;
    public final static int EVENT_TYPE_READ_MESSAGE = 5;
    public final static int EVENT_TYPE_FLAGGED_MESSAGE = 6;
    public final static int EVENT_TYPE_MOVE_MESSAGE = 7;
    public static final int EVENT_TYPE_MESSAGE_SPAM_NOT_SPAM = 8;
    /**
     * Folder event ids switched on in handleFolders, which also handles the literal ids -2 and -3.
     */
    public final static int FOLDER_EVENT_TYPE_NEW_FOLDER = 1;
    public final static int FOLDER_EVENT_TYPE_REMOVE_FOLDER = 2;
    public static final int FOLDER_EVENT_TYPE_RENAME_FOLDER = 3;
    public static final int FOLDER_EVENT_TYPE_UPDATE_FOLDER = 4;
    /**
     * Event values arrive as strings; for read events "0" sets IsRead to true, while reply and
     * forward events treat "1" as set.
     */
    public final static String EVENT_VALUE_POSITIVE = "1";
    public final static String EVENT_VALUE_NEGATIVE = "0";
    /**
     * Flag values as strings, mapped to a color by MessageFlagUtils.getFlagColor.
     */
    public final static String EVENT_VALUE_FLAG_NONE = "0";
    public final static String EVENT_VALUE_FLAG_BLUE = "1";
    public final static String EVENT_VALUE_FLAG_GREEN = "2";
    public final static String EVENT_VALUE_FLAG_YELLOW = "3";
    public final static String EVENT_VALUE_FLAG_RED = "4";

    public MessagesSyncEngine(Context context) {
        super(context);
    }

    /**
     * loads initial messages synchronization
     *
     * @param adapterMemberId - member id of the account
     * @return if synchronization succeeded
     */
    public boolean initialSync(long adapterMemberId) throws CannotFetchMessagesBecauseOfResync {
        // Runs only when the account exists and its before-sync time is greater than its
        // after-sync time, that is an initial sync was started but not recorded as finished; for
        // example before=1000 and after=0 runs with ticksFrom 1000 and ticksTo 0, while a null
        // account returns false.
        boolean isSucceeded = false;
        AccountEngine accountEngine = new AccountEngine();
        Account account = accountEngine.getAccountByMemberId(adapterMemberId);
        if (account != null
                && account.getTimeBeforeInitialSync() > account
                .getTimeAfterInitialSync()) {
            long timeNow = account.getTimeBeforeInitialSync();
            isSucceeded = initialSynchronization(Mail2WorldApplication.getAppContext(),
                    account.getAccountEmail(), account.getToken(),
                    adapterMemberId, timeNow, 0);
        }
        return isSucceeded;
    }

    /**
     * loads initial messages synchronization
     *
     * @param context  - application`s context
     * @param username - user`s email
     * @param password - user`s password
     * @return if synchronization succeeded
     */
    @SuppressWarnings("unchecked")
    public boolean initialSynchronization(Context context,
                                          final String username, final String password,
                                          final long memberId, final long ticksFrom, final long ticksTo) throws CannotFetchMessagesBecauseOfResync {
        boolean isSuccess = false;
        SynchronizationNetworkWrapper initialSyncNetworkWrapper = new SynchronizationNetworkWrapper();
        // Checked before any network call; the method declares CannotFetchMessagesBecauseOfResync,
        // which propagates to the caller instead of being caught here.
        ResyncUtils.checkAccountOnResync(memberId); //if account is in resync
        isSuccess = initialSyncNetworkWrapper.sendInitialSyncRequest(context,
                username, password, memberId, ticksFrom, ticksTo);
        if (isSuccess) {
            ArrayList<Message> fetchedMessages = initialSyncNetworkWrapper
                    .getMessages();
            // The static timing counters restart for every initial sync, so they reflect only this
            // batch of fetched messages.
            nTimeSum = 0;
            nCount = 0;
            for (Message message : fetchedMessages) {
                long t1 = System.currentTimeMillis();
                // arrange a message if it is not in the database
                new MessagesUtils().initMessageIfItNotInDB(message);
                long t2 = System.currentTimeMillis();
                nTimeSum += (t2 - t1);
                nCount++;
            }
            // Written only after every message has been prepared, so the stored rows include the
            // changes made by initMessageIfItNotInDB; 25 is passed through to the wrapper.
            new MessageDBWrapper()
                    .insertOrReplaceAsActiveWithResyncChecking(
                            fetchedMessages,
                            25);
            MailboxEngine mailboxEngine = new MailboxEngine(context);
            // One call per message, so a folder holding several fetched messages is set to the
            // same value repeatedly.
            for (Message message : fetchedMessages) {
                mailboxEngine.setIsFirstTimeInFolder(message.getMsgFolderId(), false);
            }
            // Stamped last; if the request fails or an earlier step throws, the after-sync time
            // stays older than the before-sync time and initialSync will run again.
            AccountEngine accountEngine = new AccountEngine();
            accountEngine.setTimeAfterInitialSync(memberId,
                    Utils.getCurrentTimeStamp());
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * On success stores the folder sync start point with its full flag set to true; on failure
     * copies the network error text into the error collector and returns false.
     */
    public boolean getIdLastSynchronizationFolder(Context context,
                                                  String userEmail, String password, long adapterLongMemberId) {
        boolean isSuccess = false;
        SynchronizationNetworkWrapper start = new SynchronizationNetworkWrapper();
        if (start.sendStartFolderPointSyncRequest(context, userEmail,
                adapterLongMemberId, password)) {
            setLastSyncFolder(adapterLongMemberId, start.getIdLastFolderSync(),
                    start.getTimeLastFolderSync());
            isSuccess = true;
        } else {
            getErrorCollector().setErrorReason(start.getErrorString());
        }
        return isSuccess;

    }

    /**
     * Same as the folder variant for messages, except that a failed request records no error
     * reason.
     */
    public boolean getIdLastSynchronization(Context context, String userEmail, String password,
                                            long memberId) {
        boolean isSuccess = false;
        SynchronizationNetworkWrapper start = new SynchronizationNetworkWrapper();
        if (start.sendStartPointSyncRequest(context, userEmail, password, memberId)) {
            setLastSync(memberId, start.getIdLastSync(), start.getTimeLastSync());
            isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * Repeats the request until the wrapper reports that all events are downloaded; each
     * successful page notifies the UI, and any failed request ends the loop and returns false even
     * if earlier pages succeeded.
     */
    public boolean getAllSynchronization(Context context, Account account, String userEmail, String password)
            throws SyncTimeIsExpired {
        Log.d("update_counters", "getAllSynchronization");
        boolean isSuccess = false;
        boolean run = true;
        SynchronizationNetworkWrapper synchronizationNetworkWrapper = new SynchronizationNetworkWrapper();
        ArrayList<Message> messages = new ArrayList<Message>();
        ArrayList<LocalSyncEvent> localSyncEvents = new ArrayList<LocalSyncEvent>();
        while (run) {
            if (synchronizationNetworkWrapper.sendAllSyncRequest(context,
                    account, false, userEmail, password)) {
                run = !synchronizationNetworkWrapper.getIsAllEventsDownload();
                isSuccess = true;
                MessagesSyncAdapter.notifyUI(true, false);
            } else {
                isSuccess = false;
                run = false;
            } Badge.showBadge(context);
        }
        return isSuccess;
    }

    /**
     * Returns null when the wrapper has no folder sync id; a non-numeric id makes Long.parseLong
     * throw NumberFormatException.
     */
    private Long getLastSyncFl(SynchronizationNetworkWrapper synchronizationNetworkWrapper) {
        String messageId = synchronizationNetworkWrapper.getIdLastFolderSync();
        Long returnMessageId = null;
        if (messageId != null) {
            returnMessageId = Long.parseLong(messageId);
        } return returnMessageId;
    }

    /**
     * Same conversion as getLastSyncFl, for the message sync id.
     */
    private Long getLastSyncMsg(SynchronizationNetworkWrapper synchronizationNetworkWrapper) {
        String messageId = synchronizationNetworkWrapper.getIdLastSync();
        Long returnMessageId = null;
        if (messageId != null) {
            returnMessageId = Long.parseLong(messageId);
        } return returnMessageId;
    }

    /**
     * Processes server events in order, keeping new messages in messagesToInsert and field changes
     * in operations; ids of removed, trashed and read messages go to removeMessagesIds for
     * notification cancelling.
     */
    public void handleMessages(ArrayList<LocalSyncEvent> localSyncEvents,
                               ArrayList<Message> messages, String email, String password, long adapterMemberId){
        Log.d("handleMessages", "handleMessages");
        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        ArrayList<Message> messagesToInsert = new ArrayList<Message>();
        ArrayList<String> removeMessagesIds = new ArrayList<String>();
        // Empty when the account has no folder named "Deleted Items", in which case the trash
        // branches are taken only for an empty folder id.
        String trashFolderId = getTrashFolderId(adapterMemberId);
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for(LocalSyncEvent eventMsg : localSyncEvents) {
            Log.d("handleMessages", "eventMsg " + eventMsg.getEventId());
            Log.d("handleMessages", "eventMsg!");
            // The pending insert list is searched before the database, so later events in the same
            // batch find a message queued but not yet written.
            Message message = getMessageFromDbOrFromFutureInsertedMessagesList(eventMsg.getMessageId(), messagesToInsert, messageDBWrapper);
            if (eventMsg.getEventId() == EVENT_TYPE_NEW_MESSAGE) {
                Log.d("handleMessages", "EVENT_TYPE_NEW_MESSAGE");
                // A known message whose DateSnoozed is -1 gets its received date as snooze date
                // and is saved at once; continue skips the update stamp and the batch-size checks
                // for this event.
                if (message != null && message.getDateSnoozed() == -1) {
                    message.setDateSnoozed(message.getDateReceived());
                    messageDBWrapper.updateWithoutBigFields(message);
                    continue;
                } else {
                    // Probe object for indexOf, which compares through Message.equals against the
                    // messages list supplied by the caller.
                    Message newMessage = new Message();
                    newMessage.setMessageId(eventMsg.getMessageId());
                    newMessage.setIsContentLoaded(0);
                    int messageIndex = messages.indexOf(newMessage);
                    if(messageIndex > -1 ) {
                        message = messages.get(messageIndex);
                        String folderId = message.getMsgFolderId();
                        // A new message already in trash gets the trash operation, which also
                        // clears snoozing, and its id is queued for notification cancelling.
                        if (folderId.equals(trashFolderId)) {
                            operations.add(createMoveToTrashContentProviderOperation(folderId, message.getMessageId(), message.getDateReceived()));
                            removeMessagesIds.add(message.getMessageId());
                        }
                        // Pending local events for this message are applied first, so local moves,
                        // flags and read changes are not lost when the server copy is inserted.
                        applyLocalEventOnMessage(message, localSyncEventDBWrapper);
                        MessageEngine engine = new MessageEngine(Mail2WorldApplication.getAppContext());
                        long oldestDate = engine.getOldestMessageReceiveDateForFolderById(message.getMsgFolderId());
                        Message cachedMessage = engine.getCashedMessageById(message.getMessageId());
                        // Inserted only if not older than the oldest stored message in its folder
                        // and not cached; for example, with oldest date 1000 a message received at
                        // 900 is skipped.
                        if (message.getDateReceived() >= oldestDate && cachedMessage == null) {
                            MessagesUtils.initLowCaseValues(message);
                            messagesToInsert.add(message);
                        }
                    } else {
                        // The new message was not among the fetched messages, so its metadata is
                        // requested from the server separately.
                        MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
                        messageEngine.getMetadataOfMessage(Mail2WorldApplication.getAppContext(), email, password, adapterMemberId, eventMsg.getMessageId());
                    }
                }
            } else {
                // Non-new events are ignored when the message is neither in the database nor
                // pending insertion.
                if (message != null) {
                    switch (eventMsg.getEventId()) {
                        case EVENT_TYPE_REMOVE_MESSAGE:
                            operations.add(createRemoveMessageContentProviderOperation(message.getMessageId()));
                            removeMessagesIds.add(message.getMessageId());
                            break;
                        case EVENT_TYPE_MOVE_MESSAGE:
                            String folderId = eventMsg.getEventValue();
                            // A move into trash uses the trash operation, which also resets
                            // snoozing and queues the id for notification cancelling; other
                            // targets only change the folder id.
                            if (folderId.equals(trashFolderId)) {
                                operations.add(createMoveToTrashContentProviderOperation(folderId, message.getMessageId(), message.getDateReceived()));
                                removeMessagesIds.add(message.getMessageId());
                            } else {
                                operations.add(createMoveToContentProviderOperation(folderId, message.getMessageId()));
                            } break;
                        case EVENT_TYPE_READ_MESSAGE:
                            // The operation builder adds the id to removeMessagesIds when the
                            // event marks the message read.
                            operations.add(createChangeReadFlagContentProviderOperation(eventMsg.getEventValue(), message.getMessageId(), removeMessagesIds));
                            break;
                        case EVENT_TYPE_REPLIED_MESSAGE:
                            operations.add(createChangeReplyFlagContentProviderOperation(eventMsg.getEventValue(), message.getMessageId()));
                            break;
                        case EVENT_TYPE_FORWARDED_MESSAGE:
                            operations.add(createForwardedFlagContentProviderOperation(eventMsg.getEventValue(), message.getMessageId()));
                            break;
                        case EVENT_TYPE_FLAGGED_MESSAGE:
                            operations.add(createUpdateFlagContentProviderOperation(eventMsg.getEventValue(), message.getMessageId()));
                            break;
                    }
                }
            }
            // This only changes the Java object; it reaches the database only when the object is
            // one of messagesToInsert.
            if (message != null) {
                message.setDateUpdated(Utils.getCurrentTimeStamp());
                message.setIsFullLoaded(false);
            }
            // Each event adds at most one message and one operation, so an equality check is
            // enough to flush when a batch reaches 50.
            if(messagesToInsert.size() == 50) {
                messageDBWrapper.insertOrReplaceAsActiveMessages(messagesToInsert, 50);
                messagesToInsert.clear();
            }
            if (operations.size() == 50) {
                messageDBWrapper.updateWithoutBigFields(operations);
                operations.clear();
            }
        }
        // Sent once with every collected id, before the final partial batches are written.
        CancelNotificationService.sendCancelNotificationIntent(adapterMemberId, removeMessagesIds);
        // Remaining inserts are written before the remaining operations, so updates in the last
        // batch can match rows inserted in that batch.
        if (messagesToInsert.size() != 0) {
            messageDBWrapper.insertOrReplaceAsActiveMessages(messagesToInsert, 50);
            messagesToInsert.clear();
        }
        if (operations.size() != 0) {
            messageDBWrapper.updateWithoutBigFields(operations);
            operations.clear();
        }
    }

    /**
     * Returns the pending copy if one exists, otherwise the database row, or null if neither has
     * it.
     */
    private Message getMessageFromDbOrFromFutureInsertedMessagesList(String messageId, ArrayList<Message> insertedMessages, MessageDBWrapper messageDBWrapper) {
        int index = insertedMessages.indexOf(new Message(messageId));
        Message result = null;
        if (index >= 0) {
            result = insertedMessages.get(index);
        } else {
            result = messageDBWrapper.getByID(messageId);
        } return result;
    }

    /**
     * Applies queued local events in the order the wrapper returns them, so a later event of the
     * same type overwrites an earlier one.
     */
    private void applyLocalEventOnMessage(Message message, LocalSyncEventDBWrapper localSyncEventDBWrapper) {
        ArrayList<LocalSyncEvent> events = localSyncEventDBWrapper.getAllByMessageId(message.getMessageId());
        for (LocalSyncEvent localSyncEvent : events) {
            switch (localSyncEvent.getEventId()) {
                case EVENT_TYPE_MOVE_MESSAGE:
                    message.setMsgFolderId(localSyncEvent.getEventValue());
                    break;
                case EVENT_TYPE_FLAGGED_MESSAGE:
                    String colorFlag = MessageFlagUtils.getFlagColor(localSyncEvent.getEventValue());
                    // An empty color from getFlagColor means the message is not flagged.
                    boolean isFlagged = !"".equals(colorFlag);
                    message.setColorFlag(colorFlag);
                    message.setIsFlagged(isFlagged);
                    break;
                case EVENT_TYPE_READ_MESSAGE:
                    // An event value of "0" marks the message read, matching
                    // createChangeReadFlagContentProviderOperation.
                    message.setIsRead(localSyncEvent.getEventValue().equals(EVENT_VALUE_NEGATIVE));
                    break;
            }
        }
    }

    /**
     * Does not delete the row: it sets IsMsgMoving to true and IsSnoozed to false for the message
     * id, lowercased in the selection like every builder here.
     */
    private ContentProviderOperation createRemoveMessageContentProviderOperation(String messageId) {
        return addDateUpdated(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(MessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageFields.IsMsgMoving.toString(), true)
                .withValue(MessageFields.IsSnoozed.toString(), false))
                .build();
    }

    private ContentProviderOperation createMoveToContentProviderOperation(String folderId, String messageId) {
        return addDateUpdated(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(MessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageFields.MsgFolderId.toString(), folderId))
                .build();
    }

    /**
     * Every operation built in this class passes through here, so each update also stamps
     * DateUpdated with the current time.
     */
    private Builder addDateUpdated(Builder builder) {
        builder.withValue(MessageFields.DateUpdated.toString(), Utils.getCurrentTimeStamp());
        return builder;
    }

    /**
     * Moves to the given folder, clears snoozing and sets DateSnoozed to the given date; callers
     * pass the message's received date.
     */
    private ContentProviderOperation createMoveToTrashContentProviderOperation(String folderId, String messageId, long date) {
        return addDateUpdated(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(MessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageFields.MsgFolderId.toString(), folderId)
                .withValue(MessageFields.IsSnoozed.toString(), false)
                .withValue(MessageFields.DateSnoozed.toString(), date))
                .build();
    }

    /**
     * An event value of "0" means read; in that case the id is added to the caller's list, which
     * handleMessages uses for notification cancelling.
     */
    private ContentProviderOperation createChangeReadFlagContentProviderOperation(String eventValue, String messageId, ArrayList<String> readMessages) {
        boolean isRead = eventValue.equals(EVENT_VALUE_NEGATIVE);
        if (isRead) {
            readMessages.add(messageId);
        } return addDateUpdated(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(MessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageFields.IsRead.toString(), isRead))
                .build();
    }

    /**
     * Builds one update that writes the base display fields, the folder id and IsMsgActive=1 from
     * the given message.
     */
    private ContentProviderOperation updateMessagesBaseValues(Message message) {
        return addDateUpdated(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(MessageFields.MessageId + "=?", new String[]{message.getMessageId().toLowerCase()})
                .withValue(MessageFields.IsReplied.toString(), message.getIsForwarded())
                .withValue(MessageFields.IsFlagged.toString(), message.getIsFlagged())
                .withValue(MessageFields.ColorFlag.toString(), message.getColorFlag())
                .withValue(MessageFields.IsReplied.toString(), message.getIsReplied())
                .withValue(MessageFields.IsRead.toString(), message.getIsRead())
                .withValue(MessageFields.Summary.toString(), message.getSummary())
                .withValue(MessageFields.Subject.toString(), message.getSubject())
                .withValue(MessageFields.SubjectLowerCase.toString(), message.getSubjectLowerCase())
                .withValue(MessageFields.SubjectDisplayText.toString(), message.getSubjectDisplayText())
                .withValue(MessageFields.PartBodyText.toString(), message.getPartBodyText())
                .withValue(MessageFields.IsMsgActive.toString(), 1)
                .withValue(MessageFields.MsgFolderId.toString(), message.getMsgFolderId())).build();
    }

    /**
     * Only "1" marks the message replied; any other value clears the flag.
     */
    private ContentProviderOperation createChangeReplyFlagContentProviderOperation(String eventValue, String messageId) {
        boolean isReplied = eventValue.equals(EVENT_VALUE_POSITIVE);
        return addDateUpdated(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(MessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageFields.IsReplied.toString(), isReplied))
                .build();
    }

    /**
     * Only "1" marks the message forwarded; any other value clears the flag.
     */
    private ContentProviderOperation createForwardedFlagContentProviderOperation(String eventValue, String messageId) {
        boolean isForwarded = eventValue.equals(EVENT_VALUE_POSITIVE);
        return addDateUpdated(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(MessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageFields.IsForwarded.toString(), isForwarded)).build();
    }

    /**
     * The color comes from MessageFlagUtils.getFlagColor; an empty color stores IsFlagged false
     * alongside it.
     */
    private ContentProviderOperation createUpdateFlagContentProviderOperation(String eventValue, String messageId) {
        String flag = MessageFlagUtils.getFlagColor(eventValue);
        boolean isFlagged = !"".equals(flag);
        return addDateUpdated(ContentProviderOperation.newUpdate(DataBaseContentProvider.MESSAGE_CONTENT_URI)
                .withSelection(MessageFields.MessageId + "=?", new String[]{messageId.toLowerCase()})
                .withValue(MessageFields.ColorFlag.toString(), flag)
                .withValue(MessageFields.IsFlagged.toString(), isFlagged)).build();
    }

    /**
     * Looks up the folder named "Deleted Items" for the member and returns its id, or an empty
     * string when no such folder exists.
     */
    private String getTrashFolderId(long adapterMemberId) {
        String trashFolderId = "";
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        Folder folder = folderDBWrapper.getByFolderName(adapterMemberId,"Deleted Items");
        if(folder != null) {
            trashFolderId = folder.getFolderId();
        } return trashFolderId;
    }


    /**
     * Applies folder events in list order, each one written to the database immediately rather
     * than batched.
     */
    public void handleFolders(ArrayList<LocalSyncFolderEvent> arrayList,
                              Account account, long adapterMemberId, MailboxEngine mailboxEngine, FolderDBWrapper folderDBWrapper) {
        for (LocalSyncFolderEvent event : arrayList) {
            Log.d("handleFolders", "handleFolders " + event.getEventId());
            int eventFolder = (int) event.getEventId();
            switch (eventFolder) {
                case FOLDER_EVENT_TYPE_NEW_FOLDER:
                    // Folders named "Deleted Items" or "Junk Mail" go to the else branch, which
                    // matches them by name instead of by id.
                    if(!event.getFolderName().equals("Deleted Items")
                            && !event.getFolderName().equals("Junk Mail")) {
                        // A client folder id means the folder was created locally: the local row
                        // is re-keyed to the server id and its counters are set.
                        if(event.getClientFolderId()!=null) {
                            Folder newFolder = folderDBWrapper.getByID(event.getClientFolderId());
                            newFolder.setFolderId(event.getFolderId());
                            newFolder.setMessageCount(event.getMessageCount());
                            Log.d("update_counters", "getAllSynchronization newFolder else if");
                            newFolder.setNewMessageCount(event.getNewMessageCount());
                            folderDBWrapper.updateByFolderOldId(newFolder, event.getClientFolderId());

                        } else {
                            // Otherwise an already known folder is re-inserted with member and
                            // parent; an unknown one is built from the event, with an order
                            // assigned only to system folders.
                            Folder folder = mailboxEngine.getFolderById(event.getFolderId());
                            if (folder != null) {
                                folder.setMemberId(adapterMemberId);
                                folder.setParentID(event.getParentFolderId());
                                folderDBWrapper.insertOrReplace(folder);
                            } else {
                                folder = new Folder();
                                folder.setMemberId(account.getMemberId());
                                folder.setFolderId(event.getFolderId());
                                folder.setFolderName(event.getFolderName());
                                folder.setParentID(event.getParentFolderId());
                                folder.setMessageCount(event.getMessageCount());
                                Log.d("update_counters", "getAllSynchronization newFolder else");
                                folder.setNewMessageCount(event.getNewMessageCount());
                                folder.setIsSystem(MailboxEngine.isSystemFolder(folder));
                                if (folder.getIsSystem()) {

                                    folder.setFolderOrder(MailboxEngine.getOrderFolder(folder));
                                }

                            }
                            folderDBWrapper.insertOrReplace(folder);
                        }
                    } else{
                       // Looked up by name under the event's member id; if absent it is fetched
                       // from the server, else its server id and counters are updated by name.
                       Folder folder = folderDBWrapper.getByFolderName(event.getMemberId(), event.getFolderName());
                        if (folder == null) {
                            folder = mailboxEngine.getFolderByIdFromServer(Mail2WorldApplication.getAppContext(),
                                    event.getFolderId(), account);
                            if (folder != null) {
                                folder.setMemberId(adapterMemberId);
                                folderDBWrapper.insertOrReplace(folder);
                            }
                        } else {
                            folder.setFolderId(event.getFolderId());
                            Log.d("update_counters", "getAllSynchronization new Folder");
                            folder.setNewMessageCount(event.getNewMessageCount());
                            folder.setMessageCount(event.getMessageCount());
                            folderDBWrapper.updateByFolderName(folder);
                        }
                    }
                    break;
                case FOLDER_EVENT_TYPE_REMOVE_FOLDER:
                    // Folders named "Deleted Items" or "Junk Mail" are never removed here, and the
                    // broadcast goes out before the row is deleted.
                    Folder folderRem = folderDBWrapper.getByID(event.getFolderId());
                    if (folderRem != null && !folderRem.getFolderName().equals("Deleted Items")
                            && !folderRem.getFolderName().equals("Junk Mail")) {
                        Intent intent = new Intent(REMOVE_FOLDER_ACTION
                                + event.getFolderId());
                        Mail2WorldApplication.getAppContext().sendBroadcast(intent);
                        folderDBWrapper.remove(folderRem);
                    }
                    break;
                case FOLDER_EVENT_TYPE_RENAME_FOLDER:
                    // Only the name changes; an unknown folder id is ignored.
                    Folder rename = folderDBWrapper.getByID(event.getFolderId());
                    if (rename != null) {
                        rename.setFolderName(event.getFolderName());
                        folderDBWrapper.update(rename);
                    }
                    break;
                case FOLDER_EVENT_TYPE_UPDATE_FOLDER:
                    Log.d("update_counters", "event_update_folder");
                    // Overwrites both counters with the server values; an unknown folder id is
                    // ignored.
                    Folder update = folderDBWrapper.getByID(event.getFolderId());
                    if (update != null) {
                        update.setMessageCount(event.getMessageCount());
                        update.setNewMessageCount(event.getNewMessageCount());
                        Log.d("update_counters", "new mess count from server : " + event.getNewMessageCount());
                        folderDBWrapper.update(update);
                    }
                    break;
                // Handled the same way as a folder update: both counters are overwritten for a
                // folder found by id.
                case -2:
                    Folder trash = folderDBWrapper.getByID(event.getFolderId());
                    if (trash != null) {
                        Log.d("update_counters", "getAllSynchronization trash");
                        trash.setMessageCount(event.getMessageCount());
                        trash.setNewMessageCount(event.getNewMessageCount());
                        folderDBWrapper.update(trash);
                    }
                    break;
                case -3:
                    // Same counter update as the -2 case.
                    Folder spam = folderDBWrapper.getByID(event.getFolderId());
                    if (spam != null) {
                        Log.d("update_counters", "getAllSynchronization Spam");
                        spam.setMessageCount(event.getMessageCount());
                        spam.setNewMessageCount(event.getNewMessageCount());
                        folderDBWrapper.update(spam);
                    }
                    break;

            }

        }
    }


    /**
     * Stores message and folder sync markers together through AccountEngine in one call.
     */
    public void setLastSyncData(long memberId, String idLast, long timeLast, boolean isFull, String idLastFolder, long timeLastFolder, boolean isFullFolder) {
        AccountEngine accountEngine = new AccountEngine();
        accountEngine.updateDataAfterSync(memberId, idLast, timeLast, isFull, idLastFolder, timeLastFolder, isFullFolder);

    }

    /**
     * Records the message sync start point with its full flag set to true.
     */
    private void setLastSync(long adapterMemberId, String idLastSync, long timeLastSync) {
        AccountEngine accountEngine = new AccountEngine();
        accountEngine.updateDataAfterSyncMessage(adapterMemberId, idLastSync, timeLastSync, true);
    }

    /**
     * Records the folder sync start point with its full flag set to true.
     */
    private void setLastSyncFolder(long adapterMemberId, String idLastSyncFolder, long timeLastSyncFolder) {
        AccountEngine accountEngine = new AccountEngine();
        accountEngine.updateDataAfterSyncFolder(adapterMemberId, idLastSyncFolder, timeLastSyncFolder, true);
    }


    /**
     * Removes every queued local message event and local folder event stored for the member.
     */
    public void removeByMemberId(long adapterMemberId) {
        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        localSyncEventDBWrapper.removeByMemberId(adapterMemberId);
        LocalSyncFolderEventDBWrapper localSyncFolderEventDBWrapper = new LocalSyncFolderEventDBWrapper();
        localSyncFolderEventDBWrapper.removeByMemberId(adapterMemberId);
    }

}
