/*
 * Creates a MonthItemView whose single month TextView is found after inflation: each constructor
 * hooks the instance to its own notifier, onFinishInflate inflates calendar_month_list_item into
 * it once and fires the notifier, and onViewChanged stores the TextView in monthView.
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

public final class MonthItemView_
    extends MonthItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Flipped on first inflation so the layout is never added twice to the same view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MonthItemView_(Context context) {
        super(context);
        init_();
    }

    public MonthItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MonthItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Runs onFinishInflate itself because views built in code miss the inflater's call; callers
     * get a row ready for bind.
     */
    public static MonthItemView build(Context context) {
        MonthItemView_ instance = new MonthItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MonthItemView build(Context context, AttributeSet attrs) {
        MonthItemView_ instance = new MonthItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MonthItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MonthItemView_ instance = new MonthItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.calendar_month_list_item, this);
            // Triggers onViewChanged, which must run after inflate so the ids exist to be found.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current, so this instance's notifier is made
        // current for the call and the prior one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        monthView = ((TextView) hasViews.internalFindViewById(R.id.month));
    }
}
