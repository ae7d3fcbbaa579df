/*
 * Renders the side menu as one flat RecyclerView list, m_arrMainItemsList, whose entry at index 0
 * is an account header and whose remaining rows are swapped between a folders panel and an
 * accounts panel by showFoldersPanel and showManageAccountsPanel. Each row's SideMenuItem type
 * picks both the holder built in onCreateViewHolder and the bind method in onBindViewHolder, and
 * each bind method reads the row's data from the item's Bundle by string keys. Holders forward
 * clicks to listeners the caller registers; a folder click also records the selected folder id and
 * redraws the old and new rows. The panel lists and a header at index 0 (through
 * setListOfMainItems or updateHeader) must be in place before a panel is shown, because both show
 * methods rebuild only a non-empty main list.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom Adapter for SideMenu RecyclerView
 */
public class SideMenuAdapter extends RecyclerView.Adapter {
    //~Static Constants Fields~//
    /**
     * A panel type for Folders and Default menu
     */
    public static final int PANEL_TYPE_FOLDERS = 0;
    /**
     * A panel type for Accounts
     */
    public static final int PANEL_TYPE_ACCOUNTS = 1;
    /**
     * item's TAG to identify it's type
     */
    public static final int TAG_ACTION_ITEM_TYPE = R.id.TextViewTitle;
    /**
     * item's TAG to identify that is Empty/Clear button for folder
     */
    public static final int TAG_FOLDER_ID = R.id.TextViewEmpty;
    //~~~//
    private int m_nCurrentPanel = PANEL_TYPE_FOLDERS;//default panel type
    /**
     * Invoked by the header's switcher layout with the clicked view, and by switchPanelTo with a
     * null view, so an implementation has to accept null.
     */
    private View.OnClickListener m_OnSwitchPanelClickListener = null;
    /**
     * Attached directly to the empty button of Junk Mail and Deleted Items rows whose counter is
     * non-zero; FolderHolder.onClick sets it back to null after one use through the holder's own
     * listener.
     */
    private View.OnClickListener m_OnEmptyFolderButtonClickListener = null;
    /**
     * Called only after the clicked folder has become the selected folder and its row has been
     * scheduled for redraw.
     */
    private OnAllItemClickListener m_OnAllItemClickListener = null; //-- OnAllItemClickListener - for Folder items in SideMenu
    /**
     * ItemActionHolder detaches its own click handling for 500 ms around each call to this
     * listener.
     */
    private View.OnClickListener m_OnActionItemClickListener = null; // --- Listener for Actions and info at the bottom of SideMenu, which is not included in a Panel.
    /**
     * Both AccountHolder and AllAccountsHolder pass it the clicked view and its adapter position,
     * so the listener tells them apart by position or item type.
     */
    private OnAllItemClickListener m_OnAccountItemClickListener = null; //-- Listener for Account items and the All Accounts item in the side menu
    /**
     * Compared case-insensitively with each folder row's EXTRA_KEY_FOLDER_ID to highlight that
     * row, and also looked up through MailboxEngine to choose folder icons.
     */
    private String m_strSelectedFolderId = "";
    /**
     * Adapter position of the last folder row clicked, or -1 before any click; only
     * FolderHolder.onClick updates it, so panel switches and setSelectedFolderId leave it
     * unchanged.
     */
    private int m_nSelectedFolderPosition = -1;
    /**
     * Index 0 is always treated as the header: both panel methods keep it and updateHeader writes
     * to it.
     */
    private ArrayList<SideMenuItem> m_arrMainItemsList = null; //--- Array of Items, which is currently showed in sideMenu - Folders, Default menu, User Accounts etc.
    /**
     * Its elements are copied into the main list by addAll, so clearing the main list later leaves
     * this list intact.
     */
    private ArrayList<SideMenuItem> m_arrFolderItemsList = null; //--- Array of Folder Items. This list on show up is set as main array
    /**
     * Copied into the main list the same way, followed by the two action rows that
     * showManageAccountsPanel builds.
     */
    private ArrayList<SideMenuItem> m_arrAccountsItemsList = null; //--- Array of Accounts Items. This list on show up is set as main array
    private Context m_Context = null;
    /**
     * Selects between paired light and dark layouts, drawables and colors at inflate and bind
     * time.
     */
    protected boolean isDarkMode;
    /**
     * Fonts and colors below are resolved once in the constructor, so binding a row never reloads
     * them.
     */
    protected final Typeface TYPEFACE_ROBOTO_MEDIUM;//common font
    protected final Typeface TYPEFACE_ROBOTO_BOLD;//common font
    protected final Typeface TYPEFACE_ROBOTO_REGULAR;//common font
    /**
     * Color the folder counter gets at the end of every folder bind.
     */
    protected final int ITEM_COUNTER_TEXT_COLOR; //common color for item's text
    /**
     * Counter color applied to the selected folder row during its bind.
     */
    private final int ITEM_SELECTED_COUNTER_TEXT_COLOR; //common color for selected item's text

    /**
     * Loads the three fonts from assets and resolves both counter colors for the chosen theme,
     * then starts with an empty main list so getItemCount is 0 until items are supplied.
     */
    public SideMenuAdapter(Context context, boolean isDark) {
        m_Context = context;
        isDarkMode = isDark;
        TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-medium.ttf");
        TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-bold.ttf");
        TYPEFACE_ROBOTO_REGULAR = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-regular.ttf");
        ITEM_COUNTER_TEXT_COLOR = ContextCompat.getColor(m_Context, isDarkMode ? R.color.side_menu_item_counter_text_color_dark : R.color.side_menu_item_counter_text_color);
        ITEM_SELECTED_COUNTER_TEXT_COLOR = ContextCompat.getColor(m_Context, isDarkMode ? R.color.side_menu_item_counter_selected_text_color_dark : R.color.side_menu_item_counter_selected_text_color);

        m_arrMainItemsList = new ArrayList<>();
    }

    /**
     * Does not notify the adapter; rows pick up the new selection only when they are next bound.
     */
    public void setSelectedFolderId(String m_strSelectedFolderId) {
        this.m_strSelectedFolderId = m_strSelectedFolderId;
    }

    public String getSelectedFolderId() {
        return m_strSelectedFolderId;
    }

    /**
     * sets collection of items currently shown in side menu in SideMenuAdapter.
     *
     * @param m_arrFolderItems of type SideMenuItem
     **/
    public void setListOfMainItems(List<? extends SideMenuItem> m_arrFolderItems) {
        // Stored by reference, not copied, so the argument must be an ArrayList or the cast throws
        // ClassCastException, and the panel methods later clear and refill this same list object.
        this.m_arrMainItemsList = (ArrayList<SideMenuItem>) m_arrFolderItems;
    }

    /**
     * @return List<SideMenuItem> of items in SideMenuAdapter
     */
    public ArrayList<SideMenuItem> getListOfMainItems() {
        return m_arrMainItemsList;
    }

    /**
     * sets collection of items for Folders Panel in side menu in SideMenuAdapter.
     *
     * @param _arrFolderItems of type SideMenuItem
     **/
    public void setListOfFoldersPanelItems(List<? extends SideMenuItem> _arrFolderItems) {
        // Also kept by reference; changes the caller makes to this list appear the next time
        // showFoldersPanel runs.
        m_arrFolderItemsList = (ArrayList<SideMenuItem>) _arrFolderItems;
    }

    /**
     * @return List<SideMenuItem> of items for Folders Panel in SideMenuAdapter
     */
    public ArrayList<SideMenuItem> getListOfFoldersPanelItems() {
        return m_arrFolderItemsList;
    }

    /**
     * sets collection of items for Manage Accounts Panel in side menu in SideMenuAdapter.
     *
     * @param _arrManageAccountsItems of type SideMenuItem
     **/
    public void setListOfManageAccountsPanelItems(List<? extends SideMenuItem> _arrManageAccountsItems) {
        // Kept by reference, and read again on each call to showManageAccountsPanel.
        m_arrAccountsItemsList = (ArrayList<SideMenuItem>) _arrManageAccountsItems;
    }

    /**
     * @return List<SideMenuItem> of items for Manage Accounts Panel in SideMenuAdapter
     */
    public ArrayList<SideMenuItem> getListOfManageAccountsPanelItems() {
        return m_arrAccountsItemsList;
    }

    /**
     * Choose a panel which is next from current panel to
     */
    public void switchPanel() {
        // Toggles: the folders panel leads to the accounts panel and back; any other stored type
        // matches no case and nothing changes.
        int nCurrentPanelType = getCurrentPanelType();
        switch (nCurrentPanelType) {
            case PANEL_TYPE_FOLDERS:
                showManageAccountsPanel();
                break;
            case PANEL_TYPE_ACCOUNTS:
                showFoldersPanel();
                break;
        }
    }

    /**
     * Sets the given panel type as current, then switches to the next panel
     */
    public void switchPanelTo(int nPanelType) {
        // Because the given type is set before toggling, the panel that ends up shown is the other
        // one: passing PANEL_TYPE_FOLDERS shows the accounts panel. The switch listener is then
        // told with a null view.
        setCurrentPanelType(nPanelType);
        switchPanel();
        if (m_OnSwitchPanelClickListener != null) {
            m_OnSwitchPanelClickListener.onClick(null);
        }
    }

    /**
     * show only Folder items in side menu
     */
    public void showFoldersPanel() {
        // Keeps the header and replaces every other row with the folder list; with an empty main
        // list nothing is added at all, yet the adapter is still refreshed. Example: [header,
        // acc1, acc2, add, settings] with folders [f1, f2, f3] becomes [header, f1, f2, f3].
        setCurrentPanelType(PANEL_TYPE_FOLDERS);
        if (m_arrMainItemsList == null) {
            m_arrMainItemsList = new ArrayList<>();
        }
        if (m_arrMainItemsList.size() > 0) {
            // The header is saved before clear() because clear() would drop it too.
            SideMenuItem header = m_arrMainItemsList.get(0);
            m_arrMainItemsList.clear();
            m_arrMainItemsList.add(header);
            if (getListOfFoldersPanelItems() != null) {
                // Inserting at index 1 is the same as appending, since only the header remains.
                m_arrMainItemsList.addAll(1, getListOfFoldersPanelItems());
            }
        }

        // A full refresh is used because both the row count and the row types change.
        notifyDataSetChanged();
    }


    /**
     * show only Account items in side menu
     */
    public void showManageAccountsPanel() {
        // Rebuilds the list as header, then the account items, then two action rows; with three
        // accounts the list holds six rows. As with folders, an empty main list stays empty.
        setCurrentPanelType(PANEL_TYPE_ACCOUNTS);
        if (m_arrMainItemsList == null) {
            m_arrMainItemsList = new ArrayList<>();
        }
        if (m_arrMainItemsList.size() > 0) {
            SideMenuItem header = m_arrMainItemsList.get(0);
            m_arrMainItemsList.clear();
            m_arrMainItemsList.add(header);
            ArrayList<SideMenuItem> tempList = getListOfManageAccountsPanelItems();
            if (tempList != null) {
                m_arrMainItemsList.addAll(1, tempList);
            }
            // The action rows are rebuilt on each call, so their icons follow isDarkMode and their
            // titles come from string resources.
            Bundle addAccBundle = new Bundle();
            addAccBundle.putInt("EXTRA_KEY_ICON_RES_ID", isDarkMode ? R.drawable.side_menu_add_account_icon_dark : R.drawable.side_menu_add_account_icon);
            addAccBundle.putString("EXTRA_KEY_TITLE", m_Context.getString(R.string.side_menu_item_add_account));
            // Created with 5, the value onCreateViewHolder maps to ItemActionHolder; the string
            // tags set next are copied to the row view in onBindActionItemViewHolder so the action
            // listener can tell the two rows apart.
            SideMenuItem addAccount = new SideMenuItem(5, addAccBundle);
            addAccount.setStrTag("add_account");
            m_arrMainItemsList.add(addAccount);
            Bundle settingsBundle = new Bundle();
            settingsBundle.putInt("EXTRA_KEY_ICON_RES_ID", isDarkMode ? R.drawable.side_menu_settings_icon_dark : R.drawable.side_menu_settings_icon);
            settingsBundle.putString("EXTRA_KEY_TITLE", m_Context.getString(R.string.side_menu_item_manage_account));
            SideMenuItem settings = new SideMenuItem(5, settingsBundle);
            settings.setStrTag("manage_accounts");
            m_arrMainItemsList.add(settings);

        }

        notifyDataSetChanged();
    }

    public int getCurrentPanelType() {
        return m_nCurrentPanel;
    }

    /**
     * @param nType any of
     *              * {@link #PANEL_TYPE_FOLDERS}<br/>
     *              * {@link #PANEL_TYPE_ACCOUNTS}
     */
    public int setCurrentPanelType(int nType) {
        // Only records the type; the rows stay as they are until a show or switch method runs.
        m_nCurrentPanel = nType;
        return m_nCurrentPanel;
    }

    /**
     * sets Listener for Empty Folder event
     */
    public void setOnEmptyFolderButtonClickListener(View.OnClickListener listener) {
        m_OnEmptyFolderButtonClickListener = listener;
    }


    /**
     * Sets the listener for manageAccount chooser
     */
    public void setOnSwitchPanelClickListener(View.OnClickListener listener) {
        // The header click calls this listener before it updates the arrow icon, so a panel change
        // made inside the listener is reflected in the arrow.
        m_OnSwitchPanelClickListener = listener;
    }

    /**
     * Sets the listener for Folder items in Side Menu
     */
    public void setOnAllItemClickListener(OnAllItemClickListener listener) {
        m_OnAllItemClickListener = listener;
    }

    /**
     * Sets the listener for Action items bottom in SIde Menu - Manage Accounts and related
     */
    public void setOnActionItemClickListener(View.OnClickListener listener) {
        m_OnActionItemClickListener = listener;
    }

    /**
     * Sets the listener for Account item in SIde Menu - Manage Accounts and related
     */
    public void setOnAccountItemClickListener(OnAllItemClickListener listener) {
        m_OnAccountItemClickListener = listener;
    }

    /**
     * update header view
     *
     * @param item - new header item
     */
    public void updateHeader(SideMenuItem item) {
        // Items whose type is not 0 are ignored. On an empty list the item is inserted at index 0,
        // otherwise it replaces the current header, and row 0 is redrawn either way.
        if (item.getItemType() == 0) {
            if (m_arrMainItemsList == null) {
                m_arrMainItemsList = new ArrayList<>();
            }

            if (m_arrMainItemsList.size() < 1) {
                m_arrMainItemsList.add(0, item);
            } else {
                m_arrMainItemsList.set(0, item);
            }
            notifyItemChanged(0);
        }

    }

    /**
     * Creates the holder for the given item type:
     * 0 header, 1 folder, 2 folder title, 3 all accounts, 4 account, 5 action.
     * Returns null for any other type.
     *
     * @see SideMenuItem
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int nType) {
        RecyclerView.ViewHolder holder = null;
        switch (nType) {
            case 0:
                holder = onCreateHeaderHolder(parent);
                break;
            case 1:
                holder = onCreateFolderHolder(parent);
                break;
            case 2:
                holder = onCreateFolderTitleHolder(parent);
                break;
            case 5:
                holder = onCreateItemActionHolder(parent);
                break;
            case 3:
                holder = onCreateAllAccountsHolder(parent);
                break;
            case 4:
                holder = onCreateAccountHolder(parent);
                break;
        }
        return holder;
    }

    /**
     * Initialize a holder for main User/Accounts item
     */
    protected HeaderHolder onCreateHeaderHolder(ViewGroup parent) {
        // Only the header has a separate dark layout; the other rows use one layout and get theme
        // colors or icons in code.
        View headerLayout = LayoutInflater.from(parent.getContext())
                .inflate(isDarkMode ? R.layout.item_header_sidemenu_dark : R.layout.item_header_sidemenu, parent, false);
        return new HeaderHolder(headerLayout);
    }

    /**
     * Initialize a holder for folders item
     */
    protected FolderHolder onCreateFolderHolder(ViewGroup parent) {
        View folderLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder_sidemenu, parent, false);
        return new FolderHolder(folderLayout);
    }

    /**
     * Initialize a holder for Folder Title item
     */
    protected FolderTitleHolder onCreateFolderTitleHolder(ViewGroup parent) {
        View titleLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder_title_sidemenu, parent, false);
        return new FolderTitleHolder(titleLayout);
    }

    /**
     * Initialize a holder for actions item
     */
    protected ItemActionHolder onCreateItemActionHolder(ViewGroup parent) {
        View actionLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_action_sidemenu, parent, false);
        return new ItemActionHolder(actionLayout);
    }

    /**
     * Initialize a holder for All Accounts Item
     */
    protected AllAccountsHolder onCreateAllAccountsHolder(ViewGroup parent) {
        View allAccountsLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_all_accounts_sidemenu, parent, false);
        return new AllAccountsHolder(allAccountsLayout);
    }

    /**
     * Initialize a holder for User Account item
     */
    protected AccountHolder onCreateAccountHolder(ViewGroup parent) {
        View accountLayout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_sidemenu, parent, false);
        return new AccountHolder(accountLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is used, which always matches the class onCreateViewHolder
        // built for it, so each cast below holds for the types mapped there.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                onBindHeaderViewHolder((HeaderHolder) holder, position);
                break;
            case 2:
                onBindFolderTitleViewHolder((FolderTitleHolder) holder, position);
                break;
            case 1:
                onBindFolderViewHolder((FolderHolder) holder, position);
                break;
            case 5:
                onBindActionItemViewHolder((ItemActionHolder) holder, position);
                break;
            case 3:
                onBindAllAccountsViewHolder((AllAccountsHolder) holder, position);
                break;
            case 4:
                onBindAccountViewHolder((AccountHolder) holder, position);
                break;
        }

    }

    /**
     * bind data to header view holder
     */
    protected void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        // Header text comes from the Bundle, with "" when a key is missing; the email size is in
        // pixels and falls back to 0.
        SideMenuItem item = m_arrMainItemsList.get(position);
        if (item.getExtraData() != null) {
            Bundle extraData = item.getExtraData();
            holder.accountEmailTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_EMAIL", ""));
            holder.accountEmailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, extraData.getFloat("EXTRA_KEY_ACCOUNT_EMAIL_TEXT_SIZE", 0.0F));
            holder.accountNameTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_NAME", ""));
            // Member id 0 marks the combined view of all accounts, which hides both avatar parts;
            // a missing key yields -1 and the avatar is shown.
            if (extraData.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1) == 0) {
                holder.avatarLettersTextView.setVisibility(View.INVISIBLE);
                holder.userAvatarCRCIV.setVisibility(View.INVISIBLE);
            } else { // Visible
                holder.avatarLettersTextView.setVisibility(View.VISIBLE);
                holder.userAvatarCRCIV.setVisibility(View.VISIBLE);
                // Holders are reused, so an image loaded for an earlier binding is cleared before
                // the letters and background color are set.
                holder.userAvatarCRCIV.setImageDrawable(null);
                holder.avatarLettersTextView.setText(extraData.getString("EXTRA_KEY_SHORTCUT_LETTERS", ""));
                holder.userAvatarCRCIV.setColor(extraData.getInt("EXTRA_KEY_AVATAR_BACKGROUND_COLOR", Color.GRAY));
                String strAvatarURI = extraData.getString("EXTRA_KEY_AVATAR_URI", null);
                // With a non-empty avatar URI the letters are removed from the layout and Picasso
                // loads the image scaled to fit the avatar view.
                if (strAvatarURI != null && !TextUtils.isEmpty(strAvatarURI)) {
                    holder.avatarLettersTextView.setVisibility(View.GONE);
                    Picasso.with(m_Context).load(strAvatarURI).fit().into(holder.userAvatarCRCIV);
                }
            }


            // The arrow points down while folders are shown and up while accounts are shown; other
            // panel values leave the last icon.
            switch (getCurrentPanelType()) {
                case PANEL_TYPE_FOLDERS:
                    holder.accountSwitcherImageView.setImageResource(R.drawable.ic_drawer_arrow_down);
                    break;
                case PANEL_TYPE_ACCOUNTS:
                    holder.accountSwitcherImageView.setImageResource(R.drawable.ic_drawer_arrow_up);
                    break;
            }
        }
    }


    /**
     * bind data to folder view holder
     */
    @SuppressWarnings("HardCodedStringLiteral")
    protected void onBindFolderViewHolder(FolderHolder holder, int nPosition) {
        // Builds one folder row: the title, at most one of counter or empty button, the icon, the
        // indent for the hierarchy level and the selected highlight. Missing keys fall back to "",
        // 0, or -1 for the member id.
        SideMenuItem item = m_arrMainItemsList.get(nPosition);
        if (item.getExtraData() != null) {
            Bundle extraData = item.getExtraData();
            String strFolderId = extraData.getString("EXTRA_KEY_FOLDER_ID", "");
            String strSimpleFolderName = extraData.getString("EXTRA_KEY_FOLDER_NAME", "");
            String strFolderDisplayName = extraData.getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            int nFolderHierarchyLevel = extraData.getInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);
            // New-message count, shown by default for folders other than Junk Mail, Deleted Items
            // and Outbox.
            long nCurrentFolderCount = extraData.getLong("EXTRA_KEY_NEW_MSG_COUNTER", 0);

            // Count that decides Outbox, Drafts and Snooze counters and whether the empty button
            // is enabled.
            long nUnreadNumber = extraData.getLong("EXTRA_KEY_COUNTER", 0);
            // Despite its name this holds the member id, read with the -1 default used in the
            // header bind.
            long nTotalMailsFromAccounts = extraData.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1);

            // member id 0 marks the combined folders of all accounts
            if (nTotalMailsFromAccounts == 0) {
                // The display name is compared with the names MailboxEngine gives each system
                // folder and, on the first match, replaced by the combined-view string; a name
                // that matches none is shown as it stands.
                Context context = holder.titleTextView.getContext();
                if (strFolderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(
                        "Deleted Items", context))) {
                    strFolderDisplayName = holder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_deleted);
                } else if (strFolderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(
                        "Junk Mail", context))) {
                    strFolderDisplayName = holder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_spam);
                } else if (strFolderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(
                        "Drafts", context))) {
                    strFolderDisplayName = holder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_drafts);
                } else if (strFolderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(
                        "Inbox", context))) {
                    strFolderDisplayName = holder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_inbox);
                } else if (strFolderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(
                        "Sent Items", context))) {
                    strFolderDisplayName = holder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_sent);
                } else if (strFolderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(
                        "Outbox", context))) {
                    strFolderDisplayName = holder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_outbox);
                } else if (strFolderDisplayName.equals(MailboxEngine.getDisplayNameForFolder(
                        "Snooze", context))) {
                    strFolderDisplayName = holder.titleTextView.getContext().getString(R.string.nav_menu_all_account_item_snooze);
                }
            }
            holder.titleTextView.setText(strFolderDisplayName);
            // Debug trace of the title and the new-message count for each folder bind.
            Log.d("FOLDER", "Folder = " + strFolderDisplayName + " count = " + nCurrentFolderCount);

            // Hidden first because holders are reused; only the rules below make the counter
            // visible again.
            holder.folderCounterTextView.setVisibility(View.GONE);
            // The folder id is stored on the empty button under TAG_FOLDER_ID so its click
            // listener can tell which folder to empty.
            holder.emptyTextView.setTag(TAG_FOLDER_ID, strFolderId);
            // The normal color is restored on every bind, since a recycled row may carry the
            // disabled color.
            holder.emptyTextView.setTextColor(ContextCompat.getColor(m_Context, isDarkMode ? R.color.side_menu_item_empty_counter_text_color_dark : R.color.side_menu_item_empty_counter_text_color));
            // Junk Mail and Deleted Items, matched case-insensitively, show the empty button and
            // never the counter from initCounterTextView.
            if ((strSimpleFolderName.equalsIgnoreCase("Junk Mail") ||
                    strSimpleFolderName.equalsIgnoreCase("Deleted Items"))) {
                holder.emptyTextView.setVisibility(View.VISIBLE);
                // A zero count dims the button and removes its listener; a non-zero count with a
                // registered listener replaces the holder's own listener, so clicks then go
                // straight to the caller. With neither, the button keeps the listener it already
                // has.
                if (nUnreadNumber == 0) {
                    holder.emptyTextView.setTextColor(ContextCompat.getColor(m_Context, isDarkMode ? R.color.side_menu_disabled_empty_button_color_dark : R.color.side_menu_disabled_empty_button_color));
                    holder.emptyTextView.setOnClickListener(null);
                } else if (m_OnEmptyFolderButtonClickListener != null) {
                    holder.emptyTextView.setOnClickListener(m_OnEmptyFolderButtonClickListener);
                }
            } else {
                // Outbox shows the EXTRA_KEY_COUNTER value, every other folder the new-message
                // count.
                if (strSimpleFolderName.equalsIgnoreCase("Outbox")) {
                    initCounterTextView(holder, nUnreadNumber);
                } else {
                    initCounterTextView(holder, nCurrentFolderCount);
                }
            }


            // A MailboxEngine is built on each bind to look up this row's folder and the selected
            // folder, both of which feed the icon choice.
            MailboxEngine mailboxEngine = new MailboxEngine(m_Context);
            Folder folder = mailboxEngine.getFolderById(strFolderId);
            Folder accountFolder = mailboxEngine.getFolderById(getSelectedFolderId());
            // Combined rows have no single real folder, so a system Folder is built with id and
            // name both set to the simple name, and a Folder carrying only the selected id.
            if (nTotalMailsFromAccounts == 0) {
                folder = new Folder();
                folder.setFolderId(strSimpleFolderName);
                folder.setFolderName(strSimpleFolderName);
                folder.setIsSystem(true);

                accountFolder = new Folder();
                accountFolder.setFolderId(getSelectedFolderId());
            }

            // The icon depends on both folders and the theme; the default background is set here
            // and replaced below only for the selected row.
            holder.iconImageView.setImageResource(MailboxEngine.getResIdForFolderIcon(folder, accountFolder, isDarkMode));
            holder.itemView.setBackgroundResource(R.drawable.folder_background_colors);

            // Start padding is the common padding plus one level step for each hierarchy level, up
            // to 4 steps. With common padding P and step L: level 2 gives P + 2L, level 6 gives P
            // + 4L, and level 0 or below gives P. Top, end and bottom padding are kept.
            int nStartPadding = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_common_padding);
            int nLevelPadding = m_Context.getResources().getDimensionPixelSize(R.dimen.side_menu_hierarchy_level_padding);// this is a start padding for every folder level, applied for at most 4 levels.
            if (nFolderHierarchyLevel > 0) {// apply level padding for every folder
                if (nFolderHierarchyLevel >= 4) {
                    nLevelPadding *= 4;
                } else {
                    nLevelPadding *= nFolderHierarchyLevel;
                }
                nStartPadding += nLevelPadding;
                holder.itemView.setPaddingRelative(nStartPadding, holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
            } else {
                holder.itemView.setPaddingRelative(nStartPadding, holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
            }

            // Sent Items never shows a counter, even if initCounterTextView made it visible above.
            if (strSimpleFolderName.equalsIgnoreCase("Sent Items")) {// disable for sent items
                holder.folderCounterTextView.setVisibility(View.GONE);
            }

            // Drafts shows the EXTRA_KEY_COUNTER value instead of the new-message count set above;
            // when that value is 0, whatever initCounterTextView set stays.
            if (strSimpleFolderName.equalsIgnoreCase("Drafts") && nUnreadNumber > 0) {
                holder.folderCounterTextView.setVisibility(View.VISIBLE);
                holder.folderCounterTextView.setText(String.valueOf(nUnreadNumber));

            }

            // Snooze follows the same rule as Drafts.
            if (strSimpleFolderName.equalsIgnoreCase("Snooze") && nUnreadNumber > 0) {
                holder.folderCounterTextView.setVisibility(View.VISIBLE);
                holder.folderCounterTextView.setText(String.valueOf(nUnreadNumber));
            }

            // The selected row is matched case-insensitively on folder id and gets the divider
            // color as its background.
            if (getSelectedFolderId() != null && strFolderId.equalsIgnoreCase(getSelectedFolderId())) {// highlight the selected folder
                if (isDarkMode) {
                    holder.itemView.setBackgroundResource(R.color.side_menu_divider_color_dark);
                } else {
                    holder.itemView.setBackgroundResource(R.color.side_menu_divider_color);
                }

                holder.titleTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
                holder.folderCounterTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
                holder.folderCounterTextView.setTextColor(ITEM_SELECTED_COUNTER_TEXT_COLOR);
            }
        }
        holder.titleTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        holder.folderCounterTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        holder.folderCounterTextView.setTextColor(ITEM_COUNTER_TEXT_COLOR);
        holder.emptyTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);

    }

    /**
     * Hides the empty button and shows the counter only for positive values; for 0 or below the
     * counter stays hidden from the reset at the start of the bind.
     */
    private void initCounterTextView(FolderHolder holder, long nCounter) {
        holder.emptyTextView.setVisibility(View.GONE);
        if (nCounter > 0) {
            holder.folderCounterTextView.setVisibility(View.VISIBLE);
            holder.folderCounterTextView.setText(String.valueOf(nCounter));
        }
    }

    /**
     * bind data to Folder Title view holder
     */
    protected void onBindFolderTitleViewHolder(FolderTitleHolder holder, int position) {
        // Shows EXTRA_KEY_TITLE, or "" when the key is missing; a row without a Bundle keeps its
        // previous text.
        SideMenuItem item = m_arrMainItemsList.get(position);
        Bundle extraData = item.getExtraData();
        if (extraData != null) {
            holder.titleTextView.setText(extraData.getString("EXTRA_KEY_TITLE", ""));
        }
    }

    /**
     * bind data to Accounts view holder
     */
    protected void onBindAllAccountsViewHolder(AllAccountsHolder holder, int position) {
        // The active flag drives the row's selected state, and the counter shows the new-message
        // count even when it is 0, as "0".
        SideMenuItem item = m_arrMainItemsList.get(position);
        Bundle extraData = item.getExtraData();
        if (extraData != null) {
            boolean selected = extraData.getBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE", false);
            holder.itemView.setSelected(selected);
            holder.counterTextView.setText(String.valueOf(extraData.getLong("EXTRA_KEY_NEW_MSG_COUNTER", 0)));
        }
        holder.counterTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        holder.titleTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
    }

    /**
     * bind data to Account item view holder
     */
    protected void onBindAccountViewHolder(AccountHolder holder, int position) {
        // Fills the account row from its Bundle; a row without a Bundle only gets its typefaces
        // reset.
        SideMenuItem item = m_arrMainItemsList.get(position);
        Bundle extraData = item.getExtraData();
        if (extraData != null) {
            boolean selected = extraData.getBoolean("EXTRA_KEY_ACCOUNT_IS_ACTIVE", false);
            holder.itemView.setSelected(selected);
            holder.accountAliasTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_NAME", ""));
            holder.accountEmailTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_EMAIL", ""));
            long nCounterValue = extraData.getLong("EXTRA_KEY_NEW_MSG_COUNTER", 0);

            //Counter value
            if (nCounterValue > 0) {
                holder.accountCounterTextView.setText(String.valueOf(nCounterValue));
            } else {
                holder.accountCounterTextView.setText("");
            }


            // The quota bar appears only when a positive quota is known, with progress taken from
            // a separate int key.
            if (extraData.getLong("EXTRA_KEY_ACCOUNT_QUOTA", 0) > 0) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(extraData.getInt("EXTRA_KEY_ACCOUNT_QUOTA_PROGRESS", 0));
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            holder.formattedQuotaInfoTextView.setText(extraData.getString("EXTRA_KEY_ACCOUNT_FORMATTED_QUOTA_INFO", ""));
            holder.userAvatarCRCIV.setColor(extraData.getInt("EXTRA_KEY_AVATAR_BACKGROUND_COLOR", Color.GRAY));
            holder.avatarLettersTextView.setText(extraData.getString("EXTRA_KEY_SHORTCUT_LETTERS", ""));
            String strAvatarURI = extraData.getString("EXTRA_KEY_AVATAR_URI", null);
            // With a non-empty avatar URI the letters are cleared and Picasso loads the image
            // scaled to fit; otherwise the letters stay on the colored circle.
            if (!TextUtils.isEmpty(strAvatarURI) && !TextUtils.isEmpty(strAvatarURI)) {
                holder.avatarLettersTextView.setText("");
                Picasso.with(m_Context).load(strAvatarURI).fit().into(holder.userAvatarCRCIV);
            }
        }

        holder.accountAliasTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
        holder.accountEmailTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        holder.accountCounterTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
        holder.formattedQuotaInfoTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        holder.avatarLettersTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
    }

    /**
     * bind data to Action Item view holder
     */
    protected void onBindActionItemViewHolder(ItemActionHolder holder, int nPosition) {
        // Binds an action row; the icon is changed only when EXTRA_KEY_ICON_RES_ID holds a
        // non-zero id, and getInt returns 0 when the key is missing.
        SideMenuItem item = m_arrMainItemsList.get(nPosition);
        if (item.getExtraData() != null) {
            Bundle extraData = item.getExtraData();
            holder.titleTextView.setText(extraData.getString("EXTRA_KEY_TITLE", ""));
            if (extraData.getInt("EXTRA_KEY_ICON_RES_ID") != 0) {
                holder.iconImageView.setImageResource(extraData.getInt("EXTRA_KEY_ICON_RES_ID"));
            }
            // The title is stored under the R.id.TextViewTitle key, the same value as
            // TAG_ACTION_ITEM_TYPE, and the item's string tag becomes the plain view tag, so the
            // action listener can read either from the clicked view.
            holder.itemView.setTag(R.id.TextViewTitle, extraData.getString("EXTRA_KEY_TITLE", ""));
        }
        holder.titleTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
        holder.itemView.setTag(item.getStrTag());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks getItemViewType or the bind
        // methods for a row in that case.
        return m_arrMainItemsList != null ? m_arrMainItemsList.size() : 0;
    }

    public SideMenuItem getItem(int position) {
        // Returns null only when the list is null; a position outside the list throws
        // IndexOutOfBoundsException.
        return m_arrMainItemsList != null ? m_arrMainItemsList.get(position) : null;
    }

    /**
     * Return an item type passed to this adapter.
     */
    @Override
    public int getItemViewType(int position) {
        return m_arrMainItemsList.get(position).getItemType();
    }

    /**
     * Account row whose click forwards the view and position to the account listener.
     */
    class AccountHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CircleCustomImageView userAvatarCRCIV = null;
        public TextView avatarLettersTextView = null;
        public TextView accountAliasTextView = null;
        public TextView accountEmailTextView = null;
        public TextView accountCounterTextView = null;
        public TextView formattedQuotaInfoTextView = null;
        public ProgressBar progressBar = null;

        public AccountHolder(View itemView) {
            super(itemView);
            userAvatarCRCIV = itemView.findViewById(R.id.CustomRoundedCornersImageViewCurrentAccountDetailsAvatarFragmentNavDrawer);
            avatarLettersTextView = itemView.findViewById(R.id.TextViewAccountDetailsAvatarLettersFragmentNavDrawer);
            accountAliasTextView = itemView.findViewById(R.id.TextViewAccountDetailsAliasSideMenuItem);
            accountEmailTextView = itemView.findViewById(R.id.TextViewAccountDetailsEmailSideMenuItem);
            accountCounterTextView = itemView.findViewById(R.id.TextViewAccountDetailsCounterSideMenuItem);
            progressBar = itemView.findViewById(R.id.ProgressBarAccountDetailsStorageInfoSideMenuItem);
            formattedQuotaInfoTextView = itemView.findViewById(R.id.TextViewAccountDetailsStorageInfoSideMenuItem);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row has no current adapter position, for example while an
            // update is pending, so the click is dropped.
            int nPos = getAdapterPosition();
            if (nPos != RecyclerView.NO_POSITION && m_OnAccountItemClickListener != null) {
                m_OnAccountItemClickListener.onAllItemClick(v, nPos);
            }
        }
    }


    /**
     * All-accounts row; its themed icon is set once here because it does not change between
     * bindings.
     */
    class AllAccountsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView counterTextView = null;
        public TextView titleTextView = null;

        public AllAccountsHolder(View itemView) {
            super(itemView);
            counterTextView = itemView.findViewById(R.id.TextViewAllAccountsCounterSideMenuItem);
            titleTextView = itemView.findViewById(R.id.TextViewAllAccountsFragmentNavDrawer);
            ImageView allAccountsImageView = itemView.findViewById(R.id.ImageViewAllAccountsIconFragmentNavDrawer);
            allAccountsImageView.setImageResource(isDarkMode ? R.drawable.side_menu_all_accounts_icon_dark : R.drawable.side_menu_all_accounts_icon);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int nPos = getAdapterPosition();
            if (nPos != RecyclerView.NO_POSITION && m_OnAccountItemClickListener != null) {
                m_OnAccountItemClickListener.onAllItemClick(v, nPos);
            }
        }
    }

    /**
     * Holder class for a Folder Title item in the side menu.
     */
    protected class FolderTitleHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView = null;

        public FolderTitleHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.TextViewFolderName);
        }
    }

    /**
     * Holder class for Actions and info at the bottom of SideMenu, which is not included in a Panel.
     */
    class ItemActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleTextView = null;
        public ImageView iconImageView = null;

        /**
         * The whole row is clickable and handled by this holder.
         */
        public ItemActionHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.TextViewTitle);
            iconImageView = itemView.findViewById(R.id.ImageViewItemIcon); // action icon
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // The listener is removed first so repeated taps are ignored; the delayed post
            // restores it after 500 ms whether or not the action listener ran.
            v.setOnClickListener(null);
            if (getAdapterPosition() != RecyclerView.NO_POSITION && m_OnActionItemClickListener != null) {
                m_OnActionItemClickListener.onClick(v);
            }
            // Delay some time to avoid fast user clicks in Side Menu
            new Handler().postDelayed(() -> v.setOnClickListener(ItemActionHolder.this), 500);
        }
    }

    /**
     * Holder class for all Folders and related to them panel and system folders.
     */
    class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView emptyTextView = null;
        public TextView folderCounterTextView = null;// counter for new message for this folder
        public TextView titleTextView = null;
        public ImageView iconImageView = null;// folder icon

        /**
         * The holder listens on both the row and the empty button, and onClick tells them apart by
         * view id.
         */
        public FolderHolder(View itemView) {
            super(itemView);
            emptyTextView = itemView.findViewById(R.id.TextViewEmpty);
            emptyTextView.setOnClickListener(this);
            folderCounterTextView = itemView.findViewById(R.id.TextViewCounter);
            titleTextView = itemView.findViewById(R.id.TextViewFolderName);
            iconImageView = itemView.findViewById(R.id.ImageViewFolderIcon);
            itemView.setOnClickListener(this);
        }

        /**
         * catch event from a click of item
         */
        @Override
        public void onClick(View v) {
            // The default branch handles every view except the empty button, that is the row
            // itself: it stores the clicked folder id, redraws the previously selected row if it
            // differs, redraws this row and then calls the folder listener. Example: selected
            // position 3, click on 5 redraws 3 and 5 and stores 5; clicking 5 again redraws only
            // 5.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                switch (v.getId()) {
                    default:
                        SideMenuItem item = getListOfMainItems().get(getAdapterPosition());
                        if (item.getExtraData() != null) {
                            setSelectedFolderId(item.getExtraData().getString("EXTRA_KEY_FOLDER_ID", ""));
                            if (m_nSelectedFolderPosition >= 0 && m_nSelectedFolderPosition != getAdapterPosition()) {
                                notifyItemChanged(m_nSelectedFolderPosition);
                            }
                            m_nSelectedFolderPosition = getAdapterPosition();
                            notifyItemChanged(m_nSelectedFolderPosition);
                            if (m_OnAllItemClickListener != null) {
                                m_OnAllItemClickListener.onAllItemClick(v, getAdapterPosition());
                            }
                        }
                        break;
                    // Reached only while the holder itself is the button's listener. After the
                    // caller's listener runs the button is dimmed and the stored listener is set
                    // to null, so later clicks here and later binds find none until a new one is
                    // registered.
                    case R.id.TextViewEmpty:
                        if (m_OnEmptyFolderButtonClickListener != null) {
                            m_OnEmptyFolderButtonClickListener.onClick(v);
                        }
                        ((TextView) v).setTextColor(ContextCompat.getColor(m_Context, isDarkMode ? R.color.side_menu_disabled_empty_button_color_dark : R.color.side_menu_disabled_empty_button_color));
                        m_OnEmptyFolderButtonClickListener = null;
                        break;
                }


            }
        }
    }

    /**
     * Holder class for show User/Accounts item in the side menu  and recognize it for clicks.
     */
    class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Only the switcher layout is clickable; the header's typefaces are set once here rather
         * than at each bind.
         */
        public CircleCustomImageView userAvatarCRCIV = null;
        public TextView avatarLettersTextView = null;
        public TextView accountNameTextView = null;
        public TextView accountEmailTextView = null;
        public ImageView accountSwitcherImageView = null;
        public LinearLayout layoutAccountSwitcherImageView = null;

        public HeaderHolder(View itemView) {
            super(itemView);
            userAvatarCRCIV = itemView.findViewById(R.id.CustomRoundedCornersImageViewCurrentAccountAvatarFragmentNavDrawer);
            avatarLettersTextView = itemView.findViewById(R.id.TextViewCurrentAccountAvatarLettersFragmentNavDrawer);
            avatarLettersTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
            accountNameTextView = itemView.findViewById(R.id.TextViewAccountChooserNameFragmentNavDrawer);
            accountEmailTextView = itemView.findViewById(R.id.TextViewAccountChooserEmailFragmentNavDrawer);
            accountNameTextView.setTypeface(TYPEFACE_ROBOTO_REGULAR);
            accountEmailTextView.setTypeface(TYPEFACE_ROBOTO_REGULAR);
            accountSwitcherImageView = itemView.findViewById(R.id.ImageButtonAccountChooserSwitchFragmentNavDrawer);
            layoutAccountSwitcherImageView = itemView.findViewById(R.id.LinearLayoutAccountChooserFragmentNavDrawer);
            layoutAccountSwitcherImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The switch listener runs first and may change the panel, then the arrow is set from
            // the panel type that results.
            int nPos = getAdapterPosition();
            if (nPos != RecyclerView.NO_POSITION) {
                switch (v.getId()) {
                    case R.id.LinearLayoutAccountChooserFragmentNavDrawer:
                        if (m_OnSwitchPanelClickListener != null) {
                            m_OnSwitchPanelClickListener.onClick(v);
                        }
                        switch (getCurrentPanelType()) {
                            case PANEL_TYPE_FOLDERS:
                                accountSwitcherImageView.setImageResource(R.drawable.ic_drawer_arrow_down);
                                break;
                            case PANEL_TYPE_ACCOUNTS:
                                accountSwitcherImageView.setImageResource(R.drawable.ic_drawer_arrow_up);
                                break;
                        }
                        break;
                }
            }
        }
    }


}
