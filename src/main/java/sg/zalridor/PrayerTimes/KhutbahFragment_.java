/*
 * Subclass of KhutbahFragment that applies its annotations at runtime. It injects the adapter
 * bean, restores and saves the @InstanceState fields through a Bundle, looks up the annotated
 * views, attaches the item-click listener, and then calls calledAfterViewInjection. It also posts
 * updateAdapter to the UI thread. The order matters: onCreate restores state before the parent's
 * onCreate, onCreateView keeps the root view for lookups, and onViewCreated triggers
 * onViewChanged, so the parent's setup always sees bound views and restored fields. Instances come
 * from builder(), which MainActivity uses when no fragment with this tag exists.
 */
package sg.zalridor.PrayerTimes;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sg.zalridor.PrayerTimes.adapter.KhutbahAdapter_;
import sg.zalridor.PrayerTimes.db.Khutbah;

public final class KhutbahFragment_
    extends KhutbahFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered during onCreate; it is notified once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier globally so the registration in init_ attaches to it,
        // then puts the previous notifier back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // KhutbahFragment does not override this, so the platform default yields null and the
        // layout is inflated here; attachToRoot is false because the FragmentManager adds the view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_khutbah, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references while the fragment sits without a view, for example on the
        // back stack; onViewChanged binds them again when the view is recreated.
        contentView_ = null;
        errorView = null;
        swipeRefreshLayout = null;
        listView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses getActivity(), which is available here because onCreate runs after attach.
        khutbahAdapter = KhutbahAdapter_.getInstance_(getActivity());
        // Runs before KhutbahFragment.onCreate, so saved items and flags are already in place when
        // the views are set up.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and runs the after-views setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static KhutbahFragment_.FragmentBuilder_ builder() {
        return new KhutbahFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        errorView = ((TextView) hasViews.internalFindViewById(R.id.error));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout));
        listView = ((ListView) hasViews.internalFindViewById(android.R.id.list));
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Looks up the row through the list's current adapter and casts it to Khutbah.
                    KhutbahFragment_.this.khutbahItemClicked(((Khutbah) adapterView.getAdapter().getItem(position)));
                }

            })
            ;
        }
        calledAfterViewInjection();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_; itemsLoading is not
        // saved.
        outState.putSerializable("items", items);
        outState.putBoolean("itemsLoaded", itemsLoaded);
        outState.putInt("currentPage", currentPage);
        outState.putString("currentLanguage", currentLanguage);
        outState.putBoolean("noMoreItemsFromServer", noMoreItemsFromServer);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh start the field initializers stay in effect: page 1 and "en".
        if (savedInstanceState == null) {
            return ;
        }
        this.items = ((ArrayList<Khutbah> ) savedInstanceState.getSerializable("items"));
        this.itemsLoaded = savedInstanceState.getBoolean("itemsLoaded");
        this.currentPage = savedInstanceState.getInt("currentPage");
        this.currentLanguage = ((String) savedInstanceState.getString("currentLanguage"));
        this.noMoreItemsFromServer = savedInstanceState.getBoolean("noMoreItemsFromServer");
    }

    void updateAdapter() {
        // Posts the parent's updateAdapter to the UI thread with no delay, so callers on any
        // thread end up touching views on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                KhutbahFragment_.super.updateAdapter();
            }

        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<KhutbahFragment_.FragmentBuilder_, KhutbahFragment>
    {


        @Override
        public KhutbahFragment build() {
            // Always builds this subclass so that the injection above applies; args holds whatever
            // the builder collected.
            KhutbahFragment_ fragment_ = new KhutbahFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
