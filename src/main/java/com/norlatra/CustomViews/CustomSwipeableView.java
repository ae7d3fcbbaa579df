/*
 * Lays out one message list row from a bundled layout and sizes it from two display settings:
 * avatar size and snippet line count. Construction inflates the layout, stretches the main
 * container to the full display width and runs a first layout with the default settings. Later,
 * setupIfNeeded stores new settings and runs layoutComponents again only when one of them changed.
 * layoutComponents sets the container's minimum height from both settings, resizes the avatar
 * block and sets the snippet's line count. The methods share the two setting fields and the
 * container reference, so init must run before any of them.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;

/**
 * A row whose inflated content is a child of this RelativeLayout; the setting fields decide its
 * height and avatar geometry.
 */
public class CustomSwipeableView extends RelativeLayout {

    //region Members
    private RelativeLayout m_ItemMainViewContainer = null;
    /**
     * Current avatar setting; each of its three cases picks a separate set of width, height and
     * letter-size dimensions.
     */
    private UserAppSettings.ContactImage m_nAvatarSize = UserAppSettings.ContactImage.NORMAL;
    /**
     * Current snippet setting; its ordinal plus one is the number of text lines, so the first
     * constant means one line.
     */
    private UserAppSettings.Snippets m_nLineCount = UserAppSettings.Snippets.LINE_3;
    /**
     * Last minimum height in pixels given to the main container: the larger of the avatar-based
     * height and the snippet-based height.
     */
    private int m_nItemHeight = 0;
    //endregion

    public CustomSwipeableView(Context context) {
        super(context);
        init(context);
    }

    public CustomSwipeableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomSwipeableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Init View
     *
     * @param context The context
     */
    private void init(Context context) {
        // Attaches the inflated layout to this view, so the findViewById lookups below and in
        // later methods resolve inside it.
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_msg_swipeable, this, true);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Uses the width of the whole default display, not the parent's width.
        int nScreenWidth = metrics.widthPixels;

        m_ItemMainViewContainer = (RelativeLayout) findViewById(R.id.LinearLayoutMainPartSwipeableView);
        // Replaces the container's params with fresh RelativeLayout params, so any rules set in
        // the layout XML for that container are lost.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = nScreenWidth;
        m_ItemMainViewContainer.setLayoutParams(layoutParams);

        // Field initializers run before init, so the first layout uses the NORMAL and LINE_3
        // defaults.
        if (m_nAvatarSize != null && m_nLineCount != null) {
            layoutComponents();
        }
    }

    /**
     * Layout components of the item
     */
    public void layoutComponents() {
        // Height comes first because it reads the current settings and sets the container's
        // minimum height; setupAvatarBlock then changes only the avatar block's own params.
        calcHeightOfItem();
        setupAvatarBlock();
        TextView TextViewPartOfBodyItemListOfMsg = (TextView) findViewById(R.id.TextViewPartOfBodyItemListOfMsg);
        // Setting both max lines and exact lines fixes the snippet at that many lines, so short
        // text still takes the full height; for example, ordinal 2 gives 3 lines.
        TextViewPartOfBodyItemListOfMsg.setMaxLines(m_nLineCount.ordinal() + 1);
        TextViewPartOfBodyItemListOfMsg.setLines(m_nLineCount.ordinal() + 1);
    }

    /**
     * Forces a measure pass when the container has never been measured, so its measured sizes can
     * be read before the first real layout.
     */
    public void layoutContentBlock() {
        if (m_ItemMainViewContainer.getMeasuredWidth() == 0) /*not laid out yet*/ {
            // A parent spec of 0 is UNSPECIFIED with size 0, so with WRAP_CONTENT each child spec
            // is unspecified and the view measures to the size of its content.
            int widthMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, LayoutParams.WRAP_CONTENT);
            int heightMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, LayoutParams.WRAP_CONTENT);
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Setup the avatar block of view
     */
    private void setupAvatarBlock() {
        FrameLayout image_container = (FrameLayout) findViewById(R.id.image_container);
        TextView TextViewAvatarItemListOfMsg = (TextView) findViewById(R.id.TextViewAvatarItemListOfMsg);

        // A null setting makes this enum switch throw NullPointerException.
        switch (m_nAvatarSize) {
            case NONE:
                // getDimension returns pixels, hence COMPLEX_UNIT_PX, so the resource's density
                // scaling is not applied a second time.
                TextViewAvatarItemListOfMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.item_msg_avatar_letters_none_text_size));
                ViewGroup.LayoutParams layoutParams = image_container.getLayoutParams();
                layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_width);
                layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_height);
                image_container.setLayoutParams(layoutParams);
                // Only the start and end padding change; top and bottom keep their values. NONE
                // uses its own padding dimensions, while NORMAL and LARGE share one pair.
                image_container.setPaddingRelative(getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_padding_left), image_container.getPaddingTop(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_padding_right), image_container.getPaddingBottom());

                break;
            case NORMAL:
                TextViewAvatarItemListOfMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.item_msg_avatar_letters_normal_text_size));

                layoutParams = image_container.getLayoutParams();
                layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_normal_width);
                layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_normal_height);
                image_container.setLayoutParams(layoutParams);
                image_container.setPaddingRelative(getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_left), image_container.getPaddingTop(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_right), image_container.getPaddingBottom());
                break;
            case LARGE:
                TextViewAvatarItemListOfMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.item_msg_avatar_letters_large_text_size));

                layoutParams = image_container.getLayoutParams();
                layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_large_width);
                layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_large_height);
                image_container.setLayoutParams(layoutParams);
                image_container.setPaddingRelative(getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_left), image_container.getPaddingTop(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_right), image_container.getPaddingBottom());

                break;
        }
    }

    /**
     * Calculate the min height of item
     */
    private void calcHeightOfItem() {
        // Stays 0 only if the setting matches none of the three cases.
        int nHeightOfAvatarBlock = 0;
        switch (m_nAvatarSize) {
            case NONE:
                nHeightOfAvatarBlock = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_height);
                break;
            case NORMAL:
                nHeightOfAvatarBlock = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_normal_height);
                break;
            case LARGE:
                nHeightOfAvatarBlock = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_large_height);
                break;
        }
        // Avatar height plus its top and bottom padding plus the three-dots margin and height,
        // minus the dots' bottom padding. For example, 40+8+8+4+12-2 = 70 px.
        int nHeightItem = nHeightOfAvatarBlock +
                + getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_top)
                + getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_bottom)
                + getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_three_dots_margin_top)
                + getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_three_dots_height)
                - getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_three_dots_padding_bottom);

        // Estimates the snippet height as its top margin plus one text-size height per line. For
        // example, 4 + 14*3 = 46 px, which the 70 px above would override.
        int nHeightSnippet = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_snippet_margin_top)
                + getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_snippet_text_size) * (m_nLineCount.ordinal() + 1);

        // Keeps the larger of the two, so the row is never shorter than the avatar column or the
        // snippet lines.
        if (nHeightItem > nHeightSnippet) {
            nHeightSnippet = nHeightItem;
        }
        m_nItemHeight = nHeightSnippet;
        m_ItemMainViewContainer.setMinimumHeight(m_nItemHeight);
    }

    /**
     * Check if need to  redraw partially the view
     * when the setting is changed
     *
     * @param nAvatarSize The new avatar size
     * @param nLineCount  The new line count in snippet
     */
    public void setupIfNeeded(final UserAppSettings.ContactImage nAvatarSize, final UserAppSettings.Snippets nLineCount) {
        // Enum constants are compared by identity, so passing the same values again does no work.
        if (m_nAvatarSize != nAvatarSize || m_nLineCount != nLineCount) {
            m_nAvatarSize = nAvatarSize;
            m_nLineCount = nLineCount;
            layoutComponents();
        }
    }
}
