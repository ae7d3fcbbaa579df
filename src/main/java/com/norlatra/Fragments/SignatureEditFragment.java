package com.norlatra.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.Model.Signature;
import com.norlatra.R;
import com.norlatra.callback.ISignatureScreenCallback;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.EditTextRteController;
import com.norlatra.mvp.signature.edit.ISignatureEditPresenter;
import com.norlatra.mvp.signature.edit.ISignatureEditView;
import com.norlatra.mvp.signature.edit.SignatureEditModel;
import com.norlatra.mvp.signature.edit.SignatureEditPresenter;
import com.norlatra.widget.ComposerEditText;

/**
 * Editor of one signature: its name and its rich text, with the style actions and the emoji
 * popup. The arguments are SignatureEditActivity's extras: the member id, and the signature id
 * (-1 creates a new signature). The hosting activity (an {@link ISignatureScreenCallback}) forwards
 * its action bar and back events here and is told when to finish.
 */
public class SignatureEditFragment extends Fragment implements ISignatureEditView,
        EmojiconsPopupController.IChangeIconCallback {

    public static final String TAG = SignatureEditFragment.class.getName();

    private ISignatureScreenCallback mCallback;
    private ISignatureEditPresenter mPresenter;
    private EditText mNameEditText;
    private ComposerEditText mSignatureEditText;
    private EditTextRteController mRteController;
    private EmojiconsPopupController mEmojiconsPopupController;
    /**
     * Name and text as loaded (empty for a new signature), to tell whether back loses changes.
     */
    private String mLoadedName = "";
    private String mLoadedText = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISignatureScreenCallback) {
            mCallback = (ISignatureScreenCallback) context;
        }
    }

    @Override
    public void onDetach() {
        mCallback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signature_edit, container, false);
        mNameEditText = (EditText) rootView.findViewById(R.id.EditTextNameSignatureEdit);
        mSignatureEditText = (ComposerEditText) rootView.findViewById(R.id.ComposerEditTextSignatureEdit);
        CustomRTEActionsView rteActionsView = (CustomRTEActionsView) rootView.findViewById(R.id.CustomRTEActionsViewSignatureEdit);

        mRteController = new EditTextRteController(mSignatureEditText, null, null, true,
                rteActionsView, null);
        mRteController.setFocusedEditText(mSignatureEditText);
        if (getActivity() instanceof BasicsActivity) {
            rteActionsView.setDarkMode(((BasicsActivity) getActivity()).isDarkMode);
        }
        rteActionsView.init(mRteController);

        mSignatureEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                mEmojiconsPopupController.hideIfShowed();
            }
            if (mCallback != null) {
                mCallback.signatureETFocusChanged(hasFocus);
            }
        });

        mEmojiconsPopupController = new EmojiconsPopupController(this, mSignatureEditText, null, null, null);
        mEmojiconsPopupController.initEmoticonsView(rootView);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mPresenter = new SignatureEditPresenter(getActivity(), new SignatureEditModel(), this);
        mPresenter.setRteController(mRteController);
        mPresenter.init(args);
        // Only a stored signature can be deleted.
        if (mCallback != null) {
            mCallback.setDeleteButtonVisibility(args.getInt(SignatureEditPresenter.ARGS_SIGNATURE_ID, -1) != -1);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    public void saveSignature() {
        mPresenter.saveSignature();
    }

    public void deleteSignature() {
        mPresenter.deleteSignature();
    }

    public void onEmojiIconClick() {
        mEmojiconsPopupController.showHideEmojoes(true);
    }

    public void hideEmoji() {
        mEmojiconsPopupController.hideIfShowed();
    }

    // ISignatureEditView

    @Override
    public void initUI(Signature signature) {
        mNameEditText.setText(signature.getName());
        mRteController.setHtml(signature.getText());
        mLoadedName = mNameEditText.getText().toString();
        mLoadedText = mSignatureEditText.getText().toString();
    }

    @Override
    public void signatureSaved() {
        if (mCallback != null) {
            mCallback.finishWithResult();
        }
    }

    @Override
    public void signatureIsEmpty() {
        Toast.makeText(getActivity(), R.string.signature_edit_toast_empty, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void signatureNameIsEmpty() {
        Toast.makeText(getActivity(), R.string.signature_edit_toast_name_empty, Toast.LENGTH_SHORT).show();
        mNameEditText.requestFocus();
    }

    @Override
    public String getName() {
        return mNameEditText.getText().toString();
    }

    @Override
    public void signatureDeleteCancel() {
        // The signature stays open as it was; nothing to undo.
    }

    /**
     * Leaves at once when nothing was changed; otherwise asks whether to save, and the answer goes
     * to the given listener (the activity).
     */
    @Override
    public void onHandleBackPressed(DialogInterface.OnClickListener onClickListener) {
        hideEmoji();
        boolean isChanged = !mLoadedName.equals(mNameEditText.getText().toString())
                || !mLoadedText.equals(mSignatureEditText.getText().toString());
        if (isChanged) {
            mPresenter.showBackPressWarning(getActivity(), onClickListener);
        } else if (mCallback != null) {
            mCallback.finishWithoutResult();
        }
    }

    // EmojiconsPopupController.IChangeIconCallback

    @Override
    public void changeEmojiconIcon(int resourceId) {
        if (mCallback != null) {
            mCallback.changeEmojiconIconActionBar(resourceId);
        }
    }
}
