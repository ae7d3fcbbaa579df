// Stand-in replacement mail backend (not the real service): a small HTTP server (JDK httpserver + Gson)
// that keeps accounts and mail in memory and answers the app's routes under all three base paths.
// Usage: java com.norlatra.backend.MailBackend <port> [seed.json]; tests: MailBackend.start(0).
package com.norlatra.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class MailBackend implements AutoCloseable {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static MailBackend shared;

    private final HttpServer server;
    private final Map<String, Mailbox> byEmail = new LinkedHashMap<>();
    private final Map<String, Mailbox> tokens = new HashMap<>();
    private final Map<String, Blob> blobs = new HashMap<>();
    private final AtomicLong memberIds = new AtomicLong(1000);

    /** Bytes of an uploaded attachment or drive file. */
    static class Blob {
        String id, name, type;
        byte[] data;
    }

    private MailBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    // ------------------------------------------------------------------ API for tests and main

    /** Starts a backend on 127.0.0.1:port (0 = a free port). */
    public static MailBackend start(int port) throws IOException {
        return new MailBackend(port);
    }

    /**
     * One backend per JVM, with the system property backend.url pointing at it (the app reads it
     * once, when it first builds its API clients).
     */
    public static synchronized MailBackend shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            System.setProperty("backend.url", shared.url());
        }
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Creates a mailbox (or resets the password of an existing one). */
    public synchronized Mailbox addAccount(String email, String password) {
        Mailbox mb = byEmail.get(email.toLowerCase());
        if (mb == null) {
            mb = new Mailbox(memberIds.incrementAndGet(), email, password);
            byEmail.put(mb.email, mb);
        }
        mb.password = password;
        return mb;
    }

    public synchronized Mailbox account(String email) {
        return byEmail.get(email.toLowerCase());
    }

    /** Delivers a new message into a folder of a mailbox (e.g. "Inbox"); returns its id. */
    public synchronized String deliver(String toEmail, String folder, String fromName, String fromEmail, String subject, String body) {
        Mailbox.Message m = new Mailbox.Message();
        m.fromName = fromName;
        m.fromEmail = fromEmail;
        m.to = toEmail;
        m.subject = subject;
        m.text = body;
        m.html = escape(body);
        return account(toEmail).add(m, folder, null).id;
    }

    /** Adds an attachment to a stored message. */
    public synchronized void attach(String email, String messageId, String name, String type, byte[] data) {
        account(email).messages.get(messageId).attachments.add(blob(name, type, data).id);
    }

    /** Records a search made on another device: the query becomes the mailbox's latest recent search. */
    public synchronized void searched(String email, String query) {
        account(email).addRecent(query);
    }

    /** Forgets every session of the mailbox, so its next call gets 401. */
    public synchronized void expireSessions(String email) {
        tokens.values().removeIf(mb -> mb.email.equalsIgnoreCase(email));
    }

    public synchronized void reset() {
        byEmail.clear();
        tokens.clear();
        blobs.clear();
    }

    /** Seed file: {"accounts":[{"email","password","firstName","lastName","folders":[..],"aliases":[..],
     *  "messages":[{"folder","fromName","fromEmail","to","subject","body","read","flag","received"}],"contacts":[{cnt}]}]} */
    public synchronized void seed(JsonObject root) {
        for (JsonElement e : arr(root, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            Mailbox mb = addAccount(str(a, "email"), str(a, "password"));
            mb.firstName = str(a, "firstName");
            mb.lastName = str(a, "lastName");
            for (JsonElement f : arr(a, "folders")) if (mb.folderByName(f.getAsString()) == null) mb.addFolder(f.getAsString(), "", false);
            for (JsonElement al : arr(a, "aliases")) addAlias(mb, al.getAsString());
            for (JsonElement c : arr(a, "contacts")) mb.contacts.add(c.getAsJsonObject());
            for (JsonElement me : arr(a, "messages")) {
                JsonObject j = me.getAsJsonObject();
                Mailbox.Message m = new Mailbox.Message();
                m.fromName = str(j, "fromName");
                m.fromEmail = str(j, "fromEmail");
                m.to = j.has("to") ? str(j, "to") : mb.email;
                m.subject = str(j, "subject");
                m.text = str(j, "body");
                m.html = escape(m.text);
                m.read = j.has("read") && j.get("read").getAsBoolean();
                m.flag = num(j, "flag");
                m.received = (long) dbl(j, "received");
                mb.add(m, j.has("folder") ? str(j, "folder") : Mailbox.INBOX, null);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        MailBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) b.seed(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)).getAsJsonObject());
        System.out.println("backend at " + b.url() + "  (app: -Dbackend.url=" + b.url() + ")");
    }

    // ------------------------------------------------------------------ HTTP plumbing

    static class Req {
        String method;
        List<String> seg = new ArrayList<>();
        Map<String, String> q = new HashMap<>();
        byte[] body;
        String contentType;
        boolean delete;

        JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        }

        String s(int i) {
            return i < seg.size() ? seg.get(i).toLowerCase(Locale.ROOT) : "";
        }
    }

    static class Reply {
        int code;
        byte[] data;
        String type = "application/json; charset=utf-8";

        Reply(int code, JsonElement json) {
            this.code = code;
            this.data = json == null ? new byte[0] : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Req req = parse(ex);
            synchronized (this) {
                r = route(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = error(500, "-1", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.data.length == 0 ? -1 : r.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.data);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.body = ex.getRequestBody().readAllBytes();
        for (String s : ex.getRequestURI().getRawPath().split("/")) if (!s.isEmpty()) r.seg.add(decode(s));
        String rq = ex.getRequestURI().getRawQuery();
        if (rq != null) for (String kv : rq.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) r.q.put(decode(kv), "");
            else r.q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)).trim());
        }
        if (!r.seg.isEmpty() && r.s(0).startsWith("alr")) {
            boolean imap = r.s(0).startsWith("alrimap");
            r.seg.remove(0);
            if (imap && r.s(0).equals("imap")) r.seg.remove(0);
        }
        if (r.s(0).equals("delete") && r.seg.size() > 1) {
            r.delete = true;
            r.seg.remove(0);
        }
        if (r.method.equals("DELETE")) r.delete = true;
        return r;
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static Reply ok(JsonElement json) {
        return new Reply(200, json);
    }

    static Reply error(int code, String apiCode, String description) {
        return new Reply(code, obj("apiError", obj("Code", apiCode, "Description", description)));
    }

    static Reply unauthorized() {
        return error(401, "-101", "Session is not valid");
    }

    // ------------------------------------------------------------------ routing

    private Reply route(Req r) {
        String s0 = r.s(0);
        if (s0.equals("login")) return r.method.equals("POST") ? login(r) : logout(r);
        if (s0.equals("files") && r.seg.size() == 2) return download(r.seg.get(1));
        if (s0.equals("graph")) return graph(r);
        if (s0.equals("file") && r.s(1).equals("upload")) return uploadFile(r);
        if (s0.equals("contacts") && r.s(1).equals("sync")) return storeSync(r, "contacts");
        if (s0.equals("multicalendar") || s0.equals("calendar")) return storeSync(r, r.s(1).equals("synccalendars") ? "calendars" : "events");
        if (!s0.contains("@")) return error(404, "-404", "No such route");

        Mailbox mb = byEmail.get(s0);
        if (mb == null || tokens.get(r.q.get("GUID")) != mb) return unauthorized();
        String s1 = r.s(1), s2 = r.s(2), s3 = r.s(3);
        switch (s1) {
            case "": return ok(obj("Mailbox", mailboxJson(mb)));
            case "validatesession": return ok(obj("ValidateSession", obj("IsValid", true)));
            case "pushnotification": return push(mb, r, s2.equals("register"));
            case "contacts": return ok(obj("feed", obj("entry", contactsFeed(mb))));
            case "files": return r.delete ? deleteFile(mb, r.seg.get(2)) : ok(obj("feed", obj("entry", filesFeed(mb))));
            case "blockedsenders": return blockSenders(mb, r);
            case "settings": return s2.equals("signatures") ? signatures(mb, r) : quickResponses(mb, r);
            case "mail": break;
            default: return error(404, "-404", "No such route");
        }
        switch (s2) {
            case "folders": return s3.isEmpty() ? ok(obj("feed", obj("entry", foldersFeed(mb, "1".equals(r.q.get("sysonly"))))))
                    : folderDetails(mb, r.seg.get(3));
            case "aliases": return ok(obj("feed", mb.aliasesFeed()));
            case "drafts": return saveDraft(mb, r);
            case "outbox": return send(mb, r);
            case "uploadattachment": return uploadAttachment(mb, r);
            case "messagesdetails": return messagesDetails(mb, r);
            case "searchrecents": mb.recents.clear(); return ok(new JsonObject());
            case "sync":
                if (s3.equals("messages")) return initialMessages(mb, r);
                return ok(obj("SyncPoint", obj("SyncId", (s3.equals("folders") ? "F" : "") + mb.seq, "SyncTime", Mailbox.now(),
                        "MemberID", String.valueOf(mb.memberId), "IsValid", true)));
            case "": return ok(obj("feed", obj("entry", new JsonArray())));
            default:
                Mailbox.Message m = mb.messages.get(s2);
                if (m == null) return error(404, "-6003.1", "Message does not exist");
                if (s3.equals("attachments")) return ok(obj("feed", obj("entry", attachmentsFeed(m))));
                return ok(obj("Message", details(mb, m, !"0".equals(r.q.get("body")), "1".equals(r.q.get("draft")))));
        }
    }

    // ------------------------------------------------------------------ account

    private Reply login(Req r) {
        JsonObject l = r.json().getAsJsonObject("Login");
        String email = (str(l, "Username") + "@" + str(l, "Domainname")).toLowerCase(Locale.ROOT);
        boolean imap = l.has("AuthMode"), oauth = "1".equals(str(l, "AuthMode"));
        Mailbox mb = byEmail.get(email);
        // an IMAP/OAuth mailbox lives elsewhere: its first sign-in through this backend creates it here
        if (mb == null && imap && !str(l, "Username").isEmpty()) mb = addAccount(email, str(l, "Password"));
        if (mb == null || (!oauth && !mb.password.equals(str(l, "Password")))) {
            JsonArray errs = new JsonArray();
            errs.add(obj("Code", imap ? "-1001.12" : "-1001.1", "Description", "Invalid user name or password"));
            return ok(obj("Login", obj("apiError", errs)));
        }
        String token = Mailbox.newId();
        tokens.put(token, mb);
        return ok(obj("Login", obj("Username", str(l, "Username"), "Domainname", str(l, "Domainname"), "Token", token,
                "ServerTime", Mailbox.now(), "MemberID", String.valueOf(mb.memberId), "apiError", new JsonArray())));
    }

    private Reply logout(Req r) {
        return new Reply(tokens.remove(r.q.get("GUID")) != null ? 200 : 401, null);
    }

    private JsonObject mailboxJson(Mailbox mb) {
        String[] p = mb.email.split("@", 2);
        JsonObject o = obj("MemberID", mb.memberId, "Username", p[0], "Domainname", p[1], "FirstName", mb.firstName,
                "LastName", mb.lastName, "Language", "en", "StorageSize", 1L << 30);
        for (String b : new String[]{"Calendar", "Favorites", "MobileFileSync", "MobilePIMSync", "MobilePushEmail", "MobileEmail", "POPSMTPIMAP"})
            o.addProperty(b, true);
        return o;
    }

    private Reply push(Mailbox mb, Req r, boolean register) {
        JsonObject entry = r.json().getAsJsonObject("Device").getAsJsonObject("Entry");
        if (!register) {
            mb.pushDevices.remove(str(entry, "DeviceID"));
            return ok(null);
        }
        String id = Mailbox.newId();
        mb.pushDevices.put(id, str(entry, "RegistrationId"));
        return ok(obj("Device", obj("DeviceID", id)));
    }

    private void addAlias(Mailbox mb, String address) {
        mb.aliases.add(obj("id", mb.aliases.size() + 1, "mw:aliasMemberID", mb.memberId, "mw:aliasName", address.split("@")[0],
                "mw:aliasAddress", address, "mw:replyToName", "", "mw:replyToAddress", address, "issued", "", "updated", ""));
    }

    // ------------------------------------------------------------------ graph (all-accounts) routes

    private Reply graph(Req r) {
        JsonObject body = r.json(), opt = body.has("options") ? body.getAsJsonObject("options") : new JsonObject();
        String path = String.join("/", r.seg).toLowerCase(Locale.ROOT);
        boolean regular = path.endsWith("sync/regular");
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(body, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            Mailbox mb = tokens.get(str(a, "token"));
            if (mb == null) {
                if (!regular) return unauthorized();
                out.add(obj("memberId", (long) dbl(a, "memberId"), "email", str(a, "email"), "state", -101));
                continue;
            }
            JsonObject res = obj("memberId", mb.memberId, "email", mb.email, "state", 0);
            if (path.endsWith("quotas/get") || regular) res.add("quotas", quotas(mb));
            if (regular) res.add("recents", recents(mb, new JsonObject()));
            if (path.endsWith("mail/messages")) res.add("data", list(mb, opt, r.q.get("action")));
            else if (path.endsWith("messages/search")) res.add("data", search(mb, opt));
            else if (path.endsWith("folders/empty")) res.add("folder", empty(mb, str(opt, "folderSysName"), r.q.get("DeviceID")));
            else if (path.endsWith("searchrecents/list")) res.add("recents", recents(mb, opt));
            else if (path.endsWith("groups/list")) res.add("data", obj("groups", GSON.toJsonTree(mb.groups)));
            else if (regular) regularSync(mb, a, opt, res, r.q.get("DeviceID"));
            out.add(res);
        }
        return ok(obj("accounts", out));
    }

    private JsonObject quotas(Mailbox mb) {
        long drive = 0;
        for (Mailbox.DriveFile f : mb.files.values()) drive += blobs.get(f.blobId).data.length;
        return obj("mail", obj("quota", 1L << 30, "used", mb.usedMail()), "drive", obj("quota", 1L << 30, "used", drive));
    }

    /** Message list of one folder (by id, or by system name in all-accounts mode), newest first, paged. */
    private JsonObject list(Mailbox mb, JsonObject opt, String action) {
        Mailbox.Folder f = mb.folder(opt.has("folderId") ? str(opt, "folderId") : str(opt, "folderSysName"));
        long before = (long) dbl(opt, "before");
        List<Mailbox.Message> hits = new ArrayList<>();
        for (Mailbox.Message m : mb.messages.values()) {
            if (f == null || !m.folderId.equals(f.id) || (before > 0 && m.received >= before)) continue;
            boolean keep = true;
            if ("filter".equals(action)) for (JsonElement fe : arr(opt, "filters")) keep &= filter(mb, m, fe.getAsJsonObject());
            if (keep) hits.add(m);
        }
        return page(hits, opt);
    }

    private static boolean filter(Mailbox mb, Mailbox.Message m, JsonObject fl) {
        String v = str(fl, "value");
        switch (parseInt(str(fl, "mode"))) {
            case 1: return !m.read;
            case 2: return m.flag > 0;
            case 3: return !m.attachments.isEmpty();
            case 6: {
                String[] p = v.split("-", 2);
                long from = p[0].equals("null") ? Long.MIN_VALUE : parseLong(p[0]);
                long to = p.length < 2 || p[1].equals("null") ? Long.MAX_VALUE : parseLong(p[1]);
                return m.received >= from && m.received < to;
            }
            case 7: return (m.to + "," + m.cc + "," + m.bcc).toLowerCase().contains(mb.email);
            case 8: return m.to.toLowerCase().contains(mb.email);
            case 13: return m.fromEmail.equalsIgnoreCase(v);
            case 14: return m.to.toLowerCase().contains(v.toLowerCase());
            default: return true;
        }
    }

    private JsonObject search(Mailbox mb, JsonObject opt) {
        JsonObject s = opt.has("search") ? opt.getAsJsonObject("search") : new JsonObject();
        List<Mailbox.Message> hits = new ArrayList<>();
        for (Mailbox.Message m : mb.messages.values()) {
            boolean keep = true;
            for (JsonElement ce : arr(s, "criterias")) keep &= matches(m, str(ce.getAsJsonObject(), "field"), str(ce.getAsJsonObject(), "value").toLowerCase());
            if (keep) hits.add(m);
        }
        if (s.has("addRecent") && s.get("addRecent").getAsBoolean()) for (JsonElement ce : arr(s, "criterias")) {
            String field = str(ce.getAsJsonObject(), "field"), v = str(ce.getAsJsonObject(), "value");
            if (Arrays.asList("full", "from", "to", "subject").contains(field) && !v.isEmpty()) {
                mb.addRecent(v);
            }
        }
        return page(hits, opt);
    }

    private static boolean matches(Mailbox.Message m, String field, String v) {
        switch (field) {
            case "full": return (m.subject + " " + m.fromName + " " + m.fromEmail + " " + m.to + " " + m.cc + " " + m.text).toLowerCase().contains(v);
            case "from": return (m.fromName + " " + m.fromEmail).toLowerCase().contains(v);
            case "to": return (m.to + " " + m.cc + " " + m.bcc).toLowerCase().contains(v);
            case "subject": return m.subject.toLowerCase().contains(v);
            case "contact": return (m.fromName + " " + m.fromEmail + " " + m.to + " " + m.cc).toLowerCase().contains(v);
            case "type": return v.equals("unread") ? !m.read : v.equals("starred") ? m.flag > 0 : v.equals("withattach") ? !m.attachments.isEmpty() : true;
            case "folder": return m.folderId.equals(v);
            case "date": {
                String[] p = v.split("-", 2);
                return p.length < 2 || (m.received >= parseLong(p[0]) && (parseLong(p[1]) <= 0 || m.received <= parseLong(p[1])));
            }
            default: return true;
        }
    }

    private JsonObject page(List<Mailbox.Message> hits, JsonObject opt) {
        hits.sort((a, b) -> Long.compare(b.received, a.received));
        int size = opt.has("pageSize") ? num(opt, "pageSize") : 50, pageNo = Math.max(1, opt.has("pageNumber") ? num(opt, "pageNumber") : 1);
        JsonArray msgs = new JsonArray();
        for (int i = (pageNo - 1) * size; i < Math.min(hits.size(), pageNo * size); i++) msgs.add(allAcc(hits.get(i)));
        return obj("messages", msgs, "count", hits.size());
    }

    private JsonObject empty(Mailbox mb, String folderName, String origin) {
        Mailbox.Folder f = mb.folder(folderName);
        if (f == null) return obj("folderId", "");
        for (Mailbox.Message m : new ArrayList<>(mb.messages.values())) if (m.folderId.equals(f.id)) mb.remove(m, origin);
        return obj("folderId", f.id);
    }

    private JsonArray recents(Mailbox mb, JsonObject opt) {
        String q = str(opt, "query").toLowerCase();
        int max = opt.has("maxCount") ? num(opt, "maxCount") : 20;
        JsonArray a = new JsonArray();
        for (String s : mb.recents) if (a.size() < max && s.toLowerCase().contains(q)) a.add(s);
        return a;
    }

    /** Applies the app's message and folder events, then returns the events it has not seen. */
    private void regularSync(Mailbox mb, JsonObject a, JsonObject opt, JsonObject res, String device) {
        JsonObject mail = a.has("mail") ? a.getAsJsonObject("mail") : new JsonObject();
        JsonObject fIn = mail.has("folders") ? mail.getAsJsonObject("folders") : new JsonObject();
        JsonObject mIn = mail.has("messages") ? mail.getAsJsonObject("messages") : new JsonObject();
        long fromF = parseLong(str(fIn, "lastSyncId").replace("F", "")), fromM = parseLong(str(mIn, "lastSyncId"));
        int syncCode = 0;
        if (fromF < 0 || fromM < 0 || fromF > mb.seq || fromM > mb.seq) syncCode = -2;
        for (JsonElement e : arr(fIn, "events")) mb.applyFolderEvent(e.getAsJsonObject(), device, str(a, "token"));
        for (JsonElement e : arr(mIn, "events")) mb.applyMessageEvent(e.getAsJsonObject(), device);
        res.add("common", obj("sendAllowed", true, "receiveAllowed", true, "overQuota", false, "syncCode", syncCode, "pushValid", true, "inactive", false));
        if (syncCode != 0) return;
        int max = opt.has("count") ? Math.max(1, num(opt, "count")) : 100;
        JsonArray fEv = new JsonArray(), mEv = new JsonArray();
        long last = mb.seq;
        boolean all = true;
        for (Mailbox.Event ev : mb.events) {
            if (ev.seq <= (ev.folder ? fromF : fromM) || (device != null && device.equals(ev.origin))) continue;
            if (fEv.size() + mEv.size() >= max) {
                all = false;
                last = ev.seq - 1;
                break;
            }
            if (ev.folder) {
                Mailbox.Folder f = mb.folders.get(ev.id);
                JsonObject fo = f == null ? obj("name", "", "parentId", "", "msgCount", 0, "newMsgCount", 0)
                        : obj("name", f.name, "parentId", f.parentId, "msgCount", mb.count(f.id, false), "newMsgCount", mb.count(f.id, true));
                JsonObject o = obj("id", ev.seq, "folderId", ev.id, "eventId", ev.eventId, "updated", ev.updated, "folder", fo);
                if (ev.clientId != null && ev.session.equals(str(a, "token"))) o.addProperty("clientId", ev.clientId);
                fEv.add(o);
            } else {
                Mailbox.Message m = mb.messages.get(ev.id);
                if (ev.eventId == 1 && m == null) continue;
                JsonObject o = obj("id", ev.seq, "messageId", ev.id, "eventId", ev.eventId, "value", ev.value, "updated", ev.updated);
                if (ev.eventId == 1) o.add("message", allAcc(m));
                mEv.add(o);
            }
        }
        res.add("mail", obj("allData", all,
                "messages", obj("lastSyncId", String.valueOf(Math.max(fromM, last)), "lastSyncTime", Mailbox.now(), "events", mEv),
                "folders", obj("lastSyncId", "F" + Math.max(fromF, last), "lastSyncTime", Mailbox.now(), "events", fEv)));
    }

    // ------------------------------------------------------------------ folders and messages

    private JsonArray foldersFeed(Mailbox mb, boolean systemOnly) {
        JsonArray a = new JsonArray();
        long sort = 0;
        for (Mailbox.Folder f : mb.folders.values()) {
            if (systemOnly && !f.system) continue;
            a.add(obj("id", f.id, "title", f.name, "mw:count", mb.count(f.id, false), "mw:newcount", mb.count(f.id, true),
                    "mw:parentId", f.parentId, "mw:imaptype", 0, "issued", "", "updated", "", "mw:size", 0, "mw:sort", sort++,
                    "link", "", "content", "", "summary", ""));
        }
        return a;
    }

    private Reply folderDetails(Mailbox mb, String id) {
        Mailbox.Folder f = mb.folder(id);
        if (f == null) return error(404, "-5001", "Folder does not exist");
        return new Reply(201, obj("Folder", obj("FolderName", f.name, "FolderID", f.id, "CreateDate", "", "MemberID", String.valueOf(mb.memberId),
                "MessageCount", mb.count(f.id, false), "NewMessageCount", mb.count(f.id, true))));
    }

    private Reply initialMessages(Mailbox mb, Req r) {
        long before = parseLong(r.q.getOrDefault("before", "0"));
        int n = Math.max(1, parseInt(r.q.getOrDefault("pagelength", r.q.getOrDefault("count", "100"))));
        List<Mailbox.Message> hits = new ArrayList<>();
        for (Mailbox.Message m : mb.messages.values()) if (before <= 0 || m.received < before) hits.add(m);
        hits.sort((a, b) -> Long.compare(b.received, a.received));
        JsonArray entry = new JsonArray();
        long min = before;
        for (int i = 0; i < Math.min(n, hits.size()); i++) {
            Mailbox.Message m = hits.get(i);
            min = m.received;
            Mailbox.Folder f = mb.folders.get(m.folderId);
            entry.add(obj("id", m.id, "mw:folderid", m.folderId, "mw:folder", f.name, "title", m.subject, "mw:from", m.fromName,
                    "mw:fromemail", m.fromEmail, "mw:to", m.to, "mw:cc", m.cc, "mw:bcc", m.bcc, "mw:snippet", m.snippet(),
                    "summary", m.snippet(), "content", "", "link", "", "mw:read", m.read, "mw:reply", m.replied, "mw:forward", m.forwarded,
                    "mw:followup", false, "mw:attachment", !m.attachments.isEmpty(), "issued", m.received, "updated", m.updated,
                    "mw:received", m.received, "mw:priority", m.priority, "mw:length", m.text.length(), "mw:colorflag", Mailbox.COLORS[m.flag],
                    "mw:colorcode", "", "ClientMessageID", m.clientId));
        }
        return ok(obj("feed", obj("mw:total", hits.size(), "mw:count", entry.size(), "mw:minReceived", min, "entry", entry)));
    }

    static JsonObject allAcc(Mailbox.Message m) {
        return obj("id", m.id, "folderId", m.folderId, "fromName", m.fromName, "fromEmail", m.fromEmail, "to", m.to, "cc", m.cc,
                "bcc", m.bcc, "subject", m.subject, "snippet", m.snippet(), "read", m.read, "replied", m.replied, "forwarded", m.forwarded,
                "flagged", m.flag > 0, "attach", !m.attachments.isEmpty(), "received", m.received, "priority", m.priority, "flag", String.valueOf(m.flag));
    }

    private JsonObject details(Mailbox mb, Mailbox.Message m, boolean withBody, boolean draft) {
        JsonArray atts = new JsonArray();
        for (String id : m.attachments) {
            Blob b = blobs.get(id);
            atts.add(obj("AttachmentID", b.id, "FileID", b.id, "FileName", b.name, "Size", Math.max(1, b.data.length / 1024),
                    "ContentType", b.type, "DownloadURL", url() + "/files/" + b.id + "?d=1", "ThumbURL", url() + "/files/" + b.id + "?t=1"));
        }
        String text = withBody ? m.text : "", html = withBody ? m.html : "";
        return obj("MessageID", m.id, "FolderID", m.folderId, "MemberID", mb.memberId, "FromName", m.fromName, "FromEmail", m.fromEmail,
                "ToEmail", m.to, "CC", m.cc, "BCC", m.bcc, "Subject", m.subject, "BodyText", text, "BodyHTML", html, "Snippet", m.snippet(),
                "Draft", draft ? text : "", "DraftHTML", draft ? html : "", "OriginalText", "", "OriginalHTML", "",
                "IsRead", m.read, "IsReplied", m.replied, "IsForwarded", m.forwarded, "IsFlagged", m.flag > 0, "HasAttachment", !m.attachments.isEmpty(),
                "mw:followup", false, "issued", m.received, "updated", m.updated, "DateReceived", m.received, "Priority", m.priority,
                "mw:length", m.text.length(), "entry_Id", 0, "AliasId", 0, "Flag", Mailbox.COLORS[m.flag], "mw:colorcode", "",
                "SendAction", m.sendAction, "DispNotificationTo", "", "ClientMessageID", m.clientId, "ViewAttachmentList", atts);
    }

    private JsonArray attachmentsFeed(Mailbox.Message m) {
        JsonArray a = new JsonArray();
        for (String id : m.attachments) {
            Blob b = blobs.get(id);
            a.add(obj("id", b.id, "title", b.name, "summary", url() + "/files/" + b.id + "?t=1", "content", url() + "/files/" + b.id + "?d=1",
                    "mw:contenttype", b.type, "mw:size", Math.max(1, b.data.length / 1024)));
        }
        return a;
    }

    private Reply messagesDetails(Mailbox mb, Req r) {
        String ids = str(r.json().getAsJsonObject("MessagesDetails").getAsJsonObject("data"), "MessageIds");
        JsonArray a = new JsonArray();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            Mailbox.Message m = mb.messages.get(id.trim().toLowerCase());
            if (m == null) a.add(obj("State", "2", "MessageID", id.trim()));
            else a.add(obj("State", "1", "MessageID", m.id, "IsRead", m.read, "IsForwarded", m.forwarded, "IsReplied", m.replied,
                    "IsFlagged", m.flag > 0, "FolderID", m.folderId, "Flag", String.valueOf(m.flag)));
        }
        return ok(obj("MessagesDetails", obj("Messages", a)));
    }

    /** A Message body from the app ({"Message":{...}}) as a stored message; attachments copied by file id. */
    private Mailbox.Message fromApp(Mailbox mb, JsonObject j) {
        Mailbox.Message m = new Mailbox.Message();
        m.fromName = str(j, "FromName");
        m.fromEmail = j.has("FromEmail") && !str(j, "FromEmail").isEmpty() ? str(j, "FromEmail") : mb.email;
        m.to = str(j, "ToEmail");
        m.cc = str(j, "CC");
        m.bcc = str(j, "BCC");
        m.subject = str(j, "Subject");
        m.text = str(j, "BodyText");
        m.html = j.has("BodyHTML") && !str(j, "BodyHTML").isEmpty() ? str(j, "BodyHTML") : escape(m.text);
        m.clientId = str(j, "ClientMessageID").toLowerCase();
        m.sendAction = str(j, "SendAction");
        m.priority = j.has("Priority") ? num(j, "Priority") : 3;
        for (String list : new String[]{"UploadedAttachmentList", "OrigAttachmentList", "DriveAttachmentList"})
            for (JsonElement e : arr(j, list)) {
                JsonObject at = e.getAsJsonObject();
                String id = str(at, "FileID").isEmpty() ? str(at, "AttachmentID") : str(at, "FileID");
                Mailbox.DriveFile df = mb.files.get(id);
                if (df != null) id = df.blobId;
                if (blobs.containsKey(id.toLowerCase())) m.attachments.add(id.toLowerCase());
            }
        return m;
    }

    private Reply send(Mailbox mb, Req r) {
        JsonObject j = r.json().getAsJsonObject("Message");
        String clientId = str(j, "ClientMessageID").toLowerCase();
        for (Mailbox.Message old : mb.messages.values())
            if (!clientId.isEmpty() && clientId.equals(old.clientId) && mb.folderByName(Mailbox.SENT).id.equals(old.folderId))
                return new Reply(409, obj("Message", obj("MessageID", old.id, "ClientMessageID", clientId)));
        Mailbox.Message m = fromApp(mb, j);
        if ((m.to + m.cc + m.bcc).trim().isEmpty()) return error(400, "-6010.1", "No recipients");
        m.read = true;
        String device = r.q.get("DeviceID");
        Mailbox.Message orig = mb.messages.get(str(j, "MessageID").toLowerCase());
        if (orig != null) {
            String action = m.sendAction.toUpperCase(Locale.ROOT);
            if (action.startsWith("R")) {
                orig.replied = true;
                mb.logMessage(orig, 3, "1", null);
            } else if (action.startsWith("F")) {
                orig.forwarded = true;
                mb.logMessage(orig, 4, "1", null);
            } else if (action.equals("DS") && orig.folderId.equals(mb.folderByName(Mailbox.DRAFTS).id)) {
                mb.remove(orig, null);
            }
        }
        mb.add(m, Mailbox.SENT, null);
        for (String to : (m.to + "," + m.cc + "," + m.bcc).split("[,;]")) {
            String addr = to.contains("<") ? to.substring(to.indexOf('<') + 1, to.indexOf('>') > 0 ? to.indexOf('>') : to.length()) : to;
            Mailbox rcpt = byEmail.get(addr.trim().toLowerCase());
            if (rcpt == null || rcpt.blocked.contains(m.fromEmail.toLowerCase())) continue;
            Mailbox.Message in = GSON.fromJson(GSON.toJson(m), Mailbox.Message.class);
            in.id = null;
            in.read = false;
            in.clientId = "";
            rcpt.add(in, Mailbox.INBOX, null);
        }
        return new Reply(201, obj("Message", obj("MessageID", m.id, "ClientMessageID", m.clientId)));
    }

    private Reply saveDraft(Mailbox mb, Req r) {
        JsonObject j = r.json().getAsJsonObject("Message");
        Mailbox.Message m = fromApp(mb, j);
        m.read = true;
        String drafts = mb.folderByName(Mailbox.DRAFTS).id;
        Mailbox.Message old = mb.messages.get(str(j, "MessageID").toLowerCase());
        if (old != null && old.folderId.equals(drafts)) {
            m.id = old.id;
            m.folderId = drafts;
            m.received = Mailbox.now();
            m.updated = m.received;
            mb.messages.put(m.id, m);
        } else {
            mb.add(m, Mailbox.DRAFTS, null);
        }
        return new Reply(201, obj("Message", obj("MessageID", m.id, "ClientMessageID", m.clientId)));
    }

    // ------------------------------------------------------------------ attachments and files

    private Blob blob(String name, String type, byte[] data) {
        Blob b = new Blob();
        b.id = Mailbox.newId();
        b.name = name;
        b.type = type;
        b.data = data;
        blobs.put(b.id, b);
        return b;
    }

    private Reply download(String id) {
        Blob b = blobs.get(id.toLowerCase());
        if (b == null) return error(404, "-7001", "No such file");
        Reply r = new Reply(200, null);
        r.data = b.data;
        r.type = b.type;
        return r;
    }

    private Reply uploadAttachment(Mailbox mb, Req r) {
        JsonArray files = new JsonArray();
        for (Part p : multipart(r)) {
            if (p.filename == null) continue;
            Blob b = blob(p.filename, p.name.contains("/") ? p.name : p.type, p.data);
            files.add(obj("FileID", b.id, "DownloadURL", url() + "/files/" + b.id + "?d=1", "ThumbURL", url() + "/files/" + b.id + "?t=1"));
        }
        return ok(obj("UploadAttachments", obj("MemberID", String.valueOf(mb.memberId), "data_Id", Mailbox.newId(),
                "FilesCount", String.valueOf(files.size()), "Files", files)));
    }

    private JsonArray filesFeed(Mailbox mb) {
        JsonArray a = new JsonArray();
        for (Mailbox.DriveFile f : mb.files.values()) {
            Blob b = blobs.get(f.blobId);
            a.add(obj("mw:fileid", f.id, "title", f.name, "mw:folder", f.folder, "mw:folderid", f.folder, "mw:size", b.data.length,
                    "mw:contenttype", b.type, "content", url() + "/files/" + b.id + "?d=1", "summary", url() + "/files/" + b.id + "?t=1",
                    "mw:cabinetLink", url() + "/files/" + b.id + "?d=1", "issued", f.issued));
        }
        return a;
    }

    private Reply deleteFile(Mailbox mb, String id) {
        return new Reply(mb.files.remove(id.toLowerCase()) != null ? 200 : 404, null);
    }

    /** Drive upload (media sync): "data" part describes the file, the other part holds it; same cl_id → 409. */
    private Reply uploadFile(Req r) {
        JsonObject data = null;
        Part file = null;
        for (Part p : multipart(r)) {
            if (p.name.equals("data")) data = JsonParser.parseString(new String(p.data, StandardCharsets.UTF_8)).getAsJsonObject();
            else file = p;
        }
        Mailbox mb = data == null ? null : tokens.get(str(data, "token"));
        if (mb == null) return unauthorized();
        JsonObject fd = data.has("file") ? data.getAsJsonObject("file") : new JsonObject();
        for (Mailbox.DriveFile f : mb.files.values())
            if (!str(fd, "cl_id").isEmpty() && f.clId.equals(str(fd, "cl_id")))
                return new Reply(409, obj("memberId", String.valueOf(mb.memberId), "file", obj("id", f.id), "state", "exists"));
        if (file == null) return error(400, "-7002", "No file");
        Mailbox.DriveFile f = new Mailbox.DriveFile();
        f.id = Mailbox.newId();
        f.name = str(fd, "name").isEmpty() ? file.filename : str(fd, "name");
        if (!str(fd, "folder").isEmpty()) f.folder = str(fd, "folder");
        f.clId = str(fd, "cl_id");
        f.issued = Mailbox.now();
        f.blobId = blob(f.name, file.type, file.data).id;
        mb.files.put(f.id, f);
        return ok(obj("memberId", String.valueOf(mb.memberId), "file", obj("id", f.id), "state", "ok"));
    }

    /** Adds a drive file to a mailbox; returns its id. */
    public synchronized String addFile(String email, String name, String type, byte[] data) {
        Mailbox mb = account(email);
        Mailbox.DriveFile f = new Mailbox.DriveFile();
        f.id = Mailbox.newId();
        f.name = name;
        f.issued = Mailbox.now();
        f.blobId = blob(name, type, data).id;
        mb.files.put(f.id, f);
        return f.id;
    }

    static class Part {
        String name = "", filename, type = "application/octet-stream";
        byte[] data;
    }

    static List<Part> multipart(Req r) {
        List<Part> parts = new ArrayList<>();
        String ct = r.contentType == null ? "" : r.contentType;
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = "--" + ct.substring(bi + 9).replace("\"", "").split(";")[0];
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
            int he = chunk.indexOf("\r\n\r\n");
            if (he < 0) continue;
            Part p = new Part();
            for (String h : chunk.substring(0, he).split("\r\n")) {
                String hl = h.toLowerCase(Locale.ROOT);
                if (hl.startsWith("content-disposition")) {
                    java.util.regex.Matcher mn = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"").matcher(h);
                    if (mn.find()) p.name = mn.group(1);
                    java.util.regex.Matcher mf = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(h);
                    if (mf.find()) p.filename = mf.group(1);
                } else if (hl.startsWith("content-type")) {
                    p.type = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            String body = chunk.substring(he + 4);
            if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
            p.data = body.getBytes(StandardCharsets.ISO_8859_1);
            parts.add(p);
        }
        return parts;
    }

    // ------------------------------------------------------------------ contacts, calendars, settings

    /** contacts/sync, multicalendar/synccalendars, multicalendar/syncevents: apply the app's items, return a page of changes. */
    private Reply storeSync(Req r, String which) {
        JsonObject b = r.json();
        Mailbox mb = tokens.get(str(b, "token"));
        if (mb == null) return unauthorized();
        Mailbox.Store st = which.equals("contacts") ? mb.contacts : which.equals("calendars") ? mb.calendars : mb.calendarEvents;
        st.apply(b.has("Items") ? b.getAsJsonArray("Items") : null);
        JsonObject page = st.page((long) dbl(b, "from"), Math.max(1, (long) dbl(b, "pagenumber")), Math.max(1, (long) dbl(b, "pagelength")), mb.memberId);
        if (which.equals("events")) for (JsonElement e : page.getAsJsonArray("items")) {
            JsonObject cnt = e.getAsJsonObject().getAsJsonObject("cnt");
            if (cnt != null && cnt.has("id_tz")) cnt.addProperty("id_tz", parseLong(str(cnt, "id_tz")));
        }
        return ok(page);
    }

    private JsonArray contactsFeed(Mailbox mb) {
        JsonArray a = new JsonArray();
        String[][] keys = {{"hm_e", "mw:homeemail"}, {"hm_e2", "mw:homeemail2"}, {"hm_str", "mw:homestreet"}, {"hmstr2", "mw:homestreet2"},
                {"hm_ct", "mw:homecity"}, {"hm_st", "mw:homestate"}, {"hm_pc", "mw:homezip"}, {"hm_ctr", "mw:homecountry"}, {"hm_ph", "mw:homephone"},
                {"hm_fax", "mw:homefax"}, {"mb_ph", "mw:mobilephone"}, {"cmp", "mw:company"}, {"w_e", "mw:workemail"}, {"w_str", "mw:workstreet"},
                {"w_str2", "mw:workstreet2"}, {"w_ct", "mw:workcity"}, {"w_st", "mw:workstate"}, {"w_pc", "mw:workzip"}, {"w_ctr", "mw:workcountry"},
                {"w_ph", "mw:workphone"}, {"w_fax", "mw:workfax"}};
        for (JsonObject it : mb.contacts.items.values()) {
            if (it.get("is_deleted").getAsBoolean() || !it.has("cnt")) continue;
            JsonObject c = it.getAsJsonObject("cnt");
            JsonObject o = obj("id", it.get("id").getAsLong(), "title", (str(c, "fn") + " " + str(c, "ln")).trim());
            for (String[] k : keys) o.addProperty(k[1], str(c, k[0]));
            a.add(o);
        }
        return a;
    }

    private Reply blockSenders(Mailbox mb, Req r) {
        for (JsonElement e : arr(r.json().getAsJsonObject("BlockedSenders"), "entry")) {
            String s = str(e.getAsJsonObject(), "EmailOrDomain").toLowerCase();
            if (r.delete) mb.blocked.remove(s);
            else mb.blocked.add(s);
        }
        return ok(null);
    }

    private Reply signatures(Mailbox mb, Req r) {
        JsonObject common = obj("MemberID", mb.memberId);
        if (r.method.equals("GET")) {
            JsonArray a = new JsonArray();
            mb.signatures.values().forEach(a::add);
            return ok(obj("SettingSignature", obj("common", common, "data", a)));
        }
        JsonObject one = r.json().getAsJsonObject("SettingSignature").getAsJsonObject("data");
        String name = r.seg.size() > 3 ? r.seg.get(3) : str(one, "Name");
        if (r.delete) mb.signatures.remove(name);
        else {
            if (!one.has("SignatureID")) one.addProperty("SignatureID", Mailbox.newId());
            mb.signatures.remove(name);
            mb.signatures.put(str(one, "Name"), one);
        }
        return ok(obj("SettingSignature", obj("common", common, "data", one)));
    }

    private Reply quickResponses(Mailbox mb, Req r) {
        JsonObject common = obj("MemberID", mb.memberId);
        if (r.method.equals("GET")) {
            JsonArray a = new JsonArray();
            mb.quickResponses.forEach((id, text) -> a.add(obj("ID", id, "Text", text)));
            return ok(obj("SettingQuickResponse", obj("common", common, "data", a)));
        }
        JsonObject root = r.json(), one = root.has("SettingQuickResponse") ? root.getAsJsonObject("SettingQuickResponse").getAsJsonObject("data") : new JsonObject();
        String id = r.seg.size() > 3 ? r.seg.get(3) : Mailbox.newId();
        if (r.delete) mb.quickResponses.remove(id);
        else mb.quickResponses.put(id, str(one, "Text"));
        return ok(obj("SettingQuickResponse", obj("common", common, "data", obj("ID", id, "Text", str(one, "Text")))));
    }

    // ------------------------------------------------------------------ JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    static double dbl(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int num(JsonObject o, String k) {
        return (int) dbl(o, k);
    }

    static int parseInt(String s) {
        return (int) parseLong(s);
    }

    static long parseLong(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }
}
