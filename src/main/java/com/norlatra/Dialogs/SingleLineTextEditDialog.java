/*
 * Plain dialog with a title, a one-line text field and Cancel/Save buttons. Save passes the
 * field's current text to the listener and then closes, while Cancel just closes. Only the
 * four-argument constructor sets the title, initial text and listener. The other constructors
 * leave them null, giving an empty title and field, and Save then just closes. Both buttons share
 * a 500 ms click guard.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.Calendar;

public class SingleLineTextEditDialog extends Dialog implements View.OnClickListener {
    private EditText m_edtContent;
    /**
     * It starts at 0, so the first click is always accepted, since the current epoch time is far
     * above 500.
     */
    private long m_nLastClickTime = 0;
    private TextView m_tvCancel;
    private TextView m_tvSave;
    private String m_strTitleDialog;
    private String m_strContent;
    private OnTextSavedListener onTextSavedListener;

    public interface OnTextSavedListener {
        void onTextSaved(String strContent);
    }

    public SingleLineTextEditDialog(Context context) {
        super(context);
    }

    protected SingleLineTextEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SingleLineTextEditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SingleLineTextEditDialog(Context context, String strTitle, String strContent, OnTextSavedListener listener) {
        super(context);
        m_strTitleDialog = strTitle;
        m_strContent = strContent;
        onTextSavedListener = listener;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is FEATURE_NO_TITLE and must be requested before setContentView; the
        // transparent background lets the layout's own background show.
        requestWindowFeature(1);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(true);
        setContentView(R.layout.dialog_edit_text_settings);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current window attributes first keeps them, so only the width changes to -1,
        // MATCH_PARENT.
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = -1;
        getWindow().setAttributes(layoutParams);
        TextView tvTitleDialog = (TextView) findViewById(R.id.tvTitleDialog);
        tvTitleDialog.setText(m_strTitleDialog);
        tvTitleDialog.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        this.m_tvCancel = (TextView) findViewById(R.id.btnCancel);
        this.m_tvCancel.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        this.m_tvCancel.setOnClickListener(this);
        this.m_tvSave = (TextView) findViewById(R.id.btnSave);
        this.m_tvSave.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        this.m_tvSave.setOnClickListener(this);
        this.m_edtContent = (EditText) findViewById(R.id.edtContent);
        this.m_edtContent.setText(m_strContent);
        // mutate keeps the primary-colour tint on this field's background from spreading to other
        // views that share the same drawable state.
        this.m_edtContent.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryDef), PorterDuff.Mode.SRC_ATOP);
    }

    public void onClick(View v) {
        // Clicks rejected by the guard do nothing at all.
        if (isAllowClick()) {
            int id = v.getId();
            if (id == R.id.btnCancel) {
                dismiss();
            } else if (id == R.id.btnSave) {
                if (onTextSavedListener != null) {
                    // The listener is called before dismiss, with the text as currently edited.
                    onTextSavedListener.onTextSaved(m_edtContent.getText().toString());
                }
                dismiss();
            }
        }
    }

    // Ignores clicks that follow the previous accepted one within 500 ms
    private boolean isAllowClick() {
        long nCurrentTime = Calendar.getInstance().getTimeInMillis();
        // Example: with the last accepted click at 10000 ms, a click at 10400 is ignored and does
        // not move the timestamp, while one at 10600 is accepted. A difference of exactly 500 is
        // still ignored.
        if (nCurrentTime - this.m_nLastClickTime <= 500) {
            return false;
        }
        this.m_nLastClickTime = nCurrentTime;
        return true;
    }
}
