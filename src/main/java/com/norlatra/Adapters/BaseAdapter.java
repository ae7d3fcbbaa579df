/*
 * Adds a shared click throttle to RecyclerView adapters.
 */
package com.norlatra.Adapters;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private long m_nLastClickTime = 0;

    public abstract Object getItem(int i);

    public boolean isAllowClick()
    {
        long elapsedRealtime = System.currentTimeMillis();
        // A click counts only when more than 500 ms have passed since the last accepted one:
        // clicks at 1000, 1300 and 1600 are accepted, refused and accepted.
        if (elapsedRealtime - m_nLastClickTime > 500) {
            m_nLastClickTime = elapsedRealtime;
            return true;
        }
        return false;
    }
}
