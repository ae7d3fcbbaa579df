package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import java.util.List;

/**
 * The app icon's counter: the number of new messages, per the badge counter settings, saved in the
 * app settings.
 */
public class Badge {

    /** Recounts the new messages of the accounts the settings select and sets the counter. */
    public static void showBadge(Context context) {
        if (!M2WUserSettingsWrapper.getIsShowBadgeCounter(context)) {
            setBadge(context, 0);
            return;
        }
        // In "new e-mail only" mode the counter only grows with arriving mail until it is reset.
        if (M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(context)) {
            return;
        }
        AccountEngine accountEngine = new AccountEngine();
        List<Account> accounts = M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(context)
                ? accountEngine.getAllEnabledAccounts()
                : accountEngine.getAccountsForShowingBadges();
        long count = 0;
        if (accounts != null) {
            MailboxEngine mailboxEngine = new MailboxEngine(context);
            for (Account account : accounts) {
                count += mailboxEngine.getNewMessagesCountInMailbox(context, account);
            }
        }
        setBadge(context, count);
    }

    public static void setBadge(Context context, long count) {
        M2WAppSettingWrapper.setSaveBadge(context, (int) Math.max(0, count));
    }

    /** One more new message arrived for the account. */
    public static void addNewMessage(Context context, Account account) {
        if (!M2WUserSettingsWrapper.getIsAllAccountBadgeCounter(context) && !account.isShowBadgeCounter()) {
            return;
        }
        setBadge(context, M2WAppSettingWrapper.getSaveBadge(context) + 1L);
    }
}
