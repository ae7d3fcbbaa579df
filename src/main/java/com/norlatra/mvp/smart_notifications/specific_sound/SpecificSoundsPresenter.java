/*
 * Drives the specific-sounds settings screen with the same switch-and-list layout as the senders
 * screen, but with sound rows. init loads the member's entries into mData and the notification
 * settings into mNotification, and show builds the rows off the main thread. Tapping a row opens
 * SettingSoundsActivity for a result. updateSpecificRingtone writes a chosen sound, then refreshes
 * that row and mData from storage. Removals and ringtone changes refresh mData by reloading the
 * whole list instead of editing it in place.
 */
package com.norlatra.mvp.smart_notifications.specific_sound;

import android.content.Intent;
import android.view.View;

import com.norlatra.Activities.Settings.SettingSoundsActivity;
import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSound;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.Model.ui.SpecificSenderSoundAdapterItem;
import com.norlatra.interfaces.OnResultListener;
import com.norlatra.mvp.smart_notifications.BaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.settings.INotificationSettingsModel;
import com.norlatra.mvp.smart_notifications.settings.NotificationSettingsModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpecificSoundsPresenter extends BaseSpecificPresenter<SpecificSound> implements ISpecificSoundsPresenter {

    /**
     * Used as both the sound and its displayed name for each new entry saved here.
     */
    private final String strInTone = "Default";
    private INotificationSettingsModel mNotifModel = new NotificationSettingsModel();
    private ISpecificSoundsModel mModel = new SpecificSoundsModel();
    private ISpecificSoundsView mView;
    private final long mMemberId;
    private List<SpecificSound> mData;
    private Notification mNotification;


    public SpecificSoundsPresenter(ISpecificSoundsView specificSendersView, long memberId) {
        mView = specificSendersView;
        mMemberId = memberId;
    }

    @Override
    public void init() {
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSounds(mMemberId), this::specificSoundsLoaded);
        wrapObserverInIOThreadAndAddToCompositeSubscription(mNotifModel.loadNotificationSetting(mMemberId), this::NotificationLoaded);
    }

    @Override
    public void removeSpecificSound(long specificSenderId, int adapterPosition) {
        mModel.removeSpecificSound(specificSenderId);
        mView.removeSpecificModel(adapterPosition);
        // mData is refreshed by reloading the whole list from storage rather than by removing the
        // entry locally.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSounds(mMemberId), data -> mData = data);
    }

    @Override
    public boolean isEnableFromSpecificSenders() {
        // False while mNotification is unloaded; once it is loaded, returns its specific-sounds
        // flag and redraws the list to match.
        boolean isEnable;
        if (mNotification != null) {
            isEnable = mNotification.getIsSpecificSounds();
            show(mData, isEnable);
        } else isEnable = false;
        return isEnable;
    }

    @Override
    public void setIsEnableFromSpecificSenders(boolean checked) {
        // Redraws immediately; the flag is saved through the model only after mNotification has
        // loaded.
        show(mData, checked);
        if (mNotification != null) {
            mNotification.setIsSpecificSounds(checked);
            mModel.updateNotification(mNotification);
        }
    }

    @Override
    public List<SpecificSound> getData() {
        return mData;
    }

    @Override
    public void editSpecificSender(SpecificSound specificSender, int adapterPosition) {

    }

    @Override
    public void addButtonClicked() {

    }

    @Override
    public void saveSpecificSender(String specificSender) {

        // New entries start with the default tone; the id from the model is set before the row is
        // inserted, so later row clicks pass the stored id.
        SpecificSound specificSound = new SpecificSound();
        specificSound.setSpecificSender(specificSender);
        specificSound.setMemberId(mMemberId);
        specificSound.setSound(strInTone);
        specificSound.setSoundDisplayedName(strInTone);
        long id = mModel.saveSpecificSound(specificSound);
        specificSound.setId(id);
        mData.add(specificSound);
        mView.insertSpecificModel(convertToAdapterItem(specificSound));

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

    @Override
    public void onModelItemClick(View v, SpecificSound model, int adapterPosition) {
        // Passes the current sound, the row id and its adapter position, and starts the activity
        // with request code 23, so its result comes back to the hosting activity's
        // onActivityResult under that code.
        Intent mIntent = new Intent(mView.getActivity(), SettingSoundsActivity.class);
        mIntent.putExtra("selected_ringtone", model.getSound());
        mIntent.putExtra("model_id", model.getId());
        mIntent.putExtra("selected_model_position", adapterPosition);
        mView.getActivity().startActivityForResult(mIntent, 23);
    }

    private void specificSoundsLoaded(List<SpecificSound> data) {
        mData = data;
        // The first draw uses the model's flag rather than mNotification;
        // isEnableFromSpecificSenders redraws later with the stored flag.
        show(mData, mModel.isEnabledForSpecificSender(mMemberId));
    }

    private void show(List<SpecificSound> data, boolean checked) {
        Observable.defer(() -> Observable.just(prepareListForShowing(data, checked)))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> mView.showList(o));
    }

    @Override
    protected List<BaseSpecificAdapterItem> prepareListForShowing(List<SpecificSound> data, boolean checked) {
        // Same layout as the senders list. Example: checked with one entry gives [switch, add,
        // sound row]; unchecked gives [switch], and data is not read.
        List<BaseSpecificAdapterItem> list = new ArrayList<>();
        // item types: 0 = switch, 2 = add button
        list.add(new SpecificSenderAdapterItem(0, null));
        if (checked)
            list.add(new SpecificSenderAdapterItem(2, null));
        if (checked)
            for (SpecificSound specificSound : data)
                list.add(convertToAdapterItem(specificSound));
        return list;
    }

    private SpecificSenderSoundAdapterItem convertToAdapterItem(SpecificSound item) {
        // Type 3 marks a sound row, distinct from the type-1 rows the senders screen uses.
        return new SpecificSenderSoundAdapterItem(3, item);
    }

    private void NotificationLoaded(Notification notification) {
        mNotification = notification;
    }

    @Override
    public void updateSpecificRingtone(long id, String sound, String soundName, int adapterPosition) {
        // The write comes first; the single-entry load then rebuilds only the row at
        // adapterPosition, and the list load refreshes mData for later lookups.
        mModel.updateSpecificSenderSound(id, sound, soundName);
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSound(id), data -> mView.updateSpecificModel(convertToAdapterItem(data), adapterPosition));
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSounds(mMemberId), data -> mData = data);
    }

    @Override
    public void updateSounds() {
        // Unlike the reload after a removal, this path goes through specificSoundsLoaded and so
        // also redraws the whole list.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSpecificSounds(mMemberId), this::specificSoundsLoaded);
    }
}
