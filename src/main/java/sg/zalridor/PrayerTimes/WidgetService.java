/*
 * Supplies rows for a home-screen collection widget that lists today's prayer times.
 * onGetViewFactory reads today's list from PrayerTimeDB and hands it to ListProvider. ListProvider
 * renders each entry into prayertime_widget_item, with a background chosen by period. The label
 * and time are drawn as bitmaps using Lato typefaces loaded from assets. Whether the time carries
 * am or pm follows the showAMPM preference.
 */
package sg.zalridor.PrayerTimes;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.List;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;

import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.util.PrayerTimeDB;

@EService
public class WidgetService extends RemoteViewsService {
    private static String TAG = "PrayerTimeSG/WidgetService";

    @Pref
    MyPrefs_ myPrefs;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The list is read once for each factory; onDataSetChanged is empty, so later refreshes
        // reuse this snapshot.
        List<PrayerTime> todayPrayerTimes = PrayerTimeDB.getTodayPrayerTimes(getApplicationContext());

        return new ListProvider(getApplicationContext(), intent, todayPrayerTimes);
    }

    private class ListProvider implements RemoteViewsService.RemoteViewsFactory {
        Context context;
        List<PrayerTime> prayerTimes;
        int appWidgetId;

        public ListProvider(Context context, Intent intent, List<PrayerTime> prayerTimes) {
            this.context = context;
            this.prayerTimes = prayerTimes;

            // The widget id defaults to 0 when the intent carries none.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }

        @Override
        public int getCount() {
            return prayerTimes.size();
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host show its default loading view.
            return null;
        }

        /*
        Similar to getView of Adapter where instead of View
        we return RemoteViews
         */
        @Override
        public RemoteViews getViewAt(int position) {
            PrayerTime prayerTime = prayerTimes.get(position);
            final RemoteViews remoteView = new RemoteViews(
                    context.getPackageName(),
                    R.layout.prayertime_widget_item);

            // period indexes both PERIOD_COLORS and PERIOD_LABELS, so it must lie within both
            // arrays.
            remoteView.setInt(R.id.prayertime_item, "setBackgroundResource", PrayerTimeFragment.PERIOD_COLORS[prayerTime.period]);

            remoteView.setImageViewBitmap(R.id.label, getFontBitmap(context, "fonts/Lato-Black.ttf", context.getString(PrayerTimeFragment.PERIOD_LABELS[prayerTime.period]), Color.WHITE, 24));
            // showAMPM only matters in 12-hour mode; the 24-hour branch of getFormattedTime
            // ignores it.
            remoteView.setImageViewBitmap(R.id.time, getFontBitmap(context, "fonts/Lato-Light.ttf", prayerTime.getFormattedTime(context, myPrefs.showAMPM().get()), Color.WHITE, 30));

            return remoteView;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Each row's id equals its position in the list.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {

        }

        @Override
        public void onDestroy() {

        }

        /**
         * Draws text into a bitmap that is just wide enough for it, plus a pad of about a ninth of
         * the font size on each side. For example, 24 at a density of 2 gives 48 px, a pad of 5, a
         * width of the text plus 10, and a height of 64. The size is converted as dp rather than
         * sp, so the system font scale does not enlarge it.
         */
        private Bitmap getFontBitmap(Context context, String font, String text, int color, float fontSizeSP) {
            int fontSizePX = convertDiptoPix(context, fontSizeSP);
            int pad = (fontSizePX / 9);
            Paint paint = new Paint();
            // The typeface is loaded from assets on every call, which means twice for each row.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), font);
            paint.setAntiAlias(true);
            paint.setTypeface(typeface);
            paint.setColor(color);
            paint.setTextSize(fontSizePX);

            int textWidth = (int) (paint.measureText(text) + (pad * 2));
            // The height is four thirds of the font size (48 / 0.75 = 64), which leaves room below
            // the baseline for descenders.
            int height = (int) (fontSizePX / 0.75);
            Bitmap bitmap = Bitmap.createBitmap(textWidth, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            // The y argument is the baseline, so glyph tops sit near the top edge and descenders
            // use the extra height.
            canvas.drawText(text, pad, fontSizePX, paint);
            return bitmap;
        }

        private int convertDiptoPix(Context context, float dip) {
            // The fractional pixel value is truncated toward zero by the int cast.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        }

    }
}
