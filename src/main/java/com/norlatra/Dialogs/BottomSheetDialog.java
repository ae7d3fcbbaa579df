/*
 * Full-width dialog pinned to the bottom of the window, set up through the nested DialogBuilder
 * with a title, info text, buttons and dismiss or cancel flags. The private constructor takes the
 * builder's values, and onCreate turns them into views: an optional title, the info text, a close
 * icon and one inflated button per added title. Each button click goes through onClick, which is
 * debounced, finds the listener by the button's title tag and then optionally dismisses.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class BottomSheetDialog extends Dialog implements View.OnClickListener {

    /**
     * Time of the last accepted button click in epoch milliseconds; starting at 0 lets the first
     * click through.
     */
    private long            m_nLastClickTime = 0;
    private String          strTitle = null;
    private String          strInfo = null;
    private ArrayList<String> arrBtnTitles;
    private ArrayList<View.OnClickListener> arrBtnListeners;
    private boolean         bDismissDialogAfterBtnClick = false;
    private boolean         bCancelable = false;

    /**
     * Collects settings before the dialog exists; titles and listeners sit in two parallel lists
     * where index i of each belongs to the same button.
     */
    public static class DialogBuilder {
        private String          strTitle = null;
        private String          strInfo = null;
        private boolean         bDismissDialogAfterBtnClick = false;
        private boolean         bCancelable = false;
        private ArrayList<String> arrBtnTitles = new ArrayList<String>();
        private ArrayList<View.OnClickListener> arrBtnListeners = new ArrayList<View.OnClickListener>();

        /**
         * Set Title for dialog
         * @param title - Title for dialog
         * @return this object, idiom for this builder
         */
        public DialogBuilder withTitle(String title) {
            strTitle = title;
            return this;
        }

        /**
         * Set Info text for dialog
         * @param strInfo info text
         * @return this object, idiom for this builder
         */
        public DialogBuilder withText(String strInfo) {
            this.strInfo = strInfo;
            return this;
        }

        /**
         * Add button at bottom of dialog
         * @param strTitle title for button
         * @param listener listener for button
         * @return this object, idiom for this builder
         */
        public DialogBuilder addButton(String strTitle, View.OnClickListener listener) {
            // Appending to both lists together keeps them the same length; a null listener is
            // allowed and simply fires nothing on click.
            arrBtnTitles.add(strTitle);
            arrBtnListeners.add(listener);
            return this;
        }

        /**
         * On click on button dismiss dialog
         * @param dismiss flag for do button click dismiss dialog
         * @return this object, idiom for this builder
         */
        public DialogBuilder dismissAfterBtnClick(boolean dismiss) {
            bDismissDialogAfterBtnClick = dismiss;
            return this;
        }

        /**
         * Mark dialog as cancelable or not
         * @param cancel  Specifies whether the dialog is cancelable or not.
         * @return this object, idiom for this builder
         */
        public DialogBuilder cancelable(boolean cancel) {
            bCancelable = cancel;
            return this;
        }

        /**
         * Create Bottom sheet dialog
         * @param context context for dialog
         * @return new Dialog Object
         */
        public BottomSheetDialog build(Context context) {
            return new BottomSheetDialog(context, this);
        }
    }

    private BottomSheetDialog(Context context) {
        super(context);
    }

    private BottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    private BottomSheetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private BottomSheetDialog(Context context, DialogBuilder builder) {
        super(context, R.style.AppTheme_BottomSheetDialogTheme);

        this.strTitle = builder.strTitle;
        this.strInfo = builder.strInfo;
        // The builder's lists are shared, not copied, so buttons added to the same builder before
        // onCreate also appear in this dialog.
        this.arrBtnTitles = builder.arrBtnTitles;
        this.arrBtnListeners = builder.arrBtnListeners;
        this.bDismissDialogAfterBtnClick = builder.bDismissDialogAfterBtnClick;
        this.bCancelable = builder.bCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Full width, content height and bottom gravity give the bottom-sheet placement.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        setCancelable(bCancelable);

        setContentView(R.layout.dialog_botom_sheet);
        TextView tvDialogTitle = (TextView) findViewById(R.id.tvTitleDialog);
        // A null or empty title hides the title view entirely rather than leaving an empty line.
        if (!TextUtils.isEmpty(strTitle)) {
            tvDialogTitle.setText(strTitle);
            tvDialogTitle.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        } else {
            tvDialogTitle.setVisibility(View.GONE);
        }

        TextView tvDialogInfo = (TextView) findViewById(R.id.tvDialogInfo);
        tvDialogInfo.setText(strInfo);
        tvDialogInfo.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-regular.ttf"));

        ImageView imgLeftIcon = (ImageView) findViewById(R.id.ivLeftIcon);

        ImageView imgCancel = (ImageView) findViewById(R.id.ivIconCancel);
        // The close icon dismisses directly, without the click debounce or any button listener.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout llBtnContainer = (LinearLayout) findViewById(R.id.llButtons);
        if (arrBtnTitles != null && arrBtnListeners != null) {
            for (int i = 0; i < arrBtnTitles.size(); i++) {
                // Inflated with no parent, the button's XML layout params are dropped, so width,
                // height and left margin are set explicitly below.
                TextView btnCommon = (TextView) getLayoutInflater().inflate(R.layout.btn_common_dialog, null);
                btnCommon.setText(arrBtnTitles.get(i));
                // The title doubles as the tag that onClick uses to find this button's listener.
                btnCommon.setTag(arrBtnTitles.get(i));
                btnCommon.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
                btnCommon.setOnClickListener(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_btn_margin);
                llBtnContainer.addView(btnCommon, params);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the last accepted one are ignored, including the dismiss.
        if (!isAllowClick()) return;
        String tag = (String) v.getTag();
        Log.i("LogDialog", "Tap on button " + tag);
        if (arrBtnTitles != null) {
            for (int i = 0; i < arrBtnTitles.size(); i++) {
                // Matching is by title, so buttons sharing a title each run all their listeners;
                // example: titles OK and OK fire listener 0 and listener 1 on either click.
                if (arrBtnTitles.get(i).equals(tag) && arrBtnListeners.get(i) != null) {
                    arrBtnListeners.get(i).onClick(v);
                }
            }
        }

        // Dismissal comes after the listener, so the listener still runs while the dialog is
        // showing.
        if (bDismissDialogAfterBtnClick) {
            dismiss();
        }
    }

    /**
     * Accepts a click only if more than 500 ms passed since the last accepted one, then records
     * it; example: accepted at 1000, a click at 1400 is refused and one at 1600 accepted, while
     * exactly 1500 is refused too.
     */
    private boolean isAllowClick() {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        if (timeInMillis - m_nLastClickTime > 500)
        {
            m_nLastClickTime = timeInMillis;
            return true;
        } else
            return false;
    }
}
