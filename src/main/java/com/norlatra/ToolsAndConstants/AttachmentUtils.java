package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.AttachmentsDisplayItem;

import java.util.Arrays;
import java.util.List;

/**
 * Picture checks of attachments (the attach/size/open helpers are in utils.AttachmentUtils).
 */
public class AttachmentUtils {

    private static final List<String> PICTURE_EXTENSIONS = Arrays.asList("JPG", "JPEG", "PNG", "GIF", "BMP", "WEBP");

    /** A picture, by its MIME type or else its extension. */
    public static boolean isAttachmentPicture(Context context, Attachment attachment) {
        String mimeType = attachment.getMimeType();
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType.toLowerCase().startsWith("image/");
        }
        String extension = attachment.getExtension();
        if (TextUtils.isEmpty(extension)) {
            String name = attachment.getOriginalFileName();
            int dot = name == null ? -1 : name.lastIndexOf('.');
            extension = dot < 0 ? "" : name.substring(dot + 1);
        }
        return PICTURE_EXTENSIONS.contains(extension.toUpperCase());
    }

    /** The file behind the Uri is a picture. */
    public static boolean isPicture(Context context, Uri uri) {
        String mimeType = FileUtils.getFileMimeTypeFromUri(context, uri);
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType.toLowerCase().startsWith("image/");
        }
        String extension = FileUtils.getFileExtensionFromUri(context, uri);
        return extension != null && PICTURE_EXTENSIONS.contains(extension.toUpperCase());
    }

    /** A picture with a thumbnail to show instead of the extension letter. */
    public static boolean isDownloadThumbnail(Context context, AttachmentsDisplayItem item) {
        return item.isAttachmentPicture() && !TextUtils.isEmpty(item.getThumbnailUrl());
    }
}
