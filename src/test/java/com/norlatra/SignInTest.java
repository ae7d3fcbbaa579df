package com.norlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AccountSettingsActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Services.BackgroundOperation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in from the sign-in screen against the backend, a wrong password, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** Types the address and password into the sign-in screen and taps the sign-in button. */
    private static Activity signIn(String email, String password) {
        AppHost.bindServices();
        Activity screen = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AddM2WAccountActivity.class));
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.email_sign_in_button).performClick();
        return screen;
    }

    @Test
    public void signInReachesMainScreen() {
        AppHost.backend().addAccount("sam@mailhub.example", "s3cret");
        signIn("sam@mailhub.example", "s3cret");
        Activity post = AppHost.open(AppHost.nextStarted(PostAddAccountActivity.class, 20000));
        post.findViewById(R.id.done_button).performClick();
        AppHost.nextStarted(MainActivity.class, 20000);
        assertEquals("sam@mailhub.example", new AccountEngine().getCurrentAccount().getAccountEmail());
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() {
        AppHost.backend().addAccount("kim@mailhub.example", "right");
        Activity screen = signIn("kim@mailhub.example", "wrong");
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 20000);
        assertEquals(screen.getString(R.string.activity_login_wrong_password), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(500));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.LinearLayoutMainContainerActivity).getVisibility());
        assertNull(new AccountEngine().getCurrentAccount());
    }

    @Test
    public void signOutOfOnlyAccountReturnsToSplash() {
        AppHost.backend().addAccount("lee@mailhub.example", "pw123");
        signIn("lee@mailhub.example", "pw123");
        AppHost.nextStarted(PostAddAccountActivity.class, 20000);
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), AccountSettingsActivity.class)
                .putExtra("EXTRA_KEY_ACC_MEMBER_ID", new AccountEngine().getCurrentAccount().getMemberId());
        AppHost.open(settings).findViewById(R.id.btnDeleteAcc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // the system's part: it runs the service the app started
        Intent delete;
        do delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!BackgroundOperation.DELETE_ACCOUNT.equals(delete.getAction()));
        Robolectric.buildService(BackgroundOperation.class, delete).create().startCommand(0, 1);
        AppHost.nextStarted(SplashScreenActivity.class, 20000);
        assertNull(new AccountEngine().getCurrentAccount());
    }
}
