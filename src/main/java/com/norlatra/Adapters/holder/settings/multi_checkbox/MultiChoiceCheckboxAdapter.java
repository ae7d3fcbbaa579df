/*
 * Shows the specific-folder settings list in a RecyclerView, choosing between a switch row and
 * folder checkbox rows by each item's type code. Items come in through setData, which copies the
 * list and redraws everything. getItemViewType then reads each item's code so onCreateViewHolder
 * can inflate the matching layout. Both holder kinds receive the shared presenter and the current
 * dark-mode flag when they are created.
 */
package com.norlatra.Adapters.holder.settings.multi_checkbox;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificFolderChangeStateViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificFolderViewHolder;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceCheckboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MultiCheckboxAdapterItem> mItemList = new ArrayList<>();
    private ISpecificFolderPresenter mPresenter;

    /**
     * This flag is read only when a holder is created, so holders that already exist keep the
     * colours they were built with. Calling setMode changes only holders created afterwards.
     */
    public boolean isDarkMode = false;

    public MultiChoiceCheckboxAdapter(final ISpecificFolderPresenter specificFolderPresenter) {
        super();
        mPresenter = specificFolderPresenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case MultiCheckboxAdapterItem.ITEM_STATE_CHECKER:
                return new SpecificFolderChangeStateViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_change_state, parent, false), mPresenter, isDarkMode);
            case MultiCheckboxAdapterItem.MULTI_CHECKBOX_LEFT_SINGLE_LINE:
                return new SpecificFolderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_specific_folder, parent, false), mPresenter, isDarkMode);
            default:
                return null;
        }
    }

    public void setMode(boolean isDarkMode) {
        this.isDarkMode = isDarkMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only folder rows are bound per position. The switch row wires itself up entirely in its
        // constructor, so it needs nothing here.
        switch (holder.getItemViewType()) {
            case MultiCheckboxAdapterItem.MULTI_CHECKBOX_LEFT_SINGLE_LINE:
                ((SpecificFolderViewHolder) holder).init(mItemList.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    public void setData(List<MultiCheckboxAdapterItem> data) {
        // Because the list is copied, later changes to the caller's list do not appear until
        // setData is called again.
        mItemList = new ArrayList<>(data);
        notifyDataSetChanged();
    }

}
