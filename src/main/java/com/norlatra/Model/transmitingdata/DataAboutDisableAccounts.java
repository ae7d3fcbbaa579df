/*
 * Carries the result of an account-disable check as one value: whether the current account is
 * disabled, whether any enabled account remains, and the list of disabled accounts. Each part has
 * a setter, so a receiver can overwrite it after construction.
 */
package com.norlatra.Model.transmitingdata;

import com.norlatra.Model.Account;

import java.util.ArrayList;

public class DataAboutDisableAccounts {

    private boolean isCurrentAccountDisable;
    private boolean isHaveEnableAccount;
    /**
     * Stored by reference and not copied, so later changes to the passed list show through
     * getDisableAccounts.
     */
    private ArrayList<Account> mDisableAccounts;

    public DataAboutDisableAccounts(boolean isCurrentAccountDisable, boolean isHaveEnableAccount, ArrayList<Account> disableAccounts) {
        this.isCurrentAccountDisable = isCurrentAccountDisable;
        this.isHaveEnableAccount = isHaveEnableAccount;
        mDisableAccounts = disableAccounts;
    }

    public boolean isCurrentAccountDisable() {
        return isCurrentAccountDisable;
    }

    public void setCurrentAccountDisable(boolean currentAccountDisable) {
        isCurrentAccountDisable = currentAccountDisable;
    }

    public boolean isHaveEnableAccount() {
        return isHaveEnableAccount;
    }

    public void setHaveEnableAccount(boolean haveEnableAccount) {
        isHaveEnableAccount = haveEnableAccount;
    }

    public ArrayList<Account> getDisableAccounts() {
        return mDisableAccounts;
    }

    public void setDisableAccounts(ArrayList<Account> disableAccounts) {
        mDisableAccounts = disableAccounts;
    }
}
