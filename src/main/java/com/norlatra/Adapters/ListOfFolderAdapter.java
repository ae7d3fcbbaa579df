/*
 * Binds a list of Folder objects to side-menu rows and recycles each row's views through a
 * ViewHolder kept in the row's tag. Fonts and colours are resolved once in the constructor, and
 * getView reapplies them on every bind. getView asks MailboxEngine for the icon and display name,
 * chooses between the counter and the "empty" label from the folder name, then highlights the row
 * whose folder id matches the selected folder. Clicks on the empty label go to a listener supplied
 * by the caller. The folder id rides on the clicked view under TAG_FOLDER_ID. setListOfFolders
 * must be called before the list is shown with rows.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.ArrayList;
import java.util.List;

public class ListOfFolderAdapter extends android.widget.BaseAdapter implements View.OnClickListener
{
    /**
     * Same key that getView uses to tag the empty label with its folder id, so a click listener
     * can read the id back with getTag(TAG_FOLDER_ID).
     */
    public static final int TAG_FOLDER_ID = R.id.TextViewEmpty;

    // Variables
    private boolean isDarkMode = false;
    private Context m_Context = null;
    /**
     * getView compares this folder to each row by folder id, so a different object with the same
     * id still counts as a match; null leaves every row unhighlighted.
     */
    private Folder m_SelectedFolder = null;
    private ArrayList<Folder> m_arrListOfFolders = null;

    // OnClickListener
    private View.OnClickListener m_OnEmptyFolderButtonClickListener = null;

    // Constants
    private final Typeface TYPEFACE_ROBOTO_MEDIUM;
    private final Typeface TYPEFACE_ROBOTO_BOLD;
    private final Typeface TYPEFACE_ROBOTO_REGULAR;

    private final int ITEM_COUNTER_TEXT_COLOR;
    private final int ITEM_EMPTY_TEXT_COLOR;
    private final int ITEM_SELECTED_BG_COLOR;
    private final int ITEM_SELECTED_COUNTER_TEXT_COLOR;
    //COnstructor
    public ListOfFolderAdapter(Context context, boolean isDarkMode)
    {
        super();
        this.isDarkMode = isDarkMode;
        m_Context = context;

        // Fonts
        TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-medium.ttf");
        TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-bold.ttf");
        TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-regular.ttf");

        // Text Colors
        ITEM_COUNTER_TEXT_COLOR         = ContextCompat.getColor(m_Context, R.color.side_menu_item_counter_text_color);
        ITEM_EMPTY_TEXT_COLOR           = ContextCompat.getColor(m_Context, R.color.side_menu_item_empty_counter_text_color);
        ITEM_SELECTED_BG_COLOR          = ContextCompat.getColor(m_Context, R.color.side_menu_divider_color);
        ITEM_SELECTED_COUNTER_TEXT_COLOR= ContextCompat.getColor(m_Context, R.color.side_menu_item_counter_selected_text_color);
    }

    public void setSelectedFolder(Folder mSelectedFolder)
    {
        this.m_SelectedFolder = mSelectedFolder;
    }
    public Folder getSelectedFolder()
    {
        return m_SelectedFolder;
    }

    //Methods
    public void setListOfFolders(List<Folder> m_arrListOfFolders)
    {
        // The argument must really be an ArrayList or the cast throws. The reference is stored as
        // given, so later changes to that list appear in the rows.
        this.m_arrListOfFolders = (ArrayList<Folder> ) m_arrListOfFolders;
    }
    public ArrayList<Folder> getListOfFolders()
    {
        return this.m_arrListOfFolders;
    }

    @Override
    public int getCount()
    {
        // A list that was never set gives zero rows rather than an exception.
        return (m_arrListOfFolders != null) ? m_arrListOfFolders.size() : 0;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public Folder getItem(int position)
    {
        // No null check on the list; the widget only asks for positions below getCount, which is
        // zero while the list is null.
        return m_arrListOfFolders.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh = null;
        if(convertView == null)
        {
            convertView = View.inflate(m_Context, R.layout.item_list_of_folders, null);
            vh = new ViewHolder();
            vh.folderIconIV = convertView.findViewById(R.id.ImageViewFolderIcon);
            vh.folderNameTextView = convertView.findViewById(R.id.TextViewFolderName);
            vh.counterTextView = convertView.findViewById(R.id.TextViewCounter);
            vh.emptyCounterTextView = convertView.findViewById(R.id.TextViewEmpty);
            // The listener is attached only when a row is inflated; recycled rows keep it.
            vh.emptyCounterTextView.setOnClickListener(this);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        // Get Data and Use it
        final Folder folderObj = getItem(position);
        if(folderObj != null)
        {
            vh.folderIconIV.setImageResource(MailboxEngine.getResIdForFolderIcon(folderObj, getSelectedFolder(), isDarkMode));
            vh.folderNameTextView.setText(MailboxEngine.getDisplayNameForFolder(folderObj, vh.emptyCounterTextView.getContext()));
            vh.folderNameTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
            vh.counterTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
            // Counter visibility, counter colour, typefaces and background are reset on each bind
            // because a recycled row may still show the previous folder's counter or its selected
            // styling.
            vh.counterTextView.setVisibility(View.GONE);
            vh.counterTextView.setTextColor(ITEM_COUNTER_TEXT_COLOR);
            vh.emptyCounterTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
            // The tag is rewritten on each bind so a recycled label reports the folder it now
            // shows, not the one it showed before.
            vh.emptyCounterTextView.setTag(R.id.TextViewEmpty, folderObj.getFolderId());
            convertView.setBackgroundResource(R.drawable.folder_background_colors);
            // Junk Mail and Deleted Items show the empty label and never a counter. Every other
            // branch goes through initCounterTextView, which hides that label again.
            if (folderObj.getFolderName().equalsIgnoreCase("Junk Mail")
                    || folderObj.getFolderName().equalsIgnoreCase("Deleted Items"))
            {
                vh.emptyCounterTextView.setVisibility(View.VISIBLE);
            }
            else if(folderObj.getFolderName().equalsIgnoreCase("Outbox"))
            {
                // Outbox counts all of its messages, while other folders count only new ones. For
                // example, an Inbox with 3 new messages shows "3", and one with 0 keeps the
                // counter hidden.
                initCounterTextView(vh, folderObj.getMessageCount());
            }
            else
            {
                initCounterTextView(vh, folderObj.getNewMessageCount());
            }

            // Runs after the count branch, so Sent Items never shows a counter whatever its
            // new-message count.
            if (folderObj.getFolderName().equalsIgnoreCase("Sent Items"))
            {
                vh.counterTextView.setVisibility(View.GONE);
            }
            // Drafts overrides the new-message count with its total. With 5 drafts and 0 new
            // messages, the row shows "5".
            if (folderObj.getFolderName().equalsIgnoreCase("Drafts") &&
               folderObj.getMessageCount() > 0)
            {
                vh.counterTextView.setVisibility(View.VISIBLE);
                vh.counterTextView.setText(String.valueOf(folderObj.getMessageCount()));
            }
            // Check For Selected Folder
            if(getSelectedFolder() != null && folderObj.getFolderId().equals(getSelectedFolder().getFolderId()))
            {
                // The selected row swaps the drawable background for a flat colour and switches to
                // bold with the selected counter colour. The next bind of this recycled view
                // undoes this.
                convertView.setBackgroundResource(R.color.side_menu_divider_color);
                vh.folderNameTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
                vh.counterTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
                vh.counterTextView.setTextColor(ITEM_SELECTED_COUNTER_TEXT_COLOR);
           }
        }
        return convertView;
    }

    /**
     * Always hides the empty label. The counter is shown only for a positive number; for zero or
     * less it stays as the reset in getView left it, hidden.
     */
    private void initCounterTextView(ViewHolder viewHolder, long counterNumber)
    {
        viewHolder.emptyCounterTextView.setVisibility(View.GONE);
        if(counterNumber > 0)
        {
            viewHolder.counterTextView.setVisibility(View.VISIBLE);
            viewHolder.counterTextView.setText(String.valueOf(counterNumber));
        }
    }


    // Class ViewHolder
    private class ViewHolder
    {
        /**
         * Cached once per inflated row so later binds skip the findViewById lookups.
         */
        ImageView folderIconIV = null;
        TextView folderNameTextView = null;
        TextView counterTextView = null;
        TextView emptyCounterTextView = null;
    }

    @Override
    public void onClick(View v)
    {
        // Only clicks from views with the TextViewEmpty id are forwarded, and the clicked view
        // itself is passed on so the listener can read its folder-id tag.
        switch (v.getId())
        {
            case R.id.TextViewEmpty:
            {
                if(m_OnEmptyFolderButtonClickListener != null) //prevent a possible NPE
                {
                    m_OnEmptyFolderButtonClickListener.onClick(v);
                }
                break;
            }
        }
    }
    /**
     * Until this is set, or if it is set to null, clicks on the empty label do nothing.
     */
    public void setOnEmptyFolderButtonClickListener(View.OnClickListener onEmptyFolderButtonClickListener) {
        this.m_OnEmptyFolderButtonClickListener = onEmptyFolderButtonClickListener;
    }
}
