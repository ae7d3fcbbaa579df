/*
 * Hosts SignatureEditFragment for editing an email signature and relays events between that
 * fragment and a custom action bar. getInstance packs a member id and a signature id into an
 * Intent, and createFragment hands that Intent's extras to the fragment as its arguments. Action
 * bar buttons (save, delete, emoji pane) and the back key are forwarded to the fragment, which
 * calls back through ISignatureScreenCallback to finish with or without a result or to update the
 * bar. The activity also serves as a dialog click listener: positive saves, negative leaves.
 */
package com.norlatra.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.DrawableRes;

import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Fragments.SignatureEditFragment;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.callback.ISignatureScreenCallback;

public class SignatureEditActivity extends BasicFragmentActivity<SignatureEditFragment>
        implements ISignatureScreenCallback, CustomActionBar.OnActionBarEventListener, KeyboardListener.IKeyboardCallback, DialogInterface.OnClickListener {

    private CustomActionBar mActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActionBar = findViewById(R.id.CustomActionBar);
        mActionBar.setActionBarType(CustomActionBar.ActionBarType.EDIT_SIGNATURE_SCREEN, isDarkMode);
        mActionBar.setOnActionBarEventListener(this);
        // The up button goes through the overridden onBackPressed, so it follows the same
        // fragment-driven path as the back key.
        mActionBar.setOnUpButtonClickListener(v -> onBackPressed());
    }

    @Override
    public SignatureEditFragment createFragment() {
        SignatureEditFragment fragment = new SignatureEditFragment();
        final Intent intent = getIntent();
        if (intent != null) {
            // The whole extras bundle becomes the fragment's arguments, including the two ids
            // written by getInstance; with no Intent the fragment gets no arguments.
            fragment.setArguments(intent.getExtras());
        }
        return fragment;
    }

    @Override
    public String fragmentTag() {
        return SignatureEditFragment.TAG;
    }

    public static Intent getInstance(long memberId, int signatureId) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), SignatureEditActivity.class);
        intent.putExtra("args_member_id", memberId);
        intent.putExtra("args_signature_id", signatureId);
        return intent;
    }

    @Override
    public void finishWithoutResult() {
        // Calls the base back handling directly; calling this class's onBackPressed would hand
        // control back to the fragment instead of leaving.
        super.onBackPressed();
    }

    @Override
    public void finishWithResult() {
        // RESULT_OK with an empty Intent lets the caller tell this exit apart from
        // finishWithoutResult in onActivityResult.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void keyboardOpen(boolean isEmojiconsOpened) {
    }


    @Override
    public void signatureETFocusChanged(boolean focused) {
        // The face icon shows only while the signature field has focus; 0 is passed when focus is
        // lost.
        mActionBar.setComposerKeyboardPaneSwitcherDrawable(focused ? R.drawable.svg_ic_face : 0);
    }

    @Override
    public void changeEmojiconIconActionBar(@DrawableRes int drawableId) {
        mActionBar.setComposerKeyboardPaneSwitcherDrawable(drawableId);
    }

    @Override
    public void onAction(CustomActionBar.ActionEventType actionEventType) {
        switch (actionEventType){
            case CHECK_SIGNATURE:
                mCurrentFragment.saveSignature();
                break;
            case CHANGE_KEYBOARD_PANE:
                mCurrentFragment.onEmojiIconClick();
                break;
            case DELETE_SIGNATURE:
                mCurrentFragment.deleteSignature();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is never resolved here; the fragment decides what happens and receives this
        // activity as the callback.
        mCurrentFragment.onHandleBackPressed(this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int result) {
        switch (result) {
            case DialogInterface.BUTTON_POSITIVE:
                mCurrentFragment.saveSignature();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                // super.onBackPressed is used so the exit is not routed back through the fragment
                // again.
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void setDeleteButtonVisibility(boolean isEnable) {
        mActionBar.setDeleteButtonVisibility(isEnable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The emoji pane is hidden on every configuration change, such as a rotation.
        mCurrentFragment.hideEmoji();
    }
}
