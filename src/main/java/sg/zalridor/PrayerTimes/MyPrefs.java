/*
 * Declares the app's preference keys, their types and defaults, kept in the default shared
 * preferences; MyPrefs_ exposes each as a typed field keyed by the method name. Defaults marked
 * DefaultRes come from boolean and string resources, the rest are literals.
 */
package sg.zalridor.PrayerTimes;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultLong;
import org.androidannotations.annotations.sharedpreferences.DefaultRes;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.APPLICATION_DEFAULT)
public interface MyPrefs {

    @DefaultRes(R.bool.default_next_prayertime_indicator)
    boolean nextPrayertimeIndicator();

    @DefaultRes(R.bool.default_show_ampm)
    boolean showAMPM();

    @DefaultRes(R.bool.default_subuh_azan_as_alarm)
    boolean subuhAzanAsAlarm();

    @DefaultRes(R.string.default_notification_json)
    String notificationStore();

    @DefaultRes(R.string.default_reminder_json)
    String reminderStore();

    /**
     * Set to true by PrayerTimeApplication.stopAzan when the user halts an azan that is playing.
     */
    @DefaultBoolean(false)
    boolean userStopNotificationAzan();

    @DefaultBoolean(false)
    boolean userStopAlarmAzan();

    @DefaultBoolean(false)
    boolean cancelNextNotification();

    @DefaultBoolean(true)
    boolean downloadData();

    @DefaultLong(0)
    long lastInstalledVersion();
}
