/*
 * Inflates the changelog layout and shows it in a dark-themed dialog with the changelog title and
 * a single OK button; nothing is reported back to the caller.
 */
package sg.zalridor.PrayerTimes.dialog;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import sg.zalridor.PrayerTimes.R;

public class ChangelogDialog {
    public static void Show(Context context) {
        View changelogView = View.inflate(context, R.layout.fragment_changelog, null);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.theme(Theme.DARK);
        builder.title(R.string.title_changelog);
        // The false argument asks the library not to wrap the inflated view in its own scroll
        // view.
        builder.customView(changelogView, false);
        builder.positiveText(android.R.string.ok);
        builder.show();
    }
}
