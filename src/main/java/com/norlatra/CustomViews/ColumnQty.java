package com.norlatra.CustomViews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Works out how many copies of a layout fit across the screen and the side spacing each one gets.
 */
public class ColumnQty {
    private int width;
    private int height;
    private int remaining;

    private DisplayMetrics displayMetrics;

    public ColumnQty(Context context, int layoutId) {
        View view = View.inflate(context, layoutId, null);

        // Measured with no limit, so the size is the layout's natural size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        width = view.getMeasuredWidth();
        height = view.getMeasuredHeight();

        displayMetrics = context.getResources().getDisplayMetrics();
    }

    public int calculateNoOfColumns() {
        // A layout wider than the screen gives 0 columns, and the next division by zero throws.
        int nColumns = displayMetrics.widthPixels / width;
        remaining = displayMetrics.widthPixels - (width * nColumns);
        int nPercentFromScreenWidth = remaining / (nColumns * 2);
        // Fewer than 15 px of gap per side drops one column, but never the last one; e.g. 1080 / 350
        // gives 3 columns, 30 left and 5 px per side, so 2 columns are used.
        if(nPercentFromScreenWidth < 15 && nColumns > 1) { //decrement columns no
            nColumns -= 1;
            remaining = displayMetrics.widthPixels - (width * nColumns);
        }
        return nColumns;
    }

    /**
     * Recomputes the column count first, because remaining is only set by calculateNoOfColumns.
     */
    public int calculateSpacing() {
        int nColumns = this.calculateNoOfColumns();
        return remaining / (nColumns * 2);
    }
}
