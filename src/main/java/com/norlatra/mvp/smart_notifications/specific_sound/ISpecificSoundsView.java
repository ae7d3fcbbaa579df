/*
 * Marker view type for the specific-sounds screen, adding nothing to IBaseSpecificView.
 */
package com.norlatra.mvp.smart_notifications.specific_sound;

import com.norlatra.mvp.smart_notifications.IBaseSpecificView;

public interface ISpecificSoundsView extends IBaseSpecificView {
}
