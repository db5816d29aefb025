/*
 * One row of the calendar's day list, showing a date and its six prayer times. The @EViewGroup
 * annotation pairs it with DayItemView_, which inflates the layout and fills the view fields, so
 * bind only works on a DayItemView_ after inflation.
 */
package sg.zalridor.PrayerTimes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import sg.zalridor.PrayerTimes.R;
import sg.zalridor.PrayerTimes.db.PrayerTime;

@EViewGroup(R.layout.calendar_day_list_item)
public class DayItemView extends LinearLayout {
    @ViewById(R.id.date)
    TextView dateView;
    @ViewById(R.id.subuh)
    TextView subuhView;
    @ViewById(R.id.syuruk)
    TextView syurukView;
    @ViewById(R.id.zuhur)
    TextView zuhurView;
    @ViewById(R.id.asar)
    TextView asarView;
    @ViewById(R.id.maghrib)
    TextView maghribView;
    @ViewById(R.id.isyak)
    TextView isyakView;

    /**
     * Kept for getFormattedTime in bind.
     */
    Context context;

    public DayItemView(Context context) {
        super(context);
        this.context = context;
    }

    public DayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DayItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Expects at least six rows for one day in period order, such as one group from
     * PrayerTimeDB.getMonthPrayerTimes: indexes 0 to 5 fill the six times in turn and the first
     * row's date fills the date label. Fewer rows throw IndexOutOfBoundsException.
     */
    public void bind(List<PrayerTime> prayerTimes) {
        dateView.setText(""+prayerTimes.get(0).date);
        subuhView.setText(prayerTimes.get(0).getFormattedTime(context, false));
        syurukView.setText(prayerTimes.get(1).getFormattedTime(context, false));
        zuhurView.setText(prayerTimes.get(2).getFormattedTime(context, false));
        asarView.setText(prayerTimes.get(3).getFormattedTime(context, false));
        maghribView.setText(prayerTimes.get(4).getFormattedTime(context, false));
        isyakView.setText(prayerTimes.get(5).getFormattedTime(context, false));
    }
}
