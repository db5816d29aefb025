/*
 * Forwards to MainActivity_ with showAnnouncementsFragment set true and finishes at once; NEW_TASK
 * is added because the start uses the application context.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.annotations.EActivity;

@EActivity
public class NotificationsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(getApplicationContext(), MainActivity_.class);
        intent.putExtra("showAnnouncementsFragment", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }
}
