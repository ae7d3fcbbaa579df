package com.norlatra.Listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.Attachment;

/**
 * Per-item callbacks for an attachment list; each passes the adapter and holder so the handler can
 * update that row.
 */
public interface IAttachmentItemListener
{
    /**
     * Callback method which is called on clicked view of attachment item.
     *
     * @param holder       {@link RecyclerView.ViewHolder}
     * @param adapter      {@link RecyclerView.Adapter}
     * @param clickedModel {@link Attachment}
     */
    void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment clickedModel);

    /**
     * Callback method which is called on clicked view of remove attachment item button.
     *
     * @param holder       {@link RecyclerView.ViewHolder}
     * @param adapter      {@link RecyclerView.Adapter}
     * @param clickedModel {@link Attachment}
     */
    void onRemove(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment clickedModel);

    /**
     * Callback method which is called on clicked view of cancel attachment item button.
     *
     * @param holder       {@link RecyclerView.ViewHolder}
     * @param adapter      {@link RecyclerView.Adapter}
     * @param clickedModel {@link Attachment}
     */
    void onCancel(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment clickedModel);

    /**
     * Callback method which is called on clicked view of retry attachment item button.
     *
     * @param holder       {@link RecyclerView.ViewHolder}
     * @param adapter      {@link RecyclerView.Adapter}
     * @param clickedModel {@link Attachment}
     */
    void onRetry(RecyclerView.Adapter adapter, RecyclerView.ViewHolder holder, Attachment clickedModel);
}
