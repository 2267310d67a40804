package com.elnetia.azkar.services;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.elnetia.azkar.data.DaylyPrayerTimes;
import com.elnetia.azkar.prayer.PrayTimeFactory;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Test helper. The app reads the real clock (Calendar.getInstance) and the default time zone, so a
 * prayer time is brought near "now" instead: a zone puts the local clock near the slot's solar
 * time, and a longitude (stored as today's location record, as a GPS fix would be) puts the slot
 * whole minutes away from the current minute. It also runs one tick of the prayer service.
 */
public final class PrayerClock {
	public static final double LATITUDE = 30.0;

	private PrayerClock() {
	}

	/** Rough local solar time (hours) of each slot at LATITUDE. */
	private static final double[] SOLAR = {4.8, 6.2, 12.0, 15.3, 17.9, 17.9, 19.2};

	/**
	 * The service keeps its preferences and wake locks in static fields, as one process does;
	 * Robolectric gives each test a new application, so they are dropped before a test uses them.
	 */
	public static void freshProcess() {
		try {
			Field settings = SchedularPrayTimeService.class.getDeclaredField("settings");
			settings.setAccessible(true);
			settings.set(null, null);
			Field locks = WakefulIntentService.class.getDeclaredField("lockStatic");
			locks.setAccessible(true);
			((SparseArray<?>) locks.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Puts slot {@code index} {@code minutesAgo} whole minutes before the current minute. */
	public static void place(Context context, int index, int minutesAgo) {
		Calendar c = Calendar.getInstance();
		int second = c.get(Calendar.SECOND);
		if (second < 2 || second > 50) {
			// keep the whole test within one minute of the clock
			sleep((62 - second) % 60 * 1000L);
		}
		long now = System.currentTimeMillis();
		double utcHours = (now % 86400000L) / 3600000.0;
		long offsetMinutes = Math.round((SOLAR[index] - utcHours) * 60);
		offsetMinutes = ((offsetMinutes % 1440) + 1440 + 720) % 1440 - 720;
		TimeZone.setDefault(new SimpleTimeZone((int) (offsetMinutes * 60000), "PrayerClock"));
		Calendar local = Calendar.getInstance();
		double target = (local.get(Calendar.HOUR_OF_DAY) * 60 + local.get(Calendar.MINUTE) - minutesAgo) / 60.0;
		double lng = offsetMinutes / 4.0;
		for (int i = 0; i < 4; i++) {
			store(context, lng);
			double t = PrayTimeFactory.getPrayTime(context).computeDayTimesLong()[index];
			double diff = t - target;
			diff -= 24 * Math.round(diff / 24);
			lng += 15 * diff;
		}
		store(context, lng);
	}

	private static void store(Context context, double lng) {
		DaylyPrayerTimes dt = new DaylyPrayerTimes();
		dt.setLatitude(LATITUDE);
		dt.setLongitude(lng);
		dt.setLastUpdateTimeStamp(System.currentTimeMillis());
		PrayTimeFactory.setCachedDaylyPrayTimes(context, dt);
	}

	/**
	 * Starts SchedularPrayTimeService with the intent and lets its worker run one tick: once the
	 * worker sleeps (after the azan started or at the end of the tick), the saving-time setting is
	 * made a non-number and the worker woken, so the service's next reading of the prayer times
	 * throws and ends its loop, as any error in a tick does.
	 */
	public static void runOneTick(Context context, Intent intent) {
		Robolectric.buildService(SchedularPrayTimeService.class, intent)
				.create().startCommand(0, 1);
		Thread worker = null;
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			worker = findWorker();
			if (worker != null && isSleeping(worker)) {
				break;
			}
			sleep(10);
		}
		if (worker == null) {
			throw new AssertionError("the prayer service's worker did not reach its sleep");
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("saving_time_zone_offset", "stop").commit();
		worker.interrupt();
		try {
			worker.join(10000);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.remove("saving_time_zone_offset").commit();
	}

	public static void runOneTick(Context context) {
		runOneTick(context, new Intent());
	}

	private static Thread findWorker() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().equals("WakefulIntentService[1]")) {
				return t;
			}
		}
		return null;
	}

	private static boolean isSleeping(Thread t) {
		if (t.getState() != Thread.State.TIMED_WAITING) {
			return false;
		}
		for (StackTraceElement e : t.getStackTrace()) {
			if (!e.getClassName().equals(Thread.class.getName())) {
				return e.getClassName().equals(SchedularPrayTimeService.class.getName());
			}
		}
		return false;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
