/*
 * Static helpers that turn an Android Uri or file name into a display name, size, MIME type or
 * extension, plus MD5 checksums and a check that a Uri can be opened. For file URIs the helpers
 * look at the File on disk and map the extension from the URI text through MimeTypeMap. For other
 * schemes they ask the ContentResolver, reading one column from the first query row. The MD5
 * overloads funnel a File or content Uri into the InputStream overload, which hashes and closes
 * the stream. Several lookups catch provider exceptions and return a fallback instead: empty
 * string for a name, -1 for a size, false for openability.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.norlatra.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

/**
 * Static utility class which handles file operations
 */

public class FileUtils {

    private static String TAG = FileUtils.class.getName();

    /**
     * Returns the File's name for a file URI that exists, or the provider's display name for a
     * content URI. Any other scheme, a missing file or an empty cursor yields the empty string.
     * For content URIs, a name without an extension gets one from the MIME type: "scan" with
     * application/pdf becomes "scan.pdf".
     */
    public static String getFileNameFromUri(final Context context, final Uri uri) {
        String nStrFileName = "";
        String nMimeType = "";

        Objects.requireNonNull(uri, "Uri parameter can not be Null");

        if (uri.getScheme().equalsIgnoreCase("file")) {
            final File file = new File(uri.getPath());
            if (file.exists()) {
                final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                if (extension != null) {
                    nMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                nStrFileName = file.getName();
            }

        } else if (uri.getScheme().equalsIgnoreCase("content")) {
            final String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
            try {
                // If getType throws IllegalArgumentException, it is logged and nMimeType keeps its
                // empty value, so the name query below still runs.
                nMimeType = context.getContentResolver().getType(uri);
            } catch (IllegalArgumentException nUnsupportedOpE) {
                Log.d("IllegalArgumentException", "IllegalArgumentException " + nUnsupportedOpE.getMessage());
            }
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // The projection uses MediaStore's DISPLAY_NAME and the lookup uses the
                    // DocumentsContract constant. Both are the string "_display_name", so
                    // getColumnIndex finds the requested column.
                    nStrFileName = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
                    Log.i("FileUtils", "strName: " + nStrFileName);

                    // With no display name, the last path segment of the URI is used instead, so a
                    // path of /document/42 gives "42".
                    if (nStrFileName == null) {
                        nStrFileName = uri.getPath();

                        final int cut = nStrFileName.lastIndexOf('/');
                        if (cut != -1) {
                            nStrFileName = nStrFileName.substring(cut + 1);
                        }
                    }

                    // The MIME-derived extension is appended only when
                    // getFileExtensionFromFileName finds none. Any dot counts, so "v1.2 notes"
                    // yields "2 notes" and is left unchanged.
                    if (nMimeType != null) {
                        final String nExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(nMimeType);
                        if (nStrFileName != null && !TextUtils.isEmpty(nExtension)) {
                            if (TextUtils.isEmpty(getFileExtensionFromFileName(nStrFileName))) {
                                nStrFileName += "." + nExtension;
                                Log.i("FileUtils", "fixed strName: " + nStrFileName);
                            }
                        }
                    }
                }
            } catch (IllegalArgumentException nUnsupportedOpE) {
                Log.d("IllegalArgumentException", "IllegalArgumentException " + nUnsupportedOpE.getMessage());
            } catch (UnsupportedOperationException nUnsupportedOpE) {
                Log.d("IllegalArgumentException", "UnsupportedOperationException " + nUnsupportedOpE.getMessage());
            }
        }

        Log.i("FileUtils", "Uri >>> " + uri.toString());
        Log.i("FileUtils", "mimeType >>> " + nMimeType);
        Log.i("FileUtils", "strName >>> " + nStrFileName);

        return nStrFileName;
    }

    /**
     * Returns bytes: File.length() for an existing file path, otherwise the provider's
     * OpenableColumns.SIZE, or the descriptor's stat size when that column is null. The result
     * stays -1 if the file is missing, the cursor is empty or the descriptor cannot be opened.
     */
    public static long getFileSizeFromUri(final Context context, final Uri uri) {
        Long nFileSize = -1L;

        Objects.requireNonNull(uri, "Uri parameter can not be Null");

        // Unlike the other helpers, this one tolerates a null scheme, sending it down the
        // ContentResolver branch.
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("file")) {
            final File file = new File(uri.getPath());
            if (file.exists()) {
                nFileSize = file.length();
            }
        } else {
            final String[] projection = {OpenableColumns.SIZE};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    final String sizeStr = cursor.getString(cursor.getColumnIndex(OpenableColumns.SIZE));
                    if (sizeStr != null) {
                        try {
                            // A size stored as a decimal string such as "1024.0" fails
                            // Long.valueOf, so it is parsed as a double and truncated to 1024.
                            nFileSize = Long.valueOf(sizeStr);
                        } catch (final NumberFormatException nFE) {
                            final Double nDoubleValue = Double.parseDouble(sizeStr);
                            nFileSize = nDoubleValue.longValue();
                        }
                    } else {
                        // No size column value: ask the file descriptor instead
                        ParcelFileDescriptor file = null;
                        try {
                            // The descriptor is opened read-only and closed in the finally block
                            // even if getStatSize throws.
                            file = context.getContentResolver().openFileDescriptor(uri, "r");
                            nFileSize = file.getStatSize();
                        } catch (final FileNotFoundException nFnfE) {
                            nFnfE.printStackTrace();
                        } finally {
                            if (file != null) {
                                try {
                                    file.close();
                                } catch (final IOException nIoE) {
                                    Log.d(TAG, nIoE.getMessage(), nIoE);
                                }
                            }
                        }
                    }
                }
            }
        }

        Log.i("FileUtils", "Uri >>> " + uri.toString());
        Log.i("FileUtils", "nSize >>> " + nFileSize);

        return nFileSize;
    }

    /**
     * Each Uri is queried separately through getFileSizeFromUri, so n content URIs cost n provider
     * queries.
     */
    public static long getFileSizeSumFromUriList(final Context context, final List<Uri> uriList) {
        long nSumSize = -1;

        Objects.requireNonNull(uriList, "List<Uri> parameter can not be Null");

        for (Uri uri : uriList) {
            nSumSize += getFileSizeFromUri(context, uri);
        }

        Log.i("FileUtils", "getFileSizeSumFromUriList() nSumSize >>> " + nSumSize);

        return nSumSize;
    }

    /**
     * Returns null when a file path does not exist or its extension is unknown to MimeTypeMap.
     * Other schemes get whatever ContentResolver.getType returns, including null. Provider
     * exceptions are not caught here.
     */
    public static String getFileMimeTypeFromUri(Context context, Uri uri) {
        String nStrMimeType = null;

        Objects.requireNonNull(uri, "Uri parameter can not be Null");

        if (uri.getScheme().equalsIgnoreCase("file")) {
            final File file = new File(uri.getPath());
            if (file.exists()) {
                final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                if (extension != null) {
                    nStrMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            }
        } else {
            nStrMimeType = context.getContentResolver().getType(uri);
        }

        Log.i("FileUtils", "Uri >>> " + uri.toString());
        Log.i("FileUtils", "mimeType >>> " + nStrMimeType);

        return nStrMimeType;
    }

    /**
     * Maps the lower-cased extension to a MIME type, so "Report.PDF" gives "pdf" and then
     * application/pdf. A name without a usable extension returns the empty string, while an
     * extension MimeTypeMap does not know returns null.
     */
    public static String getFileMimeTypeFromByName(final String nNameOfFile) {
        String nStrMimeType = "";

        Objects.requireNonNull(nNameOfFile, "FileName parameter can not be Null");

        final String nFileExtension = getFileExtensionFromFileName(nNameOfFile);
        if (TextUtils.isEmpty(nFileExtension) == false) {
            nStrMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(nFileExtension.toLowerCase());
        }

        Log.i("FileUtils", "Filename >>> " + nNameOfFile);
        Log.i("FileUtils", "mimeType >>> " + nStrMimeType);

        return nStrMimeType;
    }

    /**
     * Takes everything after the last dot, lower-cased. "archive.tar.GZ" gives "gz", "notes."
     * gives "" and ".bashrc" gives "bashrc". Null, empty or dot-less names give the empty string.
     */
    public static String getFileExtensionFromFileName(final String nFileName) {
        String fileExtension = "";

        if (nFileName != null && !nFileName.isEmpty()) {
            int dotIndex = nFileName.lastIndexOf('.');

            if (0 <= dotIndex) {
                fileExtension = nFileName.substring(dotIndex + 1).toLowerCase();
            }
        }

        return fileExtension;
    }

    /**
     * For content URIs, the provider's MIME type is mapped to an extension. When MimeTypeMap has
     * no mapping, the text after the last dot of the display name is used, so an unknown type with
     * name "data.bin" gives "bin". That text is not lower-cased, unlike
     * getFileExtensionFromFileName. A null result becomes the empty string.
     */
    public static String getFileExtensionFromUri(final Context context, final Uri uri) {
        String nExtension = "";
        String nMimeType = "";
        String nStrFileName = "";

        Objects.requireNonNull(uri, "Uri parameter can not be Null");

        if (uri.getScheme().equalsIgnoreCase("file")) {
            final File file = new File(uri.getPath());
            if (file.exists()) {
                nExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            }
        } else {
            final String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
            nExtension = context.getContentResolver().getType(uri);
            nMimeType = context.getContentResolver().getType(uri);
            final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    nStrFileName = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));

                    if (nMimeType != null) {
                        nExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(nMimeType);
                        if (nExtension == null && !TextUtils.isEmpty(nStrFileName)) {
                            // Unknown MIME type: take the extension from the display name
                            final int dotIndex = nStrFileName.lastIndexOf(".");
                            if (-1 != dotIndex) {
                                nExtension = nStrFileName.substring(dotIndex + 1);
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (null == nExtension) {
            return "";
        }

        Log.i("FileUtils", "Uri >>> " + uri.toString());
        Log.i("FileUtils", "Extension >>> " + nExtension);

        return nExtension;
    }

    /**
     * The FileInputStream opened here is closed by the InputStream overload. A missing file throws
     * FileNotFoundException to the caller, and a null file returns null.
     */
    public static String getMD5checksum(final File targetFile) throws IOException {
        String nFileMD5checksum = null;

        if (null != targetFile) {
            nFileMD5checksum = getMD5checksum(new FileInputStream(targetFile));
        }

        return nFileMD5checksum;
    }

    public static String getMD5checksum(final Context nContext, final Uri targetUri) throws IOException {
        String nFileMD5checksum = null;

        if (null != targetUri) {
            InputStream nInputIS = null;
            try {
                // If openInputStream returns null, the stream overload returns a null checksum.
                // Closing again here is harmless because closeQuietly accepts null and swallows
                // errors.
                nInputIS = nContext.getContentResolver().openInputStream(targetUri);
                nFileMD5checksum = getMD5checksum(nInputIS);
            } finally {
                IOUtils.closeQuietly(nInputIS);
            }
        }

        return nFileMD5checksum;
    }

    public static String getMD5checksum(final InputStream nInputStream) throws IOException {
        String nResFileMD5checksum = null;

        if (null != nInputStream) {
            try {
                // DigestUtils.md5 reads the stream to its end, and Hex.encodeHex renders the
                // 16-byte digest as 32 lowercase hex characters.
                nResFileMD5checksum = new String(Hex.encodeHex(DigestUtils.md5(nInputStream)));
            } finally {
                IOUtils.closeQuietly(nInputStream);
            }
        }

        Log.i("FileUtils", "getMD5checksum() >>> " + nResFileMD5checksum);

        return nResFileMD5checksum;
    }

    public static boolean isURIOpenable(final Context context, final String contentURI) {
        return isURIOpenable(context, Uri.parse(contentURI));
    }

    /**
     * Opens and at once closes an input stream, returning true only when the resolver gives a
     * non-null stream. A missing target or a denied permission is caught and gives false; other
     * exceptions propagate.
     */
    public static boolean isURIOpenable(final Context context, final Uri contentURI) {
        boolean nResFileAvaliable = false;
        try {
            final InputStream nInputStream = context.getContentResolver().openInputStream(contentURI);
            nResFileAvaliable = (null != nInputStream);
            IOUtils.closeQuietly(nInputStream);
        } catch (final FileNotFoundException nFNFE) {
            nFNFE.printStackTrace();
        } catch (final SecurityException nSE) {
            //No permision to open and URI in the app
            nSE.printStackTrace();
        }
        return nResFileAvaliable;
    }

}
