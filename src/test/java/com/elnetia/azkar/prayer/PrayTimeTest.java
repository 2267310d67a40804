/*
 * Builds a PrayTime with calculation method 3 and a given Asr setting and high-latitude setting.
 * It asks for the seven daily times for a fixed date, position and zone offset, and compares them
 * with hand-worked strings. The Cairo case then switches to the 12-hour format and calls
 * getPrayerTimes() with no arguments, so it depends on that call reusing the date and place of the
 * previous one.
 */
package com.elnetia.azkar.prayer;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PrayTime's times for two places and dates, checked against hand-worked values. */
@RunWith(RobolectricTestRunner.class)
public class PrayTimeTest {

	private static PrayTime muslimWorldLeague(int asr, int highLats) {
		PrayTime pt = new PrayTime(RuntimeEnvironment.getApplication());
		pt.setCalcMethod(3);
		pt.setAsrJuristic(asr);
		pt.setAdjustHighLats(highLats);
		return pt;
	}

	private static Calendar day(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		// Calendar months count from zero, so m - 1 maps 1 to January; the hour and minute stay at
		// whatever the clock read when getInstance ran.
		c.set(y, m - 1, d);
		return c;
	}

	@Test
	public void cairoWinterShafii() {
		PrayTime pt = muslimWorldLeague(0, 0);
		List<String> times = pt.getPrayerTimes(day(2024, 1, 20), 30.0444, 31.2357, 2);
		// The fifth and sixth entries are equal in both places, so the list has seven entries even
		// though only six times differ.
		assertEquals(Arrays.asList("05:27", "06:51", "12:06", "15:01", "17:21", "17:21", "18:40"), times);
		pt.setTimeFormat(pt.getTime12());
		// ISHA indexes the same list, and 18:40 in the 24-hour list becomes 6:40 with a suffix in
		// the 12-hour format.
		assertEquals("6:40 م", pt.getPrayerTimes().get(PrayTime.ISHA));
	}

	@Test
	public void londonSummerHanafiAngleBased() {
		List<String> times = muslimWorldLeague(1, 3).getPrayerTimes(day(2024, 6, 18), 51.5074, -0.1278, 1);
		assertEquals(Arrays.asList("02:30", "04:43", "13:02", "18:39", "21:21", "21:21", "23:26"), times);
	}
}
