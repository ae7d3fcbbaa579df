package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Adapters.SearchListAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.backend.MailBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A query typed on the search screen and sent lists the backend's matching messages, and only those. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Mail2WorldApplication.class)
public class SearchActivityTest {

    @Test
    public void queryShowsMatchingMessages() throws Exception {
        MailBackend backend = MailBackend.shared();
        backend.addAccount("cara@mailhub.example", "secret");
        backend.deliver("cara@mailhub.example", "Inbox", "Dan Reed", "dan@mailhub.example", "Invoice for March", "Please pay by Friday");
        backend.deliver("cara@mailhub.example", "Inbox", "Eve Hart", "eve@mailhub.example", "Holiday photos", "From the beach");

        // the sign-in steps of LoginService.login
        AccountEngine accountEngine = new AccountEngine();
        assertTrue(accountEngine.getErrorString(), accountEngine.loginUser("cara@mailhub.example", "secret",
                FirebaseInstanceId.getInstance().getToken(), false));
        assertTrue(new MailboxEngine(Mail2WorldApplication.getAppContext())
                .getMailboxFolderListFromServer(Mail2WorldApplication.getAppContext(), accountEngine.getCurrentAccount()));
        new AccountDBWrapper().enableAccount(accountEngine.getCurrentAccount().getMemberId());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.EditTextSearchActivitySearch)).setText("invoice");
        activity.findViewById(R.id.ImageViewSearchActivitySearch).performClick();

        RecyclerView list = activity.findViewById(R.id.RecyclerViewSearchActivity);
        SearchListAdapter adapter = (SearchListAdapter) list.getAdapter();
        for (int i = 0; i < 200 && adapter.getAllMessagesId().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adapter.getAllMessagesId().size());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
        assertEquals("Invoice for March", ((TextView) row.itemView.findViewById(R.id.TextViewSubjectItemListOfMsg)).getText().toString());
    }
}
