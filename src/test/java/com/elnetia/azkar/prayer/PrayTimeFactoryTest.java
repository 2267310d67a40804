package com.elnetia.azkar.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.elnetia.azkar.data.DaylyPrayerTimes;
import com.elnetia.azkar.services.GPSTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * PrayTimeFactory's rules: the daily cache, offsets with a misplaced '-', placeholder coordinates,
 * and the fix it takes from GPSTracker.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayTimeFactoryTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Robolectric keeps the app's classes between tests, so PrayTimeFactory's remembered location
	 * would outlive a test: a placeholder record served for today puts it back as a new process
	 * has it, then the record is dropped.
	 */
	public static void newProcess(Context ctx) {
		DaylyPrayerTimes dt = new DaylyPrayerTimes();
		dt.setLatitude(PrayTimeFactory.DEFAULT_LATITUDE);
		dt.setLongitude(PrayTimeFactory.DEFAULT_LONGITUDE);
		dt.setLastUpdateTimeStamp(System.currentTimeMillis());
		PrayTimeFactory.setCachedDaylyPrayTimes(ctx, dt);
		PrayTimeFactory.getPrayTime(ctx);
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().clear().commit();
	}

	private void cacheCairo(long stamp) {
		DaylyPrayerTimes dt = new DaylyPrayerTimes();
		dt.setLatitude(30.0444);
		dt.setLongitude(31.2357);
		dt.setArabicHijryDate("cached");
		dt.setLastUpdateTimeStamp(stamp);
		PrayTimeFactory.setCachedDaylyPrayTimes(ctx, dt);
	}

	@Test
	public void sameDayIsServedFromCache() {
		cacheCairo(System.currentTimeMillis());
		assertEquals("cached", PrayTimeFactory.getDailyPrayerTimes(ctx).getArabicHijryDate());
		assertEquals(30.0444, PrayTimeFactory.getPrayTime(ctx).getLat(), 0);
	}

	@Test
	public void newDayIsRecomputedKeepingThePlace() {
		cacheCairo(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		DaylyPrayerTimes dt = PrayTimeFactory.getDailyPrayerTimes(ctx);
		assertEquals(DateHigri.writeIslamicDate("ar", 0), dt.getArabicHijryDate());
		assertEquals(31.2357, dt.getLongitude(), 0);
		PrayTimeFactory.getPrayTime(ctx);
		assertEquals(0, PrayTimeFactory.getCachedDailyPrayTimes(ctx).diffDaysFromToday());
		// the same day of the month, a year ago
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		cacheCairo(yearAgo.getTimeInMillis());
		assertEquals(DateHigri.writeIslamicDate("ar", 0), PrayTimeFactory.getDailyPrayerTimes(ctx).getArabicHijryDate());
	}

	/** Network on without a fix, GPS on with one: the forced lookup reports the GPS fix found. */
	@Test
	public void gpsFixAfterNetworkWithoutOneIsReportedFound() {
		LocationManager lm = ctx.getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.0444);
		fix.setLongitude(31.2357);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		GPSTracker gps = new GPSTracker(ctx);
		assertTrue(gps.forceGetLocation());
		assertEquals(31.2357, gps.getLongitude(), 0);
	}

	@Test
	public void offsetsWithMisplacedMinusAreNegative() {
		cacheCairo(System.currentTimeMillis());
		double[] plain = PrayTimeFactory.getPrayTime(ctx).computeDayTimesLong();
		PreferenceManager.getDefaultSharedPreferences(ctx).edit()
				.putString("fajr_pray_times_offset", "15-")
				.putString("isha_pray_times_offset", "1-5")
				.putString("asr_pray_times_offset", "5").commit();
		double[] tuned = PrayTimeFactory.getPrayTime(ctx).computeDayTimesLong();
		assertEquals(-15, Math.round((tuned[PrayTime.FAJR] - plain[PrayTime.FAJR]) * 60));
		assertEquals(-15, Math.round((tuned[PrayTime.ISHA] - plain[PrayTime.ISHA]) * 60));
		assertEquals(5, Math.round((tuned[3] - plain[3]) * 60));
	}

	@Test
	public void placeholderCoordinatesWithoutLocation() {
		newProcess(ctx);
		IPrayTime pt = PrayTimeFactory.getPrayTime(ctx);
		assertEquals(PrayTimeFactory.DEFAULT_LATITUDE, pt.getLat(), 0);
		assertEquals(7, pt.getPrayerTimes().size());
		pt.minutesToNextPrayTime();
		assertEquals(PrayTimeFactory.DEFAULT_LONGITUDE, PrayTimeFactory.getCachedDailyPrayTimes(ctx).getLongitude(), 0);
		// built from the application, as the service and widgets build it, with no permission
		assertFalse(new GPSTracker(ctx).isLocationEnabledAndGranted());
	}
}
