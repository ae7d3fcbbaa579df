/*
 * Common base for the signature-settings row holders, so an adapter can bind any row type through
 * init.
 */
package com.norlatra.Adapters.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.ui.SignatureAdapterItem;

public abstract class BaseSignatureViewHolder extends RecyclerView.ViewHolder {
    BaseSignatureViewHolder(View rootView) {
        super(rootView);
    }

    abstract public void init(SignatureAdapterItem item);
}
