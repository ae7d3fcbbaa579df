// Stand-in replacement mail backend (not the real service): one mailbox kept in memory —
// folders, messages, the sync event log, contacts, calendars, drive files and settings.
package com.norlatra.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Mailbox {
    public static final String INBOX = "Inbox", SENT = "Sent Items", DRAFTS = "Drafts", DELETED = "Deleted Items", JUNK = "Junk Mail";
    static final String[] COLORS = {"", "blue", "green", "yellow", "red"};

    public final long memberId;
    public final String email;
    String password;
    String firstName = "", lastName = "";
    final Map<String, Folder> folders = new LinkedHashMap<>();
    final Map<String, Message> messages = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    long seq;
    final Map<String, String> clientFolderIds = new HashMap<>();
    final List<JsonObject> aliases = new ArrayList<>();
    final Store contacts = new Store(), calendars = new Store(), calendarEvents = new Store();
    final List<JsonObject> groups = new ArrayList<>();
    final Map<String, DriveFile> files = new LinkedHashMap<>();
    final LinkedList<String> recents = new LinkedList<>();
    final Set<String> blocked = new LinkedHashSet<>();
    final Map<String, JsonObject> signatures = new LinkedHashMap<>();
    final Map<String, String> quickResponses = new LinkedHashMap<>();
    final Map<String, String> pushDevices = new HashMap<>();

    public static class Folder {
        public String id, name, parentId = "";
        boolean system;
    }

    /** A message as the backend stores it; flag is the colour number 0..4. */
    public static class Message {
        public String id, folderId, fromName = "", fromEmail = "", to = "", cc = "", bcc = "", subject = "",
                text = "", html = "", clientId = "", sendAction = "";
        public boolean read, replied, forwarded;
        public int flag, priority = 3;
        public long received, updated;
        public final List<String> attachments = new ArrayList<>();

        String snippet() {
            String s = text.replaceAll("\\s+", " ").trim();
            return s.length() > 100 ? s.substring(0, 100) : s;
        }
    }

    /** One entry of the sync log: a message event (folder == false) or a folder event; session: the login that created a folder. */
    static class Event {
        long seq, updated;
        boolean folder;
        String id, value = "", clientId, origin, session;
        int eventId;
    }

    static class DriveFile {
        String id, name, folder = "myBackpack", clId = "", blobId;
        long issued;
    }

    /** Items of a client sync collection (contacts, calendars, calendar events) with revisions. */
    static class Store {
        long maxrev, nextId = 1;
        final Map<Long, JsonObject> items = new LinkedHashMap<>();

        /** Applies the client's items: type 1 adds, 2 updates, 3 deletes. */
        void apply(JsonArray in) {
            if (in == null) return;
            for (JsonElement e : in) {
                JsonObject it = e.getAsJsonObject();
                int type = MailBackend.num(it, "type");
                long idCl = (long) MailBackend.dbl(it, "id_cl");
                JsonObject cur = null;
                if (type == 1) {
                    for (JsonObject o : items.values()) if (idCl > 0 && o.get("id_cl").getAsLong() == idCl) cur = o;
                    if (cur == null) {
                        cur = new JsonObject();
                        cur.addProperty("id", nextId);
                        items.put(nextId++, cur);
                    }
                } else {
                    cur = items.get((long) MailBackend.dbl(it, "id"));
                    if (cur == null) continue;
                }
                put(cur, type, idCl, it.get("cnt"));
            }
        }

        JsonObject add(JsonObject cnt) {
            JsonObject o = new JsonObject();
            o.addProperty("id", nextId);
            items.put(nextId++, o);
            return put(o, 1, -1, cnt);
        }

        JsonObject put(JsonObject o, int type, long idCl, JsonElement cnt) {
            o.addProperty("id_cl", idCl);
            o.addProperty("id_2", o.get("id").getAsLong());
            o.addProperty("rev", ++maxrev);
            o.addProperty("is_deleted", type == 3);
            o.addProperty("is_dirty", false);
            o.addProperty("type", type);
            if (cnt != null && cnt.isJsonObject()) o.add("cnt", cnt);
            return o;
        }

        /** One page of the items changed from revision {@code from} on. */
        JsonObject page(long from, long page, long length, long memberId) {
            List<JsonObject> changed = new ArrayList<>();
            for (JsonObject o : items.values()) if (o.get("rev").getAsLong() >= from) changed.add(o);
            changed.sort((a, b) -> Long.compare(a.get("rev").getAsLong(), b.get("rev").getAsLong()));
            int start = (int) Math.max(0, (page - 1) * length), end = (int) Math.min(changed.size(), start + length);
            JsonArray arr = new JsonArray();
            for (int i = start; i < end; i++) arr.add(changed.get(i));
            JsonObject r = new JsonObject();
            r.addProperty("count", arr.size());
            r.addProperty("total", changed.size());
            r.addProperty("maxrev", maxrev);
            r.addProperty("memberId", memberId);
            r.add("items", arr);
            return r;
        }
    }

    Mailbox(long memberId, String email, String password) {
        this.memberId = memberId;
        this.email = email.toLowerCase();
        this.password = password;
        for (String n : new String[]{INBOX, SENT, DRAFTS, DELETED, JUNK}) addFolder(n, "", true);
        JsonObject cal = new JsonObject(), perms = new JsonObject();
        perms.addProperty("event_edit", true);
        cal.addProperty("cal_type", 1);
        cal.addProperty("title", "Calendar");
        cal.addProperty("mode", 0);
        cal.addProperty("a_mode", 0);
        cal.addProperty("color", 1);
        cal.addProperty("is_owner", true);
        cal.addProperty("tz_id", 0);
        cal.add("perms", perms);
        cal.addProperty("fperms", 0);
        calendars.add(cal);
    }

    static String newId() {
        return UUID.randomUUID().toString().toLowerCase();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    Folder addFolder(String name, String parentId, boolean system) {
        Folder f = new Folder();
        f.id = newId();
        f.name = name;
        f.parentId = parentId == null ? "" : parentId;
        f.system = system;
        folders.put(f.id, f);
        return f;
    }

    /** Names of the files on the drive, in upload order. */
    public synchronized List<String> driveFileNames() {
        List<String> names = new ArrayList<>();
        for (DriveFile f : files.values()) names.add(f.name);
        return names;
    }

    public Folder folderByName(String name) {
        for (Folder f : folders.values()) if (f.name.equalsIgnoreCase(name)) return f;
        return null;
    }

    Folder folder(String idOrName) {
        if (idOrName == null) return null;
        Folder f = folders.get(idOrName.toLowerCase());
        return f != null ? f : folderByName(idOrName);
    }

    public List<Message> messagesIn(String folderName) {
        Folder f = folder(folderName);
        List<Message> r = new ArrayList<>();
        for (Message m : messages.values()) if (f != null && m.folderId.equals(f.id)) r.add(m);
        return r;
    }

    long count(String folderId, boolean unreadOnly) {
        long n = 0;
        for (Message m : messages.values()) if (m.folderId.equals(folderId) && (!unreadOnly || !m.read)) n++;
        return n;
    }

    Event log(boolean folder, String id, int eventId, String value, String origin) {
        Event e = new Event();
        e.seq = ++seq;
        e.folder = folder;
        e.id = id;
        e.eventId = eventId;
        e.value = value == null ? "" : value;
        e.origin = origin;
        e.updated = now();
        events.add(e);
        return e;
    }

    /** Logs a message event, and a count change of the folders it touches. */
    void logMessage(Message m, int eventId, String value, String origin, String... folderIds) {
        log(false, m.id, eventId, value, origin);
        for (String f : folderIds) if (f != null) log(true, f, 4, "", null);
    }

    /** Stores a new message in a folder and logs it as new. */
    public Message add(Message m, String folderName, String origin) {
        if (m.id == null) m.id = newId();
        Folder f = folder(folderName);
        m.folderId = (f != null ? f : folderByName(INBOX)).id;
        if (m.received == 0) m.received = now();
        m.updated = now();
        messages.put(m.id, m);
        logMessage(m, 1, "", origin, m.folderId);
        return m;
    }

    void move(Message m, String folderId, String origin) {
        String old = m.folderId;
        m.folderId = folderId;
        m.updated = now();
        logMessage(m, 7, folderId, origin, old, folderId);
    }

    void remove(Message m, String origin) {
        messages.remove(m.id);
        logMessage(m, 2, "", origin, m.folderId);
    }

    /** Delete: out of Deleted Items for good, else into Deleted Items. */
    void delete(Message m, String origin) {
        String trash = folderByName(DELETED).id;
        if (m.folderId.equals(trash)) remove(m, origin);
        else move(m, trash, origin);
    }

    /** Applies one message event sent by the app (regular sync). */
    void applyMessageEvent(JsonObject ev, String origin) {
        Message m = messages.get(MailBackend.str(ev, "MessageID").toLowerCase());
        if (m == null) return;
        String v = MailBackend.str(ev, "Value");
        switch (MailBackend.num(ev, "EventId")) {
            case 2: delete(m, origin); break;
            case 5: m.read = "0".equals(v); logMessage(m, 5, m.read ? "0" : "1", origin, m.folderId); break;
            case 6: m.flag = Math.max(0, Math.min(4, MailBackend.parseInt(v))); logMessage(m, 6, String.valueOf(m.flag), origin); break;
            case 7: { Folder f = folder(v); if (f != null && !f.id.equals(m.folderId)) move(m, f.id, origin); break; }
            case 8: { Folder f = folderByName("1".equals(v) ? JUNK : INBOX); if (!f.id.equals(m.folderId)) move(m, f.id, origin); break; }
            default: break;
        }
    }

    /** A search made: its words become the latest recent search, once. */
    void addRecent(String query) {
        recents.remove(query);
        recents.addFirst(query);
    }

    /** Applies one folder event sent by the app: 1 create, 2 delete, 3 rename; a create is tied to the sending session. */
    void applyFolderEvent(JsonObject ev, String origin, String session) {
        String id = MailBackend.str(ev, "FolderID");
        int eventId = MailBackend.num(ev, "EventId");
        if (eventId == 1) {
            if (clientFolderIds.containsKey(id)) return;
            Folder parent = folder(MailBackend.str(ev, "parentId"));
            Folder f = addFolder(MailBackend.str(ev, "FolderName"), parent == null ? "" : parent.id, false);
            clientFolderIds.put(id, f.id);
            Event created = log(true, f.id, 1, "", null);
            created.clientId = id;
            created.session = session;
            return;
        }
        Folder f = folder(id);
        if (f == null || f.system) return;
        if (eventId == 2) {
            for (Message m : new ArrayList<>(messages.values())) if (m.folderId.equals(f.id)) messages.remove(m.id);
            folders.remove(f.id);
            log(true, f.id, 2, "", origin);
        } else if (eventId == 3) {
            f.name = MailBackend.str(ev, "FolderName");
            log(true, f.id, 3, "", origin);
        }
    }

    JsonObject aliasesFeed() {
        JsonArray arr = new JsonArray();
        for (JsonObject a : aliases) arr.add(a);
        JsonObject feed = new JsonObject();
        feed.add("entry", arr);
        return feed;
    }

    long usedMail() {
        long n = 0;
        for (Message m : messages.values()) n += m.text.length() + m.html.length() + m.subject.length();
        return n;
    }
}
