/*
 * Holds and binds the views of one message row in a RecyclerView list and forwards taps to a
 * callback. The constructor looks up the child views once, applies fixed fonts, tags views, and
 * registers this holder as click listener for the row, avatar, sender menu and main layout. Per
 * position, reset should run first to restore defaults and hide optional indicators, followed by
 * the setters that turn on what a message needs. Some setters, such as setSenderMenuImageView,
 * only ever show their view. Colors for the read, unread and date states are given once and chosen
 * per message in setStyles.
 */
package com.norlatra.Adapters.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.CustomViews.CustomSwipeableView;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IMessageViewHolderCallback;

public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * View tag keys. setTag(int, Object) requires an application resource id as key, so existing
     * view ids serve here only as distinct keys.
     */
    private static int KEY_HOLDER = R.id.RecyclerViewMainActivity;
    private static int KEY_POSITION = R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg;
    private static int KEY_VIEW = R.id.LinearLayoutMainPartSwipeableView;
    private TextView fromTextView = null;
    private TextView subjectTextView = null;
    private TextView partOfBodyTextView = null;
    private TextView dateReceiveTextView = null;
    private TextView tvSnoozeIndicator = null;
    public TextView folderNameTextView;
    private CircleCustomImageView imageAvatarCircleImageView = null;
    private TextView avatarTextView = null;
    private ImageView starImageView = null;
    private ImageView forwardedReplayedStatusImageView = null;
    private ImageView m_SenderMenuImageView = null;
    private ImageView hasAttachmentsImageView = null;
    private View currentView = null;
    private int mColorReaded;
    private int mColorUnreaded;
    private int mDefaultDateReceiveTextColor;
    private int mHightPriorityTextColor;
    private int mUnreadlabelColor;
    private IMessageViewHolderCallback mCallback;
    private boolean isSupportSnooze = false;
    private CustomSwipeableView swipeableView = null;

    /**
     * Colors are resolved by the caller and stored for setStyles, and isSupportSnooze gates the
     * snooze avatar in updateUI. Child views are found once here, so binding does no lookups
     * except updateUI's search for the main layout.
     */
    public MessageViewHolder(View itemView, int colorReaded, int colorUnreaded, int dateReceivedTextColor, int hightPriorityTextColor, int unreadLabelColor, IMessageViewHolderCallback callback, boolean isSupportSnooze) {
        super(itemView);
        currentView = itemView;
        mColorReaded = colorReaded;
        mColorUnreaded = colorUnreaded;
        this.isSupportSnooze = isSupportSnooze;
        mDefaultDateReceiveTextColor = dateReceivedTextColor;
        mHightPriorityTextColor = hightPriorityTextColor;
        mUnreadlabelColor = unreadLabelColor;
        swipeableView = itemView.findViewById(R.id.custom_swipe);
        fromTextView = itemView.findViewById(R.id.TextViewFromItemListOfMsg);
        subjectTextView = itemView.findViewById(R.id.TextViewSubjectItemListOfMsg);
        partOfBodyTextView = itemView.findViewById(R.id.TextViewPartOfBodyItemListOfMsg);
        dateReceiveTextView = itemView.findViewById(R.id.TextViewDateItemListOfMsg);
        imageAvatarCircleImageView = itemView.findViewById(R.id.CustomRoundedCornersImageViewAvatarItemListOfMsg);
        m_SenderMenuImageView = itemView.findViewById(R.id.SenderMenuImageView);
        avatarTextView = itemView.findViewById(R.id.TextViewAvatarItemListOfMsg);
        forwardedReplayedStatusImageView = itemView.findViewById(R.id.ImageViewForwardedReplayedStatusItemListOfMsg);
        starImageView = itemView.findViewById(R.id.ImageViewStarItemListOfMsg);
        hasAttachmentsImageView = itemView.findViewById(R.id.ImageViewAttachmentsItemListOfMsg);

        avatarTextView.setTypeface(TypefaceHelper.getTypeface(itemView.getContext(), "fonts/roboto-bold.ttf"));
        // Starting date color only; setStyles replaces it per message with the read, unread or
        // high-priority color.
        dateReceiveTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.list_of_msg_item_date_default_color));
        dateReceiveTextView.setTypeface(TypefaceHelper.getTypeface(itemView.getContext(), "fonts/roboto-regular.ttf"));

        fromTextView.setTypeface(TypefaceHelper.getTypeface(itemView.getContext(), "fonts/roboto-regular.ttf"));
        subjectTextView.setTypeface(TypefaceHelper.getTypeface(itemView.getContext(), "fonts/roboto-medium.ttf"));

        // The holder is attached to the row, and the avatar and sender menu carry the row view, so
        // code holding just one of these views can reach the row.
        itemView.setTag(KEY_HOLDER, this);
        imageAvatarCircleImageView.setTag(KEY_VIEW, currentView);
        m_SenderMenuImageView.setTag(KEY_VIEW, currentView);
        this.mCallback = callback;
        // All four listeners lead to onClick, which passes the tapped view on, so the callback
        // tells row, avatar and menu taps apart by that view.
        itemView.setOnClickListener(this);
        imageAvatarCircleImageView.setOnClickListener(this);
        m_SenderMenuImageView.setOnClickListener(this);
        itemView.findViewById(R.id.LinearLayoutMainPartSwipeableView).setOnClickListener(this);
        folderNameTextView = itemView.findViewById(R.id.TextViewFolderName);
        tvSnoozeIndicator = itemView.findViewById(R.id.tv_snoozed_message_indicator);
    }

    /**
     * Stores the adapter position under KEY_POSITION on the row and avatar, and returns optional
     * parts to defaults: indicators and snippet hidden, avatar and letters shown, sender menu
     * invisible but still taking its space.
     */
    public void reset(int position) {
        currentView.setTag(KEY_POSITION, position);
        imageAvatarCircleImageView.setTag(KEY_POSITION, position);
        imageAvatarCircleImageView.setTag(KEY_VIEW, currentView);
        starImageView.setVisibility(View.GONE);
        forwardedReplayedStatusImageView.setVisibility(View.GONE);
        hasAttachmentsImageView.setVisibility(View.GONE);
        partOfBodyTextView.setVisibility(View.GONE);
        currentView.setBackgroundResource(R.drawable.list_of_msg_item_bg);
        imageAvatarCircleImageView.setVisibility(View.VISIBLE);
        avatarTextView.setVisibility(View.VISIBLE);
        m_SenderMenuImageView.setVisibility(View.INVISIBLE);
    }


    /**
     * Sets the avatar without checked or snooze handling: an empty box when the avatar setting is
     * NONE, else a predefined icon for the display email, else the message's color circle with its
     * letters.
     */
    public void initImage(Context context, Message message){
        if (M2WUserSettingsWrapper.getUserAvatarSize(context) == UserAppSettings.ContactImage.NONE) {
            imageAvatarCircleImageView.setImageBitmap(null);
            VectorDrawableCompat emptyAvatar = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_check_box_outline_blank_black_24dp, null);
            imageAvatarCircleImageView.setImageDrawable(emptyAvatar);
            avatarTextView.setText("");
        } else {
            int predefinedIcon = Utils.getPredefineIcon(context, message.getDisplayEmail());
            // -1 from getPredefineIcon means no icon for this address; any other value is used as
            // a drawable resource.
            if (predefinedIcon != -1) {
                imageAvatarCircleImageView.setImageResource(predefinedIcon);
                avatarTextView.setText("");
            } else {
                imageAvatarCircleImageView.setImageBitmap(null);
                imageAvatarCircleImageView.setColor(message.getAvatarColor());
                avatarTextView.setText(message.getAvatarLetters(context));
            }
        }
    }

    /**
     * Refreshes the date, then the avatar and background for the checked state. Checked shows a
     * check icon on the selected background. Unchecked picks, in order: empty box in NONE mode,
     * snooze icon, predefined icon, contact bitmap from the avatar URI, then color circle with
     * letters.
     */
    public void updateUI(Context context, Message message) {
        dateReceiveTextView.setText(DateUtils.getHumanReadableDateMsgList(context, message.getDateReceived()));
        // The background goes on this inner layout, while reset sets the default background on the
        // whole row view.
        RelativeLayout mainLayout = currentView.findViewById(R.id.LinearLayoutMainPartSwipeableView);
        if (message.isMessageChecked()) {
            avatarTextView.setText("");
            if (M2WUserSettingsWrapper.getUserAvatarSize(context) == UserAppSettings.ContactImage.NONE) {
                Drawable avatar = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_check_box_blue_24dp, null);
                // setAutoMirrored exists only from API 19, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    avatar.setAutoMirrored(true);
                }
                imageAvatarCircleImageView.setImageDrawable(avatar);
            } else {
                imageAvatarCircleImageView.setImageResource(R.drawable.checked_message_icon);
            }
            mainLayout.setBackgroundResource(R.drawable.list_of_msg_item_selected_bg);
        } else {
            mainLayout.setBackgroundResource(R.drawable.list_of_msg_item_bg);
            if (M2WUserSettingsWrapper.getUserAvatarSize(context) == UserAppSettings.ContactImage.NONE) {
                VectorDrawableCompat emptyAvatar = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_check_box_outline_blank_black_24dp, null);
                imageAvatarCircleImageView.setImageDrawable(emptyAvatar);
                avatarTextView.setText("");
            } else {
                // Shown as snoozed when received and snoozed times differ by more than 10 in
                // either direction and snooze is supported. For example, received 5000 and snoozed
                // 5000 gives 0, so the normal avatar is used. Snoozed 0 gives 5000, which shows
                // the snooze icon.
                if (Math.abs(message.getDateReceived() - message.getDateSnoozed()) > 10 && isSupportSnooze) {
                    imageAvatarCircleImageView.setImageResource(R.drawable.ic_snooze_avatar_white);
                    avatarTextView.setText("");
                } else {
                    int predefinedIcon = Utils.getPredefineIcon(context, message.getDisplayEmail());
                    if (predefinedIcon != -1) {
                        imageAvatarCircleImageView.setImageResource(predefinedIcon);
                        avatarTextView.setText("");
                    } else if (!TextUtils.isEmpty(message.getAvatarUri())) {
                        avatarTextView.setText("");
                        Bitmap roundedBitmap = ImageUtils.getContactBitmapByURI(context, Uri.parse(message.getAvatarUri()));
                        imageAvatarCircleImageView.setImageBitmap(roundedBitmap);
                    } else {
                        imageAvatarCircleImageView.setColor(message.getAvatarColor());
                        avatarTextView.setText(message.getAvatarLetters(context));
                    }
                }
            }
        }
    }

    /**
     * getAdapterPosition can be RecyclerView.NO_POSITION while an item is being removed or layout
     * is pending, and it is passed on unchanged. Taps do nothing when no callback was given.
     */
    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.clicked(v, getAdapterPosition(), currentView);
        }
    }

    /**
     * Unread: bold subject and sender in the unread color, with the date in the high-priority
     * color when priority is 2, else in the unread label color. Read: regular fonts, the read
     * color and the default date color.
     */
    public void setStyles(Context context, Message message) {
        if (!message.getIsRead()) {
            subjectTextView.setTextColor(mColorUnreaded);
            subjectTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf"));

            fromTextView.setTextColor(mColorUnreaded);
            fromTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf"));

            dateReceiveTextView.setTextColor(message.getPriority() == 2 ? mHightPriorityTextColor : mUnreadlabelColor);
        } else {
            subjectTextView.setTextColor(mColorReaded);
            subjectTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));

            fromTextView.setTextColor(mColorReaded);
            fromTextView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));
            dateReceiveTextView.setTextColor(mDefaultDateReceiveTextColor);
        }
    }

    /**
     * A null folder type or the Outbox folder leaves the indicator untouched, so it stays as reset
     * left it, hidden.
     */
    public void initForwardStatus(Message message) {
        if (message.getFolderType() != null) {
            if (!message.getFolderType().equals("Outbox")) {
                int forwardReplyDrawable = getReplyForwardDrawable(message);
                if (forwardReplyDrawable != -1) {
                    forwardedReplayedStatusImageView.setVisibility(View.VISIBLE);
                    forwardedReplayedStatusImageView.setImageResource(forwardReplyDrawable);
                } else forwardedReplayedStatusImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The star is shown only when getStar finds a drawable; otherwise it is hidden.
     */
    public void setColoredFlagStar(Message message) {
        int starRes = getStar(message);
        if (starRes != -1) {
            starImageView.setVisibility(View.VISIBLE);
            starImageView.setImageResource(starRes);
        } else starImageView.setVisibility(View.GONE);
    }

    public void showAttachment(Message message) {
        hasAttachmentsImageView.setVisibility(message.getHasAttachment() ? View.VISIBLE : View.GONE);
    }

    /**
     * -1 leaves the menu's visibility unchanged, which is INVISIBLE after reset;
     * setSenderMenuVisibility sets visibility directly.
     */
    public void setSenderMenuImageView(int drawableId) {
        if (drawableId != -1) {
            m_SenderMenuImageView.setVisibility(View.VISIBLE);
            m_SenderMenuImageView.setImageResource(drawableId);
        }
    }

    public void setSenderMenuVisibility(int visibility) {
        m_SenderMenuImageView.setVisibility(visibility);
    }

    /**
     * Only flagged messages with one of four color names get a star, with yellow using the orange
     * drawable. Unknown names fall out of the switch to -1.
     */
    private int getStar(Message message) {
        if (message.getIsFlagged() && !message.getColorFlag().isEmpty()) {
            switch(message.getColorFlag()) {
                case "red":
                    return R.drawable.red_star;
                case "green":
                    return R.drawable.green_star;
                case "yellow":
                    return R.drawable.orange_star;
                case "blue":
                    return R.drawable.blue_star;
            }
        }
        return -1;
    }

    /**
     * Replied and forwarded together is checked first, so such a message gets the combined
     * indicator rather than only one of the two.
     */
    private int getReplyForwardDrawable(Message message) {
        if (message.getIsReplied() && message.getIsForwarded()) return R.drawable.reply_forward_indicator;
        else if (message.getIsReplied()) return R.drawable.reply_indicator;
        else if (message.getIsForwarded()) return R.drawable.forward_indicator;
        else return -1;
    }

    public void setFromTextView(CharSequence from) {
        fromTextView.setText(from);
    }

    public void setSubjectText(String subject) {
        subjectTextView.setText(subject);
    }

    public void setSubjectText(SpannableStringBuilder subject) {
        subjectTextView.setText(subject);
    }

    /**
     * Passes the current avatar and snippet settings to the swipeable row, then lays out its
     * content block.
     */
    public void initSwipeableView(UserAppSettings.ContactImage contactImage, UserAppSettings.Snippets snippets) {
        swipeableView.setupIfNeeded(contactImage, snippets);
        swipeableView.layoutContentBlock();
    }

    /**
     * Each snippet setter also makes the snippet visible, undoing the GONE set by reset.
     */
    public void setPartOfBodyTextView(String text) {
        partOfBodyTextView.setText(text);
        partOfBodyTextView.setVisibility(View.VISIBLE);
    }

    public void setPartofBodyText(SpannableStringBuilder text) {
        partOfBodyTextView.setText(text);
        partOfBodyTextView.setVisibility(View.VISIBLE);
    }

    public void setPartofBodyText(String text) {
        partOfBodyTextView.setText(text);
        partOfBodyTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty text hides the indicator; otherwise the given text is shown.
     */
    public void setSnoozeIndicator(String snoozeIndicator) {
        if (TextUtils.isEmpty(snoozeIndicator)) {
            tvSnoozeIndicator.setVisibility(View.GONE);
        } else {
            tvSnoozeIndicator.setText(snoozeIndicator);
            tvSnoozeIndicator.setVisibility(View.VISIBLE);
        }
    }
}
