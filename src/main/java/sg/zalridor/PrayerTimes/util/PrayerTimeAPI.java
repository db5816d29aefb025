/*
 * Retrofit description of the yearly Hijri and prayer-time JSON files, with paths relative to
 * API_URL. The methods return their data directly, so each call blocks its thread; the yearly
 * prayer variant returns a list of lists where the month variant returns one flat list.
 */
package sg.zalridor.PrayerTimes.util;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;

import sg.zalridor.PrayerTimes.json.Hijri;
import sg.zalridor.PrayerTimes.json.PrayerTime;

public interface PrayerTimeAPI {
    public static final String API_URL = "https://raw.githubusercontent.com/example-user/prayertimes-database/master";

    @GET("/hijri/{year}/SG-1.json")
    List<List<Hijri>> listHijris(@Path("year") int y);

    @GET("/data/SG/1/{year}.json")
    List<List<PrayerTime>> listPrayerTimes(@Path("year") int y);

    @GET("/data/SG/1/{year}/{month}.json")
    List<PrayerTime> listPrayerTimes(@Path("year") int y, @Path("month") int m);
}
