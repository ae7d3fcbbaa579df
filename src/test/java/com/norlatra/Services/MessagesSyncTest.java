package com.norlatra.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlatra.AppHost;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** A mail sync through MessagesSyncAdapter brings mail delivered on the backend into the app's store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Mail2WorldApplication.class)
public class MessagesSyncTest {

    @Test
    public void syncBringsNewMailIntoTheStore() throws Exception {
        MailBackend backend = MailBackend.shared();
        Mailbox mailbox = backend.addAccount("eve@mailhub.example", "secret");
        AppHost.signIn("eve@mailhub.example", "secret");

        String id = backend.deliver("eve@mailhub.example", "Inbox", "Finn Gale", "finn@mailhub.example", "Trip plans", "Leaving Monday");

        AppHost.syncMail("eve@mailhub.example");

        Message message = new MessageDBWrapper().getByID(id);
        assertNotNull(message);
        assertEquals("Trip plans", message.getSubject());
        assertEquals("finn@mailhub.example", message.getFromEmail());
        assertEquals(mailbox.folderByName(Mailbox.INBOX).id.toLowerCase(), message.getMsgFolderId().toLowerCase());
    }

    /** A folder made by a second session (another device) shows in the app's folder list after a sync, and mail still arrives. */
    @Test
    public void folderMadeOnAnotherDeviceIsSyncedAndMailStillArrives() throws Exception {
        Account account = AppHost.signIn("ada@mailhub.example", "secret");
        String token = post("/login", "{\"Login\":{\"Username\":\"ada\",\"Domainname\":\"mailhub.example\",\"Password\":\"secret\"}}")
                .getAsJsonObject("Login").get("Token").getAsString();
        post("/graph/mailbox/mail/sync/regular?DeviceID=tablet", "{\"accounts\":[{\"token\":\"" + token + "\",\"mail\":{"
                + "\"folders\":{\"lastSyncId\":\"F0\",\"events\":[{\"FolderID\":\"tablet-1\",\"EventId\":1,\"FolderName\":\"Trips\"}]},"
                + "\"messages\":{\"lastSyncId\":\"0\"}}}]}");
        String id = AppHost.backend().deliver("ada@mailhub.example", "Inbox", "Finn Gale", "finn@mailhub.example", "Tickets", "Booked");

        AppHost.syncMail("ada@mailhub.example");

        Context context = Mail2WorldApplication.getAppContext();
        assertTrue(new MailboxEngine(context).getCashedMailboxFolderList(context, account).stream()
                .anyMatch(f -> "Trips".equals(f.getFolderName())));
        assertNotNull(new MessageDBWrapper().getByID(id));
    }

    /** A signature made by a second session is stored in the app once, however often the mail syncs. */
    @Test
    public void signatureMadeOnAnotherDeviceIsStoredOnce() throws Exception {
        Account account = AppHost.signIn("sid@mailhub.example", "secret");
        String token = post("/login", "{\"Login\":{\"Username\":\"sid\",\"Domainname\":\"mailhub.example\",\"Password\":\"secret\"}}")
                .getAsJsonObject("Login").get("Token").getAsString();
        post("/sid@mailhub.example/settings/signatures?GUID=" + token,
                "{\"SettingSignature\":{\"data\":{\"Name\":\"Home\",\"Text\":\"Sid at home\"}}}");

        AppHost.syncMail("sid@mailhub.example");
        AppHost.syncMail("sid@mailhub.example");

        assertEquals(1, new SignatureDBWrapper().getAllSignaturesForCurrentUser(account.getMemberId()).stream()
                .filter(s -> "Home".equals(s.getName()) && "Sid at home".equals(s.getText())).count());
    }

    /** A call of the second client to the backend's HTTP route. */
    private static JsonObject post(String path, String json) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(AppHost.backend().url() + path))
                .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }
}
