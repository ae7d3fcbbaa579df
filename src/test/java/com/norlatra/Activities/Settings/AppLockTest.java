package com.norlatra.Activities.Settings;

import static com.norlatra.Activities.Settings.SettingsTest.flip;
import static com.norlatra.Activities.Settings.SettingsTest.tap;
import static com.norlatra.AppHost.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norlatra.Activities.PinScreenActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.AppHost;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** App lock: a PIN set in the settings is asked for when the person returns to the app. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /** Types four digits on the PIN screen; it takes the next PIN a moment after the last. */
    private static void type(Activity pin, String digits) {
        int[] buttons = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (char digit : digits.toCharArray()) pin.findViewById(buttons[digit - '0']).performClick();
        AppHost.idleUntil(() -> false, 600);
    }

    /** The system stops the app's screen while another app is in front, then brings it back. */
    private static void leaveAndReturn(ActivityController<?> screen) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other.app", 2, new String[]{"other.app"});
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        screen.pause().stop();
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(self));
        screen.restart().start().resume();
    }

    /** From the settings' root: Security, App lock, then its switch, which opens the PIN screen to create a PIN. */
    private static SecurityAppLockSettingsActivity switchAppLockOn(ActivityController<SettingsActivity> root) {
        root.get().findViewById(R.id.TextViewSecuritySettings).performClick();
        tap(openNext(SecuritySettingsActivity.class), SettingsViewModel.Security.APP_LOCK);
        SecurityAppLockSettingsActivity lockSettings = openNext(SecurityAppLockSettingsActivity.class);
        flip(lockSettings, SettingsViewModel.Security.AppLock.APP_LOCK);
        return lockSettings;
    }

    /** The lock settings take the PIN screen's result: app lock is on with the new PIN. */
    private static void assertNewPinStored(SecurityAppLockSettingsActivity lockSettings, PinScreenActivity create, String pin) {
        shadowOf(lockSettings).receiveResult(shadowOf(lockSettings).getNextStartedActivityForResult().intent,
                shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertTrue(M2WUserSettingsWrapper.getIsAppLock(lockSettings));
        assertEquals(pin, M2WUserSettingsWrapper.getUserPin(lockSettings));
    }

    @Test
    public void pinIsAskedOnReturnWrongPinIsRefusedAndForgotPinSignsOut() {
        AppHost.signIn("lock@mailhub.example", "secret");
        ActivityController<SettingsActivity> root = Robolectric.buildActivity(SettingsActivity.class).setup();
        SecurityAppLockSettingsActivity lockSettings = switchAppLockOn(root);
        PinScreenActivity create = openNext(PinScreenActivity.class);
        type(create, "1234");
        type(create, "1234");
        assertTrue(create.isFinishing());
        assertNewPinStored(lockSettings, create, "1234");

        leaveAndReturn(root);
        PinScreenActivity lock = openNext(PinScreenActivity.class);
        type(lock, "9999");
        assertFalse(lock.isFinishing());
        assertTrue(((TextView) lock.findViewById(R.id.tvTextTopInfo)).getText().toString().endsWith(lock.getString(R.string.activity_pin_invalid_pin)));
        type(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());

        leaveAndReturn(root);
        PinScreenActivity again = openNext(PinScreenActivity.class);
        again.findViewById(R.id.tvForgotPassword).performClick();
        AppHost.idleUntil(() -> false, 200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        openNext(SplashScreenActivity.class);
        assertNull(new AccountEngine().getCurrentAccount());
        assertFalse(M2WUserSettingsWrapper.getIsAppLock(again));
    }

    @Test
    public void newPinIsStoredAfterThePinScreenWasPaused() {
        AppHost.signIn("lock@mailhub.example", "secret");
        ActivityController<SettingsActivity> root = Robolectric.buildActivity(SettingsActivity.class).setup();
        SecurityAppLockSettingsActivity lockSettings = switchAppLockOn(root);
        // Another window takes the focus for a moment (the screen is paused, not stopped).
        PinScreenActivity create = Robolectric.buildActivity(PinScreenActivity.class,
                AppHost.nextStarted(PinScreenActivity.class, 5000)).setup().pause().resume().get();
        type(create, "1234");
        assertFalse(create.isFinishing());
        type(create, "1234");
        assertNewPinStored(lockSettings, create, "1234");
    }

    @Test
    public void fingerprintInPlaceOfTheOldPinLeadsToEnteringTheNewPin() {
        // The PIN is changed after a check of the old one, opened as the settings screens open the PIN screen.
        SecurityAppLockSettingsActivity lockSettings = Robolectric.buildActivity(SecurityAppLockSettingsActivity.class).setup().get();
        AppLocker.setLastStoppedClassesConst(lockSettings);
        PinScreenActivity change = AppHost.open(new PinScreenActivity.IntentPinScreenCreator(lockSettings)
                .setAction(PinScreenActivity.ACTION_CREATE_NEW_PIN).setCheckExistingPin(true).setExistingPin("1234").build());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        TextView info = change.findViewById(R.id.tvTextTopInfo);
        assertTrue(AppHost.idleUntil(() -> info.getText().toString().equals(change.getString(R.string.activity_pin_enter_new_pin)), 5000));
        type(change, "5678");
        type(change, "5678");
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        assertEquals("5678", shadowOf(change).getResultIntent().getStringExtra(PinScreenActivity.RESULT_NEW_PIN));
    }
}
