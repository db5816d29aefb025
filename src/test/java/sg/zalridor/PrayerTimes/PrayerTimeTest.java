/*
 * Tests the prayer-times screen. On first start it opens the download screen for a result and then
 * shows today's six times, the title and the next prayer's highlight. The file also covers a
 * failed download and its retry, and backing out of the download screen. Other tests check the
 * highlight at several times of day and time formatting under the 12- and 24-hour settings. The
 * Joda clock is fixed where the result depends on the time and reset after each test.
 */
package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.util.PrayerTimeDB;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimeTest {
    /**
     * Ordered from subuh to isyak, so an index here equals a stored row's period.
     */
    static final int[] ROWS = {R.id.subuh, R.id.syuruk, R.id.zuhur, R.id.asar, R.id.maghrib, R.id.isyak};

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    static String time(Activity activity, int row) {
        return ((TextView) activity.findViewById(ROWS[row]).findViewById(R.id.time)).getText().toString();
    }

    /** The rows whose time is drawn in black, the next prayer's highlight. */
    static String highlighted(Activity activity) {
        String rows = "";
        for (int row = 0; row < ROWS.length; row++) {
            TextView label = activity.findViewById(ROWS[row]).findViewById(R.id.label);
            if (label.getCurrentTextColor() == Color.BLACK) rows += row;
        }
        return rows;
    }

    static ActivityController<MainActivity_> launchWithRows() throws Exception {
        final ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        // Isyak is the last of the six rows, so its being shown marks the load as done.
        Device.waitFor(() -> main.get().findViewById(R.id.isyak).isShown());
        return main;
    }

    @Test
    public void firstStartDownloadsTheYearAndShowsToday() throws Exception {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 18, 10, 0).getMillis());
        Device.startServer();
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();

        // With no data stored, the main screen starts the download screen for a result. The helper
        // runs that screen and hands its result back.
        ActivityController<DownloadActivity_> download = Device.startedForResult(main, DownloadActivity_.class);
        Device.finishWithResult(download, main);
        assertEquals(Activity.RESULT_OK, shadowOf(download.get()).getResultCode());
        final MainActivity_ activity = main.get();
        Device.waitFor(() -> activity.findViewById(R.id.isyak).isShown());

        // Singapore on 18 December 2026, as the stub server computes it, in 12-hour format.
        String[] expected = {"05:36", "07:00", "01:02", "04:26", "07:02", "08:17"};
        for (int row = 0; row < ROWS.length; row++) {
            assertEquals(expected[row], time(activity, row));
        }
        assertEquals("8 Rejab 1448H", activity.getSupportActionBar().getTitle().toString());
        // At 10:00 the next prayer is zuhur, row 2, whose time shows as 01:02.
        assertEquals("2", highlighted(activity));
        // 365 days times 6 rows gives 2190 rows for the year.
        assertEquals(365 * 6, countYear(2026));
        assertFalse(new MyPrefs_(activity).downloadData().get());
    }

    static int countYear(int year) {
        int rows = 0;
        for (int month = 1; month <= 12; month++) {
            for (java.util.ArrayList<PrayerTime> day : PrayerTimeDB.getMonthPrayerTimes(RuntimeEnvironment.getApplication(), month, year)) {
                rows += day.size();
            }
        }
        return rows;
    }

    @Test
    public void failedDownloadShowsTheErrorAndRetrySucceeds() throws Exception {
        // The server stopped: nothing listens on its port.
        HttpServer server = StubServer.start(0, "stubs/khutbahs.tsv");
        // The server is started and stopped to get a port on which nothing listens.
        int port = server.getAddress().getPort();
        server.stop(0);
        Device.setServerUrl("http://127.0.0.1:" + port);
        ActivityController<DownloadActivity_> download = Robolectric.buildActivity(DownloadActivity_.class).setup();
        final DownloadActivity_ activity = download.get();
        final View retry = activity.findViewById(R.id.retry);
        Device.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.status)).getText().toString().startsWith("Download failed: "));

        // The server restarts on the same port, so the retry reaches the URL that the screen
        // already uses.
        server = StubServer.start(port, "stubs/khutbahs.tsv");
        retry.performClick();
        Device.waitFor(activity::isFinishing);
        server.stop(0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(6, PrayerTimeDB.getTodayPrayerTimes(activity).size());
    }

    @Test
    public void leavingTheDownloadScreenClosesTheApp() throws Exception {
        // The test expects nothing to listen on local port 1, so the download fails.
        Device.setServerUrl("http://127.0.0.1:1");
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        ActivityController<DownloadActivity_> download = Device.startedForResult(main, DownloadActivity_.class);
        final View retry = download.get().findViewById(R.id.retry);
        Device.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        download.get().onBackPressed();
        Device.finishWithResult(download, main);
        // Backing out of the failed download makes the main screen finish too.
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void nextPrayerIsHighlightedAcrossTheDay() throws Exception {
        DateTime day = new DateTime(2026, 12, 18, 14, 0);
        DateTimeUtils.setCurrentMillisFixed(day.getMillis());
        Device.storeDay(day, "05:36", "07:00", "13:02", "16:26", "19:02", "20:17");
        final ActivityController<MainActivity_> main = launchWithRows();
        // At 14:00 zuhur (13:02) has passed, so asar, row 3, is next.
        assertEquals("3", highlighted(main.get()));

        // After isyak and before subuh the next prayer is subuh; at a prayer's minute, that one.
        for (DateTime now : new DateTime[] {day.withTime(22, 0, 0, 0), day.withTime(4, 0, 0, 0)}) {
            DateTimeUtils.setCurrentMillisFixed(now.getMillis());
            // A pause and resume makes the screen recompute the highlight for the new clock. Both
            // 22:00 (after isyak at 20:17) and 04:00 (before subuh at 05:36) give subuh, row 0.
            main.pause().resume();
            Device.waitFor(() -> highlighted(main.get()).equals("0"));
        }
        // Once subuh has passed, its row is no longer highlighted.
        DateTimeUtils.setCurrentMillisFixed(day.getMillis());
        main.pause().resume();
        Device.waitFor(() -> highlighted(main.get()).equals("3"));
        DateTimeUtils.setCurrentMillisFixed(day.withTime(19, 2, 0, 0).getMillis());
        // At exactly 19:02, maghrib's own minute, a fresh launch highlights maghrib, row 4.
        assertEquals("4", highlighted(launchWithRows().get()));
    }

    @Test
    public void timesFollowTheClockFormatAndShowAmPm() throws Exception {
        PrayerTime row = new PrayerTime();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Each case is hour, minute, the 12-hour text with suffix, and the 24-hour text. For
        // example, 0 and 5 give "12:05am" and "00:05".
        String[][] cases = {{"0", "5", "12:05am", "00:05"}, {"12", "0", "12:00pm", "12:00"}, {"13", "2", "01:02pm", "13:02"}, {"9", "30", "09:30am", "09:30"}};
        for (String[] c : cases) {
            row.hour = Integer.parseInt(c[0]);
            row.min = Integer.parseInt(c[1]);
            Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
            assertEquals(c[2], row.getFormattedTime(context, true));
            // Without the suffix, the 12-hour text is the first five characters, for example
            // "01:02".
            assertEquals(c[2].substring(0, 5), row.getFormattedTime(context, false));
            Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
            // Under the 24-hour setting no suffix is added, even when one is asked for.
            assertEquals(c[3], row.getFormattedTime(context, true));
        }
    }
}
