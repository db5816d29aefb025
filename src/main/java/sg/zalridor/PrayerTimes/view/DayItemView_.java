/*
 * Builds a DayItemView and wires its views: each constructor registers the instance with its own
 * notifier, onFinishInflate inflates the row layout into it once and fires that notifier, and
 * onViewChanged then looks up each TextView by id into the inherited fields. The static build
 * methods are the entry point when creating the view in code.
 */
package sg.zalridor.PrayerTimes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sg.zalridor.PrayerTimes.R;

public final class DayItemView_
    extends DayItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DayItemView_(Context context) {
        super(context);
        init_();
    }

    public DayItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DayItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * A view created in code gets no onFinishInflate from the framework, so build calls it to
     * inflate the layout and fill the fields before returning.
     */
    public static DayItemView build(Context context) {
        DayItemView_ instance = new DayItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DayItemView build(Context context, AttributeSet attrs) {
        DayItemView_ instance = new DayItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DayItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        DayItemView_ instance = new DayItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Attaching to this makes the layout's children part of the row, so findViewById in
            // onViewChanged can reach them.
            inflate(getContext(), R.layout.calendar_day_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Temporarily makes this instance's notifier the current one so the registration lands on it,
     * then restores the previous notifier for whatever was being built around it.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        dateView = ((TextView) hasViews.internalFindViewById(R.id.date));
        subuhView = ((TextView) hasViews.internalFindViewById(R.id.subuh));
        syurukView = ((TextView) hasViews.internalFindViewById(R.id.syuruk));
        zuhurView = ((TextView) hasViews.internalFindViewById(R.id.zuhur));
        asarView = ((TextView) hasViews.internalFindViewById(R.id.asar));
        maghribView = ((TextView) hasViews.internalFindViewById(R.id.maghrib));
        isyakView = ((TextView) hasViews.internalFindViewById(R.id.isyak));
    }
}
