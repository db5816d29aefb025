/*
 * Holds one prayer time for one day: its Gregorian and Hijri date parts, a period index, and the
 * hour and minute, with formatting helpers. The three-argument constructor copies these from JSON
 * prayer-time and Hijri records, taking the time at index period from the day's times array.
 * getFormattedTime renders the time in the device's 24-hour or 12-hour style, and
 * getFormattedHijri names the Hijri month from a fixed table.
 */
package sg.zalridor.PrayerTimes.db;

import android.content.Context;
import android.text.format.DateFormat;

import sg.zalridor.PrayerTimes.json.Hijri;

public class PrayerTime {
    /**
     * This table is indexed by monthH - 1, so monthH must be between 1 and 12.
     */
    private static String[] islamicMonths = {"Muḥarram", "Safar", "Rabi'ulawal", "Rabi'ulakhir", "Jamadilawal", "Jamadilakhir", "Rejab", "Sya'aban", "Ramadhan", "Syawal", "Zulka'edah", "Zulhijjah"};

    public Long _id;

    public int date;

    public int month;

    public int year;

    public int dateH;

    public int monthH;

    public int yearH;

    public int period;

    public int hour;

    public int min;

    public PrayerTime() {

    }

    public PrayerTime(sg.zalridor.PrayerTimes.json.PrayerTime pt, Hijri hijri, int period) {
        this.date = pt.getDate();
        this.month = pt.getMonth();
        this.year = pt.getYear();
        this.dateH = hijri.getHijriDate();
        this.monthH = hijri.getHijriMonth();
        this.yearH = hijri.getHijriYear();

        this.period = period;
        // period must be a valid index into pt.getTimes(); the same entry supplies both hour and
        // minute.
        this.hour = pt.getTimes()[period].getHours();
        this.min = pt.getTimes()[period].getMinutes();
    }

    public String getFormattedTime(Context context, boolean showAMPM) {
        String formatted;

        // Worked examples: in 24-hour mode, 7:05 gives "07:05". In 12-hour mode, 13:05 gives
        // "01:05pm", 0:30 gives "12:30am", and 12:00 gives "12:00pm".
        if (DateFormat.is24HourFormat(context)) {
            String hourTemp = "" + hour;
            String minTemp = "" + min;

            // Single-digit hours and minutes get a leading zero.
            formatted = ((hourTemp.length() == 1) ? "0" + hourTemp : hourTemp) + ":" + ((minTemp.length() == 1) ? "0" + minTemp : minTemp);
        } else {
            String a = "am";

            String hourTemp, minTemp = "" + min;

            if (hour >= 12) {
                // Only hour 12 makes hour - 12 zero, so noon shows as 12 and hours 13 to 23 become
                // 1 to 11 with pm.
                hourTemp = (hour - 12 == 0) ? "12" : "" + (hour - 12);
                a = "pm";
            } else if (hour == 0) {
                hourTemp = "12";
            } else {
                hourTemp = "" + hour;
            }
            // The suffix is appended with no space and is dropped entirely when showAMPM is false.
            formatted = ((hourTemp.length() == 1) ? "0" + hourTemp : hourTemp) + ":" + ((minTemp.length() == 1) ? "0" + minTemp : minTemp) + ((showAMPM) ? a : "");
        }
        return formatted;
    }

    public String getFormattedTime(Context context) {
        return getFormattedTime(context, true);
    }

    public String getFormattedHijri() {
        // For example, monthH 9 selects Ramadhan and yields the day number, then Ramadhan, then
        // the year followed by H.
        return dateH + " " + islamicMonths[monthH - 1] + " " + yearH + "H";
    }

    @Override
    public String toString() {
        return "PrayerTime{" +
                ", _id=" + _id +
                ", date=" + date +
                ", month=" + month +
                ", year=" + year +
                ", dateH=" + dateH +
                ", monthH=" + monthH +
                ", yearH=" + yearH +
                ", period=" + period +
                ", hour=" + hour +
                ", min=" + min +
                '}';
    }
}
