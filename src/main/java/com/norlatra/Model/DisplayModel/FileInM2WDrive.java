/*
 * Holds one file entry from a drive listing, mapping JSON keys such as "title", "content" and
 * "mw:fileid" onto its fields through Gson annotations, and formats the entry for display. Setters
 * and getters read and write the fields directly, with two exceptions: getFileLink wraps the link
 * in line breaks, and toString prefixes the folder name unless the file is in the root folder. The
 * file link field is transient, so Gson neither reads nor writes it, and only setFileLink fills
 * it.
 */
package com.norlatra.Model.DisplayModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileInM2WDrive
{
	private static final String ROOT_FOLDER_NAME = "myBackpack";
	private static final String TEMPLATE_FILE_NAME = "%s\\%s";
	private static final String TEMPLATE_LINK_IN_TEXT = "\n\n%s\n";

	@Expose
	@SerializedName ("mw:folder")
	private String m_strFolderName = "";

	@Expose
	@SerializedName ("mw:folderid")
	private String m_strFolderId = "";

	@Expose
	@SerializedName ("title")
	private String m_strFileName = "";

	@Expose
	@SerializedName ("mw:fileid")
	private String m_strFileId = "";

	/**
	 * -1 marks a size that neither setFileSize nor a "mw:size" key has supplied, which keeps it
	 * apart from a zero-byte file that reads 0.
	 */
	@Expose
	@SerializedName ("mw:size")
	private long m_nFileSize = -1;

	private transient String m_strFileLink = "";

	@Expose
	@SerializedName ("content")
	private String m_strFileLinkForDownload = "";

	@Expose
	@SerializedName ("summary")
	private String m_strFileThumbnailUrl = "";

	@Expose
	@SerializedName ("mw:cabinetLink")
	private String m_strCabinetLink = "";

	@Override
	public String toString()
	{
		// Files in the root folder show their bare name, and any other folder gives "folder\name":
		// folder "Docs" and file "a.pdf" give "Docs\a.pdf".
		if (m_strFolderName.equals(ROOT_FOLDER_NAME))
		{
			return m_strFileName;
		}
		else
		{
			return String.format(TEMPLATE_FILE_NAME, m_strFolderName, m_strFileName);
		}
	}

	public void setFolderName(String strFolderName)
	{
		m_strFolderName = strFolderName;
	}

	public void setFolderId(String strFolderId)
	{
		m_strFolderId = strFolderId;
	}

	public void setFileName(String strFileName)
	{
		m_strFileName = strFileName;
	}

	public void setFileId(String strFileId)
	{
		m_strFileId = strFileId;
	}

	public void setFileSize(long nFileSize)
	{
		m_nFileSize = nFileSize;
	}

	public void setFileLink(String strFileLink)
	{
		m_strFileLink = strFileLink;
	}

	public void setFileLinkForDownload(String strFileLinkForDownload)
	{
		m_strFileLinkForDownload = strFileLinkForDownload;
	}

	public void setFileThumbnailUrl(String strFileThumbnailUrl)
	{
		m_strFileThumbnailUrl = strFileThumbnailUrl;
	}

	public void setCabinetLink(String strCabinetLink)
	{
		m_strCabinetLink = strCabinetLink;
	}

	public String getFolderName()
	{
		return m_strFolderName;
	}
	
	public String getFolderId()
	{
		return m_strFolderId;
	}
	
	public String getFileName()
	{
		return m_strFileName;
	}
	
	public String getFileId()
	{
		return m_strFileId;
	}
	
	public long getFileSize()
	{
		return m_nFileSize;
	}
	
	public String getFileLink()
	{
		// Returns the link padded for placing in text rather than the stored value, so "x" becomes
		// "\n\nx\n" and an unset link yields three newlines.
		return String.format(TEMPLATE_LINK_IN_TEXT, m_strFileLink);
	}
	
	public String getFileLinkForDownload()
	{
		return m_strFileLinkForDownload;
	}
	
	public String getFileThumbnailUrl()
	{
		return m_strFileThumbnailUrl;
	}

	public String getCabinetLink()
	{
		return m_strCabinetLink;
	}
}
