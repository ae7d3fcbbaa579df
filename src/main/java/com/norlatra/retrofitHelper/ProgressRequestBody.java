/*
 * OkHttp request body that uploads a file in 2 KB chunks and reports percentage progress to a
 * listener on the Android main thread. contentType returns the type passed in, and contentLength
 * reads the file's current size. writeTo streams the file into the sink and posts a
 * ProgressUpdater ahead of each chunk, and the listener is only called from those posted
 * runnables.
 */
package com.norlatra.retrofitHelper;

import android.os.Handler;
import android.os.Looper;

import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private File mFile;
    private MediaType mMediaType;
    private BasicsNetworkWrapper.IMultiPartRequestStatus mListener;

    private static final int DEFAULT_BUFFER_SIZE = 2 * 1024;

    public ProgressRequestBody(MediaType mediaType, File file, BasicsNetworkWrapper.IMultiPartRequestStatus listener) {
        mFile = file;
        mMediaType = mediaType;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mMediaType;
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long contentLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // progress is reported on the main thread before each chunk is written
                handler.post(new ProgressUpdater(total, contentLength));
                total += read;
                sink.write(buffer, 0, read);
            }
        } finally {
            // Closing in finally releases the file even when a sink write throws.
            in.close();
        }
    }

    /**
     * Each updater captures the byte counts at the moment it is posted, because total keeps
     * growing after the post while the runnable runs later on the main thread.
     */
    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            // Integer division happens before ceil, so the percentage is truncated: for a
            // 10000-byte file the posts show 0, 20, 40, 61 and 81, since each one reports the
            // bytes sent before its chunk. An empty file posts nothing.
            mListener.onProgress((int) Math.ceil((mUploaded * 100 / mTotal)));
        }
    }
}
