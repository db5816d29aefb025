/*
 * Retrofit description of the paged khutbah list request; the result arrives asynchronously
 * through the Callback instead of a return value.
 */
package sg.zalridor.PrayerTimes.util;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

import sg.zalridor.PrayerTimes.db.Khutbah;

public interface KhutbahAPI {
    public static final String API_URL = "https://khutbah.example";

    @GET("/khutbah")
    public void listKhutbah(@Query("page") int page, @Query("lang") String lang, Callback<List<Khutbah>> callback);
}
