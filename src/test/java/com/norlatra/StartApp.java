package com.norlatra;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.norlatra.Activities.CheckLoginActivity;
import com.norlatra.backend.MailBackend;
import com.norlatra.standin.SystemProviderStandIn;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app: `mvn -q test -Dtest=StartApp` (not a default Surefire name, so `mvn test` skips it). Starts the
 * replacement backend on a free loopback port with one account (-Dstart.email, -Dstart.password) and two messages,
 * registers the stand-in system providers (contacts, calendar, media), launches CheckLoginActivity and follows the screens the app opens, printing what each shows; on the intro it
 * presses Skip and on the sign-in screen it types the account, as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        String email = System.getProperty("start.email", "demo@mail.example");
        String password = System.getProperty("start.password", "demo1234");
        MailBackend backend = AppHost.backend();
        backend.addAccount(email, password);
        backend.deliver(email, "Inbox", "Ann Example", "ann@mail.example", "Welcome", "Hello from the backend.");
        backend.deliver(email, "Inbox", "Bob Example", "bob@mail.example", "Lunch?", "Lunch at noon?");
        System.out.println("StartApp: backend at " + backend.url() + ", account " + email);
        AppHost.bindServices();
        SystemProviderStandIn.register();

        Activity screen = Robolectric.buildActivity(CheckLoginActivity.class).setup().get();
        print(screen);
        for (int i = 0; i < 8; i++) {
            Intent next = AppHost.nextStarted(15000);
            if (next == null) break;
            if (next.getComponent() == null) {
                allowPermissions(screen);
                continue;
            }
            screen = AppHost.open(next);
            AppHost.idleUntil(() -> false, 1000);
            print(screen);
            View skip = screen.findViewById(R.id.intro_skip);
            if (skip != null && skip.isShown()) {
                System.out.println("StartApp:   presses Skip");
                skip.performClick();
            } else if (screen.findViewById(R.id.email) instanceof EditText && screen.findViewById(R.id.email).isShown()) {
                System.out.println("StartApp:   types " + email + " and its password, presses Sign in");
                ((EditText) screen.findViewById(R.id.email)).setText(email);
                ((EditText) screen.findViewById(R.id.password)).setText(password);
                screen.findViewById(R.id.email_sign_in_button).performClick();
            } else if (screen.findViewById(R.id.done_button) != null) {
                System.out.println("StartApp:   presses Done");
                screen.findViewById(R.id.done_button).performClick();
            }
        }
    }

    /** The system's permission dialog, where the person presses Allow. */
    private static void allowPermissions(Activity screen) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(screen).getLastRequestedPermission();
        if (request == null) return;
        System.out.println("StartApp:   allows " + Arrays.toString(request.requestedPermissions));
        Shadows.shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        AppHost.idleUntil(() -> false, 1000);
        print(screen);
        if (screen.findViewById(R.id.done_button) != null) {
            System.out.println("StartApp:   presses Done");
            screen.findViewById(R.id.done_button).performClick();
        }
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("StartApp: " + screen.getClass().getSimpleName() + " shows " + texts);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) return; // hidden, or laid out to nothing
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
