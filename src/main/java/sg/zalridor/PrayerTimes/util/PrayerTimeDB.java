/*
 * Reads stored prayer rows from the local Cupboard database: today's rows, the next upcoming
 * prayer, and one month grouped by day. Each method opens its own database through
 * CupboardSQLiteOpenHelper, passes dates as string arguments, and closes it before returning.
 */
package sg.zalridor.PrayerTimes.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import org.joda.time.DateTime;

import sg.zalridor.PrayerTimes.db.PrayerTime;

public class PrayerTimeDB {

    /**
     * Uses the device's default time zone for today; the list is empty when today is not stored.
     */
    public static List<PrayerTime> getTodayPrayerTimes(Context context) {
        DateTime now = new DateTime();
        int dd = now.getDayOfMonth();
        int mm = now.getMonthOfYear();
        int yyyy = now.getYear();

        SQLiteDatabase db = new CupboardSQLiteOpenHelper(context).getWritableDatabase();
        List<PrayerTime> result = cupboard().withDatabase(db).query(PrayerTime.class)
                .withSelection("date = ? AND month = ? AND year = ?", "" + dd, "" + mm, "" + yyyy)
                .orderBy("period ASC")
                .list();
        db.close();
        return result;
    }

    /**
     * Looks for the first row after now, then tomorrow, then the first of next month, then 1
     * January of next year, and returns null if all four find nothing.
     */
    public static PrayerTime getNextPrayerTimes(Context context) {
        DateTime now = new DateTime();
        int dd = now.getDayOfMonth();
        int mm = now.getMonthOfYear();
        int yyyy = now.getYear();
        int hh = now.getHourOfDay();
        int min = now.getMinuteOfHour();

        SQLiteDatabase db = new CupboardSQLiteOpenHelper(context).getWritableDatabase();
        // A row is later when its hour is above now's, or its hour is at least now's and its
        // minute above now's: at 13:30, rows at 13:45 and 14:10 pass but 13:30 does not.
        PrayerTime result = cupboard().withDatabase(db).query(PrayerTime.class)
                .withSelection("date = ? AND month = ? AND year = ? AND ((hour >= ? AND min > ?) OR hour > ?)",
                        "" + dd, "" + mm, "" + yyyy, "" + hh, "" + min, "" + hh)
                .orderBy("period ASC")
                .get();

        //Nothing more for today
        if (result == null) {
            result = cupboard().withDatabase(db).query(PrayerTime.class)
                    .withSelection("date = ? AND month = ? AND year = ?", "" + (dd + 1), "" + mm, "" + yyyy)
                    .orderBy("period ASC")
                    .get();
        }

        //Nothing more for this month
        if (result == null) {
            // Neither dd + 1 nor mm + 1 wraps, so in December this asks for month 13 and only the
            // next step can reach January.
            result = cupboard().withDatabase(db).query(PrayerTime.class)
                    .withSelection("date = ? AND month = ? AND year = ?", "" + 1, "" + (mm + 1), "" + yyyy)
                    .orderBy("period ASC")
                    .get();
        }

        //Nothing more this year
        if (result == null) {
            result = cupboard().withDatabase(db).query(PrayerTime.class)
                    .withSelection("date = ? AND month = ? AND year = ?", "" + 1, "" + 1, "" + (yyyy + 1))
                    .orderBy("period ASC")
                    .get();
        }

        db.close();
        return result;
    }

    /**
     * Returns the stored rows of one month, grouped into days in date order, each day's rows in
     * period order; empty if that month was never stored.
     */
    public static ArrayList<ArrayList<PrayerTime>> getMonthPrayerTimes(Context context, int month, int year) {
        SQLiteDatabase db = new CupboardSQLiteOpenHelper(context).getWritableDatabase();
        List<PrayerTime> rows = cupboard().withDatabase(db).query(PrayerTime.class)
                .withSelection("month = ? AND year = ?", "" + month, "" + year)
                .orderBy("date ASC, period ASC")
                .list();
        db.close();

        ArrayList<ArrayList<PrayerTime>> days = new ArrayList<>();
        for (PrayerTime row : rows) {
            // A new group starts when the date differs from the last group's first row, which
            // needs equal dates adjacent, as the date ordering gives: dates 1, 1, 2 give [1, 1]
            // and [2].
            if (days.isEmpty() || days.get(days.size() - 1).get(0).date != row.date) {
                days.add(new ArrayList<PrayerTime>());
            }
            days.get(days.size() - 1).add(row);
        }
        return days;
    }
}
