package sg.zalridor.PrayerTimes;

/**
 * Subclass named in the manifest; it fills the preference field before the service starts.
 */
public final class WidgetService_
    extends WidgetService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        myPrefs = new MyPrefs_(this);
    }

}
