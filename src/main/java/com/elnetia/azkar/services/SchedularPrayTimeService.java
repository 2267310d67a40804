/*
 * Runs as a background worker that re-evaluates the prayer schedule every 30 seconds and acts on
 * the phone around each prayer. Each pass of doLogic asks PrayTimeFactory for today's times and
 * the current prayer index, then hands the derived windows to updateSilentModeStatus, which
 * switches the ringer to vibrate and back, and to onTimeShowPrayTimeNotification, which posts the
 * prayer or suhoor notification and calls playAzan. All of these read the static settings field,
 * which doLogic loads first. While an azan plays, the orientation sensor is registered so that
 * turning the phone face down fades it out. The notification's stop button reaches the nested
 * broadcast receiver.
 */
package com.elnetia.azkar.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elnetia.azkar.PrayTimeWidget2X3Provider;
import com.elnetia.azkar.PrayTimeWidget4X2Provider;
import com.elnetia.azkar.PrayTimeWidget4X3Provider;
import com.elnetia.azkar.PrayTimesActivity;
import com.elnetia.azkar.R;
import com.elnetia.azkar.data.Constants;
import com.elnetia.azkar.prayer.DateHigri;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.utils.AzanManager;
import com.elnetia.azkar.utils.NotificationHelper;
import com.elnetia.azkar.utils.VolumeSettingsObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SchedularPrayTimeService extends WakefulIntentService implements
		MediaPlayer.OnCompletionListener, SensorEventListener {

	private NotificationManager notificationManager;

	private static final String BCAST_CONFIGCHANGED = "android.intent.action.CONFIGURATION_CHANGED";


	/**
	 * One minute in milliseconds, used to turn the four-minute notification guard into a timestamp
	 * offset.
	 */
	private static final int MIN_MILL_SEC = 60 * 1000;
	/**
	 * A fixed id, so each call to showNotification replaces the notification posted before it
	 * instead of stacking a new one.
	 */
	private static final int NOTE_ID = 100;
	private static final String TAG_NAME = "Hedaya\u00a0Azan";
	/**
	 * Static and loaded lazily by doLogic; showNotification, isCurrentAzanPlayable and playAzan
	 * read it without a null check, so they must only run after doLogic has set it.
	 */
	private static SharedPreferences settings;
	/**
	 * Captured once when the service object is created and only used in a log line, so it does not
	 * advance between passes.
	 */
	public long nowTime = System.currentTimeMillis();

	/**
	 * Written as a side effect each time isCurrentAzanPlayable runs; it holds the master azan
	 * switch from the last check.
	 */
	private boolean isToPlayAzanStatus;
	private TelephonyManager tm = null;
	private AzanManager.AudioListenereImpl audioListener = new AzanManager.AudioListenereImpl();
	private Sensor accSensor;
	/**
	 * Last pitch reading that passed the 10-degree change filter in onSensorChanged; it starts at
	 * 0, the value for a phone lying flat and face up.
	 */
	private float screenOrientation;
	private SensorManager sensorManager;
	/**
	 * Refreshed on every doLogic pass and read by the suhoor check in
	 * onTimeShowPrayTimeNotification, which compares it against fractions of an hour.
	 */
	private double timeToNextPrayTime;
	private static Handler handler = new Handler();
	/**
	 * Created the first time an azan plays in normal ringer mode and reused after that.
	 */
	private VolumeSettingsObserver mVolumeSettingsObserver;

	/**
	 * Target of the notification's stop button through a broadcast PendingIntent; it stops
	 * playback only when AzanManager.isPlayingAzanTest() reports true.
	 */
	public static class switchButtonListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG_NAME, "Stopping Azan " + intent.getDataString());
			if (AzanManager.isPlayingAzanTest()) {
				AzanManager.release();
			}
		}
	}

	public SchedularPrayTimeService() {
		super(1);
	}

	/**
	 * Extends the silent period after isha by 40/60 = 0.667 of an hour when the Kuwaiti-calendar
	 * month, shifted by the user's hijri adjustment, equals DateHigri.RAMADAN; in any other month
	 * the input comes back unchanged.
	 */
	private double addTrawehTimeOnRamadan(SharedPreferences preferences,
			double silentOutAfterEqama) {
		String hijrydateAdjust = preferences.getString("hijry_date_adjust",
				getString(R.string.hijry_date_adjust_default_val));

		// check if current date is in ramdan time
		double[] hijryTime = DateHigri.kuwaiticalendar(Integer
				.parseInt(hijrydateAdjust));
		if (hijryTime[DateHigri.FIELD_HIJRY_MONTH_NUM] == DateHigri.RAMADAN) {// ramdan
			System.out.println("ramdan");
			silentOutAfterEqama = silentOutAfterEqama + (40 / 60.0); // 40
																		// mins
		}
		return silentOutAfterEqama;
	}

	/**
	 * One polling pass: it loads the settings if needed, works out the silent-mode window for the
	 * current prayer, applies it, posts any due notification, and then refreshes the widgets.
	 */
	private void doLogic() {
		if (settings == null) {
			settings = PreferenceManager.getDefaultSharedPreferences(this);
		}

		Log.i(TAG_NAME, "Scheduler Pray Time Service " + nowTime);

		IPrayTime prayTimes = PrayTimeFactory.getPrayTime(this);
		List<String> prayerTimes = prayTimes.getPrayerTimes();
		ArrayList<String> prayerNames = prayTimes.getTimeNames();
		int currectPrayIndex = prayTimes.getCurrectPrayIndex();
		timeToNextPrayTime = prayTimes.minutesToNextPrayTime();

		double[] timeToEqama = NotificationHelper.getTimeToEqama(settings);
		double[] timeToSilentBeforeEqama = NotificationHelper
				.getTimeToSilentBeforeEqama(settings);
		double[] timeToSilentAfterEqama = NotificationHelper
				.getSilentOutAfterEqama(settings);

		// All three arrays are indexed by the current prayer index, so each must have an entry for
		// every index the pray-time object can return.
		double curBeforeEqama = timeToSilentBeforeEqama[currectPrayIndex];
		double silentOutAfterEqama = timeToSilentAfterEqama[currectPrayIndex];
		// add taraweeh time to silent action after isha at ramdan
		if (currectPrayIndex == PrayTime.ISHA) {
		    // Taraweeh time only ever lengthens the restore point for isha; the moment silent mode
		    // starts is unaffected.
		    silentOutAfterEqama = addTrawehTimeOnRamadan(settings, silentOutAfterEqama);
		}
		
		double equmaTimeHour = timeToEqama[currectPrayIndex];
		
		// Silent mode starts this long after the azan. For example, an iqama offset of 0.25 (15
		// min) with 0.0833 (5 min) before iqama gives 0.1667, so the phone goes quiet about 10
		// minutes after the azan; a negative result is clamped to the azan itself.
		double silentTimeOnAzan = equmaTimeHour - curBeforeEqama;
		if (silentTimeOnAzan < 0) {
			silentTimeOnAzan = 0;
		}
		// The ringer is restored once the iqama offset plus the after-iqama period has passed
		// since the azan.
		double silentOutOfTimeOnAzan = equmaTimeHour + silentOutAfterEqama;
		Calendar calendar = Calendar.getInstance();
		int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Index 2 is the one isCurrentAzanPlayable maps to the duhr keys. On Fridays both bounds
		// come from separate minute settings divided by 60, so the defaults 0 and 60 give a silent
		// period from the azan until 1.0 hour after it.
		if (currectPrayIndex == 2 && currentDay == Calendar.FRIDAY) {
			// friday prayer uses its own silent window settings
			silentTimeOnAzan = Integer.parseInt(settings.getString(
					"silent_in_after_azan_friday", "0")) / 60.0;
			silentOutOfTimeOnAzan = Integer.parseInt(settings.getString(
					"silent_out_after_azan_friday", "60")) / 60.0;
		}
		double timeAfterLastPrayTime = prayTimes.minutesAfterLastPrayTime();
		Log.i(TAG_NAME, "time after last pray " + timeAfterLastPrayTime);
		SilentStatusActionEnum silentModeChanged;
		// Either step can throw, for example on a malformed number setting; the catch only logs
		// it, so the widget updates below still run on every pass.
		try {
			silentModeChanged = updateSilentModeStatus(settings,
					currectPrayIndex, silentTimeOnAzan,
					silentOutOfTimeOnAzan, timeAfterLastPrayTime);
			onTimeShowPrayTimeNotification(prayerNames, prayerTimes,
					currectPrayIndex, timeAfterLastPrayTime, "",
					silentModeChanged);
		} catch (Exception e) {
			Log.e(TAG_NAME, "error creating onTimeShowPrayTimeNotification of "
					+ currectPrayIndex, e);
		}

		// update main screen of widget
		PrayTimeWidget4X3Provider.updateAppWidget(this);
		// Widgets are redrawn on every 30-second pass, even when nothing about the phone changed.
		PrayTimeWidget4X2Provider.updateAppWidget(this);
		PrayTimeWidget2X3Provider.updateAppWidget(this);
	}

	/**
	 * Builds a high-priority ongoing notification that opens PrayTimesActivity when tapped and
	 * carries a custom layout with a stop-azan button wired to switchButtonListener.
	 */
	protected void showNotification(String header, String title, String text) {
		Integer prefNotificationColor = Integer.parseInt(settings.getString("notification_color", String.valueOf(Color.BLUE)));

		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder mBuilder = null;

		// Creates an explicit intent for an Activity in your app
		Intent notificationIntent = new Intent(this, PrayTimesActivity.class);
		notificationIntent.setClass(this.getApplicationContext(),
				PrayTimesActivity.class);
		// PendingIntent.FLAG_UPDATE_CURRENT : means every time updata action
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// intent will fire off 'broadcast receiver' not an activity!
		PendingIntent piStop = PendingIntent.getBroadcast(this, 0, new Intent(
				this, switchButtonListener.class), PendingIntent.FLAG_IMMUTABLE);

		// The custom view shows the same title and text as the standard fields, and it is attached
		// only on API 24 and later.
		RemoteViews contentView = new RemoteViews(this.getPackageName(),
				R.layout.custom_azan_notification);
		SimpleDateFormat dateFormat = new SimpleDateFormat(" HH:mm ");
		// set text
		contentView.setTextViewText(R.id.azan_title, title);
		contentView.setTextViewText(R.id.azan_text, text);
		contentView.setImageViewResource(R.id.icon, R.drawable.ic_launcher);

		contentView.setOnClickPendingIntent(R.id.notification_stop_azan_button,
				piStop);
		Log.d(TAG_NAME, "show custom view");
		// From API 26 the builder must name a channel, and this uses the prayer channel id, so
		// that channel must already be registered for the notification to show.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                mBuilder = new Notification.Builder(getApplicationContext(),
                                        Constants.PRAY_NOTIFICATION_CHANEL_ID);
		} else {
                mBuilder = new Notification.Builder(getApplicationContext());
		}
		mBuilder.setAutoCancel(false);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(text);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setAutoCancel(true);
		mBuilder.setPriority(Notification.PRIORITY_MAX);
		mBuilder.setOngoing(true);
		mBuilder.setSubText(title);
		mBuilder.setNumber(100);

		mBuilder.build();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			mBuilder.setCustomContentView(contentView);

		}
		// The sound is set last, after the earlier builder calls, and the second build() is the
		// one that is posted.
		mBuilder.setSound(getSelectedSound());
		notificationManager.notify(NOTE_ID, mBuilder.build());
	}

	/**
	 * Returns null for an empty preference, meaning no sound. The value "defaultRingtone" maps to
	 * the system default alarm URI and also stores that URI under the "alarm" key, and any other
	 * value is parsed as a URI.
	 */
	private Uri getSelectedSound() {
		Uri selectedNotificationSound = null;
		// Get sound path from the preferences
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String soundPath = sharedPref.getString("notification_sound", "");
		// An empty sound path means no sound is selected
		if (soundPath.length() > 0) {
			if (soundPath.equals("defaultRingtone")) {
				// User has set default, so set it to actual default in settings
				selectedNotificationSound = Settings.System.DEFAULT_ALARM_ALERT_URI;
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("alarm", String.valueOf(selectedNotificationSound));
				editor.commit();
			} else {
				// User has selected a custom sound
				selectedNotificationSound = Uri.parse(soundPath);
			}
		}
		return selectedNotificationSound;
	}

	private int getNotificationIcon() {
		return R.drawable.ic_launcher;
	}

	/**
	 * check current pray time if it is to be played or not.
	 * 
	 * @param currectPrayIndex
	 * @return true if the azan of the given pray is enabled
	 */
	private boolean isCurrentAzanPlayable(int currectPrayIndex) {
		// The per-prayer keys are read only when the master "azan_status" switch is on; otherwise
		// the result is false for every index.
		boolean isAzanPlayable = true;
		isToPlayAzanStatus = settings
				.getBoolean("azan_status", true);

			if (isToPlayAzanStatus) {
				switch (currectPrayIndex) {
				case 0: // play fajr if user decide to play
					isAzanPlayable = settings.getBoolean(
							"fajr_azan_status", true);
					break;
				// Sunrise never plays an azan, whatever the settings say.
				case 1: // sunraise dont play azan
					isAzanPlayable = false;
					break;
				case 2:
					isAzanPlayable = settings.getBoolean(
							"duhr_azan_status", false);
					break;
				case 3:
					isAzanPlayable = settings
							.getBoolean("asr_azan_status", false);
					break;
				case 4:
				// Indexes 4 and 5 share the maghreb key, so both follow one toggle.
				case 5: // magreb + same time
					isAzanPlayable = settings.getBoolean(
							"mghreb_azan_status", false);
					break;
				case 6:
					isAzanPlayable = settings.getBoolean(
							"isha_azan_status", false);
					break;
				// Index 7 is the suhoor call placed by onTimeShowPrayTimeNotification; it follows
				// the fajr toggle.
				case 7: // suhoor
					isAzanPlayable = settings.getBoolean(
							"fajr_azan_status", true);
					break;

				// Any other index is treated as not playable.
				default:
					isAzanPlayable = false;
					break;
				}
			} else {
				isAzanPlayable = false;
			}

		return isAzanPlayable;
	}

	/**
	 * show the pray time notification and play azan when a pray time has
	 * just started, or the suhoor notification before fajr
	 * 
	 * @param prayerNames
	 * @param prayerTimes
	 * @param currectPrayIndex
	 * @param minutesAfterLastPrayTime
	 * @param extraText
	 * @param silentModeStatusAction
	 */
	private void onTimeShowPrayTimeNotification(
			ArrayList<String> prayerNames, List<String> prayerTimes,
			int currectPrayIndex, double minutesAfterLastPrayTime, String extraText,
			SilentStatusActionEnum silentModeStatusAction) {
		final long timeNow = System.currentTimeMillis();

		// The same four minutes serve as the window after a prayer starts and as the minimum gap
		// between two notifications.
		int azan_notification_dismiss_delay = 4 /* min */;
		int fajrAzanOffset = Integer.parseInt(settings
				.getString("fajr_azan_time_offset", "10"));
		int dismissAfter = azan_notification_dismiss_delay * MIN_MILL_SEC;
		boolean prayerNotificationStatus = settings.getBoolean("pray_notification_status", true);
		String currentPrayTimeAsString = prayerTimes.get(currectPrayIndex);
		String addOnNotification = " (" + currentPrayTimeAsString + ")";
		String displayNotificationPrayerText = "إضغط لأيقاف الأذان وإظهار مواعيد الصلاة";
		// Persisted timestamp of the last prayer or suhoor notification; 0 means none was posted
		// yet, so the first check always passes.
		long lastPrayNotification = settings.getLong("lastPrayNotifiedAt", 0);

		// The value is compared with 4/60 = 0.0667, so it is read as hours. Polling every 30
		// seconds lands about eight passes inside these first four minutes, and the
		// lastPrayNotifiedAt guard below lets only the first of them notify.
		if (minutesAfterLastPrayTime >= 0
				&& minutesAfterLastPrayTime <= (azan_notification_dismiss_delay / 60.0)) {
			if (timeNow < (lastPrayNotification + dismissAfter)) {
				// do not show notification until dismiss del finish
				return;
			}
			if (prayerNotificationStatus == false) {
				// pray notification is not enable, disable pray notification
				// according to user
				return;
			}

			String msg = "موعد صلاة " + prayerNames.get(currectPrayIndex)
					+ addOnNotification;
			if (!isCurrentAzanPlayable(currectPrayIndex)) {
				displayNotificationPrayerText = "إضغط لإظهار مواعيد الصلاة";
			}
			//shadow on sunrise
			if (currectPrayIndex == 1) {
				// Sunrise gets different wording and a hint without the stop-azan text, matching
				// isCurrentAzanPlayable never playing for index 1.
				msg = " وقت " + prayerNames.get(currectPrayIndex) + addOnNotification;
				displayNotificationPrayerText = "إضغط لإظهار مواعيد الصلاة";
			}
			showNotification(getString(R.string.notifications_title),
					msg, displayNotificationPrayerText);
			
			//set last preay notification
			settings.edit().putLong("lastPrayNotifiedAt", timeNow).commit();
			// The timestamp is committed before playAzan, which blocks for about 20 seconds, so
			// the guard is already in place when that call returns.
			playAzan(currectPrayIndex);

		} else if (currectPrayIndex == PrayTime.ISHA) {
			// After isha, a suhoor notice is raised a set number of minutes before the next
			// prayer; an offset of 0 turns it off.
			if (fajrAzanOffset != 0) {
				
				// With the default offset of 10, the window runs from 9/60 to 10/60 hours before
				// the next prayer, a one-minute span that 30-second polling hits about twice; the
				// dismiss guard blocks the second hit.
				if (timeToNextPrayTime <= (fajrAzanOffset / 60.0)
						&& timeToNextPrayTime >= ((fajrAzanOffset - 1) / 60.0)) {
					if (timeNow < (lastPrayNotification + dismissAfter)) {
						// do not show notification until dismiss del finish
						return;
					}
					if (prayerNotificationStatus == false) {
						// pray notification is not enable, disable pray
						// notification
						return;
					}
					
					String msg = "موعد السحور";

					// When the fajr azan is off, the suhoor notification carries empty hint text.
					if (!isCurrentAzanPlayable(7))
						displayNotificationPrayerText =  "";
					
					showNotification(getString(R.string.notifications_title),
							msg, displayNotificationPrayerText);
					settings.edit().putLong("lastPrayNotifiedAt", timeNow).commit();
					playAzan(7);// play fajr azan for suhoor
					
				}

			}
		}
	}

	/**
	 * Plays only when the azan for this index is enabled and the ringer is in normal mode; in
	 * silent or vibrate mode the switch matches no case and nothing happens.
	 */
	private void playAzan(int prayerNameIndex) {
		try {
		    if (isCurrentAzanPlayable(prayerNameIndex)) {
			
                String azanFileName = settings.getString(
                        "azan_file_path", "alahw_akbar_2.mp3");
                int soundId;
                String azanPathKey = "azan_file_path";
                // Fajr can use its own azan file; every other index reads the shared key, with the
                // same default file name for both.
                if (prayerNameIndex == PrayTime.FAJR) {
                    azanPathKey = "fajr_azan_file_path";
                }
                azanFileName = settings.getString(azanPathKey, "alahw_akbar_2.mp3");
	
	
				AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				switch (audio.getRingerMode()) {
				case AudioManager.RINGER_MODE_NORMAL:
					try {
						soundId = NotificationHelper.getAzanList(this).get(
								azanFileName);
						Log.d(TAG_NAME, "started azan");
						
						// The volume observer is created once, but it is registered again on each
						// azan.
						if (mVolumeSettingsObserver == null) {
				               mVolumeSettingsObserver = new VolumeSettingsObserver(this, handler);
				          }
						getApplicationContext().
				          getContentResolver().registerContentObserver(
								android.provider.Settings.System.getUriFor(
				                  android.provider.Settings.System.VOLUME_MUSIC), true,
				                  mVolumeSettingsObserver);
						
						// The orientation sensor is registered only after playback starts, so a
						// flip can stop the azan that is already playing.
						AzanManager.start(this, null, soundId, true,
								audioListener);
						registerOrientationService();
						// Holds the worker thread for 20 seconds while the azan plays, which also
						// delays the next doLogic pass.
						Thread.sleep(20000);
						Log.d(TAG_NAME, "finished azan");
					} catch (Exception e) {
						Log.e(TAG_NAME, "error creating Azan of "
								+ prayerNameIndex, e);
					}
					break;
				}
			}
		} catch (Exception e) {
			Log.e(TAG_NAME, "error creating Azan of " + prayerNameIndex, e);
		}
	}

	private void registerOrientationService() {
		try {
			// sensorManager is set in doWakefulWork; if it is null or the device has no
			// orientation sensor, nothing is registered, and any exception is only logged.
			if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
				accSensor = sensorManager
						.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				Log.d(TAG_NAME, "flip device registering Sensor");
				sensorManager.registerListener(this, accSensor,
						SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
			Log.d(TAG_NAME, "Exception while registering Orientation Sensor");
		}
	};



	/**
	 * set device mode silent (vibrate) or back to the previous mode
	 * 
	 * @param settings
	 * @param currectPrayIndex
	 * @param silentTimeOnAzan
	 * @param silentOutOfTimeOnAzan
	 * @param minutesAfterLastPrayTime
	 */
	private SilentStatusActionEnum updateSilentModeStatus(
			SharedPreferences settings, int currectPrayIndex,
			double silentTimeOnAzan, double silentOutOfTimeOnAzan,
			double minutesAfterLastPrayTime) {
		// Switches the ringer to vibrate when the time since the last prayer enters a two-minute
		// window starting at silentTimeOnAzan, and restores it in a two-minute window starting at
		// silentOutOfTimeOnAzan.
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean isToSetSilentOnAzan = settings.getBoolean("silent_mode_status", true);
		isToSetSilentOnAzan = isToSetSilentOnAzan
				&& settings.getBoolean("silent_mode_" + currectPrayIndex,
						true);
		// Both the master "silent_mode_status" switch and the per-prayer "silent_mode_<index>"
		// switch default to true; sunrise (index 1) is always skipped.
		if (isToSetSilentOnAzan && currectPrayIndex != 1
				/* if not sunrise */) {
			// The window is two minutes wide, 2/60 of an hour. For example, with silentTimeOnAzan
			// 0.1667, readings from 0.1667 to 0.2 match, and about four polls fall inside it.
			if (minutesAfterLastPrayTime >= (silentTimeOnAzan)
					&& minutesAfterLastPrayTime <= (silentTimeOnAzan + (2 / 60.0))) {
				// A per-prayer flag makes only the first poll inside the window act, so the saved
				// ringer mode is not overwritten with vibrate on later polls.
				boolean isCurrSilentModeChange = settings.getBoolean(
						"silent_mode_changed_" + currectPrayIndex, false);
				if (isCurrSilentModeChange) {
					// keep previous status of silent mode
					return SilentStatusActionEnum.NO_ACTION; 
				}

				// set dvice and save the status
				int previousRingStatus = audio.getRingerMode();
				// The ringer mode from before the switch is stored so that the restore step can
				// bring it back; one shared key serves all prayers.
				settings.edit()
						.putInt("previous_silent_mode_status",
								previousRingStatus).commit();
				// set device to silent
				settings.edit()
						.putBoolean("silent_mode_changed_" + currectPrayIndex,
								true).commit();
				// The toast tells the user that the phone was switched to silent mode.
				audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				Toast.makeText(
						getApplicationContext(),
						"تم ضبط الجهاز ليعمل بالوضع الصامت. - اذكار الهداية.", Toast.LENGTH_LONG).show();
				return SilentStatusActionEnum.MOVED_TO_SILENT;
			} else if (minutesAfterLastPrayTime >= (silentOutOfTimeOnAzan)
					&& minutesAfterLastPrayTime <= (silentOutOfTimeOnAzan + 2
							/ 60.0)) {

				// get previous status of silent mode
				boolean isCurrSilentModeChange = settings.getBoolean(
						"silent_mode_changed_" + currectPrayIndex, false);
				// The ringer is restored only when this prayer's flag shows that the service
				// itself silenced the phone; if the user silenced it, the mode is left alone.
				if (!isCurrSilentModeChange) {
					// keep silent mode as it
					return SilentStatusActionEnum.NO_ACTION;
				}
				settings.edit()
						.putBoolean("silent_mode_changed_" + currectPrayIndex,
								false).commit();
				// If no mode was ever saved, the ringer goes back to normal.
				int previousRingStatus = settings.getInt(
						"previous_silent_mode_status", AudioManager.RINGER_MODE_NORMAL);
				// restore previous ringer mode
				audio.setRingerMode(previousRingStatus);
				Toast.makeText(
						getApplicationContext(),
						"تم ابطال الوضع الصامت والرجوع للحال السابق. - اذكار الهداية.", Toast.LENGTH_LONG).show();
				return SilentStatusActionEnum.MOVED_TO_ORIGINAL_STATUS;
			}
		} else {
			// do nothing, leave device as it is
			return SilentStatusActionEnum.NO_ACTION;
		}
		// This is reached when silent mode is enabled but the time falls outside both windows.
		return SilentStatusActionEnum.NO_ACTION;
	}

	
	/**
	 * Sets up the sensor manager and the audio listener once, then loops forever, running doLogic
	 * every 30 seconds; this method never returns.
	 */
	@Override
	protected void doWakefulWork(Intent intent) {

		try {
			// A failure here is only logged, so the loop still runs, but
			// registerOrientationService then has no sensor manager to use.
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			audioListener.setSensorManager(sensorManager);
			audioListener.setCallerService(this);
		} catch (Exception e) {
			Log.d(TAG_NAME, "Exception when setting Orieantation Sensor", e);
		}
		// An interrupt during the sleep is printed and the loop simply goes on.
		while (true) {

			// doing logic...
			doLogic();

			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Derives orientation from the display's pixel size: for example, 1080x1920 gives portrait,
	 * 1920x1080 gives landscape, and equal sides give square.
	 */
	public int getScreenOrientation() {
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay();
		int orientation = Configuration.ORIENTATION_UNDEFINED;
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		if (width == height) {
			orientation = Configuration.ORIENTATION_SQUARE;
		} else {
			if (width < height) {
				orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		Log.i(TAG_NAME, "getScreenOrientation " + orientation);
		return orientation;

	}

	/**
	 * Only logs when the player finishes; nothing is released here.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG_NAME, "completed azan finished azan file");

	}

	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * For the orientation sensor, values[1] is the pitch in degrees, about 0 when the phone lies
	 * face up and near ±180 when it lies face down.
	 */
	@Override
	public final void onSensorChanged(SensorEvent event) {
		// react only to changes of more than 10 degrees in pitch
		if (Math.abs(screenOrientation - event.values[1]) > 10) {
			Log.d(TAG_NAME, "flip device: sensor changed " + event.values[0]
					+ " " + event.values[1] + " " + event.values[2]);
			screenOrientation = event.values[1];
			// Starting from 0, a reading of 5 is filtered out, while a reading of 175 is stored
			// and passes this test. If an azan is playing, it fades out and the listener is
			// removed; otherwise the listener stays registered.
			if (Math.abs((int) screenOrientation) > 170) {
				Log.d(TAG_NAME, "flip device: stop azan " + screenOrientation);
				if (AzanManager.isPlayingAzan()) {
					AzanManager.fadeOutAndRelease(1);// stop azan
					try {
						sensorManager.unregisterListener(this);
					} catch (Exception e) {
						Log.e(TAG_NAME,
								"error when unregistering Sensor "
										+ screenOrientation);
					}
				}
			}
		}
	}

	
	
}
