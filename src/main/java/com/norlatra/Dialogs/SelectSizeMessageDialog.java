/*
 * Collects a message-size filter in kilobytes with a less/more choice. It returns a readable label
 * plus an encoded byte string to the host. A previous filter passed in the arguments is decoded
 * back into the radio choice and the number field. Without one, OK starts disabled until the text
 * watcher sees a positive integer. onCreate must run before onCreateView, because the view setup
 * reads mSize to decide between prefilling and disabling OK.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;

public class SelectSizeMessageDialog extends DialogFragment {
    public static final String TAG = SelectFolderDialog.class.getName();
    private Button buttonOk;
    private ICallback mCallback;
    // Size filter in bytes: "-N" means less than N, "N-" means more than N
    private String mSize;
    private EditText sizeEditText;
    private RadioGroup sizeRadioGroup;

    public interface ICallback {
        void selectedSizeCallback(String str, String str2);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or the key, mSize stays null, and onCreateView disables OK.
        if (getArguments() != null && getArguments().containsKey("SIZE_OF_MSG_KEY")) {
            mSize = getArguments().getString("SIZE_OF_MSG_KEY");
        }
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        // Feature 1 is Window.FEATURE_NO_TITLE, which hides the platform title bar; it must be
        // requested before the content is attached.
        getDialog().requestWindowFeature(1);
        View rootView = inflater.inflate(R.layout.dialog_select_size_message, container);
        this.sizeEditText = (EditText) rootView.findViewById(R.id.input_size);
        this.sizeRadioGroup = (RadioGroup) rootView.findViewById(R.id.size_radio_group);
        final TextInputLayout til = (TextInputLayout) rootView.findViewById(R.id.input_layout_password);
        ((Button) rootView.findViewById(R.id.button_cancel)).setOnClickListener(view -> {
            ((InputMethodManager) Mail2WorldApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            SelectSizeMessageDialog.this.getDialog().dismiss();
        });
        this.buttonOk = (Button) rootView.findViewById(R.id.button_ok);
        this.buttonOk.setOnClickListener(view -> {
            ((InputMethodManager) Mail2WorldApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            String dispSize = "";
            // If the field is empty or neither radio button is checked, the label stays empty and
            // mSize keeps its earlier value.
            if (!SelectSizeMessageDialog.this.sizeEditText.getText().toString().isEmpty()) {
                SelectSizeMessageDialog.this.sizeRadioGroup.getCheckedRadioButtonId();
                int radioIdx = SelectSizeMessageDialog.this.sizeRadioGroup.getCheckedRadioButtonId();
                if (radioIdx == R.id.less_radio_button) {
                    // Example: entering 5 with "less" gives mSize "-5120" and a label of the less
                    // text followed by "5 KB".
                    SelectSizeMessageDialog.this.mSize = "-" + (Integer.valueOf(SelectSizeMessageDialog.this.sizeEditText.getText().toString()).intValue() * 1024);
                    dispSize = SelectSizeMessageDialog.this.getString(R.string.select_size_less_text) + " " + Integer.valueOf(SelectSizeMessageDialog.this.sizeEditText.getText().toString()) + " KB";
                } else if (radioIdx == R.id.more_radio_button) {
                    // Example: entering 5 with "more" gives "5120-", with the minus sign marking
                    // the open upper end.
                    SelectSizeMessageDialog.this.mSize = (Integer.valueOf(SelectSizeMessageDialog.this.sizeEditText.getText().toString()).intValue() * 1024) + "-";
                    dispSize = SelectSizeMessageDialog.this.getString(R.string.select_size_more_text) + " " + Integer.valueOf(SelectSizeMessageDialog.this.sizeEditText.getText().toString()) + " KB";
                }
            }
            // The readable label is passed first and the encoded byte filter second.
            SelectSizeMessageDialog.this.mCallback.selectedSizeCallback(dispSize, SelectSizeMessageDialog.this.mSize);
            SelectSizeMessageDialog.this.getDialog().dismiss();
        });
        // An existing filter prefills the form and leaves OK enabled as inflated; an absent or
        // empty one starts with OK disabled.
        if (this.mSize == null || this.mSize.isEmpty()) {
            this.buttonOk.setEnabled(false);
        } else {
            initDialog();
        }
        // The watcher is added after initDialog, so prefilling the field does not trigger
        // validation.
        this.sizeEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-digit or empty text disables OK without an error; digit strings that are
                // not a positive int show the error and disable OK.
                if (s.toString().isEmpty() || !TextUtils.isDigitsOnly(s)) {
                    til.setErrorEnabled(false);
                    SelectSizeMessageDialog.this.buttonOk.setEnabled(false);
                } else if (!isPositiveInt(s.toString())) {
                    til.setError("Wow-wow! Keep Calm!");
                    SelectSizeMessageDialog.this.buttonOk.setEnabled(false);
                } else {
                    til.setErrorEnabled(false);
                    SelectSizeMessageDialog.this.buttonOk.setEnabled(true);
                }
            }
        });
        return rootView;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ICallback) {
            mCallback = (ICallback) context;
        }
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen width
            // and wraps its content's height. This is set in onStart, once the dialog window
            // exists.
            dialog.getWindow().setLayout(-1, -2);
        }
    }

    private static boolean isPositiveInt(String text) {
        try {
            // parseInt rejects values beyond the int range, for example "3000000000", so those
            // return false; "0" parses but also returns false.
            return Integer.parseInt(text) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void initDialog() {
        // Example: "-5120" checks "less" and shows 5, while "5120-" checks "more" and shows 5. The
        // integer division truncates, so "-1500" shows 1.
        if (mSize.startsWith("-")) {
            sizeRadioGroup.check(R.id.less_radio_button);
        } else {
            sizeRadioGroup.check(R.id.more_radio_button);
        }
        long value = Long.valueOf(mSize.replace("-", "")).longValue() / 1024;
        sizeEditText.setText(String.valueOf(value));
    }
}
