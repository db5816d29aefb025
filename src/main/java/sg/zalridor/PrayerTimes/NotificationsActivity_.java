package sg.zalridor.PrayerTimes;

/**
 * Subclass named in the manifest; NotificationsActivity has nothing to inject.
 */
public final class NotificationsActivity_
    extends NotificationsActivity
{
}
