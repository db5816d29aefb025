/*
 * Lets the user pick any set of weekdays in a dark multi-choice dialog and turns a set of days
 * into a short summary. show copies the caller's flags into a seven-slot array and converts the
 * set flags into the checked positions the library expects. On selection it rewrites that array
 * from the returned positions and hands it, with its summary, to the Delegate. daysCheckedToString
 * is static, so a stored selection can be summarised without a dialog.
 */
package sg.zalridor.PrayerTimes.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class DayPickerDialog {

    /**
     * selectedDays holds seven flags indexed Sunday=0 to Saturday=6, in the order of DAYS.
     */
    public interface Delegate {
        void onSelected(boolean[] selectedDays, String summary);

        void onCanceled();
    }

    public static String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    public static String[] DAYS_SHORT = {"Sun", "Mon", "Tue", "Wed", "Thur", "Fri", "Sat"};

    Context mContext;


    public DayPickerDialog(Context context) {
        mContext = context;
    }

    /**
     * currentSelection may be shorter than seven but not longer, or the copy overruns
     * finalChecked; any days it lacks start unchecked.
     */
    public void show(boolean[] currentSelection, final Delegate delegate) {
        final boolean[] finalChecked = new boolean[DAYS.length];

        int itemsSelected = 0;
        for (int i = 0; i < currentSelection.length; i++) {
            finalChecked[i] = currentSelection[i];

            if (currentSelection[i]) {
                itemsSelected++;
            }
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.theme(Theme.DARK);
        builder.title("Days");
        builder.items(DAYS);
        // The library wants checked positions rather than flags, e.g.
        // {true,false,true,false,false,false,false} becomes [0, 2]; the first loop counted the set
        // flags to size this array.
        Integer[] selected = new Integer[itemsSelected];
        int selectedIndex = 0;
        for (int i = 0; i < finalChecked.length; i++) {
            if (finalChecked[i]) {
                selected[selectedIndex] = i;
                selectedIndex++;
            }
        }
        builder.itemsCallbackMultiChoice(selected, new MaterialDialog.ListCallbackMultiChoice() {
            @Override public boolean onSelection(MaterialDialog materialDialog, Integer which[], CharSequence[] charSequences) {
                // The same finalChecked array is cleared and refilled on each selection, and the
                // delegate receives this array itself, not a copy.
                for (int i = 0; i < finalChecked.length; i++) {
                    finalChecked[i] = false;
                }
                for (int i = 0; i < which.length; i++) {
                    finalChecked[which[i]] = true;
                }

                delegate.onSelected(finalChecked, daysCheckedToString(finalChecked));
                return true;
            }
        });
        builder.positiveText("OK");
        builder.negativeText("Cancel");
        builder.negativeColorRes(android.R.color.darker_gray);
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                delegate.onCanceled();
            }
        });
        builder.show();
    }


    /**
     * checkedDays needs at least seven entries, since the first checks read indices 0 to 6. The
     * whole week, Monday to Friday only, and Saturday plus Sunday only get names. Otherwise
     * several days are joined as short names, e.g. Monday and Wednesday give "Mon, Wed". A single
     * day gives its full name, such as "Tuesday", and no day gives "No day set".
     */
    public static String daysCheckedToString(boolean[] checkedDays) {
        // Optimize if all days are selected
        if (checkedDays[0] && checkedDays[1] && checkedDays[2] && checkedDays[3] && checkedDays[4] && checkedDays[5] && checkedDays[6]) {
            return "Every day";
        }

        // Optimize if all days excluding Sunday and Saturday are selected
        if (!checkedDays[0] && checkedDays[1] && checkedDays[2] && checkedDays[3] && checkedDays[4] && checkedDays[5] && !checkedDays[6]) {
            return "Weekdays";
        }
        // Optimize if only Sunday and Saturday is selected
        if (checkedDays[0] && !checkedDays[1] && !checkedDays[2] && !checkedDays[3] && !checkedDays[4] && !checkedDays[5] && checkedDays[6]) {
            return "Weekends";
        }

        // Count the selected days
        int checkedCount = 0;
        for (int i = 0; i < checkedDays.length; i++) {
            if (checkedDays[i]) {
                checkedCount++;
            }
        }

        String selected = "";
        if (checkedCount > 1) {
            for (int i = 0; i < checkedDays.length; i++) {
                if (checkedDays[i]) {
                    if (!selected.equals("")) {
                        selected += ", ";
                    }
                    selected += DAYS_SHORT[i];
                }
            }
            return selected;
        } else if (checkedCount == 1) {
            for (int i = 0; i < checkedDays.length; i++) {
                if (checkedDays[i]) {
                    return DAYS[i];
                }
            }
        }
        return "No day set";
    }
}
