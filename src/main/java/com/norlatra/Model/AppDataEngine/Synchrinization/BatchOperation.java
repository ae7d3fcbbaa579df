/*
 * Queues content provider operations and applies them as a single batch under one authority
 * through a ContentResolver. Callers add operations, then call execute, which returns the result
 * URIs in order and empties the queue so the object can be reused.
 */
package com.norlatra.Model.AppDataEngine.Synchrinization;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

public final class BatchOperation {

    private final ArrayList<ContentProviderOperation> mOperations;
    private final ContentResolver mResolver;
    private final String TAG ="BatchOperation";
    private final String mAuthority;

    public BatchOperation(ContentResolver resolver,String authority) {
        this.mResolver = resolver;
        this.mOperations = new ArrayList<ContentProviderOperation>();
        this.mAuthority = authority;
    }

    public int size() {
        return mOperations.size();
    }

    public void add(ContentProviderOperation cpo) {
        mOperations.add(cpo);
    }

    public List<Uri> execute() {
        List<Uri> uris = new ArrayList<Uri>();
        // An empty queue returns an empty list without calling the provider.
        if (mOperations.size() == 0) {
            return uris;
        }
        try {
            ContentProviderResult[] results =
                    mResolver.applyBatch(mAuthority, mOperations);

            if(results != null && results.length > 0)
            {
                for (int i = 0; i < results.length; i++)
                {
    					// Update and delete results carry a count rather than a URI, so their
    					// entries here can be null.
    					uris.add(results[i].uri);
                }
            }
        } catch (final OperationApplicationException e) {
            Log.e(TAG, "storing data failed", e);
        } catch (final RemoteException e) {
            Log.e(TAG, "storing data failed", e);
        }

        // The queue is cleared after success and after a caught failure alike, so failed
        // operations are dropped rather than retried; a failure returns an empty list.
        mOperations.clear();
        return uris;
    }
}
