/*
 * Pages message-detail fragments, one per message id in an ordered list. getItem builds a fresh
 * fragment whose arguments carry the id, its position and the notification flag and member id
 * given to the constructor. getPage finds an already-created page among the fragment manager's
 * fragments by message id. remove records the removed id, which getItemPosition then uses to
 * decide which pages the pager rebuilds after a data change. The adapter saves and restores no
 * page state of its own.
 */
package com.norlatra.Adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norlatra.Fragments.PageMessageDetailsFragment;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailsFragmentPagerAdapter extends FragmentStatePagerAdapter
{
    // Variables
    private FragmentManager m_FragmentManager = null;

    //data
    private ArrayList<String> m_arrMessagesId = null;

    /**
     * Copied into the arguments of every page this adapter builds.
     */
    private boolean isFromGsm;
    private long mGsmUserMemberId;

    /**
     * Id most recently removed through remove; it stays null until the first removal and is never
     * cleared.
     */
    private String strId;
    public MessageDetailsFragmentPagerAdapter(FragmentManager fm, boolean fromGcm, long gsmUserMemberId)
    {
        super(fm);
        this.m_FragmentManager = fm;
        m_arrMessagesId = new ArrayList<>();
        isFromGsm = fromGcm;
        mGsmUserMemberId = gsmUserMemberId;
    }

    public PageMessageDetailsFragment getPage(int position)
    {
        List<Fragment> tempList = new ArrayList<>();
        // Returns null when the id list is empty, when no fragment matches, or when the fragment
        // manager's list is null; position must still be a valid index.
        if((m_FragmentManager.getFragments() != null) && (m_arrMessagesId.size() != 0) )
        {
            tempList.addAll(m_FragmentManager.getFragments());
            String strIdPos = m_arrMessagesId.get(position);
            Log.d("getPage",  "size" + tempList.size() );
            PageMessageDetailsFragment pageFragment = null;
            for(Fragment fragment : tempList)
            {
                if(fragment instanceof PageMessageDetailsFragment) {
                    pageFragment = (PageMessageDetailsFragment) fragment;
                    // Ids are compared case-insensitively and the first match wins.
                    if (pageFragment != null && pageFragment.getMessageId().equalsIgnoreCase(strIdPos)) {
                        return pageFragment;
                    }
                }
            }
        }
        return null;
    }

    public void remove(int position)
    {
        if(m_arrMessagesId != null)
        {
            // The id is saved before removal so getItemPosition can tell the removed page from the
            // others.
            strId = m_arrMessagesId.get(position);
            m_arrMessagesId.remove(position);
        }
    }

    public void add(int position, String messageId)
    {
        if(m_arrMessagesId != null)
        {
            // Insertion shifts every later index by one, so those pages no longer match their
            // stored position and get rebuilt.
            m_arrMessagesId.add(position, messageId);
        }
    }

    @Override
    public PageMessageDetailsFragment getItem(int position)
    {
        String m_MessageId = m_arrMessagesId.get(position);
        PageMessageDetailsFragment pageTemp = new PageMessageDetailsFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_KEY_FROM_GCM", isFromGsm);
        args.putString("EXTRA_KEY_MSG_ID", m_MessageId);
        args.putLong("EXTRA_KEY_MEMBER_ID", mGsmUserMemberId);
        // Stored so getItemPosition can detect a page whose index has shifted.
        args.putInt("EXTRA_KEY_POSITION", position);
        pageTemp.setArguments(args);
        return pageTemp;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager destroy and recreate the page; that happens for the
        // removed id, for pages whose index has shifted, and for every page while no removal
        // has occurred.
        if (object instanceof PageMessageDetailsFragment) {
            PageMessageDetailsFragment fragment = (PageMessageDetailsFragment) object;
            String msgId = fragment.getArguments().getString("EXTRA_KEY_MSG_ID");
            // Example: ids [a,b,c], then remove(0). strId becomes a and the list becomes [b,c].
            // Page b stored position 1, but indexOf(b) is now 0, so it is rebuilt, and page a is
            // rebuilt because it is the removed id.
            if (strId != null && !strId.equals(msgId)
                    && m_arrMessagesId.indexOf(msgId) == fragment.getArguments().getInt("EXTRA_KEY_POSITION"))
                return super.getItemPosition(object);
            else{
                return POSITION_NONE;
            }
        } else
            return super.getItemPosition(object);
    }

    @Override
    public int getCount()
    {
        // A null list set through setListMsgIds gives zero pages.
        if(m_arrMessagesId == null)
            return 0;
        return m_arrMessagesId.size();
    }

    public void setListMsgIds(ArrayList<String> arrMessagesId) {
        // The caller's list is used directly, so later changes to it change the pages.
        this.m_arrMessagesId = arrMessagesId;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1)
    {
     }

    @Override
    public Parcelable saveState()
    {
        // Returning null, together with the empty restoreState, means no page state survives
        // through the adapter.
        return null;
    }
}
