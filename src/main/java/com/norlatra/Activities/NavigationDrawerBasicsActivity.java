/*
 * Base activity for screens with a navigation drawer. initActivity must run after the content view
 * contains the drawer layout and the NavigationDrawerFragment; it registers this activity as the
 * drawer listener. Opening the drawer refreshes the fragment header with the current account.
 * Closing it resets or switches the fragment's panel and then asks the fragment to perform its
 * item click. onNavigatorDrawerItemClick turns drawer events into activity launches, and the back
 * key closes an open drawer first.
 */
package com.norlatra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.norlatra.Activities.Settings.AboutActivity;
import com.norlatra.Activities.Settings.SettingsActivity;
import com.norlatra.Fragments.NavigationDrawerFragment;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.R;

public class NavigationDrawerBasicsActivity extends BasicsActivity implements DrawerLayout.DrawerListener{


    /**
     * These three fields are set only through initActivity and setUpNavigationDrawer. Opening,
     * closing, isDrawerOpen, the back key and the drawer callbacks all dereference them, so those
     * must not run earlier.
     */
    private DrawerLayout                                m_DrawerLayout      =   null;
    private View                                        m_DrawerView        =   null;
    private NavigationDrawerFragment                    m_DrawerFragment    =   null;

    public void initActivity(){

        View        navigationDrawerLayout  =   findViewById(R.id.NavigationDrawerLayout);
        View        navigationDrawerPart    =   findViewById(R.id.NavigationDrawerFragment);

        // Looked up through the platform FragmentManager from getFragmentManager, not the support
        // one.
        m_DrawerFragment    =   (NavigationDrawerFragment)(getFragmentManager().findFragmentById(R.id.NavigationDrawerFragment));
        setUpNavigationDrawer( navigationDrawerLayout, navigationDrawerPart );
    }

    public void setUpNavigationDrawer(View navigationLayout, View navigationDrawerLayout){
        m_DrawerLayout  =   (DrawerLayout)navigationLayout;
        m_DrawerLayout.addDrawerListener(this);
        m_DrawerView    =   navigationDrawerLayout;
    }

    public NavigationDrawerFragment getNavigationDrawerFragmentDrawerFragment() {
        return m_DrawerFragment;
    }

    public void openNavigationDrawer(){
        m_DrawerLayout.openDrawer(m_DrawerView);
    }

    public boolean isDrawerOpen(){
        return m_DrawerLayout.isDrawerOpen(m_DrawerView);
    }

    public void closeNavigationDrawer(){
        m_DrawerLayout.closeDrawer(m_DrawerView);
    }

    /**
     * Only three event types act here: folder management and settings start for a result, and
     * About starts a plain activity. AboutClick falls through to default, which just breaks, and
     * every other type is ignored.
     */
    public void onNavigatorDrawerItemClick(  NavigationDrawerEvent  event  ){
        switch( event.getEventType() ){
            case ManageFoldersItemClick:
                Intent startIt  =   new Intent( this, AddFolderActivity.class );
                // request code for adding a folder
                startActivityForResult( startIt, 600);
                break;
            case SettingsClick:
                Intent startSetting  =   new Intent( this, SettingsActivity.class );
                // request code for settings
                startActivityForResult( startSetting, 500 );
                break;
            case AboutClick:
                Intent startAbout  =   new Intent( this, AboutActivity.class );
                startActivity(startAbout);
            default:
                break;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The header is rebuilt each time the drawer opens, from an account read anew through
        // getCurrentAccount.
        m_DrawerFragment.updateHeader(getCurrentAccount());
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // When the fragment reports that the pane must change after closing, it switches to panel
        // 0; otherwise only the panel type is set to 0. In both cases the item click is performed
        // after the drawer has closed.
        if( m_DrawerFragment.isNeedChangePaneAfterClose() ){
            m_DrawerFragment.switchPanel(0);
        }
        else{
            m_DrawerFragment.setPanelType(0);
        }
        m_DrawerFragment.performNavigationDrawerItemClick();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Builds a new AccountEngine on every call rather than keeping one.
     */
    protected Account getCurrentAccount() {
        return  new AccountEngine().getCurrentAccount();
    }

    /**
     * Full refresh of header, account counters and folder list; updateOnlyCounters below touches
     * the counters alone.
     */
    public void updateCounters(final Account currentAcc)  {
        m_DrawerFragment.updateHeader(currentAcc);
        m_DrawerFragment.updateManageAccountsCounters(currentAcc);
        m_DrawerFragment.populateListOfFolders(currentAcc);
    }

    public void updateOnlyCounters(Account currentAcc) {
        m_DrawerFragment.updateManageAccountsCounters(currentAcc);
    }

    @Override
    public void onBackPressed() {
        // Closing the drawer consumes the back press; the activity goes back only when the
        // drawer is closed.
        if (isDrawerOpen()) {
            closeNavigationDrawer();
            return;
        }
        // If the base back handling throws IllegalStateException, the activity is finished through
        // supportFinishAfterTransition instead.
        try {
            super.onBackPressed();
        }
        catch (IllegalStateException ex){
            supportFinishAfterTransition();
        }
    }

    /**
     * Carries a drawer action to onNavigatorDrawerItemClick; the type stays undefined and the data
     * stays null until their setters are called.
     */
    public static class NavigationDrawerEvent{
        public  enum    NavigationDrawerEventType   {
            ManageFoldersItemClick,
            FolderItemClick,
            SettingsClick,
            AboutClick,
            undefined,
            Empty_folder,
            SwitchAccount,
            AllAccount,
        }

        private NavigationDrawerEventType    m_EventType         =   NavigationDrawerEventType.undefined;
        private Bundle                       m_Data              =   null;

        public void setEventType(   NavigationDrawerEventType eventType ){
            m_EventType =   eventType;
        }

        public NavigationDrawerEventType getEventType(){
            return  m_EventType;
        }

        public Bundle getData() {
            return m_Data;
        }

        public void setData(Bundle m_Data) {
            this.m_Data = m_Data;
        }
    }
}
