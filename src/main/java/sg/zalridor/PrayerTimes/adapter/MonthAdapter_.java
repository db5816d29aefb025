/*
 * Keeps the context passed to getInstance_ and copies it into the inherited context field; rebind
 * swaps in a new context the same way.
 */
package sg.zalridor.PrayerTimes.adapter;

import android.content.Context;

public final class MonthAdapter_
    extends MonthAdapter
{

    private Context context_;

    private MonthAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MonthAdapter_ getInstance_(Context context) {
        return new MonthAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
