/*
 * Keeps attachment thumbnails as files in a Thumbnails folder under the app directory.
 * downloadThumbnail fetches one over HTTP into that folder, and createThumbnail renders one from a
 * local attachment image as a 300 by 300 PNG. getThumbnailFile and getThumbnailBitmap read a
 * thumbnail back by file name. fileInDirectory places names in the folder and rejects any that
 * resolve outside it; the two writers use it, while the path-string helpers join names directly.
 * The folder is created on demand with mkdir, which makes one level only, so the app directory
 * itself must already exist.
 */
package com.norlatra.ToolsAndConstants;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.norlatra.Model.AppDataEngine.AppEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ThumbnailHelper {

    /**
     * Returns Thumbnails/attachmentName without creating that file; downloadThumbnail's
     * FileOutputStream creates it. fileInDirectory throws IllegalArgumentException for a name that
     * leaves the folder.
     */
    public static File createTempFileForThumbnail(Context context,
                                                  String attachmentName) {
        File thumbnailsDir = new File(AppEngine.getInstance(context)
                .getAppDirPath(), "Thumbnails");
        if (!thumbnailsDir.exists() || !thumbnailsDir.isDirectory()) {
            thumbnailsDir.mkdir();
        }
        File thumbnailFile = fileInDirectory(thumbnailsDir, attachmentName);

        try {
            File.createTempFile("temp_", "");
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }
        return thumbnailFile;
    }

    /**
     * Looks for Thumbnails/temp_ plus the name and deletes it; the result tells whether the file
     * existed, not whether deletion succeeded.
     */
    public static boolean deleteTempFileForThumbnail(Context context,
                                                     String attachmentName) {
        boolean isFileExists = false;
        String mem_path = AppEngine.getInstance(context).getAppDirPath()
                + File.separator + "Thumbnails"
                + File.separator + "temp_" + attachmentName;
        File tempFile = new File(mem_path);

        if (tempFile.exists()) {
            tempFile.delete();
            isFileExists = true;
        }

        return isFileExists;
    }

    /**
     * Moves tempFile to Thumbnails/folder/fileName when it exists and returns the target path
     * either way; the rename result is not checked, and the folder subdirectory must already exist
     * for the move to happen.
     */
    public static File renameTempThumbnailFileFileToOrigin(Context context,
                                                           File tempFile, String folder, String fileName) {
        String mem_path = AppEngine.getInstance(context).getAppDirPath()
                + File.separator + "Thumbnails"
                + File.separator + folder + File.separator + fileName;
        File thumbnailFile = new File(mem_path);

        if (tempFile.exists()) {
            tempFile.renameTo(thumbnailFile);
        }

        return thumbnailFile;
    }

    /**
     * Only builds the path; the file may not exist.
     */
    public static File getThumbnailFile(Context context, String fileName) {
        String thumbnailPath = AppEngine.getInstance(context).getAppDirPath()
                + File.separator + "Thumbnails"
                + File.separator + fileName;
        return new File(thumbnailPath);
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
     * callers get null in those cases.
     */
    public static Bitmap getThumbnailBitmap(Context context, String fileName) {
        File thumbnailFile = getThumbnailFile(context, fileName);

        Bitmap thumbnailBitmap = null;
        if (thumbnailFile != null) {
            thumbnailBitmap = BitmapFactory.decodeFile(thumbnailFile
                    .getAbsolutePath());
        }

        return thumbnailBitmap;
    }

    /**
     * Checks the same Thumbnails/fileName path that getThumbnailFile builds.
     */
    public static boolean isThumbnailFileExists(Context context, String folder, String fileName) {
        File thumbnailFile = getThumbnailFile(context, fileName);
        return thumbnailFile.exists();
    }

    public static boolean downloadThumbnail(Context context, String serverThumbnailURI, long nMessageId, String fileName) {

        new BasicsNetworkWrapper();
        // Appends the debug parameters with & when the URI already has a query and with ?
        // otherwise, so /thumb becomes /thumb?params and /thumb?id=5 becomes /thumb?id=5&params.
        serverThumbnailURI += serverThumbnailURI.contains("?") ?
                "&" + BasicsNetworkWrapper
                        .getParamsForDebugPreparedString(context, nMessageId) :
                "?" + BasicsNetworkWrapper
                        .getParamsForDebugPreparedString(context, nMessageId);

        boolean isThumbnailDownloadSucceeded = false;
        // Offline, returns false before any file is touched.
        if( !BasicsNetworkWrapper.isInternetConnected() ) {
            return isThumbnailDownloadSucceeded;
        }

        InputStream in = null;
        OutputStream out = null;
        File tempFile = null;

        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Connect and read each time out after 5000 ms; a timeout is caught below and reported
            // as false.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);

            DefaultHttpClient dhcClient = new DefaultHttpClient(httpParameters);
            HttpResponse hrResponse = dhcClient.execute(new HttpGet(serverThumbnailURI));
            // Any status other than 200, or a missing body, returns false without writing a file.
            if (hrResponse.getStatusLine().getStatusCode() == 200) {

                HttpEntity heHttpEntity = hrResponse.getEntity();

                if (heHttpEntity != null) {
                    tempFile = ThumbnailHelper.createTempFileForThumbnail(context, fileName);
                    in = heHttpEntity.getContent();
                    out = new FileOutputStream(tempFile); // just write file

                    int read;
                    byte[] bytes = new byte[1024];
                    // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                    while ((read = in.read(bytes)) != -1) {
                        out.write(bytes, 0, read);
                    }
                    // Removes Thumbnails/temp_ plus the name if present; the downloaded bytes
                    // remain in Thumbnails/fileName.
                    ThumbnailHelper.deleteTempFileForThumbnail(context, fileName);
                    isThumbnailDownloadSucceeded = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed or interrupted download deletes the partly written file, so only a complete
            // download leaves a thumbnail behind.
            if (!isThumbnailDownloadSucceeded && tempFile != null) {
                tempFile.delete();
            }
        }

        return isThumbnailDownloadSucceeded;
    }

    public static File createThumbnail(Context context, Attachment attachment) {
        Bitmap bitmap;
        Uri androidURI;
        InputStream imageStream = null;
        FileOutputStream fos = null;
        File desFile = null;

        try {
            ContentResolver cr = context.getContentResolver();
            androidURI = Uri.parse(attachment.getLocalURIPath());
            imageStream = cr.openInputStream(androidURI);
            if (imageStream != null) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outHeight = 300;
                options.outWidth = 300;
                options.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeStream(imageStream, null, options);
                // extractThumbnail scales and center-crops to exactly 300 by 300, and returns null
                // for a null bitmap, which the check below handles.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 300, 300);

                File thumbnailsDir = new File(AppEngine.getInstance(context)
                        .getAppDirPath(), "Thumbnails");
                if (!thumbnailsDir.exists() || !thumbnailsDir.isDirectory()) {
                    thumbnailsDir.mkdir();
                }

                desFile = fileInDirectory(thumbnailsDir, attachment.getLocalFileName());
                fos = new FileOutputStream(desFile);

                // A null bitmap or a failed PNG write deletes the file and returns null;
                // exceptions are printed and desFile is returned as it stood when the exception
                // was thrown.
                if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        fos)) {
                    desFile.delete();
                    desFile = null;
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            // closeQuietly ignores null streams and close errors, so both streams are released
            // whether or not a step failed.
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(imageStream);
        }

        return desFile;
    }

    /**
     * Canonical paths resolve .. and links, and the trailing separator keeps a sibling such as
     * ThumbnailsX from passing the prefix test. A name like ../a.png resolves outside and throws
     * IllegalArgumentException, as does an IOException from canonicalization.
     */
    private static File fileInDirectory(File directory, String name) {
        File file = new File(directory, name);
        try {
            String directoryPath = directory.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(directoryPath)) {
                throw new IllegalArgumentException("File name outside of directory: " + name);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return file;
    }
}
