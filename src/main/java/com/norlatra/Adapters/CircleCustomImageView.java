/*
 * Provides a RoundedImageView whose image setters each reapply center crop and the corner radius
 * before delegating, so the circular look holds whichever setter a caller uses.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Image view that always shows its content center-cropped with fully rounded corners.
 */
public class CircleCustomImageView extends RoundedImageView {
    public static final float CORNER_RADIUS = 1000.0f; //large value to make corners arc infinitely.

    public CircleCustomImageView(@NonNull Context context) {
        super(context);
    }

    public CircleCustomImageView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCustomImageView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Routes a solid color through setImageDrawable, so it is shown as a filled circle with the
     * same crop and radius.
     */
    public void setColor(int nColor) {
        ColorDrawable oDrawable = new ColorDrawable(nColor);
        setImageDrawable(oDrawable);
    }

    @Override
    public void setImageBitmap(@NonNull Bitmap bm) {
        // Applied before delegating so that the settings are already in place when the base class
        // takes the new bitmap.
        setScaleType(ScaleType.CENTER_CROP);
        setCornerRadius(CORNER_RADIUS);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        setScaleType(ScaleType.CENTER_CROP);
        setCornerRadius(CORNER_RADIUS);
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        setScaleType(ScaleType.CENTER_CROP);
        setCornerRadius(CORNER_RADIUS);
        super.setImageDrawable(drawable);
    }
}
