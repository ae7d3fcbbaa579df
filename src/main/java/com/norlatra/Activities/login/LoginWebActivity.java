/*
 * Drives sign-in for a new account. onCreate starts an interactive MSAL token request through
 * AuthenticationManager, with this activity as the listener, and onStart and onStop bind and
 * unbind LoginService. On MSAL success it finds the user's refresh token in MSAL's
 * shared-preferences cache and passes the email and token to the login service for an IMAP login.
 * The service's loginSuccess and loginError callbacks then move to PostAddAccountActivity or back
 * to AddAccountSettingsActivity. MSAL errors, cancels and a token that can't be found also restart
 * the task at AddAccountSettingsActivity.
 */
package com.norlatra.Activities.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Activities.Settings.BasicSettingsActivity;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.CookieUtils;
import com.microsoft.identity.client.AuthenticationResult;
import com.microsoft.identity.client.MsalClientException;
import com.microsoft.identity.client.MsalException;
import com.microsoft.identity.client.MsalServiceException;
import com.microsoft.identity.client.MsalUiRequiredException;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWebActivity extends BasicSettingsActivity
                              implements LoginService.ILoginCallback,
                                         MSALAuthenticationCallback
{
    /**
     * Redirect URL prefixes that loadUrl checks to find an authorization code or a sign-in error.
     */
    public static final String URL_LOGIN_CODE = "https://login.live.com/oauth20_desktop.srf?code";
    public static final String URL_LOGIN_ERROR = "https://login.live.com/oauth20_desktop.srf?error";

    public static final String EXTRA_KEY_URL_LOGIN = "EXTRA_KEY_URL_LOGIN";

    private LoginServiceConnector mLoginServiceConnector;
    /**
     * Every login started here uses the Outlook account type.
     */
    private Account.TypeAccount m_typeAccount = Account.TypeAccount.TYPE_OUTLOOK;
    private ProgressWheel m_ProgressBar = null;
    private WebView mViewLogin = null;
    private String StrUrlLogin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_web);
        // Created before connect and before onStart binds it, since both depend on it.
        mLoginServiceConnector = new LoginServiceConnector(this);

        initActivity();
        // Must follow initActivity, because connect calls showProgress, which uses m_ProgressBar.
        connect();

    }

    private void initActivity()
    {
        m_ProgressBar = findViewById(R.id.login_progress);

    }

    private void loadUrl()
    {
        if(StrUrlLogin != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // Clears cookies so no earlier web session is reused; the removal method depends
                // on the API level.
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieManager.getInstance().removeAllCookie();
            }

            mViewLogin.loadUrl(StrUrlLogin);

            mViewLogin.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if(url.startsWith(URL_LOGIN_ERROR)) {
                        startActivityAndClearTask(AddAccountSettingsActivity.class);
                    } else if (url.startsWith(URL_LOGIN_CODE)) {
                        // For a URL ending in "...srf?code=X&lc=1", the first "=" comes just after
                        // "code" and the first "&" ends the value, so the substring gives X.
                        final int indexOfCode = url.indexOf("=");
                        final int indexOfAmp = url.indexOf("&");
                        String Email = CookieUtils.getCookieEmail(url);

                        String Token = url.substring(indexOfCode + 1, indexOfAmp);
                        loginIMAP(Email,Token);
                    }
                    // Returning false lets the WebView go on loading the URL itself.
                    return false;
                }
            });
        } else {
            startActivityAndClearTask(AddAccountSettingsActivity.class);
        }
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    private void showProgress(boolean pSHow) {
        // The progress wheel and the main container are shown alternately, never both.
        m_ProgressBar.setVisibility(pSHow ? View.VISIBLE : View.GONE);
        findViewById(R.id.LinearLayoutMainContainerActivity).setVisibility(pSHow ? View.GONE : View.VISIBLE);
    }

    private void loginIMAP(String pmail, String password) {
        // Login is not started when internal storage is nearly full; a low-storage alert is shown
        // instead.
        if(StorageUtils.isInternalStorageSpaceRunningOut()) {
            showLowStorageAlert();
        } else {
            mLoginServiceConnector.loginImap(pmail, password, "", "", "", "", m_typeAccount, true);
        }
    }

    @Override
    public void onBackPressed() {
        AccountEngine tLocAccountEngine = new AccountEngine();
        List<Account> tLocAccounts = tLocAccountEngine.getAllEnabledAccounts();
        if(tLocAccounts.size() > 0 ) {
            startActivityAndClearTask(MainActivity.class);
        } else {
            startActivityAndClearTask(AddAccountSettingsActivity.class);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Intent tLocIntentService = new Intent(this, LoginService.class);
        Utils.getServiceForApi(tLocIntentService);
        // BIND_AUTO_CREATE starts the service if needed; the connector receives the connection and
        // reports through connectedToLoginService.
        bindService(tLocIntentService, mLoginServiceConnector, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop()
    {
        // Unbinds before super.onStop, matching the bind made in onStart.
        mLoginServiceConnector.unbind(this);
        super.onStop();
    }

    @Override
    public void loginSuccess()
    {
        startActivityAndClearTask(PostAddAccountActivity.class);
    }

    @Override
    public void loginError(String pError)
    {
        showProgress(false);
        showToast(pError, Toast.LENGTH_LONG);
        startActivityAndClearTask(AddAccountSettingsActivity.class);
    }

    @Override
    public void connectedToLoginService(boolean isConnected, boolean isReloadAccounts)
    {
        if(isConnected) {
            // Keeps the progress view up while the service is connected.
            showProgress(true);
        }
    }

    private void connect() {
        try {
            showProgress(true);
            // Any exception is only logged and the progress view stays shown, with no navigation.
            AuthenticationManager.getInstance(this).callAcquireToken(this, this);
        } catch (Exception e) {
            Log.d("LoginWebActivity", "User at this position does not exist: " + e.toString());
        }
    }

    @Override
    public void onSuccess(AuthenticationResult authenticationResult) {
        Log.d("LoginWebActivityonError", "onSuccess ");
        String email = "";
        String token = "";

        try {
            // The displayable id serves as the account email and as the key for matching cache
            // entries.
            email = authenticationResult.getUser().getDisplayableId();
            // Reads the shared-preferences file named for MSAL refresh tokens; each value is
            // parsed as a JSON object.
            SharedPreferences preferences = Mail2WorldApplication.getAppContext().getSharedPreferences(
              "com.microsoft.identity.client.refreshToken", MODE_PRIVATE);
            Map <String, ?> allEntries = preferences.getAll();

            // Every entry whose displayable_id matches the email starts a login, so if several
            // entries match, loginImap is called once for each.
            for (int i = 0; i < allEntries.size(); i++) {
                JSONObject obj = new JSONObject(allEntries.values().toArray()[i].toString());
                if(obj.getString("displayable_id").equals(email)) {
                    token = obj.getString("refresh_token");
                    Log.e("refreshToken", "refreshToken found");
                    mLoginServiceConnector.loginImap(email, token, "", "", "", "", m_typeAccount, true);
                }
            }
            // No matching entry means no refresh token, so the flow returns to the add-account
            // screen.
            if(TextUtils.isEmpty(token)) {
                startActivityAndClearTask(AddAccountSettingsActivity.class);
            }
        } catch (NullPointerException e) {
            Log.e("LoginWebActivityonError",e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onError(MsalException exception) {
        showProgress(false);
        // The exception subtypes differ only in the log line; every error ends on the add-account
        // screen.
        if (exception instanceof MsalClientException) {
            Log.d("LoginWebActivityonError", "onError 1");
        } else if (exception instanceof MsalServiceException) {
            Log.d("LoginWebActivityonError", "onError 2");
        } else if (exception instanceof MsalUiRequiredException) {
            Log.d("LoginWebActivityonError", "onError 3");
               AuthenticationManager.getInstance(this);
        }
        startActivityAndClearTask(AddAccountSettingsActivity.class);

    }

    @Override
    public void onCancel() {
        Log.d("AuthenticationManager", "AuthenticationManagerOnCancel");
        showProgress(false);
        startActivityAndClearTask(AddAccountSettingsActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the interactive sign-in result to MSAL, which then calls the callback registered
        // in callAcquireToken.
        if(AuthenticationManager.getInstance(this).getPublicClient() != null) {
            AuthenticationManager.getInstance(this).getPublicClient().handleInteractiveRequestRedirect(requestCode, resultCode, data);
        } else {
            startActivityAndClearTask(AddAccountSettingsActivity.class);
        }

    }

}
