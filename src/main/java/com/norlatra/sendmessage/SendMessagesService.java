/*
 * Sends a stored outbox message when the service is started with the outbox action. onStartCommand
 * reads the message id and loads the message and its account from the local database. It sorts the
 * attachments by type and hands a SendMessageTask to a four-thread pool. The task checks for an
 * active network and sends through MessageEngine; on success it deletes the local copy, refreshes
 * the outbox count, plays the sent sound and broadcasts SENT, and on failure it schedules a retry.
 * A shared task counter stops the service when the last queued task finishes.
 */
package com.norlatra.sendmessage;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.Notification;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SendMessagesService extends JobIntentService {

    /**
     * Extra key for the outbox message id that sendMessageFromOutBox reads.
     */
    public static final String KEY_MESSAGE_ID = "key_message_id";
    /**
     * Extra key for whether a success shows the toast and plays the sound; it defaults to true
     * when the extra is absent.
     */
    public static final String KEY_IS_SHOW_INFO = "KEY_IS_SHOW_INFO";
    public static final String KEY_ACTION_SEND_MESSAGE_FROM_OUTBOX = "KEY_ACTION_SEND_MESSAGE_FROM_OUTBOX";
    /**
     * Broadcast action sent after a successful send, carrying the message id under
     * SENT_INSERT_ITEM.
     */
    public static final String SENT = Mail2WorldApplication.PACKAGE_NAME + ".SENT";
    public static final String SENT_INSERT_ITEM = "SENT_INSERT_ITEM";

    private ExecutorService m_ExecutorService = null;
    /**
     * Count of tasks queued and not yet finished; whichever callback brings it to zero stops the
     * service.
     */
    private AtomicInteger m_nTaskCounter = null;
    /**
     * Resolved in onSendSuccess and read later by the callback posted to m_Handler, so it must be
     * set before that post.
     */
    private Notification notificationSettings;
    /**
     * Created in onCreate, which runs on the main thread, so toasts and ringtones posted here run
     * on the main looper rather than on a pool thread.
     */
    private Handler m_Handler = null;
    /**
     * Id of the last message handed to the pool; the same id again is skipped until onSendError
     * resets this to empty.
     */
    private String mSendedMesage = "";
    /**
     * Ids being processed; an id is added before loading and removed on each early return and on
     * success.
     */
    private List<String> mProcessingMessagesId;

    @Override
    public void onCreate() {
        super.onCreate();

        // At most four messages are sent in parallel; further tasks wait in the pool queue.
        m_ExecutorService = Executors.newFixedThreadPool(4);
        m_nTaskCounter = new AtomicInteger(0);
        m_Handler = new Handler();
        mProcessingMessagesId = new ArrayList<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the outbox action triggers a send; any other intent goes straight to the
        // superclass.
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals(KEY_ACTION_SEND_MESSAGE_FROM_OUTBOX)) {
            sendMessageFromOutBox(intent);
            return super.onStartCommand(intent, flags, startId);
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    /**
     * Left empty, because sending is started from onStartCommand and never through the job work
     * queue.
     */
    @Override
    protected void onHandleWork(Intent intent) {
    }


    /**
     * Returns without queueing anything when the id is empty, the message is not in the database
     * or its account cannot be found.
     */
    private void sendMessageFromOutBox(Intent intent) {
        String messageId = intent.getStringExtra(KEY_MESSAGE_ID);

        if (!TextUtils.isEmpty(messageId)) {
            mProcessingMessagesId.add(messageId);

            Message messObj = loadMessageFromOutBox(messageId);
            if (messObj == null) {
                mProcessingMessagesId.remove(messageId);
                return;
            }

            Account account = new AccountEngine().getAccountByMemberId(messObj.getMemberId());

            if (account == null) {
                mProcessingMessagesId.remove(messageId);
                return;
            }
            boolean isShowInfo = intent.getBooleanExtra(KEY_IS_SHOW_INFO, true);
            // When the account is not allowed to send, nothing is queued and the id stays in
            // mProcessingMessagesId.
            if (account.getIsSendAllowed()) {
                sendMessage(messObj, account, isShowInfo);
            }
        }
    }

    /**
     * Fills the three caller-owned lists from the attachments stored for the message; any type
     * other than 1, 2 or 3 is dropped.
     */
    private void prepareAttachment(final String messageId,
                                   ArrayList<Attachment> fileAttachments,
                                   ArrayList<Attachment> serverAttachments,
                                   ArrayList<Attachment> m2WAttachments) {
        Log.d("prepareAttachment", "prepareAttachment 1");
        AttachmentEngine attachmentEngine = new AttachmentEngine(Mail2WorldApplication.getAppContext());
        List<Attachment> attachments = attachmentEngine.getAttachmentsForMessage(Mail2WorldApplication.getAppContext(), messageId);
        // attachment types: 3 - local file, 2 - M2W drive, 1 - original (server) attachment
        for (Attachment attachment : attachments) {
            if (attachment.getAttachmentType() == 3) {
                Log.d("prepareAttachment", "prepareAttachment 2");
                fileAttachments.add(attachment);
            } else if (attachment.getAttachmentType() == 2) {
                m2WAttachments.add(attachment);
            } else if (attachment.getAttachmentType() == 1) {
                serverAttachments.add(attachment);
            }
        }
    }

    private void sendMessage(Message message, Account account, boolean isShowInfo) {
        ArrayList<Attachment> fileAttachments = new ArrayList<>();
        ArrayList<Attachment> serverAttachments = new ArrayList<>();
        ArrayList<Attachment> m2WAttachments = new ArrayList<>();

        String actionType = message.getSendActionType();
        prepareAttachment(message.getMessageId(), fileAttachments, serverAttachments, m2WAttachments);

        // Skips a message id that matches the last one dispatched, so repeated starts for one
        // message queue a single task. For example, the ids a, a give one task, while a, b, a give
        // three.
        if (!mSendedMesage.equals(message.getMessageId())) {
            mSendedMesage = message.getMessageId();
            m_ExecutorService.execute(
                    new SendMessageTask(this, account, message, isShowInfo,
                            fileAttachments, serverAttachments,
                            m2WAttachments, actionType));

            // Counts the queued task; onSendSuccess and onSendError each take it off again.
            m_nTaskCounter.set(m_nTaskCounter.get() + 1);
        }
    }

    /**
     * Runnable that sends one message on a pool thread and then calls exactly one of its own
     * listener methods.
     */
    private class SendMessageTask implements Runnable, ISendMessageListener {
        private Context mContext = null;
        private Account m_Account = null;
        private Message m_Message = null;
        private boolean m_bIsShowInfo = true;
        private ArrayList<Attachment> m_arrAttachedFiles = null;
        private ArrayList<Attachment> m_arrOrigAttachments = null;
        private ArrayList<Attachment> m_arrM2WDriveAttachments = null;
        private final String m_ActionType;

        public SendMessageTask(Context context, Account account, Message message, boolean isShowInfo,
                               ArrayList<Attachment> arrAttachedFiles,
                               ArrayList<Attachment> arrOrigAttachments,
                               ArrayList<Attachment> arrM2WDriveAttachments,
                               String actionType) {
            mContext = context;
            m_Account = account;
            m_Message = message;
            m_bIsShowInfo = isShowInfo;
            m_arrAttachedFiles = arrAttachedFiles;
            m_arrOrigAttachments = arrOrigAttachments;
            m_arrM2WDriveAttachments = arrM2WDriveAttachments;
            m_ActionType = actionType;
        }

        @Override
        public void run() {

            // With no active network the send counts as an error, so a retry gets scheduled
            // instead.
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext()
                    .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo activeConnection = connectivityManager.getActiveNetworkInfo();
            if (activeConnection == null) {
                onSendError();
                return;
            }

            MessageEngine messageEngine = new MessageEngine(Mail2WorldApplication.getAppContext());
            boolean sendSuccess = messageEngine.sendMessage(Mail2WorldApplication.getAppContext(), m_Account, m_Message, m_ActionType,
                    m_arrAttachedFiles, m_arrOrigAttachments, m_arrM2WDriveAttachments);
            if (sendSuccess) {
                onSendSuccess();
            } else {
                onSendError();
            }
        }

        public void onSendSuccess() {
            // A success resets the retry backoff; if the delay had grown past one minute, it also
            // schedules an outbox run one minute from now.
            Mail2WorldApplication.getSendOutboxMessagesJobScheduler().dropPeriodAndStartSendIfPeriodIsMoreThanMinute();
            MessageDBWrapper messageDBAdapter = new MessageDBWrapper();
            messageDBAdapter.remove(m_Message);

            NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
            // With per-account notifications on, an account with no stored settings gets defaults.
            // Otherwise the shared settings stored under member id 0 are used, or defaults when none are stored.
            boolean perAcountNotification = M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(mContext);
            if (perAcountNotification) {
                notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(m_Message.getMemberId());
                if (notificationSettings == null) {
                    notificationSettings = new Notification();
                    notificationSettings.setMemberID(Long.toString(m_Message.getMemberId()));
                    notificationSettings.setDefault();
                }
            } else {
                notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(0L);
                if (notificationSettings == null) {
                    notificationSettings = new Notification();
                    notificationSettings.setDefault();
                }
            }
            // Also removes the database row by local id when one is set.
            if (m_Message.getLocalId() > 0) {
                messageDBAdapter.removeByID(Long.toString(m_Message.getLocalId()));
            }

            MailboxEngine mailboxEngine = new MailboxEngine(SendMessagesService.this);
            Folder outboxFolder = mailboxEngine.getOutboxFolderByMemberId(SendMessagesService.this, m_Account.getMemberId());
            // The outbox unread count is recounted only when the sent message was in that
            // account's outbox folder.
            if (m_Message.getMsgFolderId().equals(outboxFolder.getFolderId())) {
                FolderDBWrapper folderDBAdapter = new FolderDBWrapper();
                folderDBAdapter.recalculateNewMessCount(outboxFolder.getMemberId(), outboxFolder.getFolderId());
            }

            if (m_bIsShowInfo) {
                // Gives the pool thread a looper if it has none; the posted block itself runs on
                // m_Handler's thread.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                m_Handler.post(() -> {
                    if (notificationSettings.getIsSound()) {
                        String sendSound = notificationSettings.getSentEmailsSound();

                        // "None" means the user chose no sound for sent mail.
                        if (!sendSound.equals("None")) {
                            Uri notificationUri = Uri.parse(sendSound);
                            Ringtone ringtone = RingtoneManager.getRingtone(mContext, notificationUri);
                            ringtone.play();
                        }
                    }
                    Utils.showToast(Mail2WorldApplication.getAppContext(), R.string.toast_sent, 1);
                });
            }

            // Tells listeners which message id was sent so they can update their lists.
            Intent intent = new Intent(SENT);
            intent.putExtra(SENT_INSERT_ITEM, m_Message.getMessageId());
            sendBroadcast(intent);
            mProcessingMessagesId.remove(m_Message.getMessageId());
            // The success that leaves the counter at zero stops the service.
            m_nTaskCounter.set(m_nTaskCounter.get() - 1);
            if (m_nTaskCounter.get() == 0) {
                stopSelf();
            }
        }

        public void onSendError() {
            // Clearing the last id lets the same message be dispatched again on the next attempt.
            mSendedMesage = "";

            // Cancels the scheduler's earlier alarm and sets a new one after the current backoff
            // period.
            Mail2WorldApplication.getSendOutboxMessagesJobScheduler().cancelPreviousAndStartNewIntent();

            if (m_Account != null) {
                // With a known account, this requests a mail sync and tells the user the message
                // will be sent later.
                Intent intent = new Intent(MessagesSyncAdapter.SYNCHRONIZATION_ACTION);
                mContext.sendBroadcast(intent);
                m_Handler.post(() -> Utils.showToast(Mail2WorldApplication.getAppContext(), R.string.toast_outbox_send_later, 1));
            }

            // Decrements atomically; the error that brings the counter to zero stops the service.
            if (m_nTaskCounter.decrementAndGet() == 0) {
                stopSelf();
            }
        }
    }

    private Message loadMessageFromOutBox(String messageId) {
        Message messObj = null;

        MessageDBWrapper dbMessageAdapter = new MessageDBWrapper();
        messObj = dbMessageAdapter.getByID(messageId);

        return messObj;
    }

    /**
     * Static entry point that builds the outbox intent for one message id and starts this service
     * through Utils.getServiceForApi.
     */
    public static void sendMessage(String messageId, boolean isShowInfo) {
        Intent sendMessageIntent = new Intent(Mail2WorldApplication.getAppContext(), SendMessagesService.class);

        sendMessageIntent.setAction(SendMessagesService.KEY_ACTION_SEND_MESSAGE_FROM_OUTBOX);
        sendMessageIntent.putExtra(SendMessagesService.KEY_MESSAGE_ID, messageId);
        sendMessageIntent.putExtra(SendMessagesService.KEY_IS_SHOW_INFO, isShowInfo);

        Utils.getServiceForApi(sendMessageIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public interface ISendMessageListener {
        void onSendSuccess();

        void onSendError();
    }

    /**
     * Wraps the base context in the user's chosen app language so the toasts use it; the country
     * is added to the locale only when it is set.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        UserAppSettings.AppLanguage language = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());

        Locale locale;

        if (language.getCountry() == null) {
            locale = new Locale(language.getLocale());
        } else {
            locale = new Locale(language.getLocale(), language.getCountry());
        }
        super.attachBaseContext(LanquageWrapper.wrap(newBase, locale));
    }
}
