/*
 * Declares five void callbacks for a signature screen: an icon change, delete-button visibility,
 * focus changes, and finishing with or without a result.
 */
package com.norlatra.callback;

public interface ISignatureScreenCallback {
    void changeEmojiconIconActionBar(int value);
    void setDeleteButtonVisibility(boolean visibility);
    void signatureETFocusChanged(boolean hasFocus);
    void finishWithoutResult();
    void finishWithResult();
}
