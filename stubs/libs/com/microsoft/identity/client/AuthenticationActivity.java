// Stand-in for MSAL's interactive sign-in page: there is no Microsoft server here, so the user
// types the address to sign in with, and that address is signed in.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthenticationActivity extends Activity {
    static final String EXTRA_ADDRESS = "com.microsoft.identity.client.extra.ADDRESS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with your Microsoft account");
        final EditText address = new EditText(this);
        address.setHint("Email address");
        address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            String text = address.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                address.setError("Enter your email address");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, text));
            finish();
        });
        root.addView(title);
        root.addView(address);
        root.addView(signIn);
        setContentView(root);
    }
}
