/*
 * Shows the choices for a composer's sender field in a single-choice list dialog, with one row
 * type for aliases and one for accounts. Both types inflate the same two-line layout but fill only
 * the first line, from the alias address or the account email kept in the item's extras. Creation
 * and binding switch on the same view type codes, 0 for alias and 1 for account. Both holder types
 * report clicks back to the dialog's listener with the adapter position.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.R;

public class ComposerFromFieldAdapter extends CommonListSingleChoiceDialog.CommonListAdapter<ComposerFromFieldItem> {

    @NonNull
    @Override
    @SuppressWarnings("ConstantConditions")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The codes here must match those in onBindViewHolder, which casts the holder according to
        // the same code.
        RecyclerView.ViewHolder viewHolder = null;
        switch (i) {
            case 0:
                viewHolder = onCreateAliasVH(viewGroup);
                break;
            case 1:
                viewHolder = onCreateAccountVH(viewGroup);
                break;
        }

        return viewHolder;
    }

    @NonNull
    private AliasVH onCreateAliasVH(@NonNull ViewGroup viewGroup) {
        View oAliasView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_composer_chooser_two_lines, viewGroup, false);
        return new AliasVH(oAliasView);
    }

    @NonNull
    private AccountVH onCreateAccountVH(@NonNull ViewGroup viewGroup) {
        View oAccountView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_composer_chooser_two_lines, viewGroup, false);
        return new AccountVH(oAccountView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The type comes from the holder rather than being recomputed from the item, so the cast
        // matches the holder class created for that code.
        int type = viewHolder.getItemViewType();
        switch (type) {
            case 0:
                onBindAliasViewHolder((AliasVH) viewHolder, i);
                break;
            case 1:
                onBindAccountViewHolder((AccountVH) viewHolder, i);
                break;
        }
    }

    private void onBindAccountViewHolder(@NonNull AccountVH accountVH, int i) {
        ComposerFromFieldItem item = getItem(i);
        // An item without extras leaves the recycled row's previous text in place.
        if (item.getExtraData() != null) {
            String sAccountEmail = item.getExtraData().getString("EXTRA_KEY_ACCOUNT_EMAIL");
            accountVH.tvFirstLine.setText(sAccountEmail);
        }
    }

    private void onBindAliasViewHolder(@NonNull AliasVH aliasVH, int i) {
        ComposerFromFieldItem item = getItem(i);
        if (item.getExtraData() != null) {
            String sAliasAddress = item.getExtraData().getString("EXTRA_KEY_ALIAS_ADDRESS");
            aliasVH.tvFirstLine.setText(sAliasAddress);
        }
    }

    private class AliasVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFirstLine = null;
        AliasVH(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            tvFirstLine = itemView.findViewById(R.id.tvFirstLine);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while the base adapter disallows them or no listener is set.
            // NO_POSITION is skipped because a holder that is being removed or is not yet laid out
            // has no valid index to report.
            if (isAllowClick()) {
                if (getOnItemClickListener() != null) {
                    int nPos = this.getAdapterPosition();
                    if (nPos != RecyclerView.NO_POSITION) {
                        getOnItemClickListener().onAllItemClick(v, nPos);
                    }
                }
            }
        }
    }

    private class AccountVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvFirstLine = null;
        AccountVH(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            tvFirstLine = itemView.findViewById(R.id.tvFirstLine);
        }

        @Override
        public void onClick(View v) {
            // Handled the same way as AliasVH; the dialog tells the two row types apart only by
            // the reported position.
            if (isAllowClick()) {
                if (getOnItemClickListener() != null) {
                    int nPos = this.getAdapterPosition();
                    if (nPos != RecyclerView.NO_POSITION) {
                        getOnItemClickListener().onAllItemClick(v, nPos);
                    }
                }
            }
        }
    }


}
