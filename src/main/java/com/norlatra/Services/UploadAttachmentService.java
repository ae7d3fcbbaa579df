/*
 * Uploads a list of file URIs, one file at a time on the job's worker thread, to the drive of the
 * account that matches a member id. The static entry point packs the URIs and the member id into
 * an intent and enqueues it under job id 1001. onHandleWork reads them back, looks up the account,
 * uploads each file through M2WDriveEngine and shows a toast for each file reporting success or
 * failure.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.R;

import java.util.ArrayList;

public class UploadAttachmentService extends JobIntentService {

    public static final String TAG = UploadAttachmentService.class.getName();

    public static final String ARGS_ARR_URI = "ARGS_ARR_URI";
    public static final String ARGS_LONG_MEMBERID = "ARGS_LONG_MEMBERID";
    public static final String ACTION_INTENT_UPLOAD = "ACTION_INTENT_UPLOAD";

    public static void uploadAttachtoM2WDreive(ArrayList<String> uris, long memberId) {

        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), UploadAttachmentService.class);
        intent.setAction(ACTION_INTENT_UPLOAD);
        intent.putExtra(ARGS_ARR_URI, uris);
        intent.putExtra(ARGS_LONG_MEMBERID, memberId);
        enqueueWork(Mail2WorldApplication.getAppContext(), UploadAttachmentService.class, 1001, intent);

    }

    @Override
    protected void onHandleWork(Intent intent) {

        // A missing member id extra becomes 0, which is passed to the account lookup as is.
        long memberId = intent.getLongExtra(ARGS_LONG_MEMBERID, 0);

        Account account = new AccountEngine().getAccountByMemberId(memberId);

        ArrayList<String> uris = intent.getStringArrayListExtra(ARGS_ARR_URI);

        M2WDriveEngine m2WDriveEngine = new M2WDriveEngine();

        for (String uri : uris) {
            final boolean isUploaded = m2WDriveEngine.uploadFile(Mail2WorldApplication.getAppContext(), uri, account);
            // Toasts are posted to the main looper because onHandleWork runs on a background
            // thread; isUploaded is final so the anonymous Runnable can capture it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Mail2WorldApplication.getAppContext(), isUploaded ?
                            R.string.toast_file_uploaded : R.string.toast_failed_upload_file, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Broadcasts an intent carrying only the ACTION_INTENT_UPLOAD action and no extras;
     * publishFinish and publishError below send the same intent.
     */
    private void publishProgress() {
        Intent intent = new Intent();
        intent.setAction(ACTION_INTENT_UPLOAD);
        sendBroadcast(intent);
    }

    private void publishFinish() {
        Intent intent = new Intent();
        intent.setAction(ACTION_INTENT_UPLOAD);
        sendBroadcast(intent);
    }

    private void publishError() {
        Intent intent = new Intent();
        intent.setAction(ACTION_INTENT_UPLOAD);
        sendBroadcast(intent);
    }
}
