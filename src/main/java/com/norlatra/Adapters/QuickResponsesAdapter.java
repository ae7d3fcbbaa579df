/*
 * Shows quick-response items in a RecyclerView. Each holder gets the presenter when it is created,
 * and gets its item and the width fixed at construction on every bind.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.QuickResponseViewHolder;
import com.norlatra.R;
import com.norlatra.mvp.quickreply.IQuickReplyPresenter;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.ArrayList;
import java.util.List;

public class QuickResponsesAdapter extends RecyclerView.Adapter<QuickResponseViewHolder> {

    private IQuickReplyPresenter mPresenter;

    /**
     * Starts as an empty list, so getItemCount returns 0 until setData is called.
     */
    private List<QuickResponse> mData = new ArrayList<>();

    private int mItemWidth;

    public QuickResponsesAdapter(int itemWidth, IQuickReplyPresenter presenter) {
        mPresenter = presenter;
        mItemWidth = itemWidth;
    }

    /**
     * Keeps the caller's list by reference and makes no notify call itself.
     */
    public void setData(List<QuickResponse> data) {
        mData = data;
    }

    @Override
    public QuickResponseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_response, parent, false);
        return new QuickResponseViewHolder(v, mPresenter);
    }

    @Override
    public void onBindViewHolder(QuickResponseViewHolder holder, int position) {
        holder.init(mData.get(position));
        // The width is applied on every bind because holders are recycled across positions.
        holder.setWidth(mItemWidth);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
