/*
 * Holds the app's C2D_MESSAGE permission name as a constant, so code can use it without repeating
 * the string.
 */
package sg.zalridor.PrayerTimes;

/**
 * Wrapper class for the app's Manifest related constants
 */
public final class Manifest {

	/**
	 * Wrapper class for the app's Manifest permissions
	 */
	public static final class permission {
		public static final String C2D_MESSAGE = "sg.zalridor.PrayerTimes.permission.C2D_MESSAGE";
	}
}
