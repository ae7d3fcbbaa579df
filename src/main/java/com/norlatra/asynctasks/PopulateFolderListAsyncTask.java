package com.norlatra.asynctasks;

import android.os.AsyncTask;
import android.os.Bundle;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.DisplayModel.SideMenuItem;
import com.norlatra.R;
import com.norlatra.callback.IPopulateFolderListCallback;

import java.util.List;

/**
 * Loads one account's folders, puts a main folder entry first, and hands the list to the bound
 * callback.
 */
public class PopulateFolderListAsyncTask extends AsyncTask<Void, Void, List<SideMenuItem>>{

    private long nMemberId;
    private IPopulateFolderListCallback mPopulateFolderListCallback;

    /**
     * This is the constructor of the PopulateFolderListAsyncTask that will
     * load the list of the folders of an account
     *
     * @param memberId This is the member id of the account whose folders are loaded */
    public PopulateFolderListAsyncTask(long memberId){
        nMemberId=memberId;
    }

    /**
     * Sets the callback that is used to update the UI
     *
     * @param populateFolderListCallback The callback that updates the UI*/
    public void bind(IPopulateFolderListCallback populateFolderListCallback){
        mPopulateFolderListCallback = populateFolderListCallback;
    }

    /**
     * Sets the callback reference to null*/
    public void unbind(){
        mPopulateFolderListCallback = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the UI thread, so the progress wheel shows only if bind() was
        // called before execute().
        if(mPopulateFolderListCallback!=null){
            /*For showing the progress wheel for showing that the data is being load*/
            mPopulateFolderListCallback.showProgressWheel();
        }
    }

    /**
     * For populating the list of the mailbox folder from the database,
     * with a main folder entry put at the top of a non-empty list
     *
     * @return It will return the list of all the mailebox folder from the database
     * **/
    @Override
    protected List<SideMenuItem> doInBackground(Void... voids) {
        List<SideMenuItem> listMailboxFolder;
        AccountEngine mAccountEngine = new AccountEngine();
        // The account is passed on as-is even if no account matches the member id.
        Account mAccount = mAccountEngine.getAccountByMemberId(nMemberId);
        MailboxEngine mMailboxEngine =
                new MailboxEngine(Mail2WorldApplication.getAppContext());
        listMailboxFolder = mMailboxEngine.getUnsortedMailboxFolderList(Mail2WorldApplication.getAppContext(),
                mAccount);

        /*Main folder entry at the top level of the hierarchy*/
        if (listMailboxFolder != null && listMailboxFolder.size() > 0) {
            // The main entry is added only to a non-empty list; a null or empty result is returned
            // unchanged.
            Bundle extras = new Bundle();
            extras.putString(
                    "EXTRA_KEY_FOLDER_NAME",
                    Mail2WorldApplication.getAppContext().getString(R.string.choose_folder_activity_main_folder));
            extras.putString("EXTRA_KEY_FOLDER_DISPLAY_NAME",
                    Mail2WorldApplication.getAppContext().getString(
                            R.string.choose_folder_activity_main_folder));
            extras.putString("EXTRA_KEY_FOLDER_ID", "");
            // Level 0 places the main entry at the top of the hierarchy.
            extras.putInt("EXTRA_KEY_FOLDER_HIERARCHY_LEVEL", 0);
            SideMenuItem mainFolder = new SideMenuItem(
                    1, extras);
            // Inserted at index 0 so it is listed first; this needs a list that supports add.
            listMailboxFolder.add(0, mainFolder);
        }
        return listMailboxFolder;
    }

    /**
     *  This is the method that will be called once the data is loaded from the database.
     *  This will then update the call back by the method
     *  mPopulateFolderListCallback.updateList method for loading all the folder list data.*/
    @Override
    protected void onPostExecute(List<SideMenuItem> resultList) {
        // If the callback was unbound, the result is dropped and the progress wheel is left as is.
        super.onPostExecute(resultList);

        /*For showing the ui on the activity*/
        if(mPopulateFolderListCallback!=null){
            /*Update the list callback*/
            mPopulateFolderListCallback.updateList(resultList);
            /*Hide the progress wheel once the data is loaded*/
            mPopulateFolderListCallback.hideProgressWheel();
        }

    }
}
