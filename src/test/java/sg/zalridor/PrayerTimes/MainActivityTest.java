/*
 * Checks what a fresh launch shows: the toolbar, the five drawer entries with the first one
 * checked, the prayer-times fragment, a changelog dialog, an outdated dialog and a rate toast. A
 * second resume and a second launch then show which dialogs appear again. Dialogs are counted by
 * searching the windows of the dialogs that Robolectric has recorded as shown.
 */
package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static boolean hasText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void launchShowsToolbarDrawerDialogsAndRatePrompt() {
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ activity = main.get();

        assertNotNull(activity.getSupportActionBar());
        ListView drawer = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        String[] screens = {"Prayer times", "Calendar", "Qibla", "Khutbah", "Settings"};
        assertEquals(screens.length, drawer.getCount());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], drawer.getItemAtPosition(i));
        }
        assertTrue(drawer.isItemChecked(0));
        assertNotNull(activity.getFragmentManager().findFragmentByTag(PrayerTimeFragment.TAG));

        assertEquals(1, count("What's new"));
        assertEquals(1, count("PrayerTime.sg is outdated"));
        assertEquals("Enjoying the prayer times? Please rate the app.", ShadowToast.getTextOfLatestToast());

        // The outdated dialog comes on every resume; the changelog only on the first launch.
        main.pause().resume();
        // A resume alone adds a second outdated dialog.
        assertEquals(2, count("PrayerTime.sg is outdated"));
        // A second launch in the same application shows the outdated dialog a third time, but no
        // second changelog.
        Robolectric.buildActivity(MainActivity_.class).setup();
        assertEquals(1, count("What's new"));
        assertEquals(3, count("PrayerTime.sg is outdated"));
    }

    static int count(String text) {
        int count = 0;
        // The recorded dialogs accumulate during the test, which is why the counts rise to 2 and
        // then 3.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (hasText(dialog, text)) count++;
        }
        return count;
    }
}
