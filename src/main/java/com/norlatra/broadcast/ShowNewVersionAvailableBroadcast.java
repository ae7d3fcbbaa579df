package com.norlatra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlatra.Dialogs.NewVersionAvailableDialog;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.utils.Log;

/**
 * An instance of {@link ShowNewVersionAvailableBroadcast} is intended to receive local broadcast
 * intents which pointed in {@link ShowNewVersionAvailableBroadcast#SHOW_NEW_VERSION_DIALOG} and
 * then show a dialog saying that a new version of the application is available.
 */
public class ShowNewVersionAvailableBroadcast extends BroadcastReceiver {

    // //////////////////////////////////////////////////////////////////////
    // Constants
    // //////////////////////////////////////////////////////////////////////

    private static final String TAG = ShowNewVersionAvailableBroadcast.class.getName();
    /**
     * Prefixed with the package name so the action does not collide with other apps' actions.
     */
    public static final String SHOW_NEW_VERSION_DIALOG = Mail2WorldApplication.PACKAGE_NAME
            + ".SHOW_NEW_VERSION_DIALOG";
    /**
     * Key for the version string extra read in onReceive.
     */
    public static final String ARGS_VERSION = Mail2WorldApplication.PACKAGE_NAME + ".version";

    // //////////////////////////////////////////////////////////////////////
    // Instance fields
    // //////////////////////////////////////////////////////////////////////

    private FragmentManager mFragmentManager;

    /**
     * Only logged; it does not change how the dialog is shown.
     */
    private String mParentActivity;

    // //////////////////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////////////////

    public ShowNewVersionAvailableBroadcast(FragmentManager fragmentManager, String parentActivity) {
        this.mFragmentManager = fragmentManager;
        this.mParentActivity = parentActivity;
    }

    // //////////////////////////////////////////////////////////////////////
    // BroadcastReceiver methods
    // //////////////////////////////////////////////////////////////////////

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null or empty versions are ignored, so sending an empty version shows no dialog.
        if (intent != null) {
            String version = intent.getStringExtra(ARGS_VERSION);
            if (!TextUtils.isEmpty(version)) {
                // The dialog is shown through the fragment manager given at construction, so this
                // receiver must be registered only while that manager's host can show dialogs.
                Log.d(TAG, "mParentActivity = " + mParentActivity);
                // Show Dialog
                NewVersionAvailableDialog.getInstance(version).show(mFragmentManager, "");
            }
        }
    }

    // //////////////////////////////////////////////////////////////////////
    // Public API
    // //////////////////////////////////////////////////////////////////////

    /**
     * Sends a local broadcast with the action
     * {@link ShowNewVersionAvailableBroadcast#SHOW_NEW_VERSION_DIALOG}.
     * @param version - The version of the new available application version of the application.
     */
    public static void showDialog(String version) {
        // The intent has no target component; it reaches only receivers registered locally for
        // SHOW_NEW_VERSION_DIALOG.
        Intent intent = new Intent();
        intent.setAction(SHOW_NEW_VERSION_DIALOG);
        intent.putExtra(ARGS_VERSION, version);
        // Uses the application context so this can be called without an activity.
        LocalBroadcastManager.getInstance(Mail2WorldApplication.getAppContext())
                .sendBroadcast(intent);
    }
}
