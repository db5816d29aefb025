/*
 * Fragment subclass that binds mDrawerListView from its view once the view exists. onCreate
 * registers this fragment with its own notifier, onCreateView keeps the created view, and
 * onViewCreated fires the notifier, so onViewChanged finds android.R.id.list and then calls
 * calledAfterViewInjection. onDestroyView drops both references, so lookups return null until a
 * new view is made.
 */
package sg.zalridor.PrayerTimes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationDrawerFragment_
    extends NavigationDrawerFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ land on it, and
        // restoring the previous one afterward leaves any outer notifier as it was.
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
        // Falls back to inflating fragment_navigation_drawer only when the superclass supplies no
        // view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mDrawerListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NavigationDrawerFragment_.FragmentBuilder_ builder() {
        return new NavigationDrawerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mDrawerListView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        calledAfterViewInjection();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NavigationDrawerFragment_.FragmentBuilder_, NavigationDrawerFragment>
    {


        @Override
        public NavigationDrawerFragment build() {
            // Creates the subclass, so fragments made through builder get the view binding, with
            // the arguments collected on the builder.
            NavigationDrawerFragment_ fragment_ = new NavigationDrawerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
