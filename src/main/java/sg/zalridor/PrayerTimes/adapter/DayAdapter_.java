/*
 * Keeps the context passed to getInstance_ and copies it into the inherited context field; rebind
 * swaps in a new context the same way.
 */
package sg.zalridor.PrayerTimes.adapter;

import android.content.Context;

public final class DayAdapter_
    extends DayAdapter
{

    private Context context_;

    private DayAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DayAdapter_ getInstance_(Context context) {
        return new DayAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
