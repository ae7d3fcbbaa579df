/*
 * Screen that receives the complete list of checkbox rows to display and exposes its hosting
 * activity.
 */
package com.norlatra.mvp.smart_notifications.specific_folder;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatra.Adapters.holder.settings.multi_checkbox.MultiCheckboxAdapterItem;

import java.util.List;

public interface ISpecificFoldersView {
    void setAdapterData(List<MultiCheckboxAdapterItem> folderItems);

    AppCompatActivity getActivity();
}
