/*
 * Extends the shared specific-list presenter with sound removal by id and row position, a full
 * reload, and a per-entry ringtone update.
 */
package com.norlatra.mvp.smart_notifications.specific_sound;

import com.norlatra.Model.SpecificSound;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

interface ISpecificSoundsPresenter extends IBaseSpecificPresenter<SpecificSound> {
    void removeSpecificSound(long specificSenderId, int adapterPosition);

    void updateSounds();

    void updateSpecificRingtone(long id, String specificSender, String soundName, int selectedModelPosition);
}
