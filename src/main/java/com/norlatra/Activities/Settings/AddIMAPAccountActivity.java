/*
 * Screen that collects mail credentials for an IMAP-style account and sends them to a bound
 * LoginService through a LoginServiceConnector. The extras read in onCreate choose the account
 * type, which decides the logo, the title, an optional setup dialog and whether the manual host
 * and port fields are shown. A sign-in request goes through loginIntoAccount, then field
 * validation, then loginIMAP, which hands every field to the connector. The binding is made in
 * onStart and released in onStop, so a login can only go out while the screen is started. Results
 * come back through the ILoginCallback methods, which switch the progress view and choose the next
 * screen.
 */
package com.norlatra.Activities.Settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Activities.PostAddAccountActivity;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.Account.TypeAccount;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.connector.LoginServiceConnector;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.ToolsAndConstants.Validators;
import com.zendesk.sdk.model.helpcenter.SimpleArticle;
import com.zendesk.sdk.support.ViewArticleActivity;

public class AddIMAPAccountActivity extends BasicSettingsActivity implements View.OnClickListener, LoginService.ILoginCallback {

    /**
     * Intent extra carrying a TypeAccount value; initActivity reads it with a cast, and the switch
     * there branches on it.
     */
    public static final String EXTRA_KEY_TYPE_ACCOUNT = "EXTRA_KEY_TYPE_ACCOUNT";
    /**
     * Intent extra holding an address that must be entered again; when it is non-empty the email
     * field is prefilled, a warning is shown and back navigation changes.
     */
    public static final String EXTRA_KEY_EMAIL_FOR_LOGIN = "EXTRA_KEY_EMAIL_FOR_LOGIN";



    /**
     * Built in onCreate with this activity as its argument, bound in onStart and unbound in
     * onStop; loginIMAP routes every login attempt through it.
     */
    private LoginServiceConnector mLoginServiceConnector;

    /**
     * TYPE_OTHER is kept only when the intent has no extras bundle; otherwise it is overwritten by
     * whatever the extra holds.
     */
    private TypeAccount m_typeAccount = TypeAccount.TYPE_OTHER;

    // UI references.
    private EditText m_EmailEditText = null;
    private EditText m_PasswordEditText = null;
    private EditText m_IMAPHostEditText = null;
    private EditText m_IMAPPortEditText = null;
    private EditText m_SMTPHostEditText = null;
    private EditText m_SMTPPortEditText = null;

    private CustomActionBar m_ActionBar = null;
    private ProgressWheel m_ProgressBar = null;
    /**
     * Intent action, read after initActivity has run; loginSuccess compares it with
     * ACTION_LOGIN_BEFORE_COMPOSE to decide whether to return a result or open the next screen.
     */
    private String m_strAction  = "";

    /**
     * An empty value means a fresh add; a non-empty value means a login for an existing address,
     * and onBackPressed relies on this difference.
     */
    private String m_strEmailForLogin = "";

    @Override

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_imap_account);

        // The connector must exist before onStart binds it and before any sign-in path calls
        // loginImap.
        mLoginServiceConnector = new LoginServiceConnector(this);

        initActivity();


        Intent intent = getIntent();
        if (intent != null)
        {
            m_strAction = intent.getAction();
        }

    }

    /**
     * Reads the extras, then sets up the logo, title and fields for the account type. Any
     * type-specific dialog is shown here, during onCreate.
     */
    private void initActivity() {

        if (getIntent() != null) {

            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                // The extra is cast straight to TypeAccount, so the switch below relies on it
                // holding a TypeAccount.
                m_typeAccount = (TypeAccount) bundle.get(EXTRA_KEY_TYPE_ACCOUNT);
                m_strEmailForLogin = bundle.getString(EXTRA_KEY_EMAIL_FOR_LOGIN, "");
            }
        }

        ImageView m_ImageViewIMAPLogo = findViewById(R.id.ImageViewIMAPLogoLoginActivity);
        m_ImageViewIMAPLogo.setImageResource(isDarkMode ? R.drawable.splash_screen_envelope_dark : R.drawable.splash_screen_envelope);

        int m_nRes = R.string.add_imap_account_settings_activity_other_name;

        // The layout params are changed in place, so the margin change in each branch affects the
        // logo frame without another setLayoutParams call.
        final View lin_logoFrameLayout = findViewById(R.id.FrameLayoutIMAPLogoLoginActivity);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)lin_logoFrameLayout.getLayoutParams();

        switch (m_typeAccount) {

            // Only TYPE_OTHER makes the full host and port form visible and hides the logo frame;
            // the other types keep the logo and only show the email and password fields.
            case TYPE_OTHER:
                m_nRes = R.string.add_imap_account_settings_activity_other_name;
                findViewById(R.id.LinearLayoutFullAddAccount).setVisibility(View.VISIBLE);
                lin_logoFrameLayout.setVisibility(View.GONE);
                break;
            case TYPE_AOL:
                // Doubles only the top margin to give the logo more room, for example a top margin
                // of 16 becomes 32 while the other three sides keep their values.
                layoutParams.setMargins(layoutParams.leftMargin,2*layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
                m_ImageViewIMAPLogo.setImageResource(isDarkMode ? R.drawable.imap_icon_aol_dark : R.drawable.imap_icon_aol);
                m_nRes = R.string.add_imap_account_settings_activity_aol_name;
                // TYPE_AOL, TYPE_YAHOO and TYPE_GOOGLE open an informational dialog right away;
                // TYPE_ICLOUD and TYPE_OUTLOOK do not.
                showAOLLessSecurityDilaog();
                break;
            case TYPE_ICLOUD:
                layoutParams.setMargins(layoutParams.leftMargin,2*layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
                m_ImageViewIMAPLogo.setImageResource(isDarkMode ? R.drawable.imap_icon_icloud_dark : R.drawable.imap_icon_icloud);
                m_nRes = R.string.add_imap_account_settings_activity_icloud_name;
                break;
            case TYPE_OUTLOOK:
                layoutParams.setMargins(layoutParams.leftMargin,2*layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
                m_ImageViewIMAPLogo.setImageResource(R.drawable.imap_icon_outlook);
                m_nRes = R.string.add_imap_account_settings_activity_outlook_name;
                break;
            case TYPE_YAHOO:
                layoutParams.setMargins(layoutParams.leftMargin,2*layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
                m_ImageViewIMAPLogo.setImageResource(R.drawable.imap_icon_yahoo);
                m_nRes = R.string.add_imap_account_settings_activity_yahoo_name;
                showYahooLessSecurityDilaog();
                break;
            case TYPE_GOOGLE:
                layoutParams.setMargins(layoutParams.leftMargin,2*layoutParams.topMargin,layoutParams.rightMargin,layoutParams.bottomMargin);
                m_ImageViewIMAPLogo.setImageResource(R.drawable.imap_icon_google);
                m_nRes = R.string.add_imap_account_settings_activity_google_name;
                showGMailLessSecurityDilaog();
                break;
            default:
                break;
        }

        m_ActionBar = findViewById(R.id.CustomActionBar);
        m_ActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, isDarkMode);
        m_ActionBar.setTitle(m_nRes);
        m_ActionBar.setOnUpButtonClickListener(view -> onBackPressed());

        Button m_SignInButton = findViewById(R.id.email_sign_in_button);
        m_SignInButton.setOnClickListener(this);

        // Set up the login form.
        m_EmailEditText = findViewById(R.id.email);
        m_EmailEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);


        m_PasswordEditText = findViewById(R.id.password);
        m_PasswordEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Pressing Enter in the password field starts the same login path as the sign-in button.
        m_PasswordEditText.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_NULL) {
                loginIntoAccount();
            }
            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs after the login call.
            return false;
        });

        // hosts
        m_IMAPHostEditText = findViewById(R.id.EditTextImapHost);
        m_IMAPHostEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        //ports
        m_IMAPPortEditText = findViewById(R.id.EditTextImapPort);
        m_IMAPPortEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);


        m_SMTPHostEditText = findViewById(R.id.EditTextSmtpHost);
        m_SMTPHostEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        //ports
        m_SMTPPortEditText = findViewById(R.id.EditTextSmtpPort);
        m_SMTPPortEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // A non-empty re-login address prefills the email and moves focus to the password, since
        // only the password is expected to be typed.
        if (!m_strEmailForLogin.isEmpty()) {

            m_EmailEditText.setText(m_strEmailForLogin);
            m_PasswordEditText.requestFocus();

            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // do nothing
                }
            };

            // The listener does nothing, so closing the dialog only dismisses it.
            showAlert(getString(R.string.warning) + "!", getString(R.string.dialog_session_no_longer_active, m_strEmailForLogin), listener, true, true);
        } else {
            // Prefilled test values are used only in debug builds and only when no re-login
            // address was passed; the TYPE_OTHER branch also fills the host and port fields that
            // only that type shows.
            if (Mail2WorldApplication.isDebug()) {
                if (m_typeAccount == TypeAccount.TYPE_OUTLOOK) {
                    m_EmailEditText.setText("outlook.tester@mail.example");
                    m_PasswordEditText.setText("PASSWORD_PLACEHOLDER");
                } else if (m_typeAccount == TypeAccount.TYPE_AOL) {
                    m_EmailEditText.setText("aol.tester@mail.example");
                    m_PasswordEditText.setText("PASSWORD_PLACEHOLDER");
                } else if (m_typeAccount == TypeAccount.TYPE_YAHOO) {
                    m_EmailEditText.setText("yahoo.tester@mail.example");
                    m_PasswordEditText.setText("PASSWORD_PLACEHOLDER");
                } else if (m_typeAccount == TypeAccount.TYPE_ICLOUD) {
                    m_EmailEditText.setText("icloud.tester@mail.example");
                    m_PasswordEditText.setText("PASSWORD_PLACEHOLDER");
                } else if (m_typeAccount == TypeAccount.TYPE_OTHER) {
                    m_EmailEditText.setText("imap.tester@mail.example");
                    m_PasswordEditText.setText("PASSWORD_PLACEHOLDER");
                    m_IMAPHostEditText.setText("imap.ukr.net");
                    m_IMAPPortEditText.setText("143");
                    m_SMTPHostEditText.setText("smtp.ukr.net");
                    m_SMTPPortEditText.setText("465");
                }
            }
        }

        // The medium font is applied to the email and password views under the window's decor
        // view; the sign-in button gets the bold font separately.
        TypefaceHelper.applyTypefaceForViews(this.getWindow().getDecorView(), "fonts/roboto-medium.ttf", new int[]{R.id.email, R.id.password});
        m_SignInButton.setTypeface(TypefaceHelper.getTypeface(this, "fonts/roboto-bold.ttf"));

        m_ProgressBar = findViewById(R.id.login_progress);

        // The toggle flips isMasked and swaps the password field between masked and plain
        // single-line display, changing the icon to match.
        final ImageView maskButton = findViewById(R.id.maskButton);
        maskButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMasked) {
                    isMasked=false;
                    m_PasswordEditText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    m_PasswordEditText.setSelection(m_PasswordEditText.length());
                    maskButton.setImageResource(R.drawable.unmask_password);
                } else {
                    isMasked=true;
                    m_PasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    m_PasswordEditText.setSelection(m_PasswordEditText.length());
                    maskButton.setImageResource(R.drawable.mask_password);
                }

            }
        });
    }

    /**
     * Starts true to match the field's initial masked state; only the mask button listener changes
     * it.
     */
    private boolean isMasked = true;

    @Override
    public void onClick(View view) {

        int viewID = view.getId();

        // The button is the only view registered with this listener in the shown code.
        if (viewID == R.id.email_sign_in_button) {
            loginIntoAccount();
        }
    }

    /**
     * Hides the keyboard before reading the fields, so a toast or dialog that follows is not
     * covered by it.
     */
    private void loginIntoAccount() {
        Utils.hideSoftKeyboard(getCurrentFocus(), this);

        String strEmail = m_EmailEditText.getText().toString();
        String strPassword = m_PasswordEditText.getText().toString();

        String strIMAPHost = m_IMAPHostEditText.getText().toString();
        String strIMAPPort = m_IMAPPortEditText.getText().toString();

        String strSMTPHost = m_SMTPHostEditText.getText().toString();
        String strSMTPPort = m_SMTPPortEditText.getText().toString();

        // Only the email and password are checked here; the host and port strings are passed on as
        // typed, even when empty.
        boolean bIsValidFieldsCredentials = validateFieldsCredentials(strEmail, strPassword);

        if (bIsValidFieldsCredentials) {
            loginIMAP(strEmail, strPassword, strIMAPHost, strIMAPPort, strSMTPHost, strSMTPPort);
        }
    }

    /**
     * Returns true only when the email is well formed, the password is valid and no stored account
     * uses this email. On failure it shows one toast for the first rule broken, in that order,
     * except for a known account, which is made active instead.
     */
    private boolean validateFieldsCredentials(String strEmail, String strPassword) {

        boolean bResult = false;

        AccountEngine accountEngine = new AccountEngine();
        // This lookup uses the email exactly as typed, while the branch below looks the account up
        // by its lower-cased form.
        boolean bHasAccount = accountEngine.hasAccount(strEmail);

        bResult = Validators.isEmailCorrect(strEmail)
                && Validators.isPasswordValid(strPassword)
                && !bHasAccount;

        if (bResult) {
            //All fields are validated
        } else {
            if (!Validators.isEmailCorrect(strEmail)) {
                showToast(getString(R.string.add_account_settings_activity_err_incorrect_email),
                        Toast.LENGTH_SHORT);
            } else if (!Validators.isPasswordValid(strPassword)) {
                showToast(getString(R.string.add_account_settings_activity_err_enter_pass),
                        Toast.LENGTH_SHORT);
            } else if (bHasAccount) {

                // An existing account is not an error: it becomes the active user and the app
                // moves to the main screen with the task cleared, while the method still returns
                // false so no login is sent.
                AccountEngine accountDataEngine = new AccountEngine();
                Account account = accountDataEngine.getAccountByEmail(strEmail.toLowerCase());
                accountDataEngine.setActiveUser(account);

                startActivityAndClearTask(MainActivity.class);
            }
        }

        return bResult;
    }

    /**
     * Progress and form are exclusive: showing progress hides the action bar and main container,
     * and hiding it restores both.
     */
    private void showProgress(final boolean show) {
        m_ProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        m_ActionBar.setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.LinearLayoutMainContainerActivity).setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops with a storage alert before validating when internal storage is running low, so no
     * login is sent in that case.
     */
    private void loginIMAP(String strEmail, String strPassword, String strIMAPHost, String strIMAPPort, String strSMTPHost, String strSMTPPort) {

        boolean bActionResult = false;

        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            showLowStorageAlert();
            return;
        }

        // The same validation runs again here, so its toasts or redirect can happen even when
        // loginIMAP is reached by another path.
        bActionResult = validateFieldsCredentials(strEmail, strPassword);

        if(bActionResult) {

            // The final false argument goes to the connector unchanged; the account type comes
            // from the intent extra.
            mLoginServiceConnector.loginImap(strEmail, strPassword, strIMAPHost, strIMAPPort, strSMTPHost, strSMTPPort, m_typeAccount, false);
        }
    }

    @Override
    public void onBackPressed() {
        // A fresh add behaves normally. A re-login goes to the main screen if any enabled account
        // exists, otherwise to the add-account screen, with the task cleared in both cases.
        if(m_strEmailForLogin.isEmpty()) {
            super.onBackPressed();
        }
        else {

            AccountEngine accountEngine = new AccountEngine();
            if(accountEngine.getAllEnabledAccounts().size() > 0) {
                startActivityAndClearTask(MainActivity.class);
            }
            else {
                startActivityAndClearTask(AddAccountSettingsActivity.class);
            }

        }
    }

    @Override
    protected void onStop() {
        // Unbinding before super.onStop pairs with the bind in onStart, so each start and stop
        // cycle holds one binding.
        mLoginServiceConnector.unbind(this);
        super.onStop();
    }

    /**
     * Shows a cancelable notice with an OK button that only dismisses; a help button opening a
     * help-center article is added unless the build string resource equals the fixed value.
     */
    private void showYahooLessSecurityDilaog() {

        final  Activity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.dialog_yahoo_less_security));
        builder.setPositiveButton(R.string.ok, null);

        if (!"com.alestra".equals(getString(R.string.telmex_build))) {
            builder.setNegativeButton(R.string.yahoo_help, (dialogInterface, i) -> ViewArticleActivity.startActivity(activity, new SimpleArticle(115005207307L, "")));
        }

        builder.create().show();
    }

    /**
     * Same structure as the TYPE_YAHOO dialog, with its own message and the same article id in the
     * help button.
     */
    private void showAOLLessSecurityDilaog() {

        final  Activity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.dialog_aol_less_security));
        builder.setPositiveButton(R.string.ok, null);

        if (!"com.alestra".equals(getString(R.string.telmex_build))) {
            builder.setNegativeButton(R.string.yahoo_help, (dialogInterface, i) -> ViewArticleActivity.startActivity(activity, new SimpleArticle(115005207307L, "")));
        }

        builder.create().show();
    }

    /**
     * Same structure as the other two dialogs, with a different message and article id.
     */
    private void showGMailLessSecurityDilaog() {

        final  Activity activity = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(getString(R.string.dialog_gmail_less_security));
        builder.setPositiveButton(R.string.ok, null);

        if (!"com.alestra".equals(getString(R.string.telmex_build))) {
            builder.setNegativeButton(R.string.yahoo_help, (dialogInterface, i) -> ViewArticleActivity.startActivity(activity, new SimpleArticle(1500012880161L, "")));
        }

        builder.create().show();
    }

    /**
     * The service is started with BIND_AUTO_CREATE, so binding creates it if it is not running;
     * the connector passed here is the one unbound in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, LoginService.class);
        Utils.getServiceForApi(intent);
        bindService(intent, mLoginServiceConnector, BIND_AUTO_CREATE);
    }

    /**
     * When the action is ACTION_LOGIN_BEFORE_COMPOSE (case ignored) the screen returns RESULT_OK
     * to its caller and closes; otherwise the post-add screen replaces the task.
     */
    @Override
    public void loginSuccess() {

        if (m_strAction != null && m_strAction.equalsIgnoreCase("ACTION_LOGIN_BEFORE_COMPOSE")) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        startActivityAndClearTask(PostAddAccountActivity.class);
    }

    /**
     * Brings the form back and shows the service's message as a long toast, so the user can
     * correct the fields and try again.
     */
    @Override
    public void loginError(String strErrorMessage) {
        showProgress(false);
        showToast(strErrorMessage, Toast.LENGTH_LONG);
    }

    /**
     * Only a true connectionResult switches to the progress view; connectionError is not read
     * here, and the form stays as it is otherwise.
     */
    @Override
    public void connectedToLoginService(boolean connectionResult, boolean connectionError) {

        if (connectionResult) {
            showProgress(true);
        }
    }
}
