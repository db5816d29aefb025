/*
 * Tests the calendar screen in the running app under Robolectric, with the Joda clock fixed so
 * that the current month is known. The first test fills the database by letting the download
 * screen fetch a year from the stub server. The second test stores two days directly. Each test
 * then opens the calendar from the drawer, compares a rendered day row as text, and taps
 * "November" to switch months. tearDown puts the real clock back.
 */
package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.util.PrayerTimeDB;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * The current month has 31 days and November, which the tap switches to, has 30; the list
     * counts below rely on both.
     */
    static final DateTime NOW = new DateTime(2026, 12, 18, 10, 0);

    @After
    public void tearDown() {
        // Joda's clock is global to the JVM, so a fixed time left here would carry into later
        // tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Opens the calendar from the drawer and waits for the current month's days. */
    static ListView openCalendar(final int days) throws Exception {
        MainActivity_ activity = Device.launch().get();
        // Drawer position 1 is the "Calendar" entry, as MainActivityTest's drawer check lists it.
        Device.openScreen(activity, 1);
        final ListView list = activity.getFragmentManager().findFragmentByTag(CalendarMonthFragment.TAG).getView().findViewById(android.R.id.list);
        // Days arrive asynchronously, one list row per day, so the expected day count marks the
        // load as done.
        Device.waitFor(() -> list.getCount() == days);
        assertEquals("Calendar", activity.getSupportActionBar().getTitle().toString());
        return list;
    }

    /** A day's row as its shown texts: the date and the six times. */
    static String row(ListView list, int position) {
        // A null recycled view makes the adapter build this position's row, even if it is off
        // screen.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        String texts = "";
        for (int i = 0; i < row.getChildCount(); i++) {
            // Every child is cast to TextView, so the date and six times join as "18 05:36 07:00
            // …".
            texts += (i > 0 ? " " : "") + ((TextView) row.getChildAt(i)).getText();
        }
        return texts;
    }

    @Test
    public void calendarShowsTheMonthsDaysAndSwitchesMonth() throws Exception {
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        Device.startServer();
        final DownloadActivity_ download = Robolectric.buildActivity(DownloadActivity_.class).setup().get();
        // The download screen finishes itself after storing the year, so the calendar reads a full
        // database.
        Device.waitFor(download::isFinishing);

        final ListView list = openCalendar(31);
        // Position 17 is day 18, and times show in 12-hour form without a suffix, so 13:02 reads
        // 01:02.
        assertEquals("18 05:36 07:00 01:02 04:26 07:02 08:17", row(list, 17));
        Device.tap("November");
        Device.waitFor(() -> list.getCount() == 30);
        assertTrue(row(list, 0).startsWith("1 "));
        assertTrue(row(list, 29).startsWith("30 "));
    }

    @Test
    public void rowsAreGroupedIntoDaysAndAnEmptyMonthShowsNoDays() throws Exception {
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        // Day 2 is stored before day 1 to check that the grouping below orders days by date, not
        // by insertion.
        Device.storeDay(NOW.withDayOfMonth(2), "05:30", "06:55", "12:58", "16:20", "19:00", "20:12");
        Device.storeDay(NOW.withDayOfMonth(1), "05:29", "06:54", "12:57", "16:19", "18:59", "20:11");
        ArrayList<ArrayList<PrayerTime>> days = PrayerTimeDB.getMonthPrayerTimes(RuntimeEnvironment.getApplication(), 12, 2026);
        assertEquals(2, days.size());
        for (int day = 0; day < 2; day++) {
            assertEquals(6, days.get(day).size());
            for (int period = 0; period < 6; period++) {
                assertEquals(day + 1, days.get(day).get(period).date);
                assertEquals(period, days.get(day).get(period).period);
            }
        }

        final ListView list = openCalendar(2);
        assertEquals("1 05:29 06:54 12:57 04:19 06:59 08:11", row(list, 0));
        Device.tap("November");
        // Nothing is stored for November, so the list empties to zero rows.
        Device.waitFor(() -> list.getCount() == 0);
    }
}
