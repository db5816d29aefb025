/*
 * Holds one day's Gregorian date (date, month, year) alongside its Hijri day, month and year, as
 * returned in nested lists by PrayerTimeAPI.listHijris. Fields have package access and only
 * getters, and toString prints every field.
 */
package sg.zalridor.PrayerTimes.json;

public class Hijri {
    int date;
    int month;
    int year;
    int hijriDate;
    int hijriMonth;
    int hijriYear;

    public int getDate() {
        return date;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public int getHijriYear() {
        return hijriYear;
    }

    public int getHijriDate() {
        return hijriDate;
    }

    public int getHijriMonth() {
        return hijriMonth;
    }

    @Override
    public String toString() {
        return "Hijri{" +
                "date=" + date +
                ", month=" + month +
                ", year=" + year +
                ", hijriDate=" + hijriDate +
                ", hijriMonth=" + hijriMonth +
                ", hijriYear=" + hijriYear +
                '}';
    }
}
