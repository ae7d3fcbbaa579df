/*
 * Stores whether quick reply actions are allowed. The value comes from the boolean "args_value"
 * extra, which defaults to false when absent.
 */
package com.norlatra.action;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

public class SetQuickReplyViewSettingAction implements IAction {
    @Override
    public void use(Intent intent) {
        boolean isAllowQuickReplyAction = intent.getBooleanExtra("args_value", false);
        M2WUserSettingsWrapper.setIsAllowQuickReplyActions(Mail2WorldApplication.getAppContext(),
                isAllowQuickReplyAction);
    }
}
