package com.norlatra.CustomViews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;

/**
 * Search list row for a search tip: one line of text, indented by the avatar block of the chosen
 * avatar size so that it lines up with the names of contact rows.
 */
public class CustomSearchTipView extends FrameLayout {

    public CustomSearchTipView(Context context, UserAppSettings.ContactImage nAvatarSize) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.custom_view_search_tip, this, true);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int indent;
        if (nAvatarSize == UserAppSettings.ContactImage.NONE) {
            indent = getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_padding_left)
                    + getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_width)
                    + getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_padding_right);
        } else {
            indent = getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_left)
                    + getResources().getDimensionPixelOffset(nAvatarSize == UserAppSettings.ContactImage.LARGE
                    ? R.dimen.item_msg_avatar_large_width : R.dimen.item_msg_avatar_normal_width)
                    + getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_right);
        }
        TextView textView = (TextView) findViewById(R.id.tvFirstLine);
        textView.setPaddingRelative(indent, textView.getPaddingTop(), textView.getPaddingEnd(), textView.getPaddingBottom());
    }
}
