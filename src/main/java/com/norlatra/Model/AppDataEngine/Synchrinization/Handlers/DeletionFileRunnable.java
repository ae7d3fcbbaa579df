/*
 * Removes one media file from the remote drive and then its local database record on a worker
 * thread, while the caller waits on the shared latch until each task has counted down once.
 */
package com.norlatra.Model.AppDataEngine.Synchrinization.Handlers;

import android.content.Context;

import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.Model.MediaFile;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;

import java.util.concurrent.CountDownLatch;

public class DeletionFileRunnable implements Runnable
{
	private Context m_Context = null;
	private MediaFile m_MediaFile = null;
	private String m_AccountName = null;
	private String m_AccountToken = null;
	
	private CountDownLatch counter = null;
	
	public DeletionFileRunnable(Context m_Context, MediaFile m_MediaFile,
								String m_AccountName, String m_AccountToken,
								CountDownLatch counter)
	{
		this.m_Context = m_Context;
	
		this.m_MediaFile = m_MediaFile;
		this.m_AccountName = m_AccountName;
		this.m_AccountToken = m_AccountToken;
		this.counter = counter;
	}
	
	@Override
	public void run()
	{
		try
		{
			M2WDriveEngine m_M2WDriveEngine = new M2WDriveEngine();
			// If the remote delete throws, control jumps to the catch and the database record is
			// kept.
			m_M2WDriveEngine.deleteFile(m_Context, m_MediaFile.getFileid(), m_AccountName, m_AccountToken);
			MediaFileDBWrapper m_MediaFileDBWrapper = new MediaFileDBWrapper();
			
			m_MediaFileDBWrapper.remove(m_MediaFile);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on success and failure alike, so a waiting thread is released even when the
			// delete fails.
			counter.countDown();
		}
	}
}
