/*
 * Static checks of the shared resync manager, used to refuse message fetching while an account is
 * being resynced.
 */
package com.norlatra.utils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.errors.CannotFetchMessagesBecauseOfResync;

public class ResyncUtils {

    public static boolean isAnyAccountResync() {

        return Mail2WorldApplication.getResyncUserManager().isAnyAccountResync();
    }

    public static void checkAccountOnResync(long accountId) throws CannotFetchMessagesBecauseOfResync {

        // -1 skips the check and is treated as no specific account.
        if (accountId == -1) {
            return;
        }
        boolean accountNeedResync = Mail2WorldApplication.getResyncUserManager().isAccountNeedResync(accountId);

        if (accountNeedResync) {
            throw new CannotFetchMessagesBecauseOfResync();
        }
    }
}
