/*
 * Binds folder rows for a folder picker on top of the side-menu adapter. It reuses that adapter's
 * list and holders but draws each row from the folder id, display name and hierarchy level kept in
 * the item's extras. Counters and empty labels are hidden, the icon depends on both the row's
 * folder and the currently selected folder, and nested folders are indented by level.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;

public class ChooseFolderLocationAdapter extends SideMenuAdapter {
    private Context m_Context = null;
    public ChooseFolderLocationAdapter(@NonNull Context context, boolean isDarkMode) {
        super(context, isDarkMode);
        m_Context = context;
    }

    @Override
    protected void onBindFolderViewHolder(@NonNull FolderHolder holder, int position) {
        // Items without an extras bundle are left showing whatever the recycled holder last
        // displayed.
        SideMenuItem menuItem = super.getListOfMainItems().get(position);
        if (menuItem.getExtraData() != null) {
            Bundle oExtraData = menuItem.getExtraData();
            String sFid = oExtraData.getString("EXTRA_KEY_FOLDER_ID", "");
            String sFolderName = oExtraData.getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            int nLevel = oExtraData.getInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);

            // Two folder lookups run on every bind: one for the row's folder and one for the
            // selected folder.
            MailboxEngine oMailboxEngine = new MailboxEngine(m_Context);
            Folder oCurrentFolder = oMailboxEngine.getFolderById(sFid);
            Folder oSelectedFolder = oMailboxEngine.getFolderById(getSelectedFolderId());

            holder.iconImageView.setImageResource(MailboxEngine.getResIdForFolderIcon(oCurrentFolder, oSelectedFolder, isDarkMode));
            holder.titleTextView.setText(sFolderName);
            holder.titleTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
            holder.folderCounterTextView.setVisibility(View.GONE);
            holder.emptyTextView.setVisibility(View.GONE);
            int nCommonPaddingStart = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_common_padding);
            int nHierarchyLevelPadding = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_hierarchy_level_padding);
            // Padding is set in every branch so that a recycled holder never keeps a previous
            // row's indentation. Depth is capped at four steps: level 2 gets the common padding
            // plus twice the level padding, level 7 gets the same as level 4, and level 0 or below
            // gets only the common padding.
            if (nLevel > 0) {
                int nPaddingStart = nCommonPaddingStart;
                if (nLevel < 4) {
                    nPaddingStart += nHierarchyLevelPadding * nLevel;
                } else {
                    nPaddingStart += nHierarchyLevelPadding * 4;
                }

                holder.itemView.setPadding(nPaddingStart, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(),
                        holder.itemView.getPaddingBottom());
            } else {
                holder.itemView.setPadding(nCommonPaddingStart, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(),
                        holder.itemView.getPaddingBottom());
            }
        }
    }
}
