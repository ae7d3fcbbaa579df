/*
 * Draws a drawable divider between neighbouring items of a RecyclerView that uses a
 * LinearLayoutManager. getItemOffsets reserves a gap before every item except adapter position 0.
 * The gap is the divider's intrinsic height in a vertical list and its intrinsic width in a
 * horizontal one. onDrawOver then paints the divider into that gap, just before each child's
 * leading edge and margin. Both overrides rely on getOrientation, which throws for any other
 * layout manager, and a null drawable leaves both with the default behaviour.
 */
package com.norlatra.CustomViews;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AttachmentsListDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public AttachmentsListDividerItemDecoration (Drawable itemDecoration) {

        mDivider = itemDecoration;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        if (mDivider == null) {
            return;
        }

        // getChildAdapterPosition gives -1 for a view with no adapter position, so such views get
        // no gap, just like adapter position 0.
        if (parent.getChildAdapterPosition(view) < 1) {
            return;
        }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            // Only the leading edge is set, so the gap sits before each item; e.g. a 2 px high
            // divider pushes the second item down by 2 px.
            outRect.top = mDivider.getIntrinsicHeight();
        } else {
            outRect.left = mDivider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        if (mDivider == null) {
            super.onDrawOver(canvas, parent, state);
            return;
        }

        // Initialize variables needed for drawing later
        int left, right, top, bottom, size;
        int orientation = getOrientation(parent);
        RecyclerView.LayoutParams params;
        int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Calculate left and right boundaries
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();

            // Index 0 is the first attached child, whichever adapter item it holds, so no divider
            // is drawn before it.
            for (int i = 1; i < childCount; i++) {

                View child = parent.getChildAt(i);
                params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Calculate top and bottom
                size = mDivider.getIntrinsicHeight();
                // The divider ends at the child's top minus its top margin; e.g. top 100, margin 8
                // and size 2 give a band from 90 to 92 across the padded width.
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        } else { // Horizontal orientation
            // Calculate top and bottom
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();

            for (int i = 1; i  < childCount; i++) {

                View child = parent.getChildAt(i);
                params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Calculate left and right
                size = mDivider.getIntrinsicWidth();
                // The same arithmetic on the x axis; e.g. left 200, margin 4 and width 1 give a
                // band from 195 to 196 across the padded height.
                left = child.getLeft() - params.leftMargin - size;
                right = left + size;

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    // A helper method to get orientation of the recyclerView
    private int getOrientation(RecyclerView parent) {

        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            // Both overrides go through this method, so attaching the decoration to a grid or
            // custom manager fails at the first layout or draw.
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
