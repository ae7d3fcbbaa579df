package com.norlatra.sync.message.resync;

import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.Synchrinization.MessagesSyncEngine;
import com.norlatra.Model.Folder;
import com.norlatra.Model.LocalSyncEvent;
import com.norlatra.Model.Message;
import com.norlatra.Services.InitialSynchronizationService;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.DBWrappers.LocalSyncEventDBWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.FolderNetworkWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SynchronizationNetworkWrapper;
import com.norlatra.errors.CannotGetFolders;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessageFlagUtils;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.List;

public class ResyncController {

    public static final String TAG = ResyncController.class.getName();
    private static final long DELAY_OF_STOP_THREAD = 2000L;

    /**
     * The account which must be resynced
     */
    private Account mAccount;

    //***********************************************************

    /**
     * @param accountForResync the account which must be resynced
     */
    public ResyncController(Account accountForResync) {
        mAccount = accountForResync;
    }

    //***********************************************************

    /**
     * Start resync for current member. During this operation we:
     * 1) Stop initial synchronization.
     * 2) Fetch all folders from server and mark all local folders and messages as not active.
     * 3) Filled all new folders and delete all not active folders and messages.
     * 4) Fetch first screen of messages and resync quota memory from server.
     * 5) Restart initial synchronization and notify listeners to update the screen
     */
    public void startResyncForCurrentUser() {
        // Only the three listed exception types are caught; any of them is logged and ends the
        // resync, so later steps are skipped and the account keeps its need-resync mark.
        try {
            //1)
            stopInitialSync();
            AccountDBWrapper accountDBWrapper = new AccountDBWrapper();

            // A null account returns here, but only after stopInitialSync has already read it, so
            // that call has to cope with null first.
            if (mAccount != null) {
                accountDBWrapper.markAccountAsNeedResync(mAccount.getMemberId());
            } else {
                return;
            }

            // The flag is written before the wait so threads that finish during the pause already
            // see the account as needing resync.
            waitWhileAllThreadWillOver();
            accountDBWrapper.dropBeforeAfterTimeForInitialSync(mAccount.getMemberId());
            // The in-memory account is reset to match the dropped stored times, because
            // fetchAndSaveFirstPageOfMessages sends getTimeBeforeInitialSync, which is -1 from
            // here on.
            mAccount.setTimeAfterInitialSync(-1);
            mAccount.setTimeBeforeInitialSync(-1);
            // If either last-sync id cannot be fetched, the resync stops here with the account
            // still marked as needing resync.
            if (!loadAndSaveLastSyncFolderAndMessageIds()) return;
            //2)
            List<Folder> allActualFolders = fetchAllFoldersFromServer(mAccount);

            //3)
            saveNewFoldersMarkAllFoldersAndMessagesAndNotActiveAndDeleteFoldersWhichWasNotIn(
                    allActualFolders);

            // The account is marked resynced before the first page and quota are fetched, so
            // failures in step 4 do not restore the need-resync mark.
            accountDBWrapper.markAccountAsResynced(mAccount.getMemberId());

            //4)
            fetchAndSaveFirstPageOfMessages(mAccount);
            saveFilledMemoryOnServer(mAccount);

            //5)
            startInitialSync();
            sendNotifyAboutUpdateScreen();
        } catch (RemoteException | OperationApplicationException | CannotGetFolders e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    //***********************************************************

    /**
     * Stopping initial synchonization
     */
    private void stopInitialSync() {
        if (mAccount == null) return;
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), InitialSynchronizationService.class);
        // command 0 stops the initial synchronization
        intent.putExtra("KEY_COMMAND", 0);
        intent.putExtra("EXTRA_KEY_USER_MEMBER_ID", mAccount.getMemberId());
        Utils.getServiceForApi(intent);
    }

    //***********************************************************

    /**
     * Starting initial synchonization
     */
    private void startInitialSync() {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), InitialSynchronizationService.class);
        // command 1 starts the initial synchronization
        intent.putExtra("KEY_COMMAND", 1);
        intent.putExtra("EXTRA_KEY_USER_MEMBER_ID", mAccount.getMemberId());
        Utils.getServiceForApi(intent);
    }

    //***********************************************************

    private void waitWhileAllThreadWillOver() {
        // wait needs this object's monitor, so it runs inside the synchronized block; nothing here
        // calls notify, so it normally waits the full DELAY_OF_STOP_THREAD (2 seconds).
        synchronized (this) {
            try {
                this.wait(DELAY_OF_STOP_THREAD);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    //***********************************************************

    private void sendNotifyAboutUpdateScreen() {
        Intent intentToResync = new Intent();
        // Listeners refresh the screen on this action even though it is sent once the resync has
        // finished.
        intentToResync.setAction("resync_start");
        Mail2WorldApplication.getAppContext().sendBroadcast(intentToResync);
    }

    //***********************************************************

    private boolean loadAndSaveLastSyncFolderAndMessageIds() {
        MessagesSyncEngine engine = new MessagesSyncEngine(Mail2WorldApplication.getAppContext());

        boolean code1 = engine.getIdLastSynchronizationFolder(
                Mail2WorldApplication.getAppContext(),
                mAccount.getAccountEmail(),
                mAccount.getToken(),
                mAccount.getMemberId());
        boolean code2 = engine.getIdLastSynchronization(Mail2WorldApplication.getAppContext(),
                mAccount.getAccountEmail(),
                mAccount.getToken(),
                mAccount.getMemberId());

        // Both requests always run, even when the first one fails; the result is true only if both
        // succeed.
        return code2 && code1;
    }

    //***********************************************************

    private List<Folder> fetchAllFoldersFromServer(Account accountForResync) throws CannotGetFolders {

        FolderNetworkWrapper folderNetworkWrapper = new FolderNetworkWrapper();
        // The address is built from the username and domain name, not from getAccountEmail as the
        // other requests use.
        String email = accountForResync.getUsername() + "@" + accountForResync.getDomainname();
        boolean code = folderNetworkWrapper.sendMailboxFoldersRequest(Mail2WorldApplication.getAppContext(),
                accountForResync.getMemberId(), email, accountForResync.getToken());

        // A false result and any HTTP status other than 200 both count as failure.
        if (!code || folderNetworkWrapper.getResponseCode() != 200) {
            throw new CannotGetFolders();
        }
        return folderNetworkWrapper.getListOfFolders();
    }

    //***********************************************************

    private void saveNewFoldersMarkAllFoldersAndMessagesAndNotActiveAndDeleteFoldersWhichWasNotIn(
            List<Folder> allActualFolders) throws RemoteException, OperationApplicationException {
        FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
        // Order matters: everything is marked inactive first, then server folders are written back
        // as active, so the delete step removes only folders missing from the server response.
        folderDBWrapper.markAllFoldersAndMessagesAsInactiveForUser(mAccount.getMemberId());
        folderDBWrapper.insertOrReplaceAsActive(allActualFolders);
        folderDBWrapper.deleteAllInActiveFolderAndTheirMessagesAndSetAllMessageAsNotActive(mAccount.getMemberId());
    }

    //***********************************************************

    private void fetchAndSaveFirstPageOfMessages(Account accountForResync) {
        SynchronizationNetworkWrapper synchronizationNetworkWrapper = new SynchronizationNetworkWrapper();

        boolean r = synchronizationNetworkWrapper.sendInitialSyncRequest(
                Mail2WorldApplication.getAppContext(),
                accountForResync.getAccountEmail(),
                accountForResync.getToken(),
                accountForResync.getMemberId(),
                accountForResync.getTimeBeforeInitialSync(),
                0);

        // If the request fails, nothing is stored and no error is raised; the resync still goes on
        // to the quota step.
        if (r) {
            ArrayList<Message> messages = synchronizationNetworkWrapper.getMessages();
            initNewMessages(messages);
            applyLocaEventOnMessage(messages);
            MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
            // The messages are updated with local events before this insert, so stored rows
            // reflect local changes.
            messageDBWrapper.insertOrReplaceInTx(messages, 25);
            FolderDBWrapper folderDBWrapper = new FolderDBWrapper();
            // folders which received active messages are marked as first time opened
            folderDBWrapper.markFoldersAsFirstTimeOpenedIfTheyHaveActiveMessages(
                    accountForResync.getMemberId());
        }
    }

    //***********************************************************

    /**
     * Applies locally stored events (delete, read, flag, move) to the fetched messages,
     * so that local changes are kept over the server state.
     */
    private void applyLocaEventOnMessage(ArrayList<Message> messages) {
        LocalSyncEventDBWrapper localSyncEventDBWrapper = new LocalSyncEventDBWrapper();
        String trashFolderId = null;
        for (Message message : messages) {
            // Events are looked up by the lower-cased message id, so the match does not depend on
            // id case.
            List<LocalSyncEvent> allBYMessageId = localSyncEventDBWrapper.getAllByMessageId(message.getMessageId().toLowerCase());
            for (LocalSyncEvent event : allBYMessageId) {
                switch (event.getEventId()) {
                    // The trash folder id is looked up once per call using the first message's
                    // member id, then reused; if no trash folder is found, the message keeps its
                    // folder and the lookup is tried again next time.
                    case 2: // delete: move to trash folder
                        if (trashFolderId == null) {
                            MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
                            Folder trashFolder = mailboxEngine.getDeletedFolderByMemberId(Mail2WorldApplication.getAppContext(),
                                    message.getMemberId());
                            if (trashFolder != null) {
                                trashFolderId = trashFolder.getFolderId();
                                message.setMsgFolderId(trashFolderId);
                            }
                        } else {
                            message.setMsgFolderId(trashFolderId);
                        }
                        break;
                    case 5: // read state
                        // An event value of "0" means read; any other value means unread.
                        message.setIsRead(event.getEventValue().equals("0"));
                        break;
                    case 6: // flag
                        String color = MessageFlagUtils.getFlagColor(event.getEventValue());
                        // An empty colour from getFlagColor means unflagged.
                        boolean isFlagged = !"".equals(color);
                        message.setColorFlag(color);
                        message.setIsFlagged(isFlagged);
                        break;
                    // Events are applied in list order, so a later move overrides an earlier
                    // delete for the same message.
                    case 7: // move
                        message.setMsgFolderId(event.getEventValue());
                }
            }
        }
    }

    //***********************************************************

    private void initNewMessages(ArrayList<Message> messages) {
        MessagesUtils messagesUtils = new MessagesUtils();
        for (Message message : messages) {
            messagesUtils.initMessageIfItNotInDB(message);
        }
    }

    //***********************************************************

    private void saveFilledMemoryOnServer(Account accountForResync) {
        accountForResync.getUsername();
        accountForResync.getDomainname();
        AccountNetworkWrapper accountNetworkWrapper = new AccountNetworkWrapper();
        ArrayList<Account> list = new ArrayList<>();
        list.add(accountForResync);
        // The quota request gets a one-item list because getUserQuota takes a list of accounts.
        accountNetworkWrapper.getUserQuota(Mail2WorldApplication.getAppContext(), list);
    }

    //***********************************************************
}
