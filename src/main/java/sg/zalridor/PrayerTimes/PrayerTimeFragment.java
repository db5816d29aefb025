/*
 * Shows today's prayer times as six coloured rows and lets the user turn a notification and a
 * reminder on or off for each period. It keeps both settings as JSON lists in shared preferences.
 * onResume reloads both lists and starts a background lookup of today's rows. If there are no
 * rows, or the download flag is set, it opens the download screen; otherwise it fills the rows and
 * broadcasts to the daily alarm receiver. Each row's overflow button opens a popup that leads to a
 * settings dialog; saving writes the whole list back and broadcasts again. The host activity must
 * implement Callbacks, which supplies the first-load flag and receives the title.
 */
package sg.zalridor.PrayerTimes;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

import sg.zalridor.PrayerTimes.db.PrayerTime;
import sg.zalridor.PrayerTimes.dialog.BeforeAfterPickerDialog;
import sg.zalridor.PrayerTimes.dialog.DayPickerDialog;
import sg.zalridor.PrayerTimes.dialog.RingtonePickerDialog;
import sg.zalridor.PrayerTimes.json.NotificationStore;
import sg.zalridor.PrayerTimes.json.ReminderStore;
import sg.zalridor.PrayerTimes.util.PrayerTimeDB;

@EFragment(R.layout.fragment_prayertime)
public class PrayerTimeFragment extends Fragment {
	public static String TAG = "PrayerTimeSG/PrayerTimeFragment";
	
	/**
	 * Row background colours indexed by period, in the same order as the six rows looked up in
	 * setupViews and refreshUIWithData.
	 */
	public static int[] PERIOD_COLORS = {R.color.subuh_row_color, 
								   		 R.color.syuruk_row_color, 
								   	  	 R.color.zuhur_row_color, 
								   	  	 R.color.asar_row_color, 
								   	  	 R.color.maghrib_row_color, 
								   	  	 R.color.isyak_row_color};
	
	/**
	 * Label strings indexed by period; the dialogs index this with PrayerTime.period, so periods
	 * are expected to run from 0 to 5.
	 */
	public static int[] PERIOD_LABELS = {R.string.subuh,
							 	 		 R.string.syuruk,
							 	 		 R.string.zuhur,
							 	 		 R.string.asar,
							 	 		 R.string.maghrib,
							 	 		 R.string.isyak};

	/**
	 * Generated preference accessor holding both JSON stores and the downloadData, showAMPM and
	 * nextPrayertimeIndicator flags.
	 */
	@Pref MyPrefs_ myPrefs;
	
	/**
	 * Notification settings indexed by PrayerTime.period; the list is replaced on each resume and
	 * serialized whole whenever one entry changes.
	 */
	ArrayList<NotificationStore> notificationStores;
	/**
	 * Reminder settings indexed by PrayerTime.period, reloaded and saved the same way as the
	 * notification list.
	 */
	ArrayList<ReminderStore> reminderStores;
	/**
	 * Created in onCreate and shared by the reads in onResume and the writes in the dialog
	 * callbacks, so it must exist before either runs.
	 */
	Gson gson;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both lists are reread on every resume, so the dialogs edit what is stored rather than a
		// copy from an earlier visit.
		String json = myPrefs.notificationStore().get();
		notificationStores = gson.fromJson(json, new TypeToken<ArrayList<NotificationStore>>(){}.getType());
		
		json = myPrefs.reminderStore().get();
		reminderStores = gson.fromJson(json, new TypeToken<ArrayList<ReminderStore>>(){}.getType());
		
		/**
		 * Get today's prayer times. If no data is gotten, i.e. there are no rows from today's prayer times,
		 * or if purposely downloading data, then show download activity window.
		 */
		getTodayPrayerTimes();
	}
	
	/**
	 * Runs once the layout is injected, so getView() inside setupViews already returns the root.
	 */
	@AfterViews
	void calledAfterViewInjection() {
		setupViews();
	}
	
	/**
	 * The listener relies on the button's parent being a row view whose tag refreshUIWithData has
	 * set to that row's PrayerTime; until then the tag is unset.
	 */
	private void addPopupMenu(View button) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				View layout = (View)(v.getParent());
				final PrayerTime item = (PrayerTime)layout.getTag();
				// These are the instances held in the lists, so the setters called in the
				// callbacks change the list entries that are then serialized.
				final NotificationStore notificationStore = notificationStores.get(item.period);
				final ReminderStore reminderStore = reminderStores.get(item.period);
				
				// The popup uses the support action bar's themed context, which requires the host
				// to be an AppCompatActivity.
				PopupMenu popupMenu = new PopupMenu(((AppCompatActivity)getActivity()).getSupportActionBar().getThemedContext(), v);
				popupMenu.getMenu().add(Menu.NONE, 0, 0, "Notification").setChecked(notificationStore.isActive());
				popupMenu.getMenu().add(Menu.NONE, 1, 0, "Reminder").setChecked(reminderStore.isActive());
				// Menu.NONE is group 0, so both items become checkable and non-exclusive; each
				// shows its own stored active state as a check mark.
				popupMenu.getMenu().setGroupCheckable(0, true, false);
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						// Notification
						if (menuItem.getItemId() == 0) {
							// The last argument is true only for period 0, the first row.
							final RingtonePickerDialog notificationPickerDialog = new RingtonePickerDialog(getActivity(), RingtoneManager.TYPE_NOTIFICATION, true, item.period==0);
							
							LayoutInflater inflater = getActivity().getLayoutInflater();
							final View customView = inflater.inflate(R.layout.dialog_notification_settings, null);
							
							final Button btnRingtone = (Button)customView.findViewById(R.id.btn_ringtone);
							TextView tvPrayerTime = (TextView)customView.findViewById(R.id.tv_prayer_time);
							
							String sUri = notificationStore.getTone();
							// A null stored tone falls back to the system default notification
							// sound. An empty string is kept as-is and shown as "Silent", as is a
							// device whose default is none.
							Uri uri = sUri == null ? RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(sUri);
							Ringtone tone = RingtoneManager.getRingtone(getActivity(), uri);
							
							tvPrayerTime.setText(getResources().getString(PERIOD_LABELS[item.period]) + ".");
							// URIs containing "azan" are labelled "Azan" without asking
							// RingtoneManager for a title; one it cannot open is "Unknown".
							btnRingtone.setText(uri == null || uri.toString().equals("") ? "Silent" : (uri.toString().contains("azan") ? "Azan" : tone == null ? getString(android.R.string.unknownName) : tone.getTitle(getActivity())));
							// The button's tag holds the currently chosen URI; the picker replaces
							// it, and only onPositive copies it into the store, so closing with
							// "off" discards a new choice.
							btnRingtone.setTag(uri);
							btnRingtone.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									final Button btn = (Button)v;
									// The current tag is passed in so the picker opens on the tone
									// that is already chosen.
									notificationPickerDialog.showRingtoneDialog((Uri)v.getTag(), new RingtonePickerDialog.Delegate() {
										@Override
										public void onSelected(Uri uri, String ringtoneTitle) {
											btn.setText(ringtoneTitle);
											btn.setTag(uri);
										}
										
										@Override
										public void onCanceled() {
										}
									});
								}
							});
							
							MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
							dialogBuilder.theme(Theme.DARK);
							dialogBuilder.title(R.string.title_notification);
							dialogBuilder.customView(customView, false);
							dialogBuilder.positiveText(R.string.action_on);
							dialogBuilder.negativeText(R.string.action_off);
							// The checked state mirrors the stored active flag, so the button
							// matching the current state is green; for an active notification,
							// "on" is green and "off" is grey.
							if (menuItem.isChecked()) {
								dialogBuilder.positiveColorRes(android.R.color.holo_green_light);
								dialogBuilder.negativeColorRes(android.R.color.darker_gray);
							} else {
								dialogBuilder.positiveColorRes(android.R.color.darker_gray);
								dialogBuilder.negativeColorRes(android.R.color.holo_green_light);
							}
							dialogBuilder.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									super.onPositive(dialog);
									
									notificationStore.setActive(true);
									// A null tag is stored as "", which reloads as "Silent". It
									// does not fall back to the default sound, which only a null
									// stored tone does.
									notificationStore.setTone(btnRingtone.getTag() == null ? "" : btnRingtone.getTag().toString());
									// The whole list is written back as JSON, then the daily alarm
									// receiver is triggered so the alarms follow the new settings.
									myPrefs.edit().notificationStore().put(gson.toJson(notificationStores)).apply();
									setDailyAlarm();
								}
								
								@Override
								public void onNegative(MaterialDialog dialog) {
									super.onNegative(dialog);
									// Turning the notification off changes only the active flag;
									// the saved tone stays for the next time it is switched on.
									notificationStore.setActive(false);
									myPrefs.edit().notificationStore().put(gson.toJson(notificationStores)).apply();
									setDailyAlarm();
								}
							});
							dialogBuilder.show();
							
							return true;
						// Reminder
						} else if (menuItem.getItemId() == 1) {
							// Unlike the notification picker, the third argument here is false.
							final RingtonePickerDialog reminderPickerDialog = new RingtonePickerDialog(getActivity(), RingtoneManager.TYPE_NOTIFICATION, false, item.period==0);
							
							
							final DayPickerDialog dayPickerDialog = new DayPickerDialog(getActivity());
							
							LayoutInflater inflater = getActivity().getLayoutInflater();
							final View customView = inflater.inflate(R.layout.dialog_alarm_settings, null);

							final Button btnDay = (Button)customView.findViewById(R.id.btn_day);
							final EditText editTextMin = (EditText)customView.findViewById(R.id.et_min);
							final Button btnBeforeAfter = (Button)customView.findViewById(R.id.btn_before_after);
							final Button btnRingtone = (Button)customView.findViewById(R.id.btn_ringtone);
							
							TextView tvPrayerTime = (TextView)customView.findViewById(R.id.tv_prayer_time);
							
							tvPrayerTime.setText(PERIOD_LABELS[item.period]);
							
							btnDay.setText(DayPickerDialog.daysCheckedToString(reminderStore.getDay()));
							// The tag holds the boolean day array; the picker replaces it, and
							// onPositive reads it.
							btnDay.setTag(reminderStore.getDay());
							btnDay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boolean[] checked = (boolean[])v.getTag();
									
									// The picker is given a copy, so it cannot change the array
									// held in the tag, which came from getDay, unless onSelected
									// replaces the tag.
									boolean[] copy = new boolean[checked.length];
									for (int i=0; i<checked.length; i++) {
										copy[i] = checked[i];
									}
									
									dayPickerDialog.show(copy, new DayPickerDialog.Delegate(){
										@Override
										public void onSelected(boolean[] daySelected, String daysCheckedToString) {
											btnDay.setText(daysCheckedToString);
											btnDay.setTag(daySelected);
										}
										
										@Override
										public void onCanceled() {
										}
									});
								}
							});
							
							editTextMin.setText(reminderStore.getTime()+"");
							// The tag keeps the parsed minute count, which the text watcher keeps
							// in step with the text and onPositive reads back.
							editTextMin.setTag(reminderStore.getTime());
							editTextMin.addTextChangedListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}

								@Override
								public void afterTextChanged(Editable s) {
									// Clamps the minutes to 1..60. Typing "75" becomes "60" with
									// tag 60, "0" becomes "1", and empty or non-numeric text
									// becomes "1" with tag 1. The replace runs this watcher again,
									// but the new text is already in range, so it stops there.
									int time = 1;
									try {
										time = Integer.parseInt(s.toString());
										if (time > 60) {
											s.replace(0, s.length(), "60", 0, 2);
											// The whole text is selected so the next keystroke
											// replaces the clamped value instead of adding to it.
											editTextMin.setSelection(0, s.length());
											time = 60;
										} else if (time < 1) {
											s.replace(0, s.length(), "1", 0, 1);
											editTextMin.setSelection(0, s.length());
											time = 1;
										}
									} catch (NumberFormatException e) {
										s.replace(0, s.length(), "1", 0, 1);
										editTextMin.setSelection(0, s.length());
									}
									editTextMin.setTag(time);
								}
							});
							
							// The stored value is an index into beforeAfterChoice, shown in lower
							// case.
							btnBeforeAfter.setText(BeforeAfterPickerDialog.beforeAfterChoice[reminderStore.getBeforeOrafter()].toLowerCase());
							btnBeforeAfter.setTag(reminderStore.getBeforeOrafter());
							btnBeforeAfter.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Clicking flips the index between 0 and 1 directly;
									// BeforeAfterPickerDialog supplies only the labels here.
									int selected = (int)btnBeforeAfter.getTag() == 0 ? 1 : 0;
									btnBeforeAfter.setText(BeforeAfterPickerDialog.beforeAfterChoice[selected].toLowerCase());
									btnBeforeAfter.setTag(selected);
								}
							});
							
							String sUri = reminderStore.getTone();
							// As in the notification dialog, a null stored tone falls back to the
							// default notification sound and "" shows as "Silent".
							Uri uri = sUri == null ? RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(sUri);
							Ringtone tone = RingtoneManager.getRingtone(getActivity(), uri);
							
							btnRingtone.setText(uri == null || uri.toString().equals("") ? "Silent" : (uri.toString().contains("azan") ? "Azan" : tone == null ? getString(android.R.string.unknownName) : tone.getTitle(getActivity())));
							btnRingtone.setTag(uri);
							btnRingtone.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									final Button btn = (Button)v;
									reminderPickerDialog.showRingtoneDialog((Uri)v.getTag(), new RingtonePickerDialog.Delegate() {
										@Override
										public void onSelected(Uri uri, String ringtoneTitle) {
											btn.setText(ringtoneTitle);
											btn.setTag(uri);
										}
										
										@Override
										public void onCanceled() {
										}
									});
								}
							});
							
							MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
							dialogBuilder.theme(Theme.DARK);
							dialogBuilder.title(R.string.title_reminder);
							dialogBuilder.customView(customView, false);
							dialogBuilder.positiveText(R.string.action_on);
							dialogBuilder.negativeText(R.string.action_off);
							if (menuItem.isChecked()) {
								dialogBuilder.positiveColorRes(android.R.color.holo_green_light);
								dialogBuilder.negativeColorRes(android.R.color.darker_gray);
							} else {
								dialogBuilder.positiveColorRes(android.R.color.darker_gray);
								dialogBuilder.negativeColorRes(android.R.color.holo_green_light);
							}
							dialogBuilder.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									super.onPositive(dialog);
									
									// Every value is read from a view tag, so edits made in the
									// dialog reach the store only when "on" is pressed.
									boolean[] days = (boolean[])btnDay.getTag();
									
									reminderStore.setActive(true);
									reminderStore.setDay(days);
									reminderStore.setTime((Integer)editTextMin.getTag());
									reminderStore.setBeforeOrafter((Integer)btnBeforeAfter.getTag());
									reminderStore.setTone(btnRingtone.getTag() == null ? "" : btnRingtone.getTag().toString());
									
									myPrefs.edit().reminderStore().put(gson.toJson(reminderStores)).apply();
									setDailyAlarm();
								}
								
								@Override
								public void onNegative(MaterialDialog dialog) {
									super.onNegative(dialog);
									// Turning the reminder off changes only the active flag; days,
									// minutes, direction and tone stay stored.
									reminderStore.setActive(false);
									myPrefs.edit().reminderStore().put(gson.toJson(reminderStores)).apply();
									setDailyAlarm();
								}
							});
							dialogBuilder.show();
							
							return true;
						}
						// Any other item id is not handled, so the click is reported as not
						// consumed.
						return false;
					}
				});
				popupMenu.show();
			}
		});
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast makes attaching fail at once if the host lacks Callbacks, which
		// refreshUIWithData depends on through mCallbacks.
		super.onAttach(activity);
		
		try {
			mCallbacks = (Callbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement Callbacks.");
		}
	}
	
	/**
	 * Runs on the UI thread because it is called from a Timer thread. Request code 0 is the one
	 * onActivityResult checks.
	 */
	@UiThread
	void downloadData() {
		startActivityForResult(new Intent(getActivity(), DownloadActivity_.class), 0);
		getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.fadeout);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled download screen closes the host activity, since there is no data to show.
		if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
        }
	}
	
	@Background
	void getTodayPrayerTimes() {
		List<PrayerTime> todayTiming = PrayerTimeDB.getTodayPrayerTimes(getActivity());
		// The downloadData preference forces the download screen even when today's rows exist.
		if (todayTiming.size() == 0 || myPrefs.downloadData().get()) {
			// The download screen opens after a 50 ms delay; the task cancels its own Timer so the
			// timer's thread ends after this single run.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					downloadData();
					timer.cancel();
				}
			}, 50);
		} else {
			refreshUIWithData(todayTiming);
			// Data is available, so let the daily alarm receiver set up the alarms
			Intent intent = new Intent(getActivity().getApplicationContext(), AlarmDailyReceiver_.class);
			getActivity().sendBroadcast(intent);
		}
	}
	
	/**
	 * Sets colours, labels and menu wiring, none of which needs prayer data, so it can run before
	 * the background lookup returns.
	 */
	@UiThread
	void setupViews() {
		View root = getView();
		
		View[] timingRows = {
				root.findViewById(R.id.subuh),
				root.findViewById(R.id.syuruk),
				root.findViewById(R.id.zuhur),
				root.findViewById(R.id.asar),
				root.findViewById(R.id.maghrib),
				root.findViewById(R.id.isyak)
		};
		
		((ImageView)timingRows[0].findViewById(R.id.overflow)).getDrawable().setAlpha((int)(0.8f*255));
		
		// Row i gets colour and label i, so the row order here must match the period order of
		// PERIOD_COLORS and PERIOD_LABELS.
		for (int i=0, len=timingRows.length; i<len; i++) {
			timingRows[i].setBackgroundResource(PERIOD_COLORS[i]);
			((TextView)timingRows[i].findViewById(R.id.label)).setText(PERIOD_LABELS[i]);
			
			addPopupMenu(timingRows[i].findViewById(R.id.overflow));
		}
	}
	
	/**
	 * Expects todayTiming to hold at least six entries in period order; the caller only calls it
	 * with a non-empty list. All times are compared as minutes since midnight.
	 */
	@UiThread
	void refreshUIWithData(List<PrayerTime> todayTiming) {
		View root = getView();
		View[] timingRows = {
				root.findViewById(R.id.subuh),
				root.findViewById(R.id.syuruk),
				root.findViewById(R.id.zuhur),
				root.findViewById(R.id.asar),
				root.findViewById(R.id.maghrib),
				root.findViewById(R.id.isyak)
		};
		
		DateTime today = new DateTime();
		int hour = today.getHourOfDay();
		int min = today.getMinuteOfHour();
		// For example, 13:05 gives 13*60+5 = 785.
		int currTime = hour*60+min;
		
		int last = todayTiming.size() - 1;
		// The day's last time lets row 0 cover the wrap-around span from after the last prayer
		// until the first one.
		int lastTime = todayTiming.get(last).hour*60+todayTiming.get(last).min;
		
		// For setting individual rows
		for (int i=0, len=timingRows.length; i<len; i++) {
			final View view = timingRows[i];
			
			PrayerTime item = todayTiming.get(i);
			view.setTag(item);
			int destTime = item.hour*60+item.min;
			
			TextView tvTime = ((TextView)timingRows[i].findViewById(R.id.time));
			tvTime.setText(item.getFormattedTime(getActivity(), myPrefs.showAMPM().get()));
			
			// When enabled, the next upcoming prayer is drawn in black and the rest in white; when
			// disabled, every row is white.
			if (myPrefs.nextPrayertimeIndicator().get()) {
				if (i > 0 && i < timingRows.length) {
					PrayerTime prevItem = todayTiming.get(i-1);
					int prevTime = prevItem.hour*60+prevItem.min;
						
					// Row i is next when now falls in the interval after row i-1 and up to and
					// including row i. With syuruk at 07:10 (430) and zuhur at 13:05 (785), a time
					// of 785 marks zuhur. If the six times rise from row to row, these intervals
					// and row 0's wrap-around range cover the day without overlap, so exactly one
					// row is black.
					if (currTime > prevTime && currTime <= destTime) {
						((TextView)timingRows[i].findViewById(R.id.label)).setTextColor(Color.BLACK);
						((TextView)timingRows[i].findViewById(R.id.time)).setTextColor(Color.BLACK);
						((ImageView)timingRows[i].findViewById(R.id.overflow)).setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
					} else {
						((TextView)timingRows[i].findViewById(R.id.label)).setTextColor(Color.WHITE);
						((TextView)timingRows[i].findViewById(R.id.time)).setTextColor(Color.WHITE);
						((ImageView)timingRows[i].findViewById(R.id.overflow)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
					}
				} else {
					// Row 0 has no previous row, so it is the next prayer when now is after the
					// last time of the day or at or before the first time.
					if (currTime > lastTime || currTime <= destTime) {
						((TextView)timingRows[i].findViewById(R.id.label)).setTextColor(Color.BLACK);
						((TextView)timingRows[i].findViewById(R.id.time)).setTextColor(Color.BLACK);
						((ImageView)timingRows[i].findViewById(R.id.overflow)).setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
					} else {
						((TextView)timingRows[i].findViewById(R.id.label)).setTextColor(Color.WHITE);
						((TextView)timingRows[i].findViewById(R.id.time)).setTextColor(Color.WHITE);
						((ImageView)timingRows[i].findViewById(R.id.overflow)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
					}
				}
			} else {
				((TextView)timingRows[i].findViewById(R.id.label)).setTextColor(Color.WHITE);
				((TextView)timingRows[i].findViewById(R.id.time)).setTextColor(Color.WHITE);
				((ImageView)timingRows[i].findViewById(R.id.overflow)).setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
			}
			
			// On the first load the rows appear one at a time, 100 ms apart (row 3 at 300 ms),
			// each through its own one-shot Timer that hops back to the UI thread. Later refreshes
			// show all rows at once.
			if (mCallbacks.isFirstLoad()) {
				final int index = i;
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								view.setVisibility(View.VISIBLE);
							}
						});
						timer.cancel();
					}
				}, 100*index);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		}
		// For setting of fragment title
		mCallbacks.setFragmentTitle(todayTiming.get(0).getFormattedHijri());
		// The flag is cleared after the first fill, so later resumes skip the staggered reveal.
		// The title above comes from the first entry's Hijri date.
		mCallbacks.setFirstLoad(false);
	}
	
	/**
	 * Sends the same broadcast as getTodayPrayerTimes, so the daily alarm receiver picks up every
	 * saved change to either store.
	 */
	private void setDailyAlarm() {
		Intent intent = new Intent(getActivity().getApplicationContext(), AlarmDailyReceiver_.class);
		getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Contract the host activity must implement: it tracks whether the rows are being shown for
	 * the first time and receives the title text.
	 */
	public interface Callbacks {
		boolean isFirstLoad();
		
		void setFirstLoad(boolean isFirstLoad);
		
		void setFragmentTitle(String title);
    }
	
	/**
	 * Set in onAttach and used by refreshUIWithData for the first-load flag and the title.
	 */
	Callbacks mCallbacks;
}
