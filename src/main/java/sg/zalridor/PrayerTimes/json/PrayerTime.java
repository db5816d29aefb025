/*
 * Holds one day's Gregorian date and its array of prayer moments as returned by PrayerTimeAPI;
 * fields are read through getters only.
 */
package sg.zalridor.PrayerTimes.json;

import java.util.Arrays;
import java.util.Date;

public class PrayerTime {
    int date;
    int month;
    int year;
    Date[] times;

    public int getDate() {
        return date;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public Date[] getTimes() {
        return times;
    }

    @Override
    public String toString() {
        // Arrays.toString lists each Date in times rather than the array's identity hash.
        return "PrayerTime{" +
                "date=" + date +
                ", month=" + month +
                ", year=" + year +
                ", times=" + Arrays.toString(times) +
                '}';
    }
}
