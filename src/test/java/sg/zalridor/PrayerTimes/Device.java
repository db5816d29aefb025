package sg.zalridor.PrayerTimes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/**
 * Test helper that plays the device's part around the app: the stub server the app is pointed
 * at, waiting for the app's background threads, and running an activity started for a result
 * until it hands its result back.
 */
public class Device {
    static HttpServer server;

    /** Starts the stub server once for the whole run and points both endpoints at it. */
    public static void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(0, "stubs/khutbahs.tsv");
        }
        setServerUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static void setServerUrl(String url) {
        System.setProperty("prayertime.api.url", url);
        System.setProperty("khutbah.api.url", url);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity that `from` starts for a result, and starts it over `from`. */
    public static <T extends Activity> ActivityController<T> startedForResult(ActivityController<?> from, Class<T> type) throws Exception {
        final ShadowActivity shadow = shadowOf(from.get());
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        if (!intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError("Started " + intent);
        from.pause().stop();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * As the device does when a started activity finishes: the one that started it comes back,
     * gets the result and resumes.
     */
    public static void finishWithResult(ActivityController<?> started, ActivityController<?> from) throws Exception {
        final Activity activity = started.get();
        waitFor(activity::isFinishing);
        started.pause().stop().destroy();
        from.restart();
        shadowOf(from.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        from.resume();
    }
}
