/*
 * Shows a paged list of khutbahs fetched from a REST service, with pull-to-refresh, endless
 * scrolling and an options-menu switch between the "en", "ms" and "ta" languages. After the views
 * are injected, calledAfterViewInjection builds the API client, wires the scroll and refresh
 * listeners and binds the shared items list to the adapter. getKhutbahs then requests one page at
 * a time, and its callback appends to or replaces items before updateAdapter redraws the list on
 * the UI thread. Every load goes through getKhutbahs, which ignores next pages while itemsLoading
 * is set, and only updateAdapter clears that flag. Page, language, items and the end-of-data flag
 * survive state saves, so a recreated fragment can redisplay its rows without refetching.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import sg.zalridor.PrayerTimes.adapter.KhutbahAdapter;
import sg.zalridor.PrayerTimes.db.Khutbah;
import sg.zalridor.PrayerTimes.util.KhutbahAPI;

@EFragment(R.layout.fragment_khutbah)
public class KhutbahFragment extends Fragment {

    /**
     * Host activity, cast in onAttach; onResume uses it to set the title, so it must be set before
     * the fragment resumes.
     */
    protected Callbacks mCallbacks;

    /**
     * Also used by MainActivity as this fragment's transaction tag and back-stack name, as well as
     * for logging.
     */
    public static String TAG = "KhutbahFragment";

    @InstanceState
    protected int currentPage = 1;
    @InstanceState
    protected String currentLanguage = "en";
    @InstanceState
    protected ArrayList<Khutbah> items;
    @InstanceState
    protected boolean itemsLoaded;
    /**
     * Guards against overlapping page requests; it is not saved in state, so a recreated fragment
     * starts with no request in flight.
     */
    protected boolean itemsLoading;
    /**
     * Set when a page fails: layout passes then ask for no page until the user scrolls again.
     */
    protected boolean pageFailed;
    /**
     * Counts the requests made; a response is used only when no request has been made after its own.
     */
    protected int requestCount;
    @InstanceState
    protected boolean noMoreItemsFromServer;

    /**
     * Wraps khutbahAdapter to animate rows; updateAdapter notifies this wrapper, not the inner
     * adapter.
     */
    protected SwingBottomInAnimationAdapter animationAdapter;

    @ViewById(R.id.error)
    protected TextView errorView;
    @ViewById(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @ViewById(android.R.id.list)
    protected ListView listView;
    @Bean
    protected KhutbahAdapter khutbahAdapter;

    /**
     * Implemented by the host activity so the fragment can set the screen title.
     */
    public interface Callbacks {
    	void setFragmentTitle(String title);
    }

    public KhutbahFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for this fragment to receive the language menu items in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCallbacks.setFragmentTitle(getString(R.string.title_khutbah));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without Callbacks fails here at attach time with a clear message, not later
            // in onResume.
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.khutbah, menu);
        int checked = currentLanguage.equals("ms") ? R.id.action_khutbah_malay
                : currentLanguage.equals("ta") ? R.id.action_khutbah_tamil : R.id.action_khutbah_english;
        menu.findItem(checked).setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch reloads from page 1 only when the chosen language differs from the current
        // one, so picking the active language again does nothing; setChecked marks the chosen item
        // in the menu.
        if (item.getItemId() == R.id.action_khutbah_malay && !currentLanguage.equals("ms")) {
            item.setChecked(true);
            currentLanguage = "ms";
            getKhutbahs(1);
        } else if (item.getItemId()  == R.id.action_khutbah_tamil && !currentLanguage.equals("ta")) {
            item.setChecked(true);
            currentLanguage = "ta";
            getKhutbahs(1);
        } else if (item.getItemId()  == R.id.action_khutbah_english && !currentLanguage.equals("en")) {
            item.setChecked(true);
            currentLanguage = "en";
            getKhutbahs(1);
        }
        return super.onOptionsItemSelected(item);
    }

    @ItemClick(android.R.id.list)
    protected void khutbahItemClicked(Khutbah khutbah) {
        KhutbahDetailActivity_.intent(this).khutbah(khutbah).start();
        // Called right after start() so the push-left animations replace the default transition
        // for this launch.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Does two jobs on every scroll event: it enables pull-to-refresh only when the list is at its
     * very top, and it requests the next page when the user nears the end.
     */
    private class EndlessScrollListener implements AbsListView.OnScrollListener {

        /**
         * How many rows from the end the next page is requested.
         */
        private int visibleThreshold = 2;
        private int previousTotal = 0;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            boolean enable = false;
            // Refresh is allowed only when row 0 is showing with its top edge flush; otherwise a
            // downward swipe in the middle of the list would start a refresh instead of scrolling.
            if(view != null && view.getChildCount() > 0){
                boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
                enable = firstItemVisible && topOfFirstItemVisible;
            } else if (totalItemCount == 0) {
                enable = true;
            }
            swipeRefreshLayout.setEnabled(enable);

            // There is nothing to page through while the list is empty, and no further requests
            // are made once the server has returned an empty page.
            if (totalItemCount == 0 || noMoreItemsFromServer) {
                return;
            }

            if (itemsLoading && (totalItemCount > previousTotal)) {
                previousTotal = totalItemCount;
            }
            // Example: with 20 rows, 6 visible and the first visible at 12, 20-6=14 <= 12+2=14, so
            // the next page is requested; with the first visible at 11 the test is 14 <= 13, which
            // is false.
            if (!itemsLoading && !pageFailed && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold)) {
                // Incremented before the call; getKhutbahs assigns the same value again, so the
                // two stay in step.
                ++currentPage;
                getKhutbahs(currentPage);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The user's scroll after a failure asks for the failed page again, from where the
            // list is now.
            if (pageFailed && scrollState != SCROLL_STATE_IDLE) {
                pageFailed = false;
                --currentPage;
                onScroll(view, view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
            }
        }
    }

    KhutbahAPI khutbahAPI;

    @AfterViews
    void calledAfterViewInjection() {
        // The client must exist before the first getKhutbahs call at the end of this method and
        // before either listener fires.
        khutbahAPI = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("khutbah.api.url", KhutbahAPI.API_URL))
                .build().create(KhutbahAPI.class);
        listView.setOnScrollListener(new EndlessScrollListener());

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark));
        // Converts 16dp to pixels for this screen so the spinner's end offset scales with density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading page 1 re-enables paging and, on success, replaces the rows instead of
                // appending to them.
                getKhutbahs(1);
            }
        });

        // Setup adapter
        if (items == null) {
            // Null only on a fresh start; after a state restore the saved list is reused, so its
            // rows reappear without a network call.
            items = new ArrayList<>();
        }
        khutbahAdapter.initAdapter(items);
        animationAdapter = new SwingBottomInAnimationAdapter(khutbahAdapter);
        animationAdapter.setAbsListView(listView);
        listView.setAdapter(animationAdapter);

        // Fetches the current page only when nothing has loaded yet; a restored fragment that
        // already has data is shown as it is.
        if (!itemsLoaded) {
            getKhutbahs(currentPage);
        }
    }

    /**
     * Starts an asynchronous fetch of one page in currentLanguage. Page 1 means a fresh start: it
     * clears the end-of-data flag and, on success, replaces the list.
     */
    private void getKhutbahs(final int page) {
        // A next page is dropped while a request is in flight; page 1 (a language switch, as no
        // refresh starts during a load) goes ahead, and the response of the load it replaces is
        // dropped.
        if (itemsLoading && page != 1) return;
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(true);
        itemsLoading = true;
        pageFailed = false;
        final int request = ++requestCount;

        this.currentPage = page;
        if (this.currentPage == 1) {
            noMoreItemsFromServer = false;
        }
        khutbahAPI.listKhutbah(currentPage, currentLanguage, new Callback<List<Khutbah>>() {
            @Override
            public void success(List<Khutbah> khutbahs, Response response) {
                if (request != requestCount) return;
                // An empty page marks the end of the data; it is still merged, so an empty page 1
                // leaves an empty list.
                if (khutbahs.size() == 0) {
                    noMoreItemsFromServer = true;
                }
                // Clearing here, not before the request, keeps the old rows visible until the new
                // data arrives.
                if (page == 1) {
                    items.clear();
                }
                items.addAll(khutbahs);
                itemsLoaded = true;
                Log.d(TAG, items.toString());
                if (errorView != null) errorView.setVisibility(View.GONE);
                updateAdapter();
            }

            @Override
            public void failure(RetrofitError error) {
                if (request != requestCount) return;
                // On failure the items are left untouched; updateAdapter still runs so the spinner
                // stops and itemsLoading is released. The page is asked for again at the user's
                // next scroll, not by the layout pass that updateAdapter starts.
                pageFailed = true;
                if (errorView != null) errorView.setVisibility(View.VISIBLE);
                updateAdapter();
            }
        });
    }

    @UiThread
    void updateAdapter() {
        // With the view destroyed (the screen on the back stack) only the flag is released; the
        // rows show when calledAfterViewInjection binds the view again.
        if (listView != null) {
            animationAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            listView.setVisibility(View.VISIBLE);
        }
        itemsLoading = false;
    }

}
