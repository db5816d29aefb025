package sg.zalridor.PrayerTimes;

import static org.robolectric.Shadows.shadowOf;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.util.CupboardSQLiteOpenHelper;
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

    /**
     * Stores a day's six rows, times as "HH:mm" from subuh to isyak, as a download would, and
     * marks the data as downloaded.
     */
    public static void storeDay(DateTime day, String... times) {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new CupboardSQLiteOpenHelper(context).getWritableDatabase();
        for (int period = 0; period < times.length; period++) {
            PrayerTime row = new PrayerTime();
            row.date = day.getDayOfMonth();
            row.month = day.getMonthOfYear();
            row.year = day.getYear();
            row.dateH = 1;
            row.monthH = 9;
            row.yearH = 1448;
            row.period = period;
            row.hour = Integer.parseInt(times[period].substring(0, 2));
            row.min = Integer.parseInt(times[period].substring(3));
            cupboard().withDatabase(db).put(row);
        }
        db.close();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("downloadData", false).commit();
    }
}
