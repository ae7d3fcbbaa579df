/*
 * Builds the sign-in screen for adding a mail account and drives the login attempt through a bound
 * login service. onStart binds the service through mLoginServiceConnector and onStop unbinds it,
 * so logins can only be sent while the activity is started. A tap on the sign-in button checks the
 * network, then loginIntoAccount reads the fields and validateFieldsCredentials checks them. login
 * then checks storage, validates again and passes the credentials to the connector. The
 * ILoginCallback methods react to the outcome: connectedToLoginService shows the progress wheel,
 * loginError restores the form, and loginSuccess leaves the screen. If the email already belongs
 * to a stored account, that account is made active and MainActivity opens instead of logging in.
 */
package com.norlatra.Activities.Settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

public class AddM2WAccountActivity extends BasicSettingsActivity
        implements View.OnClickListener, LoginService.ILoginCallback {
    private static final String BIZMAIL_ACCOUNT_TYPE = "com.bizmail";
    // UI references.
    private EditText                m_EmailEditText       = null;
    private EditText                m_PasswordEditText    = null;
    private CustomActionBar         m_ActionBar		      = null;
    private ProgressWheel           m_ProgressBar         = null;

    // There will be additional action will be handled on successful login.
    // For example if user was in the Compose mail activity and then
    // forced to add m2w account and after adding - goes back to compose mail activity
    private String                  m_strAction           = "";
    /**
     * Filled from the EXTRA_KEY_EMAIL_FOR_LOGIN extra. When it is non-empty, the email is
     * prefilled, a session warning is shown and back navigation rebuilds the task instead of
     * simply closing.
     */
    private String                  m_strEmailForLogin    = "";
    private LoginServiceConnector   mLoginServiceConnector;
    /**
     * True while the password is drawn as dots; the mask button flips it and swaps the icon to
     * match.
     */
    private boolean isMasked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_m2w_account);

        // Created before onStart binds it, so the connector already exists when bindService needs
        // it.
        mLoginServiceConnector = new LoginServiceConnector(this);

        initActivity();
        Intent intent = getIntent();
        if (intent != null) {
            // getAction can return null; loginSuccess checks for null before comparing.
            m_strAction = intent.getAction();
        }
    }

    private void initActivity() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The "" default keeps the field non-null, so the later isEmpty checks never see
                // null.
                m_strEmailForLogin = bundle.getString("EXTRA_KEY_EMAIL_FOR_LOGIN", "");
            }
        }
        initActionBar();
        // Must come after initActionBar, because it may hide m_ActionBar and needs that field
        // already set.
        hideActionBarAndAddTopMadgigForLogoIfNeed();

        Button m_SignInButton = (Button) findViewById(R.id.email_sign_in_button);
        m_SignInButton.setOnClickListener(this);
        m_EmailEditText = (EditText) findViewById(R.id.email);
        m_PasswordEditText = (EditText) findViewById(R.id.password);
        // Each block compares a build-flag string resource with the same fixed value and shows
        // only that build's help links. If several flags match, later blocks overwrite the text
        // and click listener of the same views.
        if(getString(R.string.telmex_build).equals("com.alestra")){
            TextView textViewForgetPass = (TextView) findViewById(R.id.TextViewForgotPass);
            TextView textViewChangePass = (TextView) findViewById(R.id.tv_change_password);
            TextView textViewCreateAcc = (TextView) findViewById(R.id.TextViewCreateAcc);
            initTelmexPasswordLinks(textViewForgetPass, R.string.forgot_password,R.string.url_forgot_pass);
            initTelmexPasswordLinks(textViewChangePass, R.string.change_password,R.string.url_change_pass);
            initTelmexPasswordLinksForCreateAcc(textViewCreateAcc,R.string.create_free_one,R.string.url_create_acc_telmex);
        }
        if(getString(R.string.m2w_build).equals("com.alestra")){
            TextView textViewM2WForgetPass = (TextView) findViewById(R.id.TextViewForgotPass);
            TextView textViewM2WCreateAcc = (TextView) findViewById(R.id.TextViewCreateAcc);
            initTelmexPasswordLinks(textViewM2WForgetPass, R.string.forgot_password_m2w,R.string.url_forgot_pass_m2w);
            initTelmexPasswordLinksForCreateAcc(textViewM2WCreateAcc,R.string.create_free_one,R.string.url_create_acc);
        }
        if(getString(R.string.buckeye_build).equals("com.alestra")){
            TextView textViewBuckeyeForgetPass = (TextView) findViewById(R.id.TextViewForgotPass);
            initForgotPasswordLinks(textViewBuckeyeForgetPass, R.string.forgot_password_m2w,R.string.url_forgot_pass_buckeye);
        }
        if(getString(R.string.maxxsouth_build).equals("com.alestra")){
            TextView textViewMaxxsouthForgetPass = (TextView) findViewById(R.id.TextViewForgotPass);
            initForgotPasswordLinks(textViewMaxxsouthForgetPass, R.string.forgot_password_m2w,R.string.url_forgot_pass_maxxsouth);
        }
        if(getString(R.string.shentel_build).equals("com.alestra")){
            TextView textViewShentelForgetPass = (TextView) findViewById(R.id.TextViewForgotPass);
            initForgotPasswordLinks(textViewShentelForgetPass, R.string.forgot_password_m2w,R.string.url_forgot_pass_shentel);
        }

        
        m_EmailEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        
        m_PasswordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        
        m_PasswordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        // The action fires the login only for IME_NULL, which is what an Enter key reports.
        // Returning false leaves the event unconsumed.
        m_PasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, final int id, final KeyEvent keyEvent) {
                if (id == EditorInfo.IME_NULL) {
                    loginIntoAccount();
                }
                return false;
            }
        });
        // This is the expired-session case: the email is prefilled, focus goes to the password
        // field, and a warning dialog names the account.
        if (!m_strEmailForLogin.isEmpty()) {
            m_EmailEditText.setText(m_strEmailForLogin);
            m_PasswordEditText.requestFocus();
            // The dialog is informational only, so its button listener does nothing.
            DialogInterface.OnClickListener onAlertClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            String strBody = getString(R.string.dialog_session_no_longer_active, m_strEmailForLogin);
            showAlert(getString(R.string.warning) + "!", strBody, onAlertClickListener, true, true);
        }
        TypefaceHelper.applyTypefaceForViews(getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[] {
                R.id.email, R.id.password
        });
        m_SignInButton.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-bold.ttf"));

        m_ProgressBar = (ProgressWheel) findViewById(R.id.login_progress);
        ((TextView) findViewById(R.id.TextViewM2WLoginActivity))
                .setTypeface(TypefaceHelper.getTypeface(this, "fonts/angelina.ttf"));
        ImageView maskButton = (ImageView) findViewById(R.id.maskButton);
        maskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is reset to the text length in both branches, so the cursor stays
                // at the end after the transformation changes.
                if(isMasked){
                    isMasked=false;
                    m_PasswordEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    m_PasswordEditText.setSelection(m_PasswordEditText.length());
                    maskButton.setImageResource(R.drawable.unmask_password);
                }else{
                    isMasked=true;
                    m_PasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    m_PasswordEditText.setSelection(m_PasswordEditText.length());
                    maskButton.setImageResource(R.drawable.mask_password);
                }
            }
        });

        ImageView imageViewLogo = ((ImageView) findViewById(R.id.ImageViewLogoLoginActivity));
        // isDarkMode comes from the base activity and picks the matching logo variant.
        imageViewLogo.setImageResource(isDarkMode ? R.drawable.splash_screen_envelope_dark : R.drawable.splash_screen_envelope);
    }
    
    private void initActionBar() {
    	m_ActionBar = (CustomActionBar)findViewById(R.id.CustomActionBar);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
    	m_ActionBar.setTitle(R.string.add_account_settings_activity_item_m2w_acc);
    	// Up goes through onBackPressed, so it follows the same expired-session navigation as the
    	// back key.
    	m_ActionBar.setOnUpButtonClickListener(v -> onBackPressed());
    }
    /**
     * Underlines the label, makes the link and the "no account" caption visible, and opens the URL
     * resource in a viewer. If no app can open the URL, ActivityNotFoundException is only logged
     * and the tap does nothing.
     */
    private void initTelmexPasswordLinks(TextView textView, int param2, int paramInt1) {
        SpannableString spanText = new SpannableString(getString(param2));
        spanText.setSpan(new UnderlineSpan(), 0, spanText.length(), 0);
        textView.setText(spanText);
        textView.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no_m2w_acc).setVisibility(View.VISIBLE);
        textView.setOnClickListener(view -> {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(paramInt1))));
            } catch (android.content.ActivityNotFoundException paramView) {
                Log.d("ActivityNotFound", "ActivityNotFoundException");
            }
        });
    }

    /**
     * Same as initTelmexPasswordLinks, but it leaves the "no account" caption hidden.
     */
    private void initForgotPasswordLinks(TextView textView, int param2, int paramInt1) {
        SpannableString spanText = new SpannableString(getString(param2));
        spanText.setSpan(new UnderlineSpan(), 0, spanText.length(), 0);
        textView.setText(spanText);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(view -> {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(paramInt1))));
            } catch (android.content.ActivityNotFoundException paramView) {
                Log.d("ActivityNotFound", "ActivityNotFoundException");
            }
        });
    }

    /**
     * Same as initTelmexPasswordLinks, but without the underline span.
     */
    private void initTelmexPasswordLinksForCreateAcc(TextView textView, int param2, int paramInt1) {
        textView.setText(getString(param2));
        textView.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_no_m2w_acc).setVisibility(View.VISIBLE);

        textView.setOnClickListener(view -> {
            try {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(paramInt1))));
            }catch (ActivityNotFoundException paramView) {
                Log.d("ActivityNotFound", "ActivityNotFoundException");
            }
        });
    }

    private void addTopPaddingAccordingToBizmailRequirements(){
    }
    
    private void hideActionBarAndAddTopMadgigForLogoIfNeed() {
    	// Defaults to true, so the bar is hidden only when a caller explicitly passes false.
    	boolean bShowToolbar = getIntent().getBooleanExtra("EXTRA_KEY_SHOW_TOOLBAR", true);
    	if (false == bShowToolbar) {
    		m_ActionBar.setVisibility(View.GONE);

    		addTopPaddingAccordingToBizmailRequirements();
    	}
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.email_sign_in_button) {
            // When offline, only a toast is shown and no validation runs.
            if (false == BasicsNetworkWrapper.isInternetConnected()) {
                String strBody = getString(R.string.toast_no_network_connection);
                showToast(strBody, Toast.LENGTH_SHORT);
                return;
            }
            loginIntoAccount();
        }
    }

    private void loginIntoAccount() {
        // The keyboard is hidden first so it does not cover the toasts that validation may show.
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        String email = m_EmailEditText.getText().toString();
        String password = m_PasswordEditText.getText().toString();

        if (validateFieldsCredentials(email, password)) {
            login(email, password);
        }
    }

    /**
     * Validates all of the fields
     */
    private boolean validateFieldsCredentials(String strEmail, String strPassword) {
        // The existing-account lookup runs before any format check, on the email exactly as typed.
        boolean bDoesAccountExist = new AccountEngine().hasAccount(strEmail);

        // True only when the email format is correct, the password is valid and no stored account
        // has this email; only then may login proceed.
        if (Validators.isEmailCorrect(strEmail) && Validators.isPasswordValid(strPassword) && !bDoesAccountExist) {
            return true;
        }

        // Checks run in a fixed order and stop at the first failure. For example, a bad email with
        // an empty password shows only the email toast.
        if (!Validators.isEmailCorrect(strEmail)) {
            String strBody = getString(R.string.add_account_settings_activity_err_incorrect_email);
            showToast(strBody, Toast.LENGTH_SHORT);
            return false;
        }
        
        if (!Validators.isPasswordValid(strPassword)) {
            String strBody = getString(R.string.add_account_settings_activity_err_enter_pass);
            showToast(strBody, Toast.LENGTH_SHORT);
            return false;
        }
        
        // An already added email is not logged in again. Its stored account, looked up in lower
        // case, becomes the active user and the task restarts at MainActivity. The method returns
        // false so the caller does not log in.
        if (bDoesAccountExist) {
            AccountEngine accountEngine = new AccountEngine();
            accountEngine.setActiveUser(accountEngine.getAccountByEmail(strEmail.toLowerCase()));
            startActivityAndClearTask(MainActivity.class);
            return false;
        }

        return false;
    }
    
    /**
     * The progress wheel and the form are shown in turn: while busy, the action bar and the main
     * container are hidden.
     */
    private void showProgress(final boolean bShow) {
    	m_ProgressBar.setVisibility(bShow ? View.VISIBLE : View.GONE);

        m_ActionBar.setVisibility(bShow ? View.GONE : View.VISIBLE);
        findViewById(R.id.LinearLayoutMainContainerActivity).setVisibility(bShow ? View.GONE : View.VISIBLE);
    }

    private void login(String strEmail, String strPassword) {
        // There is low storage - cannot add new account
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            showLowStorageAlert();
            return;
        }

        // Repeats the checks from loginIntoAccount, so this method alone never sends invalid or
        // already added credentials to the service.
        if (validateFieldsCredentials(strEmail, strPassword)) {
            mLoginServiceConnector.login(strEmail, strPassword);
        }
    }

    @Override
    public void onBackPressed() {
        // When not opened for an expired session, back behaves normally.
        if( m_strEmailForLogin.isEmpty() )
            super.onBackPressed();
        else {
            // Otherwise the task is cleared and rebuilt: MainActivity if any enabled account
            // remains, else the add-account list.
            if (new AccountEngine().getAllEnabledAccounts().size() > 0) {
                startActivityAndClearTask(MainActivity.class);
            } else {
                startActivityAndClearTask(AddAccountSettingsActivity.class);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, LoginService.class);
        Utils.getServiceForApi(intent);
        // BIND_AUTO_CREATE starts the service if it is not running. The connector receives the
        // binding.
        bindService(intent, mLoginServiceConnector, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // The connector is unbound before super.onStop, matching the bind in onStart.
        mLoginServiceConnector.unbind(this);
        super.onStop();
    }

    @Override
    public void loginSuccess() {
        // When the screen was opened for the compose flow, RESULT_OK goes back to the caller and
        // the screen closes. The action name is compared case-insensitively.
        if (m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE")) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Any other success replaces the whole task with the post-add screen.
            startActivityAndClearTask(PostAddAccountActivity.class);
        }
    }

    @Override
    public void loginError(String errorMessage) {
        showProgress(false);
        showToast(errorMessage, Toast.LENGTH_LONG);
        // showProgress(false) has just made the action bar visible, so this call hides it again
        // when the intent asked for no toolbar.
        hideActionBarAndAddTopMadgigForLogoIfNeed();
    }

    @Override
    public void connectedToLoginService(boolean result, boolean isServiceBusy) {
        // The progress wheel appears only once the connection succeeds; a failed connection leaves
        // the form as it is.
        if (result) {
            showProgress(true);
        }
    }
}
