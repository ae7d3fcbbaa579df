/*
 * Common base for the specific-sender list rows, so any of them can be bound by calling init with
 * a BaseSpecificAdapterItem.
 */
package com.norlatra.Adapters.holder.settings.smart_notifications;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.ui.BaseSpecificAdapterItem;

public abstract class BaseSpecificSenderViewHolder extends RecyclerView.ViewHolder {

    public abstract void init(BaseSpecificAdapterItem item);

    public BaseSpecificSenderViewHolder(View itemView) {
        super(itemView);
    }
}
