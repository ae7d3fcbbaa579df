/*
 * Binds one quick-response text in a list and hands that response to the presenter when its row is
 * tapped.
 */
package com.norlatra.Adapters.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.R;
import com.norlatra.mvp.quickreply.IQuickReplyPresenter;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

public class QuickResponseViewHolder extends RecyclerView.ViewHolder {
    private QuickResponse mQuickResponse;
    private TextView mResponseTextView;
    private IQuickReplyPresenter mPresenter;

    public QuickResponseViewHolder(View rootView, IQuickReplyPresenter presenter) {
        super(rootView);
        mPresenter = presenter;
        mResponseTextView = rootView.findViewById(R.id.tv_quick_responce);
        RelativeLayout responseHolderLayout = rootView.findViewById(R.id.rl_quick_responce);
        // Taps are ignored when there is no presenter or before init has run, since the response
        // is only known after init.
        responseHolderLayout.setOnClickListener(view -> {
            if (mPresenter != null && mQuickResponse != null) {
                mPresenter.applyQuickResponse(mQuickResponse);
            }
        });
    }

    public void init(QuickResponse quickResponse) {
        mQuickResponse = quickResponse;
        mResponseTextView.setText(mQuickResponse.getText());
    }

    /**
     * Bounds the text width to between a quarter and half of the given width. For example, 800
     * gives a minimum of 200 and a maximum of 400, with integer division dropping remainders.
     */
    public void setWidth(int width) {
        mResponseTextView.setMaxWidth(width/2);
        mResponseTextView.setMinWidth(width/4);
    }
}
