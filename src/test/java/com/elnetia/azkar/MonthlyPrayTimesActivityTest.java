/*
 * Checks that the daily prayer screen's monthly button opens the monthly screen, and that its
 * WebView page is a Hijri month table. The test builds the daily screen through the
 * PrayTimesActivityTest helpers, which set up a Cairo location fix first. It then starts the
 * monthly screen from the intent the daily screen sent and counts the table's date cells. It also
 * checks which permission the monthly screen asks for.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.elnetia.azkar.prayer.DateHigri;
import com.elnetia.azkar.prayer.PrayTimeFactoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The monthly table, opened from the daily screen. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyPrayTimesActivityTest {

	/**
	 * Counts the times part occurs in s; part is read as a regex, so it must carry no
	 * metacharacters.
	 */
	private static int count(String s, String part) {
		// The -1 limit keeps trailing empty pieces, so a match at the very end still counts:
		// "a,b," split on "," gives three pieces, so the count is 2.
		return s.split(part, -1).length - 1;
	}

	@Test
	public void tableHasEveryDayOfTheHijriMonthWithTodayMarked() {
		PrayTimeFactoryTest.newProcess(RuntimeEnvironment.getApplication());
		PrayTimesActivityTest.setCairoFix();
		// Coarse location is granted as well as the fine one that setCairoFix grants.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		PrayTimesActivity daily = PrayTimesActivityTest.openFromMainMenu().get();
		daily.findViewById(R.id.monthly_view).performClick();
		Intent next = shadowOf(daily).getNextStartedActivity();
		assertEquals(MonthlyPrayTimesActivity.class.getName(), next.getComponent().getClassName());

		MonthlyPrayTimesActivity monthly = Robolectric.buildActivity(MonthlyPrayTimesActivity.class, next).setup().get();
		// The page is read back from the WebView shadow's last loadDataWithBaseURL call.
		String html = shadowOf((WebView) monthly.findViewById(R.id.monthly_view)).getLastLoadDataWithBaseURL().data;

		// Every day cell's class starts with hijryDate, so this counts one cell per day of the
		// month.
		int days = count(html, "<td class=\"hijryDate");
		assertTrue("days " + days, days == 29 || days == 30);
		// Day 1's cell may carry the Today or Friday variant of the class.
		assertTrue(html.matches(".*<td class=\"hijryDate(Today|Friday)?\">1</td>.*"));
		// Offset 0 gives today's Hijri date; its day-of-month field is the cell that must be
		// marked.
		int today = (int) DateHigri.kuwaiticalendar(0)[DateHigri.FIELD_HIJRY_DAY_OF_MONTH];
		assertEquals(1, count(html, "<td class=\"hijryDateToday\">" + today + "</td>"));
		// Together with the line before, exactly one cell is marked, and it is today's.
		assertEquals(1, count(html, "<td class=\"hijryDateToday\">"));
		assertTrue(html.contains(DateHigri.writeMonthly("ar", 0)));
		assertFalse(html.contains("$$"));
		// location is granted, notifications are not yet: they are asked for
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(monthly).getLastRequestedPermission().requestedPermissions[0]);
	}
}
