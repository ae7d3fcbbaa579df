package com.norlatra;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Keeps, per member, what the merged new-mail notification shows (message ids, names, text), so
 * later pushes add to it and read or deleted messages can be taken out of it. Stored in its own
 * preferences file, so it outlives the push service.
 */
public class NotificationDataCash {

    private static final String PREFERENCES_NAME = "NotificationDataCash";

    private final SharedPreferences m_Preferences;
    private final Gson m_Gson = new Gson();

    public NotificationDataCash() {
        m_Preferences = Mail2WorldApplication.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isContainsNotificationData(long memberId) {
        return m_Preferences.contains(Long.toString(memberId));
    }

    public NotificationData getNotificationData(long memberId) {
        String json = m_Preferences.getString(Long.toString(memberId), null);
        return json == null ? null : m_Gson.fromJson(json, NotificationData.class);
    }

    public void save(long memberId, NotificationData notificationData) {
        m_Preferences.edit().putString(Long.toString(memberId), m_Gson.toJson(notificationData)).apply();
    }

    public void remove(long memberId) {
        m_Preferences.edit().remove(Long.toString(memberId)).apply();
    }

    public void clear() {
        m_Preferences.edit().clear().apply();
    }

    public static class NotificationData {
        private ArrayList<String> idMessages = new ArrayList<>();
        private ArrayList<String> idSnoozedMessages = new ArrayList<>();
        private String names = "";
        private String bigText = "";
        private String namesSnoozed = "";
        private String bigTextSnoozed = "";
        private Integer notificationId;

        public ArrayList<String> getIdMessages() {
            return idMessages;
        }

        public void setIdMessages(ArrayList<String> idMessages) {
            this.idMessages = idMessages;
        }

        public ArrayList<String> getIdSnoozedMessages() {
            return idSnoozedMessages;
        }

        public void setIdSnoozedMessages(ArrayList<String> idSnoozedMessages) {
            this.idSnoozedMessages = idSnoozedMessages;
        }

        public String getNames() {
            return names;
        }

        public void setNames(String names) {
            this.names = names;
        }

        public String getBigText() {
            return bigText;
        }

        public void setBigText(String bigText) {
            this.bigText = bigText;
        }

        public String getNamesSnoozed() {
            return namesSnoozed;
        }

        public void setNamesSnoozed(String namesSnoozed) {
            this.namesSnoozed = namesSnoozed;
        }

        public String getBigTextSnoozed() {
            return bigTextSnoozed;
        }

        public void setBigTextSnoozed(String bigTextSnoozed) {
            this.bigTextSnoozed = bigTextSnoozed;
        }

        public Integer getNotificationId() {
            return notificationId;
        }

        public void setNotificationId(Integer notificationId) {
            this.notificationId = notificationId;
        }
    }
}
