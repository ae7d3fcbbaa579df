/*
 * A blocking progress dialog with no title bar, a transparent background and full width, which the
 * user cannot cancel. It shows the dialog_waiting layout with an optional title.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

public class WaitingDialog extends Dialog implements View.OnClickListener {

    /**
     * Set only by the String constructor; the other constructors leave it null, so their dialogs
     * show no title.
     */
    private String m_strTitleDialog;

    public WaitingDialog(Context context) {
        super(context);
    }

    public WaitingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WaitingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public WaitingDialog(Context context, String strTitle) {
        super(context);

        m_strTitleDialog = strTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close it, so the code that opened it has to
        // dismiss it.
        setCancelable(false);
        setContentView(R.layout.dialog_waiting);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        TextView tvDialogTitle = (TextView) findViewById(R.id.tvTitleDialog);
        // A null, empty or whitespace-only title removes the title view from the layout.
        if (m_strTitleDialog == null || m_strTitleDialog.trim().isEmpty()) {
            tvDialogTitle.setVisibility(View.GONE);
        } else {
            tvDialogTitle.setText(m_strTitleDialog);
            tvDialogTitle.setTypeface(
                    TypefaceHelper.getTypeface(
                            getContext(),
                            "fonts/roboto-medium.ttf"
                    ));
        }
    }

    @Override
    public void onClick(View view) {

    }


}
