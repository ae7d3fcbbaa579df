/*
 * Holds one contact as shown in recipient lists: names, email, avatar and a validity flag.
 * Equality and hashing look only at email, compound name and avatar URI, ignoring case and
 * treating null as empty. Because of that, the id, colour and group flag do not affect matching in
 * sets or lists.
 */
package com.norlatra.Model.DisplayModel;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ContactDisplayItem implements Serializable
{
	/**
	 * Stays -1 until setContactId is called; no constructor sets it.
	 */
	private long m_nContactId = -1;
	private String m_strCompoundName = "";
	private String m_strFirstName = "";
	private String m_strLastName = "";
	private String m_strEmail = "";
	private String m_strAvatarURI = null;
	private String m_strAvatarLetters = null;
	/**
	 * Default -1 unless the first constructor or setColorContactEmail supplies a colour.
	 */
	private int m_nColor = -1;
	private boolean m_nIsEmailValid = false;
	private boolean m_isGroup = false;
	
	public ContactDisplayItem(String strFirstName, String strLastName, String strEmail, String strAvatarLetters, int nColor, boolean nIsEmailValid)
	{
		m_strFirstName = strFirstName;
		m_strLastName = strLastName;
		m_strEmail = strEmail;
		// Joined with a space and trimmed, so John with an empty last name gives John, and an
		// empty first name with Doe gives Doe.
		m_strCompoundName = (m_strFirstName + " " + m_strLastName).trim();
		m_strAvatarLetters = strAvatarLetters;
		m_nColor = nColor;
		m_nIsEmailValid = nIsEmailValid;
	}
	
	public ContactDisplayItem(String strFirstName, String strLastName, String strEmail, boolean nIsEmailValid)
	{
		m_strFirstName = strFirstName;
		m_strLastName = strLastName;
		m_strEmail = strEmail;
		m_strCompoundName = (m_strFirstName + " " + m_strLastName).trim();
		m_nIsEmailValid = nIsEmailValid;
	}

	/**
	 * Takes the compound name as given, without trimming, and leaves the first and last names
	 * empty.
	 */
	public ContactDisplayItem(String strCompoundName, String strEmail, boolean nIsEmailValid)
	{
		m_strCompoundName = strCompoundName;
		m_strEmail = strEmail;
		m_nIsEmailValid = nIsEmailValid;
	}
	
	public ContactDisplayItem(boolean nIsEmailValid)
	{
		m_nIsEmailValid = nIsEmailValid;
	}

	@Override
	public boolean equals(Object another)
	{
		ContactDisplayItem anotherContact = (ContactDisplayItem)another;

		// Each side's three fields are read with null mapped to an empty string before comparing.
		String strEmail = getEmail() == null ? "" : getEmail();
		String strCompoundName = getCompoundName() == null ? "" : getCompoundName();
		String strAvatarURI = getAvatarURI() == null ? "" : getAvatarURI();

		String strAnotherEmail = anotherContact.getEmail() == null ? "" : anotherContact.getEmail();
		String strAnotherCompoundName = anotherContact.getCompoundName() == null ? "" : anotherContact.getCompoundName();
		String strAnotherAvatarURI = anotherContact.getAvatarURI() == null ? "" : anotherContact.getAvatarURI();

		return
				strEmail.equalsIgnoreCase(strAnotherEmail) &&
				strCompoundName.equalsIgnoreCase(strAnotherCompoundName) &&
				strAvatarURI.equalsIgnoreCase(strAnotherAvatarURI);
	}
	
	@Override
	public int hashCode()
	{
		// Hashes the same fields as equals, case-folded with null as empty, so equal items hash
		// alike.
		return new HashCodeBuilder(17, 31).
			       append(foldCase(getEmail())).
			       append(foldCase(getCompoundName())).
			       append(foldCase(getAvatarURI())).
			       toHashCode();
	}

	/**
	 * Maps each code point to the lower case of its upper case, so Ab and aB both fold to ab;
	 * stepping by charCount keeps surrogate pairs together.
	 */
	private static String foldCase(String str)
	{
		if (str == null)
			return "";
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); )
		{
			int c = Character.codePointAt(str, i);
			sb.appendCodePoint(Character.toLowerCase(Character.toUpperCase(c)));
			i += Character.charCount(c);
		}
		return sb.toString();
	}
	
	/**
	 * Trims the name, which the three-argument constructor does not do.
	 */
	public void setCompoundName(String strCompoundName)
	{
		m_strCompoundName = strCompoundName.trim();
	}
	
	public void setEmail(String strEmail)
	{
		m_strEmail = strEmail;
	}
	
	public void setAvatarURI(String strAvatarURI)
	{
		m_strAvatarURI = strAvatarURI;
	}
	
	/**
	 * Uppercases the letters, while the first constructor stores them as passed.
	 */
	public void setAvatarLetters(String strAvatarLetters)
	{
		m_strAvatarLetters = strAvatarLetters.toUpperCase();
	}
	
	public String getCompoundName()
	{
		return m_strCompoundName;
	}
	
	public String getEmail()
	{
		return m_strEmail;
	}
	
	public String getAvatarURI()
	{
		return m_strAvatarURI;
	}
	
	public String getAvatarLetters()
	{
		return m_strAvatarLetters;
	}

	public String getFirstName()
	{
		return m_strFirstName;
	}

	/**
	 * Changing the first or last name later does not rebuild the compound name that equals and
	 * hashCode use.
	 */
	public void setFirstName(String strFirstName)
	{
		m_strFirstName = strFirstName;
	}

	public String getLastName()
	{
		return m_strLastName;
	}

	public void setLastName(String strLastName)
	{
		m_strLastName = strLastName;
	}

	public long getContactId()
	{
		return m_nContactId;
	}

	public void setContactId(long nContactId)
	{
		m_nContactId = nContactId;
	}

	public int getColorContactEmail()
	{
		return m_nColor;
	}
	
	public void setColorContactEmail(int nColor)
	{
		m_nColor = nColor;
	}

	public boolean isEmailValid()
	{
		return m_nIsEmailValid;
	}
	
	public void setIsEmailValid(boolean isEmailValid)
	{
		m_nIsEmailValid = isEmailValid;
	}
	
	public boolean isGroup()
	{
		return m_isGroup;
	}
	
	public void setIsGroup(boolean isGroup)
	{
		m_isGroup = isGroup;
	}
}
