/*
 * Lists the per-sender notification settings in a RecyclerView, mixing a state switch row, sender
 * rows, an add-sender row and sound rows. Each item's getItemType chooses the holder and layout,
 * and each holder gets the presenter and the dark-mode flag once, when it is created.
 * setSpecificEntitiesList replaces the whole list with no notification. addItem, updateItem and
 * removeItem change that same list in place and each notify only the affected position. Because
 * the edits write into the list passed in, that list must be mutable, or add and remove throw
 * UnsupportedOperationException.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.settings.smart_notifications.AddSpecificSendersViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.BaseSpecificSenderViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificSenderChangeStateViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificSendersViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificSoundsViewHolder;
import com.norlatra.Model.ui.BaseSpecificAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

import java.util.ArrayList;
import java.util.List;

public class SpecificSendersSettingsAdapter extends RecyclerView.Adapter<BaseSpecificSenderViewHolder> {

    /**
     * BaseSpecificAdapterItem.getItemType must return one of these four values to match a case in
     * onCreateViewHolder.
     */
    public static final int ITEM_CHECKER = 0;
    public static final int ITEM_SPECIFIC_SENDER = 1;
    public static final int ITEM_ADD_SPECIFIC_SENDER = 2;
    public static final int ITEM_SPECIFIC_SOUND = 3;
    /**
     * Read only at holder creation, so holders that already exist keep the mode they were built
     * with.
     */
    public boolean isDarkMode = false;
    private List<BaseSpecificAdapterItem> mSpecificEntitiesList = new ArrayList<>();
    private IBaseSpecificPresenter mPresenter;

    public SpecificSendersSettingsAdapter(IBaseSpecificPresenter presenter) {
        this.mPresenter = presenter;
    }
    public void setMode(boolean mode)
    {
        isDarkMode = mode;
    }
    @NonNull
    @Override
    public BaseSpecificSenderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each case inflates with attachToRoot false so RecyclerView attaches the view. The same
        // presenter goes to every holder type.
        switch (viewType) {

            case ITEM_CHECKER:
                return new SpecificSenderChangeStateViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_settings_change_state, parent, false), mPresenter, isDarkMode);
            case ITEM_SPECIFIC_SENDER:
                return new SpecificSendersViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_specific_sedner, parent, false), mPresenter, isDarkMode);
            case ITEM_ADD_SPECIFIC_SENDER:
                return new AddSpecificSendersViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_add_specific_sedner, parent, false), mPresenter, isDarkMode);

            case ITEM_SPECIFIC_SOUND:
                return new SpecificSoundsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_specific_sound, parent, false), mPresenter, isDarkMode);
        }

        return null;

    }

    @Override
    public int getItemViewType(int position) {
        return mSpecificEntitiesList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSpecificSenderViewHolder holder, int position) {
        holder.init(mSpecificEntitiesList.get(position));
    }

    @Override
    public int getItemCount() {
        return mSpecificEntitiesList.size();
    }

    /**
     * Stored by reference with no notification, so the caller must notify the adapter. The edit
     * methods below later mutate this same object.
     */
    public void setSpecificEntitiesList(List<BaseSpecificAdapterItem> specificEntitiesList) {
        mSpecificEntitiesList = specificEntitiesList;
    }

    public void addItem(BaseSpecificAdapterItem entity) {
        // The new item goes at the end, so its index is size minus one. With 3 items, it lands at
        // index 3 and position 3 is reported inserted.
        mSpecificEntitiesList.add(entity);
        notifyItemInserted(mSpecificEntitiesList.size() - 1);
    }

    public void updateItem(BaseSpecificAdapterItem entity, int position) {
        // Removing and then inserting at the same index leaves every other item's position
        // unchanged, so only this row is rebound. position must lie in 0..size-1, or remove throws
        // IndexOutOfBoundsException.
        mSpecificEntitiesList.remove(position);
        mSpecificEntitiesList.add(position, entity);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        // This uses the int overload, so it removes by index. Later items shift down by one, and
        // notifyItemRemoved lets RecyclerView renumber and animate them.
        mSpecificEntitiesList.remove(position);
        notifyItemRemoved(position);
    }
}
