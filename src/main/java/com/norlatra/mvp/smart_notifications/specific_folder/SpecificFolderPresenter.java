/*
 * Shows a member's folders as checkbox rows under a header row. It keeps two pieces of state, the
 * folder list and the member's Notification record, which init loads independently. Each showList
 * call rebuilds the whole row list off the main thread and hands it to the view, with every folder
 * row enabled or disabled by the current switch value. Ticks change only the in-memory Folder
 * objects and reach storage when updateFoldersInDB is called, while the switch is written at once
 * through the Notification record.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxAdapterItem;
import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxItemWrapper;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Notification;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.mvp.BasePresenter;
import com.norlatra.mvp.smart_notifications.settings.INotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpecificFolderPresenter extends BasePresenter
        implements ISpecificFolderPresenter {

    /**
     * The same list the rows are built from and that check edits; null until the folder load
     * delivers.
     */
    private List<Folder> mFolderList;
    /**
     * Null until loaded; while null the switch reads as off and changes to it are not saved.
     */
    private Notification mNotification;

    private INotificationSettingsModel mNotificationModel;
    private ISpecificFoldersView mView;
    private ISpecificFoldersModel mModel;

    private final long mMemberId;

    public SpecificFolderPresenter(NotificationSettingsModel notificationModel, ISpecificFoldersModel model,
                                   ISpecificFoldersView view, long memberId) {
        mModel = model;
        mView = view;
        mMemberId = memberId;
        mNotificationModel = notificationModel;
    }

    @Override
    public void init() {

        // The two loads finish in no fixed order, so the first render uses the folder model's
        // switch value and a later isEnableFromSpecificFolders call redraws with the stored one.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.loadFolders(mMemberId),
                list -> foldersLoaded(list)
        );
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mNotificationModel.loadNotificationSetting(mMemberId),
                n -> notificationLoaded(n)
        );
    }

    private void foldersLoaded(List<Folder> list) {
        mFolderList = list;
        // The folder model currently always answers false, so the first render shows every folder
        // row disabled.
        showList(list, mModel.isEnabledFromSpecificFolders(mMemberId));

    }

    private void notificationLoaded(Notification notification) {
        mNotification = notification;
    }

    /**
     * A getter with a side effect: once the record is loaded it also redraws the rows with the
     * stored switch value.
     */
    @Override
    public boolean isEnableFromSpecificFolders() {
        if (mNotification != null) {
            showList(mFolderList, mNotification.getIsSpecificFolders());
        }
        return mNotification != null && mNotification.getIsSpecificFolders();
    }

    @Override
    public void setIsEnableFromSpecificFolders(boolean flag) {
        // Redraws first, so the rows follow the switch right away whether or not the record has
        // loaded.
        showList(mFolderList, flag);
        if (mNotification != null) {
            mNotification.setIsSpecificFolders(flag);
            // Saves through a fresh database wrapper rather than the injected settings model.
            new NotificationSettingsDBWrapper().Update(mNotification);
        }
    }

    private void showList(List<Folder> folders, boolean setEnabled) {
        // defer postpones building the rows until subscription, so prepareListForShowing runs on
        // the computation thread and only setAdapterData runs on the main thread.
        Observable.defer(() ->
                Observable.just(prepareListForShowing(folders, setEnabled))
        )
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) ->
                        mView.setAdapterData(list)
                );
    }

    // 111 is the header view type, 112 the folder item view type
    private List<MultiCheckboxAdapterItem> prepareListForShowing(List<Folder> data, boolean flag) {
        // Example: three folders with flag true give four rows, first the header of type 111
        // carrying true, then three folder rows of type 112, each enabled. The header is always
        // row 0, so adapter positions run one ahead of folder indexes.
        List<MultiCheckboxAdapterItem> dataForShow = new ArrayList<>();
        dataForShow.add(new MultiCheckboxAdapterItem(111, flag));
        List<MultiCheckboxAdapterItem> folders = MultiCheckboxItemWrapper.wrapFolderItems(data, 112);
        for (MultiCheckboxAdapterItem item : folders) {
            item.setEnabled(flag);
        }
        dataForShow.addAll(folders);
        return dataForShow;
    }

    @Override
    public void check(int position, boolean isChecked) {
        // position indexes mFolderList directly, which has no header entry; this needs the folder
        // load to have finished and changes only memory until updateFoldersInDB.
        mFolderList.get(position).setSpecific(isChecked);
    }

    @Override
    public void updateFoldersInDB() {
        // Saves every folder in the list, ticked or not, in one call.
        mModel.updateSpecificFolders(mFolderList);
    }
}
