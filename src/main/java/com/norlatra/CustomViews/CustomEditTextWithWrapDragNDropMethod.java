/*
 * An EditText whose drag-and-drop runs as usual, except that an IndexOutOfBoundsException thrown
 * while the framework handles a drag event is caught. The exception is logged at debug level and
 * the event is reported as handled instead of crashing the view. The four constructors only
 * forward to EditText.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.EditText;

import com.norlatra.utils.Log;

public class CustomEditTextWithWrapDragNDropMethod extends EditText {

    //region Constants\Members
    public static final String TAG =
            CustomEditTextWithWrapDragNDropMethod.class.getName();
    //endregion

    //region [region override Constructors]
    public CustomEditTextWithWrapDragNDropMethod(Context context) {
        super(context);
    }

    public CustomEditTextWithWrapDragNDropMethod(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextWithWrapDragNDropMethod(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomEditTextWithWrapDragNDropMethod(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    //endregion

    @Override
    public boolean onDragEvent(DragEvent event) {
        try {
            return super.onDragEvent(event);
        } catch (IndexOutOfBoundsException e) {
            Log.d(TAG, e.getMessage(), e);
        }

        // Reached only after a caught exception; returning true marks the drag event as consumed
        // even though the drop did not finish.
        return true;
    }

}
