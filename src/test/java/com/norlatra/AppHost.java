package com.norlatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import com.norlatra.Services.LoginService;
import com.norlatra.backend.MailBackend;
import com.norlatra.sync.message.resync.provider.BlockAidlService;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for the tests and StartApp: the replacement backend, the system's side of bindService for the app's
 * bound services, running the main looper while the app's worker threads post to it, and opening the screens the app
 * starts. The app's own code does the rest.
 */
public final class AppHost {
    private AppHost() {}

    /** Starts (once per JVM) the backend and points the app at it; call before the app touches the network. */
    public static MailBackend backend() {
        try {
            return MailBackend.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the system does on bindService: creates the service and hands its binder to the connection. */
    public static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> cls : java.util.List.of(LoginService.class, BlockAidlService.class)) {
            Intent intent = new Intent(app, cls);
            Service service = Robolectric.buildService(cls, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                    service.onBind(intent));
        }
    }

    /**
     * Runs the main looper until the condition holds (the app's worker threads post their results to it); the looper's
     * clock moves 100 ms a round, so the app's delayed steps and animations run too.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The next activity the app started, waiting for it up to timeoutMs; null if none. */
    public static Intent nextStarted(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /**
     * What the system does with the services the app started (Robolectric records startService only): runs each one,
     * create and onStartCommand, until none is left or timeoutMs has passed; returns how many ran.
     */
    @SuppressWarnings("unchecked")
    public static int runStartedServices(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        int ran = 0;
        for (int id = 1; System.currentTimeMillis() < end; id++) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                idleUntil(() -> true, 0);
                if ((intent = shadowOf(app).getNextStartedService()) == null) return ran;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, id);
                ran++;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return ran;
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
