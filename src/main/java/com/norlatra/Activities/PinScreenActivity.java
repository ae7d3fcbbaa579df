/*
 * Shows a four-digit PIN pad with two modes: it checks a typed PIN against the one passed in the
 * launching intent, or it has the user type a new PIN twice, and it returns the outcome through
 * setResult. getDataFromIntent turns the intent extras into mAction, mStrOldPin and
 * mAllowBackPress, and setupStartAction then sets the prompt. Each digit press goes through
 * addNumberToPin, and the fourth digit calls performActionWithEnteredPin. Outside new-PIN mode,
 * onStart also shows a biometric prompt that can stand in for the typed PIN. A visible progress
 * bar blocks input, and hideProgressBar later either finishes the activity or clears the digits,
 * depending on mIsFinish.
 */
package com.norlatra.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;

import com.norlatra.Dialogs.MoveToDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.asynctasks.LogoutAsyncTask;
import com.norlatra.callback.IPinScreenActivityCallback;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PinScreenActivity extends AppCompatActivity implements IPinScreenActivityCallback,
        View.OnClickListener, SelectableAlertEmpty.ICallback {

    private BiometricPrompt myBiometricPrompt;
    /**
     * Set true only once a result has been set, so that hideProgressBar finishes the activity
     * after its delay. onPause and onStop also set it, and performActionWithEnteredPin resets it
     * to false before each check.
     */
    private boolean mIsFinish;
    private DialogFragment mShowedDialogFragment;
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    private static final String DEFAULT_KEY_NAME = "default_key";
    private static final String SECRET_MESSAGE = "Very secret message";
    private static final String DIALOG_FRAGMENT_TAG = "myFragment";

    public static final String EXTRA_ACTION = "extra_action";
    public static final String EXTRA_EXISTING_PIN = "extra_existing_pin";
    public static final String EXTRA_CHECK_PIN = "extra_check_pin";
    public static final String EXTRA_ALLOW_BACK_PRESS = "extra_allow_backpress";
    public static final String RESULT_NEW_PIN = "result_new_pin";
    public static final String RESULT_OF_VERIFYING = "result_of_checking";
    public static final int ACTION_VERIFY_PIN = 0;
    public static final int ACTION_CREATE_NEW_PIN = 1;
    /**
     * Current mode. It starts from the intent, but setupEnteringFirstOfNew switches it to
     * ACTION_CREATE_NEW_PIN, so after the old PIN matches, the same screen goes on to take the new
     * one.
     */
    private int mAction = ACTION_VERIFY_PIN;
    private boolean mAllowBackPress = true;
    private static final String KEY_ARRAY_PIN = "key_array_pin";
    /**
     * mStrOldPin is the PIN to compare against and may be null if the extra is absent.
     * mStrFirstPin stays "" until the first of the two new entries is taken, and that empty value
     * tells performActionWithEnteredPin which entry it is on.
     */
    private String mStrOldPin, mStrFirstPin;
    private ArrayList<CheckBox> mArrChbPin;
    private ArrayList<Button> mArrBtnNumbers;
    /**
     * Digits typed so far, from 0 to 4 of them. Index i matches checkbox i in mArrChbPin, and the
     * list is saved across recreation under KEY_ARRAY_PIN.
     */
    private ArrayList<Integer> mArrPin;
    private TextView mtvTopInfo, mtvForgotPassword;
    private ProgressBar mProgressBar;
    private LogoutAsyncTask logoutAsyncTask;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public boolean isDarkMode = false;

    public PinScreenActivity() {
        logoutAsyncTask = null;
        mIsFinish = false;
        mStrOldPin = mStrFirstPin = "";
        mArrChbPin = new ArrayList<>();
        mArrBtnNumbers = new ArrayList<>();
        mArrPin = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate and setContentView so the layout inflates
        // with it. SYSTEM follows the device night-mode bits, and an undefined night mode counts
        // as light.
        UserAppSettings.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
        if (theme == UserAppSettings.Theme.LIGHT) {
            isDarkMode = false;
            setTheme(R.style.LightActivity);
        } else if (theme == UserAppSettings.Theme.DARK) {
            isDarkMode = true;
            setTheme(R.style.DarkActivity);
        } else if (theme == UserAppSettings.Theme.SYSTEM) {
            int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    isDarkMode = false;
                    setTheme(R.style.LightActivity);
                    break;
                case Configuration.UI_MODE_NIGHT_YES:
                    isDarkMode = true;
                    setTheme(R.style.DarkActivity);
                    break;
                // Any other night-mode value sets no theme here, so the activity keeps its default
                // theme.
                default:
                    break;
            }
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_screen);

        // Restores the digits typed before the activity was recreated, so the checkboxes can
        // reflect them.
        if (savedInstanceState != null) {
            mArrPin = savedInstanceState.getIntegerArrayList(KEY_ARRAY_PIN);
        }

        // Closes at once when AppLocker reports no last stopped class, or reports this class.
        // finish() only schedules the close, so the setup below still runs on the closing
        // instance.
        if (AppLocker.getLastStoppedClasses(this).isEmpty() ||
                AppLocker.getLastStoppedClasses(this).equals(PinScreenActivity.class.toString())) {
            Log.d("tryEncrypt", "finish 6");
            finish();
        }

        getDataFromIntent();
        initViews();
        setupStartAction();

        final ExecutorService executor = Executors.newSingleThreadExecutor();

        // Callbacks come on the single-thread executor; a success there does the same as a correct
        // PIN typed by hand: it returns the result, or moves on to entering the new PIN.
        myBiometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errCode, CharSequence errString) {
                super.onAuthenticationError(errCode, errString);
                // A tap on the negative (cancel) button is passed over, and other errors are only
                // logged. Neither case closes the screen, so the PIN pad stays usable.
                switch (errCode) {
                    case BiometricPrompt.ERROR_NEGATIVE_BUTTON:
                        break;
                    default:
                        Log.d("tryEncrypt", "onAuthenticationError");
                        break;
                }
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                Log.d("tryEncrypt", "onAuthenticationSucceeded");
                // Reads the intent's action, not mAction. A launch for a new PIN that first
                // verifies the old PIN moves on to new-PIN entry on the UI thread, because this
                // callback runs on the executor thread.
                if (getIntent().getIntExtra(EXTRA_ACTION, ACTION_VERIFY_PIN) != ACTION_VERIFY_PIN) {
                    runOnUiThread(() -> setupEnteringFirstOfNew(""));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(RESULT_OF_VERIFYING, true);
                // Same result as a matching typed PIN, but the activity finishes right away
                // instead of after the progress-bar delay.
                setResult(RESULT_OK, intent);
                mIsFinish = true;
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                Log.d("tryEncrypt", "onAuthenticationFailed");
            }
        });

    }

    /**
     * Looks up views in the current content view and attaches listeners. onConfigurationChanged
     * calls this again after swapping layouts, which is why it clears mArrChbPin first. The order
     * of the checkboxes is the order of the digit slots.
     */
    private void initViews() {

        mtvTopInfo = (TextView) findViewById(R.id.tvTextTopInfo);
        mtvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        mtvTopInfo.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-medium.ttf"));
        mtvForgotPassword.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-medium.ttf"));
        mtvForgotPassword.setOnClickListener(this);

        mArrChbPin.add((CheckBox) findViewById(R.id.chbNumber1));
        mArrChbPin.add((CheckBox) findViewById(R.id.chbNumber2));
        mArrChbPin.add((CheckBox) findViewById(R.id.chbNumber3));
        mArrChbPin.add((CheckBox) findViewById(R.id.chbNumber4));

        ImageView ivDeletePin = (ImageView) findViewById(R.id.ivRemoveNumberFromPin);
        ivDeletePin.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Added in order 0–9, but the click handler reads the digit from each button's text, not
        // from its position in this list.
        mArrBtnNumbers.add((Button) findViewById(R.id.btn0));
        mArrBtnNumbers.add((Button) findViewById(R.id.btn1));
        mArrBtnNumbers.add((Button) findViewById(R.id.btn2));
        mArrBtnNumbers.add((Button) findViewById(R.id.btn3));
        mArrBtnNumbers.add((Button) findViewById(R.id.btn4));
        mArrBtnNumbers.add((Button) findViewById(R.id.btn5));
        mArrBtnNumbers.add((Button) findViewById(R.id.btn6));
        mArrBtnNumbers.add((Button) findViewById(R.id.btn7));
        mArrBtnNumbers.add((Button) findViewById(R.id.btn8));
        mArrBtnNumbers.add((Button) findViewById(R.id.btn9));
        for (Button btn : mArrBtnNumbers) {
            btn.setOnClickListener(this);
            btn.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-regular.ttf"));
        }

    }

    /**
     * With the verify action and no stored PIN passed in, there is nothing to check against. The
     * lock, saved-password and fingerprint flags and the stored PIN are cleared, and a logout task
     * bound to this activity is started.
     */
    private void getDataFromIntent() {

        boolean isCheckPin = getIntent().getBooleanExtra(EXTRA_CHECK_PIN, false);
        mAllowBackPress = getIntent().getBooleanExtra(EXTRA_ALLOW_BACK_PRESS, true);

        mStrOldPin = getIntent().getStringExtra(EXTRA_EXISTING_PIN);
        if (getIntent().getIntExtra(EXTRA_ACTION, ACTION_VERIFY_PIN) == ACTION_VERIFY_PIN && (mStrOldPin == null || mStrOldPin.equals(""))) {
            M2WUserSettingsWrapper.setIsSavePassword(getApplicationContext(), false);
            M2WUserSettingsWrapper.setIsAppLock(getApplicationContext(), false);
            M2WUserSettingsWrapper.setUserPin(getApplicationContext(), "");
            M2WUserSettingsWrapper.setIsFingerprint(getApplicationContext(), false);

            logoutAsyncTask = new LogoutAsyncTask();
            logoutAsyncTask.bind(this);
            logoutAsyncTask.execute();
        }

        // An empty old PIN forces check mode off, so mAction comes from the intent. For example,
        // CREATE with check=true and old PIN "1234" starts in VERIFY; with old PIN "" it starts in
        // CREATE.
        if (((mStrOldPin == null || mStrOldPin.equals("")))) {
            isCheckPin = false;
        }
        if (isCheckPin) {
            mAction = ACTION_VERIFY_PIN;
        } else {
            mAction = getIntent().getIntExtra(EXTRA_ACTION, ACTION_VERIFY_PIN);
        }

    }

    /**
     * Sets the prompt for the current mode. A value other than the two constants sets no prompt.
     */
    private void setupStartAction() {
        switch (mAction) {
            case ACTION_VERIFY_PIN:
                setupVerifying("");
                break;
            case ACTION_CREATE_NEW_PIN:
                setupEnteringFirstOfNew("");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.fingerprint_description))
                .setNegativeButtonText(getString(R.string.cancel))
                .build();

        // 1 is ACTION_CREATE_NEW_PIN. The prompt runs on every start while verifying, so returning
        // to the screen shows it again.
        if (mAction != 1)
            myBiometricPrompt.authenticate(promptInfo);
    }

    @Override
    protected void onPause() {
        mIsFinish = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        mIsFinish = true;
        super.onStop();

        // In new-PIN mode, leaving the screen cancels the operation: the caller gets
        // RESULT_CANCELED and the screen closes, so a half-typed new PIN does not outlive a stop.
        if (mAction == 1) {
            setResult(RESULT_CANCELED, new Intent());
            Log.d("tryEncrypt", "finish 5");
            finish();
            AppLocker.setWasPaused(this, false);
        }

        // Unbinds and cancels any running logout task so it no longer refers to this activity
        // after the stop.
        if (logoutAsyncTask != null) {
            logoutAsyncTask.unbind();
            logoutAsyncTask.cancel(true);
            logoutAsyncTask = null;
        }

    }

    /**
     * Swaps in the layout for the new orientation and rebuilds the view lists and prompt. It then
     * ticks one checkbox for each digit already typed, because the new layout starts unchecked;
     * for example, two digits typed ticks slots 0 and 1.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_pin_screen_land);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_pin_screen);
        }
        mArrChbPin.clear();
        getDataFromIntent();
        initViews();
        setupStartAction();

        for (int i = 0; i < mArrPin.size(); i++) {
            mArrChbPin.get(i).setChecked(true);
        }
    }

    /**
     * When back is allowed, the result is RESULT_CANCELED, and in verify mode RESULT_OF_VERIFYING
     * is also false. The switch reads the intent's action. When back is not allowed, it only
     * clears the digits and restarts the current mode.
     */
    @Override
    public void onBackPressed() {
        if (mAllowBackPress) {
            int action = getIntent().getIntExtra(EXTRA_ACTION, ACTION_VERIFY_PIN);
            switch (action) {
                case ACTION_VERIFY_PIN:
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_OF_VERIFYING, false);
                    setResult(RESULT_CANCELED, intent);
                    Log.d("tryEncrypt", "finish 4");
                    finish();
                    break;
                case ACTION_CREATE_NEW_PIN:
                    setResult(RESULT_CANCELED, new Intent());
                    Log.d("tryEncrypt", "finish 3");
                    finish();

                    break;
            }
        } else {
            resetCurrentOperationWithPin();
        }
    }

    @Override
    public void onClick(View v) {
        // Input is ignored while the progress bar is visible, which covers the delay after the
        // fourth digit and a logout in progress.
        if (!isPerformActions()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn0:
            case R.id.btn1:
            case R.id.btn2:
            case R.id.btn3:
            case R.id.btn4:
            case R.id.btn5:
            case R.id.btn6:
            case R.id.btn7:
            case R.id.btn8:
            case R.id.btn9:
                // The digit comes from the button label, so each number button's text must be a
                // single digit.
                addNumberToPin(Integer.valueOf(((Button) v).getText().toString()));
                break;
            case R.id.ivRemoveNumberFromPin:
                removeLastNumberFromPin();
                break;
            // Dismisses any earlier dialog first, so only one is shown. Confirming this dialog
            // leads to alertEmptyPositiveButton.
            case R.id.tvForgotPassword:
                dismissShowedDialogFragment();
                mShowedDialogFragment = new SelectableAlertEmpty();
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.activity_pin_dialog_title_forgot_pin));
                bundle.putString("info", getString(R.string.activity_pin_dialog_message_forgot_pin));
                mShowedDialogFragment.setArguments(bundle);
                mShowedDialogFragment.show(getSupportFragmentManager(), MoveToDialog.TAG);
                break;
        }
    }

    /**
     * Confirms the forgot-PIN dialog. It shows the progress bar, which also blocks further clicks,
     * clears the lock settings and the stored PIN, and starts a logout task bound to this
     * activity.
     */
    @Override
    public void alertEmptyPositiveButton(String extra, int requestCode, int position) {
        showProgressBar();

        M2WUserSettingsWrapper.setIsSavePassword(getApplicationContext(), false);
        M2WUserSettingsWrapper.setIsAppLock(getApplicationContext(), false);
        M2WUserSettingsWrapper.setIsFingerprint(getApplicationContext(), false);
        M2WUserSettingsWrapper.setUserPin(getApplicationContext(), "");

        logoutAsyncTask = new LogoutAsyncTask();
        logoutAsyncTask.bind(this);
        logoutAsyncTask.execute();
    }

    /**
     * Ticks the checkbox for the new digit's slot; the size guard keeps any digit past the fourth
     * from indexing beyond the four checkboxes. At exactly four digits the PIN is acted on; for
     * example, typing 1, 2, 3, 4 ticks boxes 0–3 and then calls performActionWithEnteredPin.
     */
    private void addNumberToPin(int number) {
        mArrPin.add(number);
        if (mArrPin.size() < 5) {
            mArrChbPin.get(mArrPin.size() - 1).setChecked(true);
        }
        if (mArrPin.size() == 4) {
            showProgressBar();
            performActionWithEnteredPin();
            // Only queues the delayed finish or clear; the bar stays visible, and input stays
            // blocked, until that delay ends.
            hideProgressBar();
        }
    }

    /**
     * In verify mode, a match finishes with RESULT_OK for a pure check, or otherwise moves on to
     * new-PIN entry, and a mismatch shows the error. In create mode, the first entry is stored,
     * and the second must equal it or both restart with a mismatch message. Only branches that set
     * a result set mIsFinish to true.
     */
    private void performActionWithEnteredPin() {
        mIsFinish = false;
        switch (mAction) {
            case ACTION_VERIFY_PIN:
                if (isPinsEquals(mStrOldPin, getEnteredPinLikeString())) {
                    if (getIntent().getIntExtra(EXTRA_ACTION, ACTION_VERIFY_PIN) == ACTION_VERIFY_PIN) {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_OF_VERIFYING, true);
                        setResult(RESULT_OK, intent);
                        mIsFinish = true;
                    } else {
                        setupEnteringFirstOfNew("");
                    }
                } else {
                    setupVerifying(getResources().getString(R.string.activity_pin_invalid_pin));
                    mIsFinish = false;
                }
                break;
            case ACTION_CREATE_NEW_PIN:
                // Four digits never give an empty string, so a stored first entry is always told
                // apart from "no entry yet".
                if (mStrFirstPin.equals("")) {
                    mStrFirstPin = getEnteredPinLikeString();
                    setupEnteringSecondOfNew();
                } else {
                    if (isPinsEquals(mStrFirstPin, getEnteredPinLikeString())) {
                        Intent result = new Intent();
                        result.putExtra(RESULT_NEW_PIN, mStrFirstPin);
                        setResult(RESULT_OK, result);
                        mIsFinish = true;
                    } else {
                        setupEnteringFirstOfNew(getResources().getString(R.string.activity_pin_mismatched_pins));
                    }
                }
                break;
        }
    }

    /**
     * A pure check asks for the PIN; otherwise it asks for the current PIN before the change. A
     * non-empty error is appended after ": " to that prompt. The forgot-PIN link is shown only in
     * this mode.
     */
    private void setupVerifying(String strErrorInfo) {
        mtvForgotPassword.setVisibility(View.VISIBLE);
        String strTopInfo = getResources().getString(R.string.activity_pin_enter_cur_pin);

        if (getIntent().getIntExtra(EXTRA_ACTION, ACTION_VERIFY_PIN) == ACTION_VERIFY_PIN) {
            strTopInfo = getResources().getString(R.string.activity_pin_enter_pin);
        }
        if (strErrorInfo == null || strErrorInfo.equals("")) {
        } else {
            strTopInfo += ": " + strErrorInfo;
        }
        mtvTopInfo.setText(strTopInfo);
    }

    /**
     * Also sets mAction and clears mStrFirstPin, so it restarts the two-entry sequence whether it
     * is reached after a verify or after a mismatch.
     */
    private void setupEnteringFirstOfNew(String strErrorInfo) {
        mtvForgotPassword.setVisibility(View.GONE);
        mAction = ACTION_CREATE_NEW_PIN;
        String strTopInfo = getResources().getString(R.string.activity_pin_enter_new_pin);
        if (strErrorInfo == null || strErrorInfo.equals("")) {
        } else {
            strTopInfo += ": " + strErrorInfo;
        }
        mtvTopInfo.setText(strTopInfo);
        mStrFirstPin = "";
    }

    private void setupEnteringSecondOfNew() {
        mtvForgotPassword.setVisibility(View.GONE);
        mtvTopInfo.setText(R.string.activity_pin_enter_new_pin_one_more);
    }

    /**
     * Removes the last digit and unticks its box; after the removal, the list size equals the
     * index of the freed slot. For example, with three digits the list drops to two and box 2 is
     * unticked. With no digits nothing happens.
     */
    private void removeLastNumberFromPin() {
        if (mArrPin.size() > 0 && mArrPin.size() < 5) {
            mArrPin.remove(mArrPin.size() - 1);
            mArrChbPin.get(mArrPin.size()).setChecked(false);
        }
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reads mIsFinish now. If it is set, the bar hides after 500 ms and the activity finishes.
     * Otherwise, after 250 ms the digits are cleared and the bar hidden, which allows input for
     * the next entry.
     */
    private void hideProgressBar() {
        if (mIsFinish) {
            mProgressBar.postDelayed(() -> {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    Log.d("tryEncrypt", "finish 2");
                    finish();
                }
            }, 500);
        } else {
            mProgressBar.postDelayed(() -> {
                clearPin();
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }, 250);
        }
    }

    private void clearPin() {

        for (CheckBox chb : mArrChbPin)
            if (chb != null)
                chb.setChecked(false);
        if (mArrPin != null) {
            mArrPin.clear();
        }
    }

    /**
     * Clears the digits and any first new-PIN entry, then sets the prompt again for the current
     * mAction.
     */
    private void resetCurrentOperationWithPin() {
        clearPin();
        mStrFirstPin = "";
        setupStartAction();
    }

    private boolean isPinsEquals(String strFirst, String strSecond) {
        return strFirst.equals(strSecond);
    }

    /**
     * Joins the four digits in order and keeps a leading zero, so [0,4,2,9] gives "0429". Any
     * other count gives "".
     */
    private String getEnteredPinLikeString() {
        String strEnteredPin = "";
        if (mArrPin.size() == 4)
            strEnteredPin = String.valueOf(mArrPin.get(0)) + String.valueOf(mArrPin.get(1)) + String.valueOf(mArrPin.get(2)) + String.valueOf(mArrPin.get(3));
        return strEnteredPin;
    }

    private boolean isPerformActions() {
        return mProgressBar.getVisibility() != View.VISIBLE;
    }

    /**
     * Wraps the base context with the user's chosen language before any resources load, so strings
     * and layouts use that locale. The country is added only when it is set.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        Locale newLocale = appLanguage.getCountry() == null ? new Locale(appLanguage.getLocale()) : new Locale(appLanguage.getLocale(), appLanguage.getCountry());
        Context context = LanquageWrapper.wrap(newBase, newLocale);
        super.attachBaseContext(context);
    }

    @Override
    protected void onSaveInstanceState(Bundle override) {
        // Stores the typed digits so that onCreate can restore them after recreation.
        override.putIntegerArrayList(KEY_ARRAY_PIN, mArrPin);
        super.onSaveInstanceState(override);
    }

    private void dismissShowedDialogFragment() {
        if (mShowedDialogFragment != null) {
            // Dismissing while allowing state loss still works if this runs after the activity
            // state has been saved.
            mShowedDialogFragment.dismissAllowingStateLoss();
            mShowedDialogFragment = null;
        }
    }

    /**
     * Fluent builder for the launching intent. Each setter writes an extra that getDataFromIntent
     * reads, and extras left unset fall back to verify, no check and back allowed. build returns
     * the same Intent instance on every call.
     */
    public static class IntentPinScreenCreator {
        private Intent intentPinScreen;

        public IntentPinScreenCreator(Context context) {
            intentPinScreen = new Intent(context, PinScreenActivity.class);
        }

        public IntentPinScreenCreator setAction(int action) {
            intentPinScreen.putExtra(EXTRA_ACTION, action);
            return this;
        }

        public IntentPinScreenCreator setExistingPin(String strPin) {
            intentPinScreen.putExtra(EXTRA_EXISTING_PIN, strPin);
            return this;
        }

        public IntentPinScreenCreator setCheckExistingPin(boolean isCheckPin) {
            intentPinScreen.putExtra(EXTRA_CHECK_PIN, isCheckPin);
            return this;
        }

        public IntentPinScreenCreator setAllowBackpress(boolean isAllowBackPress) {
            intentPinScreen.putExtra(EXTRA_ALLOW_BACK_PRESS, isAllowBackPress);
            return this;
        }

        public Intent build() {
            return intentPinScreen;
        }
    }

}
