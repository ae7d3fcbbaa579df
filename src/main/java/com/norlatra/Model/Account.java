/*
 * Holds one mail account's profile, service flags, quota figures and local sync bookkeeping, and
 * converts it among three forms: a database cursor row, a JSON string, and ContentValues for
 * writing. The cursor constructor reads columns by the ordinals in DBConstants.AccountsFields,
 * while serialize, deserialize and converObjectToContentValues key by that enum's column names, so
 * that enum is the schema all four share. Gson skips the transient fields by default, but they
 * still travel through the cursor, JSON and ContentValues paths. Reading the two initial-sync
 * times fills in defaults, so serializing or building ContentValues can change the object itself.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Entity declares serialize and deserialize, which this class overrides with hand-written JSON
 * listing every column by name. Adding a field means adding it to the full constructor, the cursor
 * constructor, serialize, deserialize and converObjectToContentValues; any path left out will
 * carry only the field's default.
 */
public class Account extends Entity {

    /**
     * Member id that marks the combined view over all accounts; isAllAccountMode compares against
     * it. A freshly built Account has MemberId -1 and is not in that mode, while new Account(0)
     * is.
     */
    public static final long ALL_ACCOUNTS_MEMBER_ID = 0;
  /**
   * Local row id, -1 until it is set from a cursor, from JSON or by the full constructor.
   * converObjectToContentValues leaves it out, so a ContentValues built from an account never
   * carries the Id column.
   */
  private transient long Id = -1;

    @Expose
    @SerializedName("MemberID")
  private long MemberId = -1;
    /**
     * True only when MemberId equals 0 exactly; the -1 default and every positive id give false.
     */
    public boolean isAllAccountMode() {
        return getMemberId() == ALL_ACCOUNTS_MEMBER_ID;
    }

    /**
     * The exposed profile strings start empty and the exposed numeric ids start at -1, so an
     * account that never received them holds these defaults rather than null; a NULL cursor
     * column, though, can still put null into a string field.
     */
    @Expose
    @SerializedName("Username")
  private String Username = "";

    /**
     * Username and Domainname are separate strings; this class never joins them, and AccountEmail
     * is held apart from both.
     */
    @Expose
    @SerializedName("Domainname")
  private String Domainname = "";

  /**
   * Transient, so Gson never reads or writes it, yet serialize, deserialize, the cursor
   * constructor and converObjectToContentValues all carry it, so the token is stored locally and
   * appears in serialize's output.
   */
  private  transient String Token = "";

    @Expose
    @SerializedName("FirstName")
  private String FirstName = "";

    @Expose
    @SerializedName("LastName")
  private String LastName = "";

    @Expose
    @SerializedName("Gender")
  private String Gender = "";

    @Expose
    @SerializedName("BirthDate")
  private String BirthDate = "";

    @Expose
    @SerializedName("CountryID")
  private long CountryId = -1;

    @Expose
    @SerializedName("Language")
  private String Language = "";

    @Expose
    @SerializedName("TimezoneID")
  private long TimeZoneId = -1;

    @Expose
    @SerializedName("Zip")
  private String Zip = "";

    /**
     * Signature settings are device-side only: skipped by Gson but stored through the cursor, JSON
     * and ContentValues paths, with the flag held as 1 or 0 in the database.
     */
    private transient boolean UseMobileSignature = false;
    private transient String MobileSignature = "";

    /**
     * Exposed server flag kept apart from the transient CalendarsSynchronizable below; each has
     * its own column and JSON key and nothing here derives one from the other.
     */
    @Expose
    @SerializedName("Calendar")
    private boolean Calendar = false;

    /**
     * Per-content sync switches held only on the device; Gson skips them while the other
     * conversion paths keep them. All start false.
     */
    private transient boolean ContactsSynchronizable = false;
    private transient boolean CalendarsSynchronizable = false;
    private transient boolean CameraSynchronizable = false;
    private transient boolean PhotoSynchronizable = false;
    private transient boolean VideoSynchronizable = false;
    private transient boolean AudioSynchronizable = false;

    @Expose
    @SerializedName("AlertsAliases")
    private boolean AlertsAliases = false;

    @Expose
    @SerializedName("Favorites")
    private boolean Favorites = false;


    /**
     * Handled like the other Synchronizable switches: transient for Gson, stored in every other
     * form, false by default.
     */
    private transient boolean DocumentsSynchronizable = false;

    @Expose
    @SerializedName("MobileFileSync")
    private boolean MobileFileSync = false;

    @Expose
    @SerializedName("MobilePIMSync")
    private boolean MobilePIMSync = false;

    @Expose
    @SerializedName("DesktopPIMSync")
    private boolean DesktopPIMSync = false;

    /**
     * Notification settings stored only locally; the two tone ids start empty and are written as
     * plain strings to every non-Gson form.
     */
    private transient boolean NotificationsEnabled = false;
    private transient String NotificationToneId = "";
    private transient String SendNotificationToneId = "";

    @Expose
    @SerializedName("SMSEnabled")
    private boolean SMSEnabled = false;

    @Expose
    @SerializedName("MobilePushEmail")
    private boolean MobilePushEmail = false;

    @Expose
    @SerializedName("AdFree")
    private boolean AdFree = false;

    @Expose
    @SerializedName("Broadband")
    private boolean Broadband = false;

    @Expose
    @SerializedName("Business")
    private boolean Business = false;

    @Expose
    @SerializedName("Consumer")
    private boolean Consumer = false;

    /**
     * Creation date kept as an unparsed string in every form; no code here reads it as a date.
     */
    @Expose
    @SerializedName("CreateDate")
    private String CreateDate = "";

    /**
     * DisableReceiving and DisableSending are exposed server flags stored separately from the
     * transient IsSendAllowed and IsRecieveAllowed flags; no code here keeps the two pairs in
     * step.
     */
    @Expose
    @SerializedName("DisableReceiving")
    private boolean DisableReceiving = false;

    @Expose
    @SerializedName("DisableSending")
    private boolean DisableSending = false;

    @Expose
    @SerializedName("EmailScheduling")
    private boolean EmailScheduling = false;

    @Expose
    @SerializedName("ExpressAttachments")
    private boolean ExpressAttachments = false;

    @Expose
    @SerializedName("FixedLine")
    private boolean FixedLine = false;

    @Expose
    @SerializedName("InactiveMember")
    private boolean InactiveMember = false;

    @Expose
    @SerializedName("MessageDownload")
    private boolean MessageDownload = false;

    @Expose
    @SerializedName("Mobile")
    private boolean Mobile = false;

    @Expose
    @SerializedName("MobileEmail")
    private boolean MobileEmail = false;

    /**
     * Exposed long that starts at -1 until a value arrives and is stored as a long in every form.
     */
    @Expose
    @SerializedName("OptionsRole")
    private long OptionsRole = -1;

    @Expose
    @SerializedName("POPSMTPIMAP")
    private boolean POPSMTPIMAP = false;

    @Expose
    @SerializedName("Postpaid")
    private boolean Postpaid = false;

    @Expose
    @SerializedName("Prepaid")
    private boolean Prepaid = false;

    @Expose
    @SerializedName("PublicContacts")
    private boolean PublicContacts = false;

    @Expose
    @SerializedName("ReferredBy")
    private String ReferredBy = "";

    /**
     * Exposed size value that, unlike the -1 id defaults, starts at 0.
     */
    @Expose
    @SerializedName("StorageSize")
    private long StorageSize = 0;

    @Expose
    @SerializedName("Translation")
    private boolean Translation = false;

    @Expose
    @SerializedName("UnlimitedFilteringColorCoding")
    private boolean UnlimitedFilteringColorCoding = false;

    @Expose
    @SerializedName("UnlimitedStorage")
    private boolean UnlimitedStorage = false;

    @Expose
    @SerializedName("UnrestrictedEmailForwarding")
    private boolean UnrestrictedEmailForwarding = false;

    /**
     * Quota and usage counters, all 0 by default and transient, so Gson ignores them; they are
     * filled from the cursor, from JSON or by the full constructor.
     */
    private transient long MailboxQuota = 0;
    private transient long MailboxUsed = 0;
    private transient long FileQuota = 0;
    private transient long FileUsed = 0;
    private transient boolean IsActive = false;
    public String getToken() {
        return Token;
    }

    /**
     * Accepts any value, including null; a null token is left out of serialize's JSON by
     * JSONObject.put and goes into ContentValues as a NULL column value.
     */
    public void setToken(String token) {
        Token = token;
    }
    /**
     * Account email, stored under the UserEmail column and JSON key rather than a key named after
     * this field.
     */
    private transient String AccountEmail = "";
    /**
     * Both initial-sync bounds start at -1; their getters treat any value at or below 0 as unset
     * and then compute and store a replacement.
     */
    private transient long TimeAfterInitialSync = -1;
    private transient long TimeBeforeInitialSync = -1;
    /**
     * Last sync id, stored under the IdLastSync column and JSON key.
     */
    private transient String IdLasrSync = "";
    private transient long TimeLastSync = 0;
    /**
     * Flag for whether a last sync id is held; its setter is independent of the id's setter, so
     * nothing here keeps the flag and the id consistent.
     */
    private transient boolean IsHaveIdLastSync = false;
    /**
     * Folder counterpart of the last sync id, time and flag above, with the same independent
     * setters.
     */
    private transient String IdLastSyncFolder = "";
    private transient long TimeLastSyncFolder = 0;
    private transient boolean IsHaveIdLastSyncFolder = false;
    /**
     * Starts true for every new object; the cursor and JSON paths replace it with the stored
     * value, where only 1 or true restores it.
     */
    private transient boolean IsFirstTime = true;
    /**
     * Stored as a plain long in every form; the code here gives its values no meaning beyond that.
     */
    private transient long SyncContactPermission = 0;
    /**
     * Device registration id and its flag; the OfflineLogout constructor copies the id from the
     * record's device id.
     */
    private transient String RegisteredGCMDeviceId = "";
    private transient boolean IsRegisterDevice = false;
    /**
     * Badge count and login time are longs starting at 0 and are carried through every form except
     * Gson.
     */
    private transient long BadgeCount = 0;
    private transient long LoginTime = 0;
    private transient boolean IsShowBadgeCounter = false;
    /**
     * IsEnabled, IsSendAllowed and IsRecieveAllowed start true and IsOverQuota false. The last
     * three are read by the cursor constructor and written by converObjectToContentValues, but the
     * full constructor, serialize and deserialize skip them, so after deserialize they keep
     * whatever the target object already held.
     */
    private transient boolean IsEnabled = true;
    private transient boolean IsSendAllowed = true;
    private transient boolean IsRecieveAllowed = true;
    private transient boolean IsOverQuota = false;


    /**
     * Defaults to TYPE_M2W, for which getIsIMAPAccount is false. The cursor and JSON paths set it
     * through TypeAccount.getTypeById, which never yields null; only setTypeAccount or the full
     * constructor can store null here.
     */
    private transient TypeAccount typeAccount = TypeAccount.TYPE_M2W;

    public long getId() {
        return Id;
    }
    public void setId(long value) {
        this.Id = value;
    }
    public long getMemberId() {
        return MemberId;
    }
    public void setMemberId(long value) {
        this.MemberId = value;
    }
    public String getUsername() {
        return Username;
    }
    public void setUsername(String value) {
        this.Username = value;
    }
    public String getDomainname() {
        return Domainname;
    }
    public void setDomainname(String value) {
        this.Domainname = value;
    }
    public String getFirstName() {
        return FirstName;
    }
    public void setFirstName(String value) {
        this.FirstName = value;
    }
    public String getLastName() {
        return LastName;
    }
    public void setLastName(String value) {
        this.LastName = value;
    }
    public String getGender() {
        return Gender;
    }
    public void setGender(String value) {
        this.Gender = value;
    }
    public String getBirthDate() {
        return BirthDate;
    }
    public void setBirthDate(String value) {
        this.BirthDate = value;
    }
    public long getCountryId() {
        return CountryId;
    }
    public void setCountryId(long value) {
        this.CountryId = value;
    }
    public String getLanguage() {
        return Language;
    }
    public void setLanguage(String value) {
        this.Language = value;
    }
    public long getTimeZoneId() {
        return TimeZoneId;
    }
    public void setTimeZoneId(long value) {
        this.TimeZoneId = value;
    }
    public String getZip() {
        return Zip;
    }
    public void setZip(String value) {
        this.Zip = value;
    }
    public boolean getUseMobileSignature() {
        return UseMobileSignature;
    }
    public void setUseMobileSignature(boolean value) {
        this.UseMobileSignature = value;
    }
    public String getMobileSignature() {
        return MobileSignature;
    }
    public void setMobileSignature(String value) {
        this.MobileSignature = value;
    }
    public boolean getCalendar() {
        return Calendar;
    }
    public void setCalendar(boolean value) {
        this.Calendar = value;
    }
  public boolean getContactsSynchronizable() {return ContactsSynchronizable;}
  public void setContactsSynchronizable(boolean value) {this.ContactsSynchronizable = value;}
  public boolean getCalendarsSynchronizable() {
    return CalendarsSynchronizable;
  }
  public void setCalendarsSynchronizable(boolean value) {
        this.CalendarsSynchronizable = value;
    }
  public boolean getCameraSynchronizable() {
    return CameraSynchronizable;
  }
  public void setCameraSynchronizable(boolean value) {
        this.CameraSynchronizable = value;
    }
  public boolean getPhotoSynchronizable() {
    return PhotoSynchronizable;
  }
  public void setPhotoSynchronizable(boolean value) {
        this.PhotoSynchronizable = value;
    }
  public boolean getVideoSynchronizable() {
    return VideoSynchronizable;
  }
  public void setVideoSynchronizable(boolean value) {
        this.VideoSynchronizable = value;
    }
  public boolean getAudioSynchronizable() {
    return AudioSynchronizable;
  }
  public void setAudioSynchronizable(boolean value) {
        this.AudioSynchronizable = value;
    }
    public boolean getAlertsAliases() {
        return AlertsAliases;
    }
    public void setAlertsAliases(boolean value) {
        this.AlertsAliases = value;
    }
    public boolean getFavorites() {
        return Favorites;
    }
    public void setFavorites(boolean value) {
        this.Favorites = value;
    }
  public boolean getDocumentsSynchronizable() {
    return DocumentsSynchronizable;
  }
  public void setDocumentsSynchronizable(boolean value) {
        this.DocumentsSynchronizable = value;
    }
    public boolean getMobileFileSync() {
        return MobileFileSync;
    }
    public void setMobileFileSync(boolean value) {
        this.MobileFileSync = value;
    }
    public boolean getMobilePIMSync() {
        return MobilePIMSync;
    }
    public void setMobilePIMSync(boolean value) {
        this.MobilePIMSync = value;
    }
    public boolean getDesktopPIMSync() {
        return DesktopPIMSync;
    }
    public void setDesktopPIMSync(boolean value) {
        this.DesktopPIMSync = value;
    }
    public boolean getNotificationsEnabled()
    {
        return NotificationsEnabled;
    }
    public void setNotificationsEnabled(boolean value)
    {
        this.NotificationsEnabled = value;
    }
    public String getNotificationToneId()
    {
        return NotificationToneId;
    }
    public void setNotificationToneId(String value)
    {
        this.NotificationToneId = value;
    }
    public String getSendNotificationToneId()
    {
        return SendNotificationToneId;
    }
    public void setSendNotificationToneId(String value)
    {
        this.SendNotificationToneId = value;
    }
    public boolean getSMSEnabled() {
        return SMSEnabled;
    }
    public void setSMSEnabled(boolean value) {
        this.SMSEnabled = value;
    }
    public boolean getMobilePushEmail() {
        return MobilePushEmail;
    }
    public void setMobilePushEmail(boolean value) {
        this.MobilePushEmail = value;
    }
    public boolean getAdFree() {
        return AdFree;
    }
    public void setAdFree(boolean value) {
        this.AdFree = value;
    }
    public boolean getBroadband() {
        return Broadband;
    }
    public void setBroadband(boolean value) {
        this.Broadband = value;
    }
    public boolean getBusiness() {
        return Business;
    }
    public void setBusiness(boolean value) {
        this.Business = value;
    }
    public boolean getConsumer() {
        return Consumer;
    }
    public void setConsumer(boolean value) {
        this.Consumer = value;
    }
    public String getCreateDate() {
        return CreateDate;
    }
    public void setCreateDate(String value) {
        this.CreateDate = value;
    }
    public boolean getDisableReceiving() {
        return DisableReceiving;
    }
    public void setDisableReceiving(boolean value) {
        this.DisableReceiving = value;
    }
    public boolean getDisableSending() {
        return DisableSending;
    }
    public void setDisableSending(boolean value) {
        this.DisableSending = value;
    }
    public boolean getEmailScheduling() {
        return EmailScheduling;
    }
    public void setEmailScheduling(boolean value) {
        this.EmailScheduling = value;
    }
    public boolean getExpressAttachments() {
        return ExpressAttachments;
    }
    public void setExpressAttachments(boolean value) {
        this.ExpressAttachments = value;
    }
    public boolean getFixedLine() {
        return FixedLine;
    }
    public void setFixedLine(boolean value) {
        this.FixedLine = value;
    }
    public boolean getInactiveMember() {
        return InactiveMember;
    }
    public void setInactiveMember(boolean value) {
        this.InactiveMember = value;
    }
    public boolean getMessageDownload() {
        return MessageDownload;
    }
    public void setMessageDownload(boolean value) {
        this.MessageDownload = value;
    }
    public boolean getMobile() {
        return Mobile;
    }
    public void setMobile(boolean value) {
        this.Mobile = value;
    }
    public boolean getMobileEmail() {
        return MobileEmail;
    }
    public void setMobileEmail(boolean value) {
        this.MobileEmail = value;
    }
    public long getOptionsRole() {
        return OptionsRole;
    }
    public void setOptionsRole(long value) {
        this.OptionsRole = value;
    }
    public boolean getPOPSMTPIMAP() {
        return POPSMTPIMAP;
    }
    public void setPOPSMTPIMAP(boolean value) {
        this.POPSMTPIMAP = value;
    }
    public boolean getPostpaid() {
        return Postpaid;
    }
    public void setPostpaid(boolean value) {
        this.Postpaid = value;
    }
    public boolean getPrepaid() {
        return Prepaid;
    }
    public void setPrepaid(boolean value) {
        this.Prepaid = value;
    }
    public boolean getPublicContacts() {
        return PublicContacts;
    }
    public void setPublicContacts(boolean value) {
        this.PublicContacts = value;
    }
    public String getReferredBy() {
        return ReferredBy;
    }
    public void setReferredBy(String value) {
        this.ReferredBy = value;
    }
    public long getStorageSize() {
        return StorageSize;
    }
    public void setStorageSize(long value) {
        this.StorageSize = value;
    }
    public boolean getTranslation() {
        return Translation;
    }
    public void setTranslation(boolean value) {
        this.Translation = value;
    }
    public boolean getUnlimitedFilteringColorCoding() {
        return UnlimitedFilteringColorCoding;
    }
    public void setUnlimitedFilteringColorCoding(boolean value) {
        this.UnlimitedFilteringColorCoding = value;
    }
    public boolean getUnlimitedStorage() {
        return UnlimitedStorage;
    }
    public void setUnlimitedStorage(boolean value) {
        this.UnlimitedStorage = value;
    }
    public boolean getUnrestrictedEmailForwarding() {
        return UnrestrictedEmailForwarding;
    }
    public void setUnrestrictedEmailForwarding(boolean value) {
        this.UnrestrictedEmailForwarding = value;
    }
    public long getMailboxQuota() {
        return MailboxQuota;
    }
    public void setMailboxQuota(long value) {
        this.MailboxQuota = value;
    }
    public long getMailboxUsed() {
        return MailboxUsed;
    }
    public void setMailboxUsed(long value) {
        this.MailboxUsed = value;
    }
    public long getFileQuota() {
        return FileQuota;
    }
    public void setFileQuota(long value) {
        this.FileQuota = value;
    }
    public long getFileUsed() {
        return FileUsed;
    }
    public void setFileUsed(long value) {
        this.FileUsed = value;
    }
    public boolean getIsActive() {
        return IsActive;
    }
    public void setIsActive(boolean value) {
        this.IsActive = value;
    }
    public String getAccountEmail()
    {
        return AccountEmail;
    }
    public void setAccountEmail(String value)
    {
        AccountEmail = value;
    }

    /**
     * Returns the stored start of the initial sync window, or, when it is 0 or negative, computes
     * the current timestamp minus 604800 and stores that, so the first call fixes the value and
     * later calls return it unchanged. With Utils.getCurrentTimeStamp returning 1000000 the field
     * becomes 395200. serialize and converObjectToContentValues call this getter, so they trigger
     * the same fill-in.
     */
    public long getTimeAfterInitialSync() {
        Log.d("TimeBeforeInitialSync", "TimeAfterInitialSync = " + TimeAfterInitialSync);
        // Any non-positive value counts as unset, including the -1 default and the 0 that a NULL
        // cursor column reads as.
        if (TimeAfterInitialSync <= 0) {
            long currentTimeStamp = Utils.getCurrentTimeStamp();

            // The product 604800 is computed in int and widened to long when subtracted from the
            // timestamp.
            long TimeFreeDays = 60 * 60 * 24 * 7; // 7 days
            TimeAfterInitialSync = currentTimeStamp - TimeFreeDays;
        }
        return TimeAfterInitialSync;
    }

    /**
     * Passing 0 or a negative value makes the next getter call compute and store a fresh default.
     */
    public void setTimeAfterInitialSync(long TimeAfterInitialSync) {
        this.TimeAfterInitialSync = TimeAfterInitialSync;
    }

    /**
     * Returns the stored end of the initial sync window, or, when it is 0 or negative, the current
     * timestamp, which is then stored so later calls return the same moment. When both window
     * getters first run at timestamp 1000000, the window becomes 395200 to 1000000.
     */
    public long getTimeBeforeInitialSync()
    {
        Log.d("TimeBeforeInitialSync", "TimeBeforeInitialSync = " + TimeBeforeInitialSync);
        if (TimeBeforeInitialSync <= 0) {
            long currentTimeStamp = Utils.getCurrentTimeStamp();
            TimeBeforeInitialSync = currentTimeStamp;
        }
        return TimeBeforeInitialSync;
    }
    public void setTimeBeforeInitialSync(long value)
    {
        TimeBeforeInitialSync = value;
    }
    public String getIdLasrSync() {
        return IdLasrSync;
    }

    public void setIdLasrSync(String idLasrSync) {
        this.IdLasrSync = idLasrSync;
    }

    public long getTimeLastSync() {
        return TimeLastSync;
    }
    public void setTimeLastSync(long timeLastSync) {
        this.TimeLastSync = timeLastSync;
    }
    public boolean getIsHaveIdLastSync()
    {
        return IsHaveIdLastSync;
    }

    public void setIsHaveIdLastSync(boolean value) {
        this.IsHaveIdLastSync = value;
    }

    public String getIdLastSyncFolder() {
        return IdLastSyncFolder;
    }

    public void setIdLastSyncFolder(String idLastSyncFolder) {
        this.IdLastSyncFolder = idLastSyncFolder;
    }
    public long getTimeLastSyncFolder() {
        return TimeLastSyncFolder;
    }
    public void setTimeLastSyncFolder(long timeLastSync)
    {
        this.TimeLastSyncFolder = timeLastSync;
    }
    public boolean getIsHaveIdLastSyncFolder()
    {
        return IsHaveIdLastSyncFolder;
    }
    public void setIsHaveIdLastSyncFolder(boolean value)
    {
        this.IsHaveIdLastSyncFolder = value;
    }
    public boolean getIsFirstTime()
    {
        return IsFirstTime;
    }
    public void setIsFirstTime(boolean value) {
        this.IsFirstTime = value;
    }

    public long getSyncContactPermission() {
        return SyncContactPermission;
    }

    public void setSyncContactPermission(long contactPermission) {
        this.SyncContactPermission = contactPermission;
    }

    public String getRegisteredGCMDeviceId() {
        return  RegisteredGCMDeviceId;
    }
    public void setRegisteredGCMDeviceId(String deviceId) {
        this.RegisteredGCMDeviceId = deviceId;
    }

    public boolean getIsRegisterDevice() {
        return IsRegisterDevice;
    }

    public void setIsRegisterDevice(boolean isRegisterDevice) {
        this.IsRegisterDevice = isRegisterDevice;
    }
    public long getBadgeCount() {
        return BadgeCount;
    }

    public void setBadgeCount(long badgeCount) {
        this.BadgeCount = badgeCount;
    }
    public long getLoginTime() {
        return LoginTime;
    }
    public void setLoginTime(long loginTime)
    {
        this.LoginTime = loginTime;
    }

    /**
     * True for every type except TYPE_M2W and TYPE_ALL_ACCOUNT, so TYPE_OTHER, TYPE_GOOGLE,
     * TYPE_OUTLOOK, TYPE_YAHOO, TYPE_AOL and TYPE_ICLOUD all count. The log line dereferences
     * typeAccount before the comparison, so a null type throws NullPointerException here instead
     * of returning a value.
     */
    public boolean getIsIMAPAccount() {
        Log.d("devServer", "getIsIMAPAccount -> " + this.typeAccount.getIdType());
        return (typeAccount != TypeAccount.TYPE_M2W) && (typeAccount != TypeAccount.TYPE_ALL_ACCOUNT);
    }

    public void setTypeAccount(TypeAccount typeAccount) {
        this.typeAccount = typeAccount;
    }

    public TypeAccount getTypeAccount() {
        return this.typeAccount;
    }
    /**
     * The getter has no get prefix; serialize and converObjectToContentValues call it to fill the
     * IsShowBadgeCounter key.
     */
    public boolean isShowBadgeCounter() {
        return IsShowBadgeCounter;
    }

    public void setShowBadgeCounter(boolean showBadgeCounter) {
        this.IsShowBadgeCounter = showBadgeCounter;
    }

    public boolean getIsEnabled() {
        return IsEnabled;
    }

    public void setIsEnabled(boolean enabled) {
        this.IsEnabled = enabled;
    }
    public boolean getIsSendAllowed() {
        return IsSendAllowed;
    }
    public void setIsSendAllowed(boolean isSendAllowed) {
        this.IsSendAllowed = isSendAllowed;
    }

    public boolean getIsRecieveAllowed() {
        return IsRecieveAllowed;
    }
    public void setIsRecieveAllowed(boolean isRecieveAllowed) {
        this.IsRecieveAllowed = isRecieveAllowed;
    }

    public boolean getIsOverQuota() {
        return IsOverQuota;
    }
    public void setIsOverQuota(boolean overQuota){
        this.IsOverQuota = overQuota;
    }

    /**
     * Leaves every field at its declared default: Id and MemberId -1, strings empty, IsFirstTime,
     * IsEnabled, IsSendAllowed and IsRecieveAllowed true, and type TYPE_M2W.
     */
    public Account() {
    }
    /**
     * Sets only MemberId and leaves the rest at defaults; new Account(ALL_ACCOUNTS_MEMBER_ID)
     * gives an object for which isAllAccountMode is true.
     */
    public Account(long memberId) {
        MemberId = memberId;

    }
    /**
     * Assigns every field except IsSendAllowed, IsRecieveAllowed and IsOverQuota, which keep their
     * defaults of true, true and false. Many neighbouring parameters are booleans or longs, so the
     * compiler cannot catch two swapped arguments, and callers must follow this signature's order
     * exactly. A null type is stored as given.
     */
    public Account(long id, long memberId, String username, String domainname, String token, String firstName, String lastName, String gender,
                   String birthDate, long countryId, String language,
                   long timeZoneId, String zip, boolean useMobileSignature, String mobileSignature,
                   boolean calendar, boolean contactsSynchronizable, boolean calendarsSynchronizable, boolean cameraSynchronizable, boolean photoSynchronizable, boolean videoSynchronizable, boolean audioSynchronizable, boolean alertsAliases,
                   boolean favorites, boolean documentsSynchronizable, boolean mobileFileSync, boolean mobilePimSync, boolean desktopPimSync, boolean notificationsEnabled,
                   String notificationToneId, String sendNotificationToneId, boolean sMSEnabled, boolean mobilePushEmail, boolean adFree, boolean broadband,
                   boolean business, boolean consumer, String createDate, boolean disableReceiving, boolean disableSending, boolean emailScheduling, boolean expressAttachments,
                   boolean fixedLine, boolean inactiveMember, boolean messageDownload, boolean mobile, boolean mobileEmail, long optionsRole, boolean pOPSMTPIMAP,
                   boolean postpaid, boolean prepaid, boolean publicContacts, String referredBy, long storageSize, boolean translation,
                   boolean unlimitedFilteringColorCoding, boolean unlimitedStorage, boolean unrestrictedEmailForwarding, long mailboxQuota, long mailboxUsed, long fileQuota,
                   long fileUsed, boolean isActive, String accountEmail, long timeAfterInitialSync, long timeBeforeInitialSync, String idLasrSync, long timeLastSync,
                   boolean isHaveIdLastSync, String idLastSyncFolder, long timeLastSyncFolder, boolean isHaveIdLastSyncFolder, boolean isFirstTime,
                   long syncContactPermission, String registeredGcmDeviceId, boolean isRegisterDevice, long badgeCount, long loginTime, boolean isShowBadgeCounter, TypeAccount type,
                   boolean isEnabled) {
        Id = id;
        MemberId = memberId;
        Username = username;
        Domainname = domainname;
        Token = token;
        FirstName = firstName;
        LastName = lastName;
        Gender = gender;
        BirthDate = birthDate;
        CountryId = countryId;
        Language = language;
        TimeZoneId = timeZoneId;
        Zip = zip;
        UseMobileSignature = useMobileSignature;
        MobileSignature = mobileSignature;
        Calendar = calendar;
        ContactsSynchronizable = contactsSynchronizable;
        CalendarsSynchronizable = calendarsSynchronizable;
        CameraSynchronizable = cameraSynchronizable;
        PhotoSynchronizable = photoSynchronizable;
        VideoSynchronizable = videoSynchronizable;
        AudioSynchronizable = audioSynchronizable;
        AlertsAliases = alertsAliases;
        Favorites = favorites;
        DocumentsSynchronizable = documentsSynchronizable;
        MobileFileSync = mobileFileSync;
        MobilePIMSync = mobilePimSync;
        DesktopPIMSync = desktopPimSync;
        NotificationsEnabled = notificationsEnabled;
        NotificationToneId = notificationToneId;
        SendNotificationToneId = sendNotificationToneId;
        SMSEnabled = sMSEnabled;
        MobilePushEmail = mobilePushEmail;
        AdFree = adFree;
        Broadband = broadband;
        Business = business;
        Consumer = consumer;
        CreateDate = createDate;
        DisableReceiving = disableReceiving;
        DisableSending = disableSending;
        EmailScheduling = emailScheduling;
        ExpressAttachments = expressAttachments;
        FixedLine = fixedLine;
        InactiveMember = inactiveMember;
        MessageDownload = messageDownload;
        Mobile = mobile;
        MobileEmail = mobileEmail;
        OptionsRole = optionsRole;
        POPSMTPIMAP = pOPSMTPIMAP;
        Postpaid = postpaid;
        Prepaid = prepaid;
        PublicContacts = publicContacts;
        ReferredBy = referredBy;
        StorageSize = storageSize;
        Translation = translation;
        UnlimitedFilteringColorCoding = unlimitedFilteringColorCoding;
        UnlimitedStorage = unlimitedStorage;
        UnrestrictedEmailForwarding = unrestrictedEmailForwarding;
        MailboxQuota = mailboxQuota;
        MailboxUsed = mailboxUsed;
        FileQuota = fileQuota;
        FileUsed = fileUsed;
        IsActive = isActive;
        AccountEmail = accountEmail;
        // Values of 0 or below are accepted here; the window getters replace them with computed
        // times on first read.
        TimeAfterInitialSync = timeAfterInitialSync;
        TimeBeforeInitialSync = timeBeforeInitialSync;
        IdLasrSync = idLasrSync;
        TimeLastSync = timeLastSync;
        IsHaveIdLastSync = isHaveIdLastSync;
        IdLastSyncFolder = idLastSyncFolder;
        TimeLastSyncFolder = timeLastSyncFolder;
        IsHaveIdLastSyncFolder = isHaveIdLastSyncFolder;
        IsFirstTime = isFirstTime;
        SyncContactPermission = syncContactPermission;
        RegisteredGCMDeviceId = registeredGcmDeviceId;
        IsRegisterDevice = isRegisterDevice;
        BadgeCount = badgeCount;
        LoginTime = loginTime;
        IsShowBadgeCounter = isShowBadgeCounter;
        // A null type is kept and later makes getIsIMAPAccount, serialize and
        // converObjectToContentValues throw NullPointerException.
        typeAccount = type;
        IsEnabled = isEnabled;
    }

    /**
     * Builds an account from the cursor's current row, so the caller must have moved the cursor
     * onto a row first. Columns are read by AccountsFields ordinals, not by name, so the result is
     * right only when the cursor's column positions match those ordinals.
     */
    public Account(Cursor cursor) {
        Id = cursor.getLong(DBConstants.AccountsFields.Id.getOrdinal());
        MemberId = cursor.getLong(DBConstants.AccountsFields.MemberId.getOrdinal());
        Username = cursor.getString(DBConstants.AccountsFields.Username.getOrdinal());
        Domainname = cursor.getString(DBConstants.AccountsFields.Domainname.getOrdinal());
        Token = cursor.getString(DBConstants.AccountsFields.Token.getOrdinal());
        FirstName = cursor.getString(DBConstants.AccountsFields.FirstName.getOrdinal());
        LastName = cursor.getString(DBConstants.AccountsFields.LastName.getOrdinal());
        Gender = cursor.getString(DBConstants.AccountsFields.Gender.getOrdinal());
        BirthDate = cursor.getString(DBConstants.AccountsFields.BirthDate.getOrdinal());
        CountryId = cursor.getLong(DBConstants.AccountsFields.CountryId.getOrdinal());
        Language = cursor.getString(DBConstants.AccountsFields.Language.getOrdinal());
        TimeZoneId = cursor.getLong(DBConstants.AccountsFields.TimeZoneId.getOrdinal());
        Zip = cursor.getString(DBConstants.AccountsFields.Zip.getOrdinal());
        // Booleans are stored as integers and only 1 maps to true; 0, 2 and -1 all become false,
        // and a NULL column reads as 0.
        UseMobileSignature = cursor.getInt(DBConstants.AccountsFields.UseMobileSignature.getOrdinal()) == 1;
        MobileSignature = cursor.getString(DBConstants.AccountsFields.MobileSignature.getOrdinal());
        Calendar = cursor.getInt(DBConstants.AccountsFields.Calendar.getOrdinal()) == 1;
        ContactsSynchronizable = cursor.getInt(DBConstants.AccountsFields.ContactsSynchronizable.getOrdinal()) == 1;
        CalendarsSynchronizable = cursor.getInt(DBConstants.AccountsFields.CalendarsSynchronizable.getOrdinal()) == 1;
        CameraSynchronizable = cursor.getInt(DBConstants.AccountsFields.CameraSynchronizable.getOrdinal()) == 1;
        PhotoSynchronizable = cursor.getInt(DBConstants.AccountsFields.PhotoSynchronizable.getOrdinal()) == 1;
        VideoSynchronizable = cursor.getInt(DBConstants.AccountsFields.VideoSynchronizable.getOrdinal()) == 1;
        AudioSynchronizable = cursor.getInt(DBConstants.AccountsFields.AudioSynchronizable.getOrdinal()) == 1;
        AlertsAliases = cursor.getInt(DBConstants.AccountsFields.AlertsAliases.getOrdinal()) == 1;
        Favorites = cursor.getInt(DBConstants.AccountsFields.Favorites.getOrdinal()) == 1;
        DocumentsSynchronizable = cursor.getInt(DBConstants.AccountsFields.DocumentsSynchronizable.getOrdinal()) == 1;
        MobileFileSync = cursor.getInt(DBConstants.AccountsFields.MobileFileSync.getOrdinal()) == 1;
        MobilePIMSync = cursor.getInt(DBConstants.AccountsFields.MobilePIMSync.getOrdinal()) == 1;
        DesktopPIMSync = cursor.getInt(DBConstants.AccountsFields.DesktopPIMSync.getOrdinal()) == 1;
        NotificationsEnabled = cursor.getInt(DBConstants.AccountsFields.NotificationsEnabled.getOrdinal()) == 1;
        NotificationToneId = cursor.getString(DBConstants.AccountsFields.NotificationToneId.getOrdinal());
        SendNotificationToneId = cursor.getString(DBConstants.AccountsFields.SendNotificationToneId.getOrdinal());
        SMSEnabled = cursor.getInt(DBConstants.AccountsFields.SMSEnabled.getOrdinal()) == 1;
        MobilePushEmail = cursor.getInt(DBConstants.AccountsFields.MobilePushEmail.getOrdinal()) == 1;
        AdFree = cursor.getInt(DBConstants.AccountsFields.AdFree.getOrdinal()) == 1;
        Broadband = cursor.getInt(DBConstants.AccountsFields.Broadband.getOrdinal()) == 1;
        Business = cursor.getInt(DBConstants.AccountsFields.Business.getOrdinal()) == 1;
        Consumer = cursor.getInt(DBConstants.AccountsFields.Consumer.getOrdinal()) == 1;
        CreateDate = cursor.getString(DBConstants.AccountsFields.CreateDate.getOrdinal());
        DisableReceiving = cursor.getInt(DBConstants.AccountsFields.DisableReceiving.getOrdinal()) == 1;
        DisableSending = cursor.getInt(DBConstants.AccountsFields.DisableSending.getOrdinal()) == 1;
        EmailScheduling = cursor.getInt(DBConstants.AccountsFields.EmailScheduling.getOrdinal()) == 1;
        ExpressAttachments = cursor.getInt(DBConstants.AccountsFields.ExpressAttachments.getOrdinal()) == 1;
        FixedLine = cursor.getInt(DBConstants.AccountsFields.FixedLine.getOrdinal()) == 1;
        InactiveMember = cursor.getInt(DBConstants.AccountsFields.InactiveMember.getOrdinal()) == 1;
        MessageDownload = cursor.getInt(DBConstants.AccountsFields.MessageDownload.getOrdinal()) == 1;
        Mobile = cursor.getInt(DBConstants.AccountsFields.Mobile.getOrdinal()) == 1;
        MobileEmail = cursor.getInt(DBConstants.AccountsFields.MobileEmail.getOrdinal()) == 1;
        OptionsRole = cursor.getLong(DBConstants.AccountsFields.OptionsRole.getOrdinal());
        POPSMTPIMAP = cursor.getInt(DBConstants.AccountsFields.POPSMTPIMAP.getOrdinal()) == 1;
        Postpaid = cursor.getInt(DBConstants.AccountsFields.Postpaid.getOrdinal()) == 1;
        Prepaid = cursor.getInt(DBConstants.AccountsFields.Prepaid.getOrdinal()) == 1;
        PublicContacts = cursor.getInt(DBConstants.AccountsFields.PublicContacts.getOrdinal()) == 1;
        ReferredBy = cursor.getString(DBConstants.AccountsFields.ReferredBy.getOrdinal());
        StorageSize = cursor.getLong(DBConstants.AccountsFields.StorageSize.getOrdinal());
        Translation = cursor.getInt(DBConstants.AccountsFields.Translation.getOrdinal()) == 1;
        UnlimitedFilteringColorCoding = cursor.getInt(DBConstants.AccountsFields.UnlimitedFilteringColorCoding.getOrdinal()) == 1;
        UnlimitedStorage = cursor.getInt(DBConstants.AccountsFields.UnlimitedStorage.getOrdinal()) == 1;
        UnrestrictedEmailForwarding = cursor.getInt(DBConstants.AccountsFields.UnrestrictedEmailForwarding.getOrdinal()) == 1;
        MailboxQuota = cursor.getLong(DBConstants.AccountsFields.MailboxQuota.getOrdinal());
        MailboxUsed = cursor.getLong(DBConstants.AccountsFields.MailboxUsed.getOrdinal());
        FileQuota = cursor.getLong(DBConstants.AccountsFields.FileQuota.getOrdinal());
        FileUsed = cursor.getLong(DBConstants.AccountsFields.FileUsed.getOrdinal());
        IsActive = cursor.getInt(DBConstants.AccountsFields.IsActive.getOrdinal()) == 1;
        // The UserEmail column fills AccountEmail; serialize, deserialize and
        // converObjectToContentValues use the same pairing.
        AccountEmail = cursor.getString(DBConstants.AccountsFields.UserEmail.getOrdinal());
        TimeAfterInitialSync = cursor.getLong(DBConstants.AccountsFields.TimeAfterInitialSync.getOrdinal());
        TimeBeforeInitialSync = cursor.getLong(DBConstants.AccountsFields.TimeBeforeInitialSync.getOrdinal());
        // The IdLastSync column fills IdLasrSync.
        IdLasrSync = cursor.getString(DBConstants.AccountsFields.IdLastSync.getOrdinal());
        TimeLastSync = cursor.getLong(DBConstants.AccountsFields.TimeLastSync.getOrdinal());
        // From here on several flags are read with getLong instead of getInt; for stored values of
        // 0 or 1 the result is the same.
        IsHaveIdLastSync = cursor.getLong(DBConstants.AccountsFields.IsHaveIdLastSync.getOrdinal()) == 1;
        IdLastSyncFolder = cursor.getString(DBConstants.AccountsFields.IdLastSyncFolder.getOrdinal());
        TimeLastSyncFolder = cursor.getLong(DBConstants.AccountsFields.TimeLastSyncFolder.getOrdinal());
        IsHaveIdLastSyncFolder = cursor.getLong(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getOrdinal()) == 1;
        IsFirstTime = cursor.getLong(DBConstants.AccountsFields.IsFirstTime.getOrdinal()) == 1;
        SyncContactPermission = cursor.getLong(DBConstants.AccountsFields.SyncContactPermission.getOrdinal());
        RegisteredGCMDeviceId = cursor.getString(DBConstants.AccountsFields.RegisteredGCMDeviceId.getOrdinal());
        IsRegisterDevice = cursor.getLong(DBConstants.AccountsFields.IsRegisterDevice.getOrdinal()) == 1;
        BadgeCount = cursor.getLong(DBConstants.AccountsFields.BadgeCount.getOrdinal());
        LoginTime = cursor.getLong(DBConstants.AccountsFields.LoginTime.getOrdinal());
        IsShowBadgeCounter = cursor.getLong(DBConstants.AccountsFields.IsShowBadgeCounter.getOrdinal()) == 1;
        // The stored integer is matched against getIdType, so 12 gives TYPE_OUTLOOK and 7 gives
        // TYPE_ALL_ACCOUNT, while an unmatched value such as 2 or 99 gives TYPE_OTHER.
        typeAccount = TypeAccount.getTypeById(cursor.getInt(DBConstants.AccountsFields.AccountType.getOrdinal()));
        IsEnabled = cursor.getLong(DBConstants.AccountsFields.IsEnabled.getOrdinal()) == 1;
        // These three flags are loaded only here; no other constructor and not deserialize sets
        // them.
        IsSendAllowed = cursor.getLong(DBConstants.AccountsFields.IsSendAllowed.getOrdinal()) == 1;
        IsRecieveAllowed = cursor.getLong(DBConstants.AccountsFields.IsRecieveAllowed.getOrdinal()) == 1;
        IsOverQuota = cursor.getLong(DBConstants.AccountsFields.IsOverQuota.getOrdinal()) == 1;
    }

    /**
     * Rebuilds an account from an OfflineLogout record with only member id, email, token and
     * device id. Every other field keeps its default, including Id -1 and type TYPE_M2W.
     */
    public Account(OfflineLogout offlineLogout) {
        MemberId = offlineLogout.getMemberId();
        AccountEmail = offlineLogout.getEmail();
        Token = offlineLogout.getToken();
        RegisteredGCMDeviceId = offlineLogout.getDeviceId();
    }

    /**
     * Writes every field except IsSendAllowed, IsRecieveAllowed and IsOverQuota into a JSONObject
     * keyed by AccountsFields column names, with booleans as JSON booleans and the type as its
     * getIdType number. On JSONException it prints the stack trace and returns an empty string
     * instead of partial JSON. Because the initial-sync getters run here, serializing an account
     * whose window times are unset stores computed times in the object as a side effect.
     */
    @Override
    public String serialize() {
        JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put(DBConstants.AccountsFields.Id.getColumnName(), getId());
        jsonObject.put(DBConstants.AccountsFields.MemberId.getColumnName(), getMemberId());
        // JSONObject.put with a null value removes the key rather than writing null, so a string
        // field holding null is absent from the output and deserialize later throws when it
        // reaches that key.
        jsonObject.put(DBConstants.AccountsFields.Username.getColumnName(), getUsername());
        jsonObject.put(DBConstants.AccountsFields.Domainname.getColumnName(), getDomainname());
        jsonObject.put(DBConstants.AccountsFields.Token.getColumnName(), getToken());
        jsonObject.put(DBConstants.AccountsFields.FirstName.getColumnName(), getFirstName());
        jsonObject.put(DBConstants.AccountsFields.LastName.getColumnName(), getLastName());
        jsonObject.put(DBConstants.AccountsFields.Gender.getColumnName(), getGender());
        jsonObject.put(DBConstants.AccountsFields.BirthDate.getColumnName(), getBirthDate());
        jsonObject.put(DBConstants.AccountsFields.CountryId.getColumnName(), getCountryId());
        jsonObject.put(DBConstants.AccountsFields.Language.getColumnName(), getLanguage());
        jsonObject.put(DBConstants.AccountsFields.TimeZoneId.getColumnName(), getTimeZoneId());
        jsonObject.put(DBConstants.AccountsFields.Zip.getColumnName(), getZip());
        // Booleans go out as JSON true and false, unlike the 1 and 0 integers of the cursor, and
        // deserialize reads them back with getBoolean.
        jsonObject.put(DBConstants.AccountsFields.UseMobileSignature.getColumnName(), getUseMobileSignature());
        jsonObject.put(DBConstants.AccountsFields.MobileSignature.getColumnName(), getMobileSignature());
        jsonObject.put(DBConstants.AccountsFields.Calendar.getColumnName(), getCalendar());
        jsonObject.put(DBConstants.AccountsFields.ContactsSynchronizable.getColumnName(), getContactsSynchronizable());
        jsonObject.put(DBConstants.AccountsFields.CalendarsSynchronizable.getColumnName(), getCalendarsSynchronizable());
        jsonObject.put(DBConstants.AccountsFields.CameraSynchronizable.getColumnName(), getCameraSynchronizable());
        jsonObject.put(DBConstants.AccountsFields.PhotoSynchronizable.getColumnName(), getPhotoSynchronizable());
        jsonObject.put(DBConstants.AccountsFields.VideoSynchronizable.getColumnName(), getVideoSynchronizable());
        jsonObject.put(DBConstants.AccountsFields.AudioSynchronizable.getColumnName(), getAudioSynchronizable());
        jsonObject.put(DBConstants.AccountsFields.AlertsAliases.getColumnName(), getAlertsAliases());
        jsonObject.put(DBConstants.AccountsFields.Favorites.getColumnName(), getFavorites());
        jsonObject.put(DBConstants.AccountsFields.DocumentsSynchronizable.getColumnName(), getDocumentsSynchronizable());
        jsonObject.put(DBConstants.AccountsFields.MobileFileSync.getColumnName(), getMobileFileSync());
        jsonObject.put(DBConstants.AccountsFields.MobilePIMSync.getColumnName(), getMobilePIMSync());
        jsonObject.put(DBConstants.AccountsFields.DesktopPIMSync.getColumnName(), getDesktopPIMSync());
        jsonObject.put(DBConstants.AccountsFields.NotificationsEnabled.getColumnName(), getNotificationsEnabled());
        jsonObject.put(DBConstants.AccountsFields.NotificationToneId.getColumnName(), getNotificationToneId());
        jsonObject.put(DBConstants.AccountsFields.SendNotificationToneId.getColumnName(), getSendNotificationToneId());
        jsonObject.put(DBConstants.AccountsFields.SMSEnabled.getColumnName(), getSMSEnabled());
        jsonObject.put(DBConstants.AccountsFields.MobilePushEmail.getColumnName(), getMobilePushEmail());
        jsonObject.put(DBConstants.AccountsFields.AdFree.getColumnName(), getAdFree());
        jsonObject.put(DBConstants.AccountsFields.Broadband.getColumnName(), getBroadband());
        jsonObject.put(DBConstants.AccountsFields.Business.getColumnName(), getBusiness());
        jsonObject.put(DBConstants.AccountsFields.Consumer.getColumnName(), getConsumer());
        jsonObject.put(DBConstants.AccountsFields.CreateDate.getColumnName(), getCreateDate());
        jsonObject.put(DBConstants.AccountsFields.DisableReceiving.getColumnName(), getDisableReceiving());
        jsonObject.put(DBConstants.AccountsFields.DisableSending.getColumnName(), getDisableSending());
        jsonObject.put(DBConstants.AccountsFields.EmailScheduling.getColumnName(), getEmailScheduling());
        jsonObject.put(DBConstants.AccountsFields.ExpressAttachments.getColumnName(), getExpressAttachments());
        jsonObject.put(DBConstants.AccountsFields.FixedLine.getColumnName(), getFixedLine());
        jsonObject.put(DBConstants.AccountsFields.InactiveMember.getColumnName(), getInactiveMember());
        jsonObject.put(DBConstants.AccountsFields.MessageDownload.getColumnName(), getMessageDownload());
        jsonObject.put(DBConstants.AccountsFields.Mobile.getColumnName(), getMobile());
        jsonObject.put(DBConstants.AccountsFields.MobileEmail.getColumnName(), getMobileEmail());
        jsonObject.put(DBConstants.AccountsFields.OptionsRole.getColumnName(), getOptionsRole());
        jsonObject.put(DBConstants.AccountsFields.POPSMTPIMAP.getColumnName(), getPOPSMTPIMAP());
        jsonObject.put(DBConstants.AccountsFields.Postpaid.getColumnName(), getPostpaid());
        jsonObject.put(DBConstants.AccountsFields.Prepaid.getColumnName(), getPrepaid());
        jsonObject.put(DBConstants.AccountsFields.PublicContacts.getColumnName(), getPublicContacts());
        jsonObject.put(DBConstants.AccountsFields.ReferredBy.getColumnName(), getReferredBy());
        jsonObject.put(DBConstants.AccountsFields.StorageSize.getColumnName(), getStorageSize());
        jsonObject.put(DBConstants.AccountsFields.Translation.getColumnName(), getTranslation());
        jsonObject.put(DBConstants.AccountsFields.UnlimitedFilteringColorCoding.getColumnName(), getUnlimitedFilteringColorCoding());
        jsonObject.put(DBConstants.AccountsFields.UnlimitedStorage.getColumnName(), getUnlimitedStorage());
        jsonObject.put(DBConstants.AccountsFields.UnrestrictedEmailForwarding.getColumnName(), getUnrestrictedEmailForwarding());
        jsonObject.put(DBConstants.AccountsFields.MailboxQuota.getColumnName(), getMailboxQuota());
        jsonObject.put(DBConstants.AccountsFields.MailboxUsed.getColumnName(), getMailboxUsed());
        jsonObject.put(DBConstants.AccountsFields.FileQuota.getColumnName(), getFileQuota());
        jsonObject.put(DBConstants.AccountsFields.FileUsed.getColumnName(), getFileUsed());
        jsonObject.put(DBConstants.AccountsFields.IsActive.getColumnName(), getIsActive());
        jsonObject.put(DBConstants.AccountsFields.UserEmail.getColumnName(), getAccountEmail());
        // These getter calls can store computed defaults in the object before the values are
        // written.
        jsonObject.put(DBConstants.AccountsFields.TimeAfterInitialSync.getColumnName(), getTimeAfterInitialSync());
        jsonObject.put(DBConstants.AccountsFields.TimeBeforeInitialSync.getColumnName(), getTimeBeforeInitialSync());
        jsonObject.put(DBConstants.AccountsFields.IdLastSync.getColumnName(), getIdLasrSync());
        jsonObject.put(DBConstants.AccountsFields.TimeLastSync.getColumnName(), getTimeLastSync());
        jsonObject.put(DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName(), getIsHaveIdLastSync());
        jsonObject.put(DBConstants.AccountsFields.IdLastSyncFolder.getColumnName(), getIdLastSyncFolder());
        jsonObject.put(DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName(), getTimeLastSyncFolder());
        jsonObject.put(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), getIsHaveIdLastSyncFolder());
        jsonObject.put(DBConstants.AccountsFields.IsFirstTime.getColumnName(), getIsFirstTime());
        jsonObject.put(DBConstants.AccountsFields.SyncContactPermission.getColumnName(), getSyncContactPermission());
        jsonObject.put(DBConstants.AccountsFields.RegisteredGCMDeviceId.getColumnName(), getRegisteredGCMDeviceId());
        jsonObject.put(DBConstants.AccountsFields.IsRegisterDevice.getColumnName(), getIsRegisterDevice());
        jsonObject.put(DBConstants.AccountsFields.BadgeCount.getColumnName(), getBadgeCount());
        jsonObject.put(DBConstants.AccountsFields.LoginTime.getColumnName(), getLoginTime());
        // getIdType writes the integer id, not the enum name or ordinal; a null type throws
        // NullPointerException here, which the JSONException catch does not handle.
        jsonObject.put(DBConstants.AccountsFields.AccountType.getColumnName(), getTypeAccount().getIdType());
        jsonObject.put(DBConstants.AccountsFields.IsShowBadgeCounter.getColumnName(), isShowBadgeCounter());
        jsonObject.put(DBConstants.AccountsFields.IsEnabled.getColumnName(), getIsEnabled());
      } catch (JSONException e) {
        e.printStackTrace();
        jsonObject = null;
      }
      // An empty string marks failure; passing it to deserialize fails to parse and leaves the
      // target object untouched.
      return jsonObject != null ? jsonObject.toString() : "";
    }

  /**
   * Applies a JSON string shaped like serialize's output onto this object through the setters.
   * Input that is not a JSON object prints a stack trace and changes nothing. Keys are read in the
   * order below, and a missing or wrongly typed key throws at that point, so the fields before it
   * are already updated while the rest keep their old values.
   */
  @Override
  public void deserialize(String json) {
    JSONTokener jsonTokener = new JSONTokener(json);
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(jsonTokener);
    }
    catch (JSONException e) {
      // A parse failure only prints the trace; jsonObject stays null and the block below is
      // skipped.
      e.printStackTrace();
    }
    if (jsonObject != null) {
      try {
        // org.json coerces here: getLong also accepts a numeric string, and getBoolean also
        // accepts the strings true and false.
        setId(jsonObject.getLong(DBConstants.AccountsFields.Id.getColumnName()));
        setMemberId(jsonObject.getLong(DBConstants.AccountsFields.MemberId.getColumnName()));
        setUsername(jsonObject.getString(DBConstants.AccountsFields.Username.getColumnName()));
        setDomainname(jsonObject.getString(DBConstants.AccountsFields.Domainname.getColumnName()));
        setToken(jsonObject.getString(DBConstants.AccountsFields.Token.getColumnName()));
        setFirstName(jsonObject.getString(DBConstants.AccountsFields.FirstName.getColumnName()));
        setLastName(jsonObject.getString(DBConstants.AccountsFields.LastName.getColumnName()));
        setGender(jsonObject.getString(DBConstants.AccountsFields.Gender.getColumnName()));
        setBirthDate(jsonObject.getString(DBConstants.AccountsFields.BirthDate.getColumnName()));
        setCountryId(jsonObject.getLong(DBConstants.AccountsFields.CountryId.getColumnName()));
        setLanguage(jsonObject.getString(DBConstants.AccountsFields.Language.getColumnName()));
        setTimeZoneId(jsonObject.getLong(DBConstants.AccountsFields.TimeZoneId.getColumnName()));
        setZip(jsonObject.getString(DBConstants.AccountsFields.Zip.getColumnName()));
        setUseMobileSignature(jsonObject.getBoolean(DBConstants.AccountsFields.UseMobileSignature.getColumnName()));
        setMobileSignature(jsonObject.getString(DBConstants.AccountsFields.MobileSignature.getColumnName()));
        setCalendar(jsonObject.getBoolean(DBConstants.AccountsFields.Calendar.getColumnName()));
        setContactsSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.ContactsSynchronizable.getColumnName()));
        setCalendarsSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.CalendarsSynchronizable.getColumnName()));
        setCameraSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.CameraSynchronizable.getColumnName()));
        setPhotoSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.PhotoSynchronizable.getColumnName()));
        setVideoSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.VideoSynchronizable.getColumnName()));
        setAudioSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.AudioSynchronizable.getColumnName()));
        setAlertsAliases(jsonObject.getBoolean(DBConstants.AccountsFields.AlertsAliases.getColumnName()));
        setFavorites(jsonObject.getBoolean(DBConstants.AccountsFields.Favorites.getColumnName()));
        setDocumentsSynchronizable(jsonObject.getBoolean(DBConstants.AccountsFields.DocumentsSynchronizable.getColumnName()));
        setMobileFileSync(jsonObject.getBoolean(DBConstants.AccountsFields.MobileFileSync.getColumnName()));
        setMobilePIMSync(jsonObject.getBoolean(DBConstants.AccountsFields.MobilePIMSync.getColumnName()));
        setDesktopPIMSync(jsonObject.getBoolean(DBConstants.AccountsFields.DesktopPIMSync.getColumnName()));
        setNotificationsEnabled(jsonObject.getBoolean(DBConstants.AccountsFields.NotificationsEnabled.getColumnName()));
        setNotificationToneId(jsonObject.getString(DBConstants.AccountsFields.NotificationToneId.getColumnName()));
        setSendNotificationToneId(jsonObject.getString(DBConstants.AccountsFields.SendNotificationToneId.getColumnName()));
        setSMSEnabled(jsonObject.getBoolean(DBConstants.AccountsFields.SMSEnabled.getColumnName()));
        setMobilePushEmail(jsonObject.getBoolean(DBConstants.AccountsFields.MobilePushEmail.getColumnName()));
        setAdFree(jsonObject.getBoolean(DBConstants.AccountsFields.AdFree.getColumnName()));
        setBroadband(jsonObject.getBoolean(DBConstants.AccountsFields.Broadband.getColumnName()));
        setBusiness(jsonObject.getBoolean(DBConstants.AccountsFields.Business.getColumnName()));
        setConsumer(jsonObject.getBoolean(DBConstants.AccountsFields.Consumer.getColumnName()));
        setCreateDate(jsonObject.getString(DBConstants.AccountsFields.CreateDate.getColumnName()));
        setDisableReceiving(jsonObject.getBoolean(DBConstants.AccountsFields.DisableReceiving.getColumnName()));
        setDisableSending(jsonObject.getBoolean(DBConstants.AccountsFields.DisableSending.getColumnName()));
        setEmailScheduling(jsonObject.getBoolean(DBConstants.AccountsFields.EmailScheduling.getColumnName()));
        setExpressAttachments(jsonObject.getBoolean(DBConstants.AccountsFields.ExpressAttachments.getColumnName()));
        setFixedLine(jsonObject.getBoolean(DBConstants.AccountsFields.FixedLine.getColumnName()));
        setInactiveMember(jsonObject.getBoolean(DBConstants.AccountsFields.InactiveMember.getColumnName()));
        setMessageDownload(jsonObject.getBoolean(DBConstants.AccountsFields.MessageDownload.getColumnName()));
        setMobile(jsonObject.getBoolean(DBConstants.AccountsFields.Mobile.getColumnName()));
        setMobileEmail(jsonObject.getBoolean(DBConstants.AccountsFields.MobileEmail.getColumnName()));
        setOptionsRole(jsonObject.getLong(DBConstants.AccountsFields.OptionsRole.getColumnName()));
        setPOPSMTPIMAP(jsonObject.getBoolean(DBConstants.AccountsFields.POPSMTPIMAP.getColumnName()));
        setPostpaid(jsonObject.getBoolean(DBConstants.AccountsFields.Postpaid.getColumnName()));
        setPrepaid(jsonObject.getBoolean(DBConstants.AccountsFields.Prepaid.getColumnName()));
        setPublicContacts(jsonObject.getBoolean(DBConstants.AccountsFields.PublicContacts.getColumnName()));
        setReferredBy(jsonObject.getString(DBConstants.AccountsFields.ReferredBy.getColumnName()));
        setStorageSize(jsonObject.getLong(DBConstants.AccountsFields.StorageSize.getColumnName()));
        setTranslation(jsonObject.getBoolean(DBConstants.AccountsFields.Translation.getColumnName()));
        setUnlimitedFilteringColorCoding(jsonObject.getBoolean(DBConstants.AccountsFields.UnlimitedFilteringColorCoding.getColumnName()));
        setUnlimitedStorage(jsonObject.getBoolean(DBConstants.AccountsFields.UnlimitedStorage.getColumnName()));
        setUnrestrictedEmailForwarding(jsonObject.getBoolean(DBConstants.AccountsFields.UnrestrictedEmailForwarding.getColumnName()));
        setMailboxQuota(jsonObject.getLong(DBConstants.AccountsFields.MailboxQuota.getColumnName()));
        setMailboxUsed(jsonObject.getLong(DBConstants.AccountsFields.MailboxUsed.getColumnName()));
        setFileQuota(jsonObject.getLong(DBConstants.AccountsFields.FileQuota.getColumnName()));
        setFileUsed(jsonObject.getLong(DBConstants.AccountsFields.FileUsed.getColumnName()));
        setIsActive(jsonObject.getBoolean(DBConstants.AccountsFields.IsActive.getColumnName()));
        setAccountEmail(jsonObject.getString(DBConstants.AccountsFields.UserEmail.getColumnName()));
        // Stored window times go straight to the setters; a stored 0 or negative value is replaced
        // with a computed default on the next getter call.
        setTimeAfterInitialSync(jsonObject.getLong(DBConstants.AccountsFields.TimeAfterInitialSync.getColumnName()));
        setTimeBeforeInitialSync(jsonObject.getLong(DBConstants.AccountsFields.TimeBeforeInitialSync.getColumnName()));
        setIdLasrSync(jsonObject.getString(DBConstants.AccountsFields.IdLastSync.getColumnName()));
        setTimeLastSync(jsonObject.getLong(DBConstants.AccountsFields.TimeLastSync.getColumnName()));
        setIsHaveIdLastSync(jsonObject.getBoolean(DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName()));
        setIdLastSyncFolder(jsonObject.getString(DBConstants.AccountsFields.IdLastSyncFolder.getColumnName()));
        setTimeLastSyncFolder(jsonObject.getLong(DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName()));
        setIsHaveIdLastSyncFolder(jsonObject.getBoolean(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName()));
        setIsFirstTime(jsonObject.getBoolean(DBConstants.AccountsFields.IsFirstTime.getColumnName()));
        setSyncContactPermission(jsonObject.getLong(DBConstants.AccountsFields.SyncContactPermission.getColumnName()));
        setRegisteredGCMDeviceId(jsonObject.getString(DBConstants.AccountsFields.RegisteredGCMDeviceId.getColumnName()));
        setIsRegisterDevice(jsonObject.getBoolean(DBConstants.AccountsFields.IsRegisterDevice.getColumnName()));
        setBadgeCount(jsonObject.getLong(DBConstants.AccountsFields.BadgeCount.getColumnName()));
        setLoginTime(jsonObject.getLong(DBConstants.AccountsFields.LoginTime.getColumnName()));
        // The number is mapped back through getTypeById, so an unknown number becomes TYPE_OTHER
        // rather than raising an error.
        setTypeAccount(TypeAccount.getTypeById(jsonObject.getInt(DBConstants.AccountsFields.AccountType.getColumnName())));
        setShowBadgeCounter(jsonObject.getBoolean(DBConstants.AccountsFields.IsShowBadgeCounter.getColumnName()));
        // Last key read; IsSendAllowed, IsRecieveAllowed and IsOverQuota are never read here, so
        // they keep their prior values.
        setIsEnabled(jsonObject.getBoolean(DBConstants.AccountsFields.IsEnabled.getColumnName()));
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Builds the column map for writing an account row. Id is omitted, while IsSendAllowed,
   * IsRecieveAllowed and IsOverQuota, absent from the JSON form, are included. Boolean values go
   * in as Boolean objects, which SQLite stores as 1 or 0, matching the cursor constructor's tests
   * for 1. Calling it can fill in the initial-sync defaults on this object.
   */
  public ContentValues converObjectToContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.AccountsFields.MemberId.getColumnName(), getMemberId());
        contentValues.put(DBConstants.AccountsFields.Username.getColumnName(), getUsername());
        contentValues.put(DBConstants.AccountsFields.Domainname.getColumnName(), getDomainname());
        contentValues.put(DBConstants.AccountsFields.Token.getColumnName(), getToken());
        contentValues.put(DBConstants.AccountsFields.FirstName.getColumnName(), getFirstName());
        contentValues.put(DBConstants.AccountsFields.LastName.getColumnName(), getLastName());
        contentValues.put(DBConstants.AccountsFields.Gender.getColumnName(), getGender());
        contentValues.put(DBConstants.AccountsFields.BirthDate.getColumnName(), getBirthDate());
        contentValues.put(DBConstants.AccountsFields.CountryId.getColumnName(), getCountryId());
        contentValues.put(DBConstants.AccountsFields.Language.getColumnName(), getLanguage());
        contentValues.put(DBConstants.AccountsFields.TimeZoneId.getColumnName(), getTimeZoneId());
        contentValues.put(DBConstants.AccountsFields.Zip.getColumnName(), getZip());
        contentValues.put(DBConstants.AccountsFields.UseMobileSignature.getColumnName(), getUseMobileSignature());
        contentValues.put(DBConstants.AccountsFields.MobileSignature.getColumnName(), getMobileSignature());
        contentValues.put(DBConstants.AccountsFields.Calendar.getColumnName(), getCalendar());
        contentValues.put(DBConstants.AccountsFields.ContactsSynchronizable.getColumnName(), getContactsSynchronizable());
        contentValues.put(DBConstants.AccountsFields.CalendarsSynchronizable.getColumnName(), getCalendarsSynchronizable());
        contentValues.put(DBConstants.AccountsFields.CameraSynchronizable.getColumnName(), getCameraSynchronizable());
        contentValues.put(DBConstants.AccountsFields.PhotoSynchronizable.getColumnName(), getPhotoSynchronizable());
        contentValues.put(DBConstants.AccountsFields.VideoSynchronizable.getColumnName(), getVideoSynchronizable());
        contentValues.put(DBConstants.AccountsFields.AudioSynchronizable.getColumnName(), getAudioSynchronizable());
        contentValues.put(DBConstants.AccountsFields.AlertsAliases.getColumnName(), getAlertsAliases());
        contentValues.put(DBConstants.AccountsFields.Favorites.getColumnName(), getFavorites());
        contentValues.put(DBConstants.AccountsFields.DocumentsSynchronizable.getColumnName(), getDocumentsSynchronizable());
        contentValues.put(DBConstants.AccountsFields.MobileFileSync.getColumnName(), getMobileFileSync());
        contentValues.put(DBConstants.AccountsFields.MobilePIMSync.getColumnName(), getMobilePIMSync());
        contentValues.put(DBConstants.AccountsFields.DesktopPIMSync.getColumnName(), getDesktopPIMSync());
        contentValues.put(DBConstants.AccountsFields.NotificationsEnabled.getColumnName(), getNotificationsEnabled());
        contentValues.put(DBConstants.AccountsFields.NotificationToneId.getColumnName(), getNotificationToneId());
        contentValues.put(DBConstants.AccountsFields.SendNotificationToneId.getColumnName(), getSendNotificationToneId());
        contentValues.put(DBConstants.AccountsFields.SMSEnabled.getColumnName(), getSMSEnabled());
        contentValues.put(DBConstants.AccountsFields.MobilePushEmail.getColumnName(), getMobilePushEmail());
        contentValues.put(DBConstants.AccountsFields.AdFree.getColumnName(), getAdFree());
        contentValues.put(DBConstants.AccountsFields.Broadband.getColumnName(), getBroadband());
        contentValues.put(DBConstants.AccountsFields.Business.getColumnName(), getBusiness());
        contentValues.put(DBConstants.AccountsFields.Consumer.getColumnName(), getConsumer());
        contentValues.put(DBConstants.AccountsFields.CreateDate.getColumnName(), getCreateDate());
        contentValues.put(DBConstants.AccountsFields.DisableReceiving.getColumnName(), getDisableReceiving());
        contentValues.put(DBConstants.AccountsFields.DisableSending.getColumnName(), getDisableSending());
        contentValues.put(DBConstants.AccountsFields.EmailScheduling.getColumnName(), getEmailScheduling());
        contentValues.put(DBConstants.AccountsFields.ExpressAttachments.getColumnName(), getExpressAttachments());
        contentValues.put(DBConstants.AccountsFields.FixedLine.getColumnName(), getFixedLine());
        contentValues.put(DBConstants.AccountsFields.InactiveMember.getColumnName(), getInactiveMember());
        contentValues.put(DBConstants.AccountsFields.MessageDownload.getColumnName(), getMessageDownload());
        contentValues.put(DBConstants.AccountsFields.Mobile.getColumnName(), getMobile());
        contentValues.put(DBConstants.AccountsFields.MobileEmail.getColumnName(), getMobileEmail());
        contentValues.put(DBConstants.AccountsFields.OptionsRole.getColumnName(), getOptionsRole());
        contentValues.put(DBConstants.AccountsFields.POPSMTPIMAP.getColumnName(), getPOPSMTPIMAP());
        contentValues.put(DBConstants.AccountsFields.Postpaid.getColumnName(), getPostpaid());
        contentValues.put(DBConstants.AccountsFields.Prepaid.getColumnName(), getPrepaid());
        contentValues.put(DBConstants.AccountsFields.PublicContacts.getColumnName(), getPublicContacts());
        contentValues.put(DBConstants.AccountsFields.ReferredBy.getColumnName(), getReferredBy());
        contentValues.put(DBConstants.AccountsFields.StorageSize.getColumnName(), getStorageSize());
        contentValues.put(DBConstants.AccountsFields.Translation.getColumnName(), getTranslation());
        contentValues.put(DBConstants.AccountsFields.UnlimitedFilteringColorCoding.getColumnName(), getUnlimitedFilteringColorCoding());
        contentValues.put(DBConstants.AccountsFields.UnlimitedStorage.getColumnName(), getUnlimitedStorage());
        contentValues.put(DBConstants.AccountsFields.UnrestrictedEmailForwarding.getColumnName(), getUnrestrictedEmailForwarding());
        contentValues.put(DBConstants.AccountsFields.MailboxQuota.getColumnName(), getMailboxQuota());
        contentValues.put(DBConstants.AccountsFields.MailboxUsed.getColumnName(), getMailboxUsed());
        contentValues.put(DBConstants.AccountsFields.FileQuota.getColumnName(), getFileQuota());
        contentValues.put(DBConstants.AccountsFields.FileUsed.getColumnName(), getFileUsed());
        contentValues.put(DBConstants.AccountsFields.IsActive.getColumnName(), getIsActive());
        contentValues.put(DBConstants.AccountsFields.UserEmail.getColumnName(), getAccountEmail());
        // As in serialize, these getters may compute and store defaults first, so a new account is
        // written with a concrete window instead of -1.
        contentValues.put(DBConstants.AccountsFields.TimeAfterInitialSync.getColumnName(), getTimeAfterInitialSync());
        contentValues.put(DBConstants.AccountsFields.TimeBeforeInitialSync.getColumnName(), getTimeBeforeInitialSync());
        contentValues.put(DBConstants.AccountsFields.IdLastSync.getColumnName(), getIdLasrSync());
        contentValues.put(DBConstants.AccountsFields.TimeLastSync.getColumnName(), getTimeLastSync());
        contentValues.put(DBConstants.AccountsFields.IsHaveIdLastSync.getColumnName(), getIsHaveIdLastSync());
        contentValues.put(DBConstants.AccountsFields.IdLastSyncFolder.getColumnName(), getIdLastSyncFolder());
        contentValues.put(DBConstants.AccountsFields.TimeLastSyncFolder.getColumnName(), getTimeLastSyncFolder());
        contentValues.put(DBConstants.AccountsFields.IsHaveIdLastSyncFolder.getColumnName(), getIsHaveIdLastSyncFolder());
        contentValues.put(DBConstants.AccountsFields.IsFirstTime.getColumnName(), getIsFirstTime());
        contentValues.put(DBConstants.AccountsFields.SyncContactPermission.getColumnName(), getSyncContactPermission());
        contentValues.put(DBConstants.AccountsFields.RegisteredGCMDeviceId.getColumnName(), getRegisteredGCMDeviceId());
        contentValues.put(DBConstants.AccountsFields.IsRegisterDevice.getColumnName(), getIsRegisterDevice());
        contentValues.put(DBConstants.AccountsFields.BadgeCount.getColumnName(), getBadgeCount());
        contentValues.put(DBConstants.AccountsFields.LoginTime.getColumnName(), getLoginTime());
        contentValues.put(DBConstants.AccountsFields.IsShowBadgeCounter.getColumnName(), isShowBadgeCounter());
        contentValues.put(DBConstants.AccountsFields.IsSendAllowed.getColumnName(), getIsSendAllowed());
        contentValues.put(DBConstants.AccountsFields.IsRecieveAllowed.getColumnName(), getIsRecieveAllowed());
        contentValues.put(DBConstants.AccountsFields.IsOverQuota.getColumnName(), getIsOverQuota());
        // Stores the getIdType number that the cursor constructor later passes to getTypeById; a
        // null type throws NullPointerException here.
        contentValues.put(DBConstants.AccountsFields.AccountType.getColumnName(), getTypeAccount().getIdType());
        contentValues.put(DBConstants.AccountsFields.IsEnabled.getColumnName(), getIsEnabled());
        return contentValues;
    }

    /**
     * Account kinds with fixed numeric ids for storage. The ids come from getIdType, not
     * ordinal(): TYPE_OUTLOOK is 12 while its ordinal is 2, and no constant uses 2. Reordering
     * constants therefore leaves stored data readable, but changing an id changes how stored rows
     * and JSON read back.
     */
    public enum TypeAccount {
        TYPE_OTHER,
        TYPE_GOOGLE,
        TYPE_OUTLOOK,
        TYPE_YAHOO,
        TYPE_AOL,
        TYPE_ICLOUD,
        TYPE_M2W,
        TYPE_ALL_ACCOUNT;

        /**
         * Reverse of getIdType by linear search over all constants; the first match wins, so ids
         * must stay unique. An unmatched id falls back to TYPE_OTHER, and so does 0, which is
         * TYPE_OTHER's own id; null is never returned. For example, 5 gives TYPE_ICLOUD and 2
         * gives TYPE_OTHER.
         */
        public static TypeAccount getTypeById(int index) {
            for (TypeAccount type : TypeAccount.values()) {
                if (type.getIdType() == index) {
                    return type;
                }
            }
            return TYPE_OTHER;
        }

        /**
         * Maps the constants in declaration order to 0, 1, 12, 3, 4, 5, 6 and 7.
         */
        public int getIdType() {
            switch (this) {
                case TYPE_OTHER:
                    return 0;
                case TYPE_GOOGLE:
                    return 1;
                case TYPE_OUTLOOK:
                    return 12;
                case TYPE_YAHOO:
                    return 3;
                case TYPE_AOL:
                    return 4;
                case TYPE_ICLOUD:
                    return 5;
                case TYPE_M2W:
                    return 6;
                case TYPE_ALL_ACCOUNT:
                    return 7;
            }
            // Reached only by a constant without a case. Java does not treat a switch statement
            // over an enum as exhaustive, so the method needs this return; a stored -1 would read
            // back as TYPE_OTHER through getTypeById.
            return -1;
        }
    }
}
