/*
 * Shows a titled list in a dialog whose rows are drawn by a caller-supplied subclass of the nested
 * CommonListAdapter, and reports row taps. The generic Builder gathers the title, items, adapter,
 * click listener and flags; build hands them to the private constructor, which only copies the
 * references. In onCreate the dialog gives the items to the adapter, registers itself as the
 * adapter's click listener and attaches the adapter to a RecyclerView. A tap reported by the
 * adapter thus reaches onAllItemClick, which forwards it to the caller's listener and may then
 * dismiss the dialog. The adapter also offers a 500 ms tap throttle, kept per adapter, that
 * subclasses can call.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.DisplayModel.CommonListItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Универсальный диалог со списком, и возможностью выбрать одно значение в списке
 */
public class CommonListSingleChoiceDialog <T extends CommonListItem, A extends CommonListSingleChoiceDialog.CommonListAdapter>
extends Dialog
implements OnAllItemClickListener
{

    // Элементы UI =======================================================
    // Заголовок диалога
    private String strTitleDialog;

    /**
     * Список для отображения
     */
    private RecyclerView m_rvList;

    // Данные ============================================================
    /**
     * набор данных для отображения
     */
    private ArrayList<T> arrData;

    // ===================================================================
    /**
     * Адаптер для списка
     */
    private CommonListAdapter m_Adapter = null;

    /**
     * Менеджер для управления отображением содержимого списка
     */
    private LinearLayoutManager m_linearLayoutManager;

    /**
     * Слушатель нажатий на список
     */
    private OnAllItemClickListener onItemClickListener = null;

    /**
     * Закрывать ли диалог после нажатий на элемент. По умолчанию - false
     */
    private boolean bDismissDialogAfterItemClick;

    /**
     * Можно ли закрыть диалог просто тапнув по экрану
     */
    private boolean bCancelable = false;


    private CommonListSingleChoiceDialog(Context context, Builder builder)
    {
        // The dialog always uses this style; the builder offers no way to choose another.
        super(context, R.style.AppTheme_AlertDialogStyle2);

        strTitleDialog = builder.strTitleDialog;
        // Items and adapter are stored as given, not copied. An adapter must be supplied through
        // withAdapter, because onCreate calls it without a null check.
        arrData = builder.arrData;
        m_Adapter = builder.adapter;
        onItemClickListener = builder.onItemClickListener;
        bDismissDialogAfterItemClick = builder.bDismissDialogAfterItemClick;
        bCancelable = builder.bCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(bCancelable);
        setContentView(R.layout.dialog_common_list);

        // Заполним список данными и установим обработчик
        m_Adapter.setData(arrData);
        // The items reach the adapter only here, replacing whatever it held before; the dialog
        // registers itself as the listener so it can wrap the caller's listener with the dismiss
        // step.
        m_Adapter.setOnItemClickListener(this);

        // Установим сразу менеджер отображения для списка
        m_linearLayoutManager = new WrapContentLinearLayoutManager(getContext());

        m_rvList = (RecyclerView) this.findViewById(R.id.RecyclerViewListDialog);

        m_rvList.setLayoutManager(m_linearLayoutManager);
        // The adapter is attached after its data and the layout manager are set, so the first
        // layout already sees the rows; with null items getItemCount gives 0 and the list is
        // empty.
        m_rvList.setAdapter(m_Adapter);

        // Заголовок
        TextView tvTitleDialog = (TextView) this.findViewById(R.id.tvTitleDialog);

        // A null title hides the title view so it takes no space; an empty string keeps it
        // visible.
        if (strTitleDialog != null)
        {
            tvTitleDialog.setText(strTitleDialog);
            tvTitleDialog.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
        }
        else
            tvTitleDialog.setVisibility(View.GONE);
    }

    /**
     * Called by the adapter for a row tap. The caller's listener, if any, runs before the optional
     * dismiss, and a null listener still lets the dismiss happen.
     */
    @Override
    public void onAllItemClick(View v, int position)
    {
        if (onItemClickListener != null)
            onItemClickListener.onAllItemClick(v, position);

        if (bDismissDialogAfterItemClick)
            this.dismiss();
    }


    /**
     * Builder для диалога со списком
     */
    public static class Builder <T extends CommonListItem, A extends CommonListAdapter>
    {
        /**
         * Заголовок диалога
         */
        private String strTitleDialog;

        /**
         * набор данных для отображения
         */
        private ArrayList<T> arrData;

        /**
         * Адаптер для списка
         */
        private A adapter;

        /**
         * Слушатель нажатий на список
         */
        private OnAllItemClickListener onItemClickListener;

        /**
         * Закрывать ли диалог после нажатий на элемент. По умолчанию - false
         */
        private boolean bDismissDialogAfterItemClick;

        /**
         * Можно ли закрыть диалог просто тапнув по экрану
         */
        private boolean bCancelable = false;

        /**
         * Items stay null unless withItems is called, which the adapter handles by reporting zero
         * rows.
         */
        public Builder()
        {
            strTitleDialog = null;

            adapter = null;
            onItemClickListener = null;
            bDismissDialogAfterItemClick = false;
        }

        public Builder withTitle(String strTitle)
        {
            this.strTitleDialog = strTitle;

            return this;
        }

        public Builder withItems(ArrayList<T> arrData)
        {
            this.arrData = arrData;

            return this;
        }

        public Builder withAdapter(A adapter)
        {
            this.adapter = adapter;

            return this;
        }

        /**
         * Only one listener is kept; a later call replaces the earlier one.
         */
        public Builder addOnItemClickListener(OnAllItemClickListener onItemClickListener)
        {
            this.onItemClickListener = onItemClickListener;

            return this;
        }

        public Builder dismissDialogAfterItemClick(boolean bDismiss)
        {
            this.bDismissDialogAfterItemClick = bDismiss;

            return this;
        }

        public Builder cancelable(boolean bCancelable)
        {
            this.bCancelable = bCancelable;

            return this;
        }

        /**
         * The dialog's views are built later, in onCreate, when it is first shown.
         */
        public CommonListSingleChoiceDialog build(Context context)
        {
            return new CommonListSingleChoiceDialog<>(context, this);
        }
    }


    /**
     * Абстрактный класс адаптера для списка диалога
     */
    public static abstract class CommonListAdapter <T extends CommonListItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Интервал между нажатиями, в течение которого не выполняется действие
         */
        private static final int INTERVAL_CLICK = 500;

        /**
         * Time of the last accepted tap for this adapter, independent of any other adapter
         * instance.
         */
        private long m_nLastClickTime = 0;

        /**
         * набор данных для заполнения списка
         */
        private ArrayList<T> arrData = null;

        /**
         * слушатель кликов на список
         */
        private OnAllItemClickListener onItemClickListener = null;

        @Override
        public int getItemCount()
        {
            int nItemCount = 0;

            // With no data set the list reports zero rows, so the RecyclerView never asks for a
            // view type or a binding.
            if (arrData != null) nItemCount = arrData.size();

            return nItemCount;
        }

        @Override
        public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        @Override
        public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        @Override
        public int getItemViewType(int position)
        {
            // The row's view type is the item's own type code, which subclasses receive as
            // viewType in onCreateViewHolder to choose a layout; unlike getItemCount, this assumes
            // data has been set.
            return arrData.get(position).getItemType();
        }

        /**
         * The position must lie within the data list; an out-of-range position throws, as
         * ArrayList.get does.
         */
        public T getItem(int nPosition)
        {
            return arrData.get(nPosition);
        }

        public ArrayList<T> getData()
        {
            return arrData;
        }

        /**
         * Only stores the reference and does not notify the RecyclerView, so a caller changing
         * data after display must call a notify method itself.
         */
        public void setData(ArrayList<T> arrData)
        {
            this.arrData = arrData;
        }

        public OnAllItemClickListener getOnItemClickListener()
        {
            return onItemClickListener;
        }

        /**
         * The dialog sets itself here in onCreate, replacing any listener set earlier.
         */
        public void setOnItemClickListener(OnAllItemClickListener onItemClickListener)
        {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Можно ли выполнять действие - прошло ли достаточно времени с последнего нажатия
         */
        public boolean isAllowClick()
        {
            boolean bResult = false;

            long nCurrentTime = Calendar.getInstance().getTimeInMillis();

            // The comparison is strict and the timestamp moves only on acceptance: after a tap
            // accepted at 2000 ms, a tap at 2500 is rejected and one at 2501 is accepted.
            if (nCurrentTime - m_nLastClickTime > INTERVAL_CLICK)
            {
                bResult = true;
                m_nLastClickTime = nCurrentTime;
            }

            return bResult;
        }
    }
}
