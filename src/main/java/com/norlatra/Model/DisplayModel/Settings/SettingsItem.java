/*
 * Describes one row of a settings list, with a configuration constant such as
 * CONFIGURATION_TWO_LINES, a caller-defined item type, two text lines, an image id, checked,
 * enabled and visible flags, a member id and a Bundle of extra values. Every constructor first
 * sets the configuration through the one-argument constructor and then fills only the fields its
 * arguments name. The remaining fields keep their defaults, so a row is enabled and visible unless
 * a setter changes that.
 */
package com.norlatra.Model.DisplayModel.Settings;

import android.os.Bundle;

public class SettingsItem
{
	public static final int CONFIGURATION_ONE_LINE = 1;
	public static final int CONFIGURATION_TWO_LINES = 2;
	public static final int CONFIGURATION_ONE_LINE_WITH_CHECKBOX = 3;
	public static final int CONFIGURATION_ONE_LINE_WITH_SWITCH = 4;
	public static final int CONFIGURATION_TWO_LINE_WITH_SWITCH = 5;
	public static final int CONFIGURATION_TITLE = 6;
	public static final int CONFIGURATION_TWO_LINE_WITH_CHECKBOX = 7;
	public static final int CONFIGURATION_IMAGE = 8;
	
	
	/**
	 * 0 matches none of the CONFIGURATION constants, and every constructor overwrites it.
	 */
	private int m_nItemConfigurationType = 0;
	/**
	 * -1 here, as for the member and image ids below, marks a value that the constructor used did
	 * not supply.
	 */
	private int m_nItemType = -1;
	private long m_nMemberId = -1;
	private String m_strFirstLine = "";
	private String m_strSecondLine = "";
	private int m_nImageId = -1;
	private boolean m_bIsChecked = false;
	private boolean m_bIsEnabled = true;
	private boolean m_bIsVisible = true;
	/**
	 * Each item starts with its own empty Bundle, and getExtraData returns this same object, so
	 * values put into it stay on the item until setExtraData replaces it.
	 */
	private Bundle m_ExtraData = new Bundle();
	
	public SettingsItem (int nItemConfigurationType)
	{
		m_nItemConfigurationType = nItemConfigurationType;
	}
	
	public SettingsItem (int nItemType, int nConfigurationType, String strFirstLine, String strSecondLine, boolean bIsChecked)
	{
		this(nConfigurationType);

		m_nItemType = nItemType;
		m_strFirstLine = strFirstLine;
		m_strSecondLine = strSecondLine;
		m_bIsChecked = bIsChecked;
	}

	/**
	 * This overload differs from the next one only in its last parameter: an int or long argument
	 * there widens to long and selects this one, while a boolean selects the visibility overload.
	 */
	public SettingsItem (int nItemType, int nConfigurationType, String strFirstLine, String strSecondLine, boolean bIsChecked, long nMemberId)
	{
		this(nConfigurationType);

		m_nItemType = nItemType;
		m_strFirstLine = strFirstLine;
		m_strSecondLine = strSecondLine;
		m_bIsChecked = bIsChecked;
		m_nMemberId = nMemberId;
	}

	public SettingsItem (int nItemType, int nConfigurationType, String strFirstLine, String strSecondLine, boolean bIsChecked, boolean bIsVisible)
	{
		this(nConfigurationType);

		m_nItemType = nItemType;
		m_strFirstLine = strFirstLine;
		m_strSecondLine = strSecondLine;
		m_bIsChecked = bIsChecked;
		m_bIsVisible = bIsVisible;
	}

	/**
	 * Image rows keep empty text lines and an unchecked state.
	 */
	public SettingsItem (int nItemType, int nConfigurationType, int imageId )
	{
		this(nConfigurationType);
		m_nItemType = nItemType;
		m_nImageId = imageId;
	}

	public int getItemConfigurationType()
	{
		return m_nItemConfigurationType;
	}

	public void setItemConfigurationType(int nItemConfigurationType)
	{
		m_nItemConfigurationType = nItemConfigurationType;
	}

	public int getItemType()
	{
		return m_nItemType;
	}

	public void setItemType(int mItemType)
	{
		m_nItemType = mItemType;
	}

	public String getFirstLine()
	{
		return m_strFirstLine;
	}

	public void setFirstLine(String strFirstLine)
	{
		m_strFirstLine = strFirstLine;
	}

	public String getSecondLine()
	{
		return m_strSecondLine;
	}

	public void setSecondLine(String strSecondLine)
	{
		m_strSecondLine = strSecondLine;
	}

	public boolean isChecked()
	{
		return m_bIsChecked;
	}

	public void setChecked(boolean bIsChecked)
	{
		m_bIsChecked = bIsChecked;
	}

	public boolean isEnabled()
	{
		return m_bIsEnabled;
	}

	public void setEnabled(boolean bIsEnabled)
	{
		m_bIsEnabled = bIsEnabled;
	}

	public boolean isVisible()
	{
		return m_bIsVisible;
	}

	public void setVisible(boolean bIsVisible)
	{
		m_bIsVisible = bIsVisible;
	}

	public int getImageId()
	{
		return m_nImageId;
	}

	public void setImageId(int nImageId)
	{
		this.m_nImageId = nImageId;
	}

	public Bundle getExtraData()
	{
		return m_ExtraData;
	}

	public void setExtraData(Bundle extraData)
	{
		this.m_ExtraData = extraData;
	}

	public long getMemberId()
	{
		return m_nMemberId;
	}

	public void setMemberId(long nMemberId)
	{
		this.m_nMemberId = nMemberId;
	}
}
