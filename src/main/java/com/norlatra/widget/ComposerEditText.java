package com.norlatra.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Message editor that reports every selection (cursor) change to its listener, so the rich text
 * controller can follow the styles under the cursor.
 */
public class ComposerEditText extends AppCompatEditText {

    private ISelectionChangeListener mSelectionChangeListener;

    public ComposerEditText(Context context) {
        super(context);
    }

    public ComposerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectionChangeListener(ISelectionChangeListener listener) {
        mSelectionChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Also called from the TextView constructor, before the listener field exists.
        if (mSelectionChangeListener != null) {
            mSelectionChangeListener.onSelectionChange(selStart, selEnd);
        }
    }

    public interface ISelectionChangeListener {
        void onSelectionChange(int start, int end);
    }
}
