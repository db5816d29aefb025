/*
 * Typed access to the keys declared in MyPrefs, backed by the default shared preferences of the
 * given context. Each getter returns a field wrapper bound to a key and its default; edit()
 * returns a fresh editor whose methods select the same keys for chained writes, as in
 * myPrefs.edit().userStopNotificationAzan().put(true).apply(). Reads and writes meet only through
 * the key strings, so each key must be spelled alike in the getter and in the editor.
 */
package sg.zalridor.PrayerTimes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPrefs_
    extends SharedPreferencesHelper
{

    /**
     * Kept so resource-backed defaults are looked up on each getter call rather than once at
     * construction.
     */
    private Context context_;

    public MyPrefs_(Context context) {
        // The default preferences file matches the APPLICATION_DEFAULT scope declared on MyPrefs.
        super(PreferenceManager.getDefaultSharedPreferences(context));
        context_ = context;
    }

    /**
     * Each call builds a new editor; nothing is written until apply is called on it.
     */
    public MyPrefs_.MyPrefsEditor_ edit() {
        return new MyPrefs_.MyPrefsEditor_(getSharedPreferences());
    }

    public BooleanPrefField nextPrayertimeIndicator() {
        // If the key was never stored, the field yields the boolean resource value for the current
        // configuration.
        return booleanField("nextPrayertimeIndicator", context_.getResources().getBoolean(R.bool.default_next_prayertime_indicator));
    }

    public BooleanPrefField showAMPM() {
        return booleanField("showAMPM", context_.getResources().getBoolean(R.bool.default_show_ampm));
    }

    public BooleanPrefField subuhAzanAsAlarm() {
        return booleanField("subuhAzanAsAlarm", context_.getResources().getBoolean(R.bool.default_subuh_azan_as_alarm));
    }

    public StringPrefField notificationStore() {
        return stringField("notificationStore", context_.getResources().getString(R.string.default_notification_json));
    }

    public StringPrefField reminderStore() {
        return stringField("reminderStore", context_.getResources().getString(R.string.default_reminder_json));
    }

    /**
     * From here on the defaults are literals rather than resources, so they do not vary by
     * configuration.
     */
    public BooleanPrefField userStopNotificationAzan() {
        return booleanField("userStopNotificationAzan", false);
    }

    public BooleanPrefField userStopAlarmAzan() {
        return booleanField("userStopAlarmAzan", false);
    }

    public BooleanPrefField cancelNextNotification() {
        return booleanField("cancelNextNotification", false);
    }

    public BooleanPrefField downloadData() {
        // The only literal default here that is true.
        return booleanField("downloadData", true);
    }

    public LongPrefField lastInstalledVersion() {
        return longField("lastInstalledVersion", 0L);
    }

    /**
     * Editor over the same SharedPreferences; each method returns a field whose put returns this
     * editor, so several keys can be set before one apply.
     */
    public static final class MyPrefsEditor_
        extends EditorHelper<MyPrefs_.MyPrefsEditor_>
    {

        MyPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> nextPrayertimeIndicator() {
            return booleanField("nextPrayertimeIndicator");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> showAMPM() {
            return booleanField("showAMPM");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> subuhAzanAsAlarm() {
            return booleanField("subuhAzanAsAlarm");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> notificationStore() {
            return stringField("notificationStore");
        }

        public StringPrefEditorField<MyPrefs_.MyPrefsEditor_> reminderStore() {
            return stringField("reminderStore");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> userStopNotificationAzan() {
            return booleanField("userStopNotificationAzan");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> userStopAlarmAzan() {
            return booleanField("userStopAlarmAzan");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> cancelNextNotification() {
            return booleanField("cancelNextNotification");
        }

        public BooleanPrefEditorField<MyPrefs_.MyPrefsEditor_> downloadData() {
            return booleanField("downloadData");
        }

        public LongPrefEditorField<MyPrefs_.MyPrefsEditor_> lastInstalledVersion() {
            return longField("lastInstalledVersion");
        }
    }
}
