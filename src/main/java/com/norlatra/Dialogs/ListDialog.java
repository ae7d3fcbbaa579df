/*
 * Shows a list of choices in a dialog in one of three modes, chosen by which constructor supplied
 * the data: a RecyclerView adapter, a ListView BaseAdapter, or a list of strings shown through an
 * ArrayAdapter. onCreate inflates one layout that holds both a ListView and a RecyclerView and
 * uses whichever fits the mode. In the ListView modes a row tap dismisses the dialog and then
 * forwards the tap to the caller's listener, except that a DialogSenderMenuAdapter can refuse taps
 * on inactive rows. An optional title view is placed into a title container.
 */
package com.norlatra.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.DialogSenderMenuAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.R;

import java.util.ArrayList;

public class ListDialog extends Dialog
{
    private AdapterView.OnItemClickListener m_ItemClickListener = null;
    private ArrayList<String> m_arrItemsName = null;
    private BaseAdapter m_Adapter = null;
    private RecyclerView.Adapter m_RecyclerViewAdapter = null;
    private View m_TitleView = null;

    private ListView m_MenuListView = null;
    private RecyclerView m_MenuRecyclerListView = null;
    private LinearLayoutManager m_LayoutManager = null;

    private LinearLayout m_TitleLinearLayout = null;

    public ListDialog(Context context)
    {
        super(context);
    }

    public ListDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    /**
     * Конструктор со списком пунктов меню
     */
    public ListDialog(Context context, AdapterView.OnItemClickListener itemClickListener, ArrayList<String> arrMenuItemName, View titleView)
    {
        super(context);
        m_ItemClickListener = itemClickListener;
        m_arrItemsName = arrMenuItemName;

        m_TitleView = titleView;
    }

    /**
     * Конструктор со списком пунктов меню со своим Base Адаптером
     */
    public ListDialog(Context context, AdapterView.OnItemClickListener itemClickListener, BaseAdapter Adapter, View titleView)
    {
        super(context);
        m_ItemClickListener = itemClickListener;
        m_Adapter = Adapter;

        m_TitleView = titleView;
    }

    /**
     * In this mode no item click listener is kept, so taps must be handled by the adapter itself.
     */
    public ListDialog(Context context,  RecyclerView.Adapter RecyclerViewAdapter, View titleView)
    {
        super(context);

        m_RecyclerViewAdapter = RecyclerViewAdapter;

        m_TitleView = titleView;
    }

    public void reinitialize(Context context)
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_list);

        m_MenuListView = (ListView) findViewById(R.id.ListViewMenu);
        m_MenuRecyclerListView = (RecyclerView) findViewById(R.id.RecyclerView);

        // The RecyclerView always gets a vertical, non-reversed layout manager, even in the
        // ListView modes, where it gets no adapter.
        m_LayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        m_MenuRecyclerListView.setLayoutManager(m_LayoutManager);

        // A RecyclerView adapter takes precedence over the other sources; each constructor sets
        // only one of them.
        if (m_RecyclerViewAdapter != null)
        {
            m_MenuListView.setVisibility(View.GONE);
            m_MenuRecyclerListView.setVisibility(View.VISIBLE);
            m_MenuRecyclerListView.setAdapter(m_RecyclerViewAdapter);
        }
        else
        {
            // When a BaseAdapter was given, the name list is ignored; otherwise each name becomes
            // a row using item_dialog_list.
            if (m_Adapter == null)
                m_Adapter = new ArrayAdapter<String>(getContext(), R.layout.item_dialog_list, m_arrItemsName);

            m_MenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The cast tells the adapter kinds apart. For a DialogSenderMenuAdapter, taps
                    // on rows it reports inactive are ignored and the dialog stays open. Any other
                    // adapter fails the cast and lands in the catch, where every tap is accepted.
                    try
                    {
                        // Возможно у диалога уже задан свой адаптер
                        DialogSenderMenuAdapter m_DialogSenderMenuAdapter = (DialogSenderMenuAdapter) m_Adapter;

                        if (m_DialogSenderMenuAdapter.isActiveItem(position))
                        {
                            // The dialog is asked to close before the listener runs, so any
                            // follow-up action in the listener happens after the dismiss request.
                            dismiss();

                            if (m_ItemClickListener != null)
                                m_ItemClickListener.onItemClick(parent, view, position, id);
                        }
                    }
                    catch (ClassCastException exc)
                    {
                        dismiss();

                        if (m_ItemClickListener != null)
                            m_ItemClickListener.onItemClick(parent, view, position, id);
                    }

                }
            });

            m_MenuListView.setAdapter(m_Adapter);
        }

        // The caller's view is added to the title container, which is then made visible; without a
        // title view the container keeps its layout default.
        if (m_TitleView != null)
        {
            m_TitleLinearLayout = (LinearLayout) findViewById(R.id.TitleDialogListLinearLayout);
            m_TitleLinearLayout.addView(m_TitleView);
            m_TitleLinearLayout.setVisibility(View.VISIBLE);
        }
    }
}
