/*
 * Builds a StateListDrawable from one vector icon, tinting separate copies for the disabled,
 * pressed and default states with the given color resources. A color id of zero or less skips that
 * state's tint or entry.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class DrawableUtils {

    /**
     * States are added in priority order because the drawable uses the first matching entry:
     * disabled, then enabled-and-pressed, then the catch-all. Leaving a state fades out over 300
     * ms.
     */
    public static StateListDrawable getSelector(Context context, int idNormal, int idSelected, int idPressed, int idDisabled) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.setExitFadeDuration(300);

        if (idDisabled > 0) {
            // Each state inflates its own copy of idNormal so that each copy can carry a different
            // color filter.
            Drawable disabledDrawable = VectorDrawableCompat.create(context.getResources(), idNormal, null);
            disabledDrawable.setColorFilter(ContextCompat.getColor(context, idDisabled), PorterDuff.Mode.SRC_ATOP);
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);
        }

        if (idPressed > 0) {
            Drawable pressedDrawable = VectorDrawableCompat.create(context.getResources(), idNormal, null);
            pressedDrawable.setColorFilter(ContextCompat.getColor(context, idPressed), PorterDuff.Mode.SRC_ATOP);
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressedDrawable);
        }

        Drawable normalDrawable = VectorDrawableCompat.create(context.getResources(), idNormal, null);
        if (idSelected > 0) {
            normalDrawable.setColorFilter(ContextCompat.getColor(context, idSelected), PorterDuff.Mode.SRC_ATOP);
        }
        // This entry matches any state, so a disabled view still shows the icon if idDisabled was not given.
        drawable.addState(new int[]{}, normalDrawable);

        return drawable;
    }
}
