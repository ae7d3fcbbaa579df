package com.norlatra.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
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
        Context context = Mail2WorldApplication.getAppContext();

        // the sign-in steps of LoginService.login
        AccountEngine accountEngine = new AccountEngine();
        assertTrue(accountEngine.getErrorString(), accountEngine.loginUser("eve@mailhub.example", "secret",
                FirebaseInstanceId.getInstance().getToken(), false));
        assertTrue(new MailboxEngine(context).getMailboxFolderListFromServer(context, accountEngine.getCurrentAccount()));
        new AccountDBWrapper().enableAccount(mailbox.memberId);

        String id = backend.deliver("eve@mailhub.example", "Inbox", "Finn Gale", "finn@mailhub.example", "Trip plans", "Leaving Monday");

        // what SyncManager does for the sync SyncUtils.triggerRefresh requests
        Bundle extras = new Bundle();
        extras.putBoolean(MessagesSyncAdapter.KEY_IS_UPDATE, true);
        new MessagesSyncAdapter(context, true).onPerformSync(
                new android.accounts.Account("eve@mailhub.example", context.getString(R.string.account_type)),
                extras, context.getString(R.string.messages_provider_authority), null, new SyncResult());

        Message message = new MessageDBWrapper().getByID(id);
        assertNotNull(message);
        assertEquals("Trip plans", message.getSubject());
        assertEquals("finn@mailhub.example", message.getFromEmail());
        assertEquals(mailbox.folderByName(Mailbox.INBOX).id.toLowerCase(), message.getMsgFolderId().toLowerCase());
    }
}
