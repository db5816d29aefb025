/*
 * Keeps the context passed to getInstance_ and copies it into the inherited context field of
 * KhutbahAdapter; rebind replaces it the same way.
 */
package sg.zalridor.PrayerTimes.adapter;

import android.content.Context;

public final class KhutbahAdapter_
    extends KhutbahAdapter
{

    private Context context_;

    private KhutbahAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static KhutbahAdapter_ getInstance_(Context context) {
        return new KhutbahAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
