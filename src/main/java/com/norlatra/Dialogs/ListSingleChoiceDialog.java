/*
 * Shows a dialog with a title, a scrolling list of strings drawn as radio buttons, and up to three
 * buttons: Cancel, an optional custom button and an optional OK. It is configured only through the
 * nested builder, whose fields the private constructor copies. The adapter owns the checked
 * position; row taps move it, and the buttons read it through getChosenPosition and pass it to
 * their listeners. A custom layout manager sizes the list once, after its first layout with rows,
 * from the first row's height and the screen size, and it also sets the window width for the
 * current orientation. Button taps and row taps share one 500 ms click throttle.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class ListSingleChoiceDialog extends Dialog implements View.OnClickListener {

    /**
     * Used both as the minimum gap between accepted clicks in isAllowClick and as the delay before
     * a row tap closes the dialog.
     */
    public static final int DISMISS_DELAY = 500;
    /**
     * Time of the last accepted click in ms. Starting at 0 lets the very first click through, and
     * every button and list row reads and updates this one value.
     */
    private long m_nLastClickTime = 0;

    /**
     * Becomes the adapter's initial checked position. It stays 0 when the builder's chosenPosition
     * is never called, so the first row starts checked and the buttons report 0 until a row is
     * tapped.
     */
    private int nStartChosenPosition = 0;

    // Title of current Dialog
    private String strTitleDialog;

    //region Items
    private ArrayList<String> arrStrDataset;
    /**
     * Optional per-row enabled flags, parallel to arrStrDataset; null means no row is disabled.
     * When present it is indexed with each row position, so it must hold at least as many entries
     * as the dataset.
     */
    private ArrayList<Boolean> arrActiveData;
    private LinearLayoutManager m_linearLayoutManager;
    //endregion

    // listener of clicking on items
    private OnListSingleChoiceDialogPositionCheckedListener onListSingleChoiceDialogItemClickListener = null;
    private boolean bDismissDialogAfterItemClick = false;

    // cancel button
    private OnListSingleChoiceDialogPositionCheckedListener onClickListenerCancelBtn = null;

    // custom button
    private OnListSingleChoiceDialogPositionCheckedListener onClickListenerCustomBtn = null;
    private boolean bEnableCustomBtn = false;
    private boolean bDismissDialogAfterCustomBtnClick = false;
    private String strCustomBtnText;

    // OK button
    private OnListSingleChoiceDialogPositionCheckedListener onClickListenerOkBtn = null;
    private boolean bEnableOkBtn = false;

    //region Views
    private TextView m_tvCancel;
    private TextView m_tvCustom;
    private TextView m_tvOk;

    private RecyclerView m_recyclerViewStrings;
    private StringListRecyclerViewAdapter m_stringListRecyclerViewAdapter;
    //endregion

    private ListSingleChoiceDialog(@NonNull Context context, ListSingleChoiceDialogBuilder listSingleChoiceDialogBuilder) {
        super(context);
        // Takes every setting from the builder; the two lists are shared by reference, not copied.
        strTitleDialog = listSingleChoiceDialogBuilder.strTitleDialog;

        arrStrDataset = listSingleChoiceDialogBuilder.arrStrDataset;
        arrActiveData = listSingleChoiceDialogBuilder.arrActiveData;
        nStartChosenPosition = listSingleChoiceDialogBuilder.nStartChosenPosition;
        onListSingleChoiceDialogItemClickListener = listSingleChoiceDialogBuilder.onListSingleChoiceDialogItemClickListener;
        bDismissDialogAfterItemClick = listSingleChoiceDialogBuilder.bDismissDialogAfterItemClick;

        onClickListenerCancelBtn = listSingleChoiceDialogBuilder.onClickListenerCancelBtn;

        onClickListenerCustomBtn = listSingleChoiceDialogBuilder.onClickListenerCustomBtn;
        bEnableCustomBtn = listSingleChoiceDialogBuilder.bEnableCustomBtn;
        bDismissDialogAfterCustomBtnClick = listSingleChoiceDialogBuilder.bDismissDialogAfterCustomBtnClick;
        strCustomBtnText = listSingleChoiceDialogBuilder.strCustomBtnText;

        onClickListenerOkBtn = listSingleChoiceDialogBuilder.onClickListenerOkBtn;
        bEnableOkBtn = listSingleChoiceDialogBuilder.bEnableOkBtn;
    }

    /**
     * First called method to initialize dialog
     *
     * @param savedInstanceState - given bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which comes a few lines later, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(true);
        setContentView(R.layout.dialog_list_strings_settings);

        //region Title
        TextView tvTitle = findViewById(R.id.tvTitleDialog);
        tvTitle.setText(strTitleDialog);
        tvTitle.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        //endregion

        //region Buttons
        //region Cancel button
        m_tvCancel = findViewById(R.id.btnCancel);
        m_tvCancel.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        m_tvCancel.setOnClickListener(this);
        //endregion

        //region Custom button
        m_tvCustom = findViewById(R.id.btnCustom);
        m_tvCustom.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        m_tvCustom.setOnClickListener(this);
        // The custom button is hidden with GONE, taking no space in the button row, unless
        // addCustomBtn was called on the builder.
        if (bEnableCustomBtn) {
            m_tvCustom.setText(strCustomBtnText);
            m_tvCustom.setVisibility(View.VISIBLE);
        } else {
            m_tvCustom.setVisibility(View.GONE);
        }
        //endregion

        //region Ok button
        m_tvOk = findViewById(R.id.btnOk);
        m_tvOk.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        m_tvOk.setOnClickListener(this);
        // OK stays GONE unless addOnOkBtnClickListener or enableOkBtn(true) left the flag set;
        // Cancel is always shown.
        if (bEnableOkBtn) {
            m_tvOk.setVisibility(View.VISIBLE);
        } else {
            m_tvOk.setVisibility(View.GONE);
        }
        //endregion
        //endregion

        //region RecyclerView

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                m_recyclerViewStrings.scrollToPosition(m_stringListRecyclerViewAdapter.getChosenPosition());
            }
        });

        m_stringListRecyclerViewAdapter = new StringListRecyclerViewAdapter(arrStrDataset, arrActiveData,
                onListSingleChoiceDialogItemClickListener, nStartChosenPosition);
        m_recyclerViewStrings = findViewById(R.id.recyclerViewStrings);

        // Besides laying out rows, this manager fixes the list's height and width and the window
        // width after the first layout that has rows.
        m_linearLayoutManager = new MyLinearLayoutManager(getContext());
        m_recyclerViewStrings.setLayoutManager(m_linearLayoutManager);
        m_recyclerViewStrings.setAdapter(m_stringListRecyclerViewAdapter);
        //endregion
    }

    /**
     * Methods for setting width of the dialog
     */
    private void setPortraitDialogWidth() {
        // Keeps the window's current height and only stretches its width to the full parent width.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, layoutParams.height);
    }

    private void setLandscapeDialogWidth() {
        // Landscape window width is the screen width less a side margin on each side, but when
        // that result is at least the collapsing width the window takes 60% of the screen width
        // instead. Example: screen 2000 px, margin 40, collapsing width 600: 2000 − 80 = 1920 ≥
        // 600, so the width becomes 1200.
        WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        int nOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_list_margin_left_right);
        int nCollapsingWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_list_collapsing_width);

        int nWidth = width - 2 * nOffset;
        if (nWidth >= nCollapsingWidth) {
            nWidth = (int) ((float) width * 0.6f);
        }

        // The width is stored on the window attributes as well as passed to setLayout;
        // onLayoutChildren reads it back from getAttributes().width to size the list in landscape.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = nWidth;
        getWindow().setLayout(nWidth, layoutParams.height);
    }

    @Override
    public void onClick(View v) {
        // One throttle for every button: a tap within 500 ms of any accepted click, including a
        // row tap, is dropped.
        if (isAllowClick()) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    // Cancel and OK always close the dialog after calling their listener, if any,
                    // with the currently checked position; the custom button closes it only when
                    // enableDissmisAfterCustomBtnClick(true) was set.
                    if (onClickListenerCancelBtn != null) onClickListenerCancelBtn
                            .onObtainClicked(m_stringListRecyclerViewAdapter.getChosenPosition());
                    dismiss();
                    break;
                case R.id.btnCustom:
                    if (onClickListenerCustomBtn != null) onClickListenerCustomBtn
                            .onObtainClicked(m_stringListRecyclerViewAdapter.getChosenPosition());
                    if (bDismissDialogAfterCustomBtnClick) dismiss();
                    break;
                case R.id.btnOk:
                    if (onClickListenerOkBtn != null) onClickListenerOkBtn
                            .onObtainClicked(m_stringListRecyclerViewAdapter.getChosenPosition());
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Method that prevents from double click
     *
     * @return true if can call onClick() method and false, if cannot call
     */
    private boolean isAllowClick() {
        // Accepts a click only when more than DISMISS_DELAY ms have passed since the last accepted
        // one, and only accepted clicks move the timestamp. Example: accepted at 10000, then taps
        // at 10400 (gap 400, rejected) and 10501 (gap 501, accepted, timestamp now 10501).
        long nCurrentTime = Calendar.getInstance().getTimeInMillis();
        if (nCurrentTime - m_nLastClickTime > DISMISS_DELAY) {
            m_nLastClickTime = nCurrentTime;
            return true;
        } else return false;
    }

    /**
     * RecyclerView Adapter for showing list of strings
     */
    private class StringListRecyclerViewAdapter extends RecyclerView.Adapter<StringListRecyclerViewAdapter.ViewHolder> {

        /**
         * Index of the checked row; the single source for every radio's checked state and for
         * getChosenPosition.
         */
        private int m_nPositionChecked;
        private ArrayList<String> m_arrStrDataset;
        private ArrayList<Boolean> m_arrActiveData;
        private OnListSingleChoiceDialogPositionCheckedListener m_onListSingleChoiceDialogItemClickListener;

        public StringListRecyclerViewAdapter(ArrayList<String> arrStrDataset, ArrayList<Boolean> arrActiveData,
                                             OnListSingleChoiceDialogPositionCheckedListener onListSingleChoiceDialogItemClickListener,
                                             int nStartChosenPosition) {
            m_arrStrDataset = arrStrDataset;
            m_arrActiveData = arrActiveData;

            m_nPositionChecked = nStartChosenPosition;
            m_onListSingleChoiceDialogItemClickListener = onListSingleChoiceDialogItemClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public RadioButton radioButton;
            public LinearLayout llContent;

            public ViewHolder(View view) {
                super(view);
                radioButton = view.findViewById(R.id.radioButtonItem);
                llContent = view.findViewById(R.id.llContent);
                // Taps are taken on the row container, not on the radio button itself.
                llContent.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The throttle is consulted first, so even a tap on a disabled row moves the click
                // timestamp and blocks other clicks for 500 ms. bClickedItem, once set by a
                // dismissing tap, is never reset, so every later row tap on this adapter is
                // ignored.
                if (isAllowClick() && !bClickedItem) {
                    if (m_arrActiveData != null && !m_arrActiveData.get(getAdapterPosition())) {
                        return;
                    }
                    // Both the old and new rows are rebound, so onBindViewHolder unchecks the
                    // previous radio and checks the new one. Tapping the row that is already
                    // checked rebinds it twice with no visible change.
                    int nPreviouslyChosenPosition = m_nPositionChecked;
                    m_nPositionChecked = getAdapterPosition();
                    notifyItemChanged(nPreviouslyChosenPosition);
                    notifyItemChanged(m_nPositionChecked);
                    // The item listener fires on every accepted tap of an enabled row, including
                    // the row that was already checked.
                    if (m_onListSingleChoiceDialogItemClickListener != null) {
                        m_onListSingleChoiceDialogItemClickListener.onObtainClicked(getAdapterPosition());
                    }
                    if (bDismissDialogAfterItemClick) {
                        bClickedItem = true;
                        // Closing is delayed by DISMISS_DELAY ms through a post on the tapped
                        // view, which leaves time for the rebound rows to be drawn before the
                        // dialog goes away.
                        v.postDelayed(ListSingleChoiceDialog.this::dismiss, DISMISS_DELAY);
                    }
                }
            }
        }

        /**
         * Set once a row tap schedules the dismissal; checked in ViewHolder.onClick.
         */
        private boolean bClickedItem = false;

        @NonNull
        @Override
        public StringListRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_strings_dialog_recycler_settings, parent, false);
            StringListRecyclerViewAdapter.ViewHolder vh = new StringListRecyclerViewAdapter.ViewHolder(v);
            vh.radioButton.setTypeface(TypefaceHelper
                    .getTypeface(getContext(), "fonts/roboto-regular.ttf"));
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull StringListRecyclerViewAdapter.ViewHolder holder,
                                     int position) {
            // Without the flags list setEnabled is never called, so rows keep whatever enabled
            // state the layout gives them.
            if (m_arrActiveData != null) {
                holder.radioButton.setEnabled(m_arrActiveData.get(position));
            }
            holder.radioButton.setText(m_arrStrDataset.get(position));
            // Checked state is set both ways because a recycled holder keeps the state of the row
            // it showed before.
            if (m_nPositionChecked == position)
                holder.radioButton.setChecked(true);
            else
                holder.radioButton.setChecked(false);
        }

        @Override
        public int getItemCount() {
            // Row count comes from the string list alone; the flags list is not consulted.
            return m_arrStrDataset.size();
        }

        public int getChosenPosition() {
            return m_nPositionChecked;
        }
    }

    /**
     * Own extension of LinearLayoutManager that sizes the RecyclerView to fit its rows within the screen
     */
    private class MyLinearLayoutManager extends LinearLayoutManager {

        /**
         * Makes the sizing below run once. It is set only after a non-empty list was measured, so
         * layouts with no rows keep retrying.
         */
        boolean isCalculated = false;

        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
            if (!isCalculated && getItemCount() > 0) {
                // Estimates the list height as the first row's measured height times the row
                // count, which assumes rows of equal height.
                View element = recycler.getViewForPosition(0);
                if (element != null) {
                    measureChildWithMargins(element, 0, 0);
                    int nCount = getItemCount();
                    if (nCount > 0) {

                        // You know the measured height of a row and the total number of rows in your dataset
                        int nTotalHeight = nCount * element.getMeasuredHeight();

                        WindowManager wm = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int width = size.x;
                        int height = size.y;

                        LinearLayout llButtons = findViewById(R.id.llButtons);
                        TextView tvTitle = findViewById(R.id.tvTitleDialog);
                        // measure(0, 0) passes UNSPECIFIED specs, giving each view's natural size.
                        tvTitle.measure(0, 0);
                        llButtons.measure(0, 0);

                        // We calculate the height, avalaible for recyclerView
                        int nAvailableHeight = height - tvTitle.getMeasuredHeight() - llButtons.getMeasuredHeight() -
                                2 * getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_list_margin_top_bottom);
                        if (nTotalHeight > nAvailableHeight) {
                            nTotalHeight = nAvailableHeight;
                        }

                        // We calculate the width, avalaible for the recyclerView
                        int nOffset = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_list_margin_left_right);
                        // In landscape setLandscapeDialogWidth narrows the window, and the list
                        // takes that window width.
                        boolean bPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                        // The window width is set here, on the first layout with rows, rather than
                        // in onCreate.
                        if (bPortrait) {
                            setPortraitDialogWidth();
                        } else {
                            setLandscapeDialogWidth();
                        }
                        // Portrait list width is the screen width less both side margins;
                        // landscape uses the window width that setLandscapeDialogWidth has just
                        // stored.
                        int nAvailableWidth = bPortrait ?
                                width - 2 * nOffset : getWindow().getAttributes().width;

                        // We set height and width for rv
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) m_recyclerViewStrings.getLayoutParams();
                        params.height = nTotalHeight;
                        params.width = nAvailableWidth;
                        // New layout params request another layout pass; isCalculated keeps this
                        // block from running again then.
                        m_recyclerViewStrings.setLayoutParams(params);

                        isCalculated = true;
                    }
                }
            }

        }
    }

    /**
     * Builder for dialog
     */
    public static class ListSingleChoiceDialogBuilder {

        /**
         * The default 0 means the first row starts checked unless chosenPosition picks another.
         */
        private int nStartChosenPosition = 0;

        // Title of current Dialog
        private String strTitleDialog;

        //region Items
        private ArrayList<String> arrStrDataset;
        private ArrayList<Boolean> arrActiveData;
        //endregion

        // listener of clicking on items
        private OnListSingleChoiceDialogPositionCheckedListener onListSingleChoiceDialogItemClickListener = null;
        private boolean bDismissDialogAfterItemClick = false;

        // cancel button
        private OnListSingleChoiceDialogPositionCheckedListener onClickListenerCancelBtn = null;

        // custom button
        private OnListSingleChoiceDialogPositionCheckedListener onClickListenerCustomBtn = null;
        private boolean bEnableCustomBtn = false;
        private boolean bDismissDialogAfterCustomBtnClick = false;
        private String strCustomBtnText;

        // OK button
        private OnListSingleChoiceDialogPositionCheckedListener onClickListenerOkBtn = null;
        private boolean bEnableOkBtn = false;

        /**
         * Constractor of builder for dialog
         *
         * @param strTitleDialog - title of base dialog
         * @param arrStrDataset  - dataset of strings
         */
        public ListSingleChoiceDialogBuilder(String strTitleDialog, ArrayList<String> arrStrDataset) {
            this.strTitleDialog = strTitleDialog;
            this.arrStrDataset = arrStrDataset;
            // Null flags leave every row's enabled state untouched in the adapter.
            arrActiveData = null;
        }

        // Constructor with array of active data
        public ListSingleChoiceDialogBuilder(String strTitleDialog, ArrayList<String> arrStrDataset,
                                             ArrayList<Boolean> arrActiveData) {
            this.strTitleDialog = strTitleDialog;
            this.arrStrDataset = arrStrDataset;
            this.arrActiveData = arrActiveData;
        }

        /**
         * Adds function of choosing position at the dialog start
         *
         * @param nStartChosenPosition - position that user chosen
         */
        public ListSingleChoiceDialogBuilder chosenPosition(int nStartChosenPosition) {
            // Rejects positions at or past the end, e.g. position 3 on a 3-item list throws. The
            // dataset is always set by the constructors before this can run.
            if (nStartChosenPosition >= arrStrDataset.size()) {
                throw new IllegalArgumentException("Chosen position is #" +
                        nStartChosenPosition + " but size of Dataset is " + arrStrDataset.size());
            }
            this.nStartChosenPosition = nStartChosenPosition;
            return this;
        }

        /**
         * Adds listener if clicking on particular item in the dialog
         *
         * @param onListSingleChoiceDialogItemClickListener - reference to method, that catches the clicking event
         */
        public ListSingleChoiceDialogBuilder addOnItemClickListener(OnListSingleChoiceDialogPositionCheckedListener
                                                                            onListSingleChoiceDialogItemClickListener) {
            this.onListSingleChoiceDialogItemClickListener = onListSingleChoiceDialogItemClickListener;
            return this;
        }

        /**
         * Enables close dialog on click on each particular item
         *
         * @param bDismissDialogAfterItemClick - if true - close, if false, don't close
         */
        public ListSingleChoiceDialogBuilder dismissDialogAfterItemClick(boolean bDismissDialogAfterItemClick) {
            this.bDismissDialogAfterItemClick = bDismissDialogAfterItemClick;
            return this;
        }

        /**
         * Adds listener of clicking on cancel button
         *
         * @param onClickListenerCancelBtn - reference to method, that catches the clicking event
         */
        public ListSingleChoiceDialogBuilder addOnCancelBtnClickListener(OnListSingleChoiceDialogPositionCheckedListener onClickListenerCancelBtn) {
            this.onClickListenerCancelBtn = onClickListenerCancelBtn;
            return this;
        }

        /**
         * Adds custom button and its properties
         *
         * @param strCustomBtnText          - text, that will be written on the button
         * @param onClickListenerCustomBtn - reference to method, that catches the clicking event
         */
        public ListSingleChoiceDialogBuilder addCustomBtn(String strCustomBtnText,
                                                          OnListSingleChoiceDialogPositionCheckedListener onClickListenerCustomBtn) {
            // Calling this makes the custom button visible; it still keeps the dialog open after
            // its click unless enableDissmisAfterCustomBtnClick(true) is also called.
            this.bEnableCustomBtn = true;
            this.strCustomBtnText = strCustomBtnText;
            this.onClickListenerCustomBtn = onClickListenerCustomBtn;
            return this;
        }

        /**
         * Sets whether the dialog closes after clicking on custom button
         */
        public ListSingleChoiceDialogBuilder enableDissmisAfterCustomBtnClick(boolean bDismissDialogAfterCustomBtnClick) {
            this.bDismissDialogAfterCustomBtnClick = bDismissDialogAfterCustomBtnClick;
            return this;
        }

        /**
         * Adds OK button and its properties (enables button)
         *
         * @param onClickListenerOkBtn - reference to method, that catches the clicking event
         */
        public ListSingleChoiceDialogBuilder addOnOkBtnClickListener(OnListSingleChoiceDialogPositionCheckedListener onClickListenerOkBtn) {
            this.onClickListenerOkBtn = onClickListenerOkBtn;
            // Registering an OK listener also shows the button. A later enableOkBtn(false) hides
            // it again, so between these two calls the last one wins.
            this.bEnableOkBtn = true;
            return this;
        }

        /**
         * Enables or disables OK button
         */
        public ListSingleChoiceDialogBuilder enableOkBtn(boolean bEnableOkBtn) {
            this.bEnableOkBtn = bEnableOkBtn;
            return this;
        }

        public ListSingleChoiceDialog build(Context context) {
            // Each call creates a new dialog from this builder's current values; the caller still
            // has to show() it.
            return new ListSingleChoiceDialog(context, this);
        }
    }

    public interface OnListSingleChoiceDialogPositionCheckedListener {
        /**
         * Receives a row index: the tapped row for item clicks, or the checked row, possibly the
         * start position, for the buttons.
         */
        void onObtainClicked(int nPositionChosen);
    }
}
