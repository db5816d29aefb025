/*
 * Robolectric tests of the home-screen widgets and the notifications entry, at a clock fixed to
 * NOW in setUp and reset in tearDown. updatePlacedWidget binds a mini widget and sends it the
 * update broadcast; background and assertBitmap read what the rendered views hold. Days are stored
 * through Device before the update, since the widget reads them while handling it.
 */
package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    static final DateTime NOW = new DateTime(2026, 12, 18, 14, 0);
    Application app;

    @Before
    public void setUp() {
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Fails with ClassCastException unless the view's background is a plain color.
     */
    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Label and time views are images holding a drawn bitmap, so this checks for a non-empty
     * bitmap rather than text.
     */
    static void assertBitmap(View view) {
        assertTrue(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap().getWidth() > 0);
    }

    /** Places a mini widget and sends the update the launcher sends; returns its shadow manager. */
    ShadowAppWidgetManager updatePlacedWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The id is bound to the widget class first, and the same id goes in the broadcast extras,
        // so getViewFor(7) returns the views that receiver built; idling lets the receiver finish.
        widgets.bindAppWidgetId(7, new ComponentName(app, MiniAppWidget_.class));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app, MiniAppWidget_.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        Device.idle();
        return widgets;
    }

    @Test
    public void miniWidgetShowsTheNextPrayerAndOpensTheApp() {
        Device.storeDay(NOW, "05:36", "07:00", "13:02", "16:26", "19:02", "20:17");
        View widget = updatePlacedWidget().getViewFor(7);
        // At 14:00 the next prayer is asar at 16:26, so the widget item takes the asar row color.
        assertEquals(app.getResources().getColor(R.color.asar_row_color), background(widget.findViewById(R.id.prayertime_item)));
        assertBitmap(widget.findViewById(R.id.label));
        assertBitmap(widget.findViewById(R.id.time));

        widget.findViewById(R.id.header).performClick();
        assertEquals(MainActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void miniWidgetWithNothingStoredOpensTheDownloadScreen() {
        // With no day stored, the update itself starts the download activity.
        updatePlacedWidget();
        assertEquals(DownloadActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetServiceGivesTodaysSixRowsInPeriodOrder() {
        Device.storeDay(NOW, "05:36", "07:00", "13:02", "16:26", "19:02", "20:17");
        WidgetService_ service = Robolectric.buildService(WidgetService_.class).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        assertEquals(6, factory.getCount());
        for (int period = 0; period < 6; period++) {
            // Each row is inflated with no parent and must carry its period's color in period
            // order, 0 to 5.
            View row = factory.getViewAt(period).apply(app, null);
            assertEquals(app.getResources().getColor(PrayerTimeFragment.PERIOD_COLORS[period]), background(row));
            assertBitmap(row.findViewById(R.id.time));
        }
    }

    @Test
    public void notificationsEntryOpensTheMainScreenWithAnnouncements() {
        NotificationsActivity_ activity = Robolectric.buildActivity(NotificationsActivity_.class).setup().get();
        // The notifications activity forwards to the main screen with the announcements flag set
        // and finishes itself.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("showAnnouncementsFragment", false));
        assertTrue(activity.isFinishing());
    }
}
