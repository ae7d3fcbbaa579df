/*
 * Holds one item's data: an integer item type, a Signature, a member id, an account name and an
 * enabled flag. Only the signature and the flag can change after construction.
 */
package com.norlatra.Model.ui;

import com.norlatra.Model.Signature;

public class SignatureAdapterItem {

    private Signature   mSignature;
    private long        mMemberid;
    private String      mAccountName;
    private int         mItemType;
    private boolean     isEnabled;

    public SignatureAdapterItem(int itemType, Signature signature, long memberId, String accountName, boolean isChecked) {
        this.mItemType = itemType;
        this.mSignature = signature;
        this.mMemberid = memberId;
        this.mAccountName = accountName;
        // isChecked becomes the enabled flag through the setter, so isEnabled returns the value
        // passed here.
        this.setEnabled(isChecked);
    }

    /**
     * Sets only the type, so the signature and account name stay null, the member id stays 0 and
     * enabled stays false.
     */
    public SignatureAdapterItem(int itemType) {

        this.mItemType = itemType;

    }

    public int getItemType() {
        return mItemType;
    }

    public Signature getSignature() {
        return mSignature;
    }

    public void setSignature(Signature signature) {
        mSignature = signature;
    }

    public String getAccountName() {
        return mAccountName;
    }


    public long getMemberId() {
        return mMemberid;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

}
