/*
 * Runs one initial-synchronization thread per user member ID, driven by command intents. A start
 * command first stops any thread already registered for that ID, then records and starts a new
 * one. A stop command only stops and forgets the thread. The thread map belongs to this service
 * instance; on destroy, each remaining thread has its callback removed rather than being stopped.
 * Each thread receives this service as its callback, and the service offers no binding.
 */
package com.norlatra.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norlatra.callback.IInitialSyncCallback;
import com.norlatra.sync.message.initial.InitialSynchronizationThread;

import java.util.HashMap;
import java.util.Iterator;

public class InitialSynchronizationService extends Service implements IInitialSyncCallback {

    public static final String EXTRA_KEY_COMMAND = "KEY_COMMAND";
    public static final String EXTRA_KEY_USER_MEMBER_ID = "EXTRA_KEY_USER_MEMBER_ID";

    public static final int COMMAND_STOP_SYNC = 0;
    public static final int COMMAND_START_SYNC = 1;

    /**
     * Keyed by user member ID; holds at most one thread per ID, because a start command replaces
     * the previous entry after stopping it.
     */
    private HashMap<Long, InitialSynchronizationThread> m_arrInitSyncThreads = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(null != intent) {
            // Intents without a command extra are ignored.
            if(intent.hasExtra(EXTRA_KEY_COMMAND)) {
                int nCommandId = intent.getIntExtra(EXTRA_KEY_COMMAND, COMMAND_START_SYNC);
                // A missing member ID defaults to 0, so such commands all act on the thread stored
                // under key 0.
                long nUserMemberId = intent.getLongExtra(EXTRA_KEY_USER_MEMBER_ID, 0);
                Long nKeyUserMemberId = new Long(nUserMemberId);

                // Command values other than 0 and 1 fall through and do nothing.
                switch (nCommandId) {
                    case COMMAND_START_SYNC: {
                        stopThreadByKey(nKeyUserMemberId);
                        InitialSynchronizationThread initSyncThr = new InitialSynchronizationThread(nUserMemberId, this);
                        m_arrInitSyncThreads.put(nUserMemberId, initSyncThr);
                        initSyncThr.start();
                    } break;
                    case COMMAND_STOP_SYNC: {
                        stopThreadByKey(nKeyUserMemberId);
                    } break;
                }

            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Removes the entry before stopping the thread, so the map no longer refers to a thread once
     * it has been told to stop.
     */
    private void stopThreadByKey(Long key) {
        if(m_arrInitSyncThreads.containsKey(key)) {
            InitialSynchronizationThread initSyncThr = m_arrInitSyncThreads.get(key);
            m_arrInitSyncThreads.remove(key);
            initSyncThr.stopWork();
        }
    }

    @Override
    public void onDestroy() {

        Iterator<InitialSynchronizationThread> removeSyncThread = m_arrInitSyncThreads.values().iterator();
        while(removeSyncThread.hasNext()) {
            InitialSynchronizationThread removeSyncThr = removeSyncThread.next();
            if(null != removeSyncThr) {
                removeSyncThr.removeCallback();
            }
        }

        super.onDestroy();
    }

}
