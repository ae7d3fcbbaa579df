/*
 * Runs the signature settings screen. init reads the two switch states, and the by-account state
 * triggers loadSignatures, which fetches the group for member id -1 and then the per-account
 * groups, appending both to mData before SignatureSettingUIMapper builds the adapter items in the
 * background and the listener shows them. Switch changes are saved through the model without
 * waiting for the result, and editing or creating a signature opens SignatureEditActivity, with -1
 * as the id for a new one.
 */
package com.norlatra.mvp.signature.settings;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.Pair;

import com.syrenex.HTML;
import com.norlatra.Activities.SignatureEditActivity;
import com.norlatra.Dialogs.ListSingleChoiceDialog;
import com.norlatra.Model.Account;
import com.norlatra.Model.Signature;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.helper.SignatureSettingUIMapper;
import com.norlatra.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class SignatureSettingsPresenter extends BasePresenter implements ISignatureSettingsPresenter {

    private ISignatureSettingsModel mModel;
    private ISignatureSettingsView mView;
    /**
     * Holds the -1 group first, then one group per account; it is cleared at the start of each
     * reload.
     */
    private List<Pair<Account, List<Signature>>> mData;
    /**
     * Passed to the mapper to choose the list layout; both groupings are loaded whatever its
     * value.
     */
    private boolean mShowByAccount;
    private boolean mIsAutoInsert;
    private SignatureSettingUIMapper mSignatureSettingUIMapper;
    /**
     * Receives the mapper's prepared items and hands them to the view.
     */
    private SignatureSettingUIMapper.ISignaturesPreparingProgressListener mSignaturesPreparingProgressListener =
            new SignatureSettingUIMapper.ISignaturesPreparingProgressListener() {
                @Override
                public void onPrepare(List<SignatureAdapterItem> list) {
                    mView.showList(list);
                }
            };

    public SignatureSettingsPresenter(ISignatureSettingsModel model, ISignatureSettingsView view) {
        mModel = model;
        mView = view;
        mData = new ArrayList<>();
        mShowByAccount = false;
        mSignatureSettingUIMapper = new SignatureSettingUIMapper();
    }

    @Override
    public void init() {
        // The list is first loaded only after the stored by-account state arrives, so the mapper
        // sees the saved layout; the auto-insert load runs independently of it.
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadSignatureState(), signatureState -> {
            mShowByAccount = signatureState;
            loadSignatures();
        });
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.loadAutoInsertState(), autoInsertState -> {
            mIsAutoInsert = autoInsertState;
            mView.changedCheckerState();
        });
    }

    @Override
    public void loadSignatures() {
        // Clearing first keeps a reload from duplicating groups; the two loads are chained so the
        // -1 group lands ahead of the per-account groups.
        mData.clear();

        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.loadSignatures(false),
                list -> allAccSignaturesLoaded(list));

    }

    private void allAccSignaturesLoaded(List<Pair<Account, List<Signature>>> list) {
        mData.addAll(list);

        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.loadSignatures(true),
                list1 -> perAccSignaturesLoaded(list1));
    }

    private void perAccSignaturesLoaded(List<Pair<Account, List<Signature>>> list) {
        // Runs only after both loads, so mData holds both groupings when the mapper reads it.
        mData.addAll(list);
        // Here we are preparing data in background thread
        mSignatureSettingUIMapper.prepareListForShowingAsync(mData, mShowByAccount,
                mSignaturesPreparingProgressListener);
    }

    @Override
    public boolean isShowByAccount() {
        return mShowByAccount;
    }

    @Override
    public boolean isAutoInsert() {
        return mIsAutoInsert;
    }

    @Override
    public void setIsShowByAccountAndUpdateList(boolean showByAccount) {
        // The flag is set before the reload so the mapper gets the new value; the reload does not
        // wait for the save to finish.
        mShowByAccount = showByAccount;
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.saveSignatureState(showByAccount), aVoid -> {});
        loadSignatures();
    }

    @Override
    public void setIsSignatureAutoInsert(boolean autoInsert) {
        mIsAutoInsert = autoInsert;
        wrapObserverInIOThreadAndAddToCompositeSubscription(mModel.saveAutoInsertState(autoInsert), aVoid -> {});
    }

    @Override
    public void editSignature(Signature signature) {
        // Passes the signature's local id, which the editor's init uses to load it.
        mView.startActivityForResult(SignatureEditActivity.getInstance(signature.getMemberId(), signature.getLocalId()));
    }

    @Override
    public void createSignature(long memberId) {
        // -1 makes the editor's init skip loading, so it edits a new signature for this member.
        mView.startActivityForResult(SignatureEditActivity.getInstance(memberId, -1));
    }

    @Override
    public void updateSignatureText(Signature signature, Editable text) {
        // Mutates the passed signature: its text becomes the Editable converted by
        // HTML.toHtmlWithoutBody, then the model persists it; both sources hold one value, so
        // combineLatest emits once, and the result is ignored.
        wrapObserverInIOThreadAndAddToCompositeSubscription(Observable.combineLatest(
                Observable.just(signature),
                Observable.just(text).map(HTML::toHtmlWithoutBody),
                (currenrSignature, html) -> {
                    currenrSignature.setText(html);
                    return currenrSignature;
                })
                .flatMap(mModel::updateSignature), signature1 -> {});
    }

    @Override
    public void showChooseAccountDialog(Context context, ArrayList<SignatureAdapterItem> items) {

        // Names are built in the order of items, so a clicked position indexes straight back into
        // items for its member id.
        ArrayList<String> accountsNameList = getAccountsNameList(items);

        ListSingleChoiceDialog.ListSingleChoiceDialogBuilder dialog =
                new ListSingleChoiceDialog.ListSingleChoiceDialogBuilder(
                        context.getString(R.string.signatures_settings_select_account),
                        accountsNameList);
        dialog.addOnItemClickListener(position -> {
            // The dialog is set to dismiss on click, and the editor for a new signature starts 500
            // ms later through a Handler bound to the calling thread's looper.
            new Handler().postDelayed(() ->
                    createSignature(items.get(position).getMemberId()), 500);
        }).enableOkBtn(false)
                .dismissDialogAfterItemClick(true)
                .chosenPosition(-1)
                .build(context)
                .show();
    }

    private ArrayList<String> getAccountsNameList(ArrayList<SignatureAdapterItem> items) {
        ArrayList<String> accountsNameList = new ArrayList<>();
        for (SignatureAdapterItem account : items) {
            accountsNameList.add(account.getAccountName());

        }
        return accountsNameList;
    }
}
