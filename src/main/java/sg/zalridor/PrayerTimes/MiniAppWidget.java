/*
 * Draws a home-screen widget showing the next prayer period and its time. A broadcast whose
 * boolean extra "FORCE" is true makes onReceive collect every widget id of MiniAppWidget_ and run
 * onUpdate directly; other broadcasts go through the normal provider dispatch. performUpdate reads
 * the next prayer time once and writes the same views to each widget id, or opens the download
 * screen when there is none. The time format reads myPrefs, which is only filled when the instance
 * is MiniAppWidget_.
 */
package sg.zalridor.PrayerTimes;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.sharedpreferences.Pref;

import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.util.PrayerTimeDB;

@EReceiver
public class MiniAppWidget extends AppWidgetProvider {
    static private String TAG = "PrayerTimeSG/MiniAppWidget";

    @Pref
    MyPrefs_ myPrefs;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        performUpdate(context, appWidgetManager, appWidgetIds, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to false, so broadcasts without the extra, including the system's own widget
        // updates, fall through to super.onReceive.
        boolean forceUpdate = intent.getBooleanExtra("FORCE", false);

        if (forceUpdate) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            onUpdate(context, mgr, mgr.getAppWidgetIds(new ComponentName(context, MiniAppWidget_.class)));
        } else {
            super.onReceive(context, intent);
        }
    }

    private void performUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, long[] widgetDepartures) {
        PrayerTime np = PrayerTimeDB.getNextPrayerTimes(context);

        // Returns early, leaving every widget as it was, when no next prayer time exists.
        if (np == null) {
            Intent i = new Intent(context, DownloadActivity_.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return;
        }

        for (int appWidgetId : appWidgetIds) {
            Log.d(TAG, "Building widget update...");

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(context, MainActivity_.class);
            // Request code 0 and flags 0 are used for every widget, so all ids share the one
            // PendingIntent for this intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_mini);
            remoteViews.setOnClickPendingIntent(R.id.header, pendingIntent); // Whole widget is clickable
            remoteViews.setOnClickPendingIntent(R.id.prayertime_item, pendingIntent);

            remoteViews.setTextViewText(R.id.title, context.getString(R.string.mini_widget_title));
            // np.period indexes both PERIOD_COLORS and PERIOD_LABELS, so it must lie within both
            // arrays.
            remoteViews.setInt(R.id.prayertime_item, "setBackgroundResource", PrayerTimeFragment.PERIOD_COLORS[np.period]);
            remoteViews.setImageViewBitmap(R.id.label, getFontBitmap(context, "fonts/Lato-Black.ttf", context.getString(PrayerTimeFragment.PERIOD_LABELS[np.period]), Color.WHITE, 24f));
            remoteViews.setImageViewBitmap(R.id.time, getFontBitmap(context, "fonts/Lato-Light.ttf", np.getFormattedTime(context, myPrefs.showAMPM().get()), Color.WHITE, 30f));

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Renders text in the given asset font onto a bitmap sized to fit it, so the widget can show
     * that font through RemoteViews.
     */
    private Bitmap getFontBitmap(Context context, String font, String text, int color, float fontSizeSP) {
        int fontSizePX = convertDiptoPix(context, fontSizeSP);
        int pad = (fontSizePX / 9); // horizontal padding on each side
        Paint paint = new Paint();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), font);
        paint.setAntiAlias(true);
        paint.setTypeface(typeface);
        paint.setColor(color);
        paint.setTextSize(fontSizePX);

        int textWidth = (int) (paint.measureText(text) + pad * 2);
        // Example: fontSizeSP 24 at density 2 gives 48 px, pad 48 / 9 = 5 px, width the measured
        // text plus 10 px, height 48 / 0.75 = 64 px, and a baseline at y = 48, leaving 16 px below
        // for descenders.
        int height = (int) (fontSizePX / 0.75);
        // ARGB_4444 keeps an alpha channel, so pixels without text stay transparent over the
        // widget background.
        Bitmap bitmap = Bitmap.createBitmap(textWidth, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, pad, fontSizePX, paint);
        return bitmap;
    }

    /**
     * Scales by display density, treating the value passed as dp.
     */
    private int convertDiptoPix(Context context, float dip) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }
}
