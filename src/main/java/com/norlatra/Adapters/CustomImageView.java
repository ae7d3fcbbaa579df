/*
 * Image view that clips its drawing to a rounded square, corner radius 10, sized to its shorter
 * side and anchored at the top-left, and can fill a solid color behind the image. The square is
 * rebuilt on the first draw with a non-zero width, because the size is still zero at construction.
 * Each image setter calls invalidate so the clip and fill are redrawn.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	/**
	 * -1 means no fill, so a color whose int value is -1 (opaque white) turns the fill off.
	 */
	private int mColor = -1;
	private Path clipPath;
	private RectF rect;
	private boolean isViewWasDrawn;


	public CustomImageView(Context context) {
		super(context);
		init();
	}

	private void init(){
		// A 200x120 view gives a 120x120 square.
		int size = getWidth() > getHeight() ? getHeight() : getWidth();
		clipPath = new Path();
		rect = new RectF(0, 0, size, size);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setColor(int mColor) {
		this.mColor = mColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(getWidth() != 0 && !isViewWasDrawn){
			init();
			this.isViewWasDrawn = true;
		}

		// The clip is set before the fill and super.onDraw, so both the color and the image are
		// clipped.
		clipPath.addRoundRect(rect, 10, 10, Path.Direction.CW);
		canvas.clipPath(clipPath);
		if (this.mColor != -1) {
			canvas.drawColor(mColor);
		}
		super.onDraw(canvas);

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		invalidate();
	}



}
