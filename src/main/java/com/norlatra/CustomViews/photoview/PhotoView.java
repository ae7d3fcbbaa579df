package com.norlatra.CustomViews.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

import com.norlatra.CustomViews.photoview.gestures.GestureDetector;
import com.norlatra.CustomViews.photoview.gestures.OnGestureListener;
import com.norlatra.CustomViews.photoview.gestures.VersionedGestureDetector;

/**
 * Image view whose picture is fitted to the view and centred, and can then be zoomed by pinching
 * (between 1x and {@link #MAX_SCALE}), moved by dragging and flung. While the picture is not at an
 * edge in the drag direction, the parent (a pager) is kept from taking the touch, so swiping moves
 * the picture first and the page only once the picture's edge is reached.
 */
public class PhotoView extends AppCompatImageView implements OnGestureListener {

    private static final float MAX_SCALE = 3.0f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    private GestureDetector mGestureDetector;
    private OverScroller mScroller;
    private int mFlingCurrentX;
    private int mFlingCurrentY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        mGestureDetector = VersionedGestureDetector.newInstance(context, this);
        mScroller = new OverScroller(context);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor sets an android:src picture before the matrices exist.
        if (mBaseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mScroller.forceFinished(true);
            disallowParentIntercept(true);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (mGestureDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        // At the edge the drag goes towards, the parent may take over (e.g. to change pages).
        RectF rect = getDisplayRect();
        boolean atHorizontalEdge = rect.width() <= getViewWidth()
                || (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getViewWidth());
        if (atHorizontalEdge && Math.abs(dx) >= Math.abs(dy)) {
            disallowParentIntercept(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        int startLeft = Math.round(-rect.left);
        int startTop = Math.round(-rect.top);
        int maxX = Math.max(0, Math.round(rect.width() - getViewWidth()));
        int maxY = Math.max(0, Math.round(rect.height() - getViewHeight()));
        mFlingCurrentX = startLeft;
        mFlingCurrentY = startTop;
        // Scroller coordinates grow as the picture moves left/up, opposite to the finger.
        mScroller.fling(startLeft, startTop, Math.round(-velocityX), Math.round(-velocityY), 0, maxX, 0, maxY);
        postOnAnimation(mFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > 1f || scaleFactor > 1f)) {
            float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
            mSuppMatrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                mSuppMatrix.postTranslate(mFlingCurrentX - newX, mFlingCurrentY - newY);
                checkAndDisplayMatrix();
                mFlingCurrentX = newX;
                mFlingCurrentY = newY;
                postOnAnimation(this);
            }
        }
    };

    /**
     * The zoom the user has added on top of the fitted picture.
     */
    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Fits the picture inside the view, centred, and drops any zoom or move.
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (drawable != null && getViewWidth() > 0 && getViewHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getViewWidth(), getViewHeight());
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    /**
     * Keeps the picture centred along a side where it is smaller than the view, and without a gap
     * at its edges where it is larger, then shows it.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        float deltaX = 0;
        float deltaY = 0;
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();

        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        mSuppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            mDisplayRect.setEmpty();
        } else {
            mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getDrawMatrix().mapRect(mDisplayRect);
        }
        return mDisplayRect;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}
