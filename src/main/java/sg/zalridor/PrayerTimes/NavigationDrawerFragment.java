/*
 * Keeps the chosen drawer position, restores it across recreation, and reports taps to the
 * activity through NavigationDrawerCallbacks, which onAttach requires. setUp must be called with
 * the drawer layout before closeDrawer works; until then selectItem only checks the row and calls
 * back. The ActionBarDrawerToggle ties the toolbar icon to the drawer's state.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * The drawer's list of screens, in the order of MainActivity.onNavigationDrawerItemSelected. A tap
 * checks the row, closes the drawer and tells the activity; a fresh start selects the first
 * screen once.
 */
@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationDrawerFragment extends Fragment {
    /**
     * Bundle key under which mCurrentSelectedPosition is saved and restored.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    ListView mDrawerListView;

    /**
     * Starts at 0, so a fresh start selects the first row.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * True only after a recreation; it stops calledAfterViewInjection from calling the activity
     * back again.
     */
    private boolean mFromSavedInstanceState;

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }

    @AfterViews
    void calledAfterViewInjection() {
        mDrawerListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1,
                android.R.id.text1, getResources().getStringArray(R.array.navigation_drawer_items)));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // The row is checked before any callback, after a recreation as well.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

        // After a recreation the saved row is only checked; the callback is skipped, so the
        // activity isn't told to switch screens again.
        if (!mFromSavedInstanceState) {
            selectItem(mCurrentSelectedPosition);
        }
    }

    /**
     * Keeps the drawer and its container, and puts the drawer toggle on the toolbar; once the drawer
     * has closed, the options menu is made again.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The drawer's own view, used as the target by isDrawerOpen and closeDrawer.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                (Toolbar) getActivity().findViewById(R.id.toolbar),
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // MainActivity's onCreateOptionsMenu then applies the title set while it closed.
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the toggle icon to whether the drawer is open now.
        mDrawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp rather than failing.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void closeDrawer() {
        // Needs setUp to have run first.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Checks the row of the screen now showing, without telling the activity.
     */
    public void correctSelectedItem(int position) {
        mCurrentSelectedPosition = position;
        // May run before the views are bound; the kept position is then checked in
        // calledAfterViewInjection.
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
    }

    private void selectItem(int position) {
        correctSelectedItem(position);
        // On a fresh start this runs from calledAfterViewInjection, which may come before setUp,
        // so there may be no drawer to close yet.
        if (mDrawerLayout != null) {
            closeDrawer();
        }
        // mCallbacks is set in onAttach, before any view exists, so it is ready for the first
        // call.
        mCallbacks.onNavigationDrawerItemSelected(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }
}
