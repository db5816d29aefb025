/*
 * Shows a single-choice dialog offering "Before" or "After" and reports the outcome to a Delegate.
 * Taps only update mSelected. OK reports the final index with its label, and Cancel, back or an
 * outside touch all end in onCanceled.
 */
package sg.zalridor.PrayerTimes.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class BeforeAfterPickerDialog {

    /**
     * Callback for the dialog's outcome; index is 0 for Before and 1 for After, matching the order
     * of beforeAfterChoice.
     */
    public interface Delegate {
        public void onSelected(int index, String choice);
        public void onCanceled();
    }

    public static String[] beforeAfterChoice = { "Before", "After" };

    Context mContext;

    /**
     * Index of the checked item, -1 when none; it is overwritten from the caller's value on every
     * show.
     */
    int mSelected = -1;

    public BeforeAfterPickerDialog(Context context) {
        mContext = context;
    }

    /**
     * currentSelection should be -1 (nothing checked), 0 or 1, because OK uses the stored value to
     * index beforeAfterChoice.
     */
    public void show(int currentSelection, final Delegate delegate) {

        mSelected = currentSelection;
        new AlertDialog.Builder(mContext)
                .setTitle("Period")
                .setSingleChoiceItems(beforeAfterChoice, mSelected, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the tap; nothing reaches the delegate until OK is pressed.
                        mSelected = which;
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // If nothing was ever checked, mSelected stays -1 and nothing is reported.
                        if (mSelected != -1) {
                            delegate.onSelected(mSelected, beforeAfterChoice[mSelected]);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    // Cancel cancels the dialog, so the delegate hears onCanceled as for back or
                    // an outside touch.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        delegate.onCanceled();
                    }
                })
                .create()
                .show();
    }
}
