/*
 * onCreate loads the preference screen and wires the likeUs entry. onResume sets the title through
 * Callbacks, which onAttach requires the host activity to implement.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import org.androidannotations.annotations.EFragment;

import sg.zalridor.PrayerTimes.dialog.LikeOnSocialMediaDialog;

/**
 * The preferences that MyPrefs reads, stored under its keys in the default SharedPreferences,
 * and an entry that shows the Like dialog.
 */
@EFragment
public class SettingsFragment extends PreferenceFragment {
    public static String TAG = "SettingsFragment";

    protected Callbacks mCallbacks;

    public interface Callbacks {
        void setFragmentTitle(String title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // findPreference returns null for a key absent from R.xml.settings, so likeUs must stay in
        // that file. The listener runs on each tap.
        findPreference("likeUs").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LikeOnSocialMediaDialog.Show(getActivity());
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        mCallbacks.setFragmentTitle(getString(R.string.title_settings));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }
}
