/*
 * A dialog fragment for editing one line of text. A newInstance factory packs the title, the
 * initial text and two button flags into the arguments, onCreate unpacks them, and onCreateView
 * builds the views and applies the flags. Each later edit is passed to the registered
 * OnTextSavedListener. Save hands the current text to the listener while the positive flag is on,
 * and shows an error toast while it is off. Save never closes the dialog; only Cancel dismisses
 * it, and a 500 ms guard shared by both buttons drops quick repeat taps.
 */
package com.norlatra.Dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.ToolsAndConstants.Utils;

import java.util.Calendar;

public class SingleLineTextEditDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {

    private static final String TITLE = "KEY_TITLE";
    private static final String CONTENT = "KEY_CONTENT";
    private static final String POSITIVE_BUTTON_ACTIVE = "KEY_POSITIVE_BUTTON_ACTIVE";
    private static final String CANCEL_BUTTON_VISIBLE = "KEY_CANCEL_BUTTON_VISIBLE";

    /**
     * Wall-clock time of the last accepted click; the starting value of 0 lets the first click
     * always pass isAllowClick.
     */
    private long m_nLastClickTime = 0;

    private String m_strTitleDialog;
    private String m_strContent;
    /**
     * Starts from the arguments and afterwards changes only through setPositiveButtonActive, once
     * the views exist.
     */
    private boolean m_bIsPositiveActive;
    private boolean m_bIsCancelVisible;

    private TextView m_tvCancel;
    private TextView m_tvSave;
    private EditText m_edtContent;
    /**
     * Optional; while it is null, edits are not reported and Save does nothing.
     */
    private OnTextSavedListener onTextSavedListener;

    public interface OnTextSavedListener {
        void onPositiveButtonClick(String text);
        void onTextChanged(CharSequence text);
    }

    public void setOnTextSavedListener(OnTextSavedListener onTextSavedListener) {
        this.onTextSavedListener = onTextSavedListener;
    }

    /**
     * Leaving out the flags gives the defaults read in onCreate: Save active and Cancel hidden.
     */
    public static SingleLineTextEditDialogFragment newInstance(String title, String content) {
        SingleLineTextEditDialogFragment fragment = new SingleLineTextEditDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    public static SingleLineTextEditDialogFragment newInstance(String title, String content, boolean isPositiveButtonActive) {
        SingleLineTextEditDialogFragment fragment = new SingleLineTextEditDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putBoolean(POSITIVE_BUTTON_ACTIVE, isPositiveButtonActive);
        fragment.setArguments(args);
        return fragment;
    }

    public static SingleLineTextEditDialogFragment newInstance(String title, String content, boolean isPositiveButtonActive, boolean isCancelVisible) {
        SingleLineTextEditDialogFragment fragment = new SingleLineTextEditDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putBoolean(POSITIVE_BUTTON_ACTIVE, isPositiveButtonActive);
        args.putBoolean(CANCEL_BUTTON_VISIBLE, isCancelVisible);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment must be given arguments, as the
        // newInstance factories do, or this throws a NullPointerException.
        m_strTitleDialog = getArguments().getString(TITLE);
        m_strContent = getArguments().getString(CONTENT);
        // These defaults apply when a shorter factory left the key out: Save starts active (true)
        // and Cancel starts hidden (false).
        m_bIsPositiveActive = getArguments().getBoolean(POSITIVE_BUTTON_ACTIVE,true);
        m_bIsCancelVisible = getArguments().getBoolean(CANCEL_BUTTON_VISIBLE,false);

        setCancelable(true);

        // Copies the host activity's own window attributes and widens that window, not the
        // dialog's, to MATCH_PARENT.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getActivity().getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_edit_text_settings, container, false);
        view.findViewById(R.id.text);

        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tvTitleDialog);
        tvDialogTitle.setText(m_strTitleDialog);
        tvDialogTitle.setTypeface(
                TypefaceHelper.getTypeface(
                        getActivity(),
                        "fonts/roboto-medium.ttf"
                ));

        m_tvCancel = (TextView) view.findViewById(R.id.btnCancel);
        m_tvCancel.setTypeface(
                TypefaceHelper.getTypeface(
                        getActivity(),
                        "fonts/roboto-medium.ttf"
                ));
        m_tvCancel.setOnClickListener(this);

        m_tvSave = (TextView) view.findViewById(R.id.btnSave);
        m_tvSave.setTypeface(
                TypefaceHelper.getTypeface(
                        getActivity(),
                        "fonts/roboto-medium.ttf"
                ));
        m_tvSave.setOnClickListener(this);

        m_edtContent = view.findViewById(R.id.edtContent);
        // The initial text is set before the watcher is added, so it does not fire onTextChanged;
        // only later edits reach the listener.
        m_edtContent.setText(m_strContent);
        // mutate() gives this EditText its own background drawable state, so the tint does not
        // spread to other views that share the same drawable.
        m_edtContent.getBackground().mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.primaryDef), PorterDuff.Mode.SRC_ATOP);
        m_edtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextSavedListener != null) {
                    onTextSavedListener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Applies the stored flag again now that m_tvSave exists, because setPositiveButtonActive
        // ignores calls made before the view was created.
        setPositiveButtonActive(m_bIsPositiveActive);

        m_tvCancel.setVisibility(m_bIsCancelVisible ? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by the 500 ms guard are dropped for both buttons.
        if(isAllowClick()) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    dismiss();
                    break;
                case R.id.btnSave:
                    // Without a listener, Save does nothing, not even the toast.
                    if (onTextSavedListener != null) {
                        if (m_bIsPositiveActive) {
                            onTextSavedListener.onPositiveButtonClick(m_edtContent.getText().toString());
                        } else {
                            // Save while inactive only shows this error string; the text is not
                            // delivered and the dialog stays open.
                            Utils.showToast(
                                    Mail2WorldApplication.getAppContext(),
                                    getString(R.string.error_invalid_email_or_domain),
                                    Toast.LENGTH_LONG
                            );
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Accepts a click only if more than 500 ms have passed since the last accepted one, and a
     * rejected click does not reset the timer. Example: after a click accepted at 1000, a click at
     * 1400 (gap 400) is dropped and one at 1501 (gap 501) is accepted.
     */
    private boolean isAllowClick() {
        long uCurrentTime = Calendar.getInstance().getTimeInMillis();
        if (uCurrentTime - m_nLastClickTime > 500) {
            m_nLastClickTime = uCurrentTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes effect only after onCreateView has set m_tvSave; earlier calls change neither the flag
     * nor the color. An active Save uses the action-bar color for its text and an inactive one the
     * gray variant.
     */
    public void setPositiveButtonActive(boolean bIsActive) {
        if (m_tvSave != null) {
            m_bIsPositiveActive = bIsActive;
            m_tvSave.setTextColor(
                    bIsActive
                            ? ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.custom_actionbar_bg_color)
                            : ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.custom_actionbar_gray_bg_color)
            );
        }
    }
}
