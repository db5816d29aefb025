/*
 * Opens the app's SQLite file and lets Cupboard build its schema from the registered db.PrayerTime
 * entity: onCreate creates the tables on first open and onUpgrade adapts them when
 * DATABASE_VERSION is raised.
 */
package sg.zalridor.PrayerTimes.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import sg.zalridor.PrayerTimes.db.PrayerTime;

public class CupboardSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "prayertime.db";
    private static final int DATABASE_VERSION = 1;

    static {
        // Runs once when the class loads, so the entity is registered before any helper instance
        // can reach onCreate or onUpgrade.
        cupboard().register(PrayerTime.class);
    }

    public CupboardSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard().withDatabase(db).upgradeTables();
    }
}
