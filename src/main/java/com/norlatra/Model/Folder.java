/*
 * Models one folder with its ids, name, message counts, dates, hierarchy data and flags, and moves
 * it between four forms. Gson maps the @Expose fields to feed keys such as "title" or "mw:count",
 * while transient fields stay out of that mapping. A database row enters through the Cursor
 * constructor, which reads columns by ordinal position, and leaves through getContentValues and
 * its two variants. Of the database and org.json conversions, only serialize, deserialize and
 * getContentValuesWithActive carry IsActive.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.DBConstants.FolderFields;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Folder extends Entity 
{
	/**
	 * Transient, so Gson neither reads nor writes it; it is set by a constructor, the cursor or
	 * deserialize, and -1 means none was given.
	 */
	private transient long MemberId = -1;

	@Expose
	@SerializedName("id")
	private String FolderId = "";

	@Expose
	@SerializedName("title")
	private String FolderName = "";

	@Expose
	@SerializedName("mw:count")
	private long MessageCount = 0;

	@Expose
	@SerializedName("mw:newcount")
	private long NewMessageCount = 0;
	
	@Expose
	@SerializedName("link")
	private String Link = "";
	
	private transient String CreateDate = "";
	
	@Expose
	@SerializedName("issued")
	private String Issued = "";
				
	@Expose
	@SerializedName("updated")
	private String Updated = "";
		
	@Expose
	@SerializedName("mw:size")
	private long Size = 0;
	
	/**
	 * Defaults to -1 rather than 0, unlike the other numeric fields.
	 */
	@Expose
	@SerializedName("mw:sort")
	private long Sort = -1;
	
	@Expose
	@SerializedName("content")
	private String Content = "";
	
	@Expose
	@SerializedName("summary")
	private String Summary = "";	
	
	@Expose
	@SerializedName("mw:parentId")
	private String ParentID = "";
	
	/**
	 * This and the transient fields that follow are local values filled from the database or
	 * org.json; Gson skips them.
	 */
	private transient int HierarchyLevel = 0;
	
	private transient boolean IsSystem = false;
	private transient boolean isSpecific = false;
	
	/**
	 * Starts true, so a Folder built with the no-argument or id-only constructor counts as first
	 * time in folder.
	 */
	private transient boolean IsFirstTimeInFolder = true;
	
	@Expose
	@SerializedName("mw:imaptype")
	private int FolderType = 0;
	
	private transient int FolderOrder = 0;
	private int IsActive;

	public Folder()
	{
		super();
	}
	
	/**
	 * Sets every field except IsActive, which stays 0.
	 */
	public Folder(long memberId, String folderId, String folderName, String parentID, int hierarchyLevel, boolean isSystem,boolean isSpecificFolder, long messageCount, long newMessageCount, String link, String createDate, String issued, String updated, long size, long sort, String content, String summary, boolean isFirstTimeInFolder,int folderType, int folderOrder) 
	{
		super();
		
		MemberId = memberId;
		FolderId = folderId;
		FolderName = folderName;
		ParentID = parentID;
		HierarchyLevel = hierarchyLevel;
		IsSystem = isSystem;
		this.isSpecific = isSpecificFolder;
		MessageCount = messageCount;
		NewMessageCount = newMessageCount;
		Link = link;
		CreateDate = createDate;
		Issued = issued;
		Updated = updated;
		Size = size;
		Sort = sort;
		Content = content;
		Summary = summary;
		IsFirstTimeInFolder = isFirstTimeInFolder;
		this.setFolderType(folderType);
		this.setFolderOrder(folderOrder);
	}

	/**
	 * Columns are read by fixed position from the FolderFields ordinals, so the query must list
	 * its columns in exactly that order. The flags are stored as integers and only the value 1
	 * counts as true. IsActive is not read.
	 */
	public Folder(Cursor cursor)
	{
		super();
		
		this.setMemberId(cursor.getLong(FolderFields.MemberId.getOrdinal()));
		this.setFolderId(cursor.getString(FolderFields.FolderId.getOrdinal()));
		this.setFolderName(cursor.getString(FolderFields.FolderName.getOrdinal()));
		this.setParentID(cursor.getString(FolderFields.ParentID.getOrdinal()));
		this.setHierarchyLevel(cursor.getInt(FolderFields.HierarchyLevel.getOrdinal()));
		this.setIsSystem(cursor.getInt(FolderFields.IsSystem.getOrdinal()) == 1);
		this.setSpecific(cursor.getInt(FolderFields.IsFolderSpecific.getOrdinal()) == 1);
		this.setMessageCount(cursor.getLong(FolderFields.MessageCount.getOrdinal()));
		this.setNewMessageCount(cursor.getLong(FolderFields.NewMessageCount.getOrdinal()));
		this.setLink(cursor.getString(FolderFields.Link.getOrdinal()));
		this.setCreateDate(cursor.getString(FolderFields.CreateDate.getOrdinal()));
		this.setIssued(cursor.getString(FolderFields.Issued.getOrdinal()));
		this.setUpdated(cursor.getString(FolderFields.Updated.getOrdinal()));
		this.setSize(cursor.getLong(FolderFields.Size.getOrdinal()));
		this.setSort(cursor.getLong(FolderFields.Sort.getOrdinal()));
		this.setContent(cursor.getString(FolderFields.Content.getOrdinal()));
		this.setSummary(cursor.getString(FolderFields.Summary.getOrdinal()));
		// Read as a long and compared with 1, in the same way as the int flags above.
		this.setIsFirstTimeInFolder(cursor.getLong(FolderFields.IsFirstTimeInFolder.getOrdinal()) == 1);
		this.setFolderType(cursor.getInt(FolderFields.FolderType.getOrdinal()));
		this.setFolderOrder(cursor.getInt(FolderFields.FolderOrder.getOrdinal()));
	}
	
	/**
	 * Only the folder id is set; every other field keeps its declared default, for example
	 * MemberId -1, Sort -1 and IsFirstTimeInFolder true.
	 */
	public Folder(String _folderId) {
		
		super();
		
		FolderId = _folderId;
		
	}
		
	public long getMemberId()
	{
		return MemberId;
	}
	
	public void setMemberId(long memberId)
	{
		MemberId = memberId;
	}
	
	public String getFolderId() 
	{
		return FolderId;
	}

	public void setFolderId(String folderId) 
	{
		FolderId = folderId;
	}

	public String getFolderName() 
	{
		return FolderName;
	}

	public void setFolderName(String folderName) 
	{
		FolderName = folderName;
	}

	public long getMessageCount() 
	{
		return MessageCount;
	}

	public void setMessageCount(long messageCount) 
	{
		MessageCount = messageCount;
	}

	/**
	 * The getter and setter for the new-message count lock on this Folder, so a 64-bit value
	 * written on one thread is read whole on another; the other accessors take no lock.
	 */
	public synchronized long getNewMessageCount() 
	{
		return NewMessageCount;
	}

	public synchronized void setNewMessageCount(long newMessageCount) 
	{
		NewMessageCount = newMessageCount;
	}

	public String getLink() 
	{
		return Link;
	}

	public void setLink(String link) 
	{
		Link = link;
	}

	public String getCreateDate() 
	{
		return CreateDate;
	}

	public void setCreateDate(String createDate) 
	{
		CreateDate = createDate;
	}

	public String getIssued() 
	{
		return Issued;
	}

	public void setIssued(String issued)
	{
		Issued = issued;
	}

	public String getUpdated() 
	{
		return Updated;
	}

	public void setUpdated(String updated)
	{
		Updated = updated;
	}

	public long getSize() 
	{
		return Size;
	}

	public void setSize(long size)
	{
		Size = size;
	}

	public long getSort()
	{
		return Sort;
	}

	public void setSort(long sort) 
	{
		Sort = sort;
	}

	public String getContent() 
	{
		return Content;
	}

	public void setContent(String content) 
	{
		Content = content;
	}

	public String getSummary() 
	{
		return Summary;
	}

	public void setSummary(String summary) 
	{
		Summary = summary;
	}

	public String getParentID() 
	{
		return ParentID;
	}

	public void setParentID(String parentID) 
	{
		ParentID = parentID;
	}

	public Integer getHierarchyLevel() 
	{
		return HierarchyLevel;
	}

	/**
	 * Takes a boxed Integer, so passing null throws a NullPointerException when it is unboxed into
	 * the int field.
	 */
	public void setHierarchyLevel(Integer hierarchyLevel) 
	{
		HierarchyLevel = hierarchyLevel;
	}

	public boolean getIsSystem() 
	{
		return IsSystem;
	}

	public void setIsSystem(boolean isSystem) 
	{
		IsSystem = isSystem;
	}

	public boolean getIsSpecific() {
		
		return isSpecific;
		
	}
	
	public void setSpecific(boolean isSpecific) {
		
		this.isSpecific = isSpecific;
		
	}
	
	public boolean getIsFirstTimeInFolder() 
	{
		return IsFirstTimeInFolder;
	}

	public void setIsFirstTimeInFolder(boolean isFirstTimeInFolder) 
	{
		IsFirstTimeInFolder = isFirstTimeInFolder;
	}
	
	public int getFolderType()
	{
		return FolderType;
	}
	
	public void setFolderType(int folderType)
	{
		FolderType = folderType;
	}

	public int getFolderOrder()
	{
		return FolderOrder;
	}

	public void setFolderOrder(int folderOrder) 
	{
		FolderOrder = folderOrder;
	}
	
	public int getIsActive()
	{
		return IsActive;
	}

	public void setIsActive(int isActive) 
	{
		IsActive = isActive;
	}

	/**
	 * Writes 21 keys, including IsFolderActive, which getContentValues leaves out. Booleans go in
	 * as JSON booleans, numbers as numbers. If any put throws, the whole result is an empty
	 * string, never a partial object.
	 */
	@Override
	public String serialize()
	{
		JSONObject json = null;
		
		try 
		{
			json = new JSONObject();
			
			json.put(FolderFields.FolderId.getColumnName(), getFolderId());
			json.put(FolderFields.FolderName.getColumnName(), getFolderName());
			json.put(FolderFields.CreateDate.getColumnName(), getCreateDate());
			json.put(FolderFields.Issued.getColumnName(), getIssued());
			json.put(FolderFields.Updated.getColumnName(), getUpdated());
			json.put(FolderFields.MemberId.getColumnName(), getMemberId());
			json.put(FolderFields.MessageCount.getColumnName(), getMessageCount());
			json.put(FolderFields.NewMessageCount.getColumnName(), getNewMessageCount());
			json.put(FolderFields.IsSystem.getColumnName(), getIsSystem());
			json.put(FolderFields.IsFolderSpecific.getColumnName(), getIsSpecific());
			json.put(FolderFields.ParentID.getColumnName(), getParentID());
			json.put(FolderFields.Size.getColumnName(), getSize());
			json.put(FolderFields.HierarchyLevel.getColumnName(), getHierarchyLevel());
			json.put(FolderFields.Link.getColumnName(),getLink());
			json.put(FolderFields.Content.getColumnName(), getContent());
			json.put(FolderFields.Sort.getColumnName(), getSort());
			json.put(FolderFields.Summary.getColumnName(), getSummary());
			json.put(FolderFields.IsFirstTimeInFolder.getColumnName(), getIsFirstTimeInFolder());
						
			json.put(FolderFields.FolderType.getColumnName(), getFolderType());
			json.put(FolderFields.FolderOrder.getColumnName(), getFolderOrder());
			json.put(FolderFields.IsFolderActive.getColumnName(), getIsActive());
			
		} 
		
		catch (JSONException e) 
		{
			e.printStackTrace();
			json = null;
		}
		
		return json != null ? json.toString() : "";
	}

	/**
	 * Reads back every key that serialize writes, using strict getters, so input must hold all 21
	 * keys with matching types. A missing or mistyped key stops the reads there: fields set before
	 * it keep their new values and the rest keep their old ones.
	 */
	@Override
	public void deserialize(String jsonString) 
	{
		JSONObject json = null;
		
		JSONTokener tokener = new JSONTokener(jsonString);
		
		try 
		{
			json = new JSONObject(tokener);
		} 
		
		catch (JSONException e) 
		{
			e.printStackTrace();
			json = null;
		}
		
		if (json != null)
		{
			try 
			{
				setFolderId(json.getString(FolderFields.FolderId.getColumnName()));
				setFolderName(json.getString(FolderFields.FolderName.getColumnName()));
				setCreateDate(json.getString(FolderFields.CreateDate.getColumnName()));
				setIssued(json.getString(FolderFields.Issued.getColumnName()));
				setUpdated(json.getString(FolderFields.Updated.getColumnName()));
				setMemberId(json.getLong(FolderFields.MemberId.getColumnName()));
				setMessageCount(json.getLong(FolderFields.MessageCount.getColumnName()));
				setNewMessageCount(json.getLong(FolderFields.NewMessageCount.getColumnName()));
				setIsSystem(json.getBoolean(FolderFields.IsSystem.getColumnName()));
				setSpecific(json.getBoolean(FolderFields.IsFolderSpecific.getColumnName()));
				setParentID(json.getString(FolderFields.ParentID.getColumnName()));
				setSize(json.getLong(FolderFields.Size.getColumnName()));
				// The int from getInt is boxed to Integer for setHierarchyLevel, so it can never
				// be null here.
				setHierarchyLevel(json.getInt(FolderFields.HierarchyLevel.getColumnName()));
				setLink(json.getString(FolderFields.Link.getColumnName()));
				setContent(json.getString(FolderFields.Content.getColumnName()));
				setSort(json.getLong(FolderFields.Sort.getColumnName()));
				setSummary(json.getString(FolderFields.Summary.getColumnName()));
				setIsFirstTimeInFolder(json.getBoolean(FolderFields.IsFirstTimeInFolder.getColumnName()));
				setFolderType(json.getInt(FolderFields.FolderType.getColumnName()));
				setFolderOrder(json.getInt(FolderFields.FolderOrder.getColumnName()));
				setIsActive(json.getInt(FolderFields.IsFolderActive.getColumnName()));
			} 
			
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a row for the database with 20 columns, leaving out IsFolderActive. Boolean flags are
	 * put as Boolean values, which Android's SQLite binding stores as 1 or 0, the values the
	 * Cursor constructor compares with 1.
	 */
	public ContentValues getContentValues()
	{
		ContentValues cv = new ContentValues();

		cv.put(FolderFields.MemberId.getColumnName(), getMemberId());
		// The id is stored in lower case, so "Inbox" and "INBOX" become the same stored id. A null
		// folder id throws a NullPointerException here.
		cv.put(FolderFields.FolderId.getColumnName(), getFolderId().toLowerCase());
		cv.put(FolderFields.FolderName.getColumnName(), getFolderName());
		cv.put(FolderFields.ParentID.getColumnName(), getParentID());
		cv.put(FolderFields.HierarchyLevel.getColumnName(), getHierarchyLevel());
		cv.put(FolderFields.IsSystem.getColumnName(), getIsSystem());
		cv.put(FolderFields.IsFolderSpecific.getColumnName(), getIsSpecific());
		cv.put(FolderFields.MessageCount.getColumnName(), getMessageCount());
		cv.put(FolderFields.NewMessageCount.getColumnName(), getNewMessageCount());
		cv.put(FolderFields.Link.getColumnName(), getLink());
		cv.put(FolderFields.CreateDate.getColumnName(), getCreateDate());
		cv.put(FolderFields.Issued.getColumnName(), getIssued());
		cv.put(FolderFields.Updated.getColumnName(), getUpdated());
		cv.put(FolderFields.Size.getColumnName(), getSize());
		cv.put(FolderFields.Sort.getColumnName(), getSort());
		cv.put(FolderFields.Content.getColumnName(), getContent());
		cv.put(FolderFields.Summary.getColumnName(), getSummary());
		cv.put(FolderFields.IsFirstTimeInFolder.getColumnName(), getIsFirstTimeInFolder());
		cv.put(FolderFields.FolderType.getColumnName(), getFolderType());
		cv.put(FolderFields.FolderOrder.getColumnName(), getFolderOrder());
		
		return cv;
	}
	
	/**
	 * Same columns as getContentValues plus IsFolderActive, for writes that must also update the
	 * active state.
	 */
	public ContentValues getContentValuesWithActive()
	{
		ContentValues cv = getContentValues();
		cv.put(FolderFields.IsFolderActive.getColumnName(), getIsActive());
	
		return cv;
	}
	
	/**
	 * Starts from getContentValues, then puts the lowercased id and the specific flag again with
	 * the same values, so the result holds the same 20 columns.
	 */
	public ContentValues getContentValuesOfSpecificFolders(){
		ContentValues contentValues = getContentValues();
		contentValues.put(FolderFields.FolderId.getColumnName(), getFolderId().toLowerCase());
		contentValues.put(FolderFields.IsFolderSpecific.getColumnName(), getIsSpecific());
		
		return contentValues;
	}
}
