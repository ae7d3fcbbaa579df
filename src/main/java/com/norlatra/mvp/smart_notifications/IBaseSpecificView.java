/*
 * Screen side of the sender list: the presenter pushes a whole row list or single-row removals,
 * insertions and in-place updates by adapter position, and asks it to show the duplicate or
 * bad-address alert.
 */
package com.norlatra.mvp.smart_notifications;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatra.Model.ui.BaseSpecificAdapterItem;

import java.util.List;

public interface IBaseSpecificView {
    void showList(List<BaseSpecificAdapterItem> dataForAdapter);

    void removeSpecificModel(int position);

    void insertSpecificModel(BaseSpecificAdapterItem modelItem);

    void updateSpecificModel(BaseSpecificAdapterItem baseSpecificAdapterItem, int position);

    void showAlertAlreadyAdded();

    void showAlertIncorrectEmail();

    AppCompatActivity getActivity();
}
