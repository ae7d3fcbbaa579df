/*
 * Connects an emoji popup to the composer's text fields. initEmoticonsView must be called with the
 * root view before any other method, because it creates the popup the others use. Emoji taps and
 * backspace go to whichever of the main message, signature, original message or subject field has
 * focus, falling back to the main message. showHideEmojoes toggles the popup, and
 * IChangeIconCallback switches the caller's icon between a keyboard and a face drawable. A
 * one-shot flag tells the caller whether a toggle just happened.
 */
package com.norlatra.controller;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.widget.ComposerEditText;

import github.ankushsachdeva.emojicon.EmojiconsPopup;

public class EmojiconsPopupController {

    private ComposerEditText mMainMsgCET;
    private ComposerEditText mSignatureCET;
    private ComposerEditText mOriginalMsgCET;
    private EditText mSubjectEditText;
    private EditText mCurrentFocusedCET;
    private EmojiconsPopup mEmojiconsPopup;
    private IChangeIconCallback mCallback;
    /**
     * Set on every toggle and cleared by the first isWaitKeyboardAction() read.
     */
    private boolean isWaitKeyboardAction;

    /**
     * Only mainMsgCET is used without a null check; the other three fields may be null and are
     * then skipped when looking for focus.
     */
    public EmojiconsPopupController(IChangeIconCallback callback, ComposerEditText mainMsgCET,
                                    ComposerEditText signatureCET, ComposerEditText originalMsgCET,
                                    EditText subjectEditText) {
        this.mCallback = callback;
        this.mMainMsgCET = mainMsgCET;
        this.mSignatureCET = signatureCET;
        this.mOriginalMsgCET = originalMsgCET;
        this.mSubjectEditText = subjectEditText;
    }

    /**
     * Three paths. A popup that is showing is dismissed and the face icon restored. With the
     * keyboard open, the popup is shown at the bottom at once with the keyboard icon. With the
     * keyboard closed, the focused field asks for the soft keyboard, and the popup is shown after
     * 120 ms only when isOpenKeyBoard is true.
     */
    public void showHideEmojoes(boolean isOpenKeyBoard) {
        mCurrentFocusedCET = getCurrentView();
        isWaitKeyboardAction = true;

        if (!mEmojiconsPopup.isShowing()) {
            if (mEmojiconsPopup.isKeyBoardOpen()) {
                mEmojiconsPopup.showAtBottom();
                changeIcon(R.drawable.svg_keyboard);
            } else {
                mCurrentFocusedCET.setFocusableInTouchMode(true);
                mCurrentFocusedCET.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)
                        Mail2WorldApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mCurrentFocusedCET, InputMethodManager.SHOW_IMPLICIT);

                if (isOpenKeyBoard) {
                    changeIcon(R.drawable.svg_keyboard);
                    // The delay lets the soft-keyboard request be handled before the popup
                    // appears. If the window token is gone by then, the BadTokenException is
                    // logged and the popup stays hidden while the keyboard icon remains.
                    new Handler().postDelayed(() -> {
                        try {
                            mEmojiconsPopup.showAtBottom();
                        } catch (WindowManager.BadTokenException e) {
                            Log.d("mEmojiconsPopup", "mEmojiconsPopup " + e.getLocalizedMessage());
                        }
                    }, 120);
                } else {
                    changeIcon(R.drawable.svg_ic_face);
                }
            }
        } else {
            mEmojiconsPopup.dismiss();
            changeIcon(R.drawable.svg_ic_face);
        }
    }

    private void changeIcon(int resourceId) {
        if (mCallback != null) {
            mCallback.changeEmojiconIcon(resourceId);
        }
    }

    public void initEmoticonsView(View mainRootView) {
        mEmojiconsPopup = new EmojiconsPopup(mainRootView, mainRootView.getContext());

        mEmojiconsPopup.setSizeForSoftKeyboard();

        mEmojiconsPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            // Closing the keyboard also dismisses the popup, but the icon is left as it was here.
            @Override
            public void onKeyboardClose() {
                if (mEmojiconsPopup.isShowing())
                    mEmojiconsPopup.dismiss();
            }
        });

        mEmojiconsPopup.setOnEmojiconClickedListener(emojicon -> {

            // Focus is read again on each tap, since the user may have moved to another field
            // since the popup opened.
            mCurrentFocusedCET = getCurrentView();

            if (emojicon == null) {
                return;
            }

            if (mCurrentFocusedCET != null) {
                int start = mCurrentFocusedCET.getSelectionStart();
                int end = mCurrentFocusedCET.getSelectionEnd();
                // A negative selection means the field has no cursor, so the emoji is dropped.
                if (start < 0 || end < 0) {
                    return;
                }

                // Bounds are ordered before replace so a backward selection works. With start 7
                // and end 3, range 3 to 7 is replaced. With a caret, start equals end and the
                // emoji is inserted.
                if (start < end) {
                    mCurrentFocusedCET.getEditableText().replace(start, end, emojicon.getEmoji());
                } else {
                    mCurrentFocusedCET.getEditableText().replace(end, start, emojicon.getEmoji());
                }
            }
        });

        mEmojiconsPopup.setOnEmojiconBackspaceClickedListener(backspace -> {
            mCurrentFocusedCET = getCurrentView();

            // A synthetic DEL key-down goes through the field's normal key handling. Its flags
            // mark it as coming from the soft keyboard and keep touch mode.
            KeyEvent event = new KeyEvent(0, 0, 0,
                    KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

            mCurrentFocusedCET.dispatchKeyEvent(event);
        });
    }

    /**
     * Checks the fields in a fixed priority order and returns mMainMsgCET when none has focus, so
     * the result is non-null whenever mMainMsgCET is set.
     */
    private EditText getCurrentView() {
        if (mMainMsgCET.isFocused()) {
            return this.mMainMsgCET;
        } else if (mSignatureCET != null && mSignatureCET.isFocused()) {
            return mSignatureCET;
        } else if (mOriginalMsgCET != null && (mOriginalMsgCET.isFocused())) {
            return mOriginalMsgCET;
        } else if (mSubjectEditText != null && (mSubjectEditText.isFocused())) {
            return mSubjectEditText;
        } else {
            return mMainMsgCET;
        }
    }

    /**
     * Does nothing when the popup is hidden; otherwise it dismisses the popup and restores the
     * face icon.
     */
    public void hideIfShowed() {
        if (mEmojiconsPopup.isShowing()) {
            mEmojiconsPopup.dismiss();
            changeIcon(R.drawable.svg_ic_face);
        }
    }

    /**
     * Reading resets the flag: after a toggle the first call returns true, and later calls return
     * false until the next toggle.
     */
    public boolean isWaitKeyboardAction() {
        boolean isWaitAction = isWaitKeyboardAction;
        isWaitKeyboardAction = false;
        return isWaitAction;
    }

    public boolean isOpenEmojPopup() {
        return mEmojiconsPopup.isShowing();
    }

    public interface IChangeIconCallback {
        void changeEmojiconIcon(int resourceId);
    }

}
