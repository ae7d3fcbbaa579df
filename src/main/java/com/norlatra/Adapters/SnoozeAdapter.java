/*
 * Shows snooze choices as a single-type list, where each row comes from the same layout. On every
 * bind the row's holder gets its SnoozeDialogItem and the dialog's listener, so that row can
 * report the choice itself. The list is kept by reference from the constructor.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.SnoozeViewHolder;
import com.norlatra.Dialogs.SnoozeDialog;
import com.norlatra.Model.ui.SnoozeDialogItem;
import com.norlatra.R;

import java.util.List;

public class SnoozeAdapter extends RecyclerView.Adapter<SnoozeViewHolder> {
    private List<SnoozeDialogItem> listStorage;
    /**
     * Shared by every row and passed to holder.init on each bind, not stored per holder here.
     */
    private SnoozeDialog.Listener dialogListener;

    public SnoozeAdapter(List<SnoozeDialogItem> customizedListView, SnoozeDialog.Listener listener) {
        listStorage = customizedListView;
        this.dialogListener = listener;
    }

    @NonNull
    @Override
    public SnoozeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_buttom, parent, false);
        return new SnoozeViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull SnoozeViewHolder holder, int position) {
        holder.init(listStorage.get(position), dialogListener);
    }


    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0L;
    }

    @Override
    public int getItemCount() {
        // Follows the caller's list directly, so its size at call time sets the row count.
        return listStorage.size();
    }
}
