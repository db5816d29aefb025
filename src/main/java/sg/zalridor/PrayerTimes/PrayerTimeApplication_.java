package sg.zalridor.PrayerTimes;

/**
 * Subclass named in the manifest; it fills the preference field before the parent's onCreate.
 */
public final class PrayerTimeApplication_
    extends PrayerTimeApplication
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        this.myPrefs = new MyPrefs_(this);
    }

}
