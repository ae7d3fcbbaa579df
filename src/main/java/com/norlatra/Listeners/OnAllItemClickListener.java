package com.norlatra.Listeners;

import android.view.View;

/**
 * Class is used to implement callbacks for views' click of all items in RecyclerView.
 */
public interface OnAllItemClickListener {

    /**
     * Callback method which is called on clicked view of some item.
     *
     * @param view     clicked view
     * @param position position of clicked item
     */
    void onAllItemClick(View view, int position);
}
