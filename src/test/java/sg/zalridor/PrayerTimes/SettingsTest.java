/*
 * Robolectric tests that the settings screen changes the prayer-times screen and opens the like
 * dialog; the clock is fixed to NOW where stored times matter and reset after each test.
 */
package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static final DateTime NOW = new DateTime(2026, 12, 18, 14, 0);

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void settingsChangeThePrayerTimesScreen() throws Exception {
        // At 14:00 with these times, zuhur at 13:02 has passed and 16:26 comes next, so row 3 is
        // highlighted before the settings change.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        Device.storeDay(NOW, "05:36", "07:00", "13:02", "16:26", "19:02", "20:17");
        final MainActivity_ activity = PrayerTimeTest.launchWithRows().get();
        assertEquals("3", PrayerTimeTest.highlighted(activity));

        Device.openScreen(activity, 4);
        assertEquals("Settings", activity.getSupportActionBar().getTitle().toString());
        Device.tap("Highlight the next prayer");
        Device.tap("Show am/pm");
        activity.onBackPressed();
        // The prayer-times screen rebuilds after going back, so the wait holds until the asar row
        // exists and already shows the am/pm format; switching the highlight off leaves no row
        // highlighted.
        Device.waitFor(() -> activity.findViewById(R.id.asar) != null && PrayerTimeTest.time(activity, 3).equals("04:26pm"));
        assertEquals("", PrayerTimeTest.highlighted(activity));
        assertEquals("05:36am", PrayerTimeTest.time(activity, 0));

        Device.openScreen(activity, 4);
        Device.tap("Download data when the prayer times screen next opens");
        activity.onBackPressed();
        // Tapping the download entry makes the prayer-times screen start the download activity for
        // a result when it next opens, which may take some idle time.
        Device.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(DownloadActivity_.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void likeEntryShowsTheLikeDialog() throws Exception {
        MainActivity_ activity = Device.launch().get();
        Device.openScreen(activity, 4);
        Device.tap("Like us on Facebook");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.getCustomView().findViewById(R.id.like_view));
        assertEquals("No, thanks", dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).getText().toString());
    }
}
