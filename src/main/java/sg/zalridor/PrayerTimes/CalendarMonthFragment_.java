/*
 * Adds the wiring that CalendarMonthFragment's annotations ask for. Listener registration in init_
 * goes to this fragment's own notifier, swapped in around init_ and super.onCreate. onViewCreated
 * fires that notifier, so onViewChanged binds both views and calls calledAfterViewInjection each
 * time a view is made. The builder creates this subclass and hands it the collected arguments.
 */
package sg.zalridor.PrayerTimes;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sg.zalridor.PrayerTimes.adapter.DayAdapter_;
import sg.zalridor.PrayerTimes.adapter.MonthAdapter_;
import sg.zalridor.PrayerTimes.db.PrayerTime;

/**
 * Subclass of CalendarMonthFragment that injects the two adapter beans, inflates its layout,
 * binds the views, then calls calledAfterViewInjection; showMonth runs in the background and
 * showDays on the UI thread.
 */
public final class CalendarMonthFragment_
    extends CalendarMonthFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in init_; notifyViewChanged on it reaches onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this one is swapped in first and
        // the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups then find nothing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so the layout is normally inflated here,
        // without being attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_calendar_month, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the destroyed view and its children aren't held; the adapters stay.
        contentView_ = null;
        monthsView = null;
        daysView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Adapters get the activity as context; onCreate follows onAttach, so getActivity() is
        // set.
        monthAdapter = MonthAdapter_.getInstance_(getActivity());
        dayAdapter = DayAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after every new view, so calledAfterViewInjection runs again whenever the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CalendarMonthFragment_.FragmentBuilder_ builder() {
        return new CalendarMonthFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        monthsView = ((RecyclerView) hasViews.internalFindViewById(R.id.months));
        daysView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        calledAfterViewInjection();
    }

    @Override
    void showDays(final ArrayList<ArrayList<PrayerTime>> days) {
        // Posted with no delay, so the background showMonth can hand its rows over to the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                CalendarMonthFragment_.super.showDays(days);
            }

        }, 0L);
    }

    @Override
    void showMonth(final int month) {
        // Runs off the UI thread; any throwable goes to the default uncaught handler rather than
        // being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CalendarMonthFragment_.super.showMonth(month);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CalendarMonthFragment_.FragmentBuilder_, CalendarMonthFragment>
    {


        @Override
        public CalendarMonthFragment build() {
            CalendarMonthFragment_ fragment_ = new CalendarMonthFragment_();
            // args holds whatever the builder collected before build.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
