/*
 * Drives the daily prayer-times screen from the main menu and checks what it shows and how it
 * reacts to input. The device zone is fixed at UTC+2 so that the screen's times can be compared
 * with times computed by PrayTime for Cairo. Static helpers (setCairoFix, openFromMainMenu,
 * waitForLocationTask, cairoTimes, assertShownTimes) are also used by other tests, and a test must
 * call setCairoFix before openFromMainMenu if it wants a location. Each test then checks one area:
 * the times, date, city and highlight, a missing location, the azan and silent toggles, the Hijri
 * adjustment, the azan dialog, or summer time.
 */
package com.elnetia.azkar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnetia.azkar.prayer.DateHigri;
import com.elnetia.azkar.prayer.IPrayTime;
import com.elnetia.azkar.prayer.PrayTime;
import com.elnetia.azkar.prayer.PrayTimeFactoryTest;
import com.elnetia.azkar.utils.AzanManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The daily prayer-times screen, opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class PrayTimesActivityTest {
	/**
	 * Text view ids indexed by prayer slot; slot 4 has no view and holds -1, which
	 * assertShownTimes skips.
	 */
	private static final int[] TIME_IDS = {R.id.fajr, R.id.sunrise, R.id.dhuhr, R.id.asr, -1, R.id.maghrib, R.id.isha};
	private TimeZone savedZone;

	@Before
	public void cairoZone() {
		// The zone is saved and set before newProcess runs, and restored after every test.
		savedZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-2")); // UTC+2, no daylight saving
		PrayTimeFactoryTest.newProcess(RuntimeEnvironment.getApplication());
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(savedZone);
	}

	/** A network fix in Cairo, with location permission granted. */
	static void setCairoFix() {
		// Grants fine location, then enables the network provider and gives it a last-known Cairo
		// fix timestamped now.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.0444);
		fix.setLongitude(31.2357);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/** MainMenu's second item, as the user taps it; returns the screen it opens. */
	static ActivityController<PrayTimesActivity> openFromMainMenu() {
		Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		ListView list = menu.findViewById(R.id.listView1);
		// Clicks position 1 with id 1 through the adapter's own row view, as a real tap would.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(PrayTimesActivity.class.getName(), next.getComponent().getClassName());
		// setup runs the activity through its creation steps, and the wait that follows lets the
		// location refresh finish before callers read the screen.
		ActivityController<PrayTimesActivity> c = Robolectric.buildActivity(PrayTimesActivity.class, next).setup();
		waitForLocationTask();
		return c;
	}

	/** Runs the main looper until the location refresh's progress dialog is gone. */
	static void waitForLocationTask() {
		// Tries at most 200 rounds with a 20 ms sleep each, about 4 seconds, and then returns
		// without failing.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			// A null dialog means the progress dialog has not appeared yet, so the loop keeps
			// waiting; it stops only once the dialog exists and has been hidden.
			if (d != null && !d.isShowing())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, without an error.
				return;
			}
		}
	}

	/** The times PrayTime computes for Cairo today (MWL, Shafii) in UTC+2 plus the given hours. */
	static List<String> cairoTimes(int extraHours) {
		IPrayTime p = new PrayTime(RuntimeEnvironment.getApplication());
		// The time is now in the default zone, which cairoZone set to UTC+2; summer time is
		// checked by passing 1, which gives an offset of 3.
		return p.getPrayerTimes(Calendar.getInstance(), 30.0444, 31.2357, 2 + extraHours);
	}

	static void assertShownTimes(Activity a, List<String> expected) {
		// Goes over all seven slots and compares each one that has a text view with the expected
		// string at the same index.
		for (int i = 0; i < 7; i++)
			if (TIME_IDS[i] != -1)
				assertEquals(expected.get(i), ((TextView) a.findViewById(TIME_IDS[i])).getText().toString());
	}

	/** Robolectric's geocoder knows no places: this one answers Cairo, as the platform's would. */
	@Implements(Geocoder.class)
	public static class CairoGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address cairo = new Address(new Locale("ar"));
			cairo.setLocality("القاهرة");
			cairo.setCountryName("مصر");
			return Collections.singletonList(cairo);
		}
	}

	@Test
	@Config(shadows = CairoGeocoder.class)
	public void showsTodaysTimesDateCityCurrentAndNext() {
		setCairoFix();
		PrayTimesActivity a = openFromMainMenu().get();

		assertShownTimes(a, cairoTimes(0));
		assertEquals(DateHigri.writeIslamicDate("ar", 0), ((TextView) a.findViewById(R.id.prayDateTitle)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.cityNameValue)).getText().toString().contains("القاهرة, مصر"));

		IPrayTime p = new PrayTime(a);
		p.getPrayerTimes(Calendar.getInstance(), 30.0444, 31.2357, 2);
		// A current GHOROB is counted as MGHREB, because the rows below have no GHOROB row.
		int current = p.getCurrectPrayIndex() == PrayTime.GHOROB ? PrayTime.MGHREB : p.getCurrectPrayIndex();
		LinearLayout rows = a.findViewById(R.id.prayTimesLinear);
		// When isha is current before 09:00, no row is expected to carry the highlight.
		boolean marked = current != PrayTime.ISHA || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 9;
		// slot follows i until it reaches GHOROB and then jumps to MGHREB, so each row after the
		// skip lines up with the next slot.
		for (int i = 0, slot = 0; i < rows.getChildCount(); i++, slot++) {
			if (slot == PrayTime.GHOROB)
				slot = PrayTime.MGHREB;
			Drawable bg = rows.getChildAt(i).getBackground(); // none on the isha row before 09:00
			// A row counts as marked only if its background was created from pray_current_layer,
			// and that must hold for the current row alone.
			assertEquals("row " + i, marked && slot == current,
					bg != null && shadowOf(bg).getCreatedFromResId() == R.drawable.pray_current_layer);
		}
		String next = ((TextView) a.findViewById(R.id.txtTimeToNextPray)).getText().toString();
		List<String> names = p.getTimeNames();
		// The text is either a countdown that starts with "بقي " and ends with "ل" plus the next
		// prayer's name less its first character, or a text that names the current prayer.
		assertTrue(next, next.startsWith("بقي ") && next.endsWith(" ل" + names.get(p.getNextPrayerTimeIndex()).substring(1))
				|| next.contains(names.get(current)));
	}

	@Test
	public void withoutFixSaysSoAndAsksPermission() {
		PrayTimesActivity a = openFromMainMenu().get();
		// With no location permission, the city line shows the gps_not_permitted text and the
		// screen asks for fine location.
		assertEquals(a.getString(R.string.gps_not_permitted), ((TextView) a.findViewById(R.id.cityNameValue)).getText().toString());
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void azanAndSilentIconsToggleAndKeepState() {
		setCairoFix();
		PrayTimesActivity a = openFromMainMenu().get();
		ImageView azan = a.findViewById(R.id.dhuhrAzanImg);
		ImageView silent = a.findViewById(R.id.dhuhrSilentImg);
		// At first dhuhr's azan is off and its silent mode is on; one click on each flips both
		// icons.
		assertEquals(R.drawable.icn_azna_off, shadowOf(azan.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.silent_on, shadowOf(silent.getDrawable()).getCreatedFromResId());
		azan.performClick();
		silent.performClick();
		assertEquals(R.drawable.icn_azna_on, shadowOf(azan.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.silent_off, shadowOf(silent.getDrawable()).getCreatedFromResId());

		// A second instance built without an intent shows the flipped icons, so the toggles are
		// stored rather than held only by the first activity.
		PrayTimesActivity again = Robolectric.buildActivity(PrayTimesActivity.class).setup().get();
		assertEquals(R.drawable.icn_azna_on, shadowOf(((ImageView) again.findViewById(R.id.dhuhrAzanImg)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.silent_off, shadowOf(((ImageView) again.findViewById(R.id.dhuhrSilentImg)).getDrawable()).getCreatedFromResId());
	}

	/** Threads started since {@code before} that are in the screen's 10-second redraw loop. */
	private static long redrawLoops(Set<Thread> before) throws InterruptedException {
		long n = 0;
		for (int i = 0; i < 50; i++, Thread.sleep(20)) {
			n = Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey()))
					.filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().endsWith("$TimesUpdater"))).count();
			// It stops as soon as none is found; otherwise it returns the count from the last
			// poll.
			if (n == 0)
				break;
		}
		return n;
	}

	@Test
	public void hijriAdjustStopsAtTwo() throws InterruptedException {
		// Threads that already exist are recorded, so redrawLoops ignores them.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		setCairoFix();
		ActivityController<PrayTimesActivity> c = openFromMainMenu();
		PrayTimesActivity a = c.get();
		TextView date = a.findViewById(R.id.prayDateTitle);
		// Three adds stop at +2, and the title gains the suffix " (2+)".
		for (int i = 0; i < 3; i++)
			a.addOneDay(null);
		assertEquals(DateHigri.writeIslamicDate("ar", 2) + " (2+)", date.getText().toString());
		// Five subtracts go from +2 down to -2 after four steps; the fifth stays there, and the
		// suffix is "(2-)" with no leading space.
		for (int i = 0; i < 5; i++)
			a.subtractOneDay(null);
		assertEquals(DateHigri.writeIslamicDate("ar", -2) + "(2-)", date.getText().toString());
		// each adjust redraws the screen; once it stops, no redraw loop is left
		c.pause().stop();
		assertEquals(0, redrawLoops(before));
	}

	@Test
	public void azanDialogDismissedByBackComesBackOnTheNextRedraw() {
		// Every media source reports a 60-second length and no preparation delay, so the azan is
		// still playing when the screen opens.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The azan is started before the screen opens, so the screen finds it playing and shows
		// its dialog.
		AzanManager.start(RuntimeEnvironment.getApplication(), null, R.raw.alahw_akbar_2, true, new AzanManager.AudioListenereImpl());
		setCairoFix();
		ActivityController<PrayTimesActivity> c = openFromMainMenu();
		Dialog azan = ShadowDialog.getLatestDialog();
		assertTrue(azan.isShowing() && azan.findViewById(R.id.continueAzanButton) != null);
		// cancel is what the Back key does to a dialog.
		azan.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Pausing and resuming makes the screen redraw, and the redraw opens a new azan dialog.
		c.pause().resume();
		assertTrue(ShadowDialog.getLatestDialog() != azan && ShadowDialog.getLatestDialog().isShowing());
		// Releasing the player stops this azan from carrying over into other tests.
		AzanManager.release();
	}

	@Test
	public void summerTimeShiftsByAnHour() {
		setCairoFix();
		PrayTimesActivity a = openFromMainMenu().get();
		ImageView sw = a.findViewById(R.id.savingTimeImg);
		// The switch starts in winter time; one click sets summer time and the shown times move
		// one hour later, and a second click brings them back.
		assertEquals(R.drawable.slide_winter, shadowOf(sw.getDrawable()).getCreatedFromResId());
		sw.performClick();
		assertEquals(R.drawable.slide_summer, shadowOf(sw.getDrawable()).getCreatedFromResId());
		assertShownTimes(a, cairoTimes(1));
		sw.performClick();
		assertShownTimes(a, cairoTimes(0));
	}
}
