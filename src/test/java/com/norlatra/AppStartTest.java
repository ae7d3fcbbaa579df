package com.norlatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Activities.SplashIntroActivity;
import com.norlatra.Activities.SplashScreenActivity;
import com.norlatra.ToolsAndConstants.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher with no account: on a first start splash, the intro and the sign-in screen; later splash and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static Intent next(Class<?> expected) {
        Intent intent = AppHost.nextStarted(10000);
        assertNotNull("nothing started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void launcherWithoutAccountReachesSignIn() {
        AppHost.backend();
        AppHost.bindServices();
        Robolectric.buildActivity(CheckLoginActivity.class).setup();
        AppHost.open(next(SplashScreenActivity.class));
        Activity intro = AppHost.open(next(SplashIntroActivity.class));
        intro.findViewById(R.id.intro_skip).performClick();
        AppHost.open(next(AddM2WAccountActivity.class));
    }

    @Test
    public void laterStartWithoutAccountGoesFromSplashToSignIn() {
        new AppSettings(RuntimeEnvironment.getApplication()).setIsShowIntro(false);
        AppHost.bindServices();
        Robolectric.buildActivity(CheckLoginActivity.class).setup();
        AppHost.open(next(SplashScreenActivity.class));
        AppHost.open(next(AddM2WAccountActivity.class));
    }
}
