/*
 * Builds a list of sounds for one RingtoneManager type and shows it as a single-choice dialog that
 * previews each tapped sound. The constructor fills parallel title and URI lists whose positions
 * always match. Their order is an optional system default entry, Silent, an optional Azan
 * resource, then each ringtone row from the manager's cursor. showRingtoneDialog pre-checks the
 * caller's URI, plays taps through the shared mRingtone, and on OK hands the chosen URI and title
 * to the Delegate.
 */
package sg.zalridor.PrayerTimes.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.ArrayList;

public class RingtonePickerDialog {

    public interface Delegate {
        void onSelected(Uri ringtoneUri, String title);

        void onCanceled();
    }

    ArrayList<String> mRingtonesTitle = new ArrayList<>();
    ArrayList<Uri> mRingtonesUri = new ArrayList<>();
    String[] mRingtonesTitleArray;

    /**
     * List position of the checked entry, -1 when none; reset at the start of each show.
     */
    int mSelectedIndex = -1;
    /**
     * List position of the cursor row whose URI equals entry 0, -1 if none; this lets a pick of
     * entry 0 resolve to that row.
     */
    int mDefaultIndex = -1;

    Context mContext;
    Ringtone mRingtone;
    RingtoneManager mRingtoneManager;

    public RingtonePickerDialog(Context context, int type, boolean useAzan, boolean useSpecialAzan) {
        mContext = context;
        mRingtoneManager = new RingtoneManager(context);
        mRingtoneManager.setType(type);
        mRingtoneManager.setIncludeDrm(false);

        // Add default ringtone
        if (RingtoneManager.getActualDefaultRingtoneUri(context, type) != null) {
            mRingtonesUri.add(RingtoneManager.getActualDefaultRingtoneUri(context, type));
            mRingtonesTitle.add("Default (" + mRingtoneManager.getRingtone(context, mRingtonesUri.get(0)).getTitle(context) + ")");
        }

        // Add silent option
        mRingtonesUri.add(Uri.parse(""));
        mRingtonesTitle.add("Silent");

        if (useAzan) {
            if (useSpecialAzan) {
                mRingtonesUri.add(Uri.parse("android.resource://" + context.getPackageName() + "/raw/azan_subuh"));
            } else {
                mRingtonesUri.add(Uri.parse("android.resource://" + context.getPackageName() + "/raw/azan"));
            }
            mRingtonesTitle.add("Azan");
        }

        // Starting at the current list size keeps index equal to each row's list position, e.g.
        // with a default and Azan present the first row is at 3.
        int index = mRingtonesUri.size();
        Cursor cursor = mRingtoneManager.getCursor();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Each entry's URI is the row's base URI with the row id appended after a slash.
            Uri ringtoneUri = Uri.parse(cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + '/' + cursor.getInt(RingtoneManager.ID_COLUMN_INDEX));
            mRingtonesUri.add(ringtoneUri);
            String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            mRingtonesTitle.add(title);

            // Set Default Index
            if (ringtoneUri.equals(mRingtonesUri.get(0))) {
                mDefaultIndex = index;
            }

            index++;
            cursor.moveToNext();
        }
        cursor.deactivate();

        mRingtonesTitleArray = mRingtonesTitle.toArray(new String[mRingtonesTitle.size()]);
    }

    public void showRingtoneDialog(Uri currentSelection, final Delegate delegate) {

        mSelectedIndex = -1;

        // Find the index of the current selection
        if (currentSelection != null) {
            // The first equal URI wins, so a selection equal to the system default checks entry 0
            // rather than its own row; with no match nothing starts checked.
            for (int i = 0; i < mRingtonesUri.size(); i++) {
                if (mRingtonesUri.get(i) != null && mRingtonesUri.get(i).equals(currentSelection)) {
                    mSelectedIndex = i;
                    break;
                }
            }
        } else {
            mSelectedIndex = mRingtonesUri.indexOf(Uri.parse("")); // Default Silent option
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.theme(Theme.DARK);
        builder.title("Ringtones");
        builder.items(mRingtonesTitleArray);
        builder.itemsCallbackSingleChoice(mSelectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                if (mRingtone != null) {
                    mRingtone.stop();
                }
                // mSelectedIndex is set before the sound is fetched, so a sound that fails to load
                // or play is still what OK reports; the exception is only printed.
                try {
                    mSelectedIndex = which;
                    mRingtone = mRingtoneManager.getRingtone(mContext, mRingtonesUri.get(which));
                    mRingtone.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // Runs the callback on every tap, which is what drives the preview.
        builder.alwaysCallSingleChoiceCallback();
        // With auto-dismiss off, the button callbacks must close the dialog themselves, hence the
        // dismiss and cancel calls below.
        builder.autoDismiss(false);
        builder.positiveText("OK");
        builder.negativeText("Cancel");
        builder.negativeColorRes(android.R.color.darker_gray);
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                if (mRingtone != null) {
                    mRingtone.stop();
                }
                // When entry 0 is chosen and a cursor row matched it, that row is reported
                // instead, giving the concrete URI and the plain title rather than "Default
                // (...)".
                if (mSelectedIndex == 0 && mDefaultIndex >= 0) {
                    mSelectedIndex = mDefaultIndex;
                }
                // With no item checked (mSelectedIndex at -1) nothing is reported.
                if (mSelectedIndex != -1) {
                    delegate.onSelected(mRingtonesUri.get(mSelectedIndex), mRingtonesTitle.get(mSelectedIndex));
                }
                dialog.dismiss();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                // Cancelling routes the Cancel button through the cancel listener, which stops
                // playback and calls onCanceled.
                dialog.cancel();
            }
        });
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (mRingtone != null) {
                    mRingtone.stop();
                }
                delegate.onCanceled();
            }
        });
        builder.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mRingtone != null) {
                    mRingtone.stop();
                }
            }
        });
        builder.show();
    }
}
