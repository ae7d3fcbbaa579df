/*
 * Backs a RecyclerView list of mail messages and keeps every row in one list, where a Message
 * whose id equals PROGRESS_ITEM stands for a loading-spinner row. Rows are found by message id
 * with indexOf on a probe Message that carries only the id, so each lookup depends on how Message
 * defines equality. A set of checked ids drives selection mode together with the shared
 * CustomActionBar, whose counter and read mode are updated from avatar clicks and unchecks. New
 * data comes in through setListOfMessages, which either replaces the list or merges it in place
 * and trims it. The bind step asks the OnEndListListener for more rows as the user scrolls near
 * the bottom, and visibility changes are posted through a Handler made in the constructor.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.syrenex.Constants;
import com.norlatra.Adapters.holder.MessageViewHolder;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Listeners.OnEndListListener;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ActionSwipe;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IMessageViewHolderCallback;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own checkbox listener and as the callback handed to every MessageViewHolder, so
 * clicks on parts of a row come back through clicked.
 */
public class ListOfMessagesAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener , IMessageViewHolderCallback {
    private static final String TAG = "ListOfMessagesAdapter";

    public static final int ITEM_TYPE_MSG = 0;
    public static final int ITEM_TYPE_PROGRESS = 1;

    /**
     * Public and not final, so reassigning it changes the marker for every check below;
     * getItemViewType and getMessagesId compare it exactly, while setSelectedAll and clicked
     * ignore case.
     */
    public static String PROGRESS_ITEM = "PROGRESS_ITEM";
    /**
     * Upper bound on how many leading rows setSelectedAll marks as checked.
     */
    private static final int SELECTED_ALL_COUNT = 1000;

    private Context m_Context = null;

    private boolean m_bIsInSelectionMode = false;

    private List<Message> m_arrListOfMessages = null;

    private String m_FolderType = null;

    private ArrayList<String> m_arrFoldersId = null;

    private OnAllItemClickListener m_OnAllItemClickListener = null;

    private OnEndListListener m_OnEndListListener = null;

    /**
     * Passed on each bind to initSwipeableView, together with the snippet line count below.
     */
    private UserAppSettings.ContactImage m_nAvatarSize = UserAppSettings.ContactImage.NORMAL;

    private UserAppSettings.Snippets m_nSnippetsLineCount = UserAppSettings.Snippets.LINE_3;

    private CustomActionBar m_ActionBar = null;

    /**
     * Holds ids rather than positions, so the selection survives inserts, removals and reloads;
     * cleanCheckedItemsList, setCheckedItemMap and getCountSelectedMessageInScreen swap in a new
     * set instead of only editing this one.
     */
    private HashSet<String> m_HashSetCheckedMessages = null;

    /**
     * Stays -1 until a caller sets it; nothing in this class reads it except its getter.
     */
    private int m_nCurrentClickedViewPosition = -1;

    /**
     * Only stored and returned; insertProgressItem and removeProgressItem never change it, so
     * callers must keep it in step with the spinner row.
     */
    private boolean m_bIsProgressItemShowing;

    private RecyclerView m_RecyclerView = null;

    /**
     * These colours are resolved once in the constructor and handed to each new message holder, so
     * a theme change needs a new adapter.
     */
    private int mReadMsgColor;
    private int mUnreadMsgColor;
    private int mDefaultDateReceiveTextColor;
    private int mHighPriorityTextColor;
    private int mUnreadLabelColor;

    /**
     * Made with the no-argument constructor, so it posts to the Looper of the thread that built
     * the adapter; the posted visibility changes therefore expect construction on the main thread.
     */
    private Handler mHandler;

    private MessagesUtils mMessagesUtils = new MessagesUtils();

    private boolean isDarkMode;

    public ListOfMessagesAdapter(Context context, CustomActionBar actionBar, RecyclerView recyclerView, boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
        m_Context = context;
        m_ActionBar = actionBar;
        m_RecyclerView = recyclerView;
        m_HashSetCheckedMessages = new HashSet<>();
        m_arrListOfMessages = new ArrayList<>();
        // Chooses the palette by theme; the high-priority label uses the same colour resource in
        // both branches.
        if (isDarkMode){
            mReadMsgColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_read_msg_subject_text_color_dark);
            mUnreadMsgColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_text_color_dark);
            mDefaultDateReceiveTextColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_date_default_color_dark);
            mHighPriorityTextColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_high_priority_label_color);
            mUnreadLabelColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_unread_label_color_dark);
        } else {
            mReadMsgColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_read_msg_subject_text_color);
            mUnreadMsgColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_text_color);
            mDefaultDateReceiveTextColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_date_default_color);
            mHighPriorityTextColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_high_priority_label_color);
            mUnreadLabelColor = ContextCompat.getColor(m_Context, R.color.list_of_msg_item_unread_label_color);
        }
        mHandler = new Handler();
    }

    public List<Message> getAllItems() {
        return m_arrListOfMessages;
    }

    public void cleanContent() {
        // Also calls clearCash on the helper that reply and forward updates use, then redraws
        // every row at once.
        m_arrListOfMessages.clear();
        mMessagesUtils.clearCash();
        notifyDataSetChanged();
    }

    public void applyReadStatus(boolean isRead) {
        // Each checked id is looked up through a probe Message, and ids no longer in the list are
        // skipped; a single notifyDataSetChanged after the loop refreshes all rows instead of one
        // notice per row.
        for (String messageId : m_HashSetCheckedMessages) {
            Message msg = new Message();
            msg.setMessageId(messageId);
            int position = m_arrListOfMessages.indexOf(msg);
            if (position != -1) {
                applyReadStatus(position, isRead);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * No bounds check and no refresh of its own; the caller must send the change notice.
     */
    public void applyReadStatus(int position, boolean isRead) {
        m_arrListOfMessages.get(position).setIsRead(isRead);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the two known ones falls through and returns a null holder.
        switch (viewType) {
            case ITEM_TYPE_MSG:
                holder = onCreateMessageHolder();
                break;
            case ITEM_TYPE_PROGRESS:
                holder = onCreateProgressHolder(parent);
                break;
        }

        return holder;
    }

    private MessageViewHolder onCreateMessageHolder() {
        // Inflated against the RecyclerView with attach set to false, so layout params come from
        // the list while the RecyclerView adds the view itself.
        View view = LayoutInflater.from(m_Context).inflate(R.layout.item_msg_view, m_RecyclerView, false);
        return new MessageViewHolder(
                view, mReadMsgColor, mUnreadMsgColor, mDefaultDateReceiveTextColor, mHighPriorityTextColor, mUnreadLabelColor,
                this, true);
    }

    private ProgressItemVH onCreateProgressHolder(ViewGroup parent) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_progress_list_of_messages, parent, false);
        return new ProgressItemVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type comes from getItemViewType for this same position, so each cast below
        // matches the holder created for it.
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_MSG:
                onBindMessageViewHolder((MessageViewHolder) holder, position);
                break;
            case ITEM_TYPE_PROGRESS:
                onBindProgressItemViewHolder((ProgressItemVH) holder, position);
                break;
        }
    }

    /**
     * The spinner row has no data to bind.
     */
    private void onBindProgressItemViewHolder(ProgressItemVH holder, int position) {
        //DO NOTHING
    }

    private void onBindMessageViewHolder(MessageViewHolder viewHolder, int currentPosition) {
        // Paging hooks fire during binding: onNearToEnd fires for each row bound within the last
        // quarter of REQUEST_SEARCH_MSG_COUNT rows, and onRunUpEnd fires for the last row. For
        // example, with a constant of 40 and 100 rows, positions 91 to 99 each trigger
        // onNearToEnd, so the listener may be called many times per scroll.
        if (getOnEndListListener() != null) {
            if (currentPosition > (getItemCount() - (int)(MessageEngine.REQUEST_SEARCH_MSG_COUNT * 0.25))) {
                getOnEndListListener().onNearToEnd();
            }
            if ((currentPosition == (getItemCount() - 1))) {
                getOnEndListListener().onRunUpEnd();
            }
        }

        Message message = getItem(currentPosition);
        // The checked flag is worked out again from the id set on every bind, so a recycled holder
        // never keeps the flag of its previous message, and leaving selection mode shows every row
        // unchecked without emptying the set.
        message.setIsMessageChecked(isInSelectionMode() && m_HashSetCheckedMessages.contains(message.getMessageId()));

        // Runs before any setter so this row's values are applied after the holder's reset.
        viewHolder.reset(currentPosition);

        viewHolder.setFromTextView(message.getFromDisplayText(m_Context));

        viewHolder.setSubjectText(getSubjectText(m_Context, message));

        viewHolder.setStyles(m_Context, message);

        viewHolder.showAttachment(message);

        viewHolder.setColoredFlagStar(message);

        // A value of -1 means no sender-menu icon, which is the case in Drafts or while selecting.
        viewHolder.setSenderMenuImageView(getSenderMenuImageView(message));

        viewHolder.initForwardStatus(message);

        viewHolder.setPartOfBodyTextView(getPartOfBodyText(message));

        // A snooze label appears only when the snooze time differs from the received time by more
        // than 10; otherwise the label is set to empty, because a recycled holder may still show
        // the label of its previous row.
        if (Math.abs(message.getDateReceived() - message.getDateSnoozed()) > 10) {
            long snoozed = message.getDateSnoozed();
            // values below this threshold are in seconds and get converted to milliseconds
            viewHolder.setSnoozeIndicator(DateUtils.getReadableSnooze(snoozed < 100_000_000_000L ? snoozed * 1000 : snoozed));
        } else {
            viewHolder.setSnoozeIndicator("");
        }
        // When the flag is true the id already came from the set, so adding it again leaves the
        // set unchanged.
        if (message.isMessageChecked()) {
            m_HashSetCheckedMessages.add(message.getMessageId());
        }

        viewHolder.updateUI(m_Context, message);

        // Uses the adapter-wide avatar size and snippet line count, which setAvatarSize and
        // setSnippetsLineCount change for all rows at the next bind.
        viewHolder.initSwipeableView(getAvatarSize(), getSnippetsLineCount());
    }



    /**
     * In the "Junk Mail" folder every row shows the fixed spam snippet whatever its body.
     * Elsewhere a null or blank body, or one that is only Constants.INVISIBLE_SYMBOL, is replaced
     * by the no-text string.
     */
    private String getPartOfBodyText(Message message) {
        String partOfBodyText;
        if (getFolderType() != null && getFolderType().equals("Junk Mail")) {
            partOfBodyText = m_Context.getString(R.string.activity_msg_list_spam_snippet);
        } else {
            if ((message.getPartBodyText() == null) || message.getPartBodyText().trim().isEmpty() ||
                    (message.getPartBodyText().equals(Constants .INVISIBLE_SYMBOL + ""))) {
                partOfBodyText = m_Context.getString(R.string.no_msg_text);
            } else {
                partOfBodyText = message.getPartBodyText();
            }
        }
        return partOfBodyText;
    }



    /**
     * Returns a drawable resource id or -1. Priority 2 picks the red pair of icons and any other
     * priority the plain pair, and within each pair read and unread messages get different
     * drawables.
     */
    private int getSenderMenuImageView(Message message) {
        int senderMenuImageView = -1;
        if((getFolderType() != null && getFolderType().equals("Drafts")) || isInSelectionMode()) {
            senderMenuImageView = -1;
        }else {
            if (message.getPriority() == 2L) {
                if (message.getIsRead()) {
                    senderMenuImageView = R.drawable.sender_menu_red_white;
                } else {
                    senderMenuImageView = R.drawable.sender_menu_red;
                }
            } else {
                if (message.getIsRead()) {
                    senderMenuImageView = R.drawable.three_dot_icon_message;
                } else {
                    senderMenuImageView = R.drawable.sender_menu_blue;
                }
            }
        }
        return senderMenuImageView;
    }



    /**
     * Returns the stored instance, not the probe, or null when no row has this id.
     */
    public Message getItemByMessageId(String messageId) {
        Message message = new Message();
        message.setMessageId(messageId);
        int position = m_arrListOfMessages.indexOf(message);
        return position != -1 ? m_arrListOfMessages.get(position) : null;
    }

    /**
     * getSubjectDisplayText must not return null, or the isEmpty call throws; an empty subject
     * shows the no-subject string.
     */
    private String getSubjectText(Context context, Message message) {
        String subject = null;
        String subjectDisplayText = message.getSubjectDisplayText();
        if (!subjectDisplayText.isEmpty()) {
            subject = message.getSubjectDisplayText();
        } else {
            subject = context.getString(R.string.no_msg_subject);
        }
        return subject;
    }

    @Override
    public long getItemId(int position) {
        // The local id serves as the row id, so it is only stable if the local ids differ between
        // rows.
        return getItem(position).getLocalId();
    }



    public long getItemMemberId(int position) {
        return getItem(position).getMemberId();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (m_arrListOfMessages != null) {
            count = m_arrListOfMessages.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null past the end of the list, and then the base adapter's type is used.
        Message m = getItem(position);
        if (m == null) return super.getItemViewType(position);

        if (m.getMessageId().equals(PROGRESS_ITEM)) {
            return ITEM_TYPE_PROGRESS;
        } else {
            return ITEM_TYPE_MSG;
        }
    }

    @Override
    public Message getItem(int position) {
        Message res = null;
        // Positions at or beyond the size give null, but a negative position still reaches get and
        // throws.
        if (m_arrListOfMessages.size() > position) {
            res = m_arrListOfMessages.get(position);
        }
        return res;
    }

    /**
     * Adopts the caller's list as the adapter's own storage without a refresh notice, so later
     * edits here also change the caller's list, and the caller must notify the view.
     */
    public void setMessages(List<Message> list){
        m_arrListOfMessages = list;
    }

    /**
     * Either replaces the whole list or merges the database rows into it: unchanged rows stay,
     * changed rows are updated in place, new rows are inserted by date, rows absent from the input
     * are removed, and the list is cut to REQUEST_MSG_COUNT rows.
     */
    public void setListOfMessages(List<Message> allItemsOnDb) {
        // A non-empty input makes the list visible early; the final visibility is set again at the
        // end of the method.
        if (allItemsOnDb != null && allItemsOnDb.size() > 0 && m_RecyclerView != null) {
            mHandler.post(()-> m_RecyclerView.setVisibility(View.VISIBLE));
        }
        // The synchronized wrapper is made only here when no list exists; lists given through
        // setMessages or setItems are used as they are.
        if (m_arrListOfMessages == null) {
            m_arrListOfMessages = Collections.synchronizedList(new ArrayList<Message>());
        }
        // A null or empty input wipes every row, including any spinner row.
        if (allItemsOnDb == null || allItemsOnDb.size() <= 0) {
            m_arrListOfMessages.clear();
            notifyDataSetChanged();
        } else {
            if (m_arrListOfMessages.size() > 0) {
                // With both lists ordered newest first, as the date search below expects, this
                // compares the oldest incoming row with the newest shown row. For example,
                // incoming dates 900 to 700 against a list starting at 600 give 700 > 600, so
                // nothing overlaps and the whole list is replaced.
                Long firstInNewList = allItemsOnDb.get(allItemsOnDb.size() - 1).getDateReceived();
                Long firstInPresentListTime = m_arrListOfMessages.get(0).getDateReceived();

                if (firstInNewList > firstInPresentListTime) { // Replace all list
                    m_arrListOfMessages.clear();
                    com.norlatra.utils.Log.d("removeCheckedItems", "addAll ");

                    m_arrListOfMessages.addAll(0, allItemsOnDb);
                    notifyDataSetChanged();
                } else {
                    // Clears every update mark so that only rows seen in the new data are marked
                    // when the merge ends.
                    for (Message msg : m_arrListOfMessages) {
                        msg.setUpdate(false);
                    }
                    for (Message msg : allItemsOnDb) {
                        int indexInList = m_arrListOfMessages.indexOf(msg);

                        if (indexInList < 0) {  // New Item

                            // Finding correct place...
                            int pos = 0;
                            for (Message message : m_arrListOfMessages) {
                                if (msg.getDateReceived() > message.getDateReceived()) {
                                    break;
                                }
                                pos++;
                            }
                            msg.setUpdate(true);
                            insertItem(pos, msg);

                        } else {
                            // The colour flag comparison runs only when the stored flag is
                            // non-null, so a null stored flag alone never triggers an update.
                            Message message = m_arrListOfMessages.get(indexInList);
                            //Update only if changed
                            if ((message.getIsRead() != msg.getIsRead()) ||
                                    ((message.getColorFlag() != null) && !message.getColorFlag().equals(msg.getColorFlag())) ||
                                    message.getIsReplied() != msg.getIsReplied() ||
                                    message.getIsForwarded() != msg.getIsForwarded()){
                                message.setIsRead(msg.getIsRead());
                                message.setColorFlag(msg.getColorFlag());
                                message.setIsReplied(msg.getIsReplied());
                                message.setIsForwarded(msg.getIsForwarded());
                                notifyItemChanged(indexInList);
                            }
                            // Marked as seen even when nothing changed, so the row survives the
                            // delete pass.
                            message.setUpdate(true);
                        }
                    }


                    //Delete old messages
                    ArrayList<Integer> listOfIdsToDelete = new ArrayList<>();
                    int index = 0;
                    for (Message message : m_arrListOfMessages) {
                        if (!message.isUpdate()) {
                            listOfIdsToDelete.add(index);
                        }
                        index++;
                    }

                    // Each earlier removal shifts later rows left by one, so the running count is
                    // passed as the offset. For example, stale indexes 2 and 5 remove position 2,
                    // then 5 - 1 = 4, which is the row first at 5.
                    int i = 0;
                    for (Integer inx : listOfIdsToDelete) {
                        removeItem(inx, i);
                        i++;
                    }


                    listOfIdsToDelete.clear();
                    // Collects every index from REQUEST_MSG_COUNT to the end; with the offset,
                    // each removal lands on the same position. For example, a limit of 50 and 53
                    // rows removes at 50 three times.
                    for (int j = MessageEngine.REQUEST_MSG_COUNT; j < m_arrListOfMessages.size(); j++) {
                        listOfIdsToDelete.add(j);
                    }

                    int k = 0;
                    for (Integer inx : listOfIdsToDelete) {
                        removeItem(inx, k);
                        k++;
                    }
                }
            } else {
                com.norlatra.utils.Log.d("removeCheckedItems", "addAll ");

                m_arrListOfMessages.addAll(0, allItemsOnDb);
                notifyDataSetChanged();
            }
        }

        // Hides the list when it ended up empty and shows it otherwise, posted to the handler's
        // thread.
        if (getItemCount()  == 0) {
            if (m_RecyclerView != null) {
                mHandler.post(()-> m_RecyclerView.setVisibility(View.INVISIBLE));
            }
        } else {
            if (m_RecyclerView != null) {
                mHandler.post(()-> m_RecyclerView.setVisibility(View.VISIBLE));
            }
        }
    }

    /**
     * Turning selection on starts with an empty set; turning it off keeps the set, and binding
     * then shows rows unchecked anyway.
     */
    public void setSelectionMode(boolean isSelectionMode) {
        m_bIsInSelectionMode = isSelectionMode;

        if (m_bIsInSelectionMode) {
            cleanCheckedItemsList();
        }
    }

    public boolean isInSelectionMode() {
        return m_bIsInSelectionMode;
    }

    /**
     * Ids whose message is no longer in the list are dropped; the order follows the HashSet's
     * iteration order, not the row order.
     */
    public ArrayList<Message> getCheckedMessages() {
        ArrayList<Message> list = new ArrayList<>();

        String messageId = null;
        Message message = null;
        for (Iterator<String> iter = m_HashSetCheckedMessages.iterator(); iter.hasNext(); ) {
            messageId = iter.next();
            message = getItemByMessageId(messageId);
            if (message != null) {
                list.add(message);
            }
        }

        return list;
    }

    /**
     * The old set is emptied before being replaced, so anyone still holding it through
     * getCheckedItemMap also sees it empty.
     */
    public void cleanCheckedItemsList() {
        m_HashSetCheckedMessages.clear();
        m_HashSetCheckedMessages = new HashSet<>();
    }

    /**
     * Row notices are sent before clearing, because positions can only be found from the ids still
     * in the set; the rebinding that follows sees an empty set and draws the rows unchecked.
     */
    public void cleanCheckedList() {
        int position = -1;
        for (Iterator<String> iter = m_HashSetCheckedMessages.iterator(); iter.hasNext(); ) {
            position = getPositionByMessageId(iter.next());

            if (position != -1) {
                notifyItemChanged(position);
            }
        }

        cleanCheckedItemsList();
    }

    /**
     * Checks only that the list is non-empty, so position must be in range. It stamps the update
     * time, redraws the row and refreshes the action bar's read mode.
     */
    public void updateReadStatusItem(int position, boolean isRead) {
        if (m_arrListOfMessages.size() > 0) {
            Message message = m_arrListOfMessages.get(position);
            message.setIsRead(isRead);

            message.setDateUpdated(Utils.getCurrentTimeStamp());

            notifyItemChanged(position);

            updateSelectionMode();
        }
    }

    /**
     * newColorFlag must be non-null; an empty flag marks the message as not flagged. Unknown ids
     * are ignored.
     */
    public void updateStarStatusItem(String messageId, String newColorFlag) {
        if (m_arrListOfMessages.size() > 0) {
            Message message = new Message();
            message.setMessageId(messageId);
            int position = m_arrListOfMessages.indexOf(message);

            if (position != -1) {
                message = m_arrListOfMessages.get(position);
                message.setColorFlag(newColorFlag);
                message.setIsFlagged(!newColorFlag.isEmpty());

                message.setDateUpdated(Utils.getCurrentTimeStamp());

                notifyItemChanged(position);
            }
        }
    }

    /**
     * After the reply flag changes, the helper's initMessage runs on the stored message before the
     * update time is stamped and the row redrawn.
     */
    public void updateReplayStatusItem(String messageId, boolean isReplied) {
        if (m_arrListOfMessages.size() > 0) {
            Message messageTmp = new Message();
            messageTmp.setMessageId(messageId);
            int position = m_arrListOfMessages.indexOf(messageTmp);

            if (position != -1) {
                messageTmp = m_arrListOfMessages.get(position);
                messageTmp.setIsReplied(isReplied);

                mMessagesUtils.initMessage(messageTmp);

                messageTmp.setDateUpdated(Utils.getCurrentTimeStamp());

                notifyItemChanged(position);
            }
        }
    }

    /**
     * Same steps as the reply update, but no update time is stamped here.
     */
    public void updateForwardedStatusItem(String messageId, boolean isMessageForwarded) {
        if (m_arrListOfMessages.size() > 0) {
            Message messageTmp = new Message();
            messageTmp.setMessageId(messageId);
            int position = m_arrListOfMessages.indexOf(messageTmp);

            if (position != -1) {
                messageTmp = m_arrListOfMessages.get(position);
                messageTmp.setIsForwarded(isMessageForwarded);

                mMessagesUtils.initMessage(messageTmp);

                notifyItemChanged(position);
            }
        }
    }

    /**
     * Checks at most the first SELECTED_ALL_COUNT rows and skips the spinner row. For example,
     * 1500 rows leave rows 1000 to 1499 unchecked.
     */
    public void setSelectedAll() {
        int maxItems = (m_arrListOfMessages.size() <= SELECTED_ALL_COUNT) ? m_arrListOfMessages.size() : SELECTED_ALL_COUNT;

        Message message;
        for (int i = 0; i < maxItems; i++) {
            message = m_arrListOfMessages.get(i);

            if (!message.getMessageId().equalsIgnoreCase(PROGRESS_ITEM)) {
                m_HashSetCheckedMessages.add(message.getMessageId());
                message.setIsMessageChecked(true);
            }
        }

        notifyDataSetChanged();
    }

    public void updateStarStatusItems(String colorFlag) {
        for (String messageId : m_HashSetCheckedMessages) {
            updateStarStatusItem(messageId, colorFlag);
        }
    }

    /**
     * Returns -1 when there is no list or the message is not in it.
     */
    public int getPosition(Message message) {
        if (m_arrListOfMessages == null) {
            return -1;
        }
        return m_arrListOfMessages.indexOf(message);
    }

    public int getPositionByMessageId(String messageId) {
        Message message = new Message();
        message.setMessageId(messageId);

        return m_arrListOfMessages.indexOf(message);
    }

    /**
     * The offset lets callers pass indexes taken before a batch of removals, as setListOfMessages
     * does.
     */
    public void removeItem(int position, int offset) {
        // An index (position - offset) equal to the size passes this check; the resulting
        // IndexOutOfBoundsException is caught and logged below.
        if (position - offset > m_arrListOfMessages.size()) return;

        if ((m_arrListOfMessages != null) && !m_arrListOfMessages.isEmpty()) {
            try {
                m_arrListOfMessages.remove(position - offset);
                notifyItemRemoved(position - offset);
            } catch (IndexOutOfBoundsException ex) {
                com.norlatra.utils.Log.d(TAG, "removeItem " + ex);
            }
        }
    }

    /**
     * When the last row goes, a full refresh replaces the removal notice.
     */
    public void removeItem(int position) {
        if (position > m_arrListOfMessages.size()) return;
        if ((m_arrListOfMessages != null) && !m_arrListOfMessages.isEmpty()) {
            try {
                m_arrListOfMessages.remove(position);
                if (m_arrListOfMessages.isEmpty()) {
                    notifyDataSetChanged();
                } else {
                    notifyItemRemoved(position);
                }
            } catch (IndexOutOfBoundsException ex) {
                com.norlatra.utils.Log.d(TAG, "removeItem " + ex);
            }
        }
    }

    /**
     * Inserting at the size appends; a position beyond the size is ignored. The insert notice is
     * sent right after the list changes.
     */
    public synchronized void insertItem(int position, Message message) {
        if (position > m_arrListOfMessages.size()) return;
        if (m_arrListOfMessages.size() == position) {
            m_arrListOfMessages.add(message);
        } else {
            m_arrListOfMessages.add(position, message);
        }
        int finalPosition = position;
        notifyItemInserted(finalPosition);
    }

    public synchronized void setItems(List<Message> list) {
        m_arrListOfMessages = list;
    }

    /**
     * No bounds check: a position outside 0 to size throws from addAll, and the range notice
     * covers exactly the inserted count.
     */
    public void insertItem(int position, List<Message> messages) {
        m_arrListOfMessages.addAll(position, messages);
        notifyItemRangeInserted(position, messages.size());
    }

    /**
     * The whole insert is posted, so the list change and its notice run together on the handler's
     * thread; the spinner row is appended at the end with swipe action NO_ACTION.
     */
    public void insertProgressItem() {
        mHandler.post(()->{
            m_RecyclerView.setVisibility(View.VISIBLE);
            Message m = new Message();
            m.setMessageId(PROGRESS_ITEM);
            m.action = ActionSwipe.Action.NO_ACTION;
            m_arrListOfMessages.add(m);
            notifyItemInserted(m_arrListOfMessages.size() - 1);
        });
    }

    /**
     * Removes whatever row is last, so the spinner must be the last row when this is called. The
     * visibility change here is not posted, so the call must come from the main thread.
     */
    public void removeProgressItem() {
        if (m_arrListOfMessages.size() > 0) {
            removeItem(m_arrListOfMessages.size() - 1, 0);
            if (m_arrListOfMessages.size() == 0) {
                m_RecyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The checked set is left untouched; each id's position is looked up again after the previous
     * removal, so shifting rows do not matter.
     */
    public void removeCheckedItemsWithAnimation() {
        int position = -1;
        for (String messageId : m_HashSetCheckedMessages) {
            position = getPositionByMessageId(messageId);

            if (position != -1) {
                removeItem(position);
            }
        }
    }

    public void removeMessages(List<Message> msgList) {
        com.norlatra.utils.Log.d("removeCheckedItems", "removeMessages");
        for (Message message: msgList) {
            com.norlatra.utils.Log.d("removeCheckedItems", "msg" + message.getMessageId());
            int pos = getPositionByMessageId(message.getMessageId());
            if (pos != -1) {
                com.norlatra.utils.Log.d("removeCheckedItems", "removeItem!!!!");
                removeItem(pos);
            }
        }
    }

    /**
     * Like removeCheckedItemsWithAnimation but through the offset variant, which never falls back
     * to a full refresh; the list's visibility is then updated from the remaining row count.
     */
    public void removeCheckedItems() {

        int position = -1;
        for (String messageId : m_HashSetCheckedMessages) {
            position = getPositionByMessageId(messageId);

            if (position != -1) {
                removeItem(position, 0);
            }
        }

        if (getItemCount()  == 0) {
            if (m_RecyclerView != null) {
                mHandler.post(()-> m_RecyclerView.setVisibility(View.INVISIBLE));
            }
        } else {
            if (m_RecyclerView != null) {
                mHandler.post(()-> m_RecyclerView.setVisibility(View.VISIBLE));
            }
        }
    }

    /**
     * False for a null or empty set, otherwise membership of the id.
     */
    public boolean isItemChecked(String messageId) {
        return m_HashSetCheckedMessages != null &&
                m_HashSetCheckedMessages.size() != 0 &&
                m_HashSetCheckedMessages.contains(messageId);
    }

    public void addToCheckedItems(String messageId) {
        m_HashSetCheckedMessages.add(messageId);
    }

    /**
     * Refreshes the action bar's read mode from the remaining checked messages.
     */
    public void removeFromCheckedItems(String messageId) {
        m_HashSetCheckedMessages.remove(messageId);
        updateSelectionMode();
    }

    /**
     * Toggles one row and updates its views directly instead of sending a change notice; view must
     * be the row layout that holds the avatar text and image views.
     */
    public void checkItem(int position, View view) {
        Message message = getItem(position);

        TextView avatar = (TextView) view.findViewById(R.id.TextViewAvatarItemListOfMsg);

        CircleCustomImageView imageViewImage = (CircleCustomImageView) view.findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg);

        if (!isItemChecked(message.getMessageId())) {
            addToCheckedItems(message.getMessageId());
            message.setIsMessageChecked(true);
            imageViewImage.setImageDrawable(null);
            // With avatar size NONE a check-box icon stands in for the avatar; otherwise the
            // checked-message icon is shown.
            if (M2WUserSettingsWrapper.getUserAvatarSize(m_Context) == UserAppSettings.ContactImage.NONE) {
                imageViewImage.setImageDrawable(VectorDrawableCompat.create(m_Context.getResources(), R.drawable.ic_check_box_blue_24dp, null));
            } else {
                imageViewImage.setImageResource(R.drawable.checked_message_icon);
            }

            avatar.setText("");
            view.findViewById(R.id.LinearLayoutMainPartSwipeableView).setBackgroundResource(R.drawable.list_of_msg_item_selected_bg);
        } else {
            removeFromCheckedItems(message.getMessageId());
            view.findViewById(R.id.LinearLayoutMainPartSwipeableView).setBackgroundResource(R.drawable.list_of_msg_item_bg);
            message.setIsMessageChecked(false);

            if (M2WUserSettingsWrapper.getUserAvatarSize(m_Context) == UserAppSettings.ContactImage.NONE) {
                imageViewImage.setImageDrawable(VectorDrawableCompat.create(m_Context.getResources(), R.drawable.ic_check_box_outline_blank_black_24dp, null));
                avatar.setText("");
            } else {
                imageViewImage.setImageResource(R.drawable.bg_transperent);

                // Restores the avatar in this order: a predefined icon for the address, then the
                // picture URI loaded by Picasso, then coloured letters.
                int iconsRes = Utils.getPredefineIcon(m_Context, message.getDisplayEmail());

                if (iconsRes != -1){
                    imageViewImage.setImageResource(iconsRes);
                    avatar.setText("");
                } else if (!TextUtils.isEmpty(message.getAvatarUri())) {
                    Picasso.with(m_Context).load(message.getAvatarUri()).fit().into(imageViewImage);
                } else {
                    imageViewImage.setColor(message.getAvatarColor());
                    avatar.setText(message.getAvatarLetters(m_Context));
                }
            }
        }
    }

    public void updateCheckedItem() {
        int position = -1;
        for (String messageId : m_HashSetCheckedMessages) {
            position = getPositionByMessageId(messageId);

            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's tag must hold the row position as an Integer, or the cast throws.
        int position = (Integer) buttonView.getTag();

        if (isChecked) {
            addToCheckedItems(m_arrListOfMessages.get(position).getMessageId());
        } else {
            removeFromCheckedItems(m_arrListOfMessages.get(position).getMessageId());
        }

        notifyItemChanged(position);
    }

    public void setFolderType(String folderType) {
        m_FolderType = folderType;
    }

    public String getFolderType() {
        return m_FolderType;
    }

    /**
     * Stores lower-cased copies under the adapter lock; folderIds must be non-null.
     */
    public void setFoldersId(List<String> folderIds) {
        synchronized (this) {
            if (m_arrFoldersId == null) {
                m_arrFoldersId = new ArrayList<String>();
            } else {
                m_arrFoldersId.clear();
            }
            for (String folderId : folderIds) {
                m_arrFoldersId.add(folderId.toLowerCase());
            }
        }
    }

    public void setOnAllItemClickListener(OnAllItemClickListener listener) {
        m_OnAllItemClickListener = listener;
    }

    public OnAllItemClickListener getOnAllItemClickListener() {
        return m_OnAllItemClickListener;
    }

    public void setOnEndListListener(OnEndListListener listener) {
        m_OnEndListListener = listener;
    }

    public OnEndListListener getOnEndListListener() {
        return m_OnEndListListener;
    }

    public void setCheckedItemMap(HashSet<String> hashSetCheckedMessages) {
        m_HashSetCheckedMessages = hashSetCheckedMessages;
    }

    public HashSet<String> getCheckedItemMap() {
        return m_HashSetCheckedMessages;
    }

    public int getCurrentClickedViewPosition() {
        return m_nCurrentClickedViewPosition;
    }

    public void setCurrentClickedViewPosition(int currentClickedViewPosition) {
        m_nCurrentClickedViewPosition = currentClickedViewPosition;
    }

    public ArrayList<String> getMessagesId() {
        ArrayList<String> messagesIdList = new ArrayList<>();

        if (m_arrListOfMessages != null) {
            if (m_arrListOfMessages.size() > 0) {
                for (Message message : m_arrListOfMessages) {
                    if (!message.getMessageId().equals(PROGRESS_ITEM)) {
                        messagesIdList.add(message.getMessageId());
                    }
                }
            }
        }

        return messagesIdList;
    }

    /**
     * Keeps only the checked ids that still have a row, replaces the checked set with that pruned
     * set, and returns its size.
     */
    public int getCountSelectedMessageInScreen() {
        HashSet<String> messagesId = new HashSet<>();

        for (Message message : m_arrListOfMessages) {
            if (isItemChecked(message.getMessageId())) {
                messagesId.add(message.getMessageId());
            }
        }

        setCheckedItemMap(messagesId);

        return messagesId.size();
    }

    /**
     * Null only for an empty list; an out-of-range position on a non-empty list throws.
     */
    public Message getItemFromList(int position) {
        if (m_arrListOfMessages.size() == 0) return null;

        return m_arrListOfMessages.get(position);
    }

    public boolean isProgressItemShowing() {
        return m_bIsProgressItemShowing;
    }

    public void setIsProgressItemShowing(boolean isProgressItemShowing) {
        m_bIsProgressItemShowing = isProgressItemShowing;
    }

    public UserAppSettings.ContactImage getAvatarSize() {
        return m_nAvatarSize;
    }

    public void setAvatarSize(UserAppSettings.ContactImage nAvatarSize) {
        m_nAvatarSize = nAvatarSize;
    }


    public UserAppSettings.Snippets getSnippetsLineCount() {
        return m_nSnippetsLineCount;
    }

    public void setSnippetsLineCount(UserAppSettings.Snippets nSnippetsLineCount) {
        m_nSnippetsLineCount = nSnippetsLineCount;
    }

    /**
     * Takes the read state of the first checked message in HashSet order, so with mixed read
     * states the result depends on that order.
     */
    public void updateSelectionMode() {
        if (isInSelectionMode() && getCheckedMessages().size() != 0) {
            boolean isMessageRead = getCheckedMessages().get(0).getIsRead();
            m_ActionBar.setReadMode(isMessageRead);
        }
    }

    @Override
    public void clicked(View v, int position, View rootView) {

        // A holder that no longer has an adapter position reports -1, and such clicks are ignored.
        if (position == -1) return;

        switch (v.getId()) {
            case R.id.LinearLayoutMainPartSwipeableView:
                // The spinner row is ignored, and isAllowClick can block the click.
                if (getItem(position) != null  && getOnAllItemClickListener() != null && !getItem(position).getMessageId().equalsIgnoreCase(PROGRESS_ITEM)) {
                    if (isAllowClick()) {
                        getOnAllItemClickListener().onAllItemClick(v, position);
                    }
                }
                break;

            case R.id.SenderMenuImageView:
                if (getOnAllItemClickListener() != null ) {
                    if (isAllowClick()) {
                        getOnAllItemClickListener().onAllItemClick(v, position);
                    }
                }
                break;
            case R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg:
                // The first avatar click enters selection mode on both the action bar and the
                // adapter and redraws every row.
                if (!m_ActionBar.isInSelectionMode()){
                    m_ActionBar.setSelectionMode(true);
                    setSelectionMode(true);
                    notifyDataSetChanged();
                }

                // The count is taken before the toggle, so zero means this click makes the first
                // selection and the action bar takes its read mode from this message.
                int selectedCountItems = getCheckedMessages().size();
                checkItem(position, rootView);

                if (selectedCountItems == 0 && getItem(position) != null) {
                    boolean isMessageRead = getItem(position).getIsRead();
                    m_ActionBar.setReadMode(isMessageRead);
                }

                m_ActionBar.setCounter(getCheckedMessages().size());

                // Unchecking the last message leaves selection mode on both sides.
                if (m_ActionBar.getCounter() == 0) {
                    m_ActionBar.setSelectionMode(false);
                    setSelectionMode(false);
                    notifyDataSetChanged();
                }

                // The listener hears every avatar click, including the one that leaves selection
                // mode.
                if (getOnAllItemClickListener() != null) {
                    getOnAllItemClickListener().onAllItemClick(v, position);
                }
                break;
        }
    }

    /**
     * Holder for the spinner row; it binds no data.
     */
    private class ProgressItemVH extends RecyclerView.ViewHolder{
        ProgressItemVH(View itemView) {
            super(itemView);
        }
    }

}
