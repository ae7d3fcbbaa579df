/*
 * Wraps an Attachment with the values an attachment list needs to draw it: an extension badge
 * letter and colours, a readable size, and picture and progress flags. The constructor only copies
 * the attachment. setupDisplayingParams must be called with a Context before the badge, size and
 * picture fields hold anything but their defaults.
 */
package com.norlatra.Model.DisplayModel;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.ToolsAndConstants.Utils;

/**
 * The class describes attachment gui representation: attachment icon parameters,
 * attachment progress and some display thumbnails flags
 * 
 */
public class AttachmentsDisplayItem extends Attachment
{
	/**
	 * One-letter badge text, filled by setupDisplayingParams.
	 */
	private String ExtensionLetter = "";
	private String HumanReadableFileSize = "";
	/**
	 * Not set by setupDisplayingParams; it stays 0 unless a caller sets it.
	 */
	private long FileSizeInKB = 0;
	
	/**
	 * This flag will be true if attachment can be displayed
	 * as the thumbnail on msg preview screen.
	 */
	private boolean IsAttachmentPicture = false;
	
	/**
	 * There background color will be received based on
	 * attachment extension value
	 */
	private int BackgroundColor = Color.GRAY;
	
	/**
	 * setupDisplayingParams sets this to the same extension colour as the background.
	 */
	private int ExtensionLetterTextColor = Color.GRAY;
	
	/**
	 * It can be difference for attachment thumbnail and for simple file-icons
	 */
	private int FileSizeTextColor = Color.WHITE;
	
	/**
	 * Stays 0 for attachments that are not pictures; pictures get a colour from resources.
	 */
	private int FileSizeBackgroundColor = 0;
	
	/**
	 * Attachment downloading progress
	 */
	private int AttachmentProgress = 0;
	
	/**
	 * Is the thumbnail of the attachment picture downloading now?
	 */
	private boolean IsAttachmentThumbnailDownloading = false;

	public AttachmentsDisplayItem(Attachment attachmentForOrigin)
	{
		super(attachmentForOrigin);
	}
	
	public void setupDisplayingParams(Context applicationContext)
	{
		// The size string is derived again from the attachment's size each time this runs.
		setHumanReadableFileSize(Utils.getHumanReadableFileSize(getSize()));
		
		// The extension is uppercased first, so pdf becomes PDF with letter P and doc or docx gets
		// W; a missing extension becomes File with letter F.
		if (!getExtension().isEmpty())
		{
			setExtension(getExtension().toUpperCase());
			
			if (getExtension().equalsIgnoreCase("doc") || getExtension().equalsIgnoreCase("docx"))
			{
				setExtensionLetter("W");
			}
			else
			{
				setExtensionLetter(getExtension().substring(0, 1).toUpperCase());
			}
		}
		else
		{
			setExtension("File");
			setExtensionLetter("F");
		}
		
		// The colour lookup runs after normalising, so it receives either the uppercased extension
		// or File.
		int nAttachmentExtensionColor = Utils.getColorForPredefinedExtension(applicationContext, getExtension());
		
		setBackgroundColor(nAttachmentExtensionColor);
		setExtensionLetterTextColor(nAttachmentExtensionColor);
		
		setIsAttachmentPicture(AttachmentUtils.isAttachmentPicture(applicationContext, this));
		
		// Only picture attachments switch the size label to the on-picture colours; other
		// attachments keep white text and a 0 background.
		if (isAttachmentPicture())
		{
			setIsAttachmentPicture(true);
			setFileSizeBackgroundColor(ContextCompat.getColor(applicationContext,
					R.color.msg_preview_attachment_list_item_filesize_on_picture_text_bg_color));
			setFileSizeTextColor(ContextCompat.getColor(applicationContext,
					R.color.msg_preview_attachment_list_item_filesize_on_picture_text_color));
		}
	}

	public String getExtensionLetter()
	{
		return ExtensionLetter;
	}

	public void setExtensionLetter(String extensionLetter)
	{
		ExtensionLetter = extensionLetter;
	}

	public String getHumanReadableFileSize()
	{
		return HumanReadableFileSize;
	}

	public void setHumanReadableFileSize(String humanReadableFileSize)
	{
		HumanReadableFileSize = humanReadableFileSize;
	}

	public long getFileSizeInKB()
	{
		return FileSizeInKB;
	}

	public void setFileSizeInKB(long fileSizeInKB)
	{
		FileSizeInKB = fileSizeInKB;
	}

	public boolean isAttachmentPicture()
	{
		return IsAttachmentPicture;
	}

	public void setIsAttachmentPicture(boolean isAttachmentPicture)
	{
		IsAttachmentPicture = isAttachmentPicture;
	}

	public int getBackgroundColor()
	{
		return BackgroundColor;
	}

	public void setBackgroundColor(int backgroundColor)
	{
		BackgroundColor = backgroundColor;
	}

	public int getExtensionLetterTextColor()
	{
		return ExtensionLetterTextColor;
	}

	public void setExtensionLetterTextColor(int extensionLetterTextColor)
	{
		ExtensionLetterTextColor = extensionLetterTextColor;
	}

	public int getFileSizeTextColor()
	{
		return FileSizeTextColor;
	}

	public void setFileSizeTextColor(int fileSizeTextColor)
	{
		FileSizeTextColor = fileSizeTextColor;
	}

	public int getFileSizeBackgroundColor()
	{
		return FileSizeBackgroundColor;
	}

	public void setFileSizeBackgroundColor(int fileSizeBackgroundColor)
	{
		FileSizeBackgroundColor = fileSizeBackgroundColor;
	}

	/**
	 * Appends a percent sign to the raw value, so 42 reads as 42%.
	 */
	public String getAttachmentProgressInPercents()
	{
		return AttachmentProgress + "%";
	}

	public int getAttachmentProgress()
	{
		return AttachmentProgress;
	}

	/**
	 * Stored as given, with no clamping to 0..100.
	 */
	public void setAttachmentProgress(int attachmentProgress)
	{
		AttachmentProgress = attachmentProgress;
	}

	public boolean isAttachmentThumbnailDownloading()
	{
		return IsAttachmentThumbnailDownloading;
	}

	public void setIsAttachmentThumbnailDownloading(boolean isAttachmentThumbnailDownloading)
	{
		IsAttachmentThumbnailDownloading = isAttachmentThumbnailDownloading;
	}
}
