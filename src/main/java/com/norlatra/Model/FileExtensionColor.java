/*
 * Pairs a file extension string with an int color and a long id, and converts the three to and
 * from a JSON object. The JSON keys are the column names in DBConstants.FileExtensionsFields, so
 * serialize and deserialize use the same keys and the output of one can be read by the other.
 */
package com.norlatra.Model;

import com.norlatra.ToolsAndConstants.DBConstants;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FileExtensionColor extends Entity
{

	private long m_nId;						
	private String m_strExtension;
	private int m_nColor;
	
	public FileExtensionColor(long id,String fileExtension,int color)
	{
		// These defaults are overwritten at once by the setters below, so a constructed object
		// always holds the caller's three values.
		this.m_nId=-1;
		this.m_strExtension="";
		this.m_nColor=-1;
		
		this.setId(id);
		this.setExtension(fileExtension);
		this.setColor(color);
	}
	
	public long getId()
	{
		return m_nId;
	}

	public void setId(long id)
	{
		m_nId=id;
	}
	
	public String getExtension()
	{
		return m_strExtension;
	}

	public void setExtension(String extension)
	{
		m_strExtension=extension;
	}
	
	
	public int getColor()
	{
		return m_nColor;
	}

	public void setColor(int color)
	{
		this.m_nColor=color;
	}
	
	
	@Override
	public String serialize() 
	{
		JSONObject json=null;
		
		try
		{
			json=new JSONObject();
		
			json.put(DBConstants.FileExtensionsFields.Id.getColumnName(), getId());
			json.put(DBConstants.FileExtensionsFields.Extension.getColumnName(), getExtension());
			json.put(DBConstants.FileExtensionsFields.ExtensionColor.getColumnName(), getColor());
		} 
		
		catch (JSONException e) 
		{
			e.printStackTrace();
			json = null;
		}

		// A JSONException while building leaves json null, so a failed build returns an empty
		// string, never null.
		return json != null ? json.toString() : "";
	}

	@Override
	public void deserialize(String jsonString) 
	{
		JSONObject json = null;
		JSONTokener tokener = new JSONTokener(jsonString);
		
		try
		{
			// Malformed text is logged here, json stays null and every field keeps its previous
			// value.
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
				// Keys are read in the order id, extension, color; a missing or mistyped key
				// throws at that point, so fields set before it keep their new values and the rest
				// keep their old ones.
				setId(json.getLong(DBConstants.FileExtensionsFields.Id.getColumnName()));
				setExtension(json.getString(DBConstants.FileExtensionsFields.Extension.getColumnName()));
				setColor(json.getInt(DBConstants.FileExtensionsFields.ExtensionColor.getColumnName()));
				
			} 
			
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}

}
