/*
 * Loads up to the requested number of messages for a folder list from the local database. When
 * that yields too few messages, the folder is neither Outbox nor Snooze, and the device is online,
 * it downloads older messages for the first folder. It waits for that download on a one-thread
 * pool and then reads the database again. A resync error from the download is thrown as an
 * exception and so reaches the Observable as an error. A server that cannot be reached only sets
 * the error flag.
 */
package com.norlatra.mvp.main_screen.controller;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;
import com.norlatra.mvp.main_screen.model.LoaderValue;
import com.norlatra.runnable.main_activity.DownloadOldMessagesRunnable;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;

class MessageLoaderFromDbOrServer extends BaseMessageLoader{

    /**
     * Runnables of the most recent download; null until a download has run, and read only right
     * after one.
     */
    private List<DownloadOldMessagesRunnable> mMessagesDownloadRunnables;
    private static final String TAG = MessageLoaderFromDbOrServer.class.getName();

    @Override
    protected List<Message> loadMessageFromDb() {
        isFacedWithCannotLoadDataError = false;
        int messagesAmountToLoad = mLoaderValue.getNeedToLoadMessages();
        List<String> folderIds = mLoaderValue.getFolderIds();
        List<Message> messages = new ArrayList<>();
        if(folderIds != null && !folderIds.isEmpty()) {
            // First read from the local database, limited to the requested count.
            messages = getMessagesFromCash(folderIds, messagesAmountToLoad);
            Long curentDateConstraintOfSearch = null;
            if(!messages.isEmpty())
                curentDateConstraintOfSearch = initDataAccordingToLastRecevideMessage(messages.get(messages.size() - 1).getDateReceived());
            if(!"Outbox".equals(mLoaderValue.getFolderName())
                    && !"Snooze".equals(mLoaderValue.getFolderName())
                    && messages.size() < messagesAmountToLoad) {
                if(BasicsNetworkWrapper.isInternetConnected()) {
                    // Download starts only from the first folder id, with the date limit or null
                    // when no limit applies.
                    downloadOldMessagesFromServer(folderIds.get(0),mLoaderValue.getFolderName(), curentDateConstraintOfSearch);
                    analiseIsAnyOfLoadedFolderReceivedErrorBecauseOfResend();
                    // Re-read after the download so newly stored messages are included, again
                    // capped at the requested count.
                    messages = getMessagesFromCash(folderIds, messagesAmountToLoad);
                }
            }
        }
        return messages;
    }

    /**
     * A resync error in any runnable aborts the whole load by throwing. A runnable that could not
     * reach the server only sets the flag, so loading continues with what the database holds.
     */
    private void analiseIsAnyOfLoadedFolderReceivedErrorBecauseOfResend() {
        for (DownloadOldMessagesRunnable runnable : mMessagesDownloadRunnables) {
            if(runnable.isResyncErrorWasCalled()){
                throw new CannotFetchMessagesBecauseOfResync();
            }else {
                if(runnable.isFacedWithCannotReachServerError()){
                    isFacedWithCannotLoadDataError = true;
                }
            }
        }
    }

    private List<Message> getMessagesFromCash(List<String> folderIds, int messagesAmountToLoad) {
        // The folder name is looked up from the database for the first id. Snooze reads snoozed
        // messages without the folder ids, and any other folder reads active messages across all
        // given ids.
        if(new FolderDBWrapper().getFolderById(folderIds.get(0)).getFolderName().equals("Snooze"))
            return mMessageDBWrapper.getActiveMessagesSnoozedFolder(messagesAmountToLoad);
        else
            return mMessageDBWrapper.getActiveMessagesFrom(folderIds, messagesAmountToLoad);
    }

    private void downloadOldMessagesFromServer(String folderId, String folderName, Long curentDateConstraintOfSearch) {
        ExecutorService executorService = Executors.newFixedThreadPool(1);
        try {
            // A new single-thread pool per download; it replaces any earlier pool and is shut
            // down once this download ends.
            mExecutorService = executorService;
            // await below blocks until this one-count latch reaches zero, which depends on the
            // runnable that receives it counting it down.
            CountDownLatch latch = new CountDownLatch(1);
            mMessagesDownloadRunnables = new ArrayList<>();
            DownloadOldMessagesRunnable runnable = new DownloadOldMessagesRunnable(folderId, latch, folderName, curentDateConstraintOfSearch);
            mMessagesDownloadRunnables.add(runnable);
            mExecutorService.execute(runnable);
            latch.await();
        } catch (InterruptedException e) {
            // An interruption is only logged; the method then returns and the loader goes on to
            // check the runnable's flags.
            Log.d(TAG,e.getMessage(),e);
        } finally {
            // shutdown frees the pool's thread without cancelling a task that is still running.
            executorService.shutdown();
        }
    }

    private Observable observeLoadedMessages(){
        return Observable.just(mLoaderValue)
        .map(v-> {
            int messagesAmountToLoad = mLoaderValue.getNeedToLoadMessages();
            List<String> folderIds = mLoaderValue.getFolderIds();
            return new LoadedMessageModel(mLoaderValue, getMessagesFromCash(folderIds, messagesAmountToLoad));})
        .flatMap(m ->{
            List<Message> messages = m.mMessages;
            if (!"Outbox".equals(mLoaderValue.getFolderName()) && messages.size() < m.nLoaderValue.getNeedToLoadMessages()) {
                List<String> folderIds = mLoaderValue.getFolderIds();
                List<Observable<String>> folderIdList = new ArrayList<>();
                for(String folderId : folderIds){
                    folderIdList.add(Observable.just(folderId));
                }
                return null;
            } else {
                return Observable.just(messages);
            }
        });
    }

    /**
     * Returns a date limit for the download, or null for none. With one folder or none it is
     * always null. Otherwise it takes the lowest of the given date and each folder's latest active
     * received date, using -1 for a folder with no such message. Example: given 500, folders at
     * 700 and 300 give 300; if no folder is below 500, the result is null.
     */
    private Long initDataAccordingToLastRecevideMessage(long currentFirstMessage) {
        List<String> folderIds = mLoaderValue.getFolderIds();
        Long curentDateConstraintOfSearch = currentFirstMessage;
        if(folderIds.size() <= 1)
            return null;
        for(String folderId : folderIds){
            Message lastRecivedMessageInFolder = mMessageDBWrapper.getLastActiveReceivedMessageFor(folderId);
            long dateReceived = lastRecivedMessageInFolder == null ? -1 : lastRecivedMessageInFolder.getDateReceived();
            if(dateReceived < curentDateConstraintOfSearch){
                curentDateConstraintOfSearch = dateReceived;
            }
        }
        // The Long is unboxed here, so this compares values, not references.
        if(curentDateConstraintOfSearch == currentFirstMessage){
            return null;
        }else{
            return curentDateConstraintOfSearch;
        }
    }

    private class LoadedMessageModel{
        List<Message> mMessages;
        LoaderValue nLoaderValue;

        LoadedMessageModel(LoaderValue loaderValue,List<Message> m){
            mLoaderValue = loaderValue;
            mMessages = m;
        }
    }
}
