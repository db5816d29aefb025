/*
 * onCreate swaps in this fragment's notifier while init_ registers on it, and onCreateView keeps
 * the root. onViewCreated then fires onViewChanged, which binds qiblaText and qiblaArrow through
 * contentView_. Only after that binding does it call calledAfterViewInjection, which uses both
 * views.
 */
package sg.zalridor.PrayerTimes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of QiblaFragment that inflates fragment_qibla, binds its two views and then calls
 * calledAfterViewInjection.
 */
public final class QiblaFragment_
    extends QiblaFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap puts init_'s registration on this fragment's own notifier; the previous
        // notifier is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the parent supplies no root, and left unattached because the
            // fragment manager adds it.
            contentView_ = inflater.inflate(R.layout.fragment_qibla, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared along with the root so no destroyed view is kept. The next
        // onViewChanged binds fresh views.
        qiblaText = null;
        qiblaArrow = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QiblaFragment_.FragmentBuilder_ builder() {
        return new QiblaFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups go through contentView_, and an id missing from the layout leaves its field
        // null.
        qiblaText = ((TextView) hasViews.internalFindViewById(R.id.qibla_text));
        qiblaArrow = ((ImageView) hasViews.internalFindViewById(R.id.qibla_arrow));
        calledAfterViewInjection();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<QiblaFragment_.FragmentBuilder_, QiblaFragment>
    {


        @Override
        public QiblaFragment build() {
            // Always builds the subclass, so the binding above takes place.
            QiblaFragment_ fragment_ = new QiblaFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
