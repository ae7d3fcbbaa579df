/*
 * Runs mail operations (delete, move, mark as spam, not spam, snooze, unsnooze) after a delay, so
 * each can be cancelled or run at once before it takes effect. The static factory methods build
 * explicit intents that carry an action code, a caller-chosen operation ID and a list of message
 * IDs. onStartCommand reads the action, builds the matching task, schedules it on a single-thread
 * scheduled executor and records it in a map keyed by operation ID. A later intent with the same
 * ID either cancels the pending future (CANCEL_ACTION) or cancels it and reschedules the same task
 * with zero delay (PERFORM_IMMEDIATELY_ACTION). A counter of pending operations goes up on each
 * schedule and down on cancellation or when a task calls operationFinished, and the service stops
 * itself once the counter reaches zero or less. The scheduling intent must arrive before any
 * cancel or immediate intent for its ID, since those look the entry up and do nothing when it is
 * absent.
 */
package com.norlatra.cancalableoperation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.cancalableoperation.operations.CancelableOperationInfo;
import com.norlatra.cancalableoperation.operations.DeletionMsgWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.ICancelableOperationCallback;
import com.norlatra.cancalableoperation.operations.MarkAsSpamWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.MoveToMsgWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.NotSpamMsgWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.SnoozeMsgWithAbilityToUndoTask;
import com.norlatra.cancalableoperation.operations.UnSnoozeMsgWithAbilityToUndoTask;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CancelableOperationsService extends Service implements ICancelableOperationCallback {

    /**
     * The action code goes under KEY_INT_TYPE_ACTION, and the operation ID goes under
     * KEY_LONG_OPERATION_ID. The ID is the only link between a scheduled operation and a later
     * cancel or perform-now request.
     */
    public static final String KEY_INT_TYPE_ACTION = "KEY_INT_TYPE_ACTION";
    public static final String KEY_LONG_OPERATION_ID = "KEY_LONG_OPERATION_ID";

    /**
     * Payload keys for the operations. KEY_STR_SNOOZE_TIME is written and read as a long, not a
     * string.
     */
    public static final String KEY_LIST_OF_MSG_IDS = "KEY_LIST_OF_MSG_IDS";
    public static final String KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER = "KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER";
    public static final String KEY_STR_ORIGINAL_FOLDER_NAME = "KEY_STR_ORIGINAL_FOLDER_NAME";
    public static final String KEY_STR_ORIGINAL_FOLDER_ID = "KEY_STR_ORIGINAL_FOLDER_ID";
    public static final String KEY_STR_FOLDER_NAME = "KEY_STR_FOLDER_NAME";
    public static final String KEY_STR_FOLDER_ID = "KEY_STR_FOLDER_ID";
    public static final String KEY_STR_SNOOZE_TIME = "KEY_STR_SNOOZE_TIME";

    /**
     * Action codes for KEY_INT_TYPE_ACTION. A missing extra reads as -1, which matches no case, so
     * the intent is ignored.
     */
    public static final int DELETE = 2;
    public static final int MOVE_TO = 3;
    public static final int MARK_AS_SPAM = 4;
    public static final int NOT_SPAM = 5;
    public static final int CANCEL_ACTION = 6;
    public static final int PERFORM_IMMEDIATELY_ACTION = 7;
    public static final int SNOOZE_ACTION = 8;
    public static final int UNSNOOZE_ACTION = 9;
    /**
     * DELAYED_NO_UNDO is used as a delay of 100 ms when undo actions are turned off, not as an
     * action code.
     */
    public static final int DELAYED_NO_UNDO = 100;

    /**
     * Undo window in milliseconds, shared by all instances. Each start command overwrites it from
     * the undo-timer setting, and it keeps its previous value when the setting matches none of the
     * three branches.
     */
    public static int DELAYED_TIME = 10000;

    /**
     * Created on the thread that runs onStartCommand, so showToast can post toasts to it from the
     * executor's worker thread.
     */
    private Handler m_Handler = null;
    /**
     * One worker thread, so due tasks run one at a time.
     */
    private ScheduledExecutorService m_ExecutorService = null;
    /**
     * Number of operations scheduled but not yet cancelled or reported finished. It is only read
     * and written through get and set.
     */
    private AtomicInteger m_nTaskCounter = null;
    /**
     * Maps an operation ID to its future and task. Putting an ID that is already present replaces
     * the stored entry.
     */
    HashMap<Long, CancelableOperationInfo> m_arrOperationHashMap = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The executor, counter and map are created once per service instance and reused by every
        // later start command.
        m_ExecutorService = Executors.newScheduledThreadPool(1);
        m_nTaskCounter = new AtomicInteger(0);
        m_arrOperationHashMap = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        // shutdown stops new scheduling. Under the JDK scheduled pool's default policy, delayed
        // tasks already queued still run.
        m_ExecutorService.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all work.
        if (intent != null) {
            m_Handler = new Handler();
            // Both extras default to -1 when absent.
            int typeOfOperation = intent.getIntExtra(KEY_INT_TYPE_ACTION, -1);
            long operationID = intent.getLongExtra(KEY_LONG_OPERATION_ID, -1);
            UserAppSettings.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(this);
            if (undoTimer == UserAppSettings.UndoTimer.SECONDS_3) {
                DELAYED_TIME = 3000;
            } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_5) {
                DELAYED_TIME = 5000;
            } else if (undoTimer == UserAppSettings.UndoTimer.SECONDS_10) {
                DELAYED_TIME = 10000;
            }

            // Example: with undo allowed and SECONDS_5, delay = 5000 + 750 = 5750 ms. With undo
            // disabled, delay stays at 100 ms whatever the timer says.
            int delay = DELAYED_NO_UNDO;
            if (M2WUserSettingsWrapper.getIsAllowUndoActions(this)) {
                delay = DELAYED_TIME + 750;
            }
            Log.d("setMsg", "onStartCommand -> " + typeOfOperation);
            // Each scheduling case follows the same steps: read the extras, build the task with
            // this service as its callback, schedule it after delay, record it under operationID,
            // then increase the counter.
            switch (typeOfOperation) {
                case DELETE:
                    // getStringArrayListExtra yields null when the key is missing, and that value
                    // goes to the task unchanged.
                    ArrayList<String> msgIDsToDeleting = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    DeletionMsgWithAbilityToUndoTask deletionMsgWithAbilityToUndoTask = new DeletionMsgWithAbilityToUndoTask(this, msgIDsToDeleting, this);
                    ScheduledFuture<?> dSchedule = m_ExecutorService.schedule(deletionMsgWithAbilityToUndoTask,
                            delay, TimeUnit.MILLISECONDS);
                    m_arrOperationHashMap.put(operationID, new CancelableOperationInfo(operationID, dSchedule, deletionMsgWithAbilityToUndoTask));
                    m_nTaskCounter.set(m_nTaskCounter.get() + 1);
                    break;
                case MOVE_TO:
                    ArrayList<String> msgIDsToMoveTo = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    // Reads folder IDs, which createCancelableMoveToOperationIntent writes under
                    // KEY_STR_FOLDER_ID and KEY_STR_ORIGINAL_FOLDER_ID.
                    String strFolderToMoveTo = intent.getStringExtra(KEY_STR_FOLDER_ID);
                    String strOriginalFolder = intent.getStringExtra(KEY_STR_ORIGINAL_FOLDER_ID);
                    MoveToMsgWithAbilityToUndoTask mtMsgWithAbilityToUndoTask = new MoveToMsgWithAbilityToUndoTask(this,
                            strFolderToMoveTo, strOriginalFolder, msgIDsToMoveTo, this);
                    ScheduledFuture<?> mtSchedule = m_ExecutorService.schedule(mtMsgWithAbilityToUndoTask,
                            delay, TimeUnit.MILLISECONDS);
                    m_arrOperationHashMap.put(operationID, new CancelableOperationInfo(operationID, mtSchedule, mtMsgWithAbilityToUndoTask));
                    m_nTaskCounter.set(m_nTaskCounter.get() + 1);
                    break;
                case MARK_AS_SPAM:
                    ArrayList<String> msgIDsToMarkAsSpam = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    // The sent-folder ID list and original folder name are passed to the task
                    // alongside the messages to mark.
                    ArrayList<String> msgIDsInSentFolderToDeleting = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER);
                    String strOriginalFolderName = intent.getStringExtra(KEY_STR_ORIGINAL_FOLDER_NAME);
                    MarkAsSpamWithAbilityToUndoTask markAsSpamWithAbilityToUndoTask = new MarkAsSpamWithAbilityToUndoTask(
                            this, strOriginalFolderName, msgIDsToMarkAsSpam, msgIDsInSentFolderToDeleting, this);
                    ScheduledFuture<?> masSchedule = m_ExecutorService.schedule(markAsSpamWithAbilityToUndoTask, delay, TimeUnit.MILLISECONDS);
                    m_arrOperationHashMap.put(operationID, new CancelableOperationInfo(operationID, masSchedule, markAsSpamWithAbilityToUndoTask));
                    m_nTaskCounter.set(m_nTaskCounter.get() + 1);
                    break;
                case NOT_SPAM:
                    ArrayList<String> msgIDsToMarkAsNotSpam = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    // Prefers a folder ID and falls back to the folder name, which
                    // createNotSpamOperationIntent sets to "Inbox". The value is only logged; the
                    // task receives just the message IDs.
                    String strInboxFolder = intent.getStringExtra(KEY_STR_FOLDER_ID);
                    if (strInboxFolder == null) {
                        strInboxFolder = intent.getStringExtra(KEY_STR_FOLDER_NAME);
                    }
                    Log.i("NOT_SPAM", "CancelableOperationsService NOT_SPAM strInboxFolder: " + strInboxFolder);
                    NotSpamMsgWithAbilityToUndoTask notSpamMsgWithAbilityToUndoTask = new NotSpamMsgWithAbilityToUndoTask(this,
                            msgIDsToMarkAsNotSpam, this);
                    ScheduledFuture<?> nsmSchedule = m_ExecutorService.schedule(notSpamMsgWithAbilityToUndoTask, delay, TimeUnit.MILLISECONDS);
                    m_arrOperationHashMap.put(operationID, new CancelableOperationInfo(operationID, nsmSchedule, notSpamMsgWithAbilityToUndoTask));
                    m_nTaskCounter.set(m_nTaskCounter.get() + 1);
                    break;
                case SNOOZE_ACTION:
                    ArrayList<String> msgIDsToSnooze = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    // Snooze time is read as a long and is -1 when absent.
                    long lTimestamp = intent.getLongExtra(KEY_STR_SNOOZE_TIME, -1);
                    SnoozeMsgWithAbilityToUndoTask snoozeMsgWithAbilityToUndoTask = new SnoozeMsgWithAbilityToUndoTask(this, msgIDsToSnooze,
                            lTimestamp, this);
                    ScheduledFuture<?> snoozeSchedule = m_ExecutorService.schedule(snoozeMsgWithAbilityToUndoTask, delay,
                            TimeUnit.MILLISECONDS);
                    m_arrOperationHashMap.put(operationID, new CancelableOperationInfo(operationID, snoozeSchedule, snoozeMsgWithAbilityToUndoTask));
                    m_nTaskCounter.set(m_nTaskCounter.get() + 1);
                    break;
                case UNSNOOZE_ACTION:
                    ArrayList<String> msgIDsToUnSnooze = intent.getStringArrayListExtra(KEY_LIST_OF_MSG_IDS);
                    UnSnoozeMsgWithAbilityToUndoTask unSnoozeMsgWithAbilityToUndoTask = new UnSnoozeMsgWithAbilityToUndoTask(this, msgIDsToUnSnooze, this);
                    ScheduledFuture<?> unSnoozeSchedule = m_ExecutorService.schedule(unSnoozeMsgWithAbilityToUndoTask, delay,
                            TimeUnit.MILLISECONDS);
                    m_arrOperationHashMap.put(operationID, new CancelableOperationInfo(operationID, unSnoozeSchedule, unSnoozeMsgWithAbilityToUndoTask));
                    m_nTaskCounter.set(m_nTaskCounter.get() + 1);
                    break;
                // Cancels a pending operation by ID. The entry is removed first, so a repeated
                // cancel or a perform-now request for the same ID then finds nothing.
                case CANCEL_ACTION:
                    CancelableOperationInfo cancelableOperationInfo = m_arrOperationHashMap.get(operationID);
                    if (cancelableOperationInfo != null) {
                        m_arrOperationHashMap.remove(operationID);
                        ScheduledFuture unSnoozeSchedule2 = cancelableOperationInfo.getScheduledFuture();
                        // cancel(true) stops a future that has not started and requests
                        // interruption of one already running.
                        unSnoozeSchedule2.cancel(true);
                        // A task cancelled before it starts never runs, so it cannot call
                        // operationFinished. The count is reduced here instead.
                        m_nTaskCounter.set(m_nTaskCounter.get() - 1);
                    }
                    // This check runs even when no entry was found, so a cancel with nothing
                    // pending still stops the service.
                    if (m_nTaskCounter.get() <= 0) {
                        Log.i("POSTPONED", "m_nTaskCounter <= 0 stopSelf()");
                        stopSelf();
                    }
                    break;
                // Runs a pending operation now: its delayed future is cancelled and the same task
                // object is scheduled with zero delay. The counter is left as is because the task
                // will still run and report through operationFinished.
                case PERFORM_IMMEDIATELY_ACTION:
                    CancelableOperationInfo sfCancel = m_arrOperationHashMap.get(operationID);
                    if (sfCancel != null) {
                        Log.d("UnSnoozeMsgWithAbilityToUndoTask", "PERFORM_IMMEDIATELY_ACTION");
                        m_arrOperationHashMap.remove(operationID);
                        ScheduledFuture abstractTask1 = sfCancel.getScheduledFuture();
                        abstractTask1.cancel(true);
                        Thread taskExec = sfCancel.getTask();
                        // The executor calls the task's run method on its worker thread; it does
                        // not start the Thread object. The new future is not stored, so this ID
                        // can no longer be cancelled.
                        ScheduledFuture<?> dSchedule2 = m_ExecutorService.schedule(taskExec, 0, TimeUnit.MILLISECONDS);
                    }
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void showToast(int iResource) {
        // Called from task threads. The calling thread gets a Looper if it has none, while the
        // toast itself is posted to m_Handler.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Resolved through the base context, which attachBaseContext wrapped with the chosen app
        // language, so the text follows that setting.
        String str = getBaseContext().getString(iResource);
        m_Handler.post(() -> {
            Utils.showToast(Mail2WorldApplication.getAppContext(), str, Toast.LENGTH_LONG);
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Builds the locale from the app-language setting, using language only when no country is
        // set, before the base context is attached. Every resource lookup in this service then
        // uses that language.
        UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        Locale locale = (appLanguage.getCountry() == null) ? new Locale(appLanguage.getLocale()) :
                new Locale(appLanguage.getLocale(), appLanguage.getCountry());
        super.attachBaseContext(LanquageWrapper.wrap(newBase, locale));
    }

    @Override
    public void operationFinished() {
        // Callback from a task when it completes. It takes the operation off the pending count and
        // stops the service at zero or below.
        m_nTaskCounter.set(m_nTaskCounter.get() - 1);
        if (m_nTaskCounter.get() <= 0) {
            stopSelf();
        }
    }

    /*********************************************************************************************
     * UTILS FUNCTIONS
     */

    public static Intent createCancelableMoveToOperationIntent(long operationID, String strFolderToMoveTo,
                                                               String strOriginalFolderToMoveFrom, List<Message> msgArr) {
        // Converts messages to their IDs, in list order, and delegates to the ID-list overload.
        ArrayList<String> arrMsgID = new ArrayList<>();

        for (Message msg : msgArr) {
            arrMsgID.add(msg.getMessageId());
        }
        return createCancelableMoveToOperationIntent(operationID, strFolderToMoveTo, strOriginalFolderToMoveFrom, arrMsgID);
    }


    public static Intent createCancelableMoveToOperationIntent(long operationID, String strFolderToMoveTo,
                                                               String strOriginalFolderToMoveFrom, ArrayList<String> arrMsgIDs) {
        // Target folder and source folder both go as IDs; onStartCommand's MOVE_TO case reads the
        // same two keys.
        Intent movingOperationIntent = createMainPartOfOperationIntent(operationID, CancelableOperationsService.MOVE_TO);
        movingOperationIntent.putExtra(CancelableOperationsService.KEY_STR_FOLDER_ID, strFolderToMoveTo);
        movingOperationIntent.putExtra(CancelableOperationsService.KEY_STR_ORIGINAL_FOLDER_ID, strOriginalFolderToMoveFrom);
        movingOperationIntent.putStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS, arrMsgIDs);
        return movingOperationIntent;
    }

    /**
     * Builds a snooze intent from the messages' IDs and the snooze time, stored as a long.
     */
    public static Intent createCancelableSnoozeOperationIntent(long operationID, long lTimeForSnooze, ArrayList<Message> msgArr) {
        ArrayList<String> arrMsgID = new ArrayList<>();

        for (Message msg : msgArr) {
            arrMsgID.add(msg.getMessageId());
        }

        Intent snoozeOperationIntent = createMainPartOfOperationIntent(operationID, CancelableOperationsService.SNOOZE_ACTION);
        snoozeOperationIntent.putExtra(CancelableOperationsService.KEY_STR_SNOOZE_TIME, lTimeForSnooze);
        snoozeOperationIntent.putStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS, arrMsgID);
        return snoozeOperationIntent;
    }

    /**
     * Builds an unsnooze intent carrying only the message IDs.
     */
    public static Intent createCancelableUnSnoozeOperationIntent(long operationID, ArrayList<Message> msgArr) {
        ArrayList<String> arrMsgID = new ArrayList<>();

        for (Message msg : msgArr) {
            arrMsgID.add(msg.getMessageId());
        }

        Intent unSnoozeOperationIntent = createMainPartOfOperationIntent(operationID, CancelableOperationsService.UNSNOOZE_ACTION);
        unSnoozeOperationIntent.putStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS, arrMsgID);
        return unSnoozeOperationIntent;
    }

    /**
     * Carries only the action code and ID. The ID must equal the one used when the operation was
     * scheduled.
     */
    public static Intent createCancelOperationIntent(long operationID) {
        return createMainPartOfOperationIntent(operationID, CancelableOperationsService.CANCEL_ACTION);
    }

    /**
     * The "Inbox" name is what onStartCommand falls back to when no folder ID is present.
     */
    public static Intent createNotSpamOperationIntent(long operationID, ArrayList<Message> msgArr) {
        Intent notSpamOperationIntent = createNotSpamOperationBaseIntent(operationID, msgArr);
        notSpamOperationIntent.putExtra(CancelableOperationsService.KEY_STR_FOLDER_NAME, "Inbox");
        return notSpamOperationIntent;
    }

    /**
     * Shared part of the not-spam intent: action code, ID and the messages' IDs.
     */
    private static Intent createNotSpamOperationBaseIntent(long operationID, ArrayList<Message> msgArr) {
        Intent notSpamOperationIntent = createMainPartOfOperationIntent(operationID, CancelableOperationsService.NOT_SPAM);
        ArrayList<String> arrMsgIDs = new ArrayList<>();
        for (Message message : msgArr) {
            arrMsgIDs.add(message.getMessageId());
        }

        notSpamOperationIntent.putStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS, arrMsgIDs);
        return notSpamOperationIntent;
    }

    /**
     * Wraps a single message ID in a one-element list, so the DELETE case reads the same list
     * extra for one or many messages.
     */
    public static Intent createDeleteOperationIntent(long operationID, String strMsgID) {
        Intent deleteOperationIntent = createMainPartOfOperationIntent(operationID, CancelableOperationsService.DELETE);
        String[] arrMsgIDs = new String[]{strMsgID};
        deleteOperationIntent.putStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS,
                new ArrayList<>(Arrays.asList(arrMsgIDs)));
        return deleteOperationIntent;
    }

    /**
     * Deletes several messages in one operation, so one cancel or perform-now request covers all
     * of them.
     */
    public static Intent createDeleteOperationForAllAccountModeIntent(long operationID, ArrayList<Message> msgArr) {
        Intent deleteOperationIntent = createMainPartOfOperationIntent(operationID, CancelableOperationsService.DELETE);
        ArrayList<String> arrMsgIDs = new ArrayList<>();
        for (Message message : msgArr) {
            arrMsgIDs.add(message.getMessageId());
        }
        deleteOperationIntent.putStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS, arrMsgIDs);
        return deleteOperationIntent;
    }

    /**
     * Builds an explicit intent for this service from the application context, so callers need no
     * context of their own. Every factory method starts from it.
     */
    private static Intent createMainPartOfOperationIntent(long operationID, int typeOfOperation) {
        Intent snoozeOperationIntent = new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
        snoozeOperationIntent.putExtra(CancelableOperationsService.KEY_INT_TYPE_ACTION, typeOfOperation);
        snoozeOperationIntent.putExtra(CancelableOperationsService.KEY_LONG_OPERATION_ID, operationID);
        return snoozeOperationIntent;
    }

    /**
     * Adds the folder name "Junk Mail" under KEY_STR_FOLDER_NAME to the base mark-as-spam intent.
     */
    public static Intent createOperationMarcAsSpamAllAccountModeIntent(long operationID, ArrayList<Message> msgArr,
                                                                       ArrayList<String> arrMsgIDsInSentFolder) {
        Intent notSpamOperationIntent = createBaseOperationMarsAsSpamIntent(operationID, msgArr, arrMsgIDsInSentFolder);
        notSpamOperationIntent.putExtra(CancelableOperationsService.KEY_STR_FOLDER_NAME, "Junk Mail");
        return notSpamOperationIntent;
    }

    /**
     * Puts the IDs of the messages to mark and the separate list of sent-folder message IDs on the
     * intent.
     */
    private static Intent createBaseOperationMarsAsSpamIntent(long operationID, ArrayList<Message> msgArr,
                                                              ArrayList<String> arrMsgIDsInSentFolder) {
        Intent notSpamOperationIntent = createMainPartOfOperationIntent(operationID, CancelableOperationsService.MARK_AS_SPAM);
        ArrayList<String> arrMsgIDs = new ArrayList<>();
        for (Message message : msgArr) {
            arrMsgIDs.add(message.getMessageId());
        }

        notSpamOperationIntent.putStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS, arrMsgIDs);
        notSpamOperationIntent.putStringArrayListExtra(CancelableOperationsService.KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER, arrMsgIDsInSentFolder);
        return notSpamOperationIntent;
    }

    /**
     * Asks the service to run a pending operation now. It has an effect only if the ID is still in
     * the map, that is, not yet cancelled or already run at once.
     */
    public static Intent createOperationImidiateAction(long opearation) {
        return createMainPartOfOperationIntent(opearation, CancelableOperationsService.PERFORM_IMMEDIATELY_ACTION);
    }


}
