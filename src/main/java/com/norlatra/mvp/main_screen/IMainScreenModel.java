/*
 * Data access for the main message-list screen. Each query or change to messages, folders and
 * accounts returns an RxJava Observable, so its result reaches a subscriber rather than the
 * caller. A few synchronous methods switch the loader, report a loading problem, and keep a search
 * table in line with read status and removals.
 */
package com.norlatra.mvp.main_screen;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.DataAboutDisableAccounts;
import com.norlatra.Model.transmitingdata.FilterMessagesWithoutSpamFolder;
import com.norlatra.Model.transmitingdata.MoveToSpamMessages;
import com.norlatra.mvp.main_screen.controller.MessageLoaderFabric;
import com.norlatra.mvp.main_screen.model.LoaderValue;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface IMainScreenModel {

    Observable<Boolean> changeReadStatusOfMessages(List<Message> messages, boolean isRead);
    Observable<Boolean> changeMessagesFlagStatus(ArrayList<Message> messages, MessageEngine.MessageFlagType newColor);
    /**
     * Unlike its neighbours, this takes a single String rather than a message list, plus a flag
     * that selects unsnooze.
     */
    Observable<Boolean> changeMessagesSnozeStatus(String similarMsgs, boolean isUnSnooze);
    Observable<FilterMessagesWithoutSpamFolder> filterMessagesWithoutSpamFolder(ArrayList<Message> messages);
    Observable<Boolean> moveToTrash(ArrayList<Message> messages);
    Observable<Boolean> deletePermanently(ArrayList<Message> messages);
    Observable<MoveToSpamMessages> moveMessageToSpamFolder(ArrayList<Message> messages);
    Observable<Boolean> deleteMessagesFromOutBox(ArrayList<Message> messages);
    Observable<List<String>> resetFolderIdsForTrashAndSpamFolders(String accountLinkedService);
    Observable<Boolean> isResyncActive();
    Observable<Boolean> emptyFolder(String remote_id);
    Observable<DataAboutDisableAccounts> getDataAboutDisableAccounts();
    /**
     * Both loaders take the same LoaderValue, so one request description can ask for fresh or
     * cached messages.
     */
    Observable<List<Message>> loadMessagesForFolder(LoaderValue value);
    Observable<List<Message>> loadCashedMessages(LoaderValue value);
    Observable<ArrayList<String>> getMessagesFromSendFolder(List<Message> listMessages);

    /**
     * Synchronous, unlike the Observable calls above. It picks a loader by
     * MessageLoaderFabric.LoaderType.
     */
    void changeLoader(MessageLoaderFabric.LoaderType loaderType);
    boolean isFacedWithProblemWhileLoading();
    /**
     * isRead is a boxed Boolean here, while changeReadStatusOfMessages takes a primitive boolean.
     */
    void applyReadStatusToSearchTable(List<Message> messages, Boolean isRead);
    void removeMessagesFromSearchTable(List<Message> messages);

    Observable<Account> getCurrentAccount();
    /**
     * Takes the folder both as a Long id and as a list of folder names.
     */
    Observable<Integer> isTheresSomeNewMessageForFolder(Long currentFolderId, List<String> currentFolderName);
    Observable<ArrayList<Account>> getAllEnabledAccounts();
    Observable<ArrayList<Account>> getAllDisabledAccounts();
    Observable<ArrayList<String>> getFolderIdListByFolderName(String folderName);
}
