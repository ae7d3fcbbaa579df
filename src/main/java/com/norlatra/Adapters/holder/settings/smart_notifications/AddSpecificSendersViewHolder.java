/*
 * Drives the text field for adding a specific sender. When the user presses Enter or the d-pad
 * centre key, the typed text is trimmed, stripped of invisible separators and handed to the
 * presenter together with the bound item. The presenter answers through
 * mVerificationResultListener, which clears the field only when the entry was accepted, so
 * rejected input stays for the user to correct. Text colours come from the dark-mode flag at
 * construction.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.Model.ui.SpecificSenderAdapterItem;
import com.norlatra.R;
import com.norlatra.interfaces.OnResultListener;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

public class AddSpecificSendersViewHolder extends BaseSpecificSenderViewHolder {

    private EditText mAddSpecificSendersET;

    private IBaseSpecificPresenter mPresenter;

    public AddSpecificSendersViewHolder(View itemView, IBaseSpecificPresenter presenter, boolean isDarkMode) {
        super(itemView);
        mPresenter = presenter;
        mAddSpecificSendersET = itemView.findViewById(R.id.et_add_domain_or_email);
        if (isDarkMode) {
            mAddSpecificSendersET.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        } else {
            mAddSpecificSendersET.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
        }
    }

    /**
     * The null check guards the field, and a false result leaves the text as typed.
     */
    private OnResultListener mVerificationResultListener = new OnResultListener() {
        @Override
        public void onResult(boolean isCorrect) {
            if (mAddSpecificSendersET != null && isCorrect) {
                mAddSpecificSendersET.setText("");
            }
        }
    };

    @Override
    public void init(final BaseSpecificAdapterItem item) {
        // For items of any other type, this call sets no key listener on the field.
        if (item instanceof SpecificSenderAdapterItem) {
            final SpecificSenderAdapterItem specificSenderAdapterItem = (SpecificSenderAdapterItem) item;

            mAddSpecificSendersET.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down event submits, so one press sends the text once. Returning
                // true consumes the press, so the field does not handle that Enter itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER
                                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {

                    SpannableStringBuilder specificSenderSpan = new SpannableStringBuilder(mAddSpecificSendersET.getText().toString().trim());
                    // Strip invisible separator characters from the entered text
                    for (int i = 0; i < specificSenderSpan.length(); ) {
                        // The index advances only when nothing is removed, because replace shifts
                        // the following characters left. For example, with two separators in a row
                        // at index 3, both are removed while i stays at 3.
                        if (specificSenderSpan.charAt(i) == '\u2063') {
                            specificSenderSpan.replace(i, i + 1, "");
                        } else {
                            i++;
                        }
                    }

                    // The text may be empty here, for example when the field held only spaces or
                    // separators; it is passed on unchanged.
                    mPresenter.clickEnterButton(specificSenderSpan.toString(), specificSenderAdapterItem, mVerificationResultListener);
                    return true;
                }
                return false;
            });
        }
    }
}
