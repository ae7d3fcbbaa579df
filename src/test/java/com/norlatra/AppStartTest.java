package com.norlatra;

import android.app.Activity;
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
    @Test
    public void launcherWithoutAccountReachesSignIn() {
        AppHost.backend();
        AppHost.bindServices();
        Robolectric.buildActivity(CheckLoginActivity.class).setup();
        AppHost.open(AppHost.nextStarted(SplashScreenActivity.class, 10000));
        Activity intro = AppHost.open(AppHost.nextStarted(SplashIntroActivity.class, 10000));
        intro.findViewById(R.id.intro_skip).performClick();
        AppHost.open(AppHost.nextStarted(AddM2WAccountActivity.class, 10000));
    }

    @Test
    public void laterStartWithoutAccountGoesFromSplashToSignIn() {
        new AppSettings(RuntimeEnvironment.getApplication()).setIsShowIntro(false);
        AppHost.bindServices();
        Robolectric.buildActivity(CheckLoginActivity.class).setup();
        AppHost.open(AppHost.nextStarted(SplashScreenActivity.class, 10000));
        AppHost.open(AppHost.nextStarted(AddM2WAccountActivity.class, 10000));
    }
}
