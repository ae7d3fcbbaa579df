/*
 * A RecyclerView that lays its items out in a grid whose column count follows its measured width.
 * init reads android:columnWidth from the XML attributes and installs a GridLayoutManager with one
 * span. Each onMeasure then sets the span count to how many whole columns fit, with a minimum of
 * one. When the attribute is absent, or the view is built in code, the grid keeps a single column.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutofitRecyclerView extends RecyclerView {

    private GridLayoutManager manager;
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    // Use the system attribute "android:columnWidth"
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // -1 is returned when the attribute is missing, and onMeasure treats any value that is
            // not positive as "no auto-fit".
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        manager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(manager); //span count is set to 1 to start with
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (columnWidth > 0) {
            // Integer division drops the partial column; e.g. a width of 1080 and a column width
            // of 300 give 3 spans, and a width under 300 still gives 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            manager.setSpanCount(spanCount);
        }
    }
}
