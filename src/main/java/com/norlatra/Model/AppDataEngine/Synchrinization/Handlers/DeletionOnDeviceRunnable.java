/*
 * Deletes one media file from device storage, drops its database records, and counts the shared
 * latch down once when finished.
 */
package com.norlatra.Model.AppDataEngine.Synchrinization.Handlers;

import android.net.Uri;

import com.norlatra.Adapters.BaseFileSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MediaFile;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class DeletionOnDeviceRunnable implements Runnable
{
	private MediaFile m_MediaFile;
	private CountDownLatch counter = null;
	private BaseFileSyncAdapter.FileType fileType;

	public DeletionOnDeviceRunnable(MediaFile m_MediaFile, CountDownLatch counter,
									BaseFileSyncAdapter.FileType fileType)
	{
		this.m_MediaFile = m_MediaFile;
		this.counter = counter;
		this.fileType = fileType;
	}

	@Override
	public void run()
	{
		File file =  new File(m_MediaFile.getContent());

		try
		{
			// An IllegalArgumentException from mapping the path or from the resolver falls back to
			// deleting the file straight from the file system.
			final Uri fileUri = Utils.getUriFromPath(file.getPath());

			Mail2WorldApplication.getAppContext().getContentResolver()
					.delete(fileUri, null, null);
		}
		catch(IllegalArgumentException e)
		{
			file.delete();
		}
		finally
		{
			// Database cleanup and the countdown run whether or not the file was removed; records
			// are removed both by the uppercased file id and by the object itself.
			MediaFileDBWrapper m_DBWrapper = new MediaFileDBWrapper();

			m_DBWrapper.removeByFileID(m_MediaFile.getFileid().toUpperCase());
			m_DBWrapper.remove(m_MediaFile);
			counter.countDown();
		}
	}
}
