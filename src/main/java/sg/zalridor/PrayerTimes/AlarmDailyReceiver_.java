package sg.zalridor.PrayerTimes;

import android.content.Context;
import android.content.Intent;

/**
 * Subclass named in the manifest and in every alarm's intent; it fills the preference field
 * before each broadcast is handled.
 */
public final class AlarmDailyReceiver_
    extends AlarmDailyReceiver
{

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
    }

    private void init_(Context context) {
        myPrefs = new MyPrefs_(context);
    }

}
