/*
 * Pushes locally pending signature creates, updates and deletes to the server through Retrofit,
 * and pulls an account's full signature list from the server into the local store. Each push
 * method asks SignatureDBWrapper for the rows in one pending state, then builds and runs one
 * blocking call per row on the calling thread. Create and update share
 * applyRequestAndUpdateSignature, which stores the server id on a 200 reply. Delete removes the
 * local row only on a 200 reply. A failed call makes no local change.
 */
package com.norlatra.sync.message.sygnature;

import com.norlatra.Model.Account;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureJsonWrapper;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureModel;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureModelSync;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureOneItem;
import com.norlatra.utils.Log;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SignatureSyncController {

    private static final String TAG = SignatureSyncController.class.getName();
    /**
     * Compared for exact equality, so any other success code such as 201 is treated like a failure
     * and the row is left as it was.
     */
    public static final int SUCCESS_REQUEST_CODE = 200;
    private Mail2WorldApi mMail2WorldApi;
    private SignatureDBWrapper mSignatureDBWrapper;

    public SignatureSyncController(Mail2WorldApi api, SignatureDBWrapper signatureDBWrapper) {
        mMail2WorldApi = api;
        mSignatureDBWrapper = signatureDBWrapper;
    }

    /**
     * Each row's own email and token go with its request, so rows from several accounts can be
     * sent in one pass.
     */
    public void syncInsertedSignatures() {
        List<SettingSignatureModel> signContainers = mSignatureDBWrapper.getSignaturesWhichNeedInsert();
        for (SettingSignatureModel container : signContainers) {

            Call<SettingSignatureOneItem> requestInsert = mMail2WorldApi.createSignatureRequest(new SettingSignatureOneItem(container),
                    container.getEmail(),
                    container.getToken());

            // localId ties the server reply back to the local row that produced the request.
            applyRequestAndUpdateSignature(requestInsert, container.getLocalId());
        }
    }

    public void syncUpdatedSignatures() {
        List<SettingSignatureModel> signContainers = mSignatureDBWrapper.getSignaturesWhichNeedUpdate();
        for (SettingSignatureModel container : signContainers) {
            // Update identifies the server copy by the local model's signature name as well as the
            // email.
            Call<SettingSignatureOneItem> requestUpdate = mMail2WorldApi.updateSignatureRequest(
                    new SettingSignatureOneItem(container),
                    container.getEmail(),
                    container.getSignatureDataModel().getName(),
                    container.getToken()
            );

            applyRequestAndUpdateSignature(requestUpdate, container.getLocalId());
        }
    }

    /**
     * On a 200 reply with a body, the server's signature id is stored against localId and the
     * row's pending action is reset. A null body or another status code leaves the row untouched.
     * IOException is only logged at debug level. Any other exception, including a null inside the
     * reply chain, goes back up to the caller's loop and ends the pass.
     */
    private void applyRequestAndUpdateSignature(Call<SettingSignatureOneItem> requestSignature, int localId) {

        try {
            Response<SettingSignatureOneItem> response = requestSignature.execute();
            if (response.code() == SUCCESS_REQUEST_CODE) {
                SettingSignatureOneItem signature = response.body();
                if (signature != null) {
                    mSignatureDBWrapper.setNoneSignatureAction(signature
                            .getSettingSignaturModelSync()
                            .getSignatureDataModel()
                            .getServerSignatureId(), localId);
                }
            }
        } catch (IOException exception) {
            Log.d(TAG, exception.getMessage(), exception);
        }
    }

    public void syncDeletedSignatures() {
        List<SettingSignatureModel> signContainers = mSignatureDBWrapper.getSignaturesWhichNeedDelete();

        // Each row is tried on its own, so an IOException on one row is logged and the loop moves
        // on to the next.
        for (SettingSignatureModel container : signContainers) {

            Call<SettingSignatureOneItem> requestSignature = mMail2WorldApi.deleteSignatureRequest(
                    new SettingSignatureOneItem(container),
                    container.getEmail(),
                    container.getSignatureDataModel().getName(),
                    container.getToken()
            );

            try {
                Response<SettingSignatureOneItem> response = requestSignature.execute();
                if (response.code() == SUCCESS_REQUEST_CODE) {
                    // The local row is removed only after the server confirms with 200, so a
                    // failed delete keeps the row.
                    mSignatureDBWrapper.removeSignature(container.getLocalId());
                }
            } catch (IOException exception) {
                Log.d(TAG, exception.getMessage(), exception);
            }
        }
    }

    /**
     * Unlike the push methods, this also catches any Exception. A reply whose body is null fails
     * with a NullPointerException, which is logged at error level, and nothing is saved.
     */
    public void syncLoadAllSignatures(Account account) {
        try {
            Call<SettingSignatureJsonWrapper> apiResponse = mMail2WorldApi.getSignaturesRequest(account.getAccountEmail(), account.getToken());
            Response<SettingSignatureJsonWrapper> response = apiResponse.execute();
            SettingSignatureModelSync settingSignature = response.body().getSettingSignaturModelSync();
            // The server list is stored under the account's member id.
            mSignatureDBWrapper.saveSignatures(account.getMemberId(), settingSignature.getSignatureDataModels());
        } catch (IOException exception) {
            Log.d(TAG, exception.getMessage(), exception);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }

}
