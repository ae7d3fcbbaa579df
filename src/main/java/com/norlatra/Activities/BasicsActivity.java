/*
 * Shared base for the app's activities. Before any view exists, attachBaseContext wraps the
 * context in the saved language and onCreate picks a light or dark theme. Receivers for locale
 * changes, network changes, token invalidation and new-version notices are registered across
 * onCreate and onStart and released in onStop and onDestroy. When a token is invalidated, the
 * signed-out account is sent to its sign-in screen, and onActivityResult can then restart the main
 * screen. The current dialog, waiting dialog, toast and popup are kept in fields so later calls
 * can replace or dismiss them; the static and protected builders return fresh MenuItem lists for
 * the app's menus.
 */
package com.norlatra.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.AddIMAPAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Activities.login.LoginWebActivity;
import com.norlatra.Adapters.ActionMenuAdapter;
import com.norlatra.Dialogs.ListDialog;
import com.norlatra.Dialogs.WaitingDialog;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Folder;
import com.norlatra.R;
import com.norlatra.Services.GcmService;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.broadcast.ShowNewVersionAvailableBroadcast;
import com.norlatra.receivers.NetworkChangeReceiver;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Locale;

public class BasicsActivity extends AppCompatActivity {


    /**
     * Request codes for startActivityForResult; only ACTIVITY_ADD_ACCOUNT is checked in this
     * class, by onActivityResult, to decide whether to restart the main screen after a re-login.
     */
    public static final int ACTIVITY_MESSAGE_PREVIEW    = 300;
    public static final int ACTIVITY_COMPOSER           = 400;
    public static final int ACTIVITY_SETTINGS           = 500;
    public static final int ACTIVITY_ADD_FOLDER         = 600;
    public static final int ACTIVITY_CHOOSE_FOLDER_LOCATION         = 700;
    public static final int ACTIVITY_LOGIN              = 800;
    public static final int ACTIVITY_SEARCH             = 900;
    public static final int ACTIVITY_ADD_ACCOUNT        = 1000;
    public  static final int INTENT_ADD_CONTACT = 1200;
    public  static final int INTENT_SHARE       = 1300;

    public  static final int REQUEST_PERMISSION_ON_CREATE_ACTIVITY    = 0;
    public  static final int REQUEST_PERMISSION_LOG      = 1;
    public static final String ACTION_LOGIN_BEFORE_COMPOSE = "ACTION_LOGIN_BEFORE_COMPOSE";
    /**
     * Handles to the UI element currently shown, so the matching dismiss method can close it and a
     * new one can replace it instead of stacking on top.
     */
    private WaitingDialog m_CurrentWaitingDialog = null;
    private Dialog m_CurrentDialog = null;
    private Toast m_CurrentToast = null;
    private ShowNewVersionAvailableBroadcast mShowNewVersionAvailableBroadcast;
    protected PopupWindow m_PopupWindow = null;
    private Snackbar m_CurrentSnackbar = null;
    /**
     * Created in onCreate on the UI thread; onStop removes every pending callback and message so
     * work posted through it does not run while the activity is stopped.
     */
    protected Handler mHandler;
    private static final String TAG = BasicsActivity.class.getName();

    /**
     * While true, every showAlert variant, showLowStorage*, showSelectableAlert,
     * showThreeButtonsAlert and showListDialog returns without showing anything; set through the
     * five-argument showAlert and cleared by the token-invalidation receiver.
     */
    public boolean m_bNotShowOtherDialog = false;
    /**
     * Set by the token-invalidation receiver when the signed-out account is the current one, and
     * consumed by onActivityResult for ACTIVITY_ADD_ACCOUNT.
     */
    public boolean m_bIsRestartActivityAfterLogin = false;

    /**
     * Decided in onCreate before super.onCreate; for the SYSTEM theme it follows the night bits of
     * the current configuration.
     */
    public boolean isDarkMode = false;

    static {
        // Runs once when the class is loaded, before any instance exists, so every subclass can
        // inflate vector drawables from resources through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }



    /**
     * Registered on the application context in onStart only from API 24, and unregistered in
     * onStop under the same check.
     */
    BroadcastReceiver networkChangeReceiver = new NetworkChangeReceiver();

    @Override
    protected void attachBaseContext(Context newBase) {

        // Read through the application context because this activity's own base context is not
        // attached yet at this point.
        @NonNull UserAppSettings.AppLanguage appLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        // A null country gives a language-only locale; otherwise the locale uses both language and
        // country.
        Locale newLocale = appLanguage.getCountry() == null ? new Locale(appLanguage.getLocale()) :
                new Locale(appLanguage.getLocale(), appLanguage.getCountry());
        // Wrapping here, before onCreate, makes every resource this activity resolves use the
        // saved language rather than the device locale.
        super.attachBaseContext(LanquageWrapper.wrap(newBase, newLocale));
    }


    /**
     * Fills the caller's intent in place with a target class and extras for the account type; for
     * any type not listed, the intent is left unchanged with no target class.
     */
    protected void initIntentAccordingToAccountType(@NonNull Account.TypeAccount typeOfAccount, String strEmail, @NonNull Intent localIntent) {
        switch (typeOfAccount) {
            case TYPE_YAHOO:
            case TYPE_ICLOUD:
            case TYPE_AOL:
            case TYPE_OTHER:
                // These types share the IMAP setup screen, which receives the account type and the
                // email so it can prefill the sign-in.
                localIntent.setClass(this, AddIMAPAccountActivity.class);
                localIntent.putExtra("EXTRA_KEY_TYPE_ACCOUNT", typeOfAccount);
                localIntent.putExtra("EXTRA_KEY_EMAIL_FOR_LOGIN", strEmail);
                break;
            case TYPE_OUTLOOK:
                // This type signs in through the in-app web login screen, which receives the start
                // URL as an extra.
                localIntent.setClass(this, LoginWebActivity.class);
                localIntent.putExtra("EXTRA_KEY_URL_LOGIN",
                        "https://login.live.com/oauth20_authorize.srf?client_id=YOUR_CLIENT_ID&scope=wl.offline_access+wl.imap&response_type=code&redirect_uri=https://login.live.com/oauth20_desktop.srf");
                break;
            case TYPE_M2W:
                // The app's own account type needs only the email to prefill its sign-in screen.
                localIntent.setClass(this, AddM2WAccountActivity.class);
                localIntent.putExtra("EXTRA_KEY_EMAIL_FOR_LOGIN", strEmail);
                break;
            default:
                break;
        }
    }

    /**
     * Registered in onStart for every activity except CheckLoginActivity and SplashScreenActivity;
     * handles a broadcast naming an account whose token became invalid.
     */
    protected BroadcastReceiver m_TokenInvalid = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without the account-name extra are ignored and leave the receiver
            // registered.
            if (intent.hasExtra("KEY_TOKEN_INVALIDATION_ACCOUNT_NAME")) {
                String strEmail = intent.getStringExtra("KEY_TOKEN_INVALIDATION_ACCOUNT_NAME");
                // Lifts the dialog block so alerts raised during the sign-in flow can appear.
                m_bNotShowOtherDialog = false;
                AccountEngine accountEngine = new AccountEngine();
                // Computed before accountLogout runs, so it reflects whether any enabled account
                // existed before this account was signed out.
                boolean isLastLoggedInEnabled = accountEngine.getAllEnabledAccounts().size() > 0;
                Account accountForLogOut = accountEngine.getAccountByEmail(strEmail);
                Account lastLogdinAccount = accountEngine.getCurrentAccount();
                // If the email matches no stored account or no current account exists, nothing is
                // signed out or opened, but the receiver still unregisters below.
                if (accountForLogOut != null && lastLogdinAccount != null) {

                    if (lastLogdinAccount != null)
                        m_bIsRestartActivityAfterLogin  = accountForLogOut.getMemberId() == lastLogdinAccount.getMemberId();
                    accountEngine.accountLogout(accountForLogOut, lastLogdinAccount, false, true);

                    switch (accountForLogOut.getTypeAccount()) {
                        case TYPE_GOOGLE:
                            // With enabled accounts, the add-account screen opens for result so
                            // onActivityResult can restart; otherwise the whole task is replaced
                            // by the splash screen.
                            if(isLastLoggedInEnabled)
                            {
                                Intent localIntent = new Intent(BasicsActivity.this, AddAccountSettingsActivity.class);
                                localIntent.putExtra("EXTRA_KEY_EMAIL_FOR_LOGIN", strEmail);

                                startActivityForResult(localIntent, ACTIVITY_ADD_ACCOUNT);
                            }
                            else
                            {
                                startActivityAndClearTask(SplashScreenActivity.class);
                            }
                            break;
                        default:
                        {
                            Intent localIntent = new Intent();
                            // The intent gets its target from initIntentAccordingToAccountType;
                            // startActivityAndClearTask below is passed a null class so it keeps
                            // that target.
                            initIntentAccordingToAccountType(accountForLogOut.getTypeAccount(), strEmail, localIntent);
                            if (isLastLoggedInEnabled) {
                                startActivityForResult(localIntent, ACTIVITY_ADD_ACCOUNT);
                            } else {
                                // The sign-in screen then opens as the only screen in a new task,
                                // so its toolbar is hidden.
                                localIntent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
                                startActivityAndClearTask(null, localIntent);
                            }
                            break;
                        }
                    }
                }
                // Handles one invalidation per registration: it unregisters itself and drops the
                // reference; the IllegalArgumentException thrown when it is no longer registered
                // is ignored.
                try {
                    unregisterReceiver(m_TokenInvalid);
                    m_TokenInvalid = null;
                } catch (IllegalArgumentException ex) {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so the views and decor inflated
        // afterwards use it.
        UserAppSettings.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());

        if(theme == UserAppSettings.Theme.LIGHT){
            isDarkMode = false;
            setTheme(R.style.LightActivity);
        } else if(theme == UserAppSettings.Theme.DARK) {
            isDarkMode = true;
            setTheme(R.style.DarkActivity);
        } else if(theme == UserAppSettings.Theme.SYSTEM) {
            // For SYSTEM, the night bits of uiMode decide; for example UI_MODE_NIGHT_YES selects
            // DarkActivity, while NO or UNDEFINED selects LightActivity. A theme value outside the
            // three cases calls no setTheme and leaves isDarkMode false.
            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_YES:
                    isDarkMode = true;
                    setTheme(R.style.DarkActivity);
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    isDarkMode = false;
                    setTheme(R.style.LightActivity);
                    break;
            }
        }
        super.onCreate(savedInstanceState);
        // A no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so its posts run on the UI thread.
        mHandler = new Handler();
        forceRTLIfSupported();
        // Paired with the unregister in onDestroy; the receiver ends the process when the system
        // locale changes.
        registerReceiver(m_changeLang, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        // Created once per instance with this activity's fragment manager and class name; it is
        // registered and unregistered through LocalBroadcastManager in onStart and onStop.
        mShowNewVersionAvailableBroadcast =
                new ShowNewVersionAvailableBroadcast(getSupportFragmentManager(), this.getClass().getName());
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try {
            // Tolerates the receiver not being registered: the IllegalArgumentException is only
            // printed.
            unregisterReceiver(m_changeLang);
        } catch (IllegalArgumentException ex){
            ex.printStackTrace();;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Registered on the application context, so the registration is not tied to this
            // activity's context.
            Mail2WorldApplication.getAppContext().registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // An external logout flag clears first, so the redirect happens once. This activity then
        // finishes and a new task starts at CheckLoginActivity. The return skips the registrations
        // below; the try/catch blocks in onStop tolerate that.
        if(M2WAppSettingWrapper.isLogoutOccurredExternally(this))
        {
            M2WAppSettingWrapper.setIsLogoutOccurredExternally(this, false);
            this.finish();
            startActivityAndClearTask(CheckLoginActivity.class);
            return;
        }
        // Exact class comparison: only these two classes skip the token receiver, and any subclass
        // of them would still register it.
        if(!(this.getClass().equals(CheckLoginActivity.class) || this.getClass().equals(SplashScreenActivity.class)))
        {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
            ContextCompat.registerReceiver(this, m_TokenInvalid, new IntentFilter(BasicsNetworkWrapper.TOKEN_INVALIDATION_ACTION),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        // Local broadcasts stay inside the process; this registration is undone at the start of
        // the onStop cleanup.
        LocalBroadcastManager.getInstance(Mail2WorldApplication.getAppContext())
                .registerReceiver(mShowNewVersionAvailableBroadcast, new IntentFilter(ShowNewVersionAvailableBroadcast.SHOW_NEW_VERSION_DIALOG));
    }

    @Override
    protected void onStop() {
        if(mHandler != null)
        {
            // A null token removes every pending callback and message, not only those for one
            // runnable.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onStop();
        LocalBroadcastManager.getInstance(Mail2WorldApplication.getAppContext()).unregisterReceiver(mShowNewVersionAvailableBroadcast);
        // The token receiver may be unregistered already, either by itself or because onStart
        // returned early, so the resulting exception is only logged.
        try {
            unregisterReceiver(m_TokenInvalid);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Mail2WorldApplication.getAppContext().unregisterReceiver(networkChangeReceiver);
            }
        } catch (IllegalArgumentException ex){
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the app's notifications each time any activity comes to the foreground, then
        // reapplies the layout direction in case the locale changed while paused.
        GcmService.clearNotification(this);
        forceRTLIfSupported();
    }

    public void showWaitingDialog(String message) {
        // Skipped while finishing. The previous waiting dialog is dismissed first, so only the
        // newest one stays tracked in the field.
        if (!this.isFinishing()) {

            dismissWaitingDialog();
            m_CurrentWaitingDialog = new WaitingDialog(this, message);
            m_CurrentWaitingDialog.show();
        }
    }

    public void showToast(String message, int duration) {
        // Cancels the previous toast so messages replace each other instead of queueing.
        dismissToast();

        try {
            m_CurrentToast = Utils.showToast(this, message, duration);
        } catch (RuntimeException e) {
            Log.d(TAG, e.getLocalizedMessage());
        }
    }

    public void dismissToast() {
        if (m_CurrentToast != null) {
            m_CurrentToast.cancel();
            m_CurrentToast = null;
        }
    }

    public void dismissDialog() {
        if (m_CurrentDialog != null) {
            if (m_CurrentDialog.isShowing()) {
                m_CurrentDialog.dismiss();
            }
            // Cleared even when the dialog was no longer showing, so a stale reference is never
            // dismissed twice.
            m_CurrentDialog = null;
        }
    }

    public void dismissWaitingDialog() {
        if (m_CurrentWaitingDialog != null) {
            if (m_CurrentWaitingDialog.isShowing()) {
                try {
                    // Any exception from dismiss is only printed; the field is still cleared
                    // below.
                    m_CurrentWaitingDialog.dismiss();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            m_CurrentWaitingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results return at once, without calling super or the restart check.
        if(resultCode!=RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);

            Log.e("REST_API", "requestCode == ACTIVITY_ADD_ACCOUNT -> " + (requestCode == ACTIVITY_ADD_ACCOUNT) + "<<>" + m_bIsRestartActivityAfterLogin);
            // Example: a result for request code 1000 with m_bIsRestartActivityAfterLogin true
            // starts MainActivity as the only screen, then clears the flag so later results do not
            // restart again.
            if (requestCode == ACTIVITY_ADD_ACCOUNT && m_bIsRestartActivityAfterLogin) {
                startActivityAndClearTask(MainActivity.class);
                m_bIsRestartActivityAfterLogin = false;
            }
        }
    }

    public void startActivityAndClearTask(Class<?> activity) {

        // Uses a fresh empty intent, so the only target comes from the class argument.
        startActivityAndClearTask(activity, new Intent());
    }

    public void startActivityAndClearTask(@Nullable Class<?> activity, @Nullable Intent intent) {

        startActivityAndClearTask(activity, intent, false);
    }

    /**
     * A null intent is replaced with an empty one, and a null class keeps whatever target the
     * intent already has, as the token receiver relies on. setFlags overwrites any flags the
     * caller set on the intent.
     */
    public void startActivityAndClearTask(@Nullable Class<?> activity, @Nullable Intent intent, boolean bTriggerRebirth) {
        if (intent == null) {
            intent = new Intent();
        }
        if (activity != null) {
            intent.setClass(this, activity);
        }
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to
        // the screens that were open before.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Replaces the default transition with a system fade; NO_ANIMATION above suppresses the
        // launch animation on its own.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        if (bTriggerRebirth) {
            // With bTriggerRebirth, the current process is killed right after the start request is
            // issued.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    public void showAlert(String title, String message, DialogInterface.OnClickListener listener, boolean bCancelable, boolean bNotShowOtherDialog)
    {
        // When finishing or while the block is active, nothing is shown and the block flag stays
        // unchanged.
        if (!this.isFinishing()) {
            if(m_bNotShowOtherDialog)
                return;

            // Passing true makes this the last alert shown until the token-invalidation receiver
            // resets the flag.
            m_bNotShowOtherDialog = bNotShowOtherDialog;

            // Closes the previously tracked dialog so the new alert replaces it.
            dismissDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
            builder.setCancelable(bCancelable);
            builder.setTitle(title);
            builder.setMessage(message);
            // The OK button exists only when a listener is given; the listener gets the click and
            // the dialog's own dismissal.
            if(listener != null)
                builder.setPositiveButton(getString(R.string.ok), listener);


            m_CurrentDialog = builder.create();

            // The state is checked again right before show, because showing after the activity is
            // destroyed has no valid window.
            if (!this.isDestroyed() && !this.isFinishing())
                m_CurrentDialog.show();
        }
    }


    public void showAlert(String title, String message, DialogInterface.OnClickListener listener, boolean bCancelable)
    {
       // Same as the five-argument form, but it never sets the block on other dialogs.
       showAlert(title, message, listener, bCancelable, false);
    }


    public void showAlert(String title, String message)
    {
        if(m_bNotShowOtherDialog)
            return;

        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        // The lambda reads m_CurrentDialog when clicked, so it closes whichever dialog the field
        // points to at that moment.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> m_CurrentDialog.dismiss());

        m_CurrentDialog = builder.create();


        // Unlike the five-argument form, only isFinishing is checked before show.
        if (! this.isFinishing())
            m_CurrentDialog.show();
    }

    public void showLowStorageAlert()
    {
        if(m_bNotShowOtherDialog)
            return;

        dismissDialog();

        // Cancelable low-storage alert. OK dismisses it; the storage button dismisses it and opens
        // the system internal-storage settings with request code 0.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(R.string.low_storage_could_not_sync);
        builder.setMessage(R.string.low_storage_could_not_sync_info);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> m_CurrentDialog.dismiss());
        builder.setNegativeButton(R.string.storage_uppercase, (dialog, which) -> {
            m_CurrentDialog.dismiss();
            // Request code 0 is not ACTIVITY_ADD_ACCOUNT, so onActivityResult never restarts the
            // main screen for this result.
            startActivityForResult(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS), 0);
        });

        m_CurrentDialog = builder.create();

        if (!this.isDestroyed() && ! this.isFinishing()) {
            m_CurrentDialog.show();
        }
    }

    public void showLowStorageDriveAlert()
    {
        if(m_bNotShowOtherDialog)
            return;

        dismissDialog();

        // Same layout as showLowStorageAlert but with the sync-quota message; only isFinishing is
        // checked before show.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(R.string.low_storage_could_not_sync);
        builder.setMessage(R.string.toast_reached_sync_quota);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> m_CurrentDialog.dismiss());
        builder.setNegativeButton(R.string.storage_uppercase, (dialog, which) -> {
            m_CurrentDialog.dismiss();
            startActivityForResult(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS), 0);
        });

        m_CurrentDialog = builder.create();

        if (!this.isFinishing()) {
            m_CurrentDialog.show();
        }
    }

    public void showSelectableAlert(String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener listener)
    {
        if(m_bNotShowOtherDialog)
            return;

        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null or empty label falls back to the OK and Cancel string resources; for example,
        // passing "" for the negative label shows Cancel.
        String strPositiveButtonText = (positiveButtonText != null && !positiveButtonText.isEmpty()) ? positiveButtonText : getString(R.string.ok);
        String strNegativeButtonText = (negativeButtonText != null && !negativeButtonText.isEmpty()) ? negativeButtonText : getString(R.string.cancel);

        // Both buttons share one listener, which can tell them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builder.setPositiveButton(strPositiveButtonText, listener);
        builder.setNegativeButton(strNegativeButtonText, listener);

        m_CurrentDialog = builder.create();

        if (!this.isFinishing()) {
            m_CurrentDialog.show();
        }
    }

    public void showThreeButtonsAlert(String title, String message, String positiveButtonText, String negativeButtonText, String neutralButtonText, DialogInterface.OnClickListener listener)
    {
        if(m_bNotShowOtherDialog)
            return;

        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, listener);
        builder.setNegativeButton(negativeButtonText, listener);
        // All three buttons share one listener; the neutral button reports BUTTON_NEUTRAL as
        // which.
        builder.setNeutralButton(neutralButtonText, listener);

        m_CurrentDialog = builder.create();

        // A BadTokenException from showing after the window token is gone is swallowed, so the
        // call has no effect.
        try {
            if (!this.isFinishing())
                m_CurrentDialog.show();
        } catch (WindowManager.BadTokenException ignored){};
    }

    public void showListDialog(AdapterView.OnItemClickListener clickListener, BaseAdapter adapter)
    {
        // Delegates with no bottom view and no dismiss listener.
        showListDialog(clickListener, adapter, null);
    }

    public void showListDialog(AdapterView.OnItemClickListener clickListener, BaseAdapter adapter, View bottomView)
    {
        showListDialog(clickListener, adapter, bottomView,null);
    }

    public void showListDialog(AdapterView.OnItemClickListener clickListener, BaseAdapter adapter, View bottomView, DialogInterface.OnDismissListener dismissListener)
    {
        if(m_bNotShowOtherDialog)
            return;

        // The new ListDialog becomes m_CurrentDialog, so dismissDialog closes it later; a dismiss
        // listener is attached only when one is given.
        m_CurrentDialog = new ListDialog(this, clickListener, adapter, bottomView);
        if (dismissListener != null) {
            m_CurrentDialog.setOnDismissListener(dismissListener);
        }
        if (!this.isFinishing()) {
            m_CurrentDialog.show();
        }
    }

    public void showListDialog(RecyclerView.Adapter adapter, View bottomView, DialogInterface.OnDismissListener dismissListener)
    {
        if(m_bNotShowOtherDialog)
            return;

        // RecyclerView-based variant; it has no item-click listener argument, so clicks are
        // whatever the adapter handles.
        m_CurrentDialog = new ListDialog(this, adapter, bottomView);
        if (dismissListener != null) {
            m_CurrentDialog.setOnDismissListener(dismissListener);
        }
        if (!this.isFinishing()) {
            m_CurrentDialog.show();
        }
    }

    /**
     * Synchronized on the activity, like showActionBarMenu, so a dismiss cannot interleave with a
     * menu being rebuilt through that method.
     */
    public synchronized void dismissPopupWindow()
    {
        if (m_PopupWindow != null) {
            if (m_PopupWindow.isShowing()) {
                try {
                    // Any exception from dismiss is only printed, and the reference is dropped
                    // either way.
                    m_PopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            m_PopupWindow = null;
        }
    }

    public void showListDialog(AdapterView.OnItemClickListener clickListener, ArrayList<String> data)
    {
        if(m_bNotShowOtherDialog)
            return;

        // Delegates with no bottom view and no dismiss listener, and keeps the list cancelable.
        showListDialog(clickListener, data, null, null, true);
    }

    public void showListDialog(AdapterView.OnItemClickListener clickListener, ArrayList<String> data, View bottomView, DialogInterface.OnDismissListener dismissListener, boolean isCancelable)
    {
        if(m_bNotShowOtherDialog)
            return;

        m_CurrentDialog = new ListDialog(this, clickListener, data, bottomView);
        if (dismissListener != null) {
            m_CurrentDialog.setOnDismissListener(dismissListener);
        }
        // Cancelability is applied here, after construction, so it overrides whatever ListDialog
        // set.
        m_CurrentDialog.setCancelable(isCancelable);
        if (!this.isFinishing()) {
            m_CurrentDialog.show();
        }
    }

    /**
     * Closes any open popup, sizes a new one to the widest item label and shows it anchored at the
     * top-start corner of the parent's window.
     */
    public synchronized void showActionBarMenu(View parent, int offsetX, int offsetY, ArrayList<MenuItem> someMenuObjects, AdapterView.OnItemClickListener clickListener) {

        dismissPopupWindow();

        // A throwaway single-line TextView with the menu text size measures each label the way a
        // row would render it.
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.action_bar_menu_item_text_size));
        int maxWidth = 0;
        for (MenuItem menuItem : someMenuObjects) {
            textView.setText(menuItem.getDisplayName());
            // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the label's natural
            // single-line width.
            textView.measure(0, 0);
            if (maxWidth < textView.getMeasuredWidth())
                maxWidth = textView.getMeasuredWidth();
        }

        // Example: a widest label of 200 px with 16 px padding on each side gives adapterWidth 232
        // and popupWidth 248, and a screen narrower than that clamps popupWidth to the screen
        // width.
        int adapterWidth = maxWidth + (int) getResources().getDimension(R.dimen.action_bar_menu_item_common_padding_left) + (int) getResources().getDimension(R.dimen.action_bar_menu_item_common_padding_right);
        int popupWidth = adapterWidth + (int) getResources().getDimension(R.dimen.action_bar_menu_item_common_padding_right);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (popupWidth > metrics.widthPixels)
            popupWidth = metrics.widthPixels;

        // Each row is given adapterWidth, so every row has the same width whatever its own label
        // length.
        ActionMenuAdapter adapter = new ActionMenuAdapter(this, R.layout.item_action_menu, someMenuObjects.toArray(new MenuItem[0]), adapterWidth);
        initPopupWindow(adapter, clickListener, popupWidth);
        // In RTL, START is the right edge, so the horizontal offset is negated to move away from
        // it.
        if(Utils.isRTL(this))
            offsetX = -offsetX;

        // A zero or negative vertical offset falls back to 100 px below the top.
        if (offsetY <= 0)
            offsetY = 100;

        if (!this.isDestroyed() && !this.isFinishing())
            m_PopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.START, offsetX, offsetY);
    }

    /**
     * Same sizing as showActionBarMenu, but shown at the bottom-start corner with zero offsets and
     * without the synchronized or destroyed checks.
     */
    public void showActionBarLeftBottomMenu(View parent, ArrayList<MenuItem> someMenuObjects, AdapterView.OnItemClickListener clickListener) {

        dismissPopupWindow();

        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.action_bar_menu_item_text_size));
        int maxWidth = 0;
        for (MenuItem menuItem : someMenuObjects) {
            textView.setText(menuItem.getDisplayName());
            textView.measure(0, 0);
            if (maxWidth < textView.getMeasuredWidth())
                maxWidth = textView.getMeasuredWidth();
        }

        int adapterWidth = maxWidth + (int) getResources().getDimension(R.dimen.action_bar_menu_item_common_padding_left) + (int) getResources().getDimension(R.dimen.action_bar_menu_item_common_padding_right);
        int popupWidth = adapterWidth + (int) getResources().getDimension(R.dimen.action_bar_menu_item_common_padding_right);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (popupWidth > metrics.widthPixels)
            popupWidth = metrics.widthPixels;

        ActionMenuAdapter adapter = new ActionMenuAdapter(this, R.layout.item_action_menu, someMenuObjects.toArray(new MenuItem[0]), adapterWidth);
        initPopupWindow(adapter, clickListener, popupWidth);

        m_PopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.START, 0, 0);
    }

    private void initPopupWindow(BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener, int popupWidth) {

        // Inflates the popup layout and wires the click listener and adapter to the list view
        // inside it.
        View viewPopUp = View.inflate(this, R.layout.popup_window_content, null);
        ListView m_PupupListView = viewPopUp.findViewById(R.id.ListViewPopUpContent);
        m_PupupListView.setOnItemClickListener(onItemClickListener);
        m_PupupListView.setAdapter(adapter);

        // Passing true for focusable lets the popup take key input, so it can be closed with Back.
        m_PopupWindow = new PopupWindow(viewPopUp, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The popup itself draws a transparent background, so only the inflated content's own
        // styling shows.
        m_PopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_PopupWindow.setFocusable(true);
        // Touches outside the popup dismiss it.
        m_PopupWindow.setOutsideTouchable(true);
    }

    /**
     * Prefixed with the application package name so the action is specific to this app.
     */
    public static final String ACTION_UPDATE_RECYCLER_VIEW_OF_MSG = Mail2WorldApplication.PACKAGE_NAME + ".update";

    protected void sendUpdateBroadcast(){
        // Sent as a plain, non-local broadcast with no extras; receivers can only react to the
        // action itself.
        Intent intent = new Intent(ACTION_UPDATE_RECYCLER_VIEW_OF_MSG);
        this.sendBroadcast(intent);
    }

    /**
     * Four attach options; the IMAP variant below is the same list without ATTACH_FROM_DRIVE.
     */
    public static ArrayList<MenuItem> getMenuComposeMessageAttachFile() {
        ArrayList<MenuItem> attachItems = new ArrayList<>();
        attachItems.add(new MenuItem(MenuItem.MenuItemType.ATTACH_FILE));
        attachItems.add(new MenuItem(MenuItem.MenuItemType.ATTACH_SNAP_PHOTO));
        attachItems.add(new MenuItem(MenuItem.MenuItemType.ATTACH_CAPTURE_VIDEO));
        attachItems.add(new MenuItem(MenuItem.MenuItemType.ATTACH_FROM_DRIVE));
        return attachItems;
    }

    public static ArrayList<MenuItem> getMenuComposeMessageAttachFileForImap() {
        ArrayList<MenuItem> attachItems = new ArrayList<>();
        attachItems.add(new MenuItem(MenuItem.MenuItemType.ATTACH_FILE));
        attachItems.add(new MenuItem(MenuItem.MenuItemType.ATTACH_SNAP_PHOTO));
        attachItems.add(new MenuItem(MenuItem.MenuItemType.ATTACH_CAPTURE_VIDEO));
        return attachItems;
    }

    /**
     * Builds the compose overflow menu in a fixed order. Example: hideCCBCC false, isCCShown true,
     * isRichText false, notDeliveryReceiptSupport true and signatureAdded false give HIDE_CC_BCC,
     * ENABLE_RICH_TEXT, CLEAN_FORMATTING, DISCARD.
     */
    protected ArrayList<MenuItem> getMenuComposeMain(boolean hideCCBCC, boolean isCCShown, boolean isRichText, boolean isReadReceiptChecked, boolean isDelivereReceiptChecked, boolean notDeliveryReceiptSupport, boolean signatureAdded) {
        ArrayList<MenuItem> actions = new ArrayList<>();
        if (!hideCCBCC) {
            if (!isCCShown)
                actions.add(new MenuItem(MenuItem.MenuItemType.SHOW_CC_BCC));
            else
                actions.add(new MenuItem(MenuItem.MenuItemType.HIDE_CC_BCC));
        }
        if (!isRichText) {
            actions.add(new MenuItem(MenuItem.MenuItemType.ENABLE_RICH_TEXT));
        } else {
            actions.add(new MenuItem(MenuItem.MenuItemType.DISABLE_RICH_TEXT));
        }
        actions.add(new MenuItem(MenuItem.MenuItemType.CLEAN_FORMATTING));
        // Both receipt toggles appear only when delivery receipts are supported, and each shows
        // the action opposite to its current state.
        if (!notDeliveryReceiptSupport) {
            if (!isReadReceiptChecked) {
                actions.add(new MenuItem(MenuItem.MenuItemType.REQUEST_READ_RECEIPT));
            } else {
                actions.add(new MenuItem(MenuItem.MenuItemType.REMOVE_READ_RECEIPT));
            }
            if (!isDelivereReceiptChecked) {
                actions.add(new MenuItem(MenuItem.MenuItemType.REQUEST_DELIVERY_RECEIPT));
            } else {
                actions.add(new MenuItem(MenuItem.MenuItemType.REMOVE_DELIVERY_RECEIPT));
            }
        }
        if (signatureAdded) {
            actions.add(new MenuItem(MenuItem.MenuItemType.INSERT_SIGNATURE));
        }
        actions.add(new MenuItem(MenuItem.MenuItemType.DISCARD));
        return actions;
    }

    /**
     * Edit, remove and copy always come first, followed by moves to the two other recipient
     * fields. sType must match one of the three strings exactly: any other value leaves only the
     * base three items, and null throws.
     */
    public ArrayList<MenuItem> getRecepientMenu(String sType) {
        ArrayList<MenuItem> recepientItem = new ArrayList<>();
        recepientItem.add(new MenuItem(MenuItem.MenuItemType.RECIPIENT_MENU_EDIT));
        recepientItem.add(new MenuItem(MenuItem.MenuItemType.RECIPIENT_MENU_REMOVE));
        recepientItem.add(new MenuItem(MenuItem.MenuItemType.RECIPIENT_MENU_COPY));
        if(sType.equals("TOComposer")) {
            recepientItem.add(new MenuItem(MenuItem.MenuItemType.RECIPIENT_MENU_TO_CC));
            recepientItem.add(new MenuItem(MenuItem.MenuItemType.RECIPIENT_MENU_TO_BCC));
        }
        if(sType.equals("CCComposer")) {
            recepientItem.add(new MenuItem(MenuItem.MenuItemType.RECIPIENT_MENU_TO_TO));
            recepientItem.add(new MenuItem(MenuItem.MenuItemType.RECIPIENT_MENU_TO_BCC));
        }
        if(sType.equals("BCCComposer")) {
            recepientItem.add(new MenuItem(MenuItem.MenuItemType.RECIPIENT_MENU_TO_TO));
            recepientItem.add(new MenuItem(MenuItem.MenuItemType.RECIPIENT_MENU_TO_CC));
        }
        return recepientItem;
    }

    /**
     * Yields NOT_SPAM, MOVE_TO, then SHARE and PRINT from prepareBaseMenuItems.
     */
    public static ArrayList<MenuItem> getMenuMessagePreviewSpamFolder() {
        ArrayList<MenuItem> actions = new ArrayList<>();
        actions.add(new MenuItem(MenuItem.MenuItemType.NOT_SPAM));
        actions.add(new MenuItem(MenuItem.MenuItemType.MOVE_TO));
        prepareBaseMenuItems(actions);
        return actions;
    }

    public static ArrayList<MenuItem> getMenuMessagePreviewOutboxFolder() {
        ArrayList<MenuItem> actions = new ArrayList<>();
        actions.add(new MenuItem(MenuItem.MenuItemType.PRINT));
        return actions;
    }

    /**
     * Mutates the given list, appending SHARE and then PRINT at its end.
     */
    public static void prepareBaseMenuItems(ArrayList<MenuItem> listToAppend) {

        listToAppend.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        listToAppend.add(new MenuItem(MenuItem.MenuItemType.PRINT));
    }

    public static ArrayList<MenuItem> getMenuMessagePreviewNotSpamFolder(boolean isSnooze, boolean allowSnooze) {
        ArrayList<MenuItem> actions = new ArrayList<>();
        actions.add(new MenuItem(MenuItem.MenuItemType.MOVE_TO));
        actions.add(new MenuItem(MenuItem.MenuItemType.MARK_AS_SPAM));
        // The snooze item appears only when allowSnooze is true, and then shows the action
        // opposite to isSnooze.
        if (allowSnooze) {
            if (!isSnooze) {
                actions.add(new MenuItem(MenuItem.MenuItemType.SNOOZE_MSG));
            } else {
                actions.add(new MenuItem(MenuItem.MenuItemType.UN_SNOOZE_MSG));
            }
        }
        prepareBaseMenuItems(actions);
        return actions;
    }

    protected ArrayList<MenuItem> getMenuViewerActivity() {
        ArrayList<MenuItem> actions = new ArrayList<>();
        actions.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        return actions;
    }

    /**
     * The snooze action is offered only for messages that are not already snoozed; unlike the
     * preview menu, there is no un-snooze entry here.
     */
    protected ArrayList<MenuItem> getMenuMainNotSpamFolder(boolean isSnooze) {
        ArrayList<MenuItem> actions = new ArrayList<>();
        actions.add(new MenuItem(MenuItem.MenuItemType.MARK_AS_SPAM));
        if (!isSnooze) {
            actions.add(new MenuItem(MenuItem.MenuItemType.SNOOZE_MSG));
        }
        actions.add(new MenuItem(MenuItem.MenuItemType.SELECT_ALL));
        actions.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        return actions;
    }

    protected ArrayList<MenuItem> getMenuMainSnoozeFolder() {
        ArrayList<MenuItem> actions = new ArrayList<>();
        actions.add(new MenuItem(MenuItem.MenuItemType.MARK_AS_SPAM));
        actions.add(new MenuItem(MenuItem.MenuItemType.SELECT_ALL));
        actions.add(new MenuItem(MenuItem.MenuItemType.UN_SNOOZE_MSG));
        actions.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        return actions;
    }

    protected ArrayList<MenuItem> getMenuMainOutboxFolder() {
        ArrayList<MenuItem> actions = new ArrayList<>();
        actions.add(new MenuItem(MenuItem.MenuItemType.SELECT_ALL));
        return actions;
    }

    protected ArrayList<MenuItem> getMenuMainSpamFolder() {
        ArrayList<MenuItem> actions = new ArrayList<>();
        actions.add(new MenuItem(MenuItem.MenuItemType.NOT_SPAM));
        actions.add(new MenuItem(MenuItem.MenuItemType.SELECT_ALL));
        actions.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        return actions;
    }

    /**
     * FILTER_ALL comes first; the to-me filters follow only for a non-null folder whose name is
     * none of "Sent Items", "Drafts", "Junk Mail" or "Outbox". Names are compared exactly, so
     * "Inbox" gives 12 filters while null or "Drafts" gives 10.
     */
    protected ArrayList<MenuItem> getMenuMainFilters(Folder selectedFolder) {
        ArrayList<MenuItem> filters = new ArrayList<>();
        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_ALL));

        if (selectedFolder != null && !selectedFolder.getFolderName().equals("Sent Items") && !selectedFolder.getFolderName().equals("Drafts") && !selectedFolder.getFolderName().equals("Junk Mail")) {
            if (!selectedFolder.getFolderName().equals("Outbox")) {
                filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_TO_ME));
                filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_MYSELF_INCLUDED));
            }
        }
        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_UNREAD));
        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_STARRED));

        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_WITH_ATTACHMENTS));
        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_SNOOZE));

        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_TODAY));
        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_YESTERDAY));
        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_LAST_WEEK));
        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_LAST_MONTH));
        filters.add(new MenuItem(MenuItem.MenuItemType.FILTER_ANYTIME));
        return filters;
    }

    /**
     * The first four entries are always present. When both find flags are true, only the keyword
     * search is added, and the block entry depends only on isPhoneAvailable.
     */
    public ArrayList<MenuItem> getSenderMenu(boolean isSpam, boolean isPhoneAvailable, boolean findMessagesByKeyword, boolean findAllMail) {
        ArrayList<MenuItem> senderItem = new ArrayList<>();
        senderItem.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_SEND_EMAIL));
        senderItem.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_COPY_EMAIL_ADDRESS));
        senderItem.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_ADD_CONTACT));
        senderItem.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_CALL));
        if (findMessagesByKeyword)
            senderItem.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_FIND_ALL_EMAIL_BY_KEY_WORD));
        else if(findAllMail)
            senderItem.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_FIND_ALL_EMAIL));
        if (!isPhoneAvailable)
            senderItem.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_BLOCK));
        return senderItem;
    }

    /**
     * REPLY, FORWARD and QUICK_REPLY_DIABLED are always present; REPLY_ALL is inserted second
     * depending on canReplyAll.
     */
    public static ArrayList<MenuItem> getMenuMoreActions(boolean canReplyAll) {
        ArrayList<MenuItem> moreActions = new ArrayList<>();
        moreActions.add(new MenuItem(MenuItem.MenuItemType.REPLY));
        if (!canReplyAll)
            moreActions.add(new MenuItem(MenuItem.MenuItemType.REPLY_ALL));
        moreActions.add(new MenuItem(MenuItem.MenuItemType.FORWARD));
        moreActions.add(new MenuItem(MenuItem.MenuItemType.QUICK_REPLY_DIABLED));
        return moreActions;
    }

    /**
     * Sets the decor view's direction explicitly in both cases, so a direction applied under an
     * earlier locale does not persist; it runs in onCreate after super.onCreate and again in
     * onResume.
     */
    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(Utils.isRTL(this))
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            else{
                getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    /**
     * Receiver for ACTION_LOCALE_CHANGED: it kills the process so no activity keeps resources
     * resolved for the previous locale.
     */
    BroadcastReceiver m_changeLang = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Log.d("devcppAppLanguage", "onConfigurationChanged -> kill");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    /**
     * Uses the edit text's application window token, so the soft keyboard is shown if hidden and
     * hidden if shown.
     */
    public void toggleSoftInput(EditText editText) {
        InputMethodManager inputMethodManager =  (InputMethodManager)Mail2WorldApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
