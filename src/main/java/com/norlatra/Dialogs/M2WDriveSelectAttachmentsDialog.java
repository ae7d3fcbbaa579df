/*
 * Shows a themed multi-select list of the model's drive files, labelled by each file's toString
 * and all unchecked at start, and hands the selection to a callback. The positive button turns the
 * checked files into their links, each followed by a blank line, and passes the text to
 * insertAttachment. The negative button passes the raw checked positions and the model to
 * addAsAttachment, and the neutral one only closes. Each button closes the dialog after its work.
 */
package com.norlatra.Dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.R;

import java.util.ArrayList;
import java.util.Arrays;

public class M2WDriveSelectAttachmentsDialog {
    private M2WDriveAttachmentDialogModel mM2WDriveAttachmentDialogModel;
    private IM2WDriveSelectAttachmentsDialogCallback mCallback;
    private int dialog_style;

    public M2WDriveSelectAttachmentsDialog(M2WDriveAttachmentDialogModel M2WDriveUploadDialogModel, IM2WDriveSelectAttachmentsDialogCallback callback, int dialog_style) {
        mM2WDriveAttachmentDialogModel = M2WDriveUploadDialogModel;
        mCallback = callback;
        this.dialog_style = dialog_style;
    }

    public void show(Context context) {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, dialog_style);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(themeWrapper);

        final ArrayList<FileInM2WDrive> fileInM2WDrive = mM2WDriveAttachmentDialogModel.getFileInM2WDrive();

        boolean[] checkeds = new boolean[fileInM2WDrive.size()];
        Arrays.fill(checkeds, false);
        String[] items = new String[fileInM2WDrive.size()];
        int index = 0;
        for(FileInM2WDrive f: fileInM2WDrive){
            items[index++] = f.toString();
        }

        // A null listener is enough because the ListView itself records which rows are checked.
        alertDialogBuilder.setMultiChoiceItems(items, checkeds, null);

        alertDialogBuilder.setTitle(R.string.activity_composer_attach_m2w_title);

        alertDialogBuilder.setPositiveButton(R.string.activity_composer_attach_m2w_button_as_link, (dialog, which) -> {
            StringBuilder finalMessage = new StringBuilder();

            AlertDialog realDialog = (AlertDialog) dialog;
            SparseBooleanArray checkedValues =  realDialog.getListView().getCheckedItemPositions();

            // getCheckedItemPositions can keep entries whose value is false for rows checked and
            // then unchecked, so each value is tested. Example: check rows 0 and 2, then uncheck
            // 2: only file 0's link is appended, followed by two newlines. With nothing checked
            // the callback gets an empty string.
            for (int i = 0; i < checkedValues.size(); i++) {
                int key = checkedValues.keyAt(i);
                if (checkedValues.get(key)) {
                    String m2wDriveLink = fileInM2WDrive.get(key).getCabinetLink();
                    finalMessage.append(m2wDriveLink).append("\n").append("\n");
                }
            }

            mCallback.insertAttachment(finalMessage.toString());
            dialog.dismiss();
        });

        alertDialogBuilder.setNegativeButton(R.string.activity_composer_attach_m2w_button_as_attachments, (dialog, which) -> {
            AlertDialog realDialog = (AlertDialog) dialog;
            SparseBooleanArray checkedValues =  realDialog.getListView().getCheckedItemPositions();

            // The array is passed as is, so it may still hold false entries for unchecked rows.
            mCallback.addAsAttachment(checkedValues, mM2WDriveAttachmentDialogModel);
            dialog.dismiss();
        });

        alertDialogBuilder.setNeutralButton(R.string.cancel_lowercase, (dialog, which) -> {
            dialog.dismiss();
        });

        AlertDialog dialog = alertDialogBuilder.create();
        // The list view exists once create() has run, so its dividers are cleared before the
        // dialog is shown.
        ListView listView = dialog.getListView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(0);
        dialog.show();
    }

    public interface IM2WDriveSelectAttachmentsDialogCallback{
        void insertAttachment(String message);
        void addAsAttachment(SparseBooleanArray checkedValues, M2WDriveAttachmentDialogModel m2WDriveDialogModel);
    }
}
