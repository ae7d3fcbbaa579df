/*
 * Lists the kinds of account that can be added and, on a tap, opens the matching login screen,
 * passing on the compose-login action so the result comes back here. The login service connector
 * is bound in onStart and unbound in onStop and before any login screen opens; the service reports
 * back through loginSuccess and loginError. A Google sign-in result that reaches onActivityResult
 * is exchanged for a Firebase credential, and the account email and server auth code then go to
 * the service for an IMAP login while a progress overlay blocks input. m_isAllowClick, changed
 * only by showProgress, gates both item clicks and the back button.
 */
package com.norlatra.Activities.Settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.login.LoginWebActivity;
import com.norlatra.Adapters.AddAccountsAdapter;
import com.norlatra.Adapters.SettingsListAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.Account;
import com.norlatra.Model.Account.TypeAccount;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.DisplayModel.Settings.SettingsItem;
import com.norlatra.Model.DisplayModel.Settings.modelNew.SettingsViewModel.Accounts.AddAccount;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.Utils;

import java.util.ArrayList;

/**
 * Shows the list of account types that can be added and starts the matching login flow.
 * <p>
 * Google accounts are signed in through the Google Auth API and Firebase.
 */
public class AddAccountSettingsActivity extends BasicSettingsActivity implements SettingsListAdapter.IOnItemClickListener, GoogleApiClient.OnConnectionFailedListener, LoginService.ILoginCallback
{

    CustomActionBar m_ActionBar = null;
    private AddAccountsAdapter m_Adapter = null;
    private GoogleApiClient m_GoogleApiClient = null;

    private FirebaseAuth mAuth;
    private LoginServiceConnector mLoginServiceConnector;
    private ProgressWheel m_ProgressBar = null;
    private View m_ProgressBgView = null;
    /**
     * Holds the starting intent's action, which getAction can set to null, so every comparison
     * with it checks for null first.
     */
    private String m_strAction = "";

    /**
     * Request code for login screens opened in the compose flow; onActivityResult relays their
     * result to this screen's caller.
     */
    private static final int CODE_LOGIN = 1001;
    private static final int OAUTH_GMAIL_LOGIN = 11236;

    /**
     * Cleared while the progress overlay is shown, so taps and back presses are ignored during a
     * Google IMAP login.
     */
    private boolean m_isAllowClick = true;

    /**
     * Read in initActivity and defaults to true; the toolbar is still hidden when no account is
     * enabled.
     */
    public static final String EXTRA_KEY_SHOW_TOOLBAR = "EXTRA_KEY_SHOW_TOOLBAR";
    /**
     * Read in onBackPressed and defaults to true when absent.
     */
    public static final String EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY = "EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_add_accounts);

        ImageView imgView = (ImageView) findViewById(R.id.bgImage);
        if (isDarkMode)
        {
            imgView.setBackgroundResource(R.drawable.png_login_bg_dark);
        }
        else
        {
            imgView.setBackgroundResource(R.drawable.png_login_bg);
        }

        // The connector must exist before onStart binds it and before any click calls
        // startLoginActivity.
        mLoginServiceConnector = new LoginServiceConnector(AddAccountSettingsActivity.this);

        // initActivity creates m_Adapter, which onResume needs; onResume always follows onCreate,
        // so the adapter is set by then.
        initActivity();

        // Obtain the FirebaseAuth instance.
        mAuth = FirebaseAuth.getInstance();

        // Requests mail and profile scopes, a server auth code with force refresh on, an ID token
        // and the email; firebaseAuthWithGoogle uses the ID token for Firebase and sends the
        // server auth code to loginImap.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://mail.google.com/"), new Scope("https://www.googleapis.com/auth/userinfo.profile"))
                .requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com", true)
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // enableAutoManage ties connect and disconnect to this activity's lifecycle and sends
        // failures to onConnectionFailed.
        m_GoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        Intent intent = getIntent();
        if (intent != null)
        {
            m_strAction = intent.getAction();
            // The action is matched case-insensitively, here and in startLoginActivity and
            // loginSuccess.
            if (m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE"))
            {
                showAlert("Login required", "Please log in to your account with your username and password and then try to send the item again.\n", null, true);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The item list is rebuilt on every resume, so icons follow the current isDarkMode value.
        m_Adapter.setListOfSettings(initContent());
        m_Adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed()
    {
        if(!m_isAllowClick)
            return;

        // Example: started with the move extra set to false, back goes to the previous screen even
        // when an account exists; with no extra and a current account, MainActivity opens and the
        // task is cleared.
        Account currentAccount = new AccountEngine().getCurrentAccount();
        Intent tempIntent = getIntent();
        boolean super_EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY = true;

        // when false is passed, go back to the previous screen instead of the main activity
        if(tempIntent != null && tempIntent.hasExtra(EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY))
        {
            super_EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY = tempIntent.getBooleanExtra(EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY, true);
        }

        if(currentAccount != null && super_EXTRA_KEY_MOVE_TO_MAIN_ACTIVITY)
        {
            startActivityAndClearTask(MainActivity.class);
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void initActivity()
    {
        // Used only to count enabled accounts when deciding whether to show the toolbar.
        AccountEngine accountEngine = new AccountEngine();

        m_ProgressBar = findViewById(R.id.login_progress);
        m_ProgressBgView = findViewById(R.id.bgProgress);

        m_ActionBar = findViewById(R.id.CustomActionBar);

        Intent intent = getIntent();
        boolean isVisibleToolbar = true;
        if(intent != null)
        {
            if(intent.hasExtra(EXTRA_KEY_SHOW_TOOLBAR))
            {
                isVisibleToolbar = intent.getBooleanExtra(EXTRA_KEY_SHOW_TOOLBAR, true);
            }
        }

        // Example: with the toolbar extra true but no enabled account, the bar is set to GONE, so
        // the first account setup has no up button.
        if(isVisibleToolbar && (accountEngine.getAllEnabledAccounts().size() > 0))
        {
            m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
            m_ActionBar.setTitle(R.string.add_account_settings_activity_name);
            m_ActionBar.setOnUpButtonClickListener(v -> AddAccountSettingsActivity.this.onBackPressed());
        }
        else
        {
            m_ActionBar.setVisibility(View.GONE);
        }

        ListView listView = findViewById(R.id.ListViewSettingsList);
        // disable divider between lines
        listView.setDividerHeight(0);
        m_Adapter = new AddAccountsAdapter();
        m_Adapter.setOnItemClickListener(this);
        listView.setAdapter(m_Adapter);
    }

    /**
     * Builds a new list of seven items on each call; the add order below sets the display order,
     * which differs from the order the items are built in.
     */
    private ArrayList<SettingsItem> initContent()
    {
        ArrayList<SettingsItem> settings = new ArrayList<>();

        SettingsItem itemM2W = new SettingsItem(AddAccount.M2W_ACCOUNT,
                8,
                isDarkMode ? R.drawable.imap_icon_m2w_dark : R.drawable.imap_icon_m2w);


        // Only the first item carries this extra; it stores a dimension resource id, not a pixel
        // size.
        Bundle b = new Bundle();
        b.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        itemM2W.setExtraData(b);

        SettingsItem itemGoogle = new SettingsItem(AddAccount.GOOGLE_ACCOUNT,
                8,
                R.drawable.imap_icon_google);

        SettingsItem itemOutlook = new SettingsItem(AddAccount.OUTLOOK_ACCOUNT,
                8,
                R.drawable.imap_icon_outlook);

        SettingsItem itemYahoo = new SettingsItem(AddAccount.YAHOO_ACCOUNT,
                8,
                R.drawable.imap_icon_yahoo);

        SettingsItem itemICloud = new SettingsItem(AddAccount.ICLOUD_ACCOUNT,
                8,
                isDarkMode ? R.drawable.imap_icon_icloud_dark : R.drawable.imap_icon_icloud);

        SettingsItem itemAOL = new SettingsItem(AddAccount.AOL_ACCOUNT,
                8,
                isDarkMode ? R.drawable.imap_icon_aol_dark : R.drawable.imap_icon_aol) ;

        // Unlike the other items, this one gets 1 as its second argument and -1 instead of an icon
        // resource.
        SettingsItem itemOther = new SettingsItem(AddAccount.OTHER_ACCOUNT,
                1,
                -1);

        settings.add(itemM2W);
        settings.add(itemGoogle);
        settings.add(itemYahoo);
        settings.add(itemOutlook);
        settings.add(itemICloud);
        settings.add(itemAOL);
        settings.add(itemOther);

        return settings;
    }

    /**
     * Each item type maps to one screen: M2W has its own activity, OUTLOOK uses a web login, and
     * the other types go through startImapLoginActivity with their TypeAccount; a type not matched
     * here does nothing.
     */
    @Override
    public void onClick(RecyclerView.ViewHolder vh, SettingsItem item)
    {
        // click disabled
        if(!m_isAllowClick)
            return;

        if(item.getItemType() == AddAccount.M2W_ACCOUNT)
        {
            // m2w accounts use their own separate activity
            Intent pop3AddAccountActivity = new Intent(this, AddM2WAccountActivity.class);
            startLoginActivity(pop3AddAccountActivity);
        }
        else if(item.getItemType() == AddAccount.GOOGLE_ACCOUNT)
        {
            startImapLoginActivity(TypeAccount.TYPE_GOOGLE);
        }
        else if(item.getItemType() == AddAccount.OUTLOOK_ACCOUNT)
        {
            // detect is Chrome browser installed on device
            if(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.chrome") != null)
            {
                Intent intent = new Intent(this, LoginWebActivity.class);
                // The URL asks for an authorization code with the desktop redirect;
                // LoginWebActivity reads it from the EXTRA_KEY_URL_LOGIN extra.
                intent.putExtra("EXTRA_KEY_URL_LOGIN", "https://login.live.com/oauth20_authorize.srf?client_id=YOUR_OUTLOOK_CLIENT_ID"
                        + "&scope=wl.offline_access+wl.imap"
                        + "&response_type=code&redirect_uri=https://login.live.com/oauth20_desktop.srf");
                startLoginActivity(intent);
            }
            else
            {
                String str = "Please install Chrome";
                showToast(str, Toast.LENGTH_LONG);
            }
        }
        else if(item.getItemType() == AddAccount.YAHOO_ACCOUNT)
        {
            startImapLoginActivity(TypeAccount.TYPE_YAHOO);
        }
        else if(item.getItemType() == AddAccount.OTHER_ACCOUNT)
        {
            startImapLoginActivity(TypeAccount.TYPE_OTHER);
        }
        else if(item.getItemType() == AddAccount.AOL_ACCOUNT)
        {
            startImapLoginActivity(TypeAccount.TYPE_AOL);
        }
        else if(item.getItemType() == AddAccount.ICLOUD_ACCOUNT)
        {
            startImapLoginActivity(TypeAccount.TYPE_ICLOUD);
        }
    }

    private void startImapLoginActivity(TypeAccount type)
    {
        Intent imapActivity = new Intent(this, com.norlatra.Activities.Settings.AddIMAPAccountActivity.class);
        // TypeAccount is an enum and so Serializable, which selects the putExtra overload for
        // Serializable values.
        imapActivity.putExtra("EXTRA_KEY_TYPE_ACCOUNT", type);
        startLoginActivity(imapActivity);
    }

    private void startLoginActivity(Intent intent)
    {
        // Releases the service before the next screen opens; onStop calls unbind again when this
        // activity goes out of view.
        mLoginServiceConnector.unbind(this);

        // In the compose flow the action is copied onto the login intent and a result is
        // requested, so success can be passed back through the CODE_LOGIN branch; otherwise the
        // screen is simply started.
        if(m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE"))
        {
            intent.setAction(m_strAction);
            startActivityForResult(intent, CODE_LOGIN);
        }
        else
        {
            startActivity(intent);
        }
    }

    @Override
    public void onLongClick(RecyclerView.ViewHolder vh, SettingsItem item)
    {
        // this adapter doesn't have any long click actions.
        return;
    }

    /**
     * Connection failures of the auto-managed client only show a toast.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        Toast.makeText(AddAccountSettingsActivity.this, "Google connection failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void connectedToLoginService(boolean isConnected, boolean isFirstRun) {

    }

    /**
     * Example: true hides the action bar, shows the wheel and its background, and turns clicks
     * off; false does the reverse.
     */
    private void showProgress(boolean isShow)
    {
        m_ActionBar.setVisibility(isShow ? View.GONE : View.VISIBLE);
        m_ProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        m_ProgressBgView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        m_isAllowClick = !isShow;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OAUTH_GMAIL_LOGIN)
        {
            // The success check uses the GoogleSignInResult, then the account is read again from
            // the same intent as a Task.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess())
            {
                // Google Sign In was successful, authenticate with Firebase
                Task<GoogleSignInAccount> account = GoogleSignIn.getSignedInAccountFromIntent(data);
                try
                {
                    GoogleSignInAccount mAccount = account.getResult(ApiException.class);
                    firebaseAuthWithGoogle(mAccount);
                }
                catch (ApiException e)
                {
                    // An ApiException here is only logged; no message is shown and no progress
                    // overlay is started.
                    com.norlatra.utils.Log.d("onActivityResult", "Google sign in failed", e);
                }

            }
        }
        // result of the login activity started for compose
        else if(requestCode == CODE_LOGIN)
        {
            // On RESULT_OK this screen finishes with RESULT_OK for its own caller; otherwise it
            // stays open with RESULT_CANCELED, so another account type can be chosen.
            if(resultCode == Activity.RESULT_OK)
            {
                // Return the result to the caller
                setResult(Activity.RESULT_OK);
                finish();
            }
            else
                setResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Bind to LoginService
        Context app = getApplicationContext();
        Intent loginServiceIntent = new Intent(app, LoginService.class);
        Utils.getServiceForApi(loginServiceIntent);
        // BIND_AUTO_CREATE starts the service if it is not running; callbacks arrive through
        // mLoginServiceConnector.
        bindService(loginServiceIntent, mLoginServiceConnector, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop()
    {
        // Unbind from the login service while the activity is not visible
        mLoginServiceConnector.unbind(this);
        super.onStop();
    }


    @Override
    public void loginSuccess()
    {
        // In the compose flow success returns to the caller; otherwise PostAddAccountActivity
        // opens and the task is cleared.
        if(m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE"))
        {
            // Return the result to the caller
            setResult(Activity.RESULT_OK);
            finish();
        }
        else
        {
            startActivityAndClearTask(PostAddAccountActivity.class);
        }
    }

    @Override
    public void loginError(String errorMsg)
    {
        // Hides the overlay and re-enables clicks before showing the service's message.
        showProgress(false);
        showToast(errorMsg, Toast.LENGTH_LONG);
    }


    private void firebaseAuthWithGoogle(GoogleSignInAccount acct)
    {
        // Only the ID token is used for the Firebase credential; the access token argument is
        // null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing this activity scopes the listener to it, so the callback is removed when the
        // activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, task ->
        {
            if (task.isSuccessful())
            {
                FirebaseUser user = mAuth.getCurrentUser();
                // log in the Google account over IMAP with the server auth code
                if(user != null)
                {
                    String username = user.getEmail();
                    String authCode = acct.getServerAuthCode();

                    // The Firebase user's email becomes the IMAP username and the server auth code
                    // stands in for a password; the four empty strings fill the other server
                    // fields, and the overlay shows only once the request is sent.
                    mLoginServiceConnector.loginImap(username, authCode, "", "", "", "", TypeAccount.TYPE_GOOGLE, true);
                    showProgress(true);
                }
            }
            else
            {
                // If sign in fails, display a message to the user.
                com.norlatra.utils.Log.d("firebaseAuthWithGoogle", "signInWithCredential:failure", task.getException());
                Toast.makeText(AddAccountSettingsActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
            }
            // Both Google and Firebase sign out whether or not the credential sign-in worked, so
            // neither session is kept after the auth code has been handed over.
            com.norlatra.utils.Log.d("firebaseAuthWithGoogle", "signOut");
            try
            {
                Auth.GoogleSignInApi.signOut(m_GoogleApiClient);//sign out the user
                mAuth.signOut();
            }
            catch(IllegalStateException e)
            {
                // signOut throws IllegalStateException when the API client is not yet connected;
                // it is logged and ignored so the callback finishes.
                com.norlatra.utils.Log.d("GoogleApiClient is not connected yet.", "GoogleApiClient is not connected yet.");
            }
        });

    }
}
