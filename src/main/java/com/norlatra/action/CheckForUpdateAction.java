/*
 * Checks whether a newer app version is available on the store and, if so, broadcasts a request to
 * show a dialog naming that version. The check runs only while the settings flag asks for it and
 * the device is online.
 */
package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.broadcast.ShowNewVersionAvailableBroadcast;
import com.norlatra.versionchecker.VersionCheckerManager;

public class CheckForUpdateAction implements IAction {

    @Override
    public void use(Intent intent) {
        AppSettings appSettings = new AppSettings(Mail2WorldApplication.getAppContext());
        if (appSettings.isNeedCheckVersionOnPlayMarket()
                && BasicsNetworkWrapper.isInternetConnected()) {
            // The flag is cleared before the version lookup. A later call therefore skips the
            // check even when this lookup finds no newer version or throws.
            appSettings.setNeedCheckVersionOnPlayMarket(false);
            VersionCheckerManager versionCheckerManager = new VersionCheckerManager();
            if (versionCheckerManager.isNewVersionInPlayMarket()) {
                ShowNewVersionAvailableBroadcast.showDialog(versionCheckerManager.getVersionName());
            }
        }
    }
}
