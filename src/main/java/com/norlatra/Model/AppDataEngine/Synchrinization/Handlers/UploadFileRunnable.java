/*
 * Uploads one local media file to the remote drive. When the drive returns an id, it stores the
 * file under that id in the database, and the shared latch is counted down once whatever happens.
 */
package com.norlatra.Model.AppDataEngine.Synchrinization.Handlers;

import android.content.Context;
import android.net.Uri;

import com.norlatra.Listeners.ICancellableOperation;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.MediaFile;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

public class UploadFileRunnable implements Runnable
{
	private Context m_Context = null;
	private MediaFile m_MediaFile = null;
	private String m_AccountName = null;
	private String m_AccountToken = null;
	private ICancellableOperation cancellationListener = null;
	
	private CountDownLatch counter = null;
	
	public UploadFileRunnable(Context m_Context, MediaFile m_MediaFile,
							  String m_AccountName, String m_AccountToken,
							  CountDownLatch counter, ICancellableOperation cancellationListener)
	{
		this.m_Context = m_Context;
	
		this.m_MediaFile = m_MediaFile;
		this.m_AccountName = m_AccountName;
		this.m_AccountToken = m_AccountToken;
		this.counter = counter;
		this.cancellationListener = cancellationListener;
	}
	
	@Override
	public void run()
	{
		try
		{
			// A cancelled sync throws before the upload, so only the finally block runs.
			if (cancellationListener != null && cancellationListener.isCanceled())
			{
				throw new CancellationException("Sync cancelled!");
			}

			M2WDriveEngine m_M2WDriveEngine = new M2WDriveEngine();
			// The stored content is a local path, and it is turned into a file Uri string for the
			// engine.
			Uri fileUri = Uri.fromFile(new File(m_MediaFile.getContent()));

			String strFileId = m_M2WDriveEngine.uploadFile(
					m_Context,
					fileUri.toString(),
					m_AccountName,
					m_AccountToken,
					cancellationListener);
			
			MediaFileDBWrapper m_MediaFileDBWrapper = new MediaFileDBWrapper();
			
			// An empty id is treated as a failed upload and nothing is recorded.
			if (!strFileId.isEmpty())
			{
				m_MediaFile.setFileid(strFileId);
				m_MediaFileDBWrapper.insert(m_MediaFile);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Cancellation and upload errors both end here, so a waiting thread is not left
			// blocked.
			counter.countDown();
		}
	}
}
