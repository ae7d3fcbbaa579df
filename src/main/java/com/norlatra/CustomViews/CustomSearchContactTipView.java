package com.norlatra.CustomViews;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;

/**
 * Search list row for a contact: an avatar (photo, or coloured circle with letters) followed by
 * the name and the address. The avatar block is sized by the chosen avatar size, as in the
 * message list.
 */
public class CustomSearchContactTipView extends FrameLayout {

    private UserAppSettings.ContactImage m_nAvatarSize = null;
    private final FrameLayout m_AvatarContainer;
    private final TextView m_AvatarLettersTextView;

    public CustomSearchContactTipView(Context context, UserAppSettings.ContactImage nAvatarSize) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_view_search_contact_tip, this, true);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_AvatarContainer = (FrameLayout) findViewById(R.id.FrameLayoutAvatarSearchContactTip);
        m_AvatarLettersTextView = (TextView) findViewById(R.id.tvAvatarLetters);
        setupIfNeeded(nAvatarSize);
    }

    /**
     * Re-sizes the avatar block only when the avatar size setting has changed.
     */
    public void setupIfNeeded(UserAppSettings.ContactImage nAvatarSize) {
        if (m_nAvatarSize != nAvatarSize) {
            m_nAvatarSize = nAvatarSize;
            setupAvatarBlock();
        }
    }

    /**
     * Measures the row once if no layout pass has measured it yet, so its sizes can be read.
     */
    public void layoutContentBlock() {
        if (getMeasuredWidth() == 0) {
            int widthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, LayoutParams.WRAP_CONTENT);
            int heightMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, LayoutParams.WRAP_CONTENT);
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void setupAvatarBlock() {
        int width, height, lettersSize, marginStart, marginEnd;
        switch (m_nAvatarSize) {
            case NONE:
                width = R.dimen.item_msg_avatar_none_width;
                height = R.dimen.item_msg_avatar_none_height;
                lettersSize = R.dimen.item_msg_avatar_letters_none_text_size;
                marginStart = R.dimen.item_msg_avatar_none_padding_left;
                marginEnd = R.dimen.item_msg_avatar_none_padding_right;
                break;
            case LARGE:
                width = R.dimen.item_msg_avatar_large_width;
                height = R.dimen.item_msg_avatar_large_height;
                lettersSize = R.dimen.item_msg_avatar_letters_large_text_size;
                marginStart = R.dimen.item_msg_avatar_padding_left;
                marginEnd = R.dimen.item_msg_avatar_padding_right;
                break;
            default:
                width = R.dimen.item_msg_avatar_normal_width;
                height = R.dimen.item_msg_avatar_normal_height;
                lettersSize = R.dimen.item_msg_avatar_letters_normal_text_size;
                marginStart = R.dimen.item_msg_avatar_padding_left;
                marginEnd = R.dimen.item_msg_avatar_padding_right;
                break;
        }
        MarginLayoutParams layoutParams = (MarginLayoutParams) m_AvatarContainer.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelOffset(width);
        layoutParams.height = getResources().getDimensionPixelOffset(height);
        layoutParams.setMarginStart(getResources().getDimensionPixelOffset(marginStart));
        layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(marginEnd));
        m_AvatarContainer.setLayoutParams(layoutParams);
        m_AvatarLettersTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(lettersSize));
    }
}
