/*
 * Drives the signature editor screen: init reads the signature id and member id from the launch
 * bundle and, for an existing signature, loads it and fills the view. Saving asks the rich-text
 * controller for its HTML, cuts out the body content, checks the text and the name, and hands both
 * to the model along with the stored ids. Deleting shows a confirmation dialog and runs the
 * activity's back action once removal finishes. setRteController must be called before
 * saveSignature or onDestroy, since both use the controller without a null check.
 */
package com.norlatra.mvp.signature.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.syrenex.HTML;
import com.norlatra.Model.Signature;
import com.norlatra.R;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.BasePresenter;

public class SignatureEditPresenter extends BasePresenter implements ISignatureEditPresenter {

    public static final String ARGS_SIGNATURE_ID = "args_signature_id";
    public static final String ARGS_MEMBER_ID = "args_member_id";
    private static final String BODY_START = "<body>";
    private static final String BODY_END = "</body>";
    private ISignatureEditModel mModel;
    private ISignatureEditView mView;
    /**
     * Stays null for a new signature, because only setCurrentSignature assigns it.
     */
    private Signature mSignature;
    /**
     * -1 marks a new signature; it is also the value used when the bundle carries no id.
     */
    private int mSignatureId;
    private long mMemberId;
    private IRteController mRteController;
    private Activity mActivity;

    public SignatureEditPresenter(
            Activity activity,
            ISignatureEditModel model,
            ISignatureEditView view
    ) {
        mModel = model;
        mView = view;
        mActivity = activity;
    }

    @Override
    public void init(Bundle args) {
        mSignatureId = args.getInt(ARGS_SIGNATURE_ID, -1);
        mMemberId = args.getLong(ARGS_MEMBER_ID);

        loadSignature();
    }

    private void loadSignature() {
        // A new signature has nothing to load, so the view never receives initUI and mSignature
        // stays null.
        if(mSignatureId != -1) {
            wrapObserverInIOThreadAndAddToCompositeSubscription(
                    mModel.loadSignature(mSignatureId), this::setCurrentSignature);
        }
    }

    private void setCurrentSignature(Signature signature) {
        mView.initUI(signature);
        mSignature = signature;
    }

    @Override
    public void saveSignature() {
        mRteController.getHtml(html -> {
            // Keeps only what lies between <body> and the first </body> after it; for example
            // "<html><body>Hi</body></html>" gives bodyIndex 6, start 12, end 14 and so "Hi".
            int bodyIndex = html.indexOf(BODY_START);
            String newLine = html.substring(bodyIndex + BODY_START.length(),
                    html.indexOf(BODY_END, bodyIndex));
            String name = mView.getName();
            // Emptiness is judged on the text rendered from the fragment by HTML.fromHtml rather
            // than on the raw markup.
            boolean isSignatureEmpty = TextUtils.isEmpty(HTML.fromHtml(newLine).toString());

            // The body is checked before the name, so when both are missing the view hears only
            // signatureIsEmpty.
            if (isSignatureEmpty) {
                mView.signatureIsEmpty();
            } else if (TextUtils.isEmpty(name.trim())) {
                mView.signatureNameIsEmpty();
            } else {
                // A name of only spaces fails the trim check above, but the untrimmed name is what
                // gets saved.
                saveSignature(mSignature ,newLine, name);
            }
        });
    }

    private void saveSignature(Signature signature, String html, String name) {

        // The model receives the id read at init, so -1 for a new signature; the view is told once
        // the write completes.
        wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.saveSignature(signature, html, name, mMemberId, mSignatureId),
                aVoid -> mView.signatureSaved());
    }

    @Override
    public void deleteSignature() {

        AlertDialog.Builder adb = new AlertDialog.Builder(mActivity, R.style.AppTheme_AlertDialogStyle);

        adb.setMessage(mActivity.getResources().getString(R.string.delete_the_signature_txt));
        // Removal runs only after the user confirms, and the activity's back action runs once the
        // model reports the delete done.
        adb.setPositiveButton(R.string.yes, (builder, i) ->
                wrapObserverInIOThreadAndAddToCompositeSubscription(
                mModel.removeSignature(mSignature), aVoid -> mActivity.onBackPressed()));

        // Declining and cancelling the dialog both end in signatureDeleteCancel, so the view hears
        // the same outcome either way; declining also dismisses the dialog explicitly.
        adb.setNegativeButton(R.string.no, this::onClickCancel);

        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface builder) {
                mView.signatureDeleteCancel();
            }
        });

        adb.create().show();

    }

    @Override
    public void onDestroy() {
        // Releases the rich-text controller before the base presenter's own teardown.
        mRteController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setRteController(IRteController rteController) {
        mRteController = rteController;
    }

    @Override
    public void showBackPressWarning(Context context, DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener, so the caller tells yes from no by the which argument
        // the dialog passes in.
        android.app.AlertDialog.Builder dialogBuilder =
                new android.app.AlertDialog.Builder(context, R.style.AppTheme_AlertDialogStyle);
        dialogBuilder.setMessage(R.string.save_your_signature_txt);
        dialogBuilder.setPositiveButton(R.string.yes, onClickListener);
        dialogBuilder.setNegativeButton(R.string.no, onClickListener);
        dialogBuilder.create().show();
    }

    private void onClickCancel(DialogInterface builder, int i) {
        builder.dismiss();
        mView.signatureDeleteCancel();
    }

}
