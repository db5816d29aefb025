/*
 * Builds a KhutbahItemView in code or from XML: construction registers the view with a
 * per-instance notifier, the first onFinishInflate inflates khutbah_item into it and fires the
 * notifier, and onViewChanged copies the name, date and desc TextViews into the inherited fields
 * so bind can use them.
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

public final class KhutbahItemView_
    extends KhutbahItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on first inflation so a second onFinishInflate call skips inflating and notifying again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public KhutbahItemView_(Context context) {
        super(context);
        init_();
    }

    public KhutbahItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public KhutbahItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Calls onFinishInflate directly, since a view made in code is not finished by the layout
     * inflater; without it the fields would stay null.
     */
    public static KhutbahItemView build(Context context) {
        KhutbahItemView_ instance = new KhutbahItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static KhutbahItemView build(Context context, AttributeSet attrs) {
        KhutbahItemView_ instance = new KhutbahItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static KhutbahItemView build(Context context, AttributeSet attrs, int defStyleAttr) {
        KhutbahItemView_ instance = new KhutbahItemView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.khutbah_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in as the current one just long enough to register itself as
        // its listener, then puts the earlier notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        nameView = ((TextView) hasViews.internalFindViewById(R.id.name));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.date));
        descView = ((TextView) hasViews.internalFindViewById(R.id.desc));
    }
}
