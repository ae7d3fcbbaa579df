package com.norlatra.Activities.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.Adapters.holder.settings.OneLineWithSwitchHolder;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings root → mail settings; turning the undo switch off stores it and disables the undo timer row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void undoSwitchInMailSettingsIsStored() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.TextViewMailSettings).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(MailSettingsActivity.class.getName(), started.getComponent().getClassName());

        MailSettingsActivity mail = Robolectric.buildActivity(MailSettingsActivity.class, started).setup().get();
        boolean before = M2WUserSettingsWrapper.getIsAllowUndoActions(mail);

        RecyclerView list = mail.findViewById(R.id.RecyclerViewSettingsList);
        SettingsListAdapter adapter = (SettingsListAdapter) list.getAdapter();
        int position = adapter.getItemPositionByType(SettingsViewModel.Mail.ALLOW_UNDO_ACTION);
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        OneLineWithSwitchHolder row = (OneLineWithSwitchHolder) list.findViewHolderForAdapterPosition(position);
        assertEquals(before, row.checkSettingSwitch.isChecked());

        row.checkSettingSwitch.performClick();

        assertEquals(!before, M2WUserSettingsWrapper.getIsAllowUndoActions(mail));
        assertEquals(!before, adapter.getItemByType(SettingsViewModel.Mail.UNDO_TIMER).isEnabled());
        assertFalse(before == adapter.getItemByType(SettingsViewModel.Mail.ALLOW_UNDO_ACTION).isChecked());
    }
}
