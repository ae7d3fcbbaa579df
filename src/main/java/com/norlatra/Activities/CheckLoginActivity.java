/*
 * Start-up screen that picks where the user lands. It binds LoginService in onStart, and
 * connectedToLoginService decides the route. On a new session it opens an add-account screen, IMAP
 * or not. Otherwise a background thread initialises AppEngine and loads the current account, then
 * goes to the splash screen when there is none or it is unusable, or to MainActivity. The service
 * is unbound before each navigation and again in onStop.
 */
package com.norlatra.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AppEngine;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.utils.ShorcutsUtils;

/**
 * Activity used to check if user exists or not,
 * and to start the proper Activity (splash screen, add account screen or MainActivity).
 *
 */
public class CheckLoginActivity extends BasicsActivity implements LoginService.ILoginCallback {
    /**
     * Preferences file name and boolean key; the MainActivity route sets this key to true.
     */
    public static final String REGULAR_SYNC_POPUP = "regularSyncPopup";
    public static final String IS_FIRST_REGULAR_SYNC = "isFirstRegularSync";
    /**
     * Built in onCreate with this activity, so it exists before onStart binds it.
     */
    private LoginServiceConnector mLoginServiceConnector;
    /**
     * Assigned on the worker thread in loginPreexistUser and read by the UI-thread lambda that
     * hands it to finishLoading.
     */
    private Account account = null;
    /**
         * Called when activity is starting. Do all first initializations...
         *
         * Input:
         * 	savedInstanceState - if the activity is being re-initialized after previously being
         * 		shut down then this Bundle contains the data it most recently supplied in
         * 		onSaveInstanceState(Bundle). Otherwise it is null.
         *
         * Return:
         * 	void
         */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // to be able to check for new versions on Play Market
        new AppSettings(CheckLoginActivity.this).setNeedCheckVersionOnPlayMarket(true);
        setContentView(R.layout.activity_check_login);

        mLoginServiceConnector = new LoginServiceConnector(this);
    } // END onCreate()


    private void loginPreexistUser() {
        // Engine initialisation and account lookup run off the main thread; every unbind and
        // navigation is posted back with runOnUiThread.
        new Thread(() -> {
            AppEngine.getInstance(CheckLoginActivity.this).initInstance(CheckLoginActivity.this);

            final AccountEngine accountEngine = new AccountEngine();
            account = accountEngine.getCurrentAccount();
            // No current account: shortcuts are removed (only on API 25 and above) and the task is
            // replaced by the splash screen.
            if (account == null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ShorcutsUtils.removeShorcuts();
                }

                runOnUiThread(() -> {
                    mLoginServiceConnector.unbind(CheckLoginActivity.this);
                    startActivityAndClearTask(SplashScreenActivity.class);
                });
                return;
            }

            // A disabled account outside all-account mode is routed like a missing one, except
            // that finishLoading is first called with it.
            if (!account.getIsEnabled() && !account.isAllAccountMode()) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    ShorcutsUtils.removeShorcuts();
                }

                runOnUiThread(() -> {
                    mLoginServiceConnector.finishLoading(account);
                    mLoginServiceConnector.unbind(CheckLoginActivity.this);
                    startActivityAndClearTask(SplashScreenActivity.class);
                });
                return;
            }

            // Only an enabled account, or one in all-account mode, reaches here, so shortcuts are
            // created.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShorcutsUtils.createShorcut();
            }

            runOnUiThread(() -> {
                // apply() writes asynchronously, so navigation does not wait for the disk.
                SharedPreferences sharedPreferences = getSharedPreferences(REGULAR_SYNC_POPUP, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(IS_FIRST_REGULAR_SYNC, true);
                editor.apply();

                // Unbinds before leaving; finish() removes this screen so Back from MainActivity
                // does not return to it.
                mLoginServiceConnector.unbind(CheckLoginActivity.this);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            });
        }).start();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // BIND_AUTO_CREATE starts the service if needed; this bind is paired with the unbind in
        // onStop.
        bindService(new Intent(this, LoginService.class),
                mLoginServiceConnector, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        mLoginServiceConnector.unbind(this);

        super.onStop();
    }

    @Override
    public void connectedToLoginService(boolean newly, boolean isIMAP) {
        // newly true means no existing user: unbind and open the IMAP or regular add-account
        // screen instead of loading an account.
        if (newly) {
            mLoginServiceConnector.unbind(CheckLoginActivity.this);
            if (isIMAP) {
                startAddImapAccountScreenActivity();
            } else {
                startAddAccountScreenActivity();
            }

            return;
        }


        loginPreexistUser();
    }

    /**
     * Login results are ignored here; routing depends only on connectedToLoginService.
     */
    @Override
    public void loginError(String error) {

    }

    @Override
    public void loginSuccess() {

    }

    /**
     * Start the Add IMAP account screen activity.
     *
     * Return:
     * 	void
     */
    private void startAddImapAccountScreenActivity()
    {
        // An empty intent is passed, so the IMAP screen receives no extras.
        Intent newIntent = new Intent();
        startActivityAndClearTask(AddAccountSettingsActivity.class, newIntent);
    } // END startAddImapAccountScreenActivity()

    /**
     * Start Add account screen activity.
     *
     * Return:
     * 	void
     */
    public void startAddAccountScreenActivity()
    {
        Intent newIntent = new Intent();
        // Passes false under EXTRA_KEY_SHOW_TOOLBAR, unlike the IMAP route.
        newIntent.putExtra("EXTRA_KEY_SHOW_TOOLBAR", false);
        startActivityAndClearTask(AddM2WAccountActivity.class, newIntent);
    } // END startAddAccountScreenActivity()
} // END CheckLoginActivity Class
