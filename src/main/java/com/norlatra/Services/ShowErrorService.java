/*
 * Shows the error text from the intent's extra as a long toast, only in debug builds and only when
 * a particular account is stored. The service then stops itself.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.ToolsAndConstants.Utils;

public class ShowErrorService extends JobIntentService {
    public static final String KEY_ERROR_MESSAGE = "KEY_ERROR_MESSAGE";


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (Mail2WorldApplication.isDebug()) {
            AccountEngine accountEngine = new AccountEngine();
            // The toast appears only if an account with this fixed email exists, so other debug
            // installs show nothing.
            if (null != accountEngine.getAccountByEmail("debug.tester@mail.example"))
                Utils.showToast(this, intent.getStringExtra(KEY_ERROR_MESSAGE), Toast.LENGTH_LONG);
        }
        // Runs whether or not the toast was shown.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
