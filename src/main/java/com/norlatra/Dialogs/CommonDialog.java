/*
 * Builds a simple message dialog with a title, body text and a row of text buttons, configured
 * through the nested DialogBuilder and created with its build method. The builder collects titles,
 * ids and listeners in three parallel lists that stay the same length, and the private constructor
 * copies those references and flags into the dialog. When the dialog is created, onCreate inflates
 * its layout and adds one button per title. Every button routes taps to onClick, which throttles
 * repeated taps, runs the listeners whose title matches the tapped button and can then dismiss the
 * dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Универсальный диалог
 */
public class CommonDialog extends Dialog implements View.OnClickListener
{
    /**
     * Интервал между нажатиями, в течение которого не выполняется действие
     */
    private static final int INTERVAL_CLICK = 500;

    /**
     * Time of the last accepted tap in milliseconds; it starts at 0, so the first tap always
     * passes the throttle check.
     */
    private long m_nLastClickTime = 0;

    /**
     * Заголовок
     */
    private String strTitle = null;
    /**
     * Текст диалога
     */
    private String strInfo = null;

    /**
     * Список названий кнопок
     */
    private ArrayList<String> arrBtnTitles;

    /**
     * Список id кнопок
     */
    private ArrayList<Integer> arrBtnIds;

    /**
     * Список слушателей для кнопок
     */
    private ArrayList<View.OnClickListener> arrBtnListeners;

    /**
     * Закрывать ли диалог после нажатия на любую кнопку. По умолчанию - false
     */
    private boolean bDismissDialogAfterBtnClick = false;

    /**
     * Можно ли закрыть диалог просто тапнув по экрану
     */
    private boolean bCancelable = false;

    /**
     * Constructors other than the builder one leave the button lists null, so onCreate adds no
     * buttons and onClick matches none.
     */
    private CommonDialog(Context context)
    {
        super(context);
    }

    private CommonDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    private CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    private CommonDialog(Context context, DialogBuilder dialogBuilder)
    {
        super(context);

        // The lists are shared with the builder rather than copied, so adding buttons to the same
        // builder after build but before the dialog is shown also changes this dialog's buttons.
        strTitle = dialogBuilder.strTitle;
        strInfo = dialogBuilder.strInfo;
        arrBtnTitles = dialogBuilder.arrBtnTitles;
        arrBtnIds = dialogBuilder.arrBtnIDs;
        arrBtnListeners = dialogBuilder.arrBtnListeners;
        bDismissDialogAfterBtnClick = dialogBuilder.bDismissDialogAfterBtnClick;
        bCancelable = dialogBuilder.bCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, because they cannot be
        // requested once content is set; the transparent background leaves only the layout's own
        // drawing visible.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // With false, the back key and taps outside the dialog do not close it; false is also the
        // builder's default.
        setCancelable(bCancelable);
        setContentView(R.layout.dialog_common);

        TextView tvTitleDialog = (TextView) this.findViewById(R.id.tvTitleDialog);
        tvTitleDialog.setText(strTitle);
        tvTitleDialog.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));

        TextView tvDialogInfo = (TextView) this.findViewById(R.id.tvDialogInfo);
        tvDialogInfo.setText(strInfo);
        tvDialogInfo.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-regular.ttf"));

        // ----------------------------- Добавим к диалогу кнопки (их может вообще не быть) ------------------------
        // Найдем контейнер для кнопок
        LinearLayout llButtons = (LinearLayout) this.findViewById(R.id.llButtons);
        // The builder always creates both lists, so a built dialog with no addButton calls passes
        // this check and gets an empty button row; the id list is read at the same index and must
        // be as long as the title list.
        if ((arrBtnTitles != null) &&
            (arrBtnListeners != null))
        {
            for (int nBtnIndex = 0; nBtnIndex < arrBtnTitles.size(); nBtnIndex++)
            {
                // Создаем кнопку
                TextView tvBtnCommonDialog = (TextView) getLayoutInflater().inflate(R.layout.btn_common_dialog,
                                                                                    null);
                // The title doubles as the view tag, which onClick reads back to find the matching
                // listener; buttons added without an id get View.NO_ID here.
                tvBtnCommonDialog.setText(arrBtnTitles.get(nBtnIndex));
                tvBtnCommonDialog.setTag(arrBtnTitles.get(nBtnIndex));
                tvBtnCommonDialog.setId(arrBtnIds.get(nBtnIndex));

                tvBtnCommonDialog.setTypeface(TypefaceHelper.getTypeface(getContext(),
                                                                         "fonts/roboto-medium.ttf"));
                // Every button shares this dialog as its listener, so the throttle and dismiss
                // logic apply to each of them.
                tvBtnCommonDialog.setOnClickListener(this);
                // Создаем параметры для кнопки и добавим ее в линейку кнопок
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                                 LinearLayout.LayoutParams.MATCH_PARENT);
                // Each button, including the first, gets the same left margin; its width follows
                // its text and its height fills the button row.
                params.leftMargin = this.getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_btn_margin);
                llButtons.addView(tvBtnCommonDialog, params);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Taps inside the throttle interval are dropped entirely: no listener runs and the dialog
        // is not dismissed.
        if (isAllowClick())
        {
            String strClickedBtn = (String) v.getTag();
            Log.i("LogDialog", "Tap on button " + strClickedBtn);

            // Matching is by title, not by position or id, so if two buttons share a title, a tap
            // on either runs the listeners of both, in the order they were added.
            if (arrBtnTitles != null)
            {
                // Найдем кнопку
                for (int nBtnIndex = 0; nBtnIndex < arrBtnTitles.size(); nBtnIndex++)
                {
                    // Нашли кнопку
                    if (arrBtnTitles.get(nBtnIndex).equals(strClickedBtn))
                    {
                        // A button may be added with a null listener; a tap on it then only logs
                        // and, if enabled, dismisses the dialog.
                        if (arrBtnListeners.get(nBtnIndex) != null)
                            arrBtnListeners.get(nBtnIndex).onClick(v);
                    }
                }
            }

            // Dismissal comes after the listeners, so each listener runs while the dialog is still
            // showing.
            if (bDismissDialogAfterBtnClick)
                dismiss();
        }
    }

    /**
     * Можно ли выполнять действие - прошло ли достаточно времени с последнего нажатия
     */
    private boolean isAllowClick()
    {
        boolean bResult = false;

        long nCurrentTime = Calendar.getInstance().getTimeInMillis();

        // The comparison is strict and the timestamp moves only when a tap is accepted. Example:
        // after a tap accepted at 10000 ms, taps at 10400 (gap 400) and 10500 (gap exactly 500)
        // are rejected, and a tap at 10501 is accepted and becomes the new reference point.
        if (nCurrentTime - m_nLastClickTime > INTERVAL_CLICK)
        {
            bResult = true;
            m_nLastClickTime = nCurrentTime;
        }

        return bResult;
    }

    // ====================================================
    //                       Builder
    // ====================================================
    public static class DialogBuilder
    {
        /**
         * Заголовок
         */
        private String strTitle = null;
        /**
         * Текст диалога
         */
        private String strInfo = null;

        /**
         * Список названий кнопок
         */
        private ArrayList<String> arrBtnTitles;

        /**
         * Список id кнопок
         */
        private ArrayList<Integer> arrBtnIDs;

        /**
         * Список слушателей для кнопок
         */
        private ArrayList<View.OnClickListener> arrBtnListeners;

        /**
         * Закрывать ли диалог после нажатия на любую кнопку. По умолчанию - false
         */
        private boolean bDismissDialogAfterBtnClick = false;

        /**
         * Можно ли закрыть диалог просто тапнув по экрану
         */
        private boolean bCancelable = false;


        /**
         * The three parallel lists start empty rather than null, so a dialog built without buttons
         * still passes onCreate's null check.
         */
        public DialogBuilder()
        {
            arrBtnTitles = new ArrayList<>();
            arrBtnIDs = new ArrayList<>();
            arrBtnListeners = new ArrayList<>();
        }

        public DialogBuilder withTitle(String strTitle)
        {
            this.strTitle = strTitle;
            return this;
        }

        public DialogBuilder withText(String strInfo)
        {
            this.strInfo = strInfo;
            return this;
        }

        public DialogBuilder addButton(String strBtnText, View.OnClickListener onClickListener)
        {
            arrBtnTitles.add(strBtnText);
            // Кнопка без своего id, списки должны оставаться одной длины
            arrBtnIDs.add(View.NO_ID);
            arrBtnListeners.add(onClickListener);

            return this;
        }

        /**
         * The id is set on the button view that is passed to the listener, so one listener shared
         * by several buttons can tell them apart with getId.
         */
        public DialogBuilder addButton(String strBtnText, int btnId, View.OnClickListener onClickListener)
        {
            arrBtnTitles.add(strBtnText);
            arrBtnIDs.add(btnId);
            arrBtnListeners.add(onClickListener);

            return this;
        }

        /**
         * Applies to every button alike; it cannot be set per button.
         */
        public DialogBuilder dismissAfterBtnClick(boolean bDismissDialog)
        {
            this.bDismissDialogAfterBtnClick = bDismissDialog;
            return this;
        }

        public DialogBuilder cancelable(boolean bCancelable)
        {
            this.bCancelable = bCancelable;
            return this;
        }

        /**
         * Each call creates a new dialog that shares this builder's lists; the dialog is not shown
         * here.
         */
        public CommonDialog build(Context context)
        {
            return new CommonDialog(context, this);
        }
    }
}
