package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.norlatra.Model.AppDataEngine.AppEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of downloaded attachments: they are saved under their names in the public Downloads
 * folder, and written first to a temp file in the app folder.
 */
public class AttachmentHelper {

    private static final String TEMP_DIR = "Temp";

    private static File getDownloadsDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getAttachmentFile(Context context, String messageId, String fileName) {
        return new File(getDownloadsDir(), fileName);
    }

    public static boolean isAttachedFileExists(Context context, String messageId, String fileName) {
        if (fileName == null) return false;
        return getAttachmentFile(context, messageId, fileName).isFile();
    }

    /** Content Uri of the downloaded file, which other apps may be granted to read. */
    public static Uri getUriFromAttachmentFile(Context context, String messageId, String fileName) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".FileContentProviders",
                getAttachmentFile(context, messageId, fileName));
    }

    public static boolean deleteAttachmentFileFromDownloads(Context context, String fileName) {
        File file = new File(getDownloadsDir(), fileName);
        return file.exists() && file.delete();
    }

    /** "name.ext" gives the first free "name (n).ext" in Downloads. */
    public static String getIncrementedFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        File dir = getDownloadsDir();
        int n = 1;
        String candidate;
        do {
            candidate = base + " (" + n++ + ")" + ext;
        } while (new File(dir, candidate).exists());
        return candidate;
    }

    private static File getTempFile(Context context, String messageId, String fileName) {
        File dir = new File(AppEngine.getInstance(context).getAppDirPath(), TEMP_DIR);
        if (!dir.isDirectory()) dir.mkdirs();
        return new File(dir, "temp_" + messageId + "_" + new File(fileName).getName());
    }

    public static File createTempFileForAttachment(Context context, String messageId, String fileName) {
        File file = getTempFile(context, messageId, fileName);
        if (file.exists()) file.delete();
        return file;
    }

    public static boolean deleteTempFileForAttachment(Context context, String messageId, String fileName) {
        File file = getTempFile(context, messageId, fileName);
        return file.exists() && file.delete();
    }

    /** Moves source to target (copying when a rename is not possible), replacing target. */
    public static void moveFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory()) parent.mkdirs();
        if (target.exists()) target.delete();
        if (source.renameTo(target)) return;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        source.delete();
    }
}
