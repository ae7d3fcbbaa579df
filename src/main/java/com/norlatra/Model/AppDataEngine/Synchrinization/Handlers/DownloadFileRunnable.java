/*
 * Streams the response body into a temporary file, places it under the media file's title and
 * records the local copy in the database. run only checks cancellation and connectivity and then
 * queues the request. Everything after that happens in the callback, which fills m_OutputFile and
 * rewrites the media file's id and content before inserting it.
 */
package com.norlatra.Model.AppDataEngine.Synchrinization.Handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.norlatra.Adapters.BaseFileSyncAdapter;
import com.norlatra.Listeners.ICancellableOperation;
import com.norlatra.Model.MediaFile;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads one file asynchronously and moves it into the public directory for its type. The latch
 * is counted down from the Retrofit callback on the paths that reach it, and from run otherwise.
 */
public class DownloadFileRunnable implements Runnable
{
	/**
	 * Set only inside the callback, once the target folder is known.
	 */
	private Context m_Context = null;
	private File m_OutputFile = null;
	private MediaFile m_MediaFile = null;
	
	private CountDownLatch counter = null;

	private ICancellableOperation cancellationListener = null;
	private BaseFileSyncAdapter.FileType fileType = null;
	
	public DownloadFileRunnable(Context m_Context, MediaFile m_MediaFile, CountDownLatch counter, ICancellableOperation cancellationListener, BaseFileSyncAdapter.FileType fileType)
	{
		this.m_Context = m_Context;
		this.m_MediaFile = m_MediaFile;
		this.counter = counter;
		this.cancellationListener = cancellationListener;
		this.fileType = fileType;
	}
	
	@Override
	public void run()
	{
		Log.d("DownloadFileRunnable", "run " + counter.getCount());

		try
		{
			// A cancelled sync throws here, so the outer catch counts the latch down without
			// queueing anything.
			if (cancellationListener != null && cancellationListener.isCanceled())
			{
				throw new CancellationException("Sync cancelled!");
			}
			// With no connection nothing is queued and the latch is counted down here.
			if (BasicsNetworkWrapper.isInternetConnected()) {
				// The request path is the media file's stored content, with the debug parameters
				// appended after an ampersand.
				Call<ResponseBody> call = M2WRestApiService.createM2WRestService()
						.getFile(m_MediaFile.getContent() + "&" + BasicsNetworkWrapper.getParamsForDebugPreparedString(m_Context, -1L));

				// enqueue returns at once, so run finishes before the download does, and only the
				// callback decides when the latch drops for a queued request.
				call.enqueue(new Callback<ResponseBody>() {
					@Override
					public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
						if (response.isSuccessful()) {
							if (response.body() != null) {
								try {
									File tempFile = AttachmentHelper.createTempFileForAttachment(m_Context, "", m_MediaFile.getTitle());

									InputStream inputStream = response.body().byteStream();
									OutputStream outputStream = new FileOutputStream(tempFile);

									// Copies in 1024-byte chunks; size totals the bytes written,
									// so an empty body leaves it at zero.
									byte[] buffer = new byte[1024];
									int read;
									long size = 0;

									try
									{
										while ((read = inputStream.read(buffer)) != -1)
										{
											size += read;
											outputStream.write(buffer, 0, read);
										}
									}
									finally
									{
										// Both streams are closed even when a read or write
										// throws, before the exception reaches the IOException
										// catch below.
										outputStream.close();
										inputStream.close();
									}

									File outputDir = null;

									switch (fileType)
									{
										case Photo:
											outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
											break;

										case Video:
											outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
											break;

										case Document:
											// Before KitKat there is no public documents constant,
											// so a Documents folder is created under the external
											// storage root instead.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
											{
												outputDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
											}
											else
											{
												outputDir = new File(Environment.getExternalStorageDirectory() + "/Documents");
												if (!outputDir.exists())
												{
													outputDir.mkdir();
												}
											}
											break;

										default:
											break;
									}
									if (!outputDir.exists() || !outputDir.isDirectory())
									{
										outputDir.mkdirs();
									}

									m_OutputFile = new File(outputDir, m_MediaFile.getTitle());

									// A title such as ../x resolves outside the folder, so the
									// temporary file is dropped and the IOException is counted
									// down by the catch below.
									if (!isInsideDirectory(outputDir, m_OutputFile))
									{
										tempFile.delete();
										throw new IOException("Invalid file name: " + m_MediaFile.getTitle());
									}

									AttachmentHelper.moveFile(tempFile, m_OutputFile);

									// Only a non-empty download is announced to the media scanner,
									// and then the temporary attachment entry is cleaned up by
									// title.
									if (size > 0)
									{
										m_Context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(m_OutputFile)));
										AttachmentHelper.deleteTempFileForAttachment(m_Context, "", m_MediaFile.getTitle());
									}
									else
									{
										tempFile.delete();
									}

									MediaFileDBWrapper m_DBWrapper = new MediaFileDBWrapper();

									// The id is stored uppercased, the same form
									// DeletionOnDeviceRunnable passes to removeByFileID.
									m_MediaFile.setFileid(m_MediaFile.getFileid().toUpperCase());

									Log.d("DownloadFileRunnable", "DownloadFileRunnable " + m_OutputFile.getAbsolutePath());
									// From here on, the record's content holds the local absolute
									// path instead of the remote reference used to build the
									// request.
									m_MediaFile.setContent(m_OutputFile.getAbsolutePath());

									m_DBWrapper.insert(m_MediaFile);
									// Reached only on full success; an IOException above, or a
									// null body, counts down in its own branch.
									counter.countDown();
								} catch (FileNotFoundException e) {
									// Raised when the temporary file cannot be opened for writing;
									// it is handled like any other IOException.
									e.printStackTrace();
									counter.countDown();
								} catch (IOException e) {
									e.printStackTrace();
									counter.countDown();
								}
							} else {
								counter.countDown();
							}
						} else {
							counter.countDown();
						}
					}

					@Override
					public void onFailure(Call<ResponseBody> call, Throwable t) {
						// Transport failures end the task the same way as an unsuccessful
						// response, and nothing is written.
						counter.countDown();
					}
				});
			} else {
				counter.countDown();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			counter.countDown();
		}
	}

	/**
	 * Compares canonical paths after adding a separator to the folder's path, so for folder
	 * /sd/Pictures a file /sd/Pictures2/a is rejected while /sd/Pictures/a passes.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException
	{
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
	}
}
