// Stand-in for the Zendesk SDK's RequestActivity: a support request form. There is no Zendesk
// server here, so the requests sent are kept in memory and listed below the form.
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class RequestActivity extends Activity {
    private static final List<String> sRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText message = new EditText(this);
        message.setHint("How can we help you?");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sRequests);
        ListView requests = new ListView(this);
        requests.setAdapter(adapter);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            String text = message.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            sRequests.add(0, text);
            adapter.notifyDataSetChanged();
            message.setText("");
            Toast.makeText(this, "Request sent", Toast.LENGTH_SHORT).show();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(message);
        root.addView(send);
        root.addView(requests, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
