/*
 * Defines the SQLite schema vocabulary the program shares: one database file name with a version
 * number, a set of table-name strings, and nested holder classes whose static Field constants pair
 * a number with a column-name string. In every nested class the numbers start at 0 and rise by one
 * in declaration order, so each class covers one unbroken range, such as 0 to 84 in
 * AccountsFields. Only MessageFields and SearchMessageFields have methods; each builds a new
 * ArrayList of a chosen subset of its own Field constants, in an order that does not follow their
 * numbers. Everything else is fixed static data created once when its class loads.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so callers reach names through the class, as in
 * DBConstants.MessageFields.Subject. No code here ties a table-name string to a nested field
 * class; a table and its columns meet only where other code combines them.
 */
public class DBConstants {

	/**
	 * Used as a file name, a changed value points at a different file, and rows stored under the
	 * old name would no longer be found through this constant.
	 */
	public final static String DB_NAME_V2 = "m2w_db_v2.sqlite";
	/**
	 * This counter and the "v2" in the file name are independent values, which is why the counter
	 * starts at 1 although the name says v2.
	 */
	public final static int DB_V2_VERSION = 1;
	
	
	/**
	 * Table names are upper-case SQL identifiers; SQLite matches unquoted table names without
	 * regard to case, so only the spelling matters.
	 */
	public final static String ACCOUNTS_TABLE_NAME = "ACCOUNTS";
	/**
	 * Contact columns are listed in ContactsFields. A narrower six-column set with its own
	 * numbering is in ContactsSearchDataFields.
	 */
	public final static String CONTACTS_TABLE_NAME = "CONTACTS";
	/**
	 * The column list whose field class is named for avatar colours is AvatarColorsFields.
	 */
	public final static String AVATARS_INFO_TABLE_NAME = "AVATARS_INFO";
	/**
	 * The column class named for file extensions is FileExtensionsFields, with an EXTENSION_COLOR
	 * column.
	 */
	public final static String FILE_EXTENSION_COLOR_TABLE_NAME = "FILE_EXTENSION_COLOR";
	/**
	 * The columns named for e-mail aliases are declared in EmailAliasesFields below.
	 */
	public final static String EMAIL_ALIASES_TABLE_NAME = "EMAIL_ALIASES";
	/**
	 * Folder columns are in FolderFields, where MEMBER_ID comes first at number 0.
	 */
	public final static String FOLDERS_TABLE_NAME = "FOLDERS";
	/**
	 * Per-message sync events, with columns such as EVENT_ID and EVENT_VALUE, are listed in
	 * LocalSyncDataFields.
	 */
	public final static String LOCAL_SYNC_EVENT_DATA_TABLE_NAME = "LOCAL_SYNC_EVENT_DATA";
	/**
	 * Per-folder sync events are listed in LocalSyncFolderDataFields. It shares EVENT_ID,
	 * EVENT_TIME and MEMBER_ID with the message-level event columns, but at different numbers.
	 */
	public final static String LOCAL_SYNC_EVENT_FOLDER_DATA_TABLE_NAME = "LOCAL_SYNC_EVENT_FOLDER_DATA";
	/**
	 * SearchTipsFields lists the columns for this table.
	 */
	public final static String SEARCH_TIPS_TABLE_NAME = "SEARCH_TIPS";
	/**
	 * OfflineLogoutFields lists TOKEN, EMAIL and DEVICE_ID for this table.
	 */
	public final static String OFFLINE_LOGOUT_TABLE_NAME = "OFFLINE_LOGOUT";
	
	//------------------------------------------------------------------
	// Data Tables (Global table names)
	//------------------------------------------------------------------
	public final static String MESSAGES_TABLE_NAME = "MESSAGES";
	/**
	 * The attachment column list is AttachmentFields, numbered 0 to 19.
	 */
	public final static String ATTACHMENTS_TABLE_NAME = "ATTACHMENTS";
	/**
	 * This table name is used by no other constant in this class.
	 */
	public final static String ATTACHMENT_INFO_TABLE_NAME = "ATTACHMENT_INFO";
	/**
	 * Kept apart from MESSAGES. Its column class, SearchMessageFields, follows MessageFields'
	 * numbering only up to 63 and then diverges.
	 */
	public final static String SEARCH_MESSAGES_TABLE_NAME = "SEARCH_MESSAGES";

	
	/**
	 * Five columns numbered 0 to 4. MEMBER_ID sits at 3 here but at other numbers elsewhere, so a
	 * Field number has meaning only inside its own class.
	 */
	public static class FiltersFields{ 
		public static final Field FOLDER_ID = new Field(0, "FOLDER_ID"); 
		public static final Field FILTER_TYPE = new Field(1, "FILTER_TYPE"); 
		public static final Field FILTER_STRING = new Field(2, "FILTER_STRING"); 
		public static final Field MEMBER_ID = new Field(3, "MEMBER_ID"); 
		/**
		 * The last number in this class is 4, so a sixth column added here would take 5.
		 */
		public static final Field LAST_UPDATE_OF_MESSAGES = new Field(4, "LAST_UPDATE_OF_MESSAGES"); 
		}
	
	/**
	 * Four columns, 0 to 3. Like FiltersFields, it puts MEMBER_ID last at number 3.
	 */
	public static class GroupsFields{ 
		public static final Field GROUP_ID = new Field(0, "GROUP_ID"); 
		public static final Field GROUP_TYPE = new Field(1, "GROUP_TYPE"); 
		public static final Field GROUP_NAME = new Field(2, "GROUP_NAME"); 
		/**
		 * Same column string as FiltersFields.MEMBER_ID, but each is a separate Field object.
		 * Comparing the two objects by reference would not match even though the strings are
		 * equal.
		 */
		public static final Field MEMBER_ID = new Field(3, "MEMBER_ID"); 
	}
	
	
	/**
	 * Starts with the "_id" column at 0, as do several other classes here. Classes such as
	 * FolderFields and ContactsFields do not declare an "_id" column at all.
	 */
	public static class SpecificSenderFields{
		public static final Field Id = new Field(0, "_id");
		public static final Field MemberId = new Field(1, "MEMBER_ID");
		/**
		 * The member name uses mixed case while its column string is upper case with an
		 * underscore. Queries must use the string, not the Java name.
		 */
		public static final Field SpecificSender = new Field(2, "SPECIFIC_SENDER");
	}
	
	
	/**
	 * Five columns, 0 to 4. TOKEN and MEMBER_ID also appear in AccountsFields, at 4 and 1 rather
	 * than 2 and 1.
	 */
	public static class OfflineLogoutFields{
		public static final Field Id = new Field(0, "_id");
		public static final Field MemberId = new Field(1, "MEMBER_ID");
		public static final Field Token = new Field(2, "TOKEN");
		/**
		 * EMAIL is also the column string of AvatarColorsFields.Email, where it sits at number 1
		 * instead of 3.
		 */
		public static final Field Email = new Field(3, "EMAIL");
		public static final Field DeviceId = new Field(4, "DEVICE_ID");
		
	}
	
	/**
	 * Four columns, 0 to 3. Unlike most classes that have MEMBER_ID, this one places it last,
	 * after DATE.
	 */
	public static class SearchTipsFields{
		public static final Field Id = new Field(0, "_id");
		public static final Field TipText = new Field(1, "TIP_TEXT");	
		/**
		 * The column string is DATE. The date columns in other classes use longer names such as
		 * CREATE_DATE or DATE_ISSUED.
		 */
		public static final Field Date = new Field(2, "DATE");
		public static final Field MemberId = new Field(3, "MEMBER_ID");
		
	}
	
	
	/**
	 * Nine columns, 0 to 8. EVENT_ID is at 2 in both sync-event classes, but EVENT_TIME is 7 here
	 * and 4 in LocalSyncDataFields, and MEMBER_ID is 8 here and 5 there.
	 */
	public static class LocalSyncFolderDataFields{
		public static final Field Id = new Field(0, "_id");
		public static final Field FolderId = new Field(1, "FOLDER_ID");
		public static final Field EventId = new Field(2, "EVENT_ID");
		public static final Field MessageCount = new Field(3, "MESSAGE_COUNT");
		public static final Field NewMessageCount = new Field(4, "NEW_MESSAGE_COUNT");
		/**
		 * PARENT_FOLDER_ID is a different string from FolderFields' PARENT_ID, so the two columns
		 * cannot be matched by name.
		 */
		public static final Field ParentFolderId = new Field(5, "PARENT_FOLDER_ID");	
		public static final Field FolderName = new Field(6, "FOLDER_NAME");	
		public static final Field EventTime = new Field(7, "EVENT_TIME");
		public static final Field MemberId = new Field(8, "MEMBER_ID");

	}
	
	
	/**
	 * Six columns, 0 to 5. Compared with the folder-level event class, EVENT_VALUE takes the slot
	 * at 3 and there are no count or name columns.
	 */
	public static class LocalSyncDataFields{
		public static final Field Id = new Field(0, "_id");
		public static final Field MessageId = new Field(1, "MESSAGE_ID");
		public static final Field EventId = new Field(2, "EVENT_ID");
		/**
		 * The column string is EVENT_VALUE. The folder-level event class has no column of that
		 * name.
		 */
		public static final Field EventValue = new Field(3, "EVENT_VALUE");	
		public static final Field EventTime = new Field(4, "EVENT_TIME");	
		public static final Field MemberId = new Field(5, "MEMBER_ID");

	}
	
	//------------------------------------------------------------------------
	// Data Tables Fields Classes
	//------------------------------------------------------------------------
	public static class EmailAliasesFields{
		
		/**
		 * EmailAliasesFields has nine columns, 0 to 8, with ALIAS_ID first and no "_id" column.
		 * ISSUED and UPDATED at 7 and 8 reuse the strings found in ContactsFields and
		 * FolderFields.
		 */
		public static final Field AliasId = new Field(0, "ALIAS_ID");
		/**
		 * USER_MEMBER_ID and ALIAS_MEMBER_ID are two distinct column strings, so neither matches a
		 * plain MEMBER_ID column by name.
		 */
		public static final Field UserMemberId = new Field(1, "USER_MEMBER_ID");
		public static final Field AliasMemberId = new Field(2, "ALIAS_MEMBER_ID");
		public static final Field AliasName = new Field(3, "ALIAS_NAME");
		public static final Field AliasAddress = new Field(4, "ALIAS_ADDRESS");
		public static final Field ReplyToName = new Field(5, "REPLY_TO_NAME");
		/**
		 * The Java name says ReplyToAddress but the column string is REPLY_ALIAS_ADDRESS. SQL
		 * built from this Field must use the string.
		 */
		public static final Field ReplyToAddress = new Field(6, "REPLY_ALIAS_ADDRESS");
		public static final Field Issued = new Field(7, "ISSUED");
		public static final Field Updated = new Field(8, "UPDATED");
	}
	
	/**
	 * Six columns whose strings all also occur in ContactsFields, but renumbered 0 to 5. Example:
	 * HOMEEMAIL1 is 3 here and 8 in ContactsFields, so numbers must not be carried from one class
	 * to the other.
	 */
	public static class ContactsSearchDataFields{
		public static final Field ContactID = new Field(0, "CONTACT_ID");
		public static final Field FirstName = new Field(1, "FIRST_NAME");
		public static final Field LastName = new Field(2, "LAST_NAME");
		public static final Field Homeemail1 = new Field(3, "HOMEEMAIL1");
		public static final Field Homeemail2 = new Field(4, "HOMEEMAIL2");
		public static final Field Workemail = new Field(5, "WORKEMAIL");
	
	}

	/**
	 * Thirty-four columns, 0 to 33, laid out in three runs: identity and e-mail from 0 to 10,
	 * phone, web and job from 11 to 19, and home then work address from 20 to 33.
	 */
	public static class ContactsFields{
		/**
		 * MEMBER_ID comes before CONTACT_ID here, at 0 and 1. In ContactsSearchDataFields
		 * CONTACT_ID is first at 0.
		 */
		public static final Field MemberId = new Field(0, "MEMBER_ID");
		public static final Field ContactID = new Field(1, "CONTACT_ID");
		public static final Field Issued = new Field(2, "ISSUED");
		public static final Field Updated = new Field(3, "UPDATED");
		public static final Field CreateDate = new Field(4, "CREATE_DATE");
		public static final Field FirstName = new Field(5, "FIRST_NAME");
		public static final Field LastName = new Field(6, "LAST_NAME");
		public static final Field Nickname = new Field(7, "NICKNAME");
		public static final Field Homeemail1 = new Field(8, "HOMEEMAIL1");
		public static final Field Homeemail2 =new Field(9, "HOMEEMAIL2");
		public static final Field Workemail = new Field(10, "WORKEMAIL");
		
		/**
		 * Second run: AVATAR_COLOR, then phones, websites, JOB_TITLE and COMPANY, numbered 11 to
		 * 19. The same AVATAR_COLOR string appears in MessageFields at 36.
		 */
		public static final Field AvatarColor = new Field(11, "AVATAR_COLOR");
		public static final Field Homephone = new Field(12, "HOMEPHONE");
		public static final Field Workphone = new Field(13, "WORKPHONE");
		public static final Field PersonalMobilePhone = new Field(14, "PERSONAL_MOBILE_PHONE");
		public static final Field WorkMobilePhone = new Field(15, "WORK_MOBILE_PHONE");
		public static final Field PersonalWebsite = new Field(16, "PERSONAL_WEBSITE");
		public static final Field WorkWebsite = new Field(17, "WORK_WEBSITE");
		public static final Field JobTitle = new Field(18, "JOB_TITLE");
		public static final Field Company = new Field(19, "COMPANY");
		
		/**
		 * Home address from 20 to 26, then the matching work address from 27 to 33. Each work
		 * column's number is the home column's number plus 7, for example HOMECITY 22 and WORKCITY
		 * 29.
		 */
		public static final Field Homestreet1 = new Field(20, "HOMESTREET1");
		public static final Field Homestreet2 = new Field(21, "HOMESTREET2");
		public static final Field Homecity = new Field(22, "HOMECITY");
		public static final Field Homestate = new Field(23, "HOMESTATE");
		public static final Field Homezip =new Field(24, "HOMEZIP");
		public static final Field Homecountry = new Field(25, "HOMECOUNTRY");
		public static final Field Homefax = new Field(26, "HOMEFAX");
		public static final Field Workstreet1 =new Field(27, "WORKSTREET1"); 
		public static final Field Workstreet2 =new Field(28, "WORKSTREET2");
		public static final Field Workcity = new Field(29, "WORKCITY");
		public static final Field Workstate =new Field(30, "WORKSTATE");
		public static final Field Workzip =new Field(31, "WORKZIP");
		public static final Field Workcountry = new Field(32, "WORKCOUNTRY");
		public static final Field Workfax = new Field(33, "WORKFAX");
	}
	
	/**
	 * Eighty-five columns, 0 to 84. Adding one means taking number 85, since the range is unbroken
	 * and other classes do not share these numbers.
	 */
	public static class AccountsFields{
		public static final Field Id = new Field(0, "_id");
		public static final Field MemberId = new Field(1, "MEMBER_ID");
		public static final Field Username = new Field(2, "USERNAME");
		public static final Field Domainname = new Field(3, "DOMAINNAME");
		/**
		 * TOKEN is also a column of OfflineLogoutFields, at number 2 there.
		 */
		public static final Field Token = new Field(4, "TOKEN");
		public static final Field FirstName = new Field(5, "FIRST_NAME");
		public static final Field LastName = new Field(6, "LAST_NAME");
		public static final Field Gender = new Field(7, "GENDER");
		public static final Field BirthDate = new Field(8, "BIRTH_DATE");
		public static final Field CountryId = new Field(9, "COUNTRY_ID");
		public static final Field Language = new Field(10, "LANGUAGE");
		public static final Field TimeZoneId = new Field(11, "TIME_ZONE_ID");
		public static final Field Zip = new Field(12, "ZIP");
		public static final Field UseMobileSignature =new Field(13, "USE_MOBILE_SIGNATURE");
		public static final Field MobileSignature = new Field(14, "MOBILE_SIGNATURE");
		public static final Field Calendar = new Field(15, "CALENDAR");
		/**
		 * Synchronizable flags sit at 16 to 21 and again at 24, with ALERTS_ALIASES and FAVORITES
		 * between them at 22 and 23.
		 */
		public static final Field ContactsSynchronizable =new Field(16,  "CONTACTS_SYNCHRONIZABLE");
		public static final Field CalendarsSynchronizable = new Field(17, "CALENDARS_SYNCHRONIZABLE");
		public static final Field CameraSynchronizable = new Field(18, "CAMERA_SYNCHRONIZABLE");
		public static final Field PhotoSynchronizable = new Field(19, "PHOTO_SYNCHRONIZABLE");
		public static final Field VideoSynchronizable = new Field(20, "VIDEO_SYNCHRONIZABLE");
		public static final Field AudioSynchronizable = new Field(21, "AUDIO_SYNCHRONIZABLE");
		public static final Field AlertsAliases = new Field(22, "ALERTS_ALIASES");
		public static final Field Favorites = new Field(23, "FAVORITES");
		public static final Field DocumentsSynchronizable =new Field(24, "DOCUMENTS_SYNCHRONIZABLE");
		public static final Field MobileFileSync = new Field(25, "MOBILE_FILE_SYNC");
		public static final Field MobilePIMSync = new Field(26, "MOBILE_PIMSYNC");
		public static final Field DesktopPIMSync = new Field(27, "DESKTOP_PIMSYNC");
		public static final Field NotificationsEnabled =new Field(28, "NOTIFICATIONS_ENABLED");
		public static final Field NotificationToneId = new Field(29, "NOTIFICATION_TONE_ID");
		public static final Field SendNotificationToneId = new Field(30, "SEND_NOTIFICATION_TONE_ID");
		/**
		 * The column string is SMSENABLED with no underscore, unlike the other flag columns such
		 * as NOTIFICATIONS_ENABLED.
		 */
		public static final Field SMSEnabled = new Field(31, "SMSENABLED");
		public static final Field MobilePushEmail = new Field(32, "MOBILE_PUSH_EMAIL");
		public static final Field AdFree = new Field(33, "AD_FREE");
		public static final Field Broadband = new Field(34, "BROADBAND");
		public static final Field Business = new Field(35, "BUSINESS");
		public static final Field Consumer = new Field(36, "CONSUMER");
		public static final Field CreateDate = new Field(37, "CREATE_DATE");
		public static final Field DisableReceiving = new Field(38, "DISABLE_RECEIVING");
		public static final Field DisableSending = new Field(39, "DISABLE_SENDING");
		public static final Field EmailScheduling = new Field(40, "EMAIL_SCHEDULING");
		public static final Field ExpressAttachments = new Field(41, "EXPRESS_ATTACHMENTS");
		public static final Field FixedLine = new Field(42, "FIXED_LINE");
		public static final Field InactiveMember = new Field(43, "INACTIVE_MEMBER");
		public static final Field MessageDownload =new Field(44, "MESSAGE_DOWNLOAD");
		public static final Field Mobile = new Field(45, "MOBILE");
		public static final Field MobileEmail = new Field(46, "MOBILE_EMAIL");
		public static final Field OptionsRole =new Field(47,  "OPTIONS_ROLE");
		public static final Field POPSMTPIMAP = new Field(48, "POPSMTPIMAP");
		public static final Field Postpaid =new Field(49,  "POSTPAID");
		public static final Field Prepaid = new Field(50, "PREPAID");
		public static final Field PublicContacts =new Field(51, "PUBLIC_CONTACTS");
		public static final Field ReferredBy =new Field(52, "REFERRED_BY");
		public static final Field StorageSize = new Field(53, "STORAGE_SIZE");
		public static final Field Translation = new Field(54, "TRANSLATION");
		public static final Field UnlimitedFilteringColorCoding = new Field(55, "UNLIMITED_FILTERING_COLOR_CODING");
		public static final Field UnlimitedStorage = new Field(56, "UNLIMITED_STORAGE");
		public static final Field UnrestrictedEmailForwarding = new Field(57, "UNRESTRICTED_EMAIL_FORWARDING");
		/**
		 * Quota and usage values come in pairs: mailbox at 58 and 59, file at 60 and 61.
		 */
		public static final Field MailboxQuota = new Field(58, "MAILBOX_QUOTA");
		public static final Field MailboxUsed = new Field(59, "MAILBOX_USED");
		public static final Field FileQuota = new Field(60, "FILE_QUOTA");
		public static final Field FileUsed = new Field(61, "FILE_USED");
		public static final Field IsActive = new Field(62, "IS_ACTIVE");
		public static final Field UserEmail = new Field(63, "USEREMAIL");
		/**
		 * Sync bookkeeping spans 64 to 71: message-level sync at 66 to 68 and folder-level sync at
		 * 69 to 71, with the same column layout plus a _FOLDER suffix.
		 */
		public static final Field TimeAfterInitialSync = new Field(64, "TIME_AFTER_INITIAL_SYNC");
		public static final Field TimeBeforeInitialSync = new Field(65, "TIME_BEFORE_INITIAL_SYNC");
		public static final Field IdLastSync = new Field(66, "ID_LAST_SYNC");
		public static final Field TimeLastSync = new Field(67, "TIME_LAST_SYNC");
		public static final Field IsHaveIdLastSync = new Field(68, "IS_HAVE_ID_LAST_SYNC");
		public static final Field IdLastSyncFolder = new Field(69, "ID_LAST_SYNC_FOLDER");
		public static final Field TimeLastSyncFolder = new Field(70, "TIME_LAST_SYNC_FOLDER");
		public static final Field IsHaveIdLastSyncFolder = new Field(71, "IS_HAVE_ID_LAST_SYNC_FOLDER");
		public static final Field IsFirstTime = new Field(72, "IS_FIRST_TIME");
		public static final Field SyncContactPermission = new Field(73, "SYNC_CONTACT_PERMISSION");
		public static final Field RegisteredGCMDeviceId =new Field(74, "REGISTERED_GCM_DEVICE_ID");
		public static final Field IsRegisterDevice =new Field(75, "IS_REGISTER_DEVICE");
		public static final Field BadgeCount =new Field(76, "BADGE_COUNT");
		public static final Field LoginTime =new Field(77, "LOGIN_TIME");
		public static final Field IsShowBadgeCounter =new Field(78, "IS_SHOW_BADGE_COUNTER");
		/**
		 * The last six columns, 79 to 84, are ACCOUNT_TYPE and a run of IS_ flags. IS_OVER_QUOTA
		 * at 84 is the highest number in this class.
		 */
		public static final Field AccountType =new Field(79, "ACCOUNT_TYPE");
		public static final Field IsEnabled =new Field(80, "IS_ENABLED");
		public static final Field IsNeedReinitSync =new Field(81, "IS_NEED_REINITSYNC");
		public static final Field IsSendAllowed =new Field(82, "IS_SEND_ALLOWED");
		public static final Field IsRecieveAllowed =new Field(83, "IS_RECIEVE_ALLOWED");
		public static final Field IsOverQuota =new Field(84, "IS_OVER_QUOTA");
	}
	
	/**
	 * Three columns, 0 to 2: "_id", EXTENSION and EXTENSION_COLOR. EXTENSION is also
	 * AttachmentFields.Extension at number 8.
	 */
	public static class FileExtensionsFields{
		public static final Field Id = new Field(0, "_id");
		public static final Field Extension = new Field(1, "EXTENSION");
		public static final Field ExtensionColor = new Field(2, "EXTENSION_COLOR");
	}
	
	/**
	 * Five columns, 0 to 4. Keyed by EMAIL, with LOCAL_PHONEBOOK_ID and DB_ID as further
	 * identifiers.
	 */
	public static class AvatarColorsFields{
		public static final Field Id = new Field(0, "_id");
		public static final Field Email = new Field(1, "EMAIL");
		/**
		 * Unlike ContactsFields.AvatarColor and MessageFields.AvatarColor, which map to
		 * AVATAR_COLOR, this Field's column string is just COLOR.
		 */
		public static final Field AvatarColor = new Field(2, "COLOR");
		public static final Field LocalPhonebookId = new Field(3, "LOCAL_PHONEBOOK_ID");
		public static final Field DbId = new Field(4, "DB_ID");
	}
	
	/**
	 * Twenty-one columns, 0 to 20, starting with MEMBER_ID and FOLDER_ID rather than "_id".
	 */
	public static class FolderFields{
		public static final Field MemberId = new Field(0, "MEMBER_ID");
		public static final Field FolderId = new Field(1, "FOLDER_ID");
		public static final Field FolderName = new Field(2, "FOLDER_NAME");
		public static final Field ParentID = new Field(3, "PARENT_ID");
		public static final Field HierarchyLevel = new Field(4, "HIERARCHY_LEVEL");
		public static final Field IsSystem = new Field(5, "IS_SYSTEM");
		/**
		 * The Java name adds "Folder", but the column string is IS_SPECIFIC.
		 */
		public static final Field IsFolderSpecific = new Field(6, "IS_SPECIFIC");
		public static final Field MessageCount = new Field(7, "MESSAGE_COUNT");
		public static final Field NewMessageCount = new Field(8, "NEW_MESSAGE_COUNT");
		public static final Field Link = new Field(9, "LINK");
		public static final Field CreateDate = new Field(10, "CREATE_DATE");
		public static final Field Issued = new Field(11, "ISSUED");
		public static final Field Updated = new Field(12, "UPDATED");
		/**
		 * SIZE, SORT, CONTENT and SUMMARY reuse strings that also appear in other classes (SIZE in
		 * AttachmentFields, CONTENT and SUMMARY in MessageFields), each at different numbers.
		 */
		public static final Field Size = new Field(13, "SIZE");
		public static final Field Sort = new Field(14, "SORT");
		public static final Field Content = new Field(15, "CONTENT");
		public static final Field Summary = new Field(16, "SUMMARY");
		public static final Field IsFirstTimeInFolder = new Field(17, "IS_FIRST_TIME_IN_FOLDER");
		public static final Field FolderType = new Field(18, "FOLDER_TYPE");
		/**
		 * The column string is IS_ACTIVE, the same string as AccountsFields.IsActive at 62,
		 * although this Java name is IsFolderActive.
		 */
		public static final Field IsFolderActive = new Field(19, "IS_ACTIVE");
		public static final Field FolderOrder = new Field(20, "FOLDER_ORDER");
	}
	
	//------------------------------------------------------------------------
	// Data Tables Fields Classes
	//------------------------------------------------------------------------
	
	public static class AttachmentFields{
		
		/**
		 * Twenty columns, 0 to 19. LocalId maps to "_id" and is distinct from SERVER_ID at 1, so
		 * one attachment carries two identifiers.
		 */
		public final static Field LocalId					= new Field(0, "_id");
		public final static Field ServerId                  = new Field(1, "SERVER_ID");
		public final static Field MessageId                 = new Field(2, "MESSAGE_ID");   
		public final static Field LocalFileName             = new Field(3, "LOCAL_FILE_NAME");
		public final static Field LocalURIPath              = new Field(4, "LOCAL_URI_PATH");
		public final static Field OriginalFileName          = new Field(5, "ORIGINAL_FILE_NAME");
		public final static Field Size                      = new Field(6, "SIZE");
		public final static Field MimeType                  = new Field(7, "MIME_TYPE");
		public final static Field Extension                 = new Field(8, "EXTENSION");
		/**
		 * MD5 sits between EXTENSION and LINK. The other columns shown here do not reference it.
		 */
		public final static Field MD5                       = new Field(9, "MD5");
		public final static Field Link                      = new Field(10, "LINK");
		public final static Field ThumbnailUrl              = new Field(11, "THUMBNAIL_URL");
		public final static Field Issued                    = new Field(12, "ISSUED");
		public final static Field Updated                   = new Field(13, "UPDATED");
		public final static Field AttachmentNumber          = new Field(14, "ATTACHMENT_NUMBER");
		/**
		 * The column strings are shortened to ATT_DOWNLOADING_STATE and ATT_UPLOADING_STATE, while
		 * the Java names spell out "Attachment".
		 */
		public final static Field AttachmentDownloadingState = new Field(15, "ATT_DOWNLOADING_STATE");
		public final static Field AttachmentUploadingState  = new Field(16, "ATT_UPLOADING_STATE");
		public final static Field AttachmentType            = new Field(17, "ATTACHMENT_TYPE");
		/**
		 * MEMBER_ID and ORIGINAL_ACCOUNT come last here at 18 and 19. In MessageFields, MEMBER_ID
		 * is at 2 and ORIGINAL_ACCOUNT at 68.
		 */
		public final static Field MemberId                  = new Field(18, "MEMBER_ID");
		public final static Field OriginalAccount           = new Field(19, "ORIGINAL_ACCOUNT");
	}
	
	
	/**
	 * Seventy-five columns, 0 to 74. LocalId ("_id") and MessageId (MESSAGE_ID) are separate
	 * columns, as in AttachmentFields.
	 */
	public static class MessageFields{
		public final static Field LocalId = new Field(0, "_id");
        public final static Field MessageId = new Field(1, "MESSAGE_ID");
        public final static Field MemberId = new Field(2, "MEMBER_ID");
        public final static Field MsgFolderId = new Field(3, "MSG_FOLDER_ID");
        public final static Field Link = new Field(4, "LINK");
        public final static Field Summary = new Field(5, "SUMMARY");
	    public final static Field Content = new Field(6, "CONTENT");
        public final static Field FromName = new Field(7, "FROM_NAME");
        public final static Field FromEmail = new Field(8, "FROM_EMAIL");
        public final static Field ToEmail = new Field(9, "TO_EMAIL");
        public final static Field CC = new Field(10, "CC");
        public final static Field BCC = new Field(11, "BCC");
        public final static Field Subject = new Field(12, "SUBJECT");
        public final static Field BodyText = new Field(13, "BODY_TEXT");
        public final static Field BodyHTML = new Field(14, "BODY_HTML");
        /**
         * PART_BODY_TEXT at 15 follows the two full-body columns at 13 and 14.
         */
        public final static Field PartBodyText = new Field(15, "PART_BODY_TEXT");
        public final static Field IsRead = new Field(16, "IS_READ");
        public final static Field IsReplied = new Field(17, "IS_REPLIED");
        public final static Field IsForwarded = new Field(18, "IS_FORWARDED");
        public final static Field IsFollowuped = new Field(19, "IS_FOLLOWUPED");
        public final static Field IsFlagged = new Field(20, "IS_FLAGGED");
        public final static Field IsContentLoaded = new Field(21, "IS_CONTENT_LOADED");
        public final static Field HasAttachment = new Field(22, "HAS_ATTACHMENT");
        public final static Field DateIssued = new Field(23, "DATE_ISSUED");
        public final static Field DateUpdated = new Field(24, "DATE_UPDATED");
        public final static Field DateReceived = new Field(25, "DATE_RECEIVED");
        public final static Field Priority = new Field(26, "PRIORITY");
        public final static Field ColorFlag = new Field(27, "COLOR_FLAG");
        public final static Field ColorCode = new Field(28, "COLOR_CODE");
        public final static Field Length = new Field(29, "LENGTH");
        public final static Field EntryId = new Field(30, "ENTRY_ID");
        public final static Field IsMsgMoving = new Field(31, "IS_MSG_MOVING");
        public final static Field IsMsgSent = new Field(32, "IS_MSG_SENT");
        public final static Field OriginalMsgId = new Field(33, "ORIGINAL_MSG_ID");
        public final static Field IsAttachmentInfoDownloaded = new Field(34, "IS_ATTACHMENT_INFO_DOWNLOADED");
        /**
         * Numbers 35 to 49 hold AVATAR_, DISPLAY_, COLOR and DRAWABLE columns.
         */
        public final static Field AvatarLetters = new Field(35, "AVATAR_LETTERS");
        public final static Field AvatarColor = new Field(36, "AVATAR_COLOR");
        public final static Field AvatarIconBitmap = new Field(37, "AVATAR_ICON_BITMAP");
        public final static Field FromDisplayText = new Field(38, "FROM_DISPLAY_TEXT");
        public final static Field SubjectDisplayText = new Field(39, "SUBJECT_DISPLAY_TEXT");
        public final static Field ReadableDisplayDate = new Field(40, "READABLE_DISPLAY_DATE");
        public final static Field DisplayEmail = new Field(41, "DISPLAY_EMAIL");
        public final static Field TypeFaceFromDisplayText = new Field(42, "TYPE_FACE_FROM_DISPLAY_TEXT");
        public final static Field SubjectTextColor = new Field(43, "SUBJECT_TEXT_COLOR");
        public final static Field ColoredFlagStar = new Field(44, "COLORED_FLAG_STAR");
        public final static Field LabelCRCIVColor = new Field(45, "LABEL_CRCIVCOLOR");
        public final static Field LabelCRCIVDrawable = new Field(46, "LABEL_CRCIVDRAWABLE");
        public final static Field ThreeDotsDrawable = new Field(47, "THREE_DOTS_DRAWABLE");
        public final static Field ForwardReplyStatusDrawable = new Field(48, "FORWARD_REPLY_STATUS_DRAWABLE");
        public final static Field ReceiveDateTextColor = new Field(49, "RECEIVE_DATE_TEXT_COLOR");
        public final static Field IsFullLoaded = new Field(50, "IS_FULL_LOADED");
        public final static Field OriginalDraftId = new Field(51, "ORIGINAL_DRAFT_ID");
        public final static Field Draft = new Field(52, "DRAFT");
        public final static Field SendActionType = new Field(53, "SEND_ACTION_TYPE");
        public final static Field IsRequestReceipt = new Field(54, "IS_REQUEST_RECEIPT");
        public final static Field DispNotificationTo = new Field(55, "DISP_NOTIFICATION_TO");
        public final static Field Alias = new Field(56, "ALIAS"); 
        /**
         * Numbers 57 to 63 repeat FROM_NAME, FROM_EMAIL, TO_EMAIL, CC, BCC, SUBJECT and BODY_TEXT
         * with a _LOWER_CASE suffix. Each lower-case copy is its own column, so writing the
         * original does not change the copy.
         */
        public final static Field FromNameLowerCase = new Field(57, "FROM_NAME_LOWER_CASE");
        public final static Field FromEmailLowerCase = new Field(58, "FROM_EMAIL_LOWER_CASE");
        public final static Field ToEmailLowerCase = new Field(59, "TO_EMAIL_LOWER_CASE");
        public final static Field CCLowerCase = new Field(60, "CC_LOWER_CASE");
        public final static Field BCCLowerCase = new Field(61, "BCC_LOWER_CASE");
        public final static Field SubjectLowerCase = new Field(62, "SUBJECT_LOWER_CASE");
        public final static Field BodyTextLowerCase = new Field(63, "BODY_TEXT_LOWER_CASE");
        /**
         * Numbers 64 to 74 exist only in this class. SearchMessageFields reuses 64 to 66 for
         * different columns.
         */
        public final static Field DraftHTML = new Field(64, "DRAFT_HTML");
        public final static Field OriginalText = new Field(65, "ORIGINAL_TEXT");
        public final static Field OriginalHTML = new Field(66, "ORIGINAL_HTML");
        public final static Field IsIgnoreOriginal = new Field(67, "IS_IGNORE_ORIGINAL");
        public final static Field OriginalAccount = new Field(68, "ORIGINAL_ACCOUNT");
        public final static Field IsMsgActive = new Field(69, "IS_MSG_ACTIVE");
        public final static Field IdOfDraftOnWhichMsgIsBased = new Field(70, "ID_OF_DRAFT_ON_WHICH_MSG_IS_BASED");
        public final static Field ClientMessageId = new Field(71, "CLIENT_MESSAGE_ID");
        public final static Field IsSnoozed = new Field(72, "IS_SNOOZED");
        public final static Field DateSnoozed = new Field(73, "DATE_SNOOZED");
        public final static Field IsRequestDeliveryReceipt = new Field(74, "IS_REQUEST_DELIVERY_RECEIPT");
        
        /**
         * Builds a new ArrayList on each call. The lists share the static Field objects but are
         * separate containers, so adding to or removing from one does not affect the next call.
         */
        public static List<Field> getAllFields(){
        	
        	List<Field> fields = new ArrayList<>();
        	// List order does not follow Field numbers. LocalId, number 0, lands at index 16,
        	// after Alias, BCC, CC, Content, FromName, MessageId, MemberId, MsgFolderId, Link,
        	// Summary, FromEmail, ToEmail, Subject, PartBodyText, IsRead and IsReplied.
        	fields.add(Alias);        
            fields.add(BCC);
            fields.add(CC);
            // BodyText and BodyHTML, numbers 13 and 14, are not added anywhere in this method.
            // BodyTextLowerCase, DraftHTML, OriginalText, OriginalHTML and IsMsgActive are also
            // left out.
            fields.add(Content);

            fields.add(FromName);
            fields.add(MessageId);
            fields.add(MemberId);
            fields.add(MsgFolderId);

            fields.add(Link);
            fields.add(Summary);
            fields.add(FromEmail);
            fields.add(ToEmail);

            fields.add(Subject);
            fields.add(PartBodyText);
            fields.add(IsRead);
            fields.add(IsReplied);

            // LocalId is added here, in the middle of the list, not first, so a caller treating
            // index 0 as "_id" would get ALIAS instead.
            fields.add(LocalId);
            fields.add(IsForwarded);
            fields.add(IsFollowuped);
            fields.add(IsFlagged);

            fields.add(IsContentLoaded);
            fields.add(HasAttachment);
            fields.add(DateIssued);
            fields.add(DateUpdated);
            fields.add(DateReceived);
            
            fields.add(Priority);
            fields.add(ColorFlag);
            fields.add(ColorCode);
            fields.add(Length);
            fields.add(EntryId);

            // From here the order follows the declared numbers through to ReceiveDateTextColor at
            // 49, except that numbers 13 and 14 were skipped above.
            fields.add(IsMsgMoving);
            fields.add(IsMsgSent);
            fields.add(OriginalMsgId);
            fields.add(IsAttachmentInfoDownloaded);
            
            fields.add(AvatarLetters);
            fields.add(AvatarColor);
            fields.add(AvatarIconBitmap);
            fields.add(FromDisplayText);
            fields.add(SubjectDisplayText);
            fields.add(ReadableDisplayDate);
            fields.add(DisplayEmail);
            fields.add(TypeFaceFromDisplayText);
            fields.add(SubjectTextColor);
            fields.add(ColoredFlagStar);

            fields.add(LabelCRCIVColor);
            fields.add(LabelCRCIVDrawable);
            fields.add(ThreeDotsDrawable);
            fields.add(ForwardReplyStatusDrawable);
            fields.add(ReceiveDateTextColor);

            fields.add(IsFullLoaded);
            fields.add(OriginalDraftId);
            fields.add(Draft);
            fields.add(SendActionType);
            fields.add(IsRequestReceipt);
            fields.add(DispNotificationTo);       
            fields.add(Alias);
            // Six of the seven lower-case columns are added, FROM_NAME_LOWER_CASE through
            // SUBJECT_LOWER_CASE. BODY_TEXT_LOWER_CASE is not among them.
            fields.add(FromNameLowerCase);
            fields.add(FromEmailLowerCase);
            fields.add(ToEmailLowerCase);
            fields.add(CCLowerCase);
            fields.add(BCCLowerCase);
            fields.add(SubjectLowerCase);
			// After the lower-case group the list jumps to 67, 68 and then 70 to 74, skipping 64,
			// 65, 66 and 69.
			fields.add(IsIgnoreOriginal);
			fields.add(OriginalAccount);
			fields.add(IdOfDraftOnWhichMsgIsBased);
			fields.add(ClientMessageId);
			fields.add(IsSnoozed);
			fields.add(DateSnoozed);
			fields.add(IsRequestDeliveryReceipt);

            // The caller receives a mutable ArrayList with no wrapper, and the order of additions
            // above is the only ordering it has.
            return fields;
        	
        }
	}
	
	
	/**
	 * Sixty-seven columns, 0 to 66. Numbers 0 to 63 match MessageFields name for name. From 64 the
	 * two diverge: SEARCH_STRING takes 64, and DATE_SNOOZED and IS_REQUEST_DELIVERY_RECEIPT take
	 * 65 and 66 instead of 73 and 74.
	 */
	public static class SearchMessageFields{
		
		public final static Field LocalId                        = new Field(0, "_id");
		public final static Field MessageId                      = new Field(1, "MESSAGE_ID");
		public final static Field MemberId                       = new Field(2, "MEMBER_ID");   
		public final static Field MsgFolderId                    = new Field(3, "MSG_FOLDER_ID");
		public final static Field Link                           = new Field(4, "LINK");
		public final static Field Summary                        = new Field(5, "SUMMARY");
		public final static Field Content                        = new Field(6, "CONTENT");
		public final static Field FromName                       = new Field(7, "FROM_NAME");
		public final static Field FromEmail                      = new Field(8, "FROM_EMAIL");
		public final static Field ToEmail                        = new Field(9, "TO_EMAIL");
		public final static Field CC                             = new Field(10, "CC");
		public final static Field BCC                            = new Field(11, "BCC");
		public final static Field Subject                        = new Field(12, "SUBJECT");
		public final static Field BodyText                       = new Field(13, "BODY_TEXT");
		public final static Field BodyHTML                       = new Field(14, "BODY_HTML");
		public final static Field PartBodyText                   = new Field(15, "PART_BODY_TEXT");
		public final static Field IsRead                         = new Field(16, "IS_READ");
		public final static Field IsReplied                      = new Field(17, "IS_REPLIED");
		public final static Field IsForwarded                    = new Field(18, "IS_FORWARDED");
		public final static Field IsFollowuped                   = new Field(19, "IS_FOLLOWUPED");
		public final static Field IsFlagged                      = new Field(20, "IS_FLAGGED");
		public final static Field IsContentLoaded                = new Field(21, "IS_CONTENT_LOADED");
		public final static Field HasAttachment                  = new Field(22, "HAS_ATTACHMENT");
		public final static Field DateIssued                     = new Field(23, "DATE_ISSUED");
		public final static Field DateUpdated                    = new Field(24, "DATE_UPDATED");
		public final static Field DateReceived                   = new Field(25, "DATE_RECEIVED");
		public final static Field Priority                       = new Field(26, "PRIORITY");
		public final static Field ColorFlag                      = new Field(27, "COLOR_FLAG");
		public final static Field ColorCode                      = new Field(28, "COLOR_CODE");
		public final static Field Length                         = new Field(29, "LENGTH");
		public final static Field EntryId                        = new Field(30, "ENTRY_ID");
		public final static Field IsMsgMoving                    = new Field(31, "IS_MSG_MOVING");
		public final static Field IsMsgSent                      = new Field(32, "IS_MSG_SENT");
		public final static Field OriginalMsgId                  = new Field(33, "ORIGINAL_MSG_ID");
		public final static Field IsAttachmentInfoDownloaded     = new Field(34, "IS_ATTACHMENT_INFO_DOWNLOADED");
		public final static Field AvatarLetters                  = new Field(35, "AVATAR_LETTERS");
		public final static Field AvatarColor                    = new Field(36, "AVATAR_COLOR");
		public final static Field AvatarIconBitmap               = new Field(37, "AVATAR_ICON_BITMAP");
		public final static Field FromDisplayText                = new Field(38, "FROM_DISPLAY_TEXT");
		public final static Field SubjectDisplayText             = new Field(39, "SUBJECT_DISPLAY_TEXT");
		public final static Field ReadableDisplayDate            = new Field(40, "READABLE_DISPLAY_DATE");
		public final static Field DisplayEmail                   = new Field(41, "DISPLAY_EMAIL");
		public final static Field TypeFaceFromDisplayText        = new Field(42, "TYPE_FACE_FROM_DISPLAY_TEXT");
		public final static Field SubjectTextColor               = new Field(43, "SUBJECT_TEXT_COLOR");
		public final static Field ColoredFlagStar                = new Field(44, "COLORED_FLAG_STAR");
		public final static Field LabelCRCIVColor                = new Field(45, "LABEL_CRCIVCOLOR");
		public final static Field LabelCRCIVDrawable             = new Field(46, "LABEL_CRCIVDRAWABLE");
		public final static Field ThreeDotsDrawable              = new Field(47, "THREE_DOTS_DRAWABLE");
		public final static Field ForwardReplyStatusDrawable     = new Field(48, "FORWARD_REPLY_STATUS_DRAWABLE");
		public final static Field ReceiveDateTextColor           = new Field(49, "RECEIVE_DATE_TEXT_COLOR");
		public final static Field IsFullLoaded                   = new Field(50, "IS_FULL_LOADED");
		public final static Field OriginalDraftId                = new Field(51, "ORIGINAL_DRAFT_ID");
		public final static Field Draft                          = new Field(52, "DRAFT");
		public final static Field SendActionType                 = new Field(53, "SEND_ACTION_TYPE");
		public final static Field IsRequestReceipt               = new Field(54, "IS_REQUEST_RECEIPT");
		public final static Field DispNotificationTo             = new Field(55, "DISP_NOTIFICATION_TO");
		public final static Field Alias                          = new Field(56, "ALIAS");
		public final static Field FromNameLowerCase              = new Field(57, "FROM_NAME_LOWER_CASE");
		public final static Field FromEmailLowerCase             = new Field(58, "FROM_EMAIL_LOWER_CASE");
		public final static Field ToEmailLowerCase               = new Field(59, "TO_EMAIL_LOWER_CASE");
		public final static Field CCLowerCase 					 = new Field(60, "CC_LOWER_CASE");
		public final static Field BCCLowerCase                   = new Field(61, "BCC_LOWER_CASE");
		public final static Field SubjectLowerCase               = new Field(62, "SUBJECT_LOWER_CASE");
		public final static Field BodyTextLowerCase              = new Field(63, "BODY_TEXT_LOWER_CASE");
		/**
		 * SEARCH_STRING has no counterpart in MessageFields, where 64 is DRAFT_HTML, so a Field
		 * number must be read against the class it came from.
		 */
		public final static Field SearchString                   = new Field(64, "SEARCH_STRING");
		/**
		 * The same DATE_SNOOZED string is 73 in MessageFields. Copying a number across the two
		 * classes would address the wrong column.
		 */
		public final static Field DateSnoozed                    = new Field(65, "DATE_SNOOZED");
		public final static Field IsRequestDeliveryReceipt       = new Field(66, "IS_REQUEST_DELIVERY_RECEIPT");

        /**
         * Builds a new ArrayList on every call, holding the static Field objects of this class
         * only. BodyText, BodyHTML, Alias, BodyTextLowerCase and SearchString are not added.
         */
        public static List<Field> getAllSearchMessageFields(){
        	
        	List<Field> fields = new ArrayList<>();       
            // Starts BCC, FromName, CC, Content, unlike getAllFields' Alias, BCC, CC, Content,
            // FromName. The two lists therefore cannot be paired position by position.
            fields.add(BCC);
            fields.add(FromName);
            fields.add(CC);
            fields.add(Content);

            fields.add(MessageId);
            fields.add(MemberId);
            fields.add(MsgFolderId);
            fields.add(Link);

            fields.add(Summary);
            fields.add(FromEmail);
            fields.add(ToEmail);
            fields.add(Subject);

            fields.add(PartBodyText);
            fields.add(IsRead);
            fields.add(IsReplied);
            // LocalId sits at index 15 here, one earlier than in getAllFields, because no Alias
            // entry comes before it.
            fields.add(LocalId);

            fields.add(IsForwarded);
            fields.add(IsFollowuped);
            fields.add(IsFlagged);

            fields.add(IsContentLoaded);
            fields.add(HasAttachment);
            fields.add(DateIssued);
            fields.add(DateUpdated);
            fields.add(DateReceived);
            
            fields.add(Priority);
            fields.add(ColorFlag);
            fields.add(ColorCode);
            fields.add(Length);
            fields.add(EntryId);

            fields.add(IsMsgMoving);
            fields.add(IsMsgSent);
            fields.add(OriginalMsgId);
            fields.add(IsAttachmentInfoDownloaded);
            
            fields.add(AvatarLetters);
            fields.add(AvatarColor);
            fields.add(AvatarIconBitmap);
            fields.add(FromDisplayText);
            fields.add(SubjectDisplayText);
            fields.add(ReadableDisplayDate);
            fields.add(DisplayEmail);
            fields.add(TypeFaceFromDisplayText);
            fields.add(SubjectTextColor);
            fields.add(ColoredFlagStar);

            fields.add(LabelCRCIVColor);
            fields.add(LabelCRCIVDrawable);
            fields.add(ThreeDotsDrawable);
            fields.add(ForwardReplyStatusDrawable);
            fields.add(ReceiveDateTextColor);

            fields.add(IsFullLoaded);
            fields.add(OriginalDraftId);
            fields.add(Draft);
            fields.add(SendActionType);
            fields.add(IsRequestReceipt);
            fields.add(DispNotificationTo);      
            // Only six lower-case columns follow, from FROM_NAME_LOWER_CASE to SUBJECT_LOWER_CASE.
            // BODY_TEXT_LOWER_CASE at 63 is not added.
            fields.add(FromNameLowerCase);
            fields.add(FromEmailLowerCase);
            fields.add(ToEmailLowerCase);
            fields.add(CCLowerCase);
            fields.add(BCCLowerCase);
            fields.add(SubjectLowerCase);
			// These two are numbers 65 and 66 of this class, not the 73 and 74 used for the same
			// column strings in MessageFields.
			fields.add(DateSnoozed);
			fields.add(IsRequestDeliveryReceipt);


            // Returns the mutable list, ordered by the sequence of additions above rather than by
            // Field number.
            return fields;
        	
        }
	}


}
