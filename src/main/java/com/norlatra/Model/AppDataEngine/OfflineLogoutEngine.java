/*
 * Queues logouts made while offline in a local table and hands them back once so they can be sent
 * later.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;

import com.norlatra.Model.OfflineLogout;
import com.norlatra.Wrappers.DBWrappers.OfflineLogoutDBWrapper;

import java.util.List;

public class OfflineLogoutEngine extends BaseEngine
{
    public OfflineLogoutEngine(Context context)
    {
        super(context);
    }

    public void addOfflineLogout(OfflineLogout offlineLogout)
    {
        OfflineLogoutDBWrapper dbWrapper = new OfflineLogoutDBWrapper();
        dbWrapper.insert(offlineLogout);
    }

    /**
     * A consuming read: it returns every stored entry and then clears the table, so a second call
     * returns nothing until new logouts are added.
     */
    public List<OfflineLogout> getAllOfflineLogout()
    {
        OfflineLogoutDBWrapper dbWrapper = new OfflineLogoutDBWrapper();
        List<OfflineLogout> offlineLogouts = dbWrapper.getAll();
        dbWrapper.removeAll();
        return offlineLogouts;
    }
}
