/*
 * Hosts the app's screens in one container, with a toolbar and a navigation drawer that switches
 * by position 0 to 4 between the prayer times, calendar, qibla, khutbah and settings fragments. It
 * implements each fragment's Callbacks so the fragments can set the toolbar title and read or
 * write the first-load flag. After back-stack changes it keeps the drawer highlight in step with
 * the visible fragment. On every resume it stops any playing azan, stores a
 * cancel-next-notification request carried by the intent, and shows a non-cancelable update
 * dialog. The base context is wrapped for custom fonts, and below API 21 some unresolved view
 * names fall back to AppCompat widgets.
 */
package sg.zalridor.PrayerTimes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import fr.nicolaspomepuy.discreetapprate.AppRate;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

import sg.zalridor.PrayerTimes.dialog.ChangelogDialog;
import sg.zalridor.PrayerTimes.util.TypefaceSpan;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
		PrayerTimeFragment.Callbacks, CalendarMonthFragment.Callbacks,
		QiblaFragment.Callbacks, TerawihFragment.Callbacks, KhutbahFragment.Callbacks, SettingsFragment.Callbacks {
	private static String TAG = "MainActivity";

	/**
	 * Found or created in onCreate; the menu, back, title and back-stack paths all dereference it.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Title for the toolbar; it starts as the activity title and is replaced through
	 * setFragmentTitle.
	 */
	private CharSequence mTitle;

	/**
	 * The update dialog shown at the last resume.
	 */
	private AlertDialog mUpdateDialog;

	@Pref
	MyPrefs_ myPrefs;
	@InstanceState
	boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		// The drawer lives in the support FragmentManager, while the content screens use the
		// platform one from getFragmentManager; the two keep separate back stacks.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

        // Created only when none exists yet, so a recreated activity reuses its drawer instead of
        // adding a second one.
        if (mNavigationDrawerFragment == null) {
            mNavigationDrawerFragment = NavigationDrawerFragment_.builder().build();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.navigation_drawer, mNavigationDrawerFragment)
                    .commit();
        }

		mTitle = getTitle();

        // Deferred to a later pass on the UI thread, so it runs after onCreate returns and the
        // drawer layout is attached.
        findViewById(R.id.drawer_layout).post(new Runnable() {
            @Override
            public void run() {
                // Set up the drawer.
                mNavigationDrawerFragment.setUp(
                        R.id.navigation_drawer,
                        (DrawerLayout) findViewById(R.id.drawer_layout));
            }
        });

		AppRate.with(this)
			.text(R.string.rate_message)
			.checkAndShow();

		// Going back can change the visible screen without a drawer tap, so the highlight is
		// recomputed from the tag of the fragment now in the container; the indices match
		// onNavigationDrawerItemSelected.
		getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				Fragment root = getFragmentManager().findFragmentById(R.id.container);
				if(root != null) {
					if(root.getTag().equals(PrayerTimeFragment.TAG)) {
						mNavigationDrawerFragment.correctSelectedItem(0);
					} else if(root.getTag().equals(CalendarMonthFragment.TAG)) {
						mNavigationDrawerFragment.correctSelectedItem(1);
					} else if(root.getTag().equals(QiblaFragment.TAG)) {
						mNavigationDrawerFragment.correctSelectedItem(2);
					} else if(root.getTag().equals(KhutbahFragment.TAG)) {
						mNavigationDrawerFragment.correctSelectedItem(3);
					} else if(root.getTag().equals(SettingsFragment.TAG)) {
						mNavigationDrawerFragment.correctSelectedItem(4);
					}
				}
			}
		});

		// Show Announcements fragment if intent contains showAnnouncementsFragment
		if (getIntent().getBooleanExtra("showAnnouncementsFragment", false)) {
			// Runs two seconds later on the UI thread because of @UiThread(delay = 2000).
			showAnnouncements();
		}

		// Show app changelog dialog
		if (myPrefs.lastInstalledVersion().get() != 50L) {
			myPrefs.edit().lastInstalledVersion().put(50L).apply();
			ChangelogDialog.Show(this);
		}
	}

	@UiThread(delay = 2000)
	public void showAnnouncements() {
		onNavigationDrawerItemSelected(5);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing null makes it read the activity's current intent.
		checkForMessageFromBroadcast(null);


        // Shown on every resume; setCancelable(false) means back or an outside touch does not
        // close it, so only the two buttons and onPause do.
        mUpdateDialog = new AlertDialog.Builder(this)
                .setTitle("PrayerTime.sg is outdated")
                .setMessage("Please update to the new app named \"PrayerTime Pro\" from Play Store.")
                .setCancelable(false)
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=sg.zalridor.prayertimepro&pcampaignid=MKT-Other-global-all-co-prtnr-py-PartBadge-Mar2515-1"));
                        // Opens the listing in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each resume shows the dialog again, so it is dismissed here and never outlives the activity.
		mUpdateDialog.dismiss();
	}

	/**
	 * The flag is saved to prefs and then removed from the intent, so a later resume with the same
	 * intent does not apply it twice. The azan is stopped on every call, whatever the intent
	 * holds.
	 */
	private void checkForMessageFromBroadcast(Intent intent) {
		Log.d(TAG, "checkForMessageFromBroadcast");
		if (intent == null) {
			intent = this.getIntent();
		}
		if (intent != null) {
			Log.d(TAG, "Bundle: " + intent.getExtras());
			if (intent.getBooleanExtra("cancelNextNotification", false)) {
				myPrefs.edit().cancelNextNotification().put(true).apply();
				intent.removeExtra("cancelNextNotification");
			}
		}
		((PrayerTimeApplication) this.getApplication()).stopAzan();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// getIntent() is not replaced here, so the new intent is passed explicitly, and the next
		// onResume re-reads the older intent.
		checkForMessageFromBroadcast(intent);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets the font library apply fonts to inflated views.
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}

	/**
	 * Reuses a fragment the manager already holds under the screen's tag, or builds a new one.
	 * Every screen goes on the back stack except the first prayer-times screen, which becomes the
	 * root, so back from that screen leaves the activity.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		FragmentManager fragmentManager = getFragmentManager();
		if (position == 0) {
			Fragment fragment = fragmentManager.findFragmentByTag(PrayerTimeFragment.TAG);
			// With no prior instance this replace has no back-stack entry, so the screen becomes
			// the bottom of the stack.
			if(fragment == null) {
				fragment = PrayerTimeFragment_.builder().build();
				fragmentManager.beginTransaction()
						.replace(R.id.container, fragment, PrayerTimeFragment.TAG)
						.commit();
			} else {
				fragmentManager.beginTransaction()
						.replace(R.id.container, fragment, PrayerTimeFragment.TAG)
						.addToBackStack(PrayerTimeFragment.TAG)
						.commit();
			}
		} else if (position == 1) {
			Fragment fragment = fragmentManager.findFragmentByTag(CalendarMonthFragment.TAG);
			if(fragment == null) {
				fragment = CalendarMonthFragment_.builder().build();
			}
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment, CalendarMonthFragment.TAG)
					.addToBackStack(CalendarMonthFragment.TAG)
					.commit();
		} else if (position == 2) {
			Fragment fragment = fragmentManager.findFragmentByTag(QiblaFragment.TAG);
			if(fragment == null) {
				fragment = QiblaFragment_.builder().build();
			}
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment, QiblaFragment.TAG)
					.addToBackStack(QiblaFragment.TAG)
					.commit();
		} else if (position == 3) {
			Fragment fragment = fragmentManager.findFragmentByTag(KhutbahFragment.TAG);
			if(fragment == null) {
				fragment = KhutbahFragment_.builder().build();
			}
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment, KhutbahFragment.TAG)
					.addToBackStack(KhutbahFragment.TAG)
					.commit();
		} else if (position == 4) {
			Fragment fragment = fragmentManager.findFragmentByTag(SettingsFragment.TAG);
			if(fragment == null) {
				fragment = SettingsFragment_.builder().build();
			}
			fragmentManager.beginTransaction()
					.replace(R.id.container, fragment, SettingsFragment.TAG)
					.addToBackStack(SettingsFragment.TAG)
					.commit();
		}
	}

	@Override
	public void setFragmentTitle(String title) {
		// Stored even while the drawer is open, but applied now only when the drawer is closed;
		// otherwise a later restoreActionBar call, such as the one in onCreateOptionsMenu, applies
		// it.
		mTitle = title;

		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			restoreActionBar();
		}
	}

	@Override
	public boolean isFirstLoad() {
		return this.isFirstLoad;
	}

	@Override
	public void setFirstLoad(boolean isFirstLoad) {
		this.isFirstLoad = isFirstLoad;
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		SpannableString title = new SpannableString(mTitle);
		// The span covers the whole title, so the entire title uses the bundled font file.
		title.setSpan( new TypefaceSpan(this, "fonts/Lato-Regular.ttf") , 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
		actionBar.setTitle(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true shows the menu with the stored title applied; while the drawer is open
		// the title is left as it is here.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return false;
	}


	@Override
    public void onBackPressed() {
        // Back closes an open drawer first, then pops the content back stack, and finishes the
        // activity only when that stack is empty.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			} else {
				super.onBackPressed();
			}
		}
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = super.onCreateView(name, context, attrs);
        if (view != null) {
            return view;
        }

        // Below API 21, these platform widget names get AppCompat equivalents when the parent
        // produced no view; any other name, or a newer API, returns null so normal inflation
        // proceeds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Failed to inflate the View, handle this your self.
            switch (name) {
                case "EditText":
                    return new AppCompatEditText(this, attrs);
                case "Spinner":
                    return new AppCompatSpinner(this, attrs);
                case "CheckBox":
                    return new AppCompatCheckBox(this, attrs);
                case "RadioButton":
                    return new AppCompatRadioButton(this, attrs);
                case "TextView":
                    return new AppCompatTextView(this, attrs);
                case "CheckedTextView":
                    return new AppCompatCheckedTextView(this, attrs);
            }
        }
        return null;
    }
}
