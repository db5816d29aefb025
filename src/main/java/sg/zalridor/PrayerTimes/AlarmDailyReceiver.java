/*
 * Reads the notification and reminder settings as JSON from the shared preferences, and today's
 * prayer rows from the database, afresh on each broadcast. If the broadcast carries a period it
 * takes the display path; in every case it then goes on to scheduling. Each period owns two alarm
 * slots, told apart by the PendingIntent request code kind * 10 + period, and there is one more
 * fixed slot for the midnight run, so setting a slot again replaces its old alarm. Tones are
 * handed to the application object to play.
 */
package sg.zalridor.PrayerTimes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.AlarmManagerCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.json.NotificationStore;
import sg.zalridor.PrayerTimes.json.ReminderStore;
import sg.zalridor.PrayerTimes.util.PrayerTimeDB;

/**
 * Every broadcast ends by setting today's alarms that are still ahead, one for each notification
 * that is on and one for each reminder that is on for today, and one just after the next midnight
 * that does the same for the next day. A broadcast that carries a period is one of those alarms
 * firing: it shows the notification or the reminder, plays its tone, and moves the widget on.
 */
@EReceiver
public class AlarmDailyReceiver extends BroadcastReceiver {

    /**
     * Extras carried by the per-period alarms: the period index (the six rows stored per day are
     * periods 0 to 5) and whether the alarm is the prayer notification or its reminder.
     */
    public static final String EXTRA_PERIOD = "period";
    public static final String EXTRA_KIND = "kind";
    public static final int KIND_NOTIFICATION = 0;
    public static final int KIND_REMINDER = 1;

    /**
     * Filled by AlarmDailyReceiver_ before each onReceive; holds the JSON stores, the skip flag
     * and the display options.
     */
    @Pref
    MyPrefs_ myPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        Gson gson = new Gson();
        // Both stores are lists indexed by period, so get(period) picks that period's settings;
        // reading them on every broadcast means changes made in the app apply from the next alarm.
        ArrayList<NotificationStore> notificationStores = gson.fromJson(myPrefs.notificationStore().get(), new TypeToken<ArrayList<NotificationStore>>(){}.getType());
        ArrayList<ReminderStore> reminderStores = gson.fromJson(myPrefs.reminderStore().get(), new TypeToken<ArrayList<ReminderStore>>(){}.getType());
        // Loaded before the branch because both the notification text and setAlarms need today's
        // rows.
        List<PrayerTime> todayPrayerTimes = PrayerTimeDB.getTodayPrayerTimes(context);

        if (intent.hasExtra(EXTRA_PERIOD)) {
            // The default is never used, since the extra was checked just above.
            int period = intent.getIntExtra(EXTRA_PERIOD, 0);
            // The period indexes the label array, so it must lie within that array's range.
            String label = context.getString(PrayerTimeFragment.PERIOD_LABELS[period]);
            // An intent with no kind is taken as the prayer notification.
            if (intent.getIntExtra(EXTRA_KIND, KIND_NOTIFICATION) == KIND_REMINDER) {
                showReminder(context, period, label, reminderStores.get(period));
            } else {
                // Today's row for the period supplies the time shown; if no row matches, nothing
                // is shown.
                for (PrayerTime prayerTime : todayPrayerTimes) {
                    if (prayerTime.period == period) {
                        showNotification(context, prayerTime, label, notificationStores.get(period));
                    }
                }
            }
            // The widget shows the next prayer, which has just changed.
            Intent widgetIntent = new Intent(context, MiniAppWidget_.class);
            widgetIntent.putExtra("FORCE", true);
            context.sendBroadcast(widgetIntent);
        }

        // Runs after showing as well, so every broadcast, whether a period alarm, the midnight run
        // or any other, rebuilds the whole set of alarms from the current settings.
        setAlarms(context, todayPrayerTimes, notificationStores, reminderStores);
    }

    /**
     * Skipped once, clearing the flag, when a reminder's action asked to cancel the next one.
     */
    private void showNotification(Context context, PrayerTime prayerTime, String label, NotificationStore store) {
        // The return comes before playTone, so the skipped notification plays no tone either.
        if (myPrefs.cancelNextNotification().get()) {
            myPrefs.edit().cancelNextNotification().put(false).apply();
            return;
        }
        NotificationCompat.Builder builder = newNotification(context, prayerTime.period, label,
                prayerTime.getFormattedTime(context, myPrefs.showAMPM().get()), new Intent(context, MainActivity_.class));
        // The period is the notification id, so a later notification for the same period replaces
        // this one; reminders use 10 + period and stay separate.
        NotificationManagerCompat.from(context).notify(prayerTime.period, builder.build());

        // Only period 0 can use the alarm stream, and only when that preference is on; every other
        // case uses the notification stream.
        boolean asAlarm = prayerTime.period == 0 && myPrefs.subuhAzanAsAlarm().get();
        playTone(context, store.getTone(), asAlarm ? AudioManager.STREAM_ALARM : AudioManager.STREAM_NOTIFICATION);
    }

    private void showReminder(Context context, int period, String label, ReminderStore store) {
        // A beforeOrafter of 0 reads as before and any other value as after; the format arguments
        // are the period label and the stored minute count.
        String text = context.getString(store.getBeforeOrafter() == 0 ? R.string.reminder_before : R.string.reminder_after, label, store.getTime());
        NotificationCompat.Builder builder = newNotification(context, period, label, text, new Intent(context, MainActivity_.class));

        Intent cancelIntent = new Intent(context, MainActivity_.class);
        cancelIntent.putExtra("cancelNextNotification", true);
        builder.addAction(0, context.getString(R.string.action_cancel_next_notification),
                PendingIntent.getActivity(context, 10 + period, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManagerCompat.from(context).notify(10 + period, builder.build());

        playTone(context, store.getTone(), AudioManager.STREAM_NOTIFICATION);
    }

    /**
     * requestCode is only the PendingIntent request code for the tap target; the caller picks the
     * notification id separately.
     */
    private NotificationCompat.Builder newNotification(Context context, int requestCode, String title, String text, Intent intent) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * A null tone is the default notification sound and an empty one is silent, as in the stores.
     */
    private void playTone(Context context, String tone, int streamType) {
        if (tone != null && tone.isEmpty()) return;
        Uri uri = tone == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(tone);
        ((PrayerTimeApplication) context.getApplicationContext()).playAzan(uri, streamType);
    }

    private void setAlarms(Context context, List<PrayerTime> todayPrayerTimes, ArrayList<NotificationStore> notificationStores, ArrayList<ReminderStore> reminderStores) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One timestamp serves every comparison below, so all slots are judged against the same
        // moment.
        DateTime now = new DateTime();
        // Joda counts Monday 1 to Sunday 7; the stores count Sunday 0 to Saturday 6.
        int today = now.getDayOfWeek() % 7;

        for (PrayerTime prayerTime : todayPrayerTimes) {
            // withTime keeps today's date and now's zone, so a time already past today stays past
            // and is cancelled rather than moved to tomorrow; the midnight run sets it then.
            DateTime time = now.withTime(prayerTime.hour, prayerTime.min, 0, 0);

            NotificationStore notificationStore = notificationStores.get(prayerTime.period);
            setAlarm(context, alarmManager, prayerTime.period, KIND_NOTIFICATION, notificationStore.isActive() ? time : null, now);

            ReminderStore reminderStore = reminderStores.get(prayerTime.period);
            // Before subtracts and after adds the stored minutes: a prayer at 13:05 with 10
            // minutes gives 12:55 before or 13:15 after.
            DateTime reminderTime = reminderStore.getBeforeOrafter() == 0 ? time.minusMinutes(reminderStore.getTime()) : time.plusMinutes(reminderStore.getTime());
            // getDay is indexed by today's 0-to-6 number; a Sunday gives 7 % 7 = 0. A null time
            // cancels the slot.
            setAlarm(context, alarmManager, prayerTime.period, KIND_REMINDER, reminderStore.isActive() && reminderStore.getDay()[today] ? reminderTime : null, now);
        }

        // Code 100 lies outside the 0–5 and 10–15 used by the period slots, and the intent carries
        // no period, so this broadcast only reschedules.
        PendingIntent nextDay = PendingIntent.getBroadcast(context, 100, new Intent(context, AlarmDailyReceiver_.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // From 22:30 this gives 00:01 of the next day; by then getTodayPrayerTimes reads the new
        // day's rows, and that run sets their alarms and the following midnight run.
        AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, now.plusDays(1).withTimeAtStartOfDay().plusMinutes(1).getMillis(), nextDay);
    }

    /**
     * Sets the alarm when it has a time still ahead, and cancels it otherwise.
     */
    private void setAlarm(Context context, AlarmManager alarmManager, int period, int kind, DateTime time, DateTime now) {
        Intent intent = new Intent(context, AlarmDailyReceiver_.class);
        intent.putExtra(EXTRA_PERIOD, period);
        intent.putExtra(EXTRA_KIND, kind);
        // Codes are 0 to 5 for notifications and 10 to 15 for reminders, so the reminder for
        // period 3 is 13; the code alone keeps slots apart, and FLAG_UPDATE_CURRENT refreshes the
        // extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, kind * 10 + period, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // isAfter is strict, so an alarm that has just fired, whose time is now at or before now,
        // is cancelled instead of being set again.
        if (time != null && time.isAfter(now)) {
            AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, time.getMillis(), pendingIntent);
        } else {
            // cancel matches the same code and intent, so it removes any alarm left in this slot
            // by an earlier run.
            alarmManager.cancel(pendingIntent);
        }
    }
}
