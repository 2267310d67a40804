/*
 * Drives the reminder features under Robolectric. Each test first moves the default time zone with
 * clockAt until the wall clock reads the hour it needs, then seeds preferences or a cached prayer
 * place, then fires the reminders alarm or a screen broadcast. fireRemindersAlarm and screen both
 * drain the main looper so the receiver runs, then run the service it started, so the assertions
 * see the service's work. The default zone is global state shared by all tests, and restoreZone
 * puts it back after each one.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elnetia.azkar.data.Database;
import com.elnetia.azkar.data.DaylyPrayerTimes;
import com.elnetia.azkar.data.NotificationType;
import com.elnetia.azkar.data.Reminder;
import com.elnetia.azkar.prayer.DateHigri;
import com.elnetia.azkar.prayer.PrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactory;
import com.elnetia.azkar.receiver.OnRemindersAlarmReceiver;
import com.elnetia.azkar.services.SchedulerRemindersService;
import com.elnetia.azkar.services.ScreenOnOffService;
import com.elnetia.azkar.utils.NotificationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reminders: the periodic notification, the reminder popup, the wake-up duaa and the azkar widget.
 * The code reads the wall clock, so the tests pick a time zone in which "now" is the hour they need.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * Captured when JUnit builds the instance for a test, so it holds the zone from before that
	 * test moved it.
	 */
	private final TimeZone savedZone = TimeZone.getDefault();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The keys written here (show_popup, reminders_interval, lastScreenOffTime,
	 * LastScreenOnCounter) are the ones the code under test is expected to read.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	/** Moves the default zone so that local time is about localHour, returns the zone's offset. */
	private static int clockAt(double localHour) {
		// Epoch millis modulo one day gives the time of day in UTC, as fractional hours; for
		// example 20:30 UTC gives 20.5.
		double utc = (System.currentTimeMillis() % 86400000L) / 3600000.0;
		// Rounded to whole hours, so local time ends within 30 minutes of localHour; for example
		// 13.75 at 20.5 UTC gives -6.75, then -7, so the local time is 13:30.
		int tz = (int) Math.round(localHour - utc);
		// Folds the offset into -12..12; for example localHour 5 at 20:00 UTC gives -15, which
		// becomes +9, and 20 + 9 wraps to 5:00.
		tz = tz > 12 ? tz - 24 : tz < -12 ? tz + 24 : tz;
		// %+03d always writes a sign and two digits, giving names such as GMT+09:00 or GMT-07:00,
		// and GMT+00:00 for zero.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", tz)));
		return tz;
	}

	/** About 13:45, between dhuhr and asr, at a place on the equator whose noon is 12:00. */
	private void afterDhuhr() {
		int tz = clockAt(13.75);
		DaylyPrayerTimes place = new DaylyPrayerTimes();
		place.setLatitude(1);
		// Fifteen degrees of longitude per hour of offset puts solar noon near 12:00 local time;
		// with a timestamp of now the record counts as today's, so the factory serves it instead
		// of recomputing.
		place.setLongitude(tz * 15);
		place.setLastUpdateTimeStamp(System.currentTimeMillis());
		PrayTimeFactory.setCachedDaylyPrayTimes(app, place);
	}

	/** Runs what the app started on the service's worker thread. */
	private <T extends Service> void runStartedService(Class<T> cls) {
		// Takes the oldest started service not yet consumed; if nothing was started this is null
		// and getComponent throws.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// Runs onStartCommand with the very intent the app sent, with flags 0 and start id 1.
		Robolectric.buildService(cls, started).create().startCommand(0, 1);
		// Idling the looper runs the work that the service posted to its own thread before the
		// test asserts.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// The prayer service's worker ([1]) loops on by design; only this service's is idled.
			if (!looper.getThread().getName().endsWith("[1]"))
				shadowOf(looper).idle();
		}
	}

	/**
	 * Sends each scheduled alarm aimed at OnRemindersAlarmReceiver, lets the receiver run on the
	 * main looper, then runs the SchedulerRemindersService it must have started.
	 */
	private void fireRemindersAlarm() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (OnRemindersAlarmReceiver.class.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				alarm.operation.send();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Fails if the receiver started some other service or none.
		runStartedService(SchedulerRemindersService.class);
	}

	/**
	 * A snapshot of what is posted now; cancelled notifications no longer appear.
	 */
	private Notification[] notifications() {
		return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
				.getAllNotifications().toArray(new Notification[0]);
	}

	@Test
	public void alarmAfterIntervalPostsReminderWhoseTapOpensIt() throws Exception {
		afterDhuhr();
		// An interval of 60000 ms with the last notice 61 s ago means the interval passed 1 s ago;
		// with the popup off the reminder must come as a notification.
		prefs.edit().putBoolean("show_popup", false).putString("reminders_interval", "60000")
				.putLong(NotificationHelper.PREFRENCES_LAST_AZKAR_REMINDER_NOTIFIED_TIME_AT,
						System.currentTimeMillis() - 61000).commit();
		// Launching the app must schedule the reminders alarm, otherwise fireRemindersAlarm finds
		// nothing to send.
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// Clears the services started at launch, so runStartedService sees the one that the alarm
		// started.
		shadowOf(app).clearStartedServices();
		fireRemindersAlarm();

		assertEquals(1, notifications().length);
		Notification posted = notifications()[0];
		assertEquals("100", posted.getChannelId());
		// The tap goes through RedirectActivity, which must start RemindersActivity with an
		// azkarIndex extra.
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, tap).setup().get();
		Intent open = shadowOf(redirect).getNextStartedActivity();
		assertEquals(RemindersActivity.class.getName(), open.getComponent().getClassName());
		RemindersActivity shown = Robolectric.buildActivity(RemindersActivity.class, open).setup().get();
		// The index that the redirect passed selects the reminder; -1 is the fallback when the
		// extra is absent.
		String title = Database.getRemindersByIndex(open.getIntExtra("azkarIndex", -1)).getTitle();
		assertEquals(title, ((TextView) shown.findViewById(R.id.textContent)).getText().toString());
		assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(title));

		// Fired again before the interval has passed: nothing new is posted, and no popup
		app.getSystemService(NotificationManager.class).cancelAll();
		// This second fire comes well within 60000 ms of the first post.
		fireRemindersAlarm();
		assertEquals(0, notifications().length);
	}

	@Test
	public void popupShowsReminderTouchClosesShareSends() throws Exception {
		afterDhuhr();
		// With the popup on, the alarm should start RemindersActivity; startNotificationScheduler
		// arms the alarm without launching any screen.
		prefs.edit().putBoolean("show_popup", true).commit();
		NotificationHelper.startNotificationScheduler(app);
		shadowOf(app).clearStartedServices();
		// Clearing both queues leaves only what the alarm starts.
		shadowOf(app).clearNextStartedActivities();
		fireRemindersAlarm();

		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(RemindersActivity.class.getName(), popup.getComponent().getClassName());
		RemindersActivity shown = Robolectric.buildActivity(RemindersActivity.class, popup).setup().get();
		String title = Database.getRemindersByIndex(popup.getIntExtra("azkarIndex", -1)).getTitle();
		assertEquals(title, ((TextView) shown.findViewById(R.id.textContent)).getText().toString());

		// The share button must send an ACTION_SEND whose text begins with the shown title.
		shown.findViewById(R.id.buttonMessage).performClick();
		Intent share = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(title));

		// A single touch down at (10, 10) on the app area is enough to close the popup.
		shown.findViewById(R.id.appArea).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(shown.isFinishing());

		// an index that matches no reminder: the share button does nothing
		RemindersActivity none = Robolectric.buildActivity(RemindersActivity.class,
				new Intent(app, RemindersActivity.class).putExtra("azkarIndex", 100000)).setup().get();
		none.findViewById(R.id.buttonMessage).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	/** The system's screen broadcast, then the service work that it enqueues. */
	private void screen(String action) {
		// Cleared so that runStartedService asserts on the ScreenOnOffService started by this
		// broadcast.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(action));
		// The broadcast receiver runs on the main looper, so idling it delivers the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		runStartedService(ScreenOnOffService.class);
	}

	@Test
	public void wakeUpDuaaOnceOnScreenOnAfterTwoHoursOff() {
		// Five in the morning; firstTimeAfterSleepCounter shows that after seven no screen-on
		// counts as the first.
		clockAt(5);
		prefs.edit().putBoolean("show_popup", true).commit();
		screen(Intent.ACTION_SCREEN_OFF);
		// The screen-off handling has to record when the screen went off.
		assertTrue(prefs.contains("lastScreenOffTime"));
		// The screen went off more than two hours ago
		prefs.edit().putLong("lastScreenOffTime", System.currentTimeMillis() - 2 * 3600000L - 60000).commit();
		// Only activities started by the coming screen-on should be seen.
		shadowOf(app).clearNextStartedActivities();

		screen(Intent.ACTION_SCREEN_ON);
		Intent duaa = shadowOf(app).getNextStartedActivity();
		assertEquals(AzkarActivity.class.getName(), duaa.getComponent().getClassName());
		// The shown duaa must belong to the WAKEUP time frame.
		assertEquals(NotificationType.WAKEUP,
				Database.getAzkarByIndex(duaa.getIntExtra("azkarIndex", -1)).getTimeFrame());

		// Off and on again a moment later: nothing is shown
		screen(Intent.ACTION_SCREEN_OFF);
		screen(Intent.ACTION_SCREEN_ON);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void widgetShowsRemindersValidForThePrayerPeriod() {
		afterDhuhr();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Ten widgets of the provider; each must show a reminder that is valid now.
		int[] ids = shadowOf(manager).createWidgets(AzkarHedayaWidget.class, R.layout.azkar_hedaya_widget, 10);
		// Today's hijri date (offset 0) and the weekday from the default zone, the same inputs the
		// widget is checked against.
		double[] hijri = DateHigri.kuwaiticalendar(0);
		int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		for (int id : ids) {
			String text = ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.textContent)).getText().toString();
			Reminder shown = null;
			// Walks the reminders until getRemindersByIndex returns null, keeping the last one
			// whose title matches the widget text.
			for (int i = 0; Database.getRemindersByIndex(i) != null; i++) {
				if (Database.getRemindersByIndex(i).getTitle().equals(text)) {
					shown = Database.getRemindersByIndex(i);
				}
			}
			assertNotNull(text, shown);
			// Period 2 is the period afterDhuhr set the clock to.
			assertTrue(text, shown.isValiedToNow(2, weekDay, (int) hijri[DateHigri.FIELD_HIJRY_DAY_OF_MONTH],
					(int) hijri[DateHigri.FIELD_HIJRY_MONTH_NUM]));
		}
		// resizing keeps the text: the host replaces the whole widget on a full update
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
		// Text read before the resize, to compare with the recreated view.
		TextView first = shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.textContent);
		String before = first.getText().toString();
		Bundle size = new Bundle();
		size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
		new AzkarHedayaWidget().onAppWidgetOptionsChanged(app, manager, ids[0], size);
		// Read again, because the full update replaced the view.
		first = shadowOf(manager).getViewFor(ids[0]).findViewById(R.id.textContent);
		assertEquals(before, first.getText().toString());
	}

	@Test
	public void ishaBeforeNineCountsAsMidNight() {
		// The last two arguments give a range of periods; the asserts on day show that the range
		// includes both ends.
		Reminder night = new Reminder("night", null, PrayTime.MID_NIGHT, PrayTime.MID_NIGHT);
		Reminder isha = new Reminder("isha", null, PrayTime.ISHA, PrayTime.ISHA);
		Reminder day = new Reminder("day", null, 1, 3);
		// At 05:00 in the ISHA period, only the MID_NIGHT reminder is valid; at 22:00 only the
		// ISHA one is.
		clockAt(5);
		assertTrue(night.isValiedToNow(PrayTime.ISHA, 1, 1, 1));
		assertFalse(isha.isValiedToNow(PrayTime.ISHA, 1, 1, 1));
		clockAt(22);
		assertFalse(night.isValiedToNow(PrayTime.ISHA, 1, 1, 1));
		assertTrue(isha.isValiedToNow(PrayTime.ISHA, 1, 1, 1));
		// Periods 1 and 3 pass for the range 1 to 3, while 0 and 4 fail.
		assertTrue(day.isValiedToNow(1, 1, 1, 1) && day.isValiedToNow(3, 1, 1, 1));
		assertFalse(day.isValiedToNow(4, 1, 1, 1) || day.isValiedToNow(0, 1, 1, 1));
		// A fifth argument of FRIDAY limits the reminder to that weekday, so THURSDAY fails even
		// though the period range is -1 to -1.
		assertFalse(new Reminder("friday", null, -1, -1, Calendar.FRIDAY).isValiedToNow(2, Calendar.THURSDAY, 1, 1));
	}

	@Test
	public void firstTimeAfterSleepCounter() {
		// A screen-on soon after the counted one is no longer the first
		clockAt(5);
		// The screen went off just now, and counter 2 marks a screen-on already counted.
		NotificationHelper.setScreenOffTime(app);
		prefs.edit().putLong("LastScreenOnCounter", 2).commit();
		assertFalse(NotificationHelper.isFirstTimeAfterLastSleep(app));
		// After seven in the morning it never is
		clockAt(10);
		// Three hours off would pass the two-hour rule, but at 10:00 it still returns false.
		prefs.edit().putLong("lastScreenOffTime", System.currentTimeMillis() - 3 * 3600000L).commit();
		assertFalse(NotificationHelper.isFirstTimeAfterLastSleep(app));
	}
}
