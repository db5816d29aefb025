/*
 * An empty class with no fields or methods.
 */
package sg.zalridor.PrayerTimes.util;

public class Util {
}
