package com.norlatra.ToolsAndConstants;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;

import java.util.Locale;

/**
 * Small helpers shared across the app: null defaults, time, avatars, sizes, toasts, service starts.
 */
public class Utils {

    /** Messages asked for per page of the initial sync. */
    private static final int EVENT_COUNT_INITIAL_SYNC = 50;
    /** Events asked for per regular sync. */
    private static final int EVENT_COUNT_REGULAR_SYNC = 100;

    /** Sender addresses that get a fixed icon instead of letters: the domains and their icon. */
    public enum DomainNames {
        GOOGLE(2, R.drawable.imap_icon_google, "google.com"),
        APPLE(3, R.drawable.imap_icon_icloud, "apple.com"),
        MICROSOFT(4, R.drawable.imap_icon_outlook, "microsoft.com"),
        YAHOO(5, R.drawable.imap_icon_yahoo, "yahoo-inc.com");

        private final int m_Type;
        private final int m_DrawIcon;
        private final String m_Domain;

        DomainNames(int type, int drawIcon, String domain) {
            m_Type = type;
            m_DrawIcon = drawIcon;
            m_Domain = domain;
        }

        public int getM_DrawIcon() {
            return m_DrawIcon;
        }

        public static DomainNames findByType(int type) {
            for (DomainNames d : values()) {
                if (d.m_Type == type) return d;
            }
            return null;
        }

        static DomainNames findByDomain(String domain) {
            for (DomainNames d : values()) {
                if (domain.equals(d.m_Domain) || domain.endsWith("." + d.m_Domain)) return d;
            }
            return null;
        }
    }

    /** Milliseconds since the epoch. */
    public static Long getCurrentTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String EmptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public static Boolean FalseIfNull(Boolean value) {
        return value == null ? Boolean.FALSE : value;
    }

    public static Long NilIfNull(Long value) {
        return value == null ? 0L : value;
    }

    /**
     * Starts a service. Only BlockAidlService and MessageContentDownloaderService go foreground
     * themselves, so a plain start is used on every API level.
     */
    public static ComponentName getServiceForApi(Intent intent) {
        return Mail2WorldApplication.getAppContext().startService(intent);
    }

    /** Shows the toast and returns it, so the caller can cancel it. */
    public static Toast showToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    public static Toast showToast(Context context, int resId, int duration) {
        return showToast(context, context.getString(resId), duration);
    }

    public static boolean isRTL(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public static Spanned fromHtml(String html) {
        if (html == null) html = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static void hideSoftKeyboard(View view, Activity activity) {
        if (view == null || activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Device id sent to the server: the prefix plus the Android id. */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return BuildConstants.PREFIX_DEVICE_ID + EmptyIfNull(androidId);
    }

    /**
     * Up to two letters: the initials of the first two words of the name, else the first letter
     * of the address.
     */
    public static String getLettersForAvatar(String name, String email) {
        if (name != null && !name.trim().isEmpty()) {
            String[] words = name.trim().split("\\s+");
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < words.length && letters.length() < 2; i++) {
                if (Character.isLetterOrDigit(words[i].charAt(0))) {
                    letters.append(words[i].charAt(0));
                }
            }
            if (letters.length() > 0) return letters.toString().toUpperCase();
        }
        if (email != null && !email.trim().isEmpty()) {
            return email.trim().substring(0, 1).toUpperCase();
        }
        return "";
    }

    /** Initials of the first and last name, else the first letter of the address. */
    public static String getLettersForAvatar(String firstName, String lastName, String email) {
        String name = (EmptyIfNull(firstName) + " " + EmptyIfNull(lastName)).trim();
        return getLettersForAvatar(name, email);
    }

    public static String getLettersAvatar(ContactDisplayItem contact, Message message) {
        String name = contact.getCompoundName();
        if (TextUtils.isEmpty(name) && message != null) name = message.getFromName();
        String email = contact.getEmail();
        if (TextUtils.isEmpty(email) && message != null) email = message.getFromEmail();
        return getLettersForAvatar(name, email);
    }

    /**
     * 404 for mail-system senders (postmaster icon), 1 for calendar senders (calendar icon), a
     * DomainNames type for known sites, 0 otherwise.
     */
    public static int getIconForTopWebsites(String email) {
        if (email == null) return 0;
        String address = email.trim().toLowerCase();
        int at = address.lastIndexOf('@');
        if (at < 0) return 0;
        String local = address.substring(0, at);
        String domain = address.substring(at + 1);
        if (local.equals("postmaster") || local.equals("mailer-daemon")) return 404;
        if (local.startsWith("calendar")) return 1;
        DomainNames d = DomainNames.findByDomain(domain);
        return d == null ? 0 : d.m_Type;
    }

    /** The drawable of a predefined sender icon, -1 when the sender has none. */
    public static int getPredefineIcon(Context context, String email) {
        int type = getIconForTopWebsites(email);
        if (type == 404) return R.drawable.postmaster;
        if (type == 1) return R.drawable.calendar;
        DomainNames d = DomainNames.findByType(type);
        return d == null ? -1 : d.getM_DrawIcon();
    }

    public static String getHumanReadableFileSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return (value < 10 ? String.format(Locale.US, "%.1f", value) : String.format(Locale.US, "%.0f", value)) + " " + units[unit];
    }

    /** Colour of an attachment's extension badge. */
    public static int getColorForPredefinedExtension(Context context, String extension) {
        String ext = extension == null ? "" : extension.toUpperCase();
        switch (ext) {
            case "PDF":
                return Color.parseColor("#D32F2F");
            case "DOC":
            case "DOCX":
            case "TXT":
            case "RTF":
                return Color.parseColor("#1976D2");
            case "XLS":
            case "XLSX":
            case "CSV":
                return Color.parseColor("#388E3C");
            case "PPT":
            case "PPTX":
                return Color.parseColor("#F57C00");
            case "ZIP":
            case "RAR":
            case "7Z":
                return Color.parseColor("#795548");
            case "JPG":
            case "JPEG":
            case "PNG":
            case "GIF":
            case "BMP":
                return Color.parseColor("#7B1FA2");
            default:
                return Color.parseColor("#757575");
        }
    }

    /** First word of a contact title ("John Smith" gives "John"). */
    public static String parseTitleFirstName(String title) {
        if (title == null) return "";
        String t = title.trim();
        int space = t.indexOf(' ');
        return space < 0 ? t : t.substring(0, space);
    }

    /** Rest of a contact title after the first word ("John Smith" gives "Smith"). */
    public static String parseTitleLastName(String title) {
        if (title == null) return "";
        String t = title.trim();
        int space = t.indexOf(' ');
        return space < 0 ? "" : t.substring(space + 1).trim();
    }

    /** Media store Uri of the file at the path, or Uri.EMPTY when the store does not know it. */
    public static Uri getUriFromPath(String path) {
        Uri filesUri = MediaStore.Files.getContentUri("external");
        Cursor c = Mail2WorldApplication.getAppContext().getContentResolver().query(filesUri,
                new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{path}, null);
        try {
            if (c != null && c.moveToFirst()) {
                return Uri.withAppendedPath(filesUri, Long.toString(c.getLong(0)));
            }
        } finally {
            if (c != null) c.close();
        }
        return Uri.EMPTY;
    }

    public static int getEventCountForInitialSync(Context context) {
        return EVENT_COUNT_INITIAL_SYNC;
    }

    public static int getEventCountForRegularSync(Context context) {
        return EVENT_COUNT_REGULAR_SYNC;
    }

    public static boolean isTelephonyEnabled(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Used share of the mailbox quota in percent. */
    public static int getAccountQuotaProgress(Account account) {
        long quota = account.getMailboxQuota();
        if (quota <= 0) return 0;
        return (int) Math.min(100, account.getMailboxUsed() * 100 / quota);
    }

    /** "used of quota", e.g. "1.2 GB of 5.0 GB". */
    public static String getFormattedAccountQuota(Context context, Account account) {
        if (account.getMailboxQuota() <= 0) return "";
        return getHumanReadableFileSize(account.getMailboxUsed()) + " / " + getHumanReadableFileSize(account.getMailboxQuota());
    }
}
