/*
 * Draws a countdown as an arc that starts at the top of the circle, with the remaining number in
 * its centre. setProgress makes its argument the new maximum and starts a ValueAnimator that grows
 * the sweep angle from 0. Each animation frame stores the angle and invalidates the view. onDraw
 * reads the current size, strokes the arc and, unless turned off, draws the number worked back
 * from the sweep. The other setters only store a value and invalidate, so they take effect on the
 * next draw.
 */
package com.norlatra.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class CircularProgressBar extends View {

    /**
     * Canvas angles run clockwise from the positive x axis, so -90 degrees starts the arc at
     * twelve o'clock.
     */
    private final float mStartAngle = -90;
    private float mSweepAngle = 0;
    private float mMaxSweepAngle = 360;
    private int mStrokeWidth = 20;
    private int mMaxProgress = 5;
    private boolean mDrawText = true;
    private boolean mRoundedCorners = true;
    private int mProgressColor = Color.WHITE;
    private int mTextColor = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mViewHeight;
    private int mViewWidth;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initMeasurments();
        drawOutlineArc(canvas);
        if (mDrawText) {
            drawText(canvas);
        }
    }

    private void initMeasurments() {
        mViewWidth = getWidth();
        mViewHeight = getHeight();
    }
    private void drawOutlineArc(Canvas canvas) {
        // The oval uses the smaller side and is anchored at the top-left corner, inset on each
        // side by half of mStrokeWidth.
        int diameter = Math.min(mViewWidth, mViewHeight);
        float pad = (float) (mStrokeWidth / 2.0);
        RectF outerOval = new RectF(pad, pad, diameter - pad, diameter - pad);
        mPaint.setColor(mProgressColor);
        // The stroke drawn is fixed at 4 px here; mStrokeWidth only affects the inset of the oval.
        mPaint.setStrokeWidth(4);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(mRoundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(outerOval, mStartAngle, mSweepAngle, false, mPaint);
    }
    private void drawText(Canvas canvas) {
        mPaint.setTextSize(Math.min(mViewWidth, mViewHeight) / 2f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        int xPos = (canvas.getWidth() / 2);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the middle of the glyphs sits at the canvas centre.
        int yPos = (int)((canvas.getHeight() / 2) - ((mPaint.descent() + mPaint.ascent()) / 2)) ;
        int progressValue = calcProgressFromSweepAngle(mSweepAngle);
        // The value counts down from the maximum to 0 at a full sweep, and 0 is shown as "1".
        String progressValueTxt = progressValue < 1 ? "1" : String.valueOf(progressValue);
        canvas.drawText(progressValueTxt, xPos, yPos, mPaint);
    }

    private float calcSweepAngleFromProgress(int progress) {
        return (mMaxSweepAngle / mMaxProgress) * progress;
    }

    private int calcProgressFromSweepAngle(float sweep) {
        // e.g. with a maximum of 5: a sweep of 0 gives 5, a sweep of 144 gives 5 - 2 = 3, and a
        // sweep of 360 gives 0.
        return mMaxProgress - (int)((sweep * mMaxProgress) / mMaxSweepAngle);
    }

    public void setProgress(int mProgress) {
        // The argument becomes the maximum, so for any positive value the target sweep is
        // mMaxSweepAngle and the arc always animates to a full circle.
        this.mMaxProgress = mProgress;
        mSweepAngle = 0;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, calcSweepAngleFromProgress(mProgress));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // The duration is one second per unit; e.g. 5 gives 5000 ms, so the displayed number drops
        // roughly once per second, slowing down with the decelerating interpolator.
        valueAnimator.setDuration(1000 * mProgress);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void setProgressColor(int color) {
        this.mProgressColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {
        this.mStrokeWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
        invalidate();
    }

    public void showProgressText(boolean showText) {
        this.mDrawText = showText;
        invalidate();
    }

    public void useRoundedCorners(boolean useRoundedCorners) {
        this.mRoundedCorners = useRoundedCorners;
        invalidate();
    }

}
