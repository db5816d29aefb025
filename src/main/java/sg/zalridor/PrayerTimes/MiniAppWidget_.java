/*
 * Subclass that creates myPrefs from the context before the parent's onReceive runs, so
 * performUpdate can read preferences.
 */
package sg.zalridor.PrayerTimes;

import android.content.Context;
import android.content.Intent;

public final class MiniAppWidget_
    extends MiniAppWidget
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
