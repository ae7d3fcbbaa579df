/*
 * Backs the image viewer's pager with one ImagePageFragment for each attachment in the list. Each
 * fragment receives its attachment as a serialized string in its arguments. The page count follows
 * the list size. setAttachments swaps the list by reference, and getAttachments returns that same
 * live list.
 */
package com.norlatra.Adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norlatra.Fragments.ImagePageFragment;
import com.norlatra.Model.Attachment;
import com.norlatra.utils.Log;

import java.util.ArrayList;

/**
 * FragmentPagerAdapter for Image viewer fragment
 */
public class ViewerFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Attachment> m_arrAttachments = null;

    public ViewerFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        m_arrAttachments = new ArrayList<Attachment>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("VIEWER", "instantiateItem -> " + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("VIEWER", "destroyItem -> " + position + " <<>> " + container.getChildCount());

        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position, so a
        // page already built keeps the attachment it was given.
        ImagePageFragment fragment = new ImagePageFragment();
        Bundle args = new Bundle();
        // The fragment has to rebuild the attachment from this string, read under the same key.
        args.putString("EXTRA_KEY_SERIALIZED_ATTACHMENT", m_arrAttachments.get(position).serialize());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    public Attachment getAttachmentForItem(int position) {
        Attachment a = null;
        // Returns null for any position out of range, so -1 or a position equal to size both give
        // null instead of throwing.
        if (m_arrAttachments != null && position>=0 && position<m_arrAttachments.size()) {
            a = m_arrAttachments.get(position);
        }
        return a;
    }

    @Override
    public int getCount() {
        return m_arrAttachments.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it change the page count.
     */
    public ArrayList<Attachment> getAttachments() {
        return m_arrAttachments;
    }

    public void setAttachments(ArrayList<Attachment> value) {
        m_arrAttachments = value;
    }
}
