/*
 * setUp fixes the clock and stores one day's six times. Each test then writes notification or
 * reminder settings, either through the row menus' dialogs or straight into MyPrefs as JSON. It
 * re-runs the daily receiver and reads back what the AlarmManager shadow holds. alarm hands one
 * scheduled PendingIntent to a test so it can fire it. tearDown returns joda-time to the system
 * clock.
 */
package sg.zalridor.PrayerTimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import sg.zalridor.PrayerTimes.json.NotificationStore;
import sg.zalridor.PrayerTimes.json.ReminderStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AlarmTest {
    /** Friday 18 December 2026, 10:00. */
    static final DateTime NOW = new DateTime(2026, 12, 18, 10, 0);
    static final String CHIME = "content://media/internal/audio/media/1";
    /**
     * JSON fragment for a day array with all seven days on, spliced into reminder entries.
     */
    static final String EVERY_DAY = "\"day\":[true,true,true,true,true,true,true]";

    Application app;
    MyPrefs_ prefs;

    @Before
    public void setUp() {
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        // Six times in period order 0 to 5: subuh 0 at 05:36, zuhur 2 at 13:02, asar 3 at 16:26,
        // maghrib 4 at 19:02 and isyak 5 at 20:17.
        Device.storeDay(NOW, "05:36", "07:00", "13:02", "16:26", "19:02", "20:17");
        Device.installRingtones();
        app = RuntimeEnvironment.getApplication();
        prefs = new MyPrefs_(app);
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The alarms set, each "period/kind@HH:mm", the next day's run as "next@HH:mm". */
    List<String> alarms() {
        List<String> alarms = new ArrayList<>();
        // The saved intent of each scheduled PendingIntent tells the two kinds apart. Period
        // alarms carry period and kind extras, and the next-day run carries none.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            String at = new DateTime(alarm.getTriggerAtMs()).toString("dd HH:mm");
            alarms.add(intent.hasExtra("period") ? intent.getIntExtra("period", -1) + "/" + intent.getIntExtra("kind", -1) + "@" + at : "next@" + at);
        }
        return alarms;
    }

    PendingIntent alarm(int period, int kind) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The -1 defaults keep the next-day alarm, which has no extras, from matching any
            // period. The first match is returned.
            if (intent.getIntExtra("period", -1) == period && intent.getIntExtra("kind", -1) == kind) return alarm.operation;
        }
        throw new AssertionError("No alarm " + period + "/" + kind);
    }

    void openRowMenu(int row) throws Exception {
        PrayerTimeTest.launchWithRows().get().findViewById(row).findViewById(R.id.overflow).performClick();
    }

    void broadcast() throws Exception {
        // An explicit broadcast with no extras makes the receiver set the day's alarms and the
        // next run, as the alarms lists below show.
        app.sendBroadcast(new Intent(app, AlarmDailyReceiver_.class));
        Device.waitFor(() -> true);
    }

    @Test
    public void notificationSettingSavesTheToneAndSetsTheAlarm() throws Exception {
        openRowMenu(R.id.zuhur);
        Device.tap("Notification");
        // Tapping the tone label, which shows the current default Chime, opens the picker. The
        // picker lists a default entry naming that sound and a silent entry before the installed
        // tones.
        Device.tap("Chime");
        ListView ringtones = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> titles = new ArrayList<>();
        for (int i = 0; i < ringtones.getCount(); i++) titles.add(ringtones.getItemAtPosition(i));
        assertEquals(Arrays.asList("Default (Chime)", "Silent", "Azan", "Chime", "Bell"), titles);
        Device.tap("Bell");
        Device.tap("OK");
        Device.tap("On");
        Device.waitFor(() -> true);

        // Entries are indexed by period, so [2] is zuhur.
        NotificationStore zuhur = stores(prefs.notificationStore().get(), NotificationStore[].class)[2];
        assertTrue(zuhur.isActive());
        assertEquals("content://media/internal/audio/media/2", zuhur.getTone());
        // At 10:00 zuhur's 13:02 notification is still ahead, so it is set for the same day, along
        // with the next run at 00:01 the following day.
        assertEquals(Arrays.asList("2/0@18 13:02", "next@19 00:01"), alarms());
    }

    @Test
    public void tonePickerKeepsAToneItDoesNotListAndStartsOnSilentWithNoDefaultSound() throws Exception {
        // A stored tone the device no longer has: OK with nothing checked keeps it.
        String removed = "content://media/internal/audio/media/9";
        // Only zuhur's entry has a tone, and it is not among the picker's tones, so its label
        // reads Unknown and no row is checked.
        prefs.edit().notificationStore().put("[{},{},{\"tone\":\"" + removed + "\"},{},{},{}]").apply();
        openRowMenu(R.id.zuhur);
        Device.tap("Notification");
        TextView tone = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.btn_ringtone);
        assertEquals("Unknown", tone.getText().toString());
        tone.performClick();
        Device.tap("OK");
        Device.tap("On");
        assertEquals(removed, stores(prefs.notificationStore().get(), NotificationStore[].class)[2].getTone());

        // With no default notification sound the tone shows as Silent, and the picker starts on it.
        Settings.System.putString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND, null);
        // With the system's default notification sound cleared, asar's label reads Silent.
        openRowMenu(R.id.asar);
        Device.tap("Notification");
        Device.tap("Silent");
        // Index 0 is the row checked when the picker opens.
        assertEquals(0, ((MaterialDialog) ShadowDialog.getLatestDialog()).getSelectedIndex());
        Device.tap("OK");
        Device.tap("On");
        // [3] is asar, which now stores the empty tone.
        assertEquals("", stores(prefs.notificationStore().get(), NotificationStore[].class)[3].getTone());
    }

    @Test
    public void reminderSettingClampsTheMinutesAndSetsTheAlarm() throws Exception {
        openRowMenu(R.id.asar);
        Device.tap("Reminder");
        View dialog = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        // Every day, then unticking Sunday and Saturday, leaves Monday to Friday. The label shows
        // this as Weekdays, and the store keeps it as indexes 1 to 5.
        Device.tap("Every day");
        Device.tap("Sunday");
        Device.tap("Saturday");
        Device.tap("OK");
        assertEquals("Weekdays", ((TextView) dialog.findViewById(R.id.btn_day)).getText().toString());
        EditText minutes = dialog.findViewById(R.id.et_min);
        // The field clamps as its text changes: 75 becomes 60 and an empty field becomes 1, the 1
        // to 60 range a reminder allows.
        minutes.setText("75");
        assertEquals("60", minutes.getText().toString());
        minutes.setText("");
        assertEquals("1", minutes.getText().toString());
        minutes.setText("5");
        // After this tap the store holds beforeOrafter 1, so the alarm falls at asar's 16:26 plus
        // 5 minutes, 16:31.
        Device.tap("before");
        Device.tap("On");
        Device.waitFor(() -> true);

        ReminderStore asar = stores(prefs.reminderStore().get(), ReminderStore[].class)[3];
        assertTrue(asar.isActive());
        assertArrayEquals(new boolean[] {false, true, true, true, true, true, false}, asar.getDay());
        assertEquals(5, asar.getTime());
        assertEquals(1, asar.getBeforeOrafter());
        assertEquals(Arrays.asList("3/1@18 16:31", "next@19 00:01"), alarms().subList(0, 2));
    }

    /**
     * Parses a stored JSON array into the given entry class, one element per period.
     */
    static <T> T[] stores(String json, Class<T[]> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void firedAlarmsNotifyPlayTheToneAndMoveTheWidget() throws Exception {
        // Zuhur gets a notification with CHIME and a reminder 10 minutes before with an empty,
        // silent tone. Replacing each {} with the day array gives every other entry a day array
        // too, with active left false.
        prefs.edit().notificationStore().put("[{},{},{\"active\":true,\"tone\":\"" + CHIME + "\"},{},{},{}]")
                .reminderStore().put(("[{},{},{\"active\":true," + EVERY_DAY + ",\"time\":10,\"beforeOrafter\":0,\"tone\":\"\"},{},{},{}]").replace("{}", "{" + EVERY_DAY + "}")).apply();
        broadcast();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // send fires the PendingIntent directly, without waiting for its trigger time.
        alarm(2, AlarmDailyReceiver.KIND_REMINDER).send();
        Device.waitFor(() -> true);
        // The test finds zuhur's reminder under id 12 and its notification under id 2.
        Notification reminder = shadowOf(notifications).getNotification(12);
        assertEquals("Zuhur in 10 minutes", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // No wake lock is held after a reminder, unlike after the notification below.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The reminder's action skips the next notification, once.
        Intent skip = shadowOf(reminder.actions[0].actionIntent).getSavedIntent();
        // The action's saved intent opens MainActivity, which sets cancelNextNotification. The
        // next notification alarm then posts nothing and clears the flag, so the one after it
        // posts normally.
        Robolectric.buildActivity(MainActivity_.class, skip).setup();
        assertTrue(prefs.cancelNextNotification().get());
        alarm(2, AlarmDailyReceiver.KIND_NOTIFICATION).send();
        Device.waitFor(() -> true);
        assertNull(shadowOf(notifications).getNotification(2));
        assertFalse(prefs.cancelNextNotification().get());

        alarm(2, AlarmDailyReceiver.KIND_NOTIFICATION).send();
        Device.waitFor(() -> true);
        Notification notification = shadowOf(notifications).getNotification(2);
        assertEquals("Zuhur", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("01:02", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The wake lock stays held while the CHIME tone plays on the notification stream.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(AudioManager.STREAM_NOTIFICATION, playerStream());
        // The last broadcast sent asks MiniAppWidget_ to update, with FORCE set to true.
        Intent widget = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(MiniAppWidget_.class.getName(), widget.getComponent().getClassName());
        assertTrue(widget.getBooleanExtra("FORCE", false));

        // Opening the app stops the azan.
        Robolectric.buildActivity(MainActivity_.class).setup();
        // Launching MainActivity drops the wake lock and records that the user stopped the azan.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(prefs.userStopNotificationAzan().get());
    }

    int playerStream() {
        // Reads the MediaPlayer that the application keeps in its private field mMp.
        MediaPlayer player = ReflectionHelpers.getField(app, "mMp");
        return shadowOf(player).getTheAudioStreamType();
    }

    @Test
    public void subuhAzanPlaysOnTheAlarmStreamWhenSet() throws Exception {
        prefs.edit().subuhAzanAsAlarm().put(true).apply();
        // Period 0 with kind 0 is subuh's notification, sent straight to the receiver without
        // scheduling.
        app.sendBroadcast(new Intent(app, AlarmDailyReceiver_.class).putExtra("period", 0).putExtra("kind", 0));
        Device.waitFor(() -> true);
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
        assertEquals(AudioManager.STREAM_ALARM, playerStream());
    }

    @Test
    public void onlyActiveAlarmsStillAheadTodayAreSet() throws Exception {
        DateTimeUtils.setCurrentMillisFixed(NOW.withTime(13, 0, 0, 0).getMillis());
        // Notifications: subuh (past), zuhur and isyak on, asar off. Reminders: zuhur 5 before
        // (past), asar 10 after, maghrib 10 before on Fridays only (today), isyak on Saturdays.
        String reminder = "{\"active\":true," + EVERY_DAY + ",\"time\":%d,\"beforeOrafter\":%d}";
        // The worked schedule at 13:00 runs as follows. Zuhur's notification is at 13:02, and its
        // reminder, 13:02 less 5, is 12:57 and already past. Asar's reminder is 16:26 plus 10,
        // 16:36. Maghrib's reminder is 19:02 less 10, 18:52, since beforeOrafter defaults to 0 and
        // Friday is index 5. Isyak's reminder runs only on Saturday, and its notification is at
        // 20:17.
        prefs.edit().notificationStore().put("[{\"active\":true},{},{\"active\":true},{},{},{\"active\":true}]")
                .reminderStore().put("[{" + EVERY_DAY + "},{" + EVERY_DAY + "}," + String.format(reminder, 5, 0) + "," + String.format(reminder, 10, 1) + ","
                        + "{\"active\":true,\"day\":[false,false,false,false,false,true,false],\"time\":10},"
                        + "{\"active\":true,\"day\":[false,false,false,false,false,false,true],\"time\":10}]").apply();
        broadcast();
        assertEquals(Arrays.asList("2/0@18 13:02", "3/1@18 16:36", "4/1@18 18:52", "5/0@18 20:17", "next@19 00:01"), alarms());

        // Turning zuhur's notification off cancels its alarm.
        prefs.edit().notificationStore().put("[{\"active\":true},{},{},{},{},{\"active\":true}]").apply();
        broadcast();
        assertEquals(Arrays.asList("3/1@18 16:36", "4/1@18 18:52", "5/0@18 20:17", "next@19 00:01"), alarms());
    }
}
