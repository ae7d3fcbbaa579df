package com.norlatra.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.AppHost;
import com.norlatra.R;
import com.norlatra.backend.MailBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signed in, the main screen lists the account's inbox as the backend holds it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listShowsTheInboxOfTheSignedInAccount() throws Exception {
        MailBackend backend = AppHost.backend();
        backend.addAccount("ann@mailhub.example", "secret");
        backend.deliver("ann@mailhub.example", "Inbox", "Bob Stone", "bob@mailhub.example", "Lunch on Friday", "See you at noon");
        backend.deliver("ann@mailhub.example", "Sent Items", "Ann", "ann@mailhub.example", "Not in the inbox", "x");

        AppHost.signIn("ann@mailhub.example", "secret");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.RecyclerViewMainActivity);
        assertTrue(AppHost.idleUntil(() -> activity.getItemsCount() > 0, 10000));
        assertEquals(1, activity.getItemsCount());
        RecyclerView.ViewHolder row = AppHost.rowAt(list, 0);
        assertEquals("Lunch on Friday", ((TextView) row.itemView.findViewById(R.id.TextViewSubjectItemListOfMsg)).getText().toString());
        assertTrue(((TextView) row.itemView.findViewById(R.id.TextViewFromItemListOfMsg)).getText().toString().contains("Bob Stone"));
    }
}
