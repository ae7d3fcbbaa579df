package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

/**
 * Round avatar built off screen, for places that need it as a bitmap (a notification's large
 * icon): a photo, or a colour with the sender's letters over it.
 */
public class CustomRoundedCornerLayout extends FrameLayout {

    private final CircleCustomImageView m_ImageView;
    private final TextView m_TextView;

    public CustomRoundedCornerLayout(Context context) {
        super(context);
        int size = getAvatarSize();
        m_ImageView = new CircleCustomImageView(context);
        addView(m_ImageView, new LayoutParams(size, size));

        m_TextView = new TextView(context);
        m_TextView.setGravity(Gravity.CENTER);
        m_TextView.setTextColor(Color.WHITE);
        m_TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.4f);
        m_TextView.setTypeface(TypefaceHelper.getTypeface(context, TypefaceHelper.ROBOTO_MEDIUM));
        addView(m_TextView, new LayoutParams(size, size));
    }

    /**
     * Shows the bitmap as the avatar; null clears it. The letters stay as they were.
     */
    public void setImageBitmap(Bitmap bitmap) {
        m_ImageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            m_TextView.setText("");
        }
    }

    public void setColorAsImage(int color) {
        m_ImageView.setColor(color);
    }

    public void setText(String text) {
        m_TextView.setText(text);
    }

    /**
     * Draws the avatar as it now stands into a new bitmap of the notification large icon size.
     */
    public Bitmap getCurrentBitmap() {
        int size = getAvatarSize();
        measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private int getAvatarSize() {
        return getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
    }
}
