/*
 * Drives a RecyclerView of search results that mixes search tips, contacts, contact tips, messages
 * and a trailing loading row, all held in one list whose item types pick the holder to build and
 * bind. The lowercased search string set through setSearchString controls all highlighting:
 * getSearchSpannableString builds a cut excerpt around the first keyword, and
 * getUncutSearchSpannableString marks up the whole text. Subject, sender and snippet results are
 * cached per message id plus search string, and long body snippets are highlighted on the
 * computation scheduler, followed by one delayed list refresh. Message selection is a set of
 * message ids, toggled by avatar clicks and mirrored in the action bar. onDestroy cancels pending
 * background work and refreshes, and the listener reports whenever the list becomes empty.
 */
package com.norlatra.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.syrenex.Constants;
import com.norlatra.Adapters.holder.MessageViewHolder;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomSearchContactTipView;
import com.norlatra.CustomViews.CustomSearchTipView;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.DisplayModel.SearchList.ContactSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.ContactTipsSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.LoadingSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.MessageSearchItem;
import com.norlatra.Model.DisplayModel.SearchList.SearchListItem;
import com.norlatra.Model.DisplayModel.SearchList.TipsSearchItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.M2WCustomTypeFaceSpan;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.callback.IMessageViewHolderCallback;
import com.norlatra.utils.MessagesUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Extends the abstract search adapter, whose header callbacks (getHeaderId,
 * onCreateHeaderViewHolder, onBindHeaderViewHolder) and getItem are implemented below. It is also
 * the click callback handed to every MessageViewHolder.
 */
public class SearchListAdapter extends AbstractSearchListAdapter implements IMessageViewHolderCallback {

    /**
     * These view ids serve as tag keys. KEY_HOLDER stores a contact holder on its item view,
     * KEY_POSITION stores a bound position, and KEY_VIEW stores the item view on its avatar.
     */
    public static int KEY_HOLDER = R.id.RecyclerViewMainActivity;
    public static int KEY_POSITION = R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg;
    public static int KEY_VIEW = R.id.LinearLayoutMainPartSwipeableView;
    /**
     * Upper bound on how many rows past contactsCount setSelectedAll scans for messages to check.
     */
    private static final int SELECTED_ALL_COUNT = 1000;
    /**
     * Single backing list for every row type; getItemViewType reads each entry's own type.
     */
    private ArrayList<SearchListItem> m_arrItems = null;
    private int DEFAULT_TIP_TEXT_COLOR = 0;
    private Context mContext = null;
    /**
     * Per-message caches keyed by message id concatenated with the current search string, so a new
     * search string never reuses a highlight built for an old one.
     */
    private HashMap<String, SpannableStringBuilder> mMapCashedSnippets = null;
    private HashMap<String, SpannableStringBuilder> m_mapCashedSubject = null;
    private HashMap<String, SpannableStringBuilder> m_mapCashedFrom = null;
    private boolean isInSelectionMode = false;
    /**
     * Ids of checked messages. It can be replaced by a caller's set in
     * setCheckedItemsAndSetAdapterToCheckState, and getCheckedItemMap hands out the live set.
     */
    private HashSet<String> m_HashSetCheckedMessages = null;
    private CustomActionBar m_ActionBar = null;
    private OnAllItemClickListener m_OnSearchContactClickListener = null;
    private OnAllItemClickListener m_OnSearchContactTipClickListener = null;
    private OnAllItemClickListener m_OnSearchTipClickListener = null;
    private OnAllItemClickListener m_OnMessageClickListener = null;
    private boolean m_bIsInSearchMode = false;
    /**
     * Holds the lowercased, trimmed query. Contains checks use only its first space-separated
     * word, while highlighting walks every word.
     */
    private String m_strSearchString = "";
    private UserAppSettings.ContactImage m_nAvatarSize = UserAppSettings.ContactImage.NORMAL;
    private UserAppSettings.Snippets m_nSnippetsLineCount = UserAppSettings.Snippets.LINE_3;
    private MessagesUtils mMessagesUtils = new MessagesUtils();
    /**
     * Added to SELECTED_ALL_COUNT to bound select-all. Nothing here changes it from 0.
     */
    private int contactsCount = 0;
    /**
     * Number of tip rows dropped by the last removeSearchTipItems call.
     */
    private int tipsCount = 0;
    /**
     * Posts the delayed notifyDataSetChanged after background snippet work. The no-argument
     * Handler binds to the Looper of the thread that builds the adapter.
     */
    private Handler mHandler;
    private boolean isDarkMode;
    private Scheduler mUiThread;
    private Scheduler mComputationThread;
    /**
     * Collects every background snippet subscription so onDestroy can cancel them together.
     */
    private final CompositeSubscription mCompositeSubscription;
    private int mReadMsgColor, mUnreadMsgColor, mDefaultDateReceiveTextColor;
    private int mHighPriorityTextColor, mUnreadLabelColor;
    private OnSearchListListener mOnSearchListListener;

    /**
     * Resolves every text colour once, choosing the dark or light palette, so binding never has to
     * look up colours. Message holders receive these colours when they are created.
     */
    public SearchListAdapter(Context context, CustomActionBar actionBar, OnSearchListListener listener, boolean isDarkMode) {
        m_arrItems = new ArrayList<>();
        mHandler = new Handler();
        mContext = context;
        m_ActionBar = actionBar;
        this.isDarkMode = isDarkMode;
        mUiThread = AndroidSchedulers.mainThread();
        mComputationThread = Schedulers.computation();
        mCompositeSubscription = new CompositeSubscription();
        mMapCashedSnippets = new HashMap<>();
        m_mapCashedSubject = new HashMap<>();
        m_mapCashedFrom = new HashMap<>();
        m_HashSetCheckedMessages = new HashSet<>();
        // The high-priority colour is the same resource in both palettes; the other five differ
        // between dark and light.
        if (isDarkMode) {
            DEFAULT_TIP_TEXT_COLOR = ContextCompat.getColor(mContext, R.color.activity_search_text_dark);
            mReadMsgColor = ContextCompat.getColor(mContext, R.color.list_of_msg_read_msg_subject_text_color_dark);
            mUnreadMsgColor = ContextCompat.getColor(mContext, R.color.list_of_msg_text_color_dark);
            mDefaultDateReceiveTextColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_date_default_color_dark);
            mHighPriorityTextColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_high_priority_label_color);
            mUnreadLabelColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_unread_label_color_dark);
        } else {
            DEFAULT_TIP_TEXT_COLOR = ContextCompat.getColor(mContext, R.color.activity_search_text);
            mReadMsgColor = ContextCompat.getColor(mContext, R.color.list_of_msg_read_msg_subject_text_color);
            mUnreadMsgColor = ContextCompat.getColor(mContext, R.color.list_of_msg_text_color);
            mDefaultDateReceiveTextColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_date_default_color);
            mHighPriorityTextColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_high_priority_label_color);
            mUnreadLabelColor = ContextCompat.getColor(mContext, R.color.list_of_msg_item_unread_label_color);
        }
        mOnSearchListListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A view type outside the five handled here returns null from this method.
        switch (viewType) {
            case SearchListItem.TIP:
                return onCreateTipHolder();
            case SearchListItem.CONTACT:
                return onCreateContactHolder();
            case SearchListItem.MESSAGE:
                return onCreateMessageHolder();
            case SearchListItem.LOADING:
                return onCreateLoadingHolder(viewGroup);
            case SearchListItem.CONTACT_TIP:
                return onCreateContactTipsHolder();
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type and casts to the holder class that
        // onCreateViewHolder built for that type.
        int type = holder.getItemViewType();

        switch (type) {
            case SearchListItem.TIP: {
                onBindTipViewHolder((TipHolder) holder, position);
                break;
            }
            case SearchListItem.CONTACT: {
                onBindContactViewHolder((ContactHolder) holder, position);
                break;
            }
            case SearchListItem.MESSAGE: {
                onBindMessageViewHolder((MessageViewHolder) holder, position);
                break;
            }
            // The loading row has a fixed progress layout with no per-item data to bind.
            case SearchListItem.LOADING: {
                break;
            }
            case SearchListItem.CONTACT_TIP: {
                onBindContactTipsViewHolder((ContactTipsHolder) holder, position);
                break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (m_arrItems != null ? m_arrItems.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return m_arrItems.get(position).getType();
    }

    /**
     * Notifies before calling checkSearchListSize, so the empty-list callback always fires after a
     * clear.
     */
    public void clearList() {
        m_arrItems.clear();
        notifyDataSetChanged();
        checkSearchListSize();
    }

    /**
     * Copies newItems into the existing list instead of keeping the caller's list. No notify
     * happens here unless selection mode leads to removeSearchTipItems, so outside selection mode
     * the rows redraw only on a later notify.
     */
    public void setArrItems(ArrayList<SearchListItem> newItems) {
        m_arrItems.clear();
        m_arrItems.addAll(newItems);

        // Tips are stripped while selecting, so only selectable rows stay on screen.
        if (isInSelectionMode)
            removeSearchTipItems();
        checkSearchListSize();
    }

    private LoadingHolder onCreateLoadingHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_list_of_messages, parent, false);
        return new LoadingHolder(view);
    }

    private TipHolder onCreateTipHolder() {
        CustomSearchTipView customSearchTipView = new CustomSearchTipView(mContext, getAvatarSize());
        return new TipHolder(customSearchTipView);
    }

    private MessageViewHolder onCreateMessageHolder() {
        // Inflated without a parent, so layout params from the root of item_msg_view are not
        // applied here. The trailing false and this are passed to MessageViewHolder, with this
        // receiving clicks through clicked().
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg_view, null, false);
        return new MessageViewHolder(view, mReadMsgColor, mUnreadMsgColor, mDefaultDateReceiveTextColor,
                mHighPriorityTextColor, mUnreadLabelColor, this, false);
    }

    private void onBindTipViewHolder(TipHolder holder, int position) {
        TipsSearchItem item = (TipsSearchItem) m_arrItems.get(position);
        // The tip text is cut and styled as a TIP: the typed part of the query is in regular face
        // and the rest of the tip is bold.
        holder.tipTextView.setTextColor(DEFAULT_TIP_TEXT_COLOR);
        holder.tipTextView.setText(getSearchSpannableString(item.getSearchTips().getSearchTips(), getItemViewType(position)));
    }

    private ContactHolder onCreateContactHolder() {
        CustomSearchContactTipView customSearchContactTipView = new CustomSearchContactTipView(mContext, getAvatarSize());
        return new ContactHolder(customSearchContactTipView);
    }

    private ContactTipsHolder onCreateContactTipsHolder() {
        CustomSearchContactTipView customSearchContactTipView = new CustomSearchContactTipView(mContext, getAvatarSize());
        return new ContactTipsHolder(customSearchContactTipView);
    }

    /**
     * Binds a contact tip row. The avatar bitmap is decoded synchronously through ImageUtils on
     * the bind thread. When there is no URI or no bitmap, the row falls back to a colour derived
     * from the email plus the contact's initials.
     */
    private void onBindContactTipsViewHolder(ContactTipsHolder holder, int position) {
        ContactDisplayItem contactDisplayItem = ((ContactTipsSearchItem) m_arrItems.get(position)).getContactDisplayItem();
        // Stores the position both on the holder and as a view tag under KEY_POSITION.
        holder.position = position;
        holder.itemView.setTag(KEY_POSITION, position);

        holder.itemView.setBackgroundResource(R.drawable.list_of_msg_item_bg);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        // The name line starts hidden and is shown again below only when a compound name exists,
        // so a recycled row never keeps an old name.
        holder.tvFirstLine.setVisibility(View.GONE);

        holder.tvAvatarLetters.setVisibility(View.VISIBLE);
        holder.tvFirstLine.setTextColor(DEFAULT_TIP_TEXT_COLOR);
        holder.tvSecondLine.setTextColor(DEFAULT_TIP_TEXT_COLOR);
        String avatarURI = contactDisplayItem.getAvatarURI();

        // A non-empty URI can still yield a null bitmap, which takes the same initials fallback as
        // having no URI.
        if (avatarURI != null && !avatarURI.isEmpty()) {
            Uri contactUri = Uri.parse(avatarURI);
            Bitmap bitmap = ImageUtils.getContactBitmapByURI(mContext, contactUri);

            if (bitmap != null) {
                holder.ivAvatar.setImageBitmap(bitmap);
                holder.tvAvatarLetters.setText("");
            } else {
                holder.ivAvatar.setImageBitmap(null);
                holder.ivAvatar.setColor(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
                holder.tvAvatarLetters.setText(contactDisplayItem.getAvatarLetters());
            }
        } else {
            holder.ivAvatar.setImageBitmap(null);
            holder.ivAvatar.setColor(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
            holder.tvAvatarLetters.setText(contactDisplayItem.getAvatarLetters());
        }

        if (!TextUtils.isEmpty(contactDisplayItem.getCompoundName())) {
            holder.tvFirstLine.setVisibility(View.VISIBLE);

            // Highlights the name only if it contains the first query word. Example: query "anna
            // lee" checks for "anna" but still highlights both words.
            if (!m_strSearchString.isEmpty() && contactDisplayItem.getCompoundName().toLowerCase().contains(m_strSearchString.split(" ")[0])) {
                holder.tvFirstLine.setText(getSearchSpannableString(contactDisplayItem.getCompoundName(), getItemViewType(position)));
            } else {
                holder.tvFirstLine.setText(contactDisplayItem.getCompoundName());
            }
        }

        // Here getEmail() is dereferenced without a null check, unlike the contact row binder.
        if (!m_strSearchString.isEmpty() && contactDisplayItem.getEmail().toLowerCase().contains(m_strSearchString.split(" ")[0])) {
            holder.tvSecondLine.setText(getSearchSpannableString(contactDisplayItem.getEmail(), getItemViewType(position)));
        } else {
            holder.tvSecondLine.setText(contactDisplayItem.getEmail());
        }

        holder.searchContactTipView.setupIfNeeded(getAvatarSize());
        holder.searchContactTipView.layoutContentBlock();
    }

    /**
     * Binds a contact result row. It differs from the contact tip binder in two ways: the avatar
     * loads asynchronously through Picasso, and the user's avatar-size setting is read on every
     * bind.
     */
    private void onBindContactViewHolder(ContactHolder holder, int position) {
        ContactDisplayItem contactDisplayItem = ((ContactSearchItem) m_arrItems.get(position)).getContactDisplayItem();
        holder.position = position;
        holder.itemView.setTag(KEY_POSITION, position);

        holder.itemView.setBackgroundResource(R.drawable.list_of_msg_item_bg);
        holder.ivAvatar.setVisibility(View.VISIBLE);
        holder.tvFirstLine.setVisibility(View.GONE);
        holder.tvAvatarLetters.setVisibility(View.VISIBLE);
        holder.tvFirstLine.setTextColor(DEFAULT_TIP_TEXT_COLOR);
        holder.tvSecondLine.setTextColor(DEFAULT_TIP_TEXT_COLOR);
        // The setting is read on each bind rather than taken from m_nAvatarSize.
        UserAppSettings.ContactImage contactImage = M2WUserSettingsWrapper.getUserAvatarSize(mContext);

        // With avatars turned off, the circle keeps only the email-derived colour, and the
        // initials are cleared instead of shown.
        if (contactImage != UserAppSettings.ContactImage.NONE) {
            String avatarURI = contactDisplayItem.getAvatarURI();
            if (avatarURI != null && !avatarURI.isEmpty()) {
                // Picasso loads into the view asynchronously, so the initials are cleared at once
                // rather than drawn under the photo.
                Picasso.with(mContext).load(contactDisplayItem.getAvatarURI()).into(holder.ivAvatar);
                holder.tvAvatarLetters.setText("");
            } else {
                holder.ivAvatar.setImageBitmap(null);
                holder.ivAvatar.setColor(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
                holder.tvAvatarLetters.setText(contactDisplayItem.getAvatarLetters());
            }
        } else {
            // Both the bitmap and the letters are cleared, so a recycled row shows no stale photo
            // or initials.
            holder.ivAvatar.setImageBitmap(null);
            holder.ivAvatar.setColor(MessagesUtils.getColorByString(contactDisplayItem.getEmail()));
            holder.tvAvatarLetters.setText("");
        }

        if (!TextUtils.isEmpty(contactDisplayItem.getCompoundName())) {
            holder.tvFirstLine.setVisibility(View.VISIBLE);

            if (!m_strSearchString.isEmpty() && !contactDisplayItem.getCompoundName().isEmpty() &&
                    contactDisplayItem.getCompoundName().toLowerCase().contains(m_strSearchString.split(" ")[0]))
                holder.tvFirstLine.setText(getSearchSpannableString(contactDisplayItem.getCompoundName(), getItemViewType(position)));
            else
                holder.tvFirstLine.setText(contactDisplayItem.getCompoundName());
        }

        // Unlike the name check, this also guards against a null search string and a null or empty
        // email before lowercasing.
        if (m_strSearchString != null && !m_strSearchString.isEmpty() && contactDisplayItem.getEmail() != null && !contactDisplayItem.getEmail().isEmpty()
                && contactDisplayItem.getEmail().toLowerCase().contains(m_strSearchString.split(" ")[0]))
            holder.tvSecondLine.setText(getSearchSpannableString(contactDisplayItem.getEmail(), getItemViewType(position)));
        else
            holder.tvSecondLine.setText(contactDisplayItem.getEmail());

        holder.searchContactTipView.setupIfNeeded(getAvatarSize());
        holder.searchContactTipView.layoutContentBlock();
    }

    /**
     * Binds a message row: it resolves a complete Message, picks a folder label, derives the
     * checked state, fills every text from the caches or the highlighters, and finally lays out
     * the swipeable view for the current avatar and snippet settings.
     */
    private void onBindMessageViewHolder(MessageViewHolder holder, int position) {
        Message message = ((MessageSearchItem) m_arrItems.get(position)).getMessage();
        String msgFolderId = message.getMsgFolderId();
        String folderName = "";

        // An empty folder id means the message is reloaded by id from the search database. Only
        // the local variable changes; the list entry keeps its original object.
        if (msgFolderId.equals("")) {
            SearchMessageDBWrapper searchMessageDBWrapper = new SearchMessageDBWrapper();
            message = searchMessageDBWrapper.getByID(message.getMessageId());
        }

        // A null display email means the derived display fields have not been built yet, so
        // initMessage fills them before any text is read.
        if (message.getDisplayEmail() == null) {
            mMessagesUtils.initMessage(message);
        }

        // A new engine is built on every bind to look up the folder. An unknown folder leaves
        // folderName empty, which reaches the default branch.
        MailboxEngine mMailboxEngine = new MailboxEngine(mContext);
        Folder folder = mMailboxEngine.getFolderById(message.getMsgFolderId());
        if (folder != null)
            folderName = folder.getFolderName();
        // "Drafts" has no break, so it falls through: drafts hide the sender menu and also show
        // the folder label like the other three named folders.
        switch (folderName) {
            case "Drafts":
                holder.setSenderMenuVisibility(View.GONE);
            case "Sent Items":
            case "Deleted Items":
            case "Junk Mail":
                holder.folderNameTextView.setVisibility(View.VISIBLE);
                holder.folderNameTextView.setText(MailboxEngine.getDisplayNameForFolder(folderName,
                        mContext));
                break;
            default:
                holder.folderNameTextView.setVisibility(View.GONE);
        }

        // A message counts as checked only while selection mode is on, so leftover ids in the set
        // do not mark rows outside selection mode.
        boolean isChecked = isInSelectionMode() && m_HashSetCheckedMessages.contains(message.getMessageId());
        message.setIsMessageChecked(isChecked);
        // Example: id "m42" with query "report" gives key "m42report". The same message under
        // another query gets a separate cache entry.
        String mapKey = message.getMessageId() + m_strSearchString;
        int viewType = getItemViewType(position);

        // reset(position) runs after initImage and before the texts and styles are applied, so all
        // later setters write onto a cleared holder.
        holder.initImage(mContext, message);
        holder.reset(position);
        holder.setFromTextView(getFromText(message, mapKey, viewType));

        SpannableStringBuilder subject = getSubjectText(mapKey, message, viewType);
        holder.setSubjectText(subject);
        holder.setStyles(mContext, message);
        holder.showAttachment(message);
        holder.setColoredFlagStar(message);
        holder.setSenderMenuImageView(getSenderMenuImageView(message, folderName));
        holder.initForwardStatus(message);
        initPartOfBodyText(message, holder, mapKey, viewType);

        // Re-adds the id of a checked message. The set ignores duplicates, so this is harmless
        // when the id is already present.
        if (message.isMessageChecked()) {
            m_HashSetCheckedMessages.add(message.getMessageId());
        }
        holder.updateUI(mContext, message);
        // Layout runs last, after every text and icon is set, using the adapter's avatar size and
        // snippet line count.
        holder.initSwipeableView(getAvatarSize(), getSnippetsLineCount());
    }

    /**
     * Chooses the snippet text. Empty, null or placeholder-only bodies show the "no text" string.
     * Otherwise the preview is highlighted in full, and when the first query word appears in the
     * preview or the full body, a cut highlight of that text is also computed in the background
     * once per cache key.
     */
    private void initPartOfBodyText(Message message, MessageViewHolder holder, String mapKey, int viewType) {
        // INVISIBLE_SYMBOL alone is treated like an empty body.
        if ((message.getPartBodyText() == null) || (message.getPartBodyText().isEmpty())
                || (message.getPartBodyText().equals("" + Constants.INVISIBLE_SYMBOL))) {
            holder.setPartofBodyText(mContext.getString(R.string.no_msg_text));
        } else if (mMapCashedSnippets.containsKey(mapKey)) {
            holder.setPartofBodyText(getUncutSearchSpannableString(message.getPartBodyText(), viewType));
        } else if (!m_strSearchString.isEmpty() && message.getPartBodyText().
                toLowerCase().contains(m_strSearchString.split(" ")[0])) {
            holder.setPartofBodyText(getUncutSearchSpannableString(message.getPartBodyText(), viewType));
            searchInStrInNewThread(message.getPartBodyText(), viewType, mapKey);
        } else if (!m_strSearchString.isEmpty() && message.getBodyText().
                toLowerCase().contains(m_strSearchString.split(" ")[0])) {
            holder.setPartofBodyText(getUncutSearchSpannableString(message.getPartBodyText(), viewType));
            searchInStrInNewThread(message.getBodyText(), viewType, mapKey);
        } else holder.setPartofBodyText(getUncutSearchSpannableString(message.getPartBodyText(), viewType));
    }

    /**
     * Zips the text and view type into one getSearchSpannableString call on the computation
     * scheduler and delivers the result on the main thread. The result goes into the snippet
     * cache, and the subscription is tracked so onDestroy can cancel it.
     */
    private void searchInStrInNewThread(String str, int viewType, String mapKey) {
        mCompositeSubscription.add(Observable.zip(
                Observable.just(str),
                Observable.just(viewType),
                this::getSearchSpannableString)
                .subscribeOn(mComputationThread)
                .observeOn(mUiThread)
                .subscribe(spannableSnippet -> {
                    mMapCashedSnippets.put(mapKey, spannableSnippet);
                    // Cancels any refresh already pending, so a burst of finished snippets within
                    // 500 ms triggers one notifyDataSetChanged instead of one per result.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(this::notifyDataSetChanged, 500);
                }));
    }


    /**
     * Call this when the screen goes away: it unsubscribes background snippet work and drops the
     * pending delayed refresh, so neither touches the adapter afterwards.
     */
    public void onDestroy() {
        mCompositeSubscription.clear();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns -1 (no icon) in selection mode or in Drafts. Otherwise priority 2 chooses the red
     * variants, and read state chooses between the filled and outline styles.
     */
    private int getSenderMenuImageView(Message message, String currFolderName) {
        int senderMenuImageView;
        if (isInSelectionMode() || currFolderName.equalsIgnoreCase("Drafts"))
            senderMenuImageView = -1;
        else if (message.getIsRead()) {
            senderMenuImageView = message.getPriority() == 2L
                    ? R.drawable.sender_menu_red_white : R.drawable.three_dot_icon_message;
        }
        else
            senderMenuImageView = message.getPriority() == 2L
                    ? R.drawable.sender_menu_red : R.drawable.sender_menu_blue;
        return senderMenuImageView;
    }

    /**
     * Fills the subject cache on every miss, so later binds for the same key reuse the stored
     * builder. A message with an empty subject caches the "no subject" string.
     */
    private SpannableStringBuilder getSubjectText(String mapKey, Message message, int viewType) {
        String subjectText;
        SpannableStringBuilder subjectDisplayString;
        // A cache hit wins even if the message's subject changed after it was cached.
        if (m_mapCashedSubject.containsKey(mapKey)) {
            subjectDisplayString = m_mapCashedSubject.get(mapKey);
        } else if (!m_strSearchString.isEmpty() && message.getSubjectDisplayText().toLowerCase()
                .contains(m_strSearchString.split(" ")[0])) {
            subjectDisplayString = getUncutSearchSpannableString(message.getSubjectDisplayText(), viewType);
            m_mapCashedSubject.put(mapKey, subjectDisplayString);
        } else if (!message.getSubjectDisplayText().isEmpty()) {
            subjectDisplayString = new SpannableStringBuilder(message.getSubjectDisplayText());
            m_mapCashedSubject.put(mapKey, subjectDisplayString);
        } else {
            subjectText = mContext.getString(R.string.no_msg_subject);
            subjectDisplayString = new SpannableStringBuilder(subjectText);
            m_mapCashedSubject.put(mapKey, subjectDisplayString);
        }
        return subjectDisplayString;
    }

    /**
     * Like the subject, but a sender match gets the cut highlight from getSearchSpannableString
     * instead of the uncut one, and non-matching text is cached as a plain builder copy.
     */
    private CharSequence getFromText(Message message, String mapKey, int viewType) {
        CharSequence fromText;
        if (m_mapCashedFrom.containsKey(mapKey)) {
            fromText = m_mapCashedFrom.get(mapKey);
        } else if (!m_strSearchString.isEmpty() && message.getFromDisplayText(mContext)
                .toString().toLowerCase().contains(m_strSearchString.split(" ")[0])) {
            fromText = getSearchSpannableString(message.getFromDisplayText(mContext).toString(), viewType);
            // getSearchSpannableString returns a SpannableStringBuilder, so this cast always
            // holds.
            m_mapCashedFrom.put(mapKey, (SpannableStringBuilder) fromText);
        } else {
            fromText = message.getFromDisplayText(mContext);
            m_mapCashedFrom.put(mapKey, new SpannableStringBuilder(fromText));
        }
        return fromText;
    }

    /**
     * Message row callback. A click on the avatar toggles selection and updates the action bar.
     * Every valid click, on the avatar or elsewhere, is then forwarded to the message click
     * listener.
     */
    @Override
    public void clicked(View view, int position, View itemView) {
        if (position != RecyclerView.NO_POSITION) {
            // The first avatar click turns on selection mode in both the action bar and the
            // adapter. setSelectionMode(true) also empties the checked set.
            if (view.getId() == R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg) {
                if (!m_ActionBar.isInSelectionMode()) {
                    m_ActionBar.setSelectionMode(true);
                    setSelectionMode(true);
                    notifyDataSetChanged();
                }

                // With nothing checked yet, the action bar's read mode follows the first message
                // being checked.
                if (getCheckedMessages().size() == 0) {
                    Message message = ((MessageSearchItem) getItem(position)).getMessage();
                    boolean msgReadState = message.getIsRead();
                    m_ActionBar.setReadMode(msgReadState);
                }
                // The count is taken after toggling, so unchecking the last message drops it to 0.
                checkItem(position, itemView);
                m_ActionBar.setCounter(getCheckedMessages().size());

                // A count of 0 turns selection mode off again and redraws every row without check
                // marks.
                if (m_ActionBar.getCounter() == 0) {
                    m_ActionBar.setSelectionMode(false);
                    setSelectionMode(false);
                    notifyDataSetChanged();
                }
            }
            if (getOnMessageClickListener() != null) {
                getOnMessageClickListener().onAllItemClick(view, position);
            }
        }
    }

    /**
     * Message and contact rows use their view type as header id, so every message shares one id
     * and every contact shares another. All other row types return -1.
     */
    @Override
    public long getHeaderId(int position) {
        int viewType = getItem(position).getType();

        switch (viewType) {
            case SearchListItem.MESSAGE:
            case SearchListItem.CONTACT: {
                return viewType;
            }
        }
        return -1;
    }

    @Override
    public TitleHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Casts the stored context to Activity, so this adapter must be built with an Activity
        // context.
        View root = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_search_title, parent, false);
        return new TitleHolder(root);
    }

    @Override
    public void onBindHeaderViewHolder(TitleHolder holder, int position) {
        holder.titleTextView.setText(getHeaderMessage(getItem(position).getType()));
    }

    /**
     * Header title for the two grouped types. Any other type yields an empty string.
     */
    private String getHeaderMessage(int viewType) {
        String message = "";
        switch (viewType) {
            case SearchListItem.MESSAGE: {
                message = mContext.getString(R.string.activity_search_mail_results);
                break;
            }
            case SearchListItem.CONTACT: {
                message = mContext.getString(R.string.activity_search_contact_info);
                break;
            }
        }
        return message;
    }

    /**
     * Appends one loading row only when the list has at least two items and the last is neither a
     * loading row nor a tip. This stops duplicate spinners from stacking up.
     */
    public void addProgress() {
        int position = m_arrItems.size();
        if (position > 1) {
            SearchListItem searchListItem = m_arrItems.get(position - 1);
            if (searchListItem.getType() != SearchListItem.LOADING
                    && searchListItem.getType() != SearchListItem.TIP) {
                m_arrItems.add(new LoadingSearchItem());
                notifyDataSetChanged();
            }
        }
    }

    public void removeProgress() {
        int position = m_arrItems.size();
        if (position != 0) {
            SearchListItem searchListItem = m_arrItems.get(position - 1);
            if (searchListItem.getType() == SearchListItem.LOADING) {
                // Removes the trailing loading row without notifying, so the row stays on screen
                // until the next refresh.
                m_arrItems.remove(position - 1);
            }
        }
    }

    /**
     * Adopts the caller's set itself rather than a copy. Later changes here show up in that set,
     * and changes to it show up here.
     */
    public void setCheckedItemsAndSetAdapterToCheckState(HashSet<String> mapCheckedItems) {
        this.isInSelectionMode = true;
        this.m_HashSetCheckedMessages = mapCheckedItems;
        notifyDataSetChanged();
    }

    public UserAppSettings.ContactImage getAvatarSize() {
        return m_nAvatarSize;
    }

    public void setAvatarSize(UserAppSettings.ContactImage avatarSize) {
        m_nAvatarSize = avatarSize;
    }

    public UserAppSettings.Snippets getSnippetsLineCount() {
        return m_nSnippetsLineCount;
    }

    public void setSnippetsLineCount(UserAppSettings.Snippets snippetsLineCount) {
        m_nSnippetsLineCount = snippetsLineCount;
    }

    public Message getMessageItemFromList(int position) {
        Message message = null;
        SearchListItem item = m_arrItems.get(position);
        if (item.getType() == SearchListItem.MESSAGE) {
            message = ((MessageSearchItem) item).getMessage();
        }
        return message;
    }

    public ContactDisplayItem getContactItemFromList(int position) {
        ContactDisplayItem contactDisplayItem = null;
        SearchListItem item = m_arrItems.get(position);
        if (item.getType() == SearchListItem.CONTACT) {
            contactDisplayItem = ((ContactSearchItem) item).getContactDisplayItem();
        } else if (item.getType() == SearchListItem.CONTACT_TIP) {
            contactDisplayItem = ((ContactTipsSearchItem) item).getContactDisplayItem();
        }
        return contactDisplayItem;
    }

    public String getTipItemFromList(int position) {
        String tipItem = null;

        if (m_arrItems != null && m_arrItems.size() != 0 && position >= 0 && position < m_arrItems.size()) {
            SearchListItem item = m_arrItems.get(position);
            if (item.getType() == SearchListItem.TIP) {
                tipItem = ((TipsSearchItem) item).getSearchTips().getSearchTips();
            }
        }
        return tipItem;
    }

    public boolean isInSelectionMode() {
        return isInSelectionMode;
    }

    /**
     * Entering selection mode always starts from an empty checked set. Leaving it keeps the set
     * untouched.
     */
    public void setSelectionMode(boolean inSelectionMode) {
        isInSelectionMode = inSelectionMode;

        if (inSelectionMode)
            cleanCheckedItemsList();
    }

    public void cleanCheckedItemsList() {
        // clear() runs first, so a set adopted from a caller is emptied too before this adapter
        // switches to a fresh set.
        m_HashSetCheckedMessages.clear();
        m_HashSetCheckedMessages = new HashSet<>();
    }

    /**
     * Keeps the order of the hash set, not the list. Checked ids with no matching message row are
     * skipped.
     */
    public List<Message> getCheckedMessages() {
        List<Message> checkedList = new ArrayList<>();
        for (String msgId : m_HashSetCheckedMessages) {
            Message checkedMessage = getItemByMessageId(msgId);
            if (checkedMessage != null) {
                checkedList.add(checkedMessage);
            }
        }
        return checkedList;
    }

    /**
     * Finds the row with indexOf on a probe SearchListItem built from the id, so the match depends
     * on SearchListItem's equals. The found entry is cast as a message row.
     */
    public Message getItemByMessageId(String msgId) {
        SearchListItem mSearchListItem = new SearchListItem(msgId);
        int position = m_arrItems.indexOf(mSearchListItem);
        if (position != -1) {
            return ((MessageSearchItem) m_arrItems.get(position)).getMessage();
        }
        return null;
    }

    @Override
    public SearchListItem getItem(int position) {
        return m_arrItems.get(position);
    }

    /**
     * An empty or null set short-circuits to false before the lookup.
     */
    public boolean isItemChecked(String msgId) {
        return (m_HashSetCheckedMessages != null && m_HashSetCheckedMessages.size() != 0) &&
                m_HashSetCheckedMessages.contains(msgId);
    }

    public void addToCheckedItems(String msgId) {
        m_HashSetCheckedMessages.add(msgId);
    }

    /**
     * Returns the live set, not a copy.
     */
    public HashSet<String> getCheckedItemMap() {
        return m_HashSetCheckedMessages;
    }

    public void removeFromCheckedItems(String msgId) {
        m_HashSetCheckedMessages.remove(msgId);
        notifyDataSetChanged();
    }

    /**
     * Uses an index-only loop that advances only when nothing is removed, so tips next to each
     * other are all dropped. Example: [TIP, TIP, MSG] removes both tips at index 0, leaving [MSG]
     * with tipsCount 2.
     */
    public boolean removeSearchTipItems() {
        boolean isRemoved = false;
        tipsCount = 0;
        for (int i = 0; i < m_arrItems.size(); )
            if (m_arrItems.get(i).getType() == SearchListItem.TIP) {
                tipsCount++;
                m_arrItems.remove(i);
                isRemoved = true;
            } else {
                i++;
            }
        notifyDataSetChanged();
        return isRemoved;
    }

    public int getTipsCount() {
        return tipsCount;
    }

    public OnAllItemClickListener getOnSearchContactClickListener() {
        return m_OnSearchContactClickListener;
    }

    public void setOnSearchContactClickListener(OnAllItemClickListener onAllItemClickListener) {
        m_OnSearchContactClickListener = onAllItemClickListener;
    }

    public OnAllItemClickListener getOnSearchContactTipClickListener() {
        return m_OnSearchContactTipClickListener;
    }

    public void setOnSearchContactTipAllItemClickListener(OnAllItemClickListener onAllItemClickListener) {
        m_OnSearchContactTipClickListener = onAllItemClickListener;
    }

    public OnAllItemClickListener getOnSearchTipClickListener() {
        return m_OnSearchTipClickListener;
    }

    public void setOnSearchTipClickListener(OnAllItemClickListener onAllItemClickListener) {
        m_OnSearchTipClickListener = onAllItemClickListener;
    }

    public OnAllItemClickListener getOnMessageClickListener() {
        return m_OnMessageClickListener;
    }

    public void setOnMessageClickListener(OnAllItemClickListener onAllItemClickListener) {
        m_OnMessageClickListener = onAllItemClickListener;
    }

    /**
     * Sets the colour flag on the matching message; any non-empty colour marks it flagged. Only
     * the changed row is notified.
     */
    public void updateStarStatusItem(String messageId, String colorFlag) {
        if (m_arrItems.size() > 0) {
            SearchListItem mSearchListItem = new SearchListItem(messageId);
            int position = m_arrItems.indexOf(mSearchListItem);
            if (position != -1) {
                ((MessageSearchItem) m_arrItems.get(position)).getMessage().setColorFlag(colorFlag);
                ((MessageSearchItem) m_arrItems.get(position)).getMessage().setIsFlagged(!colorFlag.isEmpty());
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Checks messages only within the first contactsCount + SELECTED_ALL_COUNT rows. Example: with
     * 1500 rows and contactsCount 0, rows 0..999 are scanned and the last 500 are left unchecked.
     */
    public void setSelectedAll() {
        int size = m_arrItems.size() > contactsCount + SELECTED_ALL_COUNT ?
                contactsCount + SELECTED_ALL_COUNT : m_arrItems.size();
        for (int i = 0; i < size; i++) {
            SearchListItem item = m_arrItems.get(i);
            if (item.getType() == SearchListItem.MESSAGE) {
                m_HashSetCheckedMessages.add(((MessageSearchItem) item).getMessage().getMessageId());
                ((MessageSearchItem) item).getMessage().setIsMessageChecked(true);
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
     * Toggles one message and repaints its row right away by looking up the avatar views inside
     * itemView. Checking does not notify the adapter, while unchecking goes through
     * removeFromCheckedItems, which calls notifyDataSetChanged.
     */
    public void checkItem(int position, final View itemView) {
        Message message = ((MessageSearchItem) getItem(position)).getMessage();
        TextView avatarTextView = (TextView) itemView.findViewById(R.id.TextViewAvatarItemListOfMsg);
        CircleCustomImageView avatarImageView = (CircleCustomImageView) itemView.
                findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg);

        // On check, the avatar becomes a check icon: a checkbox vector when avatars are off, the
        // checked image otherwise. The background also switches to the selected state.
        if (!isItemChecked(message.getMessageId())) {
            addToCheckedItems(message.getMessageId());
            message.setIsMessageChecked(true);

            avatarImageView.setImageDrawable(null);
            if (M2WUserSettingsWrapper.getUserAvatarSize(mContext) == UserAppSettings.ContactImage.NONE)
                avatarImageView.setImageDrawable(VectorDrawableCompat.create(mContext.getResources(),
                        R.drawable.ic_check_box_blue_24dp, null));
            else avatarImageView.setImageResource(R.drawable.checked_message_icon);

            avatarTextView.setText("");
            itemView.findViewById(R.id.LinearLayoutMainPartSwipeableView).
                    setBackgroundResource(R.drawable.list_of_msg_item_selected_bg);
        } else {
            // On uncheck, the avatar is restored: an empty checkbox when avatars are off,
            // otherwise the colour and initials, plus a Picasso reload when an avatar URI exists.
            removeFromCheckedItems(message.getMessageId());

            itemView.findViewById(R.id.LinearLayoutMainPartSwipeableView).
                    setBackgroundResource(R.drawable.list_of_msg_item_bg);
            message.setIsMessageChecked(false);

            if (M2WUserSettingsWrapper.getUserAvatarSize(mContext) == UserAppSettings.ContactImage.NONE) {
                avatarImageView.setImageDrawable(VectorDrawableCompat.create(mContext.getResources(),
                        R.drawable.ic_check_box_outline_blank_black_24dp, null));
                avatarTextView.setText("");
            } else {
                avatarImageView.setColor(message.getAvatarColor());
                avatarTextView.setText(message.getAvatarLetters(mContext));

                if (!TextUtils.isEmpty(message.getAvatarUri())) {
                    Picasso.with(mContext).load(message.getAvatarUri()).fit().into(avatarImageView);
                }
            }
        }
    }

    /**
     * Checked items are cleared only when going from search-all mode back to normal, not when
     * entering it or when the mode stays the same.
     */
    public void setSearchAllMode(boolean isSearchAllMode) {
        if (this.m_bIsInSearchMode && !isSearchAllMode) cleanCheckedItemsList();
        this.m_bIsInSearchMode = isSearchAllMode;
    }

    public boolean isInSearchAllMode() {
        return m_bIsInSearchMode;
    }


    /**
     * Each position is looked up afresh after earlier removals, so indexes stay valid. Messages
     * not present are skipped, and the empty-list callback fires once at the end.
     */
    public void removeItems(ArrayList<Message> messages) {
        for (Message message : messages) {
            SearchListItem tmpSearchItem = new SearchListItem(message.getMessageId());
            int position = m_arrItems.indexOf(tmpSearchItem);
            if (m_arrItems.size() > 0 && position > -1) {
                m_arrItems.remove(position);
                notifyItemRemoved(position);
            }
        }
        checkSearchListSize();
    }

    /**
     * Replaces each matching row with a new MessageSearchItem wrapping the passed message, so the
     * list holds the caller's message object from then on.
     */
    public void updateItems(ArrayList<Message> messages) {
        for (Message message : messages) {
            SearchListItem tmpSearchItem = new SearchListItem(message.getMessageId());
            int position = m_arrItems.indexOf(tmpSearchItem);
            if (position != -1) {
                m_arrItems.set(position, new MessageSearchItem(message));
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Applies the read state to every checked message that has a row, one notifyItemChanged per
     * match.
     */
    public void updateReadStatusItems(boolean isRead) {
        for (String msg : m_HashSetCheckedMessages) {
            updateReadStatusItem(msg, isRead);
        }
    }

    public void updateReadStatusItem(String messageId, boolean isRead) {
        if (m_arrItems.size() > 0) {
            SearchListItem tmpSearchItem = new SearchListItem(messageId);
            int position = m_arrItems.indexOf(tmpSearchItem);
            if (position != -1) {
                ((MessageSearchItem) m_arrItems.get(position)).getMessage().setIsRead(isRead);
                mMessagesUtils.initMessage(((MessageSearchItem) m_arrItems.get(position)).getMessage());
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Updates and reinitialises the message at this position without notifying the adapter. The
     * position must point to a message row.
     */
    public void changeReadStatusItem(int position, boolean isRead) {
        if (m_arrItems.size() > 0 && position < m_arrItems.size() && position != -1) {
            ((MessageSearchItem) m_arrItems.get(position)).getMessage().setIsRead(isRead);
            mMessagesUtils.initMessage(((MessageSearchItem) m_arrItems.get(position)).getMessage());
        }
    }

    /**
     * The list index is position minus tagPosition. Example: position 7 with tagPosition 2 removes
     * and notifies index 5.
     */
    public void removeItem(int position, int tagPosition) {
        m_arrItems.remove(position - tagPosition);
        notifyItemRemoved(position - tagPosition);
        checkSearchListSize();
    }

    /**
     * Example: "  John Smith " becomes "john smith". All matching in this adapter compares it
     * against lowercased text.
     */
    public void setSearchString(String str) {
        m_strSearchString = str.toLowerCase().trim();
    }

    /**
     * Builds a highlighted excerpt. For messages and contacts, text over 200 chars whose first
     * keyword sits past index 20 is cut to start at the word holding it, with a leading ellipsis,
     * and up to 201 chars are kept. For tips, the whole query is styled instead.
     */
    public SpannableStringBuilder getSearchSpannableString(String cachedSnippet, int itemViewType) {
        int BACKGROUND_COLOR = isDarkMode ? ContextCompat.getColor(mContext, R.color.activity_search_spannable_dark) :
                ContextCompat.getColor(mContext, R.color.activity_search_spannable);
        // Line breaks become spaces and double spaces are collapsed once, so the excerpt reads as
        // one line. An empty snippet skips this.
        if (!TextUtils.isEmpty(cachedSnippet))
            cachedSnippet = cachedSnippet.replaceAll("\r\n", " ")
                    .replaceAll("\n", " ")
                    .replaceAll("  ", " ");
        String snippetDB = cachedSnippet.toLowerCase();
        SpannableStringBuilder snippetSSB = new SpannableStringBuilder();


        switch (itemViewType) {
            case SearchListItem.MESSAGE:
            case SearchListItem.CONTACT: {
                boolean isFirstCharRemoved = false;
                // Every space-separated word of the query is highlighted, but only the first word
                // positions the cut.
                String[] keywords = m_strSearchString.split(" ");
                int keywordPos = snippetDB.indexOf(keywords[0]);
                // Example: a 300-char snippet with "foo" at 50 and the previous space at 44
                // becomes "…" + text[45..246), and isFirstCharRemoved shifts the highlight offsets
                // by one for the ellipsis.
                if (cachedSnippet.length() > 200 && keywordPos > 20) {
                    int startPos = snippetDB.lastIndexOf(" ", keywordPos);
                    if (startPos != -1) {
                        snippetSSB.append("\u2026");
                        keywordPos = startPos + 1;
                        isFirstCharRemoved = true;
                    }
                } else {
                    keywordPos = 0;
                }

                // The end is clamped to the lowercased length and then to the original length, so
                // substring stays within both strings.
                int endPos = keywordPos + 201;
                if (endPos > snippetDB.length())
                    endPos = snippetDB.length();
                String snippetNewDB = snippetDB.substring(keywordPos, endPos);
                endPos = endPos > cachedSnippet.length() ? cachedSnippet.length() : endPos;
                snippetSSB.append(cachedSnippet.substring(keywordPos, endPos));
                for (String str : keywords) {
                    int len = str.length();
                    // Offsets come from the cut lowercase copy and are shifted by one when an
                    // ellipsis was prepended. A highlight must end before the builder's last char
                    // to be applied.
                    int pos1 = snippetNewDB.indexOf(str);
                    if (isFirstCharRemoved)
                        pos1++;
                    int pos2 = pos1 + len;
                    if (pos1 >= 0 && pos1 <= pos2 && pos2 < snippetSSB.length())
                        snippetSSB.setSpan(new BackgroundColorSpan(BACKGROUND_COLOR), pos1, pos2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            case SearchListItem.CONTACT_TIP:
            case SearchListItem.TIP: {
                // Tips look for the whole query, not just its first word.
                int index = snippetDB.indexOf(m_strSearchString);

                // Example: a match at 30 starts the excerpt at 20, so ten chars of context stay
                // before it. A match at 20 or earlier, or no match, starts at 0.
                if (index > 20) {
                    index -= 10;
                } else {
                    index = 0;
                }

                String snippetNewDB = snippetDB.substring(index);
                snippetSSB.append(cachedSnippet.substring(index));

                // The match is searched again in the cut text. With no match, index is -1 and no
                // span is set.
                index = snippetNewDB.indexOf(m_strSearchString);
                int endPos = index + m_strSearchString.length();

                // The matched query gets the regular face and everything after it the bold face.
                // Example: tip "meeting notes" with query "meet" shows "meet" regular and "ing
                // notes" bold.
                if (index >= 0 && index <= endPos) {
                    snippetSSB.setSpan(new M2WCustomTypeFaceSpan("RobotoRegular",
                                    TypefaceHelper.getTypeface(mContext, "fonts/roboto-regular.ttf")), index, endPos,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    snippetSSB.setSpan(new M2WCustomTypeFaceSpan("RobotoBold",
                                    TypefaceHelper.getTypeface(mContext, "fonts/roboto-bold.ttf")), endPos,
                            snippetSSB.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                break;
            }
        }
        return snippetSSB;
    }

    /**
     * Same highlighting as getSearchSpannableString but on the full text, with no line-break
     * cleanup and no cutting. Span offsets are therefore direct indexes into source.
     */
    public SpannableStringBuilder getUncutSearchSpannableString(String source, int itemViewType) {
        int BACKGROUND_COLOR = isDarkMode ? ContextCompat.getColor(mContext, R.color.activity_search_spannable_dark) :
                ContextCompat.getColor(mContext, R.color.activity_search_spannable);
        String snippetDB = source.toLowerCase();
        SpannableStringBuilder snippetSSB = new SpannableStringBuilder();

        switch (itemViewType) {
            case SearchListItem.MESSAGE:
            case SearchListItem.CONTACT: {
                int pos1, pos2;
                String[] keywords = m_strSearchString.split(" ");
                // For messages and contacts, only the first occurrence of each keyword is
                // highlighted.
                snippetSSB.append(source);
                for (String str : keywords) {
                    int len = str.length();
                    pos1 = snippetDB.indexOf(str);
                    pos2 = pos1 + len;
                    if (pos1 >= 0 && pos1 <= pos2)
                        snippetSSB.setSpan(new BackgroundColorSpan(BACKGROUND_COLOR), pos1, pos2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }

            case SearchListItem.CONTACT_TIP:
            case SearchListItem.TIP: {
                snippetSSB.append(source);

                // For tips the whole query is styled: the match in regular face, the tail after it
                // in bold. No match leaves the text unstyled.
                int index = snippetDB.indexOf(m_strSearchString);
                int endPos = index + m_strSearchString.length();

                if (index >= 0 && index <= endPos) {
                    snippetSSB.setSpan(new M2WCustomTypeFaceSpan("RobotoRegular",
                                    TypefaceHelper.getTypeface(mContext, "fonts/roboto-regular.ttf")), index, endPos,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    snippetSSB.setSpan(new M2WCustomTypeFaceSpan("RobotoBold",
                                    TypefaceHelper.getTypeface(mContext, "fonts/roboto-bold.ttf")), endPos,
                            snippetSSB.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                break;
            }
        }
        return snippetSSB;
    }

    /**
     * Collects ids of message rows in list order, skipping all other row types.
     */
    public ArrayList<String> getAllMessagesId() {
        ArrayList<String> messagesId = new ArrayList<>();

        if (m_arrItems != null && m_arrItems.size() > 0)
            for (SearchListItem item : m_arrItems)
                if (item.getType() == SearchListItem.MESSAGE)
                    messagesId.add(((MessageSearchItem) item).getMessage().getMessageId());
        return messagesId;
    }

    /**
     * Called after clearing, setting or removing items. Reports through the listener given to the
     * constructor only when no rows at all remain.
     */
    private void checkSearchListSize() {
        if (m_arrItems.size() == 0) {
            mOnSearchListListener.onListIsEmpty();
        }
    }

    /**
     * Marks the matching message as loaded with value 1 and redraws just that row.
     */
    public void updateLoadStatusItem(String messageId) {
        if (m_arrItems.size() > 0) {
            SearchListItem tmpSearchItem = new SearchListItem(messageId);
            int position = m_arrItems.indexOf(tmpSearchItem);
            if (position != -1) {
                ((MessageSearchItem) m_arrItems.get(position)).getMessage().setIsContentLoaded(1);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Single-method callback, usable as a lambda, fired when the result list becomes empty.
     */
    @FunctionalInterface
    public interface OnSearchListListener {
        void onListIsEmpty();
    }

    /**
     * Header view for the grouped message and contact sections.
     */
    class TitleHolder extends RecyclerView.ViewHolder {

        public TextView titleTextView = null;

        public TitleHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.TitleItemSearchList);
        }
    }

    /**
     * Holds the progress row inflated in onCreateLoadingHolder; it has nothing to bind.
     */
    private class LoadingHolder extends RecyclerView.ViewHolder {

        LoadingHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The tip row view itself is the holder's root. Clicks on the whole row go to the tip
     * listener.
     */
    class TipHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tipTextView = null;
        public CustomSearchTipView customSearchTipView = null;

        public TipHolder(View itemView) {
            super(itemView);
            customSearchTipView = (CustomSearchTipView) itemView;
            tipTextView = (TextView) itemView.findViewById(R.id.tvFirstLine);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so a row removed or moved since binding
            // reports NO_POSITION and is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && getOnSearchTipClickListener() != null) {
                getOnSearchTipClickListener().onAllItemClick(view, position);
            }
        }
    }

    /**
     * Holds a contact result row. Fonts are set once at creation, and the holder and item view are
     * stored as tags for code that only has the views.
     */
    private class ContactHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvFirstLine = null;
        public TextView tvSecondLine = null;
        public CircleCustomImageView ivAvatar = null;
        public TextView tvAvatarLetters = null;
        public CustomSearchContactTipView searchContactTipView = null;
        public int position = 0;

        public ContactHolder(View itemView) {
            super(itemView);

            searchContactTipView = (CustomSearchContactTipView) itemView;
            tvFirstLine = (TextView) itemView.findViewById(R.id.tvFirstLine);
            tvSecondLine = (TextView) itemView.findViewById(R.id.tvSecondLine);
            ivAvatar = (CircleCustomImageView) itemView.findViewById(R.id.ivAvatar);
            tvAvatarLetters = (TextView) itemView.findViewById(R.id.tvAvatarLetters);
            tvAvatarLetters.setTypeface(TypefaceHelper.getTypeface(mContext, "fonts/roboto-bold.ttf"));

            tvFirstLine.setTypeface(TypefaceHelper.getTypeface(mContext, "fonts/roboto-regular.ttf"));
            tvSecondLine.setTypeface(TypefaceHelper.getTypeface(mContext, "fonts/roboto-medium.ttf"));
            // Other code can get the holder back from the item view, or the row view from the
            // avatar, using these tag keys.
            itemView.setTag(KEY_HOLDER, this);
            ivAvatar.setTag(KEY_VIEW, itemView);
            // Only the container frame handles clicks, not the whole item view.
            itemView.findViewById(R.id.FrameLayoutContactTipListItemContainer).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && getOnSearchContactClickListener() != null) {
                getOnSearchContactClickListener().onAllItemClick(view, position);
            }
        }
    }

    /**
     * Same structure as ContactHolder, but clicks go to the contact tip listener.
     */
    private class ContactTipsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvFirstLine = null;
        public TextView tvSecondLine = null;
        public CircleCustomImageView ivAvatar = null;
        public TextView tvAvatarLetters = null;
        public CustomSearchContactTipView searchContactTipView = null;
        public int position = 0;

        ContactTipsHolder(View itemView) {
            super(itemView);

            searchContactTipView = (CustomSearchContactTipView) itemView;
            tvFirstLine = (TextView) itemView.findViewById(R.id.tvFirstLine);
            tvSecondLine = (TextView) itemView.findViewById(R.id.tvSecondLine);
            ivAvatar = (CircleCustomImageView) itemView.findViewById(R.id.ivAvatar);
            tvAvatarLetters = (TextView) itemView.findViewById(R.id.tvAvatarLetters);
            tvAvatarLetters.setTypeface(TypefaceHelper.getTypeface(mContext, "fonts/roboto-bold.ttf"));
            tvFirstLine.setTypeface(TypefaceHelper.getTypeface(mContext, "fonts/roboto-regular.ttf"));
            tvSecondLine.setTypeface(TypefaceHelper.getTypeface(mContext, "fonts/roboto-medium.ttf"));
            itemView.setTag(KEY_HOLDER, this);
            ivAvatar.setTag(KEY_VIEW, itemView);
            itemView.findViewById(R.id.FrameLayoutContactTipListItemContainer).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && getOnSearchContactTipClickListener() != null) {
                getOnSearchContactTipClickListener().onAllItemClick(view, position);
            }
        }
    }
}
