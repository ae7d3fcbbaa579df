/*
 * Runs a five-page intro pager built on AppIntro2, themed and localised from the stored user
 * settings, then hands off to the login screen when the user skips or finishes. attachBaseContext
 * applies the stored language first, then onCreate picks a light or dark theme before the base
 * class builds the screen and creates the pages with matching images and texts. The layout is kept
 * left-to-right in onCreate and on each resume. Skip and Done both end in
 * startActivityAndClearTask, which launches the login activity in a new cleared task and then ends
 * this process.
 */
package com.norlatra.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Fragments.IntroPageFragment;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;

import java.util.Locale;

/**
 * This activity is display on the first run of M2W
 *
 */
public class SplashIntroActivity extends AppIntro2 {
    static {
        // Lets vector drawables be referenced from resources on older platform versions; this runs
        // once when the class loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Set only in onCreate from the stored theme; it stays false when the stored theme matches
     * none of the three options.
     */
    public boolean isDarkMode = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate, because the base class inflates its views
        // with whatever theme is active at that point.
        UserAppSettings.Theme theme =  M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
        if (theme == UserAppSettings.Theme.LIGHT) {
            isDarkMode = false;
            setTheme(R.style.LightActivity);
        } else if (theme == UserAppSettings.Theme.DARK) {
            isDarkMode = true;
            setTheme(R.style.DarkActivity);
        } else if (theme == UserAppSettings.Theme.SYSTEM) {
            // For SYSTEM the current night mode decides: a device in dark mode yields
            // UI_MODE_NIGHT_YES and the dark style, while an undefined night mode is treated as
            // light.
            int nightModeFlags =
                    getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {

                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED: {
                    isDarkMode = false;
                    setTheme(R.style.LightActivity);
                    break;
                }
                case Configuration.UI_MODE_NIGHT_YES:
                    isDarkMode = true;
                    setTheme(R.style.DarkActivity);
                    break;
            }
        }
        super.onCreate(savedInstanceState);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect, and
        // both exist from API 21; in light mode the status bar keeps the theme's color.
        if (Build.VERSION.SDK_INT >= 21 && isDarkMode) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.activity_splash_bkg_color_dark));
        }

        // Customize Indicator
        setIndicatorColor(ContextCompat.getColor(this, R.color.intro_indicator_active),
                ContextCompat.getColor(this, isDarkMode ? R.color.intro_indicator_passive_dark : R.color.intro_indicator_passive));

        Drawable intro1ImageDrawable;
        Drawable intro2ImageDrawable;
        Drawable intro3ImageDrawable;
        Drawable intro4ImageDrawable;
        Drawable intro5ImageDrawable;
        // Each page has a light and a dark image, chosen by isDarkMode.
        if (isDarkMode) {
            intro1ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page1_dark);
            intro2ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page2_dark);
            intro3ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page3_dark);
            intro4ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page4_dark);
            intro5ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page5_dark);
        } else {
             intro1ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page1);
             intro2ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page2);
             intro3ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page3);
             intro4ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page4);
             intro5ImageDrawable = ContextCompat.getDrawable(this, R.drawable.tips_page5);
        }

        // Titles and subtitles come from string resources, so they use the locale applied in
        // attachBaseContext.
        IntroPageFragment fragment1 = new IntroPageFragment();
        fragment1.setImage(intro1ImageDrawable);
        fragment1.setTitle(getString(R.string.intro_fragment_page_1_title));
        fragment1.setSubtitle(getString(R.string.intro_fragment_page_1_subtitle));

        IntroPageFragment fragment2 = new IntroPageFragment();
        fragment2.setImage(intro2ImageDrawable);
        fragment2.setTitle(getString(R.string.intro_fragment_page_2_title));
        fragment2.setSubtitle(getString(R.string.intro_fragment_page_2_subtitle));

        IntroPageFragment fragment3 = new IntroPageFragment();
        fragment3.setImage(intro3ImageDrawable);
        fragment3.setTitle(getString(R.string.intro_fragment_page_3_title));
        fragment3.setSubtitle(getString(R.string.intro_fragment_page_3_subtitle));

        IntroPageFragment fragment4 = new IntroPageFragment();
        fragment4.setImage(intro4ImageDrawable);
        fragment4.setTitle(getString(R.string.intro_fragment_page_4_title));
        fragment4.setSubtitle(getString(R.string.intro_fragment_page_4_subtitle));

        IntroPageFragment fragment5 = new IntroPageFragment();
        fragment5.setImage(intro5ImageDrawable);
        fragment5.setTitle(getString(R.string.intro_fragment_page_5_title));
        fragment5.setSubtitle(getString(R.string.intro_fragment_page_5_subtitle));

        // Slides appear in the order they are added.
        addSlide(fragment1);
        addSlide(fragment2);
        addSlide(fragment3);
        addSlide(fragment4);
        addSlide(fragment5);

        // Forces left-to-right layout for the whole window, whatever the writing direction of the
        // current locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    @SuppressLint({"WrongConstant", "ObsoleteSdkInt"})
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume; setLayoutDirection exists from API 17, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_intro;
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        startLoginActivity();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        startLoginActivity();
    }

    /**
     * Skip and Done both end here, after the base class has handled the press.
     */
    private void startLoginActivity() {
        Intent loginActivity = new Intent();
        loginActivity.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
        startActivityAndClearTask(AddM2WAccountActivity.class, loginActivity);
    }

    /**
     * Sets the target class on the given Intent (a null class keeps whatever target the Intent
     * already has), starts it as a new cleared task, and then kills this app's own process.
     */
    public void startActivityAndClearTask(Class<?> cls, Intent intentArgument) {
        if (cls != null) {
            intentArgument.setClass(this, cls);
        }

        // setFlags replaces any flags already on the Intent rather than adding to them.
        intentArgument.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intentArgument);
        android.os.Process.killProcess(android.os.Process.myPid());
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so every resource looked up later uses this
        // locale; a language with no country gives a language-only Locale, otherwise language plus
        // country.
        UserAppSettings.AppLanguage appLanguage =  M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        Locale locale;
        if(appLanguage.getCountry() == null){
            locale = new Locale(appLanguage.getLocale());
        }else {
            locale = new Locale(appLanguage.getLocale(),appLanguage.getCountry());
        }
        super.attachBaseContext(LanquageWrapper.wrap(newBase, locale));
    }
}
