/*
 * Loads signatures from the local signature store on a worker thread, using either the given
 * member id or -1 depending on a user setting.
 */
package com.norlatra.usercase;

import com.norlatra.Model.Signature;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import java.util.List;

public class GetSignatureForCurrentUserUseCase extends AbstractUseCase<List<Signature>> {

    private SignatureDBWrapper mSignatureDBWrapper;
    private long mMemberId;

    public GetSignatureForCurrentUserUseCase(long memberId) {
        mMemberId = memberId;
        mSignatureDBWrapper = new SignatureDBWrapper();
    }

    @Override
    public List<Signature> action() {
        // When getSignatureSetting returns false, the query uses -1 instead of the member id. For
        // example, member 42 with the setting off is queried with -1.
        long memberId = -1;
        if (M2WUserSettingsWrapper.getSignatureSetting()) {
            memberId = mMemberId;
        }
        return mSignatureDBWrapper.getAllSignaturesForCurrentUser(memberId);
    }

}
