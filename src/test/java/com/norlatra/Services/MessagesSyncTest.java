package com.norlatra.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.norlatra.AppHost;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.backend.MailBackend;
import com.norlatra.backend.Mailbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
