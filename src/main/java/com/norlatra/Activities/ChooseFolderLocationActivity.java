/*
 * Lets the user pick a folder and hands its id back to the calling activity as the result.
 * onCreate builds the action bar, the progress wheel and the recycler list, and reads the account
 * member id from the launching intent. Every onStart starts a PopulateFolderListAsyncTask for that
 * member, bound to this activity as its callback; the task drives showProgressWheel,
 * hideProgressWheel and updateList. onStop unbinds and cancels the task. The first visible row is
 * saved across recreation and scrolled back to once the list is filled again.
 */
package com.norlatra.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.ChooseFolderLocationAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.ItemAnimation.WithoutItemChangesAnimator;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.R;
import com.norlatra.asynctasks.PopulateFolderListAsyncTask;
import com.norlatra.callback.IPopulateFolderListCallback;

import java.util.List;

public class ChooseFolderLocationActivity extends BasicsActivity implements IPopulateFolderListCallback{

    /**
     * Result extra holding the chosen folder id; it is the empty string when the clicked item
     * carries no folder id.
     */
    public static final String           EXTRA_KEY_PARENT_ID     =   "EXTRA_KEY_PARENT_ID";
    public static final String           FIRST_VISIBLE_POSITION     =   "first_visible_position";

    private RecyclerView                        mRecyclerView               = null;
    private ProgressWheel                       mProgressWheel              = null;
    ChooseFolderLocationAdapter mAdapter                    = null;
    LinearLayoutManager                  layoutManager;
    long nMemberId;
    private int firstVisiblePosition=0;

    private PopulateFolderListAsyncTask         m_populateFolderListTask    =   null;

    /**
     * Reads the folder id from the clicked item's extra bundle under "EXTRA_KEY_FOLDER_ID". It
     * falls back to "" when there is no bundle or no such key, returns it with RESULT_OK and
     * closes the activity.
     */
    private OnAllItemClickListener m_OnAllItemClickListener = (v, position) -> {
        SideMenuItem item = mAdapter.getListOfMainItems().get(position);
        String id = "";
        if (item.getExtraData()!=null)
        {
            id= item.getExtraData().getString("EXTRA_KEY_FOLDER_ID","");
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_PARENT_ID, id);
        setResult(RESULT_OK, intent);
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_folder);
        initActivity();
        // The restored position is only stored here; it is applied in updateList once rows exist,
        // because the list is still empty at this point.
        if( savedInstanceState != null ){
            firstVisiblePosition   =   savedInstanceState.getInt(FIRST_VISIBLE_POSITION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // layoutManager is created in initActivity during onCreate, so it is set by the time state
        // is saved.
        outState.putInt( FIRST_VISIBLE_POSITION, layoutManager.findFirstVisibleItemPosition() );
        super.onSaveInstanceState(outState);
    }

    private void initActivity() {
        CustomActionBar         actionBar   =   (CustomActionBar)findViewById(R.id.CustomActionBarChooseFolderActivity);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.CHOOSE_FOLDER_LOCATION, isDarkMode);
        actionBar.setTitle(getString(R.string.choose_folder_activity_title));
        actionBar.setOnUpButtonClickListener(v -> onBackPressed());

        mProgressWheel  =   (ProgressWheel)findViewById(R.id.ProgressBarChooseFolderActivity);
        mRecyclerView  =   (RecyclerView)findViewById(R.id.RecyclerViewChooseFolderActivity);

        mRecyclerView.setItemAnimator(new WithoutItemChangesAnimator());
        layoutManager = new WrapContentLinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        mAdapter    =   new ChooseFolderLocationAdapter(this, isDarkMode);

        mAdapter.setOnAllItemClickListener(m_OnAllItemClickListener);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter( mAdapter);

        if (getIntent()!=null) {
            Bundle extras=getIntent().getExtras();
            if (extras!=null) {
                // Bundle.getLong yields 0 when the extra is absent, so the task is then built with
                // member id 0.
                nMemberId=extras.getLong("EXTRA_ACC_MEMBER_ID");
            }
        }

    }

    private void populateFolderList() {
        // Cancels any earlier run and drops it, so the new task is the only one started here.
        if( m_populateFolderListTask !=null )
        {
            m_populateFolderListTask.cancel(true);
            m_populateFolderListTask = null;
        }
        m_populateFolderListTask =   new PopulateFolderListAsyncTask(nMemberId );
        m_populateFolderListTask.bind(this);
        m_populateFolderListTask.execute();
    }
    @Override
    protected void onStart() {
        super.onStart();
        populateFolderList();
    }
    @Override
    protected void onStop() {
        // Detaches this activity from the task before cancelling it, then clears the field so the
        // next onStart builds a fresh task.
        if( null != m_populateFolderListTask)
        {
            m_populateFolderListTask.unbind();
            m_populateFolderListTask.cancel(true);
            m_populateFolderListTask = null;
        }
        super.onStop();
    }

    @Override
    public void showProgressWheel() {
        mProgressWheel.setVisibility(ProgressWheel.VISIBLE);
    }

    @Override
    public void hideProgressWheel() {
        mProgressWheel.setVisibility(ProgressWheel.GONE);
    }

    @Override
    public void updateList( List<SideMenuItem> listData ) {

        // A null or empty result leaves the adapter's current rows as they are.
        if( listData != null && listData.size()>0  )    {
            mAdapter.setListOfMainItems(listData);
            mAdapter.notifyDataSetChanged();
            // Position 0 needs no scroll. For example, a saved position of 12 scrolls the list so
            // that row 12 is visible again.
            if( firstVisiblePosition !=0 )  {
                mRecyclerView.scrollToPosition(firstVisiblePosition);
            }
        }
    }
}
