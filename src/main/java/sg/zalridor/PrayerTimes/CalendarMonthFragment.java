/*
 * Fills a horizontal row with the month names and a list of days below it; tapping month position
 * p loads month p + 1 of the current year. The rows are read on a background thread and handed to
 * the UI thread, where the day adapter's data is replaced and redrawn. The host activity must
 * implement Callbacks, which sets the screen title on each resume.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

import sg.zalridor.PrayerTimes.adapter.DayAdapter;
import sg.zalridor.PrayerTimes.adapter.MonthAdapter;
import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.util.PrayerTimeDB;

/**
 * The twelve months of the current year above the chosen month's days, each day a row of its six
 * prayer times. It opens on the current month.
 */
@EFragment(R.layout.fragment_calendar_month)
public class CalendarMonthFragment extends Fragment {
    public static String TAG = "CalendarMonthFragment";

    @ViewById(R.id.months)
    RecyclerView monthsView;
    @ViewById(android.R.id.list)
    ListView daysView;
    @Bean
    MonthAdapter monthAdapter;
    @Bean
    DayAdapter dayAdapter;

    /**
     * Set in onAttach, which runs before onResume uses it.
     */
    protected Callbacks mCallbacks;

    public interface Callbacks {
        void setFragmentTitle(String title);
    }

    @AfterViews
    void calledAfterViewInjection() {
        int currentMonth = new DateTime().getMonthOfYear();

        // getMonths returns thirteen entries, the last one empty for the Gregorian calendar, so
        // only the first twelve are kept, copied into a new list.
        monthAdapter.initAdapter(new ArrayList<>(Arrays.asList(new DateFormatSymbols().getMonths()).subList(0, 12)));
        monthAdapter.setOnItemClickListener(new MonthAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos, long id) {
                // Positions start at 0 and months at 1, so tapping position 0 loads January.
                showMonth(pos + 1);
            }
        });
        monthsView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        monthsView.setAdapter(monthAdapter);
        // Month 3, March, scrolls to position 2.
        monthsView.scrollToPosition(currentMonth - 1);

        // Starts empty so the list has an adapter while the first month loads.
        dayAdapter.initAdapter(new ArrayList<ArrayList<PrayerTime>>());
        daysView.setAdapter(dayAdapter);
        showMonth(currentMonth);
    }

    @Background
    void showMonth(int month) {
        // The year is always the current one, read anew on each call.
        showDays(PrayerTimeDB.getMonthPrayerTimes(getActivity(), month, new DateTime().getYear()));
    }

    @UiThread
    void showDays(ArrayList<ArrayList<PrayerTime>> days) {
        dayAdapter.initAdapter(days);
        dayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallbacks.setFragmentTitle(getString(R.string.title_calendar));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            // Rethrown so the message names the interface the activity lacks.
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }
}
