/*
 * Drives a RecyclerView of signature settings built from four row kinds: a state switch, an
 * auto-insert option, signature rows and account title rows. Each item's getItemType picks the
 * holder class and layout in onCreateViewHolder. Every holder receives the shared presenter and
 * the current dark-mode flag when it is created, and onBindViewHolder then hands the matching
 * SignatureAdapterItem to holder.init. The list is supplied whole through setSignaturesList, and
 * this adapter never edits it.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holder.BaseSignatureViewHolder;
import com.norlatra.Adapters.holder.SignatureAccountTitleViewHolder;
import com.norlatra.Adapters.holder.SignatureAutoInsertViewHolder;
import com.norlatra.Adapters.holder.SignatureChangeStateViewHolder;
import com.norlatra.Adapters.holder.SignatureViewHolder;
import com.norlatra.Model.ui.SignatureAdapterItem;
import com.norlatra.R;
import com.norlatra.mvp.signature.settings.ISignatureSettingsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for signatures settings
 */
public class SignatureSettingsAdapter extends RecyclerView.Adapter<BaseSignatureViewHolder> {

    /**
     * These four values must be what SignatureAdapterItem.getItemType returns, because
     * getItemViewType passes that value straight to the switch in onCreateViewHolder.
     */
    public static final int ITEM_SIGNATURE_CHECKER = 0;
    public static final int ITEM_SIGNATURE_AUTO_INSERT = 1;
    public static final int ITEM_SIGNATURE = 2;
    public static final int ITEM_ACCOUNT_TITLE = 3;
    /**
     * Read only when a holder is created, so a later setMode call reaches only holders that
     * RecyclerView creates after it.
     */
    public boolean isDarkMode = false;
    private List<SignatureAdapterItem> mSignaturesList = new ArrayList<>();
    private ISignatureSettingsPresenter mPresenter;

    public SignatureSettingsAdapter(ISignatureSettingsPresenter presenter) {
        mPresenter = presenter;
    }
    public void setMode(boolean mode)
    {
        isDarkMode = mode;
    }
    @NonNull
    @Override
    public BaseSignatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case inflates with attachToRoot false, so RecyclerView attaches the row itself. A
        // type outside the four constants matches no case and reaches the final return.
        switch (viewType){
            case ITEM_SIGNATURE_CHECKER:
                return new SignatureChangeStateViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_signature_change_state, parent,false),mPresenter, isDarkMode);
            case ITEM_SIGNATURE_AUTO_INSERT:
                return new SignatureAutoInsertViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_signature_auto_insert, parent, false),mPresenter, isDarkMode);
            case ITEM_SIGNATURE:
                return new SignatureViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_signature, parent, false), mPresenter, isDarkMode);
            case ITEM_ACCOUNT_TITLE:
                return new SignatureAccountTitleViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_signature_title, parent, false),mPresenter, isDarkMode);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // This value is the viewType that RecyclerView later passes to onCreateViewHolder when no
        // recycled holder of that type is available.
        return mSignaturesList.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSignatureViewHolder holder, int position) {
        holder.init(mSignaturesList.get(position));
    }

    @Override
    public int getItemCount() {
        return mSignaturesList.size();
    }

    /**
     * Keeps the caller's list by reference and sends no change notification, so the rows refresh
     * only when the caller notifies the adapter.
     */
    public void setSignaturesList(List<SignatureAdapterItem> signaturesList) {
        mSignaturesList = signaturesList;
    }
}
