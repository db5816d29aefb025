package sg.zalridor.PrayerTimes;

import android.os.Bundle;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Subclass named in the manifest as the launcher. It fills the preference field and restores
 * isFirstLoad before MainActivity.onCreate, saves isFirstLoad with the instance state, and runs
 * showAnnouncements on the UI thread two seconds after it is called.
 */
public final class MainActivity_
    extends MainActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        this.myPrefs = new MyPrefs_(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putBoolean("isFirstLoad", isFirstLoad);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        this.isFirstLoad = savedInstanceState.getBoolean("isFirstLoad");
    }

    @Override
    public void showAnnouncements() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                MainActivity_.super.showAnnouncements();
            }

        }, 2000L);
    }

}
