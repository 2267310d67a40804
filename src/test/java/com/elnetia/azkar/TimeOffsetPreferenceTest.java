/*
 * Checks the prayer-time offset flow for Cairo. Setup pins the default zone to Etc/GMT-2 and
 * resets PrayTimeFactory's remembered place with newProcess, and the daily screen opens with
 * PrayTimesActivityTest's Cairo fix. The fajr time is tapped through its ClickableSpan and the
 * offsets screen is built from the started intent. Five plus clicks are then checked against the
 * stored preference, the row's texts, a PrayTime tuned by hand, and the daily screen after it
 * resumes.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactoryTest;
import com.elnetia.azkar.preferences.TimeOffsetPreference;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tapping a time on the daily screen opens the offsets screen, where +5 minutes for fajr
 * moves the shown fajr time by 5 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeOffsetPreferenceTest {
	private TimeZone savedZone;

	@Before
	public void cairoZone() {
		savedZone = TimeZone.getDefault();
		// Etc zone names invert the sign, so Etc/GMT-2 is two hours ahead of UTC, the offset 2
		// passed to getPrayerTimes below.
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-2"));
		// Also clears the shared preferences, so no offset is left from an earlier test.
		PrayTimeFactoryTest.newProcess(RuntimeEnvironment.getApplication());
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	@Test
	public void tapTimeOpensOffsetsWherePlusFiveMovesFajr() {
		PrayTimesActivityTest.setCairoFix();
		ActivityController<PrayTimesActivity> daily = PrayTimesActivityTest.openFromMainMenu();
		TextView fajr = daily.get().findViewById(R.id.fajr);
		// Before any offset, the shown fajr time equals the computed time for Cairo today.
		assertEquals(PrayTimesActivityTest.cairoTimes(0).get(PrayTime.FAJR), fajr.getText().toString());

		((Spanned) fajr.getText()).getSpans(0, fajr.length(), ClickableSpan.class)[0].onClick(fajr);
		Intent intent = shadowOf(daily.get()).getNextStartedActivity();
		assertEquals(QuickPrefsActivity.class.getName(), intent.getComponent().getClassName());
		QuickPrefsActivity prefs = Robolectric.buildActivity(QuickPrefsActivity.class, intent).setup().get();

		// the extras open the offsets screen, one row per prayer time
		ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		// Six offset rows, with fajr first.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("fajr_pray_times_offset", ((TimeOffsetPreference) list.getAdapter().getItem(0)).getKey());
		View row = list.getAdapter().getView(0, null, list);
		// Each click adds one minute, so five clicks give 5, stored as a string.
		for (int i = 0; i < 5; i++)
			row.findViewById(R.id.plus_button).performClick();
		assertEquals("5", PreferenceManager.getDefaultSharedPreferences(prefs).getString("fajr_pray_times_offset", null));
		assertEquals("5", ((TextView) row.findViewById(R.id.prayTimeOffset)).getText().toString());

		IPrayTime tuned = new PrayTime(prefs);
		// Seven minute offsets with fajr first, so only fajr moves, by 5 minutes, for Cairo's
		// coordinates at zone offset 2.
		tuned.tune(new int[] {5, 0, 0, 0, 0, 0, 0});
		String expected = tuned.getPrayerTimes(Calendar.getInstance(), 30.0444, 31.2357, 2).get(PrayTime.FAJR);
		assertTrue(((TextView) row.findViewById(R.id.pray_current_values_text)).getText().toString().contains(expected));
		// Pausing and resuming must refresh the same TextView with the tuned time.
		daily.pause().resume();
		assertEquals(expected, fajr.getText().toString());
	}
}
