/*
 * Connects PrayerTimeFragment to the annotation runtime. onCreate makes this fragment's notifier
 * current while init_ registers the fragment on it, onCreateView keeps the root in contentView_,
 * and onViewCreated fires the notifier so that onViewChanged runs the parent's setup. The four
 * overridden methods reach the parent's bodies through PrayerTimeFragment_.super and change only
 * the thread each body runs on.
 */
package sg.zalridor.PrayerTimes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sg.zalridor.PrayerTimes.db.PrayerTime;

/**
 * Subclass of PrayerTimeFragment that applies its annotations: it fills the preference field,
 * inflates fragment_prayertime, calls calledAfterViewInjection once the view exists, runs
 * getTodayPrayerTimes on a background thread and posts the UI methods to the UI thread.
 */
public final class PrayerTimeFragment_
    extends PrayerTimeFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and that one is restored after
        // the parent's onCreate. The registration in init_ goes to whichever notifier is current,
        // so this swap must come first.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when contentView_ is null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root from the parent wins. Only a null one makes this inflate fragment_prayertime,
        // left unattached because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_prayertime, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myPrefs = new MyPrefs_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires on every view creation, so calledAfterViewInjection runs again whenever the view
        // is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrayerTimeFragment_.FragmentBuilder_ builder() {
        return new PrayerTimeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        calledAfterViewInjection();
    }

    @Override
    void downloadData() {
        // With delay 0 the body is posted to the main thread's handler, so this method returns
        // before the parent's downloadData runs. The .super call keeps it from looping back into
        // this override.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PrayerTimeFragment_.super.downloadData();
            }

        }, 0L);
    }

    @Override
    void setupViews() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PrayerTimeFragment_.super.setupViews();
            }

        }, 0L);
    }

    @Override
    void refreshUIWithData(final List<PrayerTime> todayTiming) {
        // todayTiming is final so the Runnable can capture it; the list is passed on, not copied.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                PrayerTimeFragment_.super.refreshUIWithData(todayTiming);
            }

        }, 0L);
    }

    @Override
    void getTodayPrayerTimes() {
        // The parent's body runs on a BackgroundExecutor thread, and this method returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    PrayerTimeFragment_.super.getTodayPrayerTimes();
                } catch (final Throwable e) {
                    // Anything the body throws goes to the default uncaught-exception handler
                    // instead of ending silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PrayerTimeFragment_.FragmentBuilder_, PrayerTimeFragment>
    {


        @Override
        public PrayerTimeFragment build() {
            PrayerTimeFragment_ fragment_ = new PrayerTimeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
