/*
 * One header row of the calendar list showing a month label; MonthItemView_ inflates the layout
 * and fills monthView, which bind then sets to the given text.
 */
package sg.zalridor.PrayerTimes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import sg.zalridor.PrayerTimes.R;

@EViewGroup(R.layout.calendar_month_list_item)
public class MonthItemView extends LinearLayout {
    @ViewById(R.id.month)
    TextView monthView;

    public MonthItemView(Context context) {
        super(context);
    }

    public MonthItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The string is shown unchanged; any formatting is up to the caller.
     */
    public void bind(String month) {
        monthView.setText(month);
    }
}
