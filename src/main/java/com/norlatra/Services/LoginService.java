/*
 * Bound service that performs account login off the main thread and reports the outcome to a
 * registered callback. A client binds, obtains the service from the local binder, sets a callback
 * and calls login, loginIMAPAccount or finishLoading. Each of these runs the account engine on an
 * IO thread and loads the folder list for the resulting account. The engine's error string is then
 * delivered on the main thread to finishedLogin, which clears the active flag, reports success or
 * failure and stops the service. Two flags let a client that binds again learn whether a login is
 * running and of which kind.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginService extends JobIntentService {
    private static final String TAG = LoginService.class.getName();
    private final IBinder mBinder = new LocalBinder();
    /**
     * Set by the bound client; while null, login results are dropped.
     */
    private ILoginCallback mCallback;
    /**
     * True from the start of a login until finishedLogin runs; read by onUnbind and by clients.
     */
    private boolean mIsLoginActive = false;
    private boolean mIsLoginImap = false;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding while no login runs stops the service. During a login the service keeps
        // running, so finishedLogin can still deliver the result and then stop it.
        if (!mIsLoginActive) stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

    }

    public void setCallback(ILoginCallback mCallback) {
        this.mCallback = mCallback;
    }

    public boolean isLoginActive() {
        return mIsLoginActive;
    }

    public boolean isLoginImap() {
        return mIsLoginImap;
    }

    /**
     * Lets a client in the same process get this service instance directly from the bound binder.
     */
    public class LocalBinder extends Binder {
        public LoginService getService() {
            return LoginService.this;
        }
    }

    /**
     * finishedLogin calls loginSuccess and loginError on the main thread.
     */
    public interface ILoginCallback {
        void loginSuccess();

        void loginError(String reason);

        void connectedToLoginService(boolean isLoginImap, boolean isLoginActive);
    }

    /**
     * Bundles the IMAP and SMTP parameters so they travel through the Rx chain as one item.
     */
    class ImapLoginData {
        public String mEmail;
        public String mPassword;
        public String mImapHost;
        public String mImapPort;
        public String mSMTPHost;
        public String mSMTPPort;
        public Account.TypeAccount mAccount;
        public boolean isOAth;

        public ImapLoginData(String mEmail, String mPassword, String mImapHost, String mImapPort, String mSMTPHost, String mSMTPPort, Account.TypeAccount mAccount, boolean oAth) {
            this.mEmail = mEmail;
            this.mPassword = mPassword;
            this.mImapHost = mImapHost;
            this.mImapPort = mImapPort;
            this.mSMTPHost = mSMTPHost;
            this.mSMTPPort = mSMTPPort;
            this.mAccount = mAccount;
            isOAth = oAth;
        }
    }


    /**
     * Completes setup for an existing account. On an IO thread it runs the engine's finishing step
     * with the stored push device ID and loads folders only if that step succeeds. The flags are
     * left unchanged here.
     */
    public void finishLoading(Account account) {
        Observable.just(account)
                .map(account1 -> {
                    final String GCMDeviceID = M2WAppSettingWrapper.getGCMDeviceId(Mail2WorldApplication.getAppContext());
                    AccountEngine accountEngine = new AccountEngine();
                    if (accountEngine.finishLoading(account1, GCMDeviceID)) {
                        loadFoldersAndAnalizeResult(accountEngine, account1);
                    }
                    // finishedLogin treats a null or empty string as a candidate success.
                    return accountEngine.getErrorString();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((errorMsg) -> finishedLogin(errorMsg));
    }

    /**
     * Marks a standard login as active, flags the next folder fetch as the first one, and runs the
     * engine login on an IO thread.
     */
    public void login(String email, String password) {
        mIsLoginActive = true;
        mIsLoginImap = false;
        new AppSettings(Mail2WorldApplication.getAppContext()).setIsFirstFoldersFetching(true);
        // combineLatest over two single-item sources pairs the email with the password once.
        Observable.combineLatest(Observable.just(email), Observable.just(password),
                (loginEmail, loginPassword) -> {
                    String GCMDeviceID = M2WAppSettingWrapper.getGCMDeviceId(Mail2WorldApplication.getAppContext());
                    // With no stored device ID, a Firebase token is fetched and saved. If that
                    // token is null, the login call is skipped and only the engine's error string
                    // is returned.
                    if (GCMDeviceID.isEmpty()) {
                        GCMDeviceID = FirebaseInstanceId.getInstance().getToken();
                        M2WAppSettingWrapper.setGCMDeviceId(Mail2WorldApplication.getAppContext(), GCMDeviceID);
                    }
                    AccountEngine accountEngine = new AccountEngine();
                    if (null != GCMDeviceID) {
                        if (accountEngine.loginUser(loginEmail, loginPassword, GCMDeviceID, false)) {
                            Account currentAccount = accountEngine.getCurrentAccount();
                            loadFoldersAndAnalizeResult(accountEngine, currentAccount);
                        }
                    }
                    return accountEngine.getErrorString();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((errorMsg) -> finishedLogin(errorMsg));
    }

    /**
     * Same flow as login, but for an account with explicit server settings; it sets the IMAP flag.
     * Arguments are stored by position: the third to sixth become the IMAP host, IMAP port, SMTP
     * host and SMTP port fields.
     */
    public void loginIMAPAccount(String email, String password, String dataImapEmail, String imapServer, String smtpServer, String smtpPcompt, Account.TypeAccount typeAccount, boolean isOAth) {
        mIsLoginActive = true;
        mIsLoginImap = true;
        new AppSettings(Mail2WorldApplication.getAppContext()).setIsFirstFoldersFetching(true);
        LoginService loginService = this;
        Observable.just(new ImapLoginData(email, password, dataImapEmail, imapServer, smtpServer, smtpPcompt, typeAccount, isOAth))
                .map(imapLoginData -> {
                    AccountEngine accountEngine = new AccountEngine();
                    String GCMDeviceID = M2WAppSettingWrapper.getGCMDeviceId(Mail2WorldApplication.getAppContext());
                    if (GCMDeviceID.isEmpty()) {
                        GCMDeviceID = FirebaseInstanceId.getInstance().getToken();
                        M2WAppSettingWrapper.setGCMDeviceId(Mail2WorldApplication.getAppContext(), GCMDeviceID);
                    }
                    if (accountEngine.loginIMAPUser(imapLoginData.mEmail, imapLoginData.mPassword, imapLoginData.mImapHost, imapLoginData.mImapPort, imapLoginData.mSMTPHost, imapLoginData.mSMTPPort, imapLoginData.mAccount, GCMDeviceID, false, imapLoginData.isOAth)) {
                        Account currentAccount = accountEngine.getCurrentAccount();
                        loadFoldersAndAnalizeResult(accountEngine, currentAccount);
                    }
                    return accountEngine.getErrorString();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((errorMsg) -> loginService.finishedLogin(errorMsg));
    }

    /**
     * Fetches the account's folder list and keeps or drops the account by the result. A sync
     * account is created whenever at least one enabled account exists, before success is checked.
     * On failure, a connection-trouble reason is set and the account is removed by member ID; on
     * success, it is enabled in the database. A null account skips everything.
     */
    private void loadFoldersAndAnalizeResult(AccountEngine accountEngine, Account currentAccount) {
        if (null != currentAccount) {
            MailboxEngine mailboxEngine = new MailboxEngine(Mail2WorldApplication.getAppContext());
            final boolean isSuccess = mailboxEngine.getMailboxFolderListFromServer(Mail2WorldApplication.getAppContext(), currentAccount);
            if (accountEngine.getAllEnabledAccounts().size() > 0) {
                SyncUtils.createSyncAccount(Mail2WorldApplication.getAppContext(), currentAccount);
            }
            if (!isSuccess) {
                accountEngine.getErrorCollector().setErrorReason(Mail2WorldApplication.getAppContext().getString(R.string.toast_connection_trouble));
                accountEngine.removeByMemberId(currentAccount.getMemberId());
            } else {
                AccountDBWrapper mAccountDBWrapper = new AccountDBWrapper();
                mAccountDBWrapper.enableAccount(currentAccount.getMemberId());
            }
        }
    }

    /**
     * Runs on the main thread. An empty error still counts as failure when the engine has no
     * current account, and a non-empty error goes straight to the callback. The service stops
     * itself on every path.
     */
    private void finishedLogin(String errorMsg) {
        mIsLoginActive = false;
        if (TextUtils.isEmpty(errorMsg)) {
            Account currentAccount = new AccountEngine().getCurrentAccount();
            if (null != mCallback) {
                if (null != currentAccount) {
                    mCallback.loginSuccess();
                } else {
                    mCallback.loginError(getString(R.string.toast_connection_trouble));
                }
            }
        } else if (null != mCallback) {
            mCallback.loginError(errorMsg);
        }
        stopSelf();
    }
}
