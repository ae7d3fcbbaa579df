/*
 * Drives the specific-senders settings screen. init loads the member's senders into mData and the
 * notification settings into mNotification. show turns mData and an enabled flag into adapter
 * rows: they are built on the computation scheduler and handed to the view on the main thread.
 * Adding and editing use a single-line text dialog whose text changes go to the base
 * observeOnText; confirmed text is written through the model, then mirrored in the view and in
 * mData. The switch state lives in the loaded Notification, so it is only saved once that load has
 * finished.
 */
package com.norlatra.mvp.smart_notifications.specific_senders;

import android.view.View;

import com.norlatra.Dialogs.SingleLineTextEditDialogFragment;
import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSender;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.interfaces.OnResultListener;
import com.norlatra.mvp.smart_notifications.BaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.settings.INotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpecificSendersPresenter extends BaseSpecificPresenter<SpecificSender> implements ISpecificSendersPresenter {

    private static final String FRAGMENT_MANAGER_TAG = "SPECIFIC_SENDER_MANAGER";
    /**
     * Null until specificSendersLoaded runs; after that, adds and removals update it alongside the
     * view.
     */
    private List<SpecificSender> mData;
    private ISpecificSendersModel mModel;
    private ISpecificSendersView mView;
    private final long mMemberId;
    private INotificationSettingsModel mNotifyModel;
    private Notification mNotification;


    public SpecificSendersPresenter(NotificationSettingsModel model, ISpecificSendersModel specificSendersModel, ISpecificSendersView specificSendersView, long memberId) {
        mNotifyModel = model;
        mModel = specificSendersModel;
        mView = specificSendersView;
        mMemberId = memberId;
    }

    @Override
    public void init() {
        // The two loads finish independently, so later methods test mNotification for null; with
        // SpecificSendersModel the query itself runs here, because it builds its Observable with
        // just.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSenders(mMemberId), this::specificSendersLoaded);
        wrapObserverInIOThreadAndAddToCompositeSubscription(mNotifyModel.loadNotificationSetting(mMemberId), this::NotificationLoaded);
    }

    @Override
    public void onModelItemClick(View v, SpecificSender model, int adapterPosition) {
    }

    @Override
    public List<SpecificSender> getData() {
        return mData;
    }

    @Override
    public void removeSpecificSender(SpecificSender specificSender, int adapterPosition) {

        // Storage is updated first, then the view row, then mData; the entity is found in mData by
        // equality, not by adapterPosition, because the switch and add rows shift positions, e.g.
        // adapter position 2 is mData index 0.
        mModel.removeSpecificSender(specificSender.getId());
        mView.removeSpecificModel(adapterPosition);
        mData.remove(mData.indexOf(specificSender));
    }

    @Override
    public boolean isEnableFromSpecificSenders() {
        // False while mNotification is unloaded; once it is loaded, returns the stored flag and
        // redraws the list to match.
        boolean isEnable = false;
        if (mNotification != null) {
            isEnable = mNotification.getIsSpecificSenders();
            show(mData, isEnable);
        }
        return isEnable;
    }

    @Override
    public void setIsEnableFromSpecificSenders(boolean checked) {
        // The redraw happens even before mNotification loads; the flag is only persisted once it
        // has loaded.
        show(mData, checked);
        if (mNotification != null) {
            mNotification.setIsSpecificSenders(checked);
            new NotificationSettingsDBWrapper().Update(mNotification);
        }
    }

    @Override
    public void editSpecificSender(final SpecificSender specificSender, final int adapterPosition) {
        // Opens prefilled with the current address and with the positive button inactive at first;
        // each text change passes this sender and mData to observeOnText.
        final SingleLineTextEditDialogFragment singleLineTextEditDialog = SingleLineTextEditDialogFragment
                .newInstance(mView
                        .getActivity().getString(R.string.list_of_specific_senders_settings_activity_add_email), specificSender.getSpecificSender(), false);
        singleLineTextEditDialog.setPositiveButtonActive(false);
        singleLineTextEditDialog.setOnTextSavedListener(new SingleLineTextEditDialogFragment.OnTextSavedListener() {
            @Override
            public void onPositiveButtonClick(String enteredText) {
                // The entity is changed in place, stored, and its row replaced at adapterPosition
                // before the dialog closes.
                specificSender.setSpecificSender(enteredText);
                mModel.updateSpecificSender(specificSender);
                mView.updateSpecificModel(convertToAdapterItem(specificSender), adapterPosition);
                singleLineTextEditDialog.dismiss();
            }

            @Override
            public void onTextChanged(CharSequence enteredText) {
                observeOnText(enteredText, singleLineTextEditDialog, specificSender, mData);
            }
        });
        singleLineTextEditDialog.show(mView.getActivity().getSupportFragmentManager(), FRAGMENT_MANAGER_TAG);
    }

    @Override
    public void addButtonClicked() {
        final SingleLineTextEditDialogFragment singleLineTextEditDialog = SingleLineTextEditDialogFragment.
                newInstance(mView.getActivity().getString(R.string.list_of_specific_senders_settings_activity_add_email)
                        , "", false);
        singleLineTextEditDialog.setPositiveButtonActive(false);
        singleLineTextEditDialog.setOnTextSavedListener(new SingleLineTextEditDialogFragment.OnTextSavedListener() {
            @Override
            public void onPositiveButtonClick(String enteredText) {
                saveSpecificSender(enteredText);
                singleLineTextEditDialog.dismiss();
            }

            @Override
            public void onTextChanged(CharSequence enteredText) {
                // Passes null where the edit dialog passes the sender being edited.
                observeOnText(enteredText, singleLineTextEditDialog, null, mData);
            }
        });
        singleLineTextEditDialog.show(mView.getActivity().getSupportFragmentManager(), FRAGMENT_MANAGER_TAG);
    }


    @Override
    public void saveSpecificSender(String value) {
        SpecificSender specificSender = new SpecificSender(mMemberId, value);
        long id = mModel.saveSpecificSender(specificSender);
        // The id from the model is set before converting, so the new row and any later removal
        // carry the stored id.
        specificSender.setId(id);

        mView.insertSpecificModel(convertToAdapterItem(specificSender));
        mData.add(specificSender);

    }

    @Override
    public void incorrectEmail() {
        mView.showAlertIncorrectEmail();
    }

    @Override
    public void alreadyAdded() {
        mView.showAlertAlreadyAdded();
    }

    @Override
    public void clickEnterButton(String data, SpecificSenderAdapterItem specificSenderAdapter, OnResultListener listener) {
        clickEnterButton(data, specificSenderAdapter, listener, mData);
    }

    private void specificSendersLoaded(List<SpecificSender> data) {
        mData = data;
        // The first draw uses the model's flag rather than mNotification;
        // isEnableFromSpecificSenders redraws later with the stored flag.
        show(mData, mModel.isEnabledFromSpecificSender(mMemberId));
    }

    private void NotificationLoaded(Notification notification) {
        mNotification = notification;
    }

    private void show(List<SpecificSender> data, boolean checked) {
        // defer delays prepareListForShowing until subscription, so it runs on the computation
        // scheduler; showList is called on the main thread.
        Observable.defer(() -> Observable.just(prepareListForShowing(data, checked)))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> mView.showList(o));
    }

    @Override
    protected List<BaseSpecificAdapterItem> prepareListForShowing(List<SpecificSender> data, boolean checked) {
        // The switch row comes first; when checked, the add row and one type-1 row per sender
        // follow, and data is only read in that case. Example: checked with two senders gives
        // [switch, add, s1, s2]; unchecked gives [switch].
        List<BaseSpecificAdapterItem> list = new ArrayList<>();
        // item types: 0 = switch, 2 = add button
        list.add(new SpecificSenderAdapterItem(0, null));
        if (checked)
            list.add(new SpecificSenderAdapterItem(2, null));
        if (checked)
            for (SpecificSender specificSender : data)
                list.add(convertToAdapterItem(specificSender));
        return list;
    }

    private SpecificSenderAdapterItem convertToAdapterItem(SpecificSender item) {
        return new SpecificSenderAdapterItem(1, item);
    }

}
