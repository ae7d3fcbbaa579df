/*
 * Startup screen that clears the launcher badge, shows the app title and logo, and one second
 * later fades the title in before sending the user on. When a current account exists, onStart goes
 * straight to the main screen unless a login started from here is still pending. When the fade
 * ends, a first run sets the app language from the device locale and opens the intro; later runs
 * open the login screen, either as a new task or, for the login-before-compose action, for a
 * result that this activity passes back to its own caller. One Handler delays both steps and is
 * emptied in onDestroy.
 */
package com.norlatra.Activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.LocaleUtils;
import com.norlatra.utils.Log;
import com.norlatra.utils.ShorcutsUtils;

import java.util.Locale;

/**
 * Splash screen shown on startup, leading to the intro or the login flow
 */
public class SplashScreenActivity extends BasicsActivity
{
    /**
     * Delay in milliseconds between onCreate and the start of the fade.
     */
    public static final int SPLASH_TIME_OUT = 1000;

    /**
     * Request code matched in onActivityResult for the login-before-compose flow.
     */
    private static final int CODE_LOGIN = 1001;

    private LinearLayout m_ContainerTitleLinearLayout = null;

    private Handler mHandler;
    /**
     * Starts empty but becomes null when the launching Intent has no action, which the null check
     * in onAnimationEnd allows for.
     */
    private String mStrAction = "";
    /**
     * Set just before the login screen is started for a result, so onStart, which runs again when
     * this activity becomes visible, does not jump to the main screen meanwhile.
     */
    private boolean mWaitingForLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("REST_API", "SplashScreenActivity -> onCreate");
        // Clear the icon's notification counter
        Badge.setBadge(this, 0);
        // Set the contents of the screen
        setContentView(R.layout.activity_login);

        initActivity();

        Intent intent = getIntent();
        if (intent != null)
            mStrAction = intent.getAction();

        // Create a variable to refer to current activity and use in UI thread
        final SplashScreenActivity activity = this;
        // Kept in a field so onDestroy can remove the pending callbacks.
        mHandler = new Handler();
        // Animate the stuff after 1 second
        mHandler.postDelayed(() -> {
            activity.animateViews();
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // If we are already logged in
        boolean accountExists = (new AccountEngine().getCurrentAccount() != null);
        if (accountExists && !mWaitingForLogin)
        {
            // Go to the main screen
            startActivityAndClearTask(MainActivity.class);
        }
    }

    /**
     * Fades in the title, then opens the intro or the login screen
     */
    private void animateViews() {
        ObjectAnimator hiddenActionBarAnimationLinearLayoutBottomSheet =
                ObjectAnimator.ofFloat(m_ContainerTitleLinearLayout, "alpha", 0.3f, 1f);
        // Timing: the fade starts 1000 ms after onCreate and lasts 1500 ms, so the next screen is
        // chosen about 2500 ms in, and the intro opens 100 ms after that, around 2600 ms.
        hiddenActionBarAnimationLinearLayoutBottomSheet.setDuration(1500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(hiddenActionBarAnimationLinearLayoutBottomSheet);
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) { }

            @Override
            public void onAnimationEnd(Animator animator) {
                AppSettings appSettings = new AppSettings(SplashScreenActivity.this);
                // First run: picks the language whose getFullLangName equals the default locale's
                // string form, keeping DEFAULT_VALUE_SET_LANGUAGE when none matches; it stores the
                // choice, applies it as the default locale and on the resources' configuration,
                // and clears the intro flag so this branch runs once.
                if (appSettings.getIsShowIntro()) {
                    UserAppSettings.AppLanguage appLanguage = UserAppSettings.DEFAULT_VALUE_SET_LANGUAGE;
                    for (UserAppSettings.AppLanguage anEnum: UserAppSettings.AppLanguage.values()) {
                        if (anEnum.getFullLangName().equals(LocaleUtils.getDefaultLocale().toString())) {
                            appLanguage = anEnum;
                            break;
                        }
                    }
                    M2WUserSettingsWrapper.setAppLanguage(SplashScreenActivity.this, appLanguage);
                    Locale locale = new Locale(appLanguage.getLocale());
                    Locale.setDefault(locale);
                    getResources().getConfiguration().setLocale(locale);
                    appSettings.setIsShowIntro(false);
                    Intent viewIntent = new Intent();
                    // Posted through the handler, so the intro launch is dropped if the activity
                    // is destroyed within those 100 ms.
                    mHandler.postDelayed(() -> startActivityAndClearTask(SplashIntroActivity.class,viewIntent,true), 100);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        ShorcutsUtils.removeShorcuts();
                    }
                    Intent loginIntent = new Intent();
                    loginIntent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
                    // The action is compared ignoring case; any other action, or none, takes the
                    // plain login path.
                    if (mStrAction != null && mStrAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE")) {
                        loginIntent.setClass(SplashScreenActivity.this, AddM2WAccountActivity.class);
                        loginIntent.setAction(mStrAction);
                        mWaitingForLogin = true;
                        startActivityForResult(loginIntent, CODE_LOGIN);
                    } else {
                        startActivityAndClearTask(AddM2WAccountActivity.class, loginIntent);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) { }

            @Override
            public void onAnimationRepeat(Animator animator) { }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_LOGIN){
            // Only RESULT_OK is passed on; any other result leaves this activity's result as
            // RESULT_CANCELED, and it finishes in both cases.
            if (resultCode == RESULT_OK) setResult(RESULT_OK);
            finish();
        }
    }

    private void initActivity() {
        m_ContainerTitleLinearLayout = findViewById(R.id.LinearLayoutTitleContainerLoginActivity);
        m_ContainerTitleLinearLayout.setVisibility(View.VISIBLE);
        // Starts at 0.3 alpha, the same value the fade begins from, so there is no visible jump
        // when the animation starts.
        m_ContainerTitleLinearLayout.setAlpha(0.3f);

        TextView appNameTextview = findViewById(R.id.TextViewM2WLoginActivity);
        // The title font is loaded from the app's assets by path.
        appNameTextview.setTypeface(TypefaceHelper.getTypeface(this, "fonts/angelina.ttf"));

        ImageView imageViewLogo = findViewById(R.id.ImageViewLogoLoginActivity);
        if (isDarkMode)
        imageViewLogo.setImageResource(R.drawable.splash_screen_envelope_light_dark);
        else
        imageViewLogo.setImageResource(R.drawable.splash_screen_envelope_light);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(mHandler != null){
            // A null token removes every pending runnable, so neither the delayed fade nor the
            // delayed intro launch can run after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    // Overridden to disable the back button on this screen.
    @Override
    public void onBackPressed() {}
}
