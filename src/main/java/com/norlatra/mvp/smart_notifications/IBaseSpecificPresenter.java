/*
 * Contract for presenters of a sender list: start-up, the feature's on/off switch, add and edit
 * actions, the alert callbacks BaseSpecificPresenter calls after validation, and access to the
 * backing data.
 */
package com.norlatra.mvp.smart_notifications;

import android.view.View;

import com.norlatra.Model.BaseSpecificEntity;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.interfaces.OnResultListener;

import java.util.List;

public interface IBaseSpecificPresenter<T extends BaseSpecificEntity> {

    void init();

    void onModelItemClick(View v, T modelItem, int pos);

    void setIsEnableFromSpecificSenders(boolean flag);

    boolean isEnableFromSpecificSenders();

    void clickEnterButton(String senderAddress, SpecificSenderAdapterItem BaseSpecificAdapterItem, OnResultListener listener);

    void addButtonClicked();

    void alreadyAdded();

    void incorrectEmail();

    void saveSpecificSender(String senderAddress);

    void editSpecificSender(T specificSender, int position);

    List<T> getData();
}
