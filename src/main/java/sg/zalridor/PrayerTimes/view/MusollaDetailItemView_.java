/*
 * Creates a MusollaDetailItemView with its icon and text views resolved: each constructor
 * registers the instance as listener on a notifier of its own, onFinishInflate inflates
 * musolla_detail_item into it and fires that notifier once, and onViewChanged stores the ImageView
 * and TextView found by id in the inherited fields.
 */
package sg.zalridor.PrayerTimes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sg.zalridor.PrayerTimes.R;

public final class MusollaDetailItemView_
    extends MusollaDetailItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a repeat inflation if onFinishInflate runs more than once on the same instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MusollaDetailItemView_(Context context) {
        super(context);
        init_();
    }

    public MusollaDetailItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MusollaDetailItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Code-built views skip the inflater's onFinishInflate, so build invokes it; bind is usable on
     * the returned view.
     */
    public static MusollaDetailItemView build(Context context) {
        MusollaDetailItemView_ instance = new MusollaDetailItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static MusollaDetailItemView build(Context context, AttributeSet attrs) {
        MusollaDetailItemView_ instance = new MusollaDetailItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MusollaDetailItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        MusollaDetailItemView_ instance = new MusollaDetailItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.musolla_detail_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate runs on every call, after the one-time inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaced, which is put back once this view has
        // registered on its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        // Casts follow the layout's types: a view with id icon that is not an ImageView would
        // throw ClassCastException here.
        iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        textView = ((TextView) hasViews.internalFindViewById(R.id.text));
    }
}
