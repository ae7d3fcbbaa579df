/*
 * Checks whether files may be attached to a message and builds the attachment summary title and
 * the intent that opens an attachment. The per-file and total limit is 26214400 bytes (25 × 1024 ×
 * 1024), used both to reject new files and to colour the title red. isAllowToAttachFile reads size
 * and name through the content resolver helpers, then relies on isDuplicate and the caller's
 * running total, which calculateSize can supply from the current list. openFile sends pictures to
 * the in-app viewer and everything else to an ACTION_VIEW intent for outside apps.
 */
package com.norlatra.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.norlatra.Activities.ViewerActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.FileUtils;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.errors.attachment.CannotFetchFileException;
import com.norlatra.errors.attachment.DuplicateException;
import com.norlatra.errors.attachment.OutOfAvailableAttachmentSizeException;

import java.util.List;

public class AttachmentUtils {
    /**
     * Sums getSize() over the list; a null or empty list gives 0.
     */
    public static long calculateSize(List<Attachment> attachments) {
        long totalFilesSize = 0;

        if (attachments != null) {
            for (Attachment attachment : attachments) {
                totalFilesSize += attachment.getSize();
            }
        }
        return totalFilesSize;
    }

    /**
     * Returns true or throws one exception naming why the file is refused, checking in order:
     * readable URI, size known, file under the per-file limit, non-empty name, unique name, then
     * new total under the limit. totalFilesSize is a value parameter, so the caller's running
     * total is not changed here. Example: 20 MB already attached plus a 6 MB file gives 26 MB,
     * over 25 MB, so OutOfAvailableAttachmentSizeException is thrown.
     */
    public static synchronized boolean isAllowToAttachFile(Uri attachfileUri, List<Attachment> attachments, long totalFilesSize)
            throws CannotFetchFileException, OutOfAvailableAttachmentSizeException, DuplicateException {
        if (attachfileUri == null) {
            throw new CannotFetchFileException();
        }

        long attachSize;
        try {
            // A SecurityException here, for example when the URI's read permission has lapsed, is
            // reported as CannotFetchFileException.
            attachSize = FileUtils.getFileSizeFromUri(Mail2WorldApplication.getAppContext(), attachfileUri);
        } catch (SecurityException ex) {
            throw new CannotFetchFileException();
        }

        // -1 is the helper's signal that the size could not be read.
        if (attachSize == -1) {
            throw new CannotFetchFileException();
        }

        // Check maximum size per file (25 MB)
        if (attachSize > 26214400L) {
            throw new OutOfAvailableAttachmentSizeException();
        }

        String attachFileName = FileUtils.getFileNameFromUri(Mail2WorldApplication.getAppContext(), attachfileUri);

        if (TextUtils.isEmpty(attachFileName)) {
            throw new CannotFetchFileException();
        }

        // Duplicates are found by original file name only, so two different files with the same
        // name are refused.
        if (isDuplicate(attachFileName, attachments)) {
            throw new DuplicateException();
        }

        // Only this local copy grows; the caller must add attachSize to its own total after a true
        // result.
        totalFilesSize = totalFilesSize + attachSize;

        if (totalFilesSize > 26214400L) {
            throw new OutOfAvailableAttachmentSizeException();
        }
        return true;
    }

    /**
     * Compares with TextUtils.equals, which treats two nulls as equal; a null list never matches.
     */
    public static boolean isDuplicate(String newFileName, List<Attachment> attachments) {
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (TextUtils.equals(attachment.getOriginalFileName(), newFileName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a title such as "3 files - 1.4 MB" from the count, the plural or singular resource
     * string and the human-readable size. Only counts above 1 use the plural string, so 0 and 1
     * both use the singular.
     */
    public static SpannableStringBuilder prepareAttachmentTitle(long totalSize, int numberOfAttachments) {
        SpannableStringBuilder attachmentsTitle = new SpannableStringBuilder();
        // Long.toString is given the int count, which widens to long first.
        attachmentsTitle.append(Long.toString(numberOfAttachments)).append(" ");

        if (numberOfAttachments > 1) {
            attachmentsTitle.append(Mail2WorldApplication.getAppContext().getString(R.string.files));

        } else {
            attachmentsTitle.append(Mail2WorldApplication.getAppContext().getString(R.string.file));
        }

        attachmentsTitle.append(" - ").append(Utils.getHumanReadableFileSize(totalSize));

        if (attachmentsTitle.length() > 0) {

            // Red marks a total above the send limit; otherwise the normal attachment-title colour
            // resource is used. The span covers the whole text.
            if (totalSize > 26214400L) {
                attachmentsTitle.setSpan(new ForegroundColorSpan(Color.RED), 0, attachmentsTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            } else {
                attachmentsTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.msg_preview_attachment_title_text_color)), 0, attachmentsTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        return attachmentsTitle;
    }

    /**
     * Pictures open in ViewerActivity at position 0, keyed by local id and marked as a single
     * attachment. Other files get an ACTION_VIEW intent on the URI that AttachmentHelper builds
     * from the account id and original file name.
     */
    public static Intent openFile(Attachment attachment, String accountId) {
        // Fully qualified because that class shares the simple name AttachmentUtils with this one.
        if (com.norlatra.ToolsAndConstants.AttachmentUtils.isAttachmentPicture(Mail2WorldApplication.getAppContext(), attachment)) {
            Intent imageViewerIntent = new Intent(Mail2WorldApplication.getAppContext(), ViewerActivity.class);
            imageViewerIntent.putExtra("EXTRA_KEY_ATTACHMENT_POSITION", 0);
            imageViewerIntent.putExtra("EXTRA_KEY_LOCAL_ATTACHMENT_ID", attachment.getLocalId());
            imageViewerIntent.putExtra("EXTRA_KEY_OPEN_SINGLE_ATTACHMENT", true);

            return imageViewerIntent;
        }

        Uri externalInfo = AttachmentHelper.getUriFromAttachmentFile(Mail2WorldApplication.getAppContext(), accountId, attachment.getOriginalFileName());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is looked up from the URI's file extension; if there is no extension or
        // the type is unknown, the attachment's stored MIME type is used instead.
        String extension = MimeTypeMap.getFileExtensionFromUrl(externalInfo.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (extension.equalsIgnoreCase("") || type == null) {
            intent.setDataAndType(externalInfo, attachment.getMimeType());
        } else {
            intent.setDataAndType(externalInfo, type);
        }

        // Grant read access to the file for every app that can handle the intent
        PackageManager pm = Mail2WorldApplication.getAppContext().getPackageManager();
        // Each app that can handle the intent gets read access to the URI, so whichever one the
        // user picks can open the file.
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            Mail2WorldApplication.getAppContext().grantUriPermission(packageName, externalInfo, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
