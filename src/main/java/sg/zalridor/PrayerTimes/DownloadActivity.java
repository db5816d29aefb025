/*
 * Starts the download on a background thread once the views are bound, and again on each retry.
 * Two API calls for the current year give months of days, one for times and one for Hijri dates,
 * which are paired by index into six database rows a day. The rows replace that year's rows in one
 * transaction; then the downloadData preference is cleared and the activity finishes on the UI
 * thread. A RuntimeException stops the run before the flag changes and shows the error.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.json.Hijri;
import sg.zalridor.PrayerTimes.util.CupboardSQLiteOpenHelper;
import sg.zalridor.PrayerTimes.util.PrayerTimeAPI;

/**
 * Downloads the current year's prayer times and Hijri dates, stores them as six rows a day in
 * place of that year's old rows, and finishes with RESULT_OK. On a failure it shows the error and
 * a retry button; leaving with back gives RESULT_CANCELED.
 */
@EActivity(R.layout.activity_download)
public class DownloadActivity extends Activity {

    /**
     * Filled by DownloadActivity_ before onCreate.
     */
    @Pref
    MyPrefs_ myPrefs;

    @ViewById(R.id.status)
    TextView statusView;
    @ViewById(R.id.retry)
    Button retryButton;

    @AfterViews
    void calledAfterViewInjection() {
        download();
    }

    @Click(R.id.retry)
    void retry() {
        // Hidden so it can't be tapped again while this download runs.
        retryButton.setVisibility(View.GONE);
        statusView.setText(R.string.downloading);
        download();
    }

    @Background
    void download() {
        // Read once so both calls and the delete use the same year.
        int year = new DateTime().getYear();
        // Retrofit reports network and conversion failures as RetrofitError, a RuntimeException,
        // which the catch below turns into the error screen.
        try {
            // The times come as "HH:mm"; json.PrayerTime reads their hours and minutes.
            PrayerTimeAPI api = new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("prayertime.api.url", PrayerTimeAPI.API_URL))
                    .setConverter(new GsonConverter(new GsonBuilder().setDateFormat("HH:mm").create()))
                    .build().create(PrayerTimeAPI.class);
            List<List<sg.zalridor.PrayerTimes.json.PrayerTime>> months = api.listPrayerTimes(year);
            List<List<Hijri>> hijriMonths = api.listHijris(year);

            // Both lists are months of days, so the same indices name the same day.
            ArrayList<PrayerTime> rows = new ArrayList<>();
            for (int m = 0; m < months.size(); m++) {
                for (int d = 0; d < months.get(m).size(); d++) {
                    // Each day gives one row per period 0 to 5, so a 365-day year gives 2,190
                    // rows.
                    for (int period = 0; period < 6; period++) {
                        rows.add(new PrayerTime(months.get(m).get(d), hijriMonths.get(m).get(d), period));
                    }
                }
            }

            // The delete and insert share one transaction: if either throws, endTransaction runs
            // without setTransactionSuccessful and the old rows are kept.
            SQLiteDatabase db = new CupboardSQLiteOpenHelper(this).getWritableDatabase();
            db.beginTransaction();
            try {
                // Only the downloaded year's rows are removed; other years stay.
                cupboard().withDatabase(db).delete(PrayerTime.class, "year = ?", "" + year);
                cupboard().withDatabase(db).put(rows);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                // Closed in finally so a failure doesn't leave it open; the exception then goes on
                // to the catch.
                db.close();
            }
        } catch (RuntimeException e) {
            showError(e.getMessage());
            // Returning here leaves downloadData as it was.
            return;
        }
        // Cleared only after the rows were stored.
        myPrefs.edit().downloadData().put(false).apply();
        done();
    }

    @UiThread
    void showError(String message) {
        // The exception message fills the string's format argument.
        statusView.setText(getString(R.string.download_failed, message));
        retryButton.setVisibility(View.VISIBLE);
    }

    @UiThread
    void done() {
        setResult(RESULT_OK);
        finish();
    }
}
