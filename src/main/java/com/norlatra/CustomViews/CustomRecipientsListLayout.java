package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.utils.MessagesUtils;

/**
 * Read-only list of a message's recipients: one chip per recipient (avatar and name, "me" for the
 * account that owns the message), laid out in rows that wrap. Tapping a chip reports its contact
 * to the listener.
 */
public class CustomRecipientsListLayout extends ViewGroup {

    private Account m_CurrentUser = null;
    private ITokenCompleteCallback m_TokenCompleteListener = null;

    public CustomRecipientsListLayout(Context context) {
        super(context);
    }

    public CustomRecipientsListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecipientsListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCurrentUser(Account currentUser) {
        m_CurrentUser = currentUser;
    }

    public void setTokenCompleteListener(ITokenCompleteCallback listener) {
        m_TokenCompleteListener = listener;
    }

    public void addRecipient(ContactDisplayItem... recipients) {
        for (ContactDisplayItem recipient : recipients) {
            addView(createRecipientView(recipient));
        }
    }

    private View createRecipientView(final ContactDisplayItem item) {
        View tokenLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_autocomplete_token_dp, this, false);
        TextView nameTextView = (TextView) tokenLayout.findViewById(R.id.TextViewNameTokenAutocompleteView);
        CircleCustomImageView avatarImageView =
                (CircleCustomImageView) tokenLayout.findViewById(R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView);
        TextView avatarLettersTextView = (TextView) tokenLayout.findViewById(R.id.TextViewAvatarTokenAutocompleteView);

        String sEmail = item.getEmail() == null ? "" : item.getEmail();
        String sName;
        String sLetters = item.getAvatarLetters();
        if (m_CurrentUser != null && sEmail.equalsIgnoreCase(m_CurrentUser.getAccountEmail())) {
            sName = getContext().getString(R.string.me);
            sLetters = String.valueOf(Character.toUpperCase(sName.charAt(0)));
        } else if (item.getCompoundName() != null && !item.getCompoundName().isEmpty()) {
            sName = item.getCompoundName();
        } else {
            sName = sEmail;
        }
        nameTextView.setText(sName);

        Bitmap photo = null;
        if (item.getAvatarURI() != null) {
            photo = ImageUtils.getContactBitmapByURI(getContext(), Uri.parse(item.getAvatarURI()));
        }
        if (photo != null) {
            avatarImageView.setImageBitmap(photo);
            avatarLettersTextView.setVisibility(GONE);
        } else {
            avatarImageView.setColor(MessagesUtils.getColorByString(sEmail));
            avatarLettersTextView.setVisibility(VISIBLE);
            avatarLettersTextView.setText(sLetters);
        }

        TypefaceHelper.applyTypefaceForViews(tokenLayout, TypefaceHelper.ROBOTO_MEDIUM,
                new int[]{R.id.TextViewAvatarTokenAutocompleteView});
        TypefaceHelper.applyTypefaceForViews(tokenLayout, TypefaceHelper.ROBOTO_REGULAR,
                new int[]{R.id.TextViewNameTokenAutocompleteView});

        tokenLayout.setOnClickListener(v -> {
            if (m_TokenCompleteListener != null) {
                m_TokenCompleteListener.clicked(CustomRecipientsListLayout.this, item);
            }
        });
        return tokenLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        usedHeight += lineHeight;

        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + childWidth > maxLineWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // Right-to-left text fills each row from the right edge.
            int left = isRtl ? r - l - getPaddingRight() - x - childWidth + lp.leftMargin
                    : getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
