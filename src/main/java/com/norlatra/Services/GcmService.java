/*
 * Turns Firebase pushes about new mail, and snoozed messages coming due, into per-account Android
 * notifications, and later rebuilds or cancels them. onMessageReceived and showSnooze resolve the
 * account, load its settings into an instance field and call assembleAndShowNotification, which
 * picks an avatar and display name, applies the sender and folder filters and calls
 * showNotification. showNotification merges the message into the account's NotificationDataCash
 * entry, configures the channel, sound, light, vibration and actions, posts the notification and
 * saves the merged data. The static delete and clear methods edit that cache and the posted
 * notifications under the application's shared notification lock.
 */
package com.norlatra.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build.VERSION;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norlatra.Activities.MainActivity;
import com.norlatra.CustomViews.CustomRoundedCornerLayout;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountContactsEngine;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Folder;
import com.norlatra.Model.Message;
import com.norlatra.Model.Notification;
import com.norlatra.Model.SpecificSender;
import com.norlatra.Model.SpecificSound;
import com.norlatra.NotificationDataCash;
import com.norlatra.NotificationDataCash.NotificationData;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.Badge;
import com.norlatra.ToolsAndConstants.ImageUtils;
import com.norlatra.ToolsAndConstants.StringHelper;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.ToolsAndConstants.UserAppSettings;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSendersDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSoundDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.gcm.GcmDeleteNotificationDataReceiver;
import com.norlatra.utils.Log;
import com.norlatra.utils.MessagesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.text.StrBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class GcmService extends FirebaseMessagingService {

    /**
     * Last avatar built, shared by every instance and static method; the rebuild in
     * deleteNotificationFor falls back to it when it has no fresh bitmap, so it can still hold the
     * avatar of an earlier sender.
     */
    static private Bitmap avatarBitmap;

    /**
     * The extra keys hold their own names as values, so the string literals passed to putExtra in
     * showNotification reach MainActivity under the same keys as these constants.
     */
    public static final String BROADCAST_KEY_FOLDER_ID = "BROADCAST_KEY_FOLDER_ID";
    public static final String BROADCAST_KEY_TYPE = "BROADCAST_KEY_TYPE";
    public static final String BROADCAST_TYPE_COMMAND_NEW = "BROADCAST_TYPE_COMMAND_NEW";
    public static final String EXTRA_KEY_MESSAGE_ID = "EXTRA_KEY_MESSAGE_ID";
    public static final String EXTRA_KEY_FOLDER_ID = "EXTRA_KEY_FOLDER_ID";
    public static final String EXTRA_KEY_TYPE = "EXTRA_KEY_TYPE";
    public static final String EXTRA_KEY_MEMBER_ID = "EXTRA_KEY_MEMBER_ID";
    public static final String TYPE_OPEN_MESSAGE = "TYPE_OPEN_MESSAGE";
    public static final String TYPE_REPLAY_MESSAGE = "TYPE_REPLAY_MESSAGE";
    public static final String TYPE_REPLAY_ALL_MESSAGE = "TYPE_REPLAY_ALL_MESSAGE";
    /**
     * Static lock that serializes assembleAndShowNotification across all service instances and
     * threads, so two pushes never interleave the read, merge and save of an account's cached
     * notification data in showNotification.
     */
    private static final Object SYNC_OBJECT = new Object();
    /**
     * True when more than one account is enabled; the account email is then added as the
     * notification subtext. Being static, the rebuild in deleteNotificationFor reuses the value
     * set by the latest push.
     */
    private static boolean bIsShowEmail;
    /**
     * Launcher drawable id resolved in showNotification and reused by the static rebuild path; it
     * stays 0 until showNotification has run once in this process.
     */
    private static int icon;
    private static int IMPORTANCE = 4;
    /**
     * Settings of the account behind the current message, loaded by onMessageReceived or
     * showSnooze before assembly. initBaseFlag, addVibrationToFlag, getitsTimeinMillis and
     * showNotification all read it, and showNotification can turn its sound off, so it has to be
     * reloaded for every message.
     */
    private Notification notificationSettings = null;
    /**
     * These values match the case labels in getPendingIntentByType: 1 delete, 2 mark as read, 3
     * reply, 4 reply all.
     */
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_MARK_AS_READ = 2;
    private static final int ACTION_REPLY = 3;
    private static final int ACTION_REPLY_ALL = 4;

    public static final String GCM_ACTION = Mail2WorldApplication.PACKAGE_NAME+".GCM_ACTION";
    public static final String LOG_TAG_SYNC_GCM = "DEV_SYNC_GCM";
    public static final String TAG_GET_PENDING_INTENT_BY_TYPE = "getPendingIntentByType -> ";

    public GcmService() {
        super();
    }

    /**
     * Reads the JSON string under the data key of the push; without that key nothing happens.
     * Fields are read in order, so a JSONException keeps whatever was parsed before it and leaves
     * the rest at their defaults (memberId -1, empty strings, zero new emails), and processing
     * continues with those values.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        message.getFrom();
        String stringExtra = null;
        Map<String, String> extras = message.getData();
        Object data = extras.get("data");
        if (data == null)
            return;
        stringExtra = data.toString();
        if (stringExtra != null){
            String id = "";
            long memberId = -1;
            String senderName = "";
            String title = "";
            String senderEmail = "";
            String folderId = "";
            String text = "";
            long newEmails = 0;
            try
            {
                JSONObject action = BasicsNetworkWrapper.convertToJSONObj(stringExtra);
                id = action.getString("id");
                memberId = action.getLong("memberId");
                newEmails=action.getLong("newEmails");
                JSONObject alert = action.getJSONObject("alert");
                senderName = alert.getString("from");
                String subject = alert.getString("subject");
                senderEmail = alert.getString("fromEmail");
                String snippet = alert.getString("bodySnippet");
                // Folder ids are lowercased here, so the specific-folder filter in
                // assembleAndShowNotification compares a lowercase id with the stored folder ids.
                folderId = action.getString("folderId").toLowerCase();
                // The literal (no subject) is treated like an empty subject, so both show the
                // localized no-subject text; an empty snippet likewise becomes the no-text string.
                if(subject.equals("(no subject)")){
                    subject = "";
                }
                if(subject.isEmpty()){
                    title = getResources().getString(R.string.no_msg_subject);
                } else {
                    title = subject;
                }
                if(snippet.isEmpty()){
                    text = getResources().getString(R.string.no_msg_text);
                } else {
                    text = snippet;
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }

            final AccountEngine ae = new AccountEngine();
            Account account = ae.getAccountByMemberId(memberId);

            bIsShowEmail = ae.getAllEnabledAccounts().size() > 1;

            // A push for a member id with no local account triggers an offline logout and stops
            // before any sync or notification.
            if(account == null){
                SyncUtils.offlineLogout(Mail2WorldApplication.getAppContext());
                return;
            }
            // A sync is requested for the account whether or not a notification is shown later,
            // and a broadcast goes out when there is no connection.
            SyncUtils.triggerRefresh(Mail2WorldApplication.getAppContext(), account, "");
            SyncUtils.checkInternetConnectionAndSendBroadcastIfItAbsent(Mail2WorldApplication.getAppContext());
            NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
            // With per-account customization on, the settings row for this member id is used;
            // otherwise the shared row stored under member id 0. A missing row is replaced by
            // defaults built in memory with the matching member id.
            if(M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(Mail2WorldApplication.getAppContext())) {
                this.notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(account.getMemberId());
                if (notificationSettings == null) {
                    notificationSettings = new Notification();
                    notificationSettings.setMemberID(Long.toString(account.getMemberId()));
                    notificationSettings.setDefault();
                }
            } else {
                this.notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(0);
                if(notificationSettings == null) {
                    notificationSettings = new Notification();
                    notificationSettings.setMemberID("0");
                    notificationSettings.setDefault();
                }
            }
            // The notification is built only when the application allows pushes; the sync above
            // runs either way.
            if (Mail2WorldApplication.isShowPush()) {
                synchronized (SYNC_OBJECT) {
                    assembleAndShowNotification(senderEmail, account, senderName, memberId,
                            title, id, folderId, text, newEmails, bIsShowEmail, false);
                }
            }
        }
    }
    /**
     * Shows a notification for a snoozed message whose time has come. The cached message is loaded
     * by id and nothing happens if it is absent. Its snoozed flag is cleared and written to the
     * database before the push check, so it is unsnoozed even when pushes are off. The sender
     * email serves as both avatar key and display name, and the new-email count is passed as zero.
     */
    public void showSnooze (String msgSnoozeid){
        final AccountEngine ae = new AccountEngine();
        Message message = new MessageEngine(Mail2WorldApplication.getAppContext()).getCashedMessageById (msgSnoozeid);
        if(message == null)
            return;
        MessageDBWrapper dbWrapper = new MessageDBWrapper();
        message.setSnoozed(false);
        dbWrapper.update(message);
        String SenderName;
        SenderName = message.getFromEmail();


        if (Mail2WorldApplication.isShowPush())
        {
            Account a = ae.getAccountByMemberId(message.getMemberId());
            bIsShowEmail = ae.getAllEnabledAccounts().size() > 1;

            NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();
            if (M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(Mail2WorldApplication.getAppContext())) {
                notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(a.getMemberId());
                if (notificationSettings == null) {
                    notificationSettings = new Notification();
                    notificationSettings.setMemberID(Long.toString(a.getMemberId()));
                    notificationSettings.setDefault();

                }
            } else {
                notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(0);
                if(notificationSettings == null) {
                    notificationSettings = new Notification();
                    notificationSettings.setMemberID("0");
                    notificationSettings.setDefault();
                }
            }

            // Falls back to the localized no-text string when the body part is null or empty.
            final String bodyTxt = message.getPartBodyText() != null && !message.getPartBodyText().isEmpty() ? message.getPartBodyText() : Mail2WorldApplication.getAppContext().getString(R.string.no_msg_text);

            synchronized (SYNC_OBJECT) {
                assembleAndShowNotification(SenderName, a, message.getFromEmail(), message.getMemberId(),
                        message.getSubject(), message.getMessageId(), message.getMsgFolderId(), bodyTxt, 0, bIsShowEmail, true);
            }
        }
    }


    /**
     * faceName is the sender email used for the avatar and the filters; senderName is the fallback
     * display text. The method stores an avatar in the static avatarBitmap, may replace the
     * display name, returns early when a smart filter rejects the message, and finally builds the
     * defaults flag and calls showNotification.
     */
    private void assembleAndShowNotification(final String faceName, Account account,
    final String senderName, long memberId,final String title, final String messageId,
    final String folderId, final String messageText, long newEmails, boolean bIsShowEmail, boolean isSnoozed)
    {
        String displayName = senderName;
        CustomRoundedCornerLayout avatarLayout = new CustomRoundedCornerLayout(Mail2WorldApplication.getAppContext());
        avatarLayout.measure(-2, -2);
        // A nonzero code from getIconForTopWebsites selects a bundled icon and skips the contact
        // lookup entirely.
        int topWebsitesDrawable = Utils.getIconForTopWebsites(faceName);
        if (topWebsitesDrawable != 0) {
            avatarBitmap = getAvatarIcon(topWebsitesDrawable);

        }
        else
        {
            AccountContactsEngine ACengine = new AccountContactsEngine(Mail2WorldApplication.getAppContext());
            ContactDisplayItem contactDisplayItem = ACengine.searchContact(Mail2WorldApplication.getAppContext(),faceName,memberId);

            // Mail from the account's own address is labeled with the me string and gets an
            // initials avatar, even when a contact also matches.
            if (account != null && account.getAccountEmail().equalsIgnoreCase(faceName)) {
                displayName = Mail2WorldApplication.getAppContext().getString(R.string.me);
                avatarBitmap = initAvatarBitmapByTitle(avatarLayout, faceName, displayName);
            } else if (contactDisplayItem != null) {

                    Bitmap photo_bitmap = null;
                    // A contact photo URI is drawn into the rounded layout; without one the avatar
                    // is a colored circle with letters. A non-empty compound name of the contact
                    // then replaces the display name.
                    if(contactDisplayItem.getAvatarURI() != null){
                        photo_bitmap = ImageUtils.getContactBitmapByURI(Mail2WorldApplication.getAppContext(), Uri.parse(contactDisplayItem.getAvatarURI()));
                        avatarLayout.setImageBitmap(photo_bitmap);
                        avatarBitmap = avatarLayout.getCurrentBitmap();
                    }
                    else
                    {
                        avatarBitmap = initAvatarBitmapByTitle(avatarLayout, faceName , displayName);
                    }
                if (contactDisplayItem.getCompoundName() != null && !contactDisplayItem.getCompoundName().isEmpty()) {
                    displayName = contactDisplayItem.getCompoundName();
                }
            } else {
                avatarBitmap = initAvatarBitmapByTitle(avatarLayout, faceName, displayName);
            }
        }

       Notification settings = notificationSettings;
        if (settings.getIsSmartNotification() && settings.getIsSpecificSenders()) {
            Iterator it = new SpecificSendersDBWrapper().getAllSpecificSendersForCurrentUser(account.getMemberId()).iterator();

            while (it.hasNext()) {
                SpecificSender specificSender = (SpecificSender) it.next();
                if (specificSender.toString().equals(faceName) || (!specificSender.toString().contains("@") && faceName.contains(specificSender.toString()))) {
                    return;
                }
            }
        }
        // With specific folders on, the message is shown only when its folder id equals one of the
        // selected folders; scanning continues after a match but the result is the same.
        if (this.notificationSettings.getIsSmartNotification() && this.notificationSettings.getIsSpecificFolders()) {
            boolean bIsWasFound = false;
            Iterator selectedFolderIterator = new MailboxEngine(Mail2WorldApplication.getAppContext()).getSelectedFoldersForSpecificFolderList(Mail2WorldApplication.getAppContext(), account).iterator();
            while (selectedFolderIterator.hasNext()) {
                if (((Folder) selectedFolderIterator.next()).getFolderId().equals(folderId)) {
                    bIsWasFound = true;
                }
            }
            if (!bIsWasFound) {
                return;
            }
        }
        // An empty display name falls back to the sender email.
        if(displayName.isEmpty()){
            displayName = faceName;
        }
        // If initBaseFlag or addVibrationToFlag throws a SecurityException, the notification is
        // still shown with the base flag reached so far: 16 when initBaseFlag failed, or its full
        // result without the vibration bit when only addVibrationToFlag failed.
        int baseFlagToShowNotification=16;
        try {
                baseFlagToShowNotification = initBaseFlag();
                int flagWithVibration = addVibrationToFlag(baseFlagToShowNotification);
                showNotification(Mail2WorldApplication.getAppContext(), displayName, title, this.avatarBitmap, messageId, folderId, messageText, newEmails, flagWithVibration, account, bIsShowEmail,faceName,isSnoozed);

        } catch (SecurityException e) {
            e.printStackTrace();
            showNotification(Mail2WorldApplication.getAppContext(), displayName, title, this.avatarBitmap, messageId, folderId, messageText, newEmails, baseFlagToShowNotification, account, bIsShowEmail,faceName,isSnoozed);

        }
    }

    /**
     * Adds the default-vibrate bit (2) only when the setting names DEFAULT; a null setting counts
     * as DEFAULT. The stored name is uppercased and passed to valueOf, so a value that is no enum
     * name throws IllegalArgumentException. Example: base 21 with DEFAULT vibration gives 23.
     */
    private int addVibrationToFlag(int flag) {

        String vibration = notificationSettings.getisVibrate();
        if (vibration == null){
            vibration = UserAppSettings.Vibration.DEFAULT.name();
        }

        UserAppSettings.Vibration vibrationEnum = UserAppSettings.Vibration.valueOf(vibration.toUpperCase());

        if(vibrationEnum == UserAppSettings.Vibration.DEFAULT)
        {
            flag |= 2;
        }
        return flag;
    }

    /**
     * Builds the flag later passed to setDefaults. It starts at 16; the light is the user-wide
     * setting unless the per-account settings name one, and a DEFAULT light adds 4. During an
     * active do-not-disturb period it returns before the sound bit; otherwise a received-email
     * sound of Default adds 1. Example: DEFAULT light and Default sound outside the period give 16
     * | 4 | 1 = 21.
     */
    private int initBaseFlag(){
        int i = 16;
        UserAppSettings.LightColorNotification light =  M2WUserSettingsWrapper.getLightColor(Mail2WorldApplication.getAppContext()) ;
        String str = notificationSettings.getisLight();
        if (str != null) {
            light =  UserAppSettings.LightColorNotification.valueOf(str.toUpperCase());
        }
        if ( light == UserAppSettings.LightColorNotification.DEFAULT) {
            i = 16 | 4;
        }
        if ( notificationSettings.getIsSmartNotification() && notificationSettings.getIsDoNotDistrubMode() && getitsTimeinMillis()) {
            return i;
        }
        String value = notificationSettings.getReceivedEmailsSound();
        if ("Default".equals(value)) {
            i |= 1;
        }

        return i;
    }

    /**
     * Draws a placeholder avatar: clears any photo, fills it with a color derived from the sender
     * email, so one address always gets the same color, and writes letters taken from the name and
     * email.
     */
    private static Bitmap initAvatarBitmapByTitle(CustomRoundedCornerLayout avatarLayout, String faceName, String senderName) {
        avatarLayout.setImageBitmap(null);
        avatarLayout.setColorAsImage(MessagesUtils.getColorByString(faceName));
        avatarLayout.setText(Utils.getLettersForAvatar(senderName, faceName));
        return avatarLayout.getCurrentBitmap();
    }

    /**
     * Maps the top-websites code to a drawable: 404 and 1 have fixed drawables, any other code is
     * looked up in Utils.DomainNames, and a code with no entry passes resource id 0 to the
     * decoder.
     */
    private static Bitmap getAvatarIcon(int topWebsitesDrawable) {
        if(topWebsitesDrawable == 404)
            topWebsitesDrawable = R.drawable.postmaster;
        else if(topWebsitesDrawable == 1)
            topWebsitesDrawable = R.drawable.calendar;
        else if (Utils.DomainNames.findByType(topWebsitesDrawable) != null){
            topWebsitesDrawable = Utils.DomainNames.findByType(topWebsitesDrawable).getM_DrawIcon();
        }
        else {
            topWebsitesDrawable = 0;
        }
        return BitmapFactory.decodeResource(Mail2WorldApplication.getAppContext().getResources(), topWebsitesDrawable);
    }


    /**
     * Posts or updates the account's notification. Messages pile up in the NotificationDataCash
     * entry for the member id; regular messages share notification id equal to the member id and
     * snoozed ones share id 0. A single id gives a one-message view with action buttons, more give
     * a summary titled with the count. After posting, the badge and notification counter are
     * updated and the merged data is saved.
     */
    private void showNotification(final Context context, final String senderName, final String title,
                    Bitmap avatarBitmap, final String id, final String folderId,
                    final String messageText, long newEmails,
                    int flag, Account account, boolean bIsShowEmail, String faceName, boolean isSnoozed )
    {
        String senderName2 = senderName;
        String title2 = title;
        Bitmap bitmap = avatarBitmap;
        NotificationManager notificationManager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService("notification");
        String channelName = Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name);
        // Channels created earlier for this account carry the member id as description and are
        // deleted, and a new channel keyed by the message id is created below, so the sound, light
        // and importance chosen for this message apply; Android keeps the original settings of an
        // existing channel.
        if (VERSION.SDK_INT >= 26) {
            for (NotificationChannel channel : notificationManager.getNotificationChannels()) {
                if (String.valueOf(account.getMemberId()).equals(channel.getDescription())) {
                    notificationManager.deleteNotificationChannel(channel.getId());
                }
            }
        }
        if (notificationSettings.getIsAllowNotification()) {
            boolean isPeriod = false;
            NotificationChannel notificationChannel = null;
            int importance = 4;
            // In an active do-not-disturb period a nonzero mode suppresses the notification
            // entirely, while mode 0 posts it on a low-importance channel (2) with sound turned
            // off in notificationSettings. Outside the period, or with smart notifications off,
            // the channel starts at importance 4.
            if (notificationSettings.getIsSmartNotification() && notificationSettings.getIsDoNotDistrubMode()) {
                isPeriod = getitsTimeinMillis();
                if (isPeriod) {
                    if (notificationSettings.getDoNotDistrubMode() != 0) {
                        return;
                    }
                    importance = 2;
                    if (VERSION.SDK_INT >= 26) {
                        notificationChannel = new NotificationChannel(id, channelName, importance);
                    }
                    notificationSettings.setIsSound(false);
                } else if (VERSION.SDK_INT >= 26) {
                    notificationChannel = new NotificationChannel(id, channelName, importance);
                }
            } else if (VERSION.SDK_INT >= 26) {
                notificationChannel = new NotificationChannel(id, channelName, importance);
            }
            // The counter is read before posting and stored back as one more after posting.
            int notificationCount = M2WAppSettingWrapper.getNotificationCount(context);
            ArrayList<String> allmessagesIds = new ArrayList<>();
            ArrayList<String> allsnoozedIds = new ArrayList<>();
            String names = "";
            String bigText = "";
            String namesSnoozed = "";
            String bigTextSnoozed = "";
            String bigTextMessage = "";
            NotificationDataCash notificationDataCash = new NotificationDataCash();
            // Earlier pending messages of this account are loaded so the new one is merged with
            // them; without a cached entry the lists and texts start empty.
            if (notificationDataCash.isContainsNotificationData(account.getMemberId())) {
                NotificationData notificationData = notificationDataCash.getNotificationData(account.getMemberId());
                if (notificationData != null) {
                    allmessagesIds = notificationData.getIdMessages();
                    allsnoozedIds = notificationData.getIdSnoozedMessages();
                    names = notificationData.getNames();
                    bigText = notificationData.getBigText();
                    namesSnoozed = notificationData.getNamesSnoozed();
                    bigTextSnoozed = notificationData.getBigTextSnoozed();
                }
            }
            String email = account.getAccountEmail();
            String fNametoken = account.getToken();
            // Nothing is shown unless the account has both an email and a token; the message id is
            // then appended to the regular or the snoozed list.
            if (!email.isEmpty() && !fNametoken.isEmpty()) {
                if (!isSnoozed) {
                    allmessagesIds.add(id);
                } else {
                    allsnoozedIds.add(id);
                }
                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.setFlags(268468224);
                notificationIntent.putExtra("EXTRA_KEY_MEMBER_ID", account.getMemberId());
                // The launcher icon is looked up by name at run time and kept in the static icon
                // field for summary large icons and later rebuilds.
                icon = context.getResources().getIdentifier("ic_launcher", "drawable", Mail2WorldApplication.getAppContext().getPackageName());
                PendingIntent intent ;
                if (!isSnoozed) {
                    // Worked example: a first message from sender A with subject Hello leaves
                    // names A and bigText A: Hello. A second from sender B with subject Hi makes
                    // the list size 2, so the text line reads B, A, bigText becomes B: Hi then A:
                    // Hello on the next line, and the title is 2 followed by the new-messages
                    // string. Newest names and lines come first, which deleteNotificationFor
                    // relies on.
                    if (allmessagesIds.size() != 1) {
                        bitmap = BitmapFactory.decodeResource(Mail2WorldApplication.getAppContext().getResources(), icon);
                        title2 = senderName + ", " + names;
                        bigText = senderName + ": " + title + "\n" + bigText;
                        senderName2 = allmessagesIds.size() + " " + Mail2WorldApplication.getAppContext().getString(R.string.new_messages);
                        names = title2;

                    } else {
                        // Only a single message gets open-message extras, so tapping it opens that
                        // message; a summary only opens the account.
                        notificationIntent.putExtra("EXTRA_KEY_MESSAGE_ID", id);
                        notificationIntent.putExtra("EXTRA_KEY_FOLDER_ID", folderId);
                        notificationIntent.putExtra("EXTRA_KEY_TYPE", TYPE_OPEN_MESSAGE);
                        names = names + senderName2;
                        bigText = bigText + senderName2 + ": " + title2;
                        bigTextMessage = title2 + "\n" + messageText;

                    }
                    // The request code is the member id, matching the notification id, so each
                    // account keeps its own content intent.
                    intent = PendingIntent.getActivity(context, (int) account.getMemberId(), notificationIntent, 268435456);



                }
                else {
                    if (title2.isEmpty())
                    {
                        title2 = Mail2WorldApplication.getAppContext().getString(R.string.no_msg_subject);
                    }
                    // Snoozed messages use the parallel snoozed lists with the same newest-first
                    // order; the single case prefixes the snoozed label to the sender and keeps
                    // subject and body in the snoozed text.
                    if (allsnoozedIds.size() != 1) {
                        namesSnoozed = senderName2 + ", " + namesSnoozed;
                        bigTextSnoozed = senderName2 + ": " + title2 + "\n" + bigTextSnoozed;
                        senderName2 = allsnoozedIds.size() + " " + Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt);
                    } else {
                        notificationIntent.putExtra("EXTRA_KEY_MESSAGE_ID", id);
                        notificationIntent.putExtra("EXTRA_KEY_FOLDER_ID", folderId);
                        notificationIntent.putExtra("EXTRA_KEY_TYPE", TYPE_OPEN_MESSAGE);
                        senderName2 = Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt) + ": " + senderName2;
                        namesSnoozed = namesSnoozed + senderName;
                        bigTextSnoozed = bigTextSnoozed + title2 + "\n" + messageText;
                    }
                    // Snoozed content intents use the account's login time as request code, apart
                    // from the member id used for regular ones; clearNotification cancels both
                    // ids.
                    intent = PendingIntent.getActivity(context, (int) account.getLoginTime(), notificationIntent, 268435456);

                    bigTextMessage = "";
                    bitmap = avatarBitmap;
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name));
                builder.setChannelId(id);
                // A null vibration setting uses the DEFAULT entry; only a pattern supplied by the
                // enum is set, here on the builder and further down on the channel.
                String vibraion = notificationSettings.getisVibrate();
                if (vibraion == null){
                    vibraion = UserAppSettings.Vibration.DEFAULT.getName(Mail2WorldApplication.getAppContext());
                }
                UserAppSettings.Vibration vibrationEnum = UserAppSettings.Vibration.valueOf(vibraion.toUpperCase());

                if(vibrationEnum.getVibrationPattern() != null)
                {
                    builder.setVibrate(vibrationEnum.getVibrationPattern());
                }
                // A matching specific-sender sound wins over the general one: its URI is set on
                // builder and channel, or None recreates the channel at low importance (2), which
                // on Android 8 and later plays no sound. Entries set to Default are ignored, and
                // any other match skips the general sound.
                if(notificationSettings.getIsSound()){
                    boolean isSoundForCurrentSpecificSender = true;
                    long memberId = 0;
                    if (notificationSettings.getIsSpecificSounds()) {
                        if(M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(Mail2WorldApplication.getAppContext())) {

                            memberId = account.getMemberId();

                        }
                        // Specific sounds are read for member id 0 unless per-account
                        // customization is on, mirroring how the settings row is chosen.
                        Iterator it = new SpecificSoundDBWrapper().getAllSpecificSoundsForCurrentUser(memberId).iterator();
                        while (it.hasNext()) {
                            SpecificSound specificSound = (SpecificSound) it.next();
                            String specificSoundUri = specificSound.getSound();
                            if ((faceName.equals(specificSound.getSpecificSender()) || (!specificSound.getSpecificSender().contains("@") && faceName.contains(specificSound.getSpecificSender()))) && !specificSoundUri.equals("Default")) {
                                if (!specificSoundUri.equals("None")) {
                                    Log.d("mBuilderSetSound"," mBuilderSetSound 1");
                                    builder.setSound(Uri.parse(specificSoundUri));
                                    if (VERSION.SDK_INT >= 26) {
                                        notificationChannel.setSound(Uri.parse(specificSoundUri), new AudioAttributes.Builder().setContentType(4).setUsage(4).build());
                                    }
                                } else if (VERSION.SDK_INT >= 26) {
                                    android.util.Log.d("IMPORTANCE_LOW", "IMPORTANCE_LOW");
                                    notificationChannel = new NotificationChannel(id, channelName, 2);
                                }
                                isSoundForCurrentSpecificSender = false;
                            }
                        }
                    }
                    // General sound: None gives a low-importance channel on Android 8 and later;
                    // Default, and None on older versions, applies the flag from initBaseFlag,
                    // which carries the sound bit only for Default; any other value is parsed as a
                    // sound URI.
                    if (isSoundForCurrentSpecificSender) {
                        String value = notificationSettings.getReceivedEmailsSound();
                        if (value.equals("None")||value.equals("Default")) {
                            if (value.equals("None") && VERSION.SDK_INT >= 26)
                            {
                                android.util.Log.d("IMPORTANCE_LOW", "IMPORTANCE_LOW");
                                notificationChannel = new NotificationChannel(id, channelName, 2);
                            }
                            else {
                                builder.setDefaults(flag);
                            }
                        } else {
                            Log.d("mBuilderSetSound"," mBuilderSetSound 2");
                            if (VERSION.SDK_INT >= 26) {
                                notificationChannel.setSound(Uri.parse(value), new AudioAttributes.Builder().setContentType(4).setUsage(4).build());
                            }
                            builder.setSound(Uri.parse(value));
                        }
                    }
                }
                else{
                    // With sound off, including after the do-not-disturb branch cleared it, the
                    // channel is recreated at low importance.
                    if (VERSION.SDK_INT >= 26) {
                        android.util.Log.d("IMPORTANCE_LOW", "IMPORTANCE_LOW");
                        notificationChannel = new NotificationChannel(id, channelName, 2);
                    }
                }


                    // A null light setting means white. NONE and DEFAULT set no explicit color,
                    // DEFAULT being covered by the defaults flag; other values set the color on
                    // channel and builder, blinking 1000 ms on and 1000 ms off.
                    String lightColor = notificationSettings.getisLight();

                if (lightColor == null){
                    lightColor = UserAppSettings.LightColorNotification.WHITE.getName(Mail2WorldApplication.getAppContext());
                }
                UserAppSettings.LightColorNotification light = UserAppSettings.LightColorNotification.valueOf(lightColor.toUpperCase());

                    if (light != UserAppSettings.LightColorNotification.NONE && light != UserAppSettings.LightColorNotification.DEFAULT) {
                        if (VERSION.SDK_INT >= 26) {
                            notificationChannel.setLightColor(light.getColor());
                        }
                        builder.setLights(light.getColor(), 1000, 1000);
                    }

                // The same id is used for posting, the dismiss intent and the cache, so later
                // calls replace this notification instead of adding another.
                int notificationId;
                if (isSnoozed)
                {
                    notificationId = 0;
                    if (allsnoozedIds.size() != 1) {
                        assembleNotificationForMoreThenOneMessage(builder, allsnoozedIds, account.getMemberId(), isSnoozed);
                    } else {
                        assembleOneNotifiactionActionForOneMessage(builder, account, id, folderId, isSnoozed);

                    }
                }
                else {
                    notificationId = (int) account.getMemberId();
                    if (allmessagesIds.size() != 1) {
                        assembleNotificationForMoreThenOneMessage(builder, allmessagesIds, account.getMemberId(), isSnoozed);
                    } else {
                        assembleOneNotifiactionActionForOneMessage(builder, account, id, folderId, isSnoozed);
                    }
                }
                // The launcher icon is the last fallback when no avatar bitmap exists.
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), icon);
                }
                builder.setLargeIcon(bitmap);
                builder.setContentTitle(senderName2);
                builder.setContentText(title2);

                if (bIsShowEmail) {
                    builder.setSubText(account.getAccountEmail());
                }
                if (VERSION.SDK_INT >= 26 && vibrationEnum.getVibrationPattern() != null) {
                    notificationChannel.setVibrationPattern(vibrationEnum.getVibrationPattern());
                }

                builder.setPriority(0);
                builder.setContentIntent(intent);
                builder.setAutoCancel(true);

                NotificationCompat.BigTextStyle notificationStyleSnoozed = new NotificationCompat.BigTextStyle();
                NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
                // The expanded text follows the size of the regular list: with more than one
                // regular message the snoozed or regular accumulated text is shown; otherwise
                // bigTextMessage, which is subject and body for a single regular message and empty
                // for snoozed.
                if (allmessagesIds.size()!=1) {
                    builder.setStyle((isSnoozed) ? notificationStyleSnoozed.bigText(bigTextSnoozed): notificationStyle.bigText(bigText));
                }
                else {
                    notificationStyle.bigText(bigTextMessage);
                    builder.setStyle(notificationStyle);
                }





                // The member id is stored as channel description so the next call can find and
                // delete this channel.
                if (VERSION.SDK_INT >= 26) {
                    notificationChannel.setDescription(String.valueOf(account.getMemberId()));
                }
                if (VERSION.SDK_INT >= 26) {
                    try {
                        notificationManager.createNotificationChannel(notificationChannel);
                    } catch (IllegalStateException e) {
                        System.out.println(e.getLocalizedMessage());
                    }
                }
                // Dismissing the notification sends a broadcast with the member id to
                // GcmDeleteNotificationDataReceiver.
                addDismissActionIntent(builder, account.getMemberId(), notificationId);
                notificationManager.notify(notificationId, builder.build());

                // Badges change only for regular mail: with both badge options on, the account's
                // new-message count is raised, otherwise the general badge is refreshed.
                if (!isSnoozed) {
                    if (M2WUserSettingsWrapper.getIsShowBadgeCounter(context) && M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(context)) {
                        Badge.addNewMessage(context, account);
                    } else {
                        Badge.showBadge(context);
                    }
                }
                M2WAppSettingWrapper.setNotificationCount(context, notificationCount + 1);
                // The merged lists and texts are saved under the shared notification lock also
                // held by the delete and clear methods; a save failure is only logged, so the next
                // push merges with the older cached data.
                synchronized (Mail2WorldApplication.getSyncNotificationObject())
                {
                    NotificationData notificationData = new NotificationData();
                    notificationData.setIdMessages(allmessagesIds);
                    notificationData.setIdSnoozedMessages(allsnoozedIds);
                    notificationData.setNames(names);
                    notificationData.setBigText(bigText);
                    notificationData.setNamesSnoozed(namesSnoozed);
                    notificationData.setBigTextSnoozed(bigTextSnoozed);
                    notificationData.setNotificationId(notificationId);
                    try
                    {
                        notificationDataCash.save(account.getMemberId(), notificationData);
                    }
                    catch (Exception e)
                    {
                        Log.d("showNotification", "" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The notification id doubles as the broadcast request code, so the regular notification
     * (member id) and the snoozed one (0) get separate dismiss intents.
     */
    private static void addDismissActionIntent(NotificationCompat.Builder builder, long memberId, int id) {
        Intent intentDelete = new Intent(Mail2WorldApplication.getAppContext(), GcmDeleteNotificationDataReceiver.class);
        intentDelete.setAction("com.m2w.remove_notification");
        intentDelete.putExtra("delelte_notification", true);
        intentDelete.putExtra("member_id", memberId);
        builder.setDeleteIntent(PendingIntent.getBroadcast(Mail2WorldApplication.getAppContext(), id, intentDelete, 0));
    }

    /**
     * Adds up to three buttons for one message from the user's chosen action types, each type also
     * serving as an index into the action label array, so a setting must be a valid index. Types
     * without an intent are skipped by addAction. Left-to-right layouts add the first chosen
     * action first; right-to-left reverses the order so the buttons mirror.
     */
    private static void assembleOneNotifiactionActionForOneMessage(NotificationCompat.Builder builder, Account account, String id, String folderId, boolean isSnoozed) {
        Context context = Mail2WorldApplication.getAppContext();
        List<String> messageAction = new ArrayList<String>(Arrays.asList((context.getResources().getStringArray(R.array.notification_action_settings_options))));
        builder.setSmallIcon(R.drawable.notification_icon);
        int action1 = M2WUserSettingsWrapper.getFirstNotificationAction(context);
        int action2 = M2WUserSettingsWrapper.getSecondNotificationAction(context);
        int action3 = M2WUserSettingsWrapper.getThirdNotificationAction(context);
        PendingIntent intentDeleteAction1 = getPendingIntentByType(context, action3, account, id, folderId);
        PendingIntent intentDeleteAction2 = getPendingIntentByType(context, action2, account, id, folderId);
        PendingIntent intentDeleteAction3 = getPendingIntentByType(context, action1, account, id, folderId);
        if (!Utils.isRTL(context)) {
            addAction(builder, intentDeleteAction3, messageAction.get(action1), isSnoozed);
            addAction(builder, intentDeleteAction2, messageAction.get(action2), isSnoozed);
            addAction(builder, intentDeleteAction1, messageAction.get(action3), isSnoozed);
        } else {
            addAction(builder, intentDeleteAction1, messageAction.get(action3), isSnoozed);
            addAction(builder, intentDeleteAction2, messageAction.get(action2), isSnoozed);
            addAction(builder, intentDeleteAction3, messageAction.get(action1), isSnoozed);
        }
    }

    /**
     * Adds a button that sends every id in the list, as a JSON array, to
     * BackgroundChangeStatusMessageService with change type CHANGE_READ_STATUS. Snoozed
     * notifications get no button. The small icon and label take their plural forms only when the
     * list has more than one id.
     */
    private static void assembleNotificationForMoreThenOneMessage(NotificationCompat.Builder builder, ArrayList<String> allmessagesIds, long memberId, boolean isSnoozed) {
        // Request codes cycle: the counter is incremented and used, then reset to 10 once it
        // passes 2000, so 2001 is used once and the next call uses 11; FLAG_CANCEL_CURRENT
        // replaces any older intent holding that code.
        s_nIdButton++;
        int idReplyAll = s_nIdButton;
        if (s_nIdButton > 2000) {
            s_nIdButton = 10;
        }
        if (allmessagesIds.size() > 1) {
            builder.setSmallIcon(R.drawable.notifications_icon);
        } else {
            builder.setSmallIcon(R.drawable.notification_icon);
        }
        Intent delete = new Intent(Mail2WorldApplication.getAppContext(), BackgroundChangeStatusMessageService.class);
        delete.putExtra("KEY_CHANGE_TYPE", "CHANGE_READ_STATUS");
        delete.putExtra("KEY_MEMBER_ID", memberId);
        delete.putExtra("KEY_ID_FOR_CHANGE", StringHelper.stringArrayListToJsonArray(allmessagesIds));
        PendingIntent pendingDeleteIntent = PendingIntent.getService(Mail2WorldApplication.getAppContext(), idReplyAll, delete, PendingIntent.FLAG_CANCEL_CURRENT);
        if (!isSnoozed) {
            if (allmessagesIds.size() != 1) {
                builder.addAction(R.drawable.push_mark_as_read, Mail2WorldApplication.getAppContext().getString(R.string.mark_all_as_read), pendingDeleteIntent);
            } else {
                builder.addAction(R.drawable.push_mark_as_read, Mail2WorldApplication.getAppContext().getString(R.string.notification_action_settings_options_item_3), pendingDeleteIntent);
            }
        }
    }

    /**
     * A null intent, from an unknown action type, adds nothing. Snoozed notifications drop the
     * button whose label equals the string also used for the single-message mark-as-read button.
     */
    private static void addAction(NotificationCompat.Builder builder, PendingIntent intent, String title, boolean isSnoozed) {
        if (intent != null) {
            if (!isSnoozed) {
                builder.addAction(R.drawable.transparent, title, intent);
            } else if (!title.equals(Mail2WorldApplication.getAppContext().getResources().getString(R.string.notification_action_settings_options_item_3))) {
                builder.addAction(R.drawable.transparent, title, intent);
            }
        }
    }

    /**
     * Request-code counter shared by getPendingIntentByType and
     * assembleNotificationForMoreThenOneMessage, starting at 10.
     */
    private static int s_nIdButton = 10;
    /**
     * Removes every notification and all cached data. Both ids an account can use, member id and
     * login time, are cancelled before cancelAll, and the notification counter is reset to 0, all
     * under the shared notification lock. With the new-email-only badge option on, the badge is
     * refreshed first.
     */
    public static void clearNotification(Context context)
    {
        if(M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(context))
        {
            Badge.showBadge(context);
        }
        synchronized (Mail2WorldApplication.getSyncNotificationObject())
        {
            NotificationManager nm = (NotificationManager) context.getSystemService("notification");
            for (Account account : new AccountEngine().getAllAccounts()) {
                nm.cancel((int) account.getMemberId());
                nm.cancel((int) account.getLoginTime());

            }
            nm.cancelAll();
            new NotificationDataCash().clear();
            M2WAppSettingWrapper.setNotificationCount(context, 0);
        }
    }

    /**
     * Builds the intent for one action type with a fresh request code: 1 and 2 start
     * BackgroundChangeStatusMessageService to delete or mark read without opening the app, 3 and 4
     * open MainActivity in reply or reply-all mode, and any other type yields null.
     */
    protected static PendingIntent getPendingIntentByType(Context context, int type, Account account, String messageID, String folderId) {
        PendingIntent pendingReplyIntent = null;
        Log.d(LOG_TAG_SYNC_GCM, TAG_GET_PENDING_INTENT_BY_TYPE + account.getAccountEmail());
        Log.d(LOG_TAG_SYNC_GCM, TAG_GET_PENDING_INTENT_BY_TYPE + account.getId());
        s_nIdButton++;
        int requestCode = s_nIdButton;
        if (s_nIdButton > 2000) {
            s_nIdButton = 10;
        }
        PendingIntent pendingDeleteIntent;
        switch (type) {
            case 1:
                pendingDeleteIntent = PendingIntent.getService(context, requestCode, prepareActionIntentWithoutOpenScreen(context, "CHANGE_DELETE_STATUS", account.getMemberId(), messageID),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                Log.d(LOG_TAG_SYNC_GCM, "getPendingIntentByType -> intentDelete -> " + requestCode);
                return pendingDeleteIntent;
            case 2:
                pendingReplyIntent = PendingIntent.getService(context, requestCode, prepareActionIntentWithoutOpenScreen(context, "CHANGE_READ_STATUS", account.getMemberId(), messageID),
                        PendingIntent.FLAG_CANCEL_CURRENT);
                Log.d(LOG_TAG_SYNC_GCM, "getPendingIntentByType -> intentMarkAsRead -> " + requestCode);
                return pendingReplyIntent;
            case 3:
                pendingReplyIntent = PendingIntent.getActivity(context, requestCode, prepareReplyIntent(context, account.getMemberId(), messageID, folderId, TYPE_REPLAY_MESSAGE), PendingIntent.FLAG_CANCEL_CURRENT);
                Log.d(LOG_TAG_SYNC_GCM, "getPendingIntentByType -> intentReply -> " + requestCode);
                return pendingReplyIntent;
            case 4:
                pendingReplyIntent = PendingIntent.getActivity(context, requestCode, prepareReplyIntent(context, account.getMemberId(), messageID, folderId, TYPE_REPLAY_ALL_MESSAGE), PendingIntent.FLAG_CANCEL_CURRENT);
                Log.d(LOG_TAG_SYNC_GCM, "getPendingIntentByType -> intentReplyAll -> " + requestCode);
                return pendingReplyIntent;
            default:
                return pendingReplyIntent;
        }
    }

    /**
     * The extras tell MainActivity which member, message, folder and mode to open; the flags match
     * the other MainActivity intents in this class.
     */
    private static Intent prepareReplyIntent(Context context, long memberId, String messageID, String folderId, String type) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(268468224);
        notificationIntent.putExtra(EXTRA_KEY_MEMBER_ID, memberId);
        notificationIntent.putExtra(EXTRA_KEY_MESSAGE_ID, messageID);
        notificationIntent.putExtra(EXTRA_KEY_FOLDER_ID, folderId);
        notificationIntent.putExtra(EXTRA_KEY_TYPE, type);
        return notificationIntent;
    }

    /**
     * The single message id goes into KEY_ID_FOR_CHANGE as a plain string, whereas the mark-all
     * intent puts a JSON array there.
     */
    private static Intent prepareActionIntentWithoutOpenScreen(Context context, String changeType, long memberId, String messageId) {
        Intent intent = new Intent(context, BackgroundChangeStatusMessageService.class);
        intent.putExtra("KEY_CHANGE_TYPE", changeType);
        intent.putExtra("KEY_MEMBER_ID", memberId);
        intent.putExtra("KEY_ID_FOR_CHANGE", messageId);
        return intent;
    }

    /**
     * Removes the given ids from the account's regular notification and reposts the rest. The
     * posted notification is cancelled first; without cached data nothing is reposted. For each
     * removed id, the name and big-text line at the mirrored position are dropped, since ids are
     * stored oldest first while names and lines are newest first. Example: ids a, b, c with names
     * C, B, A; removing b at index 1 drops entry 3 - 1 - 1 = 1, leaving C, A.
     */
    public static void deleteNotificationFor(ArrayList<String> id, long memberId)
    {
        synchronized (Mail2WorldApplication.getSyncNotificationObject())
        {
            NotificationDataCash notificationDataCash = new NotificationDataCash();
            NotificationData notificationData = notificationDataCash.getNotificationData(memberId);
            int globalNotificationId = (int)memberId;
            deleteNotification(globalNotificationId);
            if (notificationData != null) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(Mail2WorldApplication
                        .getAppContext(), Mail2WorldApplication.getAppContext().getResources().getString(
                        R.string.app_name));
                ArrayList<String> allmessagesIds = notificationData.getIdMessages();
                for (String idNew : id) {

                    for(int i=0; i< allmessagesIds.size();i++){
                        String val= allmessagesIds.get(i);
                        if(val.equals(idNew)){
                            ArrayList<String> namesToShow;
                            ArrayList<String> textToShow;

                            namesToShow = new ArrayList<>();
                            textToShow = new ArrayList<>();
                            int index = allmessagesIds.indexOf(val);
                            allmessagesIds.remove(index);
                            StrBuilder stringValue = new StrBuilder();
                                    String[] listName = notificationData.getNames().split(", ");
                            for (String name : listName) {
                                namesToShow.add(name);
                            }
                            // When the index lies beyond the names list, no name is removed; empty
                            // entries are skipped while the rest are rejoined with comma and
                            // space.
                            if(index<namesToShow.size()) {
                                namesToShow.remove(namesToShow.size() - index-1);
                            }
                            for(int p=0; p< namesToShow.size();p++){
                                if(!TextUtils.isEmpty(namesToShow.get(p))) {
                                    stringValue.append(namesToShow.get(p));
                                    if (p < namesToShow.size() - 1) {
                                        stringValue.append(", ");
                                    }
                                }
                            }
                            notificationData.setNames(stringValue.toString());
                            stringValue.clear();
                            String[] listText = notificationData.getBigText().split("\n");
                            for(String line : listText)
                            {
                                textToShow.add(line);

                            }
                            if(index<textToShow.size()) {
                                textToShow.remove(textToShow.size() - index-1);
                            }
                            for(int p=0; p< textToShow.size();p++){
                                if(!TextUtils.isEmpty(textToShow.get(p))) {
                                    stringValue.append(textToShow.get(p));
                                    if (p < textToShow.size() - 1) {
                                        stringValue.append("\n");
                                    }
                                }
                            }
                            notificationData.setBigText(stringValue.toString());
                            stringValue.clear();

                        }
                    }

                }
                // The edited list and texts are saved before the notification is rebuilt.
                notificationData.setIdMessages(allmessagesIds);

                notificationDataCash.save(memberId, notificationData);

                String namestStr =notificationData.getNames();

                Bitmap bitmap = null;
                Intent notificationIntent = new Intent(Mail2WorldApplication.getAppContext(), MainActivity.class);
                // More than one message left: a summary with the count as title, remaining names
                // and text, and the mark-all-as-read button.
                if (allmessagesIds.size() > 1) {
                    Log.d("deleteNotificationFor", "deleteNotificationFor 1");
                    assembleNotificationForMoreThenOneMessage(builder, allmessagesIds, memberId, false);
                    avatarBitmap = BitmapFactory.decodeResource(Mail2WorldApplication.getAppContext().getResources(), icon);
                    builder.setContentTitle(allmessagesIds.size() + " " + Mail2WorldApplication.getAppContext().getString(R.string.new_messages));
                    builder.setContentText(namestStr);
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.getBigText()));
                } else if (allmessagesIds.size() == 1) {
                    final AccountEngine ae = new AccountEngine();
                    Account account = ae.getAccountByMemberId(memberId);
                    String messageId = allmessagesIds.get(0);

                    MessageDBWrapper dbMessage = new MessageDBWrapper();
                    Message message = dbMessage.getByID(messageId);
                    if(message == null){
                        deleteNotification(globalNotificationId);
                        notificationDataCash.remove(memberId);
                        return;
                    }
                    assembleOneNotifiactionActionForOneMessage(builder, account, messageId, message.getMsgFolderId(), false);

                    notificationIntent.putExtra(EXTRA_KEY_MESSAGE_ID, messageId);
                    notificationIntent.putExtra(EXTRA_KEY_FOLDER_ID, message.getMsgFolderId());
                    notificationIntent.putExtra(EXTRA_KEY_TYPE, TYPE_OPEN_MESSAGE);

                    String SenderName = message.getFromName();
                    String senderEmail = message.getFromEmail();
                    long member = account.getMemberId();
                    String bodyTxt = message.getPartBodyText();
                    CustomRoundedCornerLayout avatarLayout = new CustomRoundedCornerLayout(Mail2WorldApplication.getAppContext());
                    avatarLayout.measure(-2, -2);
                    // Same avatar and name choice as assembleAndShowNotification, keyed on the
                    // sender email. Only the top-website icon and the contact photo set the local
                    // bitmap; initials avatars reach the large icon through the static
                    // avatarBitmap fallback below.
                    int topWebsitesDrawable = Utils.getIconForTopWebsites(senderEmail);
                    if (topWebsitesDrawable != 0) {
                        bitmap = avatarBitmap = getAvatarIcon(topWebsitesDrawable);

                    }
                    else
                        {
                            AccountContactsEngine ACengine = new AccountContactsEngine(Mail2WorldApplication.getAppContext());
                            ContactDisplayItem contactDisplayItem = ACengine.searchContact(Mail2WorldApplication.getAppContext(), senderEmail, member);
                            if (account != null && account.getAccountEmail().equalsIgnoreCase(senderEmail)) {
                                SenderName = Mail2WorldApplication.getAppContext().getString(R.string.me);
                                avatarBitmap = initAvatarBitmapByTitle(avatarLayout,senderEmail,SenderName);
                            } else if (contactDisplayItem != null) {

                                Bitmap photo_bitmap = null;
                                if(contactDisplayItem.getAvatarURI() != null){
                                    photo_bitmap = ImageUtils.getContactBitmapByURI(Mail2WorldApplication.getAppContext(), Uri.parse(contactDisplayItem.getAvatarURI()));
                                    avatarLayout.setImageBitmap(photo_bitmap);
                                    bitmap = avatarBitmap = avatarLayout.getCurrentBitmap();
                                }
                                else
                                {
                                    avatarBitmap = initAvatarBitmapByTitle(avatarLayout,senderEmail,SenderName);

                                }
                                if (contactDisplayItem.getCompoundName() != null && !contactDisplayItem.getCompoundName().isEmpty()) {
                                    SenderName = contactDisplayItem.getCompoundName();
                                }
                            } else {

                                avatarBitmap = initAvatarBitmapByTitle(avatarLayout,senderEmail,SenderName);
                            }
                        }


                    final String bodyTxt1 = message.getPartBodyText();
                    final String title1 = message.getSubject();
                    String newTitle = "";
                    String newbodyTxt = "";
                    // A subject of (no subject) or an empty one shows the no-subject string, and a
                    // null or empty body shows the no-text string as content text.
                    if(title1.equals("(no subject)")){
                        newTitle = "";
                    }
                    else
                    {
                        newTitle = title1 ;
                    }
                    if(newTitle.isEmpty()){
                        newTitle = Mail2WorldApplication.getAppContext().getResources().getString(R.string.no_msg_subject);
                    }
                    if((bodyTxt1==null || bodyTxt1.isEmpty()))
                    {
                        newbodyTxt = Mail2WorldApplication.getAppContext().getResources().getString(R.string.no_msg_text);
                    }
                    else
                    {
                        newbodyTxt = bodyTxt1;
                    }
                    String newTextToShow =newTitle +"\n"+ bodyTxt;
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(newTextToShow));
                    builder.setContentTitle(SenderName);
                    builder.setContentText(newbodyTxt);
                    if (bIsShowEmail) {
                        builder.setSubText(account.getAccountEmail());
                    }

                }
                else
                {
                    // No messages left: the notification is cancelled and the cache entry removed;
                    // the build and notify below still run, and an IllegalArgumentException from
                    // notify is only logged.
                    deleteNotification(globalNotificationId);
                    notificationDataCash.remove(memberId);

                }
                // Large icon order: a bitmap built in this call, then the static avatarBitmap,
                // then the launcher icon.
                if (bitmap == null) {
                    bitmap = avatarBitmap;
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(Mail2WorldApplication.getAppContext().getResources(), icon);
                }
                builder.setLargeIcon(bitmap);

                builder.setPriority(0);
                notificationIntent.setFlags(268468224);
                notificationIntent.putExtra(EXTRA_KEY_MEMBER_ID, memberId);
                // The request code is the member id, so this replaces the content intent of the
                // account's regular notification.
                builder.setContentIntent(PendingIntent.getActivity(Mail2WorldApplication.getAppContext(), globalNotificationId, notificationIntent, 268435456));
                builder.setAutoCancel(true);
                CharSequence appName = Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name);
                // The app name is used as the channel id on each rebuild. Only one shared channel,
                // named after the app, is ever created here, and it is reused across calls.
                builder.setChannelId(appName.toString());
                NotificationManager notificationManager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService("notification");
                // The shared channel is created at default importance (3) the first time a rebuild
                // leaves messages, and then kept in the static field for later calls.
                if (VERSION.SDK_INT >= 26 && allmessagesIds.size() > 0) {
                    if (cancelNotificationChannel == null) {
                        try {
                            cancelNotificationChannel = new NotificationChannel(appName.toString(), appName, 3);

                            notificationManager.createNotificationChannel(cancelNotificationChannel);
                        } catch (IllegalStateException e) {
                            Log.d("createNotificationChannel", "" + e.getMessage());
                        }
                    }
                }
                // The dismiss intent is renewed with the member id so dismissing the rebuilt
                // notification still reaches GcmDeleteNotificationDataReceiver.
                addDismissActionIntent(builder, memberId, globalNotificationId);
                try {
                    Log.d("deleteNotificationFor", "try  notify");
                    notificationManager.notify(globalNotificationId, builder.build());
                } catch (IllegalArgumentException e) {
                    Log.d("deleteNotificationFor", "" + e.getMessage());
                }
            }
        }
    }
    /**
     * Shared channel for rebuilt notifications; null until the first rebuild on Android 8 or
     * later.
     */
    private static NotificationChannel cancelNotificationChannel = null;
    /**
     * Cancels a posted notification by id and leaves the data in NotificationDataCash as it is.
     */
    private static void deleteNotification(int id){
        NotificationManager manager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Cancels the account's notification using the id stored in its cache entry, which is 0 for
     * snoozed and the member id for regular, then removes the entry; without an entry it cancels
     * the member-id notification.
     */
    public static void deleteNotificationFor(long memberId)
    {
        synchronized (Mail2WorldApplication.getSyncNotificationObject())
        {
            NotificationDataCash notificationDataCash = new NotificationDataCash();
            NotificationData notificationData = notificationDataCash.getNotificationData(memberId);
            if(notificationData == null)
            {
                deleteNotification((int)memberId);
            }
            else
            {

                Integer notificationId = notificationData.getNotificationId();
                NotificationManager manager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService(NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
                notificationDataCash.remove(memberId);
            }
        }
    }
    /**
     * Drops only the cached data of the account; a posted notification stays visible, and the next
     * push starts a fresh list.
     */
    public static void deleteNotificationDataFor(long memberId)
    {
        synchronized (Mail2WorldApplication.getSyncNotificationObject())
        {
            NotificationDataCash notificationDataCash = new NotificationDataCash();
            notificationDataCash.remove(memberId);
        }
    }

    // True while the current time of day lies inside the do-not-disturb period
    private boolean getitsTimeinMillis() {
        // Calendar field 11 is the hour of day and 12 the minute. Minutes since midnight are
        // converted to milliseconds and compared with the stored from and to values, which must
        // therefore be milliseconds since midnight as well. Example: 22:30 is 1350 minutes, or
        // 81,000,000 ms.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        long numberOfMinutes = TimeUnit.MINUTES.toMillis((long) ((hour * 60) + minute));
        boolean isTimeForNotification = true;
        // When from is later than to, the period wraps past midnight and only times strictly
        // between to and from count as outside; with 22:00 to 07:00, 23:00 is inside and 12:00
        // outside. Otherwise the time must lie between from and to, both ends included.
        if (this.notificationSettings.getDoNotDistrubFrom() > this.notificationSettings.getDoNotDistrubTo()) {
            if (this.notificationSettings.getDoNotDistrubFrom() > numberOfMinutes && numberOfMinutes > this.notificationSettings.getDoNotDistrubTo()) {
                isTimeForNotification = false;
            }
            return isTimeForNotification;
        }
        if (this.notificationSettings.getDoNotDistrubFrom() > numberOfMinutes || numberOfMinutes > this.notificationSettings.getDoNotDistrubTo()) {
            isTimeForNotification = false;
        }
        return isTimeForNotification;
    }

}
