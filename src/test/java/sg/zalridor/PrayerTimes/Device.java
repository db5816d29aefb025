package sg.zalridor.PrayerTimes;

import static org.robolectric.Shadows.shadowOf;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.app.Activity;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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

    /**
     * Starts the app as its launcher icon does and waits for the prayer-times screen's first load
     * to end: its rows shown, or the download screen asked for when there is no data for today.
     */
    public static ActivityController<MainActivity_> launch() throws Exception {
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        waitFor(() -> main.get().findViewById(R.id.isyak).isShown()
                || shadowOf(main.get()).peekNextStartedActivityForResult() != null);
        return main;
    }

    /** Lets 10 ms pass on the main looper, running what falls due, layout passes included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /**
     * Opens the drawer with the toolbar's button and taps the entry while the drawer is open, as
     * a user does; the drawer's slide moves on each idle step, as a frame's draw would move it.
     */
    public static void openScreen(AppCompatActivity activity, int position) throws Exception {
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        View drawer = activity.findViewById(R.id.navigation_drawer);
        ArrayList<View> button = new ArrayList<>();
        activity.findViewById(R.id.toolbar).findViewsWithText(button,
                activity.getString(R.string.navigation_drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        waitFor(() -> { layout.computeScroll(); return layout.isDrawerOpen(drawer); });
        click(((ListView) drawer.findViewById(android.R.id.list)).getChildAt(position));
        waitFor(() -> { layout.computeScroll(); return !layout.isDrawerOpen(drawer); });
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            idle();
            Thread.sleep(10);
        }
        idle();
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

    /** Taps the view showing exactly this text in the topmost window that has one, as a user would. */
    public static void tap(String text) {
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            ArrayList<View> found = new ArrayList<>();
            windows.getRootView(names[i]).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                    click(view);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("Nothing shows " + text);
    }

    /** A list row is clicked through its list, anything else through itself or its parents. */
    static void click(View view) {
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Gives the device two notification sounds in its media provider, the first as the default,
     * and lets its media player play them and the app's azans.
     */
    public static void installRingtones() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        Settings.System.putString(context.getContentResolver(), Settings.System.NOTIFICATION_SOUND, Ringtones.uri(1).toString());
        for (Uri uri : new Uri[] {Ringtones.uri(1), Ringtones.uri(2), Settings.System.DEFAULT_NOTIFICATION_URI,
                Uri.parse("android.resource://sg.zalridor.PrayerTimes/raw/azan"), Uri.parse("android.resource://sg.zalridor.PrayerTimes/raw/azan_subuh")}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** The device's media provider, holding the two notification sounds. */
    public static class Ringtones extends ContentProvider {
        static final String[] TITLES = {"Chime", "Bell"};

        static Uri uri(int id) {
            return Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "" + id);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int id = 1; id <= TITLES.length && uri.getPathSegments().contains("internal"); id++) {
                if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals("" + id)) {
                    ArrayList<Object> row = new ArrayList<>();
                    for (String column : projection) {
                        row.add(column.equals("_id") ? (Object) id : column.startsWith("\"") ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString() : TITLES[id - 1]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
