/*
 * Holds one member's notification settings as a database row. The Cursor constructor reads columns
 * by name, and toContentValue writes the same column names back, so the two must change together.
 * On/off flags are kept as ints: setters store 1 or 0, and getters treat anything above 0 as on.
 * setDefault fills the settings from the app-wide user settings and a fixed quiet-hours window,
 * leaving the member id to setMemberID.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

public class Notification extends Entity
{
    private String  MemberID;
    /**
     * Flag stored as an int. Setters write 1 or 0, and any positive value read from the database
     * counts as on.
     */
    private int IsAllowNotification;
    private int IsSound;
    private String  ReceivedEmailsSound;
    private String  SentEmailsSound;
    private String  Light;
    private String Vibrate;
    private int IsSmartNotification;

    private int IsSpecificFolders;
    private int IsSpecificSenders;
    private int IsSpecificSounds;
    private int IsDoNotDistrub;

    /**
     * Quiet-hours start, in milliseconds from midnight, as used by setDefault.
     */
    private long DoNotDistrubFrom;
    private long DoNotDistrubTo;
    private int DoNotDistrubMode;

    public Notification()
    {

    }

    /**
     * Reads by column name, so the cursor must be positioned on a row that carries all of these
     * columns.
     */
    public Notification(Cursor cursor)
    {
        MemberID                = cursor.getString(cursor.getColumnIndex("memberId"));
        IsAllowNotification      = cursor.getInt(cursor.getColumnIndex("IsAllowNotification"));
        IsSound                  = cursor.getInt(cursor.getColumnIndex("IsSound"));
        ReceivedEmailsSound      = cursor.getString(cursor.getColumnIndex("ReceivedEmails"));
        SentEmailsSound          = cursor.getString(cursor.getColumnIndex("SentEmails"));
        Light                    = cursor.getString(cursor.getColumnIndex("Light"));
        Vibrate                  = cursor.getString(cursor.getColumnIndex("Vibrate"));
        IsSmartNotification      = cursor.getInt(cursor.getColumnIndex("IsSmartNotification"));
        IsSpecificFolders        = cursor.getInt(cursor.getColumnIndex("IsSpecificFolders"));
        IsSpecificSenders        = cursor.getInt(cursor.getColumnIndex("IsSpecificSenders"));
        IsSpecificSounds         = cursor.getInt(cursor.getColumnIndex("IsSpecificSounds"));
        // The flag field reads the "IsDoNotDistrubMode" column, which is separate from the int
        // "DoNotDistrubMode" column read below.
        IsDoNotDistrub        = cursor.getInt(cursor.getColumnIndex("IsDoNotDistrubMode"));
        DoNotDistrubFrom        = cursor.getLong(cursor.getColumnIndex("DoNotDistrubFrom"));
        DoNotDistrubTo        = cursor.getLong(cursor.getColumnIndex("DoNotDistrubTo"));
        DoNotDistrubMode        = cursor.getInt(cursor.getColumnIndex("DoNotDistrubMode"));
    }

    /**
     * Writes the same column keys the Cursor constructor reads. Flags go in as booleans from the
     * getters and come back through getInt, so a round trip keeps on and off.
     */
    public ContentValues toContentValue()
    {
        ContentValues rowIncrement = new ContentValues();

        rowIncrement.put("memberId", this.getMemberID());
        rowIncrement.put("IsAllowNotification", this.getIsAllowNotification());
        rowIncrement.put("IsSound", this.getIsSound());
        rowIncrement.put("ReceivedEmails", this.getReceivedEmailsSound());
        rowIncrement.put("SentEmails", this.getSentEmailsSound());
        rowIncrement.put("Light", this.getisLight());
        rowIncrement.put("Vibrate", this.getisVibrate());
        rowIncrement.put("IsSmartNotification", this.getIsSmartNotification());

        rowIncrement.put("IsSpecificFolders", this.getIsSpecificFolders());
        rowIncrement.put("IsSpecificSenders", this.getIsSpecificSenders());
        rowIncrement.put("IsSpecificSounds", this.getIsSpecificSounds());
        rowIncrement.put("IsDoNotDistrubMode", this.getIsDoNotDistrubMode());
        rowIncrement.put("DoNotDistrubFrom", this.getDoNotDistrubFrom());
        rowIncrement.put("DoNotDistrubTo", this.getDoNotDistrubTo());
        rowIncrement.put("DoNotDistrubMode", this.getDoNotDistrubMode());


        return rowIncrement;
    }

    @Override
    public String serialize()
    {
        return null;
    }

    @Override
    public void deserialize(String _value)
    {

    }

    public String getMemberID()
    {
        return MemberID;
    }

    public boolean getIsAllowNotification()
    {
        // Any value above 0 is true; a stored 2 reads as true and is written back through
        // toContentValue as true.
        return (IsAllowNotification>0) ? true : false;
    }

    public boolean getIsSound()
    {
        return (IsSound>0) ? true : false;
    }

    public String getReceivedEmailsSound()
    {
        return ReceivedEmailsSound;
    }

    public String getSentEmailsSound()
    {
        return SentEmailsSound;
    }

    /**
     * Returns the stored string as is; setDefault fills it with a name() value.
     */
    public String getisLight()
    {
        return Light;
    }

    public String getisVibrate()
    {
        return Vibrate;
    }

    public boolean getIsSmartNotification()
    {
        return (IsSmartNotification>0) ? true : false;
    }

    public boolean getIsSpecificFolders()
    {
        return (IsSpecificFolders>0) ? true : false;
    }

    public boolean getIsSpecificSenders()
    {
        return (IsSpecificSenders>0) ? true : false;
    }

    public boolean getIsSpecificSounds()
    {
        return (IsSpecificSounds>0) ? true : false;
    }

    public boolean getIsDoNotDistrubMode()
    {
        return (IsDoNotDistrub>0) ? true : false;
    }

    public long getDoNotDistrubFrom()
    {
        return DoNotDistrubFrom;
    }

    public long getDoNotDistrubTo()
    {
        return DoNotDistrubTo;
    }

    public int getDoNotDistrubMode()
    {
        return DoNotDistrubMode;
    }

    public void setDefault()
    {
        // Each value comes from app-wide user settings via the application context. Light and
        // Vibrate keep the name() of what those settings return.
        IsAllowNotification     = M2WUserSettingsWrapper.getIsShowingNotification(Mail2WorldApplication.getAppContext()) ? 1 : 0;
        IsSound                 = M2WUserSettingsWrapper.getIsPlayingNotificationSound(Mail2WorldApplication.getAppContext()) ? 1 : 0;
        ReceivedEmailsSound     = M2WUserSettingsWrapper.getToneIncomingMessages(Mail2WorldApplication.getAppContext());
        SentEmailsSound         = M2WUserSettingsWrapper.getToneOutgoingMessages(Mail2WorldApplication.getAppContext());
        Light                   = M2WUserSettingsWrapper.getLightColor(Mail2WorldApplication.getAppContext()).name();
        Vibrate                 = M2WUserSettingsWrapper.getVibrate(Mail2WorldApplication.getAppContext()).name();
        IsSmartNotification     = 0;
        IsSpecificFolders       = 0;
        IsSpecificSenders       = 0;
        IsDoNotDistrub          = 0;
        // 23:00 to 08:00, in milliseconds from midnight
        DoNotDistrubFrom        = 82800000L;
        DoNotDistrubTo          = 28800000L;
        DoNotDistrubMode        = 0;
    }

    public void setIsAllowNotification(boolean isAllow)
    {
        IsAllowNotification = (isAllow)?1:0;
    }

    public void setMemberID(String memberID)
    {
        MemberID = memberID;
    }
    public void setLight(String light)
    {
        Light = light;
    }

    public void setVibrate(String vibrate)
    {
        Vibrate = vibrate;
    }

    public void setReceivedEmailsSound(String url)
    {
        ReceivedEmailsSound = url;
    }
    public void setSentEmailsSound(String url)
    {
        SentEmailsSound = url;
    }
    public void setIsSound(boolean isSound)
    {
        IsSound = (isSound)?1:0;
    }

    public void setIsSmartNotification(boolean isSmartNotification)
    {
        IsSmartNotification = (isSmartNotification)?1:0;
    }

    public void setIsSpecificSenders(boolean isSpecificSenders)
    {
        IsSpecificSenders = (isSpecificSenders)?1:0;
    }
    public void setIsSpecificSounds(boolean isSpecificSounds)
    {
        IsSpecificSounds = (isSpecificSounds)?1:0;
    }

    public void setIsSpecificFolders(boolean isSpecificFolders)
    {
        IsSpecificFolders = (isSpecificFolders)?1:0;
    }

    public void setDoNotDisturb(boolean isDoNotDisturb)
    {
        IsDoNotDistrub = (isDoNotDisturb)?1:0;
    }

    /**
     * The Long argument is unboxed into a long field, so passing null throws a
     * NullPointerException.
     */
    public void setDoNotDisturbTo(Long doNotDisturbTo)
    {
        DoNotDistrubTo = doNotDisturbTo;
    }

    public void setDoNotDisturbFrom(Long doNotDisturbFrom)
    {
        DoNotDistrubFrom = doNotDisturbFrom;
    }

    /**
     * Stores the mode as a plain int with no range check.
     */
    public void setDoNotDisturbMode(int doNotDisturbMode)
    {
        DoNotDistrubMode = doNotDisturbMode;
    }

}
