/*
 * Synchronizes one account's calendars and events between the server and the device calendar
 * store. onPerformSync first decides whether an automatic run is allowed by the account's
 * auto-sync settings and the current network. It then fetches the calendar list page by page so
 * that device calendars exist, and once a page reports zero items it hands the dirty local events
 * to syncEvents, which uploads them and downloads changed events. Progress is kept in account user
 * data: a server revision marker, a last-sync time, and an initial-load flag that selects a full
 * download until one run succeeds. Cancellation is checked between network calls and ends the run
 * without storing markers.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.CalendarEvent;
import com.norlatra.ToolsAndConstants.AccountDataKeys;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceCalendarWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SyncCalendarsNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarItemModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResItem;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

public class CalendarSyncAdapter extends BaseSyncAdapter {
    public static final String TAG = "SyncProcess";
    /**
     * Account user-data key for the flag set after the first complete event sync; while it is
     * absent, runs request a full download.
     */
    private static final String SYNC_INITIAL_CALENDAR_LOADED_MARKER_KEY = "SYNC_INITIAL_CALENDAR_LOADED_MARKER_KEY";

    public CalendarSyncAdapter(@NonNull Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        setSyncType(SyncType.Calendars);
        setSyncStatus(SyncStatus.NotStarted);
    }

    /**
     * Reports Unknown no matter what status the run has set through setSyncStatus.
     */
    @Override
    public SyncStatus getSyncStatus() {
        return SyncStatus.Unknown;
    }

    @Override
    public SyncType getSyncType() {
        return SyncType.Calendars;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.i(TAG, "CalendarSyncAdapter Account name: " + account.name +
                " Account type: " + account.type);
        // Quits before any network work when internal storage is low, leaving all markers
        // unchanged.
        if(StorageUtils.isInternalStorageSpaceRunningOut()) {
            Log.i(TAG, "CalendarSyncAdapter LOW STORAGE!");
            return;
        }
        // Manual syncs skip all auto-sync settings. Automatic ones need the master switch set to
        // "ON", then the switch and type mask for the current network. Wi-Fi is checked first,
        // then mobile, and any other connection state ends the run.
        if(!extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false)) {
            AccountManager accountManager = AccountManager.get(getContext());
            String autoSync = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_ENABLED");
            if(null == autoSync || !autoSync.equals("ON")) {
                return;
            }
            if(isConnectedWifi(getContext())) {
                autoSync = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_WIFI_ENABLE");
                if(null == autoSync || !autoSync.equals("ON")) {
                    return;
                }
                String autoSyncTypeMask = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_WIFI");
                // isContains must accept 2 for the stored mask. A missing mask ends the run, and a
                // non-numeric one makes Integer.parseInt throw outside the try block.
                if(null == autoSyncTypeMask ||!AccountDataKeys.AutoSyncDataMaskManager.isContains(2, Integer.parseInt(autoSyncTypeMask))) {
                    return;
                }
            } else if(isConnectedMobile(getContext())) {
                autoSync = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_USING_MOBILE_ENABLE");
                if(null == autoSync || !autoSync.equals("ON")) {
                    return;
                }
                String autoSyncTypeMask = accountManager.getUserData(account, "ACCOUNT_AUTO_SYNC_DATA_MASK_MOBILE");
                if(null == autoSyncTypeMask ||!AccountDataKeys.AutoSyncDataMaskManager.isContains(2, Integer.parseInt(autoSyncTypeMask))) {
                    return;
                }
            } else {
                return;
            }
        }
        AccountEngine accountEngine = new AccountEngine();
        com.norlatra.Model.Account appAccount = accountEngine.getAccountByEmail(account.name);
        // Runs only for accounts found in the app's own account store and marked
        // calendar-synchronizable; otherwise the status stays untouched.
        if (appAccount != null && appAccount.getCalendarsSynchronizable()) {
            setSyncStatus(SyncStatus.InProgress);
            // Highest revision reported by any calendar-list page. If none is seen it stays -1,
            // and the stored marker then comes from syncEvents alone.
            long maxRevision = -1;
            try {
                if (isSyncCanceled()) {
                    throw new InterruptedException();
                }

                // Syncing events
                long serverTimeStamp = getServerSyncMarker(account, "ACCOUNT_CALENDAR_SERVER_TIME");
                // Stays true until an earlier run has finished syncEvents successfully, so the
                // first sync, and any sync after a failed first sync, fetches everything.
                boolean downloadAll = !isInitiallyLoaded(account, SYNC_INITIAL_CALENDAR_LOADED_MARKER_KEY);
                SyncCalendarsNetworkWrapper networkWrapper = new SyncCalendarsNetworkWrapper(getContext());
                List<ResItem> resCalendarEventModels = new ArrayList<>();
                int nCountOnCurrentPage = 0;
                int nCurrentPage = 1;
                int memberId = 0;

                // Pages through the calendar list 100 at a time, creating device calendars as
                // needed. It stops when a page reports count 0. A null response ends the run
                // without storing a marker.
                while (true) {
                    if (isSyncCanceled()) {
                        throw new InterruptedException("Sync Canceled while initial loading");
                    }
                    // The page number is incremented after use, so requests go to pages 1, 2, 3
                    // and so on.
                    CalendarRootModel calendarRootModel = networkWrapper.initialCalendarEventLoading(account.name, appAccount.getToken(), nCurrentPage++, 100,
                            true, appAccount.getMemberId(), downloadAll, serverTimeStamp);
                    if (calendarRootModel != null) {
                        // A short page, for example one of 40 items, does not end the loop; only a
                        // later page with count 0 does, so a list of 140 calendars takes three
                        // requests.
                        nCountOnCurrentPage = calendarRootModel.getCount();
                        long nMaxRevisionOnLastPage = calendarRootModel.getMaxrev();
                        Log.d(TAG, "nMaxRevisionOnLastPage " + nMaxRevisionOnLastPage);
                        if (nMaxRevisionOnLastPage > maxRevision) {
                            maxRevision = nMaxRevisionOnLastPage;
                        }
                        List<CalendarItemModel> calendarList = calendarRootModel.getItems();
                        // memberId is overwritten by every page, so the value from the terminating
                        // zero-count page is the one used to read dirty events.
                        memberId = calendarRootModel.getMemberId();

                        if (!calendarList.isEmpty()) {
                            for (CalendarItemModel calendarModel : calendarList) {
                                DeviceCalendarWrapper.ensureCalendarExists(getContext(), account, calendarModel, memberId);
                            }
                        }
                    } else {
                        break;
                    }

                    if (0 == nCountOnCurrentPage) {
                        // Dirty events are read before the upload so that syncEvents can send them
                        // with its first request.
                        List<CalendarEvent> dirtyCalendarEvents = DeviceCalendarWrapper.getDirtyEvents(getContext(), account, memberId);
                        if (isSyncCanceled()) {
                            throw new InterruptedException("Sync Canceled before update calendar events in CalendarProvider");
                        }
                        long serverSyncInterval = syncEvents(account, appAccount, serverTimeStamp, dirtyCalendarEvents, downloadAll);
                        // Long.MIN_VALUE signals cancellation or a missing response inside
                        // syncEvents. Throwing here skips the initial-load flag and both markers,
                        // so the next run starts from the same timestamp.
                        if (serverSyncInterval == Long.MIN_VALUE) {
                            throw new InterruptedException("Calendar events were not fully loaded");
                        }
                        setInitiallyLoaded(account, SYNC_INITIAL_CALENDAR_LOADED_MARKER_KEY, true);

                        if (dirtyCalendarEvents.size() > 0) {
                            Log.d(TAG, "dirtyCalendarEvents");
                            DeviceCalendarWrapper.clearSyncFlags(getContext(), dirtyCalendarEvents, account.name, account.type);
                        }

                        // Stores the larger of the calendar-list revision and the event revision;
                        // for example, 120 and 95 store 120, so the next run asks for changes
                        // after that point.
                        setServerSyncMarker(account, "ACCOUNT_CALENDAR_SERVER_TIME", maxRevision > serverSyncInterval ? maxRevision : serverSyncInterval);
                        setServerSyncMarker(account, "ACCOUNT_CALENDAR_LAST_SYNC", System.currentTimeMillis());
                        break;
                    }
                }
            } catch (ParseException e) {
                Log.e(TAG, "ParseException", e);
                syncResult.stats.numParseExceptions++;
            } catch (InterruptedException e) {
                Log.e(TAG, "InterruptedException", e);
            } finally {
                // Reset on every exit, so a cancellation raised during this run does not stop the
                // next run at its first check, and the status returns to NotStarted even after a
                // failure.
                setIsSyncCanceled(false);
                setSyncStatus(SyncStatus.NotStarted);
            }
        }
    }
    /**
     * Uploads the local dirty events with the first request, then pulls changed events page by
     * page. It returns the highest revision seen, which is never below lastServerTimestamp. If the
     * run is cancelled or a page gets no response, it returns Long.MIN_VALUE instead.
     */
    private long syncEvents(Account intentAccount, com.norlatra.Model.Account appAccount, long lastServerTimestamp, List<CalendarEvent> calendarEvents, boolean
            downloadAll) {
        SyncCalendarsNetworkWrapper networkWrapper = new SyncCalendarsNetworkWrapper(getContext());
        long maxRevision = lastServerTimestamp;
        try {
            ArrayList<CalendarEvent> newEvents = new ArrayList<>();
            int nPageCounter = 1;
            int nCountOnPage = 0;
            int memberId = 0;
            do {
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync Canceled while loading");
                }
                // Every request passes lastServerTimestamp rather than the running maxRevision;
                // only the page number changes between requests.
                ResCalendarRootModel calendarRootModel = networkWrapper.syncCalendarEvents(intentAccount, appAccount.getToken(), lastServerTimestamp,
                        nPageCounter, 100, calendarEvents, appAccount.getMemberId(), appAccount.getAccountEmail(), downloadAll);
                if (calendarRootModel != null) {
                    // The dirty events go up with the first successful request only. Their sync
                    // flags are then cleared on the device and the list is emptied, so later pages
                    // send an empty upload list.
                    if (calendarEvents.size() > 0) {
                        DeviceCalendarWrapper.clearSyncFlags(getContext(), calendarEvents, intentAccount.name, intentAccount.type);
                        calendarEvents.clear();
                    }
                    nCountOnPage = calendarRootModel.getCount();
                    long nMaxRevisionOnLastPage = calendarRootModel.getMaxrev();
                    // A page that raises the maximum revision restarts paging from page 1;
                    // otherwise the next page is requested. For example, with a stored timestamp
                    // of 40, a first page reporting 50 is requested again as page 1, and if it
                    // reports 50 again the next request is page 2.
                    if (nMaxRevisionOnLastPage > maxRevision) {
                        maxRevision = nMaxRevisionOnLastPage;
                        nPageCounter = 1;
                    } else {
                        ++nPageCounter;
                    }
                    List<ResItem> itemModelList = calendarRootModel.getItems();
                    memberId = calendarRootModel.getMemberId();
                    if (!itemModelList.isEmpty()) {
                        for (ResItem itemModel : itemModelList) {
                            CalendarEvent item = CalendarEvent.valueOf(itemModel, appAccount.getMemberId());
                            // contains relies on CalendarEvent equality, so an event returned
                            // again after a paging restart is kept only once.
                            if (!newEvents.contains(item)) {
                                newEvents.add(item);
                            }
                        }
                    }
                } else {
                    return Long.MIN_VALUE;
                }
            } while (nCountOnPage == 100);

            // All downloaded events are written in one call together with the final revision.
            DeviceCalendarWrapper.updateEvents(getContext(), intentAccount.name, newEvents, maxRevision);
            // Clears the sync flags of every event still reported dirty after the write, using the
            // memberId from the last page.
            List<CalendarEvent> dirtyCalendarEvents = DeviceCalendarWrapper.getDirtyEvents(getContext(), intentAccount, memberId);
            if (dirtyCalendarEvents.size() > 0) {
                DeviceCalendarWrapper.clearSyncFlags(getContext(), dirtyCalendarEvents, intentAccount.name, intentAccount.type);
                dirtyCalendarEvents.clear();
            }
            return maxRevision;
        } catch (InterruptedException e) {
            Log.e(TAG, "InterruptedException", e);
            return Long.MIN_VALUE;
        }
    }
}
